/*
 * Shows media entries as list rows with a check box each, and reports taps and selection changes
 * to a Handler instead of acting on them itself. The constructor drops empty entries and, for mode
 * 2 and above, sorts by size, largest first. getView picks the row layout by mode: 1, 2 and 6 show
 * a file with its size and thumbnail, 4 a music file, 5 an app or archive, and any other mode a
 * photo folder with selected/total counts. Handler messages use what 0 for opening a photo folder,
 * 1 for uncheck and 2 for check. Each VideoFolder's selected flag and selected count are shared
 * state that the click listeners change and getView reads back.
 */
package com.cydalin.evletro.earse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FileListAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Starts as an empty list so getCount works when the constructor gets null; otherwise it holds
	 * the caller's own list, which the constructor filters in place.
	 */
	private List<VideoFolder> items = new ArrayList<VideoFolder>();
	private Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener imageListener = new ImageFadeInListener();
	private Handler handler;

	/**
	 * Chooses the getView branch, whether the list is sorted (2 and above), and how a check is
	 * counted.
	 */
	private int mode;

	public FileListAdapter(Activity activity, List<VideoFolder> items,
			ImageLoader imageLoader, Handler handler, int mode) {

		this.activity = activity;
		if (items != null) {
			this.items = items;
			Iterator<VideoFolder> iterator = this.items.iterator();
			while (iterator.hasNext()) {
				VideoFolder folder = iterator.next();
				if (folder != null) {
					// By && binding tighter than ||, an entry is removed when it has no name and
					// zero size, or when it has a name and a non-null but empty photo list.
					if ((TextUtils.isEmpty(folder.getFolderName()))
							&& folder.getSize() == 0 
							|| (!TextUtils.isEmpty(folder.getFolderName()) 
							&& folder.getPhotos()!=null && folder.getPhotos().isEmpty())) {
						iterator.remove();
					}
				}

			}
		}

		this.handler = handler;
		this.imageLoader = imageLoader;
		this.mode = mode;
		// One placeholder serves loading, empty URI and failure; resetting before loading keeps a
		// recycled row from showing its previous image, and RGB_565 uses 2 bytes per pixel instead
		// of 4.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photos_default)
				.showImageForEmptyUri(R.drawable.photos_default)
				.showImageOnFail(R.drawable.photos_default).resetViewBeforeLoading(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true).build();

		// Sorts the same list object that was filtered above, so the rows come out largest first.
		if (mode >= 2 && items != null) {
			Collections.sort(items, new SizeDescComparator());
		}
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoFolder folder = items.get(position);

		// A null folder gives an empty path, which the title code below turns into an empty title.
		String path = folder != null ? folder.getPath() : "";
		ViewHolder holder;
		// A recycled view without a holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.explorer_list_item, parent, false);
			holder = new ViewHolder();
			holder.galleryImage = (ImageView) convertView
					.findViewById(R.id.gallery_img);
			holder.albumBg = (ImageView) convertView
					.findViewById(R.id.album_bg);
			holder.videoIcon = (ImageView) convertView
					.findViewById(R.id.video_icon);

			holder.mediaIcon = (ImageView) convertView
					.findViewById(R.id.media_icon);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.gallery_title);
			holder.countText = (TextView) convertView
					.findViewById(R.id.pic_count);

			holder.selectImage = (ImageView) convertView
					.findViewById(R.id.category_img_select);

			holder.imageBlock = convertView.findViewById(R.id.image_block);
			holder.textLayout = convertView
					.findViewById(R.id.text_linearlayout);
			holder.checkLayout = convertView
					.findViewById(R.id.fl_category_img_select);
			holder.checkBackground = convertView
					.findViewById(R.id.category_img_bg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mode == 1 || mode == 2 || mode == 6) {
			if (path != null) {
				// Keeps the text after the last slash, so "/sdcard/a/b.mp4" gives "b.mp4"; with no
				// slash lastIndexOf is -1, the start is 0 and the whole path is kept.
				holder.titleText.setText(path.substring(path.lastIndexOf("/") + 1));
			}
			holder.albumBg.setVisibility(View.GONE);
			holder.videoIcon.setVisibility(View.VISIBLE);

			long size = folder != null ? folder.getSize() : 0;
			holder.countText.setText(FileSizeFormatter.formatSize(size));
			holder.galleryImage.setImageResource(R.drawable.videos_default);
			if (folder != null) {
				imageLoader.displayImage("file://" + folder.getPath(), holder.galleryImage,
						displayOptions);
			}
		
			// a tap on the row toggles the check box
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.checkLayout.performClick();

				}
			});

		} else if(mode==4) {
			if (path != null) {
				holder.titleText.setText(path.substring(path.lastIndexOf("/") + 1));
			}
			
			holder.galleryImage.setVisibility(View.GONE);
			holder.albumBg.setVisibility(View.GONE);
			
			holder.countText.setText(FileSizeFormatter.formatSize(folder.getSize()));
			holder.mediaIcon.setImageResource(R.drawable.ic_savespace_item_music);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.checkLayout.performClick();

				}
			});
			
		}else if (mode == 5) {
			// Icon choice: the installed app's icon if the package is installed, otherwise the
			// icon read from the archive at the path, and the folder drawable if that returns
			// null.
			if(folder.getPackageName()!=null&&InstalledAppManager.getInstance(activity).isPackageInstalled(folder.getPackageName())){
				Drawable drawable = InstalledAppManager.getInstance(activity).getAppIcon(folder.getPackageName());
				holder.mediaIcon.setImageDrawable(drawable);
			}else{
				Drawable drawable = InstalledAppManager.getInstance(activity).getArchiveIcon(folder.getPath());
				if(drawable!=null){
					holder.mediaIcon.setImageDrawable(drawable);
				}else{
					holder.mediaIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_savespace_item_folder));
				}
			}
			
			if(folder.getPackageName()!=null){
				String name ;
				// The title is the app label from the package manager; if the package is unknown,
				// the package name itself is shown.
				try {
					ApplicationInfo info = activity.getPackageManager().getApplicationInfo(folder.getPackageName(),
			                    PackageManager.GET_META_DATA);
					
					name = activity.getPackageManager().getApplicationLabel(info).toString();
				} catch (PackageManager.NameNotFoundException e) {
					name = folder.getPackageName();
				}
				holder.titleText.setText(name);
			}else{
				holder.titleText.setText(path.substring(path.lastIndexOf("/") + 1));
			}
			
			
			holder.galleryImage.setVisibility(View.GONE);
			holder.albumBg.setVisibility(View.GONE);
			
			holder.countText.setText(FileSizeFormatter.formatSize(folder.getSize()));
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.checkLayout.performClick();

				}
			});
			
		}   else {
			// Only this branch passes the fade-in listener, so photo folder thumbnails animate in
			// and the other modes' thumbnails do not.
			imageLoader.displayImage("file://" + folder.getPath(), holder.galleryImage,
					displayOptions, imageListener);
			holder.titleText.setText(folder.getFolderName());

			// Modes 7 and 8 hide the check box; mode 7 shows a plain total and mode 8 shows
			// selected/total.
			if (mode == 7) {
				holder.checkLayout.setVisibility(View.GONE);
				
				holder.countText.setText(String.format("%d photos", folder
						.getTotalCount()));

			} else if (mode == 8) {
				holder.checkLayout.setVisibility(View.GONE);
				holder.countText.setText(String.format("%d/%d", folder.getSelectedCount(),
						folder.getTotalCount()));
			} else {
				holder.checkLayout.setVisibility(View.VISIBLE);
				holder.countText.setText(String.format("%d/%d", folder.getSelectedCount(),
						folder.getTotalCount()));
			}
			
			// In the photo folder branch a row tap opens the folder: it sends what 0 with the
			// folder and does not change selection.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Message message = new Message();
					message.obj = folder;
					message.what = 0;
					handler.sendMessage(message);

				}
			});

		}

		
		holder.checkLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
       			// Builds the uncheck message before the count is reset, so arg1 carries the count
       			// as it was before the uncheck and obj the folder size as a Long.
       			if(folder.isSelected()) {
       				folder.setSelected(false);
       				holder.selectImage.setImageResource(R.drawable.ico_common_list_item_check_off);
       				Message message = new Message();
       				message.arg1 = folder.getSelectedCount();
       				message.obj = folder.getSize();
       				message.what=1;//uncheck
       				handler.sendMessage(message);
       				folder.setSelectedCount(0);
       			}else if(!folder.isSelected()) {
       				folder.setSelected(true);
       				holder.selectImage.setImageResource(R.drawable.ico_common_list_item_check_on);
       				Message message = new Message();
       				// Outside modes 0 and 8 a check counts as one item and sends the size; in 0
       				// and 8 it selects every photo, so a folder of 12 photos sends arg1 12 with
       				// obj left null.
       				if(mode != 0 && mode != 8){
       					folder.setSelectedCount(1);
       					message.arg1 = 1;
       					message.obj = folder.getSize();
       				}else{
	       				folder.setSelectedCount(folder.getPhotos().size());
	       				message.arg1 = folder.getPhotos().size();
       				}
       				
       				message.what=2;//check
       				handler.sendMessage(message);
       			}
			}
		});
		
		// Runs on every bind because rows are reused: an unselected folder has its count forced to
		// 0, and then the selected flag and icon are set from the count alone.
		if (folder != null) {
			if (!folder.isSelected()) {
				folder.setSelectedCount(0);
			}
		}

		if (folder != null && folder.getSelectedCount() == 0) {
			folder.setSelected(false);
			// Mode 8 hides the check box, so the count text is the only place the cleared 0/total
			// shows.
			if (mode == 8) {
				holder.countText.setText(String.format("%d/%d", folder.getSelectedCount(),
						folder.getTotalCount()));
			}
			holder.selectImage
					.setImageResource(R.drawable.ico_common_list_item_check_off);
		} else if (folder != null) {
			folder.setSelected(true);
			holder.selectImage
					.setImageResource(R.drawable.ico_common_list_item_check_on);
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		ImageView galleryImage;
		ImageView albumBg;
		ImageView videoIcon;
		ImageView mediaIcon;
		TextView titleText;
		TextView countText;
		ImageView selectImage;
		View imageBlock;
		View checkBackground;
		View textLayout;
		View checkLayout;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Orders by size, largest first: sizes 10, 30, 20 become 30, 20, 10. Null entries go last.
	 */
	class SizeDescComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareBySizeDesc((VideoFolder) arg0, (VideoFolder) arg1);
		}

		public int compareBySizeDesc(VideoFolder folder1, VideoFolder folder2) {
			if (folder1 == null || folder2 == null) {
				return folder1 == folder2 ? 0 : (folder1 == null ? 1 : -1);
			}
			// Comparing folder2 to folder1, the reverse of Long's natural order, puts the larger
			// size first.
			return Long.valueOf(folder2.getSize()).compareTo(Long.valueOf(folder1.getSize()));
		}
	}
}
