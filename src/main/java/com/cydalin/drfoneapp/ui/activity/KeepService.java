/*
 * Runs a foreground service for as long as the FileWatcher singleton should run. Creating the
 * service starts the watcher and posts a notification through startForeground, and destroying it
 * removes the notification and stops the watcher. The static helpers start and stop it from the
 * application context and log any exception instead of throwing. On Android O and later,
 * startForegroundService is used, which requires the service to call startForeground soon after
 * creation, as onCreate does.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.lib.core.files.FileWatcher;
import app.lib.core.util.Logger;
import app.lib.core.util.NotificationHelper;

import com.cydalin.drfoneapp.DrfoneApplication;
import com.cydalin.drfoneapp.R;

public class KeepService extends Service {
    /**
     * Per-instance guard so startForeground is called at most once for this service object.
     */
    private boolean foregroundStarted = false;

    public static void startKeepService() {
        try {
            Intent intent = new Intent(DrfoneApplication.getContext(), KeepService.class);
            // From Android O a plain startService from the background can be refused, so the
            // foreground variant is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DrfoneApplication.getContext().startForegroundService(intent);
            } else {
                DrfoneApplication.getContext().startService(intent);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public static void stopKeepService() {
        try {
            Intent intent = new Intent(DrfoneApplication.getContext(), KeepService.class);
            DrfoneApplication.getContext().stopService(intent);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder exposes no methods, so binding clients can only hold a connection.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileWatcher.getInstance().start();

        if (!foregroundStarted) {
            foregroundStarted = true;
            Intent notificationIntent = new Intent(this, NanoMainActivity.class);
            // The notification's intent opens NanoMainActivity with INTENT_CLOSE set to true.
            notificationIntent.putExtra("INTENT_CLOSE", true);
            Notification notification = NotificationHelper.buildNotification(notificationIntent, R.mipmap.ic_launcher);
            startForeground(
                    NotificationHelper.notificationId(),
                    notification
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true);
        FileWatcher.getInstance().stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns whatever the base Service returns, so restart behaviour is the platform default.
        return super.onStartCommand(intent, flags, startId);
    }
}
