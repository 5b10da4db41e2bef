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
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return mXAxis.getAxisMinimum() == null ? mData.getBarWidth() / 2f : 0f;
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
                    drawValueText(canvas, set, e.getY(), xToPx(e.getX()), top - set.getValueTextSize() * 0.4f);
                }
            }
        }
    }
}
