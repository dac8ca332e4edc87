/*
 * Binds the items of one VideoFolder to grid cells, each with a thumbnail and a check icon. The
 * folder's selected count is the shared state: when a cell is bound, a count of zero clears the
 * item's flag and a count equal to the item total sets it, so folder-wide select-all or
 * select-none made elsewhere shows after a redraw. Toggling an item's check moves the folder count
 * by one, keeps the folder flag true while the count is above zero, and posts the new count to the
 * handler as what 3 (removed) or what 4 (added). Tapping the cell itself opens the file.
 */
package com.cydalin.evletro.earse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.R;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.filetransfer.TransferTaskAdapter;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	protected Context context;
	/**
	 * The folder and the list taken from it are the same objects the caller holds, so selection
	 * written here is visible there.
	 */
	protected VideoFolder folder;
	protected List<PhotoItem> photos;
	protected ImageLoader imageLoader;
	protected int photoCount;
	protected int selectedCount;
	protected Handler handler;
	protected DisplayImageOptions displayOptions;
	protected ImageLoadingListener loadListener = new ImageFadeInListener();

	public PhotoGridAdapter(Context context,VideoFolder folder,ImageLoader imageLoader,Handler handler){
		this.context = context;
		this.folder=folder;
		this.photos = folder.getPhotos();
		this.handler = handler;
		this.imageLoader = imageLoader;
		// Same placeholder and memory/disk caching as the folder grid.
		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photos_default)
		.showImageForEmptyUri(R.drawable.photos_default)
		.showImageOnFail(R.drawable.photos_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// Item total taken once at construction; the bind-time check below compares against this,
		// not against later list sizes.
		this.photoCount=photos.size();
		this.selectedCount=folder.getSelectedCount();
	}
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		View view = convertView;
		final PhotoItem photo = photos.get(position);
		final PhotoViewHolder holder;
		// A recycled view is reused only when it already holds a holder tag.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.explorer_gallery_item, parent, false);
			holder = new PhotoViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
			holder.checkBox = (ImageView) view.findViewById(R.id.category_img_select);
			view.setTag(holder);
		} else {
			holder = (PhotoViewHolder) view.getTag();
		}
		
		// For example, with 5 items a folder count of 5 marks every bound item selected and 0
		// clears every one, while a count of 2 leaves each item's own flag as it is.
		if (folder.getSelectedCount() == 0) {
			photo.setSelected(false);
		} else if (folder.getSelectedCount() == photoCount) {
			photo.setSelected(true);
		}
		
		if (photo.isSelected()) {
			holder.checkBox
					.setImageResource(R.drawable.ico_common_list_item_check_on);
		} else {
			holder.checkBox
					.setImageResource(R.drawable.ico_common_list_item_check_off);
		}
		
		String path = "file://" + photo.getPath();
		imageLoader.displayImage(path, holder.thumbnail, displayOptions,
				loadListener);
		
		
		// The listener is re-created on every bind so a recycled cell acts on the item now at its
		// position.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// The count is read once before the change and the new value derived from it:
				// deselecting with 3 selected sends arg1 = 2 and stores 2, and deselecting the
				// last one stores 0 and clears the folder flag.
				int selectedCount = folder.getSelectedCount();
				if (photo.isSelected()) {
					photo.setSelected(false);
					holder.checkBox
							.setImageResource(R.drawable.ico_common_list_item_check_off);
					Message msg = new Message();
					msg.arg1 = selectedCount - 1;
					msg.what = 3;
					folder.setSelectedCount(selectedCount - 1);
					if (folder.getSelectedCount() <= 0) {
						folder.setSelected(false);
					} else {
						folder.setSelected(true);
					}
					// what 3 and what 4 carry the folder's new total count in arg1, not the
					// change.
					handler.sendMessage(msg);
				} else if (!photo.isSelected()) {
					photo.setSelected(true);
					holder.checkBox
							.setImageResource(R.drawable.ico_common_list_item_check_on);
					Message msg = new Message();
					// Selecting adds one, e.g. 4 becomes 5 and is sent in arg1 with what 4; the
					// folder flag is set because the count is now above zero.
					msg.arg1 = selectedCount + 1;
					msg.what = 4;
					folder.setSelectedCount(selectedCount + 1);
					if (folder.getSelectedCount() <= 0) {
						folder.setSelected(false);
					} else {
						folder.setSelected(true);
					}
					handler.sendMessage(msg);
				}
			}
		});
		
		// A tap anywhere on the cell except the check icon opens the item's file by its path.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
				TransferTaskAdapter.openFile(context, photo.getPath());
			}
		});
		return view;
	}
	public class PhotoViewHolder {
		public ImageView thumbnail;
		public ImageView checkBox;
		public ImageView badge;
	}
	@Override
	public void onClick(View v) {
		
	}
}
