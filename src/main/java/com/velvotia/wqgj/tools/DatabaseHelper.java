/*
 * Creates and migrates the local SQLite database wqgj.db, whose schema version is now 9. A fresh
 * install runs onCreate, which builds every table from SQLUtil's create statements and then
 * applies the same column additions the upgrade steps make, so new and upgraded databases end with
 * the same columns. An existing database at a lower version runs onUpgrade, which applies every
 * step from its stored version up to 9 in one pass. SQLiteOpenHelper decides which of the two to
 * call by comparing the stored version with the version given to the constructor.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 创建数据库
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "wqgj.db";
	/**
	 * Raising this number requires a matching step at the end of onUpgrade and the same schema
	 * change in onCreate, or fresh and upgraded installs will differ.
	 */
	private static final int DATABASE_VERSION = 9;

	/**
	 * Lets a caller choose the file name and version; the no-name constructor below is the one
	 * DatabaseHelperUtil uses.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLUtil.getInstance().getMobileventCreateSQL());
		db.execSQL(SQLUtil.getInstance().getLocationLocusCreateSQL());
		// 创建考勤提醒 Alarm 表
		db.execSQL(SQLUtil.getInstance().getSetAttendanceAlarmCreateSQL());
		// 创建标注点表
		db.execSQL(SQLUtil.getInstance().getLabelPoiCreateSQL());
		db.execSQL(SQLUtil.getInstance().getSignCreateSQL());	
		db.execSQL(SQLUtil.getInstance().getContactCreateSQL());
		db.execSQL(SQLUtil.getInstance().getDeptCreateSQL());
		db.execSQL(SQLUtil.getInstance().getNotifyCreateSQL());
		db.execSQL(SQLUtil.getInstance().getAppCreateSQL());
		db.execSQL(SQLUtil.getInstance().getAttendanceCreateSQL());
		db.execSQL(SQLUtil.getInstance().getWorkReportedCreateSQL());
		db.execSQL(SQLUtil.getInstance().getWorkReportedFileCreateSQL());
		db.execSQL(SQLUtil.getInstance().getInformationcollectionCreateSQL());
		db.execSQL(SQLUtil.getInstance().getInformationcollectionFileCreateSQL());
		db.execSQL(SQLUtil.getInstance().getWorkTaskCreateSQL());
		db.execSQL(SQLUtil.getInstance().getTaskFeedBackCreateSQL());
		db.execSQL(SQLUtil.getInstance().getMessageGroupCreateSQL());
		db.execSQL(SQLUtil.getInstance().getMessageCreateSQL());
		db.execSQL(SQLUtil.getInstance().getCustomerCreateSQL());
		db.execSQL(SQLUtil.getInstance().getCustomerShareRecordCreateSQL());
		db.execSQL(SQLUtil.getInstance().getApplyCreateSQL());
		db.execSQL(SQLUtil.getInstance().getApplyTransRecordsCreateSQL());
		db.execSQL(SQLUtil.getInstance().getVisitCreateSQL());
		db.execSQL(SQLUtil.getInstance().getCustomerContactCreateSQL());
		db.execSQL(SQLUtil.getInstance().getCustomerVisitCreateSQL());
		db.execSQL(SQLUtil.getInstance().getProductCreateSQL());
		
		// These ALTERs must stay after the create statements above, because SQLite rejects ALTER
		// TABLE on a table that does not yet exist.
		db.execSQL("ALTER TABLE t_information_collection ADD COLUMN userName varchar(100)");
		db.execSQL("ALTER TABLE t_information_collection ADD COLUMN userId integer");
		db.execSQL("ALTER TABLE t_information_collection ADD COLUMN ids varchar(100)");
		db.execSQL("ALTER TABLE t_product ADD COLUMN type varchar(50)");
		db.execSQL("ALTER TABLE t_product ADD COLUMN model varchar(50)");
		db.execSQL("ALTER TABLE t_customer ADD COLUMN trackMode varchar(100)");
		db.execSQL("ALTER TABLE t_customer ADD COLUMN level varchar(50)");
		db.execSQL("ALTER TABLE t_work_reported ADD COLUMN cc_id integer");
		db.execSQL("ALTER TABLE t_task_feedback ADD COLUMN imgPath varchar(20)");
		db.execSQL("ALTER TABLE t_product ADD COLUMN viewImage varchar(200)");
		db.execSQL("ALTER TABLE t_product ADD COLUMN htmlPath varchar(200)");
		
		// These tables are created last, matching the version 8 upgrade step, so their position
		// here is not significant.
		db.execSQL(SQLUtil.getInstance().getLineCreateSQL());
		db.execSQL(SQLUtil.getInstance().getShopCreateSQL());
		db.execSQL(SQLUtil.getInstance().getWeeklyPlanMainCreateSQL());
		db.execSQL(SQLUtil.getInstance().getWeeklyPlanLineCreateSQL());
		db.execSQL(SQLUtil.getInstance().getWeeklyPlanProductCreateSQL());
		db.execSQL(SQLUtil.getInstance().getDailylogCreateSQL());
		db.execSQL(SQLUtil.getInstance().getDailylogproductCreateSQL());
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction, so an exception from any statement rolls
	 * back every step and leaves the stored version unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("onUpgrade---------", oldVersion + "版本");
		// The checks are separate ifs, not else-ifs, and each block reassigns oldVersion, so the
		// steps chain. For example, a database at 5 adds trackMode and level, becomes 6, then gets
		// cc_id and imgPath, becomes 7, then the product columns, becomes 8, then the line, shop,
		// weekly plan and daily log tables.
		if (1 == oldVersion) {
			db.execSQL(SQLUtil.getInstance().getWorkTaskCreateSQL());
			db.execSQL(SQLUtil.getInstance().getTaskFeedBackCreateSQL());
			oldVersion=2;
			Log.e("onUpgrade---------", "升级到2");
		}
		if (2 == oldVersion) {
			db.execSQL(SQLUtil.getInstance().getMessageGroupCreateSQL());
			db.execSQL(SQLUtil.getInstance().getMessageCreateSQL());
			db.execSQL(SQLUtil.getInstance().getCustomerCreateSQL());
			db.execSQL(SQLUtil.getInstance().getVisitCreateSQL());		
			db.execSQL(SQLUtil.getInstance().getCustomerShareRecordCreateSQL());
			db.execSQL(SQLUtil.getInstance().getApplyCreateSQL());
			db.execSQL(SQLUtil.getInstance().getApplyTransRecordsCreateSQL());
			db.execSQL(SQLUtil.getInstance().getCustomerContactCreateSQL());
			db.execSQL(SQLUtil.getInstance().getCustomerVisitCreateSQL());
			oldVersion=3;
			Log.e("onUpgrade---------", "升级到3");
		}
		if (3 == oldVersion) {
			db.execSQL(SQLUtil.getInstance().getProductCreateSQL());
			// ADD COLUMN fails if the column already exists, so each ALTER must run in exactly one
			// step.
			db.execSQL("ALTER TABLE t_information_collection ADD COLUMN userName varchar(100)");
			db.execSQL("ALTER TABLE t_information_collection ADD COLUMN userId integer");
			db.execSQL("ALTER TABLE t_information_collection ADD COLUMN ids varchar(100)");
			oldVersion=4;
			Log.e("onUpgrade---------", "升级到4");
		}
		if (4 == oldVersion) {
			db.execSQL("ALTER TABLE t_product ADD COLUMN type varchar(50)");
			db.execSQL("ALTER TABLE t_product ADD COLUMN model varchar(50)");
			oldVersion=5;
			Log.e("onUpgrade---------", "升级到5");
		}
		if (5 == oldVersion) {
			db.execSQL("ALTER TABLE t_customer ADD COLUMN trackMode varchar(100)");
			db.execSQL("ALTER TABLE t_customer ADD COLUMN level varchar(50)");
			oldVersion=6;
			Log.e("onUpgrade---------", "升级到6");
		}
		if (6 == oldVersion) {
			db.execSQL("ALTER TABLE t_work_reported ADD COLUMN cc_id integer");
			db.execSQL("ALTER TABLE t_task_feedback ADD COLUMN imgPath varchar(20)");
			oldVersion=7;
			Log.e("onUpgrade---------", "升级到7");
		}
		if (7 == oldVersion) {
			db.execSQL("ALTER TABLE t_product ADD COLUMN viewImage varchar(200)");
			db.execSQL("ALTER TABLE t_product ADD COLUMN htmlPath varchar(200)");
			
			oldVersion=8;
			Log.e("onUpgrade---------", "升级到8");
		}
		// Last step; oldVersion is not bumped because no later block reads it.
		if (8 == oldVersion) {
			
			db.execSQL(SQLUtil.getInstance().getLineCreateSQL());
			db.execSQL(SQLUtil.getInstance().getShopCreateSQL());
			db.execSQL(SQLUtil.getInstance().getWeeklyPlanMainCreateSQL());
			db.execSQL(SQLUtil.getInstance().getWeeklyPlanLineCreateSQL());
			db.execSQL(SQLUtil.getInstance().getWeeklyPlanProductCreateSQL());
			db.execSQL(SQLUtil.getInstance().getDailylogCreateSQL());
			db.execSQL(SQLUtil.getInstance().getDailylogproductCreateSQL());
			
			
			Log.e("onUpgrade---------", "升级到9");
		}
	}
}
