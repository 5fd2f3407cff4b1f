/*
 * Stand-in for the Facebook SDK 3.x cancellation (the SDK needs a support library that is not served).
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
