/*
 * Reports free bytes on external storage when it is mounted, otherwise on the data partition,
 * through StatFs; FileUtils2 compares its requested size against this figure.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public StorageUtils() {
    }

    public static long getAvailableStorage() {
        String dirpath = "";
        if (isExternalStorageMounted()) {
            File extDir = Environment.getExternalStorageDirectory();
            dirpath = extDir.getPath();
        } else {
            File sysDir = Environment.getDataDirectory();
            dirpath = dirpath + sysDir.getPath();
        }

        if (dirpath == null) {
            return 0L;
        } else {
            StatFs fs = new StatFs(dirpath);
            long blockSize = (long)fs.getBlockSize();
            long totalBlocks = (long)fs.getBlockCount();
            long availBlocks = (long)fs.getAvailableBlocks();
            // Free bytes are available blocks times block size, both widened to long before
            // multiplying, e.g. 1,000 blocks of 4,096 bytes gives 4,096,000.
            return availBlocks * blockSize;
        }
    }

    public static boolean isExternalStorageMounted() {
        String sdCardStatus = Environment.getExternalStorageState();
        // Only the exact "mounted" state counts; read-only and other states return false.
        return sdCardStatus.equals("mounted");
    }
}
