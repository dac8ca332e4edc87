// Stand-in for Google Analytics v2/v3 EasyTracker SDK (never on Central): no-op.
package com.google.analytics.tracking.android;

public class Tracker {
    public void sendEvent(String category, String action, String label, Long value) {}
}
