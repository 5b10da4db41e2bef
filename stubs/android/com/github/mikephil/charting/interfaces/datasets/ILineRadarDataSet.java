// Stand-in for MPAndroidChart's ILineRadarDataSet (not served here): the outline and fill shared by line and radar data sets.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface ILineRadarDataSet<T extends Entry> extends IDataSet<T> {
    /** In pixels. */
    float getLineWidth();

    boolean isDrawFilledEnabled();

    /** Null when the fill is a plain colour. */
    Drawable getFillDrawable();

    int getFillColor();

    int getFillAlpha();
}
