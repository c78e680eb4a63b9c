/*
 * Stores and reads location track points through SQL strings built by SQLUtil. Each method opens
 * the shared DatabaseHelperUtil connection at its start and closes the helper at its end.
 * saveLocus binds a LocationVO's fields as parameters. findLocus maps result rows back into
 * LocationVO objects, and deleteLocusByIds removes the rows selected by an id string.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.LocationVO;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {
	private SQLiteDatabase mdb;
	private Context ctx;

	public LocationDao(Context ctx) {
		this.ctx = ctx;
	}

	public void deleteLocusByIds(String ids) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getLocationLocusDelSQL(ids);
		mdb.execSQL(sql);
		DatabaseHelperUtil.getInstance().close();
	}

	public void saveLocus(LocationVO vo) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getLocationLocusSaveSQL();
			// The binding order must match the placeholder order in SQLUtil's insert statement. A
			// failure is only logged, so callers never see it.
			mdb.execSQL(
					sql,
					new Object[] { vo.getRadius(), // 半径精度
							vo.getLongitude(),// 经度
							vo.getLatitude(),// 纬度
							vo.getLocationType(),// 定位类型
							vo.getAddress(),//地址
							vo.getCreateTime()// 创建时间
					});
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public List<LocationVO> findLocus(int size) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getLocationLocusFindSQL(50);
		List<LocationVO> data = new ArrayList<LocationVO>();
		try {
			c = mdb.rawQuery(sql, null);
			// Columns are read by position, so indexes 0 to 6 depend on the select order of
			// SQLUtil's query.
			while (c.moveToNext()) {
				LocationVO vo = new LocationVO();
				vo.setId(c.getLong(0));// _id
				vo.setRadius(c.getDouble(1));// 半径精度
				vo.setLongitude(c.getDouble(2));// 经度
				vo.setLatitude(c.getDouble(3));// 纬度
				vo.setLocationType(c.getString(4));// 定位类型
				vo.setAddress(c.getString(5));//地址
				vo.setCreateTime(c.getString(6));// 创建时间
				data.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
			// A failed query returns null rather than a partial list, so callers must handle both
			// null and an empty list.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

}
