// Stand-in for Google Play services' GoogleApiClient: a plain sign-in service. Nobody is signed in
// until a test sets player; connect() then succeeds, otherwise it fails with the sign-in screen as
// its resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public static String player;
	private boolean connected;
	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener connectionFailedListener;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public Builder setGravityForPopups(int gravity) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		connectionCallbacks = callbacks;
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		connectionFailedListener = listener;
	}

	/**
	 * Callbacks run at once inside connect(), unlike the real client, which connects
	 * asynchronously and reports later.
	 */
	public void connect() {
		if (connected) return;
		if (player == null) {
			connectionFailedListener.onConnectionFailed(new ConnectionResult(new Intent("com.google.android.gms.SIGN_IN")));
		} else {
			connected = true;
			connectionCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
