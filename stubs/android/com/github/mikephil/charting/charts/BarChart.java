// Stand-in for MPAndroidChart's BarChart (not served here): one solid bar per entry, value texts above the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds half a bar of room at both ends so the outer bars are whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    @Override
    protected float xSpace() {
        return fitBars || mXAxis.getAxisMinimum() == null ? mData.getBarWidth() / 2f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        float zero = yToPx(Math.max(mYMin, Math.min(0f, mYMax)));
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = yToPx(e.getY());
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(xToPx(e.getX() - half), Math.min(top, zero), xToPx(e.getX() + half), Math.max(top, zero), mPaint);
                if (set.isDrawValuesEnabled()) {
                    float y = drawValueAboveBar ? top - set.getValueTextSize() * 0.4f : top + set.getValueTextSize() * 1.2f;
                    drawValueText(canvas, set, e.getY(), xToPx(e.getX()), y);
                }
            }
        }
    }
}
