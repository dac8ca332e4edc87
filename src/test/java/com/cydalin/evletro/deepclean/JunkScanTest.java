package com.cydalin.evletro.deepclean;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.deepclean.model.SelectState;
import com.cydalin.evletro.filescan.CacheDbHelper;
import com.cydalin.evletro.filescan.ad.AdCache;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.DatabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The junk scan on files made here: the clean database (asset cache.7z) names the cache folders of
 * com.example.junkapp, the file search (stand-in for the native cleanmgr) finds them with APKs, large
 * files and empty folders, and the clean deletes what is selected.
 */
@RunWith(AppTestRunner.class)
public class JunkScanTest {
    private Application app;
    private File sd;
    private File appCache;
    private File appLogs;
    private File apk;
    private File big;
    private File emptyFolder;

    private static void write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    @Before
    public void makeJunk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JobDevice.freshSingletons();
        AdCache.instance = null;
        // Each test has a new data folder: the clean database is copied again, as on a first start.
        AppPreferences.setNeedCopyNewData1(true);
        AppConfig.setNeedCopyNewData(true);
        sd = Environment.getExternalStorageDirectory();
        appCache = new File(sd, "Android/data/com.example.junkapp/cache");
        write(new File(appCache, "a.tmp"), 1000);
        write(new File(appCache, "img/b.tmp"), 2000);
        appLogs = new File(sd, "JunkApp/logs");
        write(new File(appLogs, "x.log"), 500);
        apk = new File(sd, "Download/old.apk");
        write(apk, 300);
        big = new File(sd, "Movies/big.bin");
        big.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            r.setLength(11 * 1024 * 1024);
        }
        emptyFolder = new File(sd, "Pictures/empty");
        emptyFolder.mkdirs();
    }

    /** Runs the scan on its own thread, as the screens do, letting the main looper run meanwhile. */
    private CleanItem scan(CleanScanner scanner) throws Exception {
        AtomicReference<CleanItem> root = new AtomicReference<>();
        Thread t = new Thread(() -> root.set(scanner.scan()));
        t.start();
        JobDevice.waitFor(() -> !t.isAlive(), 20000);
        return root.get();
    }

    private static CleanItem category(CleanItem root, CleanType type) {
        for (CleanItem c : root.getChildren()) {
            if (c.getType() == type) {
                return c;
            }
        }
        return null;
    }

    private static List<CleanItem> leaves(CleanItem item) {
        List<CleanItem> out = new ArrayList<>();
        if (item.getChildren() == null || item.getChildren().isEmpty()) {
            if (item.getPath() != null) {
                out.add(item);
            }
        } else {
            for (CleanItem c : item.getChildren()) {
                out.addAll(leaves(c));
            }
        }
        return out;
    }

    private static CleanItem leaf(CleanItem category, File f) {
        for (CleanItem l : leaves(category)) {
            if (new File(l.getPath()).getAbsolutePath().equals(f.getAbsolutePath())) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void deepScanFindsJunkAndCleansWhatIsSelected() throws Exception {
        JobDevice.install("com.example.junkapp", "Junk App", false, true);
        AtomicBoolean cleaned = new AtomicBoolean();
        CleanTaskRunner runner = new CleanTaskRunner(app, new CleanScanner.ScanListener() {
            @Override
            public void onItemScanned(String path, CleanItem item) {
            }

            @Override
            public void onScanStarted() {
                cleaned.set(true); // CleanTaskRunner reports the end of its clean here
            }
        });
        CleanItem root = scan(runner);

        // the clean database's two folders of the installed app, sized by their files
        CleanItem caches = category(root, CleanType.APP_CACHE);
        assertEquals(3500, caches.getSize());
        CleanItem cache = leaf(caches, appCache);
        assertNotNull(cache);
        assertEquals("Cache", cache.getName());
        assertEquals("com.example.junkapp", cache.getDescription());
        assertEquals(3000, cache.getSize());
        assertEquals(500, leaf(caches, appLogs).getSize());
        // APKs, large files and empty folders, whatever the database says
        assertEquals(300, leaf(category(root, CleanType.APK_FILE), apk).getSize());
        assertEquals(big.length(), leaf(category(root, CleanType.LARGE_FILE), big).getSize());
        assertNotNull(leaf(category(root, CleanType.UNINSTALL_REMAIN), emptyFolder));
        // sizes add up: the root is the sum of its categories
        long sum = 0;
        for (CleanItem c : root.getChildren()) {
            sum += c.getSize();
        }
        assertEquals(sum, root.getSize());

        // selection: APKs and leftovers start selected, app caches and large files do not
        assertEquals(SelectState.YES, leaf(category(root, CleanType.APK_FILE), apk).getSelected());
        assertEquals(SelectState.NO, caches.getSelected());
        assertEquals(0, category(root, CleanType.LARGE_FILE).getSelectedSize());
        long before = root.getSelectedSize();
        cache.applySelected(SelectState.YES);
        assertEquals(before + 3000, root.getSelectedSize());

        runner.onItemFound(root);
        JobDevice.waitFor(cleaned::get, 10000);
        assertFalse(appCache.exists());
        assertFalse(apk.exists());
        assertFalse(emptyFolder.exists());
        assertTrue("not selected: kept", new File(appLogs, "x.log").exists());
        assertTrue("not selected: kept", big.exists());
    }

    @Test
    public void cachesOfAppsNotInstalledAreNotListed() throws Exception {
        CleanItem root = scan(new CleanTaskRunner(app, new CleanScanner.ScanListener() {
            @Override
            public void onItemScanned(String path, CleanItem item) {
            }

            @Override
            public void onScanStarted() {
            }
        }));
        assertEquals(0, category(root, CleanType.APP_CACHE).getSize());
        assertNull(leaf(category(root, CleanType.UNINSTALL_REMAIN), appCache));
    }

    @Test
    public void cleanDatabaseIsExtractedIntoTheDatabasesFolder() throws Exception {
        AtomicBoolean ok = new AtomicBoolean();
        Thread t = new Thread(() -> ok.set(CacheDbHelper.copyCleanDbIfNeeded(app) && DatabaseUtil.initCacheDb(app)));
        t.start();
        t.join();
        assertTrue(ok.get());
        File db = new File(DatabaseUtil.getCacheDbPath(app));
        assertEquals(app.getDatabasePath("cache.db"), db);
        assertTrue(db.length() > 0);
        assertTrue(app.getDatabasePath("cache_5.db").length() > 0);
        assertFalse(new File(db.getParent(), ".temp").exists());
    }

    @Test
    public void boostScanDeletesLeftoversAndApksButNotAppCaches() throws Exception {
        JobDevice.install("com.example.junkapp", "Junk App", false, true);
        AppPreferences.setUnusedApkEnable(true);
        AtomicBoolean done = new AtomicBoolean();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9) {
                    done.set(true);
                }
            }
        };
        CleanScanner2 scanner = new CleanScanner2(app, handler);
        scanner.startScan();
        JobDevice.waitFor(done::get, 20000);
        assertFalse(apk.exists());
        assertFalse(emptyFolder.exists());
        assertTrue(new File(appCache, "a.tmp").exists());
        assertTrue(big.exists());
        assertTrue(scanner.getTotalSize() >= 300);
    }
}
