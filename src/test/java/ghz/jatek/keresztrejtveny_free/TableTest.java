/*
 * Drives TableActivity on the bundled kezdo.xml the way a user would. It sends synthetic touches
 * at cell coordinates, clicks the on-screen keyboard, edits the hidden EditText as the system
 * keyboard would, and uses menu items and dialog buttons. It then checks the Table model, the
 * preferences, the toasts and the started intents. open() sets the shared controller, activity and
 * view fields, and every gesture helper depends on them, so open() must run first. Gestures, the
 * clock and layout changes all run on the main looper, so idle() moves its time forward. Native
 * graphics mode lets the drawing test read real pixel colours.
 */
package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import ghz.jatek.keresztrejtveny_lib.CharCell;
import ghz.jatek.keresztrejtveny_lib.Decipher;
import ghz.jatek.keresztrejtveny_lib.Table;
import ghz.jatek.keresztrejtveny_lib.TableView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The crossword table: TableActivity, TableView and Table as the app joins them, on the bundled kezdo.xml. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "ghz.jatek")
public class TableTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Kept so a test can take the same activity through pause, stop and destroy.
	 */
	private ActivityController<TableActivity> controller;
	private TableActivity activity;
	private TableView view;

	@Before
	public void setUp() {
		// With a keyboard chosen, no first-start chooser appears; with the selection tip marked as
		// seen, no tip dialog appears. The tests that need either one undo these values.
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_HUN").putBoolean("pref_tip_select", true).commit();
	}

	/**
	 * Only builds the controller, so each caller picks the lifecycle steps it needs, such as
	 * create without a resume for a broken file.
	 */
	private ActivityController<TableActivity> build(String fileName) {
		return Robolectric.buildActivity(TableActivity.class, new Intent(app, TableActivity.class)
				.putExtra("ghz.jatek.keresztrejtveny_free.filename", fileName));
	}

	private Table open() {
		controller = build("kezdo.xml").setup();
		activity = controller.get();
		view = activity.findViewById(R.id.tableView);
		return activity.getTable();
	}

	/**
	 * Advances the main looper's clock and runs what falls due, such as gesture timeouts, clock
	 * ticks and the keyboard's layout change.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Turns a cell index into view pixels: 60 px per cell plus 40, shifted down by the status
	 * line's height and back by the scroll. For example, cell (2,1) with no scroll and a 0-high
	 * status line is touched at (160, 100).
	 */
	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * 60 + 40 - view.getScrollX(),
				y * 60 + 40 + activity.getTable().statusHeight - view.getScrollY(), 0));
	}

	/**
	 * The 400 ms wait runs past the platform's double-tap timeout, so the tap counts as a single
	 * one.
	 */
	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(400);
	}

	/**
	 * The second tap comes 100 ms after the first, inside the double-tap timeout.
	 */
	private void doubleTap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(100);
		tap(x, y);
	}

	/**
	 * Holding for 1000 ms passes the long-press timeout before the finger lifts.
	 */
	private void longPress(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(1000);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void key(String text) {
		withText(activity.findViewById(R.id.keyboardView), text).performClick();
	}

	/**
	 * '\0' means an empty cell.
	 */
	private char at(int x, int y) {
		return activity.getTable().getCharCellByIndex(x, y).getActualChar();
	}

	/** A letter typed on the system keyboard. */
	private void letter(String letter) {
		((EditText) activity.findViewById(R.id.tableEdit)).getText().replace(0, 1, letter);
	}

	/**
	 * Setting the whole text is seen as a word and goes through the rule that decides whether the
	 * word may be written.
	 */
	private void type(String word) {
		((EditText) activity.findViewById(R.id.tableEdit)).setText(word);
	}

	/** The options menu as the framework prepares it. */
	private Menu menu() {
		// Creating and then preparing the menu reproduces the enabled state the framework would
		// show.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private boolean keyboardShown() {
		// Waits for the layout change; the table view loses its MATCH_PARENT height while the
		// keyboard is shown.
		idle(600);
		return view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Test
	public void opensTheNamedCrosswordAndDrawsItsCells() {
		open();
		assertEquals("Kezdő rejtvény", activity.getTitle().toString());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(0xffb099a2, bitmap.getPixel(78, 104)); // enigma cell (1,1)
		assertEquals(0xffcbcbcb, bitmap.getPixel(138, 104)); // blank cell (2,1)
		assertEquals(0xfffbd0a2, bitmap.getPixel(18, 104)); // description cell (0,1)
	}

	@Test
	public void missingOrBrokenFileClosesTheScreen() throws Exception {
		// A missing file finishes the screen during create; destroy then runs so the activity is
		// torn down.
		assertTrue(build("nincs.xml").create().destroy().get().isFinishing());
		// Writes a cut-off XML file into the app's private files, where the table screen looks for
		// the named crossword.
		try (java.io.OutputStream out = app.openFileOutput("rossz.xml", 0)) {
			out.write("<table title=\"Rossz\"><char_cells>".getBytes("UTF-8"));
		}
		assertTrue(build("rossz.xml").create().get().isFinishing());
	}

	@Test
	public void firstStartChooserSetsTheKeyboard() {
		prefs.edit().remove("pref_keyboard").commit();
		open();
		// Choice 1 is the QWERTZ keyboard, the same position as in the settings list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("PREF_KEYBOARD_QWERTZ", prefs.getString("pref_keyboard", ""));
	}

	@Test
	public void tapSelectsACellShowsTheTipOnceAndTheKeyboard() {
		// The tip is not yet seen, so the first tap shows it once, and its neutral button marks it
		// seen.
		prefs.edit().putBoolean("pref_tip_select", false).commit();
		Table table = open();
		tap(2, 1);
		assertSame(table.getCharCellByIndex(2, 1), table.getSelectedCell());
		forDialog(activity.getString(R.string.alert_tip_title)).getButton(DialogInterface.BUTTON_NEUTRAL)
				.performClick();
		assertTrue(keyboardShown());
		assertTrue(prefs.getBoolean("pref_tip_select", false));
	}

	@Test
	public void doubleTapSelectsTheVerticalWordLongPressTheHorizontalWithTheClue() {
		Decipher decipher = open().getDecipher();
		// A double tap on (1,1) picks its three-cell vertical enigma and shows that word's clue as
		// a toast.
		doubleTap(1, 1);
		assertEquals(Table.DecipherOrient.VERTICAL, decipher.getOrient());
		assertEquals("___", decipher.getActualText());
		assertEquals("Az ég színe (megfejtés)", ShadowToast.getTextOfLatestToast());
		longPress(2, 1);
		assertEquals(Table.DecipherOrient.HORIZONTAL, decipher.getOrient());
		assertEquals("____", decipher.getActualText());
		assertEquals("Bejárat a kerítésen", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hungarianKeyboardWritesMovesOnAndClears() {
		Table table = open();
		// A long press selects the horizontal word (1,1)..(4,1); the tap then moves the selection
		// to (3,1) inside it.
		longPress(1, 1);
		tap(3, 1);
		key("P");
		assertEquals('P', at(3, 1));
		assertSame(table.getCharCellByIndex(4, 1), table.getSelectedCell());
		// U fills (4,1), the word's last cell; the next blank is found by wrapping round to (1,1).
		key("U");
		assertSame(table.getCharCellByIndex(1, 1), table.getSelectedCell()); // next blank, wrapping round
		key("K");
		assertSame(table.getCharCellByIndex(2, 1), table.getSelectedCell());
		key("_");
		assertSame(table.getCharCellByIndex(3, 1), table.getSelectedCell());
		key("\u2190");
		assertEquals('\0', at(3, 1));
		assertSame(table.getCharCellByIndex(2, 1), table.getSelectedCell());
		assertEquals("K__U", table.getDecipher().getActualText());
		tap(2, 2);
		// (2,2) holds a fixed L, so the key changes nothing there.
		key("X");
		assertEquals('L', at(2, 2)); // fixed
	}

	@Test
	public void aChangeOfKeyboardSwapsItAndTheQwertzKeyboardWrites() {
		open();
		// The running screen reacts to the changed preference: row 1 of the keyboard now starts
		// with Q.
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_QWERTZ").commit();
		ViewGroup keyboard = activity.findViewById(R.id.keyboardView);
		assertEquals("Q", ((TextView) ((ViewGroup) keyboard.getChildAt(1)).getChildAt(0)).getText().toString());
		longPress(1, 1);
		key("Ő");
		assertEquals('Ő', at(1, 1));
	}

	@Test
	public void cancelAndBackHideTheKeyboard() {
		open();
		tap(2, 1);
		assertTrue(keyboardShown());
		// Back with the keyboard shown only hides it. The cancel button does the same, and only a
		// back with no keyboard finishes.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertFalse(keyboardShown());
		tap(2, 1);
		assertTrue(keyboardShown());
		activity.findViewById(R.id.btnCancel).performClick();
		assertFalse(keyboardShown());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void systemKeyboardTypesLettersAndFillsWordsByTheOverwriteRule() {
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_SYSTEM").putBoolean("pref_swipeOverwrite", false).commit();
		Table table = open();
		longPress(1, 1);
		letter("k");
		assertEquals('K', at(1, 1));
		assertSame(table.getCharCellByIndex(2, 1), table.getSelectedCell());
		// With overwriting off, MAPU disagrees with the K already entered, so none of it is
		// written; KAPU agrees and fills the word.
		type("MAPU");
		assertEquals("K___", table.getDecipher().getActualText());
		type("KAPU");
		assertEquals("KAPU", table.getDecipher().getActualText());
		prefs.edit().putBoolean("pref_swipeOverwrite", true).commit();
		// With overwriting on, a differing entered letter (A becomes O) is replaced.
		type("KOPU");
		assertEquals("KOPU", table.getDecipher().getActualText());
		longPress(1, 2);
		// ÉKET would put K on the fixed L at (2,2), so the word is refused even with overwriting
		// on.
		type("ÉKET");
		assertEquals("_L__", table.getDecipher().getActualText()); // a fixed cell is never overwritten
		type("ÉLET");
		assertEquals("ÉLET", table.getDecipher().getActualText());
	}

	@Test
	public void undoAndRedoFromTheMenuWithAWordAsOneStep() {
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_SYSTEM").commit();
		Table table = open();
		assertFalse(menu().findItem(R.id.action_undo).isEnabled());
		longPress(1, 1);
		letter("k");
		// The single letter and the whole word are one undo step each, so two undos empty the word
		// and two redos fill it again.
		type("KAPU");
		shadowOf(activity).clickMenuItem(R.id.action_undo);
		assertEquals("K___", table.getDecipher().getActualText());
		shadowOf(activity).clickMenuItem(R.id.action_undo);
		assertEquals("____", table.getDecipher().getActualText());
		assertFalse(menu().findItem(R.id.action_undo).isEnabled());
		assertTrue(menu().findItem(R.id.action_redo).isEnabled());
		shadowOf(activity).clickMenuItem(R.id.action_redo);
		shadowOf(activity).clickMenuItem(R.id.action_redo);
		assertEquals("KAPU", table.getDecipher().getActualText());
		assertTrue(menu().findItem(R.id.action_undo).isEnabled());
		assertFalse(menu().findItem(R.id.action_redo).isEnabled());
	}

	/** Fills every cell right but (4,3). */
	private static void fillAllButTheLast(Table table) {
		for (int y = 1; y <= 3; y++) {
			for (int x = 1; x <= 4; x++) {
				CharCell cell = table.getCharCellByIndex(x, y);
				cell.setActualChar(x == 4 && y == 3 ? '\0' : cell.getCharacter());
			}
		}
	}

	@Test
	public void wrongLettersAreHighlightedAsTheSettingSays() {
		Table table = open();
		fillAllButTheLast(table);
		CharCell wrong = table.getCharCellByIndex(2, 1);
		wrong.setActualChar('O');
		// Each setting takes effect on the next query, without reopening the screen.
		prefs.edit().putString("pref_highlightWrongCells", "PREF_HIGHL_WRONG_ALWAYS").commit();
		assertTrue(wrong.isWrongHighlighted());
		prefs.edit().putString("pref_highlightWrongCells", "PREF_HIGHL_WRONG_IFDONE").commit();
		// IFDONE highlights nothing until every cell is filled; filling (4,3) then makes the wrong
		// (2,1) show, while the right (3,1) never does.
		assertFalse(wrong.isWrongHighlighted());
		table.getCharCellByIndex(4, 3).setActualChar('T');
		assertTrue(wrong.isWrongHighlighted());
		assertFalse(table.getCharCellByIndex(3, 1).isWrongHighlighted());
		prefs.edit().putString("pref_highlightWrongCells", "PREF_HIGHL_WRONG_NEVER").commit();
		assertFalse(wrong.isWrongHighlighted());
	}

	@Test
	public void emptyFromTheMenuClearsLettersAndTime() {
		Table table = open();
		longPress(1, 1);
		key("K");
		idle(2000);
		shadowOf(activity).clickMenuItem(R.id.action_empty);
		AlertDialog confirm = forDialog(activity.getString(R.string.alert_emptyTable_title));
		// The clock has counted the two idle seconds before the emptying is confirmed.
		assertTrue(table.getDuration() >= 2000);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirm click posted before the cells and time are read.
		idle(0);
		assertEquals('\0', at(1, 1));
		assertEquals(0, table.getDuration());
	}

	@Test
	public void emptyingASolvedTableStartsItsTimeAgain() {
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_SYSTEM").commit();
		Table table = open();
		fillAllButTheLast(table);
		tap(4, 3);
		letter("t");
		// Filling the last cell right solves the table and stops its clock; this dialog announces
		// it.
		forDialog(activity.getString(R.string.alert_doneAndRight_title)).dismiss();
		shadowOf(activity).clickMenuItem(R.id.action_empty);
		forDialog(activity.getString(R.string.alert_emptyTable_title)).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle(2000);
		// The clock runs again from zero: two idle seconds read as 00:00:02.
		assertEquals("00:00:02", activity.getDurationStr()); // a solved table emptied: the time runs again
	}

	@Test
	public void timeRunsAndTheStatusLineShowsItAndTheEnigma() {
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_SYSTEM").commit();
		Table table = open();
		idle(3000);
		assertEquals("00:00:03", activity.getDurationStr());
		assertTrue(table.isShowStatus());
		doubleTap(1, 1);
		letter("k");
		// The status line's enigma text follows the letters entered.
		assertEquals("K__", table.getEnigmaText());
		prefs.edit().putBoolean("pref_showStatus", false).commit();
		assertFalse(table.isShowStatus());
		// With the status line hidden its height is 0, which touch() then adds.
		assertEquals(0, table.statusHeight);
	}

	@Test
	public void leavingSavesLettersAndTimeAndReopeningShowsThem() {
		open();
		longPress(1, 1);
		key("K");
		idle(2000);
		// Leaving through these lifecycle steps saves the file that the second open() reads.
		controller.pause().stop().destroy();
		Table table = open();
		assertEquals('K', at(1, 1));
		assertTrue(table.getDuration() >= 2000);
	}

	@Test
	public void aSaveFileThatCannotBeWrittenDoesNotCrashLeaving() {
		// A directory at the save path makes the write fail; the test passes if the lifecycle
		// still completes without an exception.
		assertTrue(app.getFileStreamPath("kezdo.xml").mkdirs()); // read from the assets, written nowhere
		open();
		controller.pause().stop().destroy();
	}

	@Test
	public void finishingShowsTheEnigmaToastTheMistakesOrTheDoneDialog() {
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_SYSTEM").commit();
		Table table = open();
		// The double tap picks the vertical enigma (1,1),(1,2),(1,3); each letter moves on to the
		// next cell, so K, É, K fill it.
		doubleTap(1, 1);
		letter("k");
		letter("é");
		letter("k");
		assertEquals("Kész a megfejtés, hibás betűk: 0", ShadowToast.getTextOfLatestToast());
		// Fills the rest by hand, with O in (2,1) as the one wrong letter.
		for (String cell : new String[] { "2,1,O", "3,1,P", "4,1,U", "3,2,E", "4,2,T", "2,3,E", "3,3,R" }) {
			String[] c = cell.split(",");
			table.getCharCellByIndex(Integer.parseInt(c[0]), Integer.parseInt(c[1])).setActualChar(c[2].charAt(0));
		}
		tap(4, 3);
		// Every cell is now filled but one is wrong, so a toast reports 1 mistake instead of the
		// done dialog.
		letter("t");
		assertEquals("Kész a rejtvény, hibás betűk: 1", ShadowToast.getTextOfLatestToast());
		tap(2, 1);
		// Correcting (2,1) solves the table and opens the dialog with the score and the time.
		letter("a");
		AlertDialog done = forDialog(activity.getString(R.string.alert_doneAndRight_title));
		assertEquals(String.valueOf(table.getScore()), ((TextView) done.findViewById(R.id.txtScore)).getText().toString());
		assertEquals(table.getDurationStr(), ((TextView) done.findViewById(R.id.txtTime)).getText().toString());
		// Without the sharing app installed, the share button stays disabled.
		assertFalse(done.findViewById(R.id.btnFbShare).isEnabled()); // no Facebook app
		String time = activity.getDurationStr();
		idle(2000);
		assertEquals(time, activity.getDurationStr()); // solved: the time stands
		done.findViewById(R.id.btnExit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doneDialogSharesTheResultOnFacebookWhenItsAppIsInstalled() {
		// With the app that MainActivityTest.installFacebook sets up, the share button is enabled
		// and its click starts an activity for a result.
		MainActivityTest.installFacebook();
		prefs.edit().putString("pref_keyboard", "PREF_KEYBOARD_SYSTEM").commit();
		Table table = open();
		fillAllButTheLast(table);
		tap(4, 3);
		letter("t");
		View share = forDialog(activity.getString(R.string.alert_doneAndRight_title)).findViewById(R.id.btnFbShare);
		assertTrue(share.isEnabled());
		share.performClick();
		Intent action = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("keresztrejtveny:solve", action.getStringExtra("type"));
		assertEquals(String.valueOf(table.getScore()), action.getStringExtra("score"));
		assertTrue(action.getStringExtra("crossword").contains("Kezdő rejtvény"));
	}

	@Test
	public void brickCellWithUrlOpensItInTheBrowser() {
		open();
		// (0,0) is a brick cell with a URL, and tapping it starts ACTION_VIEW on that URL.
		tap(0, 0);
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://puzzle-site.example/", browse.getDataString());
	}

	/**
	 * Builds one event with a pointer for each x,y pair, ids 0..n-1; every event of a gesture
	 * shares the same down time. The 20 ms idle lets the view handle each event before the next
	 * one.
	 */
	private void send(long down, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
		idle(20);
	}

	@Test
	public void pinchZoomsAndScrollStaysWithinTheTable() {
		Table table = open();
		float scale = view.getScale();
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, 150, 150);
		// The pointer index shifted into the action marks pointer 1 as the one going down.
		send(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 170, 170);
		// The fingers spread from about 28 px apart to about 311 px apart, a ratio of about 11, so
		// the zoom can only stop at its cap of twice the start.
		for (int i = 1; i <= 10; i++) {
			send(down, MotionEvent.ACTION_MOVE, 150 - 10 * i, 150 - 10 * i, 170 + 10 * i, 170 + 10 * i);
		}
		send(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 270, 270);
		send(down, MotionEvent.ACTION_UP, 50, 50);
		assertTrue(view.getScale() > scale);
		assertTrue(view.getScale() <= 2 * scale);
		// The largest scroll: the table's width in cells times 60 px times the scale, plus a
		// margin on each side, minus the view's width.
		int maxX = Math.round(table.getTableWidth() * 60 * view.getScale()) + 2 * table.margin - view.getWidth();
		down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, 300, 300);
		// The short first move starts the drag; the long one asks for far more than the table
		// allows, so the scroll is clamped to maxX.
		send(down, MotionEvent.ACTION_MOVE, 200, 300);
		send(down, MotionEvent.ACTION_MOVE, -900, 300);
		send(down, MotionEvent.ACTION_UP, -900, 300);
		assertEquals(maxX, view.getScrollX());
		down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, 0, 300);
		send(down, MotionEvent.ACTION_MOVE, 100, 300);
		send(down, MotionEvent.ACTION_MOVE, 2000, 300);
		send(down, MotionEvent.ACTION_UP, 2000, 300);
		assertEquals(0, view.getScrollX());
		// A non-zero maxX shows the zoomed table is wider than the view, so both clamps above were
		// real.
		assertNotEquals(0, maxX);
	}
}
