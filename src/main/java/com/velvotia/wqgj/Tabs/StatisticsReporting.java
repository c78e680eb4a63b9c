/*
 * Shows eight work counts as one horizontal bar chart inside this fragment's WebView. onCreateView
 * inflates the layout and keeps its root in a field. The fragment lifecycle calls
 * onActivityCreated after that, and it looks the WebView up in that root, passes page-load
 * progress to the host activity and loads the address returned by example2. example2 reads the
 * shared static StatisticsActivity.statisticsVO, so that object must be filled before this
 * fragment reaches onActivityCreated.
 */
package com.velvotia.wqgj.Tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.charts4j.AxisLabels;
import com.googlecode.charts4j.AxisLabelsFactory;
import com.googlecode.charts4j.AxisStyle;
import com.googlecode.charts4j.AxisTextAlignment;
import com.googlecode.charts4j.BarChart;
import com.googlecode.charts4j.BarChartPlot;
import com.googlecode.charts4j.Color;
import com.googlecode.charts4j.Data;
import com.googlecode.charts4j.DataUtil;
import com.googlecode.charts4j.Fills;
import com.googlecode.charts4j.GCharts;
import com.googlecode.charts4j.LinearGradientFill;
import com.googlecode.charts4j.Plots;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.activity.StatisticsActivity;

import java.util.Arrays;

public class StatisticsReporting extends Fragment {
	/**
	 * Root of the inflated layout. It is kept so that onActivityCreated, which runs after
	 * onCreateView, can find the WebView inside it.
	 */
	private View view;
	private int width;
	private WebView webview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.statistics_reporting, null);
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		width = Global.convertPxOrDip(getActivity(),
				Global.getWindowWidth(getActivity()));
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		final Activity activity = getActivity();
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				activity.setProgress(progress * 1000);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		// charts4j turns the chart into a Google Chart API request URL, so the WebView fetches an
		// image rendered by that service rather than drawing anything locally.
		webview.loadUrl(example2());
		
	}
	
	/**
	 * 二、报工统计
	 */
	public String example2() {
		// 设置最大值
		int MAX_MEDALS = StatisticsActivity.statisticsVO.getMax() + 20;
		// 获取数据
		Data goldData = DataUtil.scaleWithinRange(0, MAX_MEDALS, Arrays
				.asList(StatisticsActivity.statisticsVO.getWorklogCount(),
						StatisticsActivity.statisticsVO.getWorklogRead(),
						StatisticsActivity.statisticsVO.getMarkCount(),
						StatisticsActivity.statisticsVO.getSignCount(),
						StatisticsActivity.statisticsVO.getInfomacheCount(),
						StatisticsActivity.statisticsVO.getSubmitapplyCount(),
						StatisticsActivity.statisticsVO.getSubmietaskCount(),
						StatisticsActivity.statisticsVO.getCompletetaskCount()));
		// 设置图例
		BarChartPlot gold = Plots.newBarChartPlot(goldData,
				Color.newColor("8df129"), "");
		// Instantiating chart.
		BarChart chart = GCharts.newBarChart(gold);

		// Defining axis labels.
		AxisStyle axisStyle = AxisStyle.newAxisStyle(Color.newColor("000000"),
				13, AxisTextAlignment.CENTER);
		// The labels list the data values in reverse order: the first value (reports) gets the
		// last label and the last value (completed tasks) gets the first. On a horizontal bar
		// chart the category labels run bottom to top while the bars run top to bottom, and this
		// pairing lines each label up with its own bar.
		AxisLabels countries = AxisLabelsFactory.newAxisLabels(
				"完成任务(" + StatisticsActivity.statisticsVO.getCompletetaskCount() + ")",
				"下达任务(" + StatisticsActivity.statisticsVO.getSubmietaskCount() + ")",
				"提交申请(" + StatisticsActivity.statisticsVO.getSubmitapplyCount() + ")",
				"信息采集(" + StatisticsActivity.statisticsVO.getInfomacheCount() + ")",
				"签到签退(" + StatisticsActivity.statisticsVO.getSignCount() + ")",
				"标注(" + StatisticsActivity.statisticsVO.getMarkCount() + ")",
				"批阅工作(" + StatisticsActivity.statisticsVO.getWorklogRead() + ")",
				"工作上报(" + StatisticsActivity.statisticsVO.getWorklogCount() + ")");
		countries.setAxisStyle(axisStyle);
		// The numeric axis spans the same 0 to MAX range used for scaling, so tick values read as
		// raw counts. For example, if getMax() returns 30, MAX is 50, and a count of 25 is drawn
		// to half the width and sits at 25 on this axis.
		AxisLabels medalCount = AxisLabelsFactory.newNumericRangeAxisLabels(0,
				MAX_MEDALS);
		medalCount.setAxisStyle(axisStyle);
		chart.addXAxisLabels(medalCount);
		chart.addYAxisLabels(countries);
		// Turning the chart horizontal puts the numeric labels added to the X axis along the bars
		// and the category names on the Y axis.
		chart.setHorizontal(true);

		// Defining chart.
		chart.setSize(350, 350);
		chart.setSpaceBetweenGroupsOfBars(15);
		// The X grid step is a percentage: 50/MAX*20 equals 1000/MAX, which is one vertical line
		// every 10 counts. With MAX 50 the step is 20%, giving lines at 10, 20, 30 and 40. The Y
		// step of 600% lies beyond the plot, so no horizontal lines appear. Lines are dashed, 3
		// drawn and 2 blank.
		chart.setGrid(50.0 / (MAX_MEDALS) * 20.0, 600, 3, 2);

		// Defining background and chart fills.
		chart.setBackgroundFill(Fills.newSolidFill(Color.newColor("ffffff")));
		LinearGradientFill fill = Fills.newLinearGradientFill(0,
				Color.newColor("ffffff"), 100);
		// Both gradient stops are white, so the plot area renders plain white, matching the
		// background fill.
		fill.addColorAndOffset(Color.newColor("ffffff"), 0);
		chart.setAreaFill(fill);
		// Nothing is cached, so every call rebuilds the URL from the current statisticsVO values.
		return chart.toURLString();

	}
}
