/*
 * Streams an APK from a URL into a temp file, then renames it to update.apk inside an
 * EvleTroUpdate folder chosen by free space, reporting through an optional listener.
 * openConnection2 opens the GET connection. downloadApk returns the final path or null, calling
 * onFailure once for each failure it catches or detects.
 */
package com.cydalin.evletro.update;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新的安装包
 */
public class UpdateDownloader {

    interface DownloadListener {
        /**
         * 下载进度
         */
        void onProgress(int curProgress, long curSize, long totalSize);

        /**
         * 下载完成
         */
        void onComplete();

        /**
         * 下载失败
         */
        void onFailure();
    }

    public static String downloadApk(Context context, String url, DownloadListener listener) {
        String apkPath = null;
        String filePath = null;
        File tempFile;
        long downloadLength;
        long contentLength;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean downloadSuccess = false;
        try {
            HttpURLConnection connection = openConnection2(url);
            is = connection.getInputStream();
            // getContentLength gives -1 when the length is unknown; the space checks then compare
            // against -1 and progress stays 0.
            contentLength = connection.getContentLength();
            String folderPath;
            //判断SD卡剩余空间是否能足够下载
            if (StorageLimits.getExternalFreeSpace() > contentLength) {
                folderPath = Environment.getExternalStorageDirectory() + "/EvleTroUpdate";
            } else if (StorageLimits.getInternalFreeSpace() > contentLength) {
                folderPath = context.getCacheDir() + "/EvleTroUpdate";
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
                // The finally block still runs and closes the input stream, while the onFailure
                // below is skipped, so the listener hears one failure.
                return null;
            }
            File folderFile = new File(folderPath);
            if (!folderFile.exists()) {
                folderFile.mkdir();
            }
            Log.i("test", "downLoad  = " + folderPath);
            filePath = folderPath + "/update.apk";
            String tempPath = folderPath + "/updateTemp";

            tempFile = new File(tempPath);
            // Writing to updateTemp first means update.apk appears only after the whole body is
            // read and the rename succeeds.
            fos = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int len;
            int progress = 0;
            downloadLength = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadLength += len;
                int curProgress = contentLength > 0 ? (int) (downloadLength * 100 / contentLength) : 0;
                // A report fires only when progress has grown by more than 5 points since the last
                // one, e.g. 0, then 6 or later, then 12 or later, so at most 16 reports are sent.
                if (curProgress - progress > 5) {
                    if (listener != null) {
                        listener.onProgress(curProgress, downloadLength, contentLength);
                    }
                    progress = curProgress;
                }
            }
            // onComplete precedes the rename, so a failed rename yields onComplete followed by
            // onFailure.
            if (listener != null) {
                listener.onComplete();
            }
            downloadSuccess = tempFile.renameTo(new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("test", "downLoad  error");
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (downloadSuccess) {
            apkPath = filePath;
        } else {
            if (listener != null) {
                listener.onFailure();
            }

        }

        return apkPath;
    }

    /**
     * Connects immediately with a 15 second connect timeout and a 10 second read timeout; a
     * malformed URL or failed connect surfaces as an IOException, which downloadApk catches.
     */
    private static HttpURLConnection openConnection2(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
        httpCon.setReadTimeout(10 * 1000);
        httpCon.setConnectTimeout(15 * 1000);
        httpCon.setRequestMethod("GET");
        httpCon.setDoInput(true);
        httpCon.connect();
        return httpCon;
    }
}
