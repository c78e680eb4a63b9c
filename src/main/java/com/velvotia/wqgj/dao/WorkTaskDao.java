/*
 * Reads and writes work tasks and their feedback entries in the local SQLite store, scoping most
 * statements by the signed-in user's mobile number held in key. SQL text comes from SQLUtil, and
 * most methods open a read or write handle from DatabaseHelperUtil into the shared mdb field and
 * close the helper in finally. findTaskFeedBackList and getTaskComletePro open nothing; the date
 * and page list queries call them once per task row on the handle they already hold. Errors are
 * caught and logged, so callers get 0, an empty list, null or an empty VO instead of an exception.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.TaskFeedBackVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作任务本地数据库访问
 */
public class WorkTaskDao {
	/**
	 * Reassigned by every method that opens a database; the two helper queries read whatever
	 * handle was stored here last, so it is state shared between calls on one instance.
	 */
	private SQLiteDatabase mdb;
	private Context ctx;

	public WorkTaskDao(Context ctx) {
		super();
		this.ctx = ctx;
		// Settings are loaded from ctx before the user is read, and the user's mobile becomes the
		// key that scopes reads and writes.
		Setting.setSettings(ctx);
		key = Setting.getUser().getMobile();
	}

	/**
	 * Field initializers run before the constructor body, so this empty value is always replaced
	 * by the mobile number during construction.
	 */
	private String key = "";

	public TaskFeedBackVO getWorkTaskById(Long taskId) {
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getWorkTaskByIDSQL(taskId, key,
				Setting.getUser().getId());
		TaskFeedBackVO vo = null;
		// A VO is created before the query, so a task with no matching row comes back as an empty
		// VO, not null; callers should check its id rather than test for null.
		vo = new TaskFeedBackVO();
		try {
			cursor = mdb.rawQuery(sql, null);
			// If several rows match, each overwrites the previous one and the last row wins;
			// indexes 0 to 8 must follow the column order of the SQL built by getWorkTaskByIDSQL.
			while (cursor.moveToNext()) {
				vo.setId(cursor.getLong(0));
				vo.setTaskId(cursor.getLong(1));
				vo.setUserId(cursor.getLong(2));
				vo.setUserName(cursor.getString(3));
				vo.setOverContent(cursor.getString(4));
				vo.setServerId(cursor.getLong(5));
				vo.setCompletedate(cursor.getString(6));
				vo.setKey(cursor.getString(7));
				vo.setImgPath(cursor.getString(8));
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The helper is closed only after the cursor, so the cursor never outlives its
			// database.
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

	public int getWorkTaskReportedCount() {
		int count = 0;
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getWorkTaskReportedSQL(
				Setting.getUser().getId(), key);
		try {
			cursor = mdb.rawQuery(sql, null);
			// Keeps the first column of the last row; with no row or a failed query the count
			// stays 0. The other count methods below work the same way.
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);

			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public int getTaskPendingCount() {
		int count = 0;
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getTaskPendingCountSQL(key,
				Setting.getUser().getId());
		try {
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public int getTaskFinishCount() {
		int count = 0;
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getTaskFinishCountSQL(key,
				Setting.getUser().getId());
		try {
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public int getWorkTaskPendingCount() {
		int count = 0;
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getWorkTaskPendingCountSQL(key,
				Setting.getUser().getId());
		try {
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	/**
	 * 删除所有工作任务
	 * 
	 * @throws Exception
	 */
	public void deleteWorkTaskAll() throws Exception {
		// Exceptions here are printed, not rethrown, despite the throws clause, so a failed delete
		// is invisible to callers.
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getWorkTaskDeleteSQL(key);
			String sql1 = SQLUtil.getInstance().getTaskFeedBackDelSQL(key);
			// Feedback rows are deleted before task rows; deleteAllWorkTask runs the same two
			// statements in the opposite order.
			mdb.execSQL(sql1);
			mdb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			DatabaseHelperUtil.getInstance().close();
		}

	}

	/**
	 * This method never opens a database itself. It runs on whatever mdb the caller last opened,
	 * so it must only be called after mdb has been assigned, as the page and date queries do, and
	 * leaves closing it to the caller (as does getTaskComletePro).
	 */
	public List<TaskFeedBackVO> findTaskFeedBackList(Long id) throws Exception {
		List<TaskFeedBackVO> data = new ArrayList<TaskFeedBackVO>();
		Cursor cursor = null;
		try {
			String sql = SQLUtil.getInstance().getTaskFeedBackFindByTaskIdSQL(
					id, key);
			// Requires an open mdb; if none has been assigned yet, the call fails, the exception
			// is printed and an empty list is returned.
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				TaskFeedBackVO vo = new TaskFeedBackVO();
				vo.setId(cursor.getLong(0));
				vo.setTaskId(cursor.getLong(1));
				vo.setUserId(cursor.getLong(2));
				vo.setUserName(cursor.getString(3));
				vo.setOverContent(cursor.getString(4));
				vo.setServerId(cursor.getLong(5));
				vo.setCompletedate(cursor.getString(6));
				vo.setKey(cursor.getString(7));
				vo.setImgPath(cursor.getString(8));
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 根据时间搜索工作任务
	 * 
	 * @param date
	 * @param isExecutePerson
	 * @return
	 * @throws Exception
	 */
	public List<WorkTaskVO> findWorkTaskByDate(String date, String isExecutePerson)
			throws Exception {
		List<WorkTaskVO> data = new ArrayList<WorkTaskVO>();
		Cursor cursor = null;
		WorkTaskVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getWorkTaskFindSQL(date, key,
					Setting.getUser().getId(), isExecutePerson);
			cursor = mdb.rawQuery(sql, null);
			// For each task row, three more queries run on the same handle while this cursor stays
			// open: one for feedback and two for completion, so N tasks cost 1 + 3N queries.
			while (cursor.moveToNext()) {
				vo = new WorkTaskVO();
				vo.setId(cursor.getLong(0));
				vo.setTitle(cursor.getString(1));
				vo.setContent(cursor.getString(2));
				vo.setUsers(cursor.getString(3));
				vo.setOvertime(cursor.getString(4));
				vo.setServerId(cursor.getLong(5));
				vo.setCreatetime(cursor.getString(6));
				vo.setCreatedate(cursor.getString(7));
				vo.setCreateuser(cursor.getString(8));
				vo.setCreateuserId(cursor.getLong(9));
				vo.setIscomplete(cursor.getString(10));
				vo.setKey(cursor.getString(11));

				// Feedback and completion are looked up by the task's server id, not its local id
				// in column 0.
				vo.setFeedBackVO(findTaskFeedBackList(vo.getServerId()));
				vo.setCompleteBar(getTaskComletePro(vo.getServerId())); // 完整度
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The helper is closed only after the loop, since the nested helper queries need mdb
			// to stay open until then.
			DatabaseHelperUtil.getInstance().close();
		}

		return data;
	}

	/**
	 * 通过分页查找工作任务
	 * 
	 * @param startCount
	 * @param pageNumber
	 * @return
	 * @throws Exception
	 */
	public List<WorkTaskVO> findWorkTaskFindByPage(int startCount,
			int pageNumber, String isZhix) throws Exception {
		List<WorkTaskVO> data = new ArrayList<WorkTaskVO>();
		Cursor cursor = null;
		WorkTaskVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// startCount and pageNumber go unchanged into the SQL builder; each returned row is
			// filled exactly as in findWorkTaskByDate.
			String sql = SQLUtil.getInstance().getWorkTaskFindByPageSQL(
					startCount, pageNumber, key, Setting.getUser().getId(),
					isZhix);
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				vo = new WorkTaskVO();
				vo.setId(cursor.getLong(0));
				vo.setTitle(cursor.getString(1));
				vo.setContent(cursor.getString(2));
				vo.setUsers(cursor.getString(3));
				vo.setOvertime(cursor.getString(4));
				vo.setServerId(cursor.getLong(5));
				vo.setCreatetime(cursor.getString(6));
				vo.setCreatedate(cursor.getString(7));
				vo.setCreateuser(cursor.getString(8));
				vo.setCreateuserId(cursor.getLong(9));
				vo.setIscomplete(cursor.getString(10));
				vo.setKey(cursor.getString(11));

				vo.setFeedBackVO(findTaskFeedBackList(vo.getServerId()));
				vo.setCompleteBar(getTaskComletePro(vo.getServerId())); // 完整度
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/**
	 * 获取任务完整度
	 * 
	 * @param taskId
	 * @return
	 */
	public double getTaskComletePro(Long taskId) {
		double pro = 0;
		Cursor cursor = null;
		try {
			String sql = SQLUtil.getInstance().getTaskFeedBackCountByTaskIdSQL(
					taskId, key, true);
			int allCount = 0;
			// The query built with the flag true gives allCount, the one built with false gives
			// completedCount.
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				allCount = cursor.getInt(0);
			}
			// The first cursor is closed here because the variable is reassigned next; the finally
			// block only closes the second one.
			cursor.close();

			sql = SQLUtil.getInstance().getTaskFeedBackCountByTaskIdSQL(taskId,
					key, false);
			int completedCount = 0;
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				completedCount = cursor.getInt(0);
			}
			Log.e("getTaskComletePro", taskId + "===" + completedCount + "   "
					+ allCount);

			// Both counts must be positive, otherwise pro stays 0. Example: 3 of 4 gives 3/4*100 =
			// 75, and 2 of 3 gives 66.67, rounded to 67. Math.round returns a whole number, so pro
			// is always a whole percentage such as 67.0.
			if (completedCount > 0 && allCount > 0) {
				pro = Math.round((float) completedCount / (float) allCount * 100); // 四舍五入
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pro;
	}

	/***
	 * 获取工作任务的执行人
	 * 
	 * @param stime
	 * @param etime
	 * @param isExecutePerson
	 * @return
	 * @throws Exception
	 */
	public List<String> getWorkTaskGroup(String stime, String etime,
			String isExecutePerson) throws Exception {
		List<String> strList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getWorkTaskGroupSQL(stime,
					etime, key, Setting.getUser().getId(), isExecutePerson);
			cursor = mdb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				strList.add(cursor.getString(0));
			}
			// The list is returned from inside try, and the finally block still closes the cursor
			// and helper first. With no rows the list is empty; null is returned only when an
			// exception was caught.
			return strList;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return null;
	}

	/**
	 * 更新工作任务
	 * 
	 * @param vo
	 * @throws Exception
	 */
	public void updateWorkTask(TaskFeedBackVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// The task is chosen by the feedback VO's taskId, and the value "Y" is passed to the
			// update SQL together with key.
			String sql = SQLUtil.getInstance().getWorkTaskUpdateSQL(
					vo.getTaskId(), "Y", key);
			mdb.execSQL(sql);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {

			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 删除工作任务
	 * 
	 * @throws Exception
	 */
	public void deleteAllWorkTask() throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getWorkTaskDeleteSQL(key);
			String sql1 = SQLUtil.getInstance().getTaskFeedBackDelSQL(key);
			// Task rows go first here, then feedback. Errors are logged and not rethrown.
			mdb.execSQL(sql);
			mdb.execSQL(sql1);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {

			DatabaseHelperUtil.getInstance().close();
		}

	}

	/**
	 * 保存工作任务
	 * 
	 * @param taskList
	 * @throws Exception
	 */
	public void saveWorkTaskList(List<WorkTaskVO> taskList) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getWorkTaskSaveSQL();
			// Every insert runs in one transaction, so the list is stored as a whole or not at
			// all.
			mdb.beginTransaction();
			try {
			for (WorkTaskVO vo : taskList) {
				// The bind values must match the placeholder order of getWorkTaskSaveSQL: ten task
				// fields, with key last.
				mdb.execSQL(
						sql,
						new Object[] { vo.getTitle(), vo.getContent(),
								vo.getUsers(), vo.getOvertime(),
								vo.getServerId(), vo.getCreatetime(),
								vo.getCreatedate(), vo.getCreateuser(),
								vo.getCreateuserId(), vo.getIscomplete(), key });
			}
			// If any insert throws, this line is skipped, and endTransaction in the inner finally
			// rolls everything back before the outer catch logs the error.
			mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}

	}

	public void saveTaskFeedList(List<TaskFeedBackVO> feedList) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getTaskFeedBackSaveSQL();
			mdb.beginTransaction();
			try {
			for (TaskFeedBackVO vo : feedList) {
				// In this bind order key is the seventh value, before imgPath, matching
				// getTaskFeedBackSaveSQL.
				mdb.execSQL(
						sql,
						new Object[] { vo.getTaskId(), vo.getUserId(),
								vo.getUserName(), vo.getOverContent(),
								vo.getServerId(), vo.getCompletedate(), key,
								vo.getImgPath() });
			}
			mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}

	}

	/**
	 * 保存工作任务
	 * 
	 * @param vo
	 * @throws Exception
	 */
	public void saveWorkTask(WorkTaskVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getWorkTaskSaveSQL();
			String sql1 = SQLUtil.getInstance().getWorkTaskDelByIdSQL(
					vo.getServerId());
			String sql2 = SQLUtil.getInstance().getTaskFeedBackSaveSQL();

			// The row with the same server id is deleted first, so the insert below replaces it.
			// No transaction is used, so a failure part-way leaves the delete and any earlier
			// inserts applied.
			mdb.execSQL(sql1);

			// A null feedback list throws here after the delete has already run; the exception is
			// only logged.
			for (TaskFeedBackVO tfvo : vo.getFeedBackVO()) {
				mdb.execSQL(
						sql2,
						new Object[] { tfvo.getTaskId(), tfvo.getUserId(),
								tfvo.getUserName(), tfvo.getOverContent(),
								tfvo.getServerId(), tfvo.getCompletedate(), key,
								tfvo.getImgPath() });
			}

			// The task row is inserted last, after its feedback rows, using the same bind order as
			// saveWorkTaskList.
			mdb.execSQL(
					sql,
					new Object[] { vo.getTitle(), vo.getContent(),
							vo.getUsers(), vo.getOvertime(), vo.getServerId(),
							vo.getCreatetime(), vo.getCreatedate(),
							vo.getCreateuser(), vo.getCreateuserId(),
							vo.getIscomplete(), key });

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}

	}

	public void saveTaskFeed(TaskFeedBackVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getTaskFeedBackSaveSQL();

			String sql1 = SQLUtil.getInstance().getTaskFeedBackDelByIdSQL(
					vo.getServerId(), key);
			// Deleting by server id and key before inserting makes repeated saves of the same
			// feedback replace it rather than add a duplicate.
			mdb.execSQL(sql1);

			mdb.execSQL(
					sql,
					new Object[] { vo.getTaskId(), vo.getUserId(),
							vo.getUserName(), vo.getOverContent(),
							vo.getServerId(), vo.getCompletedate(), key,
							vo.getImgPath() });

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}

	}

	public List<TaskFeedBackVO> getWorkTasksById(Long id) {
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// The values are bound as arguments instead of joined into the text; select * means
		// indexes 0 to 8 below depend on the table's column order.
		String sql = "select * from t_task_feedback where taskId = ? and key = ?";
		List<TaskFeedBackVO> list = new ArrayList<TaskFeedBackVO>();
		try {
			// The id is bound as text, so a null id is bound as the string "null" and matches no
			// row; an empty list is returned on no match or on error.
			cursor = mdb.rawQuery(sql, new String[] { String.valueOf(id), key });
			while (cursor.moveToNext()) {
				TaskFeedBackVO vo = new TaskFeedBackVO();
				vo.setId(cursor.getLong(0));
				vo.setTaskId(cursor.getLong(1));
				vo.setUserId(cursor.getLong(2));
				vo.setUserName(cursor.getString(3));
				vo.setOverContent(cursor.getString(4));
				vo.setServerId(cursor.getLong(5));
				vo.setCompletedate(cursor.getString(6));
				vo.setKey(cursor.getString(7));
				vo.setImgPath(cursor.getString(8));
				list.add(vo);
			}

		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}

}
