/*
 * Reads and writes app rows in the local SQLite database, one row per AppVO. Each method opens a
 * read or write handle through DatabaseHelperUtil, gets its SQL text from SQLUtil, and releases
 * the database in a finally block, so no connection is held between calls. Read methods map cursor
 * columns 0 to 5 onto an AppVO in one fixed order. saveApp inserts a whole list inside one
 * transaction. Query errors are logged rather than thrown, so callers get an empty result instead
 * of an exception.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.AppVO;

import java.util.ArrayList;
import java.util.List;

public class AppDao {
	/**
	 * Reassigned by every method to the handle DatabaseHelperUtil returns; it carries nothing from
	 * one call to the next, because each method calls DatabaseHelperUtil close when it finishes.
	 */
	private SQLiteDatabase mdb;
	private Context ctx;

	public AppDao(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only the first matching row is read. When nothing matches or the query throws, the caller
	 * still gets a new, empty AppVO rather than null, so test its fields, not the reference.
	 */
	public AppVO getAppByCode(String code) throws Exception {
		Cursor c = null;
		AppVO vo = new AppVO();
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getAppByCode(code);
			c = mdb.rawQuery(sql, null);
			// Column positions 0 to 5 must match the select list SQLUtil builds; both findApp
			// methods repeat this same mapping and must change with it.
			if (c.moveToFirst()) {
				vo.setId(c.getInt(0));
				vo.setCount(c.getInt(1));
				vo.setAppName(c.getString(2));
				vo.setAppCode(c.getString(3));
				vo.setAppID(c.getInt(4));
				vo.setImgId(c.getInt(5));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

	public int getAppCount() throws Exception {
		Cursor c = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getAppCountSQL();
			c = mdb.rawQuery(sql, null);
			// Returns from inside the loop on the first row, and the finally block still closes
			// the cursor and the database; 0 comes back when there is no row or the query fails.
			while (c.moveToNext()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return 0;
	}

	public List<AppVO> findApp(String codes) throws Exception {
		Cursor c = null;
		// Opening the database and building the SQL happen before the try, so exceptions there
		// reach the caller instead of being logged.
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getAppFindSQL(codes);
		List<AppVO> data = new ArrayList<AppVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				AppVO vo = new AppVO();
				vo.setId(c.getInt(0));
				vo.setCount(c.getInt(1));
				vo.setAppName(c.getString(2));
				vo.setAppCode(c.getString(3));
				vo.setAppID(c.getInt(4));
				vo.setImgId(c.getInt(5));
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

	public List<AppVO> findApp(int start, int end) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getAppFindSQL(start, end);
		List<AppVO> data = new ArrayList<AppVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				AppVO vo = new AppVO();
				vo.setId(c.getInt(0));
				vo.setCount(c.getInt(1));
				vo.setAppName(c.getString(2));
				vo.setAppCode(c.getString(3));
				vo.setAppID(c.getInt(4));
				vo.setImgId(c.getInt(5));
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

	public void deleteApp() throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getAppDeleteSQL();
			mdb.execSQL(sql);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public void saveApp(List<AppVO> data) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Six bind values in placeholder order: count, name, code, app ID, image ID, menu
			// index; the id read back at column 0 is never supplied.
			String sql = SQLUtil.getInstance().getAppSaveSQL();
			mdb.beginTransaction();
			try {
			for (AppVO vo : data) {
				mdb.execSQL(sql, new Object[] { vo.getCount(),
						vo.getAppName(), vo.getAppCode(), vo.getAppID(),
						vo.getImgId(), vo.getMenuIndex() });
			}
			// Reached only if every insert succeeded; otherwise endTransaction rolls the whole
			// batch back, and the outer catch only logs it, so the caller sees no exception.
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
}
