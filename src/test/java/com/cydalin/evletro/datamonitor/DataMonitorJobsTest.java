package com.cydalin.evletro.datamonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.R;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.start.ShadowQtaguidStats;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.datamonitor.netstats.QtaguidStatsReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data monitor: a monthly plan is set, the traffic service samples the kernel's per-uid counters while on
 * mobile data, stores the deltas and raises the plan alert. The kernel file (/proc/net/xt_qtaguid/stats)
 * is the host's (ShadowQtaguidStats), which counts the traffic the test lets the apps make.
 */
@RunWith(AppTestRunner.class)
public class DataMonitorJobsTest {

    private Context app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        host = new Host();
    }

    private void mobileData(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void installChat() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    }

    @Test
    public void setPlanAndSeeUsage() throws Exception {
        installChat();

        host.launch(new Intent(app, DataPlanActivity.class));
        ((EditText) host.find("dataplanValue")).setText("100");
        host.click("btn_save");
        assertEquals(100, app.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE).getInt("month_plan", 0));

        JobDevice.install("com.example.maps", "Maps", false, true);
        ShadowQtaguidStats.traffic("com.example.chat", 1000, 1000);
        host.startService(new Intent(app, TrafficService.class));
        mobileData(true);
        host.settle();
        // 90 MB of the 100 MB plan
        ShadowQtaguidStats.traffic("com.example.chat", 70L * 1024 * 1024, 10L * 1024 * 1024);
        ShadowQtaguidStats.traffic("com.example.maps", 5L * 1024 * 1024, 5L * 1024 * 1024);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JobDevice.waitFor(() -> shadowOf(nm).getNotification(100) != null, 10000);
        Notification alert = shadowOf(nm).getNotification(100);
        int reach = app.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE).getInt("limit_reach", 0);
        assertEquals(String.format(app.getString(R.string.dataplan_alarm_limit_notice), reach + "%"),
                alert.extras.getString(Notification.EXTRA_TITLE));
        // a tap on the alert opens the plan screen
        assertTrue(shadowOf(alert.contentIntent).isActivityIntent());
        mobileData(false);
        host.settle();

        host.launch(new Intent(app, DataMonitorActivity.class));
        host.idle(1000);
        // the monitor: past the warning line of the plan, the two apps in the rank with their usage
        assertEquals(app.getString(R.string.datamonitor_limit_tip), ((TextView) host.find("tv_datahome_tip")).getText().toString());
        ListView rank = (ListView) host.find("lv_statistics");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rank.getAdapter().getCount(); i++) {
            View row = rank.getAdapter().getView(i, null, rank);
            rows.add(((TextView) row.findViewById(R.id.tv_app_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_all_gprs)).getText());
        }
        assertEquals(Arrays.asList("Chat 80.00MB", "Maps 10.00MB"), rows);
    }

    /** Counters past 2 GB are read whole. */
    @Test
    public void largeCounters() throws Exception {
        installChat();
        ShadowQtaguidStats.traffic("com.example.chat", 3L << 30, 1L << 30);
        int uid = app.getPackageManager().getApplicationInfo("com.example.chat", 0).uid;
        QtaguidStatsReader.UidTraffic t = QtaguidStatsReader.getInstance().readUidStats().get(uid);
        assertEquals(4L << 30, t == null ? 0 : t.foregroundBytes);
    }

    /** Past the plan itself the alert says so; mobile data off stops the sampling. */
    @Test
    public void exceededPlanAlert() throws Exception {
        installChat();
        host.launch(new Intent(app, DataPlanActivity.class));
        ((EditText) host.find("dataplanValue")).setText("50");
        host.click("btn_save");

        host.startService(new Intent(app, TrafficService.class));
        mobileData(true);
        host.settle();
        ShadowQtaguidStats.traffic("com.example.chat", 40L * 1024 * 1024, 20L * 1024 * 1024); // 60 MB of a 50 MB plan
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JobDevice.waitFor(() -> shadowOf(nm).getNotification(100) != null
                && app.getString(R.string.dataplan_alarm_exceeded).equals(
                shadowOf(nm).getNotification(100).extras.getString(Notification.EXTRA_TITLE)), 10000);
        mobileData(false);
        host.settle();
        JobDevice.waitFor(() -> !TrafficService.isRunning(), 10000);
    }
}
