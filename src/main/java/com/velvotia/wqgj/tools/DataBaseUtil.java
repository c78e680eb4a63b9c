/*
 * Ensures the region database file exists: checkDataBase looks for the file in the app's database
 * directory, and copyDataBase opens CityDatabaseHelper for writing once and then closes it.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;

/**
 * Puts the region database in place on first start: opening CityDatabaseHelper creates it from
 * the regions shipped in assets/city.sql.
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
