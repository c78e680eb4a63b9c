/*
 * Runs the second step of company registration. The user picks contacts from an address book
 * screen, edits and checks their names and numbers in a list, then sends the company details from
 * the first step plus those contacts to the server. Add starts AddressBookSelectActivity for a
 * result, and onActivityResult refills the list shown by SelectAdapter. The adapter writes each
 * edit back into the same maps, so the list object is state shared by the activity and the
 * adapter. Submit validates every number, builds paramObj and runs registerCallback, which reports
 * failed numbers, offers an SMS and moves to login.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.NotificationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**   
 *    
 * FUNCTION   : 企业注册:第2步
 *    
 */
public class CompanyRegisterTwoActivity extends BaseActivity {
	/**
	 * 控件定义
	 */
	private ImageButton titleLeft;
	private Button add_btn;				//添加
	private Button submit_btn;			//保存
	private ListView listview;			//listview
	private SelectAdapter adapter;		//列表适配器
	private TextView nodata_text;		
	
	
	/**
	 * 通用定义
	 */
	private Context ctx;								//上下文
	private HttpUtil httpUtil;							//http访问类
	private ProgressDialog progressDialog;				//进度条
	
	/**
	 * The same object is handed to SelectAdapter, so clearing, refilling, deleting and in-place
	 * edits show in both; each entry uses the keys "name" and "selected_number".
	 */
	List<Map<String,String>> list  = new ArrayList<Map<String,String>>();			//返回数据结果集
	
	/**
	 * Holds the first step's fields (mobile, company_name, linkman, password), taken from the
	 * launching intent; without extras it stays empty and every lookup gives null.
	 */
	HashMap<String,String> map = new HashMap<String,String>();
	
	AlertDialog.Builder alertDialog;													//弹出对话框
	
	/**
	 * Reused across submits; each submit overwrites the same keys before posting.
	 */
	private JSONObject paramObj = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_register_two);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}
	
	/**
	 * 初期化控件
	 */
	private void initView(){
		// The builder is kept rather than the created dialog; onFinish adds items and a button to
		// it and shows it.
		alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle("以下号码导入失败");
		alertDialog.create();
		
		titleLeft = (ImageButton)findViewById(R.id.titleBack);
		add_btn = (Button)findViewById(R.id.add_btn);
		submit_btn = (Button)findViewById(R.id.submit_btn);
		listview = (ListView)findViewById(R.id.listview);
		
		nodata_text = (TextView)findViewById(R.id.nodata_text);
		adapter = new SelectAdapter(ctx,list,0);
		listview.setAdapter(adapter);
		
		// The "obj" extra's parameter object replaces the empty map.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			NotificationVO vo = (NotificationVO) bundle.getSerializable("obj");
			map = (HashMap<String, String>) vo.getParamObj();
		}
		
		progressDialog = new ProgressDialog(ctx);
	}
	
	/**
	 * 设定事件监听
	 */
	private void setListener(){
		titleLeft.setOnClickListener(clickListener);
		add_btn.setOnClickListener(clickListener);
		submit_btn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.titleBack:
					finish();
					break;
				case R.id.submit_btn:
					putParamObj();
					break;
				case R.id.add_btn:
					// The selection screen's reply is matched by onActivityResult on result code
					// 9.
					Intent i = new Intent(ctx,AddressBookSelectActivity.class);
					CompanyRegisterTwoActivity.this.startActivityForResult(i, 9);
					break;
			}
		}
		
	};
	
	/**
	 * Stops at the first invalid number with a toast, so nothing is sent. Otherwise each row
	 * becomes {mobile, name} with the name Base64-encoded and the number plain. Two rows give a
	 * two-element users array; an empty list still submits with an empty array.
	 */
	private void putParamObj(){
		JSONArray array = new JSONArray();
		JSONObject user;
		try {
			for(Map<String,String> vo : list){
				if(!isPhoneNum(vo.get("selected_number"))){
					ToastUtil.show(ctx, vo.get("name") + "的号码格式不正确");
					
					return;
				}
				
				user = new JSONObject();
				user.put("mobile", vo.get("selected_number"));
				user.put("name", Base64Util.getInstance().encode(vo.get("name")));
				array.put(user);
			}
			
			paramObj.put("mobile", map.get("mobile"));
			paramObj.put("name", map.get("company_name"));	
			paramObj.put("linkname", map.get("linkman"));
			paramObj.put("password", map.get("password"));
			paramObj.put("users", array);
			
			AsyncDataLoader task = new AsyncDataLoader(registerCallback);
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result field carries the server response from onStart to onFinish; onPrepare shows the
	 * progress dialog first.
	 */
	private AsyncDataLoader.Callback registerCallback = new AsyncDataLoader.Callback(){
		String result;

		@Override
		public void onPrepare() {
			progressDialog.setMessage("正在注册企业...");
			progressDialog.show();
		}

		@Override
		public void onStart() {
			result = httpUtil.postControl("/auth/companyregister", paramObj);
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				String[] users = SynchronizationUtil.json2userlist(result);
				// Joins every selected number with ';' and drops the trailing one, e.g.
				// "13800000000;13900000000;" becomes "13800000000;13900000000". An empty list
				// leaves "" and skips the substring.
				String mobiles = "";
				for(Map<String,String> vo : list){
					mobiles += vo.get("selected_number") + ";";
				}
				
				if(!TextUtils.isEmpty(mobiles)){
					mobiles = mobiles.substring(0, mobiles.lastIndexOf(";"));
				}
				
				final String sms_body = mobiles;
				
				// Failed numbers (json2userlist gives [""] for none) are listed in the dialog titled
				// in initView. The SMS and login steps then wait for the user to confirm.
				if(users != null && users[0].length() > 0){
					
					alertDialog.setCancelable(false);
					alertDialog.setItems(users, null);
					alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// On confirm, every open activity is finished and an SMS composer
							// opens addressed to all selected numbers, not only the failed ones,
							// before login opens with the company mobile.
							AppManager.getAppManager().finishAllActivity();
							Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms_body));  
							messageIntent.putExtra("sms_body", ctx.getResources().getString(R.string.msg_content));
							startActivity(messageIntent);
							
							WindowsUtil.getInstance().goLoginActivity(ctx,map.get("mobile"));
						}
					});
					alertDialog.show();
				}else{
					// With no failures the order depends on the list. With contacts it finishes
					// all activities, opens login, then the SMS composer. With none it opens
					// login, then finishes the others, and no SMS is offered.
					if(list.size() > 0){
						AppManager.getAppManager().finishAllActivity();
						WindowsUtil.getInstance().goLoginActivity(ctx,map.get("mobile"));
						
						Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms_body));  
						messageIntent.putExtra("sms_body", ctx.getResources().getString(R.string.msg_content));
						startActivity(messageIntent);
					}else{
						WindowsUtil.getInstance().goLoginActivity(ctx,map.get("mobile"));
						AppManager.getAppManager().finishAllActivity();
					}
				}
			}
		}
	};
	
	/**
	 * 验证手机号
	 */
	public boolean isPhoneNum(String tel) {
		// Null or empty gives false before the pattern is applied.
		if(TextUtils.isEmpty(tel)){
			return false;
		}
		// matches() needs the whole string to fit: an optional 3–4 digit area code and dash then
		// 7–8 digits ("010-12345678"), or 1 followed by ten digits ("13812345678"). A ten-digit
		// "1381234567" fails both.
		String str = "^((\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(tel);
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Only result code 9 is handled; other replies leave the list unchanged.
			switch(resultCode){
				case 9:
					try{
						Bundle extras = data.getExtras();
						if (null != extras) {
							NotificationVO vo = (NotificationVO) extras.getSerializable("obj");
							// The reply is a map of keys to contact maps; its order is not kept,
							// so rows may appear in any order.
							HashMap<String,Map<String,String>> selected = (HashMap<String, Map<String, String>>) vo.getParamObj();
							
							String key;
							Iterator<String> iter = selected.keySet().iterator();
							// Clearing first makes each selection replace the list instead of
							// adding to it.
							list.clear();
							while(iter.hasNext()){
								key = iter.next();
								list.add(selected.get(key));
							}
							
							adapter.notifyDataSetChanged();
							
							// Shown on each return to explain the red colouring set in getView.
							ToastUtil.show(ctx, "红色号码无效，请输入正确的11位手机号");
							
							// Hides the empty-state text once a selection has arrived.
							nodata_text.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the activity's list by reference, so changes it makes reach putParamObj directly.
	 */
	class SelectAdapter extends BaseAdapter{
		
		private LayoutInflater listContainer;
		private List<Map<String,String>> data;
		
		public SelectAdapter(Context context,List<Map<String,String>> data,int resource){
			this.data = data;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Map<String,String> getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	    	// Rows are recycled; a new row is inflated only when none is offered, and its views
	    	// are cached in a ViewHolder tag.
	    	if (convertView == null) {
	    		convertView = listContainer.inflate(R.layout.address_book_selected_item, null);
	    		holder = new ViewHolder();
	    		holder.name_text = (EditText)convertView.findViewById(R.id.name_text);
	    		holder.mobile_edit = (EditText)convertView.findViewById(R.id.mobile_edit);
	    		holder.delete_btn = (ImageView)convertView.findViewById(R.id.delete_btn);
	    		convertView.setTag(holder);
	    	} else {
	    		holder = (ViewHolder)convertView.getTag();
	    	}
			
	    	final Map<String,String> vo = getItem(position);
	    	
	    	// The old watchers must come off before setText. Otherwise a recycled row's previous
	    	// watcher would copy this row's text into another row's map.
	    	holder.name_text.removeTextChangedListener(holder.name_watcher);
	    	holder.mobile_edit.removeTextChangedListener(holder.mobile_watcher);
	    	holder.name_text.setText(vo.get("name"));
	    	holder.mobile_edit.setText(vo.get("selected_number"));
	    	
	    	holder.delete_btn.setFocusable(true); 
	    	holder.delete_btn.setFocusableInTouchMode(true); 
	    	holder.delete_btn.setClickable(true); 
	    	// Makes the delete icon focusable and clickable, and each bind asks it to take focus.
	    	holder.delete_btn.requestFocus();
	    	
	    	holder.delete_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Removes the row's map from the shared list, so it disappears from the screen
					// and from the next submit.
					data.remove(vo);
					notifyDataSetChanged();
				}
			});
	    	
	    	// The new watcher is stored in the holder so the next bind of this recycled view can
	    	// remove it.
	    	holder.mobile_edit.addTextChangedListener(holder.mobile_watcher = new TextWatcher(){

				@Override
				public void afterTextChanged(Editable arg0) {}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					// Each keystroke writes into the row's map, and submit reads that value. The
					// colour only updates on the next getView call.
					vo.put("selected_number", arg0.toString());
				}
	    	});
	    	
	    	holder.name_text.addTextChangedListener(holder.name_watcher = new TextWatcher(){

				@Override
				public void afterTextChanged(Editable arg0) {}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					vo.put("name", arg0.toString());
				}
	    	});
	    	
			
			// Black marks a number that passes the check and red one that fails, matching the rule
			// used on submit.
			if(isPhoneNum(vo.get("selected_number"))){
				holder.mobile_edit.setTextColor(Color.BLACK);
			}else{
				holder.mobile_edit.setTextColor(Color.RED);
			}

			return convertView;
		}
		
		/**
		 * Uses the same pattern as the activity's check, so a number coloured black also passes
		 * submit validation.
		 */
		public boolean isPhoneNum(String tel) {
			if(TextUtils.isEmpty(tel)){
				return false;
			}
			String str = "^((\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})$";
			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(tel);
			return m.matches();
		}
		
		
		/**
		 * Keeps the watchers alongside the views so a recycled row can detach them before it is
		 * bound again.
		 */
		class ViewHolder{
			public EditText name_text;
			public EditText mobile_edit;
			public ImageView delete_btn;
			public TextWatcher name_watcher;
			public TextWatcher mobile_watcher;
		}
	}
}
