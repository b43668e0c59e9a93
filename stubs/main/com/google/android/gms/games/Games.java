// Stand-in for Google Play games services' Games: leaderboards that keep and log each one's best score.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Games {
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static class Leaderboards {
		public static final Map<String, Long> best = new HashMap<>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// Keeps only the highest score per board locally; the real call sends scores to the
			// server.
			best.merge(leaderboardId, score, Math::max);
			Log.i("Games", "leaderboard " + leaderboardId + " best " + best.get(leaderboardId));
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}
}
