/*
 * Decides whether the update described by one UpdateInfo applies to the running app, then
 * downloads, verifies and installs its APK. checkUpdate only compares versions and reports through
 * the callback. promptUser and startUpdate both go through downloadUpdate, which fetches the file
 * with UpdateDownloader, checks its MD5 and records state through the inherited Updater helpers.
 * Only startUpdate shows notification progress and installs the result.
 */
package com.cydalin.evletro.update;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateChecker extends Updater {

    private final int versionCode;
    private final UpdateInfo info;

    public UpdateChecker(UpdateInfo info) {
        this.info = info;
        // Integer.valueOf throws NumberFormatException when versionCode is null or not a decimal
        // integer.
        this.versionCode = Integer.valueOf(info.versionCode);
    }

    /**
     * Returns true when the inherited check says no download is needed, or when a download passes
     * the MD5 check and its metadata is saved; otherwise false.
     */
    private boolean downloadUpdate(Context context, UpdateDownloader.DownloadListener progressListener) {
        boolean needsDownload = needsDownload(context, versionCode);

        if (needsDownload) {
            recordUpdateStart();

            String apkPath = UpdateDownloader.downloadApk(context, info.downloadUrl, progressListener);

            if (apkPath != null) {
                File apkFile = new File(apkPath);
                // A mismatched file is deleted, and neither success nor metadata is recorded for
                // it.
                if (!matchesMd5(apkFile, info.md5)) {
                    apkFile.delete();
                    return false;
                }

                recordUpdateSucceed();

                // Save meta info
                saveUpdateInfo(context, versionCode, apkPath, info.versionName);

                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Hashes the file in 8 KB chunks and compares lowercase hex with the expected text, ignoring
     * case and surrounding whitespace; null, read errors or a missing MD5 provider give false.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (expected == null) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff maps a signed byte to 0–255 so each byte gives two digits,
                // e.g. -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean hasPendingUpdate(Context context) {
        int currentVersion = getVersionCode(context);
        try {
            File apkFile;
            // True only when getVersionCode exceeds the installed code, equals this target, and a
            // file exists at getApkPath; a lookup failure falls through to false.
            if (currentVersion > getInstalledVersionCode(context)) {
                if (currentVersion == versionCode) {
                    String apkPath = getApkPath(context);
                    apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void promptUser(Context context) {
        try {
            if (isNewerThanInstalled(context, versionCode)) {
                // Runs without a progress listener and discards the result, so nothing is
                // installed here.
                downloadUpdate(context, null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdate(Context context, UpdateCallback callback) {
        boolean hasUpdate = false;
        try {
            // On a lookup failure hasUpdate stays false, so the caller gets NO_UPDATE.
            hasUpdate = isNewerThanInstalled(context, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (hasUpdate) {
            callback.onResult(UpdateStatus.HAS_UPDATE, this.info.versionName);
        } else {
            callback.onResult(UpdateStatus.NO_UPDATE, this.info.versionName);
        }
    }

    @Override
    public void startUpdate(Context context) {
        // Installation also runs when no download was needed.
        if (downloadUpdate(context, new NotificationProgress(context))) {
            UpdateManager.installDownloadedApk(context);
        }
    }
}
