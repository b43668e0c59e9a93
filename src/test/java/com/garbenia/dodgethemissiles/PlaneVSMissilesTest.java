/*
 * Drives the game's rules inside the real Android launcher under Robolectric, calling tap() and
 * update() directly with chosen time steps instead of rendering frames. Platform events are
 * checked through what the launcher's handler logged, so each check of events() also covers the
 * order in which the game sent them.
 */
package com.garbenia.dodgethemissiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import garbenia.planes.missiles.AndroidLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlaneVSMissilesTest {
	private AndroidLauncher launcher;
	private PlaneVSMissiles game;

	@Before
	public void start() {
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		game = (PlaneVSMissiles) launcher.getApplicationListener();
	}

	/** The events that the launcher's handler ran, in order. */
	private String events() {
		// Idling first runs the messages posted to the main looper; without it, events the game
		// just sent would not be logged yet.
		shadowOf(getMainLooper()).idle();
		StringBuilder events = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ABC")) events.append(item.msg);
		return events.toString();
	}

	@Test
	public void aRoundIsPlayed() {
		game.tap(game.play.x + 1, game.play.y + 1);
		assertEquals(PlaneVSMissiles.PLAYING, game.screen);

		// A target to the right with a 0.1 s step turns the heading from 90 to 72 degrees and
		// moves 20 units, so x rises by about 6.
		game.update(0.1f, new Vector2(PlaneVSMissiles.WIDTH, game.plane.y));
		assertTrue(game.plane.x > PlaneVSMissiles.WIDTH / 2);

		// Far from the plane with 0.01 s of fuel, this missile expires in the 0.02 s step and
		// scores; no spawned missile exists yet, since only 0.12 s of the first second has passed.
		PlaneVSMissiles.Missile dodged = new PlaneVSMissiles.Missile(0, 0);
		dodged.fuel = 0.01f;
		game.missiles.add(dodged);
		game.update(0.02f, null);
		assertEquals(1, game.score);
		assertEquals(0, game.missiles.size);

		// Starting 10 units away, it can move at most 5.2 units in 0.02 s, so it stays within HIT
		// whatever its heading and the round ends.
		game.missiles.add(new PlaneVSMissiles.Missile(game.plane.x, game.plane.y - 10));
		game.update(0.02f, null);
		assertEquals(PlaneVSMissiles.OVER, game.screen);
		assertEquals(1, PlaneVSMissiles.data.getHiScore());
		// 1 from setup, then 2 and 5 from the round ending.
		assertEquals("125", events());

		game.tap(0, 0);
		assertEquals(PlaneVSMissiles.MENU, game.screen);
		game.tap(game.play.x + 1, game.play.y + 1);
		// This round ends at score 0, not above the stored 1, so the best stays 1.
		game.missiles.add(new PlaneVSMissiles.Missile(game.plane.x, game.plane.y));
		game.update(0.02f, null);
		assertEquals(PlaneVSMissiles.OVER, game.screen);
		assertEquals(1, PlaneVSMissiles.data.getHiScore());
	}

	@Test
	public void aMissileComesEverySoOften() {
		game.tap(game.play.x + 1, game.play.y + 1);
		// spawnIn starts at 1, so 0.99 s leaves it just above zero and the next 0.01 s spawns the
		// first missile.
		game.update(0.99f, null);
		assertEquals(0, game.missiles.size);
		game.update(0.01f, null);
		assertEquals(1, game.missiles.size);
		Vector2 missile = game.missiles.get(0).position;
		assertFalse(new Rectangle(0, 0, PlaneVSMissiles.WIDTH, PlaneVSMissiles.HEIGHT).contains(missile));
	}

	@Test
	public void menuRateOpensTheStoreAndNoLeaderboardIsShown() {
		game.tap(game.leaderboard.x + 1, game.leaderboard.y + 1);
		game.tap(game.rate.x + 1, game.rate.y + 1);
		// 1 from setup and 4 from the Rate tap; the Leaderboard tap sends nothing because the
		// launcher turns useLeaderBoard off.
		assertEquals("14", events());
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=garbenia.planes.missiles", store.getDataString());
	}
}
