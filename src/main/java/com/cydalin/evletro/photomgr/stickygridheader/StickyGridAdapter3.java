/*
 * Feeds a sticky-header photo grid in which each Photo is one cell and photos with the same group
 * number share one header. The header shows the date text of the photo at its position, plus a
 * check icon. Selection is kept in two places that the methods keep in step: each photo's checked
 * flag and the selectedGroups map from group number to a whole-group flag. Header clicks select or
 * clear a whole group, sometimes after a confirmation dialog. Cell checkbox touches change one
 * photo and then recompute its group's flag. Thumbnails load asynchronously through the
 * ImageLoader, which the constructor configures.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.filetransfer.TransferTaskAdapter;
import com.cydalin.evletro.photomgr.Photo;
import com.cydalin.evletro.util.AppPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StickyGridAdapter3 extends BaseAdapter implements HeaderListAdapter {

    protected static final String TAG = StickyGridAdapter3.class.getSimpleName();
    /**
     * Stored by reference, not copied, so addItems and removeSingleItemGroups change the list the
     * caller passed in, and that list must be mutable.
     */
    private List<Photo> items;
    private int headerLayoutRes;
    private int photoLayoutRes;
    private LayoutInflater inflater;
    /**
     * A missing key reads as false, so a group starts unselected. It becomes true through a header
     * toggle, or through a cell touch that finds every photo of the group checked.
     */
    private SparseBooleanArray selectedGroups = new SparseBooleanArray();
    /**
     * Shared with the dialog listeners created in getHeaderView, which dismiss whichever dialog
     * this field holds when they run.
     */
    private CustomDialog confirmDialog = null;
    private ImageLoader imageLoader;
    private Context context;
    private ContentResolver contentResolver;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public void setItems(List<Photo> items) {

        // Only swaps the reference; the grid keeps showing the old data until notifyDataSetChanged
        // is called.
        this.items = items;

    }

    /**
     * Passed to every displayImage call, so all thumbnails share these load callbacks.
     */
    private ImageLoadingListener imageListener = new ImageFadeInListener();

    /**
     * Each thumbnail is scaled to exactly the target size and cleared before loading, so a
     * recycled cell never shows the previous photo. The default photo drawable is shown while
     * loading, for an empty URI and on failure. Images are decoded as RGB_565 (2 bytes per pixel
     * instead of 4 for ARGB_8888), cached on disk, and rotated by their EXIF orientation.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.photos_default)
            .showImageForEmptyUri(R.drawable.photos_default)
            .showImageOnFail(R.drawable.photos_default).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true).considerExifParams(true).build();


    /**
     * Constructor
     *
     * @param context   some context
     * @param items     the items
     * @param headerRes id of the header resource file
     * @param photoRes  id of the item photo
     */
    public StickyGridAdapter3(ImageLoader imageLoader, Context context, List<Photo> items,
                              int headerRes, int photoRes) {
        this.imageLoader = imageLoader;
        // Sets up five loader threads and caps images written to the disk cache at 480 by 320
        // pixels, with no processor applied before saving.
        this.imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .diskCacheExtraOptions(480, 320, null).build());

        this.context = context;

        this.contentResolver = context.getContentResolver();

        setup(context, items, headerRes, photoRes);

    }

    /**
     * Setup methode
     *
     * @param context   some context
     * @param items     the items
     * @param headerRes id of the header resource file
     * @param photoRes  id of the item photo
     */
    private void setup(Context context, List<Photo> items, int headerRes, int photoRes) {
        this.items = items;
        this.headerLayoutRes = headerRes;
        this.photoLayoutRes = photoRes;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Removes every photo whose group forms a run of exactly one item. Runs are found by comparing
     * each photo's group with the previous one, so photos of a group must be adjacent. Example:
     * groups [1,1,2,3,3] form runs of 2, 1 and 2. Only {2} is collected, which leaves [1,1,3,3].
     * Nothing here notifies the grid.
     */
    public void removeSingleItemGroups() {
        //different "groups"
        int count = 0;
        Set<Integer> singleItemGroupId = new HashSet<Integer>();
        // An empty list skips the scan and leaves the set empty, so nothing is removed.
        if (!items.isEmpty()) {
            int lastId = items.get(0).group;
            for (Photo photo : items) {
                if (photo.group == lastId) {
                    count++;
                } else {
                    // A change of group closes the previous run, and only a closed run of length
                    // one is recorded.
                    if (count == 1) {
                        singleItemGroupId.add(lastId);
                    }
                    count = 1;
                    lastId = photo.group;
                }
            }
            // The last run is never closed by a change of group, so it is checked here.
            if (count == 1) {
                singleItemGroupId.add(lastId);
            }
        }

        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop raises on standard lists.
        Iterator<Photo> iterator = items.iterator();
        while (iterator.hasNext()) {
            Photo photo = iterator.next();
            if (singleItemGroupId.contains(photo.group)) {
                iterator.remove();
            }
        }
    }

    /**
     * Appends to the current list; like setItems, it does not notify the grid.
     */
    public void addItems(List<Photo> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public String getHeaderId(int position) {


        // Uses the group number as text, so all photos of one group produce the same header ID.
        return "" + getItemAt(position).group;


    }

    /**
     * Flips the whole-group flag for the photo's group and copies the new state onto every photo
     * of that group. The header icon is set directly on the given holder so it changes at once.
     * Example: if group 7 is unselected, it becomes selected and every group-7 photo becomes
     * checked.
     */
    public void toggleSelection(HeaderViewHolder holder, Photo photo) {


        if (!selectedGroups.get(photo.group)) {
            holder.checkIcon.setImageResource(R.drawable.explorer_blue_selected);
            selectedGroups.put(photo.group, true);

            for (Photo item : items) {
                if (item.group == photo.group) {
                    item.setChecked(true);
                }

            }

        } else {
            holder.checkIcon.setImageResource(R.drawable.explorer_white_unselected);
            selectedGroups.put(photo.group, false);

            for (Photo item : items) {
                if (item.group == photo.group) {
                    item.setChecked(false);
                }

            }

        }

        // Needed because per-photo checkboxes are only repainted in getView.
        notifyDataSetChanged();


    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {


        HeaderViewHolder holder;
        // A view is inflated and looked up only when none is recycled; its holder is kept in the
        // tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(headerLayoutRes, parent, false);
            holder = new HeaderViewHolder();

            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.checkContainer = (LinearLayout) convertView.findViewById(android.R.id.checkbox);
            holder.checkIcon = (ImageView) convertView.findViewById(android.R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        final Photo photo = getItemAt(position);
        String dateText = photo.dateText;
        SpannableString ss1 = new SpannableString(dateText);
        // Doubles the size of the first two characters of the date text, so the text must have at
        // least two characters or setSpan throws.
        ss1.setSpan(new RelativeSizeSpan(2f), 0, 2, 0);

        holder.titleView.setText(ss1);


        // The icon is recomputed on every bind because a recycled header may have shown another
        // group.
        if (!selectedGroups.get(photo.group)) {
            holder.checkIcon.setImageResource(R.drawable.explorer_white_unselected);
        } else {

            holder.checkIcon.setImageResource(R.drawable.explorer_blue_selected);
        }

        final HeaderViewHolder headerHolder = holder;
        // A new listener is attached on every bind so that it captures this position's photo and
        // holder.
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                Log.d("Sticky", "groupId " + photo.group);

                Log.d("Sticky", "is sel all " + AppPreferences.isSelectAll());
                Log.d("Sticky", "is group sel " + selectedGroups.get(photo.group));


                // Clearing a selected group happens at once, and so does any toggle while the
                // select-all preference is on. Otherwise, selecting a group first asks for
                // confirmation.
                if (AppPreferences.isSelectAll() || selectedGroups.get(photo.group)) {
                    toggleSelection(headerHolder, photo);

                } else {

                    confirmDialog = new CustomDialog(context, null, 6);

                    Log.d("Sticky", "is sel all " + AppPreferences.isSelectAll());
                    Log.d("Sticky", "is group sel " + selectedGroups.get(photo.group));

                    View.OnClickListener listenerConfirm = new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // The dialog is dismissed only while it is showing; confirming then
                            // applies the same toggle as the direct path.
                            if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            toggleSelection(headerHolder, photo);


                        }
                    };

                    View.OnClickListener cancelListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    };


                    // Flips the select-all preference; once it is true, later header clicks skip
                    // the dialog.
                    View.OnClickListener selectAllListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (AppPreferences.isSelectAll()) {
                                AppPreferences.setSelectAll(false);
                            } else {
                                AppPreferences.setSelectAll(true);
                            }


                        }
                    };


                    String title = context.getResources().getString(R.string.app_name);
                    String message = context.getResources().getString(
                            R.string.asure_sel_all_tip);

                    confirmDialog.showDaemonDialog(title, message, null, null, true, listenerConfirm, cancelListener, selectAllListener, false);


                }


            }


        });


        return convertView;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; getItem, getHeaderId and
     * both view builders all read items through here.
     */
    public Photo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change whenever items are added or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(photoLayoutRes, parent, false);
            holder = new PhotoViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(android.R.id.icon1);
            holder.checkBox = (ImageView) convertView.findViewById(android.R.id.icon2);

            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        final Photo photo = getItemAt(position);
        // The file scheme turns the plain path into a URI the loader accepts.
        imageLoader.displayImage("file://" + photo.getPath(), holder.thumbnail,
                displayOptions, imageListener);


        // The checkbox image follows the photo's own flag on every bind, because the view may be
        // recycled.
        if (!photo.getChecked()) {
            holder.checkBox.setImageResource(R.drawable.explorer_white_unselected);
        } else {
            holder.checkBox.setImageResource(R.drawable.explorer_blue_selected);
        }

        final PhotoViewHolder photoHolder = holder;
        // The listener acts only on ACTION_UP but returns true for every event. Touches on the
        // checkbox are therefore consumed and do not trigger the cell's file-opening click.
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {

                Log.i("Sticky", "item touched");

                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:

                        int groupId = photo.group;
                        // Checking a photo marks its group selected, then clears the mark again if
                        // any photo in the group is still unchecked. The group flag is therefore
                        // true only when the whole group is checked. Example: in a group of three
                        // with two already checked, checking the third leaves the group selected.
                        if (!photo.getChecked()) {

                            photoHolder.checkBox.setImageResource(R.drawable.explorer_blue_selected);
                            photo.setChecked(true);
                            selectedGroups.put(groupId, true);

                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).group == groupId) {
                                    if (!items.get(i).getChecked()) {
                                        selectedGroups.put(groupId, false);
                                    }
                                }
                            }

                        } else {

                            // Unchecking any one photo means the group is no longer complete, so
                            // its flag is cleared.
                            photoHolder.checkBox.setImageResource(R.drawable.explorer_white_unselected);
                            photo.setChecked(false);
                            selectedGroups.put(groupId, false);
                        }
                        // Redraws so that the group's header icon reflects the recomputed flag.
                        notifyDataSetChanged();
                        break;
                }
                // Runs for every delivered touch event, not only ACTION_UP.
                view.performClick();
                return true;
            }

        });


        // A tap elsewhere on the cell opens the photo's file by its path.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String path = photo.getPath();

                TransferTaskAdapter.openFile(context, path);


            }

        });


        return convertView;
    }

    /**
     * Caches a header's looked-up views so that recycled headers skip findViewById.
     */
    protected class HeaderViewHolder {
        public TextView titleView;
        public LinearLayout checkContainer;
        public ImageView checkIcon;

    }

    /**
     * Caches a cell's thumbnail and checkbox views for reuse.
     */
    protected class PhotoViewHolder {
        public ImageView thumbnail;
        public ImageView checkBox;
    }


}
