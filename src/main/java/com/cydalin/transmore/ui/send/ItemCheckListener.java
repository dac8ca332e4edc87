/*
 * Toggles one row's membership in SendFragment.selectedTask.files when its check area is tapped,
 * and keeps totalsize, the row's check icon and info.isSelected in step with it. Afterwards it
 * checks whether every row of the row's day is still selected and notifies the fragment's
 * dismissListener. It redraws the day's section only when the day's flag changed.
 */
package com.cydalin.transmore.ui.send;

import android.view.View;

import com.cydalin.transmore.R;
import com.cydalin.transmore.data.VideoHeader;
import com.cydalin.transmore.data.VideoInfo;

import java.util.Iterator;

/**
 * 视频列表项点击事件监听器
 *
 */
class ItemCheckListener implements View.OnClickListener  {
    /**
     * Everything the click needs is captured when the row is bound. position holds the section
     * index that the adapter passes in, not the row index.
     */
    final VideoListFragment.VideoGroupAdapter outerAdapter;
    final VideoInfo info;
    final VideoListFragment.VideoGroupAdapter.VideoItemHolder itemHolder;
    final VideoHeader header;
    final int position;

    ItemCheckListener(VideoListFragment.VideoGroupAdapter adapter, VideoInfo info, VideoListFragment.VideoGroupAdapter.VideoItemHolder itemHolder, VideoHeader header, int position) {
        this.outerAdapter = adapter;
        this.info = info;
        this.itemHolder = itemHolder;
        this.header = header;
        this.position = position;
    }

    @Override
    public void onClick( View view) {
        // The new state is the reverse of the row's current map membership, so the map decides the
        // toggle even if info.isSelected is stale.
        boolean selected = !SendFragment.selectedTask.files.containsKey(this.info.path);
        this.info.isSelected = selected;
        if (selected) {
            this.itemHolder.checkView.setBackgroundResource(R.drawable.ic_check_on);
        } else {
            this.itemHolder.checkView.setBackgroundResource(R.drawable.ic_check_off);
        }

        // 若列表项被选中，直接put一个新对象
        if (selected) {
            SendFragment.selectedTask.files.put(this.info.path, new ItemSelectionMap(this));
            SendFragment.selectedTask.totalsize += this.info.size;
        } else if (SendFragment.selectedTask.files.containsKey(this.info.path)) {
            SendFragment.selectedTask.files.remove(this.info.path);
            SendFragment.selectedTask.totalsize -= this.info.size;
        }

        boolean allSelected = true;
        Iterator iterator = this.header.subVideos.iterator();

        // The loop stops at the first path missing from the map and leaves allSelected false.
        // Reaching the end, which includes a day with no rows, leaves it true.
        while(true) {
            if (iterator.hasNext()) {
                VideoInfo video = (VideoInfo)iterator.next();
                if (SendFragment.selectedTask.files.containsKey(video.path)) {
                    continue;
                }

                allSelected = false;
            }

            if (this.outerAdapter.fragment.dismissListener != null) {
                this.outerAdapter.fragment.dismissListener.onDismiss();
            }

            // The section is refreshed only when the day's flag actually flips, not on every click
            // inside the day.
            if (this.header.isSelected != allSelected) {
                this.header.isSelected = allSelected;
                this.outerAdapter.notifySectionChanged(this.position);
            }

            return;
        }
    }
}
