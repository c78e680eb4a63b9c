/*
 * Order-reporting home screen: on create it posts an empty JSON body to "/order/orderInfo" and
 * shows the returned all_count and wait_dispose_count in two counters and two button labels. The
 * pending and finished buttons open OrderHistoryActivity with flag "" or "all", and report opens
 * the add-order screen. The back arrow appears only when the screen is launched with is_tabmenu
 * true.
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

/**
 * 订单上报 主页面
 * 
 */
public class OrderMainActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView titleBack;
	private TextView titleText;
	private Button history;
	private TextView pending_number;
	private TextView has_been_reported_number;
	private Button pending_btn;
	private Button report_btn;
	private Button finish_btn;
	private ProgressDialog progressDialog;

	private HttpUtil httpUtil;

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 导入布局文件
		setContentView(R.layout.sales_reporting_main);
		initView();
		setListener();
		setData();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		httpUtil = new HttpUtil(this);
		titleBack = (ImageView) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		history = (Button) findViewById(R.id.history);
		pending_number = (TextView) findViewById(R.id.pending_number);
		has_been_reported_number = (TextView) findViewById(R.id.has_been_reported_number);
		pending_btn = (Button) findViewById(R.id.pending_btn);
		report_btn = (Button) findViewById(R.id.report_btn);
		finish_btn = (Button) findViewById(R.id.finish_btn);
		// Base labels; after a load the counts are appended to finish_btn and pending_btn.
		finish_btn.setText("已上报");
		titleText.setText("订单上报");
		report_btn.setText("订单上报");
		Bundle bundle = getIntent().getExtras();
		// A missing is_tabmenu extra, or no extras at all, keeps the arrow INVISIBLE, so it still
		// takes its layout space.
		boolean isTabmenu = false;
		if (bundle != null) {
			isTabmenu = bundle.getBoolean("is_tabmenu");
		}
		if (isTabmenu) {
			titleBack.setVisibility(View.VISIBLE);
		} else {
			titleBack.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 事件设置
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		history.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}

	/**
	 * 获取订单统计数据
	 */
	public void setData() {
		new AsyncDataLoader(loadHistoryCallback).execute();
	}

	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(OrderMainActivity.this,
					"温馨提示", "正在获取数据...", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject jsonObject = new JSONObject();
				result = httpUtil.post("/order/orderInfo",jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result,
					OrderMainActivity.this)) {
				try {
					// Both counts are read before any label is set, so if either key is missing
					// getInt throws and no label changes. With all_count 12 and wait_dispose_count
					// 3 the buttons read "待处理(3)" and "已上报(12)".
					JSONObject ojb = JsonUtils.getJSONObject("data", result);

					int all_count = ojb.getInt("all_count");
					int wait_dispose_count = ojb.getInt("wait_dispose_count");
					pending_number.setText(wait_dispose_count + "");
					has_been_reported_number.setText(all_count + "");

					pending_btn.setText("待处理" + "(" + wait_dispose_count + ")");
					finish_btn.setText("已上报" + "(" + all_count + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * 各事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.pending_btn:
			// Flag "" makes the history screen send is_all false; its "待审核" title is replaced by
			// "待处理(n)" after the first load.
			WindowsUtil.getInstance().goOrderHistoryActivity(this, "", "待审核");
			break;
		case R.id.finish_btn:
			// Flag "all" makes the history screen send is_all true and title itself "上报历史(n)" once
			// loaded.
			WindowsUtil.getInstance().goOrderHistoryActivity(this, "all", "订单历史");
			break;
		case R.id.report_btn:
			WindowsUtil.getInstance().goOrderAddActivity(this);
			break;
		}

	}

}
