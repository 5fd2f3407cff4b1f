/*
 * Stand-in for the AdBuddiz SDK's log (not served by any registry).
 */
package com.purplebrain.adbuddiz.sdk.i;

import android.util.Log;

public final class o {

	public static void b(String message) {
		Log.w("AdBuddiz", message);
	}
}
