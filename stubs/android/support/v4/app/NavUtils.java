/*
 * Stand-in for the Android support library's NavUtils (not served in a form the code can call).
 * It hands on to the framework: the parent activity named in the manifest.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

	public static void navigateUpFromSameTask(Activity sourceActivity) {
		Intent upIntent = sourceActivity.getParentActivityIntent();
		// No parent: NullPointerException, not IllegalArgumentException.
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sourceActivity.startActivity(upIntent);
		sourceActivity.finish();
	}
}
