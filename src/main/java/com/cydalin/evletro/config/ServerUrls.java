/*
 * Holds server endpoint strings as mutable statics, which the static block fills when the class
 * initializes.
 */
package com.cydalin.evletro.config;

import android.util.Log;

public class ServerUrls {
    public static String initUrl = null;
    public static String apiBaseUrl = null;
    public static String webUrl = null;

    static {
            Log.i("test", "static relese init");
            apiBaseUrl = "http://api.vendor.example/EvleTro/interface";
            initUrl = "http://api.vendor.example/EvleTro/interface/GetMGCInit.json";
            Log.i("test", "static relese init");
        webUrl = "http://web.vendor.example";
    }

    // The same endpoints under the names the account URL builder and DeviceUtils use.
    public static String memberApiBaseUrl = webUrl;
    public static final String API_BASE_URL = apiBaseUrl;
}
