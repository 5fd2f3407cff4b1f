/*
 * Stand-in for the AdBuddiz SDK's settings (not served by any registry).
 */
package com.purplebrain.adbuddiz.sdk.f;

public class b {
	/** When set, a VAST video skippable only at its end gets no skip control. */
	public Long v;
}
