/*
 * Keeps daily work logs and their product lines in SQLite, with SQL text built by the SQLUtil
 * singleton and handles taken from DatabaseHelperUtil. Writes use getWSQLiteDatabase and reads use
 * getRSQLiteDatabase; every method calls the helper's close in finally, and the reads also close
 * their cursor. A log row is saved with saveDailylog and its product rows with saveDailylogproduct
 * keyed by logId, and getDailylog(userId, date) rebuilds logs with their products. The methods
 * declare throws Exception, but they catch errors, print or log them, and return defaults.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.DailygroupVO;
import com.velvotia.wqgj.vo.DailylogVO;
import com.velvotia.wqgj.vo.DailylogproductVO;

import java.util.ArrayList;
import java.util.List;

public class DailylogDao {
	private SQLiteDatabase db;
	private Context ctx;
	
	

	/**
	 * 删除日志
	 * @param date
	 * @param userId
	 * @throws Exception
	 */
	public void deleteDailylog(String date, Long userId) throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String delsql = SQLUtil.getInstance().getDeleteDailylogproductSQL(date, userId);
			String sql = SQLUtil.getInstance().getDeleteDailylogSQL(date, userId);
			// The product delete runs first, then the log delete; each is its own statement, so if
			// the second fails the first has already taken effect.
			db.execSQL(delsql);
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 删除日志
	 * @param logId
	 * @throws Exception
	 */
	public void deleteDailylog(Long logId) throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String delsql = SQLUtil.getInstance().getDeleteDailylogproductSQL(logId);
			String sql = SQLUtil.getInstance().getDeleteDailylogSQL(logId);
			// Same two-step order as the date-based overload, but both statements are selected by
			// the single log id.
			db.execSQL(delsql);
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 保存日志商品数据
	 * @param data
	 * @throws Exception
	 */
	public void saveDailylogproduct(List<DailylogproductVO> data) throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailylogproductSaveSQL();
			// All inserts share one transaction: setTransactionSuccessful is reached only if every
			// row is written, so endTransaction in the inner finally either commits the whole list
			// or rolls all of it back before the outer catch logs the error.
			db.beginTransaction();
			try {
			for(DailylogproductVO vo : data) {
				// Arguments must follow the placeholder order of getDailylogproductSaveSQL:
				// product id, name, count, then the owning log id.
				db.execSQL(sql, new Object[] {
						vo.getProductId(),
						vo.getProductName(),
						vo.getProductCount(),
						vo.getLogId()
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
	
	/**
	 * 保存日志商品数据
	 * @param vo
	 * @throws Exception
	 */
	public void saveDailylogproduct(DailylogproductVO vo) throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailylogproductSaveSQL();
				// Single-row form of the list save, run without a transaction, with the same
				// argument order.
				db.execSQL(sql, new Object[] {
						vo.getProductId(),
						vo.getProductName(),
						vo.getProductCount(),
						vo.getLogId()
				});
			
			
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 保存日志
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public long saveDailylog(DailylogVO vo) throws Exception {
		try {
			db = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			cv.put("line_id", vo.getLineId());
			cv.put("line_name", vo.getLineName());
			cv.put("shop_id", vo.getShopId());
			cv.put("shop_name", vo.getShopName());
			cv.put("photo_paths", vo.getPhotoPaths());
			cv.put("work_type", vo.getWorkType());
			cv.put("outher_remark", vo.getOutherRemark());
			cv.put("user_id", vo.getUserId());
			cv.put("create_date", vo.getDate());
			cv.put("address", vo.getAddress());
			cv.put("lng", vo.getLng());
			cv.put("lat", vo.getLat());
			
			// Returns the new row id, or -1 if insert fails; finally still runs before the value
			// reaches the caller, and 0 is returned only when an exception was caught.
			return db.insert("t_dailylog", null, cv);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return 0L;
	}
	
	public Integer getDailylog(Long userId, String date,String workType,String lineName) throws Exception {
		Cursor c = null;
		Integer logCounts = 0;
		try {
			db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailylog(userId, date,workType,lineName);
			c = db.rawQuery(sql, null);
			// Reads the first column of the first row as the count; it stays 0 when there are no
			// rows or the query fails.
			if(c.moveToNext()) {
				logCounts = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return logCounts;
	}
	
	public List<DailylogVO> getDailylog(Long userId, String date) throws Exception {
		Cursor c = null;
		List<DailylogVO> logs = new ArrayList<DailylogVO>();
		try {
			db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailylog(userId, date);
			c = db.rawQuery(sql, null);
			while(c.moveToNext()) {
				DailylogVO vo = new DailylogVO();
				// Columns are read by position: 0 id, 1 line id, 2 line name, 3 shop id, 4 shop
				// name, 5 photo paths, 6 work type, 7 remark, 8 user id, 9 date, 10 address, 11
				// lng, 12 lat.
				vo.setAddress(c.getString(10));
				vo.setDate(c.getString(9));
				vo.setId(c.getLong(0));
				vo.setLat(c.getDouble(12));
				vo.setLineId(c.getLong(1));
				vo.setLineName(c.getString(2));
				vo.setLng(c.getDouble(11));
				vo.setOutherRemark(c.getString(7));
				vo.setPhotoPaths(c.getString(5));
				vo.setShopId(c.getLong(3));
				vo.setShopName(c.getString(4));
				vo.setUserId(c.getLong(8));
				vo.setWorkType(c.getString(6));
				// Runs one more query per log through getDailylogproduct, so 5 logs cost 6 queries
				// in all.
				vo.setProducts(getDailylogproduct(vo.getId()));
				
				logs.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return logs;
	}
	
	public List<DailylogproductVO> getDailylogproduct(Long logId) throws Exception {
		Cursor c = null;
		List<DailylogproductVO> pds = new ArrayList<DailylogproductVO>();
		try {
			db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailylogproduct(logId);
			c = db.rawQuery(sql, null);
			while(c.moveToNext()) {
				DailylogproductVO vo = new DailylogproductVO();
				// Positions are 0 id, 1 product id, 2 name, 3 count, 4 log id, the save order with
				// id in front.
				vo.setId(c.getLong(0));
				vo.setLogId(c.getLong(4));
				vo.setProductCount(c.getInt(3));
				vo.setProductId(c.getLong(1));
				vo.setProductName(c.getString(2));
				
				pds.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		
		return pds;
	}
	
	public List<DailygroupVO> getDailygroup(Long userId) throws Exception {
		Cursor c = null;
		List<DailygroupVO> dailys = new ArrayList<DailygroupVO>();
		try {
			db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailygroup(userId);
			c = db.rawQuery(sql, null);
			while(c.moveToNext()) {
				DailygroupVO vo = new DailygroupVO();
				// Each row holds a date in column 0 and its count in column 1.
				vo.setCount(c.getInt(1));
				vo.setDate(c.getString(0));
				
				dailys.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		
		return dailys;
	}
	
	public Integer getDailygroupCount(Long userId) throws Exception {
		Cursor c = null;
		Integer count = 0;
		try {
			db = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getDailygroupCount(userId);
			c = db.rawQuery(sql, null);
			// moveToFirst leaves count at 0 when the query returns no row.
			if(c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		
		return count;
	}

	/**
	 * Only stores the context; a database is fetched inside each call.
	 */
	public DailylogDao(Context ctx) {
		this.ctx = ctx;
	}
}
