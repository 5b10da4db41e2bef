package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;

/**
 * After the first child is added; its button goes on to pick the child's subjects, whose save opens
 * the main screen. MainActivity closes this screen once it is up.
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

    /**
     * Called from the layout. Hands the app-wide current child and needBack false to the subject
     * picker, whose save opens the main screen.
     */
    public void clickEnter(View view) {
        Intent intent = new Intent(this, CourseSelectActivity.class);
        intent.putExtra("stuId", MyApp.getInstance().stuId);
        intent.putExtra("needBack", false);
        startActivity(intent);
    }
}
