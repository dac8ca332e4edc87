/*
 * Binds a mixed list of Objects into a RecyclerView: entries of view type 0 are header maps and
 * entries of type 1 are TransferFile rows, with the type chosen by getItemViewType from
 * BaseRecyclerAdapter. Headers show a date and a file count with total size. File rows show the
 * name, a status line coloured by status code, and an icon taken from an archive, an image, a
 * video thumbnail or an embedded audio cover. Row click and long-click listeners are created once
 * per holder and find their row through the position stored as the view tag on every bind.
 */
package com.cydalin.transmore.ui.history;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TransferFile;
import com.cydalin.transmore.ui.BaseRecyclerAdapter;
import com.cydalin.transmore.ui.TextViewHolder;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.Logger;
import com.cydalin.transmore.util.StorageUtils;
import com.cydalin.transmore.util2.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TransferListAdapter extends BaseRecyclerAdapter {

    /**
     * Keeps the caller's list itself rather than a copy, so a caller that changes it, as
     * TransferDetailActivity does, must notify the adapter. The date pattern gives a 12-hour time
     * with an AM/PM marker, so 14:05 shows as 02:05 PM in an English locale.
     */
    public TransferListAdapter(Context context, List<Object> items) {
        dateFormat = new SimpleDateFormat("hh:mm aa");
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1) @SuppressWarnings("unchecked") @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set on every bind because holders are recycled; the row listeners read it to learn which
        // item was tapped.
        holder.itemView.setTag(position);

        switch (getItemViewType(position)) {
            case 0:
                TextViewHolder headerHolder = (TextViewHolder) holder;
                // The count is expected under key_count, the size under key_size as a numeric
                // String, and the date under key_date.
                HashMap<String, Object> infoMap = (HashMap<String, Object>) items.get(position);

                /* File count and total size */
                String totalSize = "";
                // A missing or non-numeric size throws NumberFormatException, which leaves
                // totalSize empty, so the subtitle then ends with the comma and spaces.
                try {
                    totalSize = StorageUtils.formatFileSize(Long.parseLong((String) infoMap.get("key_size")));
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
                // With key_count "3" the result is "3", a space, the files string, a comma, two
                // spaces and the formatted size.
                String subtitle = String.format(Locale.US, "%s %s,  %s",
                        infoMap.get("key_count"),
                        context.getString(R.string.history_folder_files),
                        totalSize);

                headerHolder.secondaryText.setText(subtitle);
                headerHolder.primaryText.setText((CharSequence) infoMap.get("key_date"));
                break;

            case 1:
                TransferViewHolder hitemHolder = (TransferViewHolder) holder;
                TransferFile item = (TransferFile) items.get(position);

                /* Name of item */
                hitemHolder.titleView.setText(item.getTitle());

                /* Status and size */
                String statusText;
                // -1 is shown as failed, -2 as cancelled (the codes ReceiveFragment2 gives), and 1
                // or 2 as complete. Any other status is shown like a cancel.
                switch (item.getStatus()) {
                    case -1:
                        statusText = String.format(Locale.US,
                                "%s, %s",
                                context.getString(R.string.transfer_status_fail),
                                StorageUtils.formatFileSize(item.getTotalSize()));
                        // Text colour, action text and background are set in every branch, since a
                        // recycled holder would otherwise keep the previous row's values.
                        hitemHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        hitemHolder.actionView.setText("");
                        hitemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGrey));
                        break;

                    case -2:
                        statusText = String.format(Locale.US,
                                "%s, %s",
                                context.getString(R.string.transfer_status_cancel),
                                StorageUtils.formatFileSize(item.getTotalSize()));
                        hitemHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        hitemHolder.actionView.setText("");
                        hitemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGrey));
                        break;

                    case 1://接收和发送按照一样的方式进行
                    case 2:
                        statusText = String.format(Locale.US,
                                "%s, %s",
                                context.getString(R.string.transfer_status_complete),
                                StorageUtils.formatFileSize(item.getTotalSize()));
                        hitemHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));

                        // Only completed .apk rows get the upper-cased install label; toUpperCase
                        // uses the default locale.
                        hitemHolder.actionView.setText("");
                        if (!TextUtils.isEmpty(item.getFileName())) {
                            if (item.getFileName().endsWith(".apk")) {
                                hitemHolder.actionView.setText(context.getString(R.string.install).toUpperCase());
                            }
                        }

                        hitemHolder.itemLayout.setBackgroundColor(Color.WHITE);

                        break;

                    default:
                        statusText = String.format(Locale.US,
                                "%s, %s",
                                context.getString(R.string.transfer_status_cancel),
                                StorageUtils.formatFileSize(item.getTotalSize()));
                        hitemHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                        hitemHolder.actionView.setText("");
                        hitemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGrey));
                }
                hitemHolder.statusView.setText(statusText);

                /* Image view */
                String fileName = FileUtils2.getStorageRoot(context) + item.getReceivePath() + item.getFileName();
                // The icon is reset first because holders are recycled. When no icon can be read
                // from the archive, the default icon stays.
                hitemHolder.iconView.setImageResource(R.drawable.default_ic_apps_white_24dp);
                // The .apk test comes before the MIME type and does not depend on status, so any
                // .apk row tries for its own icon.
                if (!TextUtils.isEmpty(item.getFileName()) && item.getFileName().endsWith(".apk")) {
                    Drawable drawable = getApkIcon(fileName, context);

                    if (drawable != null) {
                        hitemHolder.iconView.setImageDrawable(drawable);
                    }
                } else {
                    String type = item.getFileType();
                    Logger.logError("type == " + type);
                    // Types are matched by substring, so "image/png" takes this branch. Types
                    // matching none of the three branches keep the default icon.
                    if (type.contains("image/")) {
                        String imgPath = FileUtils2.getStorageRoot(context) + item.getReceivePath() + item.getFileName();
                        ImageLoader.INSTANCE.loadFile(hitemHolder.iconView, imgPath, R.drawable.default_ic_apps_white_24dp);
                    } else if (type.contains("video/")) {
                        // The thumbnail is made here, on the thread binding the row. It is
                        // compressed to PNG bytes, for which the quality value is ignored, so that
                        // ImageLoader can load it with the movie icon as fallback.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if (bitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            ImageLoader.INSTANCE.loadBytes(hitemHolder.iconView, byteArray, R.drawable.default_ic_movie_white_24dp);
                        } else {
                            // When no thumbnail can be made, the movie icon is shown directly.
                            hitemHolder.iconView.setImageResource(R.drawable.default_ic_movie_white_24dp);
                            Logger.logError("bitmap == null");
                        }
                    } else if (type.contains("audio/")) {
                        // Follows the same path as video, using the embedded cover and the music
                        // icon.
                        Bitmap bitmap = getAudioCover(fileName);
                        if (bitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            ImageLoader.INSTANCE.loadBytes(hitemHolder.iconView, byteArray, R.drawable.ic_music_note_white_24dp);
                        } else {
                            hitemHolder.iconView.setImageResource(R.drawable.ic_music_note_white_24dp);
                            Logger.logError("bitmap == null");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case 0:
                // Inflated against the parent for its layout params but not attached, since
                // RecyclerView attaches item views itself.
                view = LayoutInflater.from(context).inflate(R.layout.listitem_category, parent, false);
                // Header rows get no click listeners.
                holder = new TextViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.listitem_transfer, parent, false);
                holder = new TransferViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is the Integer set by onBindViewHolder; header positions are
                        // never passed on.
                        int position = (int) view.getTag();
                        if (itemClickListener != null && getItemViewType(position) != 0) {
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int position = (int) view.getTag();
                        if (itemLongClickListener != null && getItemViewType(position) != 0) {
                            itemLongClickListener.onItemLongClick(view, position);
                        }
                        // The long click is reported as not consumed, so a click can still follow
                        // when the finger lifts.
                        return false;
                    }
                });
                break;
        }
        return holder;
    }

    /**
     * Parses the archive at apkPath without installing it; getPackageArchiveInfo gives null for an
     * unparsable file, and null is then returned. Pointing sourceDir and publicSourceDir at the
     * archive lets getApplicationIcon load the icon from the archive's resources.
     */
    public Drawable getApkIcon(String apkPath, Context c) {
        PackageManager pm = c.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        Drawable icon = null;
        if (packageInfo != null) {
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
            icon = pm.getApplicationIcon(packageInfo.applicationInfo);
        }
        return icon;
    }

    /**
     * Returns the embedded picture decoded as a Bitmap, or null. For a file without a picture,
     * getEmbeddedPicture returns null, so reading its length throws and the catch leaves bitmap
     * null; an unreadable file fails in setDataSource the same way.
     */
    public Bitmap getAudioCover(String filePath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        Bitmap bitmap = null;

        try {
            try {
                retr.setDataSource(filePath);
                byte[] mCover = retr.getEmbeddedPicture();
                bitmap = BitmapFactory.decodeByteArray(mCover, 0, mCover.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // release runs whether or not reading failed, and its own exceptions are only printed.
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

}
