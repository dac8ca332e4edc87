/*
 * Receives files from the socket side. offer queues a command whose QueryElement carries the path,
 * length and port, and it starts a daemon worker when none is running. The worker drains the queue
 * in FIFO order, writing each item either to a disk file or into a matching IFileable provider. It
 * calls the ICompletedListener before and after each item. isWroking marks the worker as running,
 * and isCancel both stops the current disk copy and serves as the monitor that terminateFile(true)
 * waits on.
 */
package com.evletro.mobile.filerw;

import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.socket.FileChannel;
import com.evletro.mobile.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileWriter {
	
	/**
	 * Reads the path, length and port from the command's exe action element; getNS must return a
	 * QueryElement, or the getters throw ClassCastException.
	 */
	public class FileActionItem {
		private ICmd cmd;
		public FileActionItem(ICmd cmd){
			this.cmd = cmd;
		}
		public ICmd getCmd() {
			return cmd;
		}
		/**
		 * Looked up through FileableManager on every call, so it reflects the providers registered
		 * at that moment.
		 */
		public IFileable getFileable() {
			String path = getPath();
			IFileable fileable = FileableManager.getFileableProvider(path);
			return fileable;
		}
		public long getWriteLength() {
			return ((QueryElement) cmd.getNS()).getExeActionElement()
					.getLength();
		}
		public String getPath() {
			return ((QueryElement) cmd.getNS()).getExeActionElement()
					.getPath();
		}
		public int getPort(){
			return ((QueryElement) cmd.getNS()).getExeActionElement().getPort();
		}
	}
	
	private LinkedList<FileActionItem> actionList;
	private AtomicBoolean isWroking = new AtomicBoolean(false);
	private AtomicBoolean isCancel = new AtomicBoolean(false);
	
	private static FileWriter fileWriter;
	
	public synchronized static FileWriter getDefault() {
		if (fileWriter == null) fileWriter = new FileWriter();
		return fileWriter;
	}
	
	private ICompletedListener completedListener;

	public ICompletedListener getCompletedListener() {
		return completedListener;
	}

	public void setCompletedListener(ICompletedListener completedListener) {
		this.completedListener = completedListener;
	}

	private String currFile;
	public String getCurrFile() {
		return currFile;
	}
	
	/**
	 * Sets the cancel flag only while a worker is running. With isWait it blocks until workFile or
	 * workNext notifies isCancel, then clears the flag. Always returns true.
	 */
	public boolean terminateFile(boolean isWait) throws IOException {
		if(isWroking.get()) isCancel.set(true);
		if(isWait) {
			synchronized(isCancel) {
				try {
					if(isCancel.get()) {
						isCancel.wait();
						isCancel.set(false);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Requests cancellation without waiting and drops the singleton; a running worker keeps its
	 * own reference and finishes its loop.
	 */
	public static void terminate() {
		try {
			if (fileWriter != null) fileWriter.terminateFile(false);
			fileWriter = null;
		} catch (IOException e) {}
	}
	
	/**
	 * Returns whether the item was queued. compareAndSet lets only the caller that flips isWroking
	 * from false to true start a worker; later offers just append to the queue.
	 */
	public boolean offer(ICmd cmd) {
		if(actionList==null) actionList = new LinkedList<FileActionItem>();
		FileActionItem item = new FileActionItem(cmd);
		boolean isSuss;
		synchronized(actionList) {
			isSuss = actionList.offer(item);
		}
		boolean notWriting = isWroking.compareAndSet(false, true);
		if(isSuss && notWriting) {
			// Clears any leftover cancel request before the new worker starts.
			isCancel.set(false);
			Thread workThread = new Thread(new Runnable(){

				@Override
				public void run() {
					while(true) {
						FileActionItem item;
						synchronized(actionList) {
							item = actionList.poll();
							// isWroking is cleared while the queue lock is held, so an item queued
							// after this empty poll finds it false and starts a new worker.
							if(item==null) {
								isWroking.set(false);
								break;
							}
						}
						// Path of the item being written; it becomes null once the worker exits.
						currFile = item.getPath();
						workNext(item);
					}
					currFile = null;
				}
				
			},"fileWList");
			workThread.setDaemon(true);
			workThread.start();
		}
		return isSuss;
	}
	
	/**
	 * Items with zero or negative length are not read at all, yet the listener still gets both
	 * prepared and completed.
	 */
	protected void workNext(FileActionItem item){
		isWroking.set(true);
		if(completedListener!=null) completedListener.prepared(item);
		if(item.getWriteLength()>0){
			IFileable fileable = item.getFileable();
			if(fileable!=null) {
				workFileable(item,fileable);
			} else {
				workFile(item);
			}
		}
		if(completedListener!=null) completedListener.completed(item);
		// Wakes every terminateFile(true) waiter and clears the flag so the next queued item is
		// not cancelled.
		synchronized (isCancel) {
			isCancel.set(false);
			isCancel.notifyAll();
		}
		TLog.add("writeFile.workFile","call end");
	}
	
	/**
	 * Copies up to the declared length from the socket into a new file at the item's path. Reads
	 * are at most 51,200 bytes, so 120,000 bytes may arrive as 51200, 51200 and 17600. An
	 * IOException deletes the partial file.
	 */
	protected void workFile(final FileActionItem item){
		long length = item.getWriteLength();
		try {
			long readed = 0;
			FileChannel fc = FileAction.getFileChannel(item.getPort());
			InputStream is = fc.getInputStream();
			File file = new File(item.getPath());
			FileOutputStream fos = new FileOutputStream(file);
			try {
			byte[] bb = new byte[50*1024];
			int i;
			do {
				try {
					if(isCancel.get()) break;
					i = is.read(bb);
					if (i <= 0) break;
					readed += i;
					fos.write(bb, 0, i);
					fos.flush();
				} catch(SocketTimeoutException ee) {
					TLog.add("writeFile read", ee);
					continue;
				}
			} while (readed<length);
			} catch(IOException ioe) {
				fos.close();
				if(file.exists()) file.delete();
				throw ioe;
			}
			fos.close();
			if(isCancel.get()) {
				TLog.add("writeFile","Cancel OK");
				// Drains only the bytes available() reports as already buffered; data still in
				// transit is not skipped.
				long skip = skipEnd(is);
				TLog.add("writeFile","skipEnd " + skip);
				
				if(file.exists()) file.delete();
			}
		} catch(Exception ee) {
			TLog.add("writeFile.workFile", ee);
		}
		// Wakes one terminateFile waiter early; workNext notifies all of them again after the
		// completed callback.
		synchronized (isCancel) {
			isCancel.notify();
		}
	}
	
	// Discards whatever is still available on the stream after a cancel
	private long skipEnd(InputStream is) {
		int available;
		long skip=0;
		try {
			while (true) {
				available = is.available();
				if(available<=0) break; 
				is.skip(available);
				skip+=available;
			}
		} catch (IOException e) {
			
		}
		return skip;
	}
	
	/**
	 * Buffers the whole payload in memory and hands it to the provider in one setBytes call;
	 * nothing is stored when no byte arrives. Unlike workFile, it does not check isCancel.
	 */
	protected void workFileable(final FileActionItem item,IFileable fileable){
		long length = item.getWriteLength();
		TLog.add("writeFile start ", item.getCmd().getId() + "/" + item.getWriteLength() + "/" + length);
		try {
			long readed = 0;
			FileChannel fc = FileAction.getFileChannel(item.getPort());
			InputStream is = fc.getInputStream();
			final ByteArrayOutputStream baOStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024*10];
			do {
				int i = is.read(buffer);
				if (i <= 0) break;
				readed += i;
				baOStream.write(buffer, 0, i);	
			}while (readed<length);
			if(readed>0) {
				byte[] bb = baOStream.toByteArray();
				fileable.setBytes(item.getPath(), bb);
			}
			baOStream.close();
		} catch(Exception ee) {
			TLog.add("writeFileable", ee);
		}
	}
	
	/**
	 * Both methods run on the worker thread: prepared before an item is read, completed after.
	 */
	public interface ICompletedListener {
		void completed(FileActionItem action);
		void prepared(FileActionItem action);
	}
	
}
