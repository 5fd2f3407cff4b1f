/*
 * Stand-in for the AdBuddiz SDK's settings holder (not served by any registry).
 */
package com.purplebrain.adbuddiz.sdk.e;

public final class b {
	private static final b INSTANCE = new b();
	private final com.purplebrain.adbuddiz.sdk.f.b mSettings = new com.purplebrain.adbuddiz.sdk.f.b();

	public static b a() {
		return INSTANCE;
	}

	public com.purplebrain.adbuddiz.sdk.f.b b() {
		return mSettings;
	}
}
