/*
 * Binds a list of notice replies to list rows, each showing the replier's name with the reply
 * time, the reply text and an avatar. getView reuses a row's views through a ViewHolder kept as
 * the view tag and fills the text from the NoticereplyVO at that position. It loads the avatar
 * through one shared BitmapManager, using the file server prefix of the user returned by Setting.
 * When the reply has no avatar path or no user is available, the header drawable is shown instead.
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
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.NoticereplyVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class NoticeReplyAdapter extends BaseAdapter {
	/** Context */
	private Context ctx; 
	/** 数据集 */
	private List<NoticereplyVO> data;
	/** 资源     */
	private LayoutInflater listContainer;
	/** 图片管理 */
	private BitmapManager bmpManager;

	public NoticeReplyAdapter(Context ctx,List<NoticereplyVO> data, int resource) {

		this.ctx = ctx;
		this.data = data;
		this.listContainer = LayoutInflater.from(this.ctx);
		// The BitmapManager is built once, from the decoded header drawable, and shared by every
		// row this adapter draws.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(ctx.getResources(),R.drawable.header));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NoticereplyVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
        // Views are inflated and looked up only when no recycled view is passed in; otherwise the
        // holder saved as the tag is reused, so every field below must be set on each call to
        // overwrite what the previous row left behind.
        if (convertView == null) { 
        	holder = new ViewHolder();
        	convertView = listContainer.inflate(R.layout.notice_reply_listview_item, null);
        	holder.user_time_view = (TextView) convertView.findViewById(R.id.user_time_view);
        	holder.reply_content_text = (TextView)convertView.findViewById(R.id.reply_content_text);
        	holder.top_img_view = (ImageView) convertView.findViewById(R.id.top_img_view);
        	convertView.setTag(holder);  	
        } 
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final NoticereplyVO vo = getItem(position);
        holder.user_time_view.setText(vo.getUserName()+"回复于"+TimeUtil.ago(vo.getReplyDate()));
        holder.reply_content_text.setText(vo.getReplyContent());
        String userTopimg = vo.getUserTopimg();
        if (!TextUtils.isEmpty(userTopimg)) {
        	// Setting is given the context before getUser is read, on every bind; the image path
        	// is the user's file server URI followed directly by the stored avatar path.
        	Setting.setSettings(ctx);
        	UserVO user = Setting.getUser();
        	if (user != null) {
        		String imagePath = user.getFileServerUri() + userTopimg;
        		bmpManager.loadPortrait(imagePath,holder.top_img_view);
			} else {
				// Clearing the image drawable before setting the header background keeps a
				// recycled row from showing the previous reply's avatar on top.
				holder.top_img_view.setImageDrawable(null);
				holder.top_img_view.setBackgroundResource(R.drawable.header);
			}
		} else {
			// 头像
			holder.top_img_view.setImageDrawable(null);
			holder.top_img_view.setBackgroundResource(R.drawable.header);
		}
        return convertView;
	}
	
	class ViewHolder {
		public TextView user_time_view; 
		public TextView reply_content_text;
		public ImageView top_img_view;
		
	}
}
