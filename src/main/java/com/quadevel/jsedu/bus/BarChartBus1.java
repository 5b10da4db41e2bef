/*
 * Styles an MPAndroidChart bar chart and fills it with hardcoded sample data, so it shows the same
 * five bars whatever the caller holds.
 */
package com.quadevel.jsedu.bus;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

/**
 * 柱状图
 */
public class BarChartBus1 {

    /**
     * Configures the bar chart's axes, then fills it with the same fixed five subject scores as the
     * radar chart.
     */
    public static void initBarChart(BarChart mChart) {
        // Description, legend and right axis are turned off, so only the bottom labels and the
        // left 0–100 axis remain.
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);

        final String[] subjects = new String[]{"语文", "数学", "英语", "物理", "化学"};
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole values, so each bar gets exactly one subject
        // label.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float is cast to int before the modulo, so x = 3.0 gives index 3, 物理, and an
                // x of 7 would wrap to index 2, 英语.
                return subjects[(int) value % subjects.length];
            }
        });

        YAxis yAxis = mChart.getAxisLeft();
        // Pinning the range to 0–100 keeps bars comparable across charts; a full score of 100
        // reaches the top.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);

        float[] scores = new float[]{59, 96, 78, 100, 62};
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            // Bar i sits at x = i; for example, scores[3] = 100 is drawn at x = 3 and labelled 物理.
            entries.add(new BarEntry(i, scores[i]));
        }
        BarDataSet set1 = new BarDataSet(entries, "");
        set1.setColor(Color.parseColor("#669bdd"));
        BarData data = new BarData(set1);
        // Bars are spaced one x unit apart, so a width of 0.5 leaves half a unit of gap between
        // neighbours.
        data.setBarWidth(0.5f);
        data.setValueTextSize(8f);
        mChart.setData(data);
        // invalidate redraws the chart with the data just set.
        mChart.invalidate();
    }
}
