package com.cydalin.evletro.process.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.manage.MoveApkAdapter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App manager (three tabs): uninstall a user app through the system's uninstall screen, find and
 * delete an APK file on storage, the move list; then the rules the lists rest on.
 */
@RunWith(AppTestRunner.class)
public class AppManagerJobsTest {

    private Context app;
    private Host host;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobDevice.freshSingletons();
        sdcard = JobDevice.sdcard();
        JobDevice.install("com.example.gallery", "Gallery", true, true);
        host = new Host();
    }

    private void openManager() throws Exception {
        host.launch(new Intent(app, ManageSoftwareActivity.class));
        host.settle();
    }

    private static List<String> packagesIn(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ProcessInfo) {
                names.add(((ProcessInfo) item).getPackageName());
            }
        }
        return names;
    }

    private static View row(ListView list, String packageName) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ProcessInfo && packageName.equals(((ProcessInfo) item).getPackageName())) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row for " + packageName);
    }

    /** Taps the popup-menu entry with that title, in whichever window the popup opened. */
    @SuppressWarnings("unchecked")
    private static void choose(String title) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new ArrayList<View>((List<View>) views.get(instance))) {
            AbsListView list = findList(root);
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static AbsListView findList(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void uninstallUserAppThroughSystemScreen() throws Exception {
        JobDevice.install("com.example.notes", "Notes", false, true);
        openManager();
        ManageSoftwareActivity screen = (ManageSoftwareActivity) host.top();
        ListView userApps = (ListView) host.find("userapps");
        ListView systemApps = (ListView) host.find("sysapps");
        assertTrue(packagesIn(userApps).contains("com.example.notes"));
        assertEquals(Arrays.asList("com.example.gallery"), packagesIn(systemApps));
        TextView count = (TextView) host.find("apps_number");
        int before = packagesIn(userApps).size() + packagesIn(systemApps).size();
        assertEquals(app.getString(R.string.install) + ": " + before, count.getText().toString());

        // An update removes and re-adds the package: the app stays listed.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        host.settle();
        assertTrue(packagesIn(userApps).contains("com.example.notes"));
        assertEquals(app.getString(R.string.install) + ": " + before, count.getText().toString());

        row(userApps, "com.example.notes").performClick();
        host.click("btn_uninstall");
        host.find("yes_btn").performClick();
        // The uninstall runs on its own thread and hands the package to the system's uninstall screen.
        final Intent[] delete = new Intent[1];
        JobDevice.waitFor(() -> (delete[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000);
        assertEquals(Intent.ACTION_DELETE, delete[0].getAction());
        assertEquals("package:com.example.notes", delete[0].getDataString());

        // The user confirms there: the system removes the package and tells the apps.
        JobDevice.packages().removePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        host.settle();
        assertFalse(packagesIn(userApps).contains("com.example.notes"));
        assertEquals(app.getString(R.string.install) + ": " + (before - 1), count.getText().toString());
    }

    @Test
    public void apkFileFoundAndDeleted() throws Exception {
        File download = new File(sdcard, "Download");
        download.mkdirs();
        File apk = new File(download, "puzzle.apk");
        try (InputStream in = getClass().getResourceAsStream("/com/cydalin/evletro/manage/puzzle.apk");
             OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        File broken = new File(download, "broken.apk");
        try (OutputStream out = new FileOutputStream(broken)) {
            out.write("not a package".getBytes("UTF-8"));
        }
        openManager();
        ListView list = (ListView) host.find("listView");
        assertEquals("APK: 1", ((TextView) host.find("apk_number")).getText().toString());
        View row = row(list, "com.example.puzzle");
        assertEquals("puzzle", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(app.getString(R.string.clean_detail_apk_not_installed),
                ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(FileSizeFormatter.formatSize(apk.length()), ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        row.findViewById(R.id.button).performClick();
        choose(app.getString(R.string.delete));
        assertFalse(apk.exists());
        assertTrue("only the listed file is deleted", broken.exists());
        assertEquals("APK: 0", ((TextView) host.find("apk_number")).getText().toString());
    }

    @Test
    public void moveListMarksWhereEachAppLives() throws Exception {
        File sdApk = new File(sdcard, "app/com.example.maps.apk");
        sdApk.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(sdApk)) {
            out.write(new byte[2048]);
        }
        JobDevice.install("com.example.maps", "Maps", false, true, sdApk.getAbsolutePath());
        JobDevice.install("com.example.notes", "Notes", false, true);
        openManager();
        ListView list = (ListView) host.find("appsLv");
        List<String> listed = packagesIn(list);
        assertTrue(listed.contains("com.example.maps"));
        assertTrue(listed.contains("com.example.notes"));
        assertFalse("system apps are not moved", listed.contains("com.example.gallery"));
        View sd = row(list, "com.example.maps");
        assertEquals(app.getString(R.string.move_apps_tip_sdcard),
                ((TextView) sd.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(FileSizeFormatter.formatSize(2048), ((TextView) sd.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(app.getString(R.string.move_apps_tip_phone),
                ((TextView) row(list, "com.example.notes").findViewById(R.id.tv_state)).getText().toString());

        // Moving goes through the system's app details screen of that app.
        row(list, "com.example.notes").findViewById(R.id.action).performClick();
        choose(app.getString(R.string.move_to_sdcard));
        Intent details = shadowOf(host.top()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
    }

    @Test
    public void moveListSortsAppsWhoseApkIsGoneAsSizeZero() throws Exception {
        List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
        for (String size : new String[]{null, "2048", "", "4096"}) {
            ProcessInfo info = new ProcessInfo();
            info.setPackageName("com.example.size" + size);
            info.setSize(size);
            apps.add(info);
        }
        new MoveApkAdapter(app, apps).sortBySize();
        assertEquals("4096", apps.get(0).getSize());
        assertEquals("2048", apps.get(1).getSize());
    }

    @Test
    public void uninstallListSortsAppsWhoseApkIsGoneBySize() throws Exception {
        JobDevice.install("com.example.notes", "Notes", false, true);
        JobDevice.install("com.example.gone", "Gone", false, true, new File(sdcard, "gone.apk").getAbsolutePath());
        host.launch(new Intent(app, AppUninstallActivity.class));
        host.settle();
        host.click("menu_uninstaller");
        choose(app.getString(R.string.sort_by_size));
        ListView userApps = (ListView) host.find("installed_app_list");
        assertEquals(Arrays.asList("com.example.gone", "com.example.notes"), packagesIn(userApps));
    }

    @Test
    public void appListsKeepOnlyLaunchableOtherAppsAndSystemAppsNeedRoot() throws Exception {
        JobDevice.install("com.example.notes", "Notes", false, true);
        JobDevice.install("com.example.service", "Service only", false, false);
        List<ProcessInfo> apps = InstalledAppManager.getInstance(app).getInstalledApps();
        List<String> names = new ArrayList<String>();
        for (ProcessInfo info : apps) {
            names.add(info.getPackageName());
        }
        assertTrue(names.contains("com.example.notes"));
        assertFalse("no launcher entry, not listed", names.contains("com.example.service"));
        assertFalse("the app itself is not listed", names.contains(app.getPackageName()));
        for (ProcessInfo info : apps) {
            assertEquals(info.getPackageName().equals("com.example.gallery") ? 2 : 1, info.getFlags());
        }
        assertNull("nothing to filter gives null", InstalledAppManager.filterByTypes(new ArrayList<ProcessInfo>(), 1, 3));

        // Without root a system app can't be picked: the screen explains why instead.
        openManager();
        ListView systemApps = (ListView) host.find("sysapps");
        row(systemApps, "com.example.gallery").performClick();
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertFalse(((ProcessInfo) systemApps.getAdapter().getItem(0)).hasLauncher());
    }
}
