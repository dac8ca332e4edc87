/*
 * Scans for cache folders and cleans a tree of scan results. When a scan is reset it pairs every
 * scan path with every stored junk entry and passes the path bytes and the entry's hex key to
 * HexUtil.transform to get a candidate folder. A folder with a positive size becomes an APP_CACHE
 * child under a per-package parent if AppManager knows the entry's app, or a top-level
 * UNINSTALL_REMAIN result otherwise. Each found node is reported to the listener. Cleaning runs on
 * an AsyncTask that deletes checked nodes by category and then calls listener.onScanFinished.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydalin.evletro.daemon.target.android.FileManager;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.junk.HexUtil;
import com.cydalin.evletro.junk.JunkFileInfo;
import com.cydalin.evletro.junk.JunkInfoStore;
import com.cydalin.evletro.deepclean.tree.CheckState;
import com.cydalin.evletro.deepclean.tree.CleanCategory;
import com.cydalin.evletro.deepclean.tree.CountedNode;
import com.cydalin.evletro.deepclean.tree.DeepCleanNode;
import com.cydalin.evletro.deepclean.tree.PrivacyFileNode;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.logic.HistoryCleaner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AesCacheCleaner extends CacheScanner {

    public AesCacheCleaner(Context context, ScanListener listener) {
        super(context, listener);
    }

    /**
     * Work grows as scan paths times stored entries, because the inner loop repeats the whole
     * entry list for every folder path; the elapsed time is logged at the end.
     */
    private void scanAdCache() {

        if (isCancelled()) {
            return;
        }

        long time = System.currentTimeMillis();

        List<String> list = getScanPaths(context);
        // The store is read once per scan, before the loops, so every path is tried against the
        // same entry list.
        JunkInfoStore junkInfoStore = new JunkInfoStore(context);
        List<JunkFileInfo> junkFileInfos = junkInfoStore.loadFileInfos();

        for (String folderPath : list) {
            for (JunkFileInfo info : junkFileInfos) {

                // Checking inside the inner loop lets a cancel stop the scan between entries, so
                // no further nodes are reported once cancelled.
                if (isCancelled()) {
                    return;
                }
                // derive the cache folder path from the scan path and the entry's key
                byte[] src = folderPath.getBytes();
                byte[] key = HexUtil.hexToBytes(info.getFolderName());
                byte[] decryptedBytes = HexUtil.transform(src, key, System.currentTimeMillis(), 1);

                // A null result skips this path and entry pair without reporting anything.
                if (decryptedBytes != null) {
                    String path = new String(decryptedBytes, StandardCharsets.UTF_8);
                    File folder = new File(path);
                    long size = getFileSize(folder);
                    // Empty or missing folders give size 0 and are dropped, so no zero-size result
                    // is ever added.
                    if (size > 0) {
                        String pkg = info.getAppName();
                        DeepCleanNode node;
                        // Whether the entry's app is known to AppManager decides the node's
                        // category and where it goes in the tree.
                        boolean appcache = AppManager.getInstance(context).getAppItem(pkg) != null;
                        if (appcache) {
                            node = new CountedNode();
                            node.setType(CleanCategory.APP_CACHE);
                            node.setTitle(info.getTypeName());
                            node.setPath(path);
                            ((CountedNode) node).setCount(-1);
                            node.setDetail(pkg);
                            node.setTotalSize(size);
                            // Every entry for the same package gets the parent returned for that
                            // package, so a package's caches sit under one group in the tree that
                            // cleanItems walks.
                            DeepCleanNode parent = getOrCreatePathResult(pkg);
                            node.refresh();
                            parent.addChild(node);
                        } else {
                            // For an app AppManager does not know, the folder is a top-level
                            // residual result, titled by its last path segment and identified by
                            // its absolute path.
                            node = new DeepCleanNode();
                            node.setTitle(folder.getName());
                            node.setPath(folder.getAbsolutePath());
                            node.setTotalSize(size);
                            node.setType(CleanCategory.UNINSTALL_REMAIN);
                            addResult(node);
                        }
                        // APP_CACHE nodes report the transformed path string, and residual nodes
                        // report the folder's absolute path.
                        listener.onItemFound(node.getPath(), node);

                    }
                }

            }

        }

        long time2 = System.currentTimeMillis();
        Log.i("test", "scanAesCache consume = " + (time2 - time));

    }


    @Override
    public void clean(DeepCleanNode cleanResult) {
        // Only the root's children are handed over, and deletion runs in the background, so this
        // returns before any file is removed.
        new CleanTask(cleanResult.getChildren()).execute();
    }

    @Override
    protected void onScanReset() {
        scanAdCache();
    }


    /**
     * Groups whose selected size is 0 are skipped whole. Inside a group, only nodes whose state is
     * CheckState.YES are acted on.
     */
    private void cleanItems(List<DeepCleanNode> items) {
        FileManager fileManager = new FileManager();
        for (DeepCleanNode item : items) {
            if (item.getSelectedSize() == 0) {
                continue;
            }
            switch (item.getType()) {
                case UNINSTALL_REMAIN: {
                    for (DeepCleanNode f : item.getChildren()) {
                        if (f.getState() == CheckState.YES) {
                            File file = new File(f.getPath());
                            // Directories go through FileManager.deleteFolder and plain files
                            // through File.delete; AD_CACHE and APP_CACHE always use deleteFolder.
                            if (file.isDirectory()) {
                                fileManager.deleteFolder(file);
                            } else {
                                file.delete();
                            }
                        }
                    }
                    break;
                }
                case APK_FILE:
                    for (DeepCleanNode f : item.getChildren()) {
                        if (f.getState() == CheckState.YES) {
                            File file = new File(f.getPath());
                            if (file.isDirectory()) {
                                fileManager.deleteFolder(file);
                            } else {
                                file.delete();
                            }
                        }
                    }
                    break;
                case AD_CACHE:
                    for (DeepCleanNode f : item.getChildren()) {
                        if (f.getState() == CheckState.YES) {
                            File file = new File(f.getPath());
                            fileManager.deleteFolder(file);
                        }
                    }
                    break;
                case APP_CACHE:
                    // APP_CACHE groups are two levels deep, matching the scan: the group's
                    // children are per-package parents, and only their children carry paths and
                    // check states.
                    for (DeepCleanNode f : item.getChildren()) {
                        for (DeepCleanNode node : f.getChildren()) {

                            if (node.getState() == CheckState.YES) {
                                File file = new File(node.getPath());
                                fileManager.deleteFolder(file);

                            }

                        }


                    }

                    break;
                case LARGE_FILE:
                    for (DeepCleanNode f : item.getChildren()) {
                        if (f.getState() == CheckState.YES) {
                            File file = new File(f.getPath());
                            if (file.isDirectory()) {
                                fileManager.deleteFolder(file);
                            } else {
                                file.delete();
                            }
                        }
                    }
                    break;
                case PRIVACY:
                    HistoryCleaner cleaner = HistoryCleaner.getInstance(context.getApplicationContext());
                    for (DeepCleanNode node : item.getChildren()) {
                        // Every PRIVACY child is cast to PrivacyFileNode, so any other node type
                        // here throws ClassCastException.
                        PrivacyFileNode n = (PrivacyFileNode) node;
                        if (node.getState() == CheckState.YES) {
                            // Only browser history and bookmark sources clear anything, each by
                            // its PrivacyType; other sources are passed over.
                            switch (n.getSource()) {
                                case BROWSER_HISTORY:
                                    cleaner.clearItem(com.cydalin.evletro.model.PrivacyType.BROWSER_HISTORY, null);
                                    break;
                                case BROWSER_BOOKMARK:
                                    cleaner.clearItem(com.cydalin.evletro.model.PrivacyType.BROWSER_BOOKMARK, null);
                                    break;
                                default:
                            }
                        }
                    }
                    break;
                case SYSTEM_CACHE:
                    // SYSTEM_CACHE deletes no paths here; it only builds an
                    // InstalledAppInfoManager and calls getCount.
                    InstalledAppInfoManager manager = new InstalledAppInfoManager(context.getApplicationContext(), null);
                    manager.getCount();
                    break;
                default:
            }
        }

    }

    @Override
    protected int getScanType() {
        return 0;
    }

    /**
     * Deletion runs in doInBackground. onPostExecute runs on the main thread and reports
     * completion through the same onScanFinished callback the scan uses.
     */
    private class CleanTask extends AsyncTask<Void, String, Void> {
        List<DeepCleanNode> items;

        public CleanTask(List<DeepCleanNode> children) {
            this.items = children;
        }

        @Override
        protected Void doInBackground(Void... params) {
            cleanItems(items);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i("test", "clean finish ..");
            listener.onScanFinished();
        }
    }
}
