package com.cydalin.evletro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;

import com.cydalin.drfoneapp.start.ShadowPhonePackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of the phone-manager job tests: other apps installed into Robolectric's package
 * manager, and the app's own singletons pointed at the application of the running test (the test
 * JVM keeps them from one test to the next, a device process would not).
 */
public final class JobDevice {

    /** Apps installed so far (each gets the next uid). */
    private static int installs;

    private JobDevice() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ShadowPackageManager packages() {
        return shadowOf(app().getPackageManager());
    }

    /** The phone's home screen, the launcher the user opens apps from (com.android.launcher3). */
    public static void launcher() throws IOException, ReflectiveOperationException {
        install("com.android.launcher3", "Launcher", true, false);
        android.content.ComponentName home = new android.content.ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        packages().addActivityIfNotPresent(home);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        filter.addCategory(android.content.Intent.CATEGORY_HOME);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        packages().addIntentFilterForActivity(home, filter);
    }

    /** Installs an app with the given label; with a launcher activity when launcher is set. */
    public static PackageInfo install(String pkg, String label, boolean system, boolean launcher)
            throws IOException, ReflectiveOperationException {
        return install(pkg, label, system, launcher, null);
    }

    /** The same, with the app's APK at sourceDir (when null, a 4 KB file under the app area). */
    public static PackageInfo install(String pkg, String label, boolean system, boolean launcher, String sourceDir)
            throws IOException, ReflectiveOperationException {
        if (sourceDir == null) {
            File apk = new File(app().getFilesDir().getParentFile().getParentFile(), "app/" + pkg + "/base.apk");
            apk.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(apk)) {
                out.write(new byte[4096]);
            }
            sourceDir = apk.getAbsolutePath();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.versionCode = 1;
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.enabled = true;
        info.applicationInfo.sourceDir = sourceDir;
        info.applicationInfo.publicSourceDir = sourceDir;
        // a uid of its own, as the system gives each app at install, and the network access apps ask for
        info.applicationInfo.uid = 10100 + installs++;
        info.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        packages().installPackage(info);
        cacheSize(pkg, 0);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            packages().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /**
     * Mounts the shared storage at a path like a device's (Robolectric's default one lies under a
     * directory named external-cache, which the app's file scan skips as a cache) and returns it.
     */
    public static File sdcard() {
        File root = new File(app().getFilesDir().getParentFile().getParentFile(), "storage/emulated/0");
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    /** Declares a broadcast receiver of an installed app for the given actions. */
    public static ComponentName receiver(String pkg, String name, String... actions) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + "." + name);
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cn.getClassName();
        ai.applicationInfo = app().getPackageManager().getApplicationInfo(pkg, 0);
        packages().addOrUpdateReceiver(ai);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        packages().addIntentFilterForReceiver(cn, filter);
        return cn;
    }

    /** The package's cache size as the package manager reports it (a device knows it for every package). */
    public static void cacheSize(String pkg, long bytes) throws ReflectiveOperationException {
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = bytes;
        ShadowPhonePackageManager.recorded().put(pkg, stats);
    }

    /** Points the app's singletons at this test's application. */
    public static void freshSingletons() throws Exception {
        String[] names = {
                "com.cydalin.evletro.process.logic.InstalledAppManager",
                "com.cydalin.evletro.process.logic.ProcessManager",
                "com.cydalin.evletro.process.game.GameMemoryChecker",
                "com.cydalin.evletro.appdb.AppListDao",
                "com.cydalin.evletro.filescan.FileSearch",
                "com.cydalin.evletro.process.boost.ProcessBoostManager",
                "com.cydalin.evletro.process.boost.AppBoostManager",
                "com.cydalin.evletro.savespace.MediaScanner",
                "com.cydalin.evletro.util.AppPreferences",
                "com.cydalin.evletro.process.logic.PrivacyCleaner",
                "com.cydalin.evletro.filescan.ad.AdCache",
                "com.cydalin.evletro.appdb.CacheDao",
                "com.cydalin.evletro.datamonitor.netstats.QtaguidStatsReader",
        };
        for (String name : names) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getType() == c) {
                    f.set(null, null);
                } else if (Context.class.isAssignableFrom(f.getType())) {
                    f.set(null, app());
                }
            }
        }
        GlobalApp.setProcessInfos(null);
        app().deleteDatabase("appinfo.db");
        cacheSize(app().getPackageName(), 0);
    }

    /** Runs the main looper and gives the app's worker threads real time until done answers true. */
    public static void waitFor(Callable<Boolean> done, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
