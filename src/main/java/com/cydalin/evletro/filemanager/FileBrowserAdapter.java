/*
 * Lists an array of File objects as rows showing name, last-modified time and, for directories,
 * the child count or, for files, the formatted size and a type icon. Image files get a thumbnail
 * loaded through Universal Image Loader. Tapping a directory sends a Message with what 0 and the
 * File to the handler. Tapping an audio, video or image file starts an ACTION_VIEW intent with a
 * wildcard MIME type. Any other file is stored in selectedFile and a dialog opens, whose four
 * choices come back to this adapter's onClick, which reads selectedFile to pick the MIME type.
 */
package com.cydalin.evletro.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.logging.FileTypeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts both as the list adapter and as the click listener for the options in the type-choice
 * dialog.
 */
public class FileBrowserAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	/**
	 * getCount and getItem index this array directly, so it must be non-null before the list is
	 * drawn.
	 */
	private File[] files;
	private Handler handler;
	/**
	 * Written by a row click on a file of unrecognised type and read later by onClick once the
	 * user picks a type.
	 */
	private File selectedFile;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	/**
	 * One dialog serves every unrecognised file; showFileTypeDialog sets its content again each
	 * time it is shown.
	 */
	AlertDialog dialog;
	private ImageLoadingListener defaultListener = new ImageFadeInListener();

	public FileBrowserAdapter(Context context, File[] files, Handler handler, ImageLoader imageLoader) {
		this.context = context;
		this.files = files;
		this.handler = handler;
		this.imageLoader = imageLoader;
		// The same drawable covers loading, an empty URI and a failed load, and bitmaps are cached
		// in memory and on disk. Corners are drawn with a 5-pixel radius.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_icon_bg)
		.showImageForEmptyUri(R.drawable.image_icon_bg).showImageOnFail(R.drawable.image_icon_bg).cacheInMemory(true)
		.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(5)).build();
		dialog = new AlertDialog.Builder(context).create();
	}

	/**
	 * Only the reference is swapped; the list redraws after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setFiles(File[] files) {
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final File file = files[position];
		FileBrowserViewHolder viewHolder;
		// A recycled view without a tag is inflated again, so any view that reaches the else
		// branch carries a FileBrowserViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_browser_item, parent, false);
			viewHolder = new FileBrowserViewHolder();

			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.file_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.file_name);
			viewHolder.modifiedTime = (TextView) convertView
					.findViewById(R.id.modified_time);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.file_count);
			viewHolder.size = (TextView) convertView.findViewById(R.id.file_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FileBrowserViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(file.getName());
		// HH is the 24-hour clock, and a hyphen joins the date part to the time part, so no space
		// separates them.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH:mm:ss");
		String data = simpleDateFormat.format(new Date(file.lastModified()));
		viewHolder.modifiedTime.setText(data);
		// Both branches set count and size, so a recycled row never keeps text left over from
		// another file.
		if (file.isDirectory()) {
			viewHolder.icon.setImageResource(R.drawable.clean_f_icon);
			// File.list() returns null when the listing fails. The count text is then cleared.
			if(file.list() != null) {
			// A directory with 3 entries shows "(3)". list() is called twice, so the directory is
			// read twice.
			viewHolder.count.setText("(" + file.list().length + ")");
			} else {
			viewHolder.count.setText("");
			}
			viewHolder.size.setText("");
		} else {
			String path = file.getAbsolutePath();
			if (FileTypeUtil.isAudio(path)) {
				viewHolder.icon.setImageResource(R.drawable.clean_m_icon);
			} else if (file.getName().endsWith(".gz") || file.getName().endsWith(".rar") || file.getName().endsWith(".zip")) {
				viewHolder.icon.setImageResource(R.drawable.clean_r_icon);
			} else if (FileTypeUtil.isVideo(path)) {
				viewHolder.icon.setImageResource(R.drawable.clean_v_icon);
			} else if (FileTypeUtil.isImage(path)) {
				imageLoader.displayImage("file://" + file.getAbsolutePath(), viewHolder.icon, displayOptions, defaultListener);
			} else {
				viewHolder.icon.setImageResource(R.drawable.clean_ps_icon);
			}
			viewHolder.size.setText(FileSizeFormatter.formatSize(file.length()));
			viewHolder.count.setText("");
		}
		// A new listener is bound on every call and captures this position's file, so a recycled
		// view opens the file it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (file.isDirectory()) {
						// Let the handler's owner navigate into the directory
						Message message = new Message();
						message.what = 0;
						message.obj = file;
						handler.sendMessage(message);
					} else {
						// Stored before choosing a branch so that onClick can still reach the file
						// if the type dialog opens.
						selectedFile = file;
						final String path = file.getAbsolutePath();
						Uri uri = Uri.fromFile(selectedFile);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// There is no archive branch here, so a .gz, .rar or .zip file reaches the
						// dialog unless a FileTypeUtil check accepts its path.
						if (FileTypeUtil.isAudio(path)) {
							intent.setDataAndType(uri, "audio/*");
							context.startActivity(intent);	
						} else if (FileTypeUtil.isVideo(path)) {
							intent.setDataAndType(uri, "video/*");
							context.startActivity(intent);
						} else if (FileTypeUtil.isImage(path)) {
							intent.setDataAndType(uri, "image/*");
							context.startActivity(intent);
						}else{
							showFileTypeDialog();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	
	
	public void showFileTypeDialog() {
		// The dialog is shown before its window content is replaced with the custom layout. The
		// four listeners are bound again because each call creates new views.
		dialog.show();
		final Window window = dialog.getWindow();

		window.setContentView(R.layout.file_select_dialog);
		TextView text = (TextView)window.findViewById(R.id.text);
		TextView picture = (TextView)window.findViewById(R.id.picture);
		TextView audio = (TextView)window.findViewById(R.id.audio);
		TextView video = (TextView)window.findViewById(R.id.video);
		text.setOnClickListener(this);
		picture.setOnClickListener(this);
		audio.setOnClickListener(this);
		video.setOnClickListener(this);
				
	}
	
	@Override
	public void onClick(View v) {
		// Every click builds the URI and intent. An id outside the four cases does nothing else.
		// The dialog is dismissed only after startActivity returns, so it stays open if that call
		// throws.
		Uri uri = Uri.fromFile(selectedFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Caches the row's child views so they are found only once, when the row is inflated.
	 */
	private class FileBrowserViewHolder {
		ImageView icon;
		TextView name;
		TextView modifiedTime;
		TextView count;
		TextView size;
	}

}
