/*
 * Shows one grid cell per video folder, with its selected/total count, its name, a thumbnail and a
 * check icon. Thumbnails are built on a background thread and set on the UI thread only if the
 * cell still shows the same folder. Taps go to the caller's Handler: a cell tap sends what 0 with
 * the folder. A check-icon tap selects or clears the folder and all its PhotoItems, then sends
 * what 1 (cleared) or what 2 (all selected) with the count in arg1 and the folder's modified date
 * in obj. Neither check message is sent when the host is TransferMainActivity.
 */
package com.cydalin.evletro.dataprotection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.evletro.R;
import com.cydalin.evletro.earse.FolderGridAdapter;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filetransfer.TransferMainActivity;
import com.cydalin.evletro.filetransfer.support.FileUtils2;

import java.io.File;
import java.util.List;

public class VideoHideFolderAdapter extends FolderGridAdapter {

    private Activity activity;

    /**
     * Keeps the Activity for inflating cells, for reading the content resolver and for posting
     * thumbnails to the UI thread. The display options show the default photo drawable while
     * loading, for an empty URI and on failure, and cache in memory and on disk.
     */
    public VideoHideFolderAdapter(Activity activity, List<VideoFolder> folders, ImageLoader imageLoader, Handler handler) {
        super(activity, folders, imageLoader, handler);
        this.activity = activity;
        this.folders = folders;
        this.imageLoader = imageLoader;
        this.handler = handler;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photos_default)
                .showImageForEmptyUri(R.drawable.photos_default)
                .showImageOnFail(R.drawable.photos_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final VideoFolder folder = folders.get(i);
        final FolderViewHolder holder;
        // A recycled view with no holder tag is inflated again instead of being cast, so every
        // bound view carries a FolderViewHolder.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.grid_item_erase_gallery_folder, viewGroup, false);
            holder = new FolderViewHolder();
            holder.countView = (TextView) view.findViewById(R.id.tv_select_and_total);
            holder.nameView = (TextView) view.findViewById(R.id.tv_gallery_folder_name);
            holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
            holder.checkBox = (ImageView) view.findViewById(R.id.category_img_select);

            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        holder.countView.setText(String.format("%d/%d", folder.getSelectedCount(), folder.getTotalCount()));
        holder.nameView.setText(folder.getFolderName());
        if (folder != null) {
            // The id lookup runs on the calling thread for every bind; an id of -1 makes
            // loadThumbnail decode the frame from the file path instead.
            long videoId = FileUtils2.getVideoIdByPath(folder.getPath(), activity.getContentResolver());
            final FolderViewHolder thumbHolder = holder;
            // The folder is tagged on the ImageView so the callback can tell whether the cell was
            // rebound while the thread ran.
            thumbHolder.thumbnail.setTag(folder);
            loadThumbnail(folder.getPath(), videoId, new ThumbnailCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Identity comparison: if a scrolled, reused cell now shows another
                            // folder, the late bitmap is dropped rather than drawn over the wrong
                            // folder.
                            if (thumbHolder.thumbnail.getTag() == folder) {
                                thumbHolder.thumbnail.setImageBitmap(bitmap);
                            }
                        }
                    });

                }
            });
        }
        // The check icon is hidden inside VideoHideMainActivity and shown in any other host.
        if (activity instanceof VideoHideMainActivity) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        if (folder.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);
        } else {
            holder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // what 0 carries the whole folder object as obj.
                Message msg = new Message();
                msg.obj = folder;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });

        final FolderViewHolder clickHolder = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                folder.getSelectedCount();
                Message msg = handler.obtainMessage();
                // 取消全选
                if (folder.isSelected()) {
                    folder.setSelected(false);
                    clickHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_off);

                    for (PhotoItem item : folder.getPhotos()) {
                        item.setSelected(false);
                    }
                    // arg1 is the selected count capped at the total: 7 selected of 5 gives 5, and
                    // 3 of 5 gives 3. It is read before the count is reset to 0.
                    if (folder.getSelectedCount() >= folder.getTotalCount()) {
                        msg.arg1 = folder.getTotalCount();
                    } else {
                        msg.arg1 = folder.getSelectedCount();
                    }
                    folder.setSelectedCount(0);
                    clickHolder.countView.setText(String.format("%d/%d", folder.getSelectedCount(), folder.getTotalCount()));
                    msg.obj = folder.getDateModified();
                    msg.what = 1;
                    // In TransferMainActivity the folder and its items are still changed, but the
                    // Handler is not told.
                    if (!(activity instanceof TransferMainActivity)) {
                        handler.sendMessage(msg);
                    }
                } else if (!folder.isSelected()) { // 全选
                    for (PhotoItem item : folder.getPhotos()) {
                        item.setSelected(true);
                    }
                    folder.setSelected(true);
                    clickHolder.checkBox.setImageResource(R.drawable.ico_common_list_item_check_on);

                    // Selecting all sets the count straight to the total, so for 5 videos arg1 is
                    // 5 and the cell reads "5/5".
                    folder.setSelectedCount(folder.getTotalCount());
                    clickHolder.countView.setText(String.format("%d/%d", folder.getSelectedCount(), folder.getTotalCount()));
                    msg.arg1 = folder.getSelectedCount();
                    msg.obj = folder.getDateModified();
                    msg.what = 2;
                    if (!(activity instanceof TransferMainActivity)) {
                        handler.sendMessage(msg);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Called on the worker thread started by loadThumbnail, so implementations must post any view
     * change to the UI thread.
     */
    public interface ThumbnailCallback {
        void onBitmapLoaded(final Bitmap bitmap);
    }

    /**
     * Starts a new thread on every call. With no MediaStore id (-1) the thumbnail is decoded from
     * the file; otherwise the stored micro thumbnail is fetched by id. Exceptions are printed and
     * leave the bitmap null. A null bitmap means no callback at all, and a media-scanner broadcast
     * for the file is sent instead, so a later bind can find it in MediaStore.
     */
    public void loadThumbnail(final String path, final long videoId, final ThumbnailCallback callback) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (videoId == -1) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                    } else {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    callback.onBitmapLoaded(bitmap);
                } else {
                    File file = new File(path);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        }.start();
    }

}
