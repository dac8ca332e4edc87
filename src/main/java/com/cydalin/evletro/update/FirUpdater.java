/*
 * An Updater for the "FIR" channel. startUpdate() downloads the APK described by updateBean unless
 * a stored copy of that version already exists, records its version, path and changelog, and then
 * asks UpdateManager to launch the installer. It returns at once while updateBean is null.
 * hasPendingUpdate() reports whether a stored download is newer than the installed app and its
 * file is still present; checking and prompting do nothing here.
 */
package com.cydalin.evletro.update;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class FirUpdater extends Updater {
    private FirUpdateBean updateBean;

    @Override
    public boolean hasPendingUpdate(Context context) {
        int versionCode = getVersionCode(context);
        try {
            // Compares the stored download's version with the installed one. With stored 12 and
            // installed 11 the result is true only if the APK file exists; if the package lookup
            // fails the result is false.
            if (versionCode > getInstalledVersionCode(context)) {
                if (new File(getApkPath(context)).exists()) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every semicolon, so "fix;ui" becomes "fixui".
     */
    private String stripSemicolons(String str) {
        return str.replace(";", "");
    }

    @Override
    public void checkUpdate(Context context, UpdateCallback callback) {
    }

    @Override
    protected void startUpdate(Context context) {
        if (this.updateBean == null) {
            return;
        }
        // Installation starts only when the download succeeded or a matching stored copy was
        // already present.
        if (downloadAndInstall(context, new NotificationProgress(context), this.updateBean)) {
            UpdateManager.installDownloadedApk(context);
        }
    }

    private boolean downloadAndInstall(Context context, UpdateDownloader.DownloadListener downloadListener, FirUpdateBean firUpdateBean) {
        // The version text must parse as an int; otherwise Integer.valueOf throws
        // NumberFormatException.
        int version = Integer.valueOf(firUpdateBean.getVersion()).intValue();
        // A stored copy of the same version counts as success, with no download and no tracking
        // events.
        if (!needsDownload(context, version)) {
            return true;
        }
        recordUpdateStart();
        String downLoadNewVersion = UpdateDownloader.downloadApk(context, firUpdateBean.getInstall_url(), downloadListener);
        // A null path means the download failed; nothing is saved and the installer is not
        // launched.
        if (downLoadNewVersion == null) {
            return false;
        }
        recordUpdateSucceed();
        // saveUpdateInfo() also deletes a previously stored APK that sits at a different path.
        saveUpdateInfo(context, version, downLoadNewVersion, stripSemicolons(firUpdateBean.getChangelog()));
        return true;
    }

    @Override
    public void promptUser(Context context) {
    }
}
