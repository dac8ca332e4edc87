/*
 * Serves file searches by type from one cached full scan: search runs FileScanner over the storage
 * roots with every Apk and Doc extension plus the large-file test, keeps the result for five
 * minutes and returns it filtered to the requested FileTypes. While a scan runs, scanListener
 * buffers each hit in pendingFiles and forwards those matching the current types to the
 * ResultListener. A second caller therefore first gets the hits so far through onFilesFound, then
 * waits on scanLock for the finished list. resultLock guards the listener, the type filter,
 * pendingFiles and the scanning flag.
 */
package com.cydalin.evletro.filescan;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.daemon.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class FileSearch {
    private FileScanner scanner;
    private ResultListener resultListener;
    private LinkedList<File> pendingFiles;

    private static FileSearch instance;

    private final Object scanLock = new Object();
    private final Object resultLock = new Object();
    private boolean scanning = false;
    /**
     * Runs on scanner worker threads; every hit goes into pendingFiles whatever types were
     * requested, and only files matching selectedTypes and filterPattern go on to the listener.
     */
    private final FileScanner.ScanListener scanListener = new FileScanner.ScanListener() {
        @Override
        public void onFileFound(File file) {
            synchronized (resultLock) {
                pendingFiles.add(file);
                if (resultListener != null && matchesFile(selectedTypes, filterPattern, file)) {
                    resultListener.onFileFound(file);
                }
            }
        }
    };

    public static FileSearch getInstance() {
        if (instance == null) {
            synchronized (FileSearch.class) {
                if (instance == null) {
                    instance = new FileSearch();
                }
            }
        }
        return instance;
    }

    private FileSearch() {
        scanner = FileScanner.getInstance();
        pendingFiles = new LinkedList<File>();
    }

    private List<File> cachedFiles;
    private long lastScanTime = 0;
    private List<FileType> selectedTypes = new LinkedList<FileType>();
    private Pattern filterPattern;

    /**
     * Returns null for no types. A null listener leaves the previous type filter in place and gets
     * no callbacks; a non-null one replaces any earlier caller's listener, and the listener is
     * cleared when any search call returns.
     */
    public List<File> search(ResultListener rl, FileType... types) {
        if (types == null || types.length == 0) {
            return null;
        }

        final List<FileType> typeList = new ArrayList<FileType>();
        Collections.addAll(typeList, types);

        synchronized (resultLock) {
            this.resultListener = rl;
            if (this.resultListener != null) {
                selectedTypes.clear();
                selectedTypes.addAll(typeList);
                filterPattern = buildPattern(selectedTypes);
            }
            if (scanning && resultListener != null) {
                resultListener.onFilesFound(filterFiles(typeList, pendingFiles));
            }
        }

        synchronized (scanLock) {
            if (!isCacheFresh()) {
                synchronized (resultLock) {
                    scanning = true;
                    pendingFiles.clear();
                }
                // The scan always covers every type regardless of the request, so one cache serves
                // any later combination; Big has no extensions and is covered by passing isLarge
                // true.
                List<String> exts = new ArrayList<String>();
                for (FileType type: FileType.values()) {
                    if (type != FileType.Big) {
                        exts.addAll(Arrays.asList(type.getExtensions()));
                    }
                }
                scanner.setIgnoreDirs(true);
                cachedFiles = scanner.scan(getSearchRoots(), true, scanListener, exts
                        .toArray(new String[0]));
                lastScanTime = System.currentTimeMillis();
                scanning = false;
            } else {
                // On a fresh cache, entries whose file is gone are removed from cachedFiles
                // itself; files created since the scan stay unseen until the cache expires.
                Iterator<File> it = cachedFiles.iterator();
                while (it.hasNext()) {
                    if (!it.next().exists()) {
                        it.remove();
                    }
                }
            }
            resultListener = null;
            return filterFiles(typeList, cachedFiles);
        }
    }

    // The last scan result is reused for five minutes
    private boolean isCacheFresh() {
        // lastScanTime 0 means no scan has finished yet. 5 * 60 * 1000 = 300,000 ms, so a scan
        // ending at T serves calls up to T + 299,999 ms.
        return lastScanTime != 0 && System.currentTimeMillis() - lastScanTime < 5 * 60 * 1000;
    }

    private List<File> filterFiles(List<FileType> types, List<File> files) {
        List<File> filteredFiles = new LinkedList<File>();
        Pattern pattern = buildPattern(types);

        for (File f: files) {
            if (matchesFile(types, pattern, f)) {
                filteredFiles.add(f);
            }
        }

        return filteredFiles;
    }

    private boolean matchesFile(List<FileType> types, Pattern pattern, File file) {
        // && binds before ||, so a file passes when Big is requested and it is large, or when its
        // name, not its full path, matches the extension pattern.
        return (types.contains(FileType.Big) && scanner.isLargeFile(file)
        || scanner.matchesPattern(file.getName(), pattern));
    }

    public interface ResultListener {
        void onFileFound(File file);
        void onFilesFound(List<File> files);
    }

    public enum FileType {
        Apk("Apk", FileScanner.apkExtensions),
        Doc("Doc", FileScanner.documentExtensions),
        Big("Big", null);

        private final String label;
        private final String[] extensions;

        private FileType(String label, String[] extensions) {
            this.label = label;
            this.extensions = extensions;
        }

        public String[] getExtensions() {
            return extensions;
        }
    }

    /**
     * Below API 23 every path from StorageUtil is scanned; from API 23 on only the primary
     * external storage directory is.
     */
    private List<String> getSearchRoots() {
        List<String> roots;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            roots = StorageUtil.getStoragePaths(GlobalApp.getAppContext());
        } else {
            roots = new ArrayList<String>();
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return roots;
    }

    /**
     * Builds \.(ext|ext...)$ from the non-Big types, e.g. [Apk, Big] gives \.(apk)$. Callers pass
     * a non-empty list, since search returns before getting here when no types are given.
     */
    private Pattern buildPattern(List<FileType> types) {
        StringBuilder patternSB = new StringBuilder();
        patternSB.append("\\.(");
        for (FileType type: types) {
            if (type != FileType.Big) {
                for (String ext : type.getExtensions()) {
                    patternSB.append(ext).append("|");
                }
            }
        }
        if (types.size() != 1 || types.get(0) != FileType.Big) {
            patternSB.deleteCharAt(patternSB.length() - 1);
        } else {
            // An empty group would match every name; Big alone matches no name by extension.
            patternSB.append("(?!)");
        }

        patternSB.append(")$");
        Log.d("Pattern" , "getPattern:" + patternSB.toString());
        return Pattern.compile(patternSB.toString(), Pattern.CASE_INSENSITIVE);
    }

}
