// Stand-in for IronSource MobileCore (defunct ad SDK, not served): no-op; no ad is ever ready.
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {
    public enum LOG_TYPE { DEBUG, PRODUCTION }
    public enum AD_UNITS { INTERSTITIAL }
    public enum AD_UNIT_TRIGGER { MAIN_MENU, APP_EXIT, APP_START }

    private MobileCore() {}

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {}
    public static void setAdUnitEventListener(AdUnitEventListener listener) {}
    public static void loadAdUnit(AD_UNITS unit, AD_UNIT_TRIGGER trigger) {}
    public static boolean isReady(AD_UNITS unit, AD_UNIT_TRIGGER trigger) { return false; }
    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, CallbackResponse callback) {}
}
