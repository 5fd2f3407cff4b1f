/*
 * Stand-in for the AdBuddiz SDK's VAST ad (not served by any registry).
 */
package com.purplebrain.adbuddiz.sdk.f.a;

public class a_2 {
	/** Whether the ad is a VAST one. */
	public boolean b;
}
