/*
 * Shows a bar, a line and a radar chart for an exam score entry. init finds the three chart views,
 * reads scoreId from the intent, and then hands each chart to its bus class for setup. findViews
 * has to run before initCharts, because the chart fields stay null until it does.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.bus.BarChartBus1;
import com.quadevel.jsedu.bus.LineChartBus;
import com.quadevel.jsedu.bus.RadarChartBus;

/**
 * 考试成绩图表
 *
 *
 */
public class ScoreChartActivity extends BaseActivity {

	BarChart barChart = null;
	LineChart lineChart = null;
	RadarChart radarChart = null;
	/**
	 * Null when the starting intent has no "scoreId" extra. Here it is only stored.
	 */
	private String scoreId = null;// 成绩项ID
	private boolean favingScore = false;// 正在收藏成绩项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		// The order matters, because initCharts passes the fields that findViews assigns.
		findViews();
		initParams();
		initCharts();
	}

	private void initParams() {
		scoreId = getIntent().getStringExtra("scoreId");
	}

	private void initCharts() {
		// Unlike the other two calls, the bar chart setup receives no context.
		BarChartBus1.initBarChart(barChart);
		LineChartBus.initLineChart(lineChart, this.getApplicationContext());
		// The radar chart is set up with the application context.
		RadarChartBus.initRadarChart(radarChart, this.getApplicationContext());
	}

	@Override
	protected void findViews() {
		barChart = findViewById(R.id.barChart);
		lineChart = findViewById(R.id.lineChart);
		radarChart = findViewById(R.id.radarChart);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass. No result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_score_chart;
	}
}
