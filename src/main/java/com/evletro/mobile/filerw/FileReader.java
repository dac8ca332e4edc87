/*
 * Singleton that streams either a local file or the bytes of a registered IFileable provider out
 * to a FileChannel on a given port. readFile picks the source and returns its length at once,
 * while the copy runs as a task on the inherited single-thread executor. When the task ends,
 * listeners receive the command. terminateFile cancels the running task; terminate shuts the
 * executor down and drops the singleton.
 */
package com.evletro.mobile.filerw;

import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.socket.FileChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

public class FileReader extends FileAction {

	private static FileReader fileReader;

	private FileReader() {

	}

	/**
	 * Synchronized so concurrent first callers share one instance.
	 */
	public synchronized static FileReader getDefault() {
		if (fileReader == null) fileReader = new FileReader();
		return fileReader;
	}

	@Override
	public boolean terminateFile() throws IOException {
		boolean ret = true;
		// cancel(true) interrupts the task, and the flag also stops the file loop between chunks;
		// returns true when nothing is running.
		if (future != null && !future.isDone()) {
			isCancel.set(true);
			ret = future.cancel(true);
		}
		super.terminateFile();
		return ret;
	}

	public static void terminate() {
		if (fileReader != null) {
			fileReader.close();
			fileReader = null;
		}
	}

	/**
	 * Set by each readFile call and passed to listeners when a task ends.
	 */
	private ICmd cmd;

	/**
	 * Returns the byte count before the copy finishes; a 25,000-byte file returns 25000
	 * immediately. Throws FileNotFoundException when the path is a directory, or is missing and
	 * not accepted by any provider.
	 */
	public long readFile(ICmd cmd, String path, int port) throws FileNotFoundException {
		this.cmd = cmd;
		isCancel.set(false);
		if (executor == null) {
			createExecutor();
		}
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				readFile(file, port);
				return file.length();
			}
		} else {
			IFileable fileable = FileableManager.getFileableProvider(path);
			if (fileable != null) {
				if (fileable.isValidPath(path)) {
					byte[] bb = fileable.getBytes(path);
					if (bb != null && bb.length > 0) {
						readFileable(bb, port);
					} else {
						// Null or empty provider content sends nothing but still notifies
						// listeners, and the method returns 0.
						this.notifyListeners(cmd,false);
					}
					return (bb == null ? 0 : bb.length);
				}
			}
		}

		throw new FileNotFoundException();
	}

	public void readFileable(byte[] content, int port) {
		Callable<Long> task = new Callable<Long>() {
			public Long call() throws Exception {
				// Stays -1 if a NullPointerException is raised while sending; listeners are
				// notified either way.
				long length = -1l;
				try {
					FileChannel fc = getFileChannel(port);
					OutputStream os = fc.getOutputStream();
					os.write(content);
					os.flush();
					length = content.length;
				} catch (NullPointerException e) {
				}
				FileReader.this.notifyListeners(cmd,false);
				return length;
			}
		};
		if (executor == null) {
			createExecutor();
		}
		future = executor.submit(task);
	}

	private void readFile(final File file, final int port) {
		Callable<Long> task = new Callable<Long>() {
			public Long call() throws Exception {
				FileChannel fc = getFileChannel(port);
				OutputStream os = fc.getOutputStream();
				FileInputStream fis = new FileInputStream(file);
				int i = 0;
				// Data goes out in 10 KB chunks, so a 25,000-byte file is sent as 10240, 10240 and
				// 4520 bytes.
				byte[] bb = new byte[10240];
				long readed = 0;
				long fileLen = file.length();
				// A zero-length file skips the loop and still notifies listeners.
				while (fileLen > 0) {
					try {
						i = fis.read(bb);
						if (i <= 0) {
							break;
						}
						readed += i;
						try {
							// Checked after each read, so a cancelled transfer stops before
							// writing the chunk just read, which readed already counts.
							if (isCancel.get()) {
								break;
							}
							os.write(bb, 0, i);
							os.flush();
						}catch (SocketTimeoutException ee) {
						}
					} catch (Exception e) {
						break;
					}
					// Stops once the length measured at start has been read, even if the file has
					// grown since.
					if(readed >= fileLen) break;
				}
				fis.close();
				notifyListeners(cmd,true);
				return readed;
			}
		};
		future = executor.submit(task);
	}
}
