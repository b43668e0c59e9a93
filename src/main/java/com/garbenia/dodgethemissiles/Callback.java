package com.garbenia.dodgethemissiles;

/**
 * The game's only way to the platform. Events: 1 set up services, 2 submit the best score,
 * 3 open the leaderboard, 4 open the store page, 5 show an interstitial.
 */
public interface Callback {
	void sendMessage(int event);

	void trackEvent(String name);

	void trackScreen(String name);
}
