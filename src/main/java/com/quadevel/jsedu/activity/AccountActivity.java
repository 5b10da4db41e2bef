/*
 * Account settings screen: it shows the nickname and photo URL passed in the launching intent,
 * plus the combined size of the image caches. From here the user can rename, change the photo,
 * clear caches, log out or delete the account. Edits go to the server through UserRequest; on
 * success the change is copied into MyApp's user, shared preferences and the label, and a
 * UserRefreshEvent is posted. Logout and deletion share one local cleanup: clear MyApp's session
 * fields and the preferences, close the activities AppManager tracks, then open the login screen.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.AppManager;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.UserRefreshEvent;
import com.quadevel.jsedu.pojo.User;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserRequest;
import com.quadevel.jsedu.util.CacheUtil;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.FileUtil;
import com.quadevel.jsedu.util.GlideCacheUtil;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.PhotoSelectUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import org.greenrobot.eventbus.EventBus;

public class AccountActivity extends BaseActivity {
    private TextView nickNameTv;

    /**
     * Read from the intent in initParams and replaced after a successful rename; clickNickName
     * does nothing while it is empty.
     */
    private String nickName = null;
    private String photo = null;
    private String photoUrl = null;
    private ImageView headerImg = null;

    private TextView cacheText;
    /**
     * Request code that routes the ContentEditActivity result to the rename branch in
     * onActivityResult.
     */
    public final static int REQUEST_NICK = 11;

    /**
     * Reused for each photo pick: cleared, then refilled with the compressed paths before the
     * upload.
     */
    List<String> fileNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // Order matters: findViews displays nickName and photoUrl, so the extras must be read
        // first, and initCache writes to cacheText, which findViews assigns.
        initParams();
        findViews();
        initCache();
    }

    private void initCache() {
        // Upper-casing makes the unit checks below independent of the case the util returns.
        String glideCacheSize = GlideCacheUtil.getInstance().getCacheSize(getApplicationContext()).toUpperCase();
        long glide = 0;
        // Bytes are tested first: below 1KB the size comes as digits and a bare "B", e.g. "512B".
        // An unmatched unit leaves glide at 0.
        if (glideCacheSize.matches("[0-9.]+B")) {
            glide = (long) Float.parseFloat(glideCacheSize.replace("B", ""));
        } else if (glideCacheSize.contains("KB")) {
            glide = (long) (Float.parseFloat(glideCacheSize.replace("KB", "")) * 1024);
        } else if (glideCacheSize.contains("MB")) {
            glide = (long) (Float.parseFloat(glideCacheSize.replace("MB", "")) * 1024 * 1024);
        } else if (glideCacheSize.contains("GB")) {
            glide = (long) (Float.parseFloat(glideCacheSize.replace("GB", "")) * 1024 * 1024 * 1024);
        } else if (glideCacheSize.contains("TB")) {
            // The float is on the left, so every multiplication runs in float and the 1024L does
            // not switch the product to long before the final cast.
            glide = (long) (Float.parseFloat(glideCacheSize.replace("TB", "")) * 1024 * 1024 * 1024 * 1024L);
        }
        String imgPath = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "circleImg";
        long img = 0;
        // Each folder is measured in its own try, so an exception on one counts it as 0 and does
        // not stop the others.
        try {
            img = CacheUtil.getFileSize(new File(imgPath));
        } catch (Exception e) {
        }
        String imgPath2 = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "cache";
        long img2 = 0;
        try {
            img2 = CacheUtil.getFileSize(new File(imgPath2));
        } catch (Exception e) {
        }

        String imgPath3 = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "compress";
        long img3 = 0;
        try {
            img3 = CacheUtil.getFileSize(new File(imgPath3));
        } catch (Exception e) {
        }
        // The Glide byte count and the three folder sizes are summed and formatted once by
        // CacheUtil.formetFileSize.
        String size = CacheUtil.formetFileSize(glide + img + img2 + img3);
        cacheText.setText(size);
    }

    public void onClickLogout(View view) {
        String content = "确定退出当前账号吗？";
        DialogUtil.showDialog(AccountActivity.this, content, new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // Runs only after the user confirms; both the MyApp session fields and the stored
                // preferences are cleared, so neither keeps the old phone or student id.
                MyApp.getInstance().courseNames = null;
                MyApp.getInstance().phone = null;
                MyApp.getInstance().stuId = null;

                SharedPreferencesUtils.clear(getApplicationContext());
                // Closes whatever AppManager tracks (BaseActivity adds each activity in onCreate),
                // then opens the login screen from this activity.
                AppManager.getInstance().removeAllActivity();
                Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    public void clickRemoveAccount(View view) {
        String content = "确定注销当前账号吗？\r\n注销后，用户信息会全部删除！";
        DialogUtil.showDialog(AccountActivity.this, content, new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // The account to remove is identified only by the phone; the request is sent only
                // after confirmation.
                User user = new User();
                user.phone = MyApp.getInstance().phone;
                UserRequest.removeAccount(user, new BaseRequest.ICallBack<BaseResult<User>>() {
                    @Override
                    public void onSuccess(BaseResult<User> data) {
                        // Local data is cleared only when the server reports success; a false flag
                        // or a failed request leaves the user signed in and shows a toast.
                        if (data.is_success) {
                            MyApp.getInstance().courseNames = null;
                            MyApp.getInstance().phone = null;
                            MyApp.getInstance().stuId = null;
                            SharedPreferencesUtils.clear(getApplicationContext());
                            AppManager.getInstance().removeAllActivity();
                            Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showToast("注销失败");
                        }
                    }

                    @Override
                    public void onFail(String failMsg) {
                        showToast("注销失败");
                    }
                });


            }
        });

    }

    @Override
    protected void findViews() {
        nickNameTv = this.findViewById(R.id.nickNameTv);
        headerImg = this.findViewById(R.id.headerImg);
        cacheText = this.findViewById(R.id.cacheText);
        // nickName and photoUrl must already be read from the intent at this point. The header is
        // center-cropped, then cut to a circle with a white border of 10, and R.mipmap.header_def
        // is passed as the fallback image.
        nickNameTv.setText(nickName);
        ImageUtil.loadPathByTransform(photoUrl, headerImg, R.mipmap.header_def, getApplicationContext(), new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
    }

    private void initParams() {
        nickName = this.getIntent().getStringExtra("nickName");
        photoUrl = this.getIntent().getStringExtra("photoUrl");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for example the user backing out of the editor, is
        // ignored, so data is only read when the editor set it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NICK:
                    // ContentEditActivity returns the trimmed text under "content" and never
                    // returns an empty value: blank input falls back to the default it was given.
                    String content = data.getStringExtra("content");
                    User user = new User();
                    user.phone = MyApp.getInstance().phone;
                    user.nickName = content;
                    // The loading dialog is closed in both success branches and in onFail, so
                    // every outcome dismisses it.
                    showLoadingDialog("正在保存");
                    UserRequest.updateUserInfo(user, new BaseRequest.ICallBack<BaseResult<User>>() {
                        @Override
                        public void onSuccess(BaseResult<User> data) {
                            if (data.is_success) {
                                // The label and the stored copies change only after the server
                                // accepts the name; content is the captured editor value, not the
                                // callback's data.
                                nickName = content;
                                nickNameTv.setText(nickName);
                                MyApp.getInstance().user.nickName = nickName;
                                SharedPreferencesUtils.setNickName(AccountActivity.this, nickName);
                                EventBus.getDefault().post(new UserRefreshEvent());
                            } else {
                                showToast("保存失败");
                            }
                            closeDialog();
                        }

                        @Override
                        public void onFail(String failMsg) {
                            showToast("保存失败");
                            closeDialog();
                        }
                    });

                    break;

            }
        }
    }

    public void clickAddStu(View view) {
        Intent intent = new Intent(this, StudentAddActivity.class);
        startActivity(intent);
    }

    public void clickStuList(View view) {
        Intent intent = new Intent(this, StudentListActivity.class);
        startActivity(intent);
    }

    public void clickNickName(View view) {
        // Without a current nickname there is no default to edit, so the editor is not opened.
        if (StringUtils.isEmpty(nickName)) {
            return;
        }
        Intent intent = new Intent(this, ContentEditActivity.class);
        intent.putExtra("title", "用户昵称");
        intent.putExtra("def", nickName);
        // Limits the new nickname to 10 characters; ContentEditActivity applies this as an input
        // length filter.
        intent.putExtra("max", 10);
        startActivityForResult(intent, REQUEST_NICK);
    }

    public void clickPhoto(View view) {
        // The values 300 and 300 are passed through to PhotoSelectUtil, and the listener receives
        // the picked media.
        PhotoSelectUtil.selectFromgallery(this, 300, 300, new PhotoSelectUtil.OnPhotoChangeListener() {
            @Override
            public void onPhotoSelected(List<LocalMedia> selectList) {
                fileNameList.clear();
                for (LocalMedia media : selectList) {
                    // The compressed file path is uploaded, not the original.
                    String path = media.getCompressPath();
                    fileNameList.add(path);
                }

                showLoadingDialog("正在保存...");
                UserRequest.updateUserPhoto(fileNameList, MyApp.getInstance().phone, new BaseRequest.ICallBack<BaseResult<User>>() {
                    @Override
                    public void onSuccess(BaseResult<User> data) {
                        // The new photo is applied whenever the reply carries a non-empty
                        // photoUrl, whatever is_success says; only the refresh event waits for the
                        // success flag.
                        if (data.data != null) {
                            if (!StringUtils.isEmpty(data.data.photoUrl)) {
                                MyApp.getInstance().user.photoUrl = data.data.photoUrl;
                                SharedPreferencesUtils.setPhotoUrl(AccountActivity.this, MyApp.getInstance().user.photoUrl);
                                ImageUtil.loadPathWithTransform(data.data.photoUrl, headerImg, RequestOptions.circleCropTransform(), AccountActivity.this);
                            }
                        }

                        if (data.is_success) {
                            EventBus.getDefault().post(new UserRefreshEvent());
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        closeDialog();
                    }
                });
            }
        });
    }

    public void clearCache(View view) {
        GlideCacheUtil.getInstance().clearImageDiskCache(this);
        // The label resets at once, while the folder deletion below runs on a background thread
        // and may still be in progress.
        cacheText.setText("0KB");

        clearCacheImg();
        showToast("已清除缓存");
    }

    private void clearCacheImg() {
        // File deletion runs off the UI thread and is not joined, so clearCache returns and toasts
        // before it finishes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = AccountActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "circleImg";
                FileUtil.deleteDir(path);

                File file = new File(path);
                // Only circleImg is recreated after deletion; cache and compress stay deleted
                // until something else creates them.
                file.mkdir();

                path = AccountActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "cache";
                FileUtil.deleteDir(path);

                path = AccountActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "compress";
                FileUtil.deleteDir(path);

            }
        });
        thread.start();
    }
}
