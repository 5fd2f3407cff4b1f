/*
 * Stand-in for Google Mobile Ads' interstitial (Google Play services is not on Maven Central).
 * There is no ad network here, so an interstitial is never loaded and never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
