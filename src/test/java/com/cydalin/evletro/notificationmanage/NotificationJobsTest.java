package com.cydalin.evletro.notificationmanage;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quiet notifications: a blocked app's notifications are taken off the shade, kept and summed up. */
@RunWith(AppTestRunner.class)
public class NotificationJobsTest {

    private Context app;
    private Host host;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        Field store = NotificationStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host = new Host();
    }

    private StatusBarNotification posted(String pkg, int id, String title) {
        Notification n = new Notification.Builder(app, "default").setContentTitle(title)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(PendingIntent.getActivity(app, id,
                        new Intent(Intent.ACTION_VIEW).setPackage(pkg), PendingIntent.FLAG_IMMUTABLE))
                .build();
        return new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, 0, n, Process.myUserHandle(),
                System.currentTimeMillis());
    }

    private String summary() {
        Notification n = shadowOf(nm).getNotification(NotificationListener.NOTIFICATION_ID);
        if (n == null) {
            return null;
        }
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.tip)).getText().toString();
    }

    @Test
    public void blockAppKeepSummariseRestore() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        JobDevice.install("com.example.mail", "Mail", false, true);
        JobDevice.install("com.android.settings", "Settings", true, true);
        // the person has given the app notification access in the system settings
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());

        host.launch(new Intent(app, NotificationManageSettings.class));
        host.click("enable");
        host.click("toggle");
        NotificationStore store = NotificationStore.getInstance(app);
        assertFalse(store.isAllowed("com.example.chat"));   // not on the white list: blocked
        assertTrue(store.isAllowed("com.android.settings")); // the phone's own app and this one are on it
        assertTrue(store.isAllowed(app.getPackageName()));
        host.click("Mail");                                  // let Mail through
        assertTrue(store.isAllowed("com.example.mail"));

        NotificationListener listener = (NotificationListener) host.startService(new Intent(app, NotificationListener.class));
        listener.onNotificationPosted(posted("com.example.chat", 1, "Hi"));
        listener.onNotificationPosted(posted("com.example.chat", 2, "Are you there?"));
        listener.onNotificationPosted(posted("com.example.mail", 3, "Invoice"));
        listener.onNotificationPosted(posted("com.android.settings", 4, "System update"));
        host.settle();
        assertEquals(2, store.getNotifications().size());
        assertEquals(app.getString(R.string.notification_num_tip, 2), summary());
        // the summary is posted to a channel that exists, or Android 8 and later drop it
        assertTrue(nm.getNotificationChannel(shadowOf(nm).getNotification(NotificationListener.NOTIFICATION_ID).getChannelId()) != null);

        // the summary opens the kept notifications; tapping one gives it back to its app
        host.launch(new Intent(app, NotificationContainerAct.class));
        host.click("Hi");
        assertEquals(1, store.getNotifications().size());
        assertEquals("Are you there?", store.get(0).getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_num_tip, 1), summary());
        // the app has withdrawn the last one's intent: a tap still takes it off the list
        store.get(0).getNotification().contentIntent.cancel();
        host.click("Are you there?");
        assertEquals(0, store.getNotifications().size());
    }

    /** The person leaves without granting access: the screen stops waiting for it when it closes. */
    @Test
    public void waitingForAccessEndsWithTheScreen() throws Exception {
        host.launch(new Intent(app, NotificationManageSettings.class));
        NotificationManageSettings settings = (NotificationManageSettings) host.top();
        host.click("enable");   // opens the system's access settings and checks back every second
        settings.finish();
        host.settle();
        assertFalse(settings.handler.hasMessages(0));
    }

    /** Only clearable notifications of blocked apps are taken, and only while the feature is on. */
    @Test
    public void filtering() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        NotificationStore store = NotificationStore.getInstance(app);
        store.allow("com.example.mail");
        NotificationListener listener = (NotificationListener) host.startService(new Intent(app, NotificationListener.class));
        int flags = 0;   // the control receiver (clear all, refresh) takes commands from this app only
        for (ShadowApplication.Wrapper w : shadowOf((Application) app).getRegisteredReceivers()) {
            flags |= w.intentFilter.hasAction(NotificationListener.ACTION_CONTROL) ? w.flags : 0;
        }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);

        listener.onNotificationPosted(posted("com.example.chat", 1, "off"));
        assertEquals(0, store.getNotifications().size());           // feature off

        app.getSharedPreferences("notification_manage_settings", Context.MODE_PRIVATE).edit().putBoolean("enable", true).commit();
        StatusBarNotification ongoing = posted("com.example.chat", 2, "call");
        ongoing.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
        listener.onNotificationPosted(ongoing);
        listener.onNotificationPosted(posted("com.example.mail", 3, "allowed"));
        assertEquals(0, store.getNotifications().size());
        assertNull(summary());

        listener.onNotificationPosted(posted("com.example.chat", 4, "kept"));
        listener.onNotificationPosted(posted("com.example.chat", 4, "kept"));  // the same one again
        assertEquals(1, store.getNotifications().size());
        assertEquals(app.getString(R.string.notification_num_tip, 1), summary());
    }
}
