/*
 * Edits the list of inspection routes for one day of a weekly plan. The day label and date come in
 * as intent extras, and setData loads the first plan record stored for that label and date into
 * lineList, which LineAdapter renders. The route button opens WeeklyPlanSelectLineActivity, and
 * any result with code 23 appends the route it returns. Removing a route goes through a
 * confirmation dialog that keeps the row index and id in fields until it is confirmed. Saving
 * deletes each loaded plan record and its routes, then stores a new record built from lineList.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.service.WeeklyPlanMainService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.WeeklyPlanLineVO;
import com.velvotia.wqgj.vo.WeeklyPlanMainVO;
import com.velvotia.wqgj.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeeklyPlanSecondStepActivity extends Activity implements
		View.OnClickListener, DialogInterface.OnClickListener {

	private MListView lineListView;
	// 按钮
	private ImageButton titleBack;
	private Button titleRight;
	private Button line;
	private TextView titleText;
	private String week;

	/**
	 * Plan records found by setData for this label and date. Both save paths delete each of them
	 * before saving the new record, so setData must have run first.
	 */
	List<WeeklyPlanMainVO> tempList;

	/**
	 * LineAdapter holds this same list object, so additions and removals made here appear after
	 * notifyDataSetChanged. The saved plan record also receives this list as a whole.
	 */
	private List<WeeklyPlanLineVO> lineList = new ArrayList<WeeklyPlanLineVO>();
	private LineAdapter lineAdapter;
	private WeeklyPlanMainService weeklyPlanMainService;
	/**
	 * Plan date, taken from the "date" extra. It stays at the current time when no extras arrive.
	 */
	private Calendar cal = Calendar.getInstance();
	// 时间 转换
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The date-only pattern is the lookup key in setData. The save paths stamp the record with
	 * format, which includes the time.
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weekly_plan_second_step);
		initView();
		setListener();
		// setData depends on initView having created the service and read week and the date into
		// cal.
		setData();
	}

	private void initView() {
		weeklyPlanMainService = new WeeklyPlanMainService(this);

		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleRight = (Button) findViewById(R.id.titleRight);
		line = (Button) findViewById(R.id.line);

		lineListView = (MListView) findViewById(R.id.lineListView);
		// LineAdapter ignores its third argument.
		lineAdapter = new LineAdapter(this, lineList, 0);
		lineListView.setAdapter(lineAdapter);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {// 获取传递的值
			week = bundle.getString("title");
			titleText.setText(week + "工作项");
			Date date = (Date) bundle.getSerializable("date");// 日期
			cal.setTime(date);
			SimpleDateFormat ff = new SimpleDateFormat("MM月dd日");
			line.setText("添加" + ff.format(date) + "的巡店线路");
		}
		// One dialog is built and reused for every deletion. Its positive button runs
		// alertListener, which acts on the index and id that deleteLine stored.
		deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null)
				.create();
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		line.setOnClickListener(this);
	}

	/**
	 * 加载当天已保存的巡店线路
	 */
	public void setData() {
		tempList = weeklyPlanMainService.findMain(week,
				format1.format((cal.getTime())));
		// When no record exists for this day, the list stays empty.
		if (tempList == null || tempList.size() <= 0) {
			return;
		} else {
			// Only the first matching record's routes are shown, but saving deletes every record
			// in tempList.
			WeeklyPlanMainVO weeklyPlanMainVO = tempList.get(0);
			for (WeeklyPlanLineVO weeklyPlanLineVO : weeklyPlanMainVO
					.getWeeklyPlanLineList()) {
				lineList.add(weeklyPlanLineVO);
			}
			lineAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题上方
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleRight:
			// Saving needs at least one route.
			if (lineList.size() == 0) {
				ToastUtil.show(this, "请选择巡店路线");
				return;
			} else {
				Setting.setSettings(this);
				WeeklyPlanMainVO weeklyPlanMainVO = new WeeklyPlanMainVO();
				weeklyPlanMainVO.setWeek(week);
				weeklyPlanMainVO.setDate(format.format(cal.getTime()));
				weeklyPlanMainVO.setWeeklyPlanLineList(lineList);
				// Each old record is deleted by its own id with 0 passed as the line id. Each of
				// its routes is then deleted by line id with 0 passed as the record id, and only
				// then is the new record saved.
				for (WeeklyPlanMainVO weeklyPlanMain : tempList) {
					weeklyPlanMainService.deleteMainById(
							weeklyPlanMain.getId(), 0L);
					for (WeeklyPlanLineVO weeklyPlanLine : weeklyPlanMain
							.getWeeklyPlanLineList()) {
						weeklyPlanMainService.deleteMainById(0L,
								weeklyPlanLine.getId());
					}
				}
				weeklyPlanMainService.saveMain(weeklyPlanMainVO);
				finish();
			}

			break;
		case R.id.line:
			Intent intent = new Intent(this, WeeklyPlanSelectLineActivity.class);
			// onActivityResult checks only the result code, which the selection screen sets to 23.
			startActivityForResult(intent, 23);
			break;
		}

	}

	/**
	 * Shows each route in lineList as its name plus a delete button that asks for confirmation
	 * through deleteLine.
	 */
	class LineAdapter extends BaseAdapter {
		private List<WeeklyPlanLineVO> data;
		private LayoutInflater listContainer;

		public LineAdapter(Context context, List<WeeklyPlanLineVO> data,
				int resource) {
			this.data = data;
			this.listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public WeeklyPlanLineVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell routes apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// 判断是否重用Item 复用holder 减少定位消耗
			if (convertView == null) {
				// 获取对应的Item
				convertView = listContainer.inflate(
						R.layout.product_selected_list_item, null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);// 名称
				holder.delete_btn = (ImageView) convertView
						.findViewById(R.id.delete_btn);// 删除按钮
				holder.number_edit = (TextView) convertView
						.findViewById(R.id.number_edit);// 数量编辑框
				holder.number_txt = (TextView) convertView
						.findViewById(R.id.number_txt);// 数量文本框
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WeeklyPlanLineVO vo = getItem(position);
			// Route rows show only the name, so the quantity text is hidden.
			holder.number_txt.setVisibility(View.GONE);
			holder.name_text.setText(vo.getLine_name());

			// 设置item背景
			if (data.size() == 1) {
				convertView.setBackgroundResource(R.drawable.list_row_oneline);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_row_top);
			} else if (position == data.size() - 1) {
				convertView.setBackgroundResource(R.drawable.list_row_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.list_row_mid);
			}

			// The listener is set again on every bind, so a recycled row deletes the position it
			// now shows.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WeeklyPlanLineVO weeklyPlanLineVO = data.get(position);
					deleteLine(position, weeklyPlanLineVO.getId());
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView name_text;
			public ImageView delete_btn;
			public TextView number_txt;
			public TextView number_edit;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:// 确定按钮

			WeeklyPlanMainVO weeklyPlanMainVO = new WeeklyPlanMainVO();
			weeklyPlanMainVO.setWeek(week);
			weeklyPlanMainVO.setDate(format.format(cal.getTime()));
			weeklyPlanMainVO.setWeeklyPlanLineList(lineList);
			for (WeeklyPlanMainVO weeklyPlanMain : tempList) {
				weeklyPlanMainService.deleteMainById(weeklyPlanMain.getId(),
						0L);
				for (WeeklyPlanLineVO weeklyPlanLine : weeklyPlanMain
						.getWeeklyPlanLineList()) {
					weeklyPlanMainService.deleteMainById(0L,
							weeklyPlanLine.getId());
				}
			}
			weeklyPlanMainService.saveMain(weeklyPlanMainVO);
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A route is appended only when the reply carries a non-null "vo". The height is
		// recalculated whenever extras are present.
		if (resultCode == 23) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				WeeklyPlanLineVO weeklyPlanLineVO = (WeeklyPlanLineVO) bundle
						.getSerializable("vo");
				if (weeklyPlanLineVO != null) {
					lineList.add(weeklyPlanLineVO);
					lineAdapter.notifyDataSetChanged();
				}
				chageListViewHeight(lineListView);
			}
		}

	}
	/**
	 * Row position of the route waiting for delete confirmation, written by deleteLine and read by
	 * alertListener.
	 */
	private int index;
	/**
	 * Stored id of that route, passed to the service when deletion is confirmed.
	 */
	private Long id;
	private AlertDialog deleteDialog;
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The stored row is deleted first, then the route is dropped from the in-memory list
			// at the remembered index.
			weeklyPlanMainService.deleteMainById(id);
			lineList.remove(index);
			lineAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * This only records the target and shows the dialog; removal waits for the positive button.
	 */
	public void deleteLine(int position, Long temp_id) {
		index = position;
		id = temp_id;
		deleteDialog.setMessage("确定要删除已经添加的巡店线路信息吗?");
		deleteDialog.show();
	}
	/**
	 * 动态设置listView的高度
	 * 
	 * @param listView
	 */
	private void chageListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// Each row is measured with unspecified width and height, and the heights are summed.
			// One divider is added between each pair of rows: three 60 px rows with 2 px dividers
			// give 180 + 2 × 2 = 184 px, so the list shows all rows at full height.
			for (int i = 0; i < listAdapter.getCount() ; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
																					// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

}
