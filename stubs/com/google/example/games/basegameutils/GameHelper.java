/*
 * Stand-in for the GameHelper of Google's BaseGameUtils sample (not on Maven Central; sign-in is
 * a service). It signs a local stand-in account in and out and reports the outcome to its listener.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final String LOCAL_ACCOUNT = "jatekos@localhost";

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient mApiClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private int mMaxAutoSignInAttempts = 3;
	private int mAutoSignInAttempts = 0;

	public void setMaxAutoSignInAttempts(int max) {
		mMaxAutoSignInAttempts = max;
	}

	/** Sign-in never fails with an error here, so there is no error dialog to show. */
	public void setShowErrorDialogs(boolean show) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public boolean isSignedIn() {
		return mApiClient.isConnected();
	}

	public void onStart() {
		if (!isSignedIn() && mAutoSignInAttempts < mMaxAutoSignInAttempts) {
			// Counts every auto sign-in; the sample counts only cancelled ones.
			mAutoSignInAttempts++;
			mApiClient.accountName = LOCAL_ACCOUNT;
		}
		if (isSignedIn()) {
			mListener.onSignInSucceeded();
		} else {
			mListener.onSignInFailed();
		}
	}

	public void beginUserInitiatedSignIn() {
		mApiClient.accountName = LOCAL_ACCOUNT;
		mListener.onSignInSucceeded();
	}

	public void signOut() {
		mApiClient.accountName = null;
	}
}
