package com.quadevel.jsedu.bus;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: one line per subject, the scores in the order they were entered.
 */
public class LineChartBus {

    /** Axes and legend only; the lines come with setDataList. */
    public static void initLineChart(LineChart mChart, Context mContext) {
        mChart.getDescription().setEnabled(false);
        // Shown while the chart has no data set.
        mChart.setNoDataText("暂无成绩");
        mChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);

        YAxis yAxis = mChart.getAxisLeft();
        // Only the minimum is fixed, so the top follows the data.
        yAxis.setAxisMinimum(0f);
        yAxis.setTextColor(Color.GRAY);
    }

    /** Scales the x axis to count positions, 0 to count - 1. */
    public static void initXAxis(LineChart mChart, int count) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAxisMinimum(0f);
        // At least 1, so a count of 1 or 0 still gives the axis a nonzero span. A count of 5 gives
        // 0..4.
        xAxis.setAxisMaximum(Math.max(count - 1, 1));
    }

    /** One line: y values at x = 0, 1, 2 ..., drawn in the colour given as "#rrggbb". */
    public static LineDataSet getLineDataSet(String label, String colorHex, Context mContext, float[] yVals) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < yVals.length; i++) {
            entries.add(new Entry(i, yVals[i]));
        }
        LineDataSet set = new LineDataSet(entries, label);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        int color = Color.parseColor(colorHex);
        set.setColor(color);
        set.setCircleColor(color);
        set.setLineWidth(2f);
        set.setDrawFilled(true);
        set.setValueTextSize(9f);
        return set;
    }

    public static void setDataList(LineChart mChart, List<LineDataSet> dataSets, Context mContext) {
        // The copy widens List<LineDataSet> to the List<ILineDataSet> that LineData takes.
        List<ILineDataSet> sets = new ArrayList<ILineDataSet>(dataSets);
        mChart.setData(new LineData(sets));
        mChart.invalidate();
    }
}
