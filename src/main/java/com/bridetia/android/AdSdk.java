package com.bridetia.android;

import android.content.Context;

import com.bridetia.android.banner.InlineBannerView;
import com.bridetia.android.config.SdkConfig;

/**
 * Entry point of the ad library as the app calls it: init(appKey, placementId) initialises it, and
 * createBanner(context, interval) makes a banner that switches ads every interval milliseconds.
 */
public class AdSdk {

    public static void init(String appKey, String placementId) {
        SdkConfig.appKey = appKey;
        SdkConfig.placementId = placementId;
        SdkConfig.initialized = true;
    }

    public static InlineBannerView createBanner(Context context, long interval) {
        return new InlineBannerView(context, interval);
    }
}
