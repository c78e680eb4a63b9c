/*
 * Lets the user write a visit note for a customer, submits it to the server, and saves the
 * accepted visit locally. The launch extras supply the customer and can also supply a contact; if
 * they don't, the user picks one through CustomerContactActivity. Submit validates the form and
 * then runs submitDataCallBack through AsyncDataLoader. onStart packs the fields into visitVO and
 * posts them. onFinish checks the reply, copies the server id and time into that same visitVO,
 * saves it through VisitService and closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.VisitService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.VisitVO;

import org.json.JSONObject;

public class VisitAddActivity extends Activity implements View.OnClickListener{

	private ImageButton titleBack;
	private Button submit;
	private ProgressDialog progressDialog =null;
	private EditText contact_name;
	private EditText content;
	private HttpUtil httpUtil;
	private VisitService visitPlanService;
	private VisitVO visitVO;
	private Long customerId=0L;
	private Long linkmanId=0L;
	private String linkmanName;

	private LinearLayout contact_name_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_add);
		initView();
		setListener();
	}
	
	private void initView(){
		httpUtil=new HttpUtil(this);
		visitPlanService=new VisitService(this);
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		content=(EditText)findViewById(R.id.content);
		contact_name=(EditText)findViewById(R.id.contact_name);
		submit=(Button)findViewById(R.id.submit);
		contact_name_layout=(LinearLayout)findViewById(R.id.contact_name_layout);

		// Bundle.getLong yields 0 for a missing key, so a caller that passes no linkmanId leaves
		// the contact picker visible.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			customerId=bundle.getLong("customerId");
			linkmanId=bundle.getLong("linkmanId");
			linkmanName=bundle.getString("linkmanName");
			// With a preset contact the picker row is hidden, so the linkmanName from the extras
			// is what gets sent and saved.
			if(linkmanId>0L){
				contact_name_layout.setVisibility(View.GONE);
				contact_name.setVisibility(View.GONE);
			}
		}

	}
	
	 private void setListener(){
		 titleBack.setOnClickListener(this);
		 contact_name.setOnClickListener(this);
		 submit.setOnClickListener(this);
	 }
	 
	 public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.titleBack:
				finish();
				break;
			case R.id.submit:
				String msg=checkData();
				// checkData returns an empty string only when the form passes; any other value is
				// the prompt to show.
				if(msg.equals("")){
					AsyncDataLoader adl = new AsyncDataLoader(submitDataCallBack);
					adl.execute();
				}else{
					ToastUtil.show(this,msg);
				}
				break;
			case R.id.contact_name:
				Intent intent = new Intent(this, CustomerContactActivity.class);
				intent.putExtra("customerId",customerId);
				intent.putExtra("type","sel");
				// Request code 11 is matched in onActivityResult, which also requires result code
				// 11 before reading the picked contact.
				startActivityForResult(intent, 11);
				break;
			}

	 }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==11 && resultCode==11){
			// A null data Intent throws inside this try and is only logged, leaving the previous
			// contact in place.
			try{
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					linkmanName=bundle.getString("contact_name");
					linkmanId=bundle.getLong("contact_id");
					contact_name.setText(linkmanName);
				}
			}catch (Exception e) {
				try {
					LogUtil.info(e);
				} catch (Exception e2) {
					LogUtil.info(e2);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	 @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断界面内容是否填写
	 * @return 提示信息，填写完整时为空串
	 */
	private String checkData(){
		// Checks run in order and return the first prompt; the contact check rejects only a
		// negative linkmanId.
		if(content.getText().toString().equals(""))
			return "请填写拜访内容";
		else if(linkmanId<0)
			return "请选择拜访人";
		return "";
	}

	/**
	 * Reuses one visitVO, so onFinish attaches the server fields to the object that was posted;
	 * the user name and id come from Setting.getUser().
	 */
	private void packagingData(){
		if(visitVO==null){
			visitVO=new VisitVO();
		}
		visitVO.setVisitContent(content.getText().toString());
		visitVO.setCustomId(customerId);
		visitVO.setLinkmanId(linkmanId);
		visitVO.setUserName(Setting.getUser().getName());
		visitVO.setLinkmanName(linkmanName);
		visitVO.setUserId(Setting.getUser().getId());
	}
	
	 /**
	  * Only the customer id, the contact id and the Base64-encoded content are sent; the rest of
	  * visitVO is kept for the local save. An exception is logged, and the result may be null.
	  */
	 private JSONObject putCustomerJSONObject() {
		 JSONObject paramObj = null;
 			try {
				this.packagingData();
				paramObj = new JSONObject();
				paramObj.put("customId", visitVO.getCustomId());
				paramObj.put("linkmanId", visitVO.getLinkmanId());
				paramObj.put("visitContent", Base64Util.getInstance().encode(visitVO.getVisitContent()));
			} catch (Exception e) {
				LogUtil.info(e);
			}
 		return paramObj;
	 }
	 
	 public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback(){
	    	
	    	String submitResult = null;
	    	boolean flg = false;
			public void onPrepare() {
				progressDialog = ProgressDialog.show(VisitAddActivity.this, "温馨提示", "正在提交数据",false, true);
			}
			
			public void onStart() {
				try {
					
					JSONObject paramObj = putCustomerJSONObject();
					// A failed post is only logged, leaving submitResult null when onFinish checks
					// it.
					submitResult = httpUtil.post("/custom/submitVisitcontent", paramObj);
				} catch (Exception e) {
					LogUtil.info(e);
				}
			}
			
			public void onFinish() {
				try {
					// Only when checkResult returns true is the reply parsed for data.server_id
					// and data.server_time.
					flg = ResultUtil.getInstance().checkResult(submitResult, VisitAddActivity.this);
					if(flg){
						JSONObject result = new JSONObject(submitResult);
						JSONObject data = result.getJSONObject("data");
						visitVO.setServer_id(data.getLong("server_id"));
						visitVO.setCreateDate(data.getString("server_time"));

						// Saving happens only after the server accepted the visit, so the local
						// copy carries the server id.
						visitPlanService.saveVisit(visitVO);

						finish();
					}
					

				} catch (Exception e) {
					LogUtil.info(e);
				}finally {
					// Dismissing in finally closes the dialog on success, on a rejected reply and
					// on a parse error alike.
					progressDialog.dismiss();
				}
			}
		}; 
}
