/*
 * Backs a sticky-header list of scanned files. Rows are grouped by the date string each
 * EraseFolder holds in its thumb, and each row and each group header draws its own check mark. A
 * row click toggles one item, and a header click toggles every item that shares that date. Both
 * paths update each item's isAllSelected flag, keep a per-date flag in checkedPositions, send a
 * Message to the supplied Handler and call notifyDataSetChanged so rows and headers redraw. In
 * display mode 3, rows show a recording icon and a duration read once in the constructor; other
 * modes load the file itself as a thumbnail image.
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
import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.filemanager.FadeInImageListener;
import com.cydalin.evletro.photomgr.stickygridheader.HeaderListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class SaveSpaceAdapter extends BaseAdapter implements HeaderListAdapter {

    /**
     * Built once in the constructor: a default photo drawable is shown while loading, on failure
     * and for an empty URI, and loaded images are cached in memory and on disk.
     */
    private final DisplayImageOptions displayOptions;

    private List<EraseFolder> items;
    private LayoutInflater inflater;
    /**
     * Set from the constructor's mode argument; only the value 3 changes behavior, switching rows
     * from image thumbnails to recording durations.
     */
    private int displayMode = 0;

    /**
     * Layouts inflated for headers and for rows. The row layout must contain views with the ids
     * icon1, icon2 and text1, and the header layout must contain text1 and icon.
     */
    private int textLayoutId, fileLayoutId;

    private final ImageLoader imageLoader;
    /**
     * Passed as the loading listener to every displayImage call made for row thumbnails.
     */
    private final ImageLoadingListener memoryCache = new FadeInImageListener();
    /**
     * Keyed by the header date with its dots removed and parsed as an int, so text in dd.MM.yyyy
     * form becomes the number ddMMyyyy. A value of true means the header shows as checked, and a
     * missing key reads as false.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    private final Handler handler;

    /**
     * Scratch totals for one header click: they fill while the group is toggled, are sent in the
     * Message, and are reset to zero at the end of the same click.
     */
    private int checkedCount;
    private long checkedSize;

    /**
     * Creates a new {@link com.cydalin.evletro.savespace.SaveSpaceAdapter} using the given image loader
     * and {@link android.content.Context} (used for a {@link android.view.LayoutInflater}).
     * The files to display are specified with the passed list.
     * <p/>
     * The {@code title} and {@code file} arguments specify the layout to use for titles and files.
     *
     * @param imageLoader the image loader to load images
     * @param context     the {@link Context} to inflate layouts with
     * @param items       the list of {@link EraseFolder} instances to display
     * @param mode        the display mode; 3 shows recordings with their duration
     * @param title       the resource ID specifying the title layout separator
     * @param file        the resource ID specifying the file layout
     * @param handler     the {@link Handler} notified of selection changes
     */
    public SaveSpaceAdapter(ImageLoader imageLoader,
                            Context context, List<EraseFolder> items, int mode, int title, int file, Handler handler) {
        // setup must run first, because it stores the item list and the mode that the duration
        // pass below checks.
        setup(context, items, mode, title, file);
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.photos_default);
        builder.showImageOnLoading(R.drawable.photos_default);
        builder.showImageForEmptyUri(R.drawable.photos_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();

        this.handler = handler;

        // Only recordings need durations, so every other mode skips the MediaPlayer pass entirely.
        if (this.displayMode != 3) {
            return;
        }

        // read the duration of each recording
        MediaPlayer mp = null;
        // Each item's name holds a file path. A fresh player reads that path through a file
        // descriptor, and the stream is closed in finally whether or not prepare succeeded.
        for (EraseFolder folder : items) {
            mp = new MediaPlayer();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(folder.getName()));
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

            // The duration in milliseconds is stored through setType, which getView later reads
            // back with getType and passes to formatDuration. Each player is released after this
            // single read.
            folder.setType(mp.getDuration());
            mp.release();
        }
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EraseFolder getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list widget that some positions may be disabled, so it asks
        // isEnabled about each item.
        return false;
    }

    /**
     * Stores the caller's list by reference, so changes the caller makes to it appear here after
     * notifyDataSetChanged.
     */
    private void setup(Context context, List<EraseFolder> items, int mode, int textLayoutId, int fileLayoutId) {
        this.items = items;
        this.displayMode = mode;
        this.textLayoutId = textLayoutId;
        this.fileLayoutId = fileLayoutId;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        // A view is inflated only when the list has none to recycle. A recycled view carries its
        // holder in its tag, which saves repeating the findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(fileLayoutId, parent, false);
            holder = new ItemViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(android.R.id.icon1);
            holder.checkBox = (ImageView) convertView.findViewById(android.R.id.icon2);
            holder.label = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final EraseFolder item = getItem(position);

        if (displayMode == 3) {
            holder.thumbnail.setImageResource(R.drawable.ic_savespace_item_recording);
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(formatDuration(item.getType()));
        } else {
            imageLoader.displayImage("file://" + item.getName(), holder.thumbnail, displayOptions, memoryCache);
        }
        // A recycled view may still show another item's state, so the check icon is reset from
        // this item's flag on every bind.
        if (!item.isAllSelected()) {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
        }

        final ItemViewHolder clickHolder = holder;
        // A new listener is set on each bind so that it captures the item and holder of the
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the key of the item's date header, derived the same way as in
                // getHeaderView.
                int tempTimer = Integer.valueOf(item.getThumb().replace(".", ""));
                if (!item.isAllSelected()) {
                    clickHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
                    item.setAllSelected(true);
                    // The header is first marked checked, then the loop below clears that mark if
                    // any item with the same date is still unchecked. As a result, a header is
                    // checked only when its whole group is checked.
                    checkedPositions.put(tempTimer, true);

                    for (EraseFolder folder : items) {
                        if (Integer.valueOf(folder.getThumb().replace(".", "")) == tempTimer) {
                            if (!folder.isAllSelected()) {
                                checkedPositions.put(tempTimer, false);
                            }
                        }
                    }
                    // what: 2 = selected, 1 = deselected
                    Message msg = new Message();
                    // arg1 is 1 because exactly one item changed, and obj carries the value the
                    // scanner stores as the file's byte length through setTime.
                    msg.arg1 = 1;
                    msg.obj = item.getTime();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    // setSelected mirrors the new check state on the item as 1 or 0.
                    item.setSelected(1);
                } else {
                    clickHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
                    item.setAllSelected(false);
                    // Unchecking any single item always unchecks its group header.
                    checkedPositions.put(tempTimer, false);
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = item.getTime();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    item.setSelected(0);
                }
                // This also redraws the headers, so their check icons follow the updated
                // checkedPositions.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Converts milliseconds to mm:ss using whole seconds and dropping the remainder. For example,
     * 59999 ms becomes 59 s and is shown as 00:59, while 125000 ms becomes 02:05. Anything under
     * one second, and anything of one hour or more, yields 00:00.
     */
    public String formatDuration(final int duration) {
        int secondTime = duration / 1000;
        if (secondTime <= 0) {
            return "00:00";
        }

        int minute = secondTime / 60;
        if (minute >= 60) {
            //Time is too long.
            return "00:00";
        }
        int second = secondTime % 60;
        return twoDigits(minute) + ":" + twoDigits(second);
    }

    public String twoDigits(int time) {
        // Pads 0 to 9 with a leading zero, so 7 becomes 07; any other value, including a negative
        // one, prints unchanged.
        return (time >= 0 && time < 10) ? "0" + time : String.valueOf(time);
    }

    @Override
    public String getHeaderId(int position) {
        // Rows whose thumb strings are equal share one header, so the thumb text is the grouping
        // key.
        return getItem(position).getThumb();
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        // A new view and holder are created on every call, and convertView is not reused.
        View view = inflater.inflate(textLayoutId, parent, false);
        final TitleViewHolder holder = new TitleViewHolder();
        holder.titleText = (TextView) view.findViewById(android.R.id.text1);
        holder.iconView = (ImageView) view.findViewById(android.R.id.icon);
        view.setTag(holder);

        final EraseFolder item = getItem(position);
        String text = item.getThumb();

        SpannableString ss = new SpannableString(text);
        // Draws the first two characters at twice the text size, which for dd.MM.yyyy text is the
        // day. The text therefore needs at least two characters.
        ss.setSpan(new RelativeSizeSpan(2f), 0, 2, 0);

        holder.titleText.setText(ss);
        // This is the same int key the row listener uses, and it decides which check icon the
        // header shows.
        int currentTimer = Integer.valueOf(item.getThumb().replace(".", ""));
        if (!checkedPositions.get(currentTimer)) {
            holder.iconView.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.iconView.setImageResource(R.drawable.ico_common_list_item_check_on);
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the header is unchecked, every item with an equal thumb becomes checked. Only
                // items that were not already checked add to checkedCount and checkedSize, so the
                // message reports how many items were newly selected and how many bytes they hold.
                if (!checkedPositions.get(Integer.valueOf(item.getThumb().replace(".", "")))) {
                    holder.iconView.setImageResource(R.drawable.ico_common_list_item_check_on);
                    checkedPositions.put(Integer.valueOf(item.getThumb().replace(".", "")), true);

                    for (EraseFolder folder : items) {
                        if (folder.getThumb().equals(item.getThumb())) {
                            if (!folder.isAllSelected()) {
                                checkedCount++;
                                checkedSize += folder.getTime();
                            }
                            folder.setAllSelected(true);
                        }
                    }
                    // what: 2 = selected, 1 = deselected
                    Message msg = new Message();
                    msg.arg1 = checkedCount;
                    msg.obj = checkedSize;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    holder.iconView.setImageResource(R.drawable.ico_common_list_item_check_off);
                    checkedPositions.put(Integer.valueOf(item.getThumb().replace(".", "")), false);

                    // Deselection counts only the items that were checked before, so arg1 and obj
                    // give how many items were removed and how many bytes they held.
                    for (EraseFolder folder : items) {
                        if (folder.getThumb().equals(item.getThumb())) {
                            if (folder.isAllSelected()) {
                                checkedCount++;
                                checkedSize += folder.getTime();
                            }
                            folder.setAllSelected(false);
                        }
                    }
                    Message msg = new Message();
                    msg.arg1 = checkedCount;
                    msg.obj = checkedSize;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                // Clearing the totals after sending keeps each click's figures independent of the
                // previous click.
                checkedCount = 0;
                checkedSize = 0;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Holds the row views found once at inflation time and kept in the view's tag.
     */
    protected class ItemViewHolder {
        public ImageView thumbnail;
        public ImageView checkBox;
        public TextView label;
    }

    protected class TitleViewHolder {
        public TextView titleText;
        public ImageView iconView;
    }

}
