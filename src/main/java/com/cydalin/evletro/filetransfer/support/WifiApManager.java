/*
 * Turns the Wi-Fi hotspot on or off and reads its state by calling WifiManager's setWifiApEnabled
 * and getWifiApState, looked up by name through reflection. Errors are logged and turned into
 * false or WIFI_AP_STATE_FAILED instead of being thrown.
 */
package com.cydalin.evletro.filetransfer.support;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class WifiApManager {

    private final WifiManager wifiManager;
    private Context context;

    public WifiApManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

    }

    /**
     * Client Wi-Fi is switched off before enabling, and back on only if it had been on and
     * enabling did not return true; disabling the hotspot never touches client Wi-Fi.
     */
    public boolean setHotspotEnabled(WifiConfiguration config, boolean enabled) {
        boolean result = false;
        boolean wasWifiEnabled = false;
        try {
            if (enabled) { // disable WiFi before enabling the hotspot
                wasWifiEnabled = wifiManager.isWifiEnabled();
                wifiManager.setWifiEnabled(false);
            }

            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            result = (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
        }
        if (!result && wasWifiEnabled) {
            wifiManager.setWifiEnabled(true);
        }
        return result;
    }

    public WifiApState getWifiApState() {
        WifiApState result = null;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");

            // Maps the platform code onto the enum's index, e.g. 13 becomes 3,
            // WIFI_AP_STATE_ENABLED; an index outside the five constants throws and is reported as
            // WIFI_AP_STATE_FAILED.
            int tmp = ((Integer) method.invoke(wifiManager)).intValue();
            // states may be reported offset by 10
            result = WifiApState.class.getEnumConstants()[tmp >= 10 ? tmp - 10 : tmp];
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
            result = WifiApState.WIFI_AP_STATE_FAILED;
        }
        return result;
    }

    /**
     * A failure to read the state counts as not enabled.
     */
    public boolean isWifiApEnabled() {
        return getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED;
    }
}
