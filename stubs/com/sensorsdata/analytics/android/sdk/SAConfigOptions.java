// Stand-in for the SensorsData analytics SDK (not served): no-op.
package com.sensorsdata.analytics.android.sdk;

public final class SAConfigOptions {
    public SAConfigOptions(String serverUrl) {}

    public SAConfigOptions enableVisualizedAutoTrack(boolean enable) { return this; }
    public SAConfigOptions setAutoTrackEventType(int types) { return this; }
    public SAConfigOptions enableLog(boolean enable) { return this; }
    public SAConfigOptions setFlushBulkSize(int size) { return this; }
    public SAConfigOptions setFlushInterval(int millis) { return this; }
    public SAConfigOptions enableTrackAppCrash() { return this; }
}
