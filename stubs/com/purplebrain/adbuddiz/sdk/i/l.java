/*
 * Stand-in for the AdBuddiz SDK's error report (not served by any registry): logged only.
 */
package com.purplebrain.adbuddiz.sdk.i;

import android.util.Log;

public final class l {

	public static void a(String where, String message, Throwable error) {
		Log.e("AdBuddiz", where + (message != null ? ": " + message : ""), error);
	}
}
