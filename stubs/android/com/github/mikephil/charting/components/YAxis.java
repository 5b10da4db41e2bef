// Stand-in for MPAndroidChart's YAxis (not served here): the value axis (left, right, or the rings of a radar chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
