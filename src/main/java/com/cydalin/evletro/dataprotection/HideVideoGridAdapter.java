/*
 * Binds each item of a folder to a grid cell showing the video's thumbnail, a check icon and a
 * play marker. Tapping the check icon flips that item's selection. It then moves the folder's
 * selected count up or down by one and posts the new count to the handler: what 4 on select, what
 * 3 on deselect. Tapping anywhere else on the cell plays the video. The folder's selected count is
 * shared by all cells and is also read while binding to force every cell fully on or off.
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
import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.earse.EraseImageAdapter;
import com.cydalin.evletro.earse.EraseItem;

public class HideVideoGridAdapter extends EraseImageAdapter {
    /**
     * Context used both to inflate cells and to start playback.
     */
    protected Activity activity;

    public HideVideoGridAdapter(Activity activity, EraseFolder folder, ImageLoader imageLoader, Handler handler) {
        super(activity, folder, imageLoader, handler);
        this.activity = activity;
        this.folder = folder;
        this.items = folder.getItems();
        this.handler = handler;
        this.imageLoader = imageLoader;
        // Thumbnails are cached in memory and on disk, so scrolling back to a cell does not decode
        // the file again.
        DisplayImageOptions.Builder configBuilder = new DisplayImageOptions.Builder();
        configBuilder.cacheInMemory(true);
        configBuilder.cacheOnDisk(true);
        this.displayOptions = configBuilder.build();
        // Captured once here, so the all-selected check below compares against the list size at
        // construction time.
        this.count = this.items.size();
        folder.getSelected();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageHolder holder;
        final EraseItem item = this.items.get(position);
        // A recycled view is reused only when it already carries a holder; otherwise a new cell is
        // inflated and its three views are looked up once and stored as the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.explorer_gallery_item, parent, false);
            holder = new ImageHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.gallery_img);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.category_img_select);
            holder.select_tag = (ImageView) convertView.findViewById(R.id.gallery_img_playtag);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // A folder count of 0 clears the item and a count equal to the item total sets it; any
        // count in between keeps the item's own flag. Example: with 10 items, a count of 10 marks
        // every cell checked when it is bound, while a count of 4 leaves each flag unchanged.
        if (this.folder.getSelected() == 0) {
            item.setSelected(false);
        } else if (this.folder.getSelected() == this.count) {
            item.setSelected(true);
        }
        if (item.isSelected()) {
            holder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        } else {
            holder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        }
        holder.select_tag.setVisibility(View.VISIBLE);
        this.imageLoader.displayImage("file://" + item.getPath(), holder.thumbnail, this.displayOptions, this.loadListener);
        // Final copy so the click listener can update this cell's icon.
        final ImageHolder clickHolder = holder;
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The count is read at click time rather than at bind time, so clicks on other
                // cells in between are taken into account.
                int selected = HideVideoGridAdapter.this.folder.getSelected();
                if (item.isSelected()) {
                    item.setSelected(false);
                    clickHolder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    Message selectedMessage = new Message();
                    // Example: 5 selected becomes 4 and is sent with what 3; the all-selected flag
                    // becomes whether any item is still selected, here true.
                    selectedMessage.arg1 = selected - 1;
                    selectedMessage.what = 3;
                    HideVideoGridAdapter.this.folder.setSelected(selectedMessage.arg1);
                    HideVideoGridAdapter.this.folder.setAllSelected(HideVideoGridAdapter.this.folder.getSelected() > 0);
                    HideVideoGridAdapter.this.handler.sendMessage(selectedMessage);
                } else if (!item.isSelected()) {
                    item.setSelected(true);
                    clickHolder.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    Message selectedMessage2 = new Message();
                    // Example: 4 selected becomes 5 and is sent with what 4.
                    selectedMessage2.arg1 = selected + 1;
                    selectedMessage2.what = 4;
                    HideVideoGridAdapter.this.folder.setSelected(selectedMessage2.arg1);
                    HideVideoGridAdapter.this.folder.setAllSelected(HideVideoGridAdapter.this.folder.getSelected() > 0);
                    HideVideoGridAdapter.this.handler.sendMessage(selectedMessage2);
                }
            }
        });
        // A click on the cell outside the check icon opens the video at the item's path.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                HideVideoStorage.playVideo(HideVideoGridAdapter.this.activity, item.getPath());
            }
        });
        return convertView;
    }
}
