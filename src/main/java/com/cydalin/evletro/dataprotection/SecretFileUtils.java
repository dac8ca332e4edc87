/*
 * Moves files into and out of a hidden "secret" directory and keeps a database record of each
 * one's origin so it can be put back. hideFile prepares the directory, moves the file, saves a
 * SecretFile row with its original folder, bucket and file name, then triggers a media scan.
 * restoreFile looks that row up by file name, moves the file back, deletes the row and rescans the
 * restored path. File names serve as the lookup key between the two directions.
 */
package com.cydalin.evletro.dataprotection;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.query.Select;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.filetransfer.support.FileUtils2;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class SecretFileUtils {

	/* 保险柜 */
	public static void ensureSecretDirectory() {
		File file = new File(StoragePaths.secretDirectory);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(StoragePaths.secretDirectory + File.separator + ".nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void scanMedia(String scanPath) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			String[] paths = getPath(scanPath);
			MediaScannerConnection.scanFile(GlobalApp.getAppContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					Log.e("ExternalStorage", "Scanned " + path + ":");
					Log.e("ExternalStorage", "-> uri=" + uri);
				}
			});
		} else {
			// Before API 14 this broadcasts ACTION_MEDIA_MOUNTED instead, either for the given
			// path or for the whole external storage when the path is empty.
			if (TextUtils.isEmpty(scanPath)) {
				GlobalApp.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
			} else {
				GlobalApp.getAppContext().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + scanPath)));
			}
		}
	}

	private static String[] getPath(String path) {
		// An empty or null path becomes the external storage root, so scanMedia("") rescans all of
		// it.
		if (TextUtils.isEmpty(path)) {
			path = Environment.getExternalStorageDirectory().toString();
		}
		String[] paths = new String[] { path };

		return paths;
	}

	public static void hideFile(PhotoItem photo) {
		ensureSecretDirectory();

		String path = photo.getPath();

		// For "/sdcard/DCIM/Camera/a.mp4" this gives originPath "/sdcard/DCIM/Camera/" (trailing
		// slash kept), fileName "a.mp4", and after trimming, bucketName "Camera".
		int index = path.lastIndexOf("/");
		String originPath = path.substring(0, index + 1);
		String fileName = path.substring(index + 1);
		String secretPath = StoragePaths.secretDirectory;

		path = path.substring(0, index);
		String bucketName = path.substring(path.lastIndexOf("/") + 1);

		// 移动文件到保险柜
		FileUtils2.moveFile(originPath, fileName, secretPath);

		SecretFile secretFile = new SecretFile();
		secretFile.originPath = originPath;
		secretFile.bucketName = bucketName;
		secretFile.fileName = fileName;
		secretFile.save();

		scanMedia("");
	}

	public static void restoreFile(String path) {
		SecretFile secretFile = findSecretFile(path);
		if (secretFile != null) {
			File file = new File(secretFile.originPath);
			if (!file.exists()) {
				file.mkdir();
			}

			// 移回原来位置
			FileUtils2.moveFile(StoragePaths.secretDirectory, path, secretFile.originPath);

			secretFile.delete();

			// originPath ends with a slash, so appending the file name rebuilds the full restored
			// path.
			scanMedia(secretFile.originPath + path);
		}
	}

	public static SecretFile findSecretFile(String path) {
		List<SecretFile> files;
		// Returns the first row whose File_Name equals the given name, or null when none match;
		// further rows with the same name are ignored.
		files = new Select().from(SecretFile.class).where("File_Name = ?", path).orderBy("File_Name ASC").execute();

		if (files != null && !files.isEmpty()) {
			return files.get(0);
		}

		return null;
	}

	public static List<SecretFile> listSecretFiles() {
		return new Select().from(SecretFile.class).orderBy("Bucket_Name ASC").execute();
	}
}
