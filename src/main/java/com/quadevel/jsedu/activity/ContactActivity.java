/*
 * Shows the layout from getLayoutId under a title bar set right after the base setup; the screen
 * keeps no state and sends no requests.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;

import com.quadevel.jsedu.R;

/**
 * How to reach the team, opened from About.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("联系我们");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }
}
