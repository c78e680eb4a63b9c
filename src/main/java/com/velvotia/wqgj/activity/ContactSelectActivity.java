/*
 * Lets the user pick contacts across three ViewPager pages: a department tree (page 0), every
 * contact with search and paging (page 1), and collected contacts (page 2). Picks live in the
 * static selected map, and the list adapters report changes through a "select_fresh_dept"
 * broadcast whose int extra "name" picks the action, with the subject passed in the static item or
 * contact_item. Every page loads through an AsyncDataLoader callback whose onStart queries the
 * services into fields that its onFinish then binds to adapters. Finish joins the picks into comma
 * lists and returns them with result code 9, or for a "Chat" caller asks for a group name and
 * opens a chat instead.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.adapter.ContactSelectAdapter;
import com.velvotia.wqgj.adapter.DeptSelectAdapter;
import com.velvotia.wqgj.adapter.SelectedContactAdapter;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.service.DeptService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.view.HorizontalListView;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.GroupVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactSelectActivity extends Activity {
	/**
	 * Read by the receiver's case 1 as the folder being opened, so it must hold a GroupVO wrapping
	 * a DeptVO before that broadcast arrives; onDestroy sets it to null.
	 */
	public static GroupVO item = new GroupVO();
	/**
	 * Contact that the receiver inserts into or removes from the selected strip (cases 2 and 3),
	 * or returns directly as the single pick (case 4).
	 */
	public static ContactVO contact_item;
    /**
     * Department tree depth to parent server id, written on every department load so back() can
     * restore the parent; e.g. root at layer 1 is A, opening B stores 2 to B, and back drops to
     * layer 1 and reloads A.
     */
    public static HashMap<Integer,Long> parentIdMap = new HashMap<Integer, Long>();
	/**
	 * Picks keyed by contact id; static, so onCreate clears it, and being a HashMap its iteration
	 * order on Finish is not the order of picking.
	 */
	public static HashMap<Long,ContactVO> selected=new HashMap<Long,ContactVO>();
	
	/**
	 * Backing list of the horizontal strip of picked contacts; Finish rebuilds it from selected.
	 */
	private List<ContactVO> selectedContact = new ArrayList<ContactVO>();

	private SelectedContactAdapter selectedAdapter;

	private Context ctx;
	private TextView titleText;
	private ImageButton backBtn;
	private Button typeBtn, finishBtn;
	private HorizontalListView contactImgList;
	private LinearLayout bottom_layout;
	
	private ViewPager viewPager;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow;
	private View selectView, deptView, allView, collectView;
	private TextView dept_text, all_text, collect_text, currentDept_text;;
	
	private RelativeLayout dept_title_rlayout, title_rlayout, coll_title_rlayout;
	private PullToRefreshListView dept_listview, coll_contact_listview;
	private PullToRefreshListView contact_listview;
	private View contact_listview_footer;
	private DeptSelectAdapter groupAdapter;
	private EditText contact_search, groupEdit;
	private LinearLayout search_layout;
	
	
	private List<View> mListViews;
	private ContactPagerAdapter pagerAdapter;

	private Message msg;
	private BtnHandler btnhandler;

	private ContactService contactService;
	private DeptService deptService;

	private List<DeptVO> data = new ArrayList<DeptVO>();
	private List<ContactVO> contactData= new ArrayList<ContactVO>();
	private List<GroupVO> groupData = new ArrayList<GroupVO>();

	/**
	 * Depth in the department tree, 1 being the root found by checkData; back() only climbs while
	 * it is above 1.
	 */
	private int currentLayer = 1;
	private AlertDialog alertDialog;
	/**
	 * Search text, null until the box first changes, passed as the query to findContactByParam.
	 */
	private String param = null;
	/**
	 * allData is the list page 1 shows, while nallData holds only the page just fetched, appended
	 * to allData in onFinish.
	 */
	private List<ContactVO> allData = new ArrayList<ContactVO>();
	private List<ContactVO> nallData = new ArrayList<ContactVO>();
	private ContactSelectAdapter all_contactAdapter, coll_contactAdapter;
	private String currentDept;
	private Long parentId;
	/**
	 * Caller tag from the extras; "Chat" and "MakeCopy" change what Finish produces.
	 */
	private String from = "";
	/**
	 * Single-pick mode: hides the bottom bar with Finish and is passed to every list adapter.
	 */
	private boolean is_radio = false;

	/**
	 * Paging offset and size; e.g. after the first 50 rows a scroll to the end sets startNo to 50
	 * and fetches rows 50 to 99.
	 */
	private int startNo = 0;
	private int pageSize = 50;
	private List<ContactVO> collectData = new ArrayList<ContactVO>();
	/**
	 * True while the search box holds text; search then fetches all matches in one query instead
	 * of paging.
	 */
	private boolean is_search = false;
	/**
	 * True while more pages may exist; cleared when a page comes back short or after a search, and
	 * it gates scroll loading.
	 */
	private boolean is_loading = true;
	/**
	 * Kept as a field because the group name dialog reads it after Finish has built it.
	 */
	private String userIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_select_view);
		ctx = this;
		this.deptService = new DeptService(ctx);
		this.contactService=new ContactService(ctx);
		// checkData must follow initView, since it writes to currentDept_text; selected is static,
		// so it is cleared to drop picks left from an earlier launch.
		Setting.setSettings(ctx);
		ContactSelectActivity.selected.clear();
		initView();
		setListeners();
		this.checkData();

	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
    	typeBtn = (Button) findViewById(R.id.titleRight);
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		finishBtn = (Button)findViewById(R.id.finishBtn);

		titleText = (TextView) findViewById(R.id.titleText);
		contactImgList = (HorizontalListView) findViewById(R.id.selected_list);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			is_radio=bundle.getBoolean("is_radio");
			from=bundle.getString("from");
			if(is_radio){
				bottom_layout.setVisibility(View.GONE);
			}
		}
		selectedAdapter = new SelectedContactAdapter(ctx, selectedContact, 0);
		contactImgList.setAdapter(selectedAdapter);
		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		
        selectView = mInflater.inflate(R.layout.contact_select_type_pop, null, false);
		// Fixed width of 150 px; the background drawable is set so outside touches can dismiss the
		// popup.
		popupWindow = new PopupWindow(selectView, 150, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent));  
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        dept_text = (TextView) selectView.findViewById(R.id.dept_text);
        all_text = (TextView) selectView.findViewById(R.id.all_text);
        collect_text = (TextView) selectView.findViewById(R.id.collect_text);
		
		deptView = mInflater.inflate(R.layout.dept_list_view, null);
		dept_title_rlayout = (RelativeLayout) deptView.findViewById(R.id.title_rlayout);
		currentDept_text = (TextView) deptView.findViewById(R.id.currentDept_text);
		dept_listview = (PullToRefreshListView) deptView.findViewById(R.id.dept_listview);
		dept_title_rlayout.setVisibility(View.GONE);
		
		allView = mInflater.inflate(R.layout.contact_list_view, null);
		title_rlayout = (RelativeLayout) allView.findViewById(R.id.title_rlayout);
		contact_search =(EditText) allView.findViewById(R.id.contact_search);
		search_layout = (LinearLayout) allView.findViewById(R.id.search_layout);
		contact_listview = (PullToRefreshListView) allView.findViewById(R.id.contact_listview);
		contact_listview_footer=getLayoutInflater().inflate(R.layout.listview_footer, null);
		// loading footer, shown only while more contacts are loaded
		contact_listview_footer.setVisibility(View.GONE);
		// The footer is added before any adapter is set; its list position is also what the scroll
		// listener compares to detect the end.
		contact_listview.addFooterView(contact_listview_footer,null, false);
		title_rlayout.setVisibility(View.GONE);
		search_layout.setVisibility(View.VISIBLE);
		
		collectView = mInflater.inflate(R.layout.contact_list_view, null);
		coll_title_rlayout = (RelativeLayout) collectView.findViewById(R.id.title_rlayout);
		coll_contact_listview = (PullToRefreshListView) collectView.findViewById(R.id.contact_listview);
		coll_title_rlayout.setVisibility(View.GONE);
		
		// The order of adding fixes the page indices 0, 1 and 2 used by clickListener, BtnHandler
		// and onPageSelected.
		mListViews.add(deptView);
		mListViews.add(allView);
		mListViews.add(collectView);
		pagerAdapter = new ContactPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		
		btnhandler = new BtnHandler();
		// The dialog exists only for Chat callers, and Finish only shows it for them.
		if(from.equals("Chat")){
			groupEdit = new EditText(ctx);
			groupEdit.setHint("\u8bf7\u8f93\u5165\u7fa4\u7ec4\u540d\u79f0");
			alertDialog = new AlertDialog.Builder(ctx)
			.setView(groupEdit)
			.setPositiveButton("\u786e\u5b9a", alertListener)
			.setNegativeButton("\u53d6\u6d88", null)
			.create();
		}
	}
	@Override  
	public void onStart() {  
		super.onStart();
		System.out.println("-----\u8fdb\u5165\u6d88\u606f\u7ec4,\u6ce8\u518c\u5e7f\u64ad");
		IntentFilter myIntentFilter = new IntentFilter();  
	    myIntentFilter.addAction("select_fresh_dept");  
	    // Registered here and unregistered in onStop, so picks are only reported while the screen
	    // is visible; the two calls must stay paired.
	    registerReceiver(freshReceiver, myIntentFilter);  
	} 
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(freshReceiver);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		item = null;
		contact_item = null;
	}
	
	public BroadcastReceiver freshReceiver = new BroadcastReceiver()
	{ 
		@Override
		public void onReceive(Context context, Intent intent)
		{ 
			if(intent.getAction().equals("select_fresh_dept")){
				switch (intent.getIntExtra("name", -1)) {
				// Opens a folder: one layer deeper, its id becomes parentId and its name is
				// appended after "->", which back() later trims at the last "-"; e.g.
				// "Root->Sales" returns to "Root".
				case 1://fresh dept, it's a folder
					currentLayer += 1;
					parentId=((DeptVO)item.getObj()).getServerId();
					currentDept_text.setText(currentDept_text.getText()+"->"+((DeptVO)item.getObj()).getName());
					groupData = new ArrayList<GroupVO>();
					new AsyncDataLoader(loadlocDeptCallback).execute();
					break;
				case 2://update adapter add
					// The count comes from selected, so the sender must update that map before
					// broadcasting.
					titleText.setText("\u9009\u62e9\u8054\u7cfb\u4eba("+selected.size()+")");
					selectedAdapter.insert(contact_item,0);
					break;
				case 3://update adapter remove
					titleText.setText("\u9009\u62e9\u8054\u7cfb\u4eba("+selected.size()+")");
					selectedAdapter.remove(contact_item);
					break;
				case 4:
			    	// Single pick: returns contact_item alone under result code 9 and closes.
			    	Intent data = new Intent();  
			    	Bundle bundle = new Bundle();
	            	bundle.putSerializable("contact_item", contact_item);
	            	data.putExtras(bundle);
	            	ContactSelectActivity.this.setResult(9,data);
	            	ContactSelectActivity.this.finish();
					break;
				default:
					break;
				}
				
			}
			
		} 
	};


	private AsyncDataLoader.Callback loadlocDeptCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				// A fresh list is filled here and only handed to a new adapter in onFinish, so the
				// list being shown is never altered in place.
				groupData = new ArrayList<GroupVO>();// the shown adapter keeps its own list until onFinish
				data = deptService.findDeptByPid(parentId);
				contactData = contactService.findContactByDeptId(parentId);

				// Folders come first as type 1, then the department's own contacts as type 2;
				// DeptSelectAdapter tells the two apart by this type.
				for (DeptVO cbVO : data) {
					GroupVO groupVO = new GroupVO();
					groupVO.setType(1);
					groupVO.setObj(cbVO);
					groupData.add(groupVO);
				}
				for (ContactVO contactVO : contactData) {
					GroupVO groupVO = new GroupVO();
					groupVO.setType(2);
					groupVO.setObj(contactVO);
					groupData.add(groupVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try{
				// Records the id for the current depth on every load, including reloads after
				// going back.
				parentIdMap.put(currentLayer, parentId);
				groupAdapter = new DeptSelectAdapter(ctx, groupData,
						R.layout.contact_list_item,is_radio);
				dept_listview.setAdapter(groupAdapter);
			}
			catch(Exception e){
				LogUtil.info(e);
			}
		}

	};
	/**
	 * Fills page 1 in one of two modes: a full search result, or pages of pageSize appended to
	 * allData.
	 */
	private AsyncDataLoader.Callback loadLocContactCallback=new AsyncDataLoader.Callback(){
		private boolean firstPage;
		
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			if(is_search){
				// Search ignores startNo and asks for up to 100000 matches in one call.
				allData=contactService.findContactByParam(0,100000,param,3);
			}else{
				nallData=contactService.findContactByParam(startNo,pageSize,param,3);
				// Kept in the callback so onFinish knows whether to clear the list before
				// appending.
				firstPage=startNo==0;
				if(firstPage){// the first page replaces what the list showed (a search's results)
					is_loading=true;
				}
				// E.g. asking for 50 and getting 37 means the end is reached, so scrolling stops
				// fetching.
				if(nallData.size()<pageSize){// no more data to append
		    		is_loading=false;
		    	}
			}
		}
		@Override
		public void onFinish() {
			if(is_search){
				is_loading=false;
				// A search replaces allData with its own list and builds a new adapter over it; a
				// later non-search first page clears that same list and refills it through
				// notifyDataSetChanged.
				all_contactAdapter=new ContactSelectAdapter(ctx, allData,R.layout.contact_list_item,is_radio,from);
				contact_listview.setAdapter(all_contactAdapter);
			}else{
				if(firstPage){
					allData.clear();
				}
				if (null != nallData && nallData.size() > 0) {
					allData.addAll(nallData);
				}
				if(all_contactAdapter==null){
					all_contactAdapter=new ContactSelectAdapter(ctx, allData,R.layout.contact_list_item,is_radio,from);
					contact_listview.setAdapter(all_contactAdapter);
				}else{
					all_contactAdapter.notifyDataSetChanged();
				}
			}
			// Shown whenever no more pages remain, which includes after every search.
			if(!is_loading){
				ToastUtil.show(ctx, "\u6ca1\u6709\u66f4\u591a\u6570\u636e");
    		}
			// Hiding the footer marks the load as done, letting the scroll listener start the next
			// one.
			contact_listview_footer.setVisibility(View.GONE);
		}
	};
	/**
	 * Loads up to 100 collected contacts at once, with no paging.
	 */
	private AsyncDataLoader.Callback loadLocCollContactCallback=new AsyncDataLoader.Callback(){
		
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			collectData=contactService.findContactByParam(0,100,"",1);
		}
		@Override
		public void onFinish() {
			// On an empty result the previous adapter stays in place and only the toast is shown.
			if(collectData.size()>0){
				coll_contactAdapter=new ContactSelectAdapter(ctx, collectData,R.layout.contact_list_item,is_radio,from);
				coll_contact_listview.setAdapter(coll_contactAdapter);
			}
			else{
				ToastUtil.show(ctx, "\u8fd8\u6ca1\u6709\u6536\u85cf\u4efb\u4f55\u8054\u7cfb\u4eba");
			}
		}
	};

    /**
     * Needs a non-empty name; the chat key is built from the logged-in user's id and userIds. With
     * an empty name the dialog still closes after the toast, so the user presses Finish again.
     */
    DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (groupEdit.getText().toString().length() > 0) {
                  WindowsUtil.getInstance().goChatActivity(ctx,Global.getUsersKEY(Setting.getUser().getId().toString(),userIds),groupEdit.getText().toString(),"");
                  ContactSelectActivity.this.finish();
            } else {
                ToastUtil.show(ctx, "\u8bf7\u8f93\u5165\u7fa4\u7ec4\u540d\u79f0");
            }
        }
    };

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				back();
				break;
			case R.id.titleRight:
				popupWindow.showAsDropDown(typeBtn);
				break;
			case R.id.collect_text:
				typeBtn.setText("\u6536\u85cf");
				popupWindow.dismiss();
				viewPager.setCurrentItem(2);
				break;
			case R.id.dept_text:
				typeBtn.setText("\u90e8\u95e8");
				popupWindow.dismiss();
				viewPager.setCurrentItem(0);
				break;
			case R.id.all_text:
				typeBtn.setText("\u5168\u90e8");
				popupWindow.dismiss();
				viewPager.setCurrentItem(1);
				break;
			case R.id.finishBtn:
				try {
					String users="";
					// Reset so that pressing Finish again after cancelling the dialog does not
					// append the ids twice.
					userIds="";// a Finish after a cancelled group name starts over
					selectedContact.clear();
					// Builds comma lists from every pick; e.g. ids 5 and 9 give "5,9," trimmed to
					// "5,9" below, in map order.
					Iterator<Long> iter = selected.keySet().iterator();
					while (iter.hasNext()) {
						Long key = iter.next();
						if(from.equals("MakeCopy")){// MakeCopy passes mobile numbers instead of ids
							userIds+=selected.get(key).getMobile()+",";
						}else{
							userIds+=key+",";
						}
						users+=selected.get(key).getName()+",";
						selectedContact.add(selected.get(key));
					}

					// The size check keeps the substring calls below from running on empty
					// strings.
					if(selectedContact.size()>0){
				    	Intent data = new Intent();  
				    	Bundle bundle = new Bundle();
				    	bundle.putString("users", users.substring(0,users.length()-1));
				    	bundle.putString("userIds", userIds.substring(0,userIds.length()-1));
				    	data.putExtras(bundle);
				    	if(from.equals("Chat")){// group chat: ask for the group name first
				    		alertDialog.show();
				    	}else{
				    		ContactSelectActivity.this.setResult(9,data);
				    		ContactSelectActivity.this.finish();
				    	}
					}else{
						ToastUtil.show(ctx, "\u8bf7\u9009\u62e9\u8054\u7cfb\u4eba");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Serves the three fixed views from mListViews; a page counts as a view only if it is the same
	 * object.
	 */
	private class ContactPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			Log.d("k", "getCount");
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			Log.d("k", "isViewFromObject");
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("k", "instantiateItem");
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("k", "destroyItem");
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			Log.d("k", "finishUpdate");
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			Log.d("k", "restoreState");
			
		}

		@Override
		public Parcelable saveState() {
			Log.d("k", "saveState");
			// Nothing is saved, so page state is not kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Log.d("k", "startUpdate");
		}

	}

	/**
	 * Runs on the main looper it was created on; arg1 carries the selected page index, which sets
	 * the type button's label.
	 */
	private class BtnHandler extends Handler {
		// updates the type button when the page changes
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				typeBtn.setText("\u90e8\u95e8");
				viewPager.setCurrentItem(0);
				break;
			case 1:
				typeBtn.setText("\u5168\u90e8");
				viewPager.setCurrentItem(1);
				break;
			case 2:
				typeBtn.setText("\u6536\u85cf");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The department whose parent is 0 becomes the root; if none exists, the department page stays
	 * empty and parentId stays null.
	 */
	private void checkData() {
		DeptVO dept = deptService.getDeptGetPnote(0L);
		if (dept != null) {
			parentId = dept.getServerId();
			currentDept = dept.getName();
			currentDept_text.setText(currentDept);
			new AsyncDataLoader(loadlocDeptCallback).execute();
		}
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		typeBtn.setOnClickListener(clickListener);
		finishBtn.setOnClickListener(clickListener);
		dept_text.setOnClickListener(clickListener);
		all_text.setOnClickListener(clickListener);
		collect_text.setOnClickListener(clickListener);
		// Pull to refresh ends at once on all three lists; no data is reloaded.
		dept_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dept_listview.onRefreshComplete();
			}
		});
		contact_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				contact_listview.onRefreshComplete();
			}
		});
		coll_contact_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				coll_contact_listview.onRefreshComplete();
			}
		});
		// search as the text changes
		contact_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text ends search mode and resets paging to the first page; any text
				// switches to one-shot search.
				param = contact_search.getText().toString();
				if(!param.equals("")){
					is_search=true;
				}else{
					is_search=false;
					startNo=0;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new load, so quick typing can start several that finish out
				// of order.
				new AsyncDataLoader(loadLocContactCallback).execute();
			}
		});
		// load the next page when scrolled to the footer
		contact_listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				contact_listview.onScrollStateChanged(view,scrollState);
				// With no rows there is nothing to page through.
				if (allData.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer's position equals the last visible one;
					// failures leave scrollEnd false.
					if (view.getPositionForView(contact_listview_footer) == view
					.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				
				Log.e("contact_listview", "\u6b63\u5728\u6ed1\u52a8");
		    	Log.e("scrollEnd", String.valueOf(scrollEnd));
		    	Log.e("data.size()", String.valueOf(data.size()));
		    	Log.e("startNo", String.valueOf(startNo));
		    	
		    	// Loads the next page only at the end, while more may exist, and while no load is
		    	// in flight, a visible footer meaning one is running.
		    	if(scrollEnd&&is_loading&&contact_listview_footer.getVisibility()!=View.VISIBLE){
		    		Log.e("contact_listview", "\u6ed1\u5230\u5e95\u90e8\u4e86");
		    		contact_listview_footer.setVisibility(View.VISIBLE);
		    		startNo = startNo+pageSize;
		    		new AsyncDataLoader(loadLocContactCallback).execute();
		    	}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				contact_listview.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
			}
			
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Log.d("k", "onPageSelected - " + arg0);
				msg = btnhandler.obtainMessage();
				msg.arg1 = arg0;

				msg.sendToTarget();
				switch (arg0) {
					case 0:
						new AsyncDataLoader(loadlocDeptCallback).execute();
						break;
					case 1:
						startNo=0;
						new AsyncDataLoader(loadLocContactCallback).execute();
						break;
					case 2:
						new AsyncDataLoader(loadLocCollContactCallback).execute();
						break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		viewPager.setCurrentItem(0);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Back is handled on key down and repeats, not on release, and is consumed so the default
		// finish does not also run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			back();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * Climbs one department level only when the type button shows page 0's label and the tree is
	 * below the root; any other case closes the screen.
	 */
	private void back(){
		if (typeBtn.getText().equals("\u90e8\u95e8")) {
			if (currentLayer > 1) {
				currentLayer -= 1;
				currentDept_text.setText(currentDept_text.getText().toString().substring(0, currentDept_text.getText().toString().lastIndexOf("-")));
				parentId=parentIdMap.get(currentLayer);
				new AsyncDataLoader(loadlocDeptCallback).execute();
			} else {
				finish();
			}
		} 
		else {
			finish();
		}
	}
}
