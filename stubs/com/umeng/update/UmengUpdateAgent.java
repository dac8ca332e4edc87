// Stand-in for the discontinued Umeng update SDK (not served): a small client of the update server at UPDATE_URL (the
// stand-in com.cydalin.standin.server.UpdateServer). update() asks it for the latest release of this app, compares
// that version code with the app's and answers the registered listener on the main thread: STATUS_UPDATE with the
// release's change log and APK address when it is newer, STATUS_NO_UPDATE when not, STATUS_TIMEOUT when the server
// can't be reached. startDownload() fetches the APK the answer names into the app's download folder. The app always
// shows its own dialogs and checks on any network (setUpdateAutoPopup/OnlyWifi(false)), and asks for whole APKs
// (setDeltaUpdate(false)): those settings change nothing here.
package com.umeng.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class UmengUpdateAgent {
    public static final String UPDATE_URL = "https://update.example/v1/latest";
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;
    public static final int STATUS_TIMEOUT = 3;
    private static final String TAG = "UmengUpdateAgent";
    private static volatile UmengUpdateListener listener;

    private UmengUpdateAgent() {}

    public static void update(Context context) {
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            int status = STATUS_TIMEOUT;
            UpdateResponse response = null;
            try {
                JSONObject latest = new JSONObject(read(UPDATE_URL + "?package=" + URLEncoder.encode(app.getPackageName(), "UTF-8")));
                int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                status = STATUS_NO_UPDATE;
                if (latest.getInt("version_code") > installed) {
                    response = new UpdateResponse();
                    response.version = latest.getString("version_name");
                    response.updateLog = latest.getString("update_log");
                    response.path = latest.getString("apk_url");
                    status = STATUS_UPDATE;
                }
            } catch (Exception e) {
                Log.w(TAG, "update check failed: " + e);
            }
            final int s = status;
            final UpdateResponse r = response;
            final UmengUpdateListener l = listener;
            if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(s, r));
        }, "update-check").start();
    }

    public static void setUpdateListener(UmengUpdateListener l) { listener = l; }
    public static void setUpdateAutoPopup(boolean autoPopup) {}
    public static void setUpdateOnlyWifi(boolean onlyWifi) {}
    public static void setDeltaUpdate(boolean delta) {}

    /** Fetches response.path into the app's download folder (Android/data/PKG/files/Download). */
    public static void startDownload(Context context, UpdateResponse response) {
        final File folder = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new Thread(() -> {
            File apk = new File(folder, response.path.substring(response.path.lastIndexOf('/') + 1));
            try (InputStream in = new URL(response.path).openStream()) {
                folder.mkdirs();
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Log.i(TAG, "downloaded " + response.version + " to " + apk + " (" + apk.length() + " bytes)");
            } catch (Exception e) {
                Log.w(TAG, "download of " + response.path + " failed: " + e);
            }
        }, "update-download").start();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
