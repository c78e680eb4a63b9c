/*
 * Binds one row per weekly-log line, showing for each of four categories the planned figure from
 * the row's info and a completed figure fetched through DailylogService. The completed figure is
 * coloured green when it reaches the plan and red otherwise. The constructor fixes the user id and
 * time once, so every row queries the same user and period and only the line name varies. getView
 * reuses inflated rows through a ViewHolder kept in the view tag, and the "more" link opens the
 * detail screen for the row's log id.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DailyloginfoVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.WeeklogCompleteVO;

import java.util.List;

/**
 * @Description : 周工作日志待完成Adapter
 */
public class WeeklogWaitCompleteAdapter extends BaseAdapter{

	private List<WeeklogCompleteVO> data;
	private LayoutInflater listContainer;
	
	
	private Context ctx;
	private Long userId;
	private DailylogService dailylogService;
	private String time; //时间

	public WeeklogWaitCompleteAdapter(Context ctx, List<WeeklogCompleteVO> date, int resource, String time) {
		this.data = date;
		this.ctx = ctx;
		this.time = time;
		// Settings are loaded from the context before the user is read, and the user's id is
		// captured here once rather than looked up on each bind.
		Setting.setSettings(ctx);
		UserVO userVO = Setting.getUser();
		this.userId = userVO.getId();
		dailylogService = new DailylogService(ctx);
		listContainer = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WeeklogCompleteVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 创建一个ViewHolder变量
		//如果view为空，用layout填充
		if(convertView == null) {
			convertView = listContainer.inflate(R.layout.dailylog_wait_complete_listview_item, null);
			viewHolder = new ViewHolder();//创建ViewHolder组件
			// 获取组件对象
			viewHolder.bzjhText = (TextView) convertView.findViewById(R.id.bzjhText);
			viewHolder.bzwcText = (TextView) convertView.findViewById(R.id.bzwcText);
			viewHolder.phjhText = (TextView) convertView.findViewById(R.id.phjhText);
			viewHolder.phwcText = (TextView) convertView.findViewById(R.id.phwcText);
			viewHolder.cljhText = (TextView) convertView.findViewById(R.id.cljhText);
			viewHolder.clwcText = (TextView) convertView.findViewById(R.id.clwcText);
			viewHolder.hdjhText = (TextView) convertView.findViewById(R.id.hdjhText);
			viewHolder.hdwcText = (TextView) convertView.findViewById(R.id.hdwcText);
			viewHolder.moreText = (TextView) convertView.findViewById(R.id.moreText);
			viewHolder.lineNameText = (TextView) convertView.findViewById(R.id.lineNameText);
			
			// The holder is kept in the tag so that a recycled row, handled in the else branch,
			// skips the findViewById lookups.
			convertView.setTag(viewHolder);// 将ViewHolder存储到View
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final WeeklogCompleteVO vo = data.get(position);
		
		DailyloginfoVO info = vo.getInfo();
		String lineName = vo.getLineName();
		
		//包装
		Integer bzjh = info.getPackPlan();
		// The completed count is queried again on every bind, including when a row scrolls back
		// into view, keyed by user, time, the category label and the line name.
		Integer bzwc = dailylogService.getDailylog(userId,time,"包装",lineName);
		viewHolder.bzjhText.setText(String.valueOf(bzjh));
		viewHolder.bzwcText.setText(String.valueOf(bzwc));
		// The comparison unboxes both Integers, so plan and completed must be non-null; reaching
		// the plan counts as done, e.g. plan 5 with 5 done shows green, plan 5 with 3 done shows
		// red.
		if (bzwc >= bzjh) {
			viewHolder.bzwcText.setTextColor(Color.parseColor("#18A80B"));
		} else {
			viewHolder.bzwcText.setTextColor(Color.parseColor("#E92001"));
		}
		
		//铺（补）货
		Integer phjh = info.getBespreadPlan();
		Integer phwc = dailylogService.getDailylog(userId,time,"铺（补）货",lineName);
		viewHolder.phjhText.setText(String.valueOf(phjh));
		viewHolder.phwcText.setText(String.valueOf(phwc));
		if (phwc >= phjh) {
			viewHolder.phwcText.setTextColor(Color.parseColor("#18A80B"));
		} else {
			viewHolder.phwcText.setTextColor(Color.parseColor("#E92001"));
		}
		
		//陈列
		Integer cljh = info.getDisplayPlan();
		Integer clwc = dailylogService.getDailylog(userId,time,"陈列",lineName);
		viewHolder.cljhText.setText(String.valueOf(cljh));
		viewHolder.clwcText.setText(String.valueOf(clwc));
		if (clwc >= cljh) {
			viewHolder.clwcText.setTextColor(Color.parseColor("#18A80B"));
		} else {
			viewHolder.clwcText.setTextColor(Color.parseColor("#E92001"));
		}
		
		//活动
		Integer hdjh = info.getActivityPlan();
		Integer hdwc = dailylogService.getDailylog(userId,time,"活动",lineName);
		viewHolder.hdjhText.setText(String.valueOf(hdjh));
		viewHolder.hdwcText.setText(String.valueOf(hdwc));
		if (hdwc >= hdjh) {
			viewHolder.hdwcText.setTextColor(Color.parseColor("#18A80B"));
		} else {
			viewHolder.hdwcText.setTextColor(Color.parseColor("#E92001"));
		}
		
		// A new listener replaces the previous one on each bind and captures this row's vo, so a
		// recycled view opens the log of the row it currently shows, not the row it was first
		// inflated for.
		viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long logId = vo.getLogId();
				WindowsUtil.getInstance().goWeeklogDetailActivity(ctx,logId);
			}
		});
		
		viewHolder.lineNameText.setText(vo.getLineName());
		
		return convertView;
	}

	/*存放控件 的ViewHolder*/
	class ViewHolder {
		public TextView bzjhText;
		public TextView bzwcText;
		public TextView phjhText;
		public TextView phwcText;
		public TextView cljhText;
		public TextView clwcText;
		public TextView hdjhText;
		public TextView hdwcText;
		public TextView lineNameText;
		
		public TextView moreText;
	}
}
