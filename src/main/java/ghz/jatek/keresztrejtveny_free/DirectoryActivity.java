/*
 * Adds ads to the inherited directory screen. Creation sets up AdBuddiz and starts loading an
 * AdMob interstitial with a request that is later reused for banners, and pausing shows one
 * full-screen ad.
 */
package ghz.jatek.keresztrejtveny_free;

import android.os.Bundle;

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
		if (mAdView != null) {
			mAdView.resume();
		}
		// The previous banner is resumed, then the field is replaced by a new banner built on each
		// resume.
		mAdView = HouseAdView.loadBanner(this, mAdRequest);
	}
	
    @Override
    public void onPause() {
    	if (mAdView != null) {
    		mAdView.pause();
    	}
        // AdBuddiz is preferred; the interstitial is shown only when AdBuddiz has nothing ready
        // and the interstitial has loaded.
        if (AdBuddiz.isReadyToShowAd(this)) {
			AdBuddiz.showAd(this);
        } else if (mInterstitial.isLoaded()) {
        	mInterstitial.show();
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
