package ghz.jatek.keresztrejtveny_free;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class DirectoryActivity extends ghz.jatek.keresztrejtveny_lib.DirectoryActivity {

    private InterstitialAd mInterstitial;
    private AdView mAdView;
    private AdRequest mAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);
        mAdRequest = new AdRequest.Builder().build();
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        mInterstitial.loadAd(mAdRequest);
    }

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

		mAdView.loadAd(mAdRequest);
	}
	
    @Override
    public void onPause() {
    	if (mAdView != null) {
    		mAdView.destroy();
    	}
        if (AdBuddiz.isReadyToShowAd(this)) {
			AdBuddiz.showAd(this);
        } else if (mInterstitial.isLoaded()) {
        	mInterstitial.show();
        }
        super.onPause();
    }
}
