/*
 * Turns commands pushed by the server into local records and user notifications. Each public
 * handler takes the raw payload string and reads its fields from the object JsonUtils returns for
 * the key "data". Text fields go through Base64Util.decode, and the result is written through one
 * or more service objects built on the spot from the shared Context. A notification whose target
 * activity fits the command is posted last. Most handlers catch every exception and only print or
 * log it, so a bad payload is dropped without reaching the caller; applyTransfer and applyNew do
 * not catch, so their failures reach the caller.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.ApplyActivity;
import com.velvotia.wqgj.activity.ApprovalWorkReportedActivity;
import com.velvotia.wqgj.activity.ChatActivity;
import com.velvotia.wqgj.activity.CustomerActivity;
import com.velvotia.wqgj.activity.CustomerDetailedActivity;
import com.velvotia.wqgj.activity.ImLocateReplyMapActivity;
import com.velvotia.wqgj.activity.InformationCollectionMainActivity;
import com.velvotia.wqgj.activity.MessageGroupActivity;
import com.velvotia.wqgj.activity.NewversionActivity;
import com.velvotia.wqgj.activity.NoticeListActivity;
import com.velvotia.wqgj.activity.VisitActivity;
import com.velvotia.wqgj.activity.WorkReportedActivity;
import com.velvotia.wqgj.activity.WorkTaskActivity;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.ApplyService;
import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.service.CustomerService;
import com.velvotia.wqgj.service.CustomerShareRecordService;
import com.velvotia.wqgj.service.InformationcollectionFileService;
import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.service.NotifyService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.service.VisitService;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
import com.velvotia.wqgj.service.WorkTaskService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AuditRecordsVO;
import com.velvotia.wqgj.vo.CustomerContactVO;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.MessageGroupVO;
import com.velvotia.wqgj.vo.MessageVO;
import com.velvotia.wqgj.vo.NotificationVO;
import com.velvotia.wqgj.vo.NotifyVO;
import com.velvotia.wqgj.vo.TaskFeedBackVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.VisitPlanVO;
import com.velvotia.wqgj.vo.VisitVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程命令处理类
 */
public class CommandUtil {

	/**
	 * Holds the one instance handed out by getInstance; it is created on the first call and kept
	 * for the life of the process.
	 */
	private static CommandUtil commandUtil = null;
	/**
	 * Context shared by every service, NotificationUtil call and broadcast in this class.
	 */
	private Context ctx;

	private static final String TAG = "CommandUtil.class";

	/**
	 * Synchronized so two threads cannot both see null and build two instances. The Context passed
	 * on the first call is kept; later calls return that same instance and ignore their own ctx
	 * argument.
	 */
	public static synchronized CommandUtil getInstance(Context ctx) {
		if (commandUtil == null) {
			commandUtil = new CommandUtil(ctx);
		}
		return commandUtil;
	}

	/**
	 * Public, so callers can also build extra instances that bypass the singleton. Each
	 * construction passes ctx to Setting.setSettings, which the handlers that read Setting need
	 * first.
	 */
	public CommandUtil(Context ctx) {
		this.ctx = ctx;
		Setting.setSettings(ctx);
	}

	/**
	 * 新拜访任务
	 * 
	 * @param data
	 */
	public void visitNew(String data) {
		// Builds a visit plan from the payload, saves it, then notifies. On org.json, any missing
		// key or a non-numeric id throws; the catch prints it, so neither the save nor the notice
		// happens.
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", data);
			VisitPlanVO vo = new VisitPlanVO();
			vo.setServerId(obj.getLong("id"));
			// Title and content arrive encoded and are decoded before storage, so stored text and
			// the notification text are both decoded.
			vo.setTitle(Base64Util.getInstance().decode(obj.getString("title")));
			vo.setContent(Base64Util.getInstance().decode(
					obj.getString("content")));
			// Start and end dates are reformatted from the full timestamp pattern to the date-only
			// pattern, dropping the time of day.
			vo.setStartTime(TimeUtil.formatDate(
					obj.getString("startDate"),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			vo.setEndTime(TimeUtil.formatDate(
					obj.getString("endDate"),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			vo.setUsername(obj.getString("userName"));
			vo.setUserId(obj.getLong("userId"));
			vo.setCreateuser(obj.getString("createuserName"));
			vo.setCreateuserId(obj.getLong("createuserId"));
			vo.setCreatetime(obj.getString("createDate"));
			vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			vo.setStatus(obj.getString("status"));
			// The payload's "type" goes to visitType and its "style" goes to type; the two keys
			// cross over, so keep this mapping as it stands.
			vo.setVisitType(obj.getString("type"));
			vo.setType(obj.getString("style"));
			VisitPlanService visitPlanService = new VisitPlanService(ctx);
			// Saved before the notice is shown, so the visit list is already updated when the user
			// opens VisitActivity from the notification.
			visitPlanService.saveVisit(vo);

			NotificationUtil.getInstance(ctx).showNotice(
					vo.getCreateuser() + "发布了一条拜访任务", vo.getTitle(),
					VisitActivity.class, new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收到申请处理结果
	 * 
	 * @param data
	 */
	public void applyHandleResult(String data) {
		// Records the decision on one of the user's applies. The apply is looked up by its server
		// id, apply_id; if no stored apply matches, nothing is saved and no notice is shown.
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", data);
			Long applyId = obj.getLong("apply_id");
			Long handler_id = obj.getLong("handler_id");
			String handler_name = obj.getString("handler_name");
			String status = obj.getString("status");
			String handleContent = Base64Util.getInstance().decode(
					obj.getString("handleContent"));
			String handle_time = obj.getString("handle_time");
			ApplyService applyService = new ApplyService(ctx);
			ApplyVO vo = applyService.getApplyById(applyId);
			if (vo != null) {
				// Copies handler id, name, time, decoded content and status onto the stored apply,
				// then saves it as a whole.
				vo.setHandlerId(handler_id);
				vo.setHandleContent(handleContent);
				vo.setHandlerTime(handle_time);
				vo.setHandlerResult(status);
				vo.setHandler(handler_name);
				applyService.saveApply(vo);

				// The refusal text is the default. It is replaced by the approval text for every
				// status except "WB". For example, status "WB" gives the refusal message; any
				// other value, even an unexpected one, gives the approval message.
				String str = "您的" + vo.getType() + "申请被" + vo.getHandler()
						+ "拒绝";
				if (!status.equals("WB")) {
					str = vo.getHandler() + "同意了您的" + vo.getType() + "申请";
				}
				NotificationUtil.getInstance(ctx).showNotice(str,
						vo.getHandleContent(), ApplyActivity.class,
						new NotificationVO(false));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请转移通知给申请用户
	 * 
	 * @param data
	 */
	public void applyTransferNoticeUser(String data) {
		try {
			JSONObject obj = JsonUtils.getJSONObject("data", data);
			ApplyService applyService = new ApplyService(ctx);
			// Runs only when the apply named by applyId is stored locally; otherwise the payload
			// is ignored.
			ApplyVO vo = applyService.getApplyById(obj.getLong("applyId"));
			if (vo != null) {
				// The transfer record links the previous handler (handlerName/handlerId) to the
				// new one (DbHandlerName/DbHandlerId).
				AuditRecordsVO record = new AuditRecordsVO();
				record.setApplyId(obj.getLong("applyId"));
				record.setCreatetime(obj.getString("create_time"));
				record.setHandler(obj.getString("handlerName"));
				record.setHandlerId(obj.getLong("handlerId"));
				record.setDbhandler(obj.getString("DbHandlerName"));
				record.setDbhandlerId(obj.getLong("DbHandlerId"));
				// The record is saved with server id 0L, not a value taken from the payload.
				record.setServerId(0L);
				applyService.saveApplyTransRecord(record);

				// The notice is built from the record's names before vo's handler is overwritten
				// below, so it names both the old and the new handler.
				NotificationUtil.getInstance(ctx).showNotice(
						"您的" + vo.getType() + "申请被" + record.getHandler() + "转移给"
								+ record.getDbhandler(), vo.getContent(),
						ApplyActivity.class, new NotificationVO(false));

				// The apply now points to the new handler, and its result is reset to "WH" before
				// it is saved again.
				vo.setHandler(record.getDbhandler());
				vo.setHandlerId(record.getDbhandlerId());
				vo.setHandlerResult("WH");
				applyService.saveApply(vo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 待办转移
	 * 
	 * @param data
	 */
	public void applyTransfer(String data) {
		// No try/catch here; a parse failure or null result throws to the caller. The apply is
		// saved first, then the transfer record carried inside it through getData.
		ApplyVO vo = SynchronizationUtil.getapplytransJSONObjectputVO(data);
		ApplyService applyService = new ApplyService(ctx);
		applyService.saveApply(vo);
		applyService.saveApplyTransRecord(vo.getData());

		NotificationUtil.getInstance(ctx).showNotice("一条新的申请转移",
				vo.getContent(), ApplyActivity.class, new NotificationVO(false));
	}

	/**
	 * 待办申请
	 * 
	 * @param data
	 */
	public void applyNew(String data, UserVO user) {
		// Parsing is done by SynchronizationUtil. The apply is saved and then announced with the
		// creator's name; the user argument is not read.
		ApplyVO vo = SynchronizationUtil.getapplyJSONObjectputVO(data);
		ApplyService applyService = new ApplyService(ctx);
		applyService.saveApply(vo);

		NotificationUtil.getInstance(ctx).showNotice(
				vo.getCreateuser() + "发来一条申请", vo.getContent(),
				ApplyActivity.class, new NotificationVO(false));
	}

	/**
	 * 异步执行类
	 */
	private AsyncDataLoader.Callback newMessageAsyncCallback(final String result, final UserVO user) {
		// Builds the callback for one incoming chat message. onPrepare parses the payload into vo
		// and fills group, onStart downloads voice audio, and onFinish stores both and picks how
		// to tell the user.
		return new AsyncDataLoader.Callback() {

		// vo and group belong to this message's own callback.
		MessageVO vo = new MessageVO();
		MessageGroupVO group = new MessageGroupVO();

		@Override
		public void onPrepare() {
			try {
				// The parser fills group in place and returns the message. If it throws, vo stays
				// the empty MessageVO created above and the exception is only printed.
				vo = SynchronizationUtil.getmessageJSONObjectputVO(result, group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			try {
				// Only voice messages are changed here. They are marked unread ("N"), and their
				// content, a server path, is replaced by whatever VersionUpdateUtil.loadFile
				// returns for the download into the voice folder.
				if (vo.getType().equals("VOICE")) {
					vo.setReadStatus("N");
					// substring(1) drops the first character of the path before it is joined to
					// the user's file server URI; for content "/v.amr" the request is
					// fileServerUri + "v.amr". Empty content makes substring throw, and the catch
					// keeps the original content.
					vo.setContent(VersionUpdateUtil.loadFile(user
							.getFileServerUri() + vo.getContent().substring(1,
									vo.getContent().length()),
							"/wqgj/chat/voice"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			// The message and its group summary are saved on every path, before the broadcast or
			// notice, so whichever screen refreshes reads data that is already stored.
			MessageService messageService = new MessageService(ctx);
			messageService.saveMessage(vo);
			messageService.saveFromMessageGroup(group);
			
			// The chat screen is told directly only when it is open and showing this same
			// conversation, checked by comparing its usersKey with the group's. The short-circuit
			// means usersKey is read only while that window is open.
			if (Global.WINDOW_STATUS
					&& ChatActivity.usersKey.equals(group.getUsersKey())) {
				System.out.println("------页面处于打开状态,准备调用通知刷新数据");
				Intent mIntent = new Intent("android.intent.IMESSAGE");
				mIntent.putExtra("name", 1);
				// The message travels in the broadcast so the open chat can append it.
				mIntent.putExtra("messagevo", vo);
				ctx.sendBroadcast(mIntent);
			} else if(Global.GROUP_WINDOW_STATUS){
				Intent mIntent = new Intent("messageGroup");
				mIntent.putExtra("name", 1);
				ctx.sendBroadcast(mIntent);
			}else {
				// With neither screen matching, a system notification shows the group name and its
				// last content and opens the group list.
				NotificationUtil
				.getInstance(ctx)
				.showNotice(group.getGroupName(),
						group.getLastContent(),
						MessageGroupActivity.class,
						new NotificationVO(false));
			}
		}

	};
	}

	/**
	 * A new loader and callback are created per call.
	 */
	public void newMessageNew(String data, UserVO user) {
		// Hands the callback to AsyncDataLoader and starts it through execute().
		AsyncDataLoader asyncDataLoader = new AsyncDataLoader(
				newMessageAsyncCallback(data, user));
		asyncDataLoader.execute();
	}

	/**
	 * 获取定位类型
	 * 
	 * @param data
	 *            数据
	 */
	public void loctype(String data) {
		LocationtypeVO vo;
		try {
			// The location type is parsed and handed to Setting; a parse error is printed and
			// leaves the stored value unchanged.
			vo = SynchronizationUtil.json2LocationtypeVO(data);
			Setting.putLocationtype(vo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 任务完成情况
	 * 
	 * @param data
	 *            数据
	 * @param user
	 *            当前用户
	 */
	public void taskfeedback(String data, UserVO user) {
		try {
			// The parser receives the current user as well as the payload.
			TaskFeedBackVO vo = SynchronizationUtil
					.gettaskfeedbackJSONObjectputVO(data, user);
			WorkTaskService workTaskService = new WorkTaskService(ctx);
			// Compares ids by value with longValue(), since == on two Long objects would compare
			// references. The task row is updated only when the feedback comes from the current
			// user.
			if (vo.getUserId().longValue() == user.getId().longValue()) {
				workTaskService.updateWorkTask(vo);
			}
			// The feedback entry is saved whoever sent it. Example: current user 7 and feedback
			// userId 7 means update, save and no notice; feedback userId 9 means save and notice,
			// with no task update.
			workTaskService.saveTaskFeed(vo);

			// Users are not notified about their own feedback.
			if (vo.getUserId().longValue() != user.getId().longValue()) {
				NotificationUtil
						.getInstance(ctx)
						.showNotice(vo.getUserName() + "完成任务",
								vo.getOverContent(), WorkTaskActivity.class,
								new NotificationVO(false));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/**
	 * 新的任务
	 * 
	 * @param data
	 *            数据
	 * @param user
	 *            当前用户
	 */
	public void worktaskNew(String data, UserVO user) {
		try {
			// The task is parsed with the current user, saved, then announced by its title; errors
			// go to LogUtil, not stderr.
			WorkTaskVO vo = SynchronizationUtil.getworktaskJSONObjectputVO(
					data, user);
			WorkTaskService workTaskService = new WorkTaskService(ctx);
			workTaskService.saveWorkTask(vo);

			NotificationUtil.getInstance(ctx).showNotice("新的工作任务到达",
					vo.getTitle(), WorkTaskActivity.class,
					new NotificationVO(false));
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/**
	 * 新工作日志
	 * 
	 * @param data
	 *            数据
	 */
	public void worklogNew(String data) {
		try {
			// Parses the work report from the payload's "data" key.
			WorkReportedVO worklog = SynchronizationUtil
					.getWorkReportedJSONObjectputVO(data, "data");

			// Settings are reloaded from ctx before Setting.getUser() is read on the next line, so
			// the report's cc_id gets the id of the user signed in now.
			Setting.setSettings(ctx);

			// 设置抄送人转变过来的
			worklog.setCc_id(Setting.getUser().getId());

			WorkReportedService worklogService = new WorkReportedService(ctx);
			// The id returned by saveWorkReport becomes the parent_server_id of every attached
			// file, so the report must be saved before its files.
			long id = worklogService.saveWorkReport(worklog);

			WorkReportedFileService workReportedFileService = new WorkReportedFileService(
					ctx);
			// Each attachment from the payload is saved one by one; an exception partway stops the
			// loop, and files already saved stay saved.
			for (WorkReportedAddPhotoVO file : worklog.getFile()) {
				file.setParent_server_id(id);
				workReportedFileService.saveWorkReportedPhoto(file);
			}
			NotificationUtil.getInstance(ctx).showNotice(
					worklog.getUserName() + "上报了工作信息",
					worklog.getWorklogContent(),
					ApprovalWorkReportedActivity.class,
					new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工作日志审批
	 * 
	 * @param data
	 *            数据
	 */
	public void worklogHandled(String data) {
		try {
			// Approval of a report: all five fields are read before anything is written, so a
			// missing key leaves the stored report unchanged.
			JSONObject dataObj = JsonUtils.getJSONObject("data", data);
			String handleContent = Base64Util.getInstance().decode(
					dataObj.getString("handle_content"));
			Long handlerId = dataObj.getLong("handler_id");
			Long worklogId = dataObj.getLong("worklog_id");
			String handlerName = dataObj.getString("handler_name");
			String handledate = dataObj.getString("handle_time");

			WorkReportedService worklogService = new WorkReportedService(ctx);
			// The report to update is chosen by worklog_id; the handler name, id, time and decoded
			// comment are written to it.
			worklogService.updateWorkReportedApproval(handlerName, handlerId,
					handledate, worklogId, handleContent);

			NotificationUtil.getInstance(ctx).showNotice(
					handlerName + "批阅了您的工作上报", handleContent,
					WorkReportedActivity.class, new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本更新
	 * 
	 */
	public void version(String data) {
		try {
			// Update notice. Remark is decoded, and the URL and version code are kept as strings.
			JSONObject dataObj = JsonUtils.getJSONObject("data", data);
			String remark = Base64Util.getInstance().decode(
					dataObj.getString("remark"));
			String downloadUrl = dataObj.getString("update_uri");
			String version_code = dataObj.getString("version_code");
			Long version_id = dataObj.getLong("version_id");
			// Settings are reloaded so that Setting.getDevice() reflects what is stored now.
			Setting.setSettings(ctx);
			DeviceVO device = Setting.getDevice();
			// Without a stored device there is nothing to compare against, so the push is only
			// logged.
			if (device != null) {
				int locVersion = device.getVersionCode();
				// A version_code that is not an integer makes parseInt throw; the catch prints it,
				// and nothing is stored or shown.
				int updVersion = Integer.parseInt(version_code);
				// Only a strictly newer version is kept. Example: local 12 and pushed "13" stores
				// the version and notifies; pushed "12" or "11" is only logged.
				if (updVersion > locVersion) {
					JSONObject versionObj = new JSONObject();
					versionObj.put("remark", remark);
					versionObj.put("update_uri", downloadUrl);
					versionObj.put("version_code", version_code);
					versionObj.put("version_id", version_id);
					// The four fields are stored together as one JSON string for
					// NewversionActivity to read.
					Setting.putNewVersion(versionObj.toString());
					NotificationUtil.getInstance(ctx).showNotice("服务端发布了新版本",
							remark, NewversionActivity.class,
							new NotificationVO(false));
				} else {
					Log.i(TAG, "在更新中检测到服务器推送的版本比本地版本还旧不进行处理");
				}
			} else {
				Log.i(TAG, "在更新的过程中发现本地设备不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 测试
	public void test(String data) {
		try {
			// Shows the payload text as both title and part of the body, with the current time,
			// and passes a null NotificationVO.
			NotificationUtil
					.getInstance(ctx)
					.showNotice(data,
							data + "于" + TimeUtil.getInstance().getNowtime()
									+ "发来定位请求",
							ImLocateReplyMapActivity.class, null);
		} catch (Exception e) {
			LogUtil.info(e);
		}

	}

	/**
	 * 定位指令
	 * 
	 * @param data
	 */
	public void imLocateReply(String data) {
		try {
			LocationVO vo = new LocationVO();
			JSONObject dataObj = JsonUtils.getJSONObject("data", data);
			String username = dataObj.getString("username");
			// The raw time is turned into relative text by TimeUtil.ago; that text is what gets
			// stored and shown.
			String time = TimeUtil.ago(dataObj.getString("time"));
			String address = dataObj.getString("address");
			vo.setUserName(username);
			vo.setCreateTime(time);
			vo.setAddress(address);
			vo.setLongitude(dataObj.getDouble("lng"));
			vo.setLatitude(dataObj.getDouble("lat"));
			vo.setRadius(dataObj.getDouble("radius"));
			vo.setLocationType(dataObj.getString("locType"));
			// Marks the point as coming from an on-demand locate request.
			vo.setLocSource("即时定位");

			// An empty address becomes a placeholder for the notice text only; vo keeps the
			// original address set above.
			if (TextUtils.isEmpty(address)) {
				address = "未知位置";
			}

			String title = username + time + "的位置信息";
			String content = "地址：" + address;

			// The whole LocationVO rides in the NotificationVO, so the map screen can draw the
			// point without a lookup.
			NotificationUtil.getInstance(ctx).showNotice(title, content,
					ImLocateReplyMapActivity.class, new NotificationVO(vo));
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	/**
	 * 通知
	 * 
	 */
	public void notice(String data) {
		try {
			// Title and content are decoded; create_time, create_user and server_id are taken as
			// sent.
			JSONObject dataObj = JsonUtils.getJSONObject("data", data);

			String title = Base64Util.getInstance().decode(
					dataObj.getString("title"));
			String ctime = dataObj.getString("create_time");
			String createUser = dataObj.getString("create_user");
			String content = Base64Util.getInstance().decode(
					dataObj.getString("content"));
			Long id = dataObj.getLong("server_id");

			NotifyService noticeService = new NotifyService(ctx);
			NotifyVO vo = new NotifyVO();
			vo.setContent(content);
			vo.setCreatetime(ctime);
			vo.setCreateUser(createUser);
			vo.setServerId(id);
			// id is a Long unboxed for this test, so it compares numbers. A server id of 0 stores
			// status "Y", and any other stores "N".
			if (id == 0) {
				vo.setStatus("Y");
			} else {
				vo.setStatus("N");
			}
			vo.setTitle(title);
			// The date-only field is derived from create_time in the same way as visit plans and
			// information records.
			vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			noticeService.saveNotify(vo);

			// The notice carries the saved NotifyVO into NoticeListActivity.
			NotificationUtil.getInstance(ctx).showNotice(title, content,
					NoticeListActivity.class, new NotificationVO(vo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This replaces a shared customer. The local customer and each child with a matching server id
	 * are deleted, then everything is saved again. The deletes run only after the JSON has been
	 * read, so a parse error leaves the stored customer untouched.
	 */
	public void customer_share(String data) {
		try {
			CustomerService customerService = new CustomerService(ctx);
			CustomerShareRecordService customerShareRecordService = new CustomerShareRecordService(
					ctx);
			CustomerContactService customerContactService = new CustomerContactService(
					ctx);
			VisitService visitService = new VisitService(ctx);

			JSONObject customerobj = JsonUtils.getJSONObject("data", data);
			CustomerVO vo = new CustomerVO();
			// The customer is matched to local rows by this server id, not by a local id.
			vo.setServer_id(customerobj.getLong("id"));
			vo.setTop_img(Base64Util.getInstance().decode(
					customerobj.getString("topImg")));
			vo.setName(Base64Util.getInstance().decode(
					customerobj.getString("name")));
			vo.setName_pinyin(customerobj.getString("namePinyin"));
			vo.setTelphone(Base64Util.getInstance().decode(
					customerobj.getString("telphone")));
			vo.setAddress(Base64Util.getInstance().decode(
					customerobj.getString("address")));
			vo.setZipcode(Base64Util.getInstance().decode(
					customerobj.getString("zipcode")));
			vo.setProvince(Base64Util.getInstance().decode(
					customerobj.getString("province")));
			vo.setCity(Base64Util.getInstance().decode(
					customerobj.getString("city")));
			vo.setCounty(Base64Util.getInstance().decode(
					customerobj.getString("county")));
			vo.setIndustry(Base64Util.getInstance().decode(
					customerobj.getString("industry")));
			vo.setLng(customerobj.getDouble("lng"));
			vo.setLat(customerobj.getDouble("lat"));
			vo.setUser_name(Base64Util.getInstance().decode(
					customerobj.getString("userName")));
			vo.setUser_id(customerobj.getLong("userId"));
			vo.setCreate_date(customerobj.getString("createtime"));
			// isSelf true gives is_share 0, and false gives 1, so the flag means "shared by
			// someone else".
			vo.setIs_share((customerobj.getBoolean("isSelf") == true ? 0 : 1));
			vo.setWebsite(Base64Util.getInstance().decode(
					customerobj.getString("website")));
			vo.setFoxphone(Base64Util.getInstance().decode(
					customerobj.getString("foxphone")));
			vo.setRemark(Base64Util.getInstance().decode(
					customerobj.getString("remark")));
			// level and trackMode may be absent; a missing key stores an empty string instead of
			// throwing.
			if (customerobj.has("level")) {
				vo.setLevel(Base64Util.getInstance().decode(
						customerobj.getString("level")));
			} else {
				vo.setLevel("");
			}

			if (customerobj.has("trackMode")) {
				vo.setTrackMode(Base64Util.getInstance().decode(
						customerobj.getString("trackMode")));
			} else {
				vo.setTrackMode("");
			}

			// 分享记录
			JSONArray shareArray = customerobj.getJSONArray("cuservo");
			// Each share record is tied to the customer by the customer's server id. Its own
			// isSelf maps the other way, true giving is_oneself 1.
			List<CustomerShareRecordVO> shareList = new ArrayList<CustomerShareRecordVO>();
			for (int j = 0; j < shareArray.length(); j++) {
				CustomerShareRecordVO shareVO = new CustomerShareRecordVO();
				JSONObject shareObj = shareArray.getJSONObject(j);
				shareVO.setServer_id(shareObj.getLong("id"));
				shareVO.setCustom_id(vo.getServer_id());
				shareVO.setUser_id(shareObj.getLong("userId"));
				shareVO.setUser_name(Base64Util.getInstance().decode(
						shareObj.getString("userName")));
				shareVO.setIs_oneself(shareObj.getBoolean("isSelf") == true ? 1
						: 0);
				shareList.add(shareVO);
			}

			// 联系人
			JSONArray contactArray = customerobj.getJSONArray("linkmans");
			// The contact's customId comes from the contact entry itself, not from the customer's
			// id.
			List<CustomerContactVO> contactList = new ArrayList<CustomerContactVO>();
			for (int j = 0; j < contactArray.length(); j++) {
				CustomerContactVO contactVO = new CustomerContactVO();
				JSONObject contactObj = contactArray.getJSONObject(j);

				contactVO.setServer_id(contactObj.getLong("id"));
				contactVO.setName(Base64Util.getInstance().decode(
						contactObj.getString("name")));
				contactVO.setNamePinyin(Base64Util.getInstance().decode(
						contactObj.getString("namePinyin")));
				contactVO.setOfficeTelphone(Base64Util.getInstance().decode(
						contactObj.getString("officeTelphone")));
				contactVO.setMobile(Base64Util.getInstance().decode(
						contactObj.getString("mobile")));
				contactVO.setPosition(Base64Util.getInstance().decode(
						contactObj.getString("position")));
				contactVO.setDept(Base64Util.getInstance().decode(
						contactObj.getString("dept")));
				contactVO.setCustomId(contactObj.getLong("customId"));
				contactVO.setUserId(contactObj.getLong("userId"));
				contactVO.setUserName(contactObj.getString("userName"));
				contactVO.setCreateDate(contactObj.getString("createDate"));
				contactVO.setEmail(Base64Util.getInstance().decode(
						contactObj.getString("email")));
				contactVO.setRemark(Base64Util.getInstance().decode(
						contactObj.getString("remark")));
				contactVO.setBirthday(Base64Util.getInstance().decode(
						contactObj.getString("birthday")));

				contactList.add(contactVO);
			}

			// 拜访

			JSONArray visitArray = customerobj.getJSONArray("vcontentvo");
			// Visits are read the same way as in customer_visit, but from the "vcontentvo" array.
			List<VisitVO> visitList = new ArrayList<VisitVO>();
			for (int j = 0; j < visitArray.length(); j++) {
				VisitVO visitVO = new VisitVO();
				JSONObject visitObj = visitArray.getJSONObject(j);

				visitVO.setServer_id(visitObj.getLong("id"));
				visitVO.setCustomId(visitObj.getLong("customId"));
				visitVO.setUserId(visitObj.getLong("userId"));
				visitVO.setUserName(Base64Util.getInstance().decode(
						visitObj.getString("userName")));
				visitVO.setCreateDate(visitObj.getString("createtime"));
				visitVO.setLinkmanId(visitObj.getLong("linkmanId"));
				visitVO.setLinkmanName(Base64Util.getInstance().decode(
						visitObj.getString("linkmanName")));
				visitVO.setVisitContent(Base64Util.getInstance().decode(
						visitObj.getString("content")));

				visitList.add(visitVO);
			}
			vo.setCustomerShareRecordList(shareList);
			vo.setCustomerContactList(contactList);
			vo.setVisitList(visitList);
			// Rows are removed only by the server ids found in this payload; stored children whose
			// ids are not listed here are left in place.
			deleteStored(vo, customerService, customerShareRecordService,
					customerContactService, visitService);
			// Children are saved after the customer. The notification opens the customer by its
			// server id, which the detail screen looks up (the pushed row has no local id).
			customerService.saveCustomer(vo);
			// The lists saved are the same ones deleteStored just used, so what is deleted and
			// what is written back match one for one.
			for (CustomerShareRecordVO share : vo.getCustomerShareRecordList()) {
				customerShareRecordService.saveCustomerShareRecord(share);
			}
			for (CustomerContactVO contact : vo.getCustomerContactList()) {
				customerContactService.saveCustomerContact(contact);
			}
			for (VisitVO visit : vo.getVisitList()) {
				visitService.saveVisit(visit);
			}
			// mShowNotice also takes the extra key "share" and the customer's server id, unlike
			// showNotice.
			NotificationUtil.getInstance(ctx).mShowNotice("客户分享",
					"您收到了一个分享客户：" + vo.getName(),
					CustomerDetailedActivity.class, "share", vo.getServer_id(),
					new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the stored customer and the share records, contacts and visits that the pushed
	 * customer brings, so that they can be saved again.
	 */
	private void deleteStored(CustomerVO vo, CustomerService customerService,
			CustomerShareRecordService customerShareRecordService,
			CustomerContactService customerContactService, VisitService visitService) {
		// The customer row goes first, then the share records, contacts and visits, each by server
		// id. An empty list deletes nothing of that kind.
		customerService.deleteCustomerByServerId(vo.getServer_id());
		for (CustomerShareRecordVO share : vo.getCustomerShareRecordList()) {
			customerShareRecordService
					.deleteCustomerShareRecordByServerId(share
							.getServer_id());
		}
		for (CustomerContactVO contact : vo.getCustomerContactList()) {
			customerContactService
					.deleteCustomerContactByServerId(contact
							.getServer_id());
		}
		for (VisitVO visit : vo.getVisitList()) {
			visitService.deleteVisitByServerId(visit.getServer_id());
		}
	}

	/**
	 * Same parse, delete and resave steps as customer_share, with a different notice. This handler
	 * sets neither level nor trackMode.
	 */
	public void customer_update(String data) {
		try {
			CustomerService customerService = new CustomerService(ctx);
			CustomerShareRecordService customerShareRecordService = new CustomerShareRecordService(
					ctx);
			CustomerContactService customerContactService = new CustomerContactService(
					ctx);
			VisitService visitService = new VisitService(ctx);

			JSONObject customerobj = JsonUtils.getJSONObject("data", data);
			CustomerVO vo = new CustomerVO();
			vo.setServer_id(customerobj.getLong("id"));
			vo.setTop_img(Base64Util.getInstance().decode(
					customerobj.getString("topImg")));
			vo.setName(Base64Util.getInstance().decode(
					customerobj.getString("name")));
			vo.setName_pinyin(customerobj.getString("namePinyin"));
			vo.setTelphone(Base64Util.getInstance().decode(
					customerobj.getString("telphone")));
			vo.setAddress(Base64Util.getInstance().decode(
					customerobj.getString("address")));
			vo.setZipcode(Base64Util.getInstance().decode(
					customerobj.getString("zipcode")));
			vo.setProvince(Base64Util.getInstance().decode(
					customerobj.getString("province")));
			vo.setCity(Base64Util.getInstance().decode(
					customerobj.getString("city")));
			vo.setCounty(Base64Util.getInstance().decode(
					customerobj.getString("county")));
			vo.setIndustry(Base64Util.getInstance().decode(
					customerobj.getString("industry")));
			vo.setLng(customerobj.getDouble("lng"));
			vo.setLat(customerobj.getDouble("lat"));
			vo.setUser_name(Base64Util.getInstance().decode(
					customerobj.getString("userName")));
			vo.setUser_id(customerobj.getLong("userId"));
			vo.setCreate_date(customerobj.getString("createtime"));
			// Same inverted mapping as in customer_share: isSelf true gives is_share 0.
			vo.setIs_share((customerobj.getBoolean("isSelf") == true ? 0 : 1));
			vo.setWebsite(Base64Util.getInstance().decode(
					customerobj.getString("website")));
			vo.setFoxphone(Base64Util.getInstance().decode(
					customerobj.getString("foxphone")));
			vo.setRemark(Base64Util.getInstance().decode(
					customerobj.getString("remark")));

			// 分享记录
			JSONArray shareArray = customerobj.getJSONArray("cuservo");
			List<CustomerShareRecordVO> shareList = new ArrayList<CustomerShareRecordVO>();
			for (int j = 0; j < shareArray.length(); j++) {
				CustomerShareRecordVO shareVO = new CustomerShareRecordVO();
				JSONObject shareObj = shareArray.getJSONObject(j);
				shareVO.setServer_id(shareObj.getLong("id"));
				shareVO.setCustom_id(vo.getServer_id());
				shareVO.setUser_id(shareObj.getLong("userId"));
				shareVO.setUser_name(Base64Util.getInstance().decode(
						shareObj.getString("userName")));
				shareVO.setIs_oneself(shareObj.getBoolean("isSelf") == true ? 1
						: 0);
				shareList.add(shareVO);
			}

			// 联系人
			JSONArray contactArray = customerobj.getJSONArray("linkmans");
			List<CustomerContactVO> contactList = new ArrayList<CustomerContactVO>();
			for (int j = 0; j < contactArray.length(); j++) {
				CustomerContactVO contactVO = new CustomerContactVO();
				JSONObject contactObj = contactArray.getJSONObject(j);

				contactVO.setServer_id(contactObj.getLong("id"));
				contactVO.setName(Base64Util.getInstance().decode(
						contactObj.getString("name")));
				contactVO.setNamePinyin(Base64Util.getInstance().decode(
						contactObj.getString("namePinyin")));
				contactVO.setOfficeTelphone(Base64Util.getInstance().decode(
						contactObj.getString("officeTelphone")));
				contactVO.setMobile(Base64Util.getInstance().decode(
						contactObj.getString("mobile")));
				contactVO.setPosition(Base64Util.getInstance().decode(
						contactObj.getString("position")));
				contactVO.setDept(Base64Util.getInstance().decode(
						contactObj.getString("dept")));
				contactVO.setCustomId(contactObj.getLong("customId"));
				contactVO.setUserId(contactObj.getLong("userId"));
				contactVO.setUserName(contactObj.getString("userName"));
				contactVO.setCreateDate(contactObj.getString("createDate"));
				contactVO.setEmail(Base64Util.getInstance().decode(
						contactObj.getString("email")));
				contactVO.setRemark(Base64Util.getInstance().decode(
						contactObj.getString("remark")));
				contactVO.setBirthday(Base64Util.getInstance().decode(
						contactObj.getString("birthday")));

				contactList.add(contactVO);
			}

			// 拜访

			JSONArray visitArray = customerobj.getJSONArray("vcontentvo");
			List<VisitVO> visitList = new ArrayList<VisitVO>();
			for (int j = 0; j < visitArray.length(); j++) {
				VisitVO visitVO = new VisitVO();
				JSONObject visitObj = visitArray.getJSONObject(j);

				visitVO.setServer_id(visitObj.getLong("id"));
				visitVO.setCustomId(visitObj.getLong("customId"));
				visitVO.setUserId(visitObj.getLong("userId"));
				visitVO.setUserName(Base64Util.getInstance().decode(
						visitObj.getString("userName")));
				visitVO.setCreateDate(visitObj.getString("createtime"));
				visitVO.setLinkmanId(visitObj.getLong("linkmanId"));
				visitVO.setLinkmanName(Base64Util.getInstance().decode(
						visitObj.getString("linkmanName")));
				visitVO.setVisitContent(Base64Util.getInstance().decode(
						visitObj.getString("content")));

				visitList.add(visitVO);
			}
			vo.setCustomerShareRecordList(shareList);
			vo.setCustomerContactList(contactList);
			vo.setVisitList(visitList);
			// Deleting and saving again stands in for an update of the customer and of every child
			// in the payload.
			deleteStored(vo, customerService, customerShareRecordService,
					customerContactService, visitService);
			customerService.saveCustomer(vo);
			for (CustomerShareRecordVO share : vo.getCustomerShareRecordList()) {
				customerShareRecordService.saveCustomerShareRecord(share);
			}
			for (CustomerContactVO contact : vo.getCustomerContactList()) {
				customerContactService.saveCustomerContact(contact);
			}
			for (VisitVO visit : vo.getVisitList()) {
				visitService.saveVisit(visit);
			}
			// Opens the same detail screen as a share, keyed by the customer's server id.
			NotificationUtil.getInstance(ctx).mShowNotice(
					"客户资料更新",
					vo.getName() + "客户资料更新",
					CustomerDetailedActivity.class, "share", vo.getServer_id(),
					new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves one pushed visit. The customer lookup afterwards only decides what id the notice
	 * carries.
	 */
	public void customer_visit(String data) {
		try {
			CustomerService customerService = new CustomerService(ctx);
			VisitService visitService = new VisitService(ctx);
			JSONObject customerobj = JsonUtils.getJSONObject("data", data);

			VisitVO visitVO = new VisitVO();
			visitVO.setServer_id(customerobj.getLong("id"));
			visitVO.setCustomId(customerobj.getLong("customId"));
			visitVO.setUserId(customerobj.getLong("userId"));
			visitVO.setUserName(Base64Util.getInstance().decode(
					customerobj.getString("userName")));
			visitVO.setCreateDate(customerobj.getString("createtime"));
			visitVO.setLinkmanId(customerobj.getLong("linkmanId"));
			visitVO.setLinkmanName(Base64Util.getInstance().decode(
					customerobj.getString("linkmanName")));
			visitVO.setVisitContent(Base64Util.getInstance().decode(
					customerobj.getString("content")));
			// The visit is saved even if its customer is not stored locally.
			visitService.saveVisit(visitVO);

			CustomerVO customerVO = customerService
					.findCustomerByServerId(visitVO.getCustomId());

			// With the customer stored, the notice carries its server id; without it, 0L is
			// passed.
			if (customerVO != null) {
				NotificationUtil.getInstance(ctx).mShowNotice(
						"客户拜访",
						visitVO.getUserName() + "拜访了"
								+ visitVO.getLinkmanName(),
						CustomerDetailedActivity.class, "share",
						customerVO.getServer_id(), new NotificationVO(false));
			} else {
				NotificationUtil.getInstance(ctx).mShowNotice(
						"客户拜访",
						visitVO.getUserName() + "拜访了"
								+ visitVO.getLinkmanName(),
						CustomerDetailedActivity.class, "share", 0L,
						new NotificationVO(false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void customer_contact_del(String data) {
		try {
			CustomerContactService contactService = new CustomerContactService(
					ctx);

			JSONObject customerobj = JsonUtils.getJSONObject("data", data);
			CustomerContactVO contactVO = new CustomerContactVO();
			// Only linkman_id and user_name are read; the contact's name for the notice comes from
			// the local row.
			contactVO.setServer_id(customerobj.getLong("linkman_id"));
			String user_name = customerobj.getString("user_name");

			// The contact object is replaced by the stored one, so its name and server id are the
			// local values. With no stored match this holds null, the next call throws, and the
			// catch prints it, so nothing is deleted or shown.
			contactVO = contactService.findCustomerContactByServerId(contactVO
					.getServer_id());
			contactService.deleteCustomerContactByServerId(contactVO
					.getServer_id());
			// Opens the customer list rather than a detail screen.
			NotificationUtil.getInstance(ctx).showNotice("删除联系人",
					user_name + "把" + contactVO.getName() + "删除了",
					CustomerActivity.class, new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts or updates one contact, depending on whether its server id is already stored.
	 */
	public void customer_contact_editORupdate(String data) {
		try {
			CustomerService customerService = new CustomerService(ctx);

			CustomerContactService contactService = new CustomerContactService(
					ctx);
			JSONObject customerobj = JsonUtils.getJSONObject("data", data);

			CustomerContactVO contactVO = new CustomerContactVO();
			contactVO.setServer_id(customerobj.getLong("id"));
			contactVO.setName(Base64Util.getInstance().decode(
					customerobj.getString("name")));
			contactVO.setNamePinyin(Base64Util.getInstance().decode(
					customerobj.getString("namePinyin")));
			contactVO.setOfficeTelphone(Base64Util.getInstance().decode(
					customerobj.getString("officeTelphone")));
			contactVO.setMobile(Base64Util.getInstance().decode(
					customerobj.getString("mobile")));
			contactVO.setPosition(Base64Util.getInstance().decode(
					customerobj.getString("position")));
			contactVO.setDept(Base64Util.getInstance().decode(
					customerobj.getString("dept")));
			contactVO.setCustomId(customerobj.getLong("customId"));
			contactVO.setUserId(customerobj.getLong("userId"));
			contactVO.setUserName(customerobj.getString("userName"));
			contactVO.setCreateDate(customerobj.getString("createDate"));

			// Both lookups happen before any write: the contact by its server id and the customer
			// by the contact's customId.
			CustomerContactVO contactTestVO = contactService
					.findCustomerContactByServerId(customerobj.getLong("id"));
			CustomerVO customerVO = customerService
					.findCustomerByServerId(contactVO.getCustomId());
			// A new contact is saved whether or not its customer is stored; the customer only
			// decides the id passed with the notice, or 0L.
			if (contactTestVO == null) {
				contactService.saveCustomerContact(contactVO);
				if (customerVO != null) {
					NotificationUtil.getInstance(ctx).mShowNotice(
							"新增联系人",
							contactVO.getUserName() + "新增了一个联系人",
							CustomerDetailedActivity.class, "share",
							customerVO.getServer_id(), new NotificationVO(false));
				} else {
					NotificationUtil.getInstance(ctx).mShowNotice(
							"新增联系人",
							contactVO.getUserName() + "新增了一个联系人",
							CustomerDetailedActivity.class, "share", 0L,
							new NotificationVO(false));
				}

			} else {
				// An existing contact is updated only when its customer is stored. Otherwise
				// nothing is written and only the notice is shown.
				if (customerVO != null) {
					// The local row id is copied from the stored contact so that
					// updateCustomerContact writes to that row.
					contactVO.setId(contactTestVO.getId());
					contactService.updateCustomerContact(contactVO);
					NotificationUtil.getInstance(ctx).mShowNotice(
							"联系人更新",
							contactVO.getUserName() + "更新了一个联系人",
							CustomerDetailedActivity.class, "share",
							customerVO.getServer_id(), new NotificationVO(false));
				} else {
					NotificationUtil.getInstance(ctx).mShowNotice(
							"联系人更新",
							contactVO.getUserName() + "更新了一个联系人",
							CustomerDetailedActivity.class, "share", 0L,
							new NotificationVO(false));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a copied information record and its attached files, then notifies with the app name.
	 */
	public void information_new(String data) {
		try {
			InformationcollectionService informationcollectionService = new InformationcollectionService(
					ctx);
			InformationcollectionFileService informationcollectionFileService = new InformationcollectionFileService(
					ctx);
			JSONObject jobj = JsonUtils.getJSONObject("data", data);

			InformationCollectionVO vo = new InformationCollectionVO();
			vo.setServer_id(jobj.getLong("id"));
			vo.setCreatedate(jobj.getString("createdate"));
			vo.setMarkdate(TimeUtil.formatDate(
					jobj.getString("createdate"),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			vo.setContent(Base64Util.getInstance().decode(
					jobj.getString("content")));
			vo.setTitle(Base64Util.getInstance().decode(
					jobj.getString("title")));
			vo.setAddress(Base64Util.getInstance().decode(
					jobj.getString("address")));
			vo.setUserName(jobj.getString("userName"));
			vo.setUserId(jobj.getLong("userId"));
			// The record is stored with flag 1.
			vo.setFlag(1);
			// The local id from this save becomes the parent_id of every file below, so the record
			// must be saved first.
			Long id = informationcollectionService
					.saveInformationCollection(vo);

			JSONArray farray = jobj.getJSONArray("files");
			for (int j = 0; j < farray.length(); j++) {
				InformationCollectionAccessoriesFileVO fVO = new InformationCollectionAccessoriesFileVO();
				JSONObject fobj = farray.getJSONObject(j);
				// Files refer to the local record id, while each file keeps its own server id.
				fVO.setParent_id(id);
				fVO.setServer_id(fobj.getLong("id"));
				fVO.setFileName(fobj.getString("fileName"));
				fVO.setFileType(fobj.getString("fileType"));
				fVO.setFileRemark(Base64Util.getInstance().decode(
						fobj.getString("fileRemark")));
				informationcollectionFileService
						.saveInformationcollectionFile(fVO);
			}
			// The app name is looked up twice by code "MY_INFOGET", for the title and the body. If
			// getAppBycode returns null, the call throws after the records are already saved, and
			// no notice is shown.
			AppService appService = new AppService(ctx);
			NotificationUtil.getInstance(ctx).showNotice(
					appService.getAppBycode("MY_INFOGET").getAppName(),
					vo.getUserName() + "抄送了一条"
							+ appService.getAppBycode("MY_INFOGET").getAppName(),
					InformationCollectionMainActivity.class,
					new NotificationVO(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
