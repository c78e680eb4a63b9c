/*
 * Lists labelled points of interest and, on a tap, fills a popup whose views come from a
 * caller-supplied PopWindowHolder. The upload button is shown only for flag 0, and the first
 * picture is shown from the file server for flag 1 or from local storage otherwise. The tapped
 * item is published through the static LabelPoiListActivity.poiVO and the picture view's tag, and
 * the popup is shown centred over the list.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.LabelPoiListActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.PopWindowHolder;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class LabelPoiAdapter extends BaseAdapter{
	
	private LayoutInflater 		listContainer;         
	private Context        		ctx;                   
	private List<LabelPoiVO> 	data;

	private BitmapManager 		bmpManager;
	private UserVO 				user;
	
	private PopupWindow 		popupWindow;
	private View        		listview;
	/**
	 * Owned by the caller and shared by every row, so each tap overwrites the texts, visibility
	 * and listener the previous tap set.
	 */
	private PopWindowHolder     popWindowHolder;
	
	public LabelPoiAdapter(Context context,List<LabelPoiVO> data,int resource,PopupWindow popupWindow,View listview,PopWindowHolder popWindowHolder) {
		this.ctx=context;
		this.data = data;
		this.listview = listview;
		this.popupWindow = popupWindow;
		this.popWindowHolder = popWindowHolder;
		listContainer = LayoutInflater.from(context);
		// The placeholder drawable is decoded once here and handed to the BitmapManager used for
		// remote pictures.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),R.drawable.load_img_whrite));
		// Settings are loaded from the context before reading the user, whose file server URI
		// prefixes remote picture paths.
		Setting.setSettings(context);
		user = Setting.getUser();
	}
	public int getCount() {
		return data.size();
	}

	public LabelPoiVO getItem(int position) {
		return  data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.labelpoi_list_item_new, null);
			holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.load_status_img = (ImageView)convertView.findViewById(R.id.load_status);
			holder.content_text = (TextView)convertView.findViewById(R.id.content_text);
			holder.cuser_text = (TextView)convertView.findViewById(R.id.cuser_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}	
		// Any failure while binding is printed and the row is returned as far as it got, so one
		// bad item does not break the list.
		try{
			final LabelPoiVO vo = data.get(position);
			holder.title_text.setText(vo.getTitle());
			holder.time_text.setText(TimeUtil.formatDate(vo.getCreatetime(),"yyyy-MM-dd HH:mm:ss","HH:mm a"));
			holder.content_text.setText(vo.getContent());
			holder.cuser_text.setText(vo.getAddress());
			// A non-empty image path draws the picture icon; the else branch clears it because
			// recycled rows may still carry it.
			if(!TextUtils.isEmpty(vo.getImgPath())){
				holder.time_text.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.pic_status, 0);
			}else{
				holder.time_text.setCompoundDrawablesWithIntrinsicBounds (0,0, 0, 0);
			}
			if(vo.getFlag()==0){
				holder.load_status_img.setVisibility(View.VISIBLE);
			}else{
				holder.load_status_img.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try{
						// Published in a static field so the activity knows which item the popup
						// currently shows.
						LabelPoiListActivity.poiVO = vo;
						popWindowHolder.title_text.setText(vo.getTitle());
						popWindowHolder.content_text.setText(vo.getContent());
						popWindowHolder.address_text.setText(vo.getAddress());
						// The popup shows the stored creation time unformatted, while the row
						// shows only hours, minutes and the AM/PM marker.
						popWindowHolder.time_text.setText(vo.getCreatetime());
						if(vo.getFlag()==0){
							popWindowHolder.load_status_btn.setVisibility(View.VISIBLE);
						}else{
							popWindowHolder.load_status_btn.setVisibility(View.GONE);
						}
						if(!TextUtils.isEmpty(vo.getImgPath())){
							popWindowHolder.picture_img.setVisibility(View.VISIBLE);
							System.out.println("图片路径---"+vo.getImgPath());
							// The path holds comma-separated entries: "a.jpg,b.jpg" gives two
							// paths. Only the first is displayed, but all are passed to the
							// viewer.
							final String[] pathArray=vo.getImgPath().split(",");
							// Uploaded items (flag 1) load the first path from the file server
							// with the placeholder; any other flag decodes it from local storage.
							if(vo.getFlag()==1){
								for(int i=0;i<pathArray.length;i++){
									bmpManager.loadBitmap(user.getFileServerUri()+pathArray[0], popWindowHolder.picture_img,BitmapFactory.decodeResource(ctx.getResources(),R.drawable.load_img_whrite));
								}
							}else{
								Bitmap bitmap = LocalMemoryUtil.getInstance().getImageBitmap(pathArray[0]);
								popWindowHolder.picture_img.setImageBitmap(bitmap);//图片
								if(bitmap!=null && bitmap.isRecycled()){
									bitmap.recycle();
								}
							}
							// The viewer gets "URL" or "LOC" from the flag, read when the picture
							// is tapped, to match where the paths live.
							popWindowHolder.picture_img.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									if(vo.getFlag()==1){
										WindowsUtil.getInstance().goShowPhotoActivity(ctx, pathArray,"URL");
									}else{
										WindowsUtil.getInstance().goShowPhotoActivity(ctx, pathArray,"LOC");
									}
								}
							});
						}else{
							popWindowHolder.picture_img.setVisibility(View.GONE);
						}
						// The tag carries the shown item so code holding the picture view can find
						// it.
						popWindowHolder.picture_img.setTag(vo);
						// The popup is centred over the list view with no offset.
						popupWindow.showAtLocation(listview,Gravity.CENTER, 0, 0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	class ViewHolder {	
		public TextView title_text;
	    public TextView time_text;
	    public ImageView load_status_img;
	    public TextView content_text;
	    public TextView cuser_text;
	}
}
