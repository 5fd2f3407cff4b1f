/*
 * Stand-in for the Facebook SDK 3.x native dialogs (the SDK needs a support library that is not
 * served). A dialog can be presented only when the Facebook app is installed; present() starts
 * that app for a result with the dialog's parameters.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

import java.util.Map;

/**
 * Builders collect a dialog's parameters in a Bundle, and present() starts the Facebook app's
 * platform activity for a result with them as extras, returning a PendingCall with the fixed
 * request code.
 */
public class FacebookDialog {
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String ACTION_PLATFORM = "com.facebook.platform.PLATFORM_ACTIVITY";
	public static final int REQUEST_CODE = 0xface;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public enum OpenGraphActionDialogFeature {
		OG_ACTION_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final int mRequestCode;

		private PendingCall(int requestCode) {
			mRequestCode = requestCode;
		}

		public int getRequestCode() {
			return mRequestCode;
		}
	}

	private final Activity mActivity;
	private final Bundle mParams;

	private FacebookDialog(Activity activity, Bundle params) {
		mActivity = activity;
		mParams = params;
	}

	private static boolean isFacebookAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Ignores the features and only asks whether the package is installed; the real SDK also
	 * checks that the installed app's version supports them.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return isFacebookAppInstalled(context);
	}

	public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
		return isFacebookAppInstalled(context);
	}

	public PendingCall present() {
		PendingCall pendingCall = new PendingCall(REQUEST_CODE);
		Intent intent = new Intent(ACTION_PLATFORM).setPackage(FACEBOOK_PACKAGE).putExtras(mParams);
		mActivity.startActivityForResult(intent, pendingCall.getRequestCode());
		return pendingCall;
	}

	public static class ShareDialogBuilder {
		private final Activity mActivity;
		private final Bundle mParams = new Bundle();

		public ShareDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		private ShareDialogBuilder put(String key, String value) {
			mParams.putString(key, value);
			return this;
		}

		public ShareDialogBuilder setApplicationName(String applicationName) {
			return put("app_name", applicationName);
		}

		public ShareDialogBuilder setName(String name) {
			return put("name", name);
		}

		public ShareDialogBuilder setCaption(String caption) {
			return put("caption", caption);
		}

		public ShareDialogBuilder setDescription(String description) {
			return put("description", description);
		}

		public ShareDialogBuilder setLink(String link) {
			return put("link", link);
		}

		public ShareDialogBuilder setPicture(String picture) {
			return put("picture", picture);
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity, mParams);
		}
	}

	public static class OpenGraphActionDialogBuilder {
		private final Activity mActivity;
		private final Bundle mParams = new Bundle();

		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
			mActivity = activity;
			for (Map.Entry<String, Object> property : action.asMap().entrySet()) {
				mParams.putString(property.getKey(), String.valueOf(property.getValue()));
			}
			mParams.putString("preview_property_name", previewPropertyName);
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity, mParams);
		}
	}
}
