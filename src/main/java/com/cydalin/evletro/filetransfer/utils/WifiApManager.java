/*
 * Turns the Wi-Fi hotspot on or off and reads its state by calling WifiManager's hidden
 * setWifiApEnabled and getWifiApState methods through reflection, mapping the raw state onto
 * WifiApState.
 */
package com.cydalin.evletro.filetransfer.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class WifiApManager {
   private final WifiManager wifiManager;
   private final Context context;

   public WifiApManager(Context context) {
       this.context = context;
       wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
   }

   /**
    * When enabling, station Wi-Fi is switched off first and its earlier state remembered; if the
    * reflective call fails or returns false, Wi-Fi is switched back on. Returns what the platform
    * reported, or false on any exception.
    */
   public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
       boolean wasWifiEnabled = false;
       try {

           if (enabled) {
               wasWifiEnabled = wifiManager.isWifiEnabled();
               wifiManager.setWifiEnabled(false);
           }

           Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
           enabled = (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
       } catch (Exception e) {
           enabled = false;
           WifiApManager.class.toString();
       }

       if (!enabled && wasWifiEnabled) {
           wifiManager.setWifiEnabled(true);
       }

       return enabled;
   }

   public boolean isWifiApEnabled() {
       return getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED;
   }

   /**
    * The raw int is used as an ordinal into WifiApState: 13 becomes 3, which is ENABLED. An index
    * outside the enum throws and is reported as FAILED.
    */
   public WifiApState getWifiApState() {

       try {
           Method method = wifiManager.getClass().getMethod("getWifiApState");

           int tmp = (Integer) method.invoke(wifiManager);

           // the reported state may be offset by 10
           if (tmp >= 10) {
               tmp = tmp - 10;
           }

           return WifiApState.class.getEnumConstants()[tmp];
       } catch (Exception e) {
           WifiApManager.class.toString();
           return WifiApState.WIFI_AP_STATE_FAILED;
       }
   }
}
