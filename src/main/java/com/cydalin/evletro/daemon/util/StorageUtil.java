/*
 * Static storage helpers with no shared state. They give total and free bytes for a path through
 * StatFs, paths taken from the StorageProvider entry, and the device volume paths through
 * StorageManager reflection.
 */
package com.cydalin.evletro.daemon.util;

import android.app.Activity;
import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cydalin.evletro.daemon.target.SyncModels.MediaRecord;
import com.cydalin.evletro.daemon.target.android.StorageProvider;
import com.cydalin.evletro.filebrowser.DataModels;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

  /**
   * blockSize is a long, so the product is computed in long. For example, 1,000,000 blocks of 4096
   * bytes is 4,096,000,000, which would overflow int.
   */
  public static long getTotalSize(String path) {
    StatFs backupStat = new StatFs(path);
    long blockSize = backupStat.getBlockSize();
    return backupStat.getBlockCount() * blockSize;
  }

  /**
   * Counts only the blocks available to apps, so this can be lower than the free space StatFs
   * reports.
   */
  public static long getAvailableSize(String path) {
    StatFs backupStat = new StatFs(path);
    long blockSize = backupStat.getBlockSize();
    return backupStat.getAvailableBlocks() * blockSize;
  }

  /**
   * Returns 0 to 2 paths, the primary volume before the secondary one; empty or null values are left out.
   */
  public static List<String> getStoragePaths(Context context) {
    List<String> pathList = new ArrayList<String>();
    StorageProvider storage = new StorageProvider(context);
    DataModels.StorageEntry record = storage.getStorageEntry();
    if (!TextUtils.isEmpty(record.name)) {
      pathList.add(record.name);
    }
    if (!TextUtils.isEmpty(record.path)) {
      pathList.add(record.path);
    }
    return pathList;
  }

  /**
   * Returns null after printing the stack trace when any caught reflection error occurs, so
   * callers must check for null before using the array.
   */
  public static String[] getStorageVolumePaths(Activity context) {
    try {
      StorageManager storageManager = (StorageManager) context.getSystemService(Activity.STORAGE_SERVICE);
      // hidden API, reached by reflection
      Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
      String[] retVal = (String[]) getVolumePaths.invoke(storageManager);
      return retVal;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return null;
  }
}
