/*
 * Stand-in for the BaseGameActivity of Google's BaseGameUtils sample (not on Maven Central;
 * sign-in is a service). It hands the activity's sign-in to the stand-in GameHelper.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_PLUS = 0x02;

	private GameHelper mHelper;
	private int mRequestedClients = CLIENT_GAMES;

	protected void setRequestedClients(int requestedClients) {
		// Ignored here; the sample builds its clients from this value.
		mRequestedClients = requestedClients;
	}

	public GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper();
		}
		return mHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getGameHelper().setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		mHelper.signOut();
	}
}
