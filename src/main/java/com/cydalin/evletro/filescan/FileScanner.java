/*
 * Walks directory trees in parallel from a list of root paths and collects files whose path ends
 * in one of the requested extensions or, when isLarge is set, that are at least 10 MiB, reporting
 * each hit to an optional listener as it is found. scan seeds one ConcurrentLinkedQueue with the
 * roots and submits availableProcessors() + 1 ScanTasks. Each worker polls a directory, pushes its
 * subdirectories back onto that same queue and keeps its own matches, and scan concatenates the
 * workers' lists after waiting on every Future. The ignoreDirs flag lives on the singleton, so a
 * value set by one caller applies to every later scan.
 */
package com.cydalin.evletro.filescan;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class FileScanner {
	private static FileScanner instance;
	private Boolean ignoreDirs = false;

	public void setIgnoreDirs(Boolean ignoreDirs) {
		this.ignoreDirs = ignoreDirs;
	}

	private FileScanner() {

	}

	public static FileScanner getInstance() {
		if (instance == null) {
			synchronized (FileScanner.class) {
				if (instance == null) {
					instance = new FileScanner();
				}
			}
		}
		return instance;
	}

	/**
	 * Blocks until every worker ends and returns the merged matches in no fixed order. A root that
	 * is a file or cannot be listed yields nothing, because listFiles returns null for it, and an
	 * empty path list still costs each worker three 50 ms waits before it returns an empty list.
	 */
	public List<File> scan(List<String> paths, boolean isLarge,ScanListener listener, String... fileExtensions) {
		List<File> files = new ArrayList<File>();

		Pattern pattern = buildPattern(fileExtensions);
		if (pattern != null) {
			Log.d(TAG, pattern.toString());
		}

		ConcurrentLinkedQueue<File> queue = new ConcurrentLinkedQueue<File>();
		for (String path : paths) {
			Log.d(TAG, "scan path --- " + path);
			queue.add(new File(path));
		}

		int thCnt = Runtime.getRuntime().availableProcessors();

		ExecutorService threadPool = Executors.newFixedThreadPool(thCnt + 1);
		List<Future<List<File>>> allTasks = new ArrayList<Future<List<File>>>(
				thCnt + 1);

		long begin = System.currentTimeMillis();
		Log.d(TAG, "scanFileSytembImpl begin --- " + begin);
		for (int i = 0; i < thCnt + 1; i++) {
			Future<List<File>> task = threadPool.submit(new ScanTask(pattern,isLarge,
					queue, listener));
			allTasks.add(task);
		}

		// Futures are joined in submission order; a task that failed or was interrupted is logged
		// and its matches are dropped, while the other lists are still merged.
		for (Future<List<File>> task : allTasks) {
			try {
				files.addAll(task.get());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		long end = System.currentTimeMillis();
		Log.d(TAG, "scanFileSytembImpl done --- " + end);
		Log.d(TAG, "scanFileSytembImpl use time : " + (end - begin));

		threadPool.shutdown();
		return files;
	}

	public static final String[] imageExtensions = new String[] { "bmp", "tif",
			 "tiff", "gif", "jpeg", "jpg", "png", "jiff"};
	private static final List<String> imageExtensionList =Arrays
			.asList(imageExtensions);

	public static final String[] audioExtensions = new String[] { "mp3", "aac",
			"wav", "wma", "m4a", "mpa" };
	private static final List<String> audioExtensionList = Arrays
			.asList(audioExtensions);

	public static final String[] videoExtensions = new String[] { "avi","mpg",
			 "mpeg", "asf", "mov",  "wmv", "rm","rmvb","mp4"};
	private static final List<String> videoExtensionList =Arrays
			.asList(videoExtensions);

	public static final String[] documentExtensions = new String[] { "doc",
			"docx", "xls", "xlsx", "ppt", "pptx", "wps","dps",
			 "et", "umd", "pdf", "txt", "ebk",
			"chm", "epub", "mobi" };
	private static final List<String> documentExtensionList = Arrays
			.asList(documentExtensions);

	public static final String[] apkExtensions = new String[] { "apk" };
	private static final List<String> apkExtensionList =Arrays
			.asList(apkExtensions);


	/**
	 * Tested with find() against the absolute path, so any substring counts and case matters: a
	 * run of 32 hex characters, a path part starting with a dot, or words such as log or cache
	 * anywhere, e.g. /storage/emulated/0/Catalog is skipped because it contains log.
	 */
	private static final Pattern ignorePattern = Pattern
			.compile("[0-9a-f]{32}|Android/data|/\\.\\S+|crash|log|ROMs|cache");

	/**
	 * Non-static so its worker can call the outer scanDirectories and read the shared ignoreDirs;
	 * call hands back the worker's List<File> through the raw Callable.
	 */
	private class ScanTask implements Callable {
		private Pattern pattern;
		private boolean isLarge;
		private volatile ConcurrentLinkedQueue<File> queue;
		private ScanListener listener;

		public ScanTask(Pattern pattern,boolean isLarge,
				ConcurrentLinkedQueue<File> queue, ScanListener listener) {
			this.pattern = pattern;
			this.queue = queue;
			this.isLarge = isLarge;
			this.listener = listener;
		}

		@Override
		public Object call() {
			return runScan();
		}

		public List<File> runScan() {
			return scanDirectories(pattern,isLarge, queue, listener);
		}

	}

	public static final String TAG = FileScanner.class.getSimpleName();


	private List<File> scanDirectories(Pattern pattern,boolean isLarge,
			ConcurrentLinkedQueue<File> queue, ScanListener listener) {
		final List<File> files = new ArrayList<File>();
		final int maxEmptyTimes = 3;
		int emptyCount = 0;
		List<File> tmpFiles = new ArrayList<File>();
		List<File> childDirs = new ArrayList<File>();

		File dir = null;
		File[] dirChilds = null;
		String absPath = null;

		// A worker stops once it has found the shared queue empty three times
		while (emptyCount < maxEmptyTimes) {
			// emptyCount is never reset after a successful poll, so the three misses add up over
			// the worker's whole run; a worker may leave while others are still queueing
			// directories, and those workers poll again before they can leave.
			dir = queue.poll();
			if (dir == null) {
				emptyCount++;
				Log.d(TAG, Thread.currentThread().getName() + " poll and get null "
						+ emptyCount);
				SystemClock.sleep(50);
				continue;
			}
			childDirs.clear();
			dirChilds = dir.listFiles();
			if (dirChilds == null) {
				continue;
			}

			for (File child : dirChilds) {
				absPath = child.getAbsolutePath();
				if (child.isFile()) {
					// The size test runs first and the extension test is its else branch, so a
					// file over the limit with a matching extension is added and reported once,
					// not twice.
					if(isLarge && isLargeFile(child)) {
						tmpFiles.add(child);
						if (listener != null) {
							notifyListener(listener, child);
						}
					}else if (pattern != null && matchesPattern(absPath, pattern)) {
						tmpFiles.add(child);
						if (listener != null) {
							notifyListener(listener, child);
						}
					}
				} else if (child.isDirectory()) {
					if (ignoreDirs && ignorePattern.matcher(absPath).find()) {
						Log.d(TAG, "ignore " + absPath);
					} else {
						childDirs.add(child);
					}
				} else {
					Log.d(TAG, "not file and dir : " + absPath);
				}
			}

			queue.addAll(childDirs);
		}

		files.addAll(tmpFiles);

		Log.d(TAG, Thread.currentThread().getName() + " null at "
				+ files.indexOf(null));

		return files;
	}

	/**
	 * Synchronized on the shared FileScanner, so callbacks from all workers, and from any other
	 * scan running at the same time, reach listeners one at a time.
	 */
	private synchronized void notifyListener(ScanListener listener, File file) {
		listener.onFileFound(file);
	}

	public interface ScanListener {
		void onFileFound(File file);
	}

	public boolean isLargeFile(File f) {
		// 10 * 1024 * 1024 = 10,485,760 bytes, and the limit itself counts as large; length()
		// gives 0 for a file that no longer exists.
		return f.length() >= 10 * 1024 * 1024;
	}

	// 匹配文件是否为需要的格式
	public boolean matchesPattern(String filePath,
			Pattern pattern) {
		if (pattern == null) {
			return false;
		}
		// The pattern's end anchor means only the end of the path is tested, ignoring case: with
		// (^|\.)(apk|pdf)$, /sdcard/Book.PDF matches while /sdcard/pdf/notes.txt does not.
		return pattern.matcher(filePath).find();
	}

	/**
	 * Builds an alternation after a dot anchored at the end, e.g. {"apk","pdf"} gives
	 * "(^|\.)(apk|pdf)$", matched ignoring case. Extensions
	 * are inserted unescaped; the start anchor keeps a match-all such as ".*" (MediaScanner)
	 * matching paths without a dot. Returns null when there are no extensions.
	 */
	private Pattern buildPattern(String... exts) {
		Pattern pattern = null;
		if (exts == null || exts.length == 0) {
			return pattern;
		}

		StringBuilder patternSB = new StringBuilder();
		patternSB.append("(^|\\.)(");
		for (String type : exts) {
			patternSB.append(type).append("|");
		}
		patternSB.deleteCharAt(patternSB.length() - 1);
		patternSB.append(")$");
		System.out.println(patternSB.toString());
		pattern = Pattern.compile(patternSB.toString(), Pattern.CASE_INSENSITIVE);
		return pattern;
	}

}
