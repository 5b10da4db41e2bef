/*
 * FrameLayout that inflates a progress bar and an icon into itself, then slides the icon so its
 * centre sits progress percent of the way along the bar.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadevel.jsedu.R;

public class IconProgress extends FrameLayout {


    private Context mContext;

    public IconProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public IconProgress(@NonNull Context context) {
        this(context, null, 0, 0);
    }

    public IconProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public IconProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    ProgressBar progressBar = null;

    View iconIv;

    private void initView(Context context) {
        this.mContext = context;
        // icon
        inflate(context, R.layout.icon_progress, this);
        progressBar = findViewById(R.id.progressBar);
        iconIv = findViewById(R.id.iconIv);
    }

    public void setProgress(float progress) {
        progressBar.setProgress((int) progress);
        // 图标居中对齐进度位置
        int iconTransX = (int) (progressBar.getWidth() * (progress / 100f));
        int halfIconW = iconIv.getWidth() / 2;
        iconIv.setTranslationX(iconTransX - halfIconW);
    }


}
