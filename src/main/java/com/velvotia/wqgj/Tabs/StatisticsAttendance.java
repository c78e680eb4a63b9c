/*
 * Shows attendance statistics as two chart images built with charts4j and loaded by URL into two
 * WebViews: a pie chart and a horizontal bar chart of the same three counts. onCreateView inflates
 * the layout and keeps it in view. onActivityCreated then finds both WebViews, computes width and
 * loads the URLs, so view and width must be set before either builder runs. Both builders read
 * their counts from the static StatisticsActivity.statisticsVO, which must already hold data when
 * this fragment's activity is created.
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

public class StatisticsAttendance extends Fragment {
	
	private WebView webview;
	private WebView webview2;
	private View view;
	private int width;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 view=inflater.inflate(R.layout.statistics_attendance,null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Screen width is converted from px to dp and then used as the chart's pixel width; e.g.
		// 1080 px at density 3.0 gives 360.
		width=Global.convertPxOrDip(getActivity(),Global.getWindowWidth(getActivity()));
		webview = (WebView) view.findViewById(R.id.webview);
		webview2 = (WebView) view.findViewById(R.id.webview2);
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
		
		 // The WebView fetches the chart image from the URL that example1 returns.
		 webview.loadUrl(example1());
		webview2.getSettings().setJavaScriptEnabled(true);
		 webview2.setWebChromeClient(new WebChromeClient() {  
	            public void onProgressChanged(WebView view, int progress) {  
	                activity.setProgress(progress * 1000);  
	            }  
	         }); 
		 webview2.setWebViewClient(new WebViewClient() {  
	            @Override  
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
	            }  
	         });  
		  webview2.loadUrl(example2());
	}
	
	
	//统计考勤
	public String example1() {

		// Each slice is sized by its raw count and labelled with that count followed by 次; the
		// legend is null.
		Slice s1 = Slice.newSlice(StatisticsActivity.statisticsVO.getAttregularCount(), Color
		.newColor("3CAFFD"),"正常上班 "+StatisticsActivity.statisticsVO.getAttregularCount()+"次", null);
		Slice s2 = Slice.newSlice(StatisticsActivity.statisticsVO.getBelateCount(), Color
		.newColor("FD913C"), "迟到 "+StatisticsActivity.statisticsVO.getBelateCount()+"次", null);
		Slice s5 = Slice.newSlice(StatisticsActivity.statisticsVO.getEarlyCount(), Color
		.newColor("16449A"), "早退 "+StatisticsActivity.statisticsVO.getEarlyCount()+"次", null);																	
		PieChart chart = GCharts.newPieChart(s1,s2,s5);
		chart.setTitle("", Color.newColor("01A1DB"), 16);
		chart.setSize(width, 150);
		chart.setThreeD(false);
		return chart.toURLString();
	}
	
	
	//统计考勤 柱状图
	public String example2() {
		// The axis maximum is getMax() plus 20 (getMax() 30 gives 50), and scaleWithinRange maps
		// the counts onto 0..MAX_MEDALS, so a count of 25 then fills half the bar length.
		int MAX_MEDALS = StatisticsActivity.statisticsVO.getMax()+20;

		Data goldData = DataUtil.scaleWithinRange(0, MAX_MEDALS, Arrays.asList(new Integer[] {
		StatisticsActivity.statisticsVO.getAttregularCount(),StatisticsActivity.statisticsVO.getBelateCount(),StatisticsActivity.statisticsVO.getEarlyCount() }));

		BarChartPlot gold = Plots.newBarChartPlot(goldData, Color.newColor("8df129"), "");

		BarChart chart = GCharts.newBarChart(gold);

		AxisStyle axisStyle = AxisStyle.newAxisStyle(Color.newColor("000000"), 13,
		AxisTextAlignment.CENTER);

		// Labels run in the reverse of the data order above (regular, late, early); when adding a
		// category, keep the two lists mirrored so each label stays beside its bar.
		AxisLabels countries = AxisLabelsFactory.newAxisLabels("早退","迟到","正常上班");
		countries.setAxisStyle(axisStyle);

		// Numeric labels span the same 0..MAX_MEDALS range as the scaled data, so the tick values
		// match the bar lengths.
		AxisLabels medalCount = AxisLabelsFactory.newNumericRangeAxisLabels(0, MAX_MEDALS);
		medalCount.setAxisStyle(axisStyle);

		chart.addXAxisLabels(medalCount);
		chart.addYAxisLabels(countries);

		chart.setHorizontal(true);

		chart.setSize(width, 200);
		// The x grid step set below is 50 / MAX_MEDALS * 20 percent of the axis, which always
		// equals 10 count units: with MAX_MEDALS 50 the step is 20%, one line every 10.
		chart.setSpaceBetweenGroupsOfBars(30);

		// Defining background and chart fills.
		chart.setGrid(50.0 / MAX_MEDALS * 20.0, 600, 3, 2);
		chart.setBackgroundFill(Fills.newSolidFill(Color.newColor("ffffff")));
		
		// A white-to-white gradient, so the plot area stays plain white like the background.
		LinearGradientFill fill = Fills.newLinearGradientFill(0, Color.newColor("ffffff"), 100);
		fill.addColorAndOffset(Color.newColor("ffffff"), 0);
		chart.setAreaFill(fill);

		return chart.toURLString();
		}
}
