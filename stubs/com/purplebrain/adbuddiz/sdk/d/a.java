/*
 * Stand-in for the AdBuddiz SDK's video skip control (not served by any registry): a text view
 * that shows the seconds left until the video can be skipped, and is enabled once it can.
 */
package com.purplebrain.adbuddiz.sdk.d;

import android.content.Context;
import android.widget.TextView;

public class a extends TextView {

	public a(Context context) {
		super(context);
	}

	/** Enables or disables skipping. */
	public void a(boolean enabled) {
		setEnabled(enabled);
	}

	/** Shows the seconds left, or hides them on null. */
	public void a(Integer remainingSeconds) {
		setText(remainingSeconds == null ? "" : String.valueOf(remainingSeconds));
	}
}
