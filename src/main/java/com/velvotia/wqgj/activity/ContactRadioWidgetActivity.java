/*
 * Lets the user pick one contact by walking down a department tree. Each level is fetched with a
 * POST to /contact/loadContact that carries the current parentId, and the reply replaces the list.
 * Tapping a department pushes a new level and reloads. Tapping any other entry returns it to the
 * caller under "select_data" with result code 1102 and closes the screen. The back key pops one
 * level, or closes the screen at the top level. parentIdMap, currentLayer and parentId together
 * hold the path shown as the breadcrumb, and they must always be changed together.
 */
package com.velvotia.wqgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.ContactRadioAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.vo.DirectoryVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class ContactRadioWidgetActivity extends BaseActivity implements OnClickListener{
	private final static String TAG = ContactRadioWidgetActivity.class.getSimpleName();
    private ImageButton titleLeft;
    private TextView titleText;
    private VolleyUtil volleyUtil;
    private List<DirectoryVO> data = new ArrayList<DirectoryVO>();
    private XListView listview;
    private ContactRadioAdapter adapter;
    private LoadControler loadcontroler;
    private TextView title_dept_text;
    /**
     * Department whose children are loaded next; 0 is the top level and matches the "全部" root
     * entry added in onCreate.
     */
    private Long parentId = 0L;
    /**
     * Keyed by layer, from 0 to currentLayer with no gaps; each entry holds "name" for the
     * breadcrumb and "id", stored as a string, for back() to restore.
     */
    private SparseArray<Properties> parentIdMap = new SparseArray<Properties>();
    private Integer currentLayer  = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
	    super.onCreate(arg0);
	    setContentView(R.layout.contact_radio_widget_view);
    	volleyUtil = new VolleyUtil(this);
    	Setting.setSettings(this);
	    initView();
	    setListener();
	    
	    Bundle bundle = this.getIntent().getExtras();
	    if(bundle!=null){
		    String title = bundle.getString("title_text");
		    titleText.setText(title);
	    }	    
	    
	    Properties p = new Properties();
	    p.put("name", "全部");
	    p.put("id", "0");	    
	    // Seeds layer 0 so back() can restore parentId 0 and resetTitle always has a first crumb.
	    parentIdMap.put(currentLayer, p);	  
	    resetTitle();
	    
	    loadData();
    }

	/**
	 * 重构标题
	 */
	private void resetTitle() {
    	StringBuffer sb = new StringBuffer();
    	// Looks up keys 0 to size-1, which is correct only while the keys stay contiguous from 0;
    	// for the names 全部 and Sales it builds "全部 > Sales > ", and the substring below cuts at
    	// the last '>' to give "全部 > Sales ".
    	for (int i=0;i< parentIdMap.size();i++) {
	    	Properties p = parentIdMap.get(i);
	    	if(p!=null){
    			sb.append(p.getProperty("name"));
    			sb.append(" > ");
	    	}
		}
	    if(sb.length()>0){
	    	String title = sb.substring(0, sb.lastIndexOf(">"));
	    	title_dept_text.setText(title);
	    }
		
	}

	public void itemChange(DirectoryVO vo) {
		if(vo.getIsDept()){
			parentId = vo.getId();
			// The increment comes first so the new department is stored one layer above its
			// parent's entry.
			currentLayer++;
			Properties p = new Properties();
			p.put("name", vo.getName());
			p.put("id", String.valueOf(parentId));
			parentIdMap.put(currentLayer, p);
			loadData();
			resetTitle();
		}else{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("select_data", vo);
			intent.putExtras(bundle);
			this.setResult(1102,intent);
			finish();
		}
	}
	
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { 
                        // 是否触发按键为back键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
            && event.getAction() != KeyEvent.ACTION_UP) {
            // Every back event that is not ACTION_UP pops one layer, including repeats while the
            // key is held; the down event is consumed here and never reaches the default key
            // handling.
            back();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

	private void back() {
		if(currentLayer>0){
			currentLayer--;
			Properties properties = parentIdMap.get(currentLayer);
			// After the decrement, currentLayer names the parent level, whose stored id becomes
			// the next query, and the level being left is dropped; e.g. from layer 2, currentLayer
			// becomes 1, parentId comes from entry 1, and entry 2 is removed.
			parentId = Long.valueOf(properties.getProperty("id")) ;
			parentIdMap.remove(currentLayer + 1);
			data.clear();
			Global.log(TAG,"返回的部门ID是:"+parentId);
			resetTitle();
			loadData();
		}else{
			finish();
		}
	}

    private void loadData() {
    	try {
    		// The list is emptied and detached from the list view before the request. onSuccess later
    		// replaces the list reference.
    		listview.setAdapter(null);
    		data.clear();
        	JSONObject paramObj = new JSONObject();
        	paramObj.put("parent_id", parentId);
        	// Only the latest request's controller is kept, so that onDestroy can cancel it; a
        	// JSON error is only printed, and then no request is sent.
        	loadcontroler = volleyUtil.post("/contact/loadContact", paramObj, loadListener );
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(loadcontroler != null){
    		loadcontroler.cancel();
    	}
    }
    
    private void setListener() {
        titleLeft.setOnClickListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	Global.log(TAG, "选中的行下标是:"+arg2 + " -- " + arg3);
            	
            	// Positions are shifted by one against data, so row 1 maps to data index 0; data
            	// is the list most recently set by onSuccess.
            	itemChange(data.get(arg2-1));
            }
		});
	}

	private void initView() {
		titleLeft = (ImageButton) findViewById(R.id.titleLeft);
		titleText = (TextView) findViewById(R.id.titleText);
		title_dept_text = (TextView) findViewById(R.id.title_dept_text);
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// Unlike the back key, the title button closes the screen at any depth.
			finish();
			break;
		}
	}

    private RequestManager.RequestListener loadListener = new RequestManager.RequestListener(){

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			// Only closes the dialog; the list stays detached and empty, as loadData left it.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载员工信息...");
			progressDialog.show();
		}
	
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG,"加载返回的结果是:"+submitResult);
				if(ResultUtil.getInstance().checkResult(submitResult, ContactRadioWidgetActivity.this)){
					// Replaces the list object instead of filling the old one; the click handler
					// reads this field, so it sees the new list.
					data = SynchronizationUtil.json2Directory(submitResult);
					if (data!=null&&data.size() > 0) {
						adapter = new ContactRadioAdapter(ContactRadioWidgetActivity.this, data, R.layout.contact_radio_widget_view);
						listview.setAdapter(adapter);
					}else{
						// A null or empty result shows the empty view instead of an adapter.
						ListviewUtil.getInstance().setEmptyView(ContactRadioWidgetActivity.this, listview);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs after success, a failed check or a parse error alike, so the dialog opened
				// in onRequest does not stay up.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
    };
}
