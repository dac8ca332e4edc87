/*
 * Receives a shared transfer: it reads the task JSON passed in the intent, shows the sender name
 * and the total size and file count, and starts DownloadTask on a pool thread. The task picks one
 * of three paths. Task type "2" downloads every file from OSS object storage. A sender web server
 * that answers its /check route is downloaded from directly over HTTP. Otherwise the task polls
 * the transfer-status API and fetches each file from object storage once it is ready. Progress
 * reaches the bar through publishProgress, and TransferFileStatus events from EventBus can also
 * move the bar or end the task, with the outcome stored in App's database as a TaskDBInfo status
 * code. The finishing flag decides whether finish() really closes the screen or shows the cancel
 * dialog first.
 */
package com.cydalin.transmore.ui.receive;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TaskInfoResponse;
import com.cydalin.transmore.data.TaskInfoResponseFileInfo;
import com.cydalin.transmore.data.TaskStatusResponse;
import com.cydalin.transmore.data.TaskStatusResponseFile;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.data.TransferFilesStatus;
import com.cydalin.transmore.server.WebServer;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.HttpUtils;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util.TransferStatusApi;
import com.cydalin.transmore.util2.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import lib.debug.log.Logger;
import app.net.Encoder;
import app.util.DeviceUtils;
import app.util.EventTracker;

public class DownloadFileActivity extends BaseActivity {

    @BindView(R.id.tv_process)
    TextView tv_process;
    @BindView(R.id.download_progress)
    ProgressBar download_progress;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.ivUpdloading)
    ImageView ivUpdloading;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Raw task JSON from the "TASKINFO" extra. It is parsed once on the UI thread for the labels
     * and again by DownloadTask, so both copies describe the same task.
     */
    private String taskInfoJson;
    /**
     * Value of the "TASKTYPE" extra. "2" selects the object-storage-only path, and the event
     * handler runs Integer.parseInt on it, so it must be numeric whenever a task-level event
     * arrives.
     */
    private String taskType;
    DialogHelper dialog;
    /**
     * Value of the "key_source" extra, compared case-insensitively with "Digital" and "Scan". Any
     * other value, null included, is tracked as "Link".
     */
    private String source;
    /**
     * Gate for the overridden finish(). While false, finish() opens the cancel dialog instead of
     * closing, so every real exit path sets it to true before calling finish().
     */
    private boolean finishing = false;
    DownloadTask downloadTask;
    /**
     * Shared by the UI thread and DownloadTask. doInBackground replaces it with a fresh parse, and
     * from then on both the event handler and the task read and rewrite the name and status of its
     * file entries.
     */
    TaskInfoResponse taskInfo;
    /**
     * Set by every TransferFileStatus event. Once true, waitForUpload returns null and the polling
     * loop returns -10, which onPostExecute ignores, so the event handler decides how the screen
     * ends.
     */
    boolean statusReceived = false;
    /**
     * Highest byte position seen in Processing events. It lets the bar only move forward when
     * positions arrive out of order.
     */
    long downloadedBytes = 0;

    private String localIp;
    /**
     * Filled in asynchronously by serviceConnection. doInBackground waits up to about two seconds
     * for it before giving up on a local address.
     */
    private WebServer webServer = null;

    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // The binder is cast straight to WebServer.LocalBinder, which holds only when the service
        // runs in this process.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Logger.log("onServiceConnected");
            WebServer.LocalBinder binder = (WebServer.LocalBinder) service;
            webServer = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.log("onServiceDisconnected  A");
        }
    };

    /**
     * Stays empty until the non-OSS branch of doInBackground sets it. While empty, events only set
     * statusReceived, so on the type "2" path they never finish the screen.
     */
    String taskId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void registerEvents() {

    }

    /**
     * Every close request, the back key and the close icon included, goes through the confirmation
     * dialog until some path sets finishing.
     */
    @Override
    public void finish() {
        if (finishing) {
            super.finish();
        }else {
            showCancelDialog();
        }
    }

    @Override
    public void initView() {
        com.cydalin.transmore.ui.StatusBarHelper.apply(this);
    }

    /**
     * Registers for events first, so onDestroy's unregister is always matched, even after an early
     * return here.
     */
    @Override
    public void loadData() {
        //注册eventbus
        EventBus.getDefault().register(this);
        mTvTitle.setText(R.string.str_receiving);
        taskInfoJson = getIntent().getStringExtra("TASKINFO");
        taskType = getIntent().getStringExtra("TASKTYPE");
        source = getIntent().getStringExtra("key_source");
        // finishing is set before finish() because dialog has not been created yet, and the
        // override would otherwise try to show it.
        if (TextUtils.isEmpty(taskInfoJson)) {
            ToastUtils.show(this, "no task info!", Toast.LENGTH_SHORT);
            finishing = true;
            finish();
            return;
        }

        TextView sizeCountTv = (TextView) findViewById(R.id.tv_size_and_count);
        // A parse failure or a missing field is only printed. The labels stay blank, but the
        // download task still starts below.
        try {
            taskInfo = new Gson().fromJson(taskInfoJson, TaskInfoResponse.class);
            //从该任务中的结果提取出名字，并且绑定视图。
            name.setText(taskInfo.data.upload_client_name);
            String size = FileUtils2.formatFileSize(taskInfo.data.total_size);
            String sizeCountText = String.format(getString(R.string.size_and_count), size, taskInfo.data.files.length);
            SpannableString spannableString = new SpannableString(sizeCountText);
            // Only the first size.length() characters are coloured, so this needs the
            // size_and_count format to begin with the size. With "12.3 MB" the first 7 characters
            // get the accent colour.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.colorAccent)),
                    0, size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeCountTv.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This local lookup shadows the bound field of the same name; both refer to the same view
        // id.
        ImageView ivUpdloading = (ImageView) this.findViewById(R.id.ivUpdloading);
        dialog = new DialogHelper(this);

        //构造异步任务，并执行
        downloadTask = new DownloadTask();
        // THREAD_POOL_EXECUTOR runs this long task in parallel. On the default serial executor,
        // the ThumbnailTask instances it starts would wait until the whole download ended.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskInfoJson);

        //事件统计。
        if ("Digital".equalsIgnoreCase(source)) {
            EventTracker.getInstance().trackAction("ReceivePage", "source", "Digital");
        } else if ("Scan".equalsIgnoreCase(source)) {
            EventTracker.getInstance().trackAction("ReceivePage", "source", "SQ");
        } else {
            EventTracker.getInstance().trackAction("ReceivePage", "source", "Link");
        }

        // Plays the animated receive_loading GIF as the busy indicator.
        RequestBuilder<GifDrawable> rq = Glide.with(this).asGif();
        rq.load(R.drawable.receive_loading);
        rq.into(ivUpdloading);
    }

    @Override
    public void bindListeners() {
        // Calls finish(), which, through the override, shows the cancel dialog while the transfer
        // is still running.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadFileActivity.this.finish();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    /**
     * startService runs before bindService so the WebServer keeps running as a started service
     * after this activity unbinds. The binder arrives later in serviceConnection.
     */
    @Override
    public void initFragments() {
        Intent bindIntent = new Intent(context, WebServer.class);
        context.startService(bindIntent);
        context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Undoes the register from loadData and the bind from initFragments.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
    }

    /**
     * Keeps only the last path segment of a sender-supplied name so the file lands directly in the
     * download folder. "a/b/photo.jpg" becomes "photo.jpg", and "dir/.." gives base ".." and
     * returns "_..", so a bare dot name never points at a directory.
     */
    private static String localFileName(String name) {
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "_" + base;
        }
        return base;
    }

    /**
     * On confirm, it tracks the cancel, cancels the task, reports the cancel off the main thread,
     * then closes. The report thread runs independently of the activity's lifetime.
     */
    private void showCancelDialog() {
        dialog.showSimpleDialog(getString(R.string.transfer_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("Digital".equalsIgnoreCase(source)) {
                            EventTracker.getInstance().trackAction("ReceiveCancel", "source", "Digital");
                        } else if ("Scan".equalsIgnoreCase(source)) {
                            EventTracker.getInstance().trackAction("ReceiveCancel", "source", "SQ");
                        } else {
                            EventTracker.getInstance().trackAction("ReceiveCancel", "source", "Link");
                        }
                        if (downloadTask != null) {
                            // cancel(true) interrupts the worker thread. The download loops check
                            // isCancelled() between files, and waitForUpload checks it before each
                            // poll.
                            downloadTask.cancel(true);
                            finishing = true;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on its own thread because a network call on the main
                                    // thread throws NetworkOnMainThreadException. Any failure is
                                    // only printed, and the screen still closes.
                                    TransferStatusApi.setTransferStatus(taskInfo.transfer_key, taskInfo.data.id,"1", 8);

                                    TransferFileStatus status = new TransferFileStatus();
                                    status.taskstatus = TransferFilesStatus.Cancel.toString();
                                    // Leaves a Cancel status in WebServer's static statusMap under
                                    // the transfer key, where the local web server can read it.
                                    WebServer.statusMap.put(taskInfo.transfer_key, status);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // Closes without a second dialog when finishing was set above.
                        finish();
                    }
                });
    }

    @Subscribe
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onEventMainThread(TransferFileStatus status) {

        statusReceived = true;
        // With no taskId, the polling path has not started, so the event only stops polling
        // through statusReceived.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (status.isTaskStatus) {
            // Statuses are compared as strings. "1" is ignored, so a task reported as status 1
            // leaves the screen open.
            if (status.taskstatus.equals(String.valueOf(1))) {
                return;
            }else {
                if (status.taskstatus.equals(String.valueOf(3)) || status.taskstatus.equals(String.valueOf(6))) {
                    //task finished
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskId), Integer.parseInt(taskType), 6, new Gson().toJson(taskInfo)));
                    finishing = true;
                    finish();
                } else if (status.taskstatus.equals(String.valueOf(4))) {
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskId), Integer.parseInt(taskType), 7, new Gson().toJson(taskInfo)));
                    finishing = true;
                    finish();
                } else {
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskId), Integer.parseInt(taskType), 5, new Gson().toJson(taskInfo)));
                    finishing = true;
                    finish();
                }
                // Posts Integer 2 to all subscribers, just as onPostExecute does. Any exception
                // from the post is swallowed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EventBus.getDefault().post(Integer.valueOf(2));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            if (TransferFilesStatus.Processing.toString().equalsIgnoreCase(status.taskstatus)) {
                // Keeps the maximum: a position of 500 arriving after 800 leaves downloadedBytes
                // at 800.
                if (downloadedBytes < status.pos) {
                    downloadedBytes = status.pos;
                }
                // For example, 800 of 10000 bytes gives 8. The division is in double, so a
                // total_size of 0 gives a non-finite value instead of throwing.
                int progress = (int)(downloadedBytes * 100.0 / taskInfo.data.total_size);
                // Values from 0 to 5 show 0%, the same threshold onProgressUpdate applies.
                if(progress > 5) {
                    download_progress.setProgress(progress);
                    tv_process.setText(progress + "%");
                } else {
                    download_progress.setProgress(0);
                    tv_process.setText("0%");
                }
            } else {
                // file status changed
                if (status.isForOuter) {
                    return;
                }
                // Matches on file key and updates only the first entry with that key. taskstatus
                // must parse as an integer on this branch.
                for (TaskInfoResponseFileInfo infoFile : taskInfo.data.files) {
                    if (status.filekey.equals(infoFile.key)) {
                        infoFile.name = status.name;
                        infoFile.status = Integer.parseInt(status.taskstatus);

                        return;
                    }
                }
            }
        }
    }

    /**
     * Takes the task JSON as params[0] and returns a code. 1 means the work ended and its outcome
     * was stored, even if some files failed. -1 is a network or status failure, -2 is server
     * status 5, and -10 is a silent stop after a cancel or when an event takes over.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {
        /**
         * True when the task has no host_url, meaning the receiver reports its own web server
         * address instead of a plain status.
         */
        boolean localMode = false;
        /**
         * Last percentage shown. The local double of the same name inside doInBackground shadows
         * it there.
         */
        int lastProgress = 0;

        @Override
        protected Integer doInBackground(String... params) {
            Logger.log("DownloadFileTask doInBackground");
            taskInfo = new Gson().fromJson(params[0], TaskInfoResponse.class);
            // The type "2" path always returns 1. Per-file success or failure is stored in the
            // database by downloadViaOss.
            if("2".equals(taskType)) {
                downloadViaOss(params);
                return 1;
            }else {
                // Setting taskId here makes the event handler start acting on task-level events.
                taskId = taskInfo.data.id;
                Encoder.logEvent("ReceiveModule", "RecieveProcess", "KeyConfirmSuccess");
                String ipServer = taskInfo.data.host_url;
                Logger.log("DownloadFileTask doInBackground ipserver:" + ipServer);
                if (ipServer != null && !TextUtils.isEmpty(ipServer)) {
                    String host = ipServer.replace("http://", "").replace("/", "");
                    localMode = false;
                    if (!host.contains("0.0.0.0") && !host.contains("127.0.0.1")) {
                        //如果不为空，那就表明这个并不是云服务器，判断是不是在局域网内，所以需要访问check路由哟~如果可以访问check路由，那就说明在局域网共享中
                        String localResult = HttpUtils.get(String.format("http://%s/check?id=%s&keycode=%s",
                                host,
                                taskInfo.data.id,
                                taskInfo.transfer_key), "");
                        Logger.log("DownloadFileTask localResult:" + localResult);
                        //上面说了，如果在局域网内，那是局域网的情况，是局域网的下载情况。
                        if (!TextUtils.isEmpty(localResult)) {
                            Logger.log("DownloadFileTask doInBackground is local server");
                            Encoder.logEvent("ReceiveModule", "RecieveProcess", "ConnectSuccess");
                            downloadViaLocalServer(params);
                            return 1;
                        }
                        Logger.log("DownloadFileTask doInBackground OSS server");
                    }
                } else {
                    localMode = true;
                    int currentTime = 2;
                    // currentTime-- > 0 allows at most two one-second sleeps and stops early once
                    // the binding has arrived.
                    while (currentTime-- > 0 && webServer == null) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the server is not bound or not running, localIp keeps its previous value
                    // and the report below still runs.
                    if (webServer != null && webServer.isRunning()) {
                        localIp = webServer.getLocalIp();
                        Logger.log("DownloadFileTask doInBackground localIP :" + localIp);
                    } else {
                        Logger.log("DownloadFileTask doInBackground bindService is null.");
                    }
                }
                // The receiver announces itself with status 1 and retries once on false. If both
                // attempts fail, status 7 is stored and -1 returned, before any file is touched.
                try {
                    boolean updated;
                    if (localMode) {
                        updated = TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 1, "http://" + localIp + "/", Encoder.getClientName());
                        if (!updated) {
                            updated = TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 1, "http://" + localIp + "/", Encoder.getClientName());
                        }
                    } else {
                        updated = TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 1, -1.0);
                        if (!updated) {
                            updated = TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 1, -1.0);
                        }
                    }
                    if (updated) {
                        Encoder.logEvent("ReceiveModule", "RecieveProcess", "ConnectSuccess");
                    } else {
                        App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 7, new Gson().toJson(taskInfo)));

                        return -1;
                    }
                    // fileLeft holds the keys not yet handled, and the loop below runs until it is
                    // empty. Files sharing a key collapse into one entry, though each is still
                    // listed in the filter.
                    Map<String, TaskInfoResponseFileInfo> fileLeft = new HashMap<>();
                    JSONArray jsonArray = new JSONArray();

                    for (TaskInfoResponseFileInfo f : taskInfo.data.files) {
                        fileLeft.put(f.key, f);
                        jsonArray.put(f.key);
                    }
                    // The JSON array of all file keys, passed through DeviceUtils.toHex, is sent
                    // with every status poll.
                    String filters = DeviceUtils.toHex(jsonArray.toString());
                    // Sum of the sizes of files already handled, whether downloaded or failed. It
                    // offsets per-file progress so the bar shows the whole task: with files of 300
                    // and 700 bytes, 350 bytes into the second gives (350+300+0.1)/1000*100 = 65.
                    long handledBytes = 0;

                    long updateTime = System.currentTimeMillis();
                    double lastProgress = 0;

                    // Cleared by any failed download or any file the server marks with status 2,
                    // in either switch branch.
                    boolean allHandledSuccess = true;
                    int handledSuccessfulCount = 0;
                    int filesNumCompleted = 0;

                    // loop to check of complete download
                    boolean fileListRequested = false;
                    // Each pass waits for one status reply; waitForUpload sleeps 4 s before each
                    // query.
                    while (fileLeft.size() > 0) {
                        TaskStatusResponse statusResponse = waitForUpload(taskInfo.data.id, filters);
                        // Checked after the wait, because an event may have arrived during the
                        // sleep and the handler now owns the outcome.
                        if (statusReceived) {
                            return -10;
                        }
                        if (statusResponse == null) {
                            return -1;
                        }

                        // Status 2 hands out files as they become ready, and 3 means the upload is
                        // complete. 4 and 5 are stored as they are and return -1 and -2. Any other
                        // value polls again.
                        switch (statusResponse.data.status) {
                            case 2:
                                // Stall rule: if the status is still 2 and progress has not moved
                                // for more than 30 s, give up. The result is stored as 7, since
                                // files remain, and the task returns -1.
                                // updateTime is also reset after each file download, so time spent
                                // downloading does not count as a stall.
                                if (lastProgress == statusResponse.data.progress && System.currentTimeMillis() - updateTime > 30 * 1000) {
                                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 7, new Gson().toJson(taskInfo)));
                                    return -1;
                                }
                                if (lastProgress != statusResponse.data.progress) {
                                    updateTime = System.currentTimeMillis();
                                    lastProgress = statusResponse.data.progress;
                                }

                                // Started once, through runOnUiThread, since AsyncTask is
                                // documented to be executed from the main thread.
                                if (!fileListRequested) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ThumbnailTask("1", taskInfo.data.object_prefix, taskInfo.data.id)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                }
                                fileListRequested = true;
                                // The success counter covers all status-2 responses so far. The
                                // final check after the loop compares it against the task's
                                // file count.
                                filesNumCompleted = taskInfo.data.files.length;
                                for (TaskStatusResponseFile f : statusResponse.data.files) {
                                    // Keys already removed from fileLeft come back null and are
                                    // skipped, so each file is downloaded at most once.
                                    TaskInfoResponseFileInfo fInfo = fileLeft.get(f.key);
                                    if (fInfo != null) {
                                        switch (f.status) {
                                            // File status 1 means download now, and 2 counts as a
                                            // failure with its bytes skipped. Any other status
                                            // leaves the file in fileLeft for a later poll.
                                            case 1:
                                                fileLeft.remove(f.key);
                                                boolean done = downloadFile(handledBytes, fInfo);
                                                updateTime = System.currentTimeMillis();
                                                if (done) {
                                                    handledSuccessfulCount++;
                                                } else {
                                                    allHandledSuccess = false;
                                                }
                                                // size is a string. A non-numeric value throws, and
                                                // the outer catch turns that into -1 with no
                                                // database record.
                                                handledBytes += Long.parseLong(fInfo.size);
                                                break;
                                            case 2:
                                                fileLeft.remove(f.key);
                                                handledBytes += Long.parseLong(fInfo.size);
                                                allHandledSuccess = false;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }

                                break;
                            // Every file still in fileLeft is downloaded in turn. Entries are not
                            // removed, so fileLeft.size() stays the count of files this case had
                            // to handle.
                            case 3: {
                                // upload finished, download all files still left
                                if (!fileListRequested) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ThumbnailTask("1", taskInfo.data.object_prefix, taskInfo.data.id)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                }
                                int handledCount = 0;
                                Iterator<Map.Entry<String, TaskInfoResponseFileInfo>> iterator = fileLeft.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, TaskInfoResponseFileInfo> entry = iterator.next();
                                    // A cancel between files stores status 8 and returns -10, so
                                    // onPostExecute shows nothing.
                                    if (isCancelled()) {
                                        App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 8, new Gson().toJson(taskInfo)));
                                        return -10;
                                    }
                                    if (downloadFile(handledBytes, entry.getValue())) {
                                        handledCount++;
                                    } else {
                                        allHandledSuccess = false;
                                    }
                                    handledBytes += Long.parseLong(entry.getValue().size);
                                }
                                // Example: with 3 files where one was fetched in an earlier
                                // status-2 pass, the 2 left must both succeed (handledCount 2 ==
                                // 2), and no earlier failure may have occurred, to store 6.
                                if (allHandledSuccess && handledCount == fileLeft.size()) {
                                    TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 6, -1.0);
                                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 6, new Gson().toJson(taskInfo)));
                                } else {
                                    TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 7, -1.0);
                                    // This record stores the original intent JSON, so the local
                                    // paths written into the file entries are not kept in it.
                                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 7, params[0]));
                                }
                                return 1;
                            }
                            case 4:
                                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 4, params[0]));
                                return -1;
                            case 5:
                                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 5, params[0]));
                                return -2;
                            default:
                                break;
                        }

                    }
                    // report the final task status
                    if (!allHandledSuccess || handledSuccessfulCount != filesNumCompleted) {
                        TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 7, -1.0);
                        App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 7, params[0]));
                    } else {
                        TransferStatusApi.setTransferStatus(taskInfo.data.id, "1", 6, -1.0);
                        App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 6, new Gson().toJson(taskInfo)));
                    }
                    return 1;
                } catch (Exception e) {
                    Logger.log("DownloadFileTask doInBackground doInBackground: " + e.toString());
                }
            }
            return -1;
        }

        /**
         * Fetches object "<object_prefix>/<key>" into the download path built from the cleaned
         * name and the file type. Progress is offset by bytesBefore. On success, the entry's name
         * becomes the local path and its status 3, so later serialisation of taskInfo records
         * where the file went.
         */
        private boolean downloadFile(final long bytesBefore, final TaskInfoResponseFileInfo fInfo) {
            String path = Encoder.getDownloadPath(App.appContext, localFileName(fInfo.name), fInfo.type);
            boolean done = OssUploader.downloadFile(getBaseContext(),
                    String.format("%s/%s", taskInfo.data.object_prefix, fInfo.key)
                    , path, new OSSProgressCallback<GetObjectRequest>() {
                        @Override
                        public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                            // Example: 200 of 500 bytes after 1000 earlier bytes, with a total of
                            // 3000, gives (200+1000+0.1)/3000*100 = 40. The 0.1 nudges the
                            // division off an exact value before the int truncation.
                            publishProgress((int) ((currentSize + bytesBefore + 0.1) / taskInfo.data.total_size * 100));
                        }
                    });
            if (done) {
                fInfo.name = path;
                fInfo.status = 3;
                try {
                    // Asks the media scanner to index the new file so media apps can see it. The
                    // completion callback is empty, and a failure here leaves done unchanged.
                    MediaScannerConnection.scanFile(getBaseContext(),
                            new String[] { path }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return done;
        }

        /**
         * Makes up to three attempts. Each sleeps 4 s and then queries the status API, and a code
         * 200 reply is returned. A non-200 code or any exception, including the
         * InterruptedException from cancel(true), uses up one attempt. Cancel or statusReceived
         * returns null at once, and the worst case is about 12 s before null.
         */
        private TaskStatusResponse waitForUpload(String id, String fileKey) {
            Logger.log("DownloadFileTask WaitFileUploadDone");
            int i = 3;
            while (i > 0) {
                try {
                    if (isCancelled()) {
                        return null;
                    }
                    if (statusReceived) {
                        return null;
                    }
                    Thread.sleep(4000);
                    if (statusReceived) {
                        return null;
                    }
                    String result = TransferStatusApi.getTransferStatus(taskInfo.data.id, "1", fileKey);
                    Logger.log("DownloadFileTask WaitFileUploadDone taskstatus: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        TaskStatusResponse response = new Gson().fromJson(result, TaskStatusResponse.class);
                        if (response.code == 200) {
                            return response;
                        } else {
                            // Throwing sends a non-200 reply into the catch below, so it is
                            // retried like a network error.
                            throw new Exception("ee");
                        }
                    }
                } catch (Exception e) {
                    i--;
                    continue;
                }
                // Reached only when the reply is empty, which ends the wait with null instead of
                // retrying.
                break;
            }
            return null;
        }

        /**
         * Downloads each file from object storage in order, starting the thumbnail fetch first.
         * Records use type 1005 and the task id plus the current time, so the stored id differs
         * from the task id and from one run to the next. Any exception is printed and nothing is
         * stored.
         */
        private void downloadViaOss(String[] params) {
            try {
                // get file thumbnail
                new ThumbnailTask("2", taskInfo.data.object_prefix, taskInfo.data.id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                long bytesBefore = 0;
                int filesNumCompleted = 0;
                boolean allHandledSuccess = true;

                for (TaskInfoResponseFileInfo infoFile : taskInfo.data.files) {
                    String downLoadPath = Encoder.getDownloadPath(App.appContext, localFileName(infoFile.name), infoFile.type);
                    if (isCancelled()) {
                        App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id) + System.currentTimeMillis(), 1005, 8, new Gson().toJson(taskInfo)));
                        return;
                    }
                    // Copied into a final local because the anonymous callback can only capture
                    // effectively final values.
                    final long bytesDone = bytesBefore;
                    if (OssUploader.downloadFile(getBaseContext(),
                            String.format("%s/%s", taskInfo.data.object_prefix, infoFile.key)
                            , downLoadPath, new OSSProgressCallback<GetObjectRequest>() {
                                @Override
                                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                                    publishProgress((int) ((currentSize + bytesDone + 0.1) / taskInfo.data.total_size * 100));
                                }
                            })) {
                        filesNumCompleted++;
                        infoFile.name = downLoadPath;
                        infoFile.status = 3;
                        try {
                            MediaScannerConnection.scanFile(getBaseContext(),
                                    new String[] { downLoadPath }, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        allHandledSuccess = false;
                    }
                    // Added whether or not the download worked, so the next file's progress offset
                    // stays correct.
                    bytesBefore += Long.parseLong(infoFile.size);
                }
                // Stores 6 only when every file downloaded, and 7 otherwise.
                if (!allHandledSuccess || filesNumCompleted != taskInfo.data.files.length) {
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id) + System.currentTimeMillis(), 1005, 7, new Gson().toJson(taskInfo)));
                } else {
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id) + System.currentTimeMillis(), 1005, 6, new Gson().toJson(taskInfo)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Talks straight to the sender's web server. It first reports status 1 with the base64
         * client name, then fetches the thumbnail, then GETs each file by its base64-encoded
         * sender path. It sends per-file status 3 or 4 and a final 6 or 7, and the replies to
         * these status calls are ignored.
         */
        private void downloadViaLocalServer(String[] params) {
            try {
                final String webServerAddr = taskInfo.data.host_url.replace("http://", "").replace("/", "");
                HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&status=%d&receive_client_name=%s",
                        webServerAddr,
                        taskInfo.data.id,
                        taskInfo.transfer_key,
                        1,
                        Encoder.encodeBase64(Encoder.getClientName().getBytes())), "");
                // get file thumbnail
                new ThumbnailTask("3", webServerAddr, taskInfo.transfer_key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                long bytesBefore = 0;
                int filesNumCompleted = 0;
                boolean allHandledSuccess = true;
                for (TaskInfoResponseFileInfo infoFile : taskInfo.data.files) {
                    String downLoadPath = Encoder.getDownloadPath(App.appContext, localFileName(infoFile.name), infoFile.type);
                    if (isCancelled()) {
                        // The cancel is reported to the sender as status 8 before the local record
                        // is stored.
                        HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&status=%d",
                                webServerAddr,
                                taskInfo.data.id,
                                taskInfo.transfer_key,
                                8), "");
                        App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 8, new Gson().toJson(taskInfo)));
                        return;
                    }
                    final long bytesDone = bytesBefore;
                    if (HttpUtils.download(String.format("http://%s/get-file?filepath=%s&keycode=%s&id=%s&filekey=%s",
                            webServerAddr,
                            Encoder.encodeBase64(infoFile.name.getBytes()),
                            taskInfo.transfer_key,
                            taskInfo.data.id,
                            infoFile.key), downLoadPath, new HttpUtils.ProgressListener() {
                        // One instance per file, so the one-second throttle restarts with each
                        // download. Both the remote progress report and publishProgress happen at
                        // most once a second.
                        long lastUpdateTime = System.currentTimeMillis();

                        @Override
                        public void onProgress(long currentBytes, long totalBytes) {
                            if (System.currentTimeMillis() - lastUpdateTime > 1000) {
                                lastUpdateTime = System.currentTimeMillis();
                                // Fraction from 0 to 1 over the whole task: 650 of 1000 bytes
                                // gives 0.6501, sent through %f and shown as 65.
                                double progress = (currentBytes + bytesDone + 0.1) / taskInfo.data.total_size;
                                HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&progress=%f",
                                        webServerAddr,
                                        taskInfo.data.id,
                                        taskInfo.transfer_key,
                                        progress), "");
                                publishProgress((int) (progress * 100));
                            }
                        }
                    })) {
                        // Sent before infoFile.name is replaced below, so the server receives the
                        // sender-side path it knows rather than the local path.
                        HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&status=%d&filekey=%s&filepath=%s",
                                webServerAddr,
                                taskInfo.data.id,
                                taskInfo.transfer_key,
                                3,
                                infoFile.key,
                                Encoder.encodeBase64(infoFile.name.getBytes())), "");
                        filesNumCompleted++;
                        infoFile.name = downLoadPath;
                        infoFile.status = 3;
                        try {
                            MediaScannerConnection.scanFile(getBaseContext(),
                                    new String[] { downLoadPath }, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed file is reported as 4 with its sender path, and its bytes are
                        // still counted.
                        HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&status=%d&filekey=%s&filepath=%s",
                                webServerAddr,
                                taskInfo.data.id,
                                taskInfo.transfer_key,
                                4,
                                infoFile.key,
                                Encoder.encodeBase64(infoFile.name.getBytes())), "");
                        allHandledSuccess = false;
                    }
                    bytesBefore += Long.parseLong(infoFile.size);
                }
                if (!allHandledSuccess || filesNumCompleted != taskInfo.data.files.length) {
                    HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&status=%d",
                            webServerAddr,
                            taskInfo.data.id,
                            taskInfo.transfer_key,
                            7), "");
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 7, new Gson().toJson(taskInfo)));
                } else {
                    HttpUtils.get(String.format("http://%s/update-status?id=%s&keycode=%s&status=%d",
                            webServerAddr,
                            taskInfo.data.id,
                            taskInfo.transfer_key,
                            6), "");
                    App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskInfo.data.id), taskInfo.type, 6, new Gson().toJson(taskInfo)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Accepts only values that rise above the last shown and are at most 100, so late or
         * out-of-order callbacks cannot move the bar back: 40 then 38 leaves 40. A value of 0
         * never passes, since lastProgress starts at 0.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progress[0] > lastProgress && progress[0] < 101) {
                lastProgress = progress[0];
                if(progress[0] > 5) {
                    download_progress.setProgress(progress[0]);
                    tv_process.setText(progress[0] + "%");
                } else {
                    download_progress.setProgress(0);
                    tv_process.setText("0%");
                }
            }
        }

        /**
         * -10 returns silently because a cancel or an event handler already owns the exit. -1 and
         * -2 track a failure and show an error dialog whose button closes the screen. Every other
         * result, including 1 after partial failures, is tracked as success and closes at once.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (result == -10) {
                return;
            }

            EventBus.getDefault().post(Integer.valueOf(2));

            if (result == -1) {
                String errMsg = getString(R.string.transfer_error_network);

                Map<String, Object> map = new HashMap<>();
                map.put("source", source);
                map.put("is_success", false);
                map.put("fail_reason", errMsg);
                EventTracker.getInstance().trackWithProperties("ReceiveSuccess", map);

                dialog.showResourceDialog(R.string.transfer_error_network, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishing = true;
                        finish();
                    }
                });
            } else if (result == -2) {
                String errMsg = getString(R.string.tranfer_error_get_file_status);
                Map<String, Object> map = new HashMap<>();
                map.put("source", source);
                map.put("is_success", false);
                map.put("fail_reason", errMsg);
                EventTracker.getInstance().trackWithProperties("ReceiveSuccess", map);

                dialog.showResourceDialog(R.string.tranfer_error_get_file_status, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishing = true;
                        finish();
                    }
                });
            } else {
                Encoder.logEvent("ReceiveModule", "RecieveProcess", "DownloadSuccess");

                Map<String, Object> map = new HashMap<>();
                map.put("source", source);
                map.put("is_success", true);
                map.put("fail_reason", "");
                EventTracker.getInstance().trackWithProperties("ReceiveSuccess", map);
                finishing = true;
                finish();
            }
        }
    }

    /**
     * Fetches the task thumbnail into the cache as "<key>_thumb". Kind "3" downloads "/thum" from
     * the sender's host over HTTP, and any other kind reads object "<host>/<key>_thumb" from
     * object storage, where host is the object prefix. It returns the path, "" when the download
     * fails, or null on an exception.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, String> {
        String host;
        String kind = "";
        String key;

        /**
         * d is stored as kind, the value that picks HTTP or object storage.
         */
        public ThumbnailTask(String d, String host, String key) {
            this.kind = d;
            this.host = host;
            this.key = key;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String dir = getCacheDir().getAbsolutePath();
                String out = dir + File.separator + key + "_thumb";
                boolean result;
                if ("3".equals(kind)) {
                    result = HttpUtils.download(String.format("http://%s/thum?keycode=%s", host, key), out, null);
                } else {
                    String inputPath = host + File.separator + key + "_thumb";
                    result = OssUploader.downloadFile(DownloadFileActivity.this, inputPath, out, null);
                }
                if (result) {
                    return out;
                } else {
                    return "";
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            TextUtils.isEmpty(s);
        }
    }
}
