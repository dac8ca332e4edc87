/*
 * Handles the "com.cydalin.evletro.receive.file" broadcast for an arrived file. It records the
 * path in ReceivedFileStore, then builds and saves a TransferTask of type 1 flagged as coming from
 * a PC. fillTaskDetails adds a thumbnail for audio or video files, using a MediaThumbnail kept in
 * fileSource between calls.
 */
package com.cydalin.evletro.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.appdb.ReceivedFileStore;
import com.cydalin.evletro.daemon.target.android.MediaThumbnail;
import com.cydalin.evletro.logging.FileTypeUtil;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.process.info.FileEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileFromDeskopRec extends BroadcastReceiver {

	/**
	 * Audio gets cover art and video gets a frame; other types leave thumbnail unset. Any
	 * exception is only printed, so a failed thumbnail does not stop the save in onReceive.
	 */
	public void fillTaskDetails(TransferTask task) {
		try {
			String filePath = task.filePath;
			if (FileTypeUtil.isAudio(filePath)) {
				fileSource = new MediaThumbnail(
						GlobalApp.getAppContext());
				task.thumbnail = fileSource.getAudioArt(filePath);
			} else if (FileTypeUtil.isVideo(filePath)) {
				// A video path reuses an existing fileSource, while an audio path always creates a
				// new one.
				if (fileSource == null) {
					fileSource = new MediaThumbnail(
							GlobalApp.getAppContext());
				}
				task.thumbnail = fileSource.getVideoFrame(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	MediaThumbnail fileSource;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with other actions are ignored.
		if (intent.getAction().equalsIgnoreCase("com.cydalin.evletro.receive.file")) {
			String path = intent.getStringExtra("path");
			
			ReceivedFileStore.getInstance(context).addFile(path);
			FileEntry fileEntity = new FileEntry();
			fileEntity.setFile(new File(path));
			fileEntity.setSelected(false);
			TransferTask task = new TransferTask();
			task.filePath = path;
			// Stores the date as dot-separated day, month and four-digit year; the US locale keeps
			// the digits independent of the device language.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
			task.taskDate = sdf.format(new Date());
			task.fileName = new File(path).getName();
			task.fileSize = new File(path).length();
			// The thumbnail is filled in before save, so it is already set when the task is
			// stored.
			fillTaskDetails(task);
			task.taskType = 1;
			task.isFromPc=true;
			task.save();

		}
	}

}
