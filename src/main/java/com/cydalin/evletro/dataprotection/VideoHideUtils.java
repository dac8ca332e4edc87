/*
 * Hides videos by renaming each file with a ".mgvideo" suffix and saving its original path and
 * folder name as a VideoHideFile row through ActiveAndroid. Restoring looks up the row by the
 * renamed path, renames the file back and deletes the row. Each step that changes a file then asks
 * the media scanner to refresh the original path, so the gallery drops or shows the video.
 */
package com.cydalin.evletro.dataprotection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.earse.PhotoItem;

import java.io.File;
import java.util.List;

public class VideoHideUtils {

    /**
     * 获取隐藏文件
     **/
    public static List<VideoHideFile> getVideoHideFiles() {
        // Rows come back sorted by folder name, ascending.
        List<VideoHideFile> list = new Select().from(VideoHideFile.class).orderBy("Bucket_Name ASC").execute();
        return list;
    }

    /**
     * 通知图库自动刷新
     */
    public static void scanMedia(String path) {
        // From API 14 the scanner is asked about the single path through the application context.
        // An empty path falls back to the external storage root. Older versions get an
        // ACTION_MEDIA_MOUNTED broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStorageDirectory().toString();
            }
            MediaScannerConnection.scanFile(GlobalApp.getAppContext(), new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            if (TextUtils.isEmpty(path)) {
                GlobalApp.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } else {
                GlobalApp.getAppContext().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
            }
        }
    }

    /**
     * 隐藏文件
     */
    public static void hideFile(PhotoItem item) {

        String originPath = item.getPath();
        // For "/sdcard/DCIM/Camera/a.mp4": rootPath is "/sdcard/DCIM/Camera/", the name is
        // "a.mp4", bucketName is "Camera" and the new path is "/sdcard/DCIM/Camera/a.mp4.mgvideo".
        // The path must contain a '/', or substring(0, -1) throws.
        int posix = originPath.lastIndexOf('/');
        String rootPath = originPath.substring(0, posix + 1);
        String originFileName = originPath.substring(posix + 1);

        String parentPath = originPath.substring(0, posix);
        String bucketName = parentPath.substring(parentPath.lastIndexOf('/') + 1);

        File oldFile = new File(originPath);
        String newPath = rootPath + originFileName + ".mgvideo";
        File newFile = new File(newPath);
        // A failed rename returns before any row is saved, so the database lists only files that
        // were really renamed.
        if (!oldFile.renameTo(newFile)) {
            return;
        }

        VideoHideFile videoHideFile = new VideoHideFile();
        videoHideFile.originPath = originPath;
        videoHideFile.bucketName = bucketName;
        // fileName stores the full renamed path, which is the key findByFileName and restoreFile
        // match on.
        videoHideFile.fileName = newPath;
        videoHideFile.save();

        scanMedia(videoHideFile.originPath);
    }

    /**
     * 恢复隐藏文件
     */
    public static void restoreFile(String fileName) {
        VideoHideFile videoHideFile = findByFileName(fileName);
        if (videoHideFile != null) {
            File tempFile = new File(videoHideFile.fileName);
            File file = new File(videoHideFile.originPath);
            // If the rename back fails, the row stays, so the file can still be found and restored
            // later.
            if (!tempFile.renameTo(file)) {
                return;
            }

            videoHideFile.delete();

            scanMedia(videoHideFile.originPath);
        }
    }

    /**
     * 通过文件名查找文件
     */
    public static VideoHideFile findByFileName(String fileName) {
        // An exact match on the stored renamed path; if several rows match, only the first is
        // returned, and null is returned when none does.
        From from = new Select().from(VideoHideFile.class).where("File_Name = ?", fileName).orderBy("File_Name ASC");

        List<VideoHideFile> videoHideFiles = from.execute();
        return videoHideFiles != null && !videoHideFiles.isEmpty() ? videoHideFiles.get(0) : null;
    }

    public static void openVideo(Context context, String path) {
        File video = new File(path);

        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (video != null && !TextUtils.isEmpty(video.getName())) {
            uri = Uri.fromFile(video);
            intent.setDataAndType(uri, "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

}
