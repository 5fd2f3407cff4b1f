package ghz.jatek.keresztrejtveny_free;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TableActivity extends ghz.jatek.keresztrejtveny_lib.TableActivity {

    private AdView mAdView;

    @Override
	protected void onResume() {
		super.onResume();
        final HouseAdView houseAdView = (HouseAdView) findViewById(R.id.houseAdView);

        // Initiate a generic request to load it with an ad
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            	houseAdView.setVisibility(View.VISIBLE);
            }
        });

		mAdView.loadAd(new AdRequest.Builder().build());
	}

    @Override
    public void onPause() {
    	if (mAdView != null) {
    		mAdView.destroy();
    	}
        super.onPause();
    }
}
