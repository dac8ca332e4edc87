/*
 * Static file helpers: a check that external storage is ready, starting the package installer for
 * an APK, quiet closing of resources, and readable size text.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils2 {
	public static boolean isSdCardMounted() {
		try {
			// Any exception during the check counts as not mounted.
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canRead();
		} catch (Exception e) {
			return false;
		}
	}

	public static void installApk(Context context, File file, String authority) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		// From Android N on, file URIs cannot be shared with other apps, so a FileProvider content
		// URI with a read grant is used; older versions pass the file URI directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, authority, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Null and non-Closeable arguments are skipped, and an IOException from close is ignored.
	 */
	public static void closeQuietly(Object... closeables) {
		for (Object closeable : closeables) {
			try {
				if (closeable instanceof Closeable) {
					((Closeable) closeable).close();
				}
			} catch (IOException ignored) {
			}
		}
	}


	/**
	 * Units step by 1024. For example, 1536 gives "1.50KB". 5000000 is divided by 1024 as an
	 * integer to 4882, then 4882/1024 gives "4.77MB". The MB and GB branches drop the fraction
	 * below one KB or MB before dividing.
	 */
	public static String formatSize(long size) {
		if (size < 1024L) {
			return size + "B";
		} else if (size < 1024L * 1024L) {
			return String.format(Locale.CHINA, "%.2fKB", ((float) size / (float) 1024));
		} else if (size < 1024L * 1024L * 1024L) {
			return String.format(Locale.CHINA, "%.2fMB", (float) (size / 1024) / 1024);
		} else {
			return String.format(Locale.CHINA, "%.2fGB", (float) (size / 1024 / 1024) / 1024);
		}
	}
}
