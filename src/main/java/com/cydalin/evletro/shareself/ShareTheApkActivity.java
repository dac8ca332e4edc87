/*
 * Shares the app's own installed APK with nearby devices over an open Wi-Fi hotspot. While the
 * activity is started, it turns the hotspot on through hidden WifiManager methods reached by
 * reflection. Once a hotspot state broadcast reports state 13, it serves the APK from a
 * SimpleFileServer on a background thread. onStart registers the receiver before asking for the
 * hotspot. onStop unregisters it, turns the hotspot off, stops the server and turns normal Wi-Fi
 * back on if it had been on. onCreate must run first, because it sets packageManager and
 * wifiManager, which the receiver and setApEnabled rely on.
 */
package com.cydalin.evletro.shareself;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShareTheApkActivity extends BaseActivity{

    /**
     * Hotspot settings passed to setWifiApEnabled; initWifi fills in the network name and an open
     * network with no key management before onStart first uses it.
     */
    WifiConfiguration apConfig = new WifiConfiguration();
    /**
     * Set only when setApEnabled(true) found Wi-Fi enabled or enabling and switched it off; onStop
     * reads it to restore Wi-Fi.
     */
    private boolean wifiWasEnabled;
    private WifiManager wifiManager;
    /**
     * Non-null while a server runs for the current hotspot session; the receiver checks it so it
     * never starts a second server, and onStop nulls it so the next session can start a fresh one.
     */
    private SimpleFileServer fileServer;
    private Thread serverThread;
    PackageManager packageManager;
    ContentResolver contentResolver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_the_apk);
        initToolBar(this, R.string.nearby_share);
        TextView url = (TextView)findViewById(R.id.url);
        // setFlags replaces all paint flags, so the url text is drawn underlined and antialiased
        // with no other flags.
        url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        
        // Must be set before the receiver calls getApkFile, which reads it.
        packageManager = getPackageManager();
        
        initWifi();
    }
    
    private void initWifi(){
        wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        apConfig.SSID = "EvleTro-JoinMe";
        apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
    
    
    /**
     * Switches the hotspot on or off by calling the hidden setWifiApEnabled with apConfig. When
     * switching on while Wi-Fi is on or coming up, Wi-Fi is turned off first and wifiWasEnabled
     * records that for onStop. Reflection failures are only printed, so the caller never learns
     * whether the hotspot changed.
     */
    private void setApEnabled(boolean enabled) {
        int wifiState = wifiManager.getWifiState();
        contentResolver = getContentResolver();
        if (enabled && ((wifiState == WifiManager.WIFI_STATE_ENABLING) || (wifiState == WifiManager.WIFI_STATE_ENABLED))) {
            wifiManager.setWifiEnabled(false);
            wifiWasEnabled = true;
        }
        try {
            Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, apConfig, enabled);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Prints the exception thrown inside setWifiApEnabled itself rather than the
            // reflection wrapper around it.
            e.getCause().printStackTrace();
        }
    }
    
    /**
     * Reads the hotspot state through the hidden getWifiApState; any reflection failure gives -1,
     * which never equals the 13 the receiver waits for.
     */
    private int getWifiApState() {
        int tmp;
        try {
            Method method = WifiManager.class.getMethod("getWifiApState");
            tmp = ((Integer) method.invoke(wifiManager));
        } catch (NoSuchMethodException e) {
            tmp = -1;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            tmp = -1;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            tmp = -1;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            tmp = -1;
            e.printStackTrace();
        }
        return tmp;
    }
    
    /**
     * A hotspot state broadcast that arrives while the state is 13 creates a server and thread,
     * unless one is already running.
     */
    BroadcastReceiver apStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())){
                // The fileServer null check means a second state broadcast in the same session
                // starts no second server.
                if(13 == getWifiApState() && fileServer == null){
                    // Looks up this app's own APK; a null result means the file is missing or
                    // unreadable, and then nothing is served.
                    File file = getApkFile(getPackageName());
                    if(file != null){
                        fileServer = new SimpleFileServer(file);
                        serverThread = new Thread(fileServer);
                        serverThread.start();
                    }else {
                        Log.d("LESS_IS_MORE", "cann't find the apk!");
                    }
                    
                }
            }
        }
    };
    
    /**
     * Resolves the installed APK of the named package through ApplicationInfo.sourceDir. It
     * returns that file only if it exists and can be read, otherwise null; the receiver passes
     * this app's own package name.
     */
    File getApkFile(String prefixFrom){
        File result = null;
        String sourcePath = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(prefixFrom, 0);
            Log.d("LESS_IS_MORE", packageInfo.toString());
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            sourcePath = applicationInfo.sourceDir;
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        File file = new File(sourcePath);
        if(file.exists() && file.canRead()){
            result = file;
        }else {
            Log.d("LESS_IS_MORE", "The apk doesn't exists or can't be read");
        }
        return result;
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        // Registered before the hotspot is requested so the state broadcast caused by setApEnabled
        // reaches the receiver.
        this.registerReceiver(apStateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        setApEnabled(true);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered first so the broadcasts caused by turning the hotspot off no longer reach
        // the receiver.
        this.unregisterReceiver(apStateReceiver);
        setApEnabled(false);
        // stop() closes the server socket, which ends the accept loop on serverThread; clearing
        // the field lets the next onStart session start a new server.
        if(fileServer != null){
            fileServer.stop();
            fileServer = null;
        }
        // Restores Wi-Fi only if setApEnabled(true) had turned it off, then clears the flag so a
        // later stop does not turn it on again.
        if (wifiWasEnabled) {
            wifiManager.setWifiEnabled(true);
            wifiWasEnabled = false;
        }
    }
    
    
}
