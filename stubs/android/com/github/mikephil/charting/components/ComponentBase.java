// Stand-in for MPAndroidChart's ComponentBase (not served here): what axes, legend and description share: shown or not, offsets, text size and colour.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffsetDp = 5f;
    private float yOffsetDp = 5f;
    private float textSizeDp = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setXOffset(float dp) {
        xOffsetDp = dp;
    }

    public void setYOffset(float dp) {
        yOffsetDp = dp;
    }

    public void setTextSize(float dp) {
        textSizeDp = Math.max(6f, Math.min(dp, 24f));
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In pixels. */
    public float getXOffset() {
        return px(xOffsetDp);
    }

    /** In pixels. */
    public float getYOffset() {
        return px(yOffsetDp);
    }

    /** In pixels. */
    public float getTextSize() {
        return px(textSizeDp);
    }

    private static float px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
