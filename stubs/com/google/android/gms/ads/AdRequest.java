// Stand-in for Google Mobile Ads (play-services-ads, not served): no-op, no ad is ever loaded.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
