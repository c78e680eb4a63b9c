/*
 * Keeps shop rows in t_shop grouped by lineId: saveLine adds one row per shop, findShop lists the
 * shops of a line, and deleteLine clears the table. Each call opens a database through
 * DatabaseHelperUtil and closes the singleton in finally.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.ShopVO;

import java.util.ArrayList;
import java.util.List;

public class ShopDao {

	private SQLiteDatabase mdb;
	private Context ctx;

	public ShopDao(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The database is opened before try, so a failure there reaches the caller and skips close.
	 * The method returns insert's row id, -1 when SQLite rejects the row, or 0 after a caught
	 * exception.
	 */
	public long saveLine(ShopVO vo,long lineId) {
		long rowId = 0;
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues values = new ContentValues();
			values.put("id", vo.getId());
			values.put("shopsId", vo.getShopsId());
			values.put("shopsName", vo.getShopsName());
			values.put("lineId", lineId);
			rowId = mdb.insert("t_shop", null, values);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		
		return rowId;
	}

	public List<ShopVO> findShop(Long lineId) throws Exception {
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		List<ShopVO> result = new ArrayList<ShopVO>();
		try {
			// A null lineId throws on toString inside try, so the caller gets an empty list.
			cursor = mdb.query("t_shop", null, "lineId = ?", new String[] { lineId.toString() },
					null, null, null);
			while (cursor.moveToNext()) {
				ShopVO vo = new ShopVO();
				vo.setId(cursor.getLong(0));
				vo.setShopsId(cursor.getLong(1));
				vo.setShopsName(cursor.getString(2));
				result.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return result;
	}

	public long deleteLine() {
		long rowId = 0;
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// A null where clause deletes every row in t_shop, not only one line's shops.
			rowId = mdb.delete("t_shop", null,null);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}

		return rowId;
	}
}
