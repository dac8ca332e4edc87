/*
 * Shows photos in a grid with sticky section headers, one section per bucket name, and lets the
 * user select single photos or a whole bucket at once. The constructor sorts the caller's list in
 * place by bucket name so that each bucket's photos sit together, and getHeaderId then reports
 * that name for each position. Selection is kept in two places that the click handlers keep in
 * step: each Photo's checked flag, and checkedStates, which holds one header flag per bucket.
 * Every toggle ends with notifyDataSetChanged so that cells and headers are redrawn from that
 * state.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid adapter for local photos, grouped under headers by bucket name.
 * Items and whole sections can be selected.
 */
public class LocalPhotoAdapter extends BaseAdapter implements HeaderListAdapter {

    /**
     * Cached child views of one grid cell, stored as the cell's tag so that a recycled cell skips
     * findViewById.
     */
    protected class ItemHolder {
        public ImageView thumbnail;
        public ImageView checkIcon;
    }

    /**
     * Cached child views of a header: checkRow is the tap target that toggles the whole bucket,
     * and checkIcon shows the bucket's state.
     */
    protected class HeaderHolder {
        public TextView title;
        public LinearLayout checkRow;
        public ImageView checkIcon;
    }

    // items
    private List<Photo> items;

    // header check state, keyed by the hash code of the bucket name
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    // inflater
    private LayoutInflater inflater;

    // header layout
    private int headerLayout;

    // item layout
    private int itemLayout;

    /**
     * Passed to Photo.queryThumbnail in getView to read each cell's thumbnail.
     */
    private ContentResolver resolver;

    /**
     * The list is sorted before init stores it, so it is already grouped by bucket when the first
     * view is requested; the adapter keeps the same list object the caller passed in.
     */
    public LocalPhotoAdapter(ImageLoader imageLoader, Context context, List<Photo> items,
            int headerLayout, int itemLayout) {

        new FadeInImageListener();

        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.photos_default);
        builder.showImageOnLoading(R.drawable.photos_default);
        builder.showImageForEmptyUri(R.drawable.photos_default);
        builder.resetViewBeforeLoading(true);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.build();

        // sort items by bucket name
        try {
            // String.compareTo orders by UTF-16 code units and is case sensitive, so "Zoo" sorts
            // before "apple"; a photo with a null bucketName throws here, and the catch only
            // prints the stack trace before construction goes on.
            Collections.sort(items, new Comparator<Photo>() {
                @Override
                public int compare(final Photo t1, final Photo t2) {
                    return t1.bucketName.compareTo(t2.bucketName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.resolver = context.getContentResolver();
        // initialize
        init(context, items, headerLayout, itemLayout);

    }

    /**
     * One position per photo; headers are not counted here.
     */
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

            // The item layout must contain android.R.id.icon1 and icon2, otherwise these fields
            // are null and the binding below fails.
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
        holder.thumbnail.setImageBitmap(photo.queryThumbnail(resolver));

        // The thumbnail, read through queryThumbnail during this call, and the check icon are both
        // reset on every bind because a recycled cell still shows the previous photo.
        if (!photo.getChecked()) {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        }

        final ItemHolder finalHolder = holder;
        // The listener is replaced on every bind and captures this position's photo, so a recycled
        // cell always toggles the photo it currently shows.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bucket's header flag is keyed by the String hashCode of its name, the same
                // key getHeaderView reads.
                final int hashCode = photo.bucketName.hashCode();

                if (!photo.getChecked()) {
                    finalHolder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    photo.setChecked(true);
                    // The header is set true first and the scan below clears it if any photo in
                    // the same bucket is still unchecked: in a bucket of three with one checked,
                    // checking a second leaves the header false, and checking the third leaves it
                    // true.
                    checkedStates.put(hashCode, true);

                    // the header stays unchecked while any photo of the bucket is unselected
                    for (int index = 0; index < items.size(); index++) {
                        if (items.get(index).bucketName.equals(photo.bucketName)
                                && !items.get(index).getChecked()) {
                            checkedStates.put(hashCode, false);
                        }
                    }
                    // The scan walks the whole list, not just this bucket, so each tap costs one
                    // pass over all photos.
                    notifyDataSetChanged();

                } else {
                    finalHolder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    photo.setChecked(false);
                    // Unchecking any one photo always clears its bucket's header, since the bucket
                    // is then no longer fully selected.
                    checkedStates.put(hashCode, false);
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
        // Stores the list as given, without the constructor's sort, and does not refresh any views
        // itself.
        this.items = items;
    }

    @Override
    public Photo getItem(int position) {
        return this.items.get(position);
    }

    /**
     * @param position
     * @return the header id (the bucket name) for the section of the item at index position
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public String getHeaderId(int position) {
        // Consecutive positions that return the same name form one section, which is why the list
        // must keep each bucket's photos together.
        return getItem(position).bucketName;

    }

    @Override
    public View getHeaderView(final int position,
            View convertView, ViewGroup parent) {

        HeaderHolder holder;
        // header
        if (convertView == null) {
            // inflate layout for header
            convertView = this.inflater.inflate(this.headerLayout, parent, false);

            holder = new HeaderHolder();

            // The header layout must provide android.R.id.text1, a LinearLayout with id checkbox,
            // and android.R.id.icon.
            holder.title = (TextView)convertView.findViewById(android.R.id.text1);
            holder.checkRow = (LinearLayout)convertView.findViewById(android.R.id.checkbox);
            holder.checkIcon = (ImageView)convertView.findViewById(android.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder)convertView.getTag();
        }
        final Photo photo = getItem(position);
        holder.title.setText(photo.bucketName);
        // SparseBooleanArray.get returns false for a missing key, so a bucket that was never
        // toggled shows as unchecked.
        if (!checkedStates.get(photo.bucketName.hashCode())) {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        }
        final HeaderHolder finalHeader = holder;
        holder.checkRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = photo.group + "";
                // Every photo in the bucket is set to the header's new value, so one tap leaves
                // the bucket fully selected or fully cleared; with 2 of 5 photos checked and the
                // header off, a tap checks all 5 and turns the header on.
                if (!checkedStates.get(photo.bucketName.hashCode())) {
                    finalHeader.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    checkedStates.put(photo.bucketName.hashCode(), true);
                    for (Photo item : items) {
                        if (item.bucketName.equals(photo.bucketName)) {
                            item.setChecked(true);
                        }
                    }
                } else {
                    finalHeader.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    checkedStates.put(photo.bucketName.hashCode(), false);
                    for (Photo item : items) {
                        if (item.bucketName.equals(photo.bucketName)) {
                            item.setChecked(false);
                        }
                    }
                }
                // Redraws the item cells so that their check icons match the flags just written.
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

        // The constructor calls this once, after sorting, so every field is set before the first
        // getView.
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
        // The position serves as the id, so an id follows the list order rather than the photo,
        // and reordering the list gives photos new ids.
        return position;
    }
}
