/*
 * Checks the launcher's side of Callback, and its ad and Google sign-in helpers, against the
 * stubbed ad, analytics and Play games libraries, reading private launcher fields by reflection
 * and the stubs' log lines. Tests that call setup() run the activity through creation and resume;
 * beforeEventOneNothingIsSent uses the activity without that. signOut clears the static stub
 * state, the signed-in player and the stored leaderboard bests, so each test starts signed out
 * with empty boards.
 */
package garbenia.planes.missiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garbenia.dodgethemissiles.Callback;
import com.garbenia.dodgethemissiles.PlaneVSMissiles;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import garbenia.planes.android.Google;
import garbenia.planes.android.ads.FacebookAds;
import garbenia.planes.android.ads.FullAds;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
	private final AndroidLauncher launcher = controller.get();

	@Before
	public void signOut() {
		GoogleApiClient.player = null;
		Games.Leaderboards.best.clear();
	}

	private Object field(String name) throws Exception {
		Field field = AndroidLauncher.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(launcher);
	}

	/**
	 * Idling the main looper runs whatever the launcher's handler posted for the event before the
	 * test checks its effects.
	 */
	private void send(int event) throws Exception {
		((Callback) field("callback")).sendMessage(event);
		shadowOf(getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	private final StringBuilder signIns = new StringBuilder();

	private Google google() {
		// Every helper uses the leaderboard id "board" and records each sign-in outcome, in order,
		// in signIns.
		return new Google(launcher, "board", new Google.Callback() {
			public void onSignIn() { signIns.append("in "); }
			public void onSignOut() { signIns.append("out "); }
			public void onSignInCanceled() { signIns.append("canceled "); }
		});
	}

	/**
	 * Takes the next started activity off Robolectric's queue, or null if none was started since
	 * the last call.
	 */
	private ShadowActivity.IntentForResult started() {
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	@Test
	public void startsTheGame() {
		controller.setup();
		assertSame(launcher.game, launcher.getApplicationListener());
		assertFalse(PlaneVSMissiles.useLeaderBoard);
		assertTrue(PlaneVSMissiles.useMarketLink);
	}

	@Test
	public void beforeEventOneNothingIsSent() throws Exception {
		Callback callback = (Callback) field("callback");
		callback.trackEvent("new best");
		callback.trackScreen("menu");
		// Without setup the game never sent event 1, so these calls and event 5 log no analytics
		// hit and no ad.
		send(5);
		assertEquals(List.of(), logs("Analytics"));
		assertEquals(List.of(), logs("InterstitialAd"));
	}

	@Test
	public void eventOneSetsUpAdsAndAnalytics() throws Exception {
		controller.setup();
		// The stub ad loads at once, so the ad is ready as soon as setup ends.
		assertTrue(((FullAds) field("fullAds")).isLoaded());
		assertEquals(List.of("loaded " + launcher.getString(R.string.fb_interstitial)), logs("InterstitialAd"));
		Tracker tracker = (Tracker) field("tracker");
		assertEquals("YOUR_TRACKING_ID", tracker.trackingId);
		assertTrue(tracker.autoActivityTracking);
		assertEquals(10, GoogleAnalytics.getInstance(launcher).localDispatchPeriod);
		assertNull(field("google"));

		Callback callback = (Callback) field("callback");
		callback.trackEvent("new best");
		callback.trackScreen("menu");
		// The event hit shows screen=null because no screen name was set before it; the fields
		// print in sorted order because the stub keeps them in a TreeMap.
		assertEquals(List.of("YOUR_TRACKING_ID screen=null {action=game, category=game, label=new best, type=event}",
				"YOUR_TRACKING_ID screen=menu {type=screenview}"), logs("Analytics"));
	}

	@Test
	public void eventFiveShowsAReadyInterstitial() throws Exception {
		controller.setup();
		send(5);
		String id = launcher.getString(R.string.fb_interstitial);
		// Showing uses up the loaded ad, and a new one is loaded right after, which makes the
		// third entry.
		assertEquals(List.of("loaded " + id, "shown " + id, "loaded " + id), logs("InterstitialAd"));

		// A helper made here never loads, so show() does nothing and the count stays at 3.
		FullAds notReady = new FacebookAds(launcher, "none");
		notReady.show();
		assertEquals(3, logs("InterstitialAd").size());
	}

	@Test
	public void leaderboardEventsNeedGoogleAndARisingBest() throws Exception {
		controller.setup();
		PlaneVSMissiles.data.setHiScore(3);
		send(2);
		send(3);
		// With no Google helper, events 2 and 3 submit nothing and open nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());

		GoogleApiClient.player = "player";
		Google google = google();
		google.connect();
		Field googleField = AndroidLauncher.class.getDeclaredField("google");
		googleField.setAccessible(true);
		googleField.set(launcher, google);
		send(2);
		send(2);
		PlaneVSMissiles.data.setHiScore(5);
		send(2);
		// The stub logs every submission, so the single "best 3" line shows that the second send
		// at an unchanged best submitted nothing.
		assertEquals(List.of("leaderboard board best 3", "leaderboard board best 5"), logs("Games"));
		send(3);
		assertEquals("board", started().intent.getStringExtra("leaderboardId"));
	}

	@Test
	public void adFollowsTheLifecycle() throws Exception {
		controller.setup().pause().resume();
		FullAds ads = (FullAds) field("fullAds");
		// Resuming with an ad already loaded does not load another, so there is still one log
		// line.
		assertEquals(1, logs("InterstitialAd").size());
		controller.pause().stop().destroy();
		// After destroy the helper is disabled: it reports no ad, and load and show add no log
		// lines.
		assertFalse(ads.isLoaded());
		ads.load();
		ads.show();
		assertEquals(1, logs("InterstitialAd").size());
	}

	@Test
	public void autoSignInPopupsStayUnderTheBudget() {
		controller.setup();
		Google google = google();
		google.setAutoManaged(2);
		// 1154 is the request code of the sign-in prompt.
		assertEquals(1154, started().requestCode);
		google.onActivityResult(1154, Activity.RESULT_CANCELED, null);
		google.showLeaderboard();
		assertNotNull(started());
		google.onActivityResult(1154, Activity.RESULT_CANCELED, null);
		Google second = google();
		second.setAutoManaged(2);
		assertNotNull(started());
		second.onActivityResult(1154, Activity.RESULT_CANCELED, null);
		google().setAutoManaged(2);
		// After three canceled prompts, two automatic and one from showLeaderboard, a fresh helper
		// with setAutoManaged(2) starts nothing, so the count of cancels outlives each Google
		// instance.
		assertNull(started());
		assertEquals("canceled canceled canceled ", signIns.toString());
	}

	@Test
	public void reconnectRequiredEndsAutoSignIn() {
		controller.setup();
		Google google = google();
		google.setAutoManaged(2);
		started();
		// A reconnect-required result signs the player out and stops later helpers from prompting
		// automatically.
		google.onActivityResult(1154, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		google().setAutoManaged(2);
		assertNull(started());
		assertEquals("out ", signIns.toString());
	}

	@Test
	public void signInOpensTheAskedLeaderboardWithTheLastScore() {
		controller.setup();
		Google google = google();
		google.uploadScore(4);
		google.showLeaderboard(7);
		assertEquals(1154, started().requestCode);
		GoogleApiClient.player = "player";
		google.onActivityResult(1154, Activity.RESULT_OK, null);
		// After sign-in succeeds, the leaderboard the user asked for opens, and the best logged
		// below is 7, from showLeaderboard(7), not the earlier 4.
		assertEquals("board", started().intent.getStringExtra("leaderboardId"));
		google.uploadScore(0);
		google.disconnect();

		Google next = google();
		next.setAutoManaged(0);
		next.destroy();
		next.uploadScore(9);
		// Only one line, so neither the score of 0 nor the 9 uploaded after destroy() was
		// submitted.
		assertEquals(List.of("leaderboard board best 7"), logs("Games"));
		// The second "in" comes from next connecting at once, since player is still set.
		assertEquals("in out in ", signIns.toString());
	}
}
