/*
 * Records mobile events (type, content and creation time) through SQL built by SQLUtil. Each call
 * opens the shared DatabaseHelperUtil connection and closes the helper afterwards. Single saves
 * and deletes let exceptions reach the caller, while the list save wraps all its inserts in one
 * transaction. findAll maps the rows of a query built with size back into MobileventVO objects.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.MobileventVO;

import java.util.ArrayList;
import java.util.List;

public class MobileventDao {
	private SQLiteDatabase mdb;
	private Context ctx;
	public MobileventDao(Context ctx){
		this.ctx = ctx;
	}
	public void deleteMobileventByIds(String ids)throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getMobileventDelSQL(ids);
		mdb.execSQL(sql);
		DatabaseHelperUtil.getInstance().close();
	}
	public void saveMobilevent(MobileventVO vo)throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getMobileventSaveSQL();
		// Values bind in the order type, content, createtime, which must match SQLUtil's insert
		// placeholders.
		mdb.execSQL(sql,new Object[]{vo.getType(),vo.getContent(),vo.getCreatetime()});
		DatabaseHelperUtil.getInstance().close();
	}
	public void saveMobileventList(List<MobileventVO> data)throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		// Because endTransaction runs in finally, one failing insert rolls back every row of the
		// batch; only a call to setTransactionSuccessful commits them. An empty list commits
		// nothing.
		mdb.beginTransaction();
		try {
		String sql = SQLUtil.getInstance().getMobileventSaveSQL();
		for(MobileventVO vo : data){
			mdb.execSQL(sql,new Object[]{vo.getType(),vo.getContent(),vo.getCreatetime()});
		}
		mdb.setTransactionSuccessful();
		} finally {
			mdb.endTransaction();
		}
		DatabaseHelperUtil.getInstance().close();
	}
	public List<MobileventVO> findAll(int size)throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
    	String sql = SQLUtil.getInstance().getMobileventSearchAllSQL(size);
    	Cursor c = null;
    	List<MobileventVO> events = new ArrayList<MobileventVO>();
        try {
			c = mdb.rawQuery(sql, null);
            // Columns 0 to 3 are read by position, so they must match SQLUtil's select order. On
            // an error the stack trace is printed and the rows read so far are returned.
            while(c.moveToNext()){
            	MobileventVO vo = new MobileventVO();
            	vo.setId(c.getLong(0));
            	vo.setType(c.getString(1));
            	vo.setContent(c.getString(2));
            	vo.setCreatetime(c.getString(3));
            	events.add(vo);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
			DatabaseHelperUtil.getInstance().close();
		}
        return events;
	}
}
