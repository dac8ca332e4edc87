/*
 * Finds cache entries for a list of installed packages in an external SQLite file, given by path.
 * That file's cache1 table keys rows by an MD5 of the package name. queryCache hashes each name,
 * selects the matching cache1 rows, maps each hash back to its package name, and returns two
 * parallel lists: CacheInfo objects under "cache" and their filepath values under "path". The
 * CacheDbHelper built by the constructor is not used by queryCache, which opens the file directly.
 */
package com.cydalin.evletro.appdb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.daemon.util.Md5Util;
import com.cydalin.evletro.database.CacheDbHelper;
import com.cydalin.evletro.process.info.CacheInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheDao {

    private static CacheDao instance = null;

    private Context context;

    private CacheDbHelper dbHelper;

    private CacheDao() {
    }

    private CacheDao(Context context) {
        this.context = context;
        dbHelper = new CacheDbHelper(context);
    }

    /**
     * The context from the first call is kept, and later arguments are ignored.
     */
    public static CacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDao(context);
        }
        return instance;
    }

    /**
     * @return "cache" 缓存信息 List<CacheInfo>, "path" 缓存路径 List<String>
     */
    public HashMap<String, List<Object>> queryCache(List<PackageInfo> list, String filePath, int type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        HashMap<String, List<Object>> map = new HashMap<String, List<Object>>();
        // The file at filePath is opened or created here and closed in finally.
        db = SQLiteDatabase.openOrCreateDatabase(filePath, null);

        //Map pn key p
        HashMap<String, String> pnpMap = new HashMap<String, String>();
        List<Object> cacheList = new ArrayList<Object>();
        List<Object> cachePath = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
        // Builds a quoted, comma-separated IN list. Two packages give 'h1','h2', after the
        // trailing comma is cut below. An empty package list makes substring(0, -1) throw inside
        // the try, so an empty map comes back.
        for (int i = 0; i < list.size(); i++) {
            PackageInfo info = list.get(i);
            String p = Md5Util.md5(info.packageName);
            pnpMap.put(p, info.packageName);
            sb.append("'" + p + "',");
        }
        try {
            // Type 0 selects rows with contenttype 0, and any other type selects every other
            // content type.
            if (type == 0) {
                cursor = db.rawQuery(String.format("select * from cache1 where pkgname in (%s) AND contenttype=0", sb.substring(0, sb.length() - 1)).toString(), null);
            } else {
                cursor = db.rawQuery(String.format("select * from cache1 where pkgname in (%s) AND contenttype!=0", sb.substring(0, sb.length() - 1)).toString(), null);
            }
            while (cursor.moveToNext()) {
                CacheInfo cache = new CacheInfo();
                cache.setLabel(pnpMap.get(cursor.getString(cursor.getColumnIndex("pkgname"))));
                String srsid = cursor.getString(cursor.getColumnIndex("srsid"));
                cache.setExtension(srsid);
                // Under a Chinese locale the text comes from cache1_itemname by srsid. If no row
                // exists there, path is left unset. Other locales read itemname directly.
                if (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                    Cursor itemNameCursor = db.rawQuery(String.format("select value from cache1_itemname where id=%s", srsid), null);
                    if (itemNameCursor.getCount() > 0) {
                        itemNameCursor.moveToFirst();
                        cache.setPath(itemNameCursor.getString(itemNameCursor.getColumnIndex("value")));
                    }
                    itemNameCursor.close();
                } else {
                    cache.setPath(cursor.getString(cursor.getColumnIndex("itemname")));
                }

                // isdeletedir is kept in mimeType and filepath in md5. The same filepath value is
                // added to the "path" list, so both lists stay index-aligned.
                cache.setMimeType(cursor.getString(cursor.getColumnIndex("isdeletedir")));
                cache.setType(cursor.getInt(cursor.getColumnIndex("contenttype")));
                cache.setMd5(cursor.getString(cursor.getColumnIndex("filepath")));
                cache.setFileCount(-1);
                cachePath.add(cache.getMd5());
                cacheList.add(cache);
                Logger.info("p=" + cache.getLabel() + "   p1=" + cursor.getString(cursor.getColumnIndex("pkgname")));
            }
            // Both keys are set only after the loop finishes. Any exception leaves the map empty.
            map.put("path", cachePath);
            map.put("cache", cacheList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return map;
    }

}
