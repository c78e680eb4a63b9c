/*
 * Draws two visit-statistics charts, each in its own WebView within one fragment: a pie chart of
 * on-site against phone visits, and a horizontal grouped bar chart comparing completed with total
 * visits for tasks and for plans. onCreateView keeps the inflated root, and onActivityCreated
 * finds both WebViews in it, computes width, configures each view the same way and loads the URLs
 * from example1 and example2. Both builders read the static StatisticsActivity.statisticsVO and
 * the width field, so width must be assigned before they run.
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
import com.googlecode.charts4j.PieChart;
import com.googlecode.charts4j.Plots;
import com.googlecode.charts4j.Slice;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.activity.StatisticsActivity;

import java.util.Arrays;

public class StatisticsVisit extends Fragment {
	private View view;
	private WebView webview, webview2;
	private int width;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.statistics_visit, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must come before the example1 and example2 calls below, because both pass width to
		// setSize as the chart width.
		width = Global.convertPxOrDip(getActivity(),
				Global.getWindowWidth(getActivity()));
		webview = (WebView) view.findViewById(R.id.webview);
		// The second WebView holds the bar chart from example2; the first holds the pie chart from
		// example1.
		webview2 = (WebView) view.findViewById(R.id.webview2);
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
		webview.loadUrl(example1());
		
		webview2.getSettings().setJavaScriptEnabled(true);
		webview2.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				activity.setProgress(progress * 1000);
			}
		});
		webview2.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		webview2.loadUrl(example2());
	}
	/**
	 * 一、拜访统计
	 */
	public String example1() {
		// The slices are weighted by the raw visit counts, not by percentages computed here. The
		// text argument repeats each count followed by 次 (times), and the last argument is null.
		Slice s1 = Slice.newSlice(StatisticsActivity.statisticsVO.getActivityCount(),
				Color.newColor("F2EE48"), "上门拜访 " + StatisticsActivity.statisticsVO.getActivityCount() + "次", null);
		Slice s2 = Slice.newSlice(StatisticsActivity.statisticsVO.getPhoneCount(),
				Color.newColor("53C1EF"), "电话拜访 " + StatisticsActivity.statisticsVO.getPhoneCount() + "次", null);
		PieChart chart = GCharts.newPieChart(s1, s2);
		chart.setTitle("", Color.newColor("01A1DB"), 16);
		
		chart.setSize(width, 150);
		// Draws the pie flat rather than in 3D.
		chart.setThreeD(false);
		return chart.toURLString();
	}

	/**
	 * 二、拜访任务目标统计
	 */
	public String example2() {
		// 设置最大值
		int MAX_MEDALS = StatisticsActivity.statisticsVO.getMax() + 20;
		// 获取数据
		Data goldData = DataUtil.scaleWithinRange(0, MAX_MEDALS, Arrays
				.asList(StatisticsActivity.statisticsVO.getTaskVisitComplete(), StatisticsActivity.statisticsVO
						.getPlanVisitComplete()));
		// Both series are scaled into the same 0 to MAX range, so completed and total bars share
		// one scale. In each series, index 0 is task visits and index 1 is plan visits, which
		// forms two groups. For example, getMax() of 80 gives MAX 100, and a completed count of 40
		// with a total of 60 draws bars at 40% and 60%.
		Data silverData = DataUtil.scaleWithinRange(0, MAX_MEDALS, Arrays
				.asList(StatisticsActivity.statisticsVO.getTaskVisitCount(), StatisticsActivity.statisticsVO
						.getPlanVisitCount()));
		// 设置图例
		BarChartPlot gold = Plots.newBarChartPlot(goldData,
				Color.newColor("8df129"), "已完成(" + StatisticsActivity.statisticsVO.getTaskVisitComplete() + "," + StatisticsActivity.statisticsVO
						.getPlanVisitComplete() + ")");
		// Each legend entry shows both raw numbers in the order (task, plan), matching the data
		// order.
		BarChartPlot silver = Plots.newBarChartPlot(silverData,
				Color.newColor("d0cfcf"), "全部(" + StatisticsActivity.statisticsVO.getTaskVisitCount() + "," + StatisticsActivity.statisticsVO
						.getPlanVisitCount() + ")");
		// Instantiating chart.
		BarChart chart = GCharts.newBarChart(gold, silver);

		// Defining axis labels.
		AxisStyle axisStyle = AxisStyle.newAxisStyle(Color.newColor("000000"),
				13, AxisTextAlignment.CENTER);
		// The labels run opposite to the data order: index 0 holds task visits but the first label
		// names targets. This follows the same bottom-to-top label order on horizontal bar charts
		// that is used in the reporting chart.
		AxisLabels countries = AxisLabelsFactory.newAxisLabels("拜访目标",
				"拜访任务");
		countries.setAxisStyle(axisStyle);
		AxisLabels medalCount = AxisLabelsFactory.newNumericRangeAxisLabels(0,
				MAX_MEDALS);
		medalCount.setAxisStyle(axisStyle);
		chart.addXAxisLabels(medalCount);
		chart.addYAxisLabels(countries);
		chart.setHorizontal(true);

		// Defining chart.
		chart.setSize(width, 200);
		// The gap is wider than in the eight-bar chart because only two groups share the 200-pixel
		// height.
		chart.setSpaceBetweenGroupsOfBars(30);
		// The X step is 1000/MAX percent, one vertical line per 10 visits. For example, MAX 100
		// gives a 10% step. The 600% Y step places no horizontal lines inside the plot.
		chart.setGrid(50.0 / (MAX_MEDALS) * 20.0, 600, 3, 2);

		// Defining background and chart fills.
		chart.setBackgroundFill(Fills.newSolidFill(Color.newColor("ffffff")));
		LinearGradientFill fill = Fills.newLinearGradientFill(0,
				Color.newColor("ffffff"), 100);
		fill.addColorAndOffset(Color.newColor("ffffff"), 0);
		chart.setAreaFill(fill);
		return chart.toURLString();

	}
}
