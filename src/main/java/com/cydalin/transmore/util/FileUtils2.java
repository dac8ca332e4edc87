/*
 * Helpers for files: pick a storage root, check that a path names an existing regular file, and
 * render byte counts with binary units.
 */
package com.cydalin.transmore.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils2 {

    /**
     * Each unit is 1024 times the one below; the trailing L makes the last multiplication long, so
     * the TB value (2^40) does not overflow int.
     */
    static long TB_BYTES = 1024 * 1024 * 1024 * 1024L;
    static long GB_BYTES = 1024 * 1024 * 1024L;
    static long MB_BYTES = 1024 * 1024L;
    static long KB_BYTES = 1024L;

    private static boolean isExternalStorageMounted(){
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取文件存储目录
     */
    public static String getStorageRoot(Context context){
        String root  = "";
        // Prefers the shared external storage root when it is mounted. Otherwise it uses the app's
        // external files dir named "Android", and falls back to internal files when that dir is
        // null.
        if(isExternalStorageMounted()){
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
            Logger.log("Environment.getExternalStorageDirectory().getAbsolutePath():" + root);
        }else{
            File dir = context.getExternalFilesDir("Android");
            root  = (dir != null) ? dir.getPath() : context.getFilesDir().getPath();
            Logger.log("Android.getPath():" + root);
        }
        return root;
    }

    public static boolean fileExists(String path){
        if(null == path)
            return false;
        File file = new File(path);
        // Directories return false and are logged like missing files.
        if(file.isFile() && file.exists()){
            return true;
        }
        Logger.logError("文件"+path+"不存在！");
        return false;
    }

    public static String formatFileSize(long fileSize){
        String sFormatSize = "";
        DecimalFormat df = new DecimalFormat("#,##0.#");
        String unit = "B";
        int len = 0;
        try {
            // Thresholds use >, so exactly 1024 stays "1,024 B". 1536 picks kB and formats as "1.5
            // kB", and 3,000,000 gives 2.86 MB, shown as "2.9 MB".
            if (fileSize > TB_BYTES) {
                len = 4;
                unit = "TB";
            } else if (fileSize > GB_BYTES) {
                len = 3;
                unit = "GB";
            } else if (fileSize > MB_BYTES) {
                len = 2;
                unit= "MB";
            } else if (fileSize > KB_BYTES) {
                len = 1;
                unit= "kB";
            }

            sFormatSize = df.format(fileSize / Math.pow(1024, len)) + " " + unit;
        }catch(Exception e){
            sFormatSize = "B";
        }
        return sFormatSize;
    }
}
