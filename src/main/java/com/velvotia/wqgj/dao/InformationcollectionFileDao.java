/*
 * Stores the attachments of collected information items in t_information_collection_files and
 * reads them back for one item at a time. Each attachment row points to its item through
 * parent_server_id, and the cleanup keeps a row only while that value equals some id in
 * t_information_collection. As with the other DAOs, each method opens the database through
 * DatabaseHelperUtil and calls its close when done.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件
 *
 */
public class InformationcollectionFileDao {

	private Context ctx;
	private SQLiteDatabase mdb;

	public InformationcollectionFileDao(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 保存信息采集附件
	 *
	 * @param file InformationCollectionAccessoriesFileVO
	 * @throws Exception
	 */
	public void saveInformationcollectionFile(InformationCollectionAccessoriesFileVO file) throws Exception {
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		ContentValues cv = new ContentValues();
		// parent_server_id takes getParent_id(). delInformationcollectionFile compares it with
		// t_information_collection.id, so it must hold the item's local id for the attachment to
		// survive cleanup.
		cv.put("parent_server_id", file.getParent_id());
		cv.put("createtime", file.getCreatetime());
		cv.put("local_path", file.getLocal_path());
		cv.put("fileName", file.getFileName());
		cv.put("fileType", file.getFileType());
		cv.put("fileSize", file.getFileSize());
		cv.put("fileRemark", file.getFileRemark());
		// With no try here, an exception from opening the database or from insert reaches the
		// caller instead of being logged.
		mdb.insert("t_information_collection_files", null, cv);
		DatabaseHelperUtil.getInstance().close();
	}

	/**
	 * 删除信息采集附件
	 *
	 * @throws Exception
	 */
	public void delInformationcollectionFile() throws Exception {
		// Run after InformationcollectionDao.delInformationCollection, this also removes the
		// attachments of the items that call has just deleted.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Removes the attachments of every item no longer stored (those of unsent items stay).
			mdb.delete("t_information_collection_files", "parent_server_id not in (select id from t_information_collection)", null);
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			DatabaseHelperUtil.getInstance().close();
		}
	}

	/**
	 * 获取本地附件
	 *
	 * @param id
	 * @return List<InformationCollectionAccessoriesFileVO>
	 * @throws Exception
	 */
	public List<InformationCollectionAccessoriesFileVO> findInformationcollectionFileByID(Long id) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		String sql = SQLUtil.getInstance().getInformationcollectionFileSearchAllSQL(id);
		List<InformationCollectionAccessoriesFileVO> list = new ArrayList<>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				InformationCollectionAccessoriesFileVO file = new InformationCollectionAccessoriesFileVO();
				// Indexes 0 to 7 must match the column order of the SQL from
				// getInformationcollectionFileSearchAllSQL.
				file.setId(c.getLong(0));
				file.setParent_id(c.getLong(1));
				file.setCreatetime(c.getString(2));
				file.setLocal_path(c.getString(3));
				file.setFileName(c.getString(4));
				file.setFileType(c.getString(5));
				file.setFileSize(c.getString(6));
				file.setFileRemark(c.getString(7));
				list.add(file);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (c != null)
				c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		// An id with no attachments, or a failed query, gives an empty list, never null.
		return list;
	}

}
