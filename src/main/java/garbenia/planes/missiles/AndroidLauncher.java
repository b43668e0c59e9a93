/*
 * Starts the libGDX game and carries out its requests on Android. The game gets callback, whose
 * sendMessage posts integer events to handler. The handler is created during activity
 * construction, so it runs them on the main thread. Event 1 creates the ads, the Google games
 * client and the analytics tracker. Events 2 to 5 submit the high score, open the leaderboard,
 * open the store page or show an interstitial. Lifecycle and result methods forward to whichever
 * of these objects exist.
 */
package garbenia.planes.missiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garbenia.dodgethemissiles.Callback;
import com.garbenia.dodgethemissiles.PlaneVSMissiles;

import garbenia.planes.android.Google;
import garbenia.planes.android.ads.FacebookAds;
import garbenia.planes.android.ads.FullAds;

public class AndroidLauncher extends AndroidApplication {
	private static final String TAG = "AndoridApplication";
	private static final String LEADERBOARD_ID = "";
	private Google google;
	RelativeLayout adViewContainer;
	private FullAds fullAds;
	PlaneVSMissiles game;
	private static final String TRACKING_ID = "YOUR_TRACKING_ID";
	private static final String MARKET_URL = "https://play.google.com/store/apps/details?id=garbenia.planes.missiles";
	private Tracker tracker;
        
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;

                game = new PlaneVSMissiles(callback);

                // The static feature flags are cleared before initialize, so the game already sees
                // them when it is created.
                if(LEADERBOARD_ID.isEmpty())
                        PlaneVSMissiles.useLeaderBoard = false;
                if(MARKET_URL.isEmpty())
                        PlaneVSMissiles.useMarketLink = false;
               
		initialize(game, config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Google sees its REQUEST_CODE results before the base class does.
		if (google != null) google.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Callback callback = new Callback() {
		@Override
		public void sendMessage(int event) {
			// Posting defers the work to the handler's thread, whatever thread the game calls
			// from.
			handler.sendEmptyMessage(event);      			
		}

		@Override
		public void trackEvent(String name) {
			if (tracker != null)
				tracker.send(new HitBuilders.EventBuilder().setCategory("game").setAction("game").setLabel(name).build());
		}

		@Override
		public void trackScreen(String name) {
			if (tracker != null) {
				tracker.setScreenName(name);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
	};

	/**
	 * Starts at 0 for each activity instance, so the first positive high score is always
	 * submitted.
	 */
	private int lastSubmittedScore;

	private void submitScore() {
		if (google != null) {
			// Example: after 50 is submitted, another 50 is skipped and 70 is submitted. The
			// leaderboard only ever receives increasing values from here.
			int score = PlaneVSMissiles.data.getHiScore();
			//Always upload highest
			if(lastSubmittedScore<score)
			{
				lastSubmittedScore =score;
				google.uploadScore(score);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) 
		{
			int event = msg.what;
			Log.e("ABC",String.valueOf(msg.what));
			switch (event) {
			case 1:
				// All services are created only when the game sends event 1. Until then google,
				// fullAds and tracker stay null, and the other events do nothing that needs them.
				setupAds();
				setupGoogle();
				setupTracker();
				break;
			case 2:
				submitScore();
				break;
			case 3:
				// Passing the stored high score makes showLeaderboard submit it before opening the
				// screen, or after connecting.
				if (google != null) google.showLeaderboard(PlaneVSMissiles.data.getHiScore());
				break;
			case 4:      
				Gdx.net.openURI(MARKET_URL);
				break;
			case 5:      
				showInterstitials();
				break;
			}
		}
	};

	private void setupGoogle() {
		if (!LEADERBOARD_ID.isEmpty()) {
			google = new Google(this, LEADERBOARD_ID, new Google.Callback() {
				@Override
				public void onSignIn() {
					Gdx.app.log(TAG, "google sign in");
				}

				@Override
				public void onSignOut() {
					Gdx.app.log(TAG, "google sign out");
				}

				@Override
				public void onSignInCanceled() {  
					Gdx.app.log(TAG, "google sign in canceled");
				}
			});

			// Allows at most two cancelled automatic sign-in popups before auto sign-in stops.
			google.setAutoManaged(2);
		}
	}

	private void setupTracker() {
		if (!TRACKING_ID.isEmpty()) {
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			// Queued analytics hits are dispatched every 10 seconds.
			ga.setLocalDispatchPeriod(10);

			tracker = ga.newTracker(TRACKING_ID);
			tracker.enableAutoActivityTracking(true);
		}
	}

	private void showInterstitials() {
		if (fullAds != null) fullAds.show();
	}

	private void setupAds() {
            // The unit id comes from string resources, and an empty test-device id is passed.
            fullAds = new FacebookAds(this, getResources().getString(R.string.fb_interstitial),"");
           
            if (fullAds != null)
                    fullAds.setAutoLoad(true);
	}

	@Override
	protected void onResume() {
		if (fullAds != null) fullAds.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (fullAds != null) fullAds.onPause();
		super.onPause();
	}

        @Override
	protected void onStop() {
		if (fullAds != null) fullAds.onStop();
		super.onStop();

	}
        
	@Override
	public void onBackPressed() {
	            if (fullAds != null) fullAds.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Ads and the Google client are released before the base class tears down the activity.
		if (fullAds != null) fullAds.onDestroy();
		if (google != null) google.destroy();
		super.onDestroy();
	}
}
