package com.velvotia.wqgj.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CityDatabaseHelperUtil {

	private CityDatabaseHelper dbHelper;
	private static CityDatabaseHelperUtil cityDatabaseHelperUtil;

	public static synchronized CityDatabaseHelperUtil getInstance() {
		if (cityDatabaseHelperUtil == null) {
			cityDatabaseHelperUtil = new CityDatabaseHelperUtil();
		}
		return cityDatabaseHelperUtil;
	}

	public SQLiteDatabase getWSQLiteDatabase(Context context) {
		dbHelper = new CityDatabaseHelper(context);
		return dbHelper.getWritableDatabase();
	}

	public SQLiteDatabase getRSQLiteDatabase(Context context) {
		dbHelper = new CityDatabaseHelper(context);
		return dbHelper.getReadableDatabase();
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
			cityDatabaseHelperUtil = null;
		}
	}

}
