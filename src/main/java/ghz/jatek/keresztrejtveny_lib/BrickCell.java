/*
 * Draws a non-letter cell as a filled, stroked square. It shows centred, wrapped text when text is
 * given, or a brick pattern when it is not, and it also carries an optional URL.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;

public class BrickCell extends BaseCell implements Cell {

    private static final int PADDING = 3;

    private String mText;
    private String mUrl;

    public BrickCell(Table table, int x, int y) {
        super(table, x, y);
    }

    public BrickCell(Table table, int x, int y, String text, String url) {
        super(table, x, y);
        mText = text;
        mUrl = url;
    }

    public void draw(Canvas canvas, float scale) {
        Rect rect = getRectInt(scale);
        canvas.drawRect(rect, getTable().getDescrBackgroundPaint());
        canvas.drawRect(rect, getTable().getDescrStrokePaint(scale));
        if (mText == null) {
            canvas.save();
            canvas.clipRect(rect);
            // A brick is a quarter of the cell wide and an eighth tall, using integer division
            // before rounding. A 60-pixel cell gives bricks 15 by 7.
            Rect brickRect = new Rect(rect.left, rect.top, rect.left
                    + Math.round(rect.width() / 4), rect.top
                    + Math.round(rect.height() / 8));
            while (brickRect.top < rect.bottom) {
                while (brickRect.left < rect.right) {
                    canvas.drawRect(brickRect, getTable()
                            .getDescrDelimiterPaint());
                    brickRect.offset(brickRect.width(), 0);
                }
                // Every second row starts half a brick to the left so the joints are staggered;
                // the clip set above trims the overhang.
                brickRect.offsetTo(rect.left
                        - Math.round(brickRect.width() / 2), brickRect.bottom);
                while (brickRect.left < rect.right) {
                    canvas.drawRect(brickRect, getTable()
                            .getDescrDelimiterPaint());
                    brickRect.offset(brickRect.width(), 0);
                }
                brickRect.offsetTo(rect.left, brickRect.bottom);
            }
            canvas.restore();
        } else {
            // Text wraps to the cell width less padding on both sides. It is then moved down by
            // half the spare height, so it sits vertically centred.
            StaticLayout textLayout = new StaticLayout(
                    mText,
                    getTable().getBrickTextPaint(scale),
                    Math.round((CELL_SIZE - 2 * PADDING) * scale),
                    Layout.Alignment.ALIGN_CENTER, 1, 0, true);
            canvas.save();
            canvas.translate(rect.left + Math.round(PADDING * scale),
                    rect.top + (rect.height() - textLayout.getHeight()) / 2);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    public String getUrl() {
        return mUrl;
    }

}
