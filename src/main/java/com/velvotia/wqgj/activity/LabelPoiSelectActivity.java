/*
 * Shows a searchable list of locally stored label points, lets the user pick some, and hands the
 * picked list back to the calling screen. On creation it checks the local store: if it is empty,
 * it first posts to the server, replaces the local store with the reply and then loads locally;
 * otherwise it loads locally at once. Each edit of the search box clears the selection and reloads
 * the list filtered by the typed text. The selection lives in public static fields that stay
 * filled until onDestroy clears them. A broadcast received between onStart and onStop updates the
 * selected count in the title.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.LabelPoiSelectAdapter;
import com.velvotia.wqgj.service.LabelPoiService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.LabelPoiVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 标注点选择界面
 */
public class LabelPoiSelectActivity extends BaseActivity {
	public static LabelPoiVO item;
	private ImageButton backBtn;
	private Button history;
	private TextView titleText;
	private EditText contact_search;
	private LinearLayout search_layout;
	private ListView poi_list;
	private LabelPoiSelectAdapter adapter;
	/**
	 * Keyed by a Long; its size is the number shown in the title as "(n)".
	 */
	public static HashMap<Long, LabelPoiVO> selected = new HashMap<Long, LabelPoiVO>();
	public static List<LabelPoiVO> selectData = new ArrayList<LabelPoiVO>();
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	private LabelPoiService labelPoiService;
	private List<LabelPoiVO> data = new ArrayList<LabelPoiVO>();
	/**
	 * Search text passed to getLabelPoiAll; it starts empty and is updated on every keystroke.
	 */
	private String params = "";

	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labelpoi_select_list_view);
		labelPoiService = new LabelPoiService(this);
		httpUtil = new HttpUtil(this);
		initView();
		setListener();
		int count = labelPoiService.getLabelPoiCount();
		// 本地没有标注点时先从服务器同步
		if (count <= 0 && (flag++) <= 1) {
			new AsyncDataLoader(loadHistoryCallback).execute();
		} else {
			new AsyncDataLoader(loadLocCallback).execute();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("-----进入消息组,注册广播");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("select_labelpoi");
		// Registered here and unregistered in onStop, so each register has a matching unregister;
		// unregistering a receiver that was never registered would throw IllegalArgumentException.
		registerReceiver(freshReceiver, myIntentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(freshReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These fields are static and outlive the instance, so they are emptied here to make the
		// next opening of this screen start with no selection.
		item = null;
		selectData.clear();
		selected.clear();
	}

	public BroadcastReceiver freshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("select_labelpoi")) {
				// A missing extra gives -1, which matches no case; codes 2 and 3 both refresh the
				// count, and any other code is ignored.
				int position = intent.getIntExtra("name", -1);
				switch (position) {
				case 2:
					titleText.setText("选择标注点(" + selected.size() + ")");
					break;
				case 3:
					titleText.setText("选择标注点(" + selected.size() + ")");
					break;
				}
			}
		}
	};

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		history = (Button) findViewById(R.id.history);
		titleText = (TextView) findViewById(R.id.titleText);
		contact_search = (EditText) findViewById(R.id.contact_search);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		poi_list = (ListView) findViewById(R.id.labelpoi_listview);
		search_layout.setVisibility(View.VISIBLE);
		history.setVisibility(View.VISIBLE);
		titleText.setText("选择标注点");
		contact_search.setHint("输入标注点关键字");

	}

	private void setListener() {
		backBtn.setOnClickListener(clickListener);
		history.setOnClickListener(clickListener);
		contact_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs before afterTextChanged, so the reload started there already reads the new
				// search text.
				params = contact_search.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the selection before reloading, since the filtered list may no longer
				// hold the items that were picked.
				selected.clear();
				selectData.clear();
				new AsyncDataLoader(loadLocCallback).execute();
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			case R.id.history:
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("selectData",
						(Serializable) selectData);
				i.putExtras(b);
				setResult(9, i);
				finish();
				break;
			}
		}
	};

	private AsyncDataLoader.Callback loadLocCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			// Queries with the current search text; onFinish then builds a new adapter on every
			// load instead of updating the old one.
			data = labelPoiService.getLabelPoiAll(params);
		}

		@Override
		public void onFinish() {
			adapter = new LabelPoiSelectAdapter(LabelPoiSelectActivity.this,
					data, 0);
			poi_list.setAdapter(adapter);
		}

	};

	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback() {
		// Kept on the callback object so that onFinish can read the reply that onStart stored.
		String result = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(LabelPoiSelectActivity.this,
					"温馨提示", "正在同步标注数据...", false, true);
		}

		@Override
		public void onStart() {
			result = httpUtil.post("/office/loadmarkpoi", new JSONObject());
		}

		@Override
		public void onFinish() {
			// The dialog is dismissed before the result check, so it also closes when the reply is
			// rejected; in that case nothing is loaded and the list stays empty.
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result,
					LabelPoiSelectActivity.this)) {
				data = SynchronizationUtil.json2labelPoiList(result);
				// New data is saved only if the delete succeeds, but the local reload runs either
				// way, so a failed delete still shows the old local rows.
				if (labelPoiService.deleteLabelPoi()) {
					labelPoiService.saveLabelPoi(data);
				}
				new AsyncDataLoader(loadLocCallback).execute();
			}
		}

	};

}
