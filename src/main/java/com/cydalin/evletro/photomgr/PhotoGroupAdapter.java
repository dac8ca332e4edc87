/*
 * Binds a list of PhotoGroup items to rows that show an icon, a title, a formatted total size and
 * up to three thumbnails. The group title is compared with four string resources, and that match
 * picks the row's icon, its badge and the Handler message a click sends. Row views are recycled
 * through a ViewHolder kept in the view tag. Thumbnails load asynchronously through the supplied
 * Universal Image Loader instance with a fade-in listener.
 */
package com.cydalin.evletro.photomgr;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;

public class PhotoGroupAdapter extends BaseAdapter {

    private ImageLoadingListener displayer= new ImageFadeInListener();
	private Context context;
	private Resources resources;
	private List<PhotoGroup> groups;
	private Handler handler;
	private ImageLoader imageLoader;

	 /**
	  * Shows photos_default while loading, for empty URIs and on failure, and caches decoded
	  * images both in memory and on disk.
	  */
	 DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
     .showImageOnLoading(R.drawable.photos_default)
     .showImageForEmptyUri(R.drawable.photos_default)
     .showImageOnFail(R.drawable.photos_default)
     .cacheInMemory(true)
     .cacheOnDisk(true)
     .build();

	public PhotoGroupAdapter(Context context, Handler handler, ImageLoader imageLoader, List<PhotoGroup> groups) {
		super();
		this.context = context;
		this.handler = handler;
		this.imageLoader = imageLoader;
		this.groups = groups;
		resources = this.context.getResources();
	}

	@Override
	public int getCount() {
		// groups is held by reference, so changes to the caller's list appear after
		// notifyDataSetChanged.
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoGroup photoGroup = (PhotoGroup) getItem(position);
		final List<Photo> images = photoGroup.getPhotos();

		ViewHolder holder = null;
		// A recycled row that carries a holder tag skips inflation and the findViewById lookups. A
		// view without a tag is treated as new.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_picture_group_item, parent, false);

			holder = new ViewHolder();
			holder.markImage = (ImageView) convertView.findViewById(R.id.img_mark);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.hotImage = (ImageView) convertView.findViewById(R.id.img_hot);
			holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
			holder.moreImage = (ImageView) convertView.findViewById(R.id.img_more);
			holder.imagesLayout = (ViewGroup) convertView.findViewById(R.id.imgs_layout);
			holder.image1 = (ImageView) convertView.findViewById(R.id.img_1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.img_2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.img_3);

			convertView.setTag(holder);
		}

		holder.nameText.setText(photoGroup.getTitle());
		holder.sizeText.setText(FileSizeFormatter.formatSize(photoGroup.getTotalSize()));

		// Cleared first because a recycled row may still show the hot badge from the compress
		// group.
		holder.hotImage.setImageDrawable(null);
		// The compress group gets the hot badge and a "Free " prefix on its size, which overrides
		// the size text set just above.
		if (photoGroup.getTitle().equals(resources.getString(R.string.save_space_picture_compress))) {
			holder.markImage.setImageResource(R.drawable.ico_compress_img);
			holder.hotImage.setImageResource(R.drawable.img_picture_group_mark_hot);
			holder.sizeText.setText("Free " + FileSizeFormatter.formatSize(photoGroup.getTotalSize()));
			holder.sizeText.setVisibility(View.VISIBLE);
		} else if (photoGroup.getTitle().equals(resources.getString(R.string.similar_picture_clean))) {
			holder.markImage.setImageResource(R.drawable.ico_similar_pic);
		} else if (photoGroup.getTitle().equals(resources.getString(R.string.save_space_picture_screenshot))) {
			holder.markImage.setImageResource(R.drawable.ico_screenshot_img);
		} else if (photoGroup.getTitle().equals(resources.getString(R.string.save_space_picture_other))) {
			holder.markImage.setImageResource(R.drawable.ico_other_pic);
		}

		// A null or empty photo list collapses the thumbnail strip with GONE.
		if (images != null && images.size() > 0) {
			// All three slots are made visible first because a recycled row may have hidden some
			// of them.
			holder.imagesLayout.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			if (images.size() == 3) {
				imageLoader.displayImage("file://" + images.get(0).getPath(), holder.image1,
				        displayOptions, displayer);
				imageLoader.displayImage("file://" + images.get(1).getPath(), holder.image2,
				        displayOptions, displayer);
				imageLoader.displayImage("file://" + images.get(2).getPath(), holder.image3,
				        displayOptions, displayer);				
			} else if (images.size() == 2) {
				imageLoader.displayImage("file://" + images.get(0).getPath(), holder.image1,
				        displayOptions, displayer);
				imageLoader.displayImage("file://" + images.get(1).getPath(), holder.image2,
				        displayOptions, displayer);
				holder.image3.setVisibility(View.INVISIBLE);				
			} else if (images.size() == 1) {
				imageLoader.displayImage("file://" + images.get(0).getPath(), holder.image1,
				        displayOptions, displayer);
				holder.image2.setVisibility(View.INVISIBLE);
				holder.image3.setVisibility(View.INVISIBLE);	
			}
		} else {
			holder.imagesLayout.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, replacing the one from the row's previous
		// group.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoGroup.getTitle().equals(resources.getString(R.string.similar_picture_clean))) {
					// Message codes 2 to 5 tell the handler's owner which group was tapped:
					// similar, screenshot, other or compress. A title matching none of them sends
					// nothing.
					handler.sendEmptyMessage(2);
				} else if (photoGroup.getTitle().equals(resources.getString(R.string.save_space_picture_screenshot))) {
					handler.sendEmptyMessage(3);
				} else if (photoGroup.getTitle().equals(resources.getString(R.string.save_space_picture_other))) {
					handler.sendEmptyMessage(4);
				} else if (photoGroup.getTitle().equals(resources.getString(R.string.save_space_picture_compress))) {
					handler.sendEmptyMessage(5);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so getView looks them up only when it inflates a new row.
	 */
	class ViewHolder {
		ImageView markImage;
		TextView nameText;
		ImageView hotImage;
		TextView sizeText;
		ImageView moreImage;
		ViewGroup imagesLayout;
		ImageView image1;
		ImageView image2;
		ImageView image3;
	}

}
