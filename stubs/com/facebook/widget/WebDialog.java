/*
 * Stand-in for the Facebook SDK 3.x web dialogs (the SDK needs a support library that is not
 * served). The feed dialog can't reach Facebook here: showing it completes with an error.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener mListener;

	private WebDialog(OnCompleteListener listener) {
		mListener = listener;
	}

	public void show() {
		if (mListener != null) {
			mListener.onComplete(null, new FacebookException("Facebook can't be reached"));
		}
	}

	public static class FeedDialogBuilder {
		private OnCompleteListener mListener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mListener);
		}
	}
}
