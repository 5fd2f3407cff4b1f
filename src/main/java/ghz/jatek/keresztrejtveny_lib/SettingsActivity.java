/*
 * Shows the preference screen defined in res/xml/preferences through the older PreferenceActivity
 * API, whose deprecation warning is suppressed.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
