/*
 * Reads cache entries for a set of packages from an external SQLite file whose cache1 table stores
 * MD5 hashes of package names. loadCacheItems hashes each package name and keeps a hash-to-name
 * map. It queries the rows for those hashes, filtered by contenttype, and turns each into a
 * CacheItem whose path is the original package name. For Chinese locales the item name comes from
 * cache1_itemname by srsid. The result map holds the items under "cache" and their filepath
 * values, in the same order, under "path".
 */
package com.cydalin.evletro.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.logging.Md5Util;
import com.cydalin.evletro.model.CacheItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheInfoReader {
	private Context context;
	private static CacheInfoReader instance;

	private CacheInfoReader(Context context) {
		this.context = context;
		// The helper object is created and discarded; the reader keeps only the context.
		new CacheDbHelper(context);
	}

	public static CacheInfoReader getInstance(Context context) {
		if (instance == null) {
			instance = new CacheInfoReader(context);
		}
		return instance;
	}

	/**
	 * 
	 * @param pis
	 *            需要扫描的程序信息列表
	 * @param cacheDbPath
	 *            缓存数据库文件路径
	 * @param type
	 *            0 查询contenttype为0的缓存，其他值查询其余缓存
	 * @return
	 */
	public HashMap<String, List<Object>> loadCacheItems(List<PackageInfo> pis,
			String cacheDbPath, int type) {
		HashMap<String, List<Object>> resultMap = new HashMap<String, List<Object>>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// This call sits outside the try block, so a failure to open the file reaches the caller
		// instead of yielding an empty map.
		db = SQLiteDatabase.openOrCreateDatabase(cacheDbPath, null);
		HashMap<String, String> packageNameMap = new HashMap<String, String>();
		List<Object> resultList = new ArrayList<Object>();
		List<Object> labelList = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		for (PackageInfo pi : pis) {
			String pn = Md5Util.md5(pi.packageName);
			packageNameMap.put(pn, pi.packageName);
			// Builds a quoted, comma-separated list: two packages give 'h1','h2', and the
			// substring below strips the trailing comma. With an empty package list the substring
			// end is -1 and throws, so the catch runs and the map is returned without either key.
			sb.append("'").append(pn).append("',");
		}
		try {
			if (type == 0)
				cursor = db.rawQuery(String.format(
						"select * from cache1 where pkgname in (%s) AND contenttype=0",
						sb.substring(0, sb.length() - 1)), null);
			else
				cursor = db.rawQuery(String.format(
						"select * from cache1 where pkgname in (%s) AND contenttype!=0",
						sb.substring(0, sb.length() - 1)), null);
			CacheItem item = null;
			while (cursor.moveToNext()) {
				item = new CacheItem();
				item.setPath(packageNameMap.get(cursor.getString(cursor
						.getColumnIndex("pkgname"))));
				String srsId = cursor.getString(cursor.getColumnIndex("srsid"));
				item.setTip(srsId);
				if (context.getResources().getConfiguration().locale
						.getLanguage().endsWith("zh")) {
					// The srsid is formatted straight into this lookup; when no row matches, the
					// item name is left unset.
					Cursor c = db.rawQuery(String.format(
							"select value from cache1_itemname where id=%s",
							srsId), null);
					if (c.getCount() > 0) {
						c.moveToFirst();
						item.setName(c.getString(c.getColumnIndex("value")));
					}
					c.close();
				} else {
					item.setName(cursor.getString(cursor
							.getColumnIndex("itemname")));
				}
				item.setHint(cursor.getString(cursor
						.getColumnIndex("isdeletedir")));
				item.setLevel(cursor.getInt(cursor
						.getColumnIndex("contenttype")));
				item.setLabel(cursor.getString(cursor
						.getColumnIndex("filepath")));
				item.setCount(-1);
				labelList.add(item.getLabel());
				resultList.add(item);
				Logger.info("p="
						+ item.getPath()
						+ "   p1="
						+ cursor.getString(cursor.getColumnIndex("pkgname")));

			}
			resultMap.put("path", labelList);
			resultMap.put("cache", resultList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return resultMap;
	}
}
