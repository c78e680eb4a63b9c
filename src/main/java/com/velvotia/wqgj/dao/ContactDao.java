/*
 * Keeps a local copy of contacts in the database reached through DatabaseHelperUtil, mapping each
 * row to a ContactVO by columns 0 to 7. Like the attendance code, every method fetches a
 * connection into mdb, does its work, and closes it through the singleton in finally. Most methods
 * log and swallow errors rather than throw. When that happens, lookups return null, counts return
 * 0 and writes simply stop. saveContact inserts a whole batch in one transaction. updateContact
 * changes the favourite flag and re-reads the row on the same connection.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.ContactVO;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {

	private Context ctx;
	private SQLiteDatabase mdb;

	public ContactDao(Context ctx) {
		this.ctx = ctx;
	}

	/*
	 * 根据 服务器ID查询联系人信息
	 * 
	 * @param item 联系人对象（按其服务器ID查询）
	 * 
	 * @throws Exception
	 */
	public ContactVO getContact(ContactVO item) throws Exception {
		// Created up front, so a server id with no matching row yields an empty ContactVO rather
		// than null; null only means the query failed.
		ContactVO vo = new ContactVO();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			String sql = SQLUtil.getInstance().getContactGetByIdSQL(item.getServerId());// 取查询SQL语句
			Cursor c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标
			if (c.moveToFirst()) {
				// Column order 0 to 7 must match the select list from SQLUtil; this mapping is
				// repeated in updateContact and in both find methods.
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setName(c.getString(2));
				vo.setNamePy(c.getString(3));
				vo.setHeadImg(c.getString(4));
				vo.setMobile(c.getString(5));
				vo.setDeptId(c.getLong(6));
				vo.setIsFavorite(c.getInt(7));
			}
		} catch (Exception e) {
			LogUtil.info(e);
			return null;
		} finally {
			DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
		}
		return vo;
	}

	/*
	 * 修改联系人收藏状态，并返回修改后的联系人信息
	 * 
	 * @param item 联系人对象
	 * 
	 * @param isFavorite 收藏标识
	 * 
	 * @throws Exception
	 */
	public ContactVO updateContact(ContactVO item, int isFavorite) throws Exception {
		ContactVO vo = new ContactVO();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			String sql = SQLUtil.getInstance().getContactUpdateSQL(item, isFavorite);// 取收藏修改SQL语句
			mdb.execSQL(sql);// 执行更新操作

			// Re-reading by server id after the update returns the row as stored, so the caller
			// sees the flag as written; an empty object comes back if no row has that server id.
			String sql1 = SQLUtil.getInstance().getContactGetByIdSQL(item.getServerId());// 取查询SQL语句
			Cursor c = mdb.rawQuery(sql1, null);// 执行查询操作，并返回查询游标
			if (c.moveToFirst()) {
				vo.setId(c.getLong(0));
				vo.setServerId(c.getLong(1));
				vo.setName(c.getString(2));
				vo.setNamePy(c.getString(3));
				vo.setHeadImg(c.getString(4));
				vo.setMobile(c.getString(5));
				vo.setDeptId(c.getLong(6));
				vo.setIsFavorite(c.getInt(7));
			}
		} catch (Exception e) {
			LogUtil.info(e);
			return null;
		} finally {
			DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
		}
		return vo;
	}

	/*
	 * 通讯录清空删除
	 * 
	 * @throws Exception
	 */
	public void deleteContactAll() throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			String sql = SQLUtil.getInstance().getContactDeleteAllSQL();// 取SQL语句
			// Despite the throws clause, errors are logged and swallowed, so the caller cannot
			// tell whether the table was cleared.
			mdb.execSQL(sql);// 执行SQL
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
		}
	}

	/*
	 * 通讯录清空删除 根据部门id
	 * 
	 * @param deptId 部门ID
	 * 
	 * @throws Exception
	 */
	public void deleteContactByDeptId(Long deptId) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			String sql = SQLUtil.getInstance().getContactDeleteByDeptIdSQL(deptId);// 取SQL语句
			mdb.execSQL(sql);// 执行SQL
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
		}
	}

	/**
	 * Reads only the first row's first column; 0 is returned for an empty result or a failure.
	 */
	public int getContactCount() throws Exception {
		int count = 0;
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			String sql = SQLUtil.getInstance().getContactCountSQL();// 取查询SQL语句
			Cursor c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标
			while (c.moveToNext()) {
				count = c.getInt(0);
				break;// 只取得一个记录
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
		}
		return count;
	}

	/*
	 * 通讯录保存 集合
	 * 
	 * @throws Exception
	 */
	public void saveContact(List<ContactVO> data) throws Exception {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);// 创建或取得数据库操作连接
			String sql = SQLUtil.getInstance().getContactSaveSQL();// 取SQL语句
			// All inserts share one transaction: if any row throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back the whole batch, leaving the table as before;
			// an empty list commits a transaction that holds no changes.
			mdb.beginTransaction();// 启用事务
			try {
				for (ContactVO vo : data) {
					// These seven bind values, in this order, must match the placeholders of
					// getContactSaveSQL; the local id is not passed.
					mdb.execSQL(sql, new Object[] { vo.getServerId(), vo.getName(), vo.getNamePy(), vo.getHeadImg(), vo.getMobile(), vo.getDeptId(), vo.getIsFavorite() });// 执行SQL
				}
				mdb.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚
			} finally {
				mdb.endTransaction();// 结束事务
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/*
	 * 根据条件查询联系人信息 分页
	 * 
	 * @param startNO 开始序号
	 * 
	 * @param PageSize 查询个数
	 * 
	 * @throws Exception
	 */
	public List<ContactVO> findContactByPage(int startNO, int PageSize, String param, int isFavorite) throws Exception {
		List<ContactVO> data = null;
		ContactVO result = null;
		Cursor c = null;

		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		// All four arguments go unchanged to getContactPageSQL; no range check happens here, so
		// zero or negative values reach the SQL as given.
		String sql = SQLUtil.getInstance().getContactPageSQL(startNO, PageSize, param, isFavorite);// 取查询SQL语句

		data = new ArrayList<ContactVO>();
		try {
			c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标

			// 遍历查询游标对象
			while (c.moveToNext()) {
				result = new ContactVO();
				result.setId(c.getLong(0));
				result.setServerId(c.getLong(1));
				result.setName(c.getString(2));
				result.setNamePy(c.getString(3));
				result.setHeadImg(c.getString(4));
				result.setMobile(c.getString(5));
				result.setDeptId(c.getLong(6));
				result.setIsFavorite(c.getInt(7));
				data.add(result);
			}
		} catch (Exception e) {
			LogUtil.info(e);
			// Unlike findAttendanceAll, a failure returns null instead of the rows read so far, so
			// callers must handle both null and an empty list.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseHelperUtil.getInstance().close();// 关闭数据库操作连接
		}
		return data;
	}

	/*
	 * 根据部门id查询联系人信息
	 * 
	 * @param deptId 部门id
	 * 
	 * @throws Exception
	 */
	public List<ContactVO> findContactByDeptId(Long deptId) throws Exception {
		List<ContactVO> data = null;
		ContactVO result = null;
		Cursor c = null;

		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);// 创建或取得数据库操作连接
		String sql = SQLUtil.getInstance().getContactFindByDeptIdSQL(deptId);// 取查询SQL语句

		data = new ArrayList<ContactVO>();
		try {
			c = mdb.rawQuery(sql, null);// 执行查询操作，并返回查询游标

			// 遍历查询游标对象
			while (c.moveToNext()) {
				result = new ContactVO();
				result.setId(c.getLong(0));
				result.setServerId(c.getLong(1));
				result.setName(c.getString(2));
				result.setNamePy(c.getString(3));
				result.setHeadImg(c.getString(4));
				result.setMobile(c.getString(5));
				result.setDeptId(c.getLong(6));
				result.setIsFavorite(c.getInt(7));
				data.add(result);
			}
		} catch (Exception e) {
			LogUtil.info(e);
			// Same contract as findContactByPage: null on failure, an empty list when the
			// department has no contacts.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}

			// 关闭数据库操作连接
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
}
