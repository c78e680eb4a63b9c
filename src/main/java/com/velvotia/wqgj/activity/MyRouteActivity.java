/*
 * Shows routes page by page from the local store through LineService. If the store is empty on
 * create, or the user pulls to refresh, it fetches /lines/loadline, replaces the stored routes
 * with the reply and shows the first page. Load-more reads only the next local page. The type
 * extra decides what a tap does: show opens the route detail, controller opens the detail for a
 * result and passes back the chosen shop, and radio returns the tapped route at once with result
 * code 120.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.MyRouteAdapter;
import com.velvotia.wqgj.service.LineService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LineVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的路线Acitivity
 */
public class MyRouteActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * A page number starting at 1 for findLine. onePageCount is the size of a full page: a shorter
	 * page means no more pages.
	 */
	private int pages = 1;
	private int onePageCount = 10;
	private ImageButton titleBack;
	private XListView listview;
	private MyRouteAdapter adapter;
	private List<LineVO> data;
	private LineService lineService;
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	/**
	 * Guards the first-open fetch so it runs at most once for this instance.
	 */
	private int flag = 1;
	/**
	 * "refresh" replaces the list and "loadmore" appends to it, as read by setData.
	 */
	private String status = "refresh";
	String type = "show";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_route);
		initView();
		setListener();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		// An empty store triggers a server fetch behind a progress dialog; otherwise the first
		// page is shown straight from the store.
		int count = lineService.findLineCount();
		if (count == 0 && flag == 1) {
			flag += 1;
			progressDialog = ProgressDialog.show(this, "温馨提示", "正在获取数据", false,
					true);
			new AsyncDataLoader(getDataCallBack).execute();
		} else {
			setData();
		}
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		lineService = new LineService(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		data = new ArrayList<LineVO>();
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LineVO vo = (LineVO) arg0.getAdapter().getItem(arg2);
				if (type.equals("show")) {
					WindowsUtil.getInstance().goMyRouteDetailedActivity(
							MyRouteActivity.this, vo, "show");
				} else if (type.equals("controller")) {
					Intent i = new Intent(MyRouteActivity.this,
							MyRouteDetailedActivity.class);
					i.putExtra("data", vo);
					i.putExtra("type", "controller");
					// Request 130 opens the detail screen. It answers with result code 130 and a
					// "vo" extra, which onActivityResult passes on.
					MyRouteActivity.this.startActivityForResult(i, 130);

				} else if (type.equals("radio")) {
					Intent intent = new Intent();
					intent.putExtra("vo", vo);
					MyRouteActivity.this.setResult(120, intent);
					MyRouteActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests the result code, not the request code. The detail screen's route with its chosen
		// shop is returned to this screen's caller as code 120.
		if (resultCode == 130) {
			Bundle a = data.getExtras();
			if (a != null) {
				Intent intent = new Intent();
				intent.putExtra("vo", a.getSerializable("vo"));
				this.setResult(120, intent);
				this.finish();
			}
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		List<LineVO> temp = lineService.findLine(pages);
		// For example, a page of 7 routes disables load-more, and a page of 10 keeps it on.
		if (temp.size() < onePageCount) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
		if (status.equals("refresh")) {
			// Empties the list in place so the adapter keeps the same list object.
			data.removeAll(data);
			data.addAll(temp);
			adapter = new MyRouteAdapter(this, data, 0);
			listview.setAdapter(adapter);
		} else {
			// The append branch needs an adapter, which only a previous refresh pass creates.
			data.addAll(temp);
			adapter.notifyDataSetChanged();
			listview.stopLoadMore();
		}
	}

	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
		String submitResult = "";

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject jsonObject = new JSONObject();
				submitResult = httpUtil.post("/lines/loadline", jsonObject);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(
						submitResult, MyRouteActivity.this);
				if (flg) {
					// Only on a successful result are the stored routes deleted and rewritten from
					// the reply. On failure, setData shows whatever the store still holds.
					lineService.deleteLine();
					List<LineVO> list = SynchronizationUtil
							.getLineJSONObjectputVO(submitResult);
					if (list.size() < onePageCount) {
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
					for (LineVO lineVO : list) {
						lineService.saveLine(lineVO);
					}
					setData();
				} else {
					setData();
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Runs whatever the outcome, so the dialog and both list indicators always stop.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		}
	};

	@Override
	public void onRefresh() {
		status = "refresh";
		pages = 1;
		// The list is emptied at once and refilled once the request finishes.
		data.removeAll(data);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new AsyncDataLoader(getDataCallBack).execute();
	}

	@Override
	public void onLoadMore() {
		status = "loadmore";
		// Moves to the next page and reads it from the store; no request is made.
		pages += 1;
		setData();
	}
}
