/*
 * Feeds a grid of one folder's items, each a thumbnail with a tick icon the user can toggle one at
 * a time. Each tap moves the shared folder's selected count by one and sends what=3 (untick) or
 * what=4 (tick) to the Handler, with the new count in arg1. On each bind an item's flag is forced
 * to match the folder when the folder count is 0 or equals the item count. That way a whole-folder
 * toggle made in the folder adapter shows up here.
 */
package com.cydalin.evletro.earse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.filemanager.FadeInImageListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 展示文件夹中的图片或视频，可逐个选择
 */
public class EraseImageAdapter extends BaseAdapter implements OnClickListener{
	protected Context context;
	protected EraseFolder folder;
	protected List<EraseItem> items;
	protected Handler handler;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayOptions;
	protected ImageLoadingListener loadListener = new FadeInImageListener();
	/**
	 * The item count is captured once at construction; the all-selected test in getView compares
	 * the folder's count against this snapshot.
	 */
	protected int count;
	public EraseImageAdapter(Context context, final EraseFolder folder, ImageLoader imageLoader,Handler handler) {
		this.context = context;
		this.folder = folder;
		this.items = folder.getItems();
		this.handler = handler;
		this.imageLoader = imageLoader;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.photos_default) ;
		builder.showImageOnLoading(R.drawable.photos_default);
		builder.showImageForEmptyUri(R.drawable.photos_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		displayOptions = builder.build();
		count = items.size();
		folder.getSelected();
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
		// Every row reports id 0; ids are not used to tell items apart.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final EraseItem item = items.get(i);
		final ImageHolder holder ;

		// A recycled view is reused only if it carries an ImageHolder tag.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(R.layout.explorer_gallery_item, viewGroup, false);
			holder = new ImageHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
			holder.selectIcon = (ImageView) view.findViewById(R.id.category_img_select);
			view.setTag(holder);
		} else {
			holder = (ImageHolder) view.getTag();
		}
		// 根据文件夹的选中数量同步图片的选中状态：一个都没选时取消选中，全部选中时选中
		if (folder.getSelected() == 0) {
			item.setSelected(false);
		} else {
			// For a count in between, such as 4 of 10, each item keeps its own flag unchanged.
			if (folder.getSelected() == count) {
				item.setSelected(true);
			}
		}
		if (item.isSelected()) {
			holder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
		} else {
			holder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
		}
		// Thumbnails load from the item's local path through the placeholder-and-cache options
		// built in the constructor.
		imageLoader.displayImage("file://" + item.getPath(), holder.thumbnail, displayOptions,
				loadListener);
		// 图片的选择键
		final ImageHolder clickHolder = holder;
		holder.selectIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new count is this value plus or minus one. For example, unticking one item
				// at 4 selected sends arg1 = 3 and stores 3.
				int selected = folder.getSelected();
				// 如果当前文件已选中，则取消选中
				if (item.isSelected()) {
					item.setSelected(false);
					clickHolder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
					Message msg = new Message();
					msg.arg1 = selected - 1;
					msg.what = 3;
					folder.setSelected(selected-1);
					// The all-selected flag becomes true whenever any item is ticked. After
					// unticking 1 of 10 it stays true; it turns false only at 0.
					folder.setAllSelected(folder.getSelected()>0?true:false);
					handler.sendMessage(msg);
				} else { // 否则选中当前文件
					if (!item.isSelected()) {
						item.setSelected(true);
						clickHolder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
						Message msg = new Message();
						msg.arg1 = selected + 1;
						msg.what = 4;
						folder.setSelected(selected+1);
						folder.setAllSelected(folder.getSelected()>0?true:false);
						handler.sendMessage(msg);
					}
				}
			}
		});
		// 图片本身的点击事件不做处理
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		return view;
	}

	/**
	 * Caches the cell's views so lookups happen once per inflated view.
	 */
	public class ImageHolder {
		public ImageView thumbnail;
		public ImageView select_tag;
		public ImageView selectIcon;
	}
	

	@Override
	public void onClick(View v) {
	}

}
