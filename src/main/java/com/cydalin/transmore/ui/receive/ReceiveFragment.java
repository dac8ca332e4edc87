/*
 * A fragment where the user enters or scans a transfer key and then receives the files behind it.
 * Submitting checks the key length and network type, may ask for confirmation, then fetches the
 * transfer info on a pool thread and opens DownloadFileActivity if the size fits in free storage.
 * Separately, message 4096 starts and binds the local WebServer service, reports the key ready
 * with the server IP, and starts a 15-second countdown. When the countdown ends, a background task
 * polls the key status. TransferFileStatus events arriving before the timeout open the transfer
 * history once. The flags transferStarted, timedOut and transferDone, the shared taskInfo and the
 * single statusTask tie these paths together.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.cydalin.transmore.App;
import com.cydalin.transmore.PrefsStore;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskInfoResponse;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.util.HttpUtils;
import com.cydalin.transmore.util.Logger;
import com.cydalin.transmore.util.OssUploader;
import com.cydalin.transmore.util.StorageUtils;
import com.cydalin.transmore.util2.ToastUtils;
import com.cydalin.transmore.server.WebServer;
import com.cydalin.transmore.ui.history.TransferHistoryActivity;
import app.net.Encoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@Deprecated
public class ReceiveFragment extends BaseFragment implements View.OnClickListener {
     private final static String LOG_TAG = ReceiveFragment.class.getSimpleName();
    private EditText keyInput;
    private Button submitButton;
    View storagePermissionView;
    private InputMethodManager inputMethodManager;
    private View permissionTipView;
    private View settingsButton;

    /**
     * Set by TransferInfoTask on a 200 response and read by sendKeyReady, the countdown's onFinish
     * and onTransferReady. It is null until the first successful fetch, so the ready and countdown
     * paths need a fetch to have finished first.
     */
    private TaskInfoResponse taskInfo;
    /**
     * Created in onCreate from the activity; startReceive rebuilds it from the application
     * instance if it is still null.
     */
    private DialogHelper loadingDialog2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It runs
     * the server start for 4096 and clears the input for 4097.
     */
    private final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // start the local web server and report it as ready
                case 4096:
                    // The service is started before binding, so it keeps running apart from this
                    // fragment's binding.
                    Intent intent = new Intent(context, WebServer.class);
                    context.startService(intent);
                    // If the server is already bound and running, the IP is read and reported
                    // here. Otherwise binding starts, and onServiceConnected does the same check
                    // once the binder arrives.
                    if (serviceConnection != null && webServer != null && webServer.isStarted()) {
                        serverIp = webServer.getServerIp();
                        if (!TextUtils.isEmpty(serverIp)) {
                            sendKeyReady();
                        } else {
                            Logger.logError("mServerIp null" + serverIp);
                        }

                    } else {
                        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                    break;
                // clear the key input
                case 4097:
                    keyInput.setText("");
                    break;
            }
        }
    };
    /**
     * Makes the storage permission prompt appear at most once per fragment instance; later
     * setupView calls only show the tip view.
     */
    boolean permissionRequested = false;

    private WebServer webServer = null;
    private String serverIp;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("onServiceConnected");
            WebServer.LocalBinder binder = (WebServer.LocalBinder) service;
            webServer = binder.getService();
            // If the bound server is not running, nothing is reported, so the countdown and the
            // ready request never start.
            if (webServer.isStarted()) {
                serverIp = webServer.getServerIp();
                if (!TextUtils.isEmpty(serverIp)) {
                    sendKeyReady();
                } else {
                    Logger.logError("mServerIp null" + serverIp);
                }
            } else {
                Logger.log("onServiceConnected: Start web server Error");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("onServiceDisconnected  A");
        }
    };

    /**
     * Starts the 15-second countdown (built in initView, so initView must have run) and sets
     * transferStarted so TransferFileStatus events are accepted. It stores the IP as host_url and
     * sends the form body param={"key":<id>,"ip":<ip>} one second later.
     */
    private void sendKeyReady(){
        countdownTimer.start();
        transferStarted = true;
        taskInfo.data.host_url = serverIp;
        final Map param = new HashMap();
        param.put("key",taskInfo.data.id);
        param.put("ip",serverIp);

        Logger.log("param:"+new Gson().toJson(param));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new ServerReadyTask().execute("http://https://transfer-api.example/v1//key/ready", String.format("param=%s", (new Gson()).toJson(param)));
            }
        },1000);

    }

    /**
     * Posts params[1] to the URL in params[0]. Only a null or empty reply is acted on: the
     * progress is dismissed, the countdown is cancelled so no status polling begins, and a network
     * error dialog is shown.
     */
    private class ServerReadyTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            Logger.log("doInBackground(Params... params) called");
            return HttpUtils.post(params[0],params[1]);
        }


        @Override
        protected void onPostExecute(String result) {
            Logger.log("onPostExecute:"+result);
            if(result == null || TextUtils.isEmpty(result)) {
                loadingDialog2.dismissProgress();
                countdownTimer.cancel();
                StorageUtils.showDialog(context, "", getString(R.string.message_networkerror));
            }
        }
    }
    /**
     * transferDone lets one TransferFileStatus event open history only once per receive. timedOut
     * is set when the countdown ends, and after that events are ignored. transferStarted is set
     * when the key is reported ready and reset on each successful info fetch.
     */
    boolean transferDone = false;
    boolean timedOut = false;
    boolean transferStarted = false;
    @Override
    public int getLayoutId() {
        return R.layout.receive_fragment;
    }

    @Override
    public void loadData() {

    }


    /**
     * At most one poll is kept running: it is cancelled before a new one in onFinish, on each
     * submit and in onDestroy.
     */
    KeyStatusTask statusTask;
    /**
     * Built in initView with 15000 ms and 1000 ms ticks. Ticks only log; all the work happens in
     * onFinish.
     */
    class KeyCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public KeyCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Set before polling begins, so any TransferFileStatus event from here on is ignored
            // until the next successful info fetch clears it.
            timedOut = true;
            if(statusTask !=null){
                statusTask.cancel(true);
            }
            (statusTask = new KeyStatusTask(taskInfo)).execute(taskInfo.data.id);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("onTick :"+millisUntilFinished);
        }
    }
    private class KeyStatusTask extends AsyncTask<String,Integer,String>{


        Calendar startTime ;

        public KeyStatusTask(TaskInfoResponse taskInfo) {
            // The start time is fixed when the task is built and is not refreshed between polls.
            // It is moved back by ZONE_OFFSET, which excludes daylight saving. At UTC+8 that is
            // 28,800,000 ms earlier. Expiry is compared against the current time in seconds.
            startTime = Calendar.getInstance();
            int ZoneOffset = startTime.get(Calendar.ZONE_OFFSET);
            startTime.add(Calendar.MILLISECOND,-1 * ZoneOffset);
        }

        // polls the key status every second until it is ready, expired or cancelled
        @Override
        protected String doInBackground(String... params) {


            try {
                // Each pass sleeps one second and then posts the key. An empty reply or a non-200
                // code loops again. An expire value in seconds below the current time returns
                // null; for example, expire 1000 at now 1001 gives null. Status "1" loops, status
                // "2" returns the public URL from OssUploader, and any other status returns null.
                while (!isCancelled()){
                    Thread.sleep(1000);
                    String getKeyStatusResult = HttpUtils.post("http://https://transfer-api.example/v1//key/get-status", "key=" + params[0]);
                    if(!TextUtils.isEmpty(getKeyStatusResult)){
                        JSONObject jsonObject = new JSONObject(getKeyStatusResult);
                        if(jsonObject.has("code")&&jsonObject.getString("code").equals("200")){
                            long currentTime = System.currentTimeMillis()/1000;
                            if(jsonObject.has("expire")){
                                long expire = jsonObject.getLong("expire");
                                if(expire<currentTime){
                                    return null;
                                }
                            }

                            if(jsonObject.has("status")){
                                String status = jsonObject.getString("status");
                                if(status.equals("1")){
                                    continue;
                                }
                            }
                            if(jsonObject.getString("status").equals("2")){
                                return OssUploader.getPublicUrl(getContext(),params[0]);
                            }else {
                                return null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // AsyncTask calls onCancelled instead of this method for a cancelled task, so a
            // cancelled poll shows nothing. An empty result shows the network error dialog, and a
            // URL goes on to onTransferReady.
            loadingDialog2.dismissProgress();
            loadingDialog2.dismissDialog();
            if(TextUtils.isEmpty(s)){
                StorageUtils.showDialog(context, "", getString(R.string.message_networkerror));
            }else {
                onTransferReady(true,s);
            }
        }
    }
    /**
     * Does nothing without an activity. While write-storage permission is missing, it shows the
     * tip view and requests the permission once with code 102, which onRequestPermissionsResult
     * handles.
     */
    void setupView() {
        if (getActivity() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(permissionTipView!=null)
            permissionTipView.setVisibility(View.VISIBLE);
            if(!permissionRequested) {
                permissionRequested = true;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            }
        }else {
            if(permissionTipView!=null)
            permissionTipView.setVisibility(View.GONE);
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK result, whatever the requestCode, is treated as a scan. Its SCAN_RESULT
        // text goes into the key field, and the submit path runs as if the button had been tapped.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            keyInput.setText(result);
            onClick(submitButton);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(final View v) {
        // Hides the keyboard for every click before any branching.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (v.getId() == R.id.receive_submitButton) {
            // Stops any running status poll before a new key is handled.
            if(statusTask!=null){
                statusTask.cancel(true);
            }
            final String key = String.valueOf(keyInput.getText());
            // The key must be non-empty and at least six characters long. For example, "abc12"
            // shows the key_empty_error toast and "abc123" goes on.
            if (!TextUtils.isEmpty(key) && (key==null||key.length()>=6)) {
                // A type of 0 shows the no-network dialog and stops. Type 1 goes through the
                // confirmation check, and any other value starts receiving at once.
                int type = Encoder.getNetworkType(getActivity());
                if (type == 0) {
                    final DialogHelper tipsDialog = new DialogHelper(getActivity());
                    tipsDialog.showTitledDialog("", getString(R.string.message_nonetwork), 0,getString(R.string.button_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            tipsDialog.dismissDialog();
                        }
                    });
                    return;
                } else if (type == 1) {
                    // ask for confirmation unless it was given within the last five minutes
                    String time = PrefsStore.getInstance(getContext()).getString("networktime", "");
                    boolean hasTimeout = true;
                    // The "networktime" preference holds this format. If the stored time is three
                    // minutes old, it is later than now minus five minutes, so hasTimeout becomes
                    // false and the dialog is skipped. At six minutes old, the dialog shows. A
                    // parse failure leaves hasTimeout true.
                    final SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE,-5);
                    if (!TextUtils.isEmpty(time)) {
                        try {
                            Date date = dateFormat.parse(time);
                            if(date.getTime()>calendar.getTime().getTime()){
                                hasTimeout = false;
                            }
                        } catch (Exception e) {
                            String tmp = "onClick: " + e.toString();
                        }
                    }

                    if (hasTimeout) {
                        loadingDialog2.showCheckDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingDialog2.dismissDialog();
                                startReceive(key, false);
                                // Cleared after each new receive so the next TransferFileStatus
                                // event can open history again.
                                transferDone = false;
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingDialog2.dismissDialog();
                            }
                        }, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Toggling the checkbox writes the preference right away: checking
                                // it stores the current time and starts the five-minute skip
                                // window, and unchecking it clears the window.
                                if (b) {
                                    PrefsStore.getInstance(getContext()).putString("networktime", dateFormat.format(new Date()));
                                } else {
                                    PrefsStore.getInstance(getContext()).putString("networktime", "");
                                }
                            }
                        });
                    } else {
                        startReceive(key, false);
                        transferDone = false;
                    }
                } else {
                    startReceive(key, false);
                    transferDone = false;
                }
            }else {
                ToastUtils.showToast(context,R.string.key_empty_error);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here, so the fragment has to be attached before onCreate.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        loadingDialog2 = new DialogHelper(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(statusTask!=null){
            statusTask.cancel(true);
        }
    }

    @Subscribe
    public void onEventMainThread(TransferFileStatus msg) {
        Logger.log("key -------onEventMainThread : "+transferDone);
        // Acts only on the first event after the key was reported ready and before the countdown
        // ended. Cancelling the countdown here means onFinish never runs, so no status poll
        // starts.
        if (!transferDone&&transferStarted&&!timedOut) {
            openTransferHistory(false);
            transferDone = true;
            loadingDialog2.dismissProgress();
            countdownTimer.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 102 matches the request in setupView. The tip view shows while the permission is
        // still denied and hides once it is granted.
        if (requestCode == 102) {
            if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                storagePermissionView.setVisibility(View.VISIBLE);
            }else {
                storagePermissionView.setVisibility(View.GONE);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the permission tip only when the fragment is both marked visible to the user
        // and actually visible.
        if (getUserVisibleHint() && isVisible()) {
            setupView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters, so the fragment registers again each time it starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the fragment is stopped are not delivered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity check skips setupView when the hint arrives before the fragment is
        // attached.
        if (isVisibleToUser && getActivity() != null) {
            setupView();
        }
    }


    /**
     * Opens transfer history through the same path as a finished status poll, passing an empty
     * URL.
     */
    private void openTransferHistory(boolean needDownload) {
        onTransferReady(needDownload,"");
    }
    KeyCountdownTimer countdownTimer ;
    @Override
    public void initPresenter() {
        getComponent().inject(this);
    }

    @Override
    public void initView(View view) {
        keyInput = (EditText) view.findViewById(R.id.receive_keyEditText);
        submitButton = (Button) view.findViewById(R.id.receive_submitButton);
        storagePermissionView = view.findViewById(R.id.tip_text);
        submitButton.setOnClickListener(this);
        view.findViewById(R.id.qrcode_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ZXing scan result comes back through onActivityResult.
                IntentIntegrator.forSupportFragment(ReceiveFragment.this)
                        .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                        .setBarcodeImageEnabled(true).initiateScan();
            }
        });


        countdownTimer = new KeyCountdownTimer(15000,1000);
        // Looked up by the same id as storagePermissionView, so both fields refer to one view.
        permissionTipView = view.findViewById(R.id.tip_text);
        settingsButton=view.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's system details page so the user can grant the storage
                // permission by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                startActivity(intent);
            }
        });

    }

    /**
     * Picks the request by key form. "x/link/AbC123" sends code "AbC123" with type "2" in link
     * mode, and "x/transfer/X9" sends "X9" with type "1". Anything else sends the whole key with
     * type "1". A match at index 0 counts as a plain key.
     */
    public void startReceive(String key, boolean isH5) {
        if(loadingDialog2==null){
            loadingDialog2 = new DialogHelper(App.getInstance());
        }
        loadingDialog2.showStyledDialog(App.getInstance());
        try {
            if (key.indexOf("/link/") > 0) {
                if(!isH5) {
                    Encoder.logEvent("ReceiveModule", "Receive_LinkFrom", "InputLink");
                }
                // The pool executor lets this run in parallel instead of queuing on the serial
                // executor that execute() uses, which a looping KeyStatusTask may be holding.
                new TransferInfoTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key.substring(key.lastIndexOf("/") + 1), "2");
            } else if (key.indexOf("/transfer/") > 0) {
                Encoder.logEvent("ReceiveModule", "Receive_KeyFrom", "ScanQRcode");
                new TransferInfoTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key.substring(key.lastIndexOf("/") + 1), "1");
            } else {
                Encoder.logEvent("ReceiveModule", "Receive_KeyFrom", "InputKey");
                new TransferInfoTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while choosing or starting the request closes the dialog shown above.
            loadingDialog2.dismissDialog();
        }
    }


    /**
     * Returns without navigating if no transfer info has been fetched. The 4097 message clears the
     * key field after this call returns, and history opens with key_transfer_type 1.
     */
    private void onTransferReady(boolean needDownload, String ossURL) {
        loadingDialog2.dismissDialog();
        try {
            if (taskInfo == null)
                return;
            messageHandler.sendEmptyMessage(4097);

            Intent intent = new Intent(getActivity(), TransferHistoryActivity.class);
            intent.putExtra("key_transfer_type",1);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            String s = "doReceiveFile: " + e.toString();
        }
    }

    /**
     * Link mode sends link_code; key mode sends transfer_key and logs a start event. transferKey
     * is recorded only in key mode, so taskInfo.transfer_key stays "" for links.
     */
    public class TransferInfoTask extends AsyncTask<String, Void, String> {

        boolean isLinkMode = false;
        public TransferInfoTask(boolean isLink) {
            isLinkMode = isLink;
        }

        String transferKey = "";

        @Override
        protected String doInBackground(final String... params) {
            try {
                if (isLinkMode) {
                    //收件
                    return HttpUtils.requestApi("transfer/get-info", new HashMap<String, String>() {
                        {
                            put("link_code", params[0]);
                            put("transfer_type", params[1]);
                        }
                    });

                } else {
                    Encoder.logEvent("ReceiveModule", "RecieveProcess", "StartRecieve");
                    transferKey = params[0];
                    return HttpUtils.requestApi("transfer/get-info", new HashMap<String, String>() {
                        {
                            put("transfer_type",params[1]);
                            put("transfer_key", params[0]);
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Logger.log("onPostExecute:"+result);

            loadingDialog2.dismissDialog();
            try {

                // A null or malformed result throws here and ends in the catch, which shows the
                // network error dialog.
                JSONObject json = new JSONObject(result);
                int code = json.getInt("code");
                if (code == 200) {
                    // Replaces any earlier task info and clears transferStarted and timedOut, so
                    // the state of the last receive does not carry over.
                    taskInfo = new Gson().fromJson(result, TaskInfoResponse.class);
                    taskInfo.transfer_key = transferKey;

                    transferStarted = false;
                    timedOut = false;
                    if (taskInfo != null) {
                        if(taskInfo.code == 204100){
                            loadingDialog2.dismissProgress();
                            StorageUtils.showDialog(context, "", getString(R.string.sizelimit));
                            loadingDialog2.dismissProgress();
                            loadingDialog2.dismissDialog();
                            return;
                        }else{
                            // Shows the free-space dialog and stops when the transfer's total_size
                            // exceeds the storage StorageUtils reports as available.
                            if(StorageUtils.getAvailableStorage()<taskInfo.data.total_size){
                                loadingDialog2.dismissProgress();
                                StorageUtils.showDialog(context, "", getString(R.string.freesize_notenough));
                                return;
                            }
                        }
                        keyInput.setText("");
                        Intent intent = new Intent(getContext(), DownloadFileActivity.class);
                        intent.putExtra("TASKINFO", new Gson().toJson(taskInfo));
                        // Passes "2" for links and "1" for keys, the same transfer_type values
                        // sent in the request.
                        intent.putExtra("TASKTYPE", isLinkMode?"2":"1");
                        startActivity(intent);

                    }

                } else {
                    // For a non-200 code, the server's msg text is shown as-is.
                    StorageUtils.showDialog(context, "", json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If context has been cleared, the activity is used instead; with neither present,
                // no dialog is shown.
                if(context == null){
                    context = getActivity();
                }
                if(context!=null) {
                    StorageUtils.showDialog(context, "", getString(R.string.message_networkerror));
                }
            }
        }
    }


    @Override
    public void initListeners() {

    }
}
