/*
 * Account screen that sets its header title to 账号 and its layout, and otherwise keeps the
 * inherited immersion bar setup.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;

import com.quadevel.jsedu.R;

public class UserInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置顶部标题栏
        initHeader("账号");
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

}
