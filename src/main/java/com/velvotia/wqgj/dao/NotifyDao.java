/*
 * Stores notifications and answers count, lookup, paging and date queries over them. Each method
 * opens the shared DatabaseHelperUtil connection, runs SQL built by SQLUtil and closes the helper
 * in finally. Every read maps the same eight positional columns into NotifyVO, so SQLUtil's select
 * statements must keep that column order. Writes either replace a notification by server id
 * (saveNotify) or insert a batch in one transaction (saveNotifyList). Errors are logged or printed
 * rather than thrown, so callers see zero, empty or default results.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.NotifyVO;

import java.util.ArrayList;
import java.util.List;

public class NotifyDao {
	private SQLiteDatabase mdb;
	private Context ctx;
	public NotifyDao(Context ctx){
		this.ctx = ctx;
	}
	public int getAllCount(){
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
    	String sql = SQLUtil.getInstance().getNotifyCountSQL();
    	int num = 0;
		try {
			c = mdb.rawQuery(sql, null);
			// Keeps the first column of the last row. With no row, or on failure, the count stays
			// 0.
			while(c.moveToNext()){
    			num = c.getInt(0);
    		}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return num;
	}
	public int getNoreadCount(){
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
    	String sql = SQLUtil.getInstance().getNotifyNoreadCountSQL();
    	int num = 0;
		try {
			c = mdb.rawQuery(sql, null);
			// Follows the same pattern as getAllCount, but over SQLUtil's unread-count query.
			while(c.moveToNext()){
    			num = c.getInt(0);
    		}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return num;
	}
	public NotifyVO getNotifyById(Long id)throws Exception{
		Cursor c = null;
		// Created up front so the method never returns null: an unknown id or a failed query
		// yields a NotifyVO with no fields set.
		NotifyVO vo = new NotifyVO();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getNotifyByIdSQL(id);
			c = mdb.rawQuery(sql, null);
			// Only the first matching row is used.
			if(c.moveToFirst()){
				vo.setId(c.getLong(0));
				vo.setTitle(c.getString(1));
				vo.setStatus(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setCreateUser(c.getString(4));
				vo.setCreatetime(c.getString(5));
				vo.setServerId(c.getLong(6));
				vo.setCreatedate(c.getString(7));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}
	public void updateNotifyStatus(Long serverId)throws Exception{
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Sets the status of the notification with this server id to "Y". Failures are only
			// printed.
			String sql = SQLUtil.getInstance().getNotifyUpdateSQL("Y",serverId);
			mdb.execSQL(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	public void deleteNotifyAll()throws Exception{
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getNotifyDeleteSQL();
			mdb.execSQL(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	public List<NotifyVO> findNotifyByDate(String date)throws Exception{
		Cursor c = null;
		List<NotifyVO> data = new ArrayList<NotifyVO>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// Returns the notifications matched by SQLUtil's query for the given date string. On
			// failure it returns the rows read before the error.
			String sql = SQLUtil.getInstance().getNotifyFindSQL(date);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				NotifyVO vo = new NotifyVO();
				vo.setId(c.getLong(0));
				vo.setTitle(c.getString(1));
				vo.setStatus(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setCreateUser(c.getString(4));
				vo.setCreatetime(c.getString(5));
				vo.setServerId(c.getLong(6));
				vo.setCreatedate(c.getString(7));
				data.add(vo);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	public List<NotifyVO> findNotifyByPage(int start,int size)throws Exception{
		Cursor c = null;
		List<NotifyVO> data = new ArrayList<NotifyVO>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getNotifyFindByPageSQL(start,size);
			// Writes the generated SQL to the log at error level on every call.
			Log.e("findNotifyByPage",sql);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				NotifyVO vo = new NotifyVO();
				vo.setId(c.getLong(0));
				vo.setTitle(c.getString(1));
				vo.setStatus(c.getString(2));
				vo.setContent(c.getString(3));
				vo.setCreateUser(c.getString(4));
				vo.setCreatetime(c.getString(5));
				vo.setServerId(c.getLong(6));
				vo.setCreatedate(c.getString(7));
				data.add(vo);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	public List<String> getNotifyGroup(String stime,String etime)throws Exception{
		Cursor c = null;
		List<String> strList = new ArrayList<String>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getNotifyGroupSQL(stime,etime);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				strList.add(c.getString(0));
			}
			// Returning inside try still runs the finally block, so the cursor and helper are
			// closed. Only a query that throws reaches the null return below.
			return strList;
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return null;
	}
	public void saveNotify(NotifyVO vo)throws Exception{
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getNotifySaveSQL();
			// A server id of 0 skips the delete. Any other value first removes an existing row
			// with that id, so saving the same server notification twice leaves one row. Example:
			// two saves with server id 7 keep only the second.
			if(vo.getServerId()!=0){
				String deleteSql = SQLUtil.getInstance().getDelNotifyByServerIdSQL(vo.getServerId());
				mdb.execSQL(deleteSql);
			}
			mdb.execSQL(sql,new Object[]{vo.getTitle(),vo.getStatus(),vo.getContent(),vo.getCreateUser(),vo.getCreatetime(),vo.getServerId(),vo.getCreatedate()});
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	public void saveNotifyList(List<NotifyVO> data)throws Exception{
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getNotifySaveSQL();
			// Unlike saveNotify, this method deletes no rows by server id. endTransaction in
			// finally rolls back the whole batch if one insert fails, and that failure is then
			// only logged.
			mdb.beginTransaction();
			try {
			for(NotifyVO vo : data){
				mdb.execSQL(sql,new Object[]{vo.getTitle(),vo.getStatus(),vo.getContent(),vo.getCreateUser(),vo.getCreatetime(),vo.getServerId(),vo.getCreatedate()});
			}
			mdb.setTransactionSuccessful();
			} finally {
				mdb.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
}
