/*
 * Shows customer and contact statistics as one horizontal bar chart image, built with charts4j and
 * loaded by URL into a WebView. The lifecycle order matches the attendance tab: onCreateView keeps
 * the inflated layout in view, and onActivityCreated computes width before example2 uses it. The
 * five counts come from the static StatisticsActivity.statisticsVO, which must be populated
 * beforehand.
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

public class StatisticsClient extends Fragment {
	
	private WebView webview;
	private View view;
	private int width;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 view=inflater.inflate(R.layout.statistics_client,null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Screen px are converted to dp and reused as the chart's pixel width, e.g. 720 px at
		// density 2.0 gives 360.
		width=Global.convertPxOrDip(getActivity(),Global.getWindowWidth(getActivity()));
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		final Activity activity=getActivity();
		webview.setWebChromeClient(new WebChromeClient() {  
	            public void onProgressChanged(WebView view, int progress) {  
	                activity.setProgress(progress * 1000);  
	            }  
	         });  
		
		webview.setWebViewClient(new WebViewClient() {  
	            @Override  
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
	            }  
	         });  
		webview.loadUrl(example2());
	}
	
	
	//统计客户 柱状图
	public String example2() {
		// The axis maximum is getMax() plus 20, and each of the five counts is scaled onto
		// 0..MAX_MEDALS; with getMax() 80 the maximum is 100, and a count of 40 covers 40% of the
		// bar length.
		int MAX_MEDALS = StatisticsActivity.statisticsVO.getMax()+20;

		Data goldData = DataUtil.scaleWithinRange(0, MAX_MEDALS, Arrays.asList(new Integer[] {	StatisticsActivity.statisticsVO.getCustomCount(),
																							StatisticsActivity.statisticsVO.getAddCustom(),
																							StatisticsActivity.statisticsVO.getLinkmanCount(),
																							StatisticsActivity.statisticsVO.getAddLinkman(),
																							StatisticsActivity.statisticsVO.getVisitContent()
																							}));

		BarChartPlot gold = Plots.newBarChartPlot(goldData, Color.newColor("8df129"), "");

		BarChart chart = GCharts.newBarChart(gold);

		AxisStyle axisStyle = AxisStyle.newAxisStyle(Color.newColor("000000"), 13,AxisTextAlignment.CENTER);

		// Each label shows its count in parentheses, and the labels run in the reverse of the data
		// order (total customers come first in the data, last here); keep the lists mirrored when
		// adding or removing a category.
		AxisLabels countries = AxisLabelsFactory.newAxisLabels("客户记录新增("+StatisticsActivity.statisticsVO.getVisitContent()+")",
																"新增("+StatisticsActivity.statisticsVO.getAddLinkman()+")",
																"当前总联系人("+StatisticsActivity.statisticsVO.getLinkmanCount()+")",
																"新增客户("+StatisticsActivity.statisticsVO.getAddCustom()+")",
																"当前总客户("+StatisticsActivity.statisticsVO.getCustomCount()+")" );
		countries.setAxisStyle(axisStyle);

		AxisLabels medalCount = AxisLabelsFactory.newNumericRangeAxisLabels(0, MAX_MEDALS);
		medalCount.setAxisStyle(axisStyle);

		chart.addXAxisLabels(medalCount);
		chart.addYAxisLabels(countries);

		chart.setHorizontal(true);

		chart.setSize(width, 300);
		chart.setSpaceBetweenGroupsOfBars(30);
		// The grid step set below, 50 / MAX_MEDALS * 20 percent of the axis, works out to 10 count
		// units for any maximum, e.g. 10% when MAX_MEDALS is 100.
		chart.setDataStacked(false); 

		// Defining background and chart fills.
		chart.setGrid(50.0 / MAX_MEDALS * 20.0, 600, 3, 2);
		chart.setBackgroundFill(Fills.newSolidFill(Color.newColor("ffffff")));
		
		// The white-to-white gradient leaves the plot area plain white, matching the background
		// fill.
		LinearGradientFill fill = Fills.newLinearGradientFill(0, Color.newColor("ffffff"), 100);
		fill.addColorAndOffset(Color.newColor("ffffff"), 0);
		chart.setAreaFill(fill);

		return chart.toURLString();
		}
}
