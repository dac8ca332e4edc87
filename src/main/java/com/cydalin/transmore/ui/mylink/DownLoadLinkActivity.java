/*
 * Downloads every file of a shared link from object storage and records the outcome as a task row.
 * loadData reads the MyLinkInfo extra and fills the header. bindListeners checks the network, free
 * space and storage permissions before it starts DownloadTask. That task fetches the files one by
 * one on a background thread and publishes one combined percentage. finish() is gated by
 * finishAllowed, so a close request shows a confirmation until the user cancels, the link turns
 * out empty or the task completes; each of these sets the flag before calling finish().
 */
package com.cydalin.transmore.ui.mylink;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.Callback;
import app.net.Encoder;
import app.util.PreferenceHelper;
import app.util.StorageUtils;
import app.common.base.util.TaskUtils;

import app.debug.log.Logger;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util2.DialogHelper;
import com.cydalin.transmore.util2.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DownLoadLinkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Held so cancelDownloadTask can cancel it; stays null until the permissions are granted in
     * bindListeners.
     */
    DownloadTask downloadTask;
    Activity activity;
    @BindView(R.id.iv_updloading)
    ImageView ivUpdloading;
    private MyLinkInfo linkInfo;
    /**
     * Total byte count of the link from getFiles_size, used both for the free-space check and as
     * the denominator of the progress percentage.
     */
    private long fileSize;

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @BindView(R.id.iv_back)
    ImageView mIvClose;

    @BindView(R.id.tv_detail_name)
    TextView mTvDetailName;

    @BindView(R.id.tv_detail_size)
    TextView mTvDetailSize;

    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_process)
    TextView tv_process;

    @BindView(R.id.iv_file_cover)
    ImageView mIvFileCover;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.btn_cancel)
    Button mBtnCancel;

    /**
     * Gate for finish(): while it is false, finish() shows the cancel dialog instead of closing
     * the screen.
     */
    private boolean finishAllowed = false;

    // Asks the user to confirm cancelling the download.
    private void initViews() {
        DialogHelper.getInstance().showConfirmDialog(activity,
                getString(R.string.cancel_download_title),
                getString(R.string.cancel_download_content),
                getString(R.string.no),
                getString(R.string.yes),
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Only the positive button (true) cancels and closes; the negative answer
                        // leaves the task running.
                        if (data) {
                            cancelDownloadTask();
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    /**
     * finishAllowed is set whether or not a task exists, so the finish() that follows closes the
     * screen.
     */
    private void cancelDownloadTask() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        finishAllowed = true;
    }

    @Override
    public void finish() {
        // Without the flag, every close request, including the back arrow, is turned into the
        // confirmation dialog.
        if (finishAllowed) {
            super.finish();
        } else {
            initViews();
        }
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        mTvTitle.setText(R.string.receive);
        linkInfo = (MyLinkInfo) getIntent().getSerializableExtra("link_detail_info");
        //判断是否有下载文件
        if (linkInfo == null || PreferenceHelper.isListEmpty(linkInfo.getUpload_files())) {
            // The flag must be set first, or finish() would show the cancel dialog for a screen
            // with nothing to download.
            finishAllowed = true;
            finish();
            return;
        }
        // Long.parseLong throws on a size string that is not a plain number.
        fileSize = Long.parseLong(linkInfo.getFiles_size());
        // Progress is shown in whole percent, 0 to 100.
        mProgressBar.setMax(100);

        mTvDetailName.setText(linkInfo.getLink_name());
        mTvDetailSize.setText(FileUtils2.formatFileSize(Long.parseLong(linkInfo.getFiles_size())));

        // Local folder path made of the app directory plus the link id.
        String pathStr = app.common.base.util.FileUtils2.getTransmoreDir(App.appContext, 0) + linkInfo.getId();
        FileUtils2.fileExists(pathStr);
        // Plays the animated loading GIF while the download runs.
        RequestBuilder<GifDrawable> gifRequestBuilder = Glide.with(this).asGif();
        gifRequestBuilder.load(Integer.valueOf(R.drawable.download_loading));
        gifRequestBuilder.into(ivUpdloading);
    }

    @Override
    protected void bindListeners() {
        // Reads linkInfo, so loadData must have set it before this runs.
        if (PreferenceHelper.isListEmpty(linkInfo.getUpload_files())) {
            //此时下载列表中无文件
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            // The whole link size is compared with free storage before any file is fetched; when
            // space is short, the dialog's positive button opens this app's system settings page
            // and no download starts.
            if (fileSize > StorageUtils.getAvailableStorage()) {
                DialogHelper.getInstance().showConfirmDialog(activity,
                        getString(R.string.text_dialog_title),
                        getString(R.string.text_dialog_content),
                        getString(R.string.cancel),
                        getString(R.string.setting),
                        new Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if (data) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                return;
            }

            // The task is created only after the storage permissions are granted; a refusal leads
            // to the settings dialog instead.
            requestPermissions(new com.cydalin.transmore.callback.ActionCallback() {
                @Override
                public void onConfirm() {
                    downloadTask = new DownloadTask();
                    downloadTask.execute();
                }

                @Override
                public void onCancel() {
                    showPermissionSettingsDialog();
                }
            }, PERMISSIONS);
        } else {
            showMessage(getString(R.string.internet_error));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                initViews();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initFragments() {
        mIvClose.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_link;
    }

    @Override
    public void registerEvents() {

    }

    /**
     * Runs the downloads off the main thread; it returns 0 when it stops early on cancellation and
     * 1 once the loop ends, whatever each file's outcome.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            int count = 0;
            long downLoadLength = 0;
            int size = linkInfo.getUpload_files().size();

            boolean downloadSuccessfully = true;

            // Files are fetched strictly in list order, so progress for file i is offset by the
            // declared sizes of files 0 to i-1.
            for (int i = 0; i < size; i++) {
                // Cancellation is checked only before each file starts; when set, the link is
                // saved as a task row with status 8 and the loop stops.
                if (isCancelled()) {
                    App.getTaskDao().insertOrReplace(new TaskDBInfo(System.currentTimeMillis() + Long.parseLong(linkInfo.getId()),
                            1005,
                            8,
                            TaskUtils.INSTANCE.toJson(linkInfo)));
                    return 0;
                }

                // Copy for the anonymous callback, which can only capture effectively final
                // locals; it holds the bytes of all earlier files.
                final long downLoadLengthFinal = downLoadLength;
                MyLinkInfo.UploadFilesBean info = linkInfo.getUpload_files().get(i);

                // Only the last path segment of the stored name is kept, and it is passed to
                // Encoder.getFilePath together with the file type.
                String savePath = Encoder.getFilePath(App.appContext, new java.io.File(linkInfo.getUpload_files().get(i).getName()).getName(),
                        String.valueOf(linkInfo.getUpload_files().get(i).getType()));

                // Remote key is the link's object prefix and the file key joined by a slash.
                String objectKey = String.format("%s/%s", linkInfo.getObject_prefix(), linkInfo.getUpload_files().get(i).getKey());

                boolean fileDownloaded = OssUploader.downloadFile(getApplicationContext(), objectKey, savePath, new OSSProgressCallback<GetObjectRequest>() {
                    @Override
                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                        // Example: fileSize 1000, earlier files 400 bytes and 100 bytes of the
                        // current file received gives 500 / 1000 = 0.5, published as 50.
                        long totalProgress = downLoadLengthFinal + currentSize;

                        double total = 1.0 * totalProgress / fileSize;
                        publishProgress((int) (total * 100));
                    }
                });

                // Status 3 marks a fetched file and 4 a failed one; these statuses travel inside
                // the linkInfo JSON saved below.
                if (fileDownloaded) {
                    info.setStatus(String.valueOf(3));
                    count++;
                } else {
                    info.setStatus(String.valueOf(4));
                    downloadSuccessfully = false;
                }
                // The declared size is added even for a failed file, so progress for later files
                // still starts from the right offset.
                long l = Long.parseLong(linkInfo.getUpload_files().get(i).getSize());
                downLoadLength += l;
            }
            Logger.d(DownLoadLinkActivity.className, "doInBackground: downloadSuccessfully" + downloadSuccessfully + "  count:" + count + " num:" + size);

            // Only when every file succeeded is the success event logged and status 6 saved; any
            // failure saves status 7 instead.
            if (downloadSuccessfully && count == size) {
                Map<String, String> map = new HashMap<>();
                map.put("DownloadLinkProcess", "DownloadSuccess");
                Encoder.logEvent("LinkProcess", map);
                // The row key is the current time plus the numeric link id, and the whole link is
                // stored as JSON.
                App.getTaskDao().insertOrReplace(new TaskDBInfo(System.currentTimeMillis() + Long.parseLong(linkInfo.getId()),
                        1005,
                        6,
                        TaskUtils.INSTANCE.toJson(linkInfo)));
            } else {
                App.getTaskDao().insertOrReplace(new TaskDBInfo(System.currentTimeMillis() + Long.parseLong(linkInfo.getId()),
                        1005,
                        7,
                        TaskUtils.INSTANCE.toJson(linkInfo)));
            }

            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values of 5 or less are shown as 0%, so 4 displays 0% while 6 displays 6%.
            if (values[0] > 5) {
                mProgressBar.setProgress(values[0]);
                tv_process.setText(values[0] + "%");
            } else {
                mProgressBar.setProgress(0);
                tv_process.setText(0 + "%");
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (isCancelled()) {
                App.getTaskDao().insertOrReplace(new TaskDBInfo(System.currentTimeMillis() + Long.parseLong(linkInfo.getId()),
                        1005,
                        8,
                        TaskUtils.INSTANCE.toJson(linkInfo)));
            }
            // Posts the Integer 2 on the default EventBus, then lifts the finish gate so the
            // screen really closes.
            EventBus.getDefault().post(2);
            finishAllowed = true;
            finish();
        }
    }
}
