/*
 * Exercises DirectoryActivity over two crossword files written before each test plus the bundled
 * kezdo.xml. It covers the sorted list with its progress, time and score, the totals saved to
 * preferences, the show-completed switch, the empty layout, opening a table, and the context
 * menu's empty and delete actions.
 */
package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ghz.jatek.keresztrejtveny_lib.Crossword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	private DirectoryActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Zebra has one wrong letter (A where O is wanted), while both of Alma's cells are right;
		// Alma's 1000 ms duration shows below as 00:00:01.
		Crosswords.write(app, "zebra.xml", "Zebra", 5000, "1,0,S,S,", "2,0,A,O,");
		Crosswords.write(app, "alma.xml", "Alma", 1000, "1,0,S,S,e", "2,0,A,A,e");
	}

	private void open() {
		activity = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
		list = activity.findViewById(R.id.crosswordListView);
	}

	private String text(int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCrosswordsSortedWithProgressTimeScoreAndTotals() {
		open();
		// Three rows, ordered by title: Alma, the bundled Kezdő rejtvény, then Zebra.
		assertEquals(3, list.getChildCount());
		assertEquals("Alma", text(0, R.id.productListTitleView));
		assertEquals("Kezdő rejtvény", text(1, R.id.productListTitleView));
		assertEquals("Zebra", text(2, R.id.productListTitleView));
		// Alma is fully and correctly filled, so it reads 100.0% with the done icon. Its score of
		// 2010 is also the total, because it is the only finished crossword, and one finished
		// crossword is saved as pref_done.
		assertEquals("100.0%", text(0, R.id.crwListPercentView));
		assertEquals("00:00:01", text(0, R.id.crwListDurationView));
		assertEquals("2010", text(0, R.id.crwListScoreView));
		assertEquals(R.drawable.ic_done, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.crwListDoneView))
				.getDrawable()).getCreatedFromResId());
		assertEquals("0.0%", text(1, R.id.crwListPercentView));
		// Zebra's wrong letter switches its percent colour and progress drawable to the wrong
		// variants.
		TextView wrongPercent = list.getChildAt(2).findViewById(R.id.crwListPercentView);
		assertEquals(activity.getResources().getColor(R.color.crw_list_percent_wrong), wrongPercent.getCurrentTextColor());
		assertEquals(R.drawable.progress_wrong, shadowOf(((ProgressBar) list.getChildAt(2)
				.findViewById(R.id.crwListProgressView)).getProgressDrawable()).getCreatedFromResId());
		assertEquals("2010", ((TextView) activity.findViewById(R.id.totalScore)).getText().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(2010, prefs.getInt("pref_score", 0));
		assertEquals(1, prefs.getInt("pref_done", 0));

		activity.findViewById(R.id.cbShowCompleted).performClick();
		// The test runs the looper until the list drops to the two unfinished rows, with Kezdő
		// rejtvény first.
		until(() -> list.getChildCount() == 2);
		assertEquals("Kezdő rejtvény", text(0, R.id.productListTitleView));
	}

	/** The free directory over an app without bundled crosswords. */
	public static class WithoutAssets extends DirectoryActivity {
		/**
		 * Reflection builds a bare AssetManager through its no-argument constructor, so the
		 * directory finds no bundled crosswords; any failure here fails the test.
		 */
		@Override
		public AssetManager getAssets() {
			try {
				return AssetManager.class.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void noCrosswordShowsTheEmptyLayoutWhoseButtonOpensTheDownloads() {
		// With both files deleted and no assets there is nothing to list, so the empty layout,
		// which has no crosswordListView, is used, and its download button opens DownloadActivity.
		app.deleteFile("zebra.xml");
		app.deleteFile("alma.xml");
		DirectoryActivity empty = Robolectric.buildActivity(WithoutAssets.class).setup().get();
		assertNull(empty.findViewById(R.id.crosswordListView));
		empty.findViewById(R.id.btnDownload).performClick();
		assertEquals(DownloadActivity.class.getName(),
				shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingACrosswordOpensItsTable() {
		open();
		// Row 1 is the bundled crossword, so the table intent names kezdo.xml.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent table = shadowOf(activity).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), table.getComponent().getClassName());
		assertEquals("kezdo.xml", table.getStringExtra("ghz.jatek.keresztrejtveny_free.filename"));
	}

	/**
	 * Sends a context-menu choice for the row at the given position, using the position as the id
	 * too. It then runs the looper's pending tasks once so their effect is visible to the asserts.
	 */
	private void contextMenu(int itemId, final int position) {
		activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
			}
		});
		until(() -> true);
	}

	@Test
	public void contextMenuEmptiesAndSavesOrDeletesTheFile() {
		open();
		// Emptying clears Alma's cells and time in the file and refreshes its row to 0.0%, still
		// first by title; deleting it removes only alma.xml and moves Kezdő rejtvény up.
		contextMenu(R.id.action_empty, 0);
		Crossword alma = new Crossword(app, "alma.xml");
		assertEquals(0, alma.getNumCellDone());
		assertEquals("00:00:00", alma.getDurationStr());
		assertEquals("0.0%", text(0, R.id.crwListPercentView));
		contextMenu(R.id.action_delete, 0);
		assertFalse(app.getFileStreamPath("alma.xml").exists());
		assertEquals("Kezdő rejtvény", text(0, R.id.productListTitleView));
		assertTrue(app.getFileStreamPath("zebra.xml").exists());
	}
}
