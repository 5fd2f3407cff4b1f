/*
 * Letter cell of the grid holding the solution character and the player's current character, plus
 * flags for selection, enigma membership and fixed state. Drawing takes its background, decipher
 * highlight, border and text paints from the shared Table. Fixed enigma cells at a corner of the
 * enigma cells also get a turn arrow. Wrong-cell highlighting reads the user preference on every
 * check. The editing methods leave fixed cells untouched.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.text.TextPaint;

public class CharCell extends BaseCell implements SelectableCell {

    /**
     * Arrow sizes are unscaled pixels and are multiplied by the draw scale.
     */
    private static final int ARROW_PAD = 4;
    private static final int ARROW_WIDTH = 8;
    private static final int ARROW_HEIGHT = 10;

    private boolean mSelected = false;
    private boolean mEnigma;
    private boolean mFix;
    private char mCharacter;
    private char mActualChar;

    /**
     * Field initialisers run after the super constructor, so getTable() already returns the table
     * here.
     */
    private Table mTable = getTable();

    public CharCell(Table table, int x, int y) {
        this(table, x, y, '\0');
    }

    public CharCell(Table table, int x, int y, char character) {
        this(table, x, y, character, '\0');
    }

    public CharCell(Table table, int x, int y, char character, char actualChar) {
        this(table, x, y, character, actualChar, false);
    }

    public CharCell(Table table, int x, int y, char character,
                    char actualChar, boolean enigma) {
        this(table, x, y, character, actualChar, enigma, false);
    }

    /**
     * Both characters are stored upper-cased. A fixed cell takes its solution as its current value
     * and ignores actualChar, so it is never wrong.
     */
    public CharCell(Table table, int x, int y, char character,
                    char actualChar, boolean enigma, boolean fix) {
        super(table, x, y);
        mEnigma = enigma;
        mFix = fix;
        mCharacter = Character.toUpperCase(character);
        if (mFix) {
            mActualChar = mCharacter;
        } else {
            mActualChar = Character.toUpperCase(actualChar);
        }

    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isEditable() {
        return !mFix;
    }

    public char getActualChar() {
        return mActualChar;
    }

    /**
     * Ignored for fixed cells, so their stored value cannot be overwritten by input.
     */
    public void setActualChar(char input) {
        if (!mFix) {
            mActualChar = Character.toUpperCase(input);
        }
    }

    public char getCharacter() {
        return mCharacter;
    }

    public boolean isEnigma() {
        return mEnigma;
    }

    public boolean isFix() {
        return mFix;
    }

    /**
     * Builds a line that drops from mid-height at the left, bends along a quarter arc, and runs
     * right along the arc's bottom edge, ending in a filled right-pointing triangle. The Path
     * object is shared through the table and reset before each use.
     */
    private void drawTurnRight(Rect rect, Canvas canvas, float scale) {
        Path path = mTable.getPath();
        path.reset();
        RectF arcRect = new RectF(rect.left + Math.round(ARROW_PAD * scale),
                rect.centerY(), rect.centerX(), rect.bottom
                - Math.round(ARROW_PAD * scale) - Math.round(ARROW_WIDTH
                * scale / 2));
        path.moveTo(arcRect.left, arcRect.top);
        path.arcTo(arcRect, 180.0f, -90.0f);
        path.lineTo(arcRect.right, arcRect.bottom);
        canvas.drawPath(path, mTable.getArrowLinePaint());
        path.reset();
        path.moveTo(arcRect.right, arcRect.bottom
                - Math.round(ARROW_WIDTH * scale / 2));
        path.lineTo(arcRect.right + Math.round(ARROW_HEIGHT * scale),
                arcRect.bottom);
        path.lineTo(arcRect.right, arcRect.bottom
                + Math.round(ARROW_WIDTH * scale / 2));
        path.close();
        canvas.drawPath(path, mTable.getArrowPaint());
    }

    /**
     * Mirror of drawTurnRight. It runs right along the top from the centre, bends down along a
     * quarter arc, and ends in a filled down-pointing triangle at mid-height.
     */
    private void drawTurnDown(Rect rect, Canvas canvas, float scale) {
        Path path = mTable.getPath();
        path.reset();
        RectF arcRect = new RectF(rect.centerX(), rect.top
                + Math.round(ARROW_PAD * scale), rect.right
                - Math.round(ARROW_PAD * scale) - Math.round(ARROW_WIDTH
                * scale / 2), rect.centerY());
        path.moveTo(arcRect.left, arcRect.top);
        path.arcTo(arcRect, 270.0f, 90.0f);
        path.lineTo(arcRect.right, arcRect.bottom);
        canvas.drawPath(path, mTable.getArrowLinePaint());
        path.reset();
        path.moveTo(arcRect.right - Math.round(ARROW_WIDTH * scale / 2),
                arcRect.bottom);
        path.lineTo(arcRect.right, arcRect.bottom
                + Math.round(ARROW_HEIGHT * scale));
        path.lineTo(arcRect.right + Math.round(ARROW_WIDTH * scale / 2),
                arcRect.bottom);
        path.close();
        canvas.drawPath(path, mTable.getArrowPaint());
    }

    public void draw(Canvas canvas, float scale) {
        Rect rect = getRectInt(scale);
        // Enigma cells use their own backgrounds; arrows are only considered for fixed enigma
        // cells.
        if (mEnigma) {
            if (isSelected()) {
                canvas.drawRect(rect, mTable.getEnigmaSelectedBackgroundPaint());
            } else {
                canvas.drawRect(rect, mTable.getEnigmaBackgroundPaint());
            }
            // A turn-right arrow is drawn when the cells above and to the right are enigma cells,
            // and the cells to the left and below are absent or not enigma cells.
            if (isFix()
                    && mTable.getCharCellByIndex(getX(), getY() - 1) != null
                    && mTable.getCharCellByIndex(getX(), getY() - 1)
                    .isEnigma()
                    && mTable.getCharCellByIndex(getX() + 1, getY()) != null
                    && mTable.getCharCellByIndex(getX() + 1, getY())
                    .isEnigma()
                    && (mTable.getCharCellByIndex(getX() - 1, getY()) == null || !mTable
                    .getCharCellByIndex(getX() - 1, getY())
                    .isEnigma())
                    && (mTable.getCharCellByIndex(getX(), getY() + 1) == null || !mTable
                    .getCharCellByIndex(getX(), getY() + 1)
                    .isEnigma())) {
                drawTurnRight(getRectInt(scale), canvas, scale);
            } else if (isFix()
                    && mTable.getCharCellByIndex(getX() - 1, getY()) != null
                    && mTable.getCharCellByIndex(getX() - 1, getY())
                    .isEnigma()
                    && mTable.getCharCellByIndex(getX(), getY() + 1) != null
                    && mTable.getCharCellByIndex(getX(), getY() + 1)
                    .isEnigma()
                    && (mTable.getCharCellByIndex(getX(), getY() - 1) == null || !mTable
                    .getCharCellByIndex(getX(), getY() - 1)
                    .isEnigma())
                    && (mTable.getCharCellByIndex(getX() + 1, getY()) == null || !mTable
                    .getCharCellByIndex(getX() + 1, getY())
                    .isEnigma())) {
                // Mirror case: enigma cells to the left and below, with none above or to the
                // right.
                drawTurnDown(getRectInt(scale), canvas, scale);
            }
        } else {
            if (isSelected()) {
                canvas.drawRect(rect,
                        mTable.getBlankSelectedBackgroundPaint());
            } else {
                canvas.drawRect(rect, mTable.getBlankBackgroundPaint());
            }
        }
        // Cells in the current decipher run get a highlight drawn over the background and before
        // the border.
        if (mTable.getDecipher().contains(this)) {
            canvas.drawRect(rect, mTable.getDecipherBackgroundPaint());
        }
        canvas.drawRect(rect, mTable.getBlankStrokePaint());
        TextPaint paint;
        if (mFix) {
            paint = mTable.getEnigmaFixTextPaint(scale);
        } else {
            // A non-fixed cell switches to the wrong-text paint only when the highlight preference
            // allows it.
            if (isWrongHighlighted()) {
                paint = mTable.getBlankWrongTextPaint(scale);
            } else {
                paint = mTable.getBlankTextPaint(scale);
            }
        }
        String cell;
        // These reserved code points are drawn as the multi-letter strings listed here. Any other
        // value, including '\0' for an empty cell, is drawn as that single character.
        switch (mActualChar) {
            case '\u0300':
                cell = "CS";
                break;
            case '\u0301':
                cell = "DZ";
                break;
            case '\u0308':
                cell = "DZS";
                break;
            case '\u0302':
                cell = "GY";
                break;
            case '\u0303':
                cell = "LY";
                break;
            case '\u0304':
                cell = "NY";
                break;
            case '\u0305':
                cell = "SZ";
                break;
            case '\u0306':
                cell = "TY";
                break;
            case '\u0307':
                cell = "ZS";
                break;
            default:
                cell = String.valueOf(mActualChar);
        }
        // The baseline is centred using the fixed-text paint's ascent and descent whatever paint
        // is chosen, so every cell places its text at the same height.
        canvas.drawText(cell, rect.centerX(),
                rect.top + ((rect.height()
                        - mTable.getEnigmaFixTextPaint(scale).ascent() - mTable
                        .getEnigmaFixTextPaint(scale).descent()) / 2),
                paint);
    }

    /**
     * '\0' marks an unfilled cell; it is the default in the shorter constructors and what empty()
     * writes.
     */
    public boolean isBlank() {
        return (getActualChar() == '\0');
    }

    /**
     * Blank cells are never wrong. With solution 'A', input 'B' is wrong, and no input is not
     * wrong.
     */
    public boolean isWrong() {
        return !isBlank() && mActualChar != mCharacter;
    }

    public void empty() {
        if (!mFix) {
            mActualChar = '\0';
        }
    }

    /**
     * The preference pref_highlightWrongCells defaults to PREF_HIGHL_WRONG_IFDONE. With ALWAYS, a
     * wrong cell is flagged at once; with IFDONE, only once the table reports done; with any other
     * value, never. The preference is read anew on each call.
     */
    public boolean isWrongHighlighted() {
        return isWrong()
                && (PreferenceManager
                .getDefaultSharedPreferences(mTable.getContext())
                .getString("pref_highlightWrongCells",
                        "PREF_HIGHL_WRONG_IFDONE")
                .contentEquals("PREF_HIGHL_WRONG_ALWAYS") || (PreferenceManager
                .getDefaultSharedPreferences(mTable.getContext())
                .getString("pref_highlightWrongCells",
                        "PREF_HIGHL_WRONG_IFDONE")
                .contentEquals("PREF_HIGHL_WRONG_IFDONE") && mTable
                .isDone()));
    }

}
