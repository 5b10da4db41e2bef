// Stand-in for MPAndroidChart's RadarChart (not served here): a web of spokes and rings with one filled polygon per data set and spoke labels through the x-axis formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis();
    private float webLineWidthDp = 1.5f;
    private float webLineWidthInnerDp = 0.75f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setWebLineWidth(float dp) {
        webLineWidthDp = dp;
        invalidate();
    }

    public void setWebLineWidthInner(float dp) {
        webLineWidthInnerDp = dp;
        invalidate();
    }

    public void setWebColor(int color) {
        webColor = color;
        invalidate();
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
        invalidate();
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, float bottom) {
        int count = 0;
        for (IRadarDataSet set : mData.getDataSets()) count = Math.max(count, set.getEntryCount());
        if (count == 0) return;

        boolean labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float labelRoom = labels ? mXAxis.getTextSize() * 2.5f + mXAxis.getYOffset() : dp(10);
        float cx = getWidth() / 2f, cy = bottom / 2f;
        float radius = Math.min(getWidth(), bottom) / 2f - labelRoom;
        if (radius <= 0) return;
        float min = yAxis.getAxisMinimum() != null ? yAxis.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float max = yAxis.getAxisMaximum() != null ? yAxis.getAxisMaximum() : mData.getYMax();
        if (max <= min) max = min + 1f;
        double step = 2 * Math.PI / count;

        // web: spokes, then rings at the y-axis label steps
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(webLineWidthDp));
        mPaint.setColor(webColor);
        mPaint.setAlpha(webAlpha);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, px(cx, radius, step * i), py(cy, radius, step * i), mPaint);
        }
        // The rings split the raw range into labelCount - 1 equal steps, whatever the granularity
        // or force setting; MPAndroidChart places the rings at the rounded label values it
        // computes for the y axis.
        int rings = yAxis.getLabelCount() - 1;
        mPaint.setStrokeWidth(dp(webLineWidthInnerDp));
        mPaint.setColor(webColorInner);
        mPaint.setAlpha(webAlpha);
        for (int k = 1; k <= rings; k++) {
            float r = radius * k / rings;
            for (int i = 0; i < count; i++) {
                canvas.drawLine(px(cx, r, step * i), py(cy, r, step * i), px(cx, r, step * (i + 1)), py(cy, r, step * (i + 1)), mPaint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(yAxis.getTextSize());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setColor(yAxis.getTextColor());
            for (int k = 0; k <= rings; k++) {
                float v = min + (max - min) * k / rings;
                canvas.drawText(yAxis.getValueFormatter().getAxisLabel(v, yAxis), cx + dp(2), cy - radius * k / rings, mTextPaint);
            }
        }

        // one polygon per data set
        for (IRadarDataSet set : mData.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) continue;
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                float r = radius * (set.getEntryForIndex(i).getValue() - min) / (max - min);
                float x = px(cx, r, step * i), y = py(cy, r, step * i);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    RectF b = new RectF();
                    path.computeBounds(b, true);
                    canvas.save();
                    canvas.clipPath(path);
                    drawable.setBounds((int) b.left, (int) b.top, (int) Math.ceil(b.right), (int) Math.ceil(b.bottom));
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(path, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            if (set.isDrawValuesEnabled()) {
                for (int i = 0; i < n; i++) {
                    float v = set.getEntryForIndex(i).getValue();
                    float r = radius * (v - min) / (max - min);
                    drawValueText(canvas, set, v, px(cx, r, step * i), py(cy, r, step * i) - dp(4));
                }
            }
        }

        // spoke labels
        if (labels) {
            mTextPaint.setTextSize(mXAxis.getTextSize());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(mXAxis.getTextColor());
            float r = radius + mXAxis.getTextSize() + mXAxis.getYOffset();
            for (int i = 0; i < count; i++) {
                String label = mXAxis.getValueFormatter().getAxisLabel(i, mXAxis);
                float y = py(cy, r, step * i) - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(label, px(cx, r, step * i) + mXAxis.getXOffset(), y, mTextPaint);
            }
        }
    }

    /** Spoke 0 points up; the others follow clockwise. */
    private static float px(float cx, float r, double angle) {
        return (float) (cx + r * Math.sin(angle));
    }

    private static float py(float cy, float r, double angle) {
        return (float) (cy - r * Math.cos(angle));
    }
}
