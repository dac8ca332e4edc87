/*
 * A notification listener service. When the "enable" preference is on, it cancels clearable
 * notifications from apps the NotificationStore does not allow and keeps them in the store. In
 * their place it posts one ongoing summary notification with up to four app icons and a count.
 * After each capture it broadcasts the change so an open NotificationContainerAct redraws.
 * ControlReceiver takes ACTION_CONTROL broadcasts whose KEY_CMD asks it to redraw the summary or
 * cancel all notifications. onCreate sets up the store, package manager, time format and receiver
 * that the callbacks use.
 */
package com.cydalin.evletro.notificationmanage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cydalin.evletro.R;

import app.net.Encoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationListener extends NotificationListenerService {
    public static final String TAG = NotificationListener.class.getSimpleName();
    /**
     * A fixed id is used both to post and to cancel the summary, so each notify replaces the
     * previous summary.
     */
    public static final int NOTIFICATION_ID = 9;
    public static final String ACTION_CONTROL = "notification_control";
    public static final String KEY_CMD = "cmd";
    public static final String CMD_CLEAR_ALL = "clear_all";
    public static final String CMD_UPDATE_NOTIFICATION = "update_notification";
    /**
     * Icon slots in the summary layout. More stored notifications than slots makes the extra
     * marker iv_5 visible instead.
     */
    public static final int[] iconIds = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
    private static final String CHANNEL_ID = "notification_summary";

    private NotificationStore notificationStore;
    private PackageManager packageManager;
    private SimpleDateFormat timeFormat;
    private NotificationManager notificationManager;


    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(receiver);//解除注册receiver
        Log.d(TAG, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // A removal is only logged; the store is not changed when a notification goes away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.d(TAG, "onNotificationRemoved " + sbn.toString());
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The preference is read on every post. While it is off, every notification passes through
        // untouched.
        if (!isEnabled()) return;
        Log.d(TAG, sbn.getPackageName() + " : " + sbn.getNotification().flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Log.d(TAG, "key : " + sbn.getKey());
        }
        boolean enabled = notificationStore.isAllowed(sbn.getPackageName());
        // A notification is captured only when its app is not allowed and neither FLAG_NO_CLEAR
        // nor FLAG_ONGOING_EVENT is set. An ongoing notification (flag 0x2) is left alone, and
        // that includes this service's own summary, which is built with setOngoing(true).
        if (!enabled && (sbn.getNotification().flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT)) == 0) {
            dismissNotification(sbn);
            refreshNotification();
            Intent intent = new Intent("com.nothing.practice.infos.changed");
            sendBroadcast(intent);
        }
    }

    /**
     * Same preferences file and key that NotificationManageSettings.setEnabledPref writes.
     */
    private boolean isEnabled() {
        SharedPreferences infos = getSharedPreferences("notification_manage_settings", MODE_PRIVATE);
        return infos.getBoolean("enable", false);
    }

    private BroadcastReceiver receiver;

    /**
     * Synchronized on the service, so overlapping callers build and post the summary one at a
     * time.
     */
    private synchronized void refreshNotification() {
        List<StatusBarNotification> save = notificationStore.getNotifications();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_view);
        int length = save.size();
        if (length == 0) {
            // With an empty store the summary is removed. This is how clearing everything from the
            // activity makes it disappear.
            notificationManager.cancel(NOTIFICATION_ID);
        } else {
            int actualCount = Math.min(length, iconIds.length);
            // Every slot is blanked first, so slots beyond actualCount show no icon.
            for (int i = 0; i < iconIds.length; i ++) {
                contentView.setImageViewBitmap(iconIds[i], null);
            }
            // Fills the first min(size, 4) slots in store order. With 6 stored, slots 0 to 3 get
            // icons, iv_5 shows, and the tip text receives 6.
            for (int i = 0;i < actualCount;i += 1) {
                StatusBarNotification sbn = save.get(i);
                contentView.setImageViewBitmap(iconIds[i], loadAppIcon(sbn.getPackageName()));
            }
            contentView.setViewVisibility(R.id.iv_5, length > iconIds.length ? View.VISIBLE : View.INVISIBLE);
            contentView.setTextViewText(R.id.tip, getResources().getString(R.string.notification_num_tip, length));
            // Shows the time of this refresh, not the post time of any captured notification.
            contentView.setTextViewText(R.id.recent_stamp, timeFormat.format(new Date(System.currentTimeMillis())));
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
            Intent intent = new Intent(getApplicationContext(), NotificationContainerAct.class);
            // Tapping the summary opens NotificationContainerAct, using request code 99 and an
            // immutable PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 99, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(R.drawable.nm_status_bar_icon).setContent(contentView).setContentIntent(pi);
            builder.setOngoing(true);
            Notification notification;
            notification = builder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);

        }
    }

    /**
     * Returns null when the package cannot be found, which leaves that icon slot blank.
     */
    private Bitmap loadAppIcon(String pkg) {
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon == null ? null : Encoder.drawableToBitmap(icon);
    }

    private void dismissNotification(StatusBarNotification sbn) {
        // Key-based cancel on Lollipop and later; older releases cancel by package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
        // The notification is stored after it is cancelled, so the store holds exactly what this
        // service has taken off the status bar.
        notificationStore.add(sbn);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate ...");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low-importance channel for the summary; the notification builder refers to it by
            // CHANNEL_ID on Android O and later.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        notificationStore = NotificationStore.getInstance(this);
        packageManager = getPackageManager();
        timeFormat = new SimpleDateFormat("hh:mm");
        receiver = new ControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONTROL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps do not reach it.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_CONTROL.equals(intent.getAction())) {
                return;
            }
            // CMD_CLEAR_ALL asks the system to cancel notifications without touching the store.
            // CMD_UPDATE_NOTIFICATION rebuilds the summary from the store. Any other command is
            // ignored.
            switch (intent.getStringExtra(KEY_CMD)) {
                case CMD_CLEAR_ALL:
                    cancelAllNotifications();
                    break;
                case CMD_UPDATE_NOTIFICATION:
                    refreshNotification();
                    break;
                default:
                    break;
            }
        }
    }
}
