/*
 * Stores and reads apply records and their audit records in a local SQLite database, with every
 * row scoped to the current user's mobile number held in key. Each method gets a read or write
 * database from DatabaseHelperUtil, runs SQL built by SQLUtil, maps cursor columns by position
 * into ApplyVO or AuditRecordsVO, and closes the helper in a finally block. The constructor must
 * run first, because it loads the settings and caches the user whose mobile and id the queries
 * filter on. Most methods log errors and return an empty list, null or zero. The two list-saving
 * methods instead run their inserts in a transaction and rethrow.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AuditRecordsVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

public class ApplyDao {

	/**
	 * Reassigned by every method to the handle it just opened. It does not stay open between
	 * calls, because each method closes the helper when it finishes.
	 */
	private SQLiteDatabase mdb;
	private Context ctx;
	/**
	 * Passed into every SQL builder and bound as the owner column on every insert, so reads,
	 * writes and deletes only touch this user's rows.
	 */
	private String key = "";// 使用者手机号
	/**
	 * Cached once at construction. findApplyByPage uses this copy's id, while the other filtering
	 * methods call Setting.getUser() again, so the two can differ if the stored user changes after
	 * construction.
	 */
	private UserVO user;

	public ApplyDao(Context ctx) {
		super();
		this.ctx = ctx;
		// Settings must be loaded before getUser() is read. A null user makes the constructor fail
		// on getMobile().
		Setting.setSettings(ctx);
		user = Setting.getUser();
		key = user.getMobile();
	}

	/**
	 * 根据日期查找
	 * 
	 * @param date
	 *            日期
	 * @return 单人的所有审核信息
	 * @throws Exception
	 */
	public List<ApplyVO> getApplyFindByDateSQL(String date) throws Exception {
		Cursor c = null;
		List<ApplyVO> data = new ArrayList<ApplyVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getApplyFindByDateSQL(date, key);
			System.out.println(sql);
			c = mdb.rawQuery(sql, null);
			// Columns are read by index 0 to 15, so their order must match the select list SQLUtil
			// builds. The same 16-column mapping is repeated in getApplyById, getPendingApplyList,
			// findApplyByPage and getPendingApplyListByPage, and a change to the select must be
			// mirrored in all five.
			while (c.moveToNext()) {
				ApplyVO vo = new ApplyVO();
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setType(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setStartTime(c.getString(4));
				vo.setEndTime(c.getString(5));
				vo.setCreateuser(c.getString(6));
				vo.setCreateuserId(c.getLong(7));
				vo.setHandler(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandlerResult(c.getString(10));
				vo.setHandlerTime(c.getString(11));
				vo.setCreatedate(c.getString(12));
				vo.setKey(c.getString(13));
				vo.setCreatetime(c.getString(14));
				vo.setHandleContent(c.getString(15));
				data.add(vo);
			}
		} catch (Exception e) {
			// A query error is only logged, so the caller gets the rows read so far, or an empty
			// list, rather than an exception.
			LogUtil.info(e);
		} finally {
			// The cursor is closed before the helper so that it is not left reading from a closed
			// database.
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/**
	 * 得到时间段内的分组，出错时返回null
	 */
	public List<String> getApplyGroupSQL(String stime, String etime) throws Exception {
		Cursor c = null;
		List<String> strList = new ArrayList<String>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// The group query also filters on the current user's id, fetched fresh from Setting
			// rather than from the cached user.
			String sql = SQLUtil.getInstance().getApplyGroupSQL(stime, etime, key, Setting.getUser().getId());
			System.out.println(sql);
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				String dateStr = c.getString(0);
				strList.add(dateStr);
			}
			// Returning inside try still runs the finally block, so the cursor and helper are
			// closed before the caller gets the list. A query with no rows yields an empty list,
			// while null means an error occurred.
			return strList;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return null;
	}

	/**
	 * 删除表的所有的数据
	 */
	public void deleteApplyAll() throws Exception {
		try {
			// Both deletes use the same write handle but no transaction, so each statement takes
			// effect on its own. An error is printed and not rethrown, despite the throws clause.
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getApplyDelAllSQL(key);
			String delsql = SQLUtil.getInstance().getTransRecordsDelAllSQL(key);
			mdb.execSQL(sql);
			mdb.execSQL(delsql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 根据ID查找审核信息
	 * 
	 * @param id
	 *            审核信息的id
	 * @throws Exception
	 */
	public ApplyVO getApplyById(Long id) throws Exception {
		Cursor c = null;
		ApplyVO vo = null;
		// The database and the SQL are obtained outside the try, so a failure at this stage
		// reaches the caller, whereas query errors below are only logged.
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getApplyByIdSQL(id, key);
		try {
			c = mdb.rawQuery(sql, null);
			// Each row replaces vo, so if the id matches several rows the last one is returned.
			// The result is null when no row matches or the query fails.
			while (c.moveToNext()) {
				vo = new ApplyVO();
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setType(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setStartTime(c.getString(4));
				vo.setEndTime(c.getString(5));
				vo.setCreateuser(c.getString(6));
				vo.setCreateuserId(c.getLong(7));
				vo.setHandler(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandlerResult(c.getString(10));
				vo.setHandlerTime(c.getString(11));
				vo.setCreatedate(c.getString(12));
				vo.setKey(c.getString(13));
				vo.setCreatetime(c.getString(14));
				vo.setHandleContent(c.getString(15));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

	/**
	 * 根据ApplyId 查找审核记录信息
	 * 
	 * @param applyId
	 * @throws Exception
	 */
	public List<AuditRecordsVO> getTransRecordsById(Long applyId) throws Exception {
		Cursor c = null;
		List<AuditRecordsVO> data = new ArrayList<AuditRecordsVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getTransRecordsByIdSQL(applyId, key);
			c = mdb.rawQuery(sql, null);
			// Audit rows use a 9-column layout, read by index 0 to 8, which must match the select
			// in getTransRecordsByIdSQL.
			while (c.moveToNext()) {
				AuditRecordsVO vo = new AuditRecordsVO();
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setApplyId(c.getLong(2));
				vo.setHandler(c.getString(3));
				vo.setHandlerId(c.getLong(4));
				vo.setDbhandler(c.getString(5));
				vo.setDbhandlerId(c.getLong(6));
				vo.setCreatetime(c.getString(7));
				vo.setKey(c.getString(8));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/**
	 * 得到待批列表
	 * 
	 * @throws Exception
	 */
	public List<ApplyVO> getPendingApplyList(String status) throws Exception {
		Cursor c = null;
		List<ApplyVO> data = new ArrayList<ApplyVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// The status string goes straight to the SQL builder along with the user's mobile and
			// fresh user id. Filtering by status happens only in that SQL.
			String sql = SQLUtil.getInstance().getPendingApplySQL(key, Setting.getUser().getId(), status);
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				ApplyVO vo = new ApplyVO();
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setType(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setStartTime(c.getString(4));
				vo.setEndTime(c.getString(5));
				vo.setCreateuser(c.getString(6));
				vo.setCreateuserId(c.getLong(7));
				vo.setHandler(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandlerResult(c.getString(10));
				vo.setHandlerTime(c.getString(11));
				vo.setCreatedate(c.getString(12));
				vo.setKey(c.getString(13));
				vo.setCreatetime(c.getString(14));
				vo.setHandleContent(c.getString(15));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/**
	 * 保存审核记录信息
	 * 
	 * @param data
	 * @throws Exception
	 */
	public void saveApplyTransRecord(List<AuditRecordsVO> data) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getTransRecordSaveSQL();
			// All inserts in the list commit together. If any execSQL throws,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back. An
			// empty list commits nothing.
			mdb.beginTransaction();
			try {
				for (AuditRecordsVO vo : data) {
					// The parameter order must match the placeholders in getTransRecordSaveSQL,
					// with key bound last as the owner.
					Object[] params = new Object[] { vo.getServerId(),
							vo.getApplyId(), vo.getHandler(), vo.getHandlerId(),
							vo.getDbhandler(), vo.getDbhandlerId(),
							vo.getCreatetime(), key };
					mdb.execSQL(sql, params);
				}
				mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.info(e);
			// Unlike most methods here, the failure is rethrown after logging, so callers learn
			// that the batch was rolled back.
			throw e;
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 保存审核记录信息
	 * 
	 * @param vo
	 * @throws Exception
	 */
	public void saveApplyTransRecord(AuditRecordsVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getTransRecordSaveSQL();

			Object[] params = new Object[] { vo.getServerId(), vo.getApplyId(),
					vo.getHandler(), vo.getHandlerId(), vo.getDbhandler(),
					vo.getDbhandlerId(), vo.getCreatetime(), key };
			// A single insert, run without a transaction. An error is logged and swallowed, so the
			// caller cannot tell whether the row was saved.
			mdb.execSQL(sql, params);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 更新审核信息的处理人
	 * 
	 * @param handler
	 * @param handlerId
	 * @param applyId
	 * @throws Exception
	 */
	public void updateApplyTransUpdate(String handler, Long handlerId, Long applyId) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// The new handler name and id are written into the SQL text by SQLUtil, not bound as
			// parameters. The update is limited to applyId under this key.
			String sql = SQLUtil.getInstance().getApplyTransUpdateSQL(handler,
					handlerId, key, applyId);
			System.out.println(sql);
			mdb.execSQL(sql);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public void updateApplyHandle(Long applyId, String content, String time, String status) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Writes the handling content, time and status for one apply. The exact columns set
			// are defined by getApplyUpdateSQL.
			String sql = SQLUtil.getInstance().getApplyUpdateSQL(key, applyId,
					content, time, status);
			System.out.println(sql);
			mdb.execSQL(sql);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public int getApplyReportedCount() throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// The reported count passes the user id before key, while the pending and finish counts
		// take key first. The argument order follows each SQLUtil signature.
		String sql = SQLUtil.getInstance().getApplyReportedSQL(
				Setting.getUser().getId(), key);
		int count = 0;
		try {
			c = mdb.rawQuery(sql, null);
			// The loop keeps column 0 of the last row. For a single-row COUNT query that is the
			// count, and it stays 0 when there are no rows or the query fails.
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public int getApplyPendingCount() throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// Same pattern as getApplyReportedCount, using the pending-count SQL. The database is
		// opened outside the try, so open errors propagate to the caller.
		String sql = SQLUtil.getInstance().getApplyPendingCountSQL(key,
				Setting.getUser().getId());
		int count = 0;
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public int getApplyFinishCount() throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// Same pattern again, using the finish-count SQL. A result of 0 can mean either no rows or
		// a logged failure.
		String sql = SQLUtil.getInstance().getApplyFinishCountSQL(key,
				Setting.getUser().getId());
		int count = 0;
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public void saveApply(ApplyVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getApplySaveSQL();
			String delSql = SQLUtil.getInstance().getApplyDelByIdSQL(
					vo.getServerId(), key);
			// Deleting by server id first means that saving the same server record twice replaces
			// the row instead of duplicating it. The delete and the insert are not in a
			// transaction, so a failed insert leaves the old row deleted.
			mdb.execSQL(delSql);

			Object[] params = new Object[] { vo.getServerId(), vo.getType(),
					vo.getContent(), vo.getStartTime(), vo.getEndTime(),
					vo.getCreateuser(), vo.getCreateuserId(), vo.getHandler(),
					vo.getHandlerId(), vo.getHandlerResult(),
					vo.getHandlerTime(), vo.getCreatedate(), key,
					vo.getCreatetime(), vo.getHandleContent() };

			mdb.execSQL(sql, params);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 保存审核信息及其审核记录
	 * 
	 * @param data
	 *            审核信息
	 * @throws Exception
	 */
	public void saveApply(List<ApplyVO> data) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getApplySaveSQL();
			mdb.beginTransaction();
			try {
				for (ApplyVO vo : data) {
					// Unlike saveApply(ApplyVO), this does not delete existing rows with the same
					// server id first, so any de-duplication depends on the table or the SQL.
					Object[] params = new Object[] { vo.getServerId(),
							vo.getType(), vo.getContent(), vo.getStartTime(),
							vo.getEndTime(), vo.getCreateuser(),
							vo.getCreateuserId(), vo.getHandler(),
							vo.getHandlerId(), vo.getHandlerResult(),
							vo.getHandlerTime(), vo.getCreatedate(), key,
							vo.getCreatetime(), vo.getHandleContent() };
					System.out.println(sql);
					mdb.execSQL(sql, params);
					// Nested audit records are inserted in the same transaction as their apply, so
					// both commit or roll back together. Each record keeps its own getApplyId()
					// value, not the new local row id.
					if (vo.getData() != null && vo.getData().size() > 0) {
						String insql = SQLUtil.getInstance()
								.getTransRecordSaveSQL();
						List<AuditRecordsVO> records = vo.getData();
						for (AuditRecordsVO record : records) {
							Object[] objects = new Object[] { record.getServerId(),
									record.getApplyId(), record.getHandler(),
									record.getHandlerId(), record.getDbhandler(),
									record.getDbhandlerId(),
									record.getCreatetime(), key };
							mdb.execSQL(insql, objects);
						}
					}
				}
				mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.info(e);
			// Rethrown so that callers see that the whole batch was rolled back.
			throw e;
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 根据页数查找信息
	 * 
	 * @param page
	 *            第几页
	 * @return 审核信息
	 * @throws Exception
	 */
	public List<ApplyVO> findApplyByPage(int page) throws Exception {
		Cursor c = null;
		List<ApplyVO> data = new ArrayList<ApplyVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// The page number is handed to SQLUtil, which decides the page size and offset. This
			// query filters on the cached user's id.
			String sql = SQLUtil.getInstance().getApplyFindByPageSQL(page, key,
					user.getId());
			System.out.println(sql);
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				ApplyVO vo = new ApplyVO();
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setType(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setStartTime(c.getString(4));
				vo.setEndTime(c.getString(5));
				vo.setCreateuser(c.getString(6));
				vo.setCreateuserId(c.getLong(7));
				vo.setHandler(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandlerResult(c.getString(10));
				vo.setHandlerTime(c.getString(11));
				vo.setCreatedate(c.getString(12));
				vo.setKey(c.getString(13));
				vo.setCreatetime(c.getString(14));
				vo.setHandleContent(c.getString(15));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/**
	 * 得到待批列表
	 * 
	 * @throws Exception
	 */
	public List<ApplyVO> getPendingApplyListByPage(String status, int page)
			throws Exception {
		Cursor c = null;
		List<ApplyVO> data = new ArrayList<ApplyVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// Combines the status filter with paging. Both values, with key and a fresh user id,
			// go to getPendingApplyByPageSQL, and rows are mapped with the same 16-column layout.
			String sql = SQLUtil.getInstance().getPendingApplyByPageSQL(key,
					Setting.getUser().getId(), status, page);
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				ApplyVO vo = new ApplyVO();
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setType(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setStartTime(c.getString(4));
				vo.setEndTime(c.getString(5));
				vo.setCreateuser(c.getString(6));
				vo.setCreateuserId(c.getLong(7));
				vo.setHandler(c.getString(8));
				vo.setHandlerId(c.getLong(9));
				vo.setHandlerResult(c.getString(10));
				vo.setHandlerTime(c.getString(11));
				vo.setCreatedate(c.getString(12));
				vo.setKey(c.getString(13));
				vo.setCreatetime(c.getString(14));
				vo.setHandleContent(c.getString(15));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

}
