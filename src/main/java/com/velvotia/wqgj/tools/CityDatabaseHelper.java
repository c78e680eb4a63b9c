/*
 * Creates city.db on first open. It makes t_city and then runs each non-blank line of the city.sql
 * asset as one statement.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The region database (t_city: provinces, cities, districts), kept apart from wqgj.db. It is
 * created from the regions shipped with the app in assets/city.sql, one statement a line.
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "city.db";
	private static final int DATABASE_VERSION = 1;
	private final Context context;

	public CityDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLUtil.getInstance().getCityCreateSQL());
		try {
			// Read as UTF-8 so the region names arrive as written.
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("city.sql"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					db.execSQL(line);
				}
			}
			in.close();
		} catch (IOException e) {
			// Rethrown unchecked so the failure leaves onCreate; SQLiteOpenHelper runs onCreate in
			// a transaction, so the partial import is rolled back and tried again on the next
			// open.
			throw new SQLException("city.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
