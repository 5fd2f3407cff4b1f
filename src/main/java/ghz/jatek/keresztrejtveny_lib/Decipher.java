/*
 * Tracks the selected run of letter cells (the decipher) on a Table and the clue text for it.
 * change() builds the run outward from a tapped cell, can turn a corner at fixed cells, and flips
 * orientation when the tapped cell is already in the run. Navigation methods then step through the
 * run with wrap-around. fill() writes a whole string into the run and logs each change in the
 * table's history.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Decipher {

    private Table mTable;
    private Table.DecipherOrient mOrient;
    private List<CharCell> mCellList = new ArrayList<CharCell>();
    private String mDescriptionText;

    public Decipher(Table table) {
        mTable = table;
    }

    private Table.DecipherOrient changeOrient(Table.DecipherOrient orient) {
        return (orient == Table.DecipherOrient.HORIZONTAL ? Table.DecipherOrient.VERTICAL
                : Table.DecipherOrient.HORIZONTAL);
    }

    public void change(int x, int y, Table.DecipherOrient initOrient) {
        change(mTable.getCharCellByIndex(x, y), initOrient);
    }

    /**
     * Tapping a cell already in the run flips the orientation; otherwise initOrient is used. The
     * run restarts as just this cell.
     */
    public void change(CharCell charCell, Table.DecipherOrient initOrient) {
        if (mOrient != null && contains(charCell)) {
            mOrient = changeOrient(mOrient);
        } else {
            mOrient = initOrient;
        }
        mCellList.clear();
        mCellList.add(charCell);
        CharCell actualCell = charCell;
        Table.DecipherOrient orient = mOrient;
        int x, y;
        CharCell nextCell;
        boolean orientChanged = false;
        // Walks forward one cell at a time. At a gap the walk may turn once, but only from a fixed
        // cell whose diagonal check cell (one back on both axes from the gap) is not an enigma
        // cell; a second gap in a row ends it. For example, going horizontally from fixed (2,5)
        // with (3,5) missing, it retries downward at (2,6).
        do {
            x = actualCell.getX();
            y = actualCell.getY();
            if (orient == Table.DecipherOrient.HORIZONTAL) {
                x++;
            } else {
                y++;
            }
            nextCell = mTable.getCharCellByIndex(x, y);
            if (nextCell != null) {
                actualCell = nextCell;
                mCellList.add(actualCell);
                orientChanged = false;
            } else {
                if (!actualCell.isFix()
                        || orientChanged
                        || (mTable
                        .getCharCellByIndex(x - 1, y - 1) != null && mTable
                        .getCharCellByIndex(x - 1, y - 1).isEnigma())) {
                    break;
                } else {
                    orient = changeOrient(orient);
                    orientChanged = true;
                }
            }
        } while (true);
        // The backward walk mirrors the forward one and prepends cells, so the list stays in
        // reading order. The orientation in force when it stops is used with the first cell to
        // look up the clue.
        orient = mOrient;
        actualCell = charCell;
        orientChanged = false;
        do {
            x = actualCell.getX();
            y = actualCell.getY();
            if (orient == Table.DecipherOrient.HORIZONTAL) {
                x--;
            } else {
                y--;
            }
            nextCell = mTable.getCharCellByIndex(x, y);
            if (nextCell != null) {
                actualCell = nextCell;
                mCellList.add(0, actualCell);
                orientChanged = false;
            } else {
                if (!actualCell.isFix()
                        || orientChanged
                        || (mTable
                        .getCharCellByIndex(x + 1, y + 1) != null && mTable
                        .getCharCellByIndex(x + 1, y + 1).isEnigma())) {
                    break;
                } else {
                    orient = changeOrient(orient);
                    orientChanged = true;
                }
            }
        } while (true);
        // If no clue block targets the first cell, the description is empty.
        DescriptionBlock descriptionBlock = mTable
                .getDescriptionBlockByTarget(mCellList.get(0).getX(), mCellList
                        .get(0).getY(), orient);
        mDescriptionText = (descriptionBlock == null ? ""
                : descriptionBlock.getInLineText());
    }

    public Table.DecipherOrient getOrient() {
        return mOrient;
    }

    public boolean isEmpty() {
        return mCellList.isEmpty();
    }

    public int length() {
        return mCellList.size();
    }

    /**
     * Clearing the orientation as well means the next change() uses its initOrient.
     */
    public void clear() {
        mCellList.clear();
        mOrient = null;
    }

    /**
     * All or nothing. The length must match the run, and a first pass rejects the whole string if
     * any cell would lose a shown letter. That happens when a non-blank fixed cell is given a
     * different letter, or, with pref_swipeOverwrite off, a filled editable cell is given a
     * different letter; wrong-highlighted cells never block. The second pass writes every
     * character (fixed cells ignore it) and records each change, marking the first and last events
     * of the batch.
     */
    public boolean fill(CharSequence sequence) {
        if (sequence.length() == length()) {
            for (int i = 0; i < length(); i++) {
                CharCell cell = mCellList.get(i);
                char oldChar = cell.getActualChar();
                char newChar = sequence.charAt(i);
                if (!cell.isWrongHighlighted()
                        && !cell.isBlank()
                        && (!cell.isFix() || oldChar != newChar)
                        && (cell.isFix()
                        || (!PreferenceManager.getDefaultSharedPreferences(mTable.getContext()).getBoolean("pref_swipeOverwrite", true)
                        && oldChar != newChar))) {
                    return false;
                }
            }
            for (int i = 0; i < length(); i++) {
                CharCell cell = mCellList.get(i);
                char oldChar = cell.getActualChar();
                char newChar = sequence.charAt(i);
                cell.setActualChar(newChar);
                mTable.getHistory().addEvent(cell, oldChar, newChar,
                        i == 0, i == length() - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Unfilled cells appear as '_'; a run of A, blank, C gives "A_C".
     */
    public String getActualText() {
        StringBuilder text = new StringBuilder();
        for (CharCell cell : mCellList) {
            text.append(cell.getActualChar() == '\0' ? '_' : cell
                    .getActualChar());
        }
        return text.toString();
    }

    public int indexOf(int x, int y) {
        return indexOf(mTable.getCharCellByIndex(x, y));
    }

    public int indexOf(SelectableCell charCell) {
        return mCellList.indexOf(charCell);
    }

    public boolean contains(int x, int y) {
        return contains(mTable.getCharCellByIndex(x, y));
    }

    public boolean contains(SelectableCell charCell) {
        return mCellList.contains(charCell);
    }

    public CharCell getNext(int x, int y) {
        return getNext(mTable.getCharCellByIndex(x, y));
    }

    /**
     * Wraps from the last cell to the first. A cell outside the run has index -1 and so yields the
     * first cell.
     */
    public CharCell getNext(CharCell charCell) {
        int i = mCellList.indexOf(charCell);
        if (i != mCellList.size() - 1) {
            return mCellList.get(i + 1);
        } else {
            return mCellList.get(0);
        }
    }

    public CharCell getNextBlank(int x, int y) {
        return getNextBlank(mTable.getCharCellByIndex(x, y));
    }

    /**
     * Searches forward with wrap-around for a blank or wrong-highlighted cell. If none is found,
     * it returns the given cell, which must be in the run.
     */
    public CharCell getNextBlank(CharCell charCell) {
        int startIndex = mCellList.indexOf(charCell);
        int i = startIndex;
        do {
            i++;
            if (i == mCellList.size()) {
                i = 0;
            }
            if (mCellList.get(i).isBlank() ||
                    mCellList.get(i).isWrongHighlighted()) {
                return mCellList.get(i);
            }
        } while (i != startIndex);
        return charCell;
    }

    public CharCell getNextEditable(int x, int y) {
        return getNextEditable(mTable.getCharCellByIndex(x, y));
    }

    /**
     * The same wrap-around search for a non-fixed cell. In a run of four starting at index 3, it
     * checks 0, 1, 2, then 3.
     */
    public CharCell getNextEditable(CharCell charCell) {
        int startIndex = mCellList.indexOf(charCell);
        int i = startIndex;
        do {
            i++;
            if (i == mCellList.size()) {
                i = 0;
            }
            if (mCellList.get(i).isEditable()) {
                return mCellList.get(i);
            }
        } while (i != startIndex);
        return charCell;
    }

    public CharCell getPrev(int x, int y) {
        return getPrev(mTable.getCharCellByIndex(x, y));
    }

    public CharCell getPrev(CharCell charCell) {
        int i = mCellList.indexOf(charCell);
        if (i != 0) {
            return mCellList.get(i - 1);
        } else {
            return mCellList.get(mCellList.size() - 1);
        }
    }

    public CharCell getPrevEditable(int x, int y) {
        return getPrevEditable(mTable.getCharCellByIndex(x, y));
    }

    /**
     * Backward counterpart, wrapping from index 0 to the last cell.
     */
    public CharCell getPrevEditable(CharCell charCell) {
        int startIndex = mCellList.indexOf(charCell);
        int i = startIndex;
        do {
            i--;
            if (i < 0) {
                i = mCellList.size() - 1;
            }
            if (mCellList.get(i).isEditable()) {
                return mCellList.get(i);
            }
        } while (i != startIndex);
        return charCell;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

}
