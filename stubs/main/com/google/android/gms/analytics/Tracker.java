// Stand-in for Google Analytics' Tracker, and for the analytics server: send logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public final String trackingId;
	public boolean autoActivityTracking;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", trackingId + " screen=" + screenName + " " + hit);
	}
}
