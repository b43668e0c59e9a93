package garbenia.planes.android.ads;

import android.app.Activity;

/**
 * A full-screen ad tied to the activity's lifecycle. enabled is on from the start; onDestroy
 * switches it off, so every later call is a no-op.
 */
public abstract class FullAds {
	protected boolean enabled = true;
	private boolean autoLoad;

	public FullAds(Activity activity) {
	}

	public abstract boolean isLoaded();

	public abstract void load();

	public abstract void show();

	/**
	 * With auto-load on, an ad is loaded whenever none is ready: now, and on every resume.
	 */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
		onResume();
	}

	public void onResume() {
		if (autoLoad && !isLoaded()) load();
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onBackPressed() {
	}

	public void onDestroy() {
		enabled = false;
	}
}
