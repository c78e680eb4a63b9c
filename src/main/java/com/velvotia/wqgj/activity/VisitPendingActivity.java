/*
 * Shows pending visits of one type at a time, chosen with the task and plan radio buttons through
 * the style field ("T" or "P"). loadLocCallback reads pending visits of the current style from the
 * local store into visitData and rebuilds the adapter. loadSerCallback posts to /visit/loadVisit,
 * replaces the local store with the parsed result, refreshes both tab counts and then chains
 * loadLocCallback. On creation the activity syncs from the server when no pending visits are
 * stored and otherwise reads locally. VisitPendingAdapter binds each visit to a row and opens its
 * detail on tap.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VisitPendingActivity extends BaseActivity {
	private HttpUtil httpUtil;
	private Context ctx;
	private ProgressDialog progressDialog;
	private ListView visit_listview;
	private TextView titleText;
	private ImageButton titleBack, titleRight;
	private VisitPendingAdapter adapter;
	private List<VisitPlanVO> visitData = new ArrayList<VisitPlanVO>();
	private RadioButton visit_task_btn, visit_plan_btn;
	private VisitPlanService visitPlanService;

	/**
	 * Starts at "T", so the task tab's data is loaded first.
	 */
	private String style = "T";
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_pening_list_view);
		ctx = this;

		httpUtil = new HttpUtil(ctx);
		visitPlanService = new VisitPlanService(ctx);

		initView();
		setListener();

		// A positive notice_id in the extras cancels that notification; a missing key reads as 0
		// and is skipped.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			int noticeID = bundle.getInt("notice_id");
			if (noticeID > 0) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
			}
		}

		// Counts pending visits in the local store to choose between syncing and reading locally.
		int finishCount = visitPlanService.getVisitPendingCount();

		// flag starts at 0, so on a new instance the second test passes and the choice rests on
		// the count alone; with no stored visits the server loader runs, and it then chains the
		// local one.
		if (finishCount <= 0 && flag++ <= 1) {
			new AsyncDataLoader(loadSerCallback).execute();
		} else {
			new AsyncDataLoader(loadLocCallback).execute();
		}
	}

	private void initView() {

		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleRight = (ImageButton) findViewById(R.id.titleRight);
		visit_task_btn = (RadioButton) findViewById(R.id.visit_task_btn);
		visit_plan_btn = (RadioButton) findViewById(R.id.visit_plan_btn);
		visit_listview = (ListView) findViewById(R.id.visit_listview);
		titleText = (TextView) findViewById(R.id.titleText);

		AppService appService = new AppService(this);
		titleText.setText(appService.getAppBycode("MY_VISIT").getAppName());

		// These counts are read here and again after a server sync.
		int planCount = visitPlanService.getVisitByTypeCount("P");
		int taskCount = visitPlanService.getVisitByTypeCount("T");

		visit_task_btn.setText("下达的任务(" + taskCount + ")");
		visit_plan_btn.setText("制定的计划(" + planCount + ")");
	}

	private void setListener() {
		titleBack.setOnClickListener(clickListener);
		titleRight.setOnClickListener(clickListener);
		visit_task_btn.setOnClickListener(clickListener);
		visit_plan_btn.setOnClickListener(clickListener);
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
				// The right button resyncs from the server and keeps the current tab.
				new AsyncDataLoader(loadSerCallback).execute();
				break;
			}
			case R.id.visit_task_btn: {
				// Each tab sets style and highlights itself in white before reloading; only local
				// data is read, so the counts stay as last computed.
				style = "T";
				visit_task_btn.setTextColor(Color.WHITE);
				visit_plan_btn.setTextColor(Color.BLACK);
				new AsyncDataLoader(loadLocCallback).execute();
				break;
			}
			case R.id.visit_plan_btn: {
				style = "P";
				visit_task_btn.setTextColor(Color.BLACK);
				visit_plan_btn.setTextColor(Color.WHITE);
				new AsyncDataLoader(loadLocCallback).execute();
				break;
			}
			}
		}
	};

	private AsyncDataLoader.Callback loadLocCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在加载数据...", false, true);
		}

		@Override
		public void onStart() {
			// visitData is replaced, not appended to, so onFinish builds a new adapter around it.
			visitData = visitPlanService.getVisitPending(style);
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			adapter = new VisitPendingAdapter(ctx, visitData, 0);
			visit_listview.setAdapter(adapter);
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

				// Local visits are replaced only when the result passes checkResultOnStart and
				// deleteAllVisit reports success; an exception is printed and not rethrown.
				if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
					visitData = SynchronizationUtil.json2VisitList(result);
					if (visitPlanService.deleteAllVisit()) {
						visitPlanService.saveVisit(visitData);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// Counts are reread after the sync, then the local loader redraws the list for the
			// current style, replacing the visitData set in onStart.
			visit_task_btn.setText("下达的任务(" + visitPlanService.getVisitByTypeCount("T") + ")");
			visit_plan_btn.setText("制定的计划(" + visitPlanService.getVisitByTypeCount("P") + ")");
			new AsyncDataLoader(loadLocCallback).execute();
		}
	};

	public class VisitPendingAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private List<VisitPlanVO> data;

		/**
		 * Keeps the passed list itself; the activity builds a new adapter each time it replaces
		 * visitData.
		 */
		public VisitPendingAdapter(Context ctx, List<VisitPlanVO> data, int resource) {
			this.data = data;
			Setting.setSettings(ctx);
			listContainer = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public VisitPlanVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;

			// A new row is inflated and its four text views cached in a ViewHolder tag, while a
			// recycled row reuses the cached views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.visit_pending_list_item, null);
				viewHolder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				viewHolder.content_text = (TextView) convertView.findViewById(R.id.content_text);
				viewHolder.ctime_text = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.visit_time_text = (TextView) convertView.findViewById(R.id.visit_time_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final VisitPlanVO vo = getItem(position);

			viewHolder.title_text.setText(vo.getTitle());
			// Creation time is shown relative to now through TimeUtil.ago; start and end times are
			// shown as stored, joined into one line.
			viewHolder.ctime_text.setText(TimeUtil.ago(vo.getCreatetime()));
			viewHolder.content_text.setText(vo.getContent());
			viewHolder.visit_time_text.setText("拜访时间：" + vo.getStartTime() + " 至 " + vo.getEndTime());

			// A new listener is set on every bind, so a recycled row opens the visit now at its
			// position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WindowsUtil.getInstance().goVisitDetailActivity(ctx, vo);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView title_text, content_text, ctime_text, visit_time_text;
		}
	}
}
