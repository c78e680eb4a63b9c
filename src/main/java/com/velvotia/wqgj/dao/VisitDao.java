/*
 * Stores customer visit records in t_customer_visit and reads them back by local id or by
 * customer. Each method opens the database through DatabaseHelperUtil, keeps it in mdb and closes
 * the singleton in finally; caught exceptions are logged and give no result. Rows map to VisitVO
 * by fixed positions: id first, then server_id through userId in the same order saveVisit writes
 * them.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.VisitVO;

import java.util.ArrayList;
import java.util.List;

public class VisitDao {
	
	private SQLiteDatabase mdb;
	private Context ctx;

	public VisitDao(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * The id column is not set, so the table supplies it; an insert rejected by SQLite returns -1,
	 * which is ignored here.
	 */
	public void saveVisit(VisitVO vo) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues values = new ContentValues();
			values.put("server_id", vo.getServer_id());
			values.put("customId", vo.getCustomId());
			values.put("linkmanId", vo.getLinkmanId());
			values.put("visitContent", vo.getVisitContent());
			values.put("createDate", vo.getCreateDate());
			values.put("type", vo.getType());
			values.put("userName", vo.getUserName());
			values.put("linkmanName", vo.getLinkmanName());
			values.put("userId", vo.getUserId());
			mdb.insert("t_customer_visit", null, values);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}

	}
	
	/**
	 * Passing null as the where clause clears the whole table.
	 */
	public void deleteVisit() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			mdb.delete("t_customer_visit", null, null);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}

	}
	
	public VisitVO findVisitByID(Long id) {
		// Stays null when no row has this id or the query fails.
		VisitVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);

			Cursor cursor = mdb.query("t_customer_visit", null, "id=?",
					new String[] { String.valueOf(id) }, null, null, null);	
			
			// If several rows matched, each pass replaces vo, so the last row wins.
			while (cursor.moveToNext()) {
				vo = new VisitVO();
				vo.setId(cursor.getLong(0));
				vo.setServer_id(cursor.getLong(1));
				vo.setCustomId(cursor.getLong(2));
				vo.setLinkmanId(cursor.getLong(3));
				vo.setVisitContent(cursor.getString(4));
				vo.setCreateDate(cursor.getString(5));
				vo.setType(cursor.getString(6));
				vo.setUserName(cursor.getString(7));
				vo.setLinkmanName(cursor.getString(8));	
				vo.setUserId(cursor.getLong(9));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}
	
	public List<VisitVO> findVisitAllByCustomerId(Long id){
		List<VisitVO> result = new ArrayList<VisitVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);

			// Newest first holds only if createDate values sort in time order as stored, for
			// example as fixed-width text.
			Cursor cursor = mdb.query("t_customer_visit", null, "customId=?",
					new String[] { String.valueOf(id) }, null, null, "createDate desc");
		
			while (cursor.moveToNext()) {
				VisitVO vo = new VisitVO();
				vo.setId(cursor.getLong(0));
				vo.setServer_id(cursor.getLong(1));
				vo.setCustomId(cursor.getLong(2));
				vo.setLinkmanId(cursor.getLong(3));
				vo.setVisitContent(cursor.getString(4));
				vo.setCreateDate(cursor.getString(5));
				vo.setType(cursor.getString(6));
				vo.setUserName(cursor.getString(7));
				vo.setLinkmanName(cursor.getString(8));	
				vo.setUserId(cursor.getLong(9));
				result.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		return result;
	}
	/**
	 * Removes rows by server_id, not by local id; a null id becomes the text "null" through
	 * String.valueOf and matches only that text.
	 */
	public void deleteVisitByServerId(Long id){
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			mdb.delete("t_customer_visit", "server_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
	}

}
