/*
 * Stand-in for the Facebook SDK 3.x exception (the SDK needs a support library that is not served).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
