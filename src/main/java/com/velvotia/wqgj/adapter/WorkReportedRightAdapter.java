/*
 * Shows work reports as rows and, on a row click, fills one shared popup with that report's
 * details, its first photo and any handler reply, then shows the popup beside the list. For a row
 * whose flag is not above 0, the popup shows a send button that calls submit. submit stores the
 * report and its local id in fields that the single submitDataCallBack then reads. The callback
 * builds a JSON body, attaches locally stored photos as PNG bytes and posts them. On a good result
 * it records the server id in the local store and sets flag 1 on the matching rows. Those fields
 * hold only the most recent submit call's values.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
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
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedResultVO;
import com.velvotia.wqgj.vo.WorkReportedVO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkReportedRightAdapter extends BaseAdapter {
	/**
	 * Backing rows; after a successful send, onFinish also sets flag 1 on the entries whose local
	 * id matches.
	 */
	private List<WorkReportedVO> data;
	private PopupWindow popupWindow;
	/**
	 * These popup widgets are looked up once in the constructor and shared by every row, so each
	 * click overwrites what the previous row put there.
	 */
	private TextView title;
	private TextView time;
	private TextView address;
	private TextView content;
	private Button load_status_btn;
	private LayoutInflater listContainer; // 视图容器
	private View listview;
	private View popView;
	private HttpUtil httpUtil;
	private BitmapManager bmpManager;
	/**
	 * File server base, read once at construction; initImg prefixes it to an attachment's file
	 * name.
	 */
	private String fileUrl;

	private ImageView img_layout;
	private Context ctx;
	private ProgressDialog progressDialog;
	private WorkReportedService workReportedService;
	private WorkReportedFileService workReportedFileService;

	/**
	 * Submission state: submit sets workreportVO and id, onStart reads them, and onFinish stores
	 * the parsed server reply in workreportedresultVO.
	 */
	private WorkReportedResultVO workreportedresultVO = null;
	private WorkReportedVO workreportVO = null;
	private Long id;

	private LinearLayout handler_layout;
	private TextView handler_name;
	private TextView handler_datetime;
	private TextView handler_content;

	public WorkReportedRightAdapter(Context ctx, List<WorkReportedVO> data,
			int resource, PopupWindow popupWindow, View listview, View popview) {
		super();
		this.data = data;
		this.listview = listview;
		this.popupWindow = popupWindow;
		this.listContainer = LayoutInflater.from(ctx);
		this.popView = popview;
		this.ctx = ctx;
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				ctx.getResources(), R.drawable.header));
		this.fileUrl = Setting.getUser().getFileServerUri();
		this.httpUtil = new HttpUtil(ctx);
		this.workReportedService = new WorkReportedService(ctx);
		this.workReportedFileService = new WorkReportedFileService(ctx);
		this.title = (TextView) this.popView.findViewById(R.id.title);
		this.time = (TextView) this.popView.findViewById(R.id.time);
		this.address = (TextView) this.popView.findViewById(R.id.address);
		this.content = (TextView) this.popView.findViewById(R.id.content);
		this.load_status_btn = (Button) this.popView
				.findViewById(R.id.load_status_btn);
		this.img_layout = (ImageView) this.popView.findViewById(R.id.img_layout);
		
		this.handler_layout = (LinearLayout) this.popView.findViewById(R.id.handler_layout);
		this.handler_name = (TextView) this.popView.findViewById(R.id.handler_name);
		this.handler_datetime = (TextView) this.popView.findViewById(R.id.handler_datetime);
		this.handler_content = (TextView) this.popView.findViewById(R.id.handler_content);		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WorkReportedVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view is inflated, with its children cached in a ViewHolder via the tag; a
		// reused view gets its holder back, so every field below must be set again for each
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.work_reported_right_list_item_new, null);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.load_status_img = (ImageView) convertView
					.findViewById(R.id.load_status);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.cuser_text = (TextView) convertView
					.findViewById(R.id.cuser_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WorkReportedVO vo = data.get(position);

		holder.title_text.setText(vo.getWorklogTitle());
		holder.content_text.setText(vo.getWorklogContent());
		// Stored as yyyy-MM-dd HH:mm:ss; the row shows only hour and minute with an AM/PM marker.
		holder.time_text.setText(TimeUtil.formatDate(vo.getCreatedate(),
				"yyyy-MM-dd HH:mm:ss", "HH:mm a"));
		holder.cuser_text.setText(vo.getUserName());
		// The photo icon marks a report with attachments; the else branch clears it so a recycled
		// row doesn't keep the previous report's icon.
		if (vo.getFile() != null && vo.getFile().size() > 0) {
			holder.time_text
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.pic_status, 0);
		} else {
			holder.time_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (vo.getFlag() == 0) {
			holder.load_status_img.setVisibility(View.VISIBLE);
		} else {
			holder.load_status_img.setVisibility(View.INVISIBLE);
		}
		// A non-empty handler reply selects the ypy icon and an empty or null one the wpy icon;
		// both branches make the image visible.
		if(!TextUtils.isEmpty(vo.getHandleContent())){ 
			holder.load_status_img.setVisibility(View.VISIBLE);		
			holder.load_status_img.setBackgroundResource(R.drawable.ypy_icon);
		}else if(TextUtils.isEmpty(vo.getHandleContent())){
			holder.load_status_img.setVisibility(View.VISIBLE);
			holder.load_status_img.setBackgroundResource(R.drawable.wpy_icon);
		}
		
		/**
		 * 单击展示详情弹出窗口
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A flag above 0 hides the send button; otherwise its listener is replaced on each
				// click so it submits this row's report and local id.
				if (vo.getFlag() > 0) {
					load_status_btn.setVisibility(View.GONE);
				} else {
					load_status_btn.setVisibility(View.VISIBLE);
					load_status_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							submit(vo.getId(), vo);
						}
					});
				}
				title.setText(vo.getWorklogTitle());
				time.setText(TimeUtil.formatDate(
						vo.getCreatedate(), "yyyy-MM-dd HH:mm:ss",
						"yyyy-MM-dd HH:mm a"));
				address.setText(vo.getAddress());
				content.setText(vo.getWorklogContent());
				
				// The handler section is hidden when there is no reply, so a previous row's reply
				// doesn't stay visible.
				if(!TextUtils.isEmpty(vo.getHandleContent())){
					handler_layout.setVisibility(View.VISIBLE);
					 handler_name.setText(vo.getHandlerName());
					 handler_datetime.setText(TimeUtil.formatDate(
							 vo.getHandledate(), "yyyy-MM-dd HH:mm:ss",
								"yyyy-MM-dd HH:mm a"));
					 handler_content.setText(vo.getHandleContent());
				}else{
					 handler_layout.setVisibility(View.GONE);
				}

				List<WorkReportedAddPhotoVO> list = vo.getFile();
				// The preview shows only the first attachment, but the viewer gets all of them. A
				// local path wins over a server file name, with source "location" or "url" to
				// match. An entry with neither stays null in all three arrays.
				if (list != null && list.size() > 0) {
					initImg(list.get(0));
					String[] type = new String[list.size()];
					String[] path = new String[list.size()];
					String[] source = new String[list.size()];
					for(int i=0; i<list.size();i++){
						if(!TextUtils.isEmpty(list.get(i).getPath())){
							path[i] = list.get(i).getPath();
							type[i] = "I";
							source[i] = "location";
						}else if(!TextUtils.isEmpty(list.get(i).getFileName())){
							path[i] = list.get(i).getFileName();
							type[i] = "I";
							source[i] = "url";
						}
					}
					img_layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(vo.getFlag() == 1){					//数据显示
								WindowsUtil.getInstance().goShowFileActivity(ctx,path,type,source);
							}else{						//显示本地
								WindowsUtil.getInstance().goShowFileActivity(ctx, path, type, source);
							}
						}
					});
				} else {
					// Clears the preview and its listener so a report without photos neither shows
					// nor opens the previous row's pictures.
					img_layout.setImageBitmap(null);
					img_layout.setOnClickListener(null);
				}
				popupWindow.showAtLocation(listview, Gravity.LEFT | Gravity.CENTER_VERTICAL,
						0, 0);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView title_text, address_text, content_text, cuser_text,
				time_text;
		public ImageView load_status_img;
	}

	/**
	 * A local path is decoded and set at once; otherwise bmpManager loads fileUrl plus the file
	 * name into the view. An attachment with neither, or one that throws, leaves the previous
	 * image, and errors are only logged.
	 */
	public void initImg(WorkReportedAddPhotoVO vo) {
		Bitmap bitmap = null;
		try {
			if (!TextUtils.isEmpty(vo.getPath())) { // 本地路径
				bitmap = VideoAudioOperatingUtil.getInstance().getImageBitmap(
						vo.getPath());
				img_layout.setImageBitmap(bitmap);
			} else if (!TextUtils.isEmpty(vo.getFileName())) {
				bmpManager.loadPortrait(fileUrl + vo.getFileName(), img_layout);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * 提交异步调用回调函数
	 */
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {
		List<WorkReportedAddPhotoVO> filelist = new ArrayList<WorkReportedAddPhotoVO>();
		String submitResult = null;

		@Override
		public void onPrepare() {
			// Progress dialog; onFinish dismisses it in its finally block whatever the outcome.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在提交数据");
		}

		@Override
		public void onStart() {
			// Cleared first so that a failed post leaves both null, and onFinish then shows no
			// toast.
			submitResult = null;
			workreportedresultVO = null;
			try {
				// This call replaces workreportVO with a new object, so onFinish marks the row's
				// report as sent through the list, by its local id.
				JSONObject paramObj = putWorkReportedJSONObject(workreportVO
						.getWorklogContent(), workreportVO.getWorklogTitle(),
						workreportVO.getWorklogdate(),
						workreportVO.getLat(),
						workreportVO.getLng(),
						workreportVO.getAddress(),
						workreportVO.getHandlerId(),
						workreportVO.getHandleContent());
				// Files are read back from the local file store by local id, not from the row's
				// own attachment list.
				filelist = workReportedFileService
						.findWorkReportedFileByID(id);
				// One slot per stored file. A file without a local path leaves its slot null, so
				// only local photos are sent, each PNG-compressed at quality 100 under form field
				// worklogFile.
				FormFileVO[] file = new FormFileVO[filelist.size()];
				for (int i = 0; i < filelist.size(); i++) {
					WorkReportedAddPhotoVO vo = filelist.get(i);
					if (!TextUtils.isEmpty(vo.getPath())) {
						vo.setPicture(VideoAudioOperatingUtil.getInstance()
								.getImageBitmap(vo.getPath()));
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						vo.getPicture().compress(Bitmap.CompressFormat.PNG, 100,
								baos);
						FormFileVO fileVO = new FormFileVO(vo.getFileName(),
								baos.toByteArray(), "worklogFile",
								"application/x-jpg", "I");
						file[i] = fileVO;
					}
				}
				// Any exception is only logged; submitResult then stays null for onFinish to
				// check.
				submitResult = httpUtil.post("/office/submitHandlerWorklog",
						paramObj, file);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(submitResult,
						ctx);
				if (flg) {
					// On success the server id goes to the in-memory report and the local store
					// entry for id. Matching list rows get flag 1, so their send button is hidden
					// on the next click.
					workreportedresultVO = SynchronizationUtil.getWorkReportedResultJSONObjectputVO(submitResult);
					workreportVO.setServer_id(workreportedresultVO.getServer_id());
					workreportVO.setFlag(1);
					workReportedService.updateWorkReported(id,
							workreportedresultVO.getServer_id()); // 更新完成标志位
					for (WorkReportedVO row : data) {
						if (row.getId() == id) {
							row.setFlag(1);
						}
					}
					popupWindow.dismiss();
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Runs in every case, so the dialog closes even when parsing fails; the server
				// message is shown only when a reply was parsed.
				progressDialog.dismiss();
				if (workreportedresultVO != null) {
					ToastUtil.show(ctx, workreportedresultVO.getMsg());
				}
			}
		}
	};

	/**
	 * 组装提交参数JSONObject
	 */
	private JSONObject putWorkReportedJSONObject(String content, String title,
			String date, double lat, double lng, String address,Long handler_id,String handler_name) {
		// Title, content and address are Base64-encoded; date, coordinates and handler id are sent
		// as they are, and handler_name is not put in the body.
		JSONObject paramObj = null;
		try {
			paramObj = new JSONObject();
			paramObj.put("worklogContent", Base64Util.getInstance().encode(content));
			paramObj.put("worklogTitle", Base64Util.getInstance().encode(title));
			paramObj.put("worklogDate", date);
			paramObj.put("lat", lat);
			paramObj.put("lng", lng);
			paramObj.put("address", Base64Util.getInstance().encode(address));
			paramObj.put("handler_id", handler_id);
			
			// The rebuilt report takes the current user's id and name from Setting; the JSON body
			// itself has no user fields.
			workreportVO = new WorkReportedVO();
			workreportVO.setWorklogContent(content);
			workreportVO.setWorklogTitle(title);
			workreportVO.setWorklogdate(date);
			workreportVO.setLat(lat);
			workreportVO.setLng(lng);
			workreportVO.setAddress(address);
			workreportVO.setUserId(Setting.getUser().getId());
			workreportVO.setUserName(Setting.getUser().getName());
			workreportVO.setHandlerId(handler_id);
			workreportVO.setHandlerName(handler_name);
		} catch (Exception e) {
			LogUtil.info(e);
		}
		// paramObj exists before the first put, so a put that throws returns a partly filled
		// object rather than null.
		return paramObj;
	}

	/**
	 * 功能：异步提交工作汇报数据
	 * @param pid 本地数据ID
	 * @param vo 工作汇报对象
	 */
	public void submit(Long pid,WorkReportedVO vo) {
		// The target goes into the shared fields before the loader starts, because
		// submitDataCallBack reads them instead of taking parameters.
		this.workreportVO = vo;
		this.id = pid;
		new AsyncDataLoader(submitDataCallBack).execute();
	}
}
