/*
 * Checks three things: that screens swap a failed banner for the house ad, that pausing a screen
 * without a network starts nothing, and how the AdBuddiz classes change a control's text and
 * enabled state as offsets and the player's position change. The timer helper supplies a player
 * whose position comes from mPosition and a callback that sets mSkippable, so each test moves time
 * by hand.
 */
package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.f.a.a_2;
import com.purplebrain.adbuddiz.sdk.i.c.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The free app's ads through their stand-ins, and the AdBuddiz video skip timer. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	private static void assertHouseAdInPlaceOfTheBanner(Activity activity) {
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.houseAdView).getVisibility());
	}

	@Test
	public void aFailedBannerGivesWayToTheHouseAdInBothDirectoryLayoutsAndOnTheTable() {
		// Right after setup the banner is expected to be gone already and the house ad shown. This
		// holds in the directory's list layout, in its empty layout (WithoutAssets) and on the
		// table, which needs a file name extra to open.
		assertHouseAdInPlaceOfTheBanner(Robolectric.buildActivity(DirectoryActivity.class).setup().get());
		assertHouseAdInPlaceOfTheBanner(Robolectric.buildActivity(DirectoryTest.WithoutAssets.class).setup().get());
		assertHouseAdInPlaceOfTheBanner(Robolectric.buildActivity(TableActivity.class, new Intent(app, TableActivity.class)
				.putExtra("ghz.jatek.keresztrejtveny_free.filename", "kezdo.xml")).setup().get());
	}

	@Test
	public void leavingTheDirectoryOrTheDownloadsShowsNoAdWhenNoneIsReady() {
		// With no active network, pausing either screen must start no activity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (ActivityController<? extends Activity> screen : java.util.Arrays.asList(
				Robolectric.buildActivity(DirectoryActivity.class), Robolectric.buildActivity(DownloadActivity.class))) {
			Activity activity = screen.setup().pause().get();
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	/**
	 * The anonymous player returns mPosition[0], so a test sets the position before each tick;
	 * mSkippable[0] becomes true only through the callback put on a_4.
	 */
	private final int[] mPosition = new int[1];
	private final boolean[] mSkippable = new boolean[1];
	private final com.purplebrain.adbuddiz.sdk.d.a mControl = new com.purplebrain.adbuddiz.sdk.d.a(app);

	/**
	 * 30000 and 5000 are passed unchanged with the offsets; the tests below read 30000 as a 30 s
	 * length for percentages and 5000 as the shortest offset that gives a non-null result.
	 */
	private e timer(boolean vast, String... offsets) {
		a_2 ad = new a_2();
		ad.b = vast;
		e timer = e.a(ad, mControl, new MediaPlayer() {
			@Override
			public int getCurrentPosition() {
				return mPosition[0];
			}
		}, 30000, 5000, offsets);
		// A null result is possible, as the next test asserts, so the callback is set only on a
		// real object.
		if (timer != null) {
			timer.a_4 = () -> mSkippable[0] = true;
		}
		return timer;
	}

	@Test
	public void skipTimerCountsDownFromThePlayersPositionThenEnablesSkipping() {
		// The expected "8", and "4" after moving to 4000 ms, are the 7.5 s and 3.5 s still to go,
		// shown as whole seconds.
		e timer = timer(false, "00:00:20", "25%", null); // the last given: 25 % of 30 s
		assertEquals("8", mControl.getText().toString());
		assertFalse(mControl.isEnabled());
		timer.start();
		mPosition[0] = 4000;
		shadowOf(timer).invokeTick(3500);
		assertEquals("4", mControl.getText().toString());
		// The tick reports 100 ms left, but the player sits at 7500, the offset itself, and
		// skipping opens; until runs the main looper in case the callback is posted there.
		mPosition[0] = 7500;
		shadowOf(timer).invokeTick(100);
		until(() -> mSkippable[0]);
		assertTrue(mControl.isEnabled());
		assertEquals("", mControl.getText().toString());
	}

	@Test
	public void skipTimerNeedsAnOffsetOfAtLeastTheMinimumAndVastSettingsCanKeepSkippingOff() {
		// A null offset and one a millisecond under 5 s give null; exactly 5 s gives a control
		// reading "5".
		assertNull(timer(false, (String) null));
		assertNull(timer(false, "00:00:04.999"));
		assertNotNull(timer(false, "00:00:05"));
		assertEquals("5", mControl.getText().toString());
		// With this value set and the vast flag on, a "100%" timer still runs the callback when it
		// finishes but leaves the control disabled and blank; the value is set back to null at the
		// end.
		com.purplebrain.adbuddiz.sdk.e.b.a().b().v = 1L;
		e whole = timer(true, "100%");
		shadowOf(whole).invokeFinish();
		until(() -> mSkippable[0]);
		assertFalse(mControl.isEnabled());
		assertEquals("", mControl.getText().toString());
		com.purplebrain.adbuddiz.sdk.e.b.a().b().v = null;
	}
}
