package ghz.jatek.keresztrejtveny_free;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TableActivity extends ghz.jatek.keresztrejtveny_lib.TableActivity {

    private AdView mAdView;

    @Override
	protected void onResume() {
		super.onResume();
		mAdView = HouseAdView.loadBanner(this, new AdRequest.Builder().build());
	}

    @Override
    public void onPause() {
    	if (mAdView != null) {
    		mAdView.destroy();
    	}
        super.onPause();
    }
}
