package com.velvotia.wqgj.tools;

import android.content.Context;

/**
 * Puts the region database in place on first start. No prebuilt file ships with the app, so it
 * is created empty with its table; regions come from the server.
 */
public class DataBaseUtil {

	private final Context context;

	public DataBaseUtil(Context context) {
		this.context = context;
	}

	public boolean checkDataBase() {
		return context.getDatabasePath(CityDatabaseHelper.DATABASE_NAME).exists();
	}

	public void copyDataBase() {
		CityDatabaseHelper helper = new CityDatabaseHelper(context);
		helper.getWritableDatabase();
		helper.close();
	}
}
