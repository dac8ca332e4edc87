/*
 * Defines the SQLite schema for appinfo.db. It holds five app-list tables and a locked-app table,
 * all sharing the columns pn, app_name, app_size and is_system. It also holds a received-file
 * table of paths with a click flag. SQLiteOpenHelper calls onCreate on a fresh database and
 * onUpgrade when the stored version is lower than DATABASE_VERSION; the table-name constants are
 * what the other classes use to build their queries.
 */
package com.cydalin.evletro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用程序数据库帮助工具类
 * 
 * 
 */
public class AppInfoDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "appinfo.db";

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases with the old
	 * number as oldVersion, so any schema change needs a matching case there.
	 */
	public static final int DATABASE_VERSION = 4;

	/**
	 * 白名单表
	 */
	public static final String TABLE_APP_WHITE_LIST = "app_white_list";

	/**
	 * 游戏名单表
	 */
	public static final String TABLE_APP_GAME = "app_game";

	/**
	 * 黑名单表
	 */
	public static final String TABLE_APP_BLACK_LIST = "app_black_list";

	/**
	 * User apps
	 */
	public static final String TABLE_APP_USER = "app_user";
	/**
	 * 高级模式，程序列表
	 */
	public static final String TABLE_APP_ADVANCED = "app_advanced";

	public static final String TABLE_FILE_RECEIVED_DATA = "file_received_data";
	/** 加锁的所有应用 */
	public static final String TABLE_APP_LOCKLIST = "app_locked";


	/**
	 * 创建白名单、游戏名单、黑名单，user
	 * 
	 * @param context
	 */
	public AppInfoDbHelper(Context context) {
		// The null factory selects the default cursor factory; the database file is only opened on
		// the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Each statement uses IF NOT EXISTS so onCreate can run again from onUpgrade without
		// failing on tables that are still present.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_WHITE_LIST
				+ " (_id integer primary key autoincrement, pn text, "
				+ "app_name text, app_size INTEGER, is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_GAME
				+ " (_id integer primary key autoincrement, pn text, "
				+ "app_name text, app_size INTEGER,is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_BLACK_LIST
				+ " (_id integer primary key autoincrement, pn text, "
				+ "app_name text, app_size INTEGER,is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_USER
				+ " (_id integer primary key autoincrement, pn text, "
				+ "app_name text, app_size INTEGER,is_system INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_ADVANCED
				+ " (_id integer primary key autoincrement, pn text, "
				+ "app_name text, app_size INTEGER,is_system INTEGER)");

		// Unlike the app tables, this one stores a file path and an isclick value, written as 0 or
		// 1 by ReceivedFileDatabase.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FILE_RECEIVED_DATA
				+ " (_id integer primary key autoincrement, path text,"
				+ "isclick INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_LOCKLIST
				+ " (_id integer primary key autoincrement, pn text, "
				+ "app_name text, app_size INTEGER,is_system INTEGER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions 0 to 2 drop and rebuild every table, discarding stored lists; version 3 only
		// adds the received-file and locked-app tables; version 4 needs nothing.
		switch (oldVersion) {
		case 0:
		case 1:
		case 2:
			// The locked-app table is not in this drop list, so the onCreate call below leaves its
			// existing rows in place.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_WHITE_LIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_GAME);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_BLACK_LIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_USER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_ADVANCED);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_RECEIVED_DATA);
			onCreate(db);
			break;

		case 3:
			// Only these two tables are created here; the five list tables are left as they are,
			// rows included.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TABLE_FILE_RECEIVED_DATA
					+ " (_id integer primary key autoincrement, path text,"
					+ "isclick INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_LOCKLIST
					+ " (_id integer primary key autoincrement, pn text, "
					+ "app_name text, app_size INTEGER,is_system INTEGER)");
			break;
		case 4:
			break;
		}
	}

}
