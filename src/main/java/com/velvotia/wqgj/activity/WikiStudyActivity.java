/*
 * Fetches a list of study entries from the server and shows them in a list; tapping an entry opens
 * a detail screen with that entry's name and web address. initView wires the views and starts an
 * AsyncDataLoader with getDataCallBack. That callback's onPrepare shows a progress dialog, onStart
 * posts to "/wiki/loadstudy", and onFinish parses the reply into WikiStudyVO objects in data and
 * binds the list. The reply passes from onStart to onFinish through the callback's submitResult
 * field.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.WikiStudyAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.WikiStudyVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WikiStudyActivity extends Activity implements View.OnClickListener{
	
	private ImageButton titleBack;
	private TextView titleText;
	
	private ListView listView;
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	private List<WikiStudyVO> data = new ArrayList<WikiStudyVO>();
	private WikiStudyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wiki_study);
		initView();
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		listView = (ListView) findViewById(R.id.listView);

		AppService appService = new AppService(this);
		// The title comes from the app record whose code is "SIDEIN_BBS".
		titleText.setText(appService.getAppBycode("SIDEIN_BBS").getAppName());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The clicked row is looked up in the adapter by position, so it is one of the
				// WikiStudyVO objects that onFinish added to data.
				WikiStudyVO vo = (WikiStudyVO)((Adapter) arg0.getAdapter()).getItem(arg2);
				WindowsUtil.getInstance().goWikiStudyDetailedActivity(WikiStudyActivity.this, vo.getName(), vo.getWebsite_uri());
			}
		});
		
		titleBack.setOnClickListener(this);
		// Loading starts only after the list listener and back button are wired, so the list can
		// respond as soon as it is bound.
		new AsyncDataLoader(getDataCallBack).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		}

	}

	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
		// Holds the raw reply between onStart and onFinish; it stays "" when the post throws, and
		// onFinish then passes that to checkResult.
		String submitResult = "";

		@Override
		public void onPrepare() {
			// Reuses a dialog that is already showing rather than stacking a second one.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(WikiStudyActivity.this,
						"温馨提示",
						"正在获取数据",
						false, true);
			}
		}

		@Override
		public void onStart() {
			try {
				// The request body is an empty JSON object, so the request carries no parameters.
				JSONObject sendMsgJson = new JSONObject();
				submitResult = httpUtil.post("/wiki/loadstudy",
						sendMsgJson);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(
						submitResult, WikiStudyActivity.this);
				if (flg) {
					// Each element needs "id", "name" and "website_uri"; a missing key throws into
					// the catch below, and entries added before it stay in data.
					JSONArray jarray = new JSONObject(submitResult).getJSONArray("data");
					for(int i =0 ; i < jarray.length() ;i ++){
						JSONObject resultOjb = jarray.getJSONObject(i);
						WikiStudyVO vo = new WikiStudyVO();
						vo.setId(resultOjb.getLong("id"));
						// Name and address arrive Base64-encoded and are decoded before they are
						// stored.
						vo.setName(Base64Util.getInstance().decode(resultOjb.getString("name")));
						vo.setWebsite_uri(Base64Util.getInstance().decode(resultOjb.getString("website_uri")));
						data.add(vo);
					}
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Runs in finally, so the list is bound and the dialog closed even when the check
				// fails or parsing throws, with whatever entries were parsed.
				setData();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
	
	private void setData() {
		// A new adapter is built over the shared data list each time it is called; data is never
		// cleared here.
		adapter = new WikiStudyAdapter(this,data,0);
		listView.setAdapter(adapter);
	}
	
}
