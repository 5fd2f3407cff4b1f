/*
 * Grid cell that covers a block of width by height cells and draws a bitmap scaled into that
 * block, with the table's description stroke around it.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class PictureArea extends BaseCell implements Cell{
	private Rect mRect = new Rect();
	private int mWidth;
	private int mHeight;
	private Bitmap mPicture;
	private String mFileName;
	
	public PictureArea(Table table, int x, int y, int width, int height, Bitmap picture, String fileName) {
		super(table, x, y);
		mWidth=width;
		mHeight=height;
		mPicture=picture;
		mFileName=fileName;
	}
	public int getWidth() {
		return mWidth;
	}
	public int getHeight() {
		return mHeight;
	}
	public Bitmap getPicture() {
		return mPicture;
	}
	public String getFileName() {
		return mFileName;
	}
	
	/**
	 * Converts grid units to pixels. With x=2 and width=3, the edges run from
	 * round(2*CELL_SIZE*zoom) to round(5*CELL_SIZE*zoom), each plus the margin, and the vertical
	 * edges also add the status bar height. Each call reuses and overwrites the same mRect.
	 */
	@Override public Rect getRectInt(float zoom) {
		mRect.set(
				Math.round(getX()*CELL_SIZE*zoom)+getTable().margin,
				Math.round(getY()*CELL_SIZE*zoom)+getTable().margin+getTable().statusHeight,
				Math.round((getX()+mWidth)*CELL_SIZE*zoom)+getTable().margin,
				Math.round((getY()+mHeight)*CELL_SIZE*zoom)+getTable().margin+getTable().statusHeight);
		return mRect;
	}
	@Override
	public void draw(Canvas canvas, float zoom){
	  // A null picture draws nothing, not even the border.
	  if (mPicture!=null) {
		  Rect rect = getRectInt(zoom);
		  canvas.drawBitmap(mPicture, null, getRectInt(zoom), null);
		  canvas.drawRect(rect, getTable().getDescrStrokePaint(zoom));
	  }
	}
}
