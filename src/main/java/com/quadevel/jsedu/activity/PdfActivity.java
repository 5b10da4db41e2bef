/*
 * Displays a PDF from the local file path passed in the "path" intent extra. A share button passes
 * that same path to WordUtil.getPdfFileIntent.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.WordUtil;

import java.io.File;

public class PdfActivity extends BaseActivity implements View.OnClickListener {

    PDFView pdfView;

    String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        path = getIntent().getStringExtra("path");
        // Callers must pass the "path" extra, because new File(null) throws a
        // NullPointerException.
        pdfView.fromFile(new File(path)).load();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews() {
        pdfView = findViewById(R.id.pdfView);

        findViewById(R.id.btnShare).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnShare) {
            // Shares the file that init loaded, using the application context.
            WordUtil.getPdfFileIntent(path, getApplicationContext());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }


}
