/*
 * Checks the model classes of the lib package directly, without any screen: how a Decipher follows
 * an enigma through its cells, how History groups, caps and drops steps, how Crossword and Table
 * count cells and score, how Time formats durations, and what a save and reload keep. Most tests
 * first write a small crossword file with Crosswords.write. In each cell string, x,y come first,
 * then the right letter, the entered letter, and flags, with e for an enigma cell and f for a
 * fixed one, as the comments in the tests read them. The reloads and Crossword objects then read
 * that same file back.
 */
package ghz.jatek.keresztrejtveny_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ghz.jatek.keresztrejtveny_lib.CharCell;
import ghz.jatek.keresztrejtveny_lib.Crossword;
import ghz.jatek.keresztrejtveny_lib.Decipher;
import ghz.jatek.keresztrejtveny_lib.History;
import ghz.jatek.keresztrejtveny_lib.Table;
import ghz.jatek.keresztrejtveny_lib.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the playing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void decipherTurnsAtAFixedEnigmaCellAndStepsThroughItsCells() throws Exception {
		// an enigma going right, turning down at the fixed arrow cell (3,0)
		Crosswords.write(app, "fordulo.xml", "Forduló", 0, "1,0,A,,e", "2,0,B,B,e", "3,0,C,C,ef", "3,1,D,,e",
				"3,2,E,,e", "1,1,X,,");
		// The enigma path is (1,0),(2,0),(3,0), then down through (3,1),(3,2): five cells, read as
		// blank, B, C, blank, blank.
		Table table = Table.create(app, "fordulo.xml");
		Decipher decipher = table.getDecipher();
		decipher.change(1, 0, Table.DecipherOrient.HORIZONTAL);
		assertEquals("_BC__", decipher.getActualText());
		assertEquals(5, decipher.length());
		decipher.change(3, 1, Table.DecipherOrient.HORIZONTAL); // a cell already in it: the other way
		assertEquals(Table.DecipherOrient.VERTICAL, decipher.getOrient());
		assertEquals(5, decipher.length());
		// From (1,0), the next blank skips the filled (2,0) and (3,0) and lands on (3,1), below
		// the turn.
		assertSame(table.getCharCellByIndex(3, 1), decipher.getNextBlank(1, 0));
		// An editable cell may already hold a letter, so the next editable cell after (1,0) is the
		// filled (2,0).
		assertSame(table.getCharCellByIndex(2, 0), decipher.getNextEditable(1, 0));
		assertSame(table.getCharCellByIndex(1, 0), decipher.getNextBlank(3, 2)); // wraps round
		assertSame(table.getCharCellByIndex(2, 0), decipher.getPrevEditable(3, 1)); // skips the fixed cell
		// Going back from the first cell wraps to the path's last cell.
		assertSame(table.getCharCellByIndex(3, 2), decipher.getPrevEditable(1, 0));
		// (1,1) carries no e flag, so the decipher holds just that one cell.
		decipher.change(1, 1, Table.DecipherOrient.HORIZONTAL); // a lone cell
		assertEquals(1, decipher.length());
	}

	@Test
	public void historyUndoesAndRedoesGroupsAndKeepsFiftySteps() throws Exception {
		Crosswords.write(app, "t.xml", "T", 0, "0,0,A,,", "1,0,B,,");
		Table table = Table.create(app, "t.xml");
		CharCell a = table.getCharCellByIndex(0, 0);
		CharCell b = table.getCharCellByIndex(1, 0);
		History history = table.getHistory();
		a.setActualChar('X');
		// The three-argument form records a single step of its own.
		history.addEvent(a, '\0', 'X');
		a.setActualChar('A');
		b.setActualChar('B');
		// The two flag pairs open and close a group, so this change and the next are undone and
		// redone as one step.
		history.addEvent(a, 'X', 'A', true, false);
		history.addEvent(b, '\0', 'B', false, true);
		// Undoing the group restores both cells and returns its first cell; redo at the next check
		// returns its last one.
		assertSame(a, history.undo());
		assertEquals('X', a.getActualChar());
		assertEquals('\0', b.getActualChar());
		assertSame(b, history.redo());
		assertEquals('A', a.getActualChar());
		assertFalse(history.canRedo());
		history.undo();
		history.undo();
		history.addEvent(b, '\0', 'Y'); // a new step drops what could be redone
		assertFalse(history.canRedo());

		// Including the earlier step on b, 61 steps are added, but at most 50 can be undone.
		for (int i = 0; i < 60; i++) {
			history.addEvent(a, 'A', 'Z');
		}
		int steps = 0;
		while (history.canUndo()) {
			history.undo();
			steps++;
		}
		assertEquals(50, steps);
		// With nothing left, undo returns null.
		assertNull(history.undo());
	}

	@Test
	public void crosswordAndTableCountAndScore() throws Exception {
		// enigma right, one cell wrong, one fixed, one blank
		Crosswords.write(app, "c.xml", "C", 2000, "0,0,A,A,e", "1,0,B,B,ef", "2,0,C,X,", "3,0,D,,");
		Crossword crossword = new Crossword(app, "c.xml");
		// Four cells but a total of 3: the fixed (1,0) is not counted, and it is not among the 2
		// done either.
		assertEquals(3, crossword.getNumCellTotal());
		assertEquals(2, crossword.getNumCellDone());
		assertEquals(1, crossword.getNumCellWrong());
		assertTrue(crossword.isEnigmaDoneAndRight());
		assertFalse(crossword.isDone());
		// The enigma is right but the table is not done, so the score is only 10.
		assertEquals(10, crossword.getScore());
		Table table = Table.create(app, "c.xml");
		assertFalse(table.isDone());
		assertTrue(table.isEnigmaDone());
		assertEquals(1, table.numOfWrong());
		assertEquals(0, table.numOfWrongEnigma());
		assertEquals(10, table.getScore());

		Crosswords.write(app, "c.xml", "C", 2000, "0,0,A,A,e", "1,0,C,C,", "2,0,D,D,");
		// All three cells are right, so the cell part is added: 3 * 1000000 / 2000 = 1500, giving
		// 1510 with the enigma's 10. The fourth write argument, 2000 here, is the time the formula
		// divides by.
		assertEquals(10 + 3 * 1000000 / 2000, new Crossword(app, "c.xml").getScore());
		assertEquals(10 + 3 * 1000000 / 2000, Table.create(app, "c.xml").getScore());
		Crosswords.write(app, "c.xml", "C", 0, "0,0,A,A,");
		assertEquals(0, new Crossword(app, "c.xml").getScore()); // no enigma, no time: nothing
	}

	@Test
	public void durationStringCountsDays() {
		// 999 ms is under a second and is dropped.
		assertEquals("00:00:00", Time.getDurationStr(999));
		assertEquals("01:02:03", Time.getDurationStr(((1 * 60 + 2) * 60 + 3) * 1000L));
		// From one whole day on, a day count is put before the hours: 2 days and 1 second give "2
		// - 00:00:01".
		assertEquals("2 - 00:00:01", Time.getDurationStr(2 * 86400000L + 1000));
	}

	@Test
	public void saveAndLoadKeepLettersTimeAndClues() {
		// kezdo.xml is the bundled crossword; the reload below reads what saveToXml wrote.
		Table table = Table.create(app, "kezdo.xml");
		table.getCharCellByIndex(1, 1).setActualChar('k');
		table.addDuration(4000);
		table.saveToXml();
		Table loaded = Table.create(app, "kezdo.xml");
		// A lower-case letter is kept in upper case.
		assertEquals('K', loaded.getCharCellByIndex(1, 1).getActualChar());
		assertEquals('L', loaded.getCharCellByIndex(2, 2).getActualChar());
		assertFalse(loaded.getCharCellByIndex(2, 2).isEditable());
		assertEquals(4000, loaded.getDuration());
		assertEquals("Kezdő rejtvény", loaded.getTitle());
		assertEquals("K__", loaded.getEnigmaText());
		assertEquals("http://puzzle-site.example/", loaded.getBrickCellByIndex(0, 0).getUrl());
		// Only the typed K counts as done; the fixed L is not counted, just as in the counts
		// above.
		assertEquals(1, new Crossword(app, "kezdo.xml").getNumCellDone());
	}
}
