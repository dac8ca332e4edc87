// Stands in for the native library cleanmgr (libcleanmgr.so, not in the tree and not loadable on this host)
// behind com.cydalin.evletro.process.logic.SearchFileTask. Written from the Java side, which says what the
// native search did: nativeCreate gives a handle (0 = none), nativeStartSearch walks the tree under the
// path, synchronously (the scanner releases the task right after it returns), and reports each hit through
// the static SearchFileTask.callback(type, path, int):
//   FILE_TYPE_CACHE (1)  a file or folder whose relative path, hashed as SearchFileTask.md5Path does, is in
//                        the md5 list (the clean database's filepath column); the int is stored as the
//                        entry's size, so the size in bytes goes there; the walk does not go into it;
//   FILE_TYPE_APK (2)    a file named *.apk;
//   FILE_TYPE_LARAGE (3) any other file of at least SearchFileTask.FILE_LARGE_SIZE bytes;
//   FILE_TYPE_EMPTEY (4) an empty folder.
// nativeStopSearch ends a running walk; nativeRelease drops the handle. Symbolic links are not followed.
// Registered in src/test/resources/robolectric.properties for the tests and the start program; registering
// it makes Robolectric instrument SearchFileTask, which turns its System.loadLibrary into a no-op.
package com.cydalin.drfoneapp.start;

import com.cydalin.evletro.daemon.util.Md5Util;
import com.cydalin.evletro.process.logic.SearchFileTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(SearchFileTask.class)
public class ShadowSearchFileTask {
    private static final AtomicInteger handles = new AtomicInteger();
    /** handle -> stop flag of that search */
    private static final Map<Integer, AtomicBoolean> searches = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        searches.clear();
    }

    @Implementation
    protected int nativeCreate() {
        int handle = handles.incrementAndGet();
        searches.put(handle, new AtomicBoolean());
        return handle;
    }

    @Implementation
    protected void nativeRelease(int instance) {
        searches.remove(instance);
    }

    @Implementation
    protected void nativeStopSearch(int instance) {
        AtomicBoolean stop = searches.get(instance);
        if (stop != null) {
            stop.set(true);
        }
    }

    @Implementation
    protected void nativeStartSearch(int instance, String path, ArrayList<String> md5path) {
        AtomicBoolean stop = searches.computeIfAbsent(instance, k -> new AtomicBoolean());
        File root = new File(path);
        if (path == null || !root.isDirectory()) {
            return;
        }
        Set<String> wanted = md5path == null ? new HashSet<>() : new HashSet<>(md5path);
        walk(root, "", wanted, stop);
    }

    private static void walk(File dir, String md5Dir, Set<String> wanted, AtomicBoolean stop) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (stop.get()) {
                return;
            }
            if (Files.isSymbolicLink(child.toPath())) {
                continue;
            }
            // the relative path hashed segment by segment and joined with '+', as SearchFileTask.md5Path does
            String md5 = (md5Dir.isEmpty() ? "" : md5Dir + "+") + Md5Util.md5Lowercase(child.getName());
            if (wanted.contains(md5)) {
                SearchFileTask.callback(SearchFileTask.FILE_TYPE_CACHE, child.getPath(),
                        (int) Math.min(Integer.MAX_VALUE, sizeOf(child)));
            } else if (child.isDirectory()) {
                String[] names = child.list();
                if (names != null && names.length == 0) {
                    SearchFileTask.callback(SearchFileTask.FILE_TYPE_EMPTEY, child.getPath(), 1);
                } else {
                    walk(child, md5, wanted, stop);
                }
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                SearchFileTask.callback(SearchFileTask.FILE_TYPE_APK, child.getPath(), 0);
            } else if (child.length() >= SearchFileTask.FILE_LARGE_SIZE) {
                SearchFileTask.callback(SearchFileTask.FILE_TYPE_LARAGE, child.getPath(), 0);
            }
        }
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!Files.isSymbolicLink(child.toPath())) {
                    size += sizeOf(child);
                }
            }
        }
        return size;
    }
}
