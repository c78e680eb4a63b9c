/*
 * Shows a paged list of work tasks filtered by the "type" extra, kept in a local store through
 * WorkTaskService and refreshed from the server. loadSerCallback downloads every task, replaces
 * the local tasks and their feedback, then shows the first page. loadLocCallback reads the next
 * page from the local store when the list is scrolled to its footer. The paging cursor, stop flag
 * and row list are shared by all these paths. The detail popup and its holder are built once and
 * handed to each new adapter. Feedback from that popup is posted with an optional photo, then the
 * tasks are synced again.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.WorkTaskAdapter;
import com.velvotia.wqgj.service.WorkTaskService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.PopWindowHolder;
import com.velvotia.wqgj.vo.WorkTaskVO;
import com.velvotia.wqgj.widget.MListView;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkTaskListActivity extends BaseActivity{

	private List<WorkTaskVO> data=new ArrayList<WorkTaskVO>();
	private Context ctx;
	private PullToRefreshListView listview;
	private WorkTaskAdapter adapter;
	private WorkTaskService workTaskService;
	private View listview_footer;
	
	private HttpUtil httpUtil;
	
	private String type="";
	
	/**
	 * Task shown in the detail popup, read by the submit upload; it must be set before feedback is
	 * submitted.
	 */
	public static WorkTaskVO item;
	
	/**
	 * Starts at 0, so the server-load check in initView passes on its first run.
	 */
	private int flag=0;
	
	private View conentView;
	private PopupWindow popWindow;
	private PopWindowHolder  workTaskDetailHolder;
	
	private TextView titleText;
	private ImageButton backBtn,refreshBtn;
	
	/**
	 * start_num counts pages already read, so the row offset is start_num*page_size; for example,
	 * after two full pages the next read starts at row 50.
	 */
	private int page_size=25;
	private int start_num=0;
	/**
	 * Set once a page comes back with fewer than page_size rows, which stops further scroll loads
	 * until a refresh resets it.
	 */
	private boolean is_stop=false;
	
	private ProgressDialog progressDialog;
	
	private ViewGroup.LayoutParams params;
	private AlertDialog alertDialog;
	private Bitmap imageBit;
	private byte[] contentPicByte;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_task_list_view);
		ctx = this;
		httpUtil=new HttpUtil(ctx);
		workTaskService=new WorkTaskService(ctx);
		initView();
		setListener();
	}
	
	private void initView() {
		
		titleText=(TextView)findViewById(R.id.titleText);
		backBtn=(ImageButton)findViewById(R.id.titleBack);
		refreshBtn=(ImageButton)findViewById(R.id.titleRight);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listview_footer.setVisibility(View.GONE);
		listview.addFooterView(listview_footer, null, false);
		
		workTaskDetailHolder=new PopWindowHolder();
		
		DisplayMetrics dmf = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmf);
		conentView = LayoutInflater.from(ctx).inflate(R.layout.work_task_details, null,false);
		// Sized from the screen in pixels, so a 1080x1920 display gives a 1050x1720 popup.
		popWindow = new PopupWindow(conentView, dmf.widthPixels - 30, dmf.heightPixels-200, true);
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_corners_pop));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.update();
		popWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);  // 添加动画
		
		workTaskDetailHolder.title_text=(TextView)conentView.findViewById(R.id.title);
		workTaskDetailHolder.content_text=(TextView)conentView.findViewById(R.id.content);
		workTaskDetailHolder.createuser_text=(TextView)conentView.findViewById(R.id.user_time_text);
		workTaskDetailHolder.time_text=(TextView)conentView.findViewById(R.id.overtime);
		workTaskDetailHolder.complete_progress=(ProgressBar)conentView.findViewById(R.id.complete_progress);
		workTaskDetailHolder.feedback_listview=(MListView)conentView.findViewById(R.id.feedback_listview);
		workTaskDetailHolder.feedback_edit=(EditText)conentView.findViewById(R.id.feedback_content);
		workTaskDetailHolder.submit_btn=(Button)conentView.findViewById(R.id.submit_btn);
		
		workTaskDetailHolder.users_text=(TextView)conentView.findViewById(R.id.join_user_text);
		workTaskDetailHolder.complete_progress_text=(TextView)conentView.findViewById(R.id.complete_progress_text);
		workTaskDetailHolder.feedback_layout=(LinearLayout)conentView.findViewById(R.id.feedback_layout);
		
		workTaskDetailHolder.add_img_btn=(Button)conentView.findViewById(R.id.add_img_btn);
		workTaskDetailHolder.img=(ImageView)conentView.findViewById(R.id.img);
		workTaskDetailHolder.copy_btn=(Button)conentView.findViewById(R.id.copy_btn);
		
		// These layout params are read once here and reused by imageCreate as the thumbnail size.
		params = workTaskDetailHolder.img.getLayoutParams();
		
		// Item 0 of the dialog opens the gallery and item 1 the camera, as imgListener handles
		// them.
		alertDialog=new AlertDialog.Builder(ctx).setTitle("选择图片来源").setItems(R.array.img_array, imgListener).create();
		
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			
			int noticeID=bundle.getInt("notice_id");
			if(noticeID>0){   //如果bundle包含通知参数，许先关闭通知条
				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);   
				nm.cancel(noticeID);
			}
			
		    // "report" and "pend" choose their own titles, and any other value gets the completed
		    // title; type also filters every local page query.
		    type=bundle.getString("type");
		    if(type.equals("report")){
		    	titleText.setText("任务历史");
		    }else if(type.equals("pend")){
		    	titleText.setText("待我完成");
		    }else{
		    	titleText.setText("已完成");
		    }
		}	
		
		int finishCount=workTaskService.getWorkTaskReportedCount();   //如果本地的已上报的任务为空，那么就从服务器上去取所有状态的任务
		
		// With no reported tasks stored locally, a full server sync runs first; otherwise the
		// first page comes straight from the local store.
		if(finishCount<=0&&flag++<=1){
			new AsyncDataLoader(loadSerCallback).execute();
		}else{
			new AsyncDataLoader(loadLocCallback).execute();
		}
	}
	
	/**初始化事件**/
	private void setListener(){
		
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		workTaskDetailHolder.submit_btn.setOnClickListener(clickListener);
		workTaskDetailHolder.add_img_btn.setOnClickListener(clickListener);
		workTaskDetailHolder.copy_btn.setOnClickListener(clickListener);
		
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull-to-refresh resets paging and drops the current rows before the server
				// sync, so the first page is read again from offset 0.
				start_num=0;
				is_stop=false;
				data=new ArrayList<WorkTaskVO>();
				new AsyncDataLoader(loadSerCallback).execute();
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview.onScrollStateChanged(view, scrollState);
				
				// The footer's position equals the last visible position only when the list has
				// scrolled to its end; getPositionForView can throw, and that counts as not at the
				// end.
				if(data.size()!=0){
					boolean scrollEnd = false;
					try {
						if (view.getPositionForView(listview_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}

					if (scrollEnd && !is_stop) {
						listview_footer.setVisibility(View.VISIBLE);
						new AsyncDataLoader(loadLocCallback).execute();
						
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleBack:
					WorkTaskListActivity.this.finish();
					break;
				case R.id.titleRight:
					start_num=0;
					is_stop=false;
					data=new ArrayList<WorkTaskVO>();
					new AsyncDataLoader(loadSerCallback).execute();
					break;
				case R.id.submit_btn:
					// The popup closes before the check, so empty feedback also dismisses the
					// detail view.
					popWindow.dismiss();
					if(!TextUtils.isEmpty(workTaskDetailHolder.feedback_edit.getText().toString())){
						new AsyncDataLoader(submitCallback).execute();
					}else{
						ToastUtil.show(ctx, "任务反馈不能为空");
					}
					break;
				case R.id.copy_btn:
					copy(workTaskDetailHolder.content_text.getText().toString(),ctx);
					break;
				case R.id.add_img_btn:
					alertDialog.show();
					break;
			}
		}
	};
	
	DialogInterface.OnClickListener imgListener=new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            if (which==0) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 0 makes onActivityResult read the picked image from its content
					// URI.
					WorkTaskListActivity.this.startActivityForResult(intent,0);
	            }else if (which==1){
					String sdroot  = LocalMemoryUtil.getInstance().getSdcardrootpath();
					File dfile = new File(sdroot+"/wqgj/temp/");
					if(!dfile.exists()){
						dfile.mkdirs();
					}
					Log.i("WorkTaskListActivity", "--------写入的地址是:"+sdroot+"/wqgj/temp/labelPoiImg.png");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a fixed temp file, which request code 1 reads back from
					// the same path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdroot+"/wqgj/temp/","labelPoiImg.png")));
					WorkTaskListActivity.this.startActivityForResult(intent,1);
	            }
	            
	        }
	};
	
	/**
	 * 图片设置大小及展示
	 */
	private void imageCreate(){
		// Scales and crops the selected photo to the image view's layout size before showing it.
		workTaskDetailHolder.img.setImageBitmap(ThumbnailUtils.extractThumbnail(imageBit,params.width, params.height ));
	}
	
	/**提交数据**/
	private AsyncDataLoader.Callback submitCallback=new AsyncDataLoader.Callback() {
		String result=null;

		public void onPrepare() {
            // The dialog is created as cancelable, so the user can dismiss it while the upload is
            // still running.
            progressDialog = ProgressDialog.show(ctx, "温馨提示","正在提交数据...", false, true);
		}

		public void onFinish() {
			progressDialog.dismiss();
			// Once the server has the feedback, the photo is dropped and the tasks are synced
			// again, so the task shows as done for this user.
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				// Clears the photo so the next submission doesn't attach it again.
				imageBit=null;
				workTaskDetailHolder.img.setImageBitmap(null);
				start_num=0;
				is_stop=false;
				new AsyncDataLoader(loadSerCallback).execute();
			}
		}

		public void onStart() {
			try {
				JSONObject paramObj=new JSONObject();
				paramObj.put("task_id", item.getServerId());
				// The feedback text is Base64-encoded before it goes into the JSON body.
				paramObj.put("complete_content", Base64Util.getInstance().encode(workTaskDetailHolder.feedback_edit.getText().toString()));
				
				FormFileVO[] file;
				if(imageBit!=null){
					// Sends the photo as one form part named completeFile; with no photo, the file
					// array is empty and only the JSON fields are posted.
					file= new FormFileVO[]{new FormFileVO("completeFile.jpg", BitmapUtil.BitmapToBytes(imageBit), "completeFile", "application/x-jpg","I")};
				}else{
					file= new FormFileVO[]{};
				}
				result=httpUtil.post("/office/submitImagecomplete", paramObj,file);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {
		String result=null;
		public void onPrepare() {
            progressDialog = ProgressDialog.show(ctx, "温馨提示","正在同步数据...", false, true);
		}

		public void onFinish() {
			progressDialog.dismiss();
			listview.onRefreshComplete();
			
			// Reads the first page from the local store whether or not the sync succeeded, so
			// local rows still show after a failed download.
			data=workTaskService.findWorkTaskFindByPage(start_num*page_size, page_size, type);
			if(data.size()!=page_size){
				is_stop=true;
			}else{
				start_num++;
			}
			
			adapter=new WorkTaskAdapter(ctx,data,0,popWindow,listview,workTaskDetailHolder);
			listview.setAdapter(adapter);
		}

		public void onStart() {
			try {
				result=httpUtil.post("/office/loadtask", new JSONObject());
				// The local tasks are replaced only when the response passes checkResultOnStart.
				if(ResultUtil.getInstance().checkResultOnStart(result,ctx)){
					
					List<WorkTaskVO> taskList=SynchronizationUtil.json2worktaskList(result,Setting.getUser());
					// Feedback is saved per task only after all tasks are deleted and the new list
					// is saved; if either step fails, nothing more is written.
					if(workTaskService.deleteAllWorkTask()&&workTaskService.saveWorkTaskList(taskList)){
						 for (WorkTaskVO workTask : taskList) {
							 workTaskService.saveTaskFeedList(workTask.getFeedBackVO());   //保存反馈数据
						}
					}else{
						return;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private AsyncDataLoader.Callback loadLocCallback=new AsyncDataLoader.Callback() {
		List<WorkTaskVO> loaded=null;
		
		public void onStart() {
			try {
				// Paging mirrors loadSerCallback: a full page of 25 rows moves start_num forward,
				// and a shorter page sets is_stop.
				List<WorkTaskVO> list=workTaskService.findWorkTaskFindByPage(start_num*page_size, page_size, type);
				// onFinish appends these rows to the same list the adapter holds, so
				// notifyDataSetChanged there is enough to show the new rows.
				loaded=list;
				if(list.size()!=page_size){
					is_stop=true;
				}else{
					start_num++;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void onPrepare() {}

		public void onFinish() {
			listview_footer.setVisibility(View.GONE);
			if(loaded!=null){
				data.addAll(loaded);
				// Cleared so that a later finish with no new read appends nothing.
				loaded=null;
			}
			// The adapter is still null when startup took the local path, so the first load
			// creates and attaches it here.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				adapter=new WorkTaskAdapter(ctx,data,0,popWindow,listview,workTaskDetailHolder);
				listview.setAdapter(adapter);
			}
		}
	};
	
	/**图片对应结果的处理**/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					Uri uri = data.getData();
					try {
						InputStream is = getContentResolver().openInputStream(uri);
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
						byte[] buffer = new byte[1024];
						int lenth;
						// Copies the content stream in 1024-byte chunks until read returns -1,
						// then decodes the collected bytes into imageBit.
						while ((lenth = is.read(buffer)) >= 0) {
							outputStream.write(buffer, 0, lenth);
						}
						contentPicByte = outputStream.toByteArray();
						outputStream.flush();
						outputStream.close();
						
						imageBit=BitmapUtil.BytesToBimap(contentPicByte);
						imageCreate();
					} catch (Exception e) {
						LogUtil.info(e);
					}
					break;
				case 1:
					try {
						boolean flg = LocalMemoryUtil.getInstance().isHasSdcard();
						// When the SD card is present, the photo comes from the file the camera
						// intent wrote; otherwise the "data" extra is used instead.
						if (flg) {
							String sdroot = LocalMemoryUtil.getInstance().getSdcardrootpath();
							Bitmap bitmap = LocalMemoryUtil.getInstance().getImageBitmap(sdroot + "/wqgj/temp/" + "labelPoiImg.png");
							imageBit=bitmap;
							imageCreate();
						} else {
							Bundle extras = data.getExtras();
							if (extras != null) {
								Bitmap bitmap = (Bitmap) extras.get("data");
								imageBit=bitmap;
								imageCreate();
							}else{
								ToastUtil.show(ctx,"拍照异常,未获取到照片信息!");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	//复制
	@SuppressWarnings("deprecation")
	public static  void copy(String content,Context context){
		// 得到剪贴板管理器
		android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text goes to the clipboard, using the
		// deprecated text-only clipboard manager.
		cmb.setText(content.trim());
		ToastUtil.show(context,"已复制到粘贴板");
	}
}
