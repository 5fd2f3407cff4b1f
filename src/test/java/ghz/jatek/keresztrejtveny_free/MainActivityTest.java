/*
 * Drives the library's MainActivity inside the free app: the layout, the analytics consent
 * question, the play and download buttons, Play Games sign-in with score sending, the leaderboard
 * and achievement screens, and the Facebook page and share buttons. The click and visibility
 * helpers read the activity that start last stored in main, so start must run before them.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import ghz.jatek.keresztrejtveny_lib.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same default preferences the app reads, so tests seed and check
	 * pref_analytics, pref_score and pref_done here.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private MainActivity main;

	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	/**
	 * Registers a package named FacebookDialog.FACEBOOK_PACKAGE with the package manager, so the
	 * app sees the Facebook app as installed.
	 */
	static void installFacebook() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = FacebookDialog.FACEBOOK_PACKAGE;
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = FacebookDialog.FACEBOOK_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
	}

	/**
	 * Checks by its title that the latest dialog is the consent question, presses the given button
	 * and waits until the dialog is dismissed.
	 */
	private void answerConsent(int button) {
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.pref_analytics), shadowOf(consent).getTitle());
		consent.getButton(button).performClick();
		until(() -> !consent.isShowing());
	}

	@Test
	public void startShowsTheMainScreenAndAsksForAnalyticsConsentUntilAnswered() {
		start();
		assertEquals(View.VISIBLE, visibility(R.id.btnPlay));
		// A height above zero shows that layout ran; the play and share buttons must come out the
		// same height.
		assertTrue(main.findViewById(R.id.btnPlay).getHeight() > 0);
		assertEquals(main.findViewById(R.id.btnPlay).getHeight(), main.findViewById(R.id.btnFbShare).getHeight());
		answerConsent(DialogInterface.BUTTON_POSITIVE);
		// Yes stores true and turns analytics opt-out off. Removing the key makes the next start
		// ask again, and No then stores false and opts out.
		assertTrue(prefs.getBoolean("pref_analytics", false));
		assertFalse(GoogleAnalytics.getInstance(app).getAppOptOut());
		prefs.edit().remove("pref_analytics").commit();
		start();
		answerConsent(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("pref_analytics", true));
		assertTrue(GoogleAnalytics.getInstance(app).getAppOptOut());
		// Once the question is answered, a third start asks nothing: the latest dialog is still
		// the one from before.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		start();
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void playOpensTheDirectoryDownloadTheDownloadsOrTheNoInternetDialog() {
		start();
		click(R.id.btnPlay);
		assertEquals(DirectoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(R.id.btnDownload);
		assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Each getNextStartedActivity call takes an intent off the queue, so null here means the
		// offline click started nothing and showed the no-internet dialog instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.btnDownload);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.alert_noInternet_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void signInSendsTheScoresAndSwapsTheButtonsSignOutSwapsThemBack() {
		// Seeds a score of 2500 and 3 finished crosswords. Sign-in must then send 2500 to one
		// leaderboard, 250 and 3 steps to two achievements, and unlock a third achievement.
		prefs.edit().putInt("pref_score", 2500).putInt("pref_done", 3).commit();
		start();
		assertEquals(View.VISIBLE, visibility(R.id.btnSignIn));
		assertEquals(View.VISIBLE, visibility(R.id.textSignedOut));
		assertFalse(main.findViewById(R.id.btnLeaderboard).isEnabled());
		click(R.id.btnSignIn);
		// Signing in swaps the sign-in button for sign-out and the signed-out text for the
		// signed-in one, enables the achievement button and sets the static plusAccountName.
		assertEquals(View.INVISIBLE, visibility(R.id.btnSignIn));
		assertEquals(View.VISIBLE, visibility(R.id.btnSignOut));
		assertEquals(View.VISIBLE, visibility(R.id.textSignedIn));
		assertTrue(main.findViewById(R.id.btnAchievement).isEnabled());
		assertEquals(GameHelper.LOCAL_ACCOUNT, MainActivity.plusAccountName);
		GoogleApiClient client = main.getApiClient();
		assertEquals(Long.valueOf(2500), client.leaderboardScores.get("CgkIzdO2p44GEAIQBA"));
		assertEquals(Integer.valueOf(250), client.achievementSteps.get("CgkIzdO2p44GEAIQCw"));
		assertEquals(Integer.valueOf(3), client.achievementSteps.get("CgkIzdO2p44GEAIQCA"));
		assertTrue(client.unlockedAchievements.contains("CgkIzdO2p44GEAIQBw"));
		// Signing out reverses all of this and clears plusAccountName, which is static and so
		// outlives this activity.
		click(R.id.btnSignOut);
		assertEquals(View.VISIBLE, visibility(R.id.btnSignIn));
		assertEquals(View.INVISIBLE, visibility(R.id.textSignedIn));
		assertFalse(main.findViewById(R.id.btnLeaderboard).isEnabled());
		assertNull(MainActivity.plusAccountName);
	}

	@Test
	public void signInWithNothingScoredSendsNothing() {
		start();
		click(R.id.btnSignIn);
		GoogleApiClient client = main.getApiClient();
		assertTrue(client.leaderboardScores.isEmpty() && client.achievementSteps.isEmpty()
				&& client.unlockedAchievements.isEmpty());
	}

	@Test
	public void leaderboardAndAchievementsStartTheirScreensWhenSignedIn() {
		start();
		click(R.id.btnSignIn);
		click(R.id.btnLeaderboard);
		// Both screens are started for a result, with the Games view actions.
		assertEquals(Games.ACTION_VIEW_LEADERBOARD, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		click(R.id.btnAchievement);
		assertEquals(Games.ACTION_VIEW_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void facebookPageOpensInTheBrowserOrInTheFacebookApp() {
		start();
		click(R.id.btnFbHome);
		// Without the Facebook app the page opens as an https link; with it, as an fb link.
		assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
		installFacebook();
		click(R.id.btnFbHome);
		assertEquals("fb", shadowOf(main).getNextStartedActivity().getData().getScheme());
	}

	/**
	 * Clicks share and checks that the intent for result targets the Facebook package and carries
	 * the caption extra. It then answers with the given result code and completion gesture and
	 * returns the toast that follows.
	 */
	private String shareResult(int resultCode, String gesture) {
		click(R.id.btnFbShare);
		ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FacebookDialog.FACEBOOK_PACKAGE, share.intent.getPackage());
		assertEquals(main.getString(R.string.text_main_FbShareCaption), share.intent.getStringExtra("caption"));
		shadowOf(main).receiveResult(share.intent, resultCode,
				new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", gesture));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void facebookShareUsesTheAppsDialogOrTheFeedDialogAndToastsTheResult() {
		start();
		click(R.id.btnFbShare);
		// Before the Facebook app is installed, sharing ends in the error toast.
		assertEquals(main.getString(R.string.toast_fbPost_error), ShadowToast.getTextOfLatestToast());
		installFacebook();
		// An OK result with "post" gives the success toast, one with "cancel" gives the cancel
		// text, and a cancelled result gives the error text.
		assertEquals(main.getString(R.string.toast_fbPost_ok), shareResult(Activity.RESULT_OK, "post"));
		assertEquals(main.getString(R.string.toast_fbPost_cancel), shareResult(Activity.RESULT_OK, "cancel"));
		assertEquals(main.getString(R.string.toast_fbPost_error), shareResult(Activity.RESULT_CANCELED, null));
	}
}
