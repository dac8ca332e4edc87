/*
 * Shows photos in a grid with sticky section headers, one section per integer group, loading each
 * thumbnail from the photo's file path through the supplied image loader. It does not sort, so the
 * list passed in must already keep each group's photos together. Selection is kept in each Photo's
 * checked flag and in checkedStates, a header flag keyed directly by group number. Item and header
 * click handlers update both and call notifyDataSetChanged so that the grid redraws from them.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.filemanager.FadeInImageListener;
import com.cydalin.evletro.photomgr.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Grid adapter for photos loaded through the image loader, grouped under headers by group id.
 * Items and whole sections can be selected.
 */
public class UrlPhotoAdapter extends BaseAdapter implements HeaderListAdapter {

    protected class ItemHolder {
        public ImageView thumbnail;
        public ImageView checkIcon;
    }

    protected class HeaderHolder {
        public TextView title;
        public LinearLayout checkRow;
        public ImageView checkIcon;
    }

    // items
    private List<Photo> items;

    // header check state, keyed by group
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * One fade-in listener shared by every displayImage call in getView.
     */
    private final ImageLoadingListener loadListener = new FadeInImageListener();

    // inflater
    private LayoutInflater inflater;

    // header layout
    private int headerLayout;

    // item layout
    private int itemLayout;

    private ImageLoader imageLoader;

    /**
     * Built once in the constructor and reused for every thumbnail load.
     */
    DisplayImageOptions displayOptions;

    public UrlPhotoAdapter(ImageLoader imageLoader, Context context, List<Photo> items,
            int headerLayout, int itemLayout) {

        // photos_default is shown while loading, on failure and for an empty URI;
        // resetViewBeforeLoading clears a recycled ImageView first; RGB_565 uses 2 bytes per pixel
        // instead of 4 and has no alpha; images are cached in memory and on disk, and EXIF
        // orientation is applied.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.photos_default);
        builder.showImageOnLoading(R.drawable.photos_default);
        builder.showImageForEmptyUri(R.drawable.photos_default);
        builder.resetViewBeforeLoading(true);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        displayOptions = builder.build();

        // Kept to start an asynchronous thumbnail load for each bound cell.
        this.imageLoader = imageLoader;
        context.getContentResolver();
        // initialize
        init(context, items, headerLayout, itemLayout);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * creates and returns the view for each item
     * 
     * @param position position of the item
     * @param convertView re-used view (can be null)
     * @param parent parent ViewGroup
     * @return the view for the item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // holder
        ItemHolder holder;
        // initialize item
        if (convertView == null) {
            // inflate view
            convertView = this.inflater.inflate(this.itemLayout, parent, false);
            holder = new ItemHolder();

            // The item layout must contain android.R.id.icon1 and icon2.
            holder.thumbnail = (ImageView)convertView.findViewById(android.R.id.icon1);
            holder.checkIcon = (ImageView)convertView.findViewById(android.R.id.icon2);

            convertView.setTag(holder);
        } else {
            // holder
            holder = (ItemHolder)convertView.getTag();
        }
        // the item
        final Photo photo = getItem(position);
        // image load
        imageLoader.displayImage("file://" + photo.getPath(), holder.thumbnail,
                displayOptions, loadListener);

        if (!photo.getChecked()) {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        }

        final ItemHolder finalHolder = holder;
        // The listener is replaced on every bind and captures this photo, so a recycled cell
        // toggles the photo it currently shows.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The group number itself is the header key, the same key getHeaderView uses.
                final int key = photo.group;

                if (!photo.getChecked()) {
                    finalHolder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    photo.setChecked(true);
                    // The header is set true first, then cleared if any photo in the same group is
                    // still unchecked: with three photos in group 2 and one checked, checking a
                    // second leaves the header false, and checking the third leaves it true.
                    checkedStates.put(key, true);

                    // the header stays unchecked while any photo of the group is unselected
                    for (int index = 0; index < items.size(); index++) {
                        if (items.get(index).group == key
                                && !items.get(index).getChecked()) {
                            checkedStates.put(key, false);
                        }
                    }
                    notifyDataSetChanged();

                } else {
                    finalHolder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    photo.setChecked(false);
                    // Unchecking any photo always clears its group's header.
                    checkedStates.put(key, false);
                    notifyDataSetChanged();
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    /**
     * set items for the adapter. should be sorted by sections
     * 
     * @param items
     */
    public void setItems(List<Photo> items) {
        // Stored as given, with no sorting or refresh, so the caller must keep groups contiguous
        // and notify afterwards.
        this.items = items;
    }

    @Override
    public Photo getItem(int position) {
        return this.items.get(position);
    }

    /**
     * @param position
     * @return the header id (the group number) for the section of the item at index position
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public String getHeaderId(int position) {
        // Group 7 yields "7"; consecutive positions with the same string form one section.
        return "" + getItem(position).group;

    }

    @Override
    public View getHeaderView(final int position,
            View convertView, ViewGroup parent) {

        HeaderHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(headerLayout, parent, false);

            holder = new HeaderHolder();

            holder.title = (TextView)convertView.findViewById(android.R.id.text1);
            holder.checkRow = (LinearLayout)convertView.findViewById(android.R.id.checkbox);
            holder.checkIcon = (ImageView)convertView.findViewById(android.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder)convertView.getTag();
        }
        final Photo photo = getItem(position);
        // The header text comes from dateText, while the section itself is still identified by
        // group.
        String dateStr = photo.dateText;
        // first two characters are shown at double size
        SpannableString formatedDate = new SpannableString(dateStr);
        // The span covers characters 0 to 2, so dateText must be at least two characters long, or
        // setSpan throws IndexOutOfBoundsException.
        formatedDate.setSpan(new RelativeSizeSpan(2f), 0, 2, 0);

        holder.title.setText(formatedDate);
        // A group that was never toggled has no entry, and get then returns false, so it shows as
        // unchecked.
        if (!checkedStates.get(photo.group)) {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        }
        final HeaderHolder finalHeader = holder;
        holder.checkRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = photo.group + "";
                // Every photo in the group is set to the header's new value, so a partly selected
                // group becomes fully selected on one tap, and a fully selected one is cleared.
                if (!checkedStates.get(photo.group)) {
                    finalHeader.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    checkedStates.put(photo.group, true);
                    for (Photo item : items) {
                        if (item.group == photo.group) {
                            item.setChecked(true);
                        }
                    }
                } else {
                    finalHeader.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    checkedStates.put(photo.group, false);
                    for (Photo item : items) {
                        if (item.group == photo.group) {
                            item.setChecked(false);
                        }
                    }
                }
                // Redraws the item cells so their check icons match the updated flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * initialize function to set all the member variables
     * 
     * @param context
     * @param items
     * @param headerLayout layout resource id for header
     * @param itemLayout layout resource id of the item
     */
    private void init(Context context, List<Photo> items, int headerLayout,
            int itemLayout) {

        // Called once from the constructor, after the display options are built.
        this.items = items;
        this.headerLayout = headerLayout;
        this.itemLayout = itemLayout;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever the list is reordered or replaced.
        return position;
    }
}
