/*
 * Finds files on external storage by category (APK, document or large files), keeps the full
 * result of one scan for five minutes and filters it for each request. scan() first stores the
 * caller's callback and a matching pattern under listenerLock, then, under scanLock, either runs a
 * fresh scan through the shared FileScanner or drops deleted files from the kept list. During a
 * fresh scan, scanListener records every found file in pendingFiles and passes matches to the
 * newest callback. A second caller who arrives mid-scan gets the files found so far, then waits on
 * scanLock and reuses the finished result.
 */
package com.cydalin.evletro.filescan;

import android.os.Build;
import android.os.Environment;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.logging.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @description 文件扫描器
 */
public class FileCategoryManager {

    private static FileCategoryManager instance;
    private ScanCallback callback;
    private Pattern pattern;
    private long lastScanTime = 0;

    /**
     * Categories and pattern of the latest caller that passed a non-null callback; scanListener
     * reads them under listenerLock.
     */
    private final List<FileCategory> categories = new LinkedList<>();
    /**
     * Every file found by the running scan, of any category; emptied when a fresh scan starts.
     */
    private final LinkedList<File> pendingFiles = new LinkedList<>();
    private final Object listenerLock = new Object();
    private final Object scanLock = new Object();
    private final FileScanner scanner;
    private boolean scanning = false;
    /**
     * Result of the last fresh scan over all non-Big extensions; reused while isCacheValid holds.
     */
    private List<File> scannedFiles;

    private FileCategoryManager() {
        scanner = FileScanner.getInstance();
    }

    public static FileCategoryManager getInstance() {
        if (instance == null) {
            synchronized (FileCategoryManager.class) {
                if (instance == null) {
                    instance = new FileCategoryManager();
                }
            }
        }
        return instance;
    }

    public enum FileCategory {
        //按文件类型分类
        Apk("Apk", FileScanner.apkExtensions),
        Doc("Doc", FileScanner.documentExtensions),
        /**
         * Big has no extension list, so every loop over getExtensions() skips it.
         */
        Big("Big", null);

        private final String[] extensions;

        FileCategory(String name, String[] extensions) {
            this.extensions = extensions;
        }

        public String[] getExtensions() {
            return extensions;
        }
    }

    public interface ScanCallback {
        void onFileFound(File file);

        void onFilesScanned(List<File> files);
    }

    private List<String> getScanRoots() {
        List<String> roots;
        // Below Marshmallow every volume from StorageUtils is scanned; from Marshmallow on, only
        // the primary external storage is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {  //for android Marshmallow 6.0
            roots = StorageUtils.getVolumeNames(GlobalApp.getContext());
        } else {
            //Marshmallow and above: only the primary external storage
            roots = new ArrayList<>();
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        return roots;
    }

    public List<File> scan(ScanCallback callback, FileCategory... categories) {
        // Null or empty input returns null, not an empty list, and leaves the stored callback
        // untouched.
        if (categories == null || categories.length == 0) {
            return null;
        }

        List<FileCategory> newCategories = new ArrayList<>();
        Collections.addAll(newCategories, categories);

        synchronized (listenerLock) {
            this.callback = callback;
            // A null callback keeps the categories and pattern of the previous caller.
            if (this.callback != null) {
                this.categories.clear();
                this.categories.addAll(newCategories);
                pattern = buildPattern(this.categories);
            }

            if (scanning && this.callback != null) {
                List<File> requiredFiles = filterFiles(newCategories, pendingFiles);
                this.callback.onFilesScanned(requiredFiles);
            }
        }

        synchronized (scanLock) {
            if (!isCacheValid()) {
                scanning = true;
                pendingFiles.clear();

                // A fresh scan always covers the extensions of every non-Big category, not just
                // the requested ones, so its result can serve any later request.
                List<String> scanExtensions = new ArrayList<>();
                for (FileCategory category : FileCategory.values()) {
                    if (category == FileCategory.Big) {
                        continue;
                    }
                    scanExtensions.addAll(Arrays.asList(category.getExtensions()));
                }

                scanner.setIgnoreDirs(true);
                boolean isBigFile = true;

                //获取扫描的文件
                scannedFiles = scanner.scan(getScanRoots(), isBigFile, scanListener,
                        scanExtensions.toArray(new String[]{}));

                lastScanTime = System.currentTimeMillis();
                scanning = false;
            } else {
                // Cached path: removes files deleted since the scan, changing the shared
                // scannedFiles list in place.
                Iterator<File> iterator = scannedFiles.iterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    if (!file.exists()) {
                        iterator.remove();
                    }
                }
            }

            // After this, scanListener stops passing files to this caller.
            this.callback = null;
            return filterFiles(newCategories, scannedFiles);
        }
    }


    private boolean isCacheValid() {
        // Zero means no scan yet; otherwise the cache is valid for 300000 ms, e.g. a scan at
        // t=1000000 serves requests until t=1299999.
        return lastScanTime != 0 && System.currentTimeMillis() - lastScanTime < 5 * 60 * 1000;
    }

    private List<File> filterFiles(List<FileCategory> categories, List<File> sourceFiles) {
        List<File> files = new LinkedList<>();

        // Built from the requested categories, not the field, so the result does not depend on
        // later callers.
        Pattern pattern = buildPattern(categories);
        for (File file : sourceFiles) {
            if (matchesCategory(categories, pattern, file)) {
                files.add(file);
            }
        }

        return files;
    }

    private boolean matchesCategory(List<FileCategory> categories, Pattern pattern, File file) {
        // && binds tighter than ||: a file matches if Big was requested and the scanner calls it
        // large, or if its name matches the pattern.
        return categories.contains(FileCategory.Big) && scanner.isLargeFile(file)
                || scanner.matchesPattern(file.getName(), pattern);
    }

    private Pattern buildPattern(List<FileCategory> categories) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");

        for (FileCategory category : categories) {
            if (category == FileCategory.Big) {
                continue;
            }

            String[] extensions = category.getExtensions();
            for (String extension : extensions) {
                sb.append(extension);
                sb.append("|");
            }
        }
        // Removes the "|" after the last extension, e.g. extensions a and b give "(a|b|" and then
        // "(a|b)$"; a list holding only Big appended nothing, so "(" stays and the pattern is
        // "()$".
        if (categories.size() != 1 || categories.get(0) != FileCategory.Big) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append(")$");

        String log = "getPattern:" + sb.toString();

        Pattern pattern = Pattern.compile(sb.toString());
        return pattern;
    }

    private final FileScanner.ScanListener scanListener = new FileScanner.ScanListener() {
        @Override
        public void onFileFound(File file) {
            synchronized (listenerLock) {
                // Recorded before the category check so that a caller arriving mid-scan with other
                // categories can still be served.
                pendingFiles.add(file);
                if (callback != null && matchesCategory(categories, pattern, file)) {
                    callback.onFileFound(file);
                }
            }
        }
    };
}
