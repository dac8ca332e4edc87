// Stand-in for Google Mobile Ads (play-services-ads, not served): no-op, no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdUnitId(String adUnitId) {}
    public void setAdSize(AdSize size) {}
    public void setAdListener(AdListener listener) {}
    public void loadAd(AdRequest request) {}
    public void pause() {}
    public void resume() {}
    public void destroy() {}
}
