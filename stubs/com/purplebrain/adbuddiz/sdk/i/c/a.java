/*
 * Stand-in for the AdBuddiz SDK's VAST time offset (not served by any registry): "HH:MM:SS[.mmm]",
 * or "N%" of the given duration, in milliseconds.
 */
package com.purplebrain.adbuddiz.sdk.i.c;

public final class a {
	public final long a;

	private a(long ms) {
		this.a = ms;
	}

	public static a a(String offset, long durationMs) {
		String value = offset.trim();
		if (value.endsWith("%")) {
			double percent = Double.parseDouble(value.substring(0, value.length() - 1));
			return new a(Math.round(durationMs * percent / 100));
		}
		String[] parts = value.split(":");
		double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
				+ Double.parseDouble(parts[2]);
		return new a(Math.round(seconds * 1000));
	}
}
