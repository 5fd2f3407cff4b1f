/*
 * Read-only view of a cell's table, grid index and pixel rectangle.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.graphics.Rect;

public interface Cell {

    public Table getTable();

    public int getX();

    public int getY();

    public Rect getRectInt(float scale);

}
