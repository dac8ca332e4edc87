// Stand-in for Google Analytics v2/v3 EasyTracker SDK (never on Central): no-op.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {}

    public static GoogleAnalytics getInstance(Context context) { return INSTANCE; }

    public Tracker getTracker(String trackingId) { return new Tracker(); }
}
