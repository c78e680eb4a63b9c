/*
 * Reads and writes location entries that have parent ids, through the CityDatabaseHelperUtil
 * singleton. This is a separate helper from the one the other DAOs use. open() stores a connection
 * in mdb, and close() releases it through the singleton. getCityCount and getCityByPid each wrap
 * their own open and close. saveCity uses mdb as it stands, so callers must call open() before it
 * and close() after it, which lets many inserts share one connection.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.CityDatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.CityVO;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

	private Context ctx;
	private SQLiteDatabase mdb;

	public CityDao(Context ctx) {
		this.ctx = ctx;
	}

	public void open() {
		mdb = CityDatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
	}

	public void close() {
		CityDatabaseHelperUtil.getInstance().close();
	}

	/*
	 * 根据 父id查询省市县数量
	 * 
	 * @throws Exception
	 */
	public int getCityCount(int pid) throws Exception {
		// Only the first row's first column is read; 0 is returned when no row comes back or the
		// query fails.
		int count = 0;
		try {
			open();
			String sql = SQLUtil.getInstance().getCityFindCountByPid(pid);
			Cursor c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标
			while (c.moveToNext()) {
				count = c.getInt(0);
				break;// 只取得一个记录
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			close();
		}
		return count;
	}

	/*
	 * 根据 父id查找省市县
	 * 
	 * @throws Exception
	 */
	public List<CityVO> getCityByPid(int pid, String param) throws Exception {
		// open() runs before the try, so a failure to obtain the connection propagates to the
		// caller instead of being printed.
		open();
		List<CityVO> data = new ArrayList<CityVO>();
		String sql = SQLUtil.getInstance().getCityFindByPid(pid, param);// 取查询SQL语句
		try {
			Cursor c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标

			// 遍历查询游标对象
			CityVO result;
			while (c.moveToNext()) {
				result = new CityVO();
				result.setId(c.getInt(0));
				result.setName(c.getString(1));
				result.setType(c.getString(2));
				result.setpId(c.getInt(3));
				data.add(result);
				System.out.println("getCityByPid---" + result.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return data;
	}

	/*
	 * 地址信息保存 ，并返回唯一id
	 * 
	 * @throws Exception
	 */
	public int saveCity(CityVO vo) throws Exception {
		int id = 0;
		try {
			System.out.println(vo.getpId() + "---" + vo.getName());
			String sql = SQLUtil.getInstance().getCitySaveSQL();// 取SQL语句
			mdb.execSQL(sql, new Object[] { vo.getName(), vo.getType(), vo.getpId() });// 执行SQL
			// LAST_INSERT_ROWID() reports the rowid of the latest insert on this connection, so it
			// must run on the same mdb right after execSQL; id stays 0 if either step fails.
			Cursor c = mdb.rawQuery("select LAST_INSERT_ROWID()", null);
			c.moveToFirst();
			id = c.getInt(0);
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return id;
	}
}
