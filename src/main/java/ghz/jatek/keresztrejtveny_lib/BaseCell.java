/*
 * Abstract grid cell that keeps its owning table and column/row index and turns that index into a
 * pixel rectangle; subclasses supply the drawing.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class BaseCell {

    public static final int CELL_SIZE = 60;

    private Table mTable;
    private int mX;
    private int mY;
    private Rect mRect = new Rect();

    public BaseCell(Table table, int x, int y) {
        mTable = table;
        mX = x;
        mY = y;
    }

    public Table getTable() {
        return mTable;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * Each edge is rounded separately from index × CELL_SIZE × scale, then shifted by the table
     * margin (plus status height vertically). For example, x=2 with scale 1.5 and margin 10 gives
     * left 190 and right 280. The same Rect is overwritten on every call.
     */
    public Rect getRectInt(float scale) {
        mRect.set(Math.round(mX * CELL_SIZE * scale) + mTable.margin,
                Math.round(mY * CELL_SIZE * scale) + mTable.margin
                        + mTable.statusHeight,
                Math.round((mX + 1) * CELL_SIZE * scale) + mTable.margin,
                Math.round((mY + 1) * CELL_SIZE * scale) + mTable.margin
                        + mTable.statusHeight);
        return mRect;
    }

    public abstract void draw(Canvas canvas, float scale);

}
