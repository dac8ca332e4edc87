/*
 * Reads two lookup maps from the SQLite file cache_5.db: decrypted paths to ad ids from
 * ad_path_table, and ad ids to titles in zh_CN or en_US from ad_lang_table. The helper creates no
 * tables, so both tables must already exist in the file. Each load opens a readable database,
 * reads every row into a new HashMap, then closes cursor and database; errors while reading are
 * printed and the rows read so far are returned.
 */
package com.cydalin.evletro.filescan.ad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class AdCache {
	private SQLiteOpenHelper dbHelper;
	private Context context;
	public static AdCache instance;

	private AdCache(Context context) {
		this.context = context.getApplicationContext();
		dbHelper = new AdDbHelper(this.context, "cache_5.db", null, 5);
	}

	public static AdCache getInstance(Context context) {
		if (instance == null) {
			instance = new AdCache(context.getApplicationContext());
		}
		return instance;
	}

	public HashMap<String, String> loadAdPaths() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("ad_path_table", null, null, null, null, null,
				null, null);
		try {
			while (c.moveToNext()) {
				// Each path is stored as an encrypted blob that is decrypted and read as UTF-8 to
				// form the key; a decrypt error ends the loop, leaving the earlier rows in the
				// map.
				byte[] data = c.getBlob(c.getColumnIndex("path"));
				String key = new String(AesDecryptor.decrypt(data), "UTF-8");
				String value = c.getString(c.getColumnIndex("ad_id"));
				map.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return map;
	}

	public HashMap<String, String> loadAdTitles() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Country CN in any letter case selects zh_CN; every other country, e.g. TW, selects
		// en_US.
		Cursor c = db.query(
				"ad_lang_table",
				null,
				"lang_code=?",
				new String[] {
						"CN".equals(context.getResources().getConfiguration().locale
								.getCountry().toUpperCase()) ? "zh_CN" : "en_US" }, null,
				null, null, null);
		try {
			while (c.moveToNext()) {
				String adId = c.getString(c.getColumnIndex("ad_id"));
				String adTitle = c.getString(c.getColumnIndex("title"));
				map.put(adId, adTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return map;
	}

	class AdDbHelper extends SQLiteOpenHelper {
		public AdDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
