/*
 * Checks, in Robolectric, what each screen's options menu starts, how the manual page handles
 * back, and what the settings screen shows and stores. The started helper turns one menu click
 * into a single comparable string. That string is the started activity's class name, or the text
 * of a share sent through a chooser. The tests share the application's default SharedPreferences,
 * so a value written in one step is what the next activity reads.
 */
package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import ghz.jatek.keresztrejtveny_lib.MainActivity;
import ghz.jatek.keresztrejtveny_lib.ManualActivity;
import ghz.jatek.keresztrejtveny_lib.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menus of every screen, the manual and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest extends AppTestBase {
	/**
	 * The Robolectric application, used both for the default preferences and for the connectivity
	 * system service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Clicks the item, then takes the next intent the activity started; getNextStartedActivity
	 * removes it from the queue, so each call sees only its own click's intent. A chooser is
	 * unwrapped to its ACTION_SEND and yields the shared text; any other intent yields its
	 * component's class name. If the click started nothing, the intent is null and the test fails
	 * on it.
	 */
	private static String started(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			return intent.getStringExtra(Intent.EXTRA_TEXT);
		}
		return intent.getComponent().getClassName();
	}

	/**
	 * The three items every screen here carries, checked in this order: manual, settings, share.
	 */
	private static void manualSettingsAndShare(Activity activity) {
		assertEquals(ManualActivity.class.getName(), started(activity, R.id.action_manual));
		assertEquals(SettingsActivity.class.getName(), started(activity, R.id.action_settings));
		assertEquals(MainActivity.STORE_LINK, started(activity, R.id.action_share));
	}

	@Test
	public void everyScreensMenuOpensTheManualTheSettingsAndSharesTheStoreLink() {
		manualSettingsAndShare(Robolectric.buildActivity(MainActivity.class).setup().get());
		Activity directory = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
		manualSettingsAndShare(directory);
		// Only the directory screen has the download item besides the common three.
		assertEquals(DownloadActivity.class.getName(), started(directory, R.id.action_download));
		// With a keyboard already chosen, the table screen skips its first-start keyboard chooser,
		// as TableTest shows when this key is removed.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_keyboard", "PREF_KEYBOARD_HUN").commit();
		// The table screen needs the name of the crossword file in this extra; kezdo.xml is the
		// bundled one.
		manualSettingsAndShare(Robolectric.buildActivity(TableActivity.class, new Intent(app, TableActivity.class)
				.putExtra("ghz.jatek.keresztrejtveny_free.filename", "kezdo.xml")).setup().get());
		// No active network, so the download screen's menu is checked while offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		manualSettingsAndShare(Robolectric.buildActivity(DownloadActivity.class).setup().get());
	}

	@Test
	public void manualShowsTheBundledPageAndBackScrollsToTheTopFirst() throws Exception {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
		WebView page = manual.findViewById(R.id.manualView);
		assertEquals("file:///android_asset/doc/index.html", shadowOf(page).getLastLoadedUrl());
		// read() returns the asset's first byte, so a positive value shows the bundled page exists
		// and is not empty.
		assertTrue(manual.getAssets().open("doc/index.html").read() > 0);
		page.scrollTo(0, 300);
		// The first back only scrolls a scrolled page to the top and keeps the screen open; the
		// second back, from the top, finishes it.
		manual.onBackPressed();
		assertEquals(0, page.getScrollY());
		assertFalse(manual.isFinishing());
		manual.onBackPressed();
		assertTrue(manual.isFinishing());
	}

	@Test
	public void settingsShowTheSixPreferencesAndStoreWhatIsChosen() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(6, settings.getPreferenceScreen().getPreferenceCount());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The keyboard list has no default value, unlike the four defaults checked below.
		assertNull(((ListPreference) settings.findPreference("pref_keyboard")).getValue());
		assertEquals("PREF_HIGHL_WRONG_IFDONE", prefs.getString("pref_highlightWrongCells", ""));
		assertTrue(prefs.getBoolean("pref_showStatus", false) && prefs.getBoolean("pref_swipeOverwrite", false)
				&& prefs.getBoolean("pref_analytics", false) && !prefs.getBoolean("pref_fullscreen", true));
		ListView list = settings.getListView();
		// The rows exist only once the list has laid itself out; the row positions follow the
		// order of the six preferences.
		until(() -> list.getChildCount() == 6);
		// Row 1 is the status-line switch, so this click turns its true default to false.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(prefs.getBoolean("pref_showStatus", true));
		// Row 0 is the keyboard list; clicking it opens a dialog of three choices, and choice 1 is
		// stored as the QWERTZ keyboard.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> choices.getListView().getChildCount() == 3);
		choices.getListView().performItemClick(choices.getListView().getChildAt(1), 1, 1);
		until(() -> !choices.isShowing());
		assertEquals("PREF_KEYBOARD_QWERTZ", prefs.getString("pref_keyboard", ""));
	}
}
