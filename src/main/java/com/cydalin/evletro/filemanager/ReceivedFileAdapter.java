/*
 * Shows received files as FileEntry rows with name, formatted size and a type icon: the entry's
 * stored thumbnail for audio and video when present, an asynchronously loaded image for pictures,
 * and fixed drawables otherwise. Each row's button opens a PopupMenu whose two handled items open
 * or delete the file. Opening marks the entry checked, records the click in ReceivedFileStore,
 * reports analytics events and passes the path to TransferTaskAdapter.openFile. Deleting removes
 * the file from disk, items and the store, deletes its matching TransferTask row, and sends
 * message 1 to the handler once items is empty.
 */
package com.cydalin.evletro.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.activeandroid.query.Select;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.ReceivedFileStore;
import com.cydalin.evletro.daemon.target.android.MediaThumbnail;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.logging.FileTypeUtil;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.TransferTaskAdapter;
import com.cydalin.evletro.process.info.FileEntry;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.io.File;
import java.util.List;

public class ReceivedFileAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	/**
	 * Only the reference is kept, so removals in deleteFile also change the list the caller passed
	 * in.
	 */
	private List<FileEntry> items;
	DisplayImageOptions displayOptions;
	MediaThumbnail mediaThumbnail;
	ImageLoader imageLoader;
	AlertDialog dialog;
	private Handler handler;
	private File selectedFile;
	private int position = -1;
	private ImageLoadingListener defaultListener = new ImageFadeInListener();

	public ReceivedFileAdapter(Context context, List<FileEntry> items, ImageLoader imageLoader, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		this.imageLoader = imageLoader;
		mediaThumbnail = new MediaThumbnail(context);
		// One placeholder drawable is used while loading, for an empty URI and on failure, and
		// results are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default_bg)
		.showImageForEmptyUri(R.drawable.pic_default_bg).showImageOnFail(R.drawable.pic_default_bg).cacheInMemory(true)
		.cacheOnDisk(true).build();
		// Dismissed by onClick after a type choice is handled.
		dialog = new AlertDialog.Builder(context).create();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FileEntry entry = items.get(position);
		final File file = entry.getFile();
		entry.isSelected();
		ReceivedFileViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_received_item, parent, false);
			viewHolder = new ReceivedFileViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.button = convertView.findViewById(R.id.button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReceivedFileViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(file.getName());
		viewHolder.size.setText(FileSizeFormatter.formatSize(file.length()));
		String path = file.getAbsolutePath();
		// Checks run in this order: audio, archive suffix, video, image, .apk, then a generic
		// icon. Audio and video fall back to a default drawable when the entry holds no thumbnail.
		if (FileTypeUtil.isAudio(path)) {
			if (entry.getThumbnail() != null) {
				viewHolder.icon.setImageBitmap(entry.getThumbnail());
			} else {
				viewHolder.icon.setImageResource(R.drawable.music_default_bg);
			}
		} else if (file.getName().endsWith(".gz") || file.getName().endsWith(".rar") || file.getName().endsWith(".zip")) {
			viewHolder.icon.setImageResource(R.drawable.zip_default_bg);
		} else if (FileTypeUtil.isVideo(path)) {
			if (entry.getThumbnail() != null) {
				viewHolder.icon.setImageBitmap(entry.getThumbnail());
			} else {
				viewHolder.icon.setImageResource(R.drawable.video_default_bg);
			}
		} else if (FileTypeUtil.isImage(path)) {
			imageLoader.displayImage("file://" + file.getAbsolutePath(), viewHolder.icon, displayOptions, defaultListener);
		} else if (file.getName().endsWith(".apk")) {
			viewHolder.icon.setImageResource(R.drawable.apk_default_bg);
		}else {
			viewHolder.icon.setImageResource(R.drawable.clean_ps_icon);
		}
		
		// Rebound on every call, so the listener captures the entry, file and position that the
		// row shows now.
		viewHolder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				PopupMenu popup = new PopupMenu(context, v);
		        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) {
		            	
		            	switch (item.getItemId()) {
		            	
		                case R.id.item_delete:
		                	// The captured position must still be the file's index in items.
		                	// notifyDataSetChanged in deleteFile rebinds the rows, which keeps
		                	// later captures current.
		                	deleteFile(file, position);
		                    break;
		                case R.id.item_check:
		                	openFile(entry, file);
		                    break;
		                }
		                // Every menu click, including an unmatched id, is reported as handled.
		                return true;
		            }
		        });
		        popup.inflate(R.menu.menu_moreoverflow_transfer);
		        popup.show();
		    }
		});
		
		return convertView;
	}

	void openFile(FileEntry entry, File file) {
		// Only the first open of an entry writes to the store. Later opens still refresh the list,
		// report events and open the file.
		if(!entry.isChecked()) {
			entry.setChecked(true);
			ReceivedFileStore.getInstance(context).markClicked(file.getAbsolutePath());
		}
		notifyDataSetChanged();
		AnalyticsUtil.recordEventWithFallback(context,"FileReceived","btnSeeDate", "click_open_btn_person","click_open_btn");
		EventReporter.getInstance().reportSameValueEvent("FileReceived", "click_open_btn");
		// The per-person event is sent at most once while the flag stays cleared, because the flag
		// is reset right after reporting.
		if(AppPreferences.isFlagSet("click_open_btn_person")){
			 EventReporter.getInstance().reportSameValueEvent("FileReceived", "click_open_btn_person");
			 AppPreferences.setFlag(false,"click_open_btn_person");
		}
		TransferTaskAdapter.openFile(context, file.getAbsolutePath());
	}

	/**
	 * Removes the file from disk, from items, from the store and from its transfer task, in that
	 * order. Nothing is removed if the file still exists after File.delete(). remove(int) shifts
	 * every later item down by one.
	 */
	void deleteFile(File file, int position) {
		// The method returns only when delete() fails and the file still exists. A file already
		// missing from disk is still removed from the list, the store and its task.
		if (!file.delete() && file.exists()) {
			return;
		}
		items.remove(position);
		if (items.size() == 0) {
			// Tell the handler's owner that no received files are left
			handler.sendEmptyMessage(1);
		}
		this.position--;
		ReceivedFileStore.getInstance(context).removeFile(file.getAbsolutePath());
		List<TransferTask> transferTasks = getTransferTasks();
		// Paths are compared ignoring case, and only the first match is deleted. Because
		// getTransferTasks sorts by descending Id, that match is the newest task.
		for (TransferTask transferTaskTemp : transferTasks) {
			if (file.getPath().equalsIgnoreCase(transferTaskTemp.filePath)) {
				transferTaskTemp.delete();
				break;
			}
		}
		// Redraws the rows so each getView captures its new position after the shift.
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Each dialog choice views selectedFile with the matching wildcard MIME type and then
		// dismisses the dialog.
		Uri uri = Uri.fromFile(selectedFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.text:
			intent.setDataAndType(uri, "text/*");
			context.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.picture:
			intent.setDataAndType(uri, "image/*");
			context.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.audio:
			intent.setDataAndType(uri, "audio/*");
			context.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.video:
			intent.setDataAndType(uri, "video/*");
			context.startActivity(intent);
			dialog.dismiss();
			break;

		}
	}

	/**
	 * Caches the row's child views; button is kept as a plain View because it only needs a click
	 * listener.
	 */
	private class ReceivedFileViewHolder {
		ImageView icon;
		TextView name;
		TextView size;
		View button;
	}
	
	/**
	 * An ActiveAndroid query that returns every TransferTask row whose Task_Type column is 1,
	 * newest Id first.
	 */
	public static List<TransferTask> getTransferTasks() {
        return new Select()
                .from(TransferTask.class)
                .where("Task_Type = ?", 1).orderBy("Id DESC")
                .execute();
    }

}
