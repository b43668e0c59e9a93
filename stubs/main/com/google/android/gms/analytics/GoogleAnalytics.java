// Stand-in for Google Analytics: makes trackers and keeps the dispatch period.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();
	public int localDispatchPeriod;

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
