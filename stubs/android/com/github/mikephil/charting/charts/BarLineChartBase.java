// Stand-in for MPAndroidChart's BarLineChartBase (not served here): x/y chart frame: left and right y axes, grid lines and axis labels through the formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    /** The content area and value ranges of the last draw. */
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Extra x room around the data, e.g. half a bar on each side. */
    protected float xSpace() {
        return 0f;
    }

    /** The range the data starts from when the axis has no minimum. */
    protected float dataYMin() {
        return Math.min(0f, mData.getYMin());
    }

    protected float xToPx(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float yToPx(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) return 1f;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        double nice = n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10;
        return (float) (nice * mag);
    }

    /** Label positions of an axis over [min, max]. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) values.add(min + (max - min) * i / (count - 1));
            return values;
        }
        float step = niceStep((max - min) / (count - 1));
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) step = axis.getGranularity();
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-3; v += step) values.add((float) v);
        return values;
    }

    private float labelsWidth(YAxis axis, List<Float> values) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        mTextPaint.setTextSize(axis.getTextSize());
        float w = 0f;
        for (float v : values) w = Math.max(w, mTextPaint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        return w + axis.getXOffset();
    }

    @Override
    protected void drawChart(Canvas canvas, float bottom) {
        mXMin = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : mData.getXMin() - xSpace();
        mXMax = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : mData.getXMax() + xSpace();
        if (mXMax <= mXMin) { mXMin -= 0.5f; mXMax += 0.5f; }
        mYMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : dataYMin();
        float top = mData.getYMax();
        mYMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : top + Math.max((top - mYMin) * 0.1f, 1f);
        if (mYMax <= mYMin) mYMax = mYMin + 1f;

        List<Float> yValues = labelValues(axisLeft, mYMin, mYMax);
        List<Float> xValues = labelValues(mXAxis, mXMin, mXMax);
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xTop = xLabels && pos != XAxis.XAxisPosition.BOTTOM && pos != XAxis.XAxisPosition.BOTTOM_INSIDE;
        boolean xBottom = xLabels && pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE;
        float xLabelHeight = mXAxis.getTextSize() * 1.2f + mXAxis.getYOffset();
        float pad = dp(10);
        mContent.set(pad + labelsWidth(axisLeft, yValues), pad + (xTop ? xLabelHeight : 0),
                getWidth() - pad - labelsWidth(axisRight, yValues), bottom - pad - (xBottom ? xLabelHeight : 0));
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));

        // y grid and labels
        for (float v : yValues) {
            float y = yToPx(v);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(axisLeft.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            drawYLabel(canvas, axisLeft, v, mContent.left - axisLeft.getXOffset(), y, Paint.Align.RIGHT);
            drawYLabel(canvas, axisRight, v, mContent.right + axisRight.getXOffset(), y, Paint.Align.LEFT);
        }
        // x grid and labels
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mXAxis.getTextColor());
        for (float v : xValues) {
            float x = xToPx(v);
            if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            String label = mXAxis.getValueFormatter().getAxisLabel(v, mXAxis);
            if (xBottom) canvas.drawText(label, x, mContent.bottom + mXAxis.getYOffset() + mXAxis.getTextSize(), mTextPaint);
            if (xTop) canvas.drawText(label, x, mContent.top - mXAxis.getYOffset(), mTextPaint);
        }
        // axis lines
        if (axisLeft.isEnabled()) {
            mPaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (axisRight.isEnabled()) {
            mPaint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.TOP_INSIDE) ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }

        canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, bottom);
        drawData(canvas);
        canvas.restore();
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float x, float y, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setTextAlign(align);
        mTextPaint.setColor(axis.getTextColor());
        canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
    }

    /** Draws the data sets into {@link #mContent}, mapping values with xToPx and yToPx. */
    protected abstract void drawData(Canvas canvas);
}
