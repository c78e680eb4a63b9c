/*
 * Replaces and reads a department tree held in SQLite. Calling deleteAllDept and then saveDept
 * replaces the stored list, and saveDept writes all of its rows in one transaction. Reads map
 * columns by position as id, name, pinyin name, pid and serverId, and return either lists or a
 * single department found through getDeptGetPnoteSQL. Each method calls the DatabaseHelperUtil
 * close in finally, and most errors are logged rather than thrown.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.DeptVO;

import java.util.ArrayList;
import java.util.List;

public class DeptDao {
	private SQLiteDatabase db;
	private Context ctx;
	
	public DeptDao(Context ctx) {
		this.ctx = ctx;
	}
	
	public void deleteAllDept() throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDeptDeleteAllSQL();
			db.execSQL(sql);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	public void saveDept(List<DeptVO> data) throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDeptSaveSQL();
			// Rows commit only if the loop finishes and setTransactionSuccessful runs; otherwise
			// endTransaction rolls back every row written so far. The bind order is name, pinyin
			// name, pid, serverId.
			db.beginTransaction();
			try {
			for(DeptVO vo : data) {
				db.execSQL(sql, 
						new Object[] {
						vo.getName(),
						vo.getNamePinyin(),
						vo.getPid(),
						vo.getServerId()
				});
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	public List<DeptVO> findDeptAll() throws Exception {
		Cursor c = null;
		// The database and SQL are fetched before the try, so a failure there reaches the caller
		// and the close in finally does not run.
		db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getDeptFindAllSQL();
		List<DeptVO> data = new ArrayList<DeptVO>();
		try {
			c = db.rawQuery(sql, null);
			while(c.moveToNext()) {
				DeptVO vo = new DeptVO();
				vo.setId(c.getLong(0));
				vo.setName(c.getString(1));
				vo.setNamePinyin(c.getString(2));
				vo.setPid(c.getLong(3));
				vo.setServerId(c.getLong(4));
				data.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	
	public List<DeptVO> findDeptByPid(Long pid) throws Exception {
		Cursor c = null;
		// As in findDeptAll, opening and building SQL happen outside the try, so their exceptions
		// propagate.
		db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getDeptFindByPidSQL(pid);
		List<DeptVO> data = new ArrayList<DeptVO>();
		try {
			// Returns the departments matched by the pid query, or an empty list if none match or
			// the query fails.
			c = db.rawQuery(sql, null);
			while(c.moveToNext()) {
				DeptVO vo = new DeptVO();
				vo.setId(c.getLong(0));
				vo.setName(c.getString(1));
				vo.setNamePinyin(c.getString(2));
				vo.setPid(c.getLong(3));
				vo.setServerId(c.getLong(4));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	
	/**
	 * 通过Pid查询部门
	 * @param pid
	 * @return
	 * @throws Exception
	 */
	public DeptVO getDeptGetPnote(Long pid) throws Exception{
		Cursor c = null;
		DeptVO vo = new DeptVO();
		db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql  = SQLUtil.getInstance().getDeptGetPnoteSQL(pid);
		try {
			c = db.rawQuery(sql, null);
			// Only the first row is used; with no row or on an exception vo is set to null, so
			// callers get null instead of an empty DeptVO.
			if (c != null && c.moveToFirst()) {
				vo.setId(c.getLong(0));
				vo.setName(c.getString(1));
				vo.setNamePinyin(c.getString(2));
				vo.setPid(c.getLong(3));
				vo.setServerId(c.getLong(4));
			} else {
				vo = null;
			}
		} catch (Exception e) {
			LogUtil.info(e);
			vo = null;
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}
	
}
