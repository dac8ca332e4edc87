/*
 * Creates a transfer through the API, shows its key as a QR code and as spaced text with a
 * ten-minute countdown, then waits for a receiver before handing off to FileUploadActivity.
 * bindListeners starts and binds the WebServer service. Once that service connects and is running,
 * CreateTransferTask posts the selection held in the static SendFragment.selectedTask and fills
 * the shared taskResponse. On success the countdown and CheckConnectionTask start. The poller, a
 * TransferFileStatus event or a subscriber's CreateLinkTask then each open FileUploadActivity with
 * TRANSFER_TYPE "1", "3" or "2". The send start time is stored in AccountManager2 so onResume can
 * resume the countdown, and -1 there means no active send.
 */
package com.cydalin.transmore.ui.send;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.api.AccountManager2;
import app.net.ApiClient;
import app.net.Encoder;
import app.util.DeviceUtils;
import app.util.EventTracker;
import app.util.PreferenceHelper;
import lib.common.core.util.TypeLabelMapper;

import butterknife.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.cydalin.common.bean.ConfigBean;
import com.cydalin.common.bean.UserInfoBean;
import com.cydalin.transmore.App;
import com.cydalin.transmore.data.CreateTaskRespons;
import com.cydalin.transmore.data.SendFileTaskInfo;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.server.WebServer;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.ui.user.VipActivity;
import com.cydalin.transmore.util.FileUtils2;
import com.cydalin.transmore.util.Logger;
import com.cydalin.transmore.util.TransferStatusApi;
import com.cydalin.transmore.util2.DataAmountFormatter;
import com.cydalin.transmore.util2.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferSendFileActivity extends BaseActivity {

    private View loadingView; // 加载动画
    private View qrContainer; // 二维码容器
    private TextView codeText; // code显示
    private ImageView qrImage; // 二维码图片
    private View errorView; // 错误view
    /**
     * Countdown state in seconds, starting at 600. The countdown runnable lowers it by one each
     * second, and onResume rebuilds it from the stored send timestamp.
     */
    int remainingSeconds = 10 * 60; // 10分钟
    private TextView timerText;
    /**
     * Null until a create request succeeds, so every caller checks for null before cancelling or
     * reading its status.
     */
    private CheckConnectionTask checkTask;
    /**
     * Taken from the "key_one_try" intent extra. When true, a successful create marks the current
     * user as having tried and persists that user.
     */
    private boolean isOneTry = false;
    /**
     * Created in loadData and dismissed when the connection poll posts its result.
     */
    DialogHelper loadingDialog3;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on release of the back key but still passes the event to the superclass, so
        // default key handling also sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_send_file;
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initFragments() {

    }

    @Override
    public void loadData() {
        // Stores -1 as the send timestamp; onResume restores a countdown only when the stored
        // value is positive, so this clears any earlier send.
        EventTracker.getInstance().trackEvent("SendPage");
        AccountManager2.getInstance(this).setSendTimestamp(-1);
        TextView t = findViewById(R.id.filename_text);
        t.setText(R.string.save_target_pc);
        View backView = findViewById(R.id.back_view);
        // Raises the back control above overlapping views so it stays tappable.
        backView.bringToFront();
        loadingDialog3 = new DialogHelper(this);
        loadingView = findViewById(R.id.loading_view);
        qrContainer = findViewById(R.id.qr_container);
        codeText = findViewById(R.id.code_text);
        timerText = findViewById(R.id.time);
        errorView = findViewById(R.id.error_view);

        findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the create request on the shared selectedTask;
                // CreateTransferTask.onPreExecute puts the screen back into the loading state.
                CreateTransferTask createTransferTask = new CreateTransferTask(SendFragment.selectedTask);
                createTransferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Loading is shown and the QR and error views stay hidden until the create request
        // completes.
        loadingView.setVisibility(View.VISIBLE);
        qrContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // 二维码图片
        qrImage = (ImageView) findViewById(R.id.qr_code_view);

        findViewById(R.id.top_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops an unfinished poll before leaving, then sends a status update for
                // taskResponse on a plain thread so the network call stays off the main thread;
                // failures are only printed.
                if (checkTask != null && checkTask.getStatus() != AsyncTask.Status.FINISHED) {
                    checkTask.cancel(true);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TransferStatusApi.setTransferStatus(taskResponse.transfer_key, taskResponse.id, "1", 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                finish();
            }
        });

        UserInfoBean currentUserInfo = AccountManager2.getInstance(App.appContext).getCurrentUserInfo();
        // A subscriber value of 1 shows the link button; any other value, or no user, shows the
        // pro mark instead.
        if (currentUserInfo != null && currentUserInfo.getSubscriber() == 1) {
            findViewById(R.id.link_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.pro_mark).setVisibility(View.GONE);
        } else {
            findViewById(R.id.link_btn).setVisibility(View.GONE);
            findViewById(R.id.pro_mark).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.create_link_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithExtras(VipActivity.class, "purchase_source", "Link");
            }
        });

        findViewById(R.id.link_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean currentUserInfo = AccountManager2.getInstance(App.appContext).getCurrentUserInfo();
                // Subscription is checked again at click time instead of relying on the visibility
                // set in loadData. Subscribers cancel a running poll and start a link task;
                // everyone else is sent to VipActivity.
                if (currentUserInfo != null && currentUserInfo.getSubscriber() == 1) {
                    if (checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
                        checkTask.cancel(true);
                    }
                    // linkCreating is set here and in onPreExecute and cleared in onPostExecute,
                    // so repeated taps before the task ends start only one task.
                    if (!linkCreating) {
                        linkCreating = true;
                        new CreateLinkTask(SendFragment.selectedTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    startActivityWithExtras(VipActivity.class, "purchase_source", "Link");
                    EventTracker.getInstance().trackAction("PurchaseDisplay", "source", "Link");
                }
            }
        });

        // 复制
        findViewById(R.id.copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackEvent("SendPageCopy");

                // Spaces are stripped before copying, so a displayed "ABC 1234" is copied as
                // "ABC1234".
                String txt = String.valueOf(codeText.getText());
                if (!TextUtils.isEmpty(txt)) {
                    copyToClipboard(v, txt.replace(" ", ""));
                }
            }
        });

        ImageView offlineUploadLoadingView = (ImageView) findViewById(R.id.offline_upload_loading_view);

        // Endless 360-degree spin around the view centre at constant speed, one turn per 1500 ms,
        // starting after 10 ms.
        Animation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setDuration(1500);
        operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
        operatingAnim.setFillAfter(true);
        operatingAnim.setStartOffset(10);
        offlineUploadLoadingView.setAnimation(operatingAnim);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent.
            isOneTry = intent.getBooleanExtra("key_one_try", false);
        }
    }

    /**
     * Set when the bound service connects and cleared on disconnect.
     */
    private WebServer webServer = null;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebServer.LocalBinder binder = (WebServer.LocalBinder) service;
            webServer = binder.getService();
            // The create request goes out only when the local server is running, with the server's
            // address written into selectedTask as an http URL ending in "/"; otherwise the code
            // text shows "server error!".
            if (webServer.isStarted()) {
                SendFragment.selectedTask.ipAddress = "http://" + webServer.getAddress() + "/";
                CreateTransferTask createTransferTask = new CreateTransferTask(SendFragment.selectedTask);
                createTransferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                codeText.setText("server error!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webServer = null;
        }
    };

    /**
     * One response object shared by every task. CreateTransferTask fills it in place; the poller,
     * the back button, the link task and the upload event all read from it.
     */
    CreateTaskRespons taskResponse = new CreateTaskRespons();
    /**
     * Creates a link transfer (transfer_type "2") and, on success, passes the raw response JSON to
     * FileUploadActivity.
     */
    public class CreateLinkTask extends AsyncTask<Void, Void, Boolean> {
        SendFileTaskInfo taskInfo;
        String linkResponse;

        public CreateLinkTask(SendFileTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected Boolean doInBackground(Void... params) {
            Encoder.logEvent("LinkProcess", "Click_CrateLink", "1");

            // Anonymous HashMap subclass filled by an instance initializer. The file list is
            // hex-encoded, and the client name is brand and model joined by a space.
            HashMap requestParams = new HashMap() {
                {
                    put("file_list", DeviceUtils.toHex(taskInfo.getFilesJson()));
                    put("transfer_type", "2");
                    put("upload_client_name", Encoder.getDeviceBrand() + " " + Encoder.getDeviceModel());
                    put("files_mark", taskInfo.getTaskType());
                }
            };
            ApiClient apiClient = new ApiClient(AccountManager2.getInstance(App.appContext));
            // The raw response is kept in a field because onPostExecute parses it again to choose
            // what to show.
            linkResponse = apiClient.postData(requestParams, "transfer/create");
            try {
                JSONObject obj = new JSONObject(linkResponse);
                // On code "200" it also sends a status update for the transfer held in
                // taskResponse before returning true. A parse error or any other code returns
                // false.
                if (obj.has("code") && obj.getString("code").equals("200")) {
                    TransferStatusApi.setTransferStatus(taskResponse.transfer_key, taskResponse.id, "1", 5);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            linkCreating = true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The Boolean result is not used; the outcome is decided by parsing linkResponse
            // again.
            linkCreating = false;
            if (!TextUtils.isEmpty(linkResponse)) {
                try {
                    JSONObject linkRespObj = null;
                    linkRespObj = new JSONObject(linkResponse);
                    if (linkRespObj.has("code")) {
                        String code = linkRespObj.getString("code");
                        if (!TextUtils.isEmpty(code)) {
                            // Code "200" opens FileUploadActivity with TRANSFER_TYPE "2" and the
                            // whole response string, then closes this screen and returns.
                            if (code.equals("200")) {
                                final Intent intent = new Intent(getBaseContext(), FileUploadActivity.class);
                                intent.putExtra("TRANSFER_TYPE", "2");
                                intent.putExtra("TRANSFER_LINK_INFO", linkResponse);
                                startActivity(intent);
                                finish();
                                return;
                            } else {
                                // Code "204012" shows the storage-limit dialog instead of a toast
                                // and logs that code as the failure reason.
                                if (code.equals("204012")) {
                                    showStorageLimitDialog(TransferSendFileActivity.this);

                                    Map<String, String> a = new HashMap<>();
                                    a.put("is_success", "False");
                                    a.put("fail_reason", "204012");
                                    EventTracker.getInstance().trackWithProperties("GetLink", a);
                                    return;
                                } else {
                                    // Any other code shows the server's msg as a toast when
                                    // present; both of these branches log a GetLink failure and
                                    // return early.
                                    if (linkRespObj.has("msg")) {
                                        Toast.makeText(getBaseContext(), linkRespObj.getString("msg"), Toast.LENGTH_SHORT).show();

                                        Map<String, String> a = new HashMap<>();
                                        a.put("is_success", "False");
                                        a.put("fail_reason", linkRespObj.getString("msg"));
                                        EventTracker.getInstance().trackWithProperties("GetLink", a);
                                        return;
                                    } else {
                                        Map<String, String> a = new HashMap<>();
                                        a.put("is_success", "False");
                                        a.put("fail_reason", "other");
                                        EventTracker.getInstance().trackWithProperties("GetLink", a);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // The empty-code, missing-code and exception branches do not return,
                            // so execution continues into the generic failure handling below.
                            Map<String, String> a = new HashMap<>();
                            a.put("is_success", "False");
                            a.put("fail_reason", "code empty");
                            EventTracker.getInstance().trackWithProperties("GetLink", a);
                        }
                    } else {
                        Map<String, String> a = new HashMap<>();
                        a.put("is_success", "False");
                        a.put("fail_reason", "object no code");
                        EventTracker.getInstance().trackWithProperties("GetLink", a);
                    }
                } catch (Exception e) {
                    Map<String, String> a = new HashMap<>();
                    a.put("is_success", "False");
                    a.put("fail_reason", e.toString());
                    EventTracker.getInstance().trackWithProperties("GetLink", a);
                    e.printStackTrace();
                }
            }

            // Reached for an empty response or any branch that did not return: logs
            // create_link_fail as the reason and shows it as a toast.
            Map<String, String> a = new HashMap<>();
            a.put("is_success", "False");
            a.put("fail_reason", getString(R.string.create_link_fail));
            EventTracker.getInstance().trackWithProperties("GetLink", a);
            Toast.makeText(getBaseContext(), R.string.create_link_fail, Toast.LENGTH_SHORT).show();

        }
    }

    boolean linkCreating = false;
    /**
     * Guards the TransferFileStatus handler so it opens FileUploadActivity at most once.
     */
    boolean uploadStarted = false;

    /**
     * Creates the QR and code transfer (transfer_type "1") and fills the shared taskResponse.
     */
    class CreateTransferTask extends AsyncTask<Void, Void, CreateTaskRespons> {
        SendFileTaskInfo taskInfo;

        public CreateTransferTask(SendFileTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        @Override
        protected CreateTaskRespons doInBackground(Void... params) {
            Logger.log("CreateTransferTask: doInBackground");
            try {
                Encoder.logEvent("SendModule", "SendProcess", "ClickSend");
                // Logs one data-type event per selected file, then the formatted total size. Any
                // failure here, such as a missing "type" entry, is swallowed so the create request
                // still runs.
                Iterator iter = taskInfo.files.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    HashMap val = (HashMap) entry.getValue();
                    Object type = val.get("type");
                    Encoder.logEvent("SendModule", "Send_DataType", TypeLabelMapper.map(type.toString()));
                }
                Encoder.logEvent("SendModule", "Send_DataAmount", DataAmountFormatter.format(taskInfo.totalsize));
            } catch (Exception e) {

            }
            try {
                HashMap requestParams = new HashMap() {
                    {
                        put("file_list", DeviceUtils.toHex(taskInfo.getFilesJson()));
                        put("transfer_type", "1");
                        put("upload_client_name", Encoder.getDeviceName());
                        put("transfer_id", "110");
                        put("files_mark", taskInfo.getTaskType());
                    }
                };
                ApiClient apiClient = new ApiClient(AccountManager2.getInstance(App.appContext));
                // An exception thrown by the request is caught by the outer catch, which stores
                // its message and leaves code as it was.
                String responsStr = apiClient.requestWithRelogin(requestParams, "transfer/create", "https://transfer-api.filehost.example/v1/");
                Logger.log("CreateTransferTask transferCreatWsid responsStr:" + responsStr);

                JSONObject responseGson;
                try {
                    // Fields are written one at a time, so a failure partway keeps those already
                    // parsed. The numeric id is stored as a string, and msg is read from inside
                    // data.
                    responseGson = new JSONObject(responsStr);
                    taskResponse.code = responseGson.getInt("code");
                    JSONObject data = responseGson.getJSONObject("data");
                    taskResponse.transfer_key = data.getString("transfer_key");
                    taskResponse.link = data.getString("transfer_link");
                    taskResponse.prefix = data.getString("object_prefix");
                    taskResponse.id = String.valueOf(data.getInt("id"));
                    taskResponse.expire = data.getInt("expire");
                    if (data.has("msg")) {
                        taskResponse.message = data.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    taskResponse.message = e.getMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                taskResponse.message = e.getMessage();
            }

            // Returns the shared object itself; onPostExecute reads taskResponse directly.
            return taskResponse;
        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
            qrContainer.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

        }

        @Override
        protected void onPostExecute(final CreateTaskRespons createRespons) {
            loadingView.setVisibility(View.GONE);
            Logger.log("CreateTransferTask createRespons.code:" + taskResponse.code);
            // Only code 200 counts as success. Anything else, including a failed parse, shows the
            // error view with the retry button.
            if (taskResponse.code == 200) {
                // The LAN server serves the selection under this key.
                SendFragment.selectedTask.key = taskResponse.transfer_key;
                UserInfoBean currentUserInfo = AccountManager2.getInstance(App.appContext).getCurrentUserInfo();
                // On a one-try send, the current user is marked as having tried and saved under
                // "current_userinfo".
                if (currentUserInfo != null && isOneTry) {
                    currentUserInfo.setHas_tried(true);
                    PreferenceHelper.getInstance(App.getContext());
                    PreferenceHelper.putObject("current_userinfo", currentUserInfo);
                }

                qrContainer.setVisibility(View.VISIBLE);
                // Stores the start time so onResume can work out how much of the ten minutes is
                // left after a pause.
                AccountManager2.getInstance(TransferSendFileActivity.this).setSendTimestamp(System.currentTimeMillis());
                startCountdown();
                try {
                    BarcodeEncoder encoder = new BarcodeEncoder();
                    // Encodes the transfer link as a 200x200 QR bitmap with corners rounded by 30;
                    // an encoding failure only leaves the image unset.
                    Bitmap bitmap = DeviceUtils.toRoundedCorners(encoder.encodeBitmap(taskResponse.link, BarcodeFormat.QR_CODE, 200, 200), 30.0F, 30.0F);
                    qrImage.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                checkTask = new CheckConnectionTask(taskResponse, "1");
                checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Shows the key with a space after its third character, for example "ABC1234" as
                // "ABC 1234".
                codeText.setText(taskResponse.transfer_key.substring(0, 3) + " " + taskResponse.transfer_key.substring(3));
            } else {
                errorView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Set once a poller opens the upload screen, so a second poller result cannot open it again.
     */
    boolean navigated = false;

    /**
     * Polls the transfer status in the background until a receiver is reported, then opens
     * FileUploadActivity with TRANSFER_TYPE "1".
     */
    class CheckConnectionTask extends AsyncTask<String, Integer, Boolean> {
        private final CreateTaskRespons respons;
        private final String type;

        public CheckConnectionTask(CreateTaskRespons respons, String type) {
            this.respons = respons;
            this.type = type;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected Boolean doInBackground(String... params) {
            Logger.log("CreateTransferTask checkClientConnected");

            try {
                // Polls every 4 seconds until cancelled, or until a response with code "200"
                // carries data.status above 0. An interrupt from cancel(true) is swallowed in the
                // sleep, so the current poll completes and the loop exits at the next check.
                while (!isCancelled()) {
                    try {
                        Thread.sleep(4 * 1000);
                    } catch (Exception e) {
                    }

                    String responsStr = TransferStatusApi.getTransferStatus(respons.id, type);
                    Logger.log("CreateTransferTask checkClientConnected responsStr:" + responsStr);

                    JSONObject responseObj;
                    try {
                        responseObj = new JSONObject(responsStr);
                        if (responseObj.has("code") && responseObj.getString("code").equals("200")) {
                            if (responseObj.has("data")) {
                                JSONObject data = responseObj.getJSONObject("data");

                                // A non-empty receive_client_name is copied into selectedTask.name
                                // on every poll that has one, even before the loop ends.
                                if (data.has("receive_client_name")) {
                                    String receiveClientName = data.getString("receive_client_name");
                                    if (!TextUtils.isEmpty(receiveClientName)) {
                                        SendFragment.selectedTask.name = receiveClientName;
                                    }
                                }

                                if (data.has("status")) {
                                    // A non-numeric status throws outside the JSONException
                                    // handler, so the outer catch ends polling with false.
                                    int status = Integer.parseInt(data.getString("status"));
                                    if (status > 0) {
                                        return true;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after cancellation or an unexpected exception.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Logger.log("CreateTransferTask checkClientConnected onPostExecute");
            // AsyncTask runs onPostExecute only for tasks that were not cancelled. The dialog is
            // dismissed here whatever the result.
            loadingDialog3.dismissProgress();
            if (aBoolean && !isCancelled()) {
                synchronized (this) {
                    if (!navigated) {
                        navigated = true;
                        Logger.log("CreateTransferTask checkClientConnected startActivity(intent);");

                        Intent intent = new Intent(getApplicationContext(), FileUploadActivity.class);
                        intent.putExtra("TRANSFER_TYPE", "1");
                        intent.putExtra("TRANSFER_INFO", respons);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Removes pending ticks but keeps remainingSeconds; onResume recalculates it from the stored
     * timestamp.
     */
    private void cancelCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Acts only once the count is at zero or below. It clamps to zero, shows 00:00, turns the code
     * red, stops polling and clears the timestamp so a later onResume does not restart the
     * countdown.
     */
    private void onTimeUp() {
        if (remainingSeconds <= 0) {
            remainingSeconds = 0;
            timerText.setText(String.format("00:00"));
            codeText.setTextColor(Color.RED);
            checkTask.cancel(true);

            AccountManager2.getInstance(TransferSendFileActivity.this).setSendTimestamp(-1);

            if (handler != null) {
                handler.removeCallbacks(countdownTask);
            }
        }
    }

    /**
     * Created on the thread that builds the activity, so ticks are posted back to that thread's
     * looper.
     */
    Handler handler = new Handler();
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Decrements first, then displays: at 61 the next tick shows 01:00. The tick that
                // goes from 0 to -1 calls onTimeUp, which clamps to zero. If a tick throws, no
                // further tick is posted.
                remainingSeconds--;
                if (remainingSeconds >= 0) {
                    timerText.setText(String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60));
                    handler.postDelayed(this, 1000);
                } else {
                    onTimeUp();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * The first tick comes after one second. Existing chains are not removed here, so this relies
     * on onPause having cancelled ticks before onResume starts them again.
     */
    private void startCountdown() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void bindListeners() {
        // Registers for TransferFileStatus events and starts WebServer as a started service so it
        // keeps running independently of this binding. It then binds to receive the LocalBinder in
        // serviceConnection.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(this, WebServer.class);
        this.startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters and unbinds, stores -1 so no countdown is restored, and cancels any poller.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);

        AccountManager2.getInstance(TransferSendFileActivity.this).setSendTimestamp(-1);
        if (checkTask != null) {
            checkTask.cancel(true);
        }
    }

    @Subscribe
    public void onEventMainThread(TransferFileStatus status) {
        String s = "onEventMainThread:" + status.toString();
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        if (!uploadStarted) {
            uploadStarted = true;
            Intent intent = new Intent(getApplicationContext(), FileUploadActivity.class);
            intent.putExtra("TRANSFER_TYPE", "3");
            intent.putExtra("TRANSFER_INFO", taskResponse);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticking while paused; onResume rebuilds the count from the stored start time.
        cancelCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the count from the stored start time: 150 s after the start, 600 - 150 = 450
        // remain and ticking resumes. At 600 s or more the count becomes 0. With no positive
        // timestamp the current value is kept, and onTimeUp then handles the zero case.
        long last = AccountManager2.getInstance(TransferSendFileActivity.this).getSendTimestamp();
        if (last > 0) {
            int interval = (int) ((System.currentTimeMillis() - last) / 1000);
            int time = 10 * 60 - interval;
            if (time <= 0) {
                remainingSeconds = 0;
            } else {
                remainingSeconds = time;
                startCountdown();
            }
        }
        onTimeUp();

    }

    private void copyToClipboard(View v, String text) {
        try {
            // Puts the text on the clipboard with the label "text" and shows link_copied; failures
            // are only printed.
            ClipboardManager android = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastUtils.show(v.getContext(), v.getContext().getResources().getString(R.string.link_copied));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showStorageLimitDialog(final Context context) {
        boolean isPro = AccountManager2.getInstance(App.appContext).getCurrentUserInfo().isPro();

        // Defaults are in bytes: 10 GiB, or 100 GiB for pro. The L makes the last multiply long,
        // since 10*1024*1024*1024 = 10737418240 does not fit in an int.
        long limit = 10 * 1024 * 1024 * 1024L;
        if (isPro) {
            limit = 100 * 1024 * 1024 * 1024L;
        }

        try {
            PreferenceHelper.getInstance(App.appContext);
            // A ConfigBean stored under "trans_config" replaces the default with its string value
            // for the user's tier; if parsing throws, the default limit stays.
            Object storageLimitConfig = PreferenceHelper.getObject("trans_config");

            if (storageLimitConfig != null && (storageLimitConfig instanceof ConfigBean)) {
                ConfigBean configBean = (ConfigBean) storageLimitConfig;
                if (isPro) {
                    limit = Long.parseLong(configBean.get_$PBVIP_LINK_STORAGE_SIZE264());
                } else {
                    limit = Long.parseLong(configBean.get_$PBLINK_STORAGE_SIZE205());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final DialogHelper dialog = new DialogHelper(context);
        // Non-pro users get a button that opens VipActivity with source "FloatView"; pro users get
        // a plain dialog. Both show the limit formatted by FileUtils2.
        if (!isPro) {
            dialog.showButtonDialog(String.format(context.getString(R.string.upload_limit), FileUtils2.formatFileSize(limit)), R.string.get_pro_gift, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentVip = new Intent(context, VipActivity.class);
                    intentVip.putExtra("purchase_source", "FloatView");
                    context.startActivity(intentVip);
                    dialog.dismissDialog();
                }
            });
        } else {
            dialog.showSimpleDialog(String.format(context.getString(R.string.upload_limit_pro), FileUtils2.formatFileSize(limit)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
        }

    }

}
