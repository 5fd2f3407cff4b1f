/*
 * Shows error alerts one at a time. Each call first dismisses the previous alert if it is still
 * showing, then builds and shows a new one with a single OK button. showError's OK just closes the
 * alert, while showErrorAndClose's OK also finishes the given activity.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Dialog {
	
	/**
	 * Last alert shown by either method; the static field lets a later call, from any activity,
	 * close it before showing another.
	 */
	private static AlertDialog mAlertDialog;

	public static void showError(final Activity activity, int errorTitle, int errorMsg) {
    	if (mAlertDialog != null && mAlertDialog.isShowing()) {
    		mAlertDialog.dismiss();
    	}
    	  	
        mAlertDialog = new AlertDialog.Builder(activity)
        	.setTitle(errorTitle)
        	.setMessage(errorMsg)
        	.setNeutralButton(R.string.btn_caption_Ok, null)
        	.show();
		
	}
	
	public static void showErrorAndClose(final Activity activity, int errorTitle, int errorMsg) {
    	if (mAlertDialog != null && mAlertDialog.isShowing()) {
    		mAlertDialog.dismiss();
    	}
    	  	
        mAlertDialog = new AlertDialog.Builder(activity)
        	.setTitle(errorTitle)
        	.setMessage(errorMsg)
        	.setNeutralButton(R.string.btn_caption_Ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Ends the calling activity once the user acknowledges the error.
					activity.finish();
				}
        	})
        	.show();
		
	}	
}
