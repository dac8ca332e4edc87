// Stand-in for Fabric Crashlytics (not served): no-op.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    private Crashlytics() {}

    public static void start(Context context) {}
}
