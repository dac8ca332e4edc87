// Stand-in for the AppsFlyer SDK (not served): no-op. a(context, event, value) is the obfuscated trackEvent.
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {
    private AppsFlyerLib() {}

    public static void a(Context context, String eventName, String eventValue) {}
}
