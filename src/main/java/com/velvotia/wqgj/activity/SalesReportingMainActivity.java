/*
 * Front screen for sales reporting: on create it posts an empty request to "/sell/sellInfo", reads
 * all_count and wait_dispose_count from its "data" object, and shows them in two counters and in
 * the pending and reported button labels. setData starts that load through AsyncDataLoader with
 * loadHistoryCallback, whose onFinish fills the views. The pending and reported buttons open the
 * history screen with flag "D" or "", and the report button opens the reporting form.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONObject;

public class SalesReportingMainActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 引用 定义
	 */
	private Button history;
	/**
	 * Shown only when the "is_tabmenu" extra is true; otherwise it is invisible but keeps its
	 * click listener.
	 */
	private ImageView titleBack;
	private TextView has_been_reported_number;
	private TextView pending_number;
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;//进度条
	
	private Button pending_btn;
	private Button report_btn;
	private Button finish_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_reporting_main);
		
		initView();
		setListener();
		setData();
		
	}
	
	
	/**
	 * 控件初始化
	 */
	private void initView(){
		httpUtil = new HttpUtil(this);
		titleBack = (ImageView)findViewById(R.id.titleBack);
		history = (Button)findViewById(R.id.history);
		pending_number = (TextView)findViewById(R.id.pending_number);
		has_been_reported_number = (TextView)findViewById(R.id.has_been_reported_number);
		pending_btn = (Button)findViewById(R.id.pending_btn);
		report_btn = (Button)findViewById(R.id.report_btn);
		finish_btn = (Button)findViewById(R.id.finish_btn);
		// Placeholder label until the counts arrive; onFinish replaces it with the count appended.
		finish_btn.setText("已上报");
		
		Bundle bundle = this.getIntent().getExtras();
		boolean isTabmenu = false;
		if (bundle != null) {
			isTabmenu =  bundle.getBoolean("is_tabmenu");
		}
		
		if (isTabmenu) {
			titleBack.setVisibility(View.VISIBLE);
		}else {
			titleBack.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 创建监听
	 */
	private void setListener(){
		titleBack.setOnClickListener(this);
		history.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}
	
	/**
	 * 填充数据
	 */
	public void setData(){
		// Each call starts a new load with the same callback, so calling setData again refreshes
		// the counts.
		new AsyncDataLoader(loadHistoryCallback).execute();
	}
	
	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback()
	{
		String result = "";
		@Override
		public void onPrepare()
		{
			progressDialog = ProgressDialog.show(
					SalesReportingMainActivity.this, "温馨提示", "正在获取数据...",
					false, true);

		}

		@Override
		public void onStart()
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				// The summary request needs no parameters, so an empty JSON object is posted.
				result = httpUtil.post("/sell/sellInfo",jsonObject);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish()
		{
			progressDialog.dismiss();

			if (ResultUtil.getInstance()
					.checkResult(result,SalesReportingMainActivity.this))
			{
				try{
					// Both counts are read before any view is changed, so a missing key throws
					// into the catch and all four labels stay as they were.
					JSONObject ojb = JsonUtils.getJSONObject("data", result); 
					
					int all_count = ojb.getInt("all_count");
					int wait_dispose_count = ojb.getInt("wait_dispose_count");
					
					// With wait_dispose_count 3 and all_count 12, the counters show "3" and "12"
					// and the buttons read "待处理(3)" and "已上报(12)".
					pending_number.setText(wait_dispose_count+"");
					has_been_reported_number.setText(all_count+"");
					
					pending_btn.setText("待处理("+wait_dispose_count+")");
					finish_btn.setText("已上报("+all_count+")");
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
	};
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.pending_btn:
			//待处理
			WindowsUtil.getInstance().goSalesReportingHistoryActivity(this, "D");
			break;
		case R.id.finish_btn:
			//完成
			WindowsUtil.getInstance().goSalesReportingHistoryActivity(this, "");
			break;
		case R.id.report_btn:
			//上报
			WindowsUtil.getInstance().goSalesReportingActivity(this);
			break;
		}

		
	}
	
	

}
