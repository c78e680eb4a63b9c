/*
 * Collects the first page of a new visit plan: title, content, start and end dates, and a visit
 * type. It then hands a filled VisitPlanVO to WindowsUtil for the next screen. Both date fields
 * open the same managed date dialog: the click handler first sets selectType to S or E, and the
 * dialog's listener reads it when a date is chosen to decide which field to fill. selectType is
 * saved in onSaveInstanceState and restored in onCreate, so a recreated activity still knows the
 * target field.
 */
package com.velvotia.wqgj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.Calendar;

public class VisitAddOneActivity extends BaseActivity{
	private ImageButton backBtn;
	private Button next_btn;
	private TextView titleText;
	private EditText title_edit,content_edit;
	private TextView starttime_text,endtime_text;
	private RadioButton customer_radio_travel;
	private Context ctx;
	private RadioGroup visit_type_radio;
	/**
	 * Visit type code passed on: P when poi_radio_leave is checked, C otherwise.
	 */
	private String type;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String selectType;
	private String search_day;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_ad_view);
		ctx=this;
		if(savedInstanceState!=null){
			selectType=savedInstanceState.getString("selectType");
		}
		initView();
		setListener();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("selectType", selectType);
	}
	private void initView(){
		backBtn=(ImageButton)findViewById(R.id.titleBack);
		next_btn=(Button)findViewById(R.id.next_btn);
		customer_radio_travel=(RadioButton)findViewById(R.id.customer_radio_travel);
		titleText=(TextView)findViewById(R.id.titleText);
		title_edit=(EditText)findViewById(R.id.title_edit);
		content_edit=(EditText)findViewById(R.id.content_edit);
		starttime_text=(TextView)findViewById(R.id.starttime_text);
		endtime_text=(TextView)findViewById(R.id.endtime_text);
		visit_type_radio = (RadioGroup)findViewById(R.id.visit_type_radio);
		//菜单设置
		AppService appService=new AppService(this);
		// Labels come from the app entries with codes MY_VISIT and MY_CUSTOMER, so they follow the
		// configured app names.
		titleText.setText("新建"+appService.getAppBycode("MY_VISIT").getAppName());
		customer_radio_travel.setText(appService.getAppBycode("MY_CUSTOMER").getAppName());
		// Today's date is read once here and becomes the date picker's starting date.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
	
	}
	private void setListener(){
		backBtn.setOnClickListener(clickListener);
		next_btn.setOnClickListener(clickListener);
		starttime_text.setOnClickListener(clickListener);
		endtime_text.setOnClickListener(clickListener);
	}
	@Override
	protected Dialog onCreateDialog(int id){
	    // Both date fields call showDialog(1), so Activity builds this dialog once and reuses it;
	    // that is why the target field is chosen through selectType when a date is set rather than
	    // fixed here.
	    return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	// monthOfYear is zero-based, hence the +1; the parts are not zero-padded, so the
            	// fifth day of the first month gives "<year>-1-5".
            	search_day = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            	if(selectType.equals("S")){
            		starttime_text.setText(search_day);
            	}else{
            		endtime_text.setText(search_day);
            	}
            }
        }, mYear, mMonth, mDay);
	}
	private void next(){
		String title=title_edit.getText().toString();
		String content=content_edit.getText().toString();
		String stime=starttime_text.getText().toString();
		String etime=endtime_text.getText().toString();
		// Checks stop at the first empty field; the title and content fields shake their input,
		// while the dates only show a toast.
		if(TextUtils.isEmpty(title)){
			ToastUtil.shakeTip(ctx, "请填写标题！",title_edit);
		}else if(TextUtils.isEmpty(content)){
			ToastUtil.shakeTip(ctx, "请填写内容！",content_edit);
		}else if(TextUtils.isEmpty(stime)){
			ToastUtil.show(ctx,"请选择开始时间");
		}else if(TextUtils.isEmpty(etime)){
			ToastUtil.show(ctx,"请选择结束时间");
		}else{
			// Any other selection, including none, gives type C.
			if(visit_type_radio.getCheckedRadioButtonId()==R.id.poi_radio_leave){
				type="P";
			}else{
				type="C";
			}
			VisitPlanVO visitPlanVO=new VisitPlanVO();
			visitPlanVO.setTitle(title);
			visitPlanVO.setContent(content);
			// Picked dates are sent as midnight timestamps, for example "<year>-3-7" becomes
			// "<year>-3-7 00:00:00".
			visitPlanVO.setStartTime(stime+" 00:00:00");
			visitPlanVO.setEndTime(etime+" 00:00:00");
			visitPlanVO.setVisitType(type);
			WindowsUtil.getInstance().goVisitAddSecondActivity(ctx,visitPlanVO);
		}
		
	}
	private View.OnClickListener clickListener=new View.OnClickListener(){
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				VisitAddOneActivity.this.finish();
				break;
			case R.id.starttime_text:
				// selectType must be set before showDialog so the shared listener writes into the
				// right field.
				selectType="S";
				showDialog(1);
				break;
			case R.id.endtime_text:
				selectType="E";
				showDialog(1);
				break;
			case R.id.next_btn:
				next();
				break;
			default:
				break;
			}
		}
	};
}
