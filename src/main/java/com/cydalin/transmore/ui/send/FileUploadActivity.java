/*
 * Shows upload progress for the task held in SendFragment.selectedTask and runs the upload itself.
 * loadData reads the transfer type and either a link JSON (type "2") or a CreateTaskRespons from
 * the intent, then, unless the type is "3", starts UploadFilesTask. That task sends each file
 * through OssUploader, reports status through TransferStatusApi and feeds percentages to the
 * progress bar. TransferFileStatus events from EventBus can also move the bar or close the screen.
 * finish() only closes once finishRequested is set; otherwise it opens a cancel dialog, whose
 * CancelTransferTask reports the cancel, stops the upload and then closes.
 */
package com.cydalin.transmore.ui.send;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.net.Encoder;
import app.util.EventTracker;
import lib.debug.log.Logger;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.CreateTaskRespons;
import com.cydalin.transmore.data.SendFileTaskInfo;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.data.TransferFilesStatus;
import com.cydalin.transmore.server.WebServer;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util.StorageUtils;
import com.cydalin.transmore.util.TransferStatusApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadActivity extends BaseActivity {

    @BindView(R.id.tv_process)
    TextView tv_process;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.iv_updloading)
    ImageView ivUpdloading;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    /**
     * Looked up with findViewById in loadData, not bound like the fields above.
     */
    TextView tvName;
    /**
     * Set only for types other than "2"; for link transfers it stays null, and the cancel path
     * reads the id from transferLinkInfo instead.
     */
    private CreateTaskRespons taskResponse;
    private String transferType;
    UploadFilesTask uploadTask;
    private DialogHelper dialog;
    /**
     * Raw JSON for type "2"; its "data" object supplies "id" and "object_prefix".
     */
    private String transferLinkInfo;
    /**
     * While false, finish() shows the cancel dialog instead of closing; every path that really
     * closes sets it to true just before calling finish().
     */
    private boolean finishRequested = false;
    /**
     * Written when UploadFilesTask starts; trackUploadResult measures elapsed seconds from it.
     */
    private long startTime;

    /**
     * On confirm the close button is disabled so it can't be pressed again. If the upload already
     * finished, the screen just closes. Otherwise a key and task id are worked out and
     * CancelTransferTask reports status 5 with progress -1.
     */
    private void showCancelDialog() {
        dialog.showSimpleDialog(getString(R.string.task_cancel_upload_content), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_close.setEnabled(false);
                if(uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.FINISHED){
                    finishRequested = true;
                    finish();
                    return;
                }
                String transferKey = "";
                String taskId;
                // For links both values come from data.id, e.g. {"data":{"id":42}} gives "42" for
                // key and id; if parsing fails both stay "".
                if(transferType.equals("2")){
                    try {
                        transferKey = String.valueOf(new JSONObject(transferLinkInfo).getJSONObject("data").getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    taskId = transferKey;
                }else{
                    taskId = taskResponse.id;
                    transferKey = taskResponse.transfer_key;
                }
                CancelTransferTask task = new CancelTransferTask(transferKey, taskId, transferType, 5, -1);
                // Runs on the thread pool so it is not queued behind UploadFilesTask, which
                // execute() places on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Any close request, including from the dialog and the buttons, passes through here, so
     * closing without confirmation needs finishRequested set first.
     */
    @Override
    public void finish() {
        if(finishRequested)
            super.finish();
        else
            showCancelDialog();
    }

    /**
     * Reports a cancel to the server, marks the transfer cancelled in WebServer.transferStatuses,
     * then stops the upload and closes the screen.
     */
    class CancelTransferTask extends AsyncTask<Void, Void, Boolean>{

        /**
         * Passed straight to setTransferStatus; the dialog passes -1.
         */
        double progressValue = 0;

        private final String transferKey;

        private final String taskId;

        private final String transferType;

        private final int status;
        public CancelTransferTask(String transferKey, String taskId, String transferType, int status, double progressValue) {
            this.transferKey = transferKey;
            this.taskId = taskId;
            this.transferType = transferType;
            this.status = status;
            this.progressValue = progressValue;

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Taken under the activity's lock, the same lock the periodic progress reporter holds
            // while sending; once set, that reporter sends no further progress, so no progress
            // report follows the cancel report.
            synchronized (FileUploadActivity.this) {
                isCancelling = true;
            }
            boolean result = TransferStatusApi.setTransferStatus(taskId, transferType, status, progressValue);
            // This local shadows the int status field, which was already used in the call above.
            TransferFileStatus status = new TransferFileStatus();
            status.taskstatus = TransferFilesStatus.Cancel.toString();
            // Keyed by transferKey, which is "" if the link JSON could not be parsed.
            WebServer.transferStatuses.put(transferKey, status);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs whatever the server returned; cancel(true) interrupts the upload and leads to
            // UploadFilesTask.onCancelled, which cancels each file's OSS task.
            if (uploadTask != null) uploadTask.cancel(true);
            // Only type "1" is saved locally, under the numeric task id, with status 5 and the
            // task's string form.
            if (transferType.equals("1")) {
                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskResponse.id),
                        Integer.parseInt(transferType),
                        5, SendFragment.selectedTask.toString()));
            }
            finishRequested = true;
            finish();
        }

    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    /**
     * The type and its payload are read before UploadFilesTask is built, because the task copies
     * them in its constructor. EventBus registration here pairs with the unregister in onDestroy.
     */
    @Override
    public void loadData() {
        EventTracker.getInstance().trackEvent("UploadPage");
        tvTitle.setText(R.string.send_file_uploading);
        Intent intent = getIntent();
        transferType = intent.getStringExtra("TRANSFER_TYPE");
        if ("2".equals(transferType)) {
            Encoder.logEvent("LinkProcess", "CrateLinkSuccess","1");
            transferLinkInfo = intent.getStringExtra("TRANSFER_LINK_INFO");
        } else {
            taskResponse = (CreateTaskRespons) intent.getSerializableExtra("TRANSFER_INFO");
        }
        tvName = (TextView) findViewById(R.id.tv_compress_filename);
        // Falls back to Encoder's default name when the task has no name.
        if (!TextUtils.isEmpty(SendFragment.selectedTask.name)) {
            tvName.setText(SendFragment.selectedTask.name);
        } else {
            tvName.setText(Encoder.getDefaultName());
        }
        EventBus.getDefault().register(this);
        TextView tvDetail = (TextView) findViewById(R.id.tv_compress_filesize_fileamount);
        String size = StorageUtils.formatFileSize(SendFragment.selectedTask.totalsize);
        // With size "12.3 MB" and 4 files the resource is filled with both; the span below colors
        // the first size.length() characters, so the color lands on the size only if the resource
        // puts the size first.
        String origin_size = String.format(getString(R.string.file_num_info), size, SendFragment.selectedTask.files.size());
        SpannableString spanText = new SpannableString(origin_size);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.appContext, R.color.theme_pink)), 0, size.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDetail.setText(spanText);
        dialog = new DialogHelper(this);
        // Type "3" starts no upload here; the null check stops a second loadData call from
        // starting a second task.
        if (!"3".equals(transferType)&&uploadTask == null) {
            uploadTask = new UploadFilesTask(SendFragment.selectedTask, taskResponse, transferType, transferLinkInfo);
            uploadTask.execute();
        }
        // Plays the uploading icon as an animated GIF.
        RequestBuilder<GifDrawable> builder = Glide.with(this).asGif();
        builder.load(R.drawable.icon_uploading);
        builder.into(ivUpdloading);
    }

    /**
     * Replaces the shared selectedTask with an empty one so the next send starts fresh, then calls
     * onDismiss and onAction on the live SendFragment.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SendFragment.selectedTask = new SendFileTaskInfo();
        if (SendFragment.instance != null) {
            SendFragment.instance.onDismiss();
            SendFragment.instance.onAction();
        }
    }

    /**
     * Runs the whole upload off the UI thread; doInBackground returns true when at least one file
     * uploaded, and onPostExecute records the result and closes the screen.
     */
    class UploadFilesTask extends AsyncTask<Void, Integer, Boolean> {

        SendFileTaskInfo taskInfo;
        CreateTaskRespons createResponse;
        String transferType,responseJson,objectId;
        /**
         * Highest percent shown so far; keeps the bar from moving backwards.
         */
        int lastProgress = 0;

        public UploadFilesTask(SendFileTaskInfo taskInfo, CreateTaskRespons createResponse, String transferType, String responseJson) {
            this.taskInfo = taskInfo;
            this.createResponse = createResponse;
            this.transferType = transferType;
            this.responseJson = responseJson;
        }

        /**
         * Called on the UI thread instead of onPostExecute once cancel() was called; logs a
         * "cancelled" result and cancels each file's OSS task by its path.
         */
        @Override
        protected void onCancelled() {
            trackUploadResult(false,"cancelled");
            for(Map.Entry<String, HashMap<String, Object>> item : taskInfo.files.entrySet()){
                OssUploader.cancelTask(item.getKey());
            }
        }

        /**
         * 事件上报
         */
        private void trackUploadResult(boolean isSuccess,String fail_reason) {
            Logger.log("collectEventTrack:" + ("2".equals(transferType)));
            // Elapsed seconds, e.g. 90500 ms gives 90; clamped to 0 when the system clock moved
            // back and the difference is negative.
            int time = (int)((System.currentTimeMillis() - startTime)/1000);
            if (time < 0){
                time = 0;
            }
            // Both branches send the same four properties; only the event name differs, "GetLink"
            // for type "2" and "SendComplete" otherwise. is_partfail is always the inverse of
            // is_success.
            if ("2".equals(transferType)) {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("is_success",isSuccess ? "True" : "False");
                eventParams.put("fail_reason",isSuccess ? "" : fail_reason);
                eventParams.put("time",time);
                eventParams.put("is_partfail",isSuccess ? "False" : "True");
                EventTracker.getInstance().trackWithProperties("GetLink", eventParams);
            } else {
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("is_success",isSuccess ? "True" : "False");
                eventParams.put("fail_reason",isSuccess ? "" : fail_reason);
                eventParams.put("time",time);
                eventParams.put("is_partfail",isSuccess ? "False" : "True");
                EventTracker.getInstance().trackWithProperties("SendComplete",eventParams);
            }
        }

        @Override
        protected Boolean doInBackground(Void[] voids) {
            startTime = System.currentTimeMillis();
            if (transferType.equals("2")) {
                return uploadLinkFiles();
            }
            if(!TransferStatusApi.setTransferStatus(createResponse.id, transferType, 2, -1))
                return false;
            // For prefix "p" and id "7" this gives "p/7_thumb".
            String objectkey = createResponse.prefix + File.separator + createResponse.id + "_thumb";
            OssUploader.uploadBytes(getApplicationContext(), objectkey, Encoder.encode(taskInfo.getCover()));
            if (isCancelled()) {
                TransferStatusApi.setTransferStatus(createResponse.id, transferType, 5, -1);
                return false;
            }
            // Total size of files already handled, so a file's byte count can be turned into
            // overall progress.
            long parsedPos = 0;
            // One-element array so the anonymous callback can update the time of the last server
            // report.
            Long[] timeStamp = {System.currentTimeMillis()};
            boolean uploadOk = false;
            for(Map.Entry<String, HashMap<String, Object>> info :
                taskInfo.files.entrySet()){
                // Entries of type "5" run careteVCF before their upload.
                if (info.getValue().get("type").equals("5")) {
                    taskInfo.careteVCF(getBaseContext());
                }
                // Fixed copy for the callback, since parsedPos changes after each file.
                long parsedSize = parsedPos;
                boolean ok = OssUploader.uploadFile(getApplicationContext(), createResponse.prefix + "/" + Encoder.encodePath(info.getKey()), info.getKey(),
                        new OSSProgressCallback() {

                            int lastPercent = 0;

                            @Override
                            public void onProgress(Object o, long l, long handledSize) {
                                // With totalsize 1000, parsedSize 400 and l = 100, trans = 500.1 /
                                // 1000 * 100 = 50.01.
                                double trans = (double) (l + parsedSize + 0.1) / taskInfo.totalsize * 100;
                                // Integer division means at least 6000 ms must pass between server
                                // reports; each report runs as its own task on the thread pool so
                                // the upload thread does not wait for it.
                                if ((System.currentTimeMillis() - timeStamp[0]) / 1000 > 5 && !isCancelled()) {
                                    timeStamp[0] = System.currentTimeMillis();
                                    AsyncTask<Void,Void,Void> task = new AsyncTask<Void,Void,Void>(){
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            synchronized (FileUploadActivity.this) {
                                                if(isCancelling)
                                                    return null;
                                                TransferStatusApi.setTransferStatus(createResponse.id, transferType, 2, trans);
                                            }
                                            return null;
                                        }
                                    };
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                // lastPercent starts at 0 for each file's callback;
                                // onProgressUpdate drops any value that isn't higher than the last
                                // one shown.
                                if((int)trans > lastPercent){
                                    lastPercent = (int)trans;
                                    String message = "onProgress: " + trans;
                                    publishProgress((int)trans);
                                }
                            }
                        });
                // The file's entry gets status 1 or 2, and the same code is reported for that file
                // unless the task was cancelled.
                if(ok) {
                    info.getValue().put("status", 1);
                    if(!isCancelled()) TransferStatusApi.updateTaskStatus(createResponse.id, transferType,
                            1, -1, new String[]{info.getKey()});
                }else {
                    info.getValue().put("status", 2);
                    if(!isCancelled()) TransferStatusApi.updateTaskStatus(createResponse.id, transferType,
                            2, -1, new String[]{info.getKey()});
                }
                if (isCancelled())
                    return  false;
                // A single successful file is enough to count the whole transfer as a success.
                if(ok && !uploadOk) uploadOk = true;
                parsedPos += Long.parseLong(info.getValue().get("size").toString());
            }
            if (isCancelled()) return false;
            // Final status is 3 when any file uploaded and 4 when none did.
            if (uploadOk) {
                trackUploadResult(true,"");
                TransferStatusApi.setTransferStatus(createResponse.id, transferType, 3, -1);
            } else{
                TransferStatusApi.setTransferStatus(createResponse.id, transferType, 4, -1);
                trackUploadResult(false,"upload failed");
            }
            return uploadOk;
        }

        /**
         * Uploads for a link transfer using "object_prefix" as the key prefix and data.id as
         * objectId. No per-file statuses or progress go to the server here. Any exception,
         * including bad JSON or a non-numeric size, is caught and gives false without a final
         * status report.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private Boolean uploadLinkFiles() {
            try {
                JSONObject returnData = new JSONObject(responseJson).getJSONObject("data");
                String objectkey = returnData.getString("object_prefix");
                objectId = String.valueOf(returnData.getInt("id"));
            // The cover is uploaded only when the task type parses below 4; a failed cover upload
            // is swallowed and the files still upload.
            if(Integer.parseInt(taskInfo.getTaskType())<Integer.parseInt("4"))
                try{
                    if (isCancelled())
                        return false;
                    String coverKey = objectkey + File.separator + objectId + "_thumb";
                    boolean coverOk = OssUploader.uploadBytes(getApplicationContext(),
                            coverKey,Encoder.encode(taskInfo.getCover()));
                    String message = "uploadLinkFiles: " + coverKey + "  " + coverOk;
                }catch (Exception e){
                    e.printStackTrace();
                }
            long parsedPos = 0;
            boolean uploadOk = false;
            for(Map.Entry<String, HashMap<String, Object>> info :
                    taskInfo.files.entrySet()){
                // Cancellation is checked before and after each file so a cancel stops the loop
                // between files.
                if (isCancelled())
                    return false;
                if (info.getValue().get("type").equals("5")) {
                    taskInfo.careteVCF(getBaseContext());
                }
                long parsedSize = parsedPos;
                boolean ok = OssUploader.uploadFile(getApplicationContext(), objectkey + File.separator
                        + Encoder.encodePath(info.getKey()), info.getKey(),
                        new OSSProgressCallback() {

                            int lastPercent = 0;

                            @Override
                            public void onProgress(Object o, long l, long handledSize) {
                                // Same progress formula as the non-link path, e.g. l = 100,
                                // parsedSize = 400, totalsize = 1000 gives 50.
                                double trans = l + parsedSize + 0.1;
                                int progress = (int)(trans / taskInfo.totalsize * 100);
                                if(progress > lastPercent){
                                    lastPercent = progress;
                                    publishProgress(progress);
                                }
                            }
                        });
                if (isCancelled())
                    return false;
                if(ok && !uploadOk) uploadOk = true;
                parsedPos += Long.parseLong(info.getValue().get("size").toString());
            }
            // On success the result of the final status call is returned, so a failed report turns
            // a finished upload into false.
            if (uploadOk) {
                trackUploadResult(true,"");
                return TransferStatusApi.setTransferStatus(objectId, transferType, 3, -1);
            } else {
                TransferStatusApi.setTransferStatus(objectId, transferType, 4, -1);
                trackUploadResult(false,"upload failed");
            }
            return false;
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Accepts only values that are higher than the last one and at most 100. Values up to 5
         * still count as shown but display 0%; e.g. 3 shows 0%, 6 shows 6%.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if(values[0] > lastProgress && values[0] < 101){
                lastProgress = values[0];
                if (values[0] > 5) {
                    progressBar.setProgress(values[0]);
                    tv_process.setText(values[0] + "%");
                }else {
                    progressBar.setProgress(0);
                    tv_process.setText("0%");
                }
            }
        }

        /**
         * Type "1" saves a row with status 3 or 4, posts Integer 2 and closes either way. Other
         * types post "refresh_link_list" and Integer 1 on success, or on failure show a dialog
         * whose button closes the screen.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if ("1".equals(transferType)) {
                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(createResponse.id),
                        Integer.parseInt(transferType),
                        result ? 3 : 4, taskInfo.toString()));
                EventBus.getDefault().post(Integer.valueOf(2));
                finishRequested = true;
                finish();
            } else {
                if (result) {
                    EventBus.getDefault().post("refresh_link_list");
                    EventBus.getDefault().post(Integer.valueOf(1));
                    finishRequested = true;
                    finish();
                } else {
                    dialog.showResourceDialog(R.string.send_failure_info, -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishRequested = true;
                            finish();
                        }
                    });
                }
            }

        }
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void registerEvents() {

    }

    @Subscribe
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onEventMainThread(TransferFileStatus status) {
        String message = "onEventMainThread: " + status.toString();
        // Task-level events: "1" sets the receiver's name; "6" saves status 3, "7" saves 4, and
        // any other value saves 8, each then closing. Every branch uses taskResponse.id, which
        // link transfers leave null.
        if (status.isTaskStatus) {
            if (status.taskstatus.equals(String.valueOf(1))) {
                SendFragment.selectedTask.name = status.receive_client_name;
                tvName.setText(SendFragment.selectedTask.name);
            } else if (status.taskstatus.equals(String.valueOf(6))) {
                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskResponse.id),
                        Integer.parseInt(transferType),
                        3, SendFragment.selectedTask.toString()));
                finishRequested = true;
                finish();
            } else if (status.taskstatus.equals(String.valueOf(7))) {
                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskResponse.id),
                        Integer.parseInt(transferType),
                        4, SendFragment.selectedTask.toString()));
                finishRequested = true;
                finish();
            } else {
                App.getDatabase().insertOrReplace(new TaskDBInfo(Long.parseLong(taskResponse.id),
                        Integer.parseInt(transferType),
                        8, SendFragment.selectedTask.toString()));
                finishRequested = true;
                finish();
            }
            // Integer 2 is posted for every task-level event, whichever branch ran above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventBus.getDefault().post(Integer.valueOf(2));
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // Processing events move the bar by the largest position seen, so an older event never
            // lowers it; with totalsize 2000 and pos 900 it shows 45%, and anything at or past 100
            // shows 100.
            if (TransferFilesStatus.Processing.toString().equalsIgnoreCase(status.taskstatus)) {
                if (maxUploadedPos < status.pos) maxUploadedPos = status.pos;
                int progress = (int) ((double) maxUploadedPos * 100 / SendFragment.selectedTask.totalsize);
                if (progress > 5) {
                    if (progress >= 100) {
                        Map<String, Object> eventParams = new HashMap<>();
                        eventParams.put("is_success", "True");
                        eventParams.put("fail_reason", "");
                        progress = 100;
                    }
                    progressBar.setProgress(progress);//设置进度条的进度
                    tv_process.setText(progress + "%");
                } else {
                    progressBar.setProgress(0);//设置进度条的进度
                    tv_process.setText("0%");
                }
            } else if (!TextUtils.isEmpty(status.filekey)) {
                HashMap<String, Object> item = SendFragment.selectedTask.files.get(status.name);
                if (item != null) {
                    item.put("status", status.taskstatus);
                }

            }
        }
        // Keeps the label in step with the shared task name, which the "1" branch above may have
        // changed.
        if (!tvName.getText().equals(SendFragment.selectedTask.name)) {
            tvName.setText(SendFragment.selectedTask.name);
        }
    }

    /**
     * Largest byte position reported by TransferFileStatus events; starts at 0 for each activity.
     */
    long maxUploadedPos = 0;
    /**
     * Read and written only while holding the activity's lock, by CancelTransferTask and the
     * progress reporter.
     */
    boolean isCancelling = false;

    /**
     * The close icon and the cancel button both open the same confirmation dialog.
     */
    @Override
    public void initFragments() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_upload;
    }

}
