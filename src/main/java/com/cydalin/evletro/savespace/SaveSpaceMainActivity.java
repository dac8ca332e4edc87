/*
 * Shows storage use and a grouped list of media and big files found on the device. Each onResume
 * starts a background scan that reads image buckets, videos and audio through MediaQuery, a
 * summary through MediaScanner and big files through FileScanner. The scan keeps per-group sizes,
 * counts and item lists in fields shared with the main thread. It builds fresh adapters over
 * copies of those lists and asks messageHandler, on the main thread, to attach them: up to twice
 * before the big-file pass and once more when the scan completes. onResume also shows used and
 * available space as text and as a wave animation that onPause stops.
 */
package com.cydalin.evletro.savespace;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.daemon.util.StorageUtil;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.util.BoostUtils;
import com.cydalin.evletro.filescan.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveSpaceMainActivity extends BaseActivity {
    private ListView listView;
    private SaveSpaceMainAdapter adapter;
    private WaveView waveView;
    private WaveAnimationController animator;
    private TextView usedMemoryText;
    private TextView availableMemoryText;
    private TextView usedUnitText;
    private TextView availableUnitText;
    private LoadingDialog progressDialog;
    /**
     * Per-group totals. bigFileSize sums File.length() values, so it is in bytes, while the other
     * sizes come straight from MediaQuery and MediaScanner.
     */
    private long cacheSize, residualSize, thumbnailSize, bigFileSize, totalSize;
    private List<VideoFolder> cacheItems = new ArrayList<VideoFolder>();
    private List<VideoFolder> residualItems = new ArrayList<VideoFolder>();
    private List<VideoFolder> thumbnailItems = new ArrayList<VideoFolder>();
    private List<VideoFolder> bigFileItems = new ArrayList<VideoFolder>();
    private List<VideoFolder> summaryItems;
    private int cacheCount, residualCount, thumbnailCount, bigFileCount, summaryCount;
    /**
     * Parallel lists indexed by group, so one index gives a group's size, count and items;
     * scanJunk fills them and adapterOfCopies hands copies to each new adapter.
     */
    private ArrayList<Long> sizeList = new ArrayList<Long>();
    private ArrayList<Integer> countList = new ArrayList<Integer>();
    private ArrayList<List<VideoFolder>> groupList = new ArrayList<List<VideoFolder>>();
    private String pageName = "SaveSpaceMainActivity";
    private SpaceScanTask scanTask = new SpaceScanTask();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savespace_main);
        initToolBar(this, R.string.save_space_tips_title);
        listView = (ListView) findViewById(R.id.lv_savespace_content);
        usedMemoryText = (TextView) findViewById(R.id.tv_savespace_usedmemory);
        usedMemoryText.setTypeface(BoostUtils.loadTypeface(this));
        availableMemoryText = (TextView) findViewById(R.id.tv_savespace_availablememory);
        availableMemoryText.setTypeface(BoostUtils.loadTypeface(this));
        usedUnitText = (TextView) findViewById(R.id.tv_savespace_used_unit);
        availableUnitText = (TextView) findViewById(R.id.tv_savespace_available_unit);
        initWaveView();
    }

    private void initWaveView() {
        waveView = (WaveView) findViewById(R.id.wave_view);
        waveView.setBorder(0, Color.WHITE);
        waveView.setTypeface(BoostUtils.loadTypeface(mContext));
        waveView.setTextColor(Color.WHITE);
        // getDimension returns pixels as a float, and the cast drops the fraction, so 40.7px
        // becomes 40.
        int textSize = (int) getResources().getDimension(R.dimen.percentage_text_size);
        waveView.setTextSize(textSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化列表项
        new SpaceScanTask().execute();
        // These run on the main thread while the scan just started is still working in the
        // background.
        long used = BoostUtils.computeUseDuration(this); //内存已使用的容量
        long available = BoostUtils.getBaseUsage(this); // 可用容量
        usedMemoryText.setText(FileSizeFormatter.formatSizeValue(used));
        availableMemoryText.setText(FileSizeFormatter.formatSizeValue(available));
        usedUnitText.setText(FileSizeFormatter.getSizeUnit(used));
        availableUnitText.setText(FileSizeFormatter.getSizeUnit(available));
        // Skips the wave when nothing is reported used. parsePercent returns an int, so dividing
        // by 100f yields the ratio: 40 becomes 0.4f, where integer division would give 0.
        if(used != 0){
            int percent = BoostUtils.parsePercent(used, available);
            waveView.setWaterLevelRatio(percent / 100f);
            // A new controller is made on each resume that passes the check; onPause stops
            // whichever one the field holds.
            animator = new WaveAnimationController(waveView);
            animator.startWave();
        }
        // Page tracking is paired with onPageEnd and onPause in onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止波浪动画
        if (animator != null) {
            animator.stopWave();
        }
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread. scanJunk
     * therefore never touches views itself and sends every list update through messageHandler.
     */
    private class SpaceScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            return scanJunk(arg0);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onScanFinished(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onScanProgress(values);
        }

        protected Void scanJunk(Void... params) {
            // Clears in place the lists left by the previous scan, including the lists MediaQuery
            // returned then, before the new query results replace them.
            resetData();
            List<String> tempStoragePaths = new ArrayList<String>(); //用于获取存储路径
            cacheItems = MediaQuery.getImageBuckets();
            residualItems = MediaQuery.getVideos();
            thumbnailItems = MediaQuery.getAudios();
            // A null query result counts as zero items and zero size, and the null itself is still
            // added to groupList below.
            cacheCount = cacheItems == null ? 0 : cacheItems.size();
            residualCount = residualItems == null ? 0 : residualItems.size();
            thumbnailCount = thumbnailItems == null ? 0 : thumbnailItems.size();
            cacheSize = cacheItems == null ? 0 : MediaQuery.getImagesTotalSize();
            residualSize = residualItems == null ? 0 : MediaQuery.getVideosTotalSize();
            thumbnailSize = thumbnailItems == null ? 0 : MediaQuery.getAudiosTotalSize();

            summaryItems = MediaScanner.getInstance().scanAll();
            summaryCount = MediaScanner.getInstance().getTotalCount();
            totalSize = MediaScanner.getInstance().getTotalSize();

            // bigFileCount and bigFileSize are still zero from resetData and bigFileItems is
            // empty, so the first adapter shows an empty big-file group.
            countList.add(residualCount);
            countList.add(cacheCount);
            countList.add(thumbnailCount);
            countList.add(bigFileCount);
            countList.add(summaryCount);
            sizeList.add(residualSize);
            sizeList.add(cacheSize);
            sizeList.add(thumbnailSize);
            sizeList.add(bigFileSize);
            sizeList.add(totalSize);
            groupList.add(residualItems);
            groupList.add(cacheItems);
            groupList.add(thumbnailItems);
            groupList.add(bigFileItems);
            groupList.add(summaryItems);
            // The adapter gets copies: the next steps (and the next resume's scan) clear and refill
            // these lists on this thread while the list on screen reads the adapter's.
            adapter = adapterOfCopies();
            // The handler reads the adapter field when it handles the message, not when the
            // message is sent, so it attaches whichever adapter is current at that moment.
            messageHandler.sendEmptyMessage(4);
            tempStoragePaths.clear();
            // Below Android 6.0 StorageUtil supplies the storage paths. From 6.0 on, only the
            // primary external storage directory is scanned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tempStoragePaths = StorageUtil.getStoragePaths(getApplicationContext());
            } else {
                tempStoragePaths = new ArrayList<String>();
                tempStoragePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            List<VideoFolder> defaultItems = new ArrayList<VideoFolder>();
            if (cacheItems != null) {
                defaultItems.addAll(cacheItems);
            }
            if (thumbnailItems != null) {
                defaultItems.addAll(thumbnailItems);
            }
            if (residualItems != null) {
                defaultItems.addAll(residualItems);
            }
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so returning here
            // also skips onScanFinished and its final refresh.
            if (isCancelled()) {
                return null;
            }
            adapter = adapterOfCopies();
            messageHandler.sendEmptyMessage(4);
            defaultItems.clear();
            if (cacheItems != null) {
                defaultItems.addAll(cacheItems);
            }
            if (thumbnailItems != null) {
                defaultItems.addAll(thumbnailItems);
            }
            if (residualItems != null) {
                defaultItems.addAll(residualItems);
            }
            // 扫描大文件
            if (isCancelled()) {
                return null;
            }
            // The big-file pass walks the paths chosen above. Each non-null File becomes one
            // VideoFolder in bigFileItems.
            List<File> files = FileScanner.getInstance().scan(tempStoragePaths, true, null);
            bigFileCount = 0;
            bigFileSize = 0;
            // bigFileItems is the same list object already placed in groupList, so refilling it
            // changes that group's entry without rebuilding groupList.
            bigFileItems.clear();
            for (File file : files) {
                if (file != null) {
                    VideoFolder videoFolder = new VideoFolder();
                    videoFolder.setPath(file.getAbsolutePath());
                    // The file length is stored through setDateModified and read back for the
                    // total. For example, files of 100 and 250 bytes give bigFileCount 2 and
                    // bigFileSize 350.
                    videoFolder.setDateModified(file.length());
                    videoFolder.setSelected(false);
                    bigFileCount++;
                    bigFileSize += videoFolder.getDateModified();
                    bigFileItems.add(videoFolder);
                }
            }
            // Both lists are rebuilt in residual, cache, thumbnail, big file, summary order, the
            // same order as groupList, so index i in each list describes one group. They reach the
            // list in a new adapter of copies, which onScanFinished attaches on the main thread.
            ArrayList<Long> sizeCloneList = new ArrayList<Long>();
            ArrayList<Integer> countCloneList = new ArrayList<Integer>();
            sizeCloneList.add(residualSize);
            sizeCloneList.add(cacheSize);
            sizeCloneList.add(thumbnailSize);
            sizeCloneList.add(bigFileSize);
            sizeCloneList.add(totalSize);
            // Only sizeList and countList are rebuilt. groupList keeps its five entries, and the
            // big-file entry is the list just refilled.
            sizeList.clear();
            sizeList.addAll(sizeCloneList);
            countCloneList.add(residualCount);
            countCloneList.add(cacheCount);
            countCloneList.add(thumbnailCount);
            countCloneList.add(bigFileCount);
            countCloneList.add(summaryCount);
            countList.clear();
            countList.addAll(countCloneList);
            // No message is sent for this adapter here; onScanFinished attaches it once
            // doInBackground has returned.
            adapter = adapterOfCopies();
            if (isCancelled()) {
                return null;
            }
            return null;
        }

        /**
         * Runs on the main thread. Message 3 notifies the adapter just built, and message 4 then
         * attaches it to the list.
         */
        protected void onScanFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            messageHandler.sendEmptyMessage(3);
            messageHandler.sendEmptyMessage(4);
        }

        protected void onScanProgress(Void... values) {
            super.onProgressUpdate(values);
            messageHandler.sendEmptyMessage(4);
        }
    }

    /** A new adapter over copies of the lists, which the scan goes on clearing and refilling. */
    private SaveSpaceMainAdapter adapterOfCopies() {
        // The copies are shallow: the three outer lists are new, but each group entry is still the
        // same VideoFolder list object the scan holds.
        return new SaveSpaceMainAdapter(this, new ArrayList<Long>(sizeList),
                new ArrayList<Integer>(countList), new ArrayList<List<VideoFolder>>(groupList));
    }

    /**
     * A Handler made without a Looper binds to the thread that creates it, here the main thread
     * that builds the activity. Code 1 dismisses the progress dialog and shows both layouts, code
     * 2 hides them and shows the dialog, code 3 refreshes the adapter and code 4 attaches it.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Acting only while the dialog is showing, and in case 2 only while it is
                    // hidden, makes a repeated message do nothing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        findViewById(R.id.erase_tip_lay).setVisibility(View.VISIBLE);
                        findViewById(R.id.erase_content_lay).setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                    break;
                case 2:
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        findViewById(R.id.erase_tip_lay).setVisibility(View.GONE);
                        findViewById(R.id.erase_content_lay).setVisibility(View.GONE);
                        progressDialog.show();
                    }
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empties every list in place without replacing it, so any object holding one of these lists
     * sees it empty afterwards.
     */
    public void resetData() {
        if (cacheItems != null) {
            cacheItems.clear();
        }
        if (residualItems != null) {
            residualItems.clear();
        }
        if (thumbnailItems != null) {
            thumbnailItems.clear();
        }
        if (bigFileItems != null) {
            bigFileItems.clear();
        }
        if (summaryItems != null) {
            summaryItems.clear();
        }
        if (countList != null) {
            countList.clear();
        }
        if (sizeList != null) {
            sizeList.clear();
        }
        if (groupList != null) {
            groupList.clear();
        }
        // Only these four are zeroed. bigFileSize and bigFileCount are read before the big-file
        // pass sets them, and scanJunk reassigns the other sizes and counts from its queries
        // before reading them.
        totalSize = 0;
        bigFileSize = 0;
        summaryCount = 0;
        bigFileCount = 0;
    }
}
