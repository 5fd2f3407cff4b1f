package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: waiting for background work, finding a view by its text, closing what a test left open. */
abstract class AppTestBase {

	/** Runs the main looper's due tasks until the condition holds (background threads are real). */
	static void until(BooleanSupplier condition) {
		// The wait gives up after 15 s with a "timed out" failure.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Results of real background threads, such as onPostExecute, are posted to the main
			// looper and run only when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that holds right at the
			// deadline still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep lets background threads move on between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the latest alert dialog to be the one with this title, and showing. */
	static AlertDialog forDialog(String title) {
		// The title is compared through String.valueOf because getTitle gives a CharSequence,
		// possibly null.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Dismisses the dialogs a test left showing: the app keeps its last error dialog in a static field. */
	@After
	public void dismissDialogs() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The search is depth-first and returns the first exact text match in child order, or null if
	 * none matches.
	 */
	static View withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
