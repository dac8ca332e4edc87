/*
 * Static helpers that hide a media file by copying it into the secrets folder and saving a record
 * of its name, bucket and original folder through ActiveAndroid. A file is restored by looking up
 * that record, copying the file back and deleting the record. After hiding or restoring, the media
 * scanner is asked to rescan. On Android 10 and above, hideFile copies nothing and saves no
 * record; it only triggers a scan.
 */
package com.cydalin.evletro.dataprotection;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.filetransfer.utils.FileUtils2;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class SecretFileHelper {

    /**
     * On API 14 and later this scans through MediaScannerConnection with an empty callback, and a
     * null or empty path falls back to the external storage root. Older versions broadcast
     * MEDIA_MOUNTED with a file URI instead.
     */
    public static void notifyMediaScanner(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStorageDirectory().toString();
            }
            MediaScannerConnection.scanFile(GlobalApp.getContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override // android.media.MediaScannerConnection.OnScanCompletedListener
                public void onScanCompleted(String scannedPath, Uri uri) {
                }
            });
        } else if (TextUtils.isEmpty(path)) {
            GlobalApp.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            GlobalApp.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + path)));
        }
    }

    public static void ensureHideFolder() {
        // mkdir creates only the last directory level, so its parent must already exist.
        File dir = new File(StoragePaths.secretsDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // An empty .nomedia file makes the media scanner skip this folder, so hidden files stay
        // out of galleries. A failure to create it is only printed.
        File file = new File(StoragePaths.secretsDir + File.separator + ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static SecretFile findSecretFile(String filename) {
        // Matches the exact name; returns the first match, or null when none exists.
        List<SecretFile> secretFiles = new Select().from(SecretFile.class).where("File_Name = ?", filename).orderBy("File_Name ASC").execute();
        if (secretFiles == null || secretFiles.isEmpty()) {
            return null;
        }
        return secretFiles.get(0);
    }

    public static void restoreFile(String filename) {
        SecretFile sourceFile = findSecretFile(filename);
        if (sourceFile != null) {
            // originPath ends with a separator, as stored by hideFile, which is why the filename
            // is appended directly below.
            File originDir = new File(sourceFile.originPath);
            if (!originDir.exists()) {
                originDir.mkdir();
            }
            // The copy in the secrets folder is left in place; only the database record is
            // deleted.
            FileUtils2.copyFile(StoragePaths.secretsDir, filename, sourceFile.originPath);
            sourceFile.delete();
            notifyMediaScanner(sourceFile.originPath + filename);
        }
    }

    public static void hideFile(EraseItem item) {
        ensureHideFolder();
        String originPath = item.getPath();
        // 47 is '/'. Example: /sdcard/DCIM/Camera/a.mp4 gives sourcePath /sdcard/DCIM/Camera/,
        // filename a.mp4, parentDir /sdcard/DCIM/Camera and bucket Camera. A path with no slash
        // makes substring(0, -1) throw.
        int slashIndex = originPath.lastIndexOf(47);
        String sourcePath = originPath.substring(0, slashIndex + 1);
        String originFilename = originPath.substring(slashIndex + 1);
        String destinationDir = StoragePaths.secretsDir;
        String parentDir = originPath.substring(0, slashIndex);
        String bucketName = parentDir.substring(parentDir.lastIndexOf(47) + 1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FileUtils2.copyFile(sourcePath, originFilename, destinationDir);
            SecretFile secretFile = new SecretFile();
            secretFile.originPath = sourcePath;
            secretFile.bucketName = bucketName;
            secretFile.fileName = originFilename;
            secretFile.save();
        }
        // An empty path makes the scan cover the external storage root.
        notifyMediaScanner("");
    }

    public static List<SecretFile> listSecretFiles() {
        // Returns all records sorted by bucket name.
        return new Select().from(SecretFile.class).orderBy("Bucket_Name ASC").execute();
    }
}
