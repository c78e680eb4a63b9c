/*
 * Keeps the customer list in the local SQLite table t_customer and maps rows to CustomerVO
 * objects. Every method opens the writable database from the DatabaseHelperUtil singleton and
 * closes it through the singleton in a finally block. The list query and the count query apply the
 * same optional keyword filter on name and name_pinyin. The list query also applies page-based
 * LIMIT/OFFSET, so a screen can show one page and the matching total together. Errors are logged
 * and swallowed, so callers see 0, null or an empty list instead of an exception.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.CustomerVO;

import java.util.ArrayList;
import java.util.List;

public class CustomerDao {

	/**
	 * Reassigned and closed in every call, so it holds no open database between method calls.
	 */
	private SQLiteDatabase mdb;
	private Context ctx;

	public CustomerDao(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 保存客户信息到本地sqlite数据库
	 * 
	 * @param vo
	 */
	public Long saveCustomer(CustomerVO vo) {
		// Stays 0 if an exception is thrown before the insert runs. SQLiteDatabase.insert itself
		// returns -1 when the row cannot be inserted.
		long returnVal = 0;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			// Unlike the update below, the save puts "id", so the caller's id value is stored as
			// given instead of being left to the table.
			cv.put("id", vo.getId());
			cv.put("server_id", vo.getServer_id());
			cv.put("address", vo.getAddress());
			cv.put("city", vo.getCity());
			cv.put("county", vo.getCounty());
			cv.put("create_date", vo.getCreate_date());
			cv.put("industry", vo.getIndustry());
			cv.put("lat", vo.getLat());
			cv.put("lng", vo.getLng());
			cv.put("name", vo.getName());
			cv.put("name_pinyin", vo.getName_pinyin());
			cv.put("province", vo.getProvince());
			cv.put("telphone", vo.getTelphone());
			cv.put("top_img", vo.getTop_img());
			cv.put("zipcode", vo.getZipcode());
			cv.put("company_id", vo.getCompany_id());
			cv.put("user_id", vo.getUser_id());
			cv.put("mark_date", vo.getMark_date());
			cv.put("is_share", vo.getIs_share());
			cv.put("user_name", vo.getUser_name());
			cv.put("remark", vo.getRemark());
			cv.put("website", vo.getWebsite());
			cv.put("foxphone", vo.getFoxphone());
			cv.put("trackMode", vo.getTrackMode());
			cv.put("level", vo.getLevel());
			// The new row id is handed back to the caller as a Long.
			returnVal = mdb.insert("t_customer", null, cv);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return returnVal;
	}

	/**
	 * 删除客户
	 */
	public void deleteCustomer() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// A null where clause clears the whole customer table.
			mdb.delete("t_customer", null, null);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 获取客户信息
	 * 
	 * @param id
	 * @return
	 */
	public CustomerVO findCustomerByID(Long id) {
		CustomerVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String selection = "id=?";
			String[] selectionArgs = { String.valueOf(id) };
			// All columns are returned in table order, and the getters below read by position.
			// Reordering or inserting table columns shifts every index here and in the other two
			// readers.
			Cursor c = mdb.query("t_customer", null, selection, selectionArgs, null, null, null);
			// With more than one match, the last row read is returned; with none, vo stays null.
			while (c.moveToNext()) {
				vo = new CustomerVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setAddress(c.getString(2));
				vo.setCity(c.getString(3));
				vo.setCounty(c.getString(4));
				vo.setCreate_date(c.getString(5));
				vo.setIndustry(c.getString(6));
				vo.setLat(c.getDouble(7));
				vo.setLng(c.getDouble(8));
				vo.setName(c.getString(9));
				vo.setName_pinyin(c.getString(10));
				vo.setProvince(c.getString(11));
				vo.setTelphone(c.getString(12));
				vo.setTop_img(c.getString(13));
				vo.setZipcode(c.getString(14));
				vo.setCompany_id(c.getLong(15));
				vo.setUser_id(c.getLong(16));
				vo.setMark_date(c.getString(17));
				vo.setIs_share(c.getInt(18));
				vo.setUser_name(c.getString(20));
				vo.setRemark(c.getString(21));
				vo.setWebsite(c.getString(22));
				vo.setFoxphone(c.getString(23));
				vo.setTrackMode(c.getString(24));
				vo.setLevel(c.getString(25));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

	/**
	 * 获取客户列表，支持分页
	 * 
	 * @param thisPage
	 * @param onePageCount
	 * @return
	 */
	public List<CustomerVO> findCustomerAll(String keyword, int thisPage, int onePageCount) {
		List<CustomerVO> list = new ArrayList<CustomerVO>();// 返回的集合
		CustomerVO vo;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Pages start at 1. For example, page 3 with 20 per page gives (3 - 1) * 20 = 40, so
			// rows 41 to 60 are returned.
			int fromIndex = (thisPage - 1) * onePageCount;// 分页开始位置
			Cursor c;
			// A null or empty keyword means no filter, and the whole table is paged.
			if (keyword == null || keyword.equals("")) {
				// The limit string uses SQLite's "offset,count" form, for example "40,20",
				// skipping 40 rows and returning at most 20.
				c = mdb.query("t_customer", null, null, null, null, null, "create_date desc", fromIndex + "," + onePageCount);
			} else {
				// The keyword is wrapped in % and bound as an argument to match anywhere in name
				// or name_pinyin. A % or _ typed in the keyword also acts as a LIKE wildcard.
				c = mdb.query("t_customer", null, " name like ? or name_pinyin like ?", new String[] { "%" + keyword + "%", "%" + keyword + "%" }, null, null,
						"create_date desc", fromIndex + "," + onePageCount);
			}
			// Each row becomes a new VO. The newest create_date comes first, as ordered in the
			// query above.
			while (c.moveToNext()) {
				vo = new CustomerVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setAddress(c.getString(2));
				vo.setCity(c.getString(3));
				vo.setCounty(c.getString(4));
				vo.setCreate_date(c.getString(5));
				vo.setIndustry(c.getString(6));
				vo.setLat(c.getDouble(7));
				vo.setLng(c.getDouble(8));
				vo.setName(c.getString(9));
				vo.setName_pinyin(c.getString(10));
				vo.setProvince(c.getString(11));
				vo.setTelphone(c.getString(12));
				vo.setTop_img(c.getString(13));
				vo.setZipcode(c.getString(14));
				vo.setCompany_id(c.getLong(15));
				vo.setUser_id(c.getLong(16));
				vo.setMark_date(c.getString(17));
				vo.setIs_share(c.getInt(18));
				vo.setUser_name(c.getString(20));
				vo.setRemark(c.getString(21));
				vo.setWebsite(c.getString(22));
				vo.setFoxphone(c.getString(23));
				vo.setTrackMode(c.getString(24));
				vo.setLevel(c.getString(25));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return list;
	}

	/**
	 * 修改客户资料
	 * 
	 * @param vo
	 */
	public void updateCustomer(CustomerVO vo) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			// Every mapped column except id is overwritten, so the VO must be fully populated
			// before this call.
			cv.put("server_id", vo.getServer_id());
			cv.put("address", vo.getAddress());
			cv.put("city", vo.getCity());
			cv.put("county", vo.getCounty());
			cv.put("create_date", vo.getCreate_date());
			cv.put("industry", vo.getIndustry());
			cv.put("lat", vo.getLat());
			cv.put("lng", vo.getLng());
			cv.put("name", vo.getName());
			cv.put("name_pinyin", vo.getName_pinyin());
			cv.put("province", vo.getProvince());
			cv.put("telphone", vo.getTelphone());
			cv.put("top_img", vo.getTop_img());
			cv.put("zipcode", vo.getZipcode());
			cv.put("company_id", vo.getCompany_id());
			cv.put("user_id", vo.getUser_id());
			cv.put("mark_date", vo.getMark_date());
			cv.put("is_share", vo.getIs_share());
			cv.put("user_name", vo.getUser_name());
			cv.put("remark", vo.getRemark());
			cv.put("website", vo.getWebsite());
			cv.put("foxphone", vo.getFoxphone());
			cv.put("trackMode", vo.getTrackMode());
			cv.put("level", vo.getLevel());
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(vo.getId()) };
			// Rows are matched by the local id, and the count of affected rows is discarded.
			mdb.update("t_customer", cv, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Writes only lat and lng on the row with the VO's local id and leaves other columns
	 * untouched.
	 */
	public void updateCustomerAddress(CustomerVO vo) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			cv.put("lat", vo.getLat());
			cv.put("lng", vo.getLng());
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(vo.getId()) };
			mdb.update("t_customer", cv, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * Writes only top_img and matches rows by server_id, not by the local id the other updates
	 * use.
	 */
	public void updateCustomerTopImg(CustomerVO vo) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			cv.put("top_img", vo.getTop_img());
			String whereClause = "server_id=?";
			String[] whereArgs = { String.valueOf(vo.getServer_id()) };
			mdb.update("t_customer", cv, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 获取所有客户数目
	 * 
	 * @param keyword
	 * @param thisPage
	 * @param onePageCount
	 * @return
	 */
	public int findCustomerCount(String keyword, int thisPage, int onePageCount) {
		int count = 0;
		int fromIndex;
		Cursor c;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			fromIndex = (thisPage - 1) * onePageCount;// 分页开始位置
			// The keyword branches use the same filter as findCustomerAll, so for the same keyword
			// the count is the total that its pages split up.
			if (keyword == null || keyword.equals("")) {
				c = mdb.rawQuery("select count(*) from t_customer order by create_date desc", null);
			} else {
				c = mdb.rawQuery("select count(*) from t_customer where name like ? or name_pinyin like ?", new String[] { "%" + keyword + "%", "%" + keyword + "%" });
			}
			// count(*) yields a single row. count stays 0 only if the query throws.
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}

	public void deleteCustomerByServerId(Long id) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String whereClause = "server_id=?";
			String[] whereArgs = { String.valueOf(id) };
			// Removes rows by server_id, so a record can be dropped using its server_id value
			// alone.
			mdb.delete("t_customer", whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public CustomerVO findCustomerByServerId(Long id) {
		CustomerVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String selection = "server_id=?";
			String[] selectionArgs = { String.valueOf(id) };
			Cursor c = mdb.query("t_customer", null, selection, selectionArgs, null, null, null);
			// Same positional mapping as findCustomerByID, matched on server_id; the last matching
			// row wins, and the result is null when none match.
			while (c.moveToNext()) {
				vo = new CustomerVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setAddress(c.getString(2));
				vo.setCity(c.getString(3));
				vo.setCounty(c.getString(4));
				vo.setCreate_date(c.getString(5));
				vo.setIndustry(c.getString(6));
				vo.setLat(c.getDouble(7));
				vo.setLng(c.getDouble(8));
				vo.setName(c.getString(9));
				vo.setName_pinyin(c.getString(10));
				vo.setProvince(c.getString(11));
				vo.setTelphone(c.getString(12));
				vo.setTop_img(c.getString(13));
				vo.setZipcode(c.getString(14));
				vo.setCompany_id(c.getLong(15));
				vo.setUser_id(c.getLong(16));
				vo.setMark_date(c.getString(17));
				vo.setIs_share(c.getInt(18));
				vo.setUser_name(c.getString(20));
				vo.setRemark(c.getString(21));
				vo.setWebsite(c.getString(22));
				vo.setFoxphone(c.getString(23));
				vo.setTrackMode(c.getString(24));
				vo.setLevel(c.getString(25));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

	/**
	 * Despite its name, this overload returns the number of rows in t_customer, with no keyword
	 * filter.
	 */
	public int findCustomerAll() {
		int count = 0;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			Cursor c = mdb.rawQuery("select count(*) from t_customer", null);
			while (c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return count;
	}
}
