/*
 * Runs a receive screen where a transfer code is typed or scanned, looked up on a remote API, and
 * handed to a download screen. Button and scan input go through submitCode, which checks the code
 * and the network type and may ask for confirmation, then startTransfer runs TransferInfoTask; its
 * result either opens DownloadFileActivity or shows an error. A second path starts and binds
 * WebServer, then requestKeyReady reports the local IP and starts a 15-second timer. A
 * TransferFileStatus event inside that window opens the history screen; if the timer runs out,
 * StatusPollTask polls the key status instead. The flags submitted, waiting and timedOut are
 * shared between these paths and decide which one wins.
 */
package com.cydalin.transmore.ui.receive;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.cydalin.transmore.App;
import com.cydalin.transmore.PrefsStore;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskInfoResponse;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.server.WebServer;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.history.TransferHistoryActivity;
import com.cydalin.transmore.util.HttpUtils;
import com.cydalin.transmore.util.Logger;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util.StorageUtils;
import com.cydalin.transmore.util2.ToastUtils;

import app.net.Encoder;
import app.util.EventTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * All view fields and countdownTimer stay null until initViews runs, so the owner must call it
 * before submitting, scanning, sending handler messages or receiving events.
 */
public class ReceiveController {

    private static final String TAG = "e";
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Handles two message codes on the main looper: 4096 starts and binds the server, and 4097
     * clears the code box. In this class only 4097 is sent, from doReceiveFile.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4096:

                    Intent intent = new Intent(activity, WebServer.class);
                    // Calling startService as well as bindService makes the service a started
                    // service, so it outlives this binding.
                    activity.startService(intent);
                    // If the service is already bound and running, its IP is used at once.
                    // Otherwise the bind below leads to the same IP check in onServiceConnected.
                    if (serviceConnection != null && webServer != null && webServer.isRunning()) {
                        mServerIp = webServer.getServerIp();
                        if (mServerIp == null || TextUtils.isEmpty(mServerIp)) {
                            Logger.logError("mServerIp null" + mServerIp);
                        } else {
                            requestKeyReady();//通知服务器开始手机端接受准备
                        }
                    } else {
                        // BIND_AUTO_CREATE creates the service if it does not exist; the binder
                        // arrives later in onServiceConnected.
                        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                    break;
                case 4097:
                    codeInput.setText("");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only in onServiceConnected and never cleared in this class, so it holds the last bound
     * instance.
     */
    private WebServer webServer = null;
    /**
     * Built in initViews with a 15-second window and 1-second ticks. requestKeyReady starts it;
     * the status event or a failed key/ready request cancels it. When it finishes, it falls back
     * to polling.
     */
    ReceiveController.CodeCountdownTimer countdownTimer;
    private String mServerIp;
    /**
     * The cast to LocalBinder holds only for an in-process service that returns that binder type.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("onServiceConnected");
            WebServer.LocalBinder mBinderA = (WebServer.LocalBinder) service;

            webServer = mBinderA.getService();
            if (webServer.isRunning()) {
                mServerIp = webServer.getServerIp();
                if (mServerIp == null || TextUtils.isEmpty(mServerIp)) {
                    Logger.logError("mServerIp null" + mServerIp);
                } else {
                    requestKeyReady();//通知服务器开始手机端接受准备-
                }
            } else {
                // When the server is not running, nothing else happens: no timer and no key/ready
                // request.
                Logger.log("onServiceConnected: Start web server Error");
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Logger.log("onServiceDisconnected  A");
        }
    };

    private RelativeLayout progressLayout;
    private EditText codeInput;
    /**
     * At most one poll task is kept; submitCode, onFinish and cancelStatusTask each cancel the old
     * one before it is replaced or dropped.
     */
    ReceiveController.StatusPollTask statusTask;
    /**
     * Filled by TransferInfoTask on code 200 or 204100. requestKeyReady, doReceiveFile and the
     * timer's onFinish read it and need it to be non-null.
     */
    private TaskInfoResponse taskInfo;
    private Button receiveButton;
    private ImageView clearButton;
    View storageTip;
    /**
     * Holds "Scan", "Digital" or "Link", set in submitCode and reported with tracking events.
     */
    String sourceType;
    private View settingsLink;
    /**
     * The status event acts only while waiting is true and submitted and timedOut are both false.
     * requestKeyReady sets waiting, onFinish sets timedOut, the event sets submitted, and a new
     * task info resets waiting and timedOut.
     */
    boolean submitted = false;
    boolean timedOut = false;
    boolean waiting = false;
    private DialogHelper loadingDialog;

    /**
     * Only stores the activity and fragment and makes the dialog helper; views come later through
     * initViews.
     */
    public ReceiveController(Activity activity, Fragment fragment) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDialog = new DialogHelper(activity);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Acts at most once per waiting window. Cancelling the timer here means onFinish never runs,
     * so the poll fallback does not start after an event-driven receive.
     */
    @Subscribe
    public void onEventMainThread(final TransferFileStatus info) {
        Logger.log("key -------onEventMainThread : " + submitted);
        if (submitted || !waiting || timedOut) {
            return;
        }

        // Goes to doReceiveFile, which does nothing beyond closing the dialog if taskInfo is still
        // null.
        receiveFile(false);
        submitted = true;
        loadingDialog.dismissProgress();
        countdownTimer.cancel();
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden no matter which view has
     * focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }


    private void requestKeyReady() {
        countdownTimer.start();
        waiting = true;
                taskInfo.data.host_url=mServerIp;
                final Map<String, String> params = new HashMap<>();
                params.put("key", taskInfo.data.id);
                params.put("ip", mServerIp);
                Logger.log("param:" + new Gson().toJson(params));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on AsyncTask's default serial executor, unlike TransferInfoTask,
                        // which uses the thread pool.
                        new KeyReadyTask().execute("http://https://transfer-api.example/v1//key/ready", String.format("param=%s", new Gson().toJson(params)));
                    }
                }, 1000L);

    }

    /**
     * Activity.checkSelfPermission exists only from API 23, so this must run on such devices;
     * storageTip must already be set by initViews.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void updateStoragePermissionTip() {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            storageTip.setVisibility(View.VISIBLE);

        } else {
            storageTip.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any running poll first, then checks the code, records its source and picks a path by
     * network type. fromScan is true only when called from fillCodeAndSubmit.
     */
    private void submitCode(boolean fromScan) {
        if (statusTask != null) {
            statusTask.cancel(true);
        }

        final String code = String.valueOf(codeInput.getText());
        // Any code shorter than six characters is rejected: "12345" shows the error and hides the
        // spinner, while "123456" goes on. Spaces count toward the length.
        if (TextUtils.isEmpty(code)||(code!=null&&code.length()<6)) {
            ToastUtils.show(activity,R.string.error_missing_transfer_key);
            progressLayout.setVisibility(View.GONE);
            return;
        }
        if (fromScan) {
            sourceType = "Scan";
            EventTracker.getInstance().trackAction("ReceiveClick", "source", "Link");
        } else {
            // A code that parses as an int is Digital; anything else is Link. That includes digit
            // strings too large for an int, such as "9999999999".
            try {
                Integer.valueOf(code).intValue();
                sourceType = "Digital";
                EventTracker.getInstance().trackAction("ReceiveClick", "source", "Digital");
            } catch (NumberFormatException e) {
                sourceType = "Link";
                EventTracker.getInstance().trackAction("ReceiveClick", "source", "Link");
            }
        }
        // Type 0 only shows a dialog and never starts a transfer. Type 1 may ask for confirmation
        // first. Any other value starts the transfer directly.
        int type = Encoder.getNetworkType(activity);
        if (type == 0) {
            final DialogHelper dialog = new DialogHelper(activity);
            dialog.showTitledDialog("", activity.getString(R.string.network_none), 0, activity.getString(R.string.ok), new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismissDialog();
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } else if (type == 1) {
            // The saved time is written by the dialog's checkbox in the format below and is empty
            // when unchecked.
            String saveTime = PrefsStore.getInstance(activity).getString("networktime", new String[]{""});
            boolean isFirst = true;
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar now = Calendar.getInstance();
            // The cutoff is five minutes before now. With a save at 10:00:00, at 10:04 the cutoff
            // is 9:59, so the dialog is skipped; at 10:06 the cutoff is 10:01, so it is shown
            // again.
            now.add(Calendar.MINUTE, -5);
            if (!TextUtils.isEmpty(saveTime)) {
                try {
                    // A value that fails to parse leaves isFirst true, so the dialog is shown.
                    if (format.parse(saveTime).getTime() > now.getTime().getTime())
                        isFirst = false;
                } catch (Exception ex) {
                    String msg = "onClick: " + ex.toString();
                }
            }
            if (isFirst) {
                // The first listener confirms and starts the transfer, the second cancels, and the
                // third records or clears the time stamp.
                loadingDialog.showCheckDialog(new View.OnClickListener() {
                    public void onClick(View v) {
                        loadingDialog.dismissDialog();
                        progressLayout.setVisibility(View.GONE);
                        startTransfer(code, false,sourceType);
                        submitted = false;
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        loadingDialog.dismissDialog();
                        progressLayout.setVisibility(View.GONE);
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // The checkbox saves its state at once, even if the user then cancels
                            // the dialog.
                            PrefsStore.getInstance(activity).putString("networktime", format.format(new Date()));
                        } else {
                            PrefsStore.getInstance(activity).putString("networktime", "");
                        }
                    }
                });
            } else {
                startTransfer(code, false,sourceType);
                submitted = false;
            }
        } else {
            startTransfer(code, false,sourceType);
            submitted = false;
        }

    }

    /**
     * Finds views, attaches listeners and creates the countdown timer. Calling it again adds
     * another text watcher and replaces the timer.
     */
    public void initViews(View v) {
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressbar);
        codeInput = (EditText) v.findViewById(R.id.code_input);
        clearButton = (ImageView) v.findViewById(R.id.code_clear_btn);
        codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for setText("") from the clear button, handler message 4097 and a
                // successful lookup.
                EventTracker.getInstance().trackEvent("Input");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box has text.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });
        receiveButton = (Button) v.findViewById(R.id.receive);
        storageTip = v.findViewById(R.id.storage_tip);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spinner is shown before submitting; each early exit and dialog button in
                // submitCode hides it, and TransferInfoTask hides it when done.
                progressLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                submitCode(false);
            }
        });
        v.findViewById(R.id.key_scan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard();
                EventTracker.getInstance().trackEvent("ScanClick");

                // Denied camera permission only records an event; the scan is started either way.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    EventTracker.getInstance().trackEvent("CameraOpenDisplay");
                }
                // forSupportFragment sends the scan result to the fragment's onActivityResult, not
                // to this class. ScanQRActivity is the capture screen.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(fragment);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBarcodeImageEnabled(true);
                integrator.setCaptureActivity(ScanQRActivity.class);
                integrator.initiateScan();
            }

        });
        countdownTimer = new CodeCountdownTimer(15 * 1000, 1000);
        v.findViewById(R.id.storage_tip);
        settingsLink = v.findViewById(R.id.show_all_settings);
        settingsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the system detail page for this app, where permissions such as storage can
                // be granted.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                intent.setData(uri);

                activity.startActivity(intent);
            }
        });
    }


    public void startTransfer(String code, boolean fromScan,String source) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(App.getInstance());
        }

        try {
            if (code.indexOf("/link/") > 0) {
                if (!fromScan) {
                    Encoder.logEvent("ReceiveModule", "Receive_LinkFrom", "InputLink");
                }
                (new TransferInfoTask(true,source)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{code.substring(code.lastIndexOf("/") + 1), "2"});

            } else if (code.indexOf("/transfer/") > 0) {

                Encoder.logEvent("ReceiveModule", "Receive_KeyFrom", "ScanQRcode");

                (new TransferInfoTask(false,source)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{code.substring(code.lastIndexOf("/") + 1), "1"});

            } else {

                Encoder.logEvent("ReceiveModule", "Receive_KeyFrom", "InputKey");

                (new TransferInfoTask(false,source)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{code, "1"});

            }


        } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog.dismissDialog();
        }

    }

    /**
     * Closes the dialog, returns if no task info exists, and otherwise clears the input and opens
     * the history screen with transfer type 1.
     */
    private void doReceiveFile(boolean fromScan, String url) {
        loadingDialog.dismissDialog();
        try {
            if (taskInfo == null) {
                return;
            }

            // Sent as a message, so the box is cleared on a later pass of the main loop, after
            // this method returns.
            handler.sendEmptyMessage(4097);
            Intent intent = new Intent(activity, TransferHistoryActivity.class);
            intent.putExtra("key_transfer_type", 1);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = "doReceiveFile: " + ex.toString();
        }
    }

    private void receiveFile(boolean fromScan) {
        doReceiveFile(fromScan, "");
    }

    /**
     * cancel(true) interrupts the poll thread while it sleeps; the resulting InterruptedException
     * is caught and the loop ends.
     */
    public void cancelStatusTask() {
        if (statusTask != null) {
            statusTask.cancel(true);
        }
    }

    /**
     * setText fires the text watcher before the submit; fromScan true makes sourceType "Scan".
     */
    public void fillCodeAndSubmit(String content) {
        codeInput.setText(content);
        submitCode(true);
    }

    /**
     * Polls the key status once per second until it is cancelled, the key expires, status becomes
     * "2" (which returns the public file URL) or any other status is seen.
     */
    private class StatusPollTask extends AsyncTask<String, Integer, String> {
        Calendar startTime = Calendar.getInstance();

        public StatusPollTask(TaskInfoResponse info) {
            // startTime is fixed when the task is built and moved back by the zone offset; for
            // example, at UTC+8 it is moved 8 hours earlier. Expiry is compared against the current
            // time in seconds.
            int zone = startTime.get(Calendar.ZONE_OFFSET);
            startTime.add(Calendar.MILLISECOND, -zone);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Sleeps before each request, so the first request goes out one second after
                // start. Empty responses and codes other than "200" just loop again.
                while (true) {
                    if (isCancelled()) {
                        return null;
                    }
                    Thread.sleep(1000);
                    String response = HttpUtils.post("http://https://transfer-api.example/v1//key/get-status", "key=" + arg0[0]);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getString("code").equals("200")) {
                            long now = System.currentTimeMillis() / 1000;
                            // expire is compared in Unix seconds: with expire 1000 and now 1005
                            // the task ends with null.
                            if (obj.has("expire") && obj.getLong("expire") < now) {
                                return null;
                            }
                            // A 200 response without a status field throws at the next getString,
                            // ends in the catch and returns null.
                            if (obj.has("status") && obj.getString("status").equals("1")) {
                                // still pending, poll again
                            } else if (obj.getString("status").equals("2")) {
                                String link = OssUploader.getPublicUrl(activity, arg0[0]);
                                return link;
                            } else {
                                return null;
                            }
                        }
                    }
                }


            } catch (Exception ex) {
                // When the task was cancelled, AsyncTask calls onCancelled instead of
                // onPostExecute, so no dialog is shown.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            loadingDialog.dismissProgress();
            loadingDialog.dismissDialog();
            if (TextUtils.isEmpty(filePath)) {
                StorageUtils.showDialog(activity, "", activity.getString(R.string.error_internet));
            } else {
                doReceiveFile(true, filePath);
            }
        }
    }

    /**
     * Posts the key/ready request. Only a null or empty reply is handled: it stops the timer, so
     * no poll follows, and shows an error. Any non-empty reply, even an error body, leaves the
     * timer running.
     */
    private class KeyReadyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            Logger.log("doInBackground(Params... params) called");
            String result = HttpUtils.post(params[0], params[1]);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            Logger.log("onPostExecute:" + result);
            if (result == null || TextUtils.isEmpty(result)) {
                loadingDialog.dismissProgress();
                countdownTimer.cancel();
                StorageUtils.showDialog(activity, "", activity.getString(R.string.error_internet));
            }


        }
    }

    public class TransferInfoTask extends AsyncTask<String, Void, String> {
        boolean isLink = false;

        /**
         * Stays empty for link lookups; it is copied into taskInfo.transfer_key either way.
         */
        String transferKey = "";
        String source;

        public TransferInfoTask(boolean isLink,String source) {
            this.isLink = isLink;
            this.source = source;

        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                String tag = TAG;
                String key = params[0];
                String code = "";

                // Link lookups send link_code, and key lookups send transfer_key; both send
                // transfer_type from params[1].
                if (isLink) {
                    code = HttpUtils.requestApi("transfer/get-info", new HashMap<String, String>() {{
                        put("link_code", params[0]);
                        put("transfer_type", params[1]);
                    }});
                } else {
                    Encoder.logEvent("ReceiveModule", "RecieveProcess", "StartRecieve");
                    transferKey = params[0];
                    code = HttpUtils.requestApi("transfer/get-info", new HashMap<String, String>() {{
                        put("transfer_type", params[1]);
                        put("transfer_key", params[0]);
                    }});
                }

                return code;
            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Logger.log("onPostExecute:" + result);
            progressLayout.setVisibility(View.GONE);
            try {
                // A null result from a failed request makes the JSONObject constructor throw,
                // which leads to the network-error branch below.
                JSONObject obj = new JSONObject(result);
                // Code 200 means the transfer is available and 204100 means it has expired; any
                // other code shows the server's msg text.
                if (obj.getInt("code") == 200 || obj.getInt("code") == 204100) {

                    taskInfo = (new Gson()).fromJson(result, TaskInfoResponse.class);
                    taskInfo.transfer_key = transferKey;
                    // Resets the window flags so a later requestKeyReady starts a fresh event
                    // window.
                    waiting = false;
                    timedOut = false;
                    if (taskInfo != null) {
                        if (taskInfo.code == 204100) {
                            if (sourceType == "Scan") {
                                EventTracker.getInstance().trackEvent("QRCodeExpired");
                            } else {
                                EventTracker.getInstance().trackAction("CodeExpired", "source", sourceType);
                            }


                            loadingDialog.dismissProgress();
                            StorageUtils.showDialog(activity, "", activity.getString(R.string.expiration_tips));
                            loadingDialog.dismissProgress();
                            loadingDialog.dismissDialog();

                        } else {
                            // If available storage is less than total_size, an error is shown.
                            // Otherwise the input is cleared and DownloadFileActivity gets the
                            // task info as JSON, TASKTYPE "2" for links or "1" for keys, and the
                            // source.
                            if (StorageUtils.getAvailableStorage() < taskInfo.data.total_size) {
                                loadingDialog.dismissProgress();
                                StorageUtils.showDialog(activity, "", activity.getString(R.string.error_insufficient_storage));
                            } else {
                                codeInput.setText("");
                                Intent intent = new Intent(activity, DownloadFileActivity.class);
                                intent.putExtra("TASKINFO", (new Gson()).toJson(taskInfo));
                                intent.putExtra("TASKTYPE", isLink ? "2" : "1");

                                intent.putExtra("key_source", source);
                                activity.startActivity(intent);
                            }
                        }
                    }
                } else {
                    StorageUtils.showDialog(activity, "", obj.getString("msg"));
                    if (sourceType == "Scan") {
                        EventTracker.getInstance().trackEvent("QRCodeExpired");
                    } else {
                        EventTracker.getInstance().trackAction("CodeExpired", "source", sourceType);
                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                StorageUtils.showDialog(activity, "", activity.getString(R.string.error_internet));
                if (sourceType == "Scan") {
                    EventTracker.getInstance().trackEvent("QRCodeExpired");
                } else {
                    EventTracker.getInstance().trackAction("CodeExpired", "source", sourceType);
                }
            }


        }
    }

    /**
     * onFinish marks the window as timed out, which blocks later status events, and replaces any
     * poll task with one on taskInfo.data.id; taskInfo must be set by then.
     */
    class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            timedOut = true;
            if (statusTask != null) {
                statusTask.cancel(true);
            }
            statusTask = new StatusPollTask(taskInfo);
            statusTask.execute(taskInfo.data.id);
        }

        /**
         * Ticks only log; nothing depends on the remaining time.
         */
        public void onTick(long millisUntilFinished) {
            Logger.log("onTick :" + millisUntilFinished);

        }
    }
}
