/*
 * Lists finished visits page by page from the local visit store, and can replace that store from
 * the server. Paging state is shared by both loaders: start_num (page index), page_size and
 * is_stop. loadLocCallback appends the next local page to data. loadSerCallback posts to
 * /visit/loadVisit, rewrites the local store, then reloads the first page and builds a fresh
 * adapter. Pull-to-refresh and the title's right button reset paging and run the server loader,
 * while scrolling the footer into view runs the local loader until a short page sets is_stop.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.VisitFinishAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VisitFinishedActivity extends BaseActivity {
	private Context ctx;
	private TextView titleText;
	private ImageButton backBtn, refreshBtn;
	private PullToRefreshListView listview;
	private View listview_footer;

	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	private VisitPlanService visitPlanService;
	private VisitFinishAdapter adapter;

	private List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();

	/**
	 * Rows per page; start_num counts pages, so a query starts at start_num * page_size, e.g. page
	 * 2 reads from offset 50.
	 */
	private int page_size = 25;
	private int start_num = 0;
	/**
	 * Set once a page returns fewer than page_size rows; it blocks further scroll loads until a
	 * refresh or the right button clears it.
	 */
	private boolean is_stop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_list_view);
		ctx = this;

		Setting.setSettings(ctx);

		httpUtil = new HttpUtil(ctx);
		visitPlanService = new VisitPlanService(ctx);

		this.initView();
		this.setListeners();

	}

	private void initView() {

		titleText = (TextView) findViewById(R.id.titleText);

		AppService appService = new AppService(ctx);
		titleText.setText("已完成的" + appService.getAppBycode("MY_VISIT").getAppName());

		backBtn = (ImageButton) findViewById(R.id.titleBack);
		refreshBtn = (ImageButton) findViewById(R.id.titleRight);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listview_footer.setVisibility(View.GONE);
		// The footer is added as not selectable and hidden; it shows only while a scroll-triggered
		// page loads, and its list position marks the end of the list.
		listview.addFooterView(listview_footer, null, false);

		// The first page comes from the local store only; the server is reached only through
		// refresh or the right button.
		new AsyncDataLoader(loadLocCallback).execute();
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Paging restarts from page 0 so the server loader's onFinish reads the first page
				// again.
				start_num = 0;
				is_stop = false;
				data = new ArrayList<VisitPlanVO>();
				new AsyncDataLoader(loadSerCallback).execute();
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				listview.onScrollStateChanged(view, scrollState);

				// With no rows there is no page to continue from, so scrolling loads nothing.
				if (data.size() != 0) {
					boolean scrollEnd = false;
					try {
						// The end is reached when the footer's position equals the last visible
						// position; if the footer can't be resolved, the exception counts as not
						// at the end.
						if (view.getPositionForView(listview_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}

					if (scrollEnd && !is_stop) {
						listview_footer.setVisibility(View.VISIBLE);
						new AsyncDataLoader(loadLocCallback).execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack: {
				finish();
				break;
			}
			case R.id.titleRight: {
				start_num = 0;
				is_stop = false;
				data = new ArrayList<VisitPlanVO>();
				new AsyncDataLoader(loadSerCallback).execute();
				break;
			}
			}
		}
	};

	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {
		String result = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步数据...", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject object = new JSONObject();
				result = httpUtil.post("/visit/loadVisit", object);

				// Only a result that passes checkResultOnStart replaces local data; the old rows
				// are deleted first, and the new ones are saved only if the delete reports
				// success.
				if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
					data.clear();
					data = SynchronizationUtil.json2VisitList(result);
					if (visitPlanService.deleteAllVisit()) {
						visitPlanService.saveVisit(data);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			listview.onRefreshComplete();
			
			// The list shown is not what onStart parsed but the first page read back from the
			// local store with getVisitFinishByPage.
			data = visitPlanService.getVisitFinishByPage(start_num * page_size, page_size);

			// A full page of 25 rows advances start_num, and a short one, e.g. 10 rows, ends
			// paging; if the total is an exact multiple of 25, the next scroll load returns 0 rows
			// and stops then.
			if (data.size() != page_size) {
				is_stop = true;
			} else {
				start_num++;
			}

			// The adapter is built around the same data list, so later appends by loadLocCallback
			// reach it.
			adapter = new VisitFinishAdapter(ctx, data, 0);
			listview.setAdapter(adapter);
		}

	};

	private AsyncDataLoader.Callback loadLocCallback = new AsyncDataLoader.Callback() {
		List<VisitPlanVO> list = null;

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			list = null;
			try {
				// Reads the page at the current start_num and advances or stops paging the same
				// way loadSerCallback.onFinish does; on an exception list stays null and nothing
				// is appended.
				list = visitPlanService.getVisitFinishByPage(start_num * page_size, page_size);

				if (list.size() != page_size) {
					is_stop = true;
				} else {
					start_num++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			listview_footer.setVisibility(View.GONE);
			// This appends to the same list the adapter holds, so notifyDataSetChanged below is
			// enough.
			if (list != null) {
				data.addAll(list);
			}
			// The adapter is null only when no load has finished yet; it is then created around
			// data.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new VisitFinishAdapter(ctx, data, 0);
				listview.setAdapter(adapter);
			}
		}
	};
}
