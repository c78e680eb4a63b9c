/*
 * Lets the user finish creating a visit plan. The plan arrives in the "visitVo" extra with its
 * title, content, time range and visit type, and this screen collects the points to visit. The add
 * button opens a label-POI picker or a customer picker, chosen by that type. onActivityResult
 * turns the returned selection into PointsVO rows in poiData, using key to skip ids already added,
 * and PointsAdapter shows those rows and lets them be deleted. Submit posts the plan and its
 * points through saveCallback, then stores the server-confirmed plan locally with visitPlanService
 * and closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitAddSecondActivity extends BaseActivity {
	private ImageButton backBtn;
	private Button add_btn, submit_btn;
	/**
	 * Empty-state label; both onActivityResult and the adapter's delete handler toggle it against
	 * the number of points listed.
	 */
	public static TextView nodata_text;
	private ListView poi_customer_listview;
	private Context ctx;
	private ProgressDialog progressDialog;
	private VisitPlanVO vo;
	private HttpUtil httpUtil;
	private UserVO user;
	private List<LabelPoiVO> selectedPoi = new ArrayList<LabelPoiVO>();
	private List<CustomerVO> selectCustomer = new ArrayList<CustomerVO>();
	/**
	 * Points that will be submitted. It is the only list saveCallback reads, and it is the same
	 * list instance PointsAdapter edits, so deleting a row also removes it from the submission.
	 */
	private List<PointsVO> poiData = new ArrayList<PointsVO>();
	private VisitPlanService visitPlanService;
	private TextView titleText;
	private String titleName = "";
	/**
	 * Works as a set of point ids already in poiData, with each id mapped to itself. Ids from
	 * label POIs and from customers share this one map. An id is dropped again when its row is
	 * deleted, so that point can be re-added.
	 */
	private Map<Long, Long> key = new HashMap<Long, Long>();

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.submit_btn:
				// Submitting needs at least one point; with none, only a toast is shown and
				// nothing is sent.
				if (poiData.size() > 0) {
					new AsyncDataLoader(saveCallback).execute();
				} else {
					ToastUtil.show(ctx, "请选择拜访点");
				}
				break;
			case R.id.add_btn:
				// The picker follows the plan's visit type: "P" opens the label-POI picker with
				// request code 9, and any other value opens the customer picker with request code
				// 10.
				if (vo.getVisitType().equals("P")) {
					Intent i = new Intent(ctx, LabelPoiSelectActivity.class);
					startActivityForResult(i, 9);
				} else {
					Intent i = new Intent(ctx, CustomerSelectActivity.class);
					startActivityForResult(i, 10);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_add_view);
		ctx = VisitAddSecondActivity.this;
		httpUtil = new HttpUtil(ctx);
		Setting.setSettings(ctx);
		user = Setting.getUser();
		visitPlanService = new VisitPlanService(ctx);
		initView();
		setListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		poiData = new ArrayList<PointsVO>();
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		add_btn = (Button) findViewById(R.id.add_btn);
		titleText = (TextView) findViewById(R.id.titleText);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		nodata_text = (TextView) findViewById(R.id.nodata_text);
		poi_customer_listview = (ListView) findViewById(R.id.poi_customer_listview);
		nodata_text.setVisibility(View.VISIBLE);
		poi_customer_listview.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vo = (VisitPlanVO) bundle.getSerializable("visitVo");
		}
		// The app's configured name for the "MY_VISIT" entry becomes the prefix of the title, the
		// add button text and the empty-state text.
		titleName = new AppService(this).getAppBycode("MY_VISIT")
				.getAppName();
		titleText.setText("新建" + titleName);
		add_btn.setText("添加" + titleName + "点");
		nodata_text.setText("未添加" + titleName + "点");
	}

	private void setListener() {
		backBtn.setOnClickListener(clickListener);
		add_btn.setOnClickListener(clickListener);
		submit_btn.setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the picker sets (9 for label POIs, 10 for customers), not on
		// the request code.
		if (resultCode == 9) {
			// 标签poi
			try {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					selectedPoi.clear();
					selectedPoi = (List<LabelPoiVO>) bundle
							.getSerializable("selectData");
					PointsVO pVO = null;
					// Each picked POI becomes a point of type "P" unless its server id is already
					// in key. Picking the same POI twice, or again in a later round, therefore
					// still gives one row.
					for (LabelPoiVO x : selectedPoi) {
						if (!key.containsKey(x.getServerId())) {
							pVO = new PointsVO();
							pVO.setPoint_id(x.getServerId());
							pVO.setName(x.getTitle());
							pVO.setPoint_type("P");
							poiData.add(pVO);
							key.put(x.getServerId(), x.getServerId());
						}
					}
				}
			} catch (Exception err) {
				// A failure while reading the extras is only printed, and control still reaches
				// the list refresh below.
				try {
					err.printStackTrace();
				} catch (Exception err2) {
					err2.printStackTrace();
					return;
				}
			}
		} else if (resultCode == 10) {
			// 客户拜访
			try {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					selectCustomer.clear();
					selectCustomer = (List<CustomerVO>) bundle
							.getSerializable("list");
					PointsVO pVO = null;
					// Same merge as above for customers, using point type "C" and the customer's
					// server id.
					for (CustomerVO c : selectCustomer) {
						if (!key.containsKey(c.getServer_id())) {
							pVO = new PointsVO();
							pVO.setPoint_id(c.getServer_id());
							pVO.setName(c.getName());
							pVO.setPoint_type("C");
							poiData.add(pVO);
							key.put(c.getServer_id(), c.getServer_id());
						}
					}
				}
			} catch (Exception err) {
				try {
					LogUtil.info(err);
				} catch (Exception err2) {
					err2.printStackTrace();
					return;
				}
			}
		}
		try {
			// A new adapter is built over poiData after every picker result, so the list and the
			// empty label match poiData whenever a picker returns.
			if (poiData != null && poiData.size() > 0) {
				poi_customer_listview.setAdapter(new PointsAdapter(ctx, poiData, 0));
				nodata_text.setVisibility(View.GONE);
				poi_customer_listview.setVisibility(View.VISIBLE);
			} else {
				nodata_text.setVisibility(View.VISIBLE);
				poi_customer_listview.setVisibility(View.GONE);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * onPrepare opens the dialog that onFinish dismisses, so onFinish relies on onPrepare having
	 * run. result stays empty if building or posting the request throws, and only a result
	 * accepted by checkResult leads to saving.
	 */
	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在提交拜访计划...",
					false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// Title and content are Base64-encoded before sending. Times and type go as stored
				// on vo, and each point sends only its id and type, not its name.
				paramObj.put("title",
						Base64Util.getInstance().encode(vo.getTitle()));
				paramObj.put("content",
						Base64Util.getInstance().encode(vo.getContent()));
				paramObj.put("starttime", vo.getStartTime());
				paramObj.put("endtime", vo.getEndTime());
				paramObj.put("type", vo.getVisitType());
				JSONArray array = new JSONArray();
				JSONObject objj = null;
				for (PointsVO r : poiData) {
					objj = new JSONObject();
					objj.put("point_id", r.getPoint_id());
					objj.put("point_type", r.getPoint_type());
					array.put(objj);
				}
				paramObj.put("points", array);
				result = httpUtil.post("/visit/submitVisit", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				try {
					// The reply carries the new plan's server_id and server_time under "data".
					// These values, plus the current user as creator and owner, complete vo before
					// it is saved.
					JSONObject obj = JsonUtils.getJSONObject("data", result);
					Long server_id = obj.getLong("server_id");
					String server_time = obj.getString("server_time");
					vo.setServerId(server_id);
					vo.setCreatetime(server_time);
					vo.setCreateuser(user.getName());
					vo.setCreateuserId(user.getId());
					vo.setUserId(user.getId());
					vo.setUsername(user.getName());
					// Creation, start and end times are cut from "yyyy-MM-dd HH:mm:ss" down to
					// "yyyy-MM-dd" before the local save, so the local copy keeps dates only.
					vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					vo.setType("P");
					vo.setStatus("false");
					vo.setStartTime(TimeUtil.formatDate(vo.getStartTime(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					vo.setEndTime(TimeUtil.formatDate(vo.getEndTime(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					visitPlanService.saveVisit(vo);
					// The screen closes only after a successful save. A parse or save failure is
					// printed and leaves the user on this screen with the points still listed.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Shows each point's name with a delete button. The list handed in is poiData itself, not a
	 * copy.
	 */
	class PointsAdapter extends BaseAdapter {
		private LayoutInflater listContainer;// 视图容器
		private List<PointsVO> data;

		public PointsAdapter(Context ctx, List<PointsVO> data, int resource) {
			this.data = data;
			listContainer = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public PointsVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.points_list_item,
						null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.delete_btn = (ImageView) convertView
						.findViewById(R.id.delete_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PointsVO vo = getItem(position);
			holder.name_text.setText(vo.getName());
			// Picks the row background by position. A lone row gets the one-line drawable; with
			// three rows, position 0 is top, 1 is middle and 2 is bottom.
			if (data.size() == 1) {
				convertView
						.setBackgroundResource(R.drawable.list_row_oneline);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_row_top);
			} else if (position == data.size() - 1) {
				convertView.setBackgroundResource(R.drawable.list_row_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.list_row_mid);
			}
			// Deleting removes the row at its bound position and drops its id from key so the same
			// point can be picked again. It then redraws the list, and the empty label reappears
			// once the last row is gone.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					data.remove(position);
					poiData.remove(vo);
					key.remove(vo.getPoint_id());
					notifyDataSetChanged();
					if (data.size() == 0) {
						nodata_text.setVisibility(View.VISIBLE);
					} else {
						nodata_text.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name_text;
			public ImageView delete_btn;
		}
	}

	/**
	 * One row to submit: the picked item's server id, its display name, and "P" for a label POI or
	 * "C" for a customer.
	 */
	class PointsVO {
		private String name;
		private Long point_id;
		private String point_type;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Long getPoint_id() {
			return point_id;
		}

		public void setPoint_id(Long point_id) {
			this.point_id = point_id;
		}

		public String getPoint_type() {
			return point_type;
		}

		public void setPoint_type(String point_type) {
			this.point_type = point_type;
		}

	}
}
