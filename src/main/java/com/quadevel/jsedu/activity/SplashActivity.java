/*
 * Decides on start-up between a timed splash and the privacy dialog, using the agreement flag and
 * the version code saved in SPUtil. Only when the user has agreed and the saved version code
 * equals the installed one does it load the splash image, initialise Umeng, show the skip button
 * and start a countdown on a Timer thread that opens MainActivity. Otherwise, including after any
 * version change, PrivacyDialog is shown and its buttons save the choice with the current version
 * code, then either finish or go straight to MainActivity. stopTimer and goMain are synchronized
 * because both the timer thread and the main thread call them. ShareBus.regToWx runs on every
 * start, whatever the privacy state.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.splash.Splash;
import com.quadevel.jsedu.bus.ShareBus;
import com.quadevel.jsedu.dialog.PrivacyDialog;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.SplashRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.PackageUtils;
import com.quadevel.jsedu.util.SPUtil;
import com.umeng.commonsdk.UMConfigure;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {


    // 当前版本code
    int currentVersionCode = -1;
    /**
     * Null whenever no countdown is running; stopTimer cancels it and clears it.
     */
    private Timer timer = null;
    /**
     * Seconds shown on the skip button; the timer thread counts it down and opens the main screen
     * once it reaches 0.
     */
    private int timeDownCount = 5;
    private View jumpView;
    private TextView countDownTv;
    private ImageView splashImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        checkPolicy();
        ShareBus.regToWx(this);
    }

    @Override
    protected void findViews() {
        jumpView = findViewById(R.id.jumpView);
        countDownTv = findViewById(R.id.countDownTv);
        splashImg = findViewById(R.id.splashImg);
        // Hidden until checkPolicy confirms that the agreement applies to this version.
        jumpView.setVisibility(View.GONE);
        jumpView.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        // Full-screen with transparent status and navigation bars, so the splash image fills the
        // display.
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .transparentBar()
                .transparentStatusBar()
                .fullScreen(true)
                .flymeOSStatusBarFontColor(R.color.white)
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .init();
    }

    /**
     * 检测隐私协议
     */
    private void checkPolicy() {
        // 版本号
        currentVersionCode = PackageUtils.getVersionCode(this);
        // 上一次的版本号
        int versionCode = (Integer) SPUtil.get(this, "SP_VERSION_CODE", 0);
        // 是否同意协议
        boolean isAgreePrivacy = (Boolean) SPUtil.get(this, "SP_PRIVACY", false);
        // 同意了隐私协议，并且上一个版本的版本号与当前版本相同
        if (isAgreePrivacy && versionCode == currentVersionCode) {
            // 结束定时器
            stopTimer();
            // 加载开屏图
            loadSplash();
            // 初始化友盟
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, "");
            // 显示跳过按钮
            jumpView.setVisibility(View.VISIBLE);
            // Shows the starting value before the first tick.
            countDownTv.setText(timeDownCount + "s");
            // 开启定时器
            timer = new Timer();
            // Runs on the Timer's own thread, first after 500 ms and then every 1000 ms.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Ticks at 0.5, 1.5, 2.5, 3.5 and 4.5 s see counts 5 down to 1, and the tick
                    // at 5.5 s sees 0 and opens the main screen.
                    if (timeDownCount <= 0) {
                        // 结束定时器
                        stopTimer();
                        // 跳转首页
                        goMain();
                    } else {
                        // View updates must be made on the UI thread, not on the timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countDownTv.setText(timeDownCount + "s");
                            }
                        });
                    }
                    // Also runs after the final tick, leaving the count below zero, but the
                    // cancelled timer never checks it again.
                    timeDownCount--;
                }
            }, 500, 1000);
        } else {
            // 显示隐私弹框
            showPrivacy();
        }
    }

    /**
     * Only the first returned entry's image is used; an empty list or a failed request leaves the
     * layout's own image in place.
     */
    private void loadSplash() {
        SplashRequest.querySplashList(new BaseRequest.ICallBack<BaseListResult<Splash>>() {
            @Override
            public void onSuccess(BaseListResult<Splash> result) {
                if (!CollectionUtils.isEmpty(result.dataList)){
                    ImageUtil.loadPathFadeIn(result.dataList.get(0).fileUrl,splashImg,SplashActivity.this);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 结束定时器，释放资源
     */
    private synchronized void stopTimer() {
        // Cancelled from several paths (skip, countdown end, onDestroy), on the main and the timer
        // thread; clearing the field makes repeat calls harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 去首页
     */
    private synchronized void goMain() {
        // Skip and the countdown's end can both get here; only the first opens the main screen.
        if (isFinishing()) return;
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick can still open the main screen after this screen is
        // destroyed.
        stopTimer();
    }

    private void showPrivacy() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        TextView textView = privacyDialog.findViewById(R.id.tv_privacy_tips);
        TextView textExit = privacyDialog.findViewById(R.id.btn_exit);
        TextView textEnter = privacyDialog.findViewById(R.id.btn_enter);

        privacyDialog.show();
        //设置协议内容的字体样式
        String tips = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Each index is the first occurrence of its key in the tips text; a key absent from the
        // text gives -1, which setSpan does not accept.
        int index1 = tips.indexOf(key1);
        int index2 = tips.indexOf(key2);
        SpannableString spannableString = new SpannableString(tips);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes 14 a dip size rather than pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The two links differ only in the "type" extra passed to PrivacyPolicyActivity: 0 for the
        // first key, 1 for the second.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the underline, while the blue colour comes from the
                // ForegroundColorSpan set above.
                ds.setUnderlineText(false);
            }
        }, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置点击后的颜色
        textView.setHighlightColor(Color.TRANSPARENT);
        //开始响应点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what lets the ClickableSpans respond to taps.
        textView.setText(spannableString);

        //获取屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        //获取对话框窗口属性
        WindowManager.LayoutParams lp = privacyDialog.getWindow().getAttributes();
        //宽度设为屏幕宽度的0.8
        lp.width = (int) (display.getWidth() * 0.8);
        // Sets the dialog to 80% of the screen width; on a 1080 px wide screen that is 864 px.
        privacyDialog.getWindow().setAttributes(lp);

        //为拒绝按钮设置点击事件
        textExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏对话框
                privacyDialog.dismiss();
                // 记录app当前版本号
                SPUtil.put(SplashActivity.this, "SP_VERSION_CODE", currentVersionCode);
                // 记录当前用户未同意协议
                SPUtil.put(SplashActivity.this, "SP_PRIVACY", false);
                // Storing false means the next start shows the dialog again, even with the same
                // version code.
                finish();
            }
        });

        //为同意按钮设置点击事件
        textEnter.setOnClickListener(new View.OnClickListener() {
            // Going straight to goMain means this first run has no countdown, no splash image and
            // no Umeng init; those start from the next launch, once the saved flag and version
            // code match.
            @Override
            public void onClick(View view) {
                // 隐藏对话框
                privacyDialog.dismiss();
                // 记录app当前版本号
                SPUtil.put(SplashActivity.this, "SP_VERSION_CODE", currentVersionCode);
                // 记录当前用户已同意协议
                SPUtil.put(SplashActivity.this, "SP_PRIVACY", true);
                // 去首页
                goMain();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jumpView) {
            stopTimer();
            // Cancels the timer first so the timer thread cannot also call goMain; goMain's
            // isFinishing check also stops a second launch.
            goMain();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
