/*
 * Shows a browsable tree of library folders and files that it fetches from the server, and
 * downloads and opens the file the user picks. When the screen starts, getDataCallBack posts to
 * "/wiki/loadwiki", decodes the nested JSON into LibraryVO trees with getChild, and pushes the
 * root level onto flagList. A tap on a folder pushes that folder's children and redraws. Back pops
 * one level, or closes the screen at the root. A tap on a file opens its local copy if one exists.
 * Otherwise asyncDownLoad runs downloadfile, which streams the file into the download folder and
 * shows progress in a dialog that has a cancel button.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.LibraryAdapterd;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AndroidFileUtil;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.LibraryVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class LibraryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AppService appService;

	private GridView gridView;
	private ImageButton titleBack;
	private TextView titleText, root_name, child_name;
	private LibraryAdapterd libraryAdapterd;
	private List<LibraryVO> libraryVOList;
	private LibraryVO fileVO;
	/**
	 * Stack of folder levels; the last entry is the list on screen, and its size tells back()
	 * whether to pop a level or finish.
	 */
	private List<List<LibraryVO>> flagList = new ArrayList<List<LibraryVO>>();
	private ProgressDialog progressDialog = null;
	/**
	 * file_path is the download folder under external storage; local_path is the file currently
	 * being written, reset to "" at the start of each download.
	 */
	private String file_path, local_path;
	private String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
	private int size;
	/**
	 * Static, so one flag is shared by every instance; set by the dialog's cancel button and
	 * cleared by the download loop once it has seen it.
	 */
	private static boolean mark_cancel = false;
	private String msg;
	private HttpUtil httpUtil;

	private LinearLayout web_btn_layout;
	private Button webText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);
		initView();
		setListener();
	}

	/**
	 * Builds the helpers and views, starts the tree load, and shows the web-study button only when
	 * the user has a non-empty xxpt_path.
	 */
	public void initView() {
		appService = new AppService(this);
		httpUtil = new HttpUtil(this);
		file_path = sdcard + "/wqgj/download";
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		gridView = (GridView) findViewById(R.id.gridView);
		root_name = (TextView) findViewById(R.id.root_name);
		child_name = (TextView) findViewById(R.id.child_name);
		webText = (Button) findViewById(R.id.webText);// 网址学习
		web_btn_layout = (LinearLayout) findViewById(R.id.web_btn_layout);

		titleText.setText(appService.getAppBycode("MY_LIBRARY").getAppName());
		root_name.setText(appService.getAppBycode("MY_LIBRARY").getAppName());

		try {
			new AsyncDataLoader(getDataCallBack).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化系统配置
		Setting.setSettings(this);

		// 显示网址学习
		if (Setting.getUser().getXxpt_path() != null && !Setting.getUser().getXxpt_path().equals("")) {
			// Opening the link also posts a study record through submitRecordCallBack.
			web_btn_layout.setVisibility(View.VISIBLE);
			webText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转链接到web
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(Setting.getUser().getXxpt_path());
					intent.setData(content_url);
					startActivity(intent);
					// 提交学习记录
					new AsyncDataLoader(submitRecordCallBack).execute();
				}
			});
		}
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			back();
			break;
		}
	}

	/**
	 * With zero or one level on the stack, back closes the screen. Deeper, it removes the last " >
	 * name" segment from the breadcrumb, pops the current level and shows the parent, e.g. "A > B
	 * > C" becomes "A > B".
	 */
	public void back() {
		if (flagList.size() == 0) {
			this.finish();
		} else if (flagList.size() == 1) {
			this.finish();
		} else {
			String str = child_name.getText().toString();
			int index = str.lastIndexOf(" > ", str.length());
			child_name.setText(str.replace(str.substring(index, str.length()), ""));
			flagList.remove(flagList.size() - 1);
			libraryVOList = flagList.get(flagList.size() - 1);
			setData();
		}
	}

	/**
	 * Items with type "D" are folders and move one level down; any other type is treated as a
	 * file. Exceptions, including an invalid file name from resolveLocalFile, are only logged.
	 */
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		try {
			LibraryVO vo = (LibraryVO) paramAdapterView.getItemAtPosition(paramInt);
			if (vo.getType().equals("D")) {
				child_name.setText(child_name.getText().toString() + " > " + vo.getName());
				libraryVOList = vo.getChilds();
				flagList.add(libraryVOList);
				setData();
			} else {// 为文件
				fileVO = vo;
				if (!new File(file_path).exists()) {// 判断本地文件目录是否存在
					new File(file_path).mkdirs();// 创建本地文件目录
				}
				// 判断本地文件是否已经存在
				File localFile = resolveLocalFile(fileVO.getName());
				// An existing copy is opened directly, so a file is downloaded once and later taps
				// open it.
				if (localFile.exists()) {
					startActivity(AndroidFileUtil.openFile(localFile.getPath()));
				} else {
					new AsyncDataLoader(asyncDownLoad).execute();
				}
			}
		} catch (Exception ex) {
			LogUtil.info(ex);
		}
	}

	/**
	 * The dialog is shown only when external storage is mounted; onStart sets msg instead of
	 * downloading when it is not.
	 */
	private AsyncDataLoader.Callback asyncDownLoad = new AsyncDataLoader.Callback() {
		public void onPrepare() {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				showProgressDialog();
			}
		}

		public void onStart() {
			// 当SDCARD为存在时
			try {
				// A non-empty result from downloadfile means the download was cancelled or failed,
				// so the partly written file at local_path is deleted and is not opened later as
				// if it were complete.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 下载文件的路径
					if (!downloadfile(fileVO.getUrl(), fileVO.getName()).equals("")) {
						// 如果文件没有读完删除文件
						if (new File(local_path).exists()) {
							File file = new File(local_path);
							file.delete();
						}
					}
				} else {
					msg = "请插入SD卡";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				msg = "网络异常！";
			}
		}

		// Rebuilt item views can reflect a file that is now on disk; msg carries the result text
		// set during onStart.
		public void onFinish() {
			// 通知更新数据 (on the UI thread, which the list requires)
			libraryAdapterd.notifyDataSetChanged();
			if (!fileVO.getUrl().equals("") && new File(fileVO.getUrl()).exists()) {
				File file = new File(fileVO.getUrl());
				file.delete();
			}
			if (msg != null && !msg.equals("")) {
				ToastUtil.show(LibraryActivity.this, msg);
			}
		}
	};

	/**
	 * Sends an empty JSON body; a failure is logged and not shown to the user.
	 */
	public AsyncDataLoader.Callback submitRecordCallBack = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject request = new JSONObject();
				httpUtil.post("/studylog/submitStudylog", request);
			} catch (Exception ex) {
				LogUtil.info(ex);
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * The spinner can be cancelled with the back key. submitResult stays null if the request
	 * throws, and checkResult then decides whether anything is shown.
	 */
	private AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
		private String submitResult = null;
		private boolean flg = false;

		public void onPrepare() {
			progressDialog = ProgressDialog.show(LibraryActivity.this, "温馨提示", "正在获取数据", false, true);// 建立一个加载进度条，true表示可以按返回键取消
		}

		public void onStart() {
			try {
				JSONObject request = new JSONObject();
				submitResult = httpUtil.post("/wiki/loadwiki", request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult, LibraryActivity.this);
				if (flg) {
					libraryVOList = new ArrayList<LibraryVO>();
					JSONArray jsarr = JsonUtils.getJSONArray("data", submitResult);
					for (int i = 0; i < jsarr.length(); i++) {
						List<LibraryVO> childList = new ArrayList<LibraryVO>();
						LibraryVO childVO = new LibraryVO();
						JSONObject parentJson = jsarr.getJSONObject(i);
						Long id = parentJson.getLong("id");
						// name, size and url arrive Base64-encoded, while the other fields are
						// read as plain values.
						String name = Base64Util.getInstance().decode(parentJson.getString("name"));
						String createtime = parentJson.getString("createtime");
						String username = parentJson.getString("username");
						String size = Base64Util.getInstance().decode(parentJson.getString("size"));
						Long pid = parentJson.getLong("pid");
						String url = Base64Util.getInstance().decode(parentJson.getString("url"));
						String type = parentJson.getString("type");
						JSONArray child = parentJson.getJSONArray("childs");
						// A non-empty "childs" array is parsed recursively; otherwise the node
						// keeps an empty list, so folder navigation never gets a null list.
						if (child.length() > 0) {
							childList = getChild(child);
						}

						childVO.setId(id);
						childVO.setName(name);
						childVO.setCreatetime(createtime);
						childVO.setUsername(username);
						childVO.setSize(size);
						childVO.setPid(pid);
						childVO.setUrl(url);
						childVO.setType(type);
						childVO.setChilds(childList);
						libraryVOList.add(childVO);
					}
					// The root level becomes the bottom of the navigation stack.
					flagList.add(libraryVOList);
					setData();
				}
			} catch (Exception ex) {
				LogUtil.info(ex);
			} finally {
				// Dismisses the spinner even when parsing throws, so a bad response cannot leave
				// the screen blocked.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

	};

	/**
	 * Returns "" when the whole stream was written. On cancel or failure it returns local_path,
	 * which is still "" if the error happened before the file was created.
	 */
	public String downloadfile(String url, String fileName) {
		URL url2 = null;
		FileOutputStream fos = null;
		InputStream is = null;
		local_path = "";
		try {
			File file = resolveLocalFile(fileName);
			// Joins the user's file-server prefix with the item url after stripping every
			// backslash.
			url2 = new URL(Setting.getUser().getFileServerUri() + url.replace("\\", ""));
			HttpURLConnection urlConn = (HttpURLConnection) url2.openConnection();
			size = urlConn.getContentLength();
			is = urlConn.getInputStream();
			byte[] buffer = new byte[1024];
			// 创建文件的路径
			file.createNewFile();
			// Recorded right after creation, so the caller can delete the partial file if the loop
			// stops early.
			local_path = file.getPath();
			fos = new FileOutputStream(file);
			int length = 0;
			// 计算文件的大小
			size = size / 1024;
			// Content length becomes KB and then KB per percent. For example, 512000 bytes gives
			// 500 KB and a cardinality of 5, so the bar advances one step every 5 reads of up to
			// 1024 bytes.
			Double d = Double.valueOf(size / 100);
			int cardinality = d.intValue();
			// 辅助参数
			int tempcardinality = 0;
			int i = 0;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				tempcardinality++;
				if (cardinality == tempcardinality) {
					progressDialog.setProgress(i++);
					tempcardinality = 0;
				}
				// 若点击了取消下载就停止下载
				if (mark_cancel) {
					// The flag is cleared before returning so that the next download starts
					// uncancelled.
					mark_cancel = false;
					return local_path;
				}
			}
			msg = "下载完成，再次点击打开文件";
		} catch (Exception e1) {
			e1.printStackTrace();
			msg = "下载失败！";
			return local_path;
		} finally {
			// 关闭所有的输入流
			try {
				progressDialog.cancel();
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Canonicalizes both paths and accepts only names that resolve strictly inside the download
	 * folder. A name such as "../x" throws IOException instead of escaping the folder.
	 */
	private File resolveLocalFile(String fileName) throws IOException {
		File base = new File(file_path).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	/**
	 * Mirrors the root parsing for nested levels. On an exception it returns the items parsed
	 * before the error, so one bad node truncates that level instead of losing the whole tree.
	 */
	private List<LibraryVO> getChild(JSONArray child) {
		List<LibraryVO> resultList = new ArrayList<LibraryVO>();
		try {
			for (int i = 0; i < child.length(); i++) {
				LibraryVO childVO = new LibraryVO();
				List<LibraryVO> childList = new ArrayList<LibraryVO>();
				JSONObject childJson = child.getJSONObject(i);
				Long id = childJson.getLong("id");
				String name = Base64Util.getInstance().decode(childJson.getString("name"));
				String createtime = childJson.getString("createtime");
				String username = childJson.getString("username");
				String size = Base64Util.getInstance().decode(childJson.getString("size"));
				Long pid = childJson.getLong("pid");
				String url = Base64Util.getInstance().decode(childJson.getString("url"));
				String type = childJson.getString("type");
				JSONArray mchild = childJson.getJSONArray("childs");
				if (mchild.length() > 0) {
					childList = getChild(mchild);
				}

				childVO.setId(id);
				childVO.setName(name);
				childVO.setCreatetime(createtime);
				childVO.setUsername(username);
				childVO.setSize(size);
				childVO.setPid(pid);
				childVO.setUrl(url);
				childVO.setType(type);
				childVO.setChilds(childList);
				resultList.add(childVO);
			}
			return resultList;
		} catch (Exception ex) {
			LogUtil.info(ex);
			return resultList;
		}
	}

	/**
	 * Builds a new adapter for libraryVOList each time, so any change of level redraws the grid
	 * from the list.
	 */
	private void setData() {
		libraryAdapterd = new LibraryAdapterd(this, libraryVOList);
		gridView.setAdapter(libraryAdapterd);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 显示进度
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的形式为水平的风格
		progressDialog.setTitle("下载");
		progressDialog.setMessage("正在下载" + fileVO.getName());
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		// Not cancellable by the back key; only the button sets mark_cancel, and the download loop
		// picks that up after its next write.
		progressDialog.setCancelable(false);
		progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mark_cancel = true;
				progressDialog.cancel();
			}
		});
		progressDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key's down event and routes it to back(), so each press climbs one
		// folder level before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
