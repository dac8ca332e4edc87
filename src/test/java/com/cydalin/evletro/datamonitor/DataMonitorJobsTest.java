package com.cydalin.evletro.datamonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.evletro.R;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.datamonitor.netstats.QtaguidStatsReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data monitor: a monthly plan is set, the traffic service samples the kernel's per-uid counters while on
 * mobile data, stores the deltas and raises the plan alert. The kernel file (/proc/net/xt_qtaguid/stats)
 * is played by a file the test writes, in the same format.
 */
@RunWith(AppTestRunner.class)
public class DataMonitorJobsTest {

    private static final int CHAT_UID = 10123;
    private Context app;
    private Host host;
    private File stats;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        stats = new File(app.getFilesDir(), "xt_qtaguid_stats");
        QtaguidStatsReader.instance = new QtaguidStatsReader(stats.getAbsolutePath());
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        QtaguidStatsReader.instance = null;
    }

    /** The kernel's counters: the chat app's received and sent bytes on the mobile interface. */
    private void counters(long rx, long tx) throws Exception {
        try (Writer w = new FileWriter(stats)) {
            w.write("idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets\n");
            w.write("2 rmnet0 0x0 " + CHAT_UID + " 1 " + rx + " 10 " + tx + " 10\n");
            w.write("3 wlan0 0x0 " + CHAT_UID + " 1 999999 10 999999 10\n");
        }
    }

    private void mobileData(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void installChat() {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.uid = CHAT_UID;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        chat.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        JobDevice.packages().installPackage(chat);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    }

    @Test
    public void setPlanAndSeeUsage() throws Exception {
        installChat();

        host.launch(new Intent(app, DataPlanActivity.class));
        ((EditText) host.find("dataplanValue")).setText("100");
        host.click("btn_save");
        assertEquals(100, app.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE).getInt("month_plan", 0));

        counters(1000, 1000);
        host.startService(new Intent(app, TrafficService.class));
        mobileData(true);
        host.settle();
        counters(1000 + 70L * 1024 * 1024, 1000 + 20L * 1024 * 1024); // 90 MB of the 100 MB plan
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JobDevice.waitFor(() -> shadowOf(nm).getNotification(100) != null, 10000);
        Notification alert = shadowOf(nm).getNotification(100);
        int reach = app.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE).getInt("limit_reach", 0);
        assertEquals(String.format(app.getString(R.string.dataplan_alarm_limit_notice), reach + "%"),
                alert.extras.getString(Notification.EXTRA_TITLE));
        mobileData(false);
        host.settle();

        host.launch(new Intent(app, DataMonitorActivity.class));
        host.idle(1000);
        // the monitor: past the warning line of the plan, the chat app first in the rank with its 90 MB
        assertEquals(app.getString(R.string.datamonitor_limit_tip), ((TextView) host.find("tv_datahome_tip")).getText().toString());
        assertEquals("90.00MB", ((TextView) host.find("tv_all_gprs")).getText().toString());
    }

    /** Past the plan itself the alert says so; mobile data off stops the sampling. */
    @Test
    public void exceededPlanAlert() throws Exception {
        installChat();
        host.launch(new Intent(app, DataPlanActivity.class));
        ((EditText) host.find("dataplanValue")).setText("50");
        host.click("btn_save");

        counters(0, 0);
        host.startService(new Intent(app, TrafficService.class));
        mobileData(true);
        host.settle();
        counters(40L * 1024 * 1024, 20L * 1024 * 1024); // 60 MB of a 50 MB plan
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JobDevice.waitFor(() -> shadowOf(nm).getNotification(100) != null
                && app.getString(R.string.dataplan_alarm_exceeded).equals(
                shadowOf(nm).getNotification(100).extras.getString(Notification.EXTRA_TITLE)), 10000);
        mobileData(false);
        host.settle();
        JobDevice.waitFor(() -> !TrafficService.isRunning(), 10000);
    }
}
