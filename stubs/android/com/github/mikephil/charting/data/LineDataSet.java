// Stand-in for MPAndroidChart's LineDataSet (not served here): one line of a line chart, with its circles and drawing mode.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {
    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private boolean drawCircles = true;
    private float circleRadiusDp = 4f;
    private Integer circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** The bezier modes draw a smooth curve; the others straight segments. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public boolean isCurved() {
        return mode == Mode.CUBIC_BEZIER || mode == Mode.HORIZONTAL_BEZIER;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleRadius(float dp) {
        circleRadiusDp = dp;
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
