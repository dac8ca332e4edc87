/*
 * Shows a scanning animation, requests a Wi-Fi scan every three seconds and lays out one tappable
 * view per nearby network whose SSID contains a fixed prefix. onCreate switches any hotspot off
 * and Wi-Fi on, starts the wave animation together with its scan timer, and builds the table of
 * eight view positions. Each scan-results broadcast received while the activity is resumed goes to
 * updateDevices, which fades out views for networks that are gone and adds views for new ones.
 * Tapping a view joins that network, stores the DHCP server address as serverIp and hands over to
 * TransferMainActivity. sendMessage sends text to serverIp on a background thread and saves an
 * IMTask when the send succeeds.
 */
package com.cydalin.evletro.filetransfer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.anim.AnimationEndListener;
import com.cydalin.evletro.filetransfer.socket.FileSender;
import com.cydalin.evletro.filetransfer.socket.ControlHandler;
import com.cydalin.evletro.filetransfer.support.NetworkUtils;
import com.cydalin.evletro.filetransfer.support.WifiApManager;
import com.cydalin.evletro.filetransfer.support.WifiApState;
import com.cydalin.evletro.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TransferAPScanActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout contentLayout;
    private ImageView waveImage;
    private ImageButton cancelButton;
    private WifiApManager apManager;
    private WifiManager wifiManager;
    private WifiConfiguration wifiConfig;
    private List<ScanResult> scanResults;
    private WifiReceiver wifiReceiver;
    /**
     * Networks that currently have a view on screen, matched by SSID; only prefixed networks are
     * ever added.
     */
    private List<ScanResult> knownResults;
    /**
     * Eight {top, left} margin pairs read in onCreate; new device views take them in turn through
     * slotIndex.
     */
    private int[][] marginTable;
    private Timer scanTimer;
    Handler handler = new Handler();
    /**
     * Default destination for sendMessage and the address getHostAddress reports while the hotspot
     * is on; connectToDevice overwrites it with the address from DHCP.
     */
    private String serverIp = "192.168.43.1";
    /**
     * Next row of marginTable to use; it only grows and is wrapped back into range before each
     * use.
     */
    int slotIndex = 0;

    @SuppressLint("NewApi")
    private void startWaveAnimation() {
        // Scales to 2.2 times and fades to 0.1 at the same time, both repeating forever at 1800 ms
        // per cycle; fillBefore shows the starting state at the start of each cycle.
        Animation sa = new ScaleAnimation(1.0f, 2.2f, 1.0f, 2.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation aa = new AlphaAnimation(1.0f, 0.1f);
        sa.setFillBefore(true);
        sa.setRepeatCount(Animation.INFINITE);
        aa.setFillBefore(true);
        aa.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(aa);
        animationSet.setDuration(1800);
        waveImage.startAnimation(animationSet);

        scanTimer = new Timer();
        // The first scan request comes at 1800 ms, after one wave cycle, then every 3000 ms on the
        // timer's own thread.
        scanTimer.schedule(new ScanTimerTask(), 1800, 3000);
    }

    private ConnectivityReceiver connReceiver = new ConnectivityReceiver();

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a connected network whose SSID contains the prefix, this sends "#1:" plus the
            // device model to serverIp, stores this device's address in ControlHandler.selfAddress
            // and closes the screen.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                // 获取ConnectivityManager对象对应的NetworkInfo对象
                // 获取WIFI连接的信息
                NetworkInfo wifiNetworkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected() ){

                    WifiManager wifiManager= (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String ssid = wifiInfo.getSSID();
                    // Only networks whose SSID contains the prefix count, the same test
                    // updateDevices uses; contains also matches the SSID when getSSID returns it
                    // wrapped in double quotes.
                    if(ssid.contains("CydaLin")){
                        //建立链接后通知已经连接
                        String msg = "#1:"+ Build.MODEL;
                        sendMessage(serverIp,msg);
                        ControlHandler.selfAddress = getHostAddress();
                        finish();
                    }
                }
            }
        }

    }

    private class ScanTimerTask extends TimerTask {

        @Override
        public void run() {
            // Only requests a scan; the results come back later as the broadcast handled by
            // WifiReceiver.
            wifiManager.startScan();
        }

    }

    /**
     * While this device's own hotspot is on, the fixed serverIp is reported; otherwise the local
     * address comes from NetworkUtils.
     */
    public String getHostAddress(){
        if(apManager.isWifiApEnabled()){
            return serverIp;
        }else{
            return NetworkUtils.getLocalIpAddress(true);
        }
    }

    public final class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Results are read fresh on each broadcast. A null or empty list is ignored, so views
            // stay until a non-empty scan leaves them out.
            scanResults = wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() != 0) {
                updateDevices(scanResults);
            }
        }
    }

    /**
     * Only the cancel button uses this listener; it closes the screen without setting a result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_transfer_apscan_cancel:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_apscan);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_transfer_apscan_content);
        waveImage = (ImageView) findViewById(R.id.iv_transfer_apscan_wave);
        TextView statusText = (TextView) findViewById(R.id.tv_transfer_apscan_status);
        TextView tipsText = (TextView) findViewById(R.id.tv_transfer_apscan_tips);
        cancelButton = (ImageButton) findViewById(R.id.imgbtn_transfer_apscan_cancel);
        cancelButton.setOnClickListener(this);

        wifiConfig = NetworkUtil.getApConfiguration();
        apManager = new WifiApManager(this);
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiReceiver();
        knownResults = new ArrayList<ScanResult>();
        // Scanning needs the Wi-Fi client, so a running or starting hotspot is switched off and
        // Wi-Fi is switched on before the timer starts.
        if (apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLED) ||
                apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLING)) {
            apManager.setHotspotEnabled(wifiConfig, false);
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        startWaveAnimation();
        // Rows are {top, left} values read with getInteger and used as pixel margins in
        // updateDevices. The table is filled before onResume registers the receiver that leads to
        // updateDevices.
        marginTable = new int[][]{
                {getResources().getInteger(R.dimen.transfer_scan_margin1_top),getResources().getInteger(R.dimen.transfer_scan_margin1_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin2_top),getResources().getInteger(R.dimen.transfer_scan_margin2_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin3_top),getResources().getInteger(R.dimen.transfer_scan_margin3_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin4_top),getResources().getInteger(R.dimen.transfer_scan_margin4_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin5_top),getResources().getInteger(R.dimen.transfer_scan_margin5_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin6_top),getResources().getInteger(R.dimen.transfer_scan_margin6_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin7_top),getResources().getInteger(R.dimen.transfer_scan_margin7_left)},
                {getResources().getInteger(R.dimen.transfer_scan_margin8_top),getResources().getInteger(R.dimen.transfer_scan_margin8_left)}
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan receiver is registered only between onResume and onPause, so results that
        // arrive while the screen is paused are not shown, though the timer keeps requesting
        // scans.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * WifiConfiguration expects a text SSID and passphrase wrapped in double quotes, so both are
     * wrapped: ssid X becomes "X".
     */
    public WifiConfiguration createConfiguration(String p_ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + p_ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        return config;
    }

    /**
     * Matches the views to one scan list by SSID in three passes: fade out views whose SSID is
     * missing, trim knownResults to the entries that remain, then add a view for each prefixed
     * SSID not yet known. For example, known A and B with results B and C keeps B, fades A out and
     * adds C if C carries the prefix.
     */
    public void updateDevices(List<ScanResult> results) {
        // removeResults starts as a copy and loses each missing entry, so knownResults is not
        // changed while the loop below iterates over it.
        List<ScanResult> removeResults = new ArrayList<ScanResult>(knownResults);
        int f;
        for (final ScanResult r1 : knownResults) {
            f = 0;
            for (ScanResult r2 : results) {
                if (r2.SSID.equals(r1.SSID)) {
                    f = 1;
                    break;
                }
            }
            if (knownResults.size() != 0 && f == 0) {
                // Views are found through the tag that holds their SSID, set when each view was
                // added.
                final View deviceView = contentLayout.findViewWithTag(r1.SSID);
                AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                // The view leaves the layout only when its one-second fade has ended.
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        deviceView.clearAnimation();
                        contentLayout.removeView(deviceView);
                    }
                });
                deviceView.startAnimation(animation);
                Iterator<ScanResult> iterator = removeResults.iterator();
                while (iterator.hasNext()) {
                    ScanResult next = iterator.next();
                    if (next.equals(r1)) {
                        iterator.remove();
                    }
                }
            }
        }

        // Second pass: knownResults keeps only the entries still in removeResults.
        for (Iterator<ScanResult> iterator = knownResults.iterator(); iterator.hasNext();) {
            if (!removeResults.contains(iterator.next())) {
                iterator.remove();
            }
        }

        for (int i = 0; i < results.size(); i++) {
            final ScanResult scanResult = results.get(i);
            // SSIDs without the prefix never enter knownResults, so the check for missing networks
            // never sees them.
            if (scanResult.SSID.contains("CydaLin")) {
                boolean found = false;
                if (knownResults.size() != 0) {
                    Iterator<ScanResult> iterator = knownResults.iterator();
                    while (iterator.hasNext()) {
                        ScanResult next = iterator.next();
                        if (next.SSID.equals(scanResult.SSID)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    View deviceView = LayoutInflater.from(this).inflate(R.layout.view_transfer_apscan_device, null);
                    TextView nameText = (TextView) deviceView.findViewById(R.id.tv_transfer_apscan_device);
                    // The label is the SSID with the prefix and its underscore removed.
                    nameText.setText(scanResult.SSID.replace("CydaLin_", ""));
                    deviceView.setTag(scanResult.SSID);
                    deviceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            connectToDevice(scanResult.SSID);
                        }
                    });
                    // wrap around to the first position once all positions are used
                    if (slotIndex >= marginTable.length){
                        // With eight rows, slotIndex 8 becomes 0, so the ninth new device takes
                        // the first position again.
                        slotIndex = slotIndex - marginTable.length;
                    }
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rlp.leftMargin = marginTable[slotIndex][1];
                    rlp.topMargin = marginTable[slotIndex][0];
                    slotIndex++;
                    contentLayout.addView(deviceView, rlp);
                    // Recording the result here means a later scan with the same SSID finds it, so
                    // no second view is added.
                    knownResults.add(scanResult);
                }
            }
        }
    }

    /**
     * Adds a network for the SSID, disconnects from the current network, then enables the new one
     * with true, which asks Wi-Fi to disable the other configured networks.
     */
    public void connectToDevice(String ssid){
        WifiConfiguration conf = createConfiguration(ssid,"YOUR_AP_PASSWORD");
        int networkId = wifiManager.addNetwork(conf);
        wifiManager.disconnect();
        boolean connectSuc=wifiManager.enableNetwork(networkId, true);
        String sc = "connect success? " + connectSuc;
        int ipAddress=wifiManager.getDhcpInfo().serverAddress;
        // serverAddress holds the IPv4 address with its first octet in the lowest byte, so the
        // bytes are masked out from low to high; for example, 0x0100000A gives 10.0.0.1.
        this.serverIp= ((ipAddress & 0xff)
                + "." + ((ipAddress >> 8) & 0xff)
                + "." + ((ipAddress >> 16) & 0xff)
                + "." + ((ipAddress >> 24) & 0xff ));
        sc = sc+serverIp;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Passes the SSID and a from_where of ap_scan, then finishes this screen, whose onDestroy
        // cancels the scan timer.
        Intent intent = new Intent(TransferAPScanActivity.this, TransferMainActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("from_where", "ap_scan");
        startActivity(intent);
        finish();

    }


    /**
     * Each call starts a new thread for FileSender.sendText to port 9998 of the destination, so
     * the caller is not blocked; the task record is saved only when sendText returns true.
     */
    public void sendMessage(final String destination,final String message){
        new Thread(new Runnable(){
            @Override
            public void run(){
                IMTask task = new IMTask();
                task.message=message;
                // The date is stored as day.month.year text formatted with the US locale.
                task.taskDate = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
                task.taskType = 0;
                task.taskDestination = destination;
                task.taskSource = getHostAddress();
                task.taskStatus = 0;
                if(FileSender.sendText(message,destination,9998)){
                    task.save();
                }
            }
        }).start();
    }


}
