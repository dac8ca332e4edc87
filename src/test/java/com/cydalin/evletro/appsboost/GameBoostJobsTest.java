package com.cydalin.evletro.appsboost;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.floatwindow.GameBoostDialogActivity;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.standin.server.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game boost folder: games put on the boost list by hand, the launcher folder that opens the boost
 * dialog, a game started from it; removing a game from the list.
 */
@RunWith(AppTestRunner.class)
public class GameBoostJobsTest {

    private Context app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobDevice.freshSingletons();
        JobDevice.install("com.example.racing", "racing", false, true);
        JobDevice.install("com.example.chess", "Chess", false, true);
        JobDevice.install("com.example.notes", "Notes", false, true);
        host = new Host();
    }

    private static List<String> texts(ListAdapter adapter, ListView parent, int textId) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, parent).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static View rowWithText(ListAdapter adapter, ListView parent, int textId, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the boost list and, through its button, the list editor; picks the games there. */
    private void addGames(String... labels) throws Exception {
        host.launch(new Intent(app, AppsBoostMainActivity.class));
        host.idle(500);
        host.click("iv_delete");
        assertTrue(host.top() instanceof AppsBoostSetActivity);
        ListView set = (ListView) host.find("lv_appsboost_set");
        for (String label : labels) {
            rowWithText(set.getAdapter(), set, R.id.tv_item_appsboost_set_name, label)
                    .findViewById(R.id.iv_item_appsboost_set).performClick();
        }
        host.back();
        host.idle(500);
    }

    @Test
    public void gamesAddedToBoostListOpenFromTheFolder() throws Exception {
        addGames("Chess", "racing");
        AppListDao dao = AppListDao.getInstance(app);
        assertTrue(dao.contains("com.example.chess", AppListDao.TYPE_GAME));
        assertTrue(dao.contains("com.example.racing", AppListDao.TYPE_GAME));
        assertFalse(dao.contains("com.example.notes", AppListDao.TYPE_GAME));

        assertTrue(host.top() instanceof AppsBoostMainActivity);
        GridView grid = (GridView) host.find("gv_appsboost_content");
        assertEquals(2, grid.getCount());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid)
                    .findViewById(R.id.tv_item_appsboost_main_name)).getText().toString());
        }
        assertTrue(shown.contains("Chess") && shown.contains("racing"));
        assertEquals(app.getString(R.string.process_app_add_count, "2"),
                ((TextView) host.find("tv_appsboost_count")).getText().toString());

        // The boost list asks the launcher for a folder shortcut that opens the boost dialog.
        Intent folder = null;
        for (Intent sent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                folder = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertNotNull("folder shortcut requested", folder);
        assertEquals(app.getPackageName(), folder.getComponent().getPackageName());
        host.launch(folder);
        host.idle(100);
        assertTrue(host.top() instanceof GameBoostDialogActivity);
        GridView games = (GridView) host.find("gridView");
        assertEquals(2, games.getCount());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < games.getCount(); i++) {
            names.add(((ProcessInfo) games.getAdapter().getItem(i)).getAppName());
        }
        assertTrue(names.contains("Chess") && names.contains("racing"));

        // A tap starts the game.
        int chess = names.indexOf("Chess");
        games.getAdapter().getView(chess, null, games).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host.top()).getNextStartedActivity();
        assertEquals("com.example.chess", started.getComponent().getPackageName());
    }

    /** With no games on the list the folder says so, instead of showing empty pages. */
    @Test
    public void emptyFolderSaysSo() throws Exception {
        host.launch(new Intent(app, GameBoostDialogActivity.class));
        host.idle(100);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.empty_info).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.pager).getVisibility());
    }

    /** The ad config, fetched today, names the bundled ad library for the folder's banner. */
    private void folderBannerFromAdLibrary() {
        StandInServers.start();
        app.getSharedPreferences("All_AD_STRATEGY", Context.MODE_PRIVATE).edit()
                .putLong("CONFIG_UPDATE_TIME", System.currentTimeMillis())
                .putString("AppFolder", "BrideTia@5@ALL@0@none").commit();
    }

    @Test
    public void adBannerTimerEndsWithTheFolder() throws Exception {
        folderBannerFromAdLibrary();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        host.launch(new Intent(app, GameBoostDialogActivity.class));
        host.idle(100);
        List<Thread> timers = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                timers.add(t);
            }
        }
        assertEquals(1, timers.size());
        host.back();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void adBannerAsksAgainAfterAnEmptyBatch() throws Exception {
        folderBannerFromAdLibrary();
        // the ad server can't be reached: the first batch comes back empty
        StandInServers.stop();
        try {
            // connections that earlier requests left open lapse (the client keeps an idle one 5 s)
            Thread.sleep(6000);
            host.launch(new Intent(app, GameBoostDialogActivity.class));
            host.idle(100);
        } finally {
            StandInServers.start();
        }
        // a switch (the next one at the latest, 20 s on) finds no ad and asks the server again: a second load ends
        JobDevice.waitFor(() -> adLoadsEnded() >= 2, 30000);
        host.back();
    }

    /** Ad list loads that ended (the ad library logs the count of each one it gets). */
    private static int adLoadsEnded() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk")) {
            n += item.msg.startsWith("AdLoadingProgress") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void editorSortsByNameAndRemovedGameGoesToBlackList() throws Exception {
        addGames("Chess");
        host.click("iv_delete");
        ListView set = (ListView) host.find("lv_appsboost_set");
        List<String> order = texts(set.getAdapter(), set, R.id.tv_item_appsboost_set_name);
        // Plain string order: capitals first.
        assertEquals(0, order.indexOf("Chess"));
        assertTrue(order.indexOf("Notes") < order.indexOf("racing"));
        host.back();
        host.idle(500);

        GridView grid = (GridView) host.find("gv_appsboost_content");
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.iv_item_appsboost_main_icon).performLongClick();
        cell.findViewById(R.id.iv_item_appsboost_main_set).performClick();
        AppListDao dao = AppListDao.getInstance(app);
        assertFalse(dao.contains("com.example.chess", AppListDao.TYPE_GAME));
        assertTrue(dao.contains("com.example.chess", AppListDao.TYPE_BLACK_LIST));
        assertEquals(app.getString(R.string.process_app_add_count, "0"),
                ((TextView) host.find("tv_appsboost_count")).getText().toString());
    }
}
