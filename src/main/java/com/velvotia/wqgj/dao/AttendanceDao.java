/*
 * Stores and reads attendance rows (sign-in and sign-out data) in the t_attendance table for one
 * Context. Every method follows the same cycle: it fetches a connection from the
 * DatabaseHelperUtil singleton into mdb, runs one statement or query, and then calls the
 * singleton's close. No connection is held between calls. Reads map each cursor row into an
 * AttendanceVO by fixed column positions 0 to 16. Updates target a single row by its id. The
 * queries and the first insert take their SQL text from SQLUtil, while the other writes name their
 * columns here.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.AttendanceVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceDao {

	private Context ctx;
	/**
	 * Reassigned at the start of every method and never read across calls, so it only holds the
	 * connection for the operation in progress.
	 */
	private SQLiteDatabase mdb;

	public AttendanceDao(Context ctx) {
		this.ctx = ctx;
	}

	/*
	 * 签到签退记录保存
	 * 
	 * @throws Exception
	 */
	public void saveAttendance(String createtime) throws Exception {
		// createtime is the only bind argument, so the SQL from getAttendanceSaveSQL must have
		// exactly one placeholder; unlike the other save overload, exceptions reach the caller
		// instead of being logged.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		String sql = SQLUtil.getInstance().getAttendanceSaveSQL();// 取得SQL语句
		mdb.execSQL(sql, new Object[] { createtime });// 执行SQL
		DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
	}

	/*
	 * 查询 当天的 签到签退记录
	 * 
	 * @throws Exception
	 */
	public AttendanceVO findThatDayAttendance() throws Exception {
		// Stays null when the query yields no row, so callers must check for null before using the
		// result.
		AttendanceVO result = null;
		// 创建或取得数据库操作连接
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);

		// The same yyyy-MM-dd string of the current device date is passed as both bounds of
		// getAttendanceThatDaySQL, the range builder that findAttendanceAll(stime, etime) also
		// uses.
		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String sql = SQLUtil.getInstance().getAttendanceThatDaySQL(simp.format(calendar.getTime()), simp.format(calendar.getTime()));// 取查询SQL语句

		Cursor c = null;
		try {
			c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标

			// 遍历查询游标对象
			while (c.moveToNext()) {
				// Each row replaces result, so if the day has several rows only the last one the
				// cursor returns is kept.
				result = new AttendanceVO();
				// Column positions must match the select list produced by SQLUtil, with index 16
				// being server_id; the same mapping is repeated in both findAttendanceAll
				// overloads, so a change of column order has to be made in all three places.
				result.setId(c.getLong(0));
				result.setUpExceptionStatus(c.getInt(1));
				result.setDownExceptionStatus(c.getInt(2));
				result.setUpAddress(c.getString(3));
				result.setUpLng(c.getDouble(4));
				result.setUpLat(c.getDouble(5));
				result.setDownAddress(c.getString(6));
				result.setDownLng(c.getDouble(7));
				result.setDownLat(c.getDouble(8));
				result.setUpFlagContent(c.getString(9));
				result.setDownFlagContent(c.getString(10));
				result.setUpDate(c.getString(11));
				result.setUpStatus(c.getString(12));
				result.setDownDate(c.getString(13));
				result.setDownStatus(c.getString(14));
				result.setCreateDate(c.getString(15));
				result.setServer_id(c.getLong(16));
			}
		} catch (Exception e) {
			// Read failures are logged and swallowed; the method then returns whatever result
			// held, which is null or an object filled up to the failing column.
			LogUtil.info(e);
		} finally {
			if (c != null) {
				c.close();
			}

			// 关闭数据库操作连接
			DatabaseHelperUtil.getInstance().close();
		}
		return result;
	}

	/*
	 * 签到记录更新
	 * 
	 * @param vo 签到记录对象
	 * 
	 * @throws Exception
	 */
	public void updateToWorkAttendance(AttendanceVO vo) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接

		ContentValues cv = new ContentValues();
		// Only the sign-in columns plus server_id are written, so the sign-out data in the same
		// row keeps its stored values.
		cv.put("upAddress", vo.getUpAddress());
		cv.put("upLng", vo.getUpLng());
		cv.put("upLat", vo.getUpLat());
		// The column is named upDate1 while the property is upDate; the insert in
		// saveAttendance(AttendanceVO) uses the same column name, so both must change together.
		cv.put("upDate1", vo.getUpDate());
		cv.put("upStatus", vo.getUpStatus());
		cv.put("upExceptionStatus", vo.getUpExceptionStatus());
		cv.put("upFlagContent", vo.getUpFlagContent());
		cv.put("server_id", vo.getServer_id());

		// The row is matched by vo.getId(); if no row has that id nothing changes and no error is
		// raised, because the returned row count is ignored.
		mdb.update("t_attendance", cv, "id=?", new String[] { String.valueOf(vo.getId()) });
		DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
	}

	/*
	 * 签退记录更新
	 * 
	 * @param vo 签退记录对象
	 * 
	 * @throws Exception
	 */
	public void updateOffWorkAttendance(AttendanceVO vo) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接

		ContentValues cv = new ContentValues();
		// Mirrors updateToWorkAttendance for the sign-out side, and leaves the sign-in columns
		// untouched.
		cv.put("downAddress", vo.getDownAddress());
		cv.put("downLng", vo.getDownLng());
		cv.put("downLat", vo.getDownLat());
		cv.put("downDate", vo.getDownDate());
		cv.put("downStatus", vo.getDownStatus());
		cv.put("downExceptionStatus", vo.getDownExceptionStatus());
		cv.put("downFlagContent", vo.getDownFlagContent());
		cv.put("server_id", vo.getServer_id());

		mdb.update("t_attendance", cv, "id=?", new String[] { String.valueOf(vo.getId()) });
		DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
	}

	/*
	 * 签到异常情况修改
	 * 
	 * @param vo 签到记录对象
	 * 
	 * @throws Exception
	 */
	public void updateToWorkCatch(AttendanceVO vo) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		ContentValues cv = new ContentValues();
		// Only the sign-in exception status and its note change; location, time and server_id keep
		// their stored values.
		cv.put("upExceptionStatus", vo.getUpExceptionStatus());
		cv.put("upFlagContent", vo.getUpFlagContent());
		mdb.update("t_attendance", cv, "id=?", new String[] { String.valueOf(vo.getId()) });
		DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
	}

	/*
	 * 签退异常情况修改
	 * 
	 * @param vo 签退记录对象
	 * 
	 * @throws Exception
	 */
	public void updateOffWorkCatch(AttendanceVO vo) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		ContentValues cv = new ContentValues();
		// Same narrow update as updateToWorkCatch, applied to the sign-out exception columns of
		// the row with vo.getId().
		cv.put("downExceptionStatus", vo.getDownExceptionStatus());
		cv.put("downFlagContent", vo.getDownFlagContent());
		mdb.update("t_attendance", cv, "id=?", new String[] { String.valueOf(vo.getId()) });
		DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
	}

	/*
	 * 查询所有的 签到签退记录
	 * 
	 * @throws Exception
	 */
	public List<AttendanceVO> findAttendanceAll() throws Exception {
		List<AttendanceVO> data = null;
		AttendanceVO result = null;
		Cursor c = null;

		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		String sql = SQLUtil.getInstance().getAttendanceSearchAllSQL();// 取查询SQL语句

		// The list is created before the query, so the caller gets an empty list when there are no
		// rows and the rows read so far if reading fails midway; null is never returned.
		data = new ArrayList<AttendanceVO>();
		try {
			c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标

			// 遍历查询游标对象
			while (c.moveToNext()) {
				result = new AttendanceVO();
				result.setId(c.getLong(0));
				result.setUpExceptionStatus(c.getInt(1));
				result.setDownExceptionStatus(c.getInt(2));
				result.setUpAddress(c.getString(3));
				result.setUpLng(c.getDouble(4));
				result.setUpLat(c.getDouble(5));
				result.setDownAddress(c.getString(6));
				result.setDownLng(c.getDouble(7));
				result.setDownLat(c.getDouble(8));
				result.setUpFlagContent(c.getString(9));
				result.setDownFlagContent(c.getString(10));
				result.setUpDate(c.getString(11));
				result.setUpStatus(c.getString(12));
				result.setDownDate(c.getString(13));
				result.setDownStatus(c.getString(14));
				result.setCreateDate(c.getString(15));
				result.setServer_id(c.getLong(16));
				data.add(result);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null) {
				c.close();
			}

			// 关闭数据库操作连接
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/*
	 * 查询所有的 签到签退记录（根据日期来）
	 * 
	 * @throws Exception
	 */
	public List<AttendanceVO> findAttendanceAll(String stime, String etime) throws Exception {
		List<AttendanceVO> data = null;
		AttendanceVO result = null;
		Cursor c = null;

		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		// stime and etime are passed unchanged to the SQL builder; findThatDayAttendance calls the
		// same builder with today's yyyy-MM-dd as both values.
		String sql = SQLUtil.getInstance().getAttendanceThatDaySQL(stime, etime);// 取查询SQL语句

		data = new ArrayList<AttendanceVO>();
		try {
			c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标

			// 遍历查询游标对象
			while (c.moveToNext()) {
				result = new AttendanceVO();
				result.setId(c.getLong(0));
				result.setUpExceptionStatus(c.getInt(1));
				result.setDownExceptionStatus(c.getInt(2));
				result.setUpAddress(c.getString(3));
				result.setUpLng(c.getDouble(4));
				result.setUpLat(c.getDouble(5));
				result.setDownAddress(c.getString(6));
				result.setDownLng(c.getDouble(7));
				result.setDownLat(c.getDouble(8));
				result.setUpFlagContent(c.getString(9));
				result.setDownFlagContent(c.getString(10));
				result.setUpDate(c.getString(11));
				result.setUpStatus(c.getString(12));
				result.setDownDate(c.getString(13));
				result.setDownStatus(c.getString(14));
				result.setCreateDate(c.getString(15));
				result.setServer_id(c.getLong(16));
				data.add(result);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null) {
				c.close();
			}

			// 关闭数据库操作连接
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

	/**
	 * 保存一条完整的签到签退记录（异常状态置空）
	 * 
	 * @param vo 签到签退记录对象
	 */
	public void saveAttendance(AttendanceVO vo) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			ContentValues cv = new ContentValues();
			// Both exception statuses are stored as empty strings rather than taken from vo, while
			// every other column, including createDate and server_id, comes from vo.
			cv.put("upExceptionStatus", "");
			cv.put("downExceptionStatus", "");
			cv.put("upAddress", vo.getUpAddress());
			cv.put("upLng", vo.getUpLng());
			cv.put("upLat", vo.getUpLat());
			cv.put("downAddress", vo.getDownAddress());
			cv.put("downLng", vo.getDownLng());
			cv.put("downLat", vo.getDownLat());
			cv.put("upFlagContent", vo.getUpFlagContent());
			cv.put("downFlagContent", vo.getDownFlagContent());
			cv.put("upDate1", vo.getUpDate());
			cv.put("upStatus", vo.getUpStatus());
			cv.put("downDate", vo.getDownDate());
			cv.put("downStatus", vo.getDownStatus());
			cv.put("createDate", vo.getCreateDate());
			cv.put("server_id", vo.getServer_id());
			// insert signals a rejected row by returning -1 instead of throwing, and the returned
			// row id is not used here; thrown errors are logged in the catch below.
			mdb.insert("t_attendance", null, cv);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			// 关闭数据库操作连接
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 删除签到记录
	 */
	public void deleteAttendance() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// A null where clause removes every row in t_attendance, both sign-in and sign-out
			// data.
			mdb.delete("t_attendance", null, null);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
}
