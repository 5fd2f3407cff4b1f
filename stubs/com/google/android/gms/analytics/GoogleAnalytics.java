/*
 * Stand-in for Google Analytics of Google Play services (not on Maven Central).
 * It keeps the app's opt-out; reports go nowhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;
	private boolean mAppOptOut;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public void newTracker(int configResId) {
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}

	public void setAppOptOut(boolean optOut) {
		mAppOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return mAppOptOut;
	}
}
