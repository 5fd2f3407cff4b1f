/*
 * Holds one clue of a description cell. It stores the clue text, the grid coordinates where its
 * answer starts, the reading orientation and the enigma flag. It also holds a StaticLayout that is
 * built once in the constructor from the table's paints. DescriptionCell uses that layout both to
 * draw the text and to split the cell height by layout height.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class DescriptionBlock {

	public static final int PADDING = 2;
	
	private String mText;
	private int mStartX;
	private int mStartY;
	private Table.DecipherOrient mDecipherOrient;
	private boolean mEnigma;
	private int mEnigmaNum;
	
	private StaticLayout mTextLayout;
	
	public DescriptionBlock(Table table, String text, int startX, int startY, Table.DecipherOrient decipherOrient, boolean isEnigma, int enigmaNum) {
		mText = text;
		mStartX = startX;
		mStartY = startY;
		mDecipherOrient = decipherOrient;
		mEnigma = isEnigma;
		mEnigmaNum = enigmaNum;
		
		TextPaint textPaint;
		Layout.Alignment alignment;
		if (mEnigma) {
			textPaint = table.getDescrEnigmaTextPaint();
			alignment = Layout.Alignment.ALIGN_CENTER;
		} else {
			textPaint = table.getDescrTextPaint();
			alignment = Layout.Alignment.ALIGN_NORMAL;
		}
		
		// Wraps the text at a fixed width of 56 unscaled pixels. The canvas is scaled by zoom only
		// when drawing, so the layout itself never changes. A spacing multiplier of 1 and extra of
		// 0 keep the paint's default line spacing.
		mTextLayout = new StaticLayout(mText, textPaint, 56, alignment, 1, 0, true);

	}

	public StaticLayout getTextLayout() {
		return mTextLayout;
	}
	
	public String getText() {
		return mText;
	}
	
	/**
	 * Removes only hyphen-newline pairs, so a word split across lines is joined back, e.g.
	 * "ab-\ncd" gives "abcd"; plain newlines stay.
	 */
	public String getInLineText() {
		return mText.replace("-\n", "");
	}
	
	public int getStartX() {
		return mStartX;
	}
	
	public int getStartY() {
		return mStartY;
	}
	
	public Table.DecipherOrient getDecipherOrient() {
		return mDecipherOrient;
	}
	
	public boolean isEnigma() {
		return mEnigma;
	}
	
	public int getEnigmaNum() {
		return mEnigmaNum;
	}

}
