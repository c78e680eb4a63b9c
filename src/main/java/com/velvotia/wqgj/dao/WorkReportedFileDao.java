/*
 * Stores and reads rows of t_work_reported_files, the files attached to work logs. Each method
 * takes a handle from DatabaseHelperUtil, readable for reads and writable for changes, and closes
 * it through DatabaseHelperUtil when done. The query maps columns by position into
 * WorkReportedAddPhotoVO.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志文件
 */
public class WorkReportedFileDao {
	private SQLiteDatabase mdb;
	private Context ctx;

	public WorkReportedFileDao(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 保存文件
	 * 
	 * @throws Exception
	 */
	public void saveWorkReportedPhoto(WorkReportedAddPhotoVO vo) throws Exception {
		// There is no try/finally here, so an exception propagates to the caller and skips the
		// close below. The insert result is ignored, so an insert that returns -1 goes unnoticed.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		ContentValues cv = new ContentValues();
		cv.put("server_id", vo.getServer_id());
		cv.put("parent_server_id", vo.getParent_server_id());
		cv.put("createtime", vo.getCreatetime());
		cv.put("path", vo.getPath());
		cv.put("fileName", vo.getFileName());
		cv.put("fileType", vo.getFileType());
		cv.put("fileSize", vo.getFileSize());
		cv.put("fileRemark", vo.getFileRemark());
		mdb.insert("t_work_reported_files", null, cv);
		DatabaseHelperUtil.getInstance().close();
	}

	/**
	 * 删除所有工作日志文件
	 * @throws Exception
	 */
	public void delWorkReportedPhoto() throws Exception {
		// A file row is kept only while its parent_server_id equals some id in t_work_reported.
		// Running this after delWorkReported therefore drops the file rows whose parent rows that
		// call removed.
		mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
		try {
			// Removes the files of every log no longer stored (those of unsent logs stay).
			mdb.delete("t_work_reported_files", "parent_server_id not in (select id from t_work_reported)", null);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally
		{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 根据日志的主键Id,获取所有相关文件的信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<WorkReportedAddPhotoVO> findWorkReportedFileByID(Long id) throws Exception {
		Cursor c = null;
		mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
		// id is the log's local primary key, placed into the SQL text that SQLUtil builds.
		String sql = SQLUtil.getInstance().getWorkReportedFileSearchAllSQL(id);
		List<WorkReportedAddPhotoVO> list = new ArrayList<WorkReportedAddPhotoVO>();
		try {
			c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
				// Indexes 0 to 8 must match the column order of that SQL; fileSize is read as a
				// double. A query error returns the rows read so far.
				vo.setId(c.getLong(0));
				vo.setServer_id(c.getLong(1));
				vo.setParent_server_id(c.getLong(2));
				vo.setCreatetime(c.getString(3));
				vo.setPath(c.getString(4));
				vo.setFileName(c.getString(5));
				vo.setFileType(c.getString(6));
				vo.setFileSize(c.getDouble(7));
				vo.setFileRemark(c.getString(8));
				list.add(vo);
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
