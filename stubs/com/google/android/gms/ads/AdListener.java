/*
 * Stand-in for Google Mobile Ads' AdListener (Google Play services is not on Maven Central).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}
}
