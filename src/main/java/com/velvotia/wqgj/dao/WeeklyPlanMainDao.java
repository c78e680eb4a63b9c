/*
 * Stores and reads a user's weekly plans across three tables. A header row goes in
 * t_weekly_plan_main, line rows go through WeeklyPlanLineDao, and product rows go through
 * WeeklyPlanProductDao, where a product's mainId column holds its line's id. Saving walks the
 * header, then each line, then that line's products, passing each new id down as the parent key.
 * Reads rebuild the same tree for a day or a date range, and deletes clear rows by user or by id.
 * Each database method fetches its own handle from DatabaseHelperUtil into mdb and closes the
 * helper in finally.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WeeklyPlanLineVO;
import com.velvotia.wqgj.vo.WeeklyPlanMainVO;
import com.velvotia.wqgj.vo.WeeklyPlanProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 周计划 方案 产品保存 的数据库操作类
 * 
 * 
 */
public class WeeklyPlanMainDao {
	/**
	 * Reassigned at the start of every database method, so it only holds the handle of the current
	 * call.
	 */
	private SQLiteDatabase mdb;
	private Context ctx;
	private WeeklyPlanLineDao weeklyPlanLineDao;//周计划的方案主表 的数据库操作
	private WeeklyPlanProductDao weeklyPlanProductDao;//周计划的产品 的数据库操作

	public WeeklyPlanMainDao(Context ctx) {
		super();
		this.ctx = ctx;
		this.weeklyPlanLineDao = new WeeklyPlanLineDao(ctx);
		this.weeklyPlanProductDao = new WeeklyPlanProductDao(ctx);
	}

	// 保存周计划的外框和头部
	public long saveMain(WeeklyPlanMainVO weeklyPlanMainVO) {
		 mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		long id = 0;
		try {

			ContentValues cv = new ContentValues();
			cv.put("date", weeklyPlanMainVO.getDate());
			cv.put("week", weeklyPlanMainVO.getWeek());
			// Loads the settings before Setting.getUser() is read here and in the loops below,
			// which pass the same user id to every line and product.
			Setting.setSettings(ctx);
			cv.put("userId", Setting.getUser().getId());// 数据需要保存用户的ID

			// The generated row id becomes the parent key for each line; Android's insert returns
			// -1 instead of throwing when the row is not written, and that -1 would then be passed
			// on.
			id = mdb.insert("t_weekly_plan_main", null, cv);

			List<WeeklyPlanLineVO> weeklyPlanLineVOList = weeklyPlanMainVO
					.getWeeklyPlanLineList();
			for (WeeklyPlanLineVO weeklyPlanLineVO : weeklyPlanLineVOList) {
				// Each product of this line stores the id returned by saveLine as its mainId,
				// which is how findProduct later finds products by line id.
				long mainId = weeklyPlanLineDao.saveLine(weeklyPlanLineVO, id,
						Setting.getUser().getId());

				List<WeeklyPlanProductVO> weeklyPlanProductVOList = weeklyPlanLineVO
						.getProductList();
				for (WeeklyPlanProductVO weeklyPlanProductVO : weeklyPlanProductVOList) {
					weeklyPlanProductDao.saveProduct(weeklyPlanProductVO,
							mainId, Setting.getUser().getId());
				}

			}

			// Success returns the header id; any exception, including a null line or product list,
			// is logged and the method falls through to return 0.
			return id;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return 0;
	}

	// 查询周计划的外框和头部
	public List<WeeklyPlanMainVO> findMain(Long userid, String[] date)
			throws Exception {
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		List<WeeklyPlanMainVO> weeklyPlanMainVOList = new ArrayList<WeeklyPlanMainVO>();
		try {
			// The user id is written into the SQL text while the two date bounds are bound as
			// arguments; select * means columns 0 to 2 are read by position as id, date and week,
			// so the table's column order matters.
			String sql = "select * from t_weekly_plan_main where userId = "
					+ userid + " and date between ? " // 时间限制  
					+ "and ?";
			// date[0] is widened to the start of its day and date[1] to the end of its day, so
			// both end days are fully included; an array shorter than two throws inside try and
			// yields an empty list.
			cursor = mdb.rawQuery(sql, new String[] { date[0] + " 00:00:00",
					date[1] + " 23:59:59" });
			while (cursor.moveToNext()) {
				WeeklyPlanMainVO weeklyPlanMainVO = new WeeklyPlanMainVO();
				weeklyPlanMainVO.setId(cursor.getLong(0));
				weeklyPlanMainVO.setDate(cursor.getString(1));
				weeklyPlanMainVO.setWeek(cursor.getString(2));
				
				long mainId = cursor.getLong(0);
				// This overload loads only the lines; the header's product list is left unset.
				List<WeeklyPlanLineVO> weeklyPlanLineList = weeklyPlanLineDao
						.findLine(mainId);
				weeklyPlanMainVO.setWeeklyPlanLineList(weeklyPlanLineList);
				weeklyPlanMainVOList.add(weeklyPlanMainVO);
			}

			return weeklyPlanMainVOList;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return weeklyPlanMainVOList;
	}

	// 根据userId 删除周计划
	public void deleteMain(Long userId) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Headers, lines and products of the user are removed in that order; a null userId or
			// an exception from this delete skips the two calls after it.
			mdb.delete("t_weekly_plan_main", "userId = ?",
					new String[] { userId.toString() });
			weeklyPlanLineDao.deleteLine(userId);
			weeklyPlanProductDao.deleteProduct(userId);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	
	
	// 查询周计划的外框和头部 yyyy-MM-dd
	public List<WeeklyPlanMainVO> findMain(Long userid, String nowDate)throws Exception {
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		List<WeeklyPlanMainVO> weeklyPlanMainVOList = new ArrayList<WeeklyPlanMainVO>();
		try {
			String sql = "select * from t_weekly_plan_main where userId = "
					+ userid + " and date between ? " // 时间限制  
					+ "and ?";
			// Both bounds come from the same day, so only rows dated on nowDate match.
			cursor = mdb.rawQuery(sql, new String[] { nowDate + " 00:00:00",
					nowDate + " 23:59:59" });
			while (cursor.moveToNext()) {
				WeeklyPlanMainVO weeklyPlanMainVO = new WeeklyPlanMainVO();
				weeklyPlanMainVO.setId(cursor.getLong(0));
				weeklyPlanMainVO.setDate(cursor.getString(1));
				weeklyPlanMainVO.setWeek(cursor.getString(2));
				
				// Holds the header's row id from column 0, used to fetch its lines.
				long week = cursor.getLong(0);
				List<WeeklyPlanLineVO> weeklyPlanLineVOList = weeklyPlanLineDao.findLine(week);
				weeklyPlanMainVO.setWeeklyPlanLineList(weeklyPlanLineVOList);
				// Besides the lines set above, the products of all lines are merged into one flat
				// list on the header, in line order.
				List<WeeklyPlanProductVO> weeklyPlanProductVOList = new ArrayList<WeeklyPlanProductVO>();
				for (WeeklyPlanLineVO weeklyPlanLineVO : weeklyPlanLineVOList) {
					weeklyPlanProductVOList.addAll(weeklyPlanProductDao.findProduct(weeklyPlanLineVO.getId()));
				}
				weeklyPlanMainVO.setWeeklyPlanProductList(weeklyPlanProductVOList);
				weeklyPlanMainVOList.add(weeklyPlanMainVO);
			}

			return weeklyPlanMainVOList;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return weeklyPlanMainVOList;
	}

	
	// 根据id删除周计划
	public void deleteMainById(Long mainId, Long lineId) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// The header and its lines are removed by mainId, but products only by lineId, so
			// products of other lines under this header remain.
			mdb.delete("t_weekly_plan_main", "id = ?",new String[] { mainId.toString() });
			weeklyPlanLineDao.deleteLineByMainId(mainId);
			weeklyPlanProductDao.deleteProductByLineId(lineId);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	
	// 根据方案id删除周计划的方案及其产品
	public void deleteMainById(Long id) {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Removes one line and the products keyed to it; the header row is not touched.
			weeklyPlanLineDao.deleteLineById(id);
			weeklyPlanProductDao.deleteProductByLineId(id);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	// 查询周计划的外框和头部特殊版本
	public List<WeeklyPlanMainVO> findMain(String week,String nowDate)
			throws Exception {
		Cursor cursor = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		List<WeeklyPlanMainVO> weeklyPlanMainVOList = new ArrayList<WeeklyPlanMainVO>();
		try {
			// Unlike the other findMain overloads, every value here is bound as an argument, and
			// the user comes from Setting rather than from a parameter.
			String sql = "select * from t_weekly_plan_main where week = ?"
					+ " and date between ? " // 时间限制
					+ "and ? and userId = ?";
			System.out.println(sql);
			Setting.setSettings(ctx);
			cursor = mdb.rawQuery(sql, new String[] { String.valueOf(week),
					nowDate + " 00:00:00", nowDate + " 23:59:59", String.valueOf(Setting.getUser().getId()) });
			while (cursor.moveToNext()) {
				WeeklyPlanMainVO weeklyPlanMainVO = new WeeklyPlanMainVO();
				weeklyPlanMainVO.setId(cursor.getLong(0));
				weeklyPlanMainVO.setDate(cursor.getString(1));
				weeklyPlanMainVO.setWeek(cursor.getString(2));
				
				long week1 = cursor.getLong(0);
				List<WeeklyPlanLineVO> weeklyPlanLineVOList = weeklyPlanLineDao.findLine(week1);
				weeklyPlanMainVO.setWeeklyPlanLineList(weeklyPlanLineVOList);
				List<WeeklyPlanProductVO> weeklyPlanProductVOList = new ArrayList<WeeklyPlanProductVO>();
				for (WeeklyPlanLineVO weeklyPlanLineVO : weeklyPlanLineVOList) {
					weeklyPlanProductVOList.addAll(weeklyPlanProductDao.findProduct(weeklyPlanLineVO.getId()));
				}
				weeklyPlanMainVO.setWeeklyPlanProductList(weeklyPlanProductVOList);
				weeklyPlanMainVOList.add(weeklyPlanMainVO);
			}

			return weeklyPlanMainVOList;
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return weeklyPlanMainVOList;
	}
	
	
}
