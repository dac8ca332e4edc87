/*
 * Puts the prebuilt cache database in place. When a preference flag asks for new data, the
 * cache.7z asset is extracted into the app's databases directory. The flag is cleared only after a
 * successful extraction, so a failure is retried on the next call.
 */
package com.cydalin.evletro.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DatabaseUtil {

    /**
     * Extracts the cache database from assets when a copy is needed.
     * 
     * @return false if the extraction failed
     */
    public static synchronized boolean initCacheDb(Context context) {

        boolean result = false;
        // When no copy is needed, nothing is extracted and the result is true.
        if (AppPreferences.isNeedCopyNewData1()) {
            if (!extractCacheDb(context)) {
                Log.e("test", "copyDb error");
                return result;
            } else {
                // 复制成功则清除复制标志
                AppPreferences.setNeedCopyNewData1(false);
                Log.i("test", "copy clean db success !!!");
            }

        }
        result = true;
        return result;
    }

    public static String getCacheDbPath(Context context) {
        return getDatabasesDir(context) + File.separator + "cache.db";
    }

    private static String getDatabasesDir(Context context) {
        // Builds the path from the package name; for example, package a.b gives
        // /data/data/a.b/databases, and getCacheDbPath appends cache.db to it.
        return String.format("/data/data/%s/databases",
                context.getPackageName());
    }

    /**
     * 解压缓存DB
     */
    private static boolean extractCacheDb(Context context) {
        return AndUn7z.extract7zFromAssets(context, "cache.7z",
                getDatabasesDir(context));
    }
}
