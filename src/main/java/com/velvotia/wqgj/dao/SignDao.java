/*
 * Saves, updates and reads sign records through SQL text from SQLUtil. Each call opens a database
 * from DatabaseHelperUtil and closes it in finally. Errors inside each try are printed or logged,
 * not rethrown.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.SignVO;

public class SignDao {
	private SQLiteDatabase mdb;
	private Context ctx;

	public SignDao(Context ctx) {
		this.ctx = ctx;
	}
	public void updateSign(SignVO vo) throws Exception {
		try {		
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// The whole statement, values included, comes from SQLUtil built from vo.
			String sql = SQLUtil.getInstance().getUpdateSignSQL(vo); 
			mdb.execSQL(sql);  
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		
	}
	
	/**
	 *     保存签到记录
	 */
	public void saveSign(SignVO vo) throws Exception {
		try {		
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getSignSaveSQL(); 
			// Bind values must stay in this order, status through sign_id, to match the
			// placeholders of getSignSaveSQL.
			mdb.execSQL(sql,  
	                new Object[]{vo.getStatus(),vo.getLongitude(),vo.getLatitude(), 
	                		vo.getPoiId(),vo.getSign_in_time(),vo.getSign_out_time(),vo.getSign_id()});  
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		
	}
	/**
	 * 根据poiId查询签到信息
	 */
	public SignVO findSignByPoiId(Long poiId) throws Exception{
		Cursor cursor = null;
		// Created before the query, so a poiId with no match returns an unfilled SignVO rather
		// than null.
		SignVO vo = new SignVO();
		// Opening the database and building the SQL happen outside try, so failures there
		// propagate to the caller.
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getSignFindByPoiIdSQL(poiId);
		try {
			cursor = mdb.rawQuery(sql, null);
			// Only the first matching row is read.
			if (cursor.moveToFirst()) {
					vo.setId(cursor.getLong(0));
					vo.setStatus(cursor.getString(1));
					vo.setLongitude(cursor.getDouble(2));
					vo.setLatitude(cursor.getDouble(3));
					vo.setPoiId(cursor.getLong(4));
					vo.setSign_in_time(cursor.getString(5));
					vo.setSign_out_time(cursor.getString(6));
					vo.setSign_id(cursor.getLong(7));
					System.out.println(poiId+"---"+vo.getId()+"---"+vo.getStatus());
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}
}
