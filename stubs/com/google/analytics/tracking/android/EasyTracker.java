// Stand-in for Google Analytics v2/v3 EasyTracker SDK (never on Central): no-op.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {}

    public static EasyTracker getInstance() { return INSTANCE; }

    public void setContext(Context context) {}
    public void activityStart(Activity activity) {}
    public void activityStop(Activity activity) {}
}
