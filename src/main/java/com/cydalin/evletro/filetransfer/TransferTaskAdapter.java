/*
 * Shows a list of file transfer tasks grouped by date, with date headers, a progress bar, an icon,
 * a source or destination line and an overflow menu on each row. The constructor computes section
 * starts, labels and per-date counts once from the task list, and treats each run of equal
 * consecutive dates as one section. getView binds a ViewHolder, picks an icon by file type, origin
 * and status, and records the row in viewCache under the task's hash code. Row actions remove
 * tasks from the shared list, may delete files, and post messages to the caller's handler. Video
 * thumbnails are fetched on a background thread and applied on the UI thread only if the row still
 * shows the same task.
 */
package com.cydalin.evletro.filetransfer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.HeaderAdapter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.logging.FileTypeUtil;
import com.cydalin.evletro.filemanager.ImageFadeInListener;
import com.cydalin.evletro.filetransfer.socket.FileSender;
import com.cydalin.evletro.filetransfer.support.FileUtils2;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TransferTaskAdapter extends BaseAdapter implements SectionIndexer, HeaderAdapter {

    private final Context context;
    protected LayoutInflater inflater;
    protected ArrayList<TransferTask> tasks;
    /**
     * Maps a task's hashCode to the row view last bound for it; getView keeps at most one key per
     * view, and removals drop the removed task's key.
     */
    SparseArray<View> viewCache = new SparseArray<View>();
    /**
     * Exact scaling, a placeholder for loading, empty URI and failure, RGB_565 (2 bytes per pixel
     * rather than 4 for ARGB_8888), memory and disk caching, and EXIF orientation for every image
     * this adapter loads.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)
            .showImageOnLoading(R.drawable.photos_default).showImageForEmptyUri(R.drawable.photos_default)
            .showImageOnFail(R.drawable.photos_default).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).build();
    /**
     * Listener used only for the image icons of tasks that came from a PC.
     */
    private ImageLoadingListener imageListener = new ImageFadeInListener();
    private ImageLoader imageLoader;
    /**
     * Index of the first task of each run of equal taskDate values; null when the list is null or
     * empty.
     */
    private int[] sectionStarts;
    /**
     * Date label of each section, one per entry of sectionStarts and in the same order.
     */
    private String[] sectionLabels;
    /**
     * Number of tasks in each date run, keyed by the date string.
     */
    private HashMap<String, Integer> dateCounts;
    private LruCache<Integer, WeakReference<Bitmap>> thumbnailCache;
    private CustomDialog dialog;
    private Handler handler;

    public TransferTaskAdapter(Context context, ArrayList<TransferTask> tasks, ImageLoader imageLoader, Handler handler) {
        this.imageLoader = imageLoader;
        this.context = context;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
        this.tasks = tasks;

        // Order matters: computeSectionLabels reads sectionStarts, so it has to be assigned first.
        // None of the three is recomputed when tasks are later removed.
        sectionStarts = computeSectionStarts();
        sectionLabels = computeSectionLabels();
        dateCounts = computeDateCounts();
        // The heap limit in KiB, a third of which becomes the cache's maximum size; for example
        // 262144 KiB gives 87381.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 3;
        thumbnailCache = new LruCache<Integer, WeakReference<Bitmap>>(cacheSize);
        this.handler = handler;
    }

    /**
     * Scans the list once and records each index whose date differs from the one before it. Dates
     * A, A, B, B, B, A give [0, 2, 5], so a date that comes back later starts a new section.
     */
    private int[] computeSectionStarts() {
        int i;
        ArrayList<Integer> starts = new ArrayList<>();
        if (null == this.tasks || this.tasks.isEmpty()) {
            return null;
        } else {
            String latestDateString = tasks.get(0).taskDate;
            starts.add(0);
            for (i = 1; i < this.tasks.size(); i++) {
                String dateString = tasks.get(i).taskDate;
                if (!dateString.equals(latestDateString)) {
                    latestDateString = dateString;
                    starts.add(i);
                }
            }

        }
        // Unboxes the collected indices into a primitive array for the SectionIndexer methods.
        int[] array = new int[starts.size()];
        for (i = 0; i < starts.size(); i++) {
            array[i] = starts.get(i);
        }
        return array;
    }

    /**
     * Reads the date at each section start, so dates A, A, B, B, B, A give [A, B, A]. Returns null
     * when there are no sections.
     */
    public String[] computeSectionLabels() {
        if (null == this.sectionStarts || this.sectionStarts.length <= 0) {
            return null;
        }
        String[] array = new String[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            array[i] = tasks.get(sectionStarts[i]).taskDate;
        }
        return array;
    }

    /**
     * Counts runs of equal consecutive dates. A date whose runs are split keeps only its last
     * run's count: A, A, B, B, B, A stores A=2 and B=3, then overwrites A with 1 at the end. An
     * empty or null list gives an empty map.
     */
    private HashMap<String, Integer> computeDateCounts() {
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        if (null == this.tasks || this.tasks.isEmpty()) {
            return hashMap;
        }
        String latestDateString = tasks.get(0).taskDate;
        int dateCount = 0;
        for (int i = 0; i < this.tasks.size(); i++) {
            String dateString = tasks.get(i).taskDate;
            if (dateString.equals(latestDateString)) {
                dateCount++;
            } else {
                hashMap.put(latestDateString, dateCount);
                dateCount = 1;
                latestDateString = dateString;
            }
        }
        // Stores the final run, which the loop only closes when a different date follows.
        hashMap.put(latestDateString, dateCount);
        return hashMap;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, so ids move when a task is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TransferTask task = tasks.get(position);
        final ViewHolder finalHolder;
        // A new row is inflated and its child views are looked up once into a ViewHolder kept as
        // the tag. A recycled row reuses that holder.
        if (convertView == null) {
            finalHolder = new ViewHolder();
            convertView = this.inflater.inflate(
                    R.layout.item_transfer_task_detail, parent, false);

            finalHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
            finalHolder.icon = (ImageView) convertView.findViewById(R.id.iv_task);
            finalHolder.fileName = (TextView) convertView.findViewById(R.id.tv_fileName);
            finalHolder.fileSize = (TextView) convertView.findViewById(R.id.tv_fileSize);
            finalHolder.fileSource = (TextView) convertView.findViewById(R.id.tv_fileSource);
            finalHolder.moreButton = (ImageView) convertView.findViewById(R.id.iv_transfer_list_moreoverflow);
            finalHolder.progressLeft = convertView.findViewById(R.id.catStatsRowBar);
            finalHolder.progressRight = convertView.findViewById(R.id.catStatsRowBar2);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows may still show the badge of an earlier video task. Only the video branch
        // below makes it visible again.
        finalHolder.videoIcon.setVisibility(View.GONE);
        // Lets the asynchronous thumbnail callback check whether this row still shows this task.
        finalHolder.task = task;
        finalHolder.fileName.setText(task.fileName);
        finalHolder.fileSize.setText(FileSizeFormatter.formatSize(task
                .fileSize));
        // A PC origin is checked first. Otherwise taskType 0 shows "to" and the destination, and
        // any other type shows "from" and the source.
        if (task.isFromPc) {
            finalHolder.fileSource
                    .setText(this.context.getString(R.string.from) + " PC");
        } else if (task.taskType == 0) {
            finalHolder.fileSource
                    .setText(this.context.getString(R.string.to) + " " + task.taskDst);
        } else {
            finalHolder.fileSource.setText(this.context
                    .getString(R.string.from) + " " + task.taskSrc);
        }
        // The bar is two weighted views. For status 1 with progress 30, x is 0.3, so the left view
        // gets weight 0.7 and the right view 0.3. Any other status gives the whole width to the
        // left view.
        float x = task.progress / 100f;
        if (task.taskStatus == 1) {
            LinearLayout.LayoutParams progressLeftParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1 - x);
            LinearLayout.LayoutParams progressRightParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, x);
            finalHolder.progressLeft.setLayoutParams(progressLeftParam);
            finalHolder.progressRight.setLayoutParams(progressRightParam);
        } else {
            LinearLayout.LayoutParams progressLeftParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams progressRightParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            finalHolder.progressLeft.setLayoutParams(progressLeftParam);
            finalHolder.progressRight.setLayoutParams(progressRightParam);
        }
        // Tasks of type 0 use their own filePath; other tasks use the transfer directory plus the
        // file name.
        String path = task.taskType == 0 ? task.filePath : StoragePaths.transferDir
                + task.fileName;
        // When taskType is 0 or taskStatus is 0, images (fileType 0), videos (1) and APKs (3) load
        // their real icon. In other states the task's stored thumbnail bitmap is shown when
        // present. fileType 2 always gets a document icon by name.
        if (task.fileType == 0 && !task.isFromPc) {
            if (task.taskType == 0 || task.taskStatus == 0) {
                imageLoader.displayImage("file://" + path,
                        finalHolder.icon, imageOptions,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String arg0,
                                           View arg1, Bitmap arg2) {
                                // Once the full image shows for a task with status 0, the stored
                                // thumbnail is recycled and cleared to free its memory. Later
                                // binds then go through the loader.
                                if (task.taskStatus == 0
                                        && task.thumbnail != null && !task.thumbnail.isRecycled()) {
                                    task.thumbnail.recycle();
                                    task.thumbnail = null;
                                }

                            }

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {


                            }

                            @Override
                            public void onLoadingFailed(String arg0,
                                           View arg1, FailReason fail) {

                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {


                            }
                        });
            } else {
                if (task.thumbnail != null) {
                    finalHolder.icon.setImageBitmap(task.thumbnail);
                }
            }
        } else if (task.fileType == 2) {
            int icon = DocumentAdapter.iconForFile(task.fileName);
            finalHolder.icon.setImageResource(icon);
        } else if (task.fileType == 1) {
            finalHolder.videoIcon.setVisibility(View.VISIBLE);
            if (task.taskType == 0 || task.taskStatus == 0) {
                // -1 means no MediaStore id. The lookup runs only for a file that exists, and a
                // thumbnail is requested only for an id of 0 or more.
                long id = -1;

                File file = new File(task.filePath);
                if (file.exists()) {
                    ContentResolver cr = this.context.getContentResolver();
                    id = FileUtils2.getVideoIdByPath(task.filePath, cr);
                }

                if (id >= 0) {
                    // The callback arrives on a background thread, so the bitmap is posted to the
                    // UI thread through the context, which must be an Activity for that cast.
                    loadVideoThumbnail(task.filePath, id, new ThumbnailCallback() {
                        @Override
                        public void onThumbnailReady(final Bitmap bitmap) {
                            ((Activity) TransferTaskAdapter.this.context)
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // the row may have been reused for another task meanwhile
                                            if (finalHolder.task == task) {
                                                finalHolder.icon.setImageBitmap(bitmap);
                                            }
                                            if (task.taskStatus == 0
                                                    && task.thumbnail != null && !task.thumbnail.isRecycled()) {
                                                task.thumbnail.recycle();
                                                task.thumbnail = null;
                                            }
                                        }
                                    });
                        }
                    });
                }
            } else {
                if (task.thumbnail != null) {
                    finalHolder.icon.setImageBitmap(task.thumbnail);
                }
            }
        } else if (task.fileType == 3) {
            finalHolder.videoIcon.setVisibility(View.GONE);
            if (task.taskType == 0 || task.taskStatus == 0) {
                Drawable apkIcon = null;
                String apkName = null;
                // The archive is read with getPackageArchiveInfo. sourceDir and publicSourceDir
                // are set to the file path so that loadIcon and loadLabel can read resources from
                // the uninstalled APK. On success the app label replaces the file name in the row.
                PackageManager pm = this.context.getPackageManager();
                if (!TextUtils.isEmpty(task.filePath)) {
                    PackageInfo pkgInfo = this.context.getPackageManager()
                            .getPackageArchiveInfo(task.filePath,
                                    PackageManager.GET_ACTIVITIES);
                    if (pkgInfo != null) {
                        ApplicationInfo appInfo = pkgInfo.applicationInfo;
                        appInfo.sourceDir = task.filePath;
                        appInfo.publicSourceDir = task.filePath;
                        apkIcon = pkgInfo.applicationInfo.loadIcon(pm);
                        apkName = pkgInfo.applicationInfo.loadLabel(pm).toString();
                        finalHolder.fileName.setText(apkName);
                        finalHolder.icon.setImageDrawable(apkIcon);
                    } else {
                        Log.e("TransferTaskAdapter", "getView: " + task.filePath + "failed to load app info!");
                    }
                }
            } else {
                if (task.thumbnail != null) {
                    finalHolder.icon.setImageBitmap(task.thumbnail);
                }
            }
        }

        // PC-origin tasks override the icon chosen above. The checks run in order and the first
        // match wins: audio, .gz/.rar/.zip by name, video, image, .apk, then a generic icon. Audio
        // and video use the stored thumbnail when present.
        if (task.isFromPc) {
            if (FileTypeUtil.isAudio(task.filePath)) {
                if (task.thumbnail != null) {
                    finalHolder.icon.setImageBitmap(task.thumbnail);
                } else {
                    finalHolder.icon
                            .setImageResource(R.drawable.music_default_bg);
                }
            } else if (task.fileName.endsWith(".gz")
                    || task.fileName.endsWith(".rar")
                    || task.fileName.endsWith(".zip")) {
                finalHolder.icon.setImageResource(R.drawable.zip_default_bg);
            } else if (FileTypeUtil.isVideo(task.filePath)) {
                if (task.thumbnail != null) {
                    finalHolder.icon.setImageBitmap(task.thumbnail);
                } else {
                    finalHolder.icon
                            .setImageResource(R.drawable.video_default_bg);
                }
            } else if (FileTypeUtil.isImage(task.filePath)) {
                imageLoader.displayImage("file://"
                         + new File(task.filePath).getAbsolutePath(),
                         finalHolder.icon, imageOptions,
                         imageListener);
             } else if (task.fileName.endsWith(".apk")) {
                finalHolder.icon.setImageResource(R.drawable.apk_default_bg);
            } else {

                finalHolder.icon.setImageResource(R.drawable.clean_ps_icon);
            }
        }
        // Every action below removes by this position captured at bind time. notifyDataSetChanged
        // after each removal rebinds the rows so that their captured positions are refreshed.
        final int position1 = position;
        // Marks the task cancelled before dropping it from the list and from viewCache, then
        // refreshes the rows.
        final OnClickListener delItemListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferTask delTask = task;
                delTask.cancelled = true;
                tasks.remove(position1);
                viewCache.remove(delTask.hashCode());
                notifyDataSetChanged();
            }
        };
        // For received tasks (taskType 1) the open is recorded in analytics before the file is
        // opened.
        final OnClickListener openItemListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.taskType == 1) {
                    AnalyticsUtil.recordEvent(context, "FileReceived",
                            "transfer_a2a", "A2A_review_rec_file_num");
                    AnalyticsUtil.recordEventOnce(context, "FileReceived",
                            "transfer_a2a", "A2A_review_rec_file_person");
                    EventLogger.logEvent("Event_TransferA2A", "A2A_SubFuncCount",
                            "A2A_review_rec_file");
                }
                openFile(context, task.filePath);
            }
        };
        // Drops the row. For a received task it also sends "#39:" plus the file MD5 to the sender
        // on port 9998, and posts message 23 carrying "md5,address" with every '/' removed from
        // the address.
        final OnClickListener openItemByExternListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                tasks.remove(position1);
                viewCache.remove(task.hashCode());
                notifyDataSetChanged();
                if (task.taskType == 1) {
                    FileSender.sendText("#39:" + task.fileMD5,
                            task.senderAddress, 9998);
                    Message.obtain(handler, 23, task.fileMD5 + "," + task.senderAddress.replace("/", "")).sendToTarget();
                }
            }
        };
        final OnClickListener delItemByExternListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so that the cancel listener can dismiss it.
                // Confirming removes the task, calls its delete(), deletes the local file for
                // received tasks, drops the cached view and refreshes.
                dialog = new CustomDialog(context, null, 6);
                dialog.showDaemonDialog(context.getResources().getString(R.string.send_to), context.getResources().getString(R.string.transfer_dialog_delete), null,
                        null, false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TransferTask delTask = tasks.remove(position1);
                                delTask.delete();
                                if (delTask.taskType == 1) {
                                    File localFile = new File(delTask.filePath);
                                    localFile.delete();
                                }

                                viewCache.remove(delTask.hashCode());
                                notifyDataSetChanged();
                            }
                        }, new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        }, null, false);

            }
        };

        // The overflow menu's "check" item opens the file, recording analytics for received tasks.
        // Its "delete" item confirms, then deletes as above and sends empty message 1 to the
        // handler before refreshing.
        finalHolder.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.item_check:
                                        if (task.taskType == 1) {
                                            AnalyticsUtil.recordEvent(context, "FileReceived",
                                                    "transfer_a2a", "A2A_review_rec_file_num");
                                            AnalyticsUtil.recordEventOnce(context, "FileReceived",
                                                    "transfer_a2a", "A2A_review_rec_file_person");
                                            EventLogger.logEvent("Event_TransferA2A", "A2A_SubFuncCount",
                                                    "A2A_review_rec_file");
                                        }
                                        openFile(context, task.filePath);
                                        break;
                                    case R.id.item_delete:
                                        dialog = new CustomDialog(context, null, 6);
                                        dialog.showDaemonDialog(context.getResources().getString(R.string.send_to), context.getResources().getString(R.string.transfer_dialog_delete), null,
                                                null, false, new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        TransferTask delTask = tasks.remove(position1);
                                                        delTask.delete();
                                                        if (delTask.taskType == 1) {
                                                            File localFile = new File(delTask.filePath);
                                                            localFile.delete();
                                                        }

                                                        viewCache.remove(delTask.hashCode());
                                                        handler.sendEmptyMessage(1);
                                                        notifyDataSetChanged();
                                                    }
                                                }, new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        dialog.dismiss();
                                                    }
                                                }, null, false);
                                        break;
                                    default:
                                        break;
                                }
                                // Every item is reported as handled, including ids the switch does
                                // not know.
                                return true;
                            }
                        });
                popupMenu.inflate(R.menu.menu_moreoverflow_transfer);
                popupMenu.show();
            }
        });

        // A recycled row view now shows this task, so no other task keeps it as its cached view.
        int oldIndex = viewCache.indexOfValue(convertView);
        if (oldIndex >= 0) {
            viewCache.removeAt(oldIndex);
        }
        // The key is the task's hashCode, which is also the key that every removal above drops.
        viewCache.put(task.hashCode(), convertView);
        return convertView;
    }

    /**
     * Binds the date header for a position and enlarges the first two characters, the day in a
     * dd.MM.yyyy string. The date must have at least two characters, or setSpan throws.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder headViewHolder;
        TransferTask task = tasks.get(position);
        if (convertView == null) {
            headViewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_transfer_task_header, parent, false);
            headViewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.tv_date);
            convertView.setTag(headViewHolder);
        } else {
            headViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        String date = task.taskDate;
        SpannableString dateTextSS = new SpannableString(date);
        dateTextSS.setSpan(new RelativeSizeSpan(2.0f), 0, 2, 0);
        headViewHolder.dateView.setText(dateTextSS);
        return convertView;
    }

    /**
     * The argument is used as a viewCache key, which getView sets to a task's hashCode rather than
     * a list index. Returns null when no view is stored under it.
     */
    public View getCachedView(int position) {
        return this.viewCache.get(position);
    }

    /**
     * Parses a dd.MM.yyyy date with a new US-locale formatter on each call. Text that does not
     * parse logs the stack trace and returns 0.
     */
    public long parseDateToMillis(String date) {

        long millis = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        try {
            Date d = formatter.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    @Override
    public long getHeaderId(int position) {
        // Tasks with the same date get the same id and so share one header. All unparsable dates
        // map to 0 and share a header too.
        return parseDateToMillis(tasks.get(position).taskDate);
    }

    /**
     * Clamps the index into range: with starts [0, 2, 5], index 7 gives 5 and index -1 gives 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (this.sectionStarts.length == 0) {
            return 0;
        }
        if (sectionIndex >= this.sectionStarts.length) {
            sectionIndex = this.sectionStarts.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return this.sectionStarts[sectionIndex];
    }

    /**
     * Returns one less than the index of the first start beyond the position. With [0, 2, 5],
     * position 3 stops at 5 and gives 1, position 6 falls through to 2, and a negative position
     * gives -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < this.sectionStarts.length; i++) {
            if (position < this.sectionStarts[i]) {
                return i - 1;
            }
        }
        return this.sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        // Labels can repeat when a date comes back later in the list.
        return this.sectionLabels;
    }


    /**
     * Starts a new thread on each call. It requests the MediaStore micro thumbnail and falls back
     * to the default video drawable. The callback runs on that background thread. A media scan of
     * the file is requested only when both bitmaps are null.
     */
    public void loadVideoThumbnail(String path, long videoId, ThumbnailCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final long videoIdValue = videoId;
                ContentResolver cr = context.getContentResolver();
                Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(
                        cr,
                        videoIdValue,
                        MediaStore.Video.Thumbnails.MICRO_KIND,
                        null);
                if (b == null) {
                    // fall back to the default video picture
                    b = BitmapFactory
                            .decodeResource(
                                    GlobalApp.getAppContext()
                                            .getResources(),
                                    R.drawable.videos_default);
                }
                if (b != null) {
                    callback.onThumbnailReady(b);
                } else {
                    final File file = new File(path);
                    context
                            .sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(file)));
                }

            }
        }.start();
    }

    /**
     * Drops everything from '?' on, takes the text from the last '.' inclusive, cuts it at '%' or
     * '/' and lowercases it. "Clip.MP4?x=1" gives ".mp4", "a.b/c" gives ".b", and a name with no
     * dot gives null.
     */
    public static String getFileExtension(String f) {
        String ext = null;
        if (f.indexOf("?") > -1) {
            f = f.substring(0, f.indexOf("?"));
        }
        int i = f.lastIndexOf(".");
        if (i == -1) {
            ext = null;
        } else {
            ext = f.substring(i);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            ext = ext.toLowerCase();
        }
        return ext;
    }

    /**
     * Opens the file with ACTION_VIEW, using the MIME type found for its extension without the
     * leading dot. The type is null when there is no extension or the map has no entry. NEW_TASK
     * lets a non-Activity context start it, and a missing handler shows a toast.
     */
    public static void openFile(Context conext, String filePath) {
        File file = new File(filePath);
        Intent returnIt = new Intent();
        returnIt.setAction(Intent.ACTION_VIEW);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file != null && !TextUtils.isEmpty(file.getName())) {
            String fileName = file.getName();
            String ext = TransferTaskAdapter.getFileExtension(fileName);
            // getFileExtension keeps the leading dot, which substring(1) removes before the MIME
            // lookup.
            String type = ext == null ? null : mime.getMimeTypeFromExtension(ext.substring(1));

            intent.setDataAndType(Uri.fromFile(file), type);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            conext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(conext, "No handler for this type of file.",
                    Toast.LENGTH_LONG).show();
        }
    }

    public class HeaderViewHolder {
        public TextView dateView;
    }

    class ViewHolder {
        /** The task the row shows now. */
        TransferTask task;
        ImageView videoIcon;
        ImageView icon;
        TextView fileName;
        TextView fileSize;

        TextView fileSource;
        /**
         * The two weighted halves of the progress bar. getView replaces their layout params on
         * every bind.
         */
        View progressLeft;
        View progressRight;
        ImageView moreButton;
    }

    /**
     * loadVideoThumbnail calls this on its worker thread, never on the UI thread.
     */
    public interface ThumbnailCallback {
        void onThumbnailReady(Bitmap thumbnail);
    }

}
