/*
 * Stand-in for the Facebook SDK 3.x session (the SDK needs a support library that is not served).
 * Nobody is logged in to Facebook here.
 */
package com.facebook;

public class Session {

	public static Session getActiveSession() {
		return null;
	}
}
