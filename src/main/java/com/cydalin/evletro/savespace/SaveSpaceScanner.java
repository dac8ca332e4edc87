/*
 * Collects every file under four fixed external-storage folders into EraseFolder records and keeps
 * per-folder and overall file counts and byte totals. scanAll clears earlier results, runs
 * scanFolder on each folder in a fixed order, then appends the per-folder lists into one combined
 * list and sums the totals. getTotalCount and getTotalSize return those totals until the next
 * scan. Each record holds the absolute path as its name, the byte length as its time, the
 * last-modified time as its size, and that time formatted as dd.MM.yyyy as its thumb. The enable
 * flag, set through onStateChanged, decides whether search results are kept.
 */
package com.cydalin.evletro.savespace;

import android.os.Environment;

import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.filetransfer.utils.FileUtils2;
import com.cydalin.evletro.util.FileSearcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class SaveSpaceScanner implements OnWaveStateListener{

    public static final String whatsappMediaDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/";

    public static final String lineDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/jp.naver.line.android/";

    public static final String instagramDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.instagram.android/";

    public static final String beetalkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beetalk/";


    /**
     * Created on the first getInstance call. Every scan reuses the same lists, so a list returned
     * by scanAll is cleared and refilled by the next call to scanAll.
     */
    private static SaveSpaceScanner instance;

    private final List<EraseFolder> allFiles = new ArrayList<EraseFolder>();
    private final List<EraseFolder> whatsappFiles = new ArrayList<EraseFolder>();
    private final List<EraseFolder> lineFiles = new ArrayList<EraseFolder>();
    private final List<EraseFolder> instagramFiles = new ArrayList<EraseFolder>();
    private final List<EraseFolder> beetalkFiles = new ArrayList<EraseFolder>();
    /**
     * Starts as true; while it is false, scanFolder still runs the search but discards everything
     * it finds.
     */
    private boolean enable;

    private int whatsappCount;
    private int lineCount;
    private int instagramCount;
    private int beetalkCount;
    private int totalCount;

    private long whatsappSize;
    private long lineSize;
    private long instagramSize;
    private long beetalkSize;
    private long totalSize;

    private SaveSpaceScanner() {
        enable = true;
    }

    /**
     * Must run before each scan, because scanFolder only ever adds to the counters and lists.
     */
    private void reset() {
        beetalkSize = 0L;
        lineSize = 0L;
        instagramSize = 0l;
        whatsappSize = 0l;
        totalSize = 0L;

        beetalkCount = 0;
        lineCount = 0;
        instagramCount = 0;
        whatsappCount = 0;
        totalCount = 0;

        allFiles.clear();
        whatsappFiles.clear();
        instagramFiles.clear();
        lineFiles.clear();
        beetalkFiles.clear();
    }

    public static SaveSpaceScanner getInstance() {
        if (instance == null) {
            instance = new SaveSpaceScanner();
        }
        return instance;
    }

    public List<EraseFolder> scanAll() {
        reset();
        scanFolder(whatsappMediaDir);

        scanFolder(lineDir);

        scanFolder(instagramDir);

        scanFolder(beetalkDir);

        // The combined list keeps the order in which the folders were scanned, so WhatsApp files
        // come first and beetalk files last.
        allFiles.addAll(whatsappFiles);
        allFiles.addAll(lineFiles);
        allFiles.addAll(instagramFiles);
        allFiles.addAll(beetalkFiles);

        // The totals are simple sums of the four per-folder figures gathered during this scan.
        totalCount = whatsappCount + lineCount + instagramCount + beetalkCount;
        totalSize = whatsappSize + lineSize + instagramSize + beetalkSize;
        return allFiles;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Searches one folder with the pattern .* through the shared FileSearcher, resetting its
     * stopped flag before the search. A null result adds nothing.
     */
    private void scanFolder(String directory) {
        List<String> dirs = new ArrayList<String>(1);
        dirs.add(directory);
        FileSearcher searcher = FileSearcher.getInstance();
        searcher.setStopped(false);
        List<File> files = searcher.searchFiles(dirs, ".*");
        if (files == null || !enable) {
            return;
        }

        for (File temp : files) {
            EraseFolder entity = new EraseFolder();
            String fileExtension = FileUtils2.getFileExtension(temp.getName());

            //判断文件类型
            if (Arrays.asList(FileSearcher.PICTURE_EXTENSIONS).contains(fileExtension)) {
                entity.setCover("Picture");
            } else if (Arrays.asList(FileSearcher.AUDIO_EXTENSIONS).contains(fileExtension)) {
                entity.setCover("Audio");
            } else if (Arrays.asList(FileSearcher.VIDEO_EXTENSIONS).contains(fileExtension)) {
                entity.setCover("Video");
            } else {
                entity.setCover("Misc");
            }

            entity.setName(temp.getAbsolutePath());
            long fileLength = temp.length();
            // Zero-length files whose extension is nomedia, in any case, are skipped and not
            // counted; non-empty ones are kept.
            if (fileExtension.equalsIgnoreCase("nomedia") && fileLength == 0) {
                continue;
            }
            entity.setTime(temp.length());
            entity.setSize(temp.lastModified());
            // The date is formatted with the device's default time zone and locale, so the same
            // file can fall under a different date header on another device.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            cal.setTimeInMillis(entity.getSize());
            entity.setThumb(sdf.format(cal.getTime()));
            entity.setAllSelected(false);

            // The folder path decides the source tag and which counters grow; a folder matching
            // none of the four names would add nothing.
            if (directory.contains("WhatsApp")) {
                whatsappCount++;
                whatsappSize += entity.getTime();
                entity.setPath("WhatsApp");
                whatsappFiles.add(entity);
            } else if (directory.contains("jp.naver.line")) {
                lineCount++;
                lineSize += entity.getTime();
                entity.setPath("jp.naver.line");
                lineFiles.add(entity);
            } else if (directory.contains("instagram")) {
                instagramCount++;
                instagramSize += entity.getTime();
                entity.setPath("instagram");
                instagramFiles.add(entity);
            } else if (directory.contains("beetalk")) {
                beetalkCount++;
                beetalkSize += entity.getTime();
                entity.setPath("beetalk");
                beetalkFiles.add(entity);
            }
        }
    }

    @Override
    public void onStateChanged(boolean show) {
        enable = show;
    }
}
