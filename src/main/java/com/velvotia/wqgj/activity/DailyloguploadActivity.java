/*
 * Uploads one day's patrol logs in two stages. First the group's three remarks are posted to
 * submitdailylog, and the id the server returns in "data" is stored in serverlogId. Then each
 * local shop log is posted with its photos to submitlogshops under that id. Each time
 * submitDailylogCallback finishes, it advances index and starts itself again until the list is
 * used up; initAlertMessage then picks a dialog from hashError. The adapter shares the logs list
 * and redraws each row's progress and status flags after every step.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.DailygroupVO;
import com.velvotia.wqgj.vo.DailylogVO;
import com.velvotia.wqgj.vo.DailylogproductVO;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.MListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyloguploadActivity extends BaseActivity {

	private ImageButton titleBack;
	private MListView waitListview;
	private Button newBtn;
	private ImageView remarkstatusImg;
	private ProgressBar remarkBar;
	private AlertDialog errorDialog;
	private AlertDialog successDialog;
	private DailyloguploadAdapter adapter;

	private DailylogService dailylogService;
	private DailygroupVO group;

	private List<DailylogVO> logs;
	/**
	 * Position in logs of the shop log being sent; it is advanced only in submitDailylogCallback's
	 * onFinish and reset to 0 by the error dialog.
	 */
	private Integer index = 0;
	/**
	 * Once set by any failed step it stays set until the error dialog or the retry button resets
	 * it. It decides which result dialog is shown.
	 */
	private boolean hashError = false;
	/**
	 * Set only when the last log in the list has been handled, so initAlertMessage shows nothing
	 * before then.
	 */
	private boolean isOver=false;
	private HttpUtil httpUtil;
	/**
	 * Server id for the day, returned by the remark stage; it is sent as dailylog_id with every
	 * shop log and reused when failed logs are sent again.
	 */
	private Long serverlogId;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailylog_upload);
		Setting.setSettings(this);
		httpUtil = new HttpUtil(this);
		dailylogService = new DailylogService(this);
		initView();
		setListener();
		// 首先提交日志组
		new AsyncDataLoader(submitRemarkCallback).execute();
	}

	// 循环递归提交本地DB数据给服务器
	private AsyncDataLoader.Callback submitDailylogCallback = new AsyncDataLoader.Callback() {

		// These fields carry the current log and its reply from onPrepare through onStart to
		// onFinish of the same run.
		String result = null;
		DailylogVO log = null;

		@Override
		public void onPrepare() {
			log = logs.get(index);
			// Cleared on each run because the same callback object is reused for every log; a
			// reply left over from the previous log would otherwise count as this log's result.
			result = null;
			log.setIsUploading(true);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onStart() {
			try {
				JSONObject obj = new JSONObject();
				obj.accumulate("patrol_date", log.getDate());
				// Text fields go through Base64Util while ids, counts and coordinates are sent as
				// they are.
				obj.accumulate("line_name", Base64Util.getInstance().encode(
						log.getLineName()));
				obj.accumulate("line_id", log.getLineId());
				obj.accumulate("shop_name", Base64Util.getInstance().encode(
						log.getShopName()));
				obj.accumulate("shop_id", log.getShopId());
				obj.accumulate("dailylog_id", serverlogId);
				obj.accumulate("work_type", Base64Util.getInstance().encode(
						log.getWorkType()));
				obj.accumulate("outher_remark", Base64Util.getInstance()
						.encode(log.getOutherRemark()));
				obj.accumulate("address", Base64Util.getInstance().encode(
						log.getAddress()));
				obj.accumulate("lng", log.getLng());
				obj.accumulate("lat", log.getLat());
				List<DailylogproductVO> pds = log.getProducts();
				JSONArray arrays = new JSONArray();
				for (DailylogproductVO pdvo : pds) {
					JSONObject pdObj = new JSONObject();
					pdObj.accumulate("product_name", Base64Util.getInstance()
							.encode(pdvo.getProductName()));
					pdObj.accumulate("product_id", pdvo.getProductId());
					pdObj.accumulate("product_count", pdvo.getProductCount());
					arrays.put(pdObj);
				}
				obj.accumulate("products", arrays);
				// 处理图片
				String photoPaths = log.getPhotoPaths();
				System.out.println("照片的路径是:" + photoPaths);
				// The comma-separated paths become one multipart file each, so "a.png,b.png"
				// yields two FormFileVO parts that share the field name imagesFile. If reading a
				// path throws, the catch below leaves result null.
				String[] paths = photoPaths.split(",");
				FormFileVO[] files = new FormFileVO[paths.length];
				for (int i = 0; i < paths.length; i++) {
					String path = paths[i];
					files[i] = new FormFileVO("photo.png",
							BitmapUtil.bitmapToBytes(path), "imagesFile",
							"application/x-jpg", "I");
				}
				result = httpUtil.post("/dailylog/submitlogshops", obj, files);
			} catch (Exception e) {
				e.printStackTrace();
				// After an exception result stays null, so onFinish takes the empty-reply branch
				// and marks this log as failed.
				hashError = true;
			}
		}

		@Override
		public void onFinish() {
			try {
				if (result != null && result.length() > 0) {
					if (ResultUtil.getInstance().checkResult(result,
							DailyloguploadActivity.this)) {
						log.setIsSuccess(true);
					} else {
						log.setIsSuccess(false);
						hashError = true;
					}
				} else {
					ToastUtil
							.show(DailyloguploadActivity.this, "服务器链接失败,请稍后再试!");
					log.setIsSuccess(false);
					hashError = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.setIsSuccess(false);
				hashError = true;
			} finally {
				// A null isUploading hides the row's progress bar, and isSuccess decides which
				// icon replaces it.
				log.setIsUploading(null);
				adapter.notifyDataSetChanged();

				// This runs in finally, so a failed log still advances the chain. With three logs,
				// indexes 0, 1 and 2 are sent, and after the third, index becomes 3, which ends
				// the chain.
				index++;
				if (index < logs.size()) {//未完成
					// 循环递归
					new AsyncDataLoader(submitDailylogCallback).execute();
				} else {//完成
					isOver=true;
					initAlertMessage();
				}
			}

		}
	};

	// 提交日志组
	private AsyncDataLoader.Callback submitRemarkCallback = new AsyncDataLoader.Callback() {

		String result = null;

		@Override
		public void onPrepare() {
			remarkBar.setVisibility(View.VISIBLE);
			remarkstatusImg.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStart() {
			try {
				JSONObject obj = new JSONObject();
				// Appends a midnight time to the group's date-only value.
				obj.accumulate("dailylog_date", group.getDate()+" 00:00:00");
				obj.accumulate("strategy_remark", Base64Util.getInstance()
						.encode(group.getStrategy()));
				obj.accumulate("take_remark", Base64Util.getInstance().encode(
						group.getTake()));
				obj.accumulate("improve_remark", Base64Util.getInstance()
						.encode(group.getImprove()));
				result = httpUtil.post("/dailylog/submitdailylog", obj);
			} catch (Exception e) {
				e.printStackTrace();
				hashError = true;
			}
		}

		@Override
		public void onFinish() {
			try {
				if (result != null && result.length() > 0) {
					if (ResultUtil.getInstance().checkResult(result,
							DailyloguploadActivity.this)) {
						// The new group id from the reply's "data" field starts the shop-log
						// stage. Without a successful reply here, no shop log is sent.
						Long id = JsonUtils.getLong("data", result);
						remarkstatusImg.setBackgroundResource(R.drawable.ok);
						uploadDailylog(id);
					} else {
						remarkstatusImg.setBackgroundResource(R.drawable.error);
						hashError = true;
					}
				} else {
					ToastUtil
							.show(DailyloguploadActivity.this, "服务器链接失败,请稍后再试!");
					remarkstatusImg.setBackgroundResource(R.drawable.error);
					// Only the empty-reply case shows the retry button; a rejected reply or an
					// exception marks the remark as failed without showing it.
					newBtn.setVisibility(View.VISIBLE);
					hashError = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				remarkstatusImg.setBackgroundResource(R.drawable.error);
				hashError = true;
			} finally {
				remarkBar.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void uploadDailylog(Long id) {
		serverlogId = id;
		// 循环提交DB数据
		new AsyncDataLoader(submitDailylogCallback).execute();
	}

	/**
	 * The list comes from the local database for the current user and the group's date. The
	 * adapter keeps the same list object, so later removals change what the list view shows.
	 */
	private void initData() {
		UserVO user = Setting.getUser();
		logs = dailylogService.getDailylog(user.getId(), group.getDate());

		adapter = new DailyloguploadAdapter(DailyloguploadActivity.this, logs,
				R.layout.dailylog_upload);
		waitListview.setAdapter(adapter);
	}

	private void setListener() {
		titleBack.setOnClickListener(clickListener);
		newBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.newBtn:
				// Clears the flag before rerunning from the remark stage, so an earlier failure
				// does not decide the next result dialog.
				hashError = false;
				new AsyncDataLoader(submitRemarkCallback).execute();
				break;
			}
		}
	};

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		waitListview = (MListView) findViewById(R.id.waitListview);
		remarkstatusImg = (ImageView) findViewById(R.id.remarkstatusImg);
		remarkBar = (ProgressBar) findViewById(R.id.remarkBar);
		newBtn = (Button) findViewById(R.id.newBtn);

		remarkstatusImg.setVisibility(View.INVISIBLE);
		remarkBar.setVisibility(View.GONE);

		// Both dialogs are built once here; initAlertMessage only sets their message and shows
		// them.
		errorDialog = new AlertDialog.Builder(this).setTitle("错误提示")
				.setPositiveButton("确定", errorListener).create();
		successDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", successListener).create();
		// 获取参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			group = (DailygroupVO) bundle.getSerializable("obj");
		}
		initData();
	}

	DialogInterface.OnClickListener successListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			UserVO user = Setting.getUser();
			// Deletes all of the user's local logs for the group's date, not only those in the
			// current list.
			dailylogService.deleteDailylog(group.getDate(), user.getId());
			finish();
		}
	};

	DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 重新上报前重置上传状态
			index = 0;
			hashError = false;
			isOver = false;
			// Sends again, to the day the server already accepted, only the logs that failed.
			for (Iterator<DailylogVO> it = logs.iterator(); it.hasNext();) {
				if (Boolean.TRUE.equals(it.next().getIsSuccess())) {
					it.remove();
				}
			}
			// Skips the remark stage and reuses the stored server id.
			uploadDailylog(serverlogId);
		}
	};

	/**
	 * Draws one row per log from the shared list; the layout id passed to the constructor is not
	 * used, and rows always inflate dailylogupload_item.
	 */
	class DailyloguploadAdapter extends BaseAdapter {
		private Context ctx;
		private List<DailylogVO> data;
		private LayoutInflater listContainer;

		/**
		 * 构造函数
		 */
		public DailyloguploadAdapter(Context ctx, List<DailylogVO> data,
				int resource) {
			this.ctx = ctx;
			this.data = data;
			listContainer = LayoutInflater.from(this.ctx);
		}

		/**
		 * 得到项目数
		 */
		public int getCount() {
			return data.size();
		}

		/**
		 * 得到项目
		 */
		public DailylogVO getItem(int position) {
			return data.get(position);
		}

		/**
		 * 得到项目Id
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 创建项目
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Builds a holder only for new rows; recycled rows reuse the view references stored in
			// their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(
						R.layout.dailylogupload_item, null);
				holder.shopView = (TextView) convertView
						.findViewById(R.id.shopView);
				holder.shopstatusImg = (ImageView) convertView
						.findViewById(R.id.shopstatusImg);
				holder.shopBar = (ProgressBar) convertView
						.findViewById(R.id.shopBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 初始化列表数据
			DailylogVO vo = getItem(position);
			if (vo.getIsUploading() == null) {
				holder.shopBar.setVisibility(View.INVISIBLE);
			} else {
				holder.shopBar.setVisibility(View.VISIBLE);
			}
			// A null isSuccess means the log has not been tried yet, so no icon is shown; once it
			// is set, the icon is either ok or error.
			if (vo.getIsSuccess() == null) {
				holder.shopstatusImg.setVisibility(View.INVISIBLE);
			} else {
				holder.shopstatusImg.setVisibility(View.VISIBLE);
				if (vo.getIsSuccess()) {
					holder.shopstatusImg.setBackgroundResource(R.drawable.ok);
				} else {
					holder.shopstatusImg.setBackgroundResource(R.drawable.error);
				}
			}
			holder.shopView.setText(vo.getShopName());
			return convertView;
		}

		class ViewHolder {
			public TextView shopView;
			public ImageView shopstatusImg;
			public ProgressBar shopBar;
		}
	}

	/**
	 * 上报结果提示窗口
	 */
	private void initAlertMessage() {
		if(isOver){
		if (hashError) {
			errorDialog.setMessage("上报巡店记录时有部分上传失败，点击确定重新上！");
			errorDialog.show();
		}else{
			successDialog.setMessage("恭喜您，巡店记录全部上报成功！");
			successDialog.show();
		}
		}
	}

}
