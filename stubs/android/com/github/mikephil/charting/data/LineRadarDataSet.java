// Stand-in for MPAndroidChart's LineRadarDataSet (not served here): the outline width and the fill (drawable, or a fixed colour) of line and radar data sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> implements ILineRadarDataSet<T> {
    private float lineWidthDp = 2.5f;
    private boolean drawFilled;
    private Drawable fillDrawable;
    /**
     * Fixed here; MPAndroidChart also offers setFillColor to change it.
     */
    private final int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float dp) {
        lineWidthDp = Math.max(0.2f, Math.min(dp, 10f));
    }

    @Override
    public float getLineWidth() {
        return dp(lineWidthDp);
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /** The drawable is drawn as it is; the fill alpha applies to a colour fill only. */
    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }
}
