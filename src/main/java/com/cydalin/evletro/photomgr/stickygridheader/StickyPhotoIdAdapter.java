/*
 * Adapts a list of photos for a grid with headers, grouped by each photo's integer group and
 * titled by its date text, with check icons on thumbnails and headers. The list is used in the
 * order given, and getHeaderId turns the group into a string key. Each photo holds its own checked
 * flag, while checkedStates holds one flag per group, keyed by the group number itself. A header
 * click sets every photo of its group, a thumbnail click recomputes the group flag, and both end
 * with notifyDataSetChanged so visible cells redraw from that state. Thumbnails load from each
 * photo's file path through the image loader.
 */
package com.cydalin.evletro.photomgr.stickygridheader;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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

import java.util.List;

public class StickyPhotoIdAdapter extends BaseAdapter implements HeaderListAdapter {
    protected static final String TAG = StickyPhotoIdAdapter.class.getSimpleName();
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int headerLayoutId;
    private List<Photo> photos;
    private int thumbnailLayoutId;
    private ContentResolver contentResolver;

    /**
     * Header check state per group; a missing key reads as false, so every group starts unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private ImageLoadingListener loadingListener = new ImageFadeInListener();

    /**
     * Loading, empty and failed loads all show the default photo drawable; results are cached in
     * memory and on disk, decoded as RGB_565 and oriented by their EXIF data.
     */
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

    /**
     * The list is kept in the caller's order, so the caller decides how groups are arranged.
     */
    public StickyPhotoIdAdapter(ImageLoader imageLoader, Context context, List<Photo> photos, int headerLayoutId, int thumbnailLayoutId) {

        this.context = context;
        this.imageLoader = imageLoader;
        this.contentResolver = context.getContentResolver();
        initialize(context, photos, headerLayoutId, thumbnailLayoutId);
    }

    public void setPhotos(List<Photo> photos) {
        // Takes the list as given and notifies no observers, so the caller must call
        // notifyDataSetChanged afterwards.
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
        // Group 12 gives the id "12"; photos with equal groups share one header.
        return "" + getPhoto(position).group;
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
        // The title comes from the date text of the first photo of the section.
        String title  = photo.dateText;
        SpannableString spannableString = new SpannableString(title);
        // the first two characters are shown at double size
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(2f);
        // setSpan needs at least two characters in the title, or it throws.
        spannableString.setSpan(relativeSizeSpan, 0, 2, 0);
        holder.titleView.setText(spannableString);
        // Set on every bind, because a recycled header view may still show another group's state.
        if (!checkedStates.get(photo.group)) {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        }
        final HeaderHolder holderRef = holder;
        holder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("groupId", photo.group + "");
                // The key is the group number itself, the same one thumbnail clicks use, so both
                // update one flag.
                if (!checkedStates.get(photo.group)) {
                    holderRef.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                    checkedStates.put(photo.group, true);

                    // Applies to every photo in the list with this group, including photos not on
                    // screen.
                    for (Photo p : photos) {
                        if (p.group == photo.group)
                            p.setChecked(true);
                    }
                } else {
                    holderRef.checkIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
                    checkedStates.put(photo.group, false);
                    for (Photo p : photos) {
                        if (p.group == photo.group)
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
        imageLoader.displayImage("file://" + photo.getPath(), holder.thumbnail, this.displayOptions ,loadingListener);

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
                int key = photo.group;
                if (!photo.getChecked()) {
                    thumbHolderRef.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
                    photo.setChecked(true);
                    // Set to true first and reset by the scan below if any photo of the group is
                    // still unchecked; with group 5 holding three photos, two checked, checking
                    // the third turns the header on.
                    checkedStates.put(key, true);
                    // the header stays checked only while every photo of the group is checked
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i).group == key && !photos.get(i).getChecked()) {
                            checkedStates.put(key, false);
                        }
                    }
                    // When this adapter is wrapped by StickyGridAdapter2, the notification also
                    // rebuilds its sections and redraws the header with the new flag.
                    notifyDataSetChanged();
                } else {
                    thumbHolderRef.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
                    photo.setChecked(false);
                    // Unchecking any single photo turns its group header off at once, without a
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
