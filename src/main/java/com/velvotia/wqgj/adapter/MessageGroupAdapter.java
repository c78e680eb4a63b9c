/*
 * Lists message conversations with image, unread badge, last message and relative time. A tap
 * opens the chat through WindowsUtil using the group's users key, name and image. A long press
 * stores the row in `selectedItem` and shows a single shared confirm dialog. Its positive button,
 * `alertListener`, deletes that group's messages through MessageService, removes the group from
 * `data` and refreshes the list. The constructor loads settings to get the file-server URI that
 * prefixes group image paths.
 */
package com.velvotia.wqgj.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.MessageGroupVO;

import java.util.List;

public class MessageGroupAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater listContainer;
	private List<MessageGroupVO> data;
	private BitmapManager bmpManager;
	private String fileUrl;
	private MessageService messageService;
	private AlertDialog alertDialog;
	private MessageGroupVO selectedItem;

	public MessageGroupAdapter(Context context, List<MessageGroupVO> data, int resource) {
		super();
		this.data = data;
		this.ctx = context;
		listContainer = LayoutInflater.from(context);
		Setting.setSettings(ctx);
		fileUrl = Setting.getUser().getFileServerUri();
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);
		bmpManager = new BitmapManager(bit);
		messageService = new MessageService(ctx);
		// The dialog is built once and reused for every row. `alertListener` is a field
		// initializer, so it is already set when the constructor body runs. The negative button
		// has no listener and only dismisses the dialog.
		alertDialog = new AlertDialog.Builder(ctx).setTitle("温馨提示").setPositiveButton("确定", alertListener).setNegativeButton("取消", null).create();
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessageGroupVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.message_group_list_item, null);
			holder = new ViewHolder();
			holder.groupname_text = (TextView) convertView.findViewById(R.id.groupname_text);
			holder.lastcontent_text = (TextView) convertView.findViewById(R.id.last_content_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.contact_image = (ImageView) convertView.findViewById(R.id.contact_image);
			holder.noread_img = (TextView) convertView.findViewById(R.id.noread_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageGroupVO vo = data.get(position);

		// An empty image path clears any image left on a recycled row and shows the default head
		// drawable as the background.
		if (!TextUtils.isEmpty(vo.getGroupImg())) {
			// 用bitmapManager加载头像
			bmpManager.loadPortrait(fileUrl + vo.getGroupImg(), holder.contact_image);
		} else {
			holder.contact_image.setImageDrawable(null);
			holder.contact_image.setBackgroundResource(R.drawable.default_head);
		}
		holder.contact_image.setTag(vo);
		
		// The badge appears only for a positive count. For example, 5 shows "5", and 0 hides the
		// badge.
		if(vo.getNewMsgCount()>0){
			holder.noread_img.setVisibility(View.VISIBLE);
			holder.noread_img.setText(vo.getNewMsgCount()+"");
		}else{
			holder.noread_img.setVisibility(View.GONE);
		}
		
		holder.groupname_text.setText(vo.getGroupName());
		// This helper is named in full because the simple name TextUtils already refers to
		// android.text.TextUtils in this file.
		com.velvotia.wqgj.tools.TextUtils.textViewSpan(ctx, holder.lastcontent_text, vo.getLastContent(), true);
		holder.time_text.setText(TimeUtil.ago(vo.getLastCtime()));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入聊天界面
				WindowsUtil.getInstance().goChatActivity(ctx, vo.getUsersKey(), vo.getGroupName(), vo.getGroupImg());
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// `selectedItem` holds the one conversation waiting for deletion. Another long
				// press before confirming replaces it.
				selectedItem = vo;
				// The message is rebuilt on each long press so it names the chosen group.
				alertDialog.setMessage("确定删除"+vo.getGroupName()+"吗？");
				alertDialog.show();
				// Returns true, so the long press is reported as consumed.
				return true;
			}
		});
		
		return convertView;
	}
	
	//alertDialog
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stored messages are deleted by the group's users key first. Then the same object is
			// removed from `data` and the list redrawn, so the row disappears.
			messageService.deleteMessageByGroup(selectedItem.getUsersKey());
			data.remove(selectedItem);
			notifyDataSetChanged();
		}
	};

	class ViewHolder {
		public TextView groupname_text;
		public TextView lastcontent_text;
		public ImageView contact_image;
		public TextView noread_img;
		public TextView time_text;
	}

}
