/*
 * Storage path helpers: getStorageDir asks StorageUtils whether external storage is mounted and
 * has room, picks the app's internal files path or the external storage root, appends a
 * subdirectory and creates it if missing. deleteRecursively walks a tree depth-first, using
 * deleteFile for plain files.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils2 {
    public static String getTransmoreDir(Context context, long fsize) {
        return getStorageDir(context, "transmore", fsize);
    }

    public static boolean deleteFile(String filepath) {
        File file = new File(filepath);
        // Directories and missing paths return false without being touched; otherwise the result
        // of File.delete is returned.
        return file.isFile() && file.exists() ? file.delete() : false;
    }

    public static String getStorageDir(Context context, String subDir, long size) {
        boolean isMounted = StorageUtils.isExternalStorageMounted();
        // Internal storage is chosen when external storage is not mounted or when size exceeds the
        // free bytes reported by StorageUtils; e.g. size 0 with mounted storage picks external.
        boolean isInternal = size > StorageUtils.getAvailableStorage() || !isMounted;
        String filesDir;
        if (isInternal) {
            // getFilesDirPath already ends with "/", so this yields a double slash, e.g.
            // "/data/data/pkg/files//transmore/".
            filesDir = getFilesDirPath(context) + "/" + subDir + "/";
        } else {
            filesDir = getExternalDir() + "/" + subDir + "/";
        }

        File file = new File(filesDir);
        if (!file.exists()) {
            // The creation result is not checked, so the path is returned whether or not the
            // directory could be made.
            mkdirsRecursive(file);
        }

        return filesDir;
    }

    public static String getFilesDirPath(Context context) {
        String packageName = context.getPackageName();
        // The path is assembled from the package name under /data/data, ending with a slash.
        return "/data/data/" + packageName + "/" + "files" + "/";
    }

    public static boolean mkdirsRecursive(File file) {
        // Missing ancestors are created first, from the top down, then the directory itself; only
        // the last mkdir result is returned, so an already existing directory gives false.
        if (!file.getParentFile().exists()) {
            mkdirsRecursive(file.getParentFile());
        }

        return file.mkdir();
    }

    /**
     * Children are deleted depth-first, stopping at the first failure; the directory itself is
     * removed only when every child was deleted. A missing path or a non-directory returns false.
     */
    public static boolean deleteRecursively(String filepath) {
        if (!filepath.endsWith(File.separator)) {
            filepath = filepath + File.separator;
        }

        File dirFile = new File(filepath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            boolean flag = true;
            File[] files = dirFile.listFiles();

            for(int i = 0; i < files.length; ++i) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                } else {
                    flag = deleteRecursively(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }

            if (!flag) {
                return false;
            } else {
                return dirFile.delete();
            }
        } else {
            return false;
        }
    }

    public static File getExternalDir() {
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        return file;
    }

    public static String getCachePath(Context context) {
        String packageName = context.getPackageName();
        String path = context.getCacheDir().getPath();
        return path;
    }
}
