// Stand-in for the SensorsData analytics SDK (not served): no-op.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import org.json.JSONObject;

public final class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {}

    public static SensorsDataAPI sharedInstance() { return INSTANCE; }
    public static void startWithConfigOptions(Context context, SAConfigOptions options) {}

    public void track(String eventName) {}
    public void track(String eventName, JSONObject properties) {}
    public void profileSet(JSONObject properties) {}
    public void profileSetOnce(JSONObject properties) {}
    public void setFlushNetworkPolicy(int policy) {}
}
