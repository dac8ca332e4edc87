// Stand-in for the Facebook SDK 3.x class com.facebook.AppEventsLogger (absent from the served 4.42.0 SDK,
// which has com.facebook.appevents.AppEventsLogger): no-op.
package com.facebook;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {}

    public static void activateApp(Context context) {}
    public static void deactivateApp(Context context) {}
}
