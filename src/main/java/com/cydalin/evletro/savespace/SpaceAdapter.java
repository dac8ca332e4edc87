/*
 * Backs a date-sectioned grid of scanned files that supports selecting single items or a whole
 * day, and reports each selection change to a Handler supplied by the owner. Each VideoFolder's
 * bucket id, a dd.MM.yyyy day string, is the section key returned by getHeaderId. An item click
 * flips one entry and posts a message with count 1 and that entry's byte figure. A header checkbox
 * click flips every entry of that day and posts the number and byte sum of the entries that
 * actually changed. checkedStates holds each section's checkbox state, and both click paths call
 * notifyDataSetChanged so rows and headers redraw from the shared selection flags.
 */
package com.cydalin.evletro.savespace;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.SparseBooleanArray;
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
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.photomgr.stickygridheader.HeaderListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class SpaceAdapter extends BaseAdapter implements HeaderListAdapter {

    protected static final String TAG = SpaceAdapter.class.getSimpleName();

    /**
     * The caller's list, used without copying; selection flags are set on its elements in place,
     * so the caller sees them too.
     */
    private List<VideoFolder> items;
    private int mode;
    private int sectionLayoutId;
    private int itemLayoutId;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener loadingListener = new ImageFadeInListener();
    /**
     * Scratch totals for one header click: they are filled while looping, sent in the message,
     * then reset to zero at the end of that click.
     */
    private int selectedCount;
    private long selectedSize;
    private final int gridSpan = 3;
    /**
     * Receives what 2 when items become selected and what 1 when they are deselected, with arg1 as
     * the item count and obj as a boxed long byte sum.
     */
    private Handler handler;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SpaceAdapter(ImageLoader imageloader, Context context, List<VideoFolder> items, int mode, int sectionLayoutId, int itemLayoutId, Handler handler) {
        // configure must run first, because it stores the items list that the duration loop below
        // iterates.
        configure(context, items, mode, sectionLayoutId, itemLayoutId);
        this.imageLoader = imageloader;
        // The same placeholder drawable covers loading, empty URI and failure, and thumbnails are
        // cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photos_default).showImageForEmptyUri(R.drawable.photos_default).showImageOnFail(R.drawable.photos_default).cacheInMemory(true).cacheOnDisk(true).build();
        this.handler = handler;
        // Mode 3 lists recordings: read each file's playback duration up front
        if (mode == 3) {
            for (VideoFolder item : items) {
                // Each recording is prepared synchronously on the constructing thread, so building
                // the adapter takes longer as the number of recordings grows.
                MediaPlayer mp = new MediaPlayer();
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(item.getPath()));
                    mp.setDataSource(fis.getFD());
                    mp.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The type field is reused to hold the duration in milliseconds; getView passes it
                // to formatDuration.
                item.setType(mp.getDuration());
                mp.release();
            }

        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public VideoFolder getItemAt(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Keyed by the day string with its dots removed and parsed as an int. SparseBooleanArray.get
     * returns false for an absent key, so a section never touched starts unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A holder is made only when a row is freshly inflated. Recycled rows reuse it, so the
        // thumbnail and checkbox are reset on every bind below.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, parent, false);
            holder = new ItemViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(android.R.id.icon1);
            holder.checkBox = (ImageView) convertView.findViewById(android.R.id.icon2);

            holder.durationText = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final VideoFolder folder = getItemAt(position);
        if (mode == 3) {
            holder.thumbnail.setImageResource(R.drawable.ic_savespace_item_recording);
            // durationText is only touched in this branch; in other modes it keeps whatever
            // visibility the item layout gives it.
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(formatDuration(folder.getType()));
        } else {
            imageLoader.displayImage("file://" + folder.getPath(), holder.thumbnail, displayOptions, loadingListener);
        }

        if (!folder.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);

        }
        final ItemViewHolder clickHolder = holder;

        // The listener is replaced on every bind so that it captures the folder now at this
        // position, not the one a recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // A bucket of the form dd.MM.yyyy becomes the digits ddMMyyyy parsed as an int; a
                // leading zero in the day is dropped, leaving a seven-digit key.
                int bucketId = Integer.valueOf(folder.getBucketId().replace(".",""));
                if (!folder.isSelected()) {
                    clickHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
                    folder.setSelected(true);
                    // The clicked item is already flagged selected at this point, so it cannot
                    // itself reset the section; only other items of the same day can.
                    checkedStates.put(bucketId,true);
                    // The section stays unchecked while any item of the same date is unselected
                    for (VideoFolder videoFolder : items){
                        if (Integer.valueOf(videoFolder.getBucketId().replace(".","")) == bucketId){
                            if (!videoFolder.isSelected())
                                checkedStates.put(bucketId,false);
                        }
                    }
                    // One item is reported, and its getDateModified value is the file's byte
                    // length as filled in by MediaScanner.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = folder.getDateModified();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    // The per-item selected count mirrors the flag: 1 when selected, 0 when not.
                    folder.setSelectedCount(1);
                } else {
                    clickHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
                    folder.setSelected(false);

                    // Deselecting any single item always unchecks its day's section.
                    checkedStates.put(bucketId,false);
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = folder.getDateModified();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    folder.setSelectedCount(0);

                }
                // Redraws both rows and headers so that the section checkbox follows the updated
                // checkedStates.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public String getHeaderId(int position) {
        // Adjacent items with equal day strings share one header.
        return getItemAt(position).getBucketId();

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {


        // A new header view is inflated on every call and convertView is ignored, so header
        // holders are never recycled.
        View view = inflater.inflate(sectionLayoutId, parent, false);
        final SectionViewHolder holder = new SectionViewHolder();
        holder.titleText = (TextView) view.findViewById(android.R.id.text1);
        holder.checkBox = (ImageView) view.findViewById(android.R.id.icon);
        view.setTag(holder);
        final VideoFolder folder = getItemAt(position);

        String title = folder.getBucketId();
        SpannableString ss1=  new SpannableString(title);
        // Shows the first two characters, the day digits, at twice the text size; the dd.MM.yyyy
        // form always supplies the two characters this span range needs.
        ss1.setSpan(new RelativeSizeSpan(2f), 0,2, 0);
        holder.titleText.setText(ss1);
        if (!checkedStates.get(Integer.valueOf(folder.getBucketId().replace(".","")))) {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);

        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select branch: only items not yet selected are counted. For a day of 4 items
                // with 1 already selected, the message carries arg1 3 and the byte sum of those
                // three.
                if (!checkedStates.get(Integer.valueOf(folder.getBucketId().replace(".","")))) {
                    holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
                    checkedStates.put(Integer.valueOf(folder.getBucketId().replace(".","")), true);
                    for (VideoFolder videoFolder : items) {
                            if (videoFolder.getBucketId().equals(folder.getBucketId())){
                                if (!videoFolder.isSelected()){
                                    selectedCount ++ ;
                                    selectedSize += videoFolder.getDateModified();
                                }
                                videoFolder.setSelected(true);
                            }
                    }
                    Message msg = new Message();
                    msg.arg1 = selectedCount;
                    msg.obj = selectedSize;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    // Deselect branch: only items that were selected are counted, so for a day
                    // with 2 of 5 selected, arg1 is 2 with the sum of those two.
                    holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
                    checkedStates.put(Integer.valueOf(folder.getBucketId().replace(".","")), false);
                    for (VideoFolder videoFolder : items) {
                        if (videoFolder.getBucketId().equals(folder.getBucketId())){
                            if (videoFolder.isSelected()){
                                selectedCount ++ ;
                                selectedSize += videoFolder.getDateModified();
                            }
                            videoFolder.setSelected(false);
                        }
                    }

                    Message msg = new Message();
                    msg.arg1 = selectedCount;
                    msg.obj = selectedSize;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                // Resetting after the message is sent keeps one click's totals from carrying into
                // the next header click.
                selectedCount = 0;
                selectedSize = 0;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private void configure(Context context, List<VideoFolder> items, int mode, int sectionLayoutId, int itemLayoutId) {
        this.items = items;
        this.mode = mode;
        this.sectionLayoutId = sectionLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.inflater = LayoutInflater.from(context);
    }

    protected class SectionViewHolder {
        public TextView titleText;
        public ImageView checkBox;

    }

    protected class ItemViewHolder {
        public ImageView thumbnail;
        public ImageView checkBox;

        public TextView durationText;
    }

    /**
     * Takes milliseconds and gives mm:ss. For example, 125000 ms gives 125 s, which is 2 min 5 s,
     * shown as "02:05". Anything under one second, negative, or one hour or longer (3600000 ms
     * makes min 60) stays "00:00".
     */
    public String formatDuration(int duration) {
        String str = "00:00";
        int sec = duration / 1000;
        if (sec > 0) {
            int min = sec / 60;
            if (min < 60) {
                int s = sec % 60;
                str = padTwoDigits(min) + ":" + padTwoDigits(s);
            }
        }
        return str;
    }

    public String padTwoDigits(int number) {
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more are returned as plain
        // digits.
        return 0 <= number && number < 10 ? "0" + Integer.toString(number) : "" + number;
    }

}
