// Stand-in for MPAndroidChart's Description (not served here): the chart's description, which callers only switch off; it has no text, so nothing is drawn.
package com.github.mikephil.charting.components;

/**
 * Holds no text and is never drawn, unlike MPAndroidChart's default label.
 */
public class Description extends ComponentBase {
}
