/*
 * Shows one visit plan, passed in the "visitVo" extra, together with the sign records made against
 * it. initView fills the header fields from the plan, records the visit type in the static
 * visitType, and starts loadCallback. loadCallback posts the plan's server id to
 * "/visit/loadpoint" and binds the parsed records to SignAdapter. Tapping a record opens the sign
 * screen for that record's point, tagged with the stored visit type.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.PoiVO;
import com.velvotia.wqgj.vo.SignVO;
import com.velvotia.wqgj.vo.VisitPlanVO;
import com.velvotia.wqgj.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VisitDetailActivity extends BaseActivity {
	private ImageButton backBtn;
	private VisitPlanVO vo;
	private TextView title_text, ctime_text, content_text, visittime_text;
	private ImageView type_image;
	/**
	 * Static, so every row click reads the value set by the most recently initialised detail
	 * screen: "P" for label-POI visits, "C" for any other type.
	 */
	public static String visitType = "";
	private ProgressDialog progressDialog;
	private Context ctx;
	private HttpUtil httpUtil;
	private MListView sign_history_list;
	private List<SignVO> data = new ArrayList<SignVO>();
	private SignAdapter adapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_detail_view);
		ctx = VisitDetailActivity.this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		title_text = (TextView) findViewById(R.id.title_text);
		ctime_text = (TextView) findViewById(R.id.ctime_text);
		content_text = (TextView) findViewById(R.id.content_text);
		visittime_text = (TextView) findViewById(R.id.visittime_text);
		type_image = (ImageView) findViewById(R.id.type_image);
		sign_history_list = (MListView) findViewById(R.id.sign_history_list);
		Bundle bundle = getIntent().getExtras();
		// Without extras, nothing is filled in and no records are requested.
		if (bundle != null) {
			vo = (VisitPlanVO) bundle.getSerializable("visitVo");
			if (vo.getVisitType().equals("P")) {
				type_image.setBackgroundResource(R.drawable.icon_poitype_p);
				visitType = "P";
			} else {
				type_image.setBackgroundResource(R.drawable.icon_poitype_k);
				visitType = "C";
			}
			title_text.setText(vo.getTitle());
			// Creation time is shown relative to now through TimeUtil.ago, while the visit range
			// shows the raw start and end strings.
			ctime_text.setText(TimeUtil.ago(vo.getCreatetime()));
			content_text.setText(vo.getContent());
			visittime_text.setText("拜访日期：" + vo.getStartTime() + " 至  "
					+ vo.getEndTime());
			new AsyncDataLoader(loadCallback).execute();
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(clickListener);
	}

	/**
	 * The dialog opened in onPrepare is dismissed in onFinish, which therefore relies on onPrepare
	 * having run. If the request throws, result stays empty, and only a result accepted by
	 * checkResult is parsed.
	 */
	private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在加载拜访记录...",
					false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("visitId", vo.getServerId());
				result = httpUtil.post("/visit/loadpoint", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Each load replaces data with a freshly parsed list and builds a new adapter
				// around it rather than updating the old one.
				data = SynchronizationUtil.json2visitsignList(result);
				adapter = new SignAdapter(ctx, data, 0);
				sign_history_list.setAdapter(adapter);
			}
		}
	};

	/**
	 * Each row shows the signer and the sign-in, sign-out and visit times, with every time
	 * highlighted in red, and opens the sign screen when tapped.
	 */
	class SignAdapter extends ArrayAdapter<SignVO> {
		private LayoutInflater listContainer;// 视图容器
		private Spannable span = null;
		private List<SignVO> data;

		public SignAdapter(Context ctx, List<SignVO> data, int resource) {
			super(ctx, resource, resource, data);
			this.data = data;
			listContainer = LayoutInflater.from(ctx);
			Setting.setSettings(ctx);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SignVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.sign_list_item,
						null);
				holder.title_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.head_image = (ImageView) convertView
						.findViewById(R.id.head_image);
				holder.sign_in_time_text = (TextView) convertView
						.findViewById(R.id.sign_in_text_text);
				holder.sign_out_time_text = (TextView) convertView
						.findViewById(R.id.sign_out_text_text);
				holder.visittime_text = (TextView) convertView
						.findViewById(R.id.visittime_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SignVO vo = getItem(position);
			holder.visittime_text.setVisibility(View.VISIBLE);
			// An isFinish of exactly "false" shows the off icon; any other value shows the on
			// icon.
			if (vo.getIsFinish().equals("false")) {
				holder.head_image.setBackgroundResource(R.drawable.qd_off);
			} else {
				holder.head_image.setBackgroundResource(R.drawable.qd_on);
			}
			holder.title_text.setText(vo.getUserName());
			String signIntime = "签到：" + vo.getSign_in_time();
			String signOuttime = "签退：" + vo.getSign_out_time();
			String visittime = "拜访时间：" + vo.getVisittime();
			// The red span runs from the last full-width colon to the end of the text, so it
			// covers the colon and the value. In "签到：" followed by a time the colon is at index 2,
			// and in "拜访时间：" followed by a time it is at index 4.
			span = new SpannableString(signIntime);
			span.setSpan(new ForegroundColorSpan(Color.RED),
					signIntime.lastIndexOf("："), signIntime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.sign_in_time_text.setText(span);
			span = new SpannableString(signOuttime);
			span.setSpan(new ForegroundColorSpan(Color.RED),
					signOuttime.lastIndexOf("："), signOuttime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.sign_out_time_text.setText(span);
			span = new SpannableString(visittime);
			span.setSpan(new ForegroundColorSpan(Color.RED),
					visittime.lastIndexOf("："), visittime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.visittime_text.setText(span);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The PoiVO is built from the record's user name, poi id and visit time, plus
					// the screen-wide visitType rather than any type stored on the record.
					PoiVO poi = new PoiVO();
					poi.setName(vo.getUserName());
					poi.setId(vo.getPoiId());
					poi.setAddress("");
					poi.setType(visitType);
					poi.setVisittime(vo.getVisittime());
					WindowsUtil.getInstance().goVisitSignActivity(
							VisitDetailActivity.this, poi);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView title_text, sign_in_time_text, sign_out_time_text,
					visittime_text;
			public ImageView head_image;
		}
	}
}
