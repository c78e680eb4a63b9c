/*
 * Stores and queries product rows in the t_product SQLite table for the user whose mobile number
 * is held in key. Each method gets a database from the DatabaseHelperUtil singleton and keeps it
 * in mdb. It then runs one query or a batch of inserts and calls the singleton's close in finally.
 * Rows become ProductVO objects by fixed column position. Errors inside each try are logged or
 * printed, so callers get an empty list, null, 0 or nothing instead of an exception.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

public class ProductDao {

	private SQLiteDatabase mdb;

	private Context ctx;
	/**
	 * Mobile number of the current user, read once in the constructor; it scopes the keyed queries
	 * and is written into the key column of every saved row.
	 */
	private String key = "";

	public ProductDao(Context ctx) {
		this.ctx = ctx;

		// 初始化
		Setting.setSettings(ctx);

		key = Setting.getUser().getMobile();
	}

	/**
	 * Counts products with the SQL from SQLUtil and returns column 0 of the first row; with no
	 * row, or on any exception (logged, not rethrown), the result stays 0.
	 */
	public int getProtuctCount() throws Exception {
		int result = 0;
		try {
			mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getProductCountSQL();
			Cursor c = mdb.rawQuery(sql, null);
			while (c.moveToNext()) {
				result = c.getInt(0);
				break;
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		return result;
	}

	public List<ProductVO> findProductList(String model) {
		List<ProductVO> result = new ArrayList<ProductVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);

			Cursor cursor = null;
			// An empty model selects all rows for key; otherwise SQLUtil builds the SQL text from
			// key and model. A null model throws NullPointerException here, which is caught and
			// yields an empty list.
			if (model.equals("")) {
				cursor = mdb.query("t_product", null, "key=?",
						new String[] { String.valueOf(key) }, null, null, null);
			} else {
				String sql = SQLUtil.getInstance().getProductfindSQL(key, model);
				cursor = mdb.rawQuery(sql, null);
			}

			while (cursor.moveToNext()) {
				ProductVO vo = new ProductVO();
				// Columns are read by position, 0–5 and 7–10, with index 6 not read; any change in
				// t_product column order would shift every field.
				vo.setId(cursor.getLong(0));
				vo.setName(cursor.getString(1));
				vo.setNamePinyin(cursor.getString(2));
				vo.setRemark(cursor.getString(3));
				vo.setPrice(cursor.getDouble(4));
				vo.setServerId(cursor.getLong(5));
				vo.setType(cursor.getString(7));
				vo.setModel(cursor.getString(8));
				vo.setViewImage(cursor.getString(9));
				vo.setHtmlPath(cursor.getString(10));
				result.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		
		return result;
	}
	
	/**
	 * Removes this user's products with the SQL SQLUtil builds from key; failures are printed with
	 * printStackTrace rather than LogUtil and are not rethrown.
	 */
	public void deleteProductAll() throws Exception{
		try {		
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String sql = SQLUtil.getInstance().getProductDelAllSQL(key); 
			mdb.execSQL(sql);  
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		
	}

	/**
	 * Inserts each ProductVO as its own row stamped with key and with no id set.
	 * SQLiteDatabase.insert returns -1 on a rejected row instead of throwing, so the loop goes on;
	 * a null list throws inside try and is only logged.
	 */
	public void saveProductList(List<ProductVO> datas) {
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			for (ProductVO vo : datas) {
				ContentValues values = new ContentValues();
				values.put("name", vo.getName());
				values.put("namePinyin", vo.getNamePinyin());
				values.put("remark", vo.getRemark()); 
				values.put("price", vo.getPrice());
				values.put("serverId", vo.getServerId());
				values.put("key", key);
				values.put("model", vo.getModel());
				values.put("type", vo.getType());
				values.put("viewImage", vo.getViewImage());
				values.put("htmlPath", vo.getHtmlPath());
				mdb.insert("t_product", null, values);
			}

		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			//关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}

	}
	
	
	/**
	 * 查询产品类型
	 */	
	public List<ProductVO> findProductType(String model) {
		List<ProductVO> result = new ArrayList<ProductVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Selects every row of t_product with no key filter, mapped with the same column
			// positions as findProductList.
			String uu = "select * from t_product";
			Cursor cursor = mdb.rawQuery(uu,null);
			while (cursor.moveToNext()) {
				ProductVO vo = new ProductVO();
				vo.setId(cursor.getLong(0));
				vo.setName(cursor.getString(1));
				vo.setNamePinyin(cursor.getString(2));
				vo.setRemark(cursor.getString(3));
				vo.setPrice(cursor.getDouble(4));
				vo.setServerId(cursor.getLong(5));
				vo.setType(cursor.getString(7));
				vo.setModel(cursor.getString(8));
				vo.setViewImage(cursor.getString(9));
				vo.setHtmlPath(cursor.getString(10));
				result.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		
		return result;
	}
	
	
	
	public String[] findProductType() {
		// Stays null when opening or querying fails before the array is made, so callers must
		// handle null as well as an empty array.
		String[] result = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Grouping by type gives one row per distinct type, and the array is sized by
			// getCount, so each group fills one slot; for example, rows typed A, A, B give two
			// entries, A and B.
			String uu = "select * from t_product group by type";
			Cursor cursor = mdb.rawQuery(uu,null);
			result = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				result[i] = cursor.getString(7);
				i++;
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		
		return result;
	}
	
	
	/**
	 * 查询产品名称
	 */	
	public List<ProductVO> findProductName(String type) {
		List<ProductVO> result = new ArrayList<ProductVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			String uu = "select * from t_product where type = ?";
			// String.valueOf turns a null type into the text "null", so a null argument matches
			// only rows whose type is that text.
			Cursor cursor = mdb.rawQuery(uu, new String[] { String.valueOf(type) });
			while (cursor.moveToNext()) {
				ProductVO vo = new ProductVO();
				vo.setId(cursor.getLong(0));
				vo.setName(cursor.getString(1));
				vo.setNamePinyin(cursor.getString(2));
				vo.setRemark(cursor.getString(3));
				vo.setPrice(cursor.getDouble(4));
				vo.setServerId(cursor.getLong(5));
				vo.setType(cursor.getString(7));
				vo.setModel(cursor.getString(8));
				vo.setViewImage(cursor.getString(9));
				vo.setHtmlPath(cursor.getString(10));
				result.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		
		return result;
	}
	
	public String[] findProductNameArr(String type) {
		String[] result = null;
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// One entry per distinct name within the given type, read from column 1; sizing and
			// null handling work as in findProductType().
			String uu = "select * from t_product where type = ? group by name";
			Cursor cursor = mdb.rawQuery(uu, new String[] { String.valueOf(type) });
			result = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				result[i] = cursor.getString(1);
				i++;
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		
		return result;
	}
	
	
	/**
	 * 查询产品型号
	 */	
	public List<ProductVO> findProductModel(String name) {
		List<ProductVO> result = new ArrayList<ProductVO>();
		try {
			mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
			// Matches rows by exact name; like the other finders below findProductList, it does
			// not filter by key.
			String uu = "select * from t_product where name = ?";
			Cursor cursor = mdb.rawQuery(uu, new String[] { String.valueOf(name) });
			while (cursor.moveToNext()) {
				ProductVO vo = new ProductVO();
				vo.setId(cursor.getLong(0));
				vo.setName(cursor.getString(1));
				vo.setNamePinyin(cursor.getString(2));
				vo.setRemark(cursor.getString(3));
				vo.setPrice(cursor.getDouble(4));
				vo.setServerId(cursor.getLong(5));
				vo.setType(cursor.getString(7));
				vo.setModel(cursor.getString(8));
				vo.setViewImage(cursor.getString(9));
				vo.setHtmlPath(cursor.getString(10));
				result.add(vo);
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			// 关闭数据库
			DatabaseHelperUtil.getInstance().close();
		}
		
		return result;
	}
}
