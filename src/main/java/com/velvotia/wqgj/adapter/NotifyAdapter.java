/*
 * Shows notices as list rows and, on tap, opens a shared popup with the full notice. getView fills
 * each row from its NotifyVO and marks unread ones with a tip icon. The click listener records the
 * notice in NoticeListActivity.item and broadcasts a "fresh_notify" intent. It then writes the
 * title, the author with time, and the content into the PopWindowHolder views, and shows the
 * PopupWindow centered on parentView. The caller supplies the popup, its holder and the parent
 * view, and all rows share them.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.NoticeListActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.NotifyVO;
import com.velvotia.wqgj.vo.PopWindowHolder;

import java.util.List;

/**
 * 通知适配器
 */
public class NotifyAdapter extends BaseAdapter {
	/** Context */
	private Context ctx; 
	/** 数据集 */
	private List<NotifyVO> data;
	private LayoutInflater listContainer;
	/** 弹出窗口的父视图 */
	private View parentView;
	/**
	 * One popup serves every row; it displays whatever the most recent click wrote into
	 * notifyHolder.
	 */
	private PopupWindow popWindow;
	private PopWindowHolder notifyHolder;
	public NotifyAdapter(Context ctx,List<NotifyVO> data, int resource,PopupWindow popWindow,View parentView,PopWindowHolder notifyHolder) {
		this.ctx = ctx;
		this.data = data;
		this.parentView = parentView;
		this.popWindow = popWindow;
		this.notifyHolder = notifyHolder;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NotifyVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) { 
        	holder = new ViewHolder();
        	convertView = listContainer.inflate(R.layout.notify_list_item, null);
        	holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
        	holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
        	holder.content_text = (TextView)convertView.findViewById(R.id.content_text);
        	holder.cuser_text = (TextView)convertView.findViewById(R.id.cuser_text);
        	convertView.setTag(holder);  	
        } 
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final NotifyVO vo = getItem(position);
        holder.time_text.setText(TimeUtil.ago(vo.getCreatetime()));
        holder.title_text.setText(vo.getTitle());
        holder.content_text.setText(vo.getContent());
        holder.cuser_text.setText(vo.getCreateUser());
        // A status of exactly "Y" removes the left drawable, and any other value shows
        // icon_new_tip. Both branches set it because a recycled row keeps the previous row's
        // drawable.
        if (vo.getStatus().equals("Y")) {
        	holder.title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
		} else {
			holder.title_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new_tip, 0, 0,0);
		}
        convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// 发送更新状态广播
				NoticeListActivity.item = vo;
				Intent mIntent = new Intent("fresh_notify");
				mIntent.putExtra("name", 1);
				ctx.sendBroadcast(mIntent);
				notifyHolder.title_text.setText(vo.getTitle());
				notifyHolder.createuser_text.setText(vo.getCreateUser() + "发布于" + TimeUtil.ago(vo.getCreatetime()));
				notifyHolder.content_text.setText(vo.getContent());
				popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			}
		});
        return convertView;
	}
	
	class ViewHolder {
		public TextView time_text; 
		public TextView title_text;
		public TextView content_text;
		public TextView cuser_text;
		
	}
}
