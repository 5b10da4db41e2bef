/*
 * Logs in by phone and binds WeChat accounts through the server, then copies the returned user
 * into the MyApp singleton and SharedPreferences. Both request paths close the activity's dialog
 * first, then send success to actionByUser and failure to the listener's onError. actionByUser
 * keeps the locally saved student if it is still in the user's student list; otherwise it falls
 * back to the server's currStuId. It then stores that student's name, photo and course names. The
 * show methods read the cached user or student fields and apply them to views on the UI thread
 * through View.post.
 */
package com.quadevel.jsedu.bus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.BaseActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.user.LoginPhoneReq;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.pojo.UserVip;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.util.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class UserBus {

    /**
     * Delegates with ifCreate true, so the request is sent with autoCreate set to true.
     */
    public static void doLoginByPhone(String phoneNum, BaseActivity activity, OnLoginListener onLoginListener) {
        doLoginByPhone(phoneNum, true, activity, onLoginListener);
    }

    public static void doLoginByPhone(final String phoneNum, boolean ifCreate, final BaseActivity context, final OnLoginListener onLoginListener) {
        // An empty phone closes the dialog and returns without calling the listener, so the caller
        // gets no callback at all.
        if (StringUtils.isEmpty(phoneNum)) {
            context.closeDialog();
            return;
        }
        LoginPhoneReq req = new LoginPhoneReq();
        req.phoneNum = phoneNum;
        req.autoCreate = ifCreate;

        UserRequest.doLoginByPhone(req, new BaseRequest.ICallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> baseResult) {
                //登录成功
                context.closeDialog();
                actionByUser(phoneNum, baseResult, context, onLoginListener);
            }

            @Override
            public void onFail(String msg) {
                context.closeDialog();
                if (null != onLoginListener) {
                    onLoginListener.onError(msg);
                }
            }
        });
    }

    public static void wxUserBind(final String phoneNum, String photoUrl, String nickName, String openid, Integer sex, String city,
                                  final BaseActivity context, final OnLoginListener onLoginListener) {
        // As in doLoginByPhone, an empty phone ends the call with the dialog closed and no
        // listener callback.
        if (StringUtils.isEmpty(phoneNum)) {
            context.closeDialog();
            return;
        }

        User user = new User();
        user.phone = phoneNum;
        user.photo = photoUrl;
        user.nickName = nickName;
        user.wxOpenid = openid;
        user.sex = sex;
        user.city = city;
        UserRequest.wxUserBind(user, new BaseRequest.ICallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> baseResult) {
                context.closeDialog();
                UserBus.actionByUser(phoneNum, baseResult, context, onLoginListener);
            }

            @Override
            public void onFail(String msg) {
                context.closeDialog();
                if (null != onLoginListener) {
                    onLoginListener.onError(msg);
                }
            }
        });
    }

    /**
     * baseResult must not be null; on success its data and data.userVip must also be present,
     * because isVip is read without a check. An unsuccessful result still reaches onLogin with
     * baseResult.data, not onError.
     */
    public static void actionByUser(final String phoneNum, BaseResult<User> baseResult, final Context context, final OnLoginListener onLoginListener) {
        User user;
        if (baseResult.is_success) {
            user = baseResult.data;
            MyApp.getInstance().user = user;
            UserVip userVip = user.userVip;
            //电话号码保存
            SharedPreferencesUtils.setPhone(context, phoneNum);
            SharedPreferencesUtils.setNickName(context, user.nickName);
            SharedPreferencesUtils.setPhotoUrl(context, user.photoUrl);
            MyApp.getInstance().phone = phoneNum;
            //已保存的学生不在学生列表中时，改用服务端的当前学生
            String currStuId = SharedPreferencesUtils.getStuId(context);
            boolean hasCurrStuId = false;
            if (!CollectionUtils.isEmpty(user.stuList) && !StringUtils.isEmpty(currStuId)) {
                for (UserStu stu : user.stuList) {
                    if (currStuId.equals(stu.stuId)) {
                        //有当前学生id
                        hasCurrStuId = true;
                    }
                }
            }
            if (!hasCurrStuId && !StringUtils.isEmpty(user.currStuId))
                currStuId = user.currStuId;
            // The second pass fills in the chosen student's details; if no entry matches, the
            // previous name, photo and course values in MyApp and preferences are left as they
            // were.
            if (!CollectionUtils.isEmpty(user.stuList) && !StringUtils.isEmpty(currStuId)) {
                for (UserStu stu : user.stuList) {
                    if (currStuId.equals(stu.stuId)) {
                        if (!CollectionUtils.isEmpty(stu.fileUrls)) {
                            //存入头像地址
                            MyApp.getInstance().stuPhoneUrl = stu.fileUrls.get(0);
                            SharedPreferencesUtils.setStuPhoto(context, stu.fileUrls.get(0));
                        }
                        MyApp.getInstance().stuName = stu.stuName;
                        SharedPreferencesUtils.setStuName(context, stu.stuName);
                        //课程名称
                        MyApp.getInstance().courseNames = stu.courseNames;
                        // Null course names are stored as the JSON empty array [] instead of null.
                        SharedPreferencesUtils.setCourseNames(context, null == stu.courseNames ? "[]" : JsonUtil.convertObjToStr(stu.courseNames));
                    }
                }
            }
            // Written on every successful result, even when currStuId ended up empty or null.
            SharedPreferencesUtils.setStuId(context, currStuId);
            MyApp.getInstance().stuId = currStuId;
            MyApp.getInstance().isVip = userVip.isVip;
            if (null != onLoginListener)
                onLoginListener.onLogin(baseResult.data);
        } else {
            if (null != onLoginListener)
                onLoginListener.onLogin(baseResult.data);
        }
    }

    /**
     * 回显用户头像和昵称
     */
    public static void showUserNickAndPhoto(final TextView nickNameTv, final ImageView headerImg, final Context context) {
        if (MyApp.getInstance().user != null) {
            final String nickName = MyApp.getInstance().user.nickName;
            final String photoUrl = MyApp.getInstance().user.photoUrl;
            // Posts through whichever view is non-null, preferring the TextView; if both are null
            // nothing is scheduled. The values are read before posting, so the runnable shows the
            // state at call time.
            View viewPost = null == nickNameTv ? headerImg : nickNameTv;
            if (null != viewPost) {
                viewPost.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != nickNameTv)
                            nickNameTv.setText(nickName);
                        if (null != headerImg) {
                            // Uses R.mipmap.header_def as the fallback image, crops to the centre,
                            // then clips to a circle with a white border of width 10.
                            ImageUtil.loadPathByTransform(photoUrl, headerImg, R.mipmap.header_def, context,
                                    new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
                        }

                    }
                });

            }
        }
    }

    /**
     * 回显附学生头像和昵称
     */
    public static void showStuNickAndPhoto(final TextView nickNameTv, final ImageView headerImg, final Context context) {
        // Shows the cached stuName and stuPhoneUrl instead of the user's own fields; a logged-in
        // user is still required, so nothing is shown before login.
        if (MyApp.getInstance().user != null) {
            final String nickName = MyApp.getInstance().stuName;
            final String photoUrl = MyApp.getInstance().stuPhoneUrl;
            View viewPost = null == nickNameTv ? headerImg : nickNameTv;
            if (null != viewPost) {
                viewPost.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != nickNameTv)
                            nickNameTv.setText(nickName);
                        if (null != headerImg) {
                            ImageUtil.loadPathByTransform(photoUrl, headerImg, R.mipmap.header_def, context,
                                    new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
                        }

                    }
                });

            }
        }
    }

    /**
     * onLogin fires for both successful and unsuccessful server results; onError fires only when
     * the request itself fails.
     */
    public interface OnLoginListener {
        void onLogin(User user);

        void onError(String error);
    }
}
