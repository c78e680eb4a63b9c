/*
 * Shows a list of points handed over through intent extras "data" and "location", rendered by
 * RoundPoiAdapter. The back button simply finishes.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvotia.wqgj.adapter.RoundPoiAdapter;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.PoiVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的签到点列表
 * 
 */
public class RoundPoiListActivity extends BaseActivity {
	private Context ctx;
	private ImageButton backBtn;
	private ListView poi_listview;
	/**
	 * Replaced in setData by the list from the extras.
	 */
	private List<PoiVO> data = new ArrayList<PoiVO>();
	private LocationVO location;
	private RoundPoiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_list_view);
		ctx = this;
		initView();
		setListeners();
		setData();
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		poi_listview = (ListView) findViewById(R.id.poi_listview);
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void setData() {
		Bundle bundle = this.getIntent().getExtras();
		// The bundle is not null-checked, so this activity must be started with extras. The cast
		// assumes "data" holds a serialized list of PoiVO.
		data = (List<PoiVO>) bundle.getSerializable("data");
		location = (LocationVO) bundle.getSerializable("location");
		// The adapter receives the list, the flag 0 and the location the list was searched from.
		adapter = new RoundPoiAdapter(ctx, data, 0, location);
		poi_listview.setAdapter(adapter);
	}
}
