// Stand-in for MPAndroidChart's ILineDataSet (not served here): what a line chart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends ILineRadarDataSet<Entry> {
    /** In pixels. */
    float getCircleRadius();

    int getCircleColor();
}
