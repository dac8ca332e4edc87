/*
 * Binds folder entries into grid cells that show a selected/total count, a cover label, a video
 * thumbnail and a check icon. It reuses the parent erase adapter's fields for the folder list,
 * image loader and handler. loadThumbnail produces thumbnails on a background thread and hands
 * them back through ThumbnailCallback, and the view tag keeps a late bitmap out of a recycled
 * cell. Taps go to the caller's Handler as Message codes: 0 opens a folder, 1 clears its selection
 * and 2 selects all of it.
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

import com.cydalin.evletro.R;
import com.cydalin.evletro.earse.EraseFolder;
import com.cydalin.evletro.earse.EraseFolderAdapter;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.filetransfer.TransferMainActivity;
import com.cydalin.evletro.filetransfer.utils.FileUtils2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class HideVideoFolderAdapter extends EraseFolderAdapter {

    private final Activity activity;

    /**
     * Passes the arguments to the superclass and also assigns them to the inherited fields. It
     * then builds display options that show the photos_default drawable while loading, on failure
     * and for an empty URI, with caching in memory and on disk.
     */
    public HideVideoFolderAdapter(Activity activity, List<EraseFolder> folders, ImageLoader imageLoader, Handler handler) {
        super(activity, folders, imageLoader, handler);
        this.activity = activity;
        this.folders = folders;
        this.imageLoader = imageLoader;
        this.handler = handler;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.photos_default);
        builder.showImageOnLoading(R.drawable.photos_default);
        builder.showImageForEmptyUri(R.drawable.photos_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        final EraseFolder folder = folders.get(i);
        FolderHolder holder;
        if(view != null && view.getTag() != null){
            holder = (FolderHolder) view.getTag();
        }else{
            view = LayoutInflater.from(activity).inflate(R.layout.grid_item_erase_gallery_folder, parent, false);
            holder = new FolderHolder();
            holder.countText = (TextView) view.findViewById(R.id.tv_select_and_total);
            holder.folderName = (TextView) view.findViewById(R.id.tv_gallery_folder_name);
            holder.thumbnail = (ImageView) view.findViewById(R.id.gallery_img);
            holder.selectIcon = (ImageView) view.findViewById(R.id.category_img_select);
            view.setTag(holder);
        }
        // A final copy so the anonymous callback and listeners below can reach the holder.
        final FolderHolder holder1 = holder;
        // For example, a folder with 3 of 10 items selected shows 3/10.
        holder1.countText.setText(String.format("%d/%d", folder.getSelected(), folder.getTotal()));
        holder1.folderName.setText(folder.getCover());

        if (folder != null) {
            // The folder's name is used as the video file path, and its media-store id decides how
            // loadThumbnail produces the bitmap.
            long videoId = FileUtils2.getVideoId(folder.getName(),
                    activity.getContentResolver());
            final String thumbPath = folder.getName();
            // Tagging the image view with the path lets the callback drop a bitmap that arrives
            // after this recycled cell has been bound to another folder.
            holder1.thumbnail.setTag(thumbPath);
            loadThumbnail(folder.getName(), videoId, new ThumbnailCallback() {
                @Override
                public void onThumbnailLoaded(final Bitmap bitmap) {
                    // The callback runs on loadThumbnail's worker thread, so the bitmap is set on
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (thumbPath != null && thumbPath.equals(holder1.thumbnail.getTag())) {
                                holder1.thumbnail.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }

        // The check icon is hidden when the host is VideoHideMainActivity and shown otherwise; its
        // image still follows isAllSelected either way.
        if(activity instanceof VideoHideMainActivity){
            holder1.selectIcon.setVisibility(View.GONE);
        }else{
            holder1.selectIcon.setVisibility(View.VISIBLE);
        }
        if (folder.isAllSelected()) {
            holder1.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
        } else {
            holder1.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);
        }

        // Tapping the cell sends what 0 with the folder as obj, and the handler's owner decides
        // what happens next.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.obj = folder;
                message.what = 0;
                handler.sendMessage(message);
            }
        });

        // Toggles the whole folder: it clears or selects every item, updates the icon and count
        // text, and reports the change to the handler unless the host is TransferMainActivity.
        holder1.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folder.getSelected();
                Message message = handler.obtainMessage();

                if (folder.isAllSelected() == true) {
                    folder.setAllSelected(false);
                    holder1.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_off);

                    for (EraseItem item : folder.getItems()) {
                        item.setSelected(false);
                    }
                    // arg1 carries the number of items just deselected, capped at the total; for
                    // example, 12 selected out of 10 reports 10.
                    if (folder.getSelected() < folder.getTotal()) {
                        message.arg1 = folder.getSelected();
                    } else {
                        message.arg1 = folder.getTotal();
                    }

                    folder.setSelected(0);
                    holder1.countText.setText(String.format("%d/%d", folder.getSelected(), folder.getTotal()));

                    // obj carries the folder's time value, and what 1 marks a deselection.
                    message.obj = folder.getTime();
                    message.what = 1;
                    if(!(activity instanceof TransferMainActivity)) {
                        handler.sendMessage(message);
                    }
                } else {
                    if (folder.isAllSelected() == false) {
                        for (EraseItem item : folder.getItems()) {
                            item.setSelected(true);
                        }
                        folder.setAllSelected(true);
                        holder1.selectIcon.setImageResource(R.drawable.ico_common_list_item_check_on);
                        // Selecting all sets the selected count to the total, and arg1 reports
                        // that total with what 2.
                        folder.setSelected(folder.getTotal());
                        holder1.countText.setText(String.format("%d/%d", folder.getSelected(), folder.getTotal()));

                        message.arg1 = folder.getSelected();
                        message.obj = folder.getTime();
                        message.what = 2;
                        if(!(activity instanceof TransferMainActivity)) {
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Starts a new thread for each call. A videoid of -1 means no media-store entry was found, so
     * the thumbnail is decoded from the file itself; otherwise the media store's micro thumbnail
     * for that id is fetched.
     */
    public void loadThumbnail(final String path,  final long videoid, final ThumbnailCallback thumbnailCallback){
        new Thread(){
            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;

                    if(videoid == -1){
                        bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                    }else{
                        bitmap =MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(),videoid, MediaStore.Images.Thumbnails.MICRO_KIND,null);
                    }
                    // The callback fires only with a non-null bitmap. When the result is null, a
                    // media-scanner broadcast asks the system to index the file, and the cell
                    // keeps its current image.
                    if(bitmap != null) {
                        thumbnailCallback.onThumbnailLoaded(bitmap);
                    }else{
                        File videoFile = new File(path);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile));
                        activity.sendBroadcast(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Implemented in getView and called from loadThumbnail's worker thread, not the UI thread.
     */
    public interface ThumbnailCallback{
        void onThumbnailLoaded(Bitmap bitmap);
    }
}
