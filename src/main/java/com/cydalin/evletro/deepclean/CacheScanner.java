/*
 * Scans the device for cleanable data and collects it into a tree of DeepCleanNode results grouped
 * by CleanCategory. scan() blocks its caller while a worker thread records browser history,
 * bookmark and thumbnail counts plus per-package system cache sizes. An optional ad-cache thread
 * probes known paths, and the calling thread walks storage roots with SearchFileTask, whose hits
 * are sorted by fileListener. Every hit passes through addResult into a per-category node and is
 * reported to ScanListener.onItemFound as it is found. Subclasses supply getScanType and clean,
 * and onScanFinished cancels through a shared volatile flag that each loop checks.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.evletro.filescan.CacheDbHelper;
import com.cydalin.evletro.cache.AdCacheStore;
import com.cydalin.evletro.logging.StorageUtils;
import com.cydalin.evletro.database.CacheInfoReader;
import com.cydalin.evletro.deepclean.tree.CleanCategory;
import com.cydalin.evletro.deepclean.tree.CountedNode;
import com.cydalin.evletro.deepclean.tree.DeepCleanNode;
import com.cydalin.evletro.deepclean.tree.PrivacyFileNode;
import com.cydalin.evletro.deepclean.tree.PrivacyType;
import com.cydalin.evletro.model.CacheItem;
import com.cydalin.evletro.model.JunkType;
import com.cydalin.evletro.junk.model.PTYPE;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.logic.HistoryCleaner;
import com.cydalin.evletro.process.logic.SearchFileTask;
import com.cydalin.evletro.process.ui.AppSizeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Used for cache scan.
 */
public abstract class CacheScanner {

    protected Context context;
    protected ScanListener listener;
    /**
     * Set by scan() and never cleared here, so each instance scans once; later calls to scan()
     * return null.
     */
    private boolean scanStarted = false;
    /**
     * Volatile so that a write from onScanFinished on one thread is seen by the worker, ad-cache
     * and search loops on other threads.
     */
    private volatile boolean cancelled = false;
    private Thread scanThread;
    private Thread adCacheThread;
    /**
     * Concurrent because the worker thread, the ad-cache thread and the calling thread can all
     * call addResult at the same time; one node is kept per category.
     */
    private final ConcurrentHashMap<CleanCategory, DeepCleanNode> resultsByType = new ConcurrentHashMap<>();
    /**
     * Parent-path index for APP_CACHE entries, filled only through getOrCreatePathResult.
     */
    HashMap<String, DeepCleanNode> resultsByPath = new HashMap<>();
    /**
     * Holds the task currently searching so onScanFinished can stop it.
     */
    SearchFileTask searchTask;
    private final DeepCleanNode rootResult = new DeepCleanNode();
    /**
     * Turns each SearchFileTask hit into a result node by junk type; the node built from subFile
     * is used by every branch except CACHE.
     */
    SearchFileTask.ISearchFileListener fileListener = new SearchFileTask.ISearchFileListener() {
        @Override
        public void onFileFinish(File subFile, JunkType junkType, CacheItem pathInfo) {
            final DeepCleanNode result = new DeepCleanNode();
            result.setTitle(subFile.getName());
            result.setPath(subFile.getAbsolutePath());
            result.setTotalSize(subFile.length());
            switch (junkType) {
                case CACHE:
                    // A CACHE hit is filed as a CountedNode under a per-parent APP_CACHE node
                    // keyed by pathInfo.getPath(), not directly under the category; entries with
                    // size zero or less are dropped.
                    if (pathInfo != null) {
                        CountedNode file = new CountedNode();
                        long size = pathInfo.getSize();
                        if (size > 0) {
                            file.setType(CleanCategory.APP_CACHE);
                            file.setTitle(pathInfo.getName());
                            file.setPath(pathInfo.getLabel());
                            file.setCount(pathInfo.getCount());
                            String parent = pathInfo.getPath();
                            file.setDetail(parent);
                            file.setTotalSize(size);
                            // On first use of a parent this also registers the parent under
                            // APP_CACHE, so the child joins a node already in the tree.
                            DeepCleanNode parentNode = getOrCreatePathResult(parent);
                            file.refresh();
                            parentNode.addChild(file);
                            listener.onItemFound(file.getPath(), file);
                        }
                    }
                    break;
                // Only non-empty hits are kept, as UNINSTALL_REMAIN.
                case EMPTEY:
                    if (result.getTotalSize() > 0) {
                        result.setType(CleanCategory.UNINSTALL_REMAIN);
                        addResult(result);
                        listener.onItemFound(result.getPath(), result);
                    }
                    break;
                case LARAGE:
                    result.setType(CleanCategory.LARGE_FILE);
                    addResult(result);
                    listener.onItemFound(result.getPath(), result);
                    break;
                case APK:
                    result.setType(CleanCategory.APK_FILE);
                    // Detail is the package name when the archive parses, otherwise the file name;
                    // the entry is skipped only if that string is empty.
                    PackageInfo info = AppManager.getInstance(context).getApkPackageInfo(subFile.getAbsolutePath());
                    String title = info != null ? info.packageName : subFile.getName();
                    result.setDetail(title);
                    if (!TextUtils.isEmpty(title)) {
                        addResult(result);
                        listener.onItemFound(result.getPath(), result);
                    }
                    break;
            }
        }
    };

    public CacheScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isStarted() {
        return scanStarted;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void clean(DeepCleanNode result);

    /**
     * Blocks until the worker thread and any ad-cache thread finish, then returns the root with
     * one child per category.
     */
    public DeepCleanNode scan() {
        if (scanStarted) {
            return null;
        }
        Log.i("test", "startScan ---------------");
        // Results from an earlier run are dropped before the started flag is set.
        resultsByType.clear();
        resultsByPath.clear();
        scanStarted = true;
        // Counts only the system-cache thread. The ad-cache thread started by scanAdCache is
        // joined separately after the latch is released.
        final CountDownLatch latch = new CountDownLatch(1);
        scanThread = new Thread() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    HistoryCleaner cleaner = HistoryCleaner.getInstance(context);
                    int historyCount = cleaner.getItemCount(PTYPE.BROWSER_HISTORY, null);
                    int bookmarkCount = cleaner.getItemCount(PTYPE.BROWSER_BOOKMARK, null);
                    // Counts are stored in the size field; for example, 30 history items give a
                    // PrivacyFileNode with totalSize 30 under PRIVACY.
                    addPrivacySummary(CleanCategory.PRIVACY, PrivacyType.BROWSER_HISTORY, historyCount);
                    addPrivacySummary(CleanCategory.PRIVACY, PrivacyType.BROWSER_BOOKMARK, bookmarkCount);
                    int count = cleaner.getThumbnailCount();
                    addTypeSummary(CleanCategory.THUMBNAIL, count);
                }
                if (!isCancelled()) {
                    scanSystemCache(context);
                }
                // Counted down even when cancelled, so latch.await() in scan() does not wait
                // forever.
                latch.countDown();
                Log.i("test", "scanSystemCache end ---------------");
            }
        };
        scanThread.start();
        if (!isCancelled()) {
            // Ad-cache and custom-path scans run only when the clean database is in place;
            // otherwise adCacheThread stays null and its join is skipped.
            if (CacheDbHelper.copyCleanDbIfNeeded(context)) {
                //扫描广告缓存
                scanAdCache();
                // Called after the ad-cache thread starts and before the custom paths are
                // searched, giving subclasses a hook at that point.
                onScanReset();
                Log.i("test", "customScan end ---------------");
                scanCustomPaths(context);
            }
            Log.i("test", "scanDbPath end ---------------");
        }
        try {
            latch.await();
            if (adCacheThread != null) {
                adCacheThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("test", "scan end ---------------");
        // Every category value gets a node, in enum order, even with no hits; for example, a scan
        // with no large files still adds an empty LARGE_FILE node.
        for (CleanCategory category : CleanCategory.values()) {
            DeepCleanNode categoryNode = resultsByType.get(category);
            if (categoryNode == null) {
                categoryNode = new DeepCleanNode();
                categoryNode.setType(category);
            }
            rootResult.addChild(categoryNode);
        }
        return rootResult;
    }

    /**
     * The ad-cache thread is not interrupted; it stops at its next check of the cancelled flag.
     */
    public void onScanFinished() {
        cancelled = true;
        if (scanThread != null && scanThread.isAlive()) {
            scanThread.interrupt();
        }
        if (searchTask != null) {
            searchTask.stopSearch();
        }
    }

    /**
     * The "path" and "cache" lists from the filter map are handed to a new SearchFileTask for each
     * scan root in turn, and cancellation is checked before each root.
     */
    private void scanCustomPaths(Context context) {
        HashMap<String, List<Object>> map = loadPackageFilters(this.context);
        List<Object> paths = map.get("path");
        List<Object> packageList = map.get("cache");
        List<String> scanPathList = getScanPaths(context);
        if (!isCancelled()) {
            for (String path : scanPathList) {
                if (isCancelled()) {
                    return;
                }
                searchTask = new SearchFileTask(path);
                searchTask.setMd5PathList(paths);
                searchTask.setCacheList(packageList);
                searchTask.setListener(fileListener);
                searchTask.startSearch();
                searchTask.release();
            }
        }
    }

    /**
     * Probes each known ad-cache path under every scan root that has at least one entry. Title is
     * looked up through pathMap's value in languageMap, falling back to "".
     */
    private void scanAdCache() {
        adCacheThread = new Thread() {
            @Override
            public void run() {
                long ss = System.currentTimeMillis();
                HashMap<String, String> pathMap = AdCacheStore.getInstance(context).loadPathMap();
                HashMap<String, String> languageMap = AdCacheStore.getInstance(context).loadLanguageMap();
                List<String> scanPathList = CacheScanner.this.getScanPaths(context);
                for (String path : scanPathList) {
                    File rootFile = new File(path);
                    if (!rootFile.exists() || rootFile.listFiles() == null || rootFile.listFiles().length <= 0) {
                        continue;
                    }
                    for (String key : pathMap.keySet()) {
                        if (!isCancelled()) {
                            // Plain concatenation with no separator, so a key must begin with one;
                            // root "/sdcard" with key "/x" gives "/sdcard/x".
                            String actPath = path + key;
                            File file = new File(actPath);
                            if (file.exists()) {
                                String name = languageMap.get(pathMap.get(key));
                                if (name == null) {
                                    name = "";
                                }
                                long size = getFileSize(file);
                                if (size > 0) {
                                    final DeepCleanNode result = new DeepCleanNode();
                                    result.setTitle(name);
                                    result.setPath(actPath);
                                    result.setTotalSize(size);
                                    result.setType(CleanCategory.AD_CACHE);
                                    addResult(result);
                                    if (listener != null) {
                                        listener.onItemFound(actPath, result);
                                    }
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
                Log.i("test", "ad consume = " + (System.currentTimeMillis() - ss));
            }
        };
        adCacheThread.start();
    }

    /**
     * Below API 23 all storage volumes from StorageUtils are scanned; from 23 on, only the primary
     * external storage directory is scanned.
     */
    protected List<String> getScanPaths(Context context) {
        List<String> scanPathList;
        if (Build.VERSION.SDK_INT < 23) {
            scanPathList = StorageUtils.getVolumeNames(context.getApplicationContext());
        } else {
            scanPathList = new ArrayList<>();
            scanPathList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return scanPathList;
    }

    private void scanSystemCache(Context context) {
        AppSizeListener sizeListener = new AppSizeListener() {

            @Override
            public void reportAppSize(String app, long size) {

                if (isCancelled()) {
                    return;
                }
                // Threshold is 12 * 1024 = 12288 bytes: a package reporting 10000 bytes is
                // skipped, while one reporting 20000 becomes a SYSTEM_CACHE node whose detail is
                // the package name.
                if (size > 12 * 1024) {
                    DeepCleanNode appItem = new DeepCleanNode();
                    appItem.setDetail(app);
                    appItem.setTotalSize(size);
                    appItem.setType(CleanCategory.SYSTEM_CACHE);
                    addResult(appItem);
                    listener.onItemFound(app, appItem);
                }
            }

        };
        computePackageSizes(sizeListener, context);
    }

    /**
     * The count goes into totalSize, as with the privacy summaries.
     */
    private void addTypeSummary(CleanCategory type, int count) {
        DeepCleanNode result = new DeepCleanNode();
        result.setTotalSize(count);
        result.setType(type);
        addResult(result);
    }

    private void addPrivacySummary(CleanCategory type, PrivacyType source, int count) {
        PrivacyFileNode result = new PrivacyFileNode();
        result.setTotalSize(count);
        result.setType(type);
        result.setSource(source);
        addResult(result);
    }

    /**
     * The node is refreshed before it is attached under the shared node for its category.
     */
    protected void addResult(final DeepCleanNode result) {
        DeepCleanNode typeNode = getOrCreateResult(result.getType());
        result.refresh();
        typeNode.addChild(result);
    }

    /**
     * putIfAbsent settles races: if two threads create a node for the same category, the loser
     * drops its own and uses the stored one.
     */
    private DeepCleanNode getOrCreateResult(CleanCategory type) {
        DeepCleanNode result = resultsByType.get(type);
        if (result == null) {
            result = new DeepCleanNode();
            result.setType(type);
            DeepCleanNode existing = resultsByType.putIfAbsent(type, result);
            if (existing != null) {
                result = existing;
            }
        }
        return result;
    }

    /**
     * Creates an APP_CACHE node for a new parent path, indexes it and adds it to the tree, so
     * repeated parents share one node.
     */
    protected DeepCleanNode getOrCreatePathResult(String parent) {
        DeepCleanNode parentNode;
        if (resultsByPath.containsKey(parent)) {
            parentNode = resultsByPath.get(parent);
        } else {
            parentNode = new DeepCleanNode();
            parentNode.setType(CleanCategory.APP_CACHE);
            parentNode.setDetail(parent);
            resultsByPath.put(parent, parentNode);
            addResult(parentNode);
        }
        return parentNode;
    }

    /**
     * The reader gets the installed packages, the clean database path and the subclass scan type;
     * scanCustomPaths reads the "path" and "cache" keys of its result.
     */
    protected HashMap<String, List<Object>> loadPackageFilters(Context context) {
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
        String dbFilePath = CacheDbHelper.getCacheDbPath(this.context);
        HashMap<String, List<Object>> cacheItemHashMap = CacheInfoReader.getInstance(context.getApplicationContext()).loadCacheItems(packageList, dbFilePath, getScanType());
        return cacheItemHashMap;
    }

    protected abstract int getScanType();

    /**
     * Empty by default; subclasses may override it.
     */
    protected void onScanReset() {
    }

    /**
     * Asks the system for each installed package's stats through the hidden getPackageSizeInfo and
     * waits until every package is accounted for. The latch starts at the package count and drops
     * once per callback or per package skipped after cancellation; with 3 packages and a cancel
     * after the first, two are counted down at once and the wait covers one callback.
     */
    private void computePackageSizes(AppSizeListener sizeListener, Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final List<PackageInfo> packageList = pm.getInstalledPackages(0);

            final int packageCount = packageList.size();
            final CountDownLatch latch = new CountDownLatch(packageCount);
            for (int i = 0; i < packageCount; i++) {
                if (isCancelled()) {
                    latch.countDown();
                    continue;
                }
                final PackageInfo packageInfo = packageList.get(i);
                // getPackageSizeInfo is hidden API, so it is called through reflection
                pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                        .invoke(pm, packageInfo.packageName,
                        new IPackageStatsObserver.Stub() {

                            @Override
                            public void onGetStatsCompleted(PackageStats pStats,
                                                            boolean succeeded) throws RemoteException {
                                sizeListener.reportAppSize(
                                        packageInfo.packageName, pStats.cacheSize);
                                latch.countDown();
                            }
                        });
            }
            // Any exception, such as the reflective lookup failing, jumps to the catch below and
            // skips this wait.
            if (latch.getCount() != 0) {
                latch.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each item as it is found, keyed by its path or package name.
     */
    public interface ScanListener {
        void onItemFound(String path, DeepCleanNode item);

        void onScanFinished();
    }

    /**
     * Returns the size of a file, or the total size of a directory's contents.
     */
    protected long getFileSize(File file) {
        // Recurses through directories; a missing file counts 0, and a directory whose listing
        // returns null also counts 0.
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File subfile : files) {
                        size += getFileSize(subfile);
                    }
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

}
