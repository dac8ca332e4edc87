package com.bridetia.android.banner;

import android.content.Context;

/**
 * The banner the app adds to its layouts: a non-full-screen BannerView.
 */
public class InlineBannerView extends BannerView {

    public InlineBannerView(Context context, long interval) {
        super(context, false, interval);
    }
}
