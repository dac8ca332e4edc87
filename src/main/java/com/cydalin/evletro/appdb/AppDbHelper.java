/*
 * Creates and versions the local SQLite file appinfo.db. It holds six package-list tables, all
 * with the same pn, app_name, app_size and is_system columns, plus file_received_data, which has a
 * path and an integer isclick flag. onCreate builds every table. onUpgrade chooses its work from
 * the version the file was last opened with.
 */
package com.cydalin.evletro.appdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDbHelper extends SQLiteOpenHelper {

	public AppDbHelper(Context context) {
		// Version 4 is passed here. A new install runs onCreate, and opening a file stored at a
		// lower version runs onUpgrade with that older number.
		super(context, "appinfo.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS because onUpgrade calls onCreate again after its
		// drops, and app_locked is not in that drop list.
		db.execSQL("CREATE TABLE IF NOT EXISTS app_white_list (_id integer primary key autoincrement, " +
				"pn text, app_name text, app_size INTEGER, is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS app_game (_id integer primary key autoincrement, " +
				"pn text, app_name text, app_size INTEGER,is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS app_black_list (_id integer primary key autoincrement, " +
				"pn text, app_name text, app_size INTEGER,is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS app_user (_id integer primary key autoincrement, " +
				"pn text, app_name text, app_size INTEGER,is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS app_advanced (_id integer primary key autoincrement, " +
				"pn text, app_name text, app_size INTEGER,is_system INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS file_received_data (_id integer primary key autoincrement, " +
				"path text,isclick INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS app_locked (_id integer primary key autoincrement, " +
				"pn text, app_name text, app_size INTEGER,is_system INTEGER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions 0 to 2 fall through to a full drop and recreate, which discards every stored
		// list. Version 3 only adds file_received_data and app_locked and keeps existing rows.
		switch (oldVersion) {
		case 0:
		case 1:
		case 2:
			db.execSQL("DROP TABLE IF EXISTS app_white_list");
			db.execSQL("DROP TABLE IF EXISTS app_game");
			db.execSQL("DROP TABLE IF EXISTS app_black_list");
			db.execSQL("DROP TABLE IF EXISTS app_user");
			db.execSQL("DROP TABLE IF EXISTS app_advanced");
			db.execSQL("DROP TABLE IF EXISTS file_received_data");
			onCreate(db);
			break;
		// A version-3 file gets only the two tables that onCreate also defines. The schemas are
		// written twice, so both places must change together.
		case 3:
			db.execSQL("CREATE TABLE IF NOT EXISTS file_received_data (_id integer primary key autoincrement, " +
					"path text,isclick INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS app_locked (_id integer primary key autoincrement, " +
					"pn text, app_name text, app_size INTEGER,is_system INTEGER)");
			break;
		// Any other old version leaves the schema unchanged.
		default:
			break;
		}
	}

}
