// Stand-in for MPAndroidChart's Chart (not served here): a View that keeps its data, description switch, legend and x axis and draws them plainly; no touch or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    private String noDataText = "No chart data available.";
    private IMarker marker;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        // Here setData repaints at once; MPAndroidChart's setData does not invalidate, so callers
        // there must call invalidate() themselves.
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Kept; this stand-in never shows a marker. */
    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    protected float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content this stub asks for 200dp in each direction, where MPAndroidChart's
        // Chart asks for 50dp.
        int def = (int) dp(200);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        // The legend takes a row under the chart.
        float rowHeight = legendHeight();
        // No description is drawn here, where MPAndroidChart draws the description text at the
        // bottom right when it is enabled.
        drawChart(canvas, getHeight() - rowHeight);
        drawLegend(canvas, getHeight() - rowHeight);
    }

    /** Draws the data and axes into the area above {@code bottom}. */
    protected abstract void drawChart(Canvas canvas, float bottom);

    private boolean showsLegend() {
        if (!legend.isEnabled()) {
            return false;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) return true;
        }
        return false;
    }

    private float legendLineHeight() {
        return legend.getTextSize() * 1.4f + dp(legend.getYEntrySpaceDp());
    }

    private float legendHeight() {
        if (!showsLegend()) {
            return 0f;
        }
        int lines = 1;
        if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            lines = 0;
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getLabel() != null && set.getLabel().length() > 0) lines++;
            }
        }
        return lines * legendLineHeight() + legend.getYOffset();
    }

    private void drawLegend(Canvas canvas, float top) {
        if (!showsLegend()) {
            return;
        }
        float size = legend.getTextSize();
        mTextPaint.setTextSize(size);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(legend.getTextColor());
        float x = legend.getXOffset();
        float y = top + legend.getYOffset() / 2f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            float mid = y + legendLineHeight() / 2f;
            canvas.drawRect(x, mid - size / 2f, x + size, mid + size / 2f, mPaint);
            canvas.drawText(label, x + size * 1.5f, mid - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += legendLineHeight();
            } else {
                x += size * 1.5f + mTextPaint.measureText(label) + dp(legend.getXEntrySpaceDp()) + size;
            }
        }
    }

    /** Text for a value, through the data set's formatter. */
    protected void drawValueText(Canvas canvas, IDataSet<? extends Entry> set, float value, float x, float y) {
        mTextPaint.setTextSize(set.getValueTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(set.getValueTextColor());
        canvas.drawText(set.getValueFormatter().getFormattedValue(value), x, y, mTextPaint);
    }
}
