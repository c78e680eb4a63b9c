/*
 * Shows a paged customer list in one of two modes, the user's own customers or subordinates'
 * customers, chosen by the endpoint that interfaceStr holds. Each load posts the page number, a
 * page size of 10 and the search text. On a passing result it wipes the local customer,
 * share-record, contact and visit tables and refills them from the reply. Whatever the outcome,
 * setData then redraws the paging labels, the title count and the list from customerManagementVO.
 * Loads start from onResume, the mode buttons, search, the paging arrows and the refresh menu
 * item, and all of them share the one getDataCallBack instance and the pages field.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.CustomerAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.service.CustomerService;
import com.velvotia.wqgj.service.CustomerShareRecordService;
import com.velvotia.wqgj.service.VisitService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.CustomerContactVO;
import com.velvotia.wqgj.vo.CustomerManagementVO;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.VisitVO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CustomerActivity extends Activity implements View.OnClickListener{ 
	private LayoutInflater mInflater;
	private AppService appService; 
	private ImageButton titleBack;
	private ImageButton titleMore;
	private TextView titleText;
	private PopupWindow popupWindow,titlePopupWindow;
	private View selectView, titleSelectView;
	private LinearLayout add_layout;
	private LinearLayout refresh_layout;
	private ListView listview;
	private ImageButton search_btn;
	private EditText search;
	private LinearLayout my_layout;
	private LinearLayout other_layout;
	private CustomerAdapter adapter;
	private List<CustomerVO> list;
	private RadioButton my_btn;
	private RadioButton other_btn;
	private ImageButton back;
	private ImageButton forward;
	private TextView pageCounts;
	private TextView page;
	/**
	 * Page asked for by the next load, counted from 1; the paging buttons change it, and the mode
	 * and search buttons reset it to 1.
	 */
	private int pages =1;
	private CustomerService customerService;
	private CustomerShareRecordService customerShareRecordService;
	private CustomerContactService customerContactService;
	private VisitService visitPlanService;
	/**
	 * Picks both the endpoint and the title that setData shows; the screen starts in own-customers
	 * mode.
	 */
	private String interfaceStr = "/custom/custompage";
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog = null;
	int flag = 0;
	/**
	 * Holds the last successfully parsed page; the paging checks and setData read it, so it keeps
	 * its previous values when a load fails.
	 */
	private CustomerManagementVO customerManagementVO = new CustomerManagementVO();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer);
    	initView();
    	setListener();
	}
    /**
     * 初始化组件
     * */
    private void initView() {
    	appService = new AppService(this);    
    	httpUtil = new HttpUtil(this);
		customerService = new CustomerService(this);
		customerShareRecordService = new CustomerShareRecordService(this);
		customerContactService = new CustomerContactService(this);
		visitPlanService = new VisitService(this);
    	titleBack = (ImageButton) this.findViewById(R.id.titleBack);
    	titleMore = (ImageButton) this.findViewById(R.id.titleMore);
    	titleText = (TextView) this.findViewById(R.id.titleText);    	
    	listview = (ListView) this.findViewById(R.id.listview);
    	search = (EditText) this.findViewById(R.id.search);
    	search_btn = (ImageButton) this.findViewById(R.id.search_btn);
    	back = (ImageButton) this.findViewById(R.id.back);
    	forward = (ImageButton) this.findViewById(R.id.forward);
    	pageCounts = (TextView) this.findViewById(R.id.pageCounts);
    	page = (TextView) this.findViewById(R.id.page);
    	my_btn = (RadioButton) this.findViewById(R.id.my_btn);
    	other_btn = (RadioButton) this.findViewById(R.id.other_btn);
    	titleText.setText(appService.getAppBycode("MY_CUSTOMER").getAppName());    	
    	mInflater = getLayoutInflater();
    	selectView = mInflater.inflate(R.layout.customer_select_type_pop, null, false);
		// The menu popup is 200 px wide; a background drawable is set so that, together with
		// setOutsideTouchable, a touch outside dismisses it.
		popupWindow = new PopupWindow(selectView, 200, LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent)); 
		popupWindow.setFocusable(true);   
		popupWindow.setOutsideTouchable(true);   
		popupWindow.update(); 
		add_layout = (LinearLayout) selectView.findViewById(R.id.add_layout);
		refresh_layout = (LinearLayout) selectView.findViewById(R.id.refresh_layout);
	    
		titleSelectView = mInflater.inflate(R.layout.customer_title_select_type_pop, null, false);
		// Same setup for the 350 px title dropdown that holds the mode entries.
		titlePopupWindow = new PopupWindow(titleSelectView, 350, LayoutParams.WRAP_CONTENT,true);
		titlePopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent)); 
		titlePopupWindow.setFocusable(true);   
		titlePopupWindow.setOutsideTouchable(true);   
		titlePopupWindow.update();
		my_layout = (LinearLayout) titleSelectView.findViewById(R.id.my_layout);
		other_layout = (LinearLayout) titleSelectView.findViewById(R.id.other_layout);
    }
    
    /**
     * Pull 同步加载数据
     * */
    public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
    	// Kept on the shared callback between loads; onStart overwrites it only when the post
    	// returns, so a failed post leaves the previous reply here.
    	String submitResult = null;
    	boolean flg = false;
		@SuppressWarnings("deprecation")
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(CustomerActivity.this, "温馨提示", "正在加载数据", false, true);
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("page_number", pages);
				paramObj.put("page_size", 10);
				// The search text is always sent, even when empty, so paging keeps the current
				// filter.
				paramObj.put("key_star", search.getText().toString());
				submitResult = httpUtil.post(interfaceStr,paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}
		@Override
		public void onFinish() {
			try {
			flg = ResultUtil.getInstance().checkResult(submitResult, CustomerActivity.this);
			if(flg){
				// The tables are cleared only after the reply passes checkResult, so a rejected
				// reply leaves the stored data in place; the deletes run before parsing, so a
				// parse error after them leaves the tables empty.
				customerService.deleteCustomer();
				customerShareRecordService.deleteCustomerShareRecord();
				customerContactService.deleteCustomerContact();
				visitPlanService.deleteVisit();
				customerManagementVO = SynchronizationUtil.getCustomerJSONObjectputVO(submitResult);
				// Each customer is saved before its nested share records, contacts and visits.
				for(CustomerVO customerVO : customerManagementVO.getCustomerList() ){					
					//保存客户
					customerService.saveCustomer(customerVO);
					//保存我的客户共享
					for(CustomerShareRecordVO customerShareRecordVO :customerVO.getCustomerShareRecordList()){
						customerShareRecordService.saveCustomerShareRecord(customerShareRecordVO);
					}
					//保存客户联系人
					for(CustomerContactVO customerContactVO :customerVO.getCustomerContactList()){
						customerContactService.saveCustomerContact(customerContactVO);
					}
					//保存客户的拜访计划
					for(VisitVO visitVO :customerVO.getVisitList()){
						visitPlanService.saveVisit(visitVO);
					}
				}
			}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally{
				// Besides closing the dialog, this also closes the title popup and redraws from
				// customerManagementVO, which is unchanged when the check or parsing failed.
				titlePopupWindow.dismiss();
				progressDialog.dismiss();
				setData("",pages);
			}
		}
	};
    /**
     * 事件监听器
     * */
    private void setListener() {
    	titleBack.setOnClickListener(this);
    	titleMore.setOnClickListener(this);
    	add_layout.setOnClickListener(this);
    	refresh_layout.setOnClickListener(this);
    	search_btn.setOnClickListener(this);
    	back.setOnClickListener(this);
    	forward.setOnClickListener(this);
    	my_layout.setOnClickListener(this);
    	other_layout.setOnClickListener(this);
    	my_btn.setOnClickListener(this);
    	other_btn.setOnClickListener(this);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleText:
			titlePopupWindow.showAsDropDown(titleText);
			break;
		case R.id.titleMore:
			popupWindow.showAsDropDown(titleMore);
			break;
		case R.id.my_btn:
			my_btn.setTextColor(Color.WHITE);
			other_btn.setTextColor(Color.BLACK);
			// Switching mode restarts at page 1 on the other endpoint; setData also uses the
			// endpoint to pick the title.
			interfaceStr = "/custom/custompage";
			pages = 1;
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		case R.id.other_btn:
			my_btn.setTextColor(Color.BLACK);
			other_btn.setTextColor(Color.WHITE);
			interfaceStr = "/custom/customSharePage";
			pages = 1;
			new AsyncDataLoader(getDataCallBack).execute();
			break;
		case R.id.search_btn:
			if(!search.getText().equals("")){
				// A new search starts again from page 1, so the filtered result is not asked for
				// past its own page count.
				pages =1;
				new AsyncDataLoader(getDataCallBack).execute();
			}
			break;
		case R.id.back:
			// Paging compares against the page reported by the last reply, not against pages; e.g.
			// on page 2 of 3, back asks for page 1 and forward for page 3, while on page 3 of 3
			// forward does nothing.
			if(customerManagementVO.getCurrentPage() > 1 ){
				pages =pages - 1;
				new AsyncDataLoader(getDataCallBack).execute();
			}
			break;			
		case R.id.forward:
			if(customerManagementVO.getCurrentPage()<customerManagementVO.getCountPage()){
				pages =pages + 1;
				new AsyncDataLoader(getDataCallBack).execute();
			}
			break;		
		case R.id.add_layout:
			// Opens the map screen in new-customer mode; onResume reloads the list when the user
			// comes back.
			WindowsUtil.getInstance().goLocatemapActivity(CustomerActivity.this, "LOCATE_MAP_NEWCUSTOM_TYPE");
			popupWindow.dismiss();
			break;	
		case R.id.refresh_layout:
			// Reloads the current page and mode without resetting pages.
			new AsyncDataLoader(getDataCallBack).execute();
			popupWindow.dismiss();
			break;		
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//当界面启动或从新增、编辑返回的时候加载数据
		new AsyncDataLoader(getDataCallBack).execute();
	}
	/**
	 * 加载数据
	 * */
    private void setData(String keyword,int pageNumber){    
    	// The labels show the page numbers from the reply rather than pages.
    	page.setText("第"+customerManagementVO.getCurrentPage()+"页");
    	pageCounts.setText(" 共"+customerManagementVO.getCountPage()+"页");
    	if(interfaceStr.equals("/custom/custompage")){
    		// Own-customers mode reuses the app name stored under MY_CUSTOMER plus the total, e.g.
    		// "name(25)" for 25 customers.
    		titleText.setText(appService.getAppBycode("MY_CUSTOMER").getAppName() + "("+customerManagementVO.getCount()+")");
    	}else{
    		titleText.setText("下属客户("+customerManagementVO.getCount()+")");
    	}
    	list = customerManagementVO.getCustomerList();
    	// A new adapter and click listener are built on every redraw.
    	adapter = new CustomerAdapter(this, list, 0);
    	listview.setAdapter(adapter);
    	listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the adapter's row id, not the position, to the detail screen.
				WindowsUtil.getInstance().goCustomerDetailedActivity(CustomerActivity.this, id);
			}
		});
	}
    
	public static boolean isNumeric(String str) {
		// Needs digits, a dot and a fraction made only of the digits 1 to 9: "12.5" matches, while
		// "12", "1.0" and "1.05" do not.
		Pattern pattern = Pattern.compile("[0-9]+\\.[1-9]+");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

}
