/*
 * Base for the app's screens. onCreate runs a pre-layout hook, registers the activity with
 * AppManager, inflates the subclass layout and styles the system bars; onDestroy unregisters it.
 * Helpers cover the shared title bar, toasts and one reusable loading dialog.
 */
package com.quadevel.jsedu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.AppManager;
import com.quadevel.jsedu.util.LoadDialogUtils;
import com.quadevel.jsedu.util.StringUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected int page_size = 10;
    protected int page_no = 0;
    /**
     * Holds one dialog per activity: showLoadingDialog hands the previous one to LoadDialogUtils
     * and keeps whatever it returns, and closeDialog closes that same instance.
     */
    private Dialog loadingDialog;

    /**
     * Returning 0 skips setContentView, leaving the subclass to set its own content.
     */
    protected abstract int getLayoutId();

    protected void findViews() {

    }

    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before registration and setContentView, for work that must happen before the
        // layout is inflated.
        doBeforeLayout();
        AppManager.getInstance().addActivity(this);
        mActivity = this;

        // Subclasses call findViewById in their own onCreate after super returns, so they rely on
        // the layout being set here.
        if (getLayoutId() != 0)
            setContentView(getLayoutId());

        initImmersionBar();
    }


    protected void initTitleBar(String title) {
        initTitleBar(title, true);
    }

    protected void initTitleBar(String title, boolean isBack) {
        initTitleBar(title, isBack, null, null);
    }

    /**
     * Each title bar view is null-checked, so layouts without one are left alone. The right button
     * shows only when a listener is given, and its text changes only when rightTxt is non-empty.
     */
    protected void initTitleBar(String titleTxt, boolean isBack, String rightTxt, View.OnClickListener cl) {
        TextView btnTitleCenter = findViewById(R.id.titleText);
        if (btnTitleCenter != null) {
            btnTitleCenter.setText(titleTxt);
        }
        View btnTitleBack = findViewById(R.id.btnTitleBack);

        if (btnTitleBack != null) {
            btnTitleBack.setVisibility(isBack ? View.VISIBLE : View.GONE);
        }

        TextView btnTitleRight = findViewById(R.id.btnTitleRight);
        if (btnTitleRight != null) {
            btnTitleRight.setVisibility(cl == null ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(rightTxt)) {
                btnTitleRight.setText(rightTxt);
            }
            btnTitleRight.setOnClickListener(cl);
        }
    }

    protected void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the toast to the given activity's UI thread, so it can be called from background
     * callbacks.
     */
    protected void showToastOnMain(final String tips, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so AppManager drops destroyed screens.
        AppManager.getInstance().removeActivity(this);
    }

    public Dialog showLoadingDialog(String message) {
        loadingDialog = LoadDialogUtils.showLoadingDialog(loadingDialog, BaseActivity.this, message);
        return loadingDialog;
    }

    public void closeDialog() {
        LoadDialogUtils.closeDialog(loadingDialog);
    }

    protected void doBeforeLayout() {

    }

    protected void initHeader(String headTxt) {
        TextView headerText = this.findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(headTxt);
        }
    }


    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_transparent)
                .statusBarColor(R.color.bg_title_bar)
                .fitsSystemWindows(true)
                .flymeOSStatusBarFontColor(R.color.white)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Click handler for the back views in layouts; finishes this screen.
     */
    public void clickBack(View view) {
        finish();
    }
}
