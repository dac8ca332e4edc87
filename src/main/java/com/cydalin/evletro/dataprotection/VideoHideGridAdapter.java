/*
 * Grid adapter showing the videos of one VideoFolder, each cell with a thumbnail, a play badge and
 * a selection checkbox. A checkbox tap flips the item's selected flag and writes the new total
 * back to the shared folder. It also sends that total to the activity's Handler (what 3 for
 * deselect, 4 for select, arg1 the new count) so the action button label can follow. A tap
 * elsewhere on the cell opens the video. Selection state lives on the PhotoItem and VideoFolder
 * objects, which the folder grid shares.
 */
package com.cydalin.evletro.dataprotection;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.evletro.R;
import com.cydalin.evletro.earse.PhotoGridAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;

public class VideoHideGridAdapter extends PhotoGridAdapter {

	protected Activity activity;

	/**
	 * Keeps the activity for inflating cells and opening videos, and copies the folder's video
	 * list and counts into the inherited fields. Thumbnails are configured to cache both in memory
	 * and on disk.
	 */
	public VideoHideGridAdapter(Activity act, VideoFolder folder, ImageLoader imageLoader, Handler handler) {
		super(act, folder, imageLoader, handler);
		activity = act;
		this.folder = folder;
		photos = folder.getPhotos();
		this.handler = handler;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		photoCount = photos.size();
		selectedCount = folder.getSelectedCount();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		PhotoViewHolder holder;
		final PhotoItem item = photos.get(position);
		// A recycled view without a holder tag is treated like no view and inflated afresh.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.explorer_gallery_item, parent, false);
			holder = new PhotoViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
			holder.checkBox = (ImageView) view.findViewById(R.id.category_img_select);
			holder.badge = (ImageView) view.findViewById(R.id.gallery_img_playtag);
			view.setTag(holder);
		} else {
			holder = (PhotoViewHolder) view.getTag();
		}

		// A folder count of 0 forces the cell off, and a count equal to photoCount forces it on,
		// so folder-level select-all or select-none shows through. Any count in between keeps the
		// item's own flag.
		if (folder.getSelectedCount() == 0) {
			item.setSelected(false);
		} else if (folder.getSelectedCount() == photoCount) {
			item.setSelected(true);
		}

		if (item.isSelected()) {
			holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
		} else {
			holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
		}
		holder.badge.setVisibility(View.VISIBLE);

		imageLoader.displayImage("file://" + item.getPath(), holder.thumbnail, displayOptions, loadListener);
		final PhotoViewHolder currentHolder = holder;
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts from the folder's current total. Example: with 2 selected, tapping a
				// selected cell gives 1, sends what 3 with arg1 1, and the folder stays selected.
				// Dropping to 0 clears the folder's selected flag.
				int selectedCount = folder.getSelectedCount();
				if (item.isSelected()) {
					item.setSelected(false);
					currentHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
					Message message = new Message();
					message.arg1 = (--selectedCount);
					message.what = 3;
					folder.setSelectedCount(selectedCount);
					if (folder.getSelectedCount() <= 0) {
						folder.setSelected(false);
					} else {
						folder.setSelected(true);
					}
					handler.sendMessage(message);
				} else if (!item.isSelected()) {
					item.setSelected(true);
					currentHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
					Message message = new Message();
					message.arg1 = (++selectedCount);
					message.what = 4;
					folder.setSelectedCount(selectedCount);
					if (folder.getSelectedCount() <= 0) {
						folder.setSelected(false);
					} else {
						folder.setSelected(true);
					}
					handler.sendMessage(message);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the cell body opens the video rather than toggling selection.
				VideoHideUtils.openVideo(activity, item.getPath());
			}
		});
		return view;
	}

}
