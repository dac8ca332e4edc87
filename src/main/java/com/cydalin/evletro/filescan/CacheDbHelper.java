/*
 * Extracts the bundled cache.7z asset into the app's databases directory when a config flag asks
 * for it, then clears that flag; getCacheDbPath points at cache.db inside the same directory.
 */
package com.cydalin.evletro.filescan;

import android.content.Context;
import android.util.Log;

import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.AndUn7z;

import java.io.File;

/**
 * 该类涉及到缓存数据库文件的抽出。
 */
public class CacheDbHelper {

    /**
     * 将cache.7z抽出到数据库目录下。
     */
    private static boolean extractCleanDb(Context context) {
        return AndUn7z.extract7zFromAssets(context, "cache.7z", getDatabasesDir(context));
    }

    /**
     * 需要时抽出数据库，成功后清除标记
     */
    public static synchronized boolean copyCleanDbIfNeeded(Context context) {
        if (AppConfig.isNeedCopyNewData()) {
            boolean success = extractCleanDb(context);
            if (!success) {
                return false;
            }
            // The flag is cleared only after a successful extraction, so a failed attempt is
            // retried on the next call.
            AppConfig.setNeedCopyNewData(false);
            Log.i("test", "copy clean db success !!!");
        }
        return true;
    }

    private static String getDatabasesDir(Context context) {
        return String.format("/data/data/%s/databases", context.getPackageName());
    }

    public static String getCacheDbPath(Context context) {
        return getDatabasesDir(context) + File.separator + "cache.db";
    }
}
