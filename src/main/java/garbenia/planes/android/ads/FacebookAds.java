/*
 * Shows Facebook interstitial ads behind the FullAds interface. Each load, readiness check and
 * show is gated by the inherited enabled flag. The listener reloads whenever an ad is dismissed,
 * so each show is followed by fetching the next ad.
 */
package garbenia.planes.android.ads;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAds extends FullAds {
	private InterstitialAd fbInterstitialAd;
    private String testDevice = null;
    protected static final String TAG = "FacebookAds";

	public FacebookAds(final Activity activity, String unitId) {
        this(activity, unitId, null);
	}

    public FacebookAds(final Activity activity, String unitId, String testDevice) {
        super(activity);

        this.testDevice = testDevice;

        fbInterstitialAd = new InterstitialAd(activity, unitId);

        // Registers the given id as an ad test device before any load is requested.
        AdSettings.addTestDevice(testDevice);
        
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // This reload does not check enabled.
                fbInterstitialAd.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        }) ;    
    }

	@Override
	public boolean isLoaded() {
        if (!enabled) {
            return false;
        } else {
            return fbInterstitialAd.isAdLoaded();
        }
	}

	@Override
	public void load() {
        if (enabled) {
            Gdx.app.log(TAG, "load ");
            fbInterstitialAd.loadAd();
        }
	}

	@Override
	public void show() {
        if (enabled) {
            Gdx.app.log(TAG, "show.. ");
            // An ad that is not loaded yet is only logged; no load is requested here.
            if (fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
            } else {
                Gdx.app.log(TAG, ".. not yet ready ");
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The super call runs first, then the Facebook ad object is released.
		fbInterstitialAd.destroy();
	}
}
