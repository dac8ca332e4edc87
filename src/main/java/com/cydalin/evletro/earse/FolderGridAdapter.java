/*
 * Binds a list of video folders to grid cells, each showing "selected/total", the folder name, the
 * first item's thumbnail and a check icon. Tapping a cell hands the folder itself to the shared
 * handler. Tapping the check icon flips the folder's selection, applies it to every PhotoItem in
 * the folder, rewrites the count text in place and reports the change through the same handler.
 * The folder objects belong to the caller, so every flag and count written here is what the
 * hosting screen reads back later.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.R;
import com.cydalin.evletro.dataprotection.SecretActivity;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.filetransfer.TransferMainActivity;

import java.util.List;

/**
 * Each toggle changes the VideoFolder and PhotoItem objects in place rather than copies, so
 * notifying the adapter redraws from the changed state.
 */
public class FolderGridAdapter extends BaseAdapter {
	protected Context context;
	protected List<VideoFolder> folders;
	protected ImageLoader imageLoader;
	protected Handler handler;
	/**
	 * One fade-in listener is shared by every thumbnail request this adapter makes.
	 */
	protected ImageLoadingListener loadListener = new ImageFadeInListener();
	protected DisplayImageOptions displayOptions;
	
	public FolderGridAdapter(Context context,List<VideoFolder> folders,
			ImageLoader imageLoader,Handler handler) {
		this.context = context;
		this.folders = folders;
		this.imageLoader = imageLoader;
		this.handler = handler;

		// Loading, empty-URI and failure states all show the same placeholder, and decoded
		// thumbnails are kept in memory and on disk so scrolling back does not decode again.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photos_default)
				.showImageForEmptyUri(R.drawable.photos_default)
				.showImageOnFail(R.drawable.photos_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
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
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}


	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		View view = convertView;
		final VideoFolder folder = this.folders.get(position);
		 
		final FolderViewHolder  holder;
		// A recycled view is reused only if it carries a holder tag; otherwise the cell is
		// inflated and its child lookups are done once and stored in the tag.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.grid_item_erase_gallery_folder, parent, false);
			holder = new FolderViewHolder();
			holder.countView = (TextView) view.findViewById(R.id.tv_select_and_total);
			holder.nameView = (TextView) view.findViewById(R.id.tv_gallery_folder_name);
			holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
			holder.checkBox = (ImageView) view.findViewById(R.id.category_img_select);
			view.setTag(holder);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}
		// Shows the folder's stored counters, e.g. 3 of 10 selected gives "3/10"; the counters are
		// not recomputed from the photo list.
		holder.countView.setText(String.format("%d/%d", folder.getSelectedCount(), folder.getTotalCount()));
		holder.nameView.setText(folder.getFolderName());

		String path = "file://"+folder.getPhotos().get(0).getPath();
		imageLoader.displayImage(path, holder.thumbnail, displayOptions,
				loadListener);
		
		// The check icon is hidden only when the host is a SecretActivity; visibility is set in
		// both branches because recycled cells keep their previous state.
		if(context instanceof SecretActivity) {
			holder.checkBox.setVisibility(View.GONE);
		}else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		
		if (folder.isSelected())
			holder.checkBox
					.setImageResource(R.drawable.ico_common_list_item_check_on);
		else
			holder.checkBox
					.setImageResource(R.drawable.ico_common_list_item_check_off);
		
		
		
		
		// The listener is replaced on every bind so a recycled cell always reports the folder now
		// at its position.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				  Message msg = new Message();
				  msg.obj = folder;
				  // what 0 carries the VideoFolder in obj; the receiver decides what opening a
				  // folder means.
				  msg.what = 0;
				  handler.sendMessage(msg);
			}
		});
		
		
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// This local copy of the count is not read again; the branches below read the
				// folder directly.
				int selectedCount = folder.getSelectedCount();
				// obtainMessage takes a pooled Message already targeted at this handler.
				Message msg = handler.obtainMessage();
				// A folder counts as selected whenever its flag is set, even with only part of its
				// items chosen, so a tap on a partly selected folder clears it.
				if(folder.isSelected()){
					
					folder.setSelected(false);
					holder.checkBox
					.setImageResource(R.drawable.ico_common_list_item_check_off);
					
					for (PhotoItem photo : folder.getPhotos()) {
						photo.setSelected(false);
					}
					

					// arg1 is the count being removed, capped at the total: 3 of 10 selected sends
					// 3, and a count of 12 against a total of 10 sends 10. It must be read before
					// the count is reset to 0 below.
					if (folder.getSelectedCount() < folder.getTotalCount()) {
						msg.arg1=folder.getSelectedCount();
					} else {
						msg.arg1=folder.getTotalCount();
					}
					folder.setSelectedCount(0);
					holder.countView.setText(String.format("%d/%d", folder.getSelectedCount(),
							folder.getTotalCount()));
					// obj carries the folder's modification time, not the folder, for what 1 and
					// 2.
					msg.obj = folder.getDateModified();
					msg.what=1;
					 // When hosted by TransferMainActivity the change stays local and no message
					 // is sent.
					 if(context instanceof TransferMainActivity){
                         
                     }else{
                    	 handler.sendMessage(msg);
					 }
				}else if(!folder.isSelected()){
					
					// Selecting marks every item, then sets the count to the stored total, so a
					// folder with 5 videos sends arg1 = 5 with what 2.
					for (PhotoItem photo : folder.getPhotos()) {
						photo.setSelected(true);
					}
					folder.setSelected(true);
					holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
					
				     folder.setSelectedCount(folder.getTotalCount());
					holder.countView.setText(String.format("%d/%d", folder.getSelectedCount(),
							folder.getTotalCount()));
					
					msg.arg1=folder.getSelectedCount();
					msg.obj = folder.getDateModified();
					msg.what=2;
					 if(context instanceof TransferMainActivity){
                         
                     }else{
                    	 handler.sendMessage(msg);
                     }
				}
			}
		});
		
		
		
		return view;
	}
	/**
	 * Child views cached in each cell's tag so rebinding does no view lookups.
	 */
	public class FolderViewHolder {
		public TextView countView;
		public TextView nameView;
		public ImageView thumbnail;
		public ImageView checkBox;
	}
	

}
