/*
 * Handles file-target commands: reponseGet answers property, MD5 and directory queries at once,
 * while reponseSet renames, deletes, creates, binds a channel port or ends a transfer. Reads,
 * writes and thumbnails go through operateFileChannelFile, which finds a FileChannel by the
 * command's port and does the transfer only after that channel reports a connection, sending
 * errors back through reportException. Writes are queued on the shared FileWriter and reads stream
 * through the shared FileReader. Paths claimed by an IFileable provider count as virtual files,
 * which skip the disk space check and are not created on disk. The static targetProvider is shared
 * by every instance.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;
import android.graphics.Bitmap;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.ExeActionElement;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.filerw.FileReader;
import com.evletro.mobile.filerw.FileWriter;
import com.evletro.mobile.filerw.FileableManager;
import com.evletro.mobile.filerw.IFileable;
import com.evletro.mobile.socket.CmdChannel;
import com.evletro.mobile.socket.FileChannel;
import com.evletro.mobile.target.IFileAction;
import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.android.TargetProvider;
import com.evletro.mobile.target.struct.IFile;
import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.impl.TMediaItem;
import com.evletro.mobile.util.NotEnoughSpaceException;
import com.evletro.mobile.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 类 FileCmdManager.java 的实现描述：文件相关指令处理器
 */
public class FileCmdManager extends TargetCmdManager {

	public static enum MediaType {
		none, image, audio, video
	}

	/**
	 * Creates the shared TargetProvider on first use, so callers without a manager instance can
	 * still reach the file provider; the instance getTargetMgr below assumes it is already set.
	 */
	public static IFileAction getTargetMgr(Context context) {
		if (targetProvider == null) {
			targetProvider = new TargetProvider(context);
		}
		return targetProvider.getFileProvider();
	}

	private IFileAction getTargetMgr() {
		return targetProvider.getFileProvider();
	}

	public FileCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.file;
	}

	@Override
	protected void reponseGet(ICmd cmd) throws Exception {
		IFileAction mgr = getTargetMgr();
		QueryElement qe = (QueryElement) cmd.getNS();
		ExeActionElement eae = qe.getExeActionElement();
		Action action = eae.getExeAction();

		String path = eae.getPath();
		// Every get action here needs a path, so a missing one fails before any dispatch.
		if (path == null) {
			throw new NullPointerException("path is null");
		}

		IFile[] files = null;
		switch (action) {
		case prop:
			String param = qe.getParam();
			// An MD5 request answers with the hash alone and returns without building a file list.
			if ("md5".equalsIgnoreCase(param)) {
				String md5 = mgr.getFileMd5(path);
				responseMd5(cmd, getTargetType(), md5);
				return;
			}
			IFile file = mgr.getFileProp(path);
			files = new IFile[] { file };
			break;
		case dir:
			files = mgr.getFileList(path);
			break;
		case read:
		case thumbnail:
			// These return before responseGet; their reply is sent later from the channel callback
			// once the port connects.
			operateFileChannelFile(action, cmd, eae);
			return;
		// Any other action leaves files null, so responseGet is still called, with a null list.
		default:
			break;
		}
		responseGet(cmd.getId(), getTargetType(), files);
	}

	@Override
	protected void reponseSet(final ICmd cmd, QueryElement qe, final Action action) throws Exception {
		IFileAction mgr = getTargetMgr();
		ExeActionElement eae = qe.getExeActionElement();
		String path = eae.getPath();
		// Only bind and terminate may lack a path: bind uses just the port, and terminate passes
		// the null on, where it skips the current-file check.
		if (path == null && action != Action.bind && action != Action.terminate) {
			throw new NullPointerException("path is null");
		}

		switch (action) {
		case rename:
			String newName = eae.getNewName();
			mgr.renameFileTo(path, newName);
			break;
		case del:
			delFile(mgr, path);
			break;
		case write:
			// The success reply for a write comes from the FileWriter prepared callback, so the
			// common success reply below must not also be sent.
			operateFileChannelFile(action, cmd, eae);
			return;// 不要进行成功返回
		case create:
			createFile(mgr, path, eae.isDir());
			break;
		case bind:
			int newFilePort = eae.getPort();// 获取新通道
			initFileChannel(newFilePort);
			break;
		case terminate:
			final Action op = eae.getOperation();
			final String p = path;
			terminateFile(cmd, op, p);
			break;
		default:
			break;
		}
		responseSetSuccess(cmd.getId(), getTargetType());
	}

	protected void createFile(IFileAction mgr, String path, boolean isDir) throws IOException {
		// Directories are always created; a plain file whose path an IFileable provider claims is
		// not created on disk, since that provider holds its content.
		if (isDir || FileableManager.getFileableProvider(path) == null) {// 目录或非Fileable路径才创建
			mgr.createFile(path, isDir);
		}
	}

	protected void delFile(IFileAction mgr, final String path) {
		File file = new File(path);
		// A file on disk is deleted through the provider; otherwise virtual content is cleared
		// with null bytes. If neither applies nothing happens, yet the caller still replies
		// success.
		if (file.exists()) {// 物理文件删除
			mgr.delFile(path);
		} else {// 虚拟文件删除
			IFileable fileable = FileableManager.getFileableProvider(path);
			if (fileable != null) {
				fileable.setBytes(path, null);
			}
		}
	}

	protected void terminateFile(ICmd cmd, final Action operation, final String path) throws Exception {
		if (operation == Action.read) {
			FileReader.getDefault().terminateFile();
		} else if (operation == Action.write) {
			final FileWriter fileWriter = FileWriter.getDefault();
			String currFile = fileWriter.getCurrFile();
			// Rejects only when both paths are known and differ, ignoring case; a null current
			// file or null path lets the terminate go through.
			if (currFile != null && path != null && !path.equalsIgnoreCase(currFile)) {
				throw new IOException("terminate Fail. Not current file.");
			}
			// A failed terminate is logged and thrown, so reponseSet never reaches its success
			// reply.
			if (!fileWriter.terminateFile(true)) {
				TLog.add("writeFile", "terminateFile Error");
				throw new IOException("terminate Fail");
			}
		}
	}

	private void initFileChannel(int port) throws IOException {
		// If the factory has no channel for this port, binding does nothing but the caller still
		// replies success.
		FileChannel fileChannel = CmdChannel.getFileChannelFactory().getFileChannel(port);
		if (fileChannel != null) {
			fileChannel.initPort(port);
		}
	}

	private void operateFileChannelFile(final Action action, final ICmd cmd, final ExeActionElement eae) throws Exception {
		final int port = eae.getPort();
		FileChannel fileChannel = CmdChannel.getFileChannelFactory().getFileChannel(port);

		// With no channel for the port, nothing is started and no reply is sent for the command.
		if (fileChannel != null) {

			// Work waits until the channel connects; the callback cannot throw, so failures inside
			// it are passed to reportException instead.
			fileChannel.initInvoke(new FileChannel.FileChannelListener() {
				@Override
				public void onConnectError(Exception e) {
					FileCmdManager.this.reportException(cmd, e);
				}

				@Override
				public void onConnected() {
					try {
						TLog.add("FileChannel", action.name());
						switch (action) {
						case read:
							FileCmdManager.this.readFile(cmd, eae);
							break;
						case write:
							FileCmdManager.this.writeFile(cmd, eae);
							break;
						case thumbnail:
							FileCmdManager.this.readMediaThumbnail(cmd, eae);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						FileCmdManager.this.reportException(cmd, e);
					}
				}
			});
		}
	}

	private boolean checkAvailableSpace(ExeActionElement eae) {
		String filePath = eae.getPath();
		long fileLength = eae.getLength();

		// Only a positive length on a non-virtual path is checked. Example: length 1000 with 1000
		// bytes free returns false, because equal counts as too little.
		if (fileLength > 0 && FileableManager.getFileableProvider(filePath) == null) {// 非Fileable需检查空间
			File file = new File(filePath);
			IFileAction mgr = getTargetMgr();
			long freeSize = mgr.getDirFreeSize(file.getParent());
			if (fileLength >= freeSize) {
				return false;
			}
		}
		return true;
	}

	protected void writeFile(final ICmd cmd, final ExeActionElement eae) throws Exception {

		if (!checkAvailableSpace(eae)) {
			reportException(cmd, new NotEnoughSpaceException());
			return;
		}

		final FileWriter fileWriter = FileWriter.getDefault();
		// The listener is installed once on the shared writer, so later calls reuse the first one;
		// prepared sends the success reply for each queued command's own id, and completed does
		// nothing.
		if (fileWriter.getCompletedListener() == null) {
			fileWriter.setCompletedListener(new FileWriter.ICompletedListener() {
				@Override
				public void prepared(FileWriter.FileActionItem fileActionItem) {
					FileCmdManager.this.responseGet(fileActionItem.getCmd().getId(), TargetType.file, null);// 成功返回
				}

				@Override
				public void completed(FileWriter.FileActionItem fileActionItem) {
				}
			});
		}
		// The command is only queued here; the writer itself carries out the transfer.
		fileWriter.offer(cmd);
		TLog.add("writeFile", "Add One:" + cmd.getId());
	}

	protected void readFile(final ICmd cmd, final ExeActionElement eae) throws Exception {
		final FileReader fileReader = FileReader.getDefault();
		// The reader returns the file length, which is then sent as the reply.
		long length = fileReader.readFile(cmd, eae.getPath(), eae.getPort());
		responseLength(cmd, getTargetType(), length);
	}

	protected void readMediaThumbnail(final ICmd cmd, final ExeActionElement eae) throws Exception {
		TMediaItem item = new TMediaItem();
		item.setId(eae.getMediaId());
		item.setPath(eae.getPath());
		String typeStr = eae.getMediaType();

		MediaType mediaType = MediaType.none;
		// Matches the requested type ignoring case; a null or unknown type stays none and is
		// rejected just below.
		for (MediaType type : MediaType.values()) {
			if (type.name().equalsIgnoreCase(typeStr)) {
				mediaType = type;
				break;
			}
		}

		if (mediaType == MediaType.none) {
			throw new UnsupportedEncodingException();
		}

		if (mediaType == MediaType.image) {
			// Rejects images with a wbmp extension. Example: "pics/a.WBMP" yields "WBMP" and
			// throws; a name whose only dot is at index 0 is not checked.
			int index = item.getPath().lastIndexOf('.');
			if (index > 0 && eae.getPath().substring(index + 1).equalsIgnoreCase("wbmp")) {
				throw new UnsupportedEncodingException();
			}
		}

		Bitmap bitmap = readThumbnail(mediaType, item);
		byte[] bytes = null;

		if (bitmap != null) {
			bytes = Bitmap2Bytes(bitmap);
		}
		// A missing thumbnail becomes an empty array, so length 0 is reported and nothing is
		// streamed.
		if (bytes == null) {
			bytes = new byte[0];
		}

		final FileReader fileReader = FileReader.getDefault();
		// The length reply goes out before the bytes are pushed over the port.
		responseLength(cmd, getTargetType(), bytes.length);
		fileReader.readFileable(bytes, eae.getPort());
	}

	private Bitmap readThumbnail(MediaType mediaType, IMediaItem item) {
		Bitmap bitmap = null;
		switch (mediaType) {
		case image:
			IMediaItemAction imageMgr = targetProvider.getImageProvider();
			bitmap = imageMgr.createThumbnail(item);
			break;
		case audio:
			IMediaItemAction audioMgr = targetProvider.getAudioProvider();
			bitmap = audioMgr.createThumbnail(item);
			break;
		case video:
			IMediaItemAction videoMgr = targetProvider.getVideoProvider();
			bitmap = videoMgr.createThumbnail(item);
			break;
		case none:
		default:
			break;
		}

		return bitmap;
	}

	private byte[] Bitmap2Bytes(Bitmap bm) throws IOException {
		ByteArrayOutputStream baos;
		baos = new ByteArrayOutputStream();
		// Always encodes as JPEG at quality 100, whatever the source format.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		baos.close();

		return bytes;
	}
}
