/*
 * Shows the bundled HTML manual from the app's assets in a WebView and reports start and stop to
 * Google Analytics.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class ManualActivity extends Activity {
	
	private WebView manualView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		manualView = (WebView)findViewById(R.id.manualView);
		manualView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Loaded from the asset folder, so no network is needed.
		manualView.loadUrl("file:///android_asset/doc/index.html");	
	}
	
	// Back scrolls to the top first, then leaves the activity
	@Override
	public void onBackPressed() {
		// The horizontal offset is kept; only a page already at the top closes the screen.
		if (manualView.getScrollY()>0) manualView.scrollTo(manualView.getScrollX(), 0);
		else super.onBackPressed();
	}

    @Override
    public void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
