/*
 * Single-line text editor: the caller passes a title, a default value and a maximum length as
 * extras. The field is capped to that length with a live "n/max" counter. The right title button
 * returns the trimmed text as "content" with RESULT_OK.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.StringUtils;

public class ContentEditActivity extends BaseActivity {
    private TextView contentEt;
    private String title;
    private String defValue;
    private TextView lengthTv;
    private int maxLength = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        initParams();
        findViews();
        // Passing rightClick makes the right title button visible; that field is set at
        // construction, so it is non-null here.
        initTitleBar(title, true, null, rightClick);
        initEditText();
    }

    private void initEditText() {

        contentEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength) // 输入框内容最大长度(超过部分不进行输入，如果输入框内容不大于maxLength，则无提示)
        });
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with max 10 and "hello" typed, the counter reads 5/10.
                lengthTv.setText(s.length() + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEt.setText(defValue);
        // Setting the text above also fires the watcher; this line sets the same counter directly.
        lengthTv.setText(defValue.length() + "/" + maxLength);
    }

    private void initParams() {
        title = this.getIntent().getStringExtra("title");
        title = title == null ? "" : title;

        defValue = this.getIntent().getStringExtra("def");
        defValue = defValue == null ? "" : defValue;

        // Defaults to 10 when the caller passes no "max".
        maxLength = this.getIntent().getIntExtra("max", 10);
    }

    @Override
    protected void findViews() {
        contentEt = this.findViewById(R.id.contentEt);
        lengthTv = this.findViewById(R.id.lengthTv);
    }

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = contentEt.getText().toString().trim();
            // Blank input falls back to the default, so a default of "Tom" with a cleared field
            // returns "Tom". If both are empty, nothing is returned and the screen stays open.
            content = StringUtils.isEmpty(content) ? defValue : content;

            if (StringUtils.isEmpty(content)) {
                return;
            }
            // The result reuses the launching intent, so it carries the original extras plus
            // "content".
            Intent intent = ContentEditActivity.this.getIntent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
