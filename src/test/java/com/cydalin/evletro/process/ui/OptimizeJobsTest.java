package com.cydalin.evletro.process.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.boost.BoostItem;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-tap boost: background apps stopped and listed, junk cleaned on the way, games boosted, the result screen. */
@RunWith(AppTestRunner.class)
public class OptimizeJobsTest {

    private Context app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        JobDevice.install("com.example.gallery", "Gallery", true, true);
        host = new Host();
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid) {
        return new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
    }

    @Test
    public void boostStopsBackgroundAppsAndReportsThem() throws Exception {
        File sdcard = JobDevice.sdcard();
        // The user lets the boost remove APK files already installed or not needed (a setting).
        AppPreferences.setUnusedApkEnable(true);
        File apk = new File(sdcard, "Download/old.apk");
        apk.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[5000]);
        }
        JobDevice.install("com.example.notes", "Notes", false, true);
        JobDevice.install("com.example.chat", "Chat", false, true);
        JobDevice.install("com.example.music", "Music", false, true);
        // two games the boost knows (its game list, game_memory.txt)
        JobDevice.install("com.king.candycrushsaga", "Candy", false, true);
        JobDevice.install("com.supercell.clashofclans", "Clans", false, true);
        AppListDao.getInstance(app).add(InstalledAppManager.getInstance(app).getAppInfo("com.example.music"),
                AppListDao.TYPE_WHITE_LIST);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(process("com.example.notes", 101), process("com.example.chat", 102),
                process("com.example.music", 103), process("com.android.phone", 104)));

        host.launch(new Intent(app, OptimizeActivity.class));
        // The screen's progress runs about ten seconds of real time.
        JobDevice.waitFor(() -> {
            host.settle();
            return host.top() instanceof OptimizeDoneActivity;
        }, 30000);

        List<String> stopped = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        List<String> games = new ArrayList<String>();
        for (BoostItem item : OptimizeActivity.boostItems) {
            if (item.getType() == 3) {
                stopped.add(item.getPackageName());
                names.add(item.getSummary());
            } else if (item.getType() == 5) {
                games.add(item.getSummary());
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("Candy", "Clans")), new HashSet<String>(games));
        assertEquals(2, host.top().getIntent().getIntExtra("boost_app_num", -1));
        boolean folder = false;
        for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            folder |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction());
        }
        assertTrue("game folder handed to the launcher", folder);
        assertEquals(new HashSet<String>(Arrays.asList("com.example.notes", "com.example.chat")), new HashSet<String>(stopped));
        assertEquals(new HashSet<String>(Arrays.asList("Notes", "Chat")), new HashSet<String>(names));
        assertTrue(Arrays.asList("com.example.notes", "com.example.chat").contains(am.getBackgroundPackage()));
        assertFalse("junk cleaned on the way", apk.exists());
        long junk = host.top().getIntent().getLongExtra("size", -1);
        long listed = 0;
        for (BoostItem item : OptimizeActivity.boostItems) {
            if (item.getType() != 3 && item.getType() != 5) {
                listed += item.getTimestamp();
            }
        }
        assertEquals("reported junk is the sum of the listed items", listed, junk);
        assertEquals(5000, junk);
    }
}
