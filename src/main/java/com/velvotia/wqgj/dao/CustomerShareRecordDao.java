/*
 * Stores and reads customer share rows in the t_customer_user SQLite table. Each method gets a
 * database from the DatabaseHelperUtil singleton, runs one insert, delete or query, and calls the
 * helper's close in finally, so no handle is kept between calls. Errors go to LogUtil.info and are
 * swallowed: reads then return null or the list built so far, and writes just return. Reads map
 * columns by position, so they rely on the table's column order being id, server_id, is_oneself,
 * custom_id, user_id, user_name.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;

import java.util.ArrayList;
import java.util.List;

public class CustomerShareRecordDao {
	/**
	 * Reassigned at the start of every method, so it only holds the most recent handle.
	 */
	private SQLiteDatabase db;
	private Context ctx;
	
	
	
	public CustomerShareRecordDao(Context ctx) {
		this.ctx = ctx;
	}
	/**
	 * 保存客户共享记录
	 * @param vo
	 */
	public void saveCustomerShareRecord(CustomerShareRecordVO vo){
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			cv.put("server_id", vo.getServer_id());
			cv.put("is_oneself", vo.getIs_oneself());
			cv.put("custom_id", vo.getCustom_id());
			cv.put("user_id", vo.getUser_id());
			cv.put("user_name", vo.getUser_name());
			
			// insert returns the new row id, or -1 when the row cannot be written; the value is
			// only printed.
			long result = db.insert("t_customer_user", null, cv);
			System.out.println(result);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	/**
	 * 清空客户共享记录表
	 */
	public void deleteCustomerShareRecord(){
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			
			// A null where clause deletes every row in the table.
			db.delete("t_customer_user", null, null);
			
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 根据ID查询客户共享记录
	 * @return
	 */
	public CustomerShareRecordVO findCustomerShareRecordByID(Long id) {
		Cursor c = null;
		CustomerShareRecordVO vo = null;
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// A null column list selects all columns, which is why the reads below can use indexes
			// 0 to 5.
			c = db.query("t_customer_user", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
			
			// If several rows share the id, the last one wins; with no match vo stays null and
			// null is returned.
			while(c.moveToNext()){
				vo = new CustomerShareRecordVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setIs_oneself(c.getInt(2));
				vo.setCustom_id(c.getLong(3));
				vo.setUser_id(c.getLong(4));
				vo.setUser_name(c.getString(5));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}
	
	/**
	 * 查询所有客户共享记录
	 * @return
	 */
	public List<CustomerShareRecordVO> findCustomerShareRecordAll() {
		Cursor c = null;
		CustomerShareRecordVO vo = null;
		List<CustomerShareRecordVO> data = new ArrayList<CustomerShareRecordVO>();
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Ordering needs a create_date column; if the query fails, the error is logged and an
			// empty list comes back.
			c = db.query("t_customer_user", null, null, null, null, null, "create_date desc");
			
			while(c.moveToNext()){
				vo = new CustomerShareRecordVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setIs_oneself(c.getInt(2));
				vo.setCustom_id(c.getLong(3));
				vo.setUser_id(c.getLong(4));
				vo.setUser_name(c.getString(5));
				
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	
	/**
	 * 根据客户ID查询客户共享记录
	 * @return
	 */
	public List<CustomerShareRecordVO> findCustomerShareRecordByServerID(Long id) {
		Cursor c = null;
		CustomerShareRecordVO vo = null;
		List<CustomerShareRecordVO> data = new ArrayList<CustomerShareRecordVO>();
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// The filter is on custom_id, not server_id, so this returns every share row for one
			// customer.
			c = db.query("t_customer_user", null, "custom_id = ?", new String[]{String.valueOf(id)}, null, null, null);
			
			while(c.moveToNext()){
				vo = new CustomerShareRecordVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setIs_oneself(c.getInt(2));
				vo.setCustom_id(c.getLong(3));
				vo.setUser_id(c.getLong(4));
				vo.setUser_name(c.getString(5));
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	
	/**
	 * 根据服务器ID删除客户共享记录
	 * @param id
	 */
	public void deleteCustomerShareRecordByServerId(Long id) {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Unlike deleteCustomerShareRecord, only rows whose server_id equals id are removed;
			// id is bound as its decimal text.
			db.delete("t_customer_user", "server_id=?" , new String[]{String.valueOf(id)});
			
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
}
