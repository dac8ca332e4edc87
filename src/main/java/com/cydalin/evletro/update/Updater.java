/*
 * Base class for the update strategies. Static helpers read the download state (APK path, version
 * code, changelog) from the "com.cydalin.update.UpdateChannel" preferences. saveUpdateInfo()
 * writes that state after a download, and needsDownload() consults it to skip repeat downloads.
 * Subclasses supply checking, pending detection, prompting and starting, and UpdateManager calls
 * startUpdate() on a background thread. NotificationProgress shows download progress as a
 * notification.
 */
package com.cydalin.evletro.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cydalin.evletro.R;
import com.cydalin.evletro.util.EventTracker;

import java.io.File;

public abstract class Updater {

    /**
     * "" when nothing has been downloaded.
     */
    public static String getApkPath(Context context) {
        return context.getSharedPreferences("com.cydalin.update.UpdateChannel", Context.MODE_PRIVATE).getString("APK_PATH", "");
    }

    /**
     * 0 when nothing is stored; needsDownload() treats any value of 0 or less as "no stored
     * download".
     */
    protected static int getVersionCode(Context context) {
        return context.getSharedPreferences("com.cydalin.update.UpdateChannel", Context.MODE_PRIVATE).getInt("APK_VERSION_CODE", 0);
    }

    public static String getWhatsNew(Context context) {
        return context.getSharedPreferences("com.cydalin.update.UpdateChannel", Context.MODE_PRIVATE).getString("WHATSNEW", "");
    }

    /**
     * When the path changes, the previous APK file is deleted so that only one downloaded APK is
     * kept. The three values are then stored in one commit.
     */
    protected void saveUpdateInfo(Context context, int newVersion, String apkPath, String whatsNew) {
        SharedPreferences updatePrefs = context.getSharedPreferences("com.cydalin.update.UpdateChannel", Context.MODE_PRIVATE);
        String oldApkPath = updatePrefs.getString("APK_PATH", "");
        if (!oldApkPath.equals(apkPath)) {
            File oldApk = new File(oldApkPath);
            if (oldApk.exists()) {
                oldApk.delete();
            }
        }
        updatePrefs.edit().putInt("APK_VERSION_CODE", newVersion).putString("WHATSNEW", whatsNew).putString("APK_PATH", apkPath).commit();
    }

    /**
     * Returns false only when the requested version equals the stored one and the stored file
     * exists and is non-empty. With stored 12 and a non-empty file, asking for 12 gives false,
     * asking for 13 gives true, and stored 0 always gives true.
     */
    protected boolean needsDownload(Context context, int version) {
        Log.i("test", "checkNeedDownload");
        int preVersionCode = getVersionCode(context);
        String preApkPath = getApkPath(context);
        if (preVersionCode <= 0) {
            return true;
        }
        if (version == preVersionCode) {
            File apkFile = new File(preApkPath);
            if (!apkFile.exists() || apkFile.length() <= 0) {
                return true;
            }
            Log.i("test", "checkNeedDownload exist");
            return false;
        }
        return true;
    }

    protected int getInstalledVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Requires a positive installed version: 5 against installed 4 is true, while 5 against
     * installed 0 is false.
     */
    protected boolean isNewerThanInstalled(Context context, int version) throws PackageManager.NameNotFoundException {
        int currentVersion = getInstalledVersionCode(context);
        return version > currentVersion && currentVersion > 0;
    }

    /**
     * Each event goes to EventTracker twice: once logged and once reported.
     */
    protected void recordUpdateStart() {
        EventTracker.logEvent("Event_Update", "auto_update", "update_start");
        EventTracker.reportEvent("Event_Update", "auto_update", "update_start");
    }

    protected void recordUpdateSucceed() {
        EventTracker.logEvent("Event_Update", "auto_update", "update_succeed");
        EventTracker.reportEvent("Event_Update", "auto_update", "update_succeed");
    }

    /**
     * The shown subclasses call the callback synchronously, before this method returns.
     */
    public abstract void checkUpdate(Context context, UpdateCallback updateCallback);

    public abstract boolean hasPendingUpdate(Context context);

    public abstract void promptUser(Context context);

    protected abstract void startUpdate(Context context);

    /**
     * The shown implementations pass null as the string argument.
     */
    public interface UpdateCallback {
        void onResult(UpdateStatus updateStatus, String str);
    }

    public enum UpdateStatus {
        HAS_UPDATE,
        NO_UPDATE,
        ERROR,
        UPDATING
    }

    /**
     * An inner class, so it is created from an Updater instance. It always uses notification id 1,
     * so every call replaces the same notification.
     */
    public class NotificationProgress implements UpdateDownloader.DownloadListener {
        private final NotificationCompat.Builder builder;
        private final Context context;
        private final NotificationManager notificationManager;

        public NotificationProgress(Context context) {
            this.context = context;
            this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
            this.builder = new NotificationCompat.Builder(this.context);
            // Tapping opens an empty intent and dismisses the notification; FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent with request code 1.
            this.builder.setContentTitle(this.context.getString(R.string.app_name)).setContentText(this.context.getString(R.string.update_notify_message)).setContentIntent(PendingIntent.getActivity(this.context, 1, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT)).setTicker(this.context.getString(R.string.update_notify_ticker)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setSmallIcon(R.drawable.icon);
        }

        @Override
        public void onProgress(int percent, long fileSize, long downloaded) {
            Log.i("test", "onPercent " + percent);
            // The maximum is fixed at 100, so percent is expected to be in the range 0 to 100 for
            // a determinate bar.
            this.builder.setProgress(100, percent, false);
            this.notificationManager.notify(1, this.builder.build());
        }

        @Override
        public void onComplete() {
            Log.i("test", "onComplete ");
            this.notificationManager.cancel(1);
        }

        @Override
        public void onFailure() {
            // The text changes to "download failed" and the notification stays visible.
            this.builder.setContentText("下载失败");
            this.notificationManager.notify(1, this.builder.build());
        }
    }
}
