/*
 * Writes, reads and deletes product rows in t_weekly_plan_product, where mainId holds the id of
 * the plan line the product belongs to and userId holds the owner. WeeklyPlanMainDao drives it:
 * saveProduct after each line is saved, findProduct for each line when loading, and the delete
 * methods when plans are removed. Each method opens its own database from DatabaseHelperUtil and
 * closes the helper in finally.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WeeklyPlanProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 周计划 方案 产品保存 的数据库操作类
 * 
 * 
 */
public class WeeklyPlanProductDao {
	private SQLiteDatabase mdb;
	private Context ctx;


	public WeeklyPlanProductDao(Context ctx) {
		super();
		this.ctx = ctx;
	}

	
	// 保存周计划的产品
	public long saveProduct(
			WeeklyPlanProductVO weeklyPlanProductVO,
			long mainId,long userId) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		long id = 0;
		try {
 			
 			ContentValues cv = new ContentValues();
			cv.put("product_name", weeklyPlanProductVO.getProduct_name());
			cv.put("product_count", weeklyPlanProductVO.getProduct_count());
			cv.put("product_id", weeklyPlanProductVO.getProduct_id());
			cv.put("mainId", mainId);//关联主表ID
			cv.put("userId", userId);//数据需要保存用户的ID
			// Returns the generated row id, -1 if SQLite rejects the insert, or 0 when an
			// exception is caught before or during it.
			id = mdb.insert("t_weekly_plan_product", null, cv);
 
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return id;
	}

	// 查询周计划的产品
	public List<WeeklyPlanProductVO> findProduct(Long mainId) throws Exception {
		Cursor cursor =null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		List<WeeklyPlanProductVO> weeklyPlanProductVOList = new ArrayList<WeeklyPlanProductVO>();
		try {
 
			// A null mainId throws inside try, so the caller gets an empty list instead of an
			// exception.
			cursor = mdb.query("t_weekly_plan_product",
					null, "mainId = ?",
					new String[] { mainId.toString() }, null, null, null);
			// Columns are read by position as id, product_name, product_count as int and
			// product_id, so the table's column order must match; mainId and userId are not copied
			// into the VO.
			while (cursor.moveToNext()) {
				WeeklyPlanProductVO weeklyPlanProductVO = new WeeklyPlanProductVO();
				weeklyPlanProductVO.setId(cursor.getLong(0));
				weeklyPlanProductVO.setProduct_name(cursor.getString(1));
				weeklyPlanProductVO.setProduct_count(cursor.getInt(2));
				weeklyPlanProductVO.setProduct_id(cursor.getLong(3));
				weeklyPlanProductVOList.add(weeklyPlanProductVO);
			} 
			
			return weeklyPlanProductVOList;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if(cursor != null)
				cursor.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return weeklyPlanProductVOList;
	}

	// 根据userId删除周计划的产品
	public void deleteProduct(Long userId) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Removes every product of the user, whatever plan or line it belongs to.
			mdb.delete("t_weekly_plan_product", "userId = ?",
					new String[] { userId.toString() });
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	
	// 根据lineId删除周计划
	public void deleteProductByLineId(Long mainId) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// The parameter is matched against the mainId column, which holds a line id, so this
			// removes the products of one line only.
			mdb.delete("t_weekly_plan_product", "mainId = ?",
					new String[] { mainId.toString() });
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	
	
}
