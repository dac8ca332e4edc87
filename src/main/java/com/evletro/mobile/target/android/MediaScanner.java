package com.evletro.mobile.target.android;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.evletro.mobile.target.ITargetAction;
import com.evletro.mobile.target.struct.impl.TMediaScannerItem;
import com.evletro.mobile.util.SysConst;
import com.evletro.mobile.util.TLog;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Queues files and scans them one at a time over one MediaScannerConnection. Each scan gets a
 * timeout; when it expires, the head item is reported as failed and the queue moves on.
 */
public class MediaScanner implements ITargetAction {
	public interface ScannerAction {
		public void onOneError(TMediaScannerItem ex);

		public void onOneCompleted(TMediaScannerItem item, Uri uri);
	}

	private final static int RESTART_TIME = 10 * 1000;

	private final static String EXTERNAL_SDCARD = "/sdcard/";
	private final static String EXTERNAL_SDCARD_MNT = "/mnt";

	private ScannerAction scannerAction;
	private MediaScannerConnection connection;
	private LinkedList<TMediaScannerItem> scannerList;

	private Timer reStartTimer;
	private TimerTask timerTask;

	/**
	 * These callbacks and the timeout task run on threads other than the caller of scanFile, so
	 * all queue access is synchronized on scannerList.
	 */
	private MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
		public void onMediaScannerConnected() {
			next();
		}

		public void onScanCompleted(String path, Uri uri) {
			TMediaScannerItem item = null;
			synchronized (scannerList) {
				item = scannerList.peek();
				if (item == null || path == null || !path.equals(item.getPath())) {
					// completion for a file that already timed out; the head is another file
					return;
				}
				// disable the timeout timer
				stopTimerTask();

				// The item being scanned stays at the head while scanning, because next() only
				// peeks. It is removed here once its scan completes.
				item = scannerList.poll();
			}
			if (item != null) {
				if(scannerAction!=null){
					scannerAction.onOneCompleted(item, uri);
				}
			}
			next();
		}
	};

	public MediaScanner(Context context) {
		connection = new MediaScannerConnection(context, client);
	}

	public ScannerAction getScannerAction() {
		return scannerAction;
	}

	public void setScannerAction(ScannerAction scannnerAction) {
		this.scannerAction = scannnerAction;
	}

	/**
	 * Paths are lowercased before queueing. connect() is called only when not yet connected,
	 * because an open connection keeps draining the queue through next().
	 */
	public void scanFile(TMediaScannerItem[] items) {
		if (scannerList == null) {
			scannerList = new LinkedList<TMediaScannerItem>();
		}
		synchronized (scannerList) {
			if (SysConst.SysVersion() >= 2.2f) {
				for (TMediaScannerItem item : items) {
					checkSdCardForFroyo(item);
					checkPathIgnoreCase(item);
					scannerList.offer(item);
				}
			} else {
				for (TMediaScannerItem item : items) {
					checkPathIgnoreCase(item);
					scannerList.offer(item);
				}
			}
		}
		TLog.add("mediaScanner.isConnected",
				String.valueOf(connection.isConnected()));
		// Connecting leads to onMediaScannerConnected, which starts the first scan.
		if (!scannerList.isEmpty() && !connection.isConnected()) {
			connection.connect();
		}
	}

	/**
	 * Used on Android 2.2 and later: a path under '/sdcard/' is prefixed
	 * with '/mnt'.
	 * 
	 * @param item the item whose path is adjusted
	 */
	private void checkSdCardForFroyo(TMediaScannerItem item) {
		// Lowercasing happens before the prefix test, so "/SDCARD/a.mp3" becomes
		// "/mnt/sdcard/a.mp3".
		String path = item.getPath().toLowerCase();
		if (path.startsWith(EXTERNAL_SDCARD)) {
			// /mnt is not in path
			path = EXTERNAL_SDCARD_MNT + path;
		}
		item.setPath(path);
	}
	
	private void checkPathIgnoreCase(TMediaScannerItem item){
		String path = item.getPath();
		item.setPath(path.toLowerCase());
	}

	/**
	 * Scans the next queued file, or disconnects and stops the timer when the
	 * queue is empty.
	 */
	private void next() {
		TMediaScannerItem item = null;
		synchronized (scannerList) {
			item = scannerList.peek();
		}
		// When the queue is empty, disconnect and drop the timer. A later scanFile creates a new
		// timer.
		if (item == null) {
			if (connection.isConnected()) {
				connection.disconnect();
			}
            if(reStartTimer!=null){
                reStartTimer.cancel();
                reStartTimer = null;
            }
		} else {
			String path = item.getPath();
			if (path != null) {
				TLog.add("mediaScanner.next", path);
				connection.scanFile(path, item.getMimeType());
				// start a timeout for this file
				startTimerTask(RESTART_TIME);
			}
		}
	}

	private void startTimerTask(int delay) {
		if (reStartTimer == null) {
			// A daemon timer thread does not keep the VM alive.
			reStartTimer = new Timer("reStartMediaScanner", true);
		}
		// the timer task runs on the timer's own thread
		timerTask = new TimerTask() {

			public void run() {
				TLog.add("MediaScanner TimeOut");
				stopTimerTask();

				TMediaScannerItem item = null;
				synchronized (scannerList) {
					item = scannerList.poll();
				}
				if (item != null && scannerAction != null) {
					scannerAction.onOneError(item);
				}
				next();
			}
		};
		
		// The task cancels itself as its first step, so only the first firing, after delay ms (10
		// s here), does any work.
		reStartTimer.schedule(timerTask, delay, Integer.MAX_VALUE);
	}

	/**
	 * Does nothing when no task is scheduled. This is called from both the completion path and the timeout path.
	 */
	private void stopTimerTask() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

}
