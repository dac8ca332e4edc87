/*
 * Receives one file per queued socket. A worker takes a socket from a queue that all instances
 * share, reads a length-prefixed header of '*'-separated fields, then an optional thumbnail, then
 * raw file bytes until the peer closes. The metadata fills a TransferTask, which is checked
 * against earlier received tasks by MD5 and by name, posted to the handler as it progresses, and
 * verified by MD5 before it is saved. run sets the socket field before receiveFile and
 * fillTaskInfo read it, so those two methods work only on the worker thread once a socket has been
 * taken.
 */
package com.cydalin.evletro.filetransfer.send;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.activeandroid.query.Select;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.utils.FileUtils2;
import com.cydalin.evletro.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class FileReceiver implements Runnable {

	private final Handler handler;

	protected Socket socket;

	/**
	 * Shared by every FileReceiver and guarded by its own monitor; each queued socket is removed
	 * under that lock, so exactly one worker takes it, in FIFO order.
	 */
	protected static List<Socket> socketQueue = new LinkedList<Socket>();

	public FileReceiver(Handler handler) {
		this.handler = handler;
	}
	/**
	 * Appends at the tail and wakes every waiting worker; only one of them finds the socket, and
	 * the rest see an empty list and wait again.
	 */
	public static void addToQueue(Socket socket) {
		synchronized (socketQueue) {
			socketQueue.add(socketQueue.size(), socket);
			socketQueue.notifyAll();
		}
	}

	/**
	 * Returns earlier received tasks (Task_Type 1) with this name, newest Id first; receiveFile
	 * uses the result to decide whether the incoming file must be renamed.
	 */
	public static List<TransferTask> queryTasksByFileName(
			String filename) {
		return new Select()
				.from(TransferTask.class)
				.where("File_Name = ? AND Task_Type = ?",
						filename,
						Integer.valueOf(1)).orderBy("Id DESC")
				.execute();
	}
	/**
	 * Loops until interrupted while waiting; the interrupt ends the worker without touching any
	 * socket.
	 */
	@Override
	public void run() {
		while (true) {
			synchronized (socketQueue) {
				while (socketQueue.isEmpty()) {
					try {
						socketQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				socket = socketQueue.remove(0);
			}
			receiveFile();
			String deviceId = "" + socket.getInetAddress();
		}
	}

	/**
	 * Copies the header values into the task and marks it as an incoming task in progress (type 1,
	 * status 1). The local and peer addresses come from the current socket with every '/' removed.
	 * taskName is also the key into getDeviceNames, so taskSrc is null when that map has no entry
	 * for it.
	 */
	public void fillTaskInfo(String fileName, long fileSize, String fileMD5,
			int fileType, TransferTask task) {
		task.fileName = fileName;
		task.fileSize = fileSize;
		task.fileMD5 = fileMD5;
		task.fileType = fileType;
		task.taskDate = new SimpleDateFormat("dd.MM.yyyy", Locale.US)
				.format(new Date());
		task.taskType = 1;
		task.taskPath = socket.getLocalAddress().toString().replace("/", "");
		task.taskDst = Build.MODEL;
		task.taskName = socket.getInetAddress().toString().replace("/", "");
		task.taskSrc = ImSocketHandler.getDeviceNames().get(task.taskName);
		task.taskStatus = 1;
	}
	/**
	 * Same lookup as queryTasksByFileName but keyed by MD5; receiveFile relies on the newest match
	 * coming first.
	 */
	public static List<TransferTask> queryTasksByMd5(String md5) {
		return new Select().from(TransferTask.class)
				.where("File_MD5 = ? AND Task_Type = ?", md5,
						Integer.valueOf(1)).orderBy("Id DESC")
				.execute();
	}

	// keeps only the last path element of a name sent by the peer
	private static String baseName(String name) throws IOException {
		// getName drops any directory part, so '../../x.txt' becomes 'x.txt'; names that reduce to
		// '', '.' or '..', such as '/' or 'a/..', are rejected.
		String base = new File(name).getName();
		if (base.isEmpty() || base.equals(".") || base.equals("..")) {
			throw new IOException("Invalid file name: " + name);
		}
		return base;
	}

	// reads until the buffer is full or the stream ends
	private static int readFully(InputStream in, byte[] buffer) throws IOException {
		// Returns the number of bytes read; if the stream ends early this is less than
		// buffer.length, and the unfilled tail keeps its previous contents.
		int offset = 0;
		while (offset < buffer.length) {
			int count = in.read(buffer, offset, buffer.length - offset);
			if (count == -1)
				break;
			offset += count;
		}
		return offset;
	}

	// reads up to size bytes, growing the buffer only as data arrives
	private static byte[] readBytes(InputStream in, int size) throws IOException {
		// A header length with its top bit set arrives here as a negative int and ends the
		// transfer.
		if (size < 0) {
			throw new IOException("Invalid length: " + size);
		}
		// Growing in 1024-byte chunks means a large declared length costs memory only for bytes
		// that actually arrive; a short stream yields a shorter array.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int remaining = size;
		while (remaining > 0) {
			int count = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (count == -1)
				break;
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	public void receiveFile() {

		TransferTask task = new TransferTask();
		int lengthCount = 0;

		FileOutputStream fs = null;
		InputStream inputStream = null;
		PushbackInputStream inStr = null;

		try {

			String determine = Thread.currentThread().getName()
					+ "handler" + socket;

			String receiverDeviceId = socket.getLocalAddress().toString();
			String senderDeviceId = socket.getInetAddress().toString();

			inputStream = socket.getInputStream();
			inStr = new PushbackInputStream(inputStream);
			byte b[] = new byte[4];
			readFully(inStr, b);

			// Big-endian 32-bit length. Each byte is masked after shifting because Java bytes are
			// signed and 0x80 would otherwise sign-extend into the higher bits; bytes 00 00 01 2C
			// give 256 + 44 = 300.
			int bufSize = ((b[0] << 24) & 0xFF000000)
					| ((b[1] << 16) & 0xFF0000)
					| ((b[2] << 8) & 0xFF00)
					| ((b[3] << 0) & 0xFF);
			byte[] buf = readBytes(inStr, bufSize);

			// The header is split on '*' into six fields in this order: name, type, size, file
			// MD5, thumbnail MD5, thumbnail size, e.g. 'a.jpg*1*2048*<md5>*<md5>*512'.
			String jsonMetaInfo = new String(buf, StandardCharsets.UTF_8);

			// StringTokenizer skips empty fields, so 'a**b' yields two tokens and every later
			// field shifts. When a field is absent, nextToken throws NoSuchElementException and
			// the outer catch ends the transfer.
			StringTokenizer st = new StringTokenizer(jsonMetaInfo, "*");
			if (!st.hasMoreTokens()) {
				String missing = jsonMetaInfo + " *name";
			}
			String fileName = baseName(st.nextToken());

			if (!st.hasMoreTokens()) {
				String missing = jsonMetaInfo + " *type";
			}
			// A non-numeric type, size or thumbnail size throws NumberFormatException, which the
			// same outer catch handles.
			int fileType = Integer.valueOf(st.nextToken());
	
			if (!st.hasMoreTokens()) {
				String missing = jsonMetaInfo + " *size";
			}
			long fileSize = Long.valueOf(st.nextToken());	
			
			if (!st.hasMoreTokens()) {
				String missing = jsonMetaInfo + " *fileMd5";
			}
			String fileMD5 = st.nextToken();
			
			if (!st.hasMoreTokens()) {
				String missing = jsonMetaInfo + " *thumbMd5";
			}
			String thumbMD5 = st.nextToken();
			
			if (!st.hasMoreTokens()) {
				String missing = jsonMetaInfo + " *thumbsize";
			}
			String thumbSizeStr = st.nextToken();

			int thumbSize = Integer.valueOf(thumbSizeStr);


			/*
			 * Step1: Receiving-in the meta info about the file
			 */
			fillTaskInfo(fileName, fileSize, fileMD5, fileType, task);
			/*
			 * Step 1.1 Check if the same file already exist
			 */
			List<TransferTask> resultsByMd5 = queryTasksByMd5(fileMD5);
			List<TransferTask> resultsByFileName = queryTasksByFileName(fileName);
			// If an MD5 match's file is still on disk, the task is marked done at 100, what 6 is
			// posted, and '#4' plus the MD5 goes back to the sender. If that file is gone, the
			// stale row is deleted and reception continues under the incoming name, skipping the
			// rename below.
			if (resultsByMd5 != null && !resultsByMd5.isEmpty()) {
				TransferTask t = resultsByMd5.get(0);
				File f = new File(t.filePath);
				if (f.exists()) {
					task.isDone = true;
					task.taskStatus = 0;
					task.taskIndex = 100;
					Message.obtain(handler, 6, task).sendToTarget();
					FileSender.sendText("#4" + task.fileMD5, task.taskName, 9998);
				} else {
					t.delete();
				}
			} else {
				// Only when there is no MD5 match does a name clash get the current epoch
				// milliseconds inserted before the last dot: with time 1000, 'a.tar.gz' becomes
				// 'a.tar_1000.gz' and 'notes' becomes 'notes_1000'.
				if (resultsByFileName != null && !resultsByFileName.isEmpty()) {
					long time = new Date().getTime();
					int index = fileName.lastIndexOf('.');
					if (index < 0) {
						task.fileName = fileName + "_" + time;
					} else {
						String header = fileName.substring(0, index);
						String ending = fileName.substring(index);
						task.fileName = header + "_" + time + ending;
					}
				}
			}

			try{
				Thread.sleep(500);
			}catch (Exception e){
				e.printStackTrace();
			}

			/*
			 * Step 1.2: Receiving-in the thumbnail if necessary
			 */
			if (fileType == 1 ||
					fileType == 0 ||
					fileType == 3) {
				// Types 0, 1 and 3 carry thumbSize thumbnail bytes between the header and the file
				// data, and reading them here keeps them out of the saved file; other types go
				// straight to file data. decodeByteArray returns null when the bytes are not an
				// image.
				byte[] buf2 = readBytes(inStr, thumbSize);
				String md5 = FileUtils2.md5(buf2);
				boolean err = !thumbMD5.equalsIgnoreCase(md5);
				task.thumbnail = BitmapFactory.decodeByteArray(buf2, 0, buf2.length);
			}
			/*
			 * Step 1.3: At last, send the task information to the handler,
			 * including the picture thumbnail etc.
			 */
			task.taskIndex = 0;
			// taskIndex is reset to 0 before this first post, even for a duplicate already marked
			// 100.
			Message.obtain(handler, 5, task).sendToTarget();

			/*
			 * Step 2: Preparing for receiving-in file data
			 */
			String full_path = StoragePaths.a2aDir + task.fileName;
			task.filePath = full_path;
			File file = new File(StoragePaths.a2aDir);
			if (!file.exists()) {
				// mkdir creates only the last directory level, not missing parents.
				Boolean res = file.mkdir();
				if (res.booleanValue() != true) {
					String err = ("Failed to create dir" + StoragePaths.a2aDir);
				}
			}
			// A duplicate (isDone) skips writing entirely, and fs then stays null.
			if (!task.isDone) {
				// Overwrites any existing file at this path.
				fs = new FileOutputStream(full_path, false);
				byte[] sbtf = new byte[1024];
				task.taskStatus = 1;

				lengthCount = 0;

				// read socket and write to destination file
				long filesize = 0;
				int length = 0;
				// Reads until the peer closes the connection; the loop stops early once the task's
				// isRunning or isDone flag is set.
				while ((length = inStr.read(sbtf)) != -1) {
					if (task.isRunning || task.isDone)
						break;
					filesize += length;
					lengthCount += length;
					// Computed in long, so 100 * filesize does not overflow on large files: 250000
					// bytes of 1000000 gives 25.
					int progress = (int) (100 * filesize / task.fileSize);
					fs.write(sbtf, 0, length);

					// Reaching the declared size posts 100 with status 0, but reading goes on
					// until the stream ends, so any extra bytes are still written.
					if (filesize >= task.fileSize) {
						task.taskIndex = 100;
						task.taskStatus = 0;
						Message.obtain(handler, 6, task).sendToTarget();
					} else if (lengthCount > 64 * 1024) {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After each 64 KiB since the last report and a 10 ms pause, progress is
						// posted only if the percentage has risen; the counter then restarts.
						if (progress > task.taskIndex) {
							task.taskIndex = progress;
							Message.obtain(handler, 6, task)
									.sendToTarget();
						}
						lengthCount = 0;
					}
				}
				fs.close();
			}
			// confirmSentTask returns true when the task's isRunning flag is set, after replying
			// '#2:', or when a '#3:' message for this MD5 has arrived; in that case the received
			// file is discarded, not verified.
			if (ImSocketHandler.confirmSentTask(task, handler).booleanValue()) {
				new File(task.filePath).delete();
			} else {
				task.taskIndex = 100;
				if (task.isDone) {
					// isDone is set only when resultsByMd5 was non-empty, so index 0 exists. The
					// stored copy is re-hashed and, if it still matches, the new task record
					// points at it.
					TransferTask t = resultsByMd5.get(0);
					String md5 = FileUtils2.getFileMd5(t.filePath);
					if (md5 != null && md5.equals(task.fileMD5)) {
						task.filePath = t.filePath;
						task.fileName = t.fileName;
						task.taskStatus = 0;
						task.save();
						Message.obtain(handler, 31, task).sendToTarget();
					}
				} else {
					// Asks the media scanner to index the new file, then checks its MD5; a
					// mismatch marks the task failed (status 2) and removes the file.
					File file2 = new File(task.filePath);
					GlobalApp.getContext()
							.sendBroadcast(
									new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.fromFile(file2)));
					String md5 = FileUtils2.getFileMd5(task.filePath);
					if ((md5 != null) && (md5.equals(task.fileMD5))) {
						task.taskStatus = 0;
						task.save();
						Message.obtain(handler, 31, task).sendToTarget();
					} else {
						task.taskStatus = 2;
						new File(task.filePath).delete();
					}
				}
			}

			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			inStr.close();
			inputStream.close();
			socket.close();
			
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// fs is closed again here because an exception may have skipped the close inside the
			// try.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Status still 1 means neither success (0) nor a checksum failure (2) was recorded,
			// for example after an exception. In that case isRunning is set, what 2 is posted with
			// the MD5, and any partial file is deleted.
			if (task.taskStatus == 1) {
				task.isRunning = Boolean.valueOf(true);
				Message.obtain(handler, 2, task.fileMD5).sendToTarget();
				if (task.filePath != null) {
					File temp = new File(task.filePath);
					temp.delete();
				}
			}
		}
	}


}
