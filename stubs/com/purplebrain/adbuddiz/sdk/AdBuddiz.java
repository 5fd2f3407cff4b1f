/*
 * Stand-in for the AdBuddiz SDK (not served by any registry; ads are a service). No ad is ever
 * cached here, so none is ready and none is shown.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

	public static void setPublisherKey(String publisherKey) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return false;
	}

	public static void showAd(Activity activity) {
	}
}
