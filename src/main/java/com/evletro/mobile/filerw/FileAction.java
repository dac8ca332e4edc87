/*
 * Base for socket file transfers that run on a single-thread executor. Subclasses submit a task,
 * keep its Future and poll the shared cancel flag. Finished commands go to registered listeners on
 * a new daemon thread. File channels come from the command channel's factory, chosen by port.
 */
package com.evletro.mobile.filerw;

import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.socket.CmdChannel;
import com.evletro.mobile.socket.FileChannel;
import com.evletro.mobile.util.TLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileAction {

	protected Future<Long> future;
	protected ExecutorService executor;
	/**
	 * Cancel flag that subclass tasks check between chunks; FileReader clears it at the start of
	 * each readFile.
	 */
	protected AtomicBoolean isCancel = new AtomicBoolean(false);
	
	/**
	 * The base version does nothing and reports success; FileReader overrides it to cancel the
	 * running task.
	 */
	public boolean terminateFile() throws IOException {
		return true;
	}

	protected void createExecutor() {
		executor = Executors.newSingleThreadExecutor();
	}
	
	public static FileChannel getFileChannel(int port) throws IOException {
		return CmdChannel.getFileChannelFactory().getFileChannel(port);
	}
	
	/**
	 * Lets a running task finish for up to 60 seconds, then interrupts it and waits up to 60
	 * seconds more. The executor field keeps the shut-down executor, so this instance cannot
	 * submit again.
	 */
	public void close() {
		if (executor != null) {
			executor.shutdown();
			try {
				if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
					executor.shutdownNow();
					if (!executor.awaitTermination(60, TimeUnit.SECONDS))
						System.err.println("Pool did not terminate");
				}
			} catch (InterruptedException ie) {
				executor.shutdownNow();
				// Restores the interrupt status so the caller can still see it.
				Thread.currentThread().interrupt();
				TLog.add("FileAction.close",ie);
			}
		}
	}
	
	private ArrayList<ICompletedAction> list;
	/**
	 * A listener equal to one already added is ignored, so each is called at most once per
	 * notification.
	 */
	public void addCompletedListener(ICompletedAction l) {
		if (list == null) {
			list = new ArrayList<ICompletedAction>();
		} else {
			if (list.contains(l)) return;
		}
		list.add(l);
	}
	
	/**
	 * Does nothing when no listener was ever added or cmd is null. Listeners run in order on their
	 * own daemon thread, so the executor task does not wait for them. isFile is true for disk
	 * files and false for provider bytes.
	 */
	protected void notifyListeners(final ICmd cmd, final boolean isFile) {
		if (list == null) return;
		if (cmd == null) return;
		// A new runnable per call so listeners get this call's command
		Runnable notifyRunnable = new Runnable() {
			@Override
			public void run() {
				for (ICompletedAction ca : list) {
					ca.completed(cmd, isFile);
				}
			}
		};
		Thread thread = new Thread(notifyRunnable,"fileOneNotify");
		thread.setDaemon(true);
		thread.start();
	}
}
