/*
 * Lists approval requests (AptDetailVO) for the current user to handle, one row each, showing
 * requester and request type, content, how the request was handled, creation time and the
 * requester's portrait. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * then fills it from the record at that position. The portrait URL is the logged-in user's file
 * server URI from Setting followed by the record's relative image path. Tapping a row hands its
 * record to the hosting AptActivity through waitAptChanged, so the adapter must be built with that
 * activity as its context.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.AptActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.AptDetailVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class AptWaitAdapter extends BaseAdapter
{
	private Context ctx;
	private List<AptDetailVO> data;
	private LayoutInflater listContainer;
	/**
	 * The same object as ctx, cast once so the row click listeners can call back into the
	 * activity.
	 */
	private AptActivity activity;
	
	public AptWaitAdapter(Context context, List<AptDetailVO> data, int resource)
	{
		this.ctx = context;
		this.data = data;
		// Throws ClassCastException if the context is not an AptActivity.
		activity = (AptActivity) context;
		listContainer = LayoutInflater.from(ctx);
		 // The header drawable is decoded once per adapter and handed to the BitmapManager that
		 // every row's portrait load goes through.
		 bmpManager = new BitmapManager(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.header));
	}
	
	  /**
	   * Has no initializer, so the value set in the constructor stays in place.
	   */
	  private BitmapManager bmpManager; 

	@Override
	public int getCount()
	{
		// Reads the caller's list directly, so changes the caller makes to it show up on the next
		// layout pass.
		return data.size();
	}
	
	
	@Override
	public AptDetailVO getItem(int position)
	{
		return data.get(position);
	}
	
	
	@Override
	public long getItemId(int pos)
	{
		return pos;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		// A new row is inflated and its child views looked up only once; a recycled row gets the
		// same holder back from its tag.
		if (convertView == null){
			vh = new ViewHolder();
			convertView = listContainer.inflate(R.layout.apt_waithandle_listview_item, null);
			vh.top_img_view = ((ImageView) convertView.findViewById(R.id.top_img_view));
			
			vh.title_text = ((TextView) convertView.findViewById(R.id.title_text));
			vh.content_text = ((TextView) convertView.findViewById(R.id.content_text));
			vh.apt_handle_state_text = ((TextView) convertView.findViewById(R.id.apt_handle_state_text));
			vh.time_text = ((TextView) convertView.findViewById(R.id.time_text));
			vh.handle_content_text = ((TextView) convertView.findViewById(R.id.handle_content_text));
			vh.handle_content_layout = (LinearLayout) convertView.findViewById(R.id.handle_content_layout);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final AptDetailVO vo = getItem(position);
		
		// For example, an urgent request from user A of type T gives the title "【加急】A的T"; without
		// the urgent flag the bracketed prefix is left off.
		StringBuffer title = new StringBuffer();
		if(vo.getIsUrgent()){
			title.append("【加急】");
		}
		title.append(vo.getUserName()).append("的").append(vo.getAptTypeName());
		
		vh.title_text.setText(title.toString());
		vh.content_text.setText(vo.getContent());
		
		// "0" means pending, "1" approved and "2" rejected; any other value leaves the state views
		// as they are.
		String state = vo.getHandlerState();
		if("0".equals(state)){//待审核
			// While pending there is no suggestion yet, so the block for the handler's suggestion
			// is hidden.
			vh.handle_content_layout.setVisibility(View.GONE);//隐藏已审核表示
			vh.apt_handle_state_text.setText("等待我审批");
			vh.apt_handle_state_text.setTextColor(ctx.getResources().getColor(R.color.blue));
		}else if("1".equals(state)){//已审核-通过
			vh.handle_content_layout.setVisibility(View.VISIBLE);//显示已审核表示
			vh.handle_content_text.setText(vo.getHandlerSuggestion());
			// TimeUtil.ago turns the handle date into a relative time that sits between "我于" and
			// "通过审批".
			vh.apt_handle_state_text.setText("我于"+TimeUtil.ago(vo.getHandleDate())+"通过审批");
			vh.apt_handle_state_text.setTextColor(ctx.getResources().getColor(R.color.green));
		}else if("2".equals(state)){//已审核-不通过
			vh.handle_content_layout.setVisibility(View.VISIBLE);//显示已审核表示
			vh.handle_content_text.setText(vo.getHandlerSuggestion());
			vh.apt_handle_state_text.setText("我于"+TimeUtil.ago(vo.getHandleDate())+"拒绝审批");
			vh.apt_handle_state_text.setTextColor(ctx.getResources().getColor(R.color.red));
		}
		
		vh.time_text.setText(TimeUtil.ago(vo.getCreateDate()));
		String topImg = vo.getUserTomimg();//头像地址
		// A portrait is loaded only when the record has an image path and a user is stored.
		// Otherwise the image is cleared and the default header is shown as the background, so a
		// recycled row does not keep the previous requester's portrait.
		if(!TextUtils.isEmpty(topImg)){
			Setting.setSettings(ctx);
			UserVO user = Setting.getUser();
			if(user!=null){
				String ufsPath = user.getFileServerUri();
				// Prefix and path are joined as they are: URI "U/" and path "p.png" give
				// "U/p.png".
				StringBuilder s = new StringBuilder(String.valueOf(ufsPath)).append(topImg);
				bmpManager.loadPortrait(s.toString(), vh.top_img_view);
			}else{
				vh.top_img_view.setImageDrawable(null);
				vh.top_img_view.setBackgroundResource(R.drawable.header);
			}
		}else{
			vh.top_img_view.setImageDrawable(null);
			vh.top_img_view.setBackgroundResource(R.drawable.header);
		}
		
		// A new listener is set on each bind and captures this position's record, so a recycled
		// row calls back with its current record.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				activity.waitAptChanged(vo);
			}
		});
		
		return convertView;
	}
	class ViewHolder{
		public ImageView top_img_view;
		public TextView title_text;
		public TextView content_text;
		public TextView apt_handle_state_text;
		public TextView time_text;
		public TextView handle_content_text;
		public LinearLayout handle_content_layout;
	}
}
