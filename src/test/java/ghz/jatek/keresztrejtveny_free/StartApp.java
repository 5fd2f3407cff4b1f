/*
 * Runs the app as a printed walk-through rather than a check, and asserts nothing. It resolves the
 * launcher activity from the manifest and builds it with the launch intent. Then it prints the
 * visible text of the main screen and of any open dialog. Next it clicks download, builds the
 * screen from the intent that click recorded, and prints that screen's list once it has rows.
 */
package ghz.jatek.keresztrejtveny_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import example.puzzles.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host, as Android would: the launcher activity of the
 * manifest, and prints what the main screen shows; then, with the game server stand-in running,
 * what the download screen lists. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Started first, so the download screen can list what it serves; it is stopped after
		// printing.
		GameServer server = GameServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The intent is limited to this package, so only the app's own launcher activity is
		// resolved.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// Gives the intent an explicit component, as a launch by the system would.
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity main = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		System.out.println("== " + main.getTitle() + " (" + launcher.activityInfo.name + ")");
		print(main.getWindow().getDecorView());
		// A dialog shown at start would hide the screen, so it is printed and then dismissed
		// before the download button is clicked.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog: " + org.robolectric.Shadows.shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView());
			dialog.dismiss();
		}

		main.findViewById(R.id.btnDownload).performClick();
		// Under Robolectric the click only records the intent, so the next screen is built from
		// that intent by hand.
		Intent download = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		Activity downloadScreen = Robolectric.buildActivity(
				Class.forName(download.getComponent().getClassName()).asSubclass(Activity.class), download).setup().get();
		ListView packs = downloadScreen.findViewById(R.id.productListView);
		// Waits until the list has at least one row before printing it.
		until(() -> packs.getChildCount() > 0);
		System.out.println("== " + downloadScreen.getTitle() + " (" + download.getComponent().getClassName() + ")");
		print(packs);
		server.stop();
	}

	/**
	 * Walks the view tree depth-first and prints each visible TextView with text, which includes
	 * buttons, marking the disabled ones. A view that is not VISIBLE is skipped together with its
	 * whole subtree.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view.isEnabled() ? "   " : "   (disabled) ") + view.getClass().getSimpleName()
					+ ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
