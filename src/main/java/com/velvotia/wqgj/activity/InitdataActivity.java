/*
 * Downloads the user's business data from the server and replaces the local copies one category at
 * a time, showing a progress bar and then an ok or error icon for each category. Confirming the
 * dialog starts a full sync of twelve loader callbacks in a fixed chain. Each callback starts the
 * next from its onFinish while the shared hasNext flag is true. Tapping a single category row
 * clears that flag so only that category reloads. Each callback posts to a server path in onStart,
 * keeps the response in its own result field, and in onFinish checks it, clears the category's
 * local rows and saves the parsed list. The login button then either opens a main screen chosen by
 * the user's version string or just closes this screen.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.ApplyService;
import com.velvotia.wqgj.service.AttendanceService;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.service.DeptService;
import com.velvotia.wqgj.service.InformationcollectionFileService;
import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.service.LabelPoiService;
import com.velvotia.wqgj.service.NotifyService;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
import com.velvotia.wqgj.service.WorkTaskService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.AsyncDataLoader.Callback;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SkinUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.AppVO;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AttendanceVO;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.NotifyVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.VisitPlanVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.util.List;

import org.json.JSONObject;

public class InitdataActivity extends BaseActivity {
	private Context ctx;
	private HttpUtil httpUtil;
	private AppService appService;
	private DeptService deptService;
	private ContactService contactService;

	private AttendanceService attendanceService;
	private WorkReportedService workReportedService;
	private WorkReportedFileService workReportedFileService;
	private InformationcollectionService informationcollectionService;
	private InformationcollectionFileService informationcollectionFileService;
	private ApplyService applyService;
	private NotifyService notifyService;
	private WorkTaskService workTaskService;
	private  LabelPoiService labelPoiService;
	private VisitPlanService visitPlanService;
	
	private ProductService productService;

	/**
	 * Shared by all callbacks: while it is true, each onFinish starts the next step of the chain.
	 * initData sets it true, and both a single-row tap and the product step's onPrepare set it
	 * false. A tap during a full sync therefore stops the chain after the step then running.
	 */
	private boolean hasNext = true;
	/**
	 * Outcome of the contact step. It is written in that step's onStart and read in its onFinish
	 * to pick the icon, because that step keeps no response string to check.
	 */
	private boolean linkmanFlg = false;
	/**
	 * Read from the "is_login" intent extra. When true, the sync prompt shows at once, the back
	 * button is hidden, and the login button opens a main screen instead of only closing.
	 */
	private boolean isLogin = false;
	
	private Button initAllBtn;
	private Button loginBtn;
	private ImageButton titleBack;
	/**
	 * One progress bar, one tappable row and one status icon per category, all looked up in
	 * initView.
	 */
	private ProgressBar deptpBar, linkmanBar, appBar, attendanceBar,
			worklogBar, infomationBar, applyBar, noticeBar, taskBar, labelBar,visitBar,productBar;
	private RelativeLayout deptstatusLayout, linkmanstatusLayout,
			appstatusLayout, attendancestatusLayout, worklogstatusLayout,
			infomationstatusLayout, applystatusLayout, noticestatusLayout,
			taskstatusLayout, labelstatusLayout,visitstatusLayout,productstatusLayout;
	private ImageView deptstatusImg, linkmanstatusImg, appstatusImg,
			attendancestatusImg, worklogstatusImg, infomationstatusImg,
			applystatusImg, noticestatusImg, taskstatusImg, labelstatusImg,visitstatusImg,productstatusImg;

	private ImageView titleImage;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initdata);
		ctx = InitdataActivity.this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);
		appService = new AppService(ctx);
		deptService = new DeptService(ctx);
		contactService = new ContactService(ctx);
		
		attendanceService = new AttendanceService(ctx);
		workReportedService = new WorkReportedService(ctx);
		workReportedFileService = new WorkReportedFileService(ctx);
		informationcollectionService= new InformationcollectionService(ctx);
		informationcollectionFileService= new InformationcollectionFileService(ctx);
		applyService= new ApplyService(ctx);
		notifyService = new NotifyService(ctx);
		workTaskService = new WorkTaskService(ctx);
		labelPoiService = new LabelPoiService(ctx);
		
		visitPlanService= new VisitPlanService(ctx);
		productService = new ProductService(ctx);
		
		// initView must run first, because setListener attaches listeners to the views it looks
		// up.
		initView();
		setListener();
	}

	private void initView() {
		this.initAllBtn=(Button)findViewById(R.id.initAllBtn);
		this.loginBtn = (Button) findViewById(R.id.login_btn);
		this.titleBack = (ImageButton) findViewById(R.id.titleBack);
		this.deptpBar = (ProgressBar) findViewById(R.id.deptpBar);
		this.linkmanBar = (ProgressBar) findViewById(R.id.linkmanBar);
		this.appBar = (ProgressBar) findViewById(R.id.appBar);
		this.attendanceBar = (ProgressBar) findViewById(R.id.attendanceBar);
		this.worklogBar = (ProgressBar) findViewById(R.id.worklogBar);
		this.infomationBar = (ProgressBar) findViewById(R.id.infomationBar);
		this.applyBar = (ProgressBar) findViewById(R.id.applyBar);
		this.noticeBar = (ProgressBar) findViewById(R.id.noticeBar);
		this.taskBar = (ProgressBar) findViewById(R.id.taskBar);
		this.labelBar = (ProgressBar) findViewById(R.id.labelBar);
		this.visitBar = (ProgressBar) findViewById(R.id.visitBar);
		this.productBar = (ProgressBar) findViewById(R.id.productBar);
		
		
		this.appstatusLayout = (RelativeLayout) findViewById(R.id.appstatusLayout);// 加载系统应用
		this.linkmanstatusLayout = (RelativeLayout) findViewById(R.id.linkmanstatusLayout);// 加载联系人
		this.deptstatusLayout = (RelativeLayout) findViewById(R.id.deptstatusLayout);// 加载部门信息
		this.attendancestatusLayout = (RelativeLayout) findViewById(R.id.attendancestatusLayout);// 加载考勤信息
		this.worklogstatusLayout = (RelativeLayout) findViewById(R.id.worklogstatusLayout);// 加载工作日志
		this.infomationstatusLayout = (RelativeLayout) findViewById(R.id.infomationstatusLayout);// 加载信息采集
		this.applystatusLayout = (RelativeLayout) findViewById(R.id.applystatusLayout);// 加载我的申请
		this.noticestatusLayout = (RelativeLayout) findViewById(R.id.noticestatusLayout);// 加载通知通告
		this.taskstatusLayout = (RelativeLayout) findViewById(R.id.taskstatusLayout);// 加载我的任务
		this.labelstatusLayout = (RelativeLayout) findViewById(R.id.labelstatusLayout);// 加载标记点
		this.visitstatusLayout = (RelativeLayout) findViewById(R.id.visitstatusLayout);// 加载拜访陈列
		this.productstatusLayout = (RelativeLayout) findViewById(R.id.productstatusLayout);// 加载产品
		
		this.deptstatusImg = (ImageView) findViewById(R.id.deptstatusImg);
		this.linkmanstatusImg = (ImageView) findViewById(R.id.linkmanstatusImg);
		this.appstatusImg = (ImageView) findViewById(R.id.appstatusImg);
		this.attendancestatusImg = (ImageView) findViewById(R.id.attendancestatusImg);
		this.worklogstatusImg = (ImageView) findViewById(R.id.worklogstatusImg);
		this.infomationstatusImg = (ImageView) findViewById(R.id.infomationstatusImg);
		this.applystatusImg = (ImageView) findViewById(R.id.applystatusImg);
		this.noticestatusImg = (ImageView) findViewById(R.id.noticestatusImg);
		this.taskstatusImg = (ImageView) findViewById(R.id.taskstatusImg);
		this.labelstatusImg = (ImageView) findViewById(R.id.labelstatusImg);
		this.visitstatusImg = (ImageView) findViewById(R.id.visitstatusImg);
		this.productstatusImg = (ImageView) findViewById(R.id.productstatusImg);

		// Every status icon and progress bar starts hidden until its step runs.
		this.attendancestatusImg.setVisibility(View.GONE);
		this.worklogstatusImg.setVisibility(View.GONE);
		this.infomationstatusImg.setVisibility(View.GONE);
		this.applystatusImg.setVisibility(View.GONE);
		this.noticestatusImg.setVisibility(View.GONE);
		this.taskstatusImg.setVisibility(View.GONE);
		this.labelstatusImg.setVisibility(View.GONE);
		this.visitstatusImg.setVisibility(View.GONE);
		this.productstatusImg.setVisibility(View.GONE);
		this.appstatusImg.setVisibility(View.GONE);
		this.linkmanstatusImg.setVisibility(View.GONE);
		this.deptstatusImg.setVisibility(View.GONE);

		this.deptpBar.setVisibility(View.GONE);
		this.linkmanBar.setVisibility(View.GONE);
		this.appBar.setVisibility(View.GONE);
		this.attendanceBar.setVisibility(View.GONE);
		this.worklogBar.setVisibility(View.GONE);
		this.infomationBar.setVisibility(View.GONE);
		this.applyBar.setVisibility(View.GONE);
		this.noticeBar.setVisibility(View.GONE);
		this.taskBar.setVisibility(View.GONE);
		this.labelBar.setVisibility(View.GONE);
		this.visitBar.setVisibility(View.GONE);
		this.productBar.setVisibility(View.GONE);

		// A single dialog serves both the first-login prompt and the sync-all button, with only
		// its message changed before each show. Its positive button always runs initData, and the
		// negative one just dismisses.
		alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
		// The extras may be absent, in which case isLogin stays false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.isLogin = bundle.getBoolean("is_login");
		}
		if (this.isLogin) {
			this.titleBack.setVisibility(View.INVISIBLE);
			alertDialog
					.setMessage("同步数据需要耗费5分钟左右时间，您可以选在在有WIFI的情况下进行同步会更快更省流量，确定要现在开始同步数据吗?");
			alertDialog.show();
		} else {
			this.titleBack.setVisibility(View.VISIBLE);
		}
		titleImage = (ImageView) findViewById(R.id.titleImage);
		if ("YX".equals("LT")) {
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		} else if ("YX".equals("QZJ")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		} else if ("YX".equals("GSJ")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_gsj);
		} else {
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png",R.drawable.title_logo, Setting.getUser());
		}
	}

	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			initData();
		}
	};

	// 加部门
	private void initData() {
		// Resetting the flag is needed because an earlier single-row tap leaves it false, which
		// would stop the full chain after the department step.
		hasNext = true;
		AsyncDataLoader load = new AsyncDataLoader(loadDeptCallback);
		load.execute();
	}

	// 部门信息
	private Callback loadDeptCallback = new Callback() {
		// Carries the response from onStart to onFinish.
		String result = null;

		@Override
		public void onPrepare() {
			deptstatusImg.setVisibility(View.GONE);
			deptpBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStart() {
			// It is reset before each post so that a failed request leaves null for checkResult,
			// not a response from an earlier run.
			result = null;
			try {
				// The body is an empty JSON object. Exceptions are only printed, so on any failure
				// result stays null and onFinish shows error.
				result = httpUtil.post("/contact/loadOrganization",
						new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// The icon is set to error first and switched to ok only once checkResult passes, so
			// every path that skips the ok line ends showing error.
			deptstatusImg.setVisibility(View.VISIBLE);
			deptstatusImg.setBackgroundResource(R.drawable.error);
			deptpBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result,
						ctx);
				if (flg) {
					// Ok is set before parsing and saving. An exception in those steps is caught
					// below and restores the error icon, but a false from deleteAllDept still
					// leaves ok showing and saves nothing.
					deptstatusImg.setBackgroundResource(R.drawable.ok);
					// Unlike the other steps, departments are parsed from the "data" object of the
					// response, passed on as its JSON text.
					JSONObject dataObj = JsonUtils.getJSONObject("data", result);
					List<DeptVO> deptData = SynchronizationUtil
							.json2DeptList(dataObj.toString());
					// A null list skips both the delete and the save, so the existing local
					// departments are not touched.
					if (deptData != null) {
						flg = deptService.deleteAllDept();
						if (flg) {
							deptService.saveDept(deptData);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				deptstatusImg.setBackgroundResource(R.drawable.error);
			}
			if (hasNext) {
				// Each run builds a new AsyncDataLoader around the next step's callback.
				new AsyncDataLoader(loadAppCallback).execute();
			}
		}
	};

	private Callback loadAppCallback = new Callback() {
		String result = null;

		@Override
		public void onPrepare() {
			appBar.setVisibility(View.VISIBLE);
			appstatusImg.setVisibility(View.GONE);
		}

		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/menu/loadrolemenu",
						new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			appstatusImg.setVisibility(View.VISIBLE);
			appstatusImg.setBackgroundResource(R.drawable.error);
			appBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result,
						ctx);
				if (flg) {
					appstatusImg.setBackgroundResource(R.drawable.ok);
					// The whole response text goes to the parser here, and the parsed apps are
					// saved only when deleteApp reports success.
					List<AppVO> applist = SynchronizationUtil
							.json2AppList(result);
					flg = appService.deleteApp();
					if (flg) {
						appService.saveApp(applist);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				appstatusImg.setBackgroundResource(R.drawable.error);
			}
			if (hasNext) {
				new AsyncDataLoader(loadLinkmanCallback).execute();
			}
		}
	};

	// 联系人
	private Callback loadLinkmanCallback = new Callback() {
		@Override
		public void onPrepare() {
			linkmanBar.setVisibility(View.VISIBLE);
			linkmanstatusImg.setVisibility(View.GONE);
			// Reset so that a previous run's success cannot show through if this run fails.
			linkmanFlg = false;
		}

		@Override
		public void onStart() {
			try {
				// Departments are read from the local table filled by the department step, which
				// is why that step runs earlier in the chain. An empty list runs no requests and
				// still ends as ok. A null list throws inside the try and ends as error.
				List<DeptVO> deptData = deptService.findDeptAll();
				System.out.println("deptData对象是空的吗"+(deptData==null));
				// One request per department, run one after another. The first exception stops the
				// loop, leaving earlier departments' contacts already replaced and later ones
				// untouched, and the step shows error.
				for (DeptVO dept : deptData) {
					loadContactByDeptID(dept.getServerId());
				}
				linkmanFlg = true;
			} catch (Exception e) {
				e.printStackTrace();
				linkmanFlg = false;
			}
		}

		@Override
		public void onFinish() {
			linkmanstatusImg.setVisibility(View.VISIBLE);
			linkmanBar.setVisibility(View.GONE);
			if (linkmanFlg) {
				linkmanstatusImg.setBackgroundResource(R.drawable.ok);
			} else {
				linkmanstatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadAttendanceHistoryCallback).execute();
			}
		}
	};

	/**
	 * Replaces one department's local contacts with the server's list for it. Exceptions from
	 * building the parameters, posting or parsing propagate to the contact step. A failed check,
	 * or a false from the delete, leaves that department's contacts unchanged without raising
	 * anything.
	 */
	private void loadContactByDeptID(Long deptId) throws Exception {
		JSONObject param = new JSONObject();
		param.put("dept_id", deptId);
		String result = httpUtil.post("/contact/loadContact", param);
		// This uses checkResultOnStart, while every other step calls checkResult from onFinish.
		boolean flg = ResultUtil.getInstance().checkResultOnStart(result,
				ctx);
		if (flg) {
			List<ContactVO> contactData = SynchronizationUtil
					.json2ContactList(result);
			flg = contactService.deleteContactByDeptId(deptId);
			if (flg) {
				contactService.saveContact(contactData);
			}
		}
	}
	
	// 考勤
	private Callback loadAttendanceHistoryCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			attendanceBar.setVisibility(View.VISIBLE);
			attendancestatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/attendance/loadhistory", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			attendancestatusImg.setVisibility(View.VISIBLE);
			attendancestatusImg.setBackgroundResource(R.drawable.error);
			attendanceBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result,ctx);
				if (flg) {
					attendancestatusImg.setBackgroundResource(R.drawable.ok);
					//删表数据
					attendanceService.deleteAttendance();
					// The result of deleteAttendance is not checked, and each parsed record is
					// saved with its own call.
					List<AttendanceVO> AttendanceList = SynchronizationUtil.getAttendanceHistoryActivityJSONObjectputVO(result);
					for(AttendanceVO vo:AttendanceList){
						attendanceService.saveAttendance(vo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				attendancestatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadWorklogCallback).execute();
			}
		}
	};
	
	// 工作日志
	private Callback loadWorklogCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			worklogBar.setVisibility(View.VISIBLE);
			worklogstatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/office/loadWorklog", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public void onFinish() {
			worklogstatusImg.setVisibility(View.VISIBLE);
			worklogstatusImg.setBackgroundResource(R.drawable.error);
			worklogBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					worklogstatusImg.setBackgroundResource(R.drawable.ok);
					//删表数据
					workReportedService.delWorkReported();
					// Photos are cleared together with reports, since the photos saved below are
					// linked to newly returned report ids.
					workReportedFileService.delWorkReportedPhoto();
					List<WorkReportedVO> list = SynchronizationUtil.getWorkReportedJSONObjectputVO(result);
					//插入表数据
					for(WorkReportedVO vo:list){
						// The local id returned for each saved report becomes the parent id of its
						// photos, so a report must be saved before its files. For example, if a
						// report is saved as row 7, each of its photos is stored with parent 7.
						long parent_id = workReportedService.saveWorkReport(vo);
						for(WorkReportedAddPhotoVO pvo :vo.getFile()){
							pvo.setParent_server_id(parent_id);
							workReportedFileService.saveWorkReportedPhoto(pvo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				worklogstatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadInformationCallback).execute();
			}
		}
	};
	
	
	//信息采集
	private Callback loadInformationCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			infomationBar.setVisibility(View.VISIBLE);
			infomationstatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/office/loadInfoHandler", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			infomationstatusImg.setVisibility(View.VISIBLE);
			infomationstatusImg.setBackgroundResource(R.drawable.error);
			infomationBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				// Unlike most steps, ok is set here only after every record and file has been
				// saved, so a failure partway shows error.
				if(flg){
					informationcollectionService.delInformationCollection();
					informationcollectionFileService.delInformationcollectionFile();
					List<InformationCollectionVO> list= SynchronizationUtil.getInformationCollectionJSONObjectputVO(result);
					for(InformationCollectionVO v:list){
						// Attachments are linked to their record through the id returned by this
						// save, just as worklog photos are.
						long parent_id = informationcollectionService.saveInformationCollection(v);
						for(InformationCollectionAccessoriesFileVO fileV :v.getFile()){
							fileV.setParent_id(parent_id);
							informationcollectionFileService.saveInformationcollectionFile(fileV);
						}
					}
					infomationstatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				infomationstatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadApplyCallback).execute();
			}
		}
	};


	//我的申请
	private Callback loadApplyCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			applyBar.setVisibility(View.VISIBLE);
			applystatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/apply/loadHistory", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			applystatusImg.setVisibility(View.VISIBLE);
			applystatusImg.setBackgroundResource(R.drawable.error);
			applyBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					// Parsing comes before the delete, so a parse exception leaves the old
					// applications in place.
					List<ApplyVO> applylist = SynchronizationUtil.json2ApplyList(result);
					flg=applyService.deleteApplyAll();
					if(flg){
						applyService.saveApply(applylist);
					}
					// Ok shows whenever the check passed, even if deleteApplyAll returned false
					// and nothing was saved. The notice, task, label, visit and product steps
					// behave the same way.
					applystatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				applystatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadNoticeCallback).execute();
			}
		}
	};
	//通知通告
	private Callback loadNoticeCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			noticeBar.setVisibility(View.VISIBLE);
			noticestatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/office/loadnotice", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			noticestatusImg.setVisibility(View.VISIBLE);
			noticestatusImg.setBackgroundResource(R.drawable.error);
			noticeBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					// As with applications, parsing happens before the old notices are deleted.
					List<NotifyVO> notifylist = SynchronizationUtil.json2notifyList(result);
					flg=notifyService.deleteNotifyAll();
					if(flg){
						notifyService.saveNotify(notifylist);
					}
					noticestatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				noticestatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadTaskCallback).execute();
			}
		}
	};
	//我的任务
	private Callback loadTaskCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			taskBar.setVisibility(View.VISIBLE);
			taskstatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/office/loadtask", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			taskstatusImg.setVisibility(View.VISIBLE);
			taskstatusImg.setBackgroundResource(R.drawable.error);
			taskBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					// The current user from Setting is passed to the parser along with the
					// response.
					List<WorkTaskVO> worktasklist = SynchronizationUtil.json2worktaskList(result, Setting.getUser());
					flg=workTaskService.deleteAllWorkTask();
					if(flg){
						// Feedback lists are saved only when the whole task list saved, with one
						// call per task.
						flg = workTaskService.saveWorkTaskList(worktasklist);
						if(flg){
							for(WorkTaskVO vo:worktasklist){
								workTaskService.saveTaskFeedList(vo.getFeedBackVO());
							}
						}
					}
					taskstatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				taskstatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadLabelCallback).execute();
			}
		}
	};
	
	//加载标记点
	private Callback loadLabelCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			labelBar.setVisibility(View.VISIBLE);
			labelstatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/office/loadmarkpoi", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			labelstatusImg.setVisibility(View.VISIBLE);
			labelstatusImg.setBackgroundResource(R.drawable.error);
			labelBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					// The old marked points are cleared and the new list saved only after parsing
					// succeeds.
					List<LabelPoiVO> labelPoilist = SynchronizationUtil.json2labelPoiList(result);
					flg=labelPoiService.deleteLabelPoi();
					if(flg){
							labelPoiService.saveLabelPoi(labelPoilist);
					}
					labelstatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				labelstatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadVisitCallback).execute();
			}
		}
	};
	
	//加载拜访陈列
	private Callback loadVisitCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			visitBar.setVisibility(View.VISIBLE);
			visitstatusImg.setVisibility(View.GONE);
		}
		@Override
		public void onStart() {
			result = null;
			try {
				result = httpUtil.post("/visit/loadVisit", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			visitstatusImg.setVisibility(View.VISIBLE);
			visitstatusImg.setBackgroundResource(R.drawable.error);
			visitBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					List<VisitPlanVO> labelPoilist = SynchronizationUtil.json2VisitList(result);
					flg=visitPlanService.deleteAllVisit();
					if(flg){
						visitPlanService.saveVisit(labelPoilist);
					}
					visitstatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				visitstatusImg.setBackgroundResource(R.drawable.error);
			}
			if(hasNext){
				new AsyncDataLoader(loadProductCallback).execute();
			}
		}
	};
	
	//加载产品
	private Callback loadProductCallback = new Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			productBar.setVisibility(View.VISIBLE);
			productstatusImg.setVisibility(View.GONE);
			// Product is the last step, so clearing hasNext here leaves it false once a full sync
			// reaches the end. This step's onFinish starts no further loader in any case.
			hasNext=false;
		}
		@Override
		public void onStart() {
			result = null;
			try {
				// The product list comes from its own server path and replaces the local product
				// table in onFinish.
				result = httpUtil.post("/product/jiazai", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			productstatusImg.setVisibility(View.VISIBLE);
			productstatusImg.setBackgroundResource(R.drawable.error);
			productBar.setVisibility(View.GONE);
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					List<ProductVO> productlist = SynchronizationUtil.json2productList(result);
					flg=productService.deleteAllProduct();
					if(flg){
						productService.saveProduct(productlist);
					}
					productstatusImg.setBackgroundResource(R.drawable.ok);
				}
			} catch (Exception e) {
				e.printStackTrace();
				productstatusImg.setBackgroundResource(R.drawable.error);
			}
		}
	};

/**
 * Every category row, the login button, the back button and the sync-all button share one click
 * listener, which tells them apart by view id.
 */
private void setListener() {
		appstatusLayout.setOnClickListener(clickListener);
		linkmanstatusLayout.setOnClickListener(clickListener);
		deptstatusLayout.setOnClickListener(clickListener);
		loginBtn.setOnClickListener(clickListener);
		attendancestatusLayout.setOnClickListener(clickListener);
		worklogstatusLayout.setOnClickListener(clickListener);
		infomationstatusLayout.setOnClickListener(clickListener);
		applystatusLayout.setOnClickListener(clickListener);
		noticestatusLayout.setOnClickListener(clickListener);
		taskstatusLayout.setOnClickListener(clickListener);
		labelstatusLayout.setOnClickListener(clickListener);
		visitstatusLayout.setOnClickListener(clickListener);
		productstatusLayout.setOnClickListener(clickListener);
		
		titleBack.setOnClickListener(clickListener);
		initAllBtn.setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// For example, tapping the notice row sets hasNext false and runs only
			// loadNoticeCallback. Its onFinish then sees hasNext false and does not start the task
			// step.
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.initAllBtn:
				// This only shows the dialog; the chain starts when its positive button is
				// pressed.
				alertDialog.setMessage("确定要同步全部数据吗？");
				alertDialog.show();
				break;
			case R.id.deptstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadDeptCallback).execute();
				break;
			case R.id.linkmanstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadLinkmanCallback).execute();
				break;
			case R.id.appstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadAppCallback).execute();
				break;
			case R.id.attendancestatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadAttendanceHistoryCallback).execute();
				break;
			case R.id.worklogstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadWorklogCallback).execute();
				break;
			case R.id.infomationstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadInformationCallback).execute();
				break;
			case R.id.applystatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadApplyCallback).execute();
				break;
			case R.id.noticestatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadNoticeCallback).execute();
				break;
			case R.id.taskstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadTaskCallback).execute();
				break;
			case R.id.labelstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadLabelCallback).execute();
				break;
			case R.id.visitstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadVisitCallback).execute();
				break;
			case R.id.productstatusLayout:
				hasNext = false;
				new AsyncDataLoader(loadProductCallback).execute();
				break;
			case R.id.login_btn:
				go();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * After a login-time sync, opens the main screen that matches the user's useingVersion, then
	 * closes this screen. Any other value, including null, falls back to the base screen. When
	 * isLogin is false, the method only closes this screen.
	 */
	private void go() {
		if (this.isLogin) {
			UserVO user = Setting.getUser();
			String useingVersion = user.getUseingVersion();
			if ("V_XIAOSHOU".equals(useingVersion)) {
				WindowsUtil.getInstance().goXSMainActivity(ctx);
			} else if ("V_BASE".equals(useingVersion)) {
				WindowsUtil.getInstance().goBaseMainActivity(ctx);
			} else if ("V_DAOGOU".equals(useingVersion)) {
				WindowsUtil.getInstance().goDGMainActivity(ctx);
			} else if ("V_XUNDIAN".equals(useingVersion)) {
				WindowsUtil.getInstance().goXDMainActivity(ctx);
			} else if ("V_SHOUHOU".equals(useingVersion)) {
				WindowsUtil.getInstance().goSHMainActivity(ctx);
			} else {
				WindowsUtil.getInstance().goBaseMainActivity(ctx);
			}
			finish();
		} else {
			finish();
		}
	}
}
