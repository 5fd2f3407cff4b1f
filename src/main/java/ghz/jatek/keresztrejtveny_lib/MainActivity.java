/*
 * Main menu screen of the game. It sets up Google Play Games and Plus sign-in, Google Analytics
 * with a one-time consent prompt, and Facebook sharing, then routes button taps to other screens.
 * Sign-in outcomes arrive through onSignInSucceeded and onSignInFailed, which switch the sign-in
 * widgets and, on success, push the best score and solved count kept in default shared preferences
 * to the leaderboard and achievements. The Facebook UiLifecycleHelper is created in onCreate and
 * must receive every lifecycle call and activity result, so that pending share dialogs report back
 * through onActivityResult.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameActivity;

public class MainActivity extends BaseGameActivity {
	/**
	 * Created in onCreate; every lifecycle method below forwards to it, so nothing may use it
	 * before onCreate runs.
	 */
	private UiLifecycleHelper mFbUiHelper;

    /**
     * Play Games achievement IDs, fed in onSignInSucceeded: the 5, 25 and 50 ones receive the
     * stored solved count as steps, and the two point ones receive the best score divided by ten.
     */
    private final static String ACHIEVEMENT_1_CW = "CgkIzdO2p44GEAIQBw";
	private final static String ACHIEVEMENT_5_CW = "CgkIzdO2p44GEAIQCA";
	private final static String ACHIEVEMENT_25_CW = "CgkIzdO2p44GEAIQCQ";
	private final static String ACHIEVEMENT_50_CW = "CgkIzdO2p44GEAIQCg";
    private final static String ACHIEVEMENT_2000_PT = "CgkIzdO2p44GEAIQCw";
    private final static String ACHIEVEMENT_15000_PT = "CgkIzdO2p44GEAIQDg";
	private final static String LEADERBOARD_SCORE = "CgkIzdO2p44GEAIQBA";

    /**
     * Set to the Plus account name on sign-in success and cleared to null on failure or sign-out;
     * being static, it can be read without a reference to this activity.
     */
    public static String plusAccountName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseGameActivity reads the requested clients and helper settings while its onCreate
		// builds the API client, so these three calls must come before super.onCreate. With zero
		// auto sign-in attempts, sign-in starts only when the user taps the sign-in button.
		setRequestedClients(BaseGameActivity.CLIENT_GAMES | BaseGameActivity.CLIENT_PLUS);
		getGameHelper().setMaxAutoSignInAttempts(0);
		getGameHelper().setShowErrorDialogs(false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

	    
	    // Clears any notifications this app has posted as soon as the menu opens.
	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.cancelAll();
	    
	    final GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
	    analytics.newTracker(R.xml.analytics);
	    // A missing preference reads as true, so analytics stays on until the user declines. On
	    // first start, for example, opt-out is false and the dialog below then asks.
	    analytics.setAppOptOut(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_analytics", true));
	    
	    // Ask for analytics consent on first start
	    if(! PreferenceManager.getDefaultSharedPreferences(this).contains("pref_analytics")) {
				// Each button stores the answer, which stops this dialog from appearing again, and
				// also applies it to the tracker at once.
				new AlertDialog.Builder(this)
				    	.setTitle(R.string.pref_analytics)
				        .setMessage(R.string.alert_analytics_msg)
				        .setPositiveButton(R.string.btn_caption_Yes, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id) {
							    SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
							    preferences.putBoolean("pref_analytics", true);
							    preferences.commit();
							    analytics.setAppOptOut(false);
							}
						})
				        .setNegativeButton(R.string.btn_caption_No, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id) {
							    SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
							    preferences.putBoolean("pref_analytics", false);
							    preferences.commit();
							    analytics.setAppOptOut(true);
							}
						})
						.show();
		   }
		
		// With a null status callback, session changes are not observed here; the helper only
		// tracks share dialog calls.
		mFbUiHelper = new UiLifecycleHelper(this, null);
		mFbUiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super runs first so BaseGameActivity can handle sign-in resolution results; the helper
		// then handles results of the Facebook share dialogs tracked in onClick.
		super.onActivityResult(requestCode, resultCode, data);
		mFbUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Toast.makeText(getApplicationContext(), R.string.toast_fbPost_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				// The completion gesture is "post" or "cancel"; a null or any other value shows no
				// toast.
				String gesture = data.getString("com.facebook.platform.extra.COMPLETION_GESTURE");
				if (gesture != null) {
					if (gesture.contentEquals("post")) Toast.makeText(MainActivity.this, R.string.toast_fbPost_ok, Toast.LENGTH_SHORT).show();
					else if (gesture.contentEquals("cancel")) Toast.makeText(getApplicationContext(), R.string.toast_fbPost_cancel, Toast.LENGTH_SHORT).show();
                }
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding resume, save, pause and destroy keeps the helper's pending dialog call and
		// session state in step with the activity.
		mFbUiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mFbUiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
        super.onPause();
		mFbUiHelper.onPause();
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		mFbUiHelper.onDestroy();
	}

    @Override
    public void onStart() {
        // Analytics activity reporting here pairs with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

	@Override
	public void onSignInFailed() {
		// Resets the widgets to the signed-out state and disables the achievement and leaderboard
		// buttons, which need a connected client.
		plusAccountName = null;
		findViewById(R.id.btnSignIn).setVisibility(View.VISIBLE);
		findViewById(R.id.btnSignOut).setVisibility(View.INVISIBLE);
		findViewById(R.id.textSignedOut).setVisibility(View.VISIBLE);
		findViewById(R.id.textSignedIn).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnAchievement).setEnabled(false);
		findViewById(R.id.btnLeaderboard).setEnabled(false);
	    }

	@Override
	public void onSignInSucceeded() {
        // Reading the account name needs the connected client with the Plus client requested in
        // onCreate.
        plusAccountName = Plus.AccountApi.getAccountName(getApiClient());
		findViewById(R.id.btnSignIn).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnSignOut).setVisibility(View.VISIBLE);
		findViewById(R.id.textSignedOut).setVisibility(View.INVISIBLE);
		findViewById(R.id.textSignedIn).setVisibility(View.VISIBLE);
		findViewById(R.id.btnAchievement).setEnabled(true);
		findViewById(R.id.btnLeaderboard).setEnabled(true);

        // The best score is stored locally and replayed on every sign-in, and setSteps never
        // lowers existing progress. For example, a best of 2345 submits 2345 and sets 234 steps,
        // because integer division drops the remainder. A value below 1 skips all three calls.
        final int score_best = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("pref_score", 0);
        if (score_best>=1) {
            Games.Leaderboards.submitScore(getApiClient(), LEADERBOARD_SCORE, score_best);
            Games.Achievements.setSteps(getApiClient(), ACHIEVEMENT_2000_PT, score_best/10);
            Games.Achievements.setSteps(getApiClient(), ACHIEVEMENT_15000_PT, score_best / 10);
        }
        // With 7 puzzles solved, the first achievement unlocks and the other three get 7 steps
        // each; a count of 0 skips all calls.
        final int done_best = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("pref_done", 0);
        if (done_best>=1) {
            Games.Achievements.unlock(getApiClient(), ACHIEVEMENT_1_CW);
            Games.Achievements.setSteps(getApiClient(), ACHIEVEMENT_5_CW, done_best);
            Games.Achievements.setSteps(getApiClient(), ACHIEVEMENT_25_CW, done_best);
            Games.Achievements.setSteps(getApiClient(), ACHIEVEMENT_50_CW, done_best);
        }
	}

	public void onClick (View view) {
		// Dispatches on the tapped view's id; ids not listed here do nothing.
		if (view.getId() == R.id.btnSignIn) {
			beginUserInitiatedSignIn();
		} else if (view.getId() == R.id.btnSignOut) {
            // Clears the same state as onSignInFailed, directly after signOut.
            plusAccountName = null;
			signOut();
			findViewById(R.id.btnSignIn).setVisibility(View.VISIBLE);
			findViewById(R.id.btnSignOut).setVisibility(View.INVISIBLE);
			findViewById(R.id.textSignedOut).setVisibility(View.VISIBLE);
			findViewById(R.id.textSignedIn).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnAchievement).setEnabled(false);
			findViewById(R.id.btnLeaderboard).setEnabled(false);
		} else if (view.getId() == R.id.btnLeaderboard) {
            // Both screens open only while signed in; their results return through
            // onActivityResult with request code 0.
            if (isSignedIn()) startActivityForResult (Games.Leaderboards.getLeaderboardIntent(getApiClient(), LEADERBOARD_SCORE), 0);
		} else if (view.getId() == R.id.btnAchievement) {
            if (isSignedIn()) startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 0);

		} else if (view.getId() == R.id.btnPlay) {
			Intent intent = new Intent();
			// The class name is built from the running app's package, not this library's package,
			// so the target activity is looked up in the app that includes this code.
			intent.setClassName(this.getPackageName(), this.getPackageName() + ".DirectoryActivity");
			startActivity(intent);
			
		} else if (view.getId() == R.id.btnDownload) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		    // Downloads open only when a network is connected or connecting; a null active network
		    // counts as offline.
		    if (activeNetwork!=null && activeNetwork.isConnectedOrConnecting()) {
		    	Intent intent = new Intent();
				intent.setClassName(this.getPackageName(), this.getPackageName() + ".DownloadActivity");
				startActivity(intent);
		    } else {
		    	Dialog.showError(this, R.string.alert_noInternet_title, R.string.alert_noInternet_msg);
		    }
		} else if (view.getId() == R.id.btnFbHome) {
			Intent intent;
			// Open the page in the Facebook app if it is installed, otherwise in the browser
			try {
				// getPackageInfo throws when the Facebook app is missing, and the catch then falls
				// back to the web link.
				getPackageManager().getPackageInfo("com.facebook.katana", 0);
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
			}
			startActivity(intent);
		} else if (view.getId() == R.id.btnFbShare) {
			// The native share dialog needs the Facebook app; its pending call is tracked so the
			// outcome arrives in onActivityResult. Otherwise the web feed dialog is built from the
			// same fields and reports through its own listener.
			if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				FacebookDialog fbShareDialog = new FacebookDialog.ShareDialogBuilder(MainActivity.this)
						.setApplicationName(getString(R.string.app_name))
						.setName(getString(R.string.app_name))
						.setCaption(getString(R.string.text_main_FbShareCaption))
						.setDescription(getString(R.string.text_main_FbShareDescr))
						.setLink(STORE_LINK)
						.setPicture(PUB_PICTURE)
						.build();
				mFbUiHelper.trackPendingDialogCall(fbShareDialog.present());
			} else {
				final Bundle params = new Bundle();
				params.putString("name", getString(R.string.app_name));
				params.putString("caption", getString(R.string.text_main_FbShareCaption));
				params.putString("description", getString(R.string.text_main_FbShareDescr));
				params.putString("link", STORE_LINK);
				params.putString("picture", PUB_PICTURE);
				final WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// No error with a post_id means the post went out. No error
								// without a post_id means the dialog was closed without posting,
								// and a cancel exception also counts as a cancel. Any other error
								// shows the error toast.
								if (error == null) {
									final String postId = values.getString("post_id");
									if (postId != null) Toast.makeText(MainActivity.this, R.string.toast_fbPost_ok, Toast.LENGTH_SHORT).show();
									else Toast.makeText(getApplicationContext(), R.string.toast_fbPost_cancel, Toast.LENGTH_SHORT).show();
								} else if (error instanceof FacebookOperationCanceledException) {
									Toast.makeText(getApplicationContext(), R.string.toast_fbPost_cancel, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), R.string.toast_fbPost_error, Toast.LENGTH_SHORT).show();
								}
							}
				}).build();
				feedDialog.show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items fall through to return true; anything else is left to the superclass.
		if (item.getItemId() == R.id.action_manual) startActivity(new Intent(this, ManualActivity.class));
		else if (item.getItemId() == R.id.action_settings) startActivity(new Intent(this, SettingsActivity.class));
		else if (item.getItemId() == R.id.action_share) {
	    // Shares the store link as plain text through the system chooser.
	    Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, STORE_LINK);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.text_main_ShareWith)));
		} else return super.onOptionsItemSelected(item);
		return true;
	}
	
    /**
     * Share picture and store link used by the Facebook and plain-text shares above.
     */
    public static final String PUB_PICTURE = "http://puzzle-site.example/img/fb_share.jpg";
    public static final String PUB_ICON = "https://images.example/app_icon.png";
    public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=ghz.jatek.keresztrejtveny&hl=hu";
}
