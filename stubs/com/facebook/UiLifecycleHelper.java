/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper (the SDK needs a support library that is not
 * served). It tracks the dialog call that was handed to the Facebook app and, when the app answers,
 * hands its result to the callback. No session is kept here, so the lifecycle calls have nothing
 * else to do.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Object statusCallback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		mPendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall pendingCall = mPendingCall;
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode) {
			return;
		}
		mPendingCall = null;
		Bundle extras = (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle();
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(pendingCall, extras);
		} else {
			callback.onError(pendingCall, new FacebookException("Facebook dialog failed"), extras);
		}
	}
}
