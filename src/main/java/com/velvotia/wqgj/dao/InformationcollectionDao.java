/*
 * Stores collected information items in the t_information_collection table and reads them back,
 * with their attachments, as InformationCollectionVO objects. Every method opens the database
 * through DatabaseHelperUtil and keeps it in mdb only for that call. Each method then calls the
 * helper's close in a finally block, so no connection is held between calls. Errors inside the try
 * blocks are logged through LogUtil and swallowed: reads return what was collected so far or 0,
 * and writes return quietly. An item saved with flag 0 is switched to flag 1 by
 * updateInformationCollection, and delInformationCollection then removes it.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.service.InformationcollectionFileService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.InformationCollectionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息采集
 *
 */
public class InformationcollectionDao {

	private Context ctx;
	private SQLiteDatabase mdb;
	/**
	 * Used while rows are read, to attach each item's files, looked up by the item's local id and
	 * not by server_id.
	 */
	private InformationcollectionFileService informationcollectionFileService;

	public InformationcollectionDao(Context ctx) {
		this.ctx = ctx;
		informationcollectionFileService = new InformationcollectionFileService(ctx);
	}

	/**
	 * 保存信息采集
	 *
	 * @param information InformationCollectionVO
	 * @return id
	 */
	public long saveInformationCollection(InformationCollectionVO information) {

		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		long id = 0l;
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", information.getServer_id());
			cv.put("createdate", information.getCreatedate());
			cv.put("content", information.getContent());
			cv.put("title", information.getTitle());
			cv.put("lng", information.getLng());
			cv.put("lat", information.getLat());
			cv.put("address", information.getAddress());
			cv.put("flag", information.getFlag());
			cv.put("markdate", information.getMarkdate());
			cv.put("userName", information.getUserName());
			cv.put("userId", information.getUserId());
			cv.put("ids", information.getIds());
			// insert returns the new row id, or -1 if SQLite rejects the row. An exception instead
			// leaves the initial 0, so callers can see 0, -1 or a positive id.
			id = mdb.insert("t_information_collection", null, cv);


		} catch (Exception e) {
			LogUtil.info(e);
			// The finally block still runs before this return, so the helper's close is called on
			// the failure path too.
			return id;
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}

		return id;
	}

	/**
	 * 获取不重复日期
	 *
	 * @return List<String>
	 * @throws Exception
	 */
	public List<String> findInformationCollectionNonRepetitionTime(String stime, String etime) throws Exception {

		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// SQLUtil builds the SQL from stime and etime. The first column of each result row is
		// added as one string, in the query's order, and an empty result gives an empty list.
		String sql = SQLUtil.getInstance().getInformationcollectionfindDateTimeSQL(stime, etime);
		List<String> list = new ArrayList<>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}

	/**
	 * 获取信息采集
	 *
	 * @param time String
	 * @param type "MY" 或 "OT"
	 * @return List<InformationCollectionVO>
	 * @throws Exception
	 */
	public List<InformationCollectionVO> findInformationCollection(String time, String type) throws Exception {

		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = "";
		// type must not be null: equals is called before the try, so a null type throws to the
		// caller. A type other than MY or OT leaves sql empty.
		if (type.equals("MY")) {
			sql = SQLUtil.getInstance().getInformationcollectionSearchAllSQLMY(time);
		} else if (type.equals("OT")) {
			sql = SQLUtil.getInstance().getInformationcollectionSearchAllSQLOT(time);
		}
		List<InformationCollectionVO> list = new ArrayList<>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				InformationCollectionVO obj = new InformationCollectionVO();
				// The column indexes follow the select list built by SQLUtil, 0 for id through 12
				// for ids. A change to that SQL needs the same change here and in
				// findInformationCollectionByPage.
				obj.setId(c.getLong(0));
				obj.setServer_id(c.getLong(1));
				obj.setCreatedate(c.getString(2));
				obj.setContent(c.getString(3));
				obj.setTitle(c.getString(4));
				obj.setLng(c.getDouble(5));
				obj.setLat(c.getDouble(6));
				obj.setAddress(c.getString(7));
				obj.setFlag(c.getInt(8));
				obj.setMarkdate(c.getString(9));
				obj.setUserName(c.getString(10));
				obj.setUserId(c.getLong(11));
				obj.setIds(c.getString(12));
				// This runs one more query for every row read.
				obj.setFile(informationcollectionFileService.findInformationcollectionFileByID(obj.getId()));
				list.add(obj);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}

	/**
	 * 删除信息组
	 *
	 * @throws Exception
	 */
	public void delInformationCollection() throws Exception {
		// Setting.getUser() is read inside the try, so a failure there is logged and nothing is
		// deleted.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Removes every row but the current user's items saved unsent (flag 0), kept to be sent again.
			mdb.delete("t_information_collection", "flag=1 or userId!=?", new String[]{String.valueOf(Setting.getUser().getId())});
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 修改信息组
	 *
	 * @param id        本地ID
	 * @param server_id server ID
	 * @throws Exception
	 */
	public void updateInformationCollection(Long id, Long server_id) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			ContentValues cv = new ContentValues();
			// Recording the server id and setting flag 1 together marks the item as sent, which
			// makes it a target of delInformationCollection.
			cv.put("server_id", server_id);
			cv.put("flag", 1);
			// An id that matches no row updates nothing and raises no error.
			mdb.update("t_information_collection", cv, "id=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 信息采集条数
	 *
	 * @return int 条数
	 * @throws Exception
	 */
	public int getInformationCollection() throws Exception {
		Cursor c = null;
		int no = 0;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		try {
			// count(*) always yields one row, so the loop reads one value; no stays 0 when the
			// query fails.
			c = mdb.rawQuery("select count(*) from t_information_collection", null);
			while (c.moveToNext()) {
				no = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return no;
	}

	/**
	 * 当前用户信息采集条数
	 *
	 * @return int 条数
	 * @throws Exception
	 */
	public int getInformationCollection(Long id) throws Exception {
		Cursor c = null;
		int no = 0;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		try {
			// The id is written into the SQL text. A null id gives "userId = null", which matches
			// no row, so the count is 0.
			String sql = "select count(*) from t_information_collection where userId = " + id;
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				no = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return no;
	}

	/**
	 * 其他用户信息采集条数
	 *
	 * @return int 条数
	 * @throws Exception
	 */
	public int getInformationCollectionOT(Long id) throws Exception {
		Cursor c = null;
		int no = 0;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		try {
			// Counts the rows of every other user; with id 7 the text is "userId != 7". Rows whose
			// userId is NULL are not counted, because the comparison is not true for them.
			String sql = "select count(*) from t_information_collection where userId != " + id;
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				no = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return no;
	}

	/**
	 * 信息采集分页获取
	 *
	 * @param page
	 * @return List<InformationCollectionVO>
	 * @throws Exception
	 */
	public List<InformationCollectionVO> findInformationCollectionByPage(int page, String type, String stime, String etime) throws Exception {

		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = "";
		if (type.equals("MY")) {
			// Paging is done in the SQL built from page, over the rows marked stime to etime. Rows
			// use the same column order as findInformationCollection.
			sql = SQLUtil.getInstance().getInformationcollectionSearchAllSQLMYByPage(page);
		} else if (type.equals("OT")) {
			sql = SQLUtil.getInstance().getInformationcollectionSearchAllSQLOTByPage(page);
		}
		List<InformationCollectionVO> list = new ArrayList<>();
		try {
			// stime and etime are bound, in that order, to the two placeholders of the paged SQL.
			c = mdb.rawQuery(sql, new String[]{stime, etime});
			while (c.moveToNext()) {
				InformationCollectionVO obj = new InformationCollectionVO();
				obj.setId(c.getLong(0));
				obj.setServer_id(c.getLong(1));
				obj.setCreatedate(c.getString(2));
				obj.setContent(c.getString(3));
				obj.setTitle(c.getString(4));
				obj.setLng(c.getDouble(5));
				obj.setLat(c.getDouble(6));
				obj.setAddress(c.getString(7));
				obj.setFlag(c.getInt(8));
				obj.setMarkdate(c.getString(9));
				obj.setUserName(c.getString(10));
				obj.setUserId(c.getLong(11));
				obj.setIds(c.getString(12));
				obj.setFile(informationcollectionFileService.findInformationcollectionFileByID(obj.getId()));
				list.add(obj);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}
}
