package ghz.jatek.keresztrejtveny_free;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Own ad shown in place of a banner that failed to load.
 */
public class HouseAdView extends TextView {

	/**
	 * This two-argument constructor is the one used when the view is inflated from a layout.
	 */
	public HouseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the screen's banner; if it fails, the screen's house ad takes its place. */
	static AdView loadBanner(Activity activity, AdRequest adRequest) {
        // Both views must be in the activity's layout under these ids. The house ad is hidden
        // until the banner fails.
        final HouseAdView houseAdView = (HouseAdView) activity.findViewById(R.id.houseAdView);

        // Initiate a generic request to load it with an ad
		final AdView adView = (AdView) activity.findViewById(R.id.adView);
		// The listener is set before loadAd, so a failure reported during loading is caught. On
		// failure the banner gives up its space entirely.
		adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            	houseAdView.setVisibility(View.VISIBLE);
            }
        });

		adView.loadAd(adRequest);
		return adView;
	}
}
