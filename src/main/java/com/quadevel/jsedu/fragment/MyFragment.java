/*
 * Shows the "my" page: the signed-in user's nickname and photo, a VIP status line, and a set of
 * entries that open other screens. While its view exists it listens on the default EventBus and
 * reloads the user on each UserRefreshEvent. On every resume it asks the server for VIP status,
 * then writes the answer to the status text and to the app-wide isVip flag. Clicks read that flag,
 * so most entries lead to the VIP screen until the user is a VIP. One shared instance is handed
 * out through getInstance.
 */
package com.quadevel.jsedu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.AboutActivity;
import com.quadevel.jsedu.activity.AccountActivity;
import com.quadevel.jsedu.activity.FaultSubjectActivity2;
import com.quadevel.jsedu.activity.FaultTagActivity;
import com.quadevel.jsedu.activity.GrowCircleActivity;
import com.quadevel.jsedu.activity.MyFavActivity;
import com.quadevel.jsedu.activity.QuestionTypeActivity;
import com.quadevel.jsedu.activity.StudentSelectActivity;
import com.quadevel.jsedu.activity.TargetListActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.event.UserRefreshEvent;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.pojo.UserVip;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserVipRequest;
import com.quadevel.jsedu.util.StringUtils;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 *
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private ImageView headerImg;
    private TextView nickNameTv, vipStateTv;
    /**
     * Cached copies of the app user's fields, passed on to the account screen; they keep their
     * earlier values while the app has no user.
     */
    private String nickName, photoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registering here and unregistering in onDestroyView pairs one registration with each
        // view lifetime; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        headerImg = view.findViewById(R.id.headerImg);
        nickNameTv = view.findViewById(R.id.nickNameTv);
        vipStateTv = view.findViewById(R.id.vipStateTv);

        view.findViewById(R.id.growLayout).setOnClickListener(this);
        view.findViewById(R.id.quesTypeLayout).setOnClickListener(this);
        view.findViewById(R.id.targetLayout).setOnClickListener(this);
        view.findViewById(R.id.faultTagLayout).setOnClickListener(this);
        view.findViewById(R.id.subjectLayout).setOnClickListener(this);
        view.findViewById(R.id.favItemLayout).setOnClickListener(this);
        view.findViewById(R.id.aboutItemLayout).setOnClickListener(this);
        view.findViewById(R.id.userAccountLayout).setOnClickListener(this);
        view.findViewById(R.id.vipLayout).setOnClickListener(this);
        view.findViewById(R.id.studentLayout).setOnClickListener(this);

        // Runs after the views are found, because loadUser writes into nickNameTv and headerImg.
        loadUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on each resume makes the status current again after returning from the VIP
        // screen.
        loadVipInfo();
    }

    /**
     * MAIN mode delivers the event on the UI thread whatever thread posted it, so loadUser may
     * touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UserRefreshEvent userRefreshEvent) {
        loadUser();
    }

    private void loadUser() {
        // With no user the cached fields stay as they were, but the name and photo views are still
        // refreshed through UserBus.
        if (MyApp.getInstance().user != null) {
            nickName = MyApp.getInstance().user.nickName;
            photoUrl = MyApp.getInstance().user.photoUrl;
        }
        UserBus.showUserNickAndPhoto(nickNameTv, headerImg, mContext);
    }


    /**
     * 查询VIP信息
     */
    private void loadVipInfo() {
        // The query carries only the phone number kept by the app.
        User user = new User();
        user.phone = MyApp.getInstance().phone;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

        UserVipRequest.queryUserVipInfo(user, new BaseRequest.ICallBack<BaseResult<UserVip>>() {
            @Override
            public void onSuccess(BaseResult<UserVip> result) {
                UserVip vip = result.data;
                // Missing data and isVip false are treated alike and clear the global flag; with
                // an empty vipEndDate the text shows a plain "member" message, otherwise it names
                // the end date.
                if (vip != null && vip.isVip) {
                    String txt = StringUtils.isEmpty(vip.vipEndDate) ?
                            "你已开通会员" : "您的会员于" + vip.vipEndDate + "到期";

                    vipStateTv.setText(txt);
                    MyApp.getInstance().isVip = true;
                } else {
                    vipStateTv.setText("您还未开通会员");
                    MyApp.getInstance().isVip = false;
                }
            }

            // On failure the status text and isVip keep their previous values.
            @Override
            public void onFail(String msg) {

            }
        });

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even under concurrent calls.
     */
    public static MyFragment getInstance() {
        return FragmentHolder.myFragment;
    }

    /**
     * 静态内部类实现单例模式
     */
    private static class FragmentHolder {
        private static MyFragment myFragment = new MyFragment();
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Entries require VIP by default; only favourites, about and account clear this flag.
        boolean isNeedVip = true;



        switch (view.getId()) {

            case R.id.growLayout:
                intent = new Intent(mContext, GrowCircleActivity.class);
                break;
            case R.id.quesTypeLayout:
                intent = new Intent(mContext, QuestionTypeActivity.class);
                break;
            case R.id.targetLayout:
                intent = new Intent(mContext, TargetListActivity.class);
                break;
            case R.id.subjectLayout:
                intent = new Intent(mContext, FaultSubjectActivity2.class);
                break;
            case R.id.faultTagLayout:
                intent = new Intent(mContext, FaultTagActivity.class);
                break;
            case R.id.favItemLayout:
                intent = new Intent(mContext, MyFavActivity.class);
                isNeedVip = false;
                break;
            case R.id.aboutItemLayout:
                intent = new Intent(mContext, AboutActivity.class);
                isNeedVip = false;
                break;
            case R.id.userAccountLayout:
                intent = new Intent(mContext, AccountActivity.class);
                // Hands over the cached nickname and photo, which are null if no user has been
                // loaded yet.
                intent.putExtra("nickName", nickName);
                intent.putExtra("photoUrl", photoUrl);
                isNeedVip = false;
                break;
            case R.id.vipLayout:
                intent = new Intent(mContext, UserVipActivity.class);
                intent.putExtra("stuId", MyApp.getInstance().stuId);
                break;
            case R.id.studentLayout:
                intent = new Intent(mContext,StudentSelectActivity.class);
                break;
        }

        //需要成为会员
        if (isNeedVip && (!MyApp.getInstance().isVip)) {
            // Example: a non-VIP tapping growLayout lands here and gets UserVipActivity with a
            // fade, not GrowCircleActivity; an unmatched id also lands here because isNeedVip
            // stays true.
            Intent vipIntent = new Intent(mContext, UserVipActivity.class);
            startActivity(vipIntent);
            ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (intent != null) {
            // Reached for VIP users, or for free entries whatever the VIP state.
            startActivity(intent);
        }
    }
}
