/*
 * Stores and reads customer contacts in the local SQLite table t_customer_contact. It converts
 * between CustomerContactVO objects and table rows through ContentValues and Cursor column
 * positions. Every method opens the writable database from the DatabaseHelperUtil singleton and
 * releases it through the same singleton in a finally block, so calls need no set-up order.
 * Exceptions are logged and swallowed, so failures reach callers only as null, an empty list or an
 * unchanged table.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.CustomerContactVO;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactDao {

	/**
	 * Reassigned at the start of every method and closed through the helper at the end, so it
	 * carries nothing from one call to the next.
	 */
	private SQLiteDatabase mdb;
	/**
	 * Passed to the helper on each call to obtain the database.
	 */
	private Context ctx;

	public CustomerContactDao(Context ctx) {
		super();
		this.ctx = ctx;
	}

	/**
	 * 保存联系人数据进本地sqlite数据库
	 * 
	 * @param vo
	 */
	public void saveCustomerContact(CustomerContactVO vo) {
		// No "id" value is put, so the inserted row's id comes from the table definition, not from
		// the VO.
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			ContentValues cv = new ContentValues();
			cv.put("server_id", vo.getServer_id());
			cv.put("name", vo.getName());
			cv.put("namePinyin", vo.getNamePinyin());
			cv.put("officeTelphone", vo.getOfficeTelphone());
			cv.put("mobile", vo.getMobile());
			cv.put("position", vo.getPosition());
			cv.put("dept", vo.getDept());
			cv.put("customId", vo.getCustomId());
			cv.put("userId", vo.getUserId());
			cv.put("userName", vo.getUserName());
			cv.put("createDate", vo.getCreateDate());
			cv.put("email", vo.getEmail());
			cv.put("birthday", vo.getBirthday());
			cv.put("remark", vo.getRemark());
			// The row id returned by insert is discarded, and the catch below only logs, so the
			// caller cannot tell whether the row was written.
			mdb.insert("t_customer_contact", null, cv);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			// Runs even when the insert throws, so the helper is closed on every path; every
			// method in this class pairs its open with this call.
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 删除联系人
	 */
	public void deleteCustomerContact() {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// A null where clause removes every row in the table, not just one customer's
			// contacts.
			mdb.delete("t_customer_contact", null, null);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 获取联系人信息
	 * 
	 * @param id
	 * @return
	 */
	public CustomerContactVO findCustomerContactByID(Long id) {
		// Stays null when no row matches or the query throws.
		CustomerContactVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String selection = "id=?";
			String[] selectionArgs = { String.valueOf(id) };
			// A null column list returns all columns in table order, so the numeric getters below
			// read positions in the table definition and must change if the columns are reordered.
			Cursor c = mdb.query("t_customer_contact", null, selection, selectionArgs, null, null, null);
			// If several rows matched, each pass overwrites vo, so the last row read is returned.
			while (c.moveToNext()) {
				vo = new CustomerContactVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setName(c.getString(2));
				vo.setNamePinyin(c.getString(3));
				vo.setOfficeTelphone(c.getString(4));
				vo.setMobile(c.getString(5));
				vo.setPosition(c.getString(6));
				vo.setDept(c.getString(7));
				vo.setCustomId(c.getLong(8));
				vo.setUserId(c.getLong(9));
				vo.setUserName(c.getString(10));
				vo.setCreateDate(c.getString(11));
				vo.setEmail(c.getString(13));
				vo.setBirthday(c.getString(14));
				vo.setRemark(c.getString(15));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

	/**
	 * 获取该客户的所有联系人
	 * 
	 * @param id
	 * @return
	 */
	public List<CustomerContactVO> findCustomerContactAllByCustomId(Long id) {
		// Returned empty when the customer has no contacts or the query fails.
		List<CustomerContactVO> list = new ArrayList<CustomerContactVO>();// 返回的集合
		CustomerContactVO vo;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String selection = "customId=?";
			String[] selectionArgs = { String.valueOf(id) };
			// Rows for one customer come back sorted by createDate, newest first.
			Cursor c = mdb.query("t_customer_contact", null, selection, selectionArgs, null, null, "createDate desc");
			while (c.moveToNext()) {
				vo = new CustomerContactVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setName(c.getString(2));
				vo.setNamePinyin(c.getString(3));
				vo.setOfficeTelphone(c.getString(4));
				vo.setMobile(c.getString(5));
				vo.setPosition(c.getString(6));
				vo.setDept(c.getString(7));
				vo.setCustomId(c.getLong(8));
				vo.setUserId(c.getLong(9));
				vo.setUserName(c.getString(10));
				vo.setCreateDate(c.getString(11));
				vo.setEmail(c.getString(13));
				vo.setBirthday(c.getString(14));
				vo.setRemark(c.getString(15));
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
	 * 更新联系人信息
	 * 
	 * @param vo
	 */
	public void updateCustomerContact(CustomerContactVO vo) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Writes every mapped column except id, so the VO must be fully populated or the
			// stored values are overwritten with whatever it holds.
			ContentValues cv = new ContentValues();
			cv.put("server_id", vo.getServer_id());
			cv.put("name", vo.getName());
			cv.put("namePinyin", vo.getNamePinyin());
			cv.put("officeTelphone", vo.getOfficeTelphone());
			cv.put("mobile", vo.getMobile());
			cv.put("position", vo.getPosition());
			cv.put("dept", vo.getDept());
			cv.put("customId", vo.getCustomId());
			cv.put("userId", vo.getUserId());
			cv.put("userName", vo.getUserName());
			cv.put("createDate", vo.getCreateDate());
			cv.put("email", vo.getEmail());
			cv.put("birthday", vo.getBirthday());
			cv.put("remark", vo.getRemark());
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(vo.getId()) };
			// Matches on the local id; if no row has that id, nothing changes and the caller is
			// not told.
			mdb.update("t_customer_contact", cv, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public void deleteCustomerContactById(Long id) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String whereClause = "id=?";
			String[] whereArgs = { String.valueOf(id) };
			mdb.delete("t_customer_contact", whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public void deleteCustomerContactByServerId(Long id) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Deletes by the server_id column rather than the local id, so it can remove a row
			// known only by its server_id value.
			String whereClause = "server_id=?";
			String[] whereArgs = { String.valueOf(id) };
			mdb.delete("t_customer_contact", whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	public CustomerContactVO findCustomerContactByServerId(Long id) {
		CustomerContactVO vo = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String selection = "server_id=?";
			String[] selectionArgs = { String.valueOf(id) };
			Cursor c = mdb.query("t_customer_contact", null, selection, selectionArgs, null, null, null);
			// Same column mapping as findCustomerContactByID, but matched on server_id; if several
			// rows match, the last one wins.
			while (c.moveToNext()) {
				vo = new CustomerContactVO();
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setName(c.getString(2));
				vo.setNamePinyin(c.getString(3));
				vo.setOfficeTelphone(c.getString(4));
				vo.setMobile(c.getString(5));
				vo.setPosition(c.getString(6));
				vo.setDept(c.getString(7));
				vo.setCustomId(c.getLong(8));
				vo.setUserId(c.getLong(9));
				vo.setUserName(c.getString(10));
				vo.setCreateDate(c.getString(11));
				vo.setEmail(c.getString(13));
				vo.setBirthday(c.getString(14));
				vo.setRemark(c.getString(15));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
		return vo;
	}

}
