/*
 * Shows the user's notices in a pull-to-refresh list that reads from a local notice store,
 * refilling that store from the server when asked. On creation it loads from the server if the
 * local store is empty, and otherwise pages from the local store. The server load replaces every
 * local row and then shows the first page. The shared paging fields start_num, page_size and
 * is_stop are advanced by the callbacks, and refresh actions reset them. A "fresh_notify"
 * broadcast, registered only between onStart and onStop, marks the static item as read, either
 * locally or through the server.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.NotifyAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.NotifyService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.NotifyVO;
import com.velvotia.wqgj.vo.PopWindowHolder;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity {
	
	/**
	 * Read only by the load choice in initView; it starts at 0 and initView runs once per
	 * instance, so flag++ <= 1 holds on that call.
	 */
	private int flag = 0;
    private HttpUtil httpUtil;
    private Context ctx;								//环境引用
    private NotifyService notifyService;
    private TextView titleText;
    private ImageButton backBtn;						//返回
    private ImageButton titleMore;
    private List<NotifyVO> data = new ArrayList<NotifyVO>();	//全部数据
    private PullToRefreshListView notify_listview;			//列表视图
    private NotifyAdapter adapter;						//数据适配器
    private PopupWindow popWindow;						//数据详细弹出
    private View conentView;                            //弹出框内容页面
    /**
     * The notice that freshReceiver and submitStatusCallback act on; it is static, so it is shared
     * across instances of this activity.
     */
    public static NotifyVO item;
    private PopWindowHolder notifyDetailHolder;         //弹出框内容
    private View listview_footer;				        //列表视图底部
    private int page_size = 25;							//每页显示数据数量
    /**
     * A page index, not a row offset: the offset is start_num * page_size, so start_num 2 reads
     * rows 50 to 74.
     */
    private int start_num = 0;							//分页开始条
    /**
     * Set once a page comes back with fewer than page_size rows, which stops further scroll loads
     * until a refresh clears it.
     */
    private boolean is_stop = false;					//是否停止获取数据
    private ProgressDialog progressDialog;				//进度对话框
    
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;
    private View selectView; 
    
    private LinearLayout add_layout;
    private LinearLayout refresh_layout;  

    private TextView all_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list_view);
		ctx = this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);
		notifyService = new NotifyService(ctx);
		initView();
	    setListeners();
	}
	
	private void initView(){
		titleText = (TextView) findViewById(R.id.titleText);
		backBtn = (ImageButton)findViewById(R.id.titleBack);
		titleMore = (ImageButton)findViewById(R.id.titleRight);
		notify_listview = (PullToRefreshListView)findViewById(R.id.listview);
		// A cache colour hint of 0 is transparent, so the list background is not painted over
		// while scrolling.
		notify_listview.setCacheColorHint(0);
		listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		listview_footer.setVisibility(View.GONE);
		// The footer is added as not selectable and stays GONE except while a local page is
		// loading.
		notify_listview.addFooterView(listview_footer, null, false);
		notifyDetailHolder = new PopWindowHolder();
	    DisplayMetrics  dmf = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dmf);
		conentView = LayoutInflater.from(ctx).inflate(R.layout.notify_detail_view, null,false);
		// The detail popup is sized from the screen in pixels: a 1080x1920 screen gives 1050x1720.
		popWindow = new PopupWindow(conentView,dmf.widthPixels - 30, dmf.heightPixels - 200, true);
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_corners_pop));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.update();
        popWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
        notifyDetailHolder.title_text = (TextView) conentView.findViewById(R.id.title_text);
        notifyDetailHolder.createuser_text = (TextView) conentView.findViewById(R.id.createuser_text);
        notifyDetailHolder.content_text = (TextView) conentView.findViewById(R.id.content_text);
        notifyDetailHolder.notify_detail_layout = (ScrollView) conentView.findViewById(R.id.notify_detail_layout);

        //设置表头
		AppService appService = new AppService(ctx);
        // The title comes from the app entry whose code is MY_NOTICE.
        titleText.setText(appService.getAppBycode("MY_NOTICE").getAppName());
        
        //下拉框视图扩展
        mInflater = this.getLayoutInflater();
		selectView = mInflater.inflate(R.layout.customer_select_type_pop, null, false);
		// 下拉框弹框引用
		popupWindow = new PopupWindow(selectView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true); 	// 设置PopupWindow外部可触摸
		popupWindow.update();
		add_layout = (LinearLayout)selectView.findViewById(R.id.add_layout);
		refresh_layout = (LinearLayout)selectView.findViewById(R.id.refresh_layout);

	     all_text = (TextView) selectView.findViewById(R.id.add_text);		
	     // The menu's add entry is relabelled as publish, and it opens the send screen.
	     all_text.setText("发布");
	     
	     //获取Intent参数
	     Bundle bundle = this.getIntent().getExtras();
	     if(bundle != null){
	    	 // getInt returns 0 when the key is absent, so no system notification is cancelled in
	    	 // that case.
	    	 int noticeID = bundle.getInt("notice_id");
	    	 if(noticeID > 0){
				NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
	    	 }
	     }
	     // An empty local store triggers a server load; otherwise the first local page is shown.
	     int count = notifyService.getNotifyCount();
	     if(count <= 0 && (flag++ <= 1))
	     {
	    	new AsyncDataLoader(loadSerCallback).execute();
	     }else{
	    	new AsyncDataLoader(loadLocCallback).execute(); 
	     }
	}
	
	private void setListeners(){
		backBtn.setOnClickListener(clickListener);
		titleMore.setOnClickListener(clickListener);
		refresh_layout.setOnClickListener(clickListener);
		add_layout.setOnClickListener(clickListener);
		notifyDetailHolder.notify_detail_layout.setOnClickListener(clickListener);// a tap on the detail closes it

		//刷新列表
		notify_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Paging restarts from page 0 and the list is emptied before the server reload
				// repopulates it.
				start_num = 0;
				is_stop = false;
				data.clear();
				new AsyncDataLoader(loadSerCallback).execute();
			}
		});
	    notify_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				notify_listview.onScrollStateChanged(view,scrollState);
				// Nothing to page past when the list is empty.
				if(data.size() == 0)return;
				boolean scrollEnd = false;
				// The end is reached when the footer's position equals the last visible position;
				// any exception is swallowed and leaves scrollEnd false.
				try {
					if(view.getPositionForView(listview_footer) == view.getLastVisiblePosition()) scrollEnd = true;
				} catch (Exception e) {}
				if(scrollEnd && !is_stop){
					listview_footer.setVisibility(View.VISIBLE);
					new AsyncDataLoader(loadLocCallback).execute();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				notify_listview.onScroll(view,firstVisibleItem,visibleItemCount, totalItemCount);
			}
		});
	}
	
    /** 点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.titleRight:
				popupWindow.showAsDropDown(titleMore);
				break;
			case R.id.add_layout:
				WindowsUtil.getInstance().goNotifySendActivity(ctx);
				popupWindow.dismiss();
				break;
			case R.id.refresh_layout:
				// Same reset as a pull refresh, but the menu popup is also closed.
				start_num = 0;
				is_stop = false;
				data.clear();
				popupWindow.dismiss();
				new AsyncDataLoader(loadSerCallback).execute();
				break;
			case R.id.notify_detail_layout:
				popWindow.dismiss();
				break;
			}
		}
	};

	/** 加载本地数据 */
	private AsyncDataLoader.Callback loadLocCallback = new AsyncDataLoader.Callback() {

		// Pages read in the background wait here until onFinish appends them on the UI thread.
		final List<NotifyVO> list = new ArrayList<NotifyVO>();

		@Override
		public void onPrepare() {}
		
		@Override
		public void onStart() {
			try {
				// Fetches the page at start_num; page 1 reads 25 rows from offset 25.
				List<NotifyVO> page = notifyService.findNotifyByPage(start_num * page_size, page_size);
				synchronized (list) { list.addAll(page); }
				// A short page, for example 10 rows, ends paging and leaves start_num unchanged; a
				// full page moves to the next index.
				if(page.size() != page_size){ is_stop = true; }
				else{ start_num++ ; }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			synchronized (list) {
				// The buffer is cleared after copying, so the next load does not append the same
				// rows again.
				data.addAll(list);
				list.clear();
			}
			listview_footer.setVisibility(View.GONE);		
			// The first local load builds the adapter over data; later loads only notify it,
			// because it already holds that list.
			if(adapter!= null){
				adapter.notifyDataSetChanged();
			}
			else{
				adapter = new NotifyAdapter(ctx, data,0,popWindow,notify_listview,notifyDetailHolder);
				notify_listview.setAdapter(adapter);
			}
		}
	};
	
	/** 加载线上数据 */
	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			// The last argument makes the dialog cancelable by the user.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步数据...", false,true);	
		}

		@Override
		public void onStart() {
			try {
				// Posts an empty JSON body; the new rows are saved only if the result passes the
				// check and deleting every local row succeeds.
				result = httpUtil.post("/office/loadnotice", new JSONObject());
				if(ResultUtil.getInstance().checkResultOnStart(result, ctx)){
					data = SynchronizationUtil.json2notifyList(result);
					if(notifyService.deleteNotifyAll()) notifyService.saveNotify(data);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			notify_listview.onRefreshComplete();
			// Runs whether or not the server call succeeded, so a failed sync still shows the
			// first stored page. The adapter is rebuilt because data now refers to a new list.
			data = notifyService.findNotifyByPage(start_num * page_size, page_size);
			if(data.size() != page_size){ is_stop = true; }
			else{ start_num++ ; }
			adapter = new NotifyAdapter(ctx, data,0,popWindow,notify_listview,notifyDetailHolder);
			notify_listview.setAdapter(adapter);
		}
	};
	
	/** 修改通知已读状态至服务器 */
	private AsyncDataLoader.Callback submitStatusCallback = new AsyncDataLoader.Callback() {
		String result = null;
		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// The server is told about the notice by its server id, not its local id.
				paramObj.put("notice_id", item.getServerId());
				result = httpUtil.post("/office/readnotice", paramObj);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// Only an accepted response marks the local row and the in-memory item as "Y" and
			// redraws the list.
			if(ResultUtil.getInstance().checkResultOnStart(result, ctx)){
				 notifyService.updateNotifyStatus(item.getServerId());
				 item.setStatus("Y");
				 adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * @Fields freshReceiver : 接收广播事件，分别进行不同的处理
	 */
	public BroadcastReceiver freshReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context ctx,Intent intent) {
			if(intent.getAction().equals("fresh_notify")){
				// A missing extra gives -1; only the value 1 is handled.
				int name = intent.getIntExtra("name", -1);
				switch(name){
				case 1:
					// With server id 0, the status is updated locally and a further local page is
					// loaded unless paging has stopped.
					// Otherwise the server is told, but only when getNotifyStatusById returns
					// false.
					if(item.getServerId()==0){
						notifyService.updateNotifyStatus(item.getServerId());
				        if(!is_stop) new AsyncDataLoader(loadLocCallback).execute();
					}else{
						 if(!notifyService.getNotifyStatusById(item.getId())){
							 new AsyncDataLoader(submitStatusCallback).execute();
						 }
					}
					
					break;
				}
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("fresh_notify"); 		// 注册广播
		// Paired with the unregister in onStop, so broadcasts are received only while the activity
		// is started.
		registerReceiver(freshReceiver, myIntentFilter); 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(freshReceiver); // 取消广播注册
	}
}
