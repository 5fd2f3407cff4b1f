/*
 * Draws one grid cell that holds one or more clues, stacked top to bottom in the order they were
 * added. Each clue gets a slice of the cell height proportional to the height of its text layout,
 * with a delimiter line between slices. An arrow and, where needed, a bent stem point toward the
 * cell where that clue's answer starts. The paints and a single Path come from the shared Table,
 * so every arrow method resets that Path before drawing.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.StaticLayout;

import java.util.ArrayList;
import java.util.List;

public class DescriptionCell extends BaseCell implements Cell {

	/**
	 * Arrow sizes and the inset from the cell edge, in unscaled pixels; every use multiplies them
	 * by zoomLevel.
	 */
	private final static int ARROW_WIDTH = 12;
	private final static int ARROW_HEIGHT = 10;
	private final static int ARROW_PAD = 4;

	private Paint mArrowPaint;
	private Paint mArrowLinePaint;
	

	private List<DescriptionBlock> mDescriptionBlockList = new ArrayList<DescriptionBlock>();

	/**
	 * Sum of the layout heights of all blocks; it is kept up to date by addDescriptionBlock and
	 * used by draw as the divisor for slice heights.
	 */
	private int mTotalTextHeight;
	private Table mTable;
	private Path mPath;

	public DescriptionCell(Table table, int x, int y) {
		super(table, x, y);
		mTotalTextHeight = 0;
		mTable = getTable();

		mArrowPaint = mTable.getArrowPaint();
		mArrowLinePaint = mTable.getArrowLinePaint();
		mPath = mTable.getPath();
	}

	/**
	 * Triangle with its base centred on (x, y) and its tip pointing down. At zoom 1.5 the base
	 * runs from x-9 to x+9 and the tip sits at y+15. The other three arrow methods rotate the same
	 * shape.
	 */
	private void drawArrowDown(int x, int y, Canvas canvas, float zoomLevel) {
		mPath.reset();
		mPath.moveTo(x - Math.round(ARROW_WIDTH * zoomLevel / 2), y);
		mPath.lineTo(x, y + Math.round(ARROW_HEIGHT * zoomLevel));
		mPath.lineTo(x + Math.round(ARROW_WIDTH * zoomLevel / 2), y);
		mPath.close();
		canvas.drawPath(mPath, mArrowPaint);
	}

	private void drawArrowRight(int x, int y, Canvas canvas, float zoomLevel) {
		mPath.reset();
		mPath.moveTo(x, y - Math.round(ARROW_WIDTH * zoomLevel / 2));
		mPath.lineTo(x + Math.round(ARROW_HEIGHT * zoomLevel), y);
		mPath.lineTo(x, y + Math.round(ARROW_WIDTH * zoomLevel / 2));
		mPath.close();
		canvas.drawPath(mPath, mArrowPaint);
	}

	private void drawArrowUp(int x, int y, Canvas canvas, float zoomLevel) {
		mPath.reset();
		mPath.moveTo(x - Math.round(ARROW_WIDTH * zoomLevel / 2), y);
		mPath.lineTo(x, y - Math.round(ARROW_HEIGHT * zoomLevel));
		mPath.lineTo(x + Math.round(ARROW_WIDTH * zoomLevel / 2), y);
		mPath.close();
		canvas.drawPath(mPath, mArrowPaint);
	}
	
	private void drawArrowLeft(int x, int y, Canvas canvas, float zoomLevel) {
		mPath.reset();
		mPath.moveTo(x, y - Math.round(ARROW_WIDTH * zoomLevel / 2));
		mPath.lineTo(x - Math.round(ARROW_HEIGHT * zoomLevel), y);
		mPath.lineTo(x, y + Math.round(ARROW_WIDTH * zoomLevel / 2));
		mPath.close();
		canvas.drawPath(mPath, mArrowPaint);
	}

	/**
	 * Horizontal line at the top inset, running left from the cell's left edge. It ends half a
	 * cell width plus half an arrow width beyond that edge. That point is the far base corner of
	 * the down arrow drawn at left - width/2, so line and arrow form an L into the neighbouring
	 * cell.
	 */
	private void drawStemTopRight(Rect rectInt, Canvas canvas, float zoomLevel) {
		canvas.drawLine(
				rectInt.left, 
				Math.round(rectInt.top + ARROW_PAD * zoomLevel), 
				Math.round(rectInt.left - rectInt.width() / 2 - ARROW_WIDTH * zoomLevel / 2),
				Math.round(rectInt.top + ARROW_PAD * zoomLevel), 
				mArrowLinePaint
				);
	}
	
	private void drawStemTopLeft(Rect rectInt, Canvas canvas, float zoomLevel) {
		canvas.drawLine(
				rectInt.right, 
				Math.round(rectInt.top + ARROW_PAD * zoomLevel), 
				Math.round(rectInt.right + rectInt.width() / 2 + ARROW_WIDTH * zoomLevel / 2),
				Math.round(rectInt.top + ARROW_PAD * zoomLevel), 
				mArrowLinePaint
				);
	}
	
	private void drawStemBottomRight(Rect rectInt, Canvas canvas, float zoomLevel) {
		canvas.drawLine(
				rectInt.left, 
				Math.round(rectInt.bottom - ARROW_PAD * zoomLevel), 
				Math.round(rectInt.left - rectInt.width() / 2 - ARROW_WIDTH * zoomLevel / 2),
				Math.round(rectInt.bottom - ARROW_PAD * zoomLevel), 
				mArrowLinePaint
				);
	}
	private void drawStemBottomLeft(Rect rectInt, Canvas canvas, float zoomLevel) {
		canvas.drawLine(
				rectInt.right, 
				Math.round(rectInt.bottom - ARROW_PAD * zoomLevel), 
				Math.round(rectInt.right + rectInt.width() / 2 + ARROW_WIDTH * zoomLevel / 2),
				Math.round(rectInt.bottom - ARROW_PAD * zoomLevel), 
				mArrowLinePaint
				);
	}

	/**
	 * Vertical line at the left inset, running down from the bottom edge to half a cell height
	 * plus half an arrow width below it. That reaches the lower base corner of the right arrow
	 * drawn at bottom + height/2.
	 */
	private void drawStemLeftTop(Rect rectInt, Canvas canvas, float zoomLevel) {
		canvas.drawLine(
				Math.round(rectInt.left + ARROW_PAD * zoomLevel), 
				rectInt.bottom, 
				Math.round(rectInt.left + ARROW_PAD * zoomLevel),
				Math.round(rectInt.bottom + rectInt.height() / 2 + ARROW_WIDTH * zoomLevel / 2), 
				mArrowLinePaint
				);
	}
	
	private void drawStemLeftBottom(Rect rectInt, Canvas canvas, float zoomLevel) {
		canvas.drawLine(
				Math.round(rectInt.left + ARROW_PAD * zoomLevel), 
				rectInt.top, 
				Math.round(rectInt.left + ARROW_PAD * zoomLevel),
				Math.round(rectInt.top - rectInt.height() / 2 - ARROW_WIDTH * zoomLevel / 2), 
				mArrowLinePaint
				);
	}
	
	/**
	 * Fills and outlines the cell, then draws each block in its slice, followed by its arrow. With
	 * no blocks the loop does not run, so a zero total height is never used as a divisor.
	 */
	@Override
	public void draw(Canvas canvas, float zoomLevel) {
		Rect rectInt = getRectInt(zoomLevel);

		int startAt = 0;
		int descrBlkHeight;
		canvas.drawRect(rectInt, mTable.getDescrBackgroundPaint());
		canvas.drawRect(rectInt, mTable.getDescrStrokePaint(zoomLevel));
		
		for (DescriptionBlock descriptionBlock : mDescriptionBlockList) {
			StaticLayout staticLayout = descriptionBlock.getTextLayout();
			int textHeight = staticLayout.getHeight();
			// each block gets a share of the cell height proportional to its text height
			descrBlkHeight = Math.round(CELL_SIZE * zoomLevel / mTotalTextHeight * textHeight);
			canvas.save();
			// Moves to the slice top plus half the spare space, so the zoomed text is centred
			// vertically in its slice. Scaling after the translate keeps the unscaled layout in
			// step with the zoom.
			canvas.translate(rectInt.left + DescriptionBlock.PADDING * zoomLevel, rectInt.top + startAt + ((descrBlkHeight - textHeight * zoomLevel) / 2));
			canvas.scale(zoomLevel, zoomLevel);
			staticLayout.draw(canvas);
			canvas.restore();
			// startAt now points at the bottom of this slice, so the arrow code below uses startAt
			// - descrBlkHeight/2 style arithmetic to find the slice middle.
			startAt += Math.round(descrBlkHeight);
			if (mDescriptionBlockList.indexOf(descriptionBlock) != mDescriptionBlockList.size()-1) {
				canvas.drawLine(rectInt.left, rectInt.top+startAt, rectInt.right, rectInt.top+startAt, mTable.getDescrDelimiterPaint());
			}
			// Answer in the same column: a vertical answer gets a plain arrow on the top or bottom
			// edge. A horizontal one gets a right arrow in the cell below or above, plus a stem.
			if (getX() == descriptionBlock.getStartX()) {
				// A larger start Y means the answer lies below this cell; any other Y, including
				// equal, is treated as above.
				if (getY() < descriptionBlock.getStartY()) {
					if (descriptionBlock.getDecipherOrient() == Table.DecipherOrient.VERTICAL) {
						drawArrowDown(rectInt.centerX(), rectInt.bottom, canvas, zoomLevel);
					} else {
						drawArrowRight(rectInt.left+Math.round(ARROW_PAD*zoomLevel), rectInt.bottom + rectInt.height() / 2, canvas, zoomLevel);
						drawStemLeftTop(rectInt, canvas, zoomLevel);
					}
				} else {
					if (descriptionBlock.getDecipherOrient()== Table.DecipherOrient.VERTICAL) {
						drawArrowUp(rectInt.centerX(), rectInt.top, canvas, zoomLevel);
					} else {
						drawArrowRight(rectInt.left+Math.round(ARROW_PAD*zoomLevel), rectInt.top - rectInt.height() / 2, canvas, zoomLevel);
						drawStemLeftBottom(rectInt, canvas, zoomLevel);
					}
				}
			} else if (getY() == descriptionBlock.getStartY()) {
				if (getX() < descriptionBlock.getStartX()) {
					if (descriptionBlock.getDecipherOrient() == Table.DecipherOrient.HORIZONTAL) {
						drawArrowRight(rectInt.right, rectInt.top+startAt-descrBlkHeight+descrBlkHeight/2, canvas, zoomLevel);
					} else {
						// A vertical answer beside the cell is marked only for the first block
						// (bent arrow at the top) or the last of several (bent arrow at the
						// bottom). Middle blocks get no arrow.
						if ((mDescriptionBlockList.indexOf(descriptionBlock) == 0)) {
							drawArrowDown(rectInt.right + rectInt.width() / 2, rectInt.top + Math.round(ARROW_PAD * zoomLevel), canvas, zoomLevel);
							drawStemTopLeft(rectInt, canvas, zoomLevel);
						} else if ((mDescriptionBlockList.size() > 1) && (mDescriptionBlockList.indexOf(descriptionBlock) == mDescriptionBlockList.size()-1)) {
							drawArrowUp(rectInt.right + rectInt.width() / 2, rectInt.bottom - Math.round(ARROW_PAD * zoomLevel), canvas, zoomLevel);
							drawStemBottomLeft(rectInt, canvas, zoomLevel);
						}
					}
				} else {
					if (descriptionBlock.getDecipherOrient() == Table.DecipherOrient.HORIZONTAL) {
						drawArrowLeft(rectInt.left, rectInt.top+startAt-descrBlkHeight+descrBlkHeight/2, canvas, zoomLevel);
					} else {
						if (mDescriptionBlockList.indexOf(descriptionBlock) == 0) {
							drawArrowDown(rectInt.left - rectInt.width() / 2, rectInt.top + Math.round(ARROW_PAD * zoomLevel), canvas, zoomLevel);
							drawStemTopRight(rectInt, canvas, zoomLevel);
						} else if ((mDescriptionBlockList.size() > 1) && (mDescriptionBlockList.indexOf(descriptionBlock) == mDescriptionBlockList.size()-1)) {
							drawArrowUp(rectInt.left - rectInt.width() / 2, rectInt.bottom - Math.round(ARROW_PAD * zoomLevel), canvas, zoomLevel);
							drawStemBottomRight(rectInt, canvas, zoomLevel);
						}
					}
				}
			}
		}
		

	}

	/**
	 * Adding order fixes the top-to-bottom order. The running total must grow here, because draw
	 * divides by it.
	 */
	public void addDescriptionBlock(Table table, String text, int startX, int startY, Table.DecipherOrient decipherOrient, boolean isEnigma, int enigmaNum) {
		DescriptionBlock descriptionBlock = new DescriptionBlock(table, text, startX, startY, decipherOrient, isEnigma, enigmaNum);
		mDescriptionBlockList.add(descriptionBlock);
		mTotalTextHeight += descriptionBlock.getTextLayout().getHeight();
	}
	
	public List<DescriptionBlock> getDescriptionBlockList() {
		return mDescriptionBlockList;
	}
}
