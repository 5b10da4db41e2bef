/*
 * Configures an MPAndroidChart RadarChart to show one fixed set of five scores, labelled by school
 * subject, on a 0 to 100 scale. initRadarChart styles the light grey web, turns off the
 * description, marker and legend, and formats both axes. setData builds a single filled
 * RadarDataSet from a hard-coded score array, assigns it to the chart and invalidates it so it
 * redraws. setData runs once before the axis and legend setup and once after it.
 */
package com.quadevel.jsedu.bus;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.quadevel.jsedu.R;

import java.util.ArrayList;

/**
 * 雷达图
 */
public class RadarChartBus {

    public static void initRadarChart(RadarChart mChart, Context mContext) {
        mChart.getDescription().setEnabled(false);

        mChart.setWebLineWidth(1f);
        mChart.setWebColor(Color.LTGRAY);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(Color.LTGRAY);
        mChart.setWebAlpha(100);

        mChart.setMarker(null);

        setData(mChart, mContext);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.parseColor("#219653"));
        // The five names line up with the five entries built in setData, in the same order.
        final String[] subjects = new String[]{"语文", "数学", "英语", "物理", "化学"};
        xAxis.setValueFormatter(new ValueFormatter() {


            @Override
            public String getFormattedValue(float value) {
                // Each spoke's x value is its entry index, so 3 gives subjects[3], 物理; the modulo
                // keeps a larger index among the five names, so 7 gives 数学.
                return subjects[(int) value % subjects.length];
            }
        });

        YAxis yAxis = mChart.getYAxis();
        // Forcing five evenly spaced labels over 0 to 100 places the web rings at 0, 25, 50, 75
        // and 100, even though the labels are hidden below.
        yAxis.setLabelCount(5, true);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(10f);
        l.setYEntrySpace(8f);
        l.setTextColor(Color.WHITE);
        l.setEnabled(false);

        setData(mChart, mContext);

    }

    private static void setData(RadarChart mChart, Context mContext) {

        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        float[] scores = new float[]{59, 96, 78, 100, 62};
        // The bound of 5 matches both the scores array and the subject labels; a shorter scores
        // array would throw here.
        for (int i = 0; i < 5; i++) {
            entries1.add(new RadarEntry(scores[i]));
        }

        RadarDataSet set1 = new RadarDataSet(entries1, "");
        set1.setColor(Color.parseColor("#FFBD27"));
        set1.setFillDrawable(mContext.getResources().getDrawable(R.drawable.chart_line_fill));
        set1.setDrawFilled(true);
        set1.setFillAlpha(200);
        set1.setLineWidth(1f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        set1.setHighlightCircleOuterRadius(30f);

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        // Values are not drawn, so the text size and colour only take effect if drawing is
        // switched back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);
        mChart.invalidate();
    }
}
