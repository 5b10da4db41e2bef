// Stand-in for MPAndroidChart's IMarker (not served here): the type of a chart's highlight marker; this stand-in never shows one.
package com.github.mikephil.charting.components;

/**
 * Declares no methods, unlike MPAndroidChart's IMarker, which refreshes and draws itself.
 */
public interface IMarker {
}
