/*
 * Adapts a list of photos for a grid with headers, one header per bucket name, with check icons on
 * thumbnails and headers. The constructor sorts the caller's list by bucket name so photos of one
 * bucket sit together, and getHeaderId returns that name as the grouping key. Each photo keeps its
 * own checked flag, while checkedStates holds one flag per bucket, keyed by the hash code of the
 * bucket name. A header click sets every photo of its bucket, a thumbnail click recomputes its
 * bucket flag, and both end with notifyDataSetChanged so visible cells redraw from the stored
 * state.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.R;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.filetransfer.TransferTaskAdapter;
import com.cydalin.evletro.photomgr.Photo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StickyPhotoAdapter extends BaseAdapter implements HeaderListAdapter {
    protected static final String TAG = StickyPhotoAdapter.class.getSimpleName();
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int headerLayoutId;
    private List<Photo> photos;
    private int thumbnailLayoutId;
    private ContentResolver contentResolver;
    /**
     * Header check state per bucket; a missing key reads as false, so every bucket starts
     * unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private ImageLoadingListener loadingListener = new ImageFadeInListener();

    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.photos_default)
            .showImageForEmptyUri(R.drawable.photos_default)
            .showImageOnFail(R.drawable.photos_default)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    protected class ThumbnailHolder {
        public ImageView thumbnail;
        public ImageView checkBox;
    }

    protected class HeaderHolder {
        public TextView titleView;
        public LinearLayout checkBoxContainer;
        public ImageView checkIcon;
    }

    public Object getItem(int position) {
        return getPhoto(position);
    }

    public StickyPhotoAdapter(ImageLoader imageLoader, Context context, List<Photo> photos, int headerLayoutId, int thumbnailLayoutId) {
        // Sorts the passed list in place, so the caller's own list changes order too;
        // String.compareTo orders by character code, so "B" comes before "a".
        Collections.sort(photos, new Comparator() {

            public int compare(Object arg0, Object arg1) {
                return compareBuckets((Photo) arg0, (Photo) arg1);
            }

            public int compareBuckets(Photo image1, Photo image2) {
                return image1.bucketName.compareTo(image2.bucketName);
            }
        });

        this.context = context;
        this.imageLoader = imageLoader;
        this.contentResolver = context.getContentResolver();
        initialize(context, photos, headerLayoutId, thumbnailLayoutId);
    }

    /**
     * Takes the list as given: it is neither sorted nor announced to observers here, so the caller
     * must do both when needed.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the hosting view that items may differ in whether they are enabled.
        return false;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @SuppressLint("SimpleDateFormat")
    public String getHeaderId(int position) {
        // Photos with equal bucket names share one header and one entry in checkedStates.
        return getPhoto(position).bucketName;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // A recycled view carries its HeaderHolder in its tag, so id lookups run only when a view
        // is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(headerLayoutId, parent, false);
            holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.checkBoxContainer = (LinearLayout) convertView.findViewById(android.R.id.checkbox);
            holder.checkIcon = (ImageView) convertView.findViewById(android.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        final Photo photo = getPhoto(position);
        holder.titleView.setText(photo.bucketName);
        // The icon is set on every bind, because a recycled header view may still show another
        // bucket's state.
        if (!checkedStates.get(photo.bucketName.hashCode())) {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        }
        final HeaderHolder holderRef = holder;
        // The listener is replaced on each bind so it acts on the bucket now shown, not on one
        // bound earlier.
        holder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("groupId", photo.group + "");
                if (!checkedStates.get(photo.bucketName.hashCode())) {
                    holderRef.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    checkedStates.put(photo.bucketName.hashCode(), true);

                    // Checking a header checks every photo in the list with the same bucket name,
                    // not only those on screen.
                    for (Photo p : photos) {
                        if (p.bucketName.equals(photo.bucketName))
                            p.setChecked(true);
                    }
                } else {
                    holderRef.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    checkedStates.put(photo.bucketName.hashCode(), false);
                    for (Photo p : photos) {
                        if (p.bucketName.equals(photo.bucketName))
                            p.setChecked(false);
                    }
                }
                // Redraws the thumbnails so their icons match the flags just changed.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public Photo getPhoto(int position) {
        return photos.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(thumbnailLayoutId, parent, false);
            holder = new ThumbnailHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(android.R.id.icon1);
            holder.checkBox = (ImageView) convertView.findViewById(android.R.id.icon2);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }
        final Photo photo = getPhoto(position);

        /* load thumbnail from the system  */
        holder.thumbnail.setImageBitmap(photo.queryThumbnail(contentResolver));

        // State is read from the photo itself, because a recycled view may last have shown another
        // photo.
        if (!photo.getChecked()) {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
        }
        final ThumbnailHolder thumbHolderRef = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same key the header uses, so header and thumbnail clicks update one shared flag.
                int key = photo.bucketName.hashCode();
                if (!photo.getChecked()) {
                    thumbHolderRef.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
                    photo.setChecked(true);
                    // Set to true first and reset by the scan below if any photo is still
                    // unchecked; in a bucket of three with two already checked, checking the third
                    // leaves none unchecked and the header turns on.
                    checkedStates.put(key, true);
                    // the header stays checked only while every photo of the bucket is checked
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i).bucketName.equals(photo.bucketName) && !photos.get(i).getChecked()) {
                            checkedStates.put(key, false);
                        }
                    }
                    // When this adapter is wrapped by StickyGridAdapter2, the notification also
                    // rebuilds its sections and redraws the header with the new flag.
                    notifyDataSetChanged();
                } else {
                    thumbHolderRef.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
                    photo.setChecked(false);
                    // Unchecking any single photo turns its bucket header off at once, without a
                    // scan.
                    checkedStates.put(key, false);
                    notifyDataSetChanged();
                }
            }
        });

        // A tap elsewhere on the cell passes the photo's path to TransferTaskAdapter.openFile.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferTaskAdapter.openFile(context, photo.getPath());
            }
        });

        return convertView;
    }

    /**
     * Must run before any getView or getHeaderView call, since both inflate with the inflater and
     * layout ids set here.
     */
    private void initialize(Context context, List<Photo> photos, int headerLayoutId, int thumbnailLayoutId) {
        this.photos = photos;
        this.headerLayoutId = headerLayoutId;
        this.thumbnailLayoutId = thumbnailLayoutId;
        inflater = LayoutInflater.from(context);
    }

}
