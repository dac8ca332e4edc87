// Stand-in for the Flurry analytics SDK (not served): no-op.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {}

    public static void onStartSession(Context context) {}
    public static void onStartSession(Context context, String apiKey) {}
    public static void onEndSession(Context context) {}
    public static void logEvent(String event) {}

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) { return this; }
        public void build(Context context, String apiKey) {}
    }
}
