// Stand-in for MPAndroidChart's LineDataSet (not served here): one line of a line chart, straight segments with a circle at each entry.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {
    /**
     * Fixed; MPAndroidChart's is settable, default 8 dp.
     */
    private final float circleRadiusDp = 4f;
    private Integer circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getCircleRadius() {
        return dp(circleRadiusDp);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor != null ? circleColor : getColor();
    }
}
