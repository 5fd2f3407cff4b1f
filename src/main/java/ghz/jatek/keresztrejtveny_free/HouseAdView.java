package ghz.jatek.keresztrejtveny_free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Own ad shown in place of a banner that failed to load.
 */
public class HouseAdView extends TextView {

	public HouseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
