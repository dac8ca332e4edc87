package com.cydalin.evletro.filetransfer;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The device's Wi-Fi hotspot for the tests: the code reads the hotspot state through WifiManager's
 * getWifiApState (by reflection, and through isWifiApEnabled), which Robolectric's Wi-Fi manager
 * leaves unanswered. The test sets the state as the device would after the user turned the
 * hotspot on (13) or off (11).
 */
@Implements(WifiManager.class)
public class ShadowHotspot extends ShadowWifiManager {
    public static int apState = 11;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    /**
     * Connecting to a configured network: when the phone is on a Wi-Fi network (start program, two phones) it
     * reconnects, and a moment later the system tells the apps it is connected.
     */
    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        android.net.wifi.WifiInfo info = getConnectionInfo();
        if (attemptConnect && info != null && info.getIpAddress() != 0) {
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            android.net.NetworkInfo network = ((android.net.ConnectivityManager) app.getSystemService(
                    android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> app.sendBroadcast(
                    new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                            .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, network)), 1000);
        }
        return super.enableNetwork(netId, attemptConnect);
    }

    /** The hotspot's settings as the device keeps them (the name the joining phone looks for). */
    @Implementation
    protected android.net.wifi.WifiConfiguration getWifiApConfiguration() {
        android.net.wifi.WifiConfiguration c = new android.net.wifi.WifiConfiguration();
        c.SSID = "CydaLin_" + android.os.Build.MODEL;
        return c;
    }
}
