/*
 * Shows an about screen. The base class sets the layout, and init wires the title bar, three
 * clickable rows and the version text. One click handler maps each row to the screen it opens.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.AppUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because the base onCreate calls setContentView and the view lookups in
        // init need the inflated layout.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        initTitleBar("关于", true);
        findViewById(R.id.privacyLayout).setOnClickListener(this);
        findViewById(R.id.userProLayout).setOnClickListener(this);
        findViewById(R.id.contactLayout).setOnClickListener(this);
        initVersion();
    }

    private void initVersion() {
        TextView versionTv = findViewById(R.id.versionTv);
        // The label shows whatever AppUtil.getVersionInfo returns for this context.
        versionTv.setText(AppUtil.getVersionInfo(this));
    }

    @Override
    public void onClick(View view) {
        // Stays null for any view id not listed below, so the null check before startActivity
        // ignores other clicks.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.contactLayout:
                intent = new Intent(AboutActivity.this, ContactActivity.class);
                break;
            case R.id.userProLayout:
                intent = new Intent(AboutActivity.this, PrivacyPolicyActivity.class);
                // Both agreement rows open the same screen, and the "type" extra picks the
                // content: 0 here and 1 for the privacy row.
                intent.putExtra("type", 0);
                break;
            case R.id.privacyLayout:
                intent = new Intent(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("type", 1);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
