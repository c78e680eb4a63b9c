/*
 * Lists collected information records and, on a tap, fills one shared popup with the record's
 * details and a preview of its first attachment. For records not yet uploaded (flag 0), the
 * popup's button calls submit. submit stores the record and its local id in fields, which the
 * loader callback then reads to post the text fields and locally stored files to the server. On a
 * successful reply the callback records the server id locally, sets the flag to 1, refreshes the
 * list and closes the popup.
 */
package com.velvotia.wqgj.adapter;

import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.InformationcollectionFileService;
import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionResultVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InformationcollectionRightAdapter extends BaseAdapter{

	private LayoutInflater      	listContainer;
	private Context        			ctx;
	private List<InformationCollectionVO> data = new ArrayList<InformationCollectionVO>();
	private BitmapManager 			bmpManager;
	private String 					fileUrl;

	/**
	 * These popup widgets are looked up again from popView on each row tap; initImg writes into
	 * img_layout and video_audio_layout, so it only works after a tap has assigned them.
	 */
	private PopupWindow 			popupWindow;
	private View        			listview,popView;
	private TextView    			title,time,address,content;
	private Button      			load_status_btn;
    private ImageView   			img_layout,video_layout,play_layout;
	private FrameLayout 			video_audio_layout;
	private InformationcollectionService informationcollectionService;
	private InformationcollectionFileService informationcollectionFileService;
	/**
	 * submit writes this record and id, and submitDataCallBack reads them in onStart and onFinish.
	 * A second submit before the first finishes would overwrite both for the callback.
	 */
	private InformationCollectionVO informationCollectionVO = null;
	private ProgressDialog 			progressDialog;
	private HttpUtil 				httpUtil;
	private Long 					id;
	/**
	 * This is reset at the start of each submission and, if non-null when it finishes, its message
	 * is shown as a toast.
	 */
	private InformationCollectionResultVO informationCollectionResultVO = null;

	public InformationcollectionRightAdapter(Context context,List<InformationCollectionVO> data,int resource,PopupWindow popupWindow,View listview,View popview) {
		this.data = data;
		this.listview = listview;
		this.popupWindow = popupWindow;
		listContainer = LayoutInflater.from(context);
		this.popView = popview;

		this.ctx=context;
		// The header drawable is decoded once here and handed to the BitmapManager that loads
		// remote attachment previews.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),R.drawable.header));
		// This is the prefix joined to a remote attachment's file name in initImg to form the
		// download address.
		this.fileUrl = Setting.getUser().getFileServerUri();
		this.httpUtil=new HttpUtil(context);
		this.informationcollectionService=new InformationcollectionService(context);
		this.informationcollectionFileService = new InformationcollectionFileService(context);
	}
	public int getCount() {
		return data.size();
	}

	public InformationCollectionVO getItem(int position) {
		return  data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.work_reported_right_list_item_new, null);
			holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.load_status_img = (ImageView)convertView.findViewById(R.id.load_status);
			holder.content_text = (TextView)convertView.findViewById(R.id.content_text);
			holder.cuser_text = (TextView)convertView.findViewById(R.id.cuser_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}	
		final InformationCollectionVO vo = data.get(position);
		holder.title_text.setText(vo.getTitle());
		holder.content_text.setText(vo.getContent());
		// The row shows only the time of day with an AM/PM marker; the popup shows the full date
		// from the same "yyyy-MM-dd HH:mm:ss" value.
		holder.time_text.setText(TimeUtil.formatDate(vo.getCreatedate(),"yyyy-MM-dd HH:mm:ss","HH:mm a"));
		holder.cuser_text.setText(vo.getUserName());
		List<InformationCollectionAccessoriesFileVO> pfvoList = vo.getFile();
		// A picture icon on the right of the time marks records with attachments; the else branch
		// clears it because a recycled row may still carry the icon from another record.
		if(pfvoList!=null&&pfvoList.size()>0){
			holder.time_text.setCompoundDrawablesWithIntrinsicBounds (0,0, R.drawable.pic_status, 0);
		}else{
			holder.time_text.setCompoundDrawablesWithIntrinsicBounds (0,0, 0, 0);
		}
		// Flag 0 marks a record not yet uploaded, and onFinish sets it to 1 after a successful
		// submit. INVISIBLE keeps the icon's space so row text does not shift.
		if(vo.getFlag() == 0){
			holder.load_status_img.setVisibility(View.VISIBLE);
		}else{
			holder.load_status_img.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind, so a recycled row always opens the record now at
		// its position, which the anonymous class captures as vo.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				title 				= (TextView)popView.findViewById(R.id.title);
				time 				= (TextView)popView.findViewById(R.id.time);
				address 			= (TextView)popView.findViewById(R.id.address);
				content 			= (TextView)popView.findViewById(R.id.content);
				load_status_btn 	= (Button)popView.findViewById(R.id.load_status_btn);
		        img_layout 			= (ImageView) popView.findViewById(R.id.img_layout);
		        video_layout 		= (ImageView) popView.findViewById(R.id.video_layout);
		        play_layout 		= (ImageView) popView.findViewById(R.id.play_layout);
				video_audio_layout  = (FrameLayout)popView.findViewById(R.id.video_audio_layout);
				// Uploaded records hide the submit button. Its earlier listener stays attached but
				// cannot be tapped while the button is gone.
				if(vo.getFlag()>0){
					load_status_btn.setVisibility(View.GONE);
				}else{
					// the popup view is shared, so show the button again for items not yet uploaded
					load_status_btn.setVisibility(View.VISIBLE);
					load_status_btn.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// The captured record and its local id go to submit, which starts the
							// upload through the loader.
							submit(vo.getId(),vo);
						}
					});
				}
				title.setText(vo.getTitle());
				time.setText(TimeUtil.formatDate(vo.getCreatedate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm a"));
				address.setText(vo.getAddress());
				content.setText(vo.getContent());
				final List<InformationCollectionAccessoriesFileVO> list = vo.getFile();
				// the popup view is shared: undo what initImg set for the item shown before
				img_layout.setImageBitmap(null);
				img_layout.setVisibility(View.VISIBLE);
				video_audio_layout.setVisibility(View.GONE);
				// Only the first attachment is previewed, but the arrays built below hold every
				// attachment for the file viewer.
				if(list != null && list.size() > 0){
					initImg(list.get(0));
					final String[] type=new String[list.size()];
					final String[] path=new String[list.size()];
					final String[] source=new String[list.size()];
					// The three arrays run in parallel by index. A local path is preferred and
					// tagged "location", otherwise the stored file name is tagged "url". When both
					// are empty, that index keeps null path and source.
					for(int i=0;i<list.size();i++){
						InformationCollectionAccessoriesFileVO fvo=list.get(i);
						type[i]=fvo.getFileType();
						if(!TextUtils.isEmpty(list.get(i).getLocal_path())){
							path[i]=list.get(i).getLocal_path();
							source[i]="location";
						}else if(!TextUtils.isEmpty(list.get(i).getFileName())){
							path[i] = list.get(i).getFileName();
							source[i]="url";
						}
						
					}
					// The image and the video/audio frame open the same viewer with the same
					// arrays, because initImg shows whichever fits the first attachment's type.
					img_layout.setOnClickListener(new OnClickListener() {			
						public void onClick(View v) {
							WindowsUtil.getInstance().goShowFileActivity(ctx, path, type ,source);
						}
					});
					video_audio_layout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							WindowsUtil.getInstance().goShowFileActivity(ctx, path, type ,source);
						}
					});
				}else{
					// Clearing both listeners stops a record without attachments from opening the
					// files of the record shown before.
					img_layout.setImageBitmap(null);//图片
					img_layout.setOnClickListener(null);
					video_audio_layout.setOnClickListener(null);
				}
				// The popup is anchored to the list view at its left edge, centred vertically,
				// with no offset.
				popupWindow.showAtLocation(listview,
						Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
			}
		});
		return convertView;
	}
	/**
	 * Picks the preview by file type. For "I", a local image is decoded from its path, else the
	 * remote file is loaded from fileUrl plus the file name. "S" shows the video/audio frame and
	 * hides the image. "A" shows the frame but leaves the image visible. Any exception, such as a
	 * null file type, is only logged.
	 */
	public void initImg(InformationCollectionAccessoriesFileVO vo) {
		Bitmap bitmap = null;
		try{
			if(vo.getFileType().equals("I")){// 图片
				if(!TextUtils.isEmpty(vo.getLocal_path())){
					bitmap = VideoAudioOperatingUtil.getInstance().getImageBitmap(vo.getLocal_path());
					img_layout.setImageBitmap(bitmap);//图片
				}else if(!TextUtils.isEmpty(vo.getFileName())){
					System.out.println(fileUrl+vo.getFileName());
					bmpManager.loadPortrait(fileUrl+vo.getFileName(), img_layout);
				}
			}else if(vo.getFileType().equals("S")){//视频
				video_audio_layout.setVisibility(View.VISIBLE);
				img_layout.setVisibility(View.GONE);
				if(TextUtils.isEmpty(vo.getLocal_path())){
					TextUtils.isEmpty(vo.getFileName());
				}
			}else if(vo.getFileType().equals("A")){//音频
				video_audio_layout.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			// 释放
			if(bitmap!=null && bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	/**
	 * Stores the record and id for the callback, then lets the loader drive its onPrepare, onStart
	 * and onFinish steps.
	 */
	public void submit(Long id,InformationCollectionVO vo){
		this.informationCollectionVO = vo;
		this.id = id;
		AsyncDataLoader loader=new AsyncDataLoader(this.submitDataCallBack);
		loader.execute();
	}
	public AsyncDataLoader.Callback submitDataCallBack=new AsyncDataLoader.Callback() {
		// These live in the single callback object, so every submission from this adapter reuses
		// them.
		List<InformationCollectionAccessoriesFileVO> filelist=new ArrayList<InformationCollectionAccessoriesFileVO>();
		String submitResult=null;

		@Override
		public void onPrepare() {
			// The blocking progress dialog is stored in a field so that onFinish can dismiss it.
			progressDialog=ProgressDialog.show(ctx,"温馨提示", "正在提交数据");
		}
		
		@Override
		public void onStart() {
			// Both results are cleared first so a previous submission's reply is never reused. If
			// any step below throws, submitResult stays null and onFinish treats that as a failed
			// check.
			submitResult=null;
			informationCollectionResultVO=null;
			try{
				JSONObject paramObj = putInformationcollectionJSONObject(informationCollectionVO.getContent(),informationCollectionVO.getTitle(), informationCollectionVO.getLat(),informationCollectionVO.getLng(),informationCollectionVO.getAddress(),informationCollectionVO.getIds());
				// Attachments are read again from the local store by the record's local id rather
				// than taken from the record's own file list.
				filelist = informationcollectionFileService.findInformationcollectionFileByID(id);
				FormFileVO[] formfile = new FormFileVO[filelist.size()];
				for (int i = 0; i < filelist.size(); i++) {
					InformationCollectionAccessoriesFileVO	vo = filelist.get(i);
					// Each file's bytes are read from its local path. Every part uses the form
					// field "infoFile" and content type "application/x-jpg", with the file's type
					// passed alongside.
					FormFileVO fileVO=new FormFileVO(vo.getFileName(), VideoAudioOperatingUtil.getInstance().getFileByte(vo.getLocal_path()),"infoFile","application/x-jpg",vo.getFileType());
					formfile[i] = fileVO;
				}
				// The JSON fields and the file parts go in one post to the submit endpoint, and
				// the raw reply text is kept for onFinish.
				submitResult=httpUtil.post("/office/submitInfoHandler", paramObj, formfile);
			}catch (Exception e) {
				LogUtil.info(e);
			}
		}
		
		@Override
		public void onFinish() {
			try{
				// checkResult decides success from the raw reply and is given the context so it
				// can report problems itself.
				boolean flg= ResultUtil.getInstance().checkResult(submitResult, ctx);
				if(flg){
					// The server id from the reply is written both to the in-memory record and to
					// the local database row under the local id, so the upload state survives a
					// reload.
					informationCollectionResultVO = SynchronizationUtil.getInformationcollectionResultJSONObjectputVO(submitResult);
					informationCollectionVO.setServer_id(informationCollectionResultVO.getServer_id());
					informationCollectionVO.setFlag(1);
					informationcollectionService.updateInformationCollection(id,informationCollectionResultVO.getServer_id());
					// the row shows the item sent, and the popup with its upload button closes
					notifyDataSetChanged();
					popupWindow.dismiss();
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// The dialog closes in finally, so it closes on failure too. A toast appears only
				// when a reply was parsed.
				progressDialog.dismiss();
				if(informationCollectionResultVO!=null){
					ToastUtil.show(ctx,informationCollectionResultVO.getMsg() );
				}
			}
		}		
	};
	/**
	 * 信息收集
	 */
	private JSONObject putInformationcollectionJSONObject(String content,String title,double lat,double lng,String address,String ids){
		// Text fields are Base64-encoded while coordinates and ids are sent as they are. The
		// object is created first, so a failure part-way returns it partly filled rather than
		// null.
		JSONObject paramObj = null;
		try {
			paramObj=new JSONObject();
			paramObj.put("content",   Base64Util.getInstance().encode(content));
			paramObj.put("title", 	  Base64Util.getInstance().encode(title));
			paramObj.put("lat", 	  lat);
			paramObj.put("lng", 	  lng);
			paramObj.put("address",   Base64Util.getInstance().encode(address));
			paramObj.put("ids",       ids);
		}catch(Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}	
	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {	
		public TextView title_text;
	    public TextView time_text;
	    public ImageView load_status_img;
	    public TextView content_text;
	    public TextView cuser_text;
	    public TextView address_text;
	}
}
