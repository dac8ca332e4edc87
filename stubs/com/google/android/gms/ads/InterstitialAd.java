// Stand-in for Google Mobile Ads (play-services-ads, not served): no-op, no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}
    public void setAdListener(AdListener listener) {}
    public void loadAd(AdRequest request) {}
    public boolean isLoaded() { return false; }
    public boolean isLoading() { return false; }
    public void show() {}
}
