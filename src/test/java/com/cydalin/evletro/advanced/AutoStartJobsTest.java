package com.cydalin.evletro.advanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.info.ProcessInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Auto-start manager: the apps that start themselves, the preloaded (system) apps, and the list of
 * apps kept out of the one-tap close.
 */
@RunWith(AppTestRunner.class)
public class AutoStartJobsTest {

    private Context app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobDevice.freshSingletons();
        JobDevice.install("com.example.alarm", "Alarm", false, true);
        JobDevice.receiver("com.example.alarm", "BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        JobDevice.install("com.example.chat", "Chat", false, true);
        JobDevice.receiver("com.example.chat", "BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        JobDevice.receiver("com.example.chat", "NetReceiver", ConnectivityManager.CONNECTIVITY_ACTION);
        JobDevice.install("com.example.weather", "Weather", false, true);
        JobDevice.receiver("com.example.weather", "UnlockReceiver", Intent.ACTION_USER_PRESENT);
        JobDevice.install("com.example.clock", "Clock", true, true);
        JobDevice.receiver("com.example.clock", "BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        JobDevice.install("com.example.notes", "Notes", false, true);
        host = new Host();
    }

    private AutoStartManagerActivity open() throws Exception {
        host.launch(new Intent(app, AutoStartManagerActivity.class));
        AutoStartManagerActivity screen = (AutoStartManagerActivity) host.top();
        host.settle();
        return screen;
    }

    @Test
    public void autoStartAppsAndPreloadedAppsListed() throws Exception {
        AutoStartManagerActivity screen = open();
        // The first visit shows the guide; back leaves it.
        assertTrue(host.top() instanceof AdvancedWhiteListGuideAct);
        host.back();
        assertTrue(host.top() == screen);

        Map<String, ProcessInfo> listed = new HashMap<String, ProcessInfo>();
        for (List<ProcessInfo> group : screen.groupChildren) {
            for (ProcessInfo info : group) {
                listed.put(info.getPackageName(), info);
            }
        }
        assertEquals(3, listed.size());
        assertEquals(ProcessInfo.StartupType.BOOT, listed.get("com.example.alarm").getStartupType());
        assertEquals(ProcessInfo.StartupType.BOOT_BACK, listed.get("com.example.chat").getStartupType());
        assertEquals(ProcessInfo.StartupType.BACK, listed.get("com.example.weather").getStartupType());
        assertEquals("03", ((TextView) screen.findViewById(R.id.numsTip)).getText().toString());

        // Without root, toggling an app's switch explains that root is needed and leaves the app as it was.
        boolean restricted = listed.get("com.example.chat").isRestricted();
        host.click("Chat>btn");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.click("confirm_btn");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(restricted, listed.get("com.example.chat").isRestricted());

        host.click("preloaded_apps_layout");
        assertTrue(host.top() instanceof PreloadedAppsMainActivity);
        PreloadedAppsMainActivity preloaded = (PreloadedAppsMainActivity) host.top();
        List<Map<String, Object>> canDisable = preloaded.getChildData().get(0);
        assertEquals(1, canDisable.size());
        assertEquals("com.example.clock", ((ProcessInfo) canDisable.get(0).get("c")).getPackageName());
        assertEquals("1", ((TextView) preloaded.findViewById(R.id.numsTip)).getText().toString());

        // "Disable" opens the system's app details and watches the task list; back in the app, the watcher gives
        // up after 5 s, while the task list changes after each step as the start program changes it
        host.click("popup_confirm");
        host.tasks();
        host.click("Disable");
        PreloadedAppsAdapter watcher = (PreloadedAppsAdapter) ((ExpandableListView) host.find("listView")).getExpandableListAdapter();
        host.back();
        for (int i = 0; i < 70 && watcher.isWatching; i++) {
            host.tasks();
            host.idle(100);
            Thread.sleep(100);
        }
        assertFalse(watcher.isWatching);
    }

    @Test
    public void preloadedWatcherEndsWhenAnotherAppComesToTheFront() throws Exception {
        open();
        host.back();
        host.click("preloaded_apps_layout");
        host.click("popup_confirm");
        host.tasks();
        host.click("Disable");
        PreloadedAppsAdapter watcher = (PreloadedAppsAdapter) ((ExpandableListView) host.find("listView")).getExpandableListAdapter();
        // instead of the settings, the user opens another app
        host.open("Notes");
        host.tasks();
        for (int i = 0; i < 20 && watcher.isWatching; i++) {
            Thread.sleep(100);
        }
        assertFalse(watcher.isWatching);
    }

    @Test
    public void keepListAddAndRemove() throws Exception {
        open();
        host.click("setting");
        assertTrue(host.top() instanceof AdvancedAppListAct);
        Activity list = host.top();
        assertEquals(View.VISIBLE, host.find("empty").getVisibility());

        host.click("whitelist_operate");
        Activity add = host.top();
        assertTrue(add instanceof AdvancedAppAddListAct);
        ListView choices = (ListView) host.find("white_list");
        int chat = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("com.example.chat".equals(((ProcessInfo) choices.getAdapter().getItem(i)).getPackageName())) {
                chat = i;
            }
        }
        choices.getAdapter().getView(chat, null, choices).findViewById(R.id.chk_runing_app).performClick();
        host.idle(10);
        host.click("whitelist_operate");
        assertTrue(add.isFinishing());
        assertTrue(host.top() == list);
        AppListDao dao = AppListDao.getInstance(app);
        assertTrue(dao.contains("com.example.chat", AppListDao.TYPE_ADVANCED));
        assertEquals(1, AdvancedAppListAct.whiteDbList.size());
        assertEquals(View.GONE, host.find("empty").getVisibility());

        ListView kept = (ListView) host.find("white_list");
        kept.getAdapter().getView(0, null, kept).findViewById(R.id.chk_runing_app).performClick();
        host.idle(10);
        assertFalse(dao.contains("com.example.chat", AppListDao.TYPE_ADVANCED));
        assertEquals(View.VISIBLE, host.find("empty").getVisibility());
        boolean back = false;
        for (ProcessInfo info : AdvancedAppListAct.whiteList) {
            back |= info.getPackageName().equals("com.example.chat");
        }
        assertTrue("offered again", back);
    }

    @Test
    public void appsOnKeepListAreGroupedApart() throws Exception {
        AppListDao.getInstance(app).add(
                com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(app).getAppInfo("com.example.alarm"),
                AppListDao.TYPE_ADVANCED);
        AutoStartManagerActivity screen = open();
        host.back();
        assertEquals("02", ((TextView) screen.findViewById(R.id.numsTip)).getText().toString());
        for (List<ProcessInfo> group : screen.groupChildren) {
            for (ProcessInfo info : group) {
                assertFalse(info.getPackageName().equals("com.example.alarm"));
            }
        }
        // The toolbar's list entry opens the keep list with it.
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.include_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.whiteList, 0);
        host.settle();
        assertTrue(host.top() instanceof AdvancedAppListAct);
        assertEquals(1, AdvancedAppListAct.whiteDbList.size());
        assertEquals("com.example.alarm", AdvancedAppListAct.whiteDbList.get(0).getPackageName());
        assertEquals(View.GONE, host.find("empty").getVisibility());
    }
}
