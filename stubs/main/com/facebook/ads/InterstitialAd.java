// Stand-in for Facebook Audience Network's InterstitialAd: loading makes an ad ready at once, and
// showing it, which draws nothing, uses it up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		Log.i("InterstitialAd", "loaded " + placementId);
		listener.onAdLoaded(this);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) return false;
		loaded = false;
		Log.i("InterstitialAd", "shown " + placementId);
		listener.onInterstitialDisplayed(this);
		listener.onInterstitialDismissed(this);
		return true;
	}

	public void destroy() {
		loaded = false;
	}
}
