/*
 * Lazily creates one GoogleAnalytics instance and one Tracker, caches both in static fields, and
 * returns that same Tracker on every later call.
 */
package com.cydalin.evletro.daemon.util;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsTracker {
	private static GoogleAnalytics analyticsInstance = null;
	private static Tracker tracker = null;

	public static Tracker getTracker(Context context) {
		if (analyticsInstance == null) {
			analyticsInstance = GoogleAnalytics.getInstance(context);
		}
		if (tracker == null) {
			tracker = analyticsInstance.getTracker("UA-00000000-0");
		}
		return tracker;
	}
}
