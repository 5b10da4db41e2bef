package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadevel.jsedu.R;

/**
 * End of the first-run setup: the first child is added, the app can start. MainActivity closes
 * this screen once it is up.
 */
public class ConfigFinishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_finish;
    }

    public void clickEnter(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }
}
