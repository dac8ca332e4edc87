/*
 * Securely erases the photos or videos the user selected. A background task gathers the selected
 * items and their total size. It overwrites each file with zero bytes for several passes, forcing
 * each pass to storage, then deletes the file, a photo's thumbnail and its media record. Progress
 * is published in chunks and shown as a percentage. When the task ends or is cancelled, a handler
 * message switches the screen to a result view, or closes it if nothing was erased. The erase
 * type, selected folders, counters and views come from the base activity, and the startErase
 * override starts the task.
 */
package com.cydalin.evletro.earse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseWorkingActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.Stats;
import com.cydalin.evletro.daemon.utils.Logger;
import com.cydalin.evletro.daemon.target.android.MediaRecords;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EarseStartAct extends BaseWorkingActivity {
    private String pageName = "EarseStartAct";
    /**
     * Sum of the sizes of everything queued for erasure; the bytes actually written come to this
     * times passCount.
     */
    private long totalBytes;
    /**
     * Bytes written so far across all files and passes; it drives the percentage shown.
     */
    private long erasedBytes;
    MediaRecords.PhotoRecords photoRecords;
    MediaRecords.VideoRecords videoRecords;
    /**
     * Maps a photo's id to its thumbnail file path; it is filled at the start of a photo erase.
     */
    private HashMap<Integer, String> thumbPaths = new HashMap<Integer, String>();
    public static boolean isErasing = false;
    List<MediaItem> eraseList = new ArrayList<MediaItem>();
    private int largeSizeLimit = 1024 * 1024 * 1024;
    private int smallSizeLimit = 1024 * 1024 * 5;
    /**
     * Every write comes from a zero-filled buffer of this many bytes (8192).
     */
    int bufferSize = 8 * 1024;
    /**
     * Each file and thumbnail is overwritten this many times before it is deleted.
     */
    int passCount = 3;
    /**
     * Created once with the activity, and an AsyncTask can be executed only once, so each activity
     * instance runs one erase.
     */
    private EraseTask eraseTask = new EraseTask();
    /**
     * Message 1 is sent both when the task finishes and when it is cancelled. If at least one file
     * was erased, it hides the progress and scan animation and shows the result; otherwise it
     * closes the screen.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (erasedCount > 0) {
                        progressLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                        scanView.clearAnimation();
                        scanBackground.clearAnimation();
                        scanView.setVisibility(View.GONE);
                        scanBackground.setVisibility(View.GONE);
                        resultText.setText(R.string.clean_detail_iscleaned);
                        updateResultText();
                        stateText.setText(R.string.process_game_done);
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initToolBar(this, R.string.earse);
        if (eraseType == 1) {
            initToolBar(this, R.string.video);
        } else {
            initToolBar(this, R.string.photo);
        }
        // Record stores from which each erased path is removed after deletion.
        photoRecords = new MediaRecords.PhotoRecords(getApplicationContext());
        videoRecords = new MediaRecords.VideoRecords(getApplicationContext());
    }

    @Override
    protected void startErase() {
        // Runs erase on a background thread; progress and completion come back on the UI thread.
        eraseTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.earse_button:
                // Once the result shows, the button closes the screen. During the erase it cancels
                // the task, allowing the worker thread to be interrupted unless the activity is
                // already finishing. Cancellation leads to onCancelled and the same
                // result-or-close handling.
                if (resultLayout.isShown()) {
                    finish();
                } else {
                    eraseTask.cancel(!isFinishing());
                }
                break;
        }
    }
    
    private void updateResultText() {
        if (eraseType == 0) {
            String target = erasedCount + "";//整数个数
            String r = String.format(getString(R.string.earse_image_sucess), erasedCount);
            SpannableString spannableString = new SpannableString(r);
            // Finds the first occurrence of the count's digits in the formatted text and colors
            // only those characters. For example, with 12 erased, the two characters of "12" get
            // the span. If the digits are absent, the text is shown plain.
            int pos = r.indexOf(target);
            if (pos >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(0xe0ffde00), pos, pos + target.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            resultText.setText(spannableString);
        } else {
            String target = erasedCount + "";//整数个数
            String r = String.format(getString(R.string.earse_video_sucess), erasedCount);
            SpannableString spannableString = new SpannableString(r);
            int pos = r.indexOf(target);
            if (pos >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(0xe0ffde00), pos, pos + target.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            resultText.setText(spannableString);
        }
    }

    /** 用零多次覆盖缩略图后删除 */
    public void eraseThumbnail(String thumbpath) {
        Logger.log("thumbpath=" + thumbpath);
        // The file is deleted even when it did not exist or overwriting threw; an IOException is
        // only printed.
        File thumb = new File(thumbpath);
        if (thumb.exists()) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(thumb, "rw");
                long size = thumb.length();
                byte[] b = new byte[bufferSize];
                // Each pass rewinds to the start and writes size zero bytes in buffer-sized
                // chunks. For example, a 20,000-byte thumbnail gets writes of 8192, 8192 and 3616
                // bytes.
                for (int i = 0; i < passCount; i++) {
                    randomAccessFile.seek(0);
                    long change = 0;
                    if (size <= b.length) {
                        /**一次写入的情况*/
                        randomAccessFile.write(b, 0, (int) size);
                    } else {
                        int len = 0;
                        while (change < size) {
                            len = (int) (size - change);
                            if (len <= b.length) {
                                randomAccessFile.write(b, 0, len);
                                change += len;
                            } else {
                                randomAccessFile.write(b);
                                change += b.length;
                            }
                        }
                    }
                    // Forces content and metadata to the storage device so each pass reaches disk
                    // instead of staying cached.
                    randomAccessFile.getChannel().force(true);
                }
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        thumb.delete();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 擦除任务
     */
    private class EraseTask extends AsyncTask<Void, Long, Void> {

        protected Void erase(Void... args) {
            switch (eraseType) {
                case 0:// 照片
                    // Photo mode takes all items of a fully selected folder, or only the checked
                    // items of a partly selected one. Folders with nothing selected are skipped.
                    thumbPaths = GroupLoader.loadThumbnailPaths();
                    for (AlbumFolder group : folderList) {
                        if (group.getSelectedCount() > 0) {
                            if (group.getSelectedCount() == group.getCount()) {
                                for (MediaItem item : group.getItems()) {
                                    totalBytes += item.getSize();
                                    eraseList.add(item);
                                }
                            } else {
                                for (MediaItem item : group.getItems()) {
                                    if (item.isSelected()) {
                                        totalBytes += item.getSize();
                                        eraseList.add(item);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Video mode treats each selected folder entry as one file. It builds a MediaItem
                // from the entry's path and counts the folder size; the item gets no id, so no
                // thumbnail lookup applies.
                case 1:// 视频
                    for(AlbumFolder g : folderList){
                        if(g.isSelected()){
                            totalBytes += g.getSize();
                            MediaItem item = new MediaItem();
                            item.setPath(g.getPath());
                            eraseList.add(item);
                        }
                    }
                    break;
            }
            // Cancellation is checked before each file, in the pass loop and in the chunk loop, so
            // a cancel stops within one buffer write.
            for (MediaItem item : eraseList) {
                if(isCancelled())
                    break;
                String path = item.getPath();
                File file = new File(path);
                if (file.exists()) {
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                        long size = file.length();
                        byte[] b = new byte[bufferSize];
                        /**自上次更新进度以来的写入量*/
                        int total = 0;
                        /**每写入多少后更新一次进度*/
                        int every = (int) (totalBytes * passCount / 200);
                        for (int i = 0; i < passCount && !isCancelled() ; i++) {
                            randomAccessFile.seek(0);
                            long change = 0;
                            if (size <= b.length) {
                                /**一次写入的情况*/
                                randomAccessFile.write(b, 0, (int) size);
                                // A file no larger than the buffer is written in one call and
                                // reports progress on every pass.
                                erasedBytes += size;
                                publishProgress(erasedBytes);
                            } else {
                                int len = 0;
                                while (change < size && !isCancelled()) {
                                    len = (int) (size - change);
                                    if (len <= b.length) {
                                        randomAccessFile.write(b, 0, len);
                                        change += len;
                                        erasedBytes += len;
                                        total += len;
                                    } else {
                                        randomAccessFile.write(b);
                                        change += b.length;
                                        erasedBytes += b.length;
                                        total += b.length;
                                    }
                                    // total counts bytes since the last update; it carries across
                                    // passes of the same file and resets only when progress is
                                    // published.
                                    if(total >= every){
                                        total = 0;
                                        publishProgress(erasedBytes);
                                    }
                                }
                            }
                            randomAccessFile.getChannel().force(true);
                        }
                        randomAccessFile.close();
                    } catch (IOException e) {
                        // A failed open or write skips deletion, the count and record removal for
                        // this file, and the loop moves to the next one.
                        e.printStackTrace();
                        continue;
                    }
                }
                // Thumbnails are wiped only for photos whose id is in the map loaded earlier.
                if(eraseType == 0 && thumbPaths.containsKey(item.getId()))
                    eraseThumbnail(thumbPaths.get(item.getId()));
                // Deletion, the count and record removal also run when the file no longer existed,
                // so a missing file still counts as erased.
                file.delete();
                erasedCount++;
                if (eraseType == 0) {
                    photoRecords.remove(path);
                } else {
                    videoRecords.remove(path);
                }
            }
            return null;
        }

        protected void updateProgress(Long... count) {

            // Skips the update when nothing was queued, avoiding division by zero. The published
            // value is ignored and erasedBytes is read directly. For example, 15,728,640 written
            // of 10,485,760 × 3 gives 50; anything above 100 is clamped.
            if (totalBytes * passCount > 0) {
                int percent = (int) (erasedBytes * 100 / (totalBytes * passCount));
                percent = (percent > 100 ? 100 : percent);
                percentText.setText("" + percent);
            }
        }

        protected void onEraseFinished(Void result) {
            super.onPostExecute(result);
            // Signals the handler to show the result, then logs a success event for the erase
            // type.
            uiHandler.sendEmptyMessage(1);
            if (eraseType == 0) {
                Stats.getInstance().logEvent("Erase", "photo_erase_success");
            }else
                Stats.getInstance().logEvent("Erase", "video_erase_success");
            Logger.log("finish");
        }

        @Override
        protected void onCancelled() {
            // Cancellation takes the same handler path, so the result reports how many files were
            // erased before stopping.
            uiHandler.sendEmptyMessage(1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return erase(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onEraseFinished(result);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            updateProgress(values);
        }
    }
}
