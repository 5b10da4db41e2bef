// Stand-in for MPAndroidChart's Legend (not served here): one coloured square and label per data set, drawn under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xEntrySpaceDp = 6f;
    private float yEntrySpaceDp = 0f;

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    /** Accepted; the legend is always drawn below the chart's content. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXEntrySpace(float dp) {
        xEntrySpaceDp = dp;
    }

    public void setYEntrySpace(float dp) {
        yEntrySpaceDp = dp;
    }

    public float getXEntrySpaceDp() {
        return xEntrySpaceDp;
    }

    public float getYEntrySpaceDp() {
        return yEntrySpaceDp;
    }
}
