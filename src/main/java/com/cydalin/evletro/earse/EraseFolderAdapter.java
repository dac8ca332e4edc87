/*
 * Feeds a grid of folder cells, each showing a thumbnail of the folder's first item, its cover
 * text and a selected/total count with a tick icon. Tapping a cell sends what=0 to the supplied
 * Handler with the folder in obj. Tapping the tick ticks or unticks every item at once and sends
 * what=1 (cleared) or what=2 (all ticked), with a count in arg1 and the folder's time in obj. The
 * folders are the caller's objects and are changed in place, so the Handler sees the same state
 * the adapter draws.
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
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.dataprotection.SecretActivity;
import com.cydalin.evletro.filemanager.FadeInImageListener;
import com.cydalin.evletro.filetransfer.TransferMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 展示图片或视频所在的文件夹列表
 */
public class EraseFolderAdapter extends BaseAdapter  {

	protected Context context;
	protected List<EraseFolder> folders;
	/**
	 * A single fade-in listener is shared by every thumbnail load in this adapter.
	 */
	protected ImageLoadingListener listener = new FadeInImageListener();
	protected ImageLoader imageLoader;
	protected Handler handler;
	protected DisplayImageOptions displayOptions;
	
	public EraseFolderAdapter(Context context, List<EraseFolder> folders,
			ImageLoader imageLoader,Handler handler) {
		this.context = context;
		this.folders = folders;
		this.imageLoader = imageLoader;
		this.handler = handler;
		// The placeholder image shows while loading, on failure and for an empty URI. Bitmaps are
		// cached in memory and on disk so cells scrolled back into view reuse them.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.photos_default) ;
		builder.showImageOnLoading(R.drawable.photos_default);
		builder.showImageForEmptyUri(R.drawable.photos_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		displayOptions = builder.build();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell folders apart.
		return 0;
	}

	@Override
	public View getView(final int position, android.view.View view, ViewGroup parent) {
		final EraseFolder folder = folders.get(position);
		final FolderHolder holder;
		// A recycled view is reused only if it already carries a holder tag; otherwise a fresh
		// cell is inflated.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(R.layout.grid_item_erase_gallery_folder, parent, false);
			holder = new FolderHolder();
			holder.countText = (TextView) view.findViewById(R.id.tv_select_and_total);
			holder.folderName = (TextView) view.findViewById(R.id.tv_gallery_folder_name);
			holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
			holder.selectIcon = (ImageView) view.findViewById(R.id.category_img_select);
			view.setTag(holder);
		} else {
			holder = (FolderHolder) view.getTag();
		}
		// For example, 3 of 10 items ticked shows "3/10".
		holder.countText.setText(String.format("%d/%d", folder.getSelected(), folder.getTotal()));
		holder.folderName.setText(folder.getCover());
		// The first item's path gives the thumbnail, so each folder must hold at least one item or
		// get(0) throws.
		imageLoader.displayImage("file://" + folder.getItems().get(0).getPath(),holder.thumbnail,displayOptions,listener);
		// Inside SecretActivity the tick icon is hidden, though its click listener below is still
		// attached.
		if(context instanceof SecretActivity){
			holder.selectIcon.setVisibility(View.GONE);
		}else{
			holder.selectIcon.setVisibility(View.VISIBLE);
		}
		if (folder.isAllSelected()) {
			holder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
		} else {
			holder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
		}
		// Listeners are set again on every bind because recycled views would otherwise act on the
		// folder they showed before.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = folder;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		final FolderHolder clickHolder = holder;
		holder.selectIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read before any change, because arg1 below is computed from the
				// count before it is reset.
				int selected = folder.getSelected();
				Message msg= handler.obtainMessage();
				if (folder.isAllSelected()) {
					folder.setAllSelected(false);
					clickHolder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
					List<EraseItem> items = folder.getItems();
					for (EraseItem item : items) {
						item.setSelected(false);
					}
					// arg1 is the smaller of the old count and total. With 3 of 10 it is 3; with a
					// count of 12 against a total of 10 it is 10.
					if(selected < folder.getTotal()){
						msg.arg1 = folder.getSelected();
					}else{
						msg.arg1 = folder.getTotal();
					}
					// The reset must come after arg1 is taken, or arg1 would always be 0.
					folder.setSelected(0);
					clickHolder.countText.setText(String.format("%d/%d", folder.getSelected(), folder.getTotal()));
					// Unlike what=0, obj here is the folder's time value rather than the folder
					// itself.
					msg.obj = folder.getTime();
					msg.what = 1;
					// In TransferMainActivity the selection still changes on screen and in the
					// data, but no message is sent.
					if (!(context instanceof TransferMainActivity)) {
						handler.sendMessage(msg);
					}
				} else {
					if (!folder.isAllSelected()) {
						List<EraseItem> items = folder.getItems();
						for (EraseItem item : items) {
							item.setSelected(true);
						}
						folder.setAllSelected(true);
						clickHolder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
						// Ticking the whole folder makes the count equal the total, so a folder of
						// 10 shows "10/10" and arg1 is 10.
						folder.setSelected(folder.getTotal());
						clickHolder.countText.setText(String.format("%d/%d", folder.getSelected(), folder.getTotal()));
						msg.arg1 = folder.getSelected();
						msg.obj = folder.getTime();
						msg.what = 2;
						if (!(context instanceof TransferMainActivity)) {
							handler.sendMessage(msg);
						}
					}
				}
			}
		});
		return view;
	}

	/**
	 * Caches the cell's four views so findViewById runs only once per inflated view.
	 */
	public class FolderHolder {
		public ImageView thumbnail;
		public TextView folderName;
		public TextView countText;
		public ImageView selectIcon;
	}

}
