/*
 * Wraps the library's crossword table with a banner that is loaded on every resume and paused or
 * destroyed along with the activity.
 */
package ghz.jatek.keresztrejtveny_free;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TableActivity extends ghz.jatek.keresztrejtveny_lib.TableActivity {

    private AdView mAdView;

    @Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		// loadBanner finds the same AdView by id each time, so every resume asks for a fresh ad in
		// that view.
		mAdView = HouseAdView.loadBanner(this, new AdRequest.Builder().build());
	}

    @Override
    public void onPause() {
    	if (mAdView != null) {
    		mAdView.pause();
    	}
        super.onPause();
    }

    @Override
    public void onDestroy() {
    	if (mAdView != null) {
    		mAdView.destroy();
    	}
        super.onDestroy();
    }
}
