/*
 * Wraps a GoogleApiClient for the Games API so the game can sign the player in, submit scores to
 * one leaderboard and open that leaderboard's screen. Connection events arrive through the two
 * listener fields. They update persisted flags and replay a leaderboard request that was deferred
 * in afterConnect. Sign-in resolution and the leaderboard screen both report back through
 * onActivityResult, which the host activity has to forward. SharedPreferences keep the signed-in
 * flag, the count of cancelled sign-in popups and whether a sign-out was forced. setAutoManaged
 * reads these to decide whether to connect at start.
 */
package garbenia.planes.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

public class Google {
    private static final String TAG = "Google";
    /**
     * One request code serves both the sign-in resolution and the leaderboard screen, so
     * onActivityResult claims the results of both.
     */
    private static final int REQUEST_CODE = 1154;
    private Activity activity;
    private GoogleApiClient client;
    private Callback callback;
    private final SharedPreferences sharedPref;
    private String leaderboardId;
    private int maxPopupCount;
    /**
     * True while a connect started by setAutoManaged for a user who is not signed in may show a
     * popup; only then does a cancel count against maxPopupCount.
     */
    private boolean firstPopup;
    private boolean autoManaged;
    /**
     * Holds "leaderboard" while showLeaderboard waits for a connection; onConnected replays the
     * request and resets it to empty.
     */
    private String afterConnect = "";
    /**
     * Last nonzero score passed in, kept so the deferred leaderboard call can submit it again once
     * connected.
     */
    private int lastScoreToUpload;

    public Google(Activity activity, String leaderboardId, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		this.leaderboardId = leaderboardId;
        // createClient builds on the activity field, so that field must be assigned first.
        createClient();
        sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
	}

    /**
     * Example with popupCount 2 for a user never signed in: no cancels gives 0 < 2, so it
     * connects; after two counted cancels it gives 2 < 2, false, so there is no auto connect. A
     * stored signed-in flag always connects.
     */
    public void setAutoManaged(int popupCount) {
        autoManaged = true;

        this.maxPopupCount = popupCount;
        
        // Connect on start only if the user is signed in or may still be shown the sign-in popup
        if (isUserSignedIn()) {
            client.connect();
        } else {
            if (allowShowPopup()) {
                firstPopup = true;

                client.connect();
            }
        }
    }

    public void destroy() {
        if (client != null) {
            client.disconnect();
        }
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        // The persisted signed-in flag is left unchanged, so a later setAutoManaged still
        // connects.
        client.disconnect();
        callback.onSignOut();
    }

    /**
     * Returns true for every result carrying REQUEST_CODE, whatever its result code, and false
     * otherwise.
     */
    public boolean onActivityResult(int requestCode, int resultCode,
            Intent data) {
        boolean handled = false;

        if (requestCode == REQUEST_CODE) {
            handled = true;

            if (resultCode == Activity.RESULT_OK) {
                Gdx.app.log(TAG, "result ok, reconnect");
                // After the user picks an account in the resolution UI, connecting again completes
                // sign-in and leads to onConnected.
                client.connect();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Gdx.app.log(TAG, "canceled, user deny to login");
                callback.onSignInCanceled();

                // popup count must increase when user click cancel button
                if (firstPopup) {
                    firstPopup = false;

                    addPopupClosedCount();
                }
            } else if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                // The player signed out from the Games UI. The code stores signed-out and sets the
                // flag that makes allowShowPopup refuse all later auto popups.
                client.disconnect();
                callback.onSignOut();
                
                setUserSign(false);
                setUserHasEverSignOut();
            } else {
                Gdx.app.log(TAG, "result not ok =" + resultCode);
            }
        }

        return handled;
    }

    public void uploadScore(int score) {

        // Zero is skipped. A nonzero score is recorded even when disconnected.
        if (score == 0) {
        	Gdx.app.log(TAG, "score 0, no need to upload");
        }
        else {
        	lastScoreToUpload = score;

        	Gdx.app.log(TAG, "uploadScore = "+score);
                if(client.isConnected())
                    Games.Leaderboards.submitScore(client, leaderboardId, score);
                else
                {
                    Gdx.app.log(TAG, "not connected, cancel upload");                    
                }
       
		  }       
    }

    public void showLeaderboard() {
        showLeaderboard(0);
    }

    /**
     * Example: showLeaderboard(120) while disconnected stores 120, skips the upload, marks
     * afterConnect and connects. onConnected then calls showLeaderboard(120), which uploads the
     * score and opens the screen.
     */
    public void showLeaderboard(int score) {
    	if (score != 0) {
			lastScoreToUpload = score;
			
    		uploadScore(score);
    	}

        Gdx.app.log(TAG, "showLeaderBoard");
        if (client.isConnected()) {
            activity.startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(client,
                            leaderboardId), REQUEST_CODE);
        } else {
            Gdx.app.log(TAG, "open login dialog");
            afterConnect = "leaderboard";
            connect();
        }
    }
    
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailed = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Start the resolution flow if one is available
            Gdx.app.log(TAG, "onConnectionFailed " + result);
            if (result.hasResolution()) {
                Gdx.app.log(TAG, "onConnectionFailed hasResolution");
                try {
                    // Opens the sign-in UI; its outcome returns through onActivityResult with
                    // REQUEST_CODE.
                    result.startResolutionForResult(activity, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // The resolution intent failed, so connect again for a fresh result.
                    client.connect();
                }
            } else {
                // Nothing more is done, and afterConnect stays set, so a later successful connect
                // still opens the leaderboard.
                Gdx.app.log(TAG, "onConnectionFailed has no idea");
            }
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnectionSuspended(int cause) {
            Gdx.app.log(TAG, "onConnectionSuspended "+cause);
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            Gdx.app.log(TAG, "onConnected ");
            Gdx.app.log(TAG, "google play logged in!!");
            
            callback.onSignIn();

            // Signed in, so a later cancel (closing the leaderboard) is no popup cancel.
            firstPopup = false;
            // Persisting true makes setAutoManaged connect on the next launch without checking
            // popup limits.
            setUserSign(true);
            
            if (afterConnect.equals("leaderboard")) {
                showLeaderboard(lastScoreToUpload);
            }
            
            // The reset is safe after the replay: the client is connected, so showLeaderboard does
            // not set the marker again.
            afterConnect = "";
        }
    };

    private void createClient() {
	    client = new GoogleApiClient.Builder(activity)
	            .addApi(Games.API)
	            .addScope(Games.SCOPE_GAMES)
	            .setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
	            .build();
	    // The listeners are registered before any connect call, so no connection event is missed.
	    client.registerConnectionCallbacks(connectionCallback);
	    client.registerConnectionFailedListener(onConnectionFailed);
    }
	
	private int getPopupClosedCount() {
		return sharedPref.getInt("popupCount", 0);
	}
	
	private void addPopupClosedCount() {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("popupCount", getPopupClosedCount() + 1);

		// commit writes synchronously and returns a success flag that is not checked here.
		editor.commit();
	}
	
	private boolean isUserSignedIn() {
		return sharedPref.getBoolean("userSignedIn", false);
	}
	
	private void setUserSign(boolean sign) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("userSignedIn", sign);

		editor.commit();
	}

	/**
	 * Reads the key that setUserHasEverSignOut writes after a reconnect-required result.
	 */
	private boolean isUserHasEverSignOut() {
		return sharedPref.getBoolean("userHasEverSignedIn", false);
	}
	
	private void setUserHasEverSignOut() {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("userHasEverSignedIn", true);

		editor.commit();
	}
	
	private boolean allowShowPopup() {
            // Both conditions must hold. maxPopupCount stays 0 until setAutoManaged sets it, so
            // any earlier call returns false.
            return getPopupClosedCount() < maxPopupCount && !isUserHasEverSignOut();
	}

    public static interface Callback {
        void onSignIn();
        void onSignOut();
        void onSignInCanceled();
    }
}
