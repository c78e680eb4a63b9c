/*
 * Stores and reads work log rows in the local SQLite table t_work_reported. Each method takes its
 * own handle from DatabaseHelperUtil, readable for queries and writable for changes, keeps it in
 * mdb, and closes it through DatabaseHelperUtil in finally, so the methods can be called in any
 * order. The query methods map cursor columns by position into WorkReportedVO and attach each
 * row's file list through WorkReportedFileService, keyed by the local id. Errors inside the try
 * blocks are logged with LogUtil and swallowed, so callers get 0, a partial or empty list, or no
 * change instead of an exception.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.vo.WorkReportedVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志
 */
public class WorkReportedDao {
	/**
	 * Reassigned at the start of every method, so no method depends on the handle that an earlier
	 * call left here.
	 */
	private SQLiteDatabase mdb;
	private Context ctx;
	/**
	 * Used only by the query methods, to load the files of each row they read.
	 */
	private WorkReportedFileService workReportedFileService;

	public WorkReportedDao(Context ctx) {
		this.ctx = ctx;
		workReportedFileService = new WorkReportedFileService(ctx);
	}

	/**
	 * 保存新的工作日志
	 * 
	 * @return 插入行的ID,失败时为0
	 */
	public long saveWorkReport(WorkReportedVO vo) {
		// The insert result is computed before finally closes the handle, so the returned id
		// survives the close. SQLiteDatabase.insert returns -1 when it fails without throwing, and
		// a thrown exception ends in the 0 below, so a caller can see either -1 or 0 on failure.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", vo.getServer_id());
			cv.put("userName", vo.getUserName());
			cv.put("userId", vo.getUserId());
			cv.put("createdate", vo.getCreatedate());
			cv.put("worklogdate", vo.getWorklogdate());
			cv.put("worklogContent", vo.getWorklogContent());
			cv.put("worklogTitle", vo.getWorklogTitle());
			cv.put("handlerName", vo.getHandlerName());
			cv.put("handlerId", vo.getHandlerId());
			// Null and empty text are both stored as SQL NULL: "" becomes NULL, while "ok" is
			// kept. TextUtils.isEmpty alone already covers null.
			cv.put("handleContent", (vo.getHandleContent() != null && !TextUtils
					.isEmpty(vo.getHandleContent())) ? vo.getHandleContent()
					: null);
			cv.put("handledate", vo.getHandledate());
			cv.put("lng", vo.getLng());
			cv.put("lat", vo.getLat());
			cv.put("address", vo.getAddress());
			cv.put("flag", vo.getFlag());
			cv.put("markdate", vo.getMarkdate());
			cv.put("cc_id", vo.getCc_id());
			return mdb.insert("t_work_reported", null, cv);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
		return 0;
	}
	
	/**
	 * 获取无重复的时间
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<String> findWorkReportedNonRepetitionTime(String stime,
			String etime) throws Exception {
		Cursor c = null;
		// Getting the handle and building the SQL sit outside the try, so only their exceptions
		// reach the caller through the throws clause. A query error returns the values read so
		// far.
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance()
				.getWorkReportedfindDateTimeSQL(stime,etime);
		List<String> list = new ArrayList<String>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				// The SQL from SQLUtil decides which values come back for the stime to etime
				// range. Each row adds its first column as text.
				list.add(c.getString(0));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}

	/**
	 * 根据用户登陆id查询日志信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<WorkReportedVO> findWorkReported(Long userid,String page) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// Both the user filter and the paging are built into the SQL text by SQLUtil. page is not
		// bound as a parameter.
		String sql = SQLUtil.getInstance().getWorkReportedSearchAllSQL(userid,page);
		List<WorkReportedVO> list = new ArrayList<WorkReportedVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				WorkReportedVO vo = new WorkReportedVO();
				// These positions must match the column order of the SQL: index 0 is the local id,
				// 1 to 15 fill the fields below in turn, 16 is not read, and cc_id comes from 17.
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setUserName(c.getString(2));
				vo.setUserId(c.getLong(3));
				vo.setCreatedate(c.getString(4));
				vo.setWorklogdate(c.getString(5));
				vo.setWorklogContent(c.getString(6));
				vo.setWorklogTitle(c.getString(7));
				vo.setHandlerName(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandleContent(c.getString(10));
				vo.setHandledate(c.getString(11));
				vo.setLng(c.getDouble(12));
				vo.setLat(c.getDouble(13));
				vo.setAddress(c.getString(14));
				vo.setFlag(c.getInt(15));
				vo.setCc_id(c.getLong(17));
				// Each row costs one extra file lookup, keyed by the local id rather than
				// server_id.
				vo.setFile(workReportedFileService.findWorkReportedFileByID(vo
						.getId()));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}
	
	/**
	 * 查询待处理的工作日志列表
	 * @param userid
	 * @param limitPage
	 * @return
	 * @throws Exception
	 */
	public List<WorkReportedVO> findWorkReportedPending(Long userid,String limitPage) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// Uses the same column mapping as findWorkReported. Only the SQL from SQLUtil decides
		// which rows count as pending.
		String sql = SQLUtil.getInstance().getWorkReportedPendingSearchAllSQL(userid,limitPage);
		List<WorkReportedVO> list = new ArrayList<WorkReportedVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				WorkReportedVO vo = new WorkReportedVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setUserName(c.getString(2));
				vo.setUserId(c.getLong(3));
				vo.setCreatedate(c.getString(4));
				vo.setWorklogdate(c.getString(5));
				vo.setWorklogContent(c.getString(6));
				vo.setWorklogTitle(c.getString(7));
				vo.setHandlerName(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandleContent(c.getString(10));
				vo.setHandledate(c.getString(11));
				vo.setLng(c.getDouble(12));
				vo.setLat(c.getDouble(13));
				vo.setAddress(c.getString(14));
				vo.setFlag(c.getInt(15));
				vo.setCc_id(c.getLong(17));
				vo.setFile(workReportedFileService.findWorkReportedFileByID(vo
						.getId()));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}
	
	/**
	 * 删除所有工作日志
	 * @throws Exception
	 */
	public void delWorkReported() throws Exception {
		// Only getting the writable handle can throw out of this method; delete errors are logged
		// and dropped.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Removes the sent rows (flag 1) of every user; reports saved unsent stay to be sent
			// again. File rows in t_work_reported_files are deleted separately.
			mdb.delete("t_work_reported", "flag=1", null);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 修改工作日志
	 * @param id
	 * @param server_id
	 * @throws Exception
	 */
	public void updateWorkReported(Long id,Long server_id)throws Exception
	{
		// Marks a local row as sent by storing the id the server assigned and setting flag to 1,
		// which makes the row a target of delWorkReported. A null id becomes the text "null"
		// through String.valueOf and matches no row.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", server_id);
			cv.put("flag", 1);
			mdb.update("t_work_reported", cv , "id=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 根据服务端ID修改相关审批数据
	 * @param server_id
	 * @throws Exception
	 */
	public void updateWorkReportedApproval(String handlerName,Long handlerId,String handledate,Long server_id,String handlecontent)throws Exception
	{
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues cv = new ContentValues();
			cv.put("handlerName", handlerName);
			cv.put("handlerId", handlerId);
			cv.put("handledate", handledate);
			cv.put("handleContent", handlecontent);
			// Rows are matched on server_id, not the local id, so every row with that server id
			// changes. Null arguments overwrite their columns with NULL. A null server_id binds as
			// "null" and updates nothing.
			mdb.update("t_work_reported", cv , "server_id=?", new String[]{String.valueOf(server_id)});
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 根据用户登陆id,获取总条目数量
	 * 
	 * @return
	 */
	public int getWorkReportedCount(Long userid) {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getWorkReportedAllSQL(userid);
		int count = 0;
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				// A count query gives one row; count keeps the last value read, or stays 0 when
				// there are no rows or the query fails.
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}
	
	/**
	 * 获取待处理的工作日志总条目数
	 * @param userid
	 * @return
	 */
	public int getWorkReportedPendingCount(Long userid) {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getWorkReportedPendingCountSQL(userid);
		int count = 0;
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}
	
	/**
	 * 修改工作日志回复内容
	 * @param content
	 * @param id
	 */
	public void updateWorkReportedHandlerContent(String content,Long id)
	{
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues cv = new ContentValues();
			cv.put("handleContent", content);
			// handledate is set to the current time as text in the given pattern.
			cv.put("handledate", TimeUtil.getInstance().getDate(
					"yyyy-MM-dd HH:mm:ss"));
			// result is the number of rows changed, 0 when the id matches nothing. It is only
			// printed.
			int result=mdb.update("t_work_reported", cv, "id=?",new String[]{String.valueOf(id)});
			System.out.println(result);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 根据ids修改相关回复内容
	 * @param content
	 * @param ids 以逗号分隔的ID
	 */
	public void updateWorkReportedHandlerContentByIds(String content,String ids)
	{
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues cv = new ContentValues();
			cv.put("handleContent", content);
			// The timestamp is taken once, before the loop, so every id gets the same handledate.
			cv.put("handledate", TimeUtil.getInstance().getDate("yyyy-MM-dd HH:mm:ss"));
			// For example, "3,5,9" gives three updates, one per id. An empty string gives the
			// single element "", which matches no row. A null ids throws inside the try and is
			// only logged.
			String[] idArr=ids.split(",");
			// Each update commits on its own. If one throws, the ids before it stay updated and
			// the rest are skipped.
			for(String id:idArr)
			{
				int result=mdb.update("t_work_reported", cv, "id=?",new String[]{String.valueOf(id)});
				System.out.println(result);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 获取总条目数量
	 * 
	 * @return
	 */
	public int getWorkReportedCount() {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		int count = 0;
		try {
			// Counts the rows of all users, unlike getWorkReportedCount(Long).
			c = mdb.rawQuery("select count(*) from t_work_reported", null);
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	/**
	 * 根据用户登陆id分页查询stime至etime(yyyy-MM-dd)的日志信息,每页20条
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<WorkReportedVO> findWorkReportedByPage(Long userid, int page, String stime, String etime) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		List<WorkReportedVO> list = new ArrayList<WorkReportedVO>();
		try {
			// A null column list selects every column in table order, which the index mapping
			// below relies on. markdate is compared as text with an inclusive BETWEEN, which
			// follows date order for yyyy-MM-dd values. page is zero-based: for page 2 the limit
			// is "40,20", meaning offset 40, count 20, so rows 41 to 60, newest createDate first.
			c = mdb.query("t_work_reported", null, "userId=? and markdate between ? and ?", new String[] {String.valueOf(userid), stime, etime }, null, null, "createDate desc", String.valueOf(page * 20)+",20");
			while (c.moveToNext()) {
				WorkReportedVO vo = new WorkReportedVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setUserName(c.getString(2));
				vo.setUserId(c.getLong(3));
				vo.setCreatedate(c.getString(4));
				vo.setWorklogdate(c.getString(5));
				vo.setWorklogContent(c.getString(6));
				vo.setWorklogTitle(c.getString(7));
				vo.setHandlerName(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandleContent(c.getString(10));
				vo.setHandledate(c.getString(11));
				vo.setLng(c.getDouble(12));
				vo.setLat(c.getDouble(13));
				vo.setAddress(c.getString(14));
				vo.setFlag(c.getInt(15));
				vo.setCc_id(c.getLong(17));
				vo.setFile(workReportedFileService.findWorkReportedFileByID(vo
						.getId()));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}
	
	
	/**
	 * 分页查询stime至etime(yyyy-MM-dd)待处理的工作日志列表
	 * @param userid
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public List<WorkReportedVO> findWorkReportedPendingByPage(Long userid,int page,String stime,String etime) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// Only the page goes into the SQL text. stime and etime are bound to the placeholders in
		// that order, so the SQL must put the start bound before the end bound.
		String sql = SQLUtil.getInstance().getWorkReportedPendingSearchAllSQLNEW(userid,page);
		List<WorkReportedVO> list = new ArrayList<WorkReportedVO>();
		try {
			c = mdb.rawQuery(sql, new String[] { stime, etime });
			while (c.moveToNext()) {
				WorkReportedVO vo = new WorkReportedVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setUserName(c.getString(2));
				vo.setUserId(c.getLong(3));
				vo.setCreatedate(c.getString(4));
				vo.setWorklogdate(c.getString(5));
				vo.setWorklogContent(c.getString(6));
				vo.setWorklogTitle(c.getString(7));
				vo.setHandlerName(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandleContent(c.getString(10));
				vo.setHandledate(c.getString(11));
				vo.setLng(c.getDouble(12));
				vo.setLat(c.getDouble(13));
				vo.setAddress(c.getString(14));
				vo.setFlag(c.getInt(15));
				vo.setCc_id(c.getLong(17));
				vo.setFile(workReportedFileService.findWorkReportedFileByID(vo
						.getId()));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}
	

}
