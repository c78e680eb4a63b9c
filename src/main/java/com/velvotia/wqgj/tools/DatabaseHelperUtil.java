/*
 * Shared holder that opens the app database through DatabaseHelper. Each get call builds a new
 * DatabaseHelper and overwrites dbHelper, so close() only closes the most recently created helper.
 * It then clears the singleton so the next getInstance starts over.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** 数据库helper 工具类
 *  * */
public class DatabaseHelperUtil {

	private static DatabaseHelperUtil databaseHelperUtil;
	private DatabaseHelper dbHelper;
	
	public static synchronized DatabaseHelperUtil getInstance(){
		if(databaseHelperUtil == null){
			databaseHelperUtil = new DatabaseHelperUtil();
		}
		return databaseHelperUtil;
	}
	
	/**  获取写数据权限的SQLiteDatabase */
	public SQLiteDatabase getWSQLiteDatabase(Context context){
		// Opening the database here is what triggers DatabaseHelper's onCreate or onUpgrade when
		// needed.
		dbHelper = new DatabaseHelper(context);
		return dbHelper.getWritableDatabase();
	}
	
	/**  获取读数据权限的SQLiteDatabase */
	public SQLiteDatabase getRSQLiteDatabase(Context context){
		dbHelper = new DatabaseHelper(context);
		return dbHelper.getReadableDatabase();
	}
	
	/** 关闭连接 */
	public void close(){
		if(dbHelper!=null){
			dbHelper.close();
			databaseHelperUtil = null;
		}
	}
}
