/*
 * Keeps labelled points of interest in a local table and reads them back as LabelPoiVO objects.
 * All SQL text comes from SQLUtil, so column order and placeholders are fixed there. Each method
 * opens the database through DatabaseHelperUtil, keeps it in mdb for that call only, and calls the
 * helper's close in finally. Exceptions are logged and swallowed, so callers get 0, an empty list
 * or, from getLabelPoiGroup, null, and a failed write gives no sign. Saving one point and saving a
 * list use the same insert SQL and argument order, with the list saved inside one transaction.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.LabelPoiVO;

import java.util.ArrayList;
import java.util.List;

public class LabelPoiDao {
	private Context ctx;
	private SQLiteDatabase mdb;
	
	public LabelPoiDao(Context ctx){
		this.ctx = ctx;
	}

	/**
	 * 兴趣点条数
	 * @return int
	 * @throws Exception
	 */
	public int getLabelPoiCount() throws Exception{

		int no = 0;
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getlabelPoiCountSQL();
			Cursor c =mdb.rawQuery(sql,null);
			// The count query yields one row; if it fails, no stays 0.
			if(c.moveToNext()){
				no = c.getInt(0);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		return no;
	}
	
	/**
	 * 获取标注点信息
	 * @return List<LabelPoiVO>
	 */
	public List<LabelPoiVO> getLabelPoiAll(String params) throws Exception {
		Cursor c = null;
		List<LabelPoiVO> data = new ArrayList<LabelPoiVO>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getLabelPoiAllSQL(params);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				LabelPoiVO labelPoi = new LabelPoiVO();
				// Only title, address, server id and flag are filled, from columns 1, 5, 7 and 9;
				// the other fields are left unset.
				labelPoi.setTitle(c.getString(1));
				labelPoi.setAddress(c.getString(5));
				labelPoi.setServerId(c.getLong(7));
                labelPoi.setFlag(c.getInt(9));
				data.add(labelPoi);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}

    public void saveLabelPoiList(List<LabelPoiVO> data) throws Exception {
        try{
            mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
            String sql = SQLUtil.getInstance().getLabelPoiSaveSQL();
            // The transaction makes the batch all-or-nothing. If any insert throws,
            // setTransactionSuccessful is skipped, endTransaction rolls back every row of the
            // list, and the error is logged. An empty list commits an empty transaction.
            mdb.beginTransaction();
            try{
            for (LabelPoiVO labelPoi : data){
                // The ten values must stay in the order of the placeholders in getLabelPoiSaveSQL;
                // saveLabelPoi uses the same order.
                Object[] args = new Object[]{
                        labelPoi.getTitle(),
                        labelPoi.getContent(),
                        labelPoi.getLongitude(),
                        labelPoi.getLatitude(),
                        labelPoi.getAddress(),
                        labelPoi.getImgPath(),
                        labelPoi.getServerId(),
                        labelPoi.getCreatetime(),
                        labelPoi.getFlag(),
                        labelPoi.getCreatedate()
                };
                mdb.execSQL(sql,args);
            }
            mdb.setTransactionSuccessful();
            }finally{
                // endTransaction sits in the inner finally so the transaction is ended before the
                // helper's close in the outer finally.
                mdb.endTransaction();
            }
        }catch(Exception e){
            LogUtil.info(e);
        }finally{
            DatabaseHelperUtil.getInstance().close();
        }
    }

    /**
     * 根据日期查询标注信息
     * @param date String
     * @return List<LabelPoiVO>
     * @throws Exception
     */
	public List<LabelPoiVO> findLabelPoiByDate(String date) throws Exception{
		Cursor c = null;
		List<LabelPoiVO> data = new ArrayList<LabelPoiVO>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getLabelPoiFindSQL(date);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				LabelPoiVO labelPoi = new LabelPoiVO();
				// Columns 0 to 10 follow the select order of getLabelPoiFindSQL, and
				// findLabelPoiByPage reads the same layout.
				labelPoi.setId(c.getLong(0));
				labelPoi.setTitle(c.getString(1));
				labelPoi.setContent(c.getString(2));
				labelPoi.setLongitude(c.getDouble(3));
				labelPoi.setLatitude(c.getDouble(4));
				labelPoi.setAddress(c.getString(5));
				labelPoi.setImgPath(c.getString(6));
				labelPoi.setServerId(c.getLong(7));
				labelPoi.setCreatetime(c.getString(8));
				labelPoi.setFlag(c.getInt(9));
				labelPoi.setCreatedate(c.getString(10));
				data.add(labelPoi);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
	
	/**
	 * 标注点日期分组
	 * @return List<String>，出错时为 null
	 * @throws Exception
	 */
	public List<String> getLabelPoiGroup(String stime,String etime) throws Exception{
		Cursor c = null;
		List<String> strList = new ArrayList<String>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getLabelPoiGroupSQL(stime,etime);
			c = mdb.rawQuery(sql, null);
			while(c.moveToNext()){
				strList.add(c.getString(0));
			}
			// The finally block runs before this return. On an exception, control falls through to
			// return null, so callers must handle null apart from an empty list.
			return strList;
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return null;
	}
	
	/**
	 * 保存标注点信息
	 * @param labelPoi LabelPoiVO
	 * @throws Exception
	 */
	public void saveLabelPoi(LabelPoiVO labelPoi) throws Exception{
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getLabelPoiSaveSQL();
			Object[] args = new Object[]{
				labelPoi.getTitle(),
				labelPoi.getContent(),
				labelPoi.getLongitude(),
				labelPoi.getLatitude(),
    			labelPoi.getAddress(),
    			labelPoi.getImgPath(),
    			labelPoi.getServerId(),
    			labelPoi.getCreatetime(),
    			labelPoi.getFlag(),
    			labelPoi.getCreatedate()
			};
            // A failed insert is only logged, and the caller cannot tell it from success.
            mdb.execSQL(sql,args);
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 删除标注点
	 * @throws Exception
	 */
	public void deleteLabelPoiByFlag() throws Exception{
		try{
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getLabelPoiDelByFlagSQL();
	        // The rows removed are chosen entirely by the SQL from getLabelPoiDelByFlagSQL;
	        // nothing is bound here.
	        mdb.execSQL(sql);
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
	}
	
	/**
	 * 删除标注点根据id
	 * @param ids String
	 * @throws Exception
	 */
    public void deleteLabelPoi(String ids) throws Exception{
        try{
            mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
            // SQLUtil builds the whole statement from ids, and no arguments are bound when it
            // runs.
            String sql = SQLUtil.getInstance().getLabelPoiDelSQL(ids);
            mdb.execSQL(sql);
        }catch(Exception e){
            LogUtil.info(e);
        }finally{
            DatabaseHelperUtil.getInstance().close();
        }
    }
	
	/**
	 * 查询分页标注点
	 * @param page int
	 * @return List<LabelPoiVO>
	 * @throws Exception
	 */
	public List<LabelPoiVO> findLabelPoiByPage(int page, String stime, String etime)throws Exception{
		Cursor c = null;
		List<LabelPoiVO> data = new ArrayList<LabelPoiVO>();
		try{
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			// This is the int overload of getLabelPoiFindSQL, which selects a page of the rows
			// dated stime to etime instead of one date.
			String sql = SQLUtil.getInstance().getLabelPoiFindSQL(page);
			// stime and etime fill the two placeholders of the paged SQL, in that order.
			c = mdb.rawQuery(sql, new String[]{stime, etime});
			while(c.moveToNext()){
				LabelPoiVO labelPoi = new LabelPoiVO();
				labelPoi.setId(c.getLong(0));
				labelPoi.setTitle(c.getString(1));
				labelPoi.setContent(c.getString(2));
				labelPoi.setLongitude(c.getDouble(3));
				labelPoi.setLatitude(c.getDouble(4));
				labelPoi.setAddress(c.getString(5));
				labelPoi.setImgPath(c.getString(6));
				labelPoi.setServerId(c.getLong(7));
				labelPoi.setCreatetime(c.getString(8));
				labelPoi.setFlag(c.getInt(9));
				labelPoi.setCreatedate(c.getString(10));
				data.add(labelPoi);
			}
		}catch(Exception e){
			LogUtil.info(e);
		}finally{
			if(c!=null)c.close();
			DatabaseHelperUtil.getInstance().close();
		}
		return data;
	}
}
