package com.velvotia.wqgj.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The region database (t_city: provinces, cities, districts), kept apart from wqgj.db.
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "city.db";
	private static final int DATABASE_VERSION = 1;

	public CityDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLUtil.getInstance().getCityCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
