/*
 * Draws the crossword held by the hosting activity's Table and lets the user pan, fling and
 * pinch-zoom it, with edge glows when a drag pushes past the content. Touches go through
 * onTouchEvent, which resets per-gesture state and then feeds the scale and gesture detectors;
 * their listeners call scroll() for direct moves or start mScroller, whose animation is stepped by
 * the posted ScrollStep. mScale is shared by drawing, scroll-range math and hit-testing, so all
 * three stay consistent. A status strip with the timer and a ticker for the enigma text is redrawn
 * every STATUS_REFRESH_TIME ms while it is shown. The context must be a TableActivity, or the
 * casts throw ClassCastException.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.Toast;

/**
 * Draws the crossword table.
 *
 */
public class TableView extends View {
	// variables of scalling and scrolling
	private final static int STATUS_REFRESH_TIME = 30;
	/**
	 * Starts at the display density, so one table unit is one dp; pinch zoom later multiplies this
	 * value.
	 */
	private float mScale = getResources().getDisplayMetrics().density; 
	/**
	 * Zoom limits are fixed from the initial density: with density 2 the scale may range from 1 to
	 * 4.
	 */
	private final float mMaxScaleFactor = 2f * mScale;
	private final float mMinScaleFactor = 0.5f * mScale;
	/**
	 * True while a pinch is in progress and cleared on ACTION_POINTER_UP; while set, scroll()
	 * clamps at the edges but grows no glow.
	 */
	private boolean mScalling;

	// variables of glow effect 
	private final int mMaxGlowEffectSize = (int) (mScale * 60);
	/**
	 * Filled in init() from R.color.overscroll_glow; its data field is used as the ARGB colour for
	 * the multiply filter.
	 */
	private TypedValue mGlowColor = new TypedValue();
	private Drawable mGlowDrawable;
	/**
	 * The four glow sizes are in pixels. They grow in scroll() when a drag pushes past an edge,
	 * are capped at mMaxGlowEffectSize, shrink when the drag reverses and are zeroed on ACTION_UP.
	 */
	private int mLeftGlowWidth = 0;
	private int mRightGlowWidth = 0;
	private int mTopGlowHeight = 0;
	private int mBottomGlowHeight = 0;

	// variables of timer and enigma ticker
	private Scroller mEnigmaTextScroller;
	private Handler mHandler = new Handler();
	/**
	 * Redraws only the status strip: the visible width at the current horizontal scroll and rows 0
	 * to statusHeight. Removing its own callbacks before reposting keeps a single pending copy,
	 * and it stops once the status is hidden.
	 */
	private Runnable mRefresher = new Runnable() {
		@Override
		public void run() {
			invalidate(getScrollX(), 0, getScrollX()
					+ getWidth(), mTable.statusHeight);
			mHandler.removeCallbacks(this);
			if (mTable.isShowStatus())
				mHandler.postDelayed(this, STATUS_REFRESH_TIME);
		}
	};

	private GestureDetector mGestureDetector;

	private ScaleGestureDetector mScaleDetector;

	private Table mTable;

	/**
	 * Drives every animated scroll (fling, resize correction, jump to the selected cell); it is
	 * advanced only by mScrollStep.
	 */
	private Scroller mScroller;

	private ScrollStep mScrollStep = new ScrollStep();

	public TableView(Context context) {
		super(context);
		init(context);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initializes the variables.
	 * 
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The view shares the activity's Table instance, so selection and status changes made
		// elsewhere show up on the next draw.
		mTable = ((TableActivity) context).getTable();
		mScroller = new Scroller(context);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());

		mGlowDrawable = context.getResources().getDrawable(R.drawable.overscroll_glow);
		context.getResources().getValue(
				R.color.overscroll_glow,
				mGlowColor, true);
		// MULTIPLY tints the glow drawable with the resource colour.
		mGlowDrawable.setColorFilter(mGlowColor.data,
				PorterDuff.Mode.MULTIPLY);

		// A linear interpolator makes the ticker move at a constant speed; this scroller is only
		// used as a time-based offset, never to scroll the view.
		mEnigmaTextScroller = new Scroller(context,
				new LinearInterpolator());
	}

	/**
	 * Sets the status line.
	 * 
	 * @param on true if it is shown
	 */
	public void setShowStatus(boolean on) {
		// Acts only on a real change, so repeated calls never post a second refresher.
		if (mTable.isShowStatus() != on) {
			mTable.setShowStatus(on);

			if (on)
				mHandler.postDelayed(mRefresher, STATUS_REFRESH_TIME);
			else
				mHandler.removeCallbacks(mRefresher);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Stops the refresher so nothing keeps invalidating a detached view.
		mHandler.removeCallbacks(mRefresher);
	}

	/**
	 * Draw the status line.
	 * 
	 * @param canvas 
	 */
	private void drawStatus(Canvas canvas) {
		String timerStr = ((TableActivity) getContext()).getDurationStr();
		String enigmaStr = mTable.getEnigmaText();
		int timerTxtWidth = (int) mTable.getTimerTextPaint().measureText(
				timerStr);
		int enigmaTxtWidth = (int) mTable.getEnigmaTextPaint().measureText(
				enigmaStr);

		// The ticker area starts 10 px right of the timer text and ends 10 px before the right
		// edge of the visible area. Because getScrollX() is added, the strip follows horizontal
		// scrolling but stays at the top of the content.
		Rect enigmaRect = new Rect(mTable.margin + getScrollX() + timerTxtWidth
				+ 10, 0, getScrollX() + getWidth() - 10, mTable.statusHeight);

		canvas.drawText(timerStr, mTable.margin + getScrollX(),
				mTable.statusHeight, mTable.getTimerTextPaint());

		// When the text is wider than its area, it scrolls by enigmaTxtWidth + 150 px over ten
		// times as many ms, which is 100 px per second. For example, a width of 400 gives 550 px
		// over 5500 ms. A finished scroller is restarted on the next draw, so the ticker loops.
		if (enigmaRect.width() < enigmaTxtWidth) {
			if (mEnigmaTextScroller.isFinished())
				mEnigmaTextScroller.startScroll(0, 0,
						enigmaTxtWidth + 150, 0,
						(enigmaTxtWidth + 150) * 10);
			// The ticker only advances when something redraws it, which mRefresher does every 30
			// ms.
			if (mEnigmaTextScroller.computeScrollOffset()) {

				canvas.save();
				canvas.clipRect(enigmaRect);

				// The baseline is lifted by the paint's descent so descenders stay inside the
				// strip.
				canvas.drawText(enigmaStr, enigmaRect.left
						- mEnigmaTextScroller.getCurrX(), mTable.statusHeight
						- mTable.getEnigmaTextPaint().descent(),
						mTable.getEnigmaTextPaint());

				// A second copy follows 150 px behind the first, so the loop restarts with no
				// visible jump.
				canvas.drawText(enigmaStr,
						enigmaRect.left - mEnigmaTextScroller.getCurrX()
								+ enigmaTxtWidth + 150, mTable.statusHeight
								- mTable.getEnigmaTextPaint().descent(),
						mTable.getEnigmaTextPaint());

				canvas.restore();
			}
		} else
			canvas.drawText(enigmaStr, enigmaRect.left, mTable.statusHeight
					- mTable.getEnigmaTextPaint().descent(),
					mTable.getEnigmaTextPaint());

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The table draws first, so the status and glows are painted over it.
		mTable.draw(canvas, mScale);

		if (mTable.isShowStatus())
			drawStatus(canvas);

	    if (mLeftGlowWidth > 0) {
	        canvas.save();
	        // Rotating -90 degrees turns the drawable's top edge toward the left side. The bounds
	        // are in rotated coordinates and include the scroll offsets, so the glow stays on the
	        // visible edge. Only the last mLeftGlowWidth pixels fall inside the view: with a
	        // maximum of 120 and a width of 30, it spans -90 to 30 from the edge.
	        canvas.rotate(-90);
	        mGlowDrawable.setBounds(
	                -getHeight() - getScrollY(),
	                (mLeftGlowWidth - mMaxGlowEffectSize) + getScrollX(),
	                0 - getScrollY(),
	                mLeftGlowWidth + getScrollX());
	        mGlowDrawable.draw(canvas);
	        canvas.restore();
	    }

	    if (mRightGlowWidth > 0) {
	        canvas.save();
	        canvas.rotate(90);
	        mGlowDrawable.setBounds(
	                0 + getScrollY(),
	                ((-getWidth()) - getScrollX()) + mRightGlowWidth - mMaxGlowEffectSize,
	                getHeight() + getScrollY(),
	                ((-getWidth()) - getScrollX()) + mRightGlowWidth);
	        mGlowDrawable.draw(canvas);
	        canvas.restore();
	    }

	    if (mTopGlowHeight > 0) {
	        // The top glow needs no rotation; only the scroll offsets are added.
	        mGlowDrawable.setBounds(
	                0 + getScrollX(),
	                (mTopGlowHeight - mMaxGlowEffectSize) + getScrollY(),
	                getWidth() + getScrollX(),
	                mTopGlowHeight + getScrollY());
	        mGlowDrawable.draw(canvas);
	    }


	    if (mBottomGlowHeight > 0) {
	        canvas.save();
	        // Rotating 180 degrees flips the drawable so its edge faces the bottom; the negated
	        // width and height map the bounds back onto the visible bottom edge.
	        canvas.rotate(180);
	        mGlowDrawable.setBounds(
	                (-getWidth()) - getScrollX(),
	                (-getHeight()) - getScrollY() + mBottomGlowHeight - mMaxGlowEffectSize,
	                0 - getScrollX(),
	                (-getHeight()) - getScrollY() + mBottomGlowHeight);
	        mGlowDrawable.draw(canvas);
	        canvas.restore();
	    }

	}

	@Override
	protected int computeHorizontalScrollRange() {
		// The content width is the number of columns times CELL_SIZE times the current scale, plus
		// a margin on each side. The margins do not scale with zoom.
		return Math.round(mTable.getTableWidth()
				* BaseCell.CELL_SIZE * mScale)
				+ mTable.margin * 2;
	}

	@Override
	protected int computeVerticalScrollRange() {
		// Also adds the status strip height, so the last row can be scrolled fully clear of it.
		return Math.round(mTable.getTableHeight()
				* BaseCell.CELL_SIZE * mScale)
				+ mTable.margin * 2 + mTable.statusHeight;
	}

	private int getMaxScrollX() {
		// Negative when the content is narrower than the view; callers treat a value of 0 or less
		// as "no horizontal scrolling".
		return computeHorizontalScrollRange() - getWidth();
	}

	private int getMaxScrollY() {
		return computeVerticalScrollRange() - getHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int dX = 0;
		int dY = 0;

		int scrollMaxY = getMaxScrollY();
		int scrollMaxX = getMaxScrollX();
		
		// After a resize, a scroll beyond the new maximum is pulled back, and a view that no
		// longer needs scrolling returns to 0.
		if (scrollMaxY > 0 && getScrollY() > scrollMaxY)
			dY = scrollMaxY - getScrollY();
		else if (scrollMaxY <= 0 && getScrollY() > 0)
			dY = -getScrollY();

		

		// When the height shrinks and the selected cell's bottom falls below the new bottom edge,
		// this replaces the clamp above. It scrolls down just far enough that the cell's bottom
		// lines up with the view's bottom edge.
		if (h < oldh && mTable.getSelectedCell() != null
				&& mTable.getSelectedCell().getRectInt(mScale).bottom
						- getScrollY() > h)
			dY = mTable.getSelectedCell().getRectInt(mScale).bottom
					- getScrollY() - h;
				
		if (scrollMaxX > 0 && getScrollX() > scrollMaxX)
			dX = scrollMaxX - getScrollX();
		else if (scrollMaxX <= 0 && getScrollX() > 0)
			dX = -getScrollX();

		if ( dX != 0 || dY != 0) {
			// Any running fling is cut off first, so the 500 ms correction starts from the current
			// position.
			mScroller.forceFinished(true);
			mScroller.startScroll(getScrollX(), getScrollY(), dX,
					dY, 500);
			post(mScrollStep);
		}
	}

	/**
	 * Scrolls to the position where the selected cell is.
	 * 
	 * @return true if there is a selected cell
	 */
	public boolean scrollToSelectedCell() {
		boolean ret;
		if (mTable.getSelectedCell() != null) {
			// Scroll to selected cell
			Rect cellRect = mTable.getSelectedCell().getRectInt(mScale);
			int dX = 0;
			int dY = 0;
			// Finds the smallest move that brings the cell fully into view. For example, with
			// width 400, scrollX 100 and cell right 550, dX is 50. Right and bottom are checked
			// before left and top, so a cell larger than the view gets its right or bottom edge
			// aligned.
			if (cellRect.right > getWidth() + getScrollX())
				dX = cellRect.right - getWidth() - getScrollX();
			else if (cellRect.left < getScrollX())
				dX = cellRect.left - getScrollX();

			if (cellRect.bottom > getHeight() + getScrollY())
				dY = cellRect.bottom - getHeight() - getScrollY();
			else if (cellRect.top < getScrollY())
				dY = cellRect.top - getScrollY();

			// If the cell is already visible, the view is only redrawn so the new selection
			// appears.
			if (dX == 0 && dY == 0)
				invalidate();
			else {
				mScroller.forceFinished(true);
				mScroller.startScroll(getScrollX(), getScrollY(),
						dX, dY, 500);
			
				post(mScrollStep);
			}
			ret = true;
		} else
			ret = false;

		return ret;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running animation, so the content stays under the finger.
			mScroller.forceFinished(true);

			// Re-apply the immersive full screen mode if it is enabled
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				if (PreferenceManager.getDefaultSharedPreferences(getContext())
						.getBoolean("pref_fullscreen", false))
					((Activity) getContext())
							.getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_IMMERSIVE);

			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one pinch finger ends scaling, so later single-finger drags can grow glows
			// again.
			mScalling = false;
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the last finger clears all glows; the view redraws only if one was showing.
			boolean needInvalidate = false;
			if (mLeftGlowWidth != 0) {
				mLeftGlowWidth = 0;
				needInvalidate = true;
			}
			if (mRightGlowWidth != 0) {
				mRightGlowWidth = 0;
				needInvalidate = true;
			}
			
			if (mTopGlowHeight != 0) {
				mTopGlowHeight = 0;
				needInvalidate = true;
			}
			if (mBottomGlowHeight != 0) {
				mBottomGlowHeight = 0;
				needInvalidate = true;
			}
			
			if (needInvalidate)
				invalidate();

			break;
		}

		// Both detectors see every event after the switch. Returning true keeps the whole gesture
		// coming to this view.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);

		return true;
	}

	/**
	 * Scrolls by the moving offset.
	 * 
	 * @param dX
	 * @param dY
	 */
	private void scroll(int dX, int dY) {
		// Clamps the new position to the range 0 to max on each axis. An overshoot of dX grows the
		// matching glow by dX/3; for example, -30 at the left edge adds 10. Because of integer
		// division, moves of 1 or 2 px add nothing.
		int scrollMaxX = getMaxScrollX();
		int scrollMaxY = getMaxScrollY();
		int currScrollX = getScrollX();
		int currScrollY = getScrollY();

		int newScrollX = currScrollX + dX;
		int newScrollY = currScrollY + dY;
		if (newScrollX < 0) {
			if (!mScalling)
				mLeftGlowWidth = Math.min(mLeftGlowWidth - (dX / 3),
						mMaxGlowEffectSize);
			newScrollX = 0;
		} else if (newScrollX > scrollMaxX) {
			if (!mScalling)
				mRightGlowWidth = Math.min(mRightGlowWidth + (dX / 3),
						mMaxGlowEffectSize);
			newScrollX = scrollMaxX;
		}

		// Applied after the edge clamp, because a non-positive scrollMaxX would otherwise leave a
		// negative position.
		if (scrollMaxX <= 0)
			newScrollX = 0;

		if (newScrollY < 0) {
			if (!mScalling)
				mTopGlowHeight = Math.min(mTopGlowHeight - (dY / 3),
						mMaxGlowEffectSize);
			newScrollY = 0;
		} else if (newScrollY > scrollMaxY) {
			if (!mScalling)
				mBottomGlowHeight = Math.min(mBottomGlowHeight + (dY / 3),
						mMaxGlowEffectSize);
			newScrollY = scrollMaxY;
		}

		if (scrollMaxY <= 0)
			newScrollY = 0;

		// Moving back away from an edge shrinks that glow by twice the move, never below 0. For
		// example, dX = 10 takes 20 off the left glow.
		if (dX < 0 && mRightGlowWidth > 0)
			mRightGlowWidth = Math.max(mRightGlowWidth + (dX * 2), 0);

		if (dX > 0 && mLeftGlowWidth > 0)
			mLeftGlowWidth = Math.max(mLeftGlowWidth - (dX * 2), 0);

		if (dY < 0 && mBottomGlowHeight > 0)
			mBottomGlowHeight = Math.max(mBottomGlowHeight + (dY * 2), 0);

		if (dY > 0 && mTopGlowHeight > 0)
			mTopGlowHeight = Math.max(mTopGlowHeight - (dY * 2), 0);
		
		// When the position is unchanged, a plain invalidate still draws any glow change.
		if (currScrollX != newScrollX || currScrollY != newScrollY)
			scrollTo(newScrollX, newScrollY);
		else
			invalidate();

	}

	/**
	 * Each run advances mScroller by one frame and posts itself again until the animation ends.
	 * Fling, resize and the jump to the selected cell all use it.
	 */
	private class ScrollStep implements Runnable {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				post(this);
			}
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScalling = true;
			
			// Records the view centre as a fraction of the content range, so the same spot stays
			// centred after zooming.
			float horCenterProp = (TableView.this.getScrollX() + (TableView.this
					.getWidth() / 2f))
					/ TableView.this.computeHorizontalScrollRange();
			float vertCenterProp = (TableView.this.getScrollY() + (TableView.this
					.getHeight() / 2f))
					/ TableView.this.computeVerticalScrollRange();

			mScale = Math.max(Math.min(mScale * detector.getScaleFactor(),
					mMaxScaleFactor), mMinScaleFactor);

			// Recomputed with the new scale, so the range changes. Ignoring margins: with range
			// 1000, scrollX 300 and width 400, the fraction is 0.5; doubling the scale gives about
			// 2000, a target of 800 and a dX of 500.
			int dX = Math.round(computeHorizontalScrollRange()
					* horCenterProp - getWidth() / 2f)
					- getScrollX();
			int dY = Math.round(computeVerticalScrollRange()
					* vertCenterProp - getHeight() / 2f)
					- getScrollY();

			// While an animated scroll runs, zoom still changes but the view is not re-centred.
			// Going through scroll() keeps the result clamped.
			if (mScroller.isFinished())
				scroll(dX, dY);

			return true;
		}

	};

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		Toast toast;

		private GestureListener() {
			// A single Toast is reused for every description, anchored bottom-left and raised by
			// keyboard_height.
			toast = Toast.makeText(getContext(), "",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0,
					getResources().getDimensionPixelOffset(
							R.dimen.keyboard_height));
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The cell is found from view coordinates using the current scale and scroll offsets.
			Cell cell = mTable.getCellByCoord(e.getX(), e.getY(), mScale, getScrollX(), getScrollY());

			if (cell != null) {
				if (cell instanceof SelectableCell) {
					playSoundEffect(SoundEffectConstants.CLICK);
					mTable.setSelectedCell((SelectableCell) cell);

					invalidate();

					// Until OK stores pref_tip_select, each tap on an editable cell shows the tip.
					// The timer is paused while the dialog is up and resumed on cancel or OK. The
					// keyboard is shown either way.
					if (((SelectableCell) cell).isEditable()) {
						if (!PreferenceManager.getDefaultSharedPreferences(
								getContext()).getBoolean("pref_tip_select",
								false)) {
							((TableActivity) getContext()).stopTiming();
							new AlertDialog.Builder(getContext())
									.setOnCancelListener(
											new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog) {
													((TableActivity) getContext())
															.startTiming();
												}
											})
									.setTitle(R.string.alert_tip_title)
									.setMessage(R.string.alert_tip_select_msg)
									.setNeutralButton(
											R.string.btn_caption_Ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													SharedPreferences.Editor ed = PreferenceManager
															.getDefaultSharedPreferences(
																	getContext())
															.edit();
													ed.putBoolean(
															"pref_tip_select",
															true);
													ed.commit();
													((TableActivity) getContext())
															.startTiming();
												}
											}).show();
						}
						((TableActivity) getContext()).showKeyboard();
					}
				} else if (cell instanceof BrickCell) {
					// A brick cell with a URL opens it through an ACTION_VIEW intent; a cell
					// without one ignores the tap.
					if (((BrickCell)cell).getUrl() != null) {
						playSoundEffect(SoundEffectConstants.CLICK);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(((BrickCell) cell).getUrl()));
						getContext()
							.startActivity(i);
					}
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			Cell cell = mTable.getCellByCoord(e.getX(), e.getY(), mScale, getScrollX(), getScrollY());

			// Double tap selects the letter cell with vertical decipher orientation, and long
			// press does the same with horizontal. The toast then shows the decipher's description
			// text.
			if (cell != null && cell instanceof CharCell) {
				playSoundEffect(SoundEffectConstants.CLICK);
				mTable.getDecipher().change((CharCell) cell,
						Table.DecipherOrient.VERTICAL);
				mTable.setSelectedCell((CharCell) cell);

				invalidate();

				if (((CharCell) cell).isEditable())
					((TableActivity) getContext()).showKeyboard();

				toast.setText(mTable.getDecipher().getDescriptionText());
				toast.show();

			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

			Cell cell = mTable.getCellByCoord(e.getX(), e.getY(), mScale, getScrollX(), getScrollY());

			if (cell != null && cell instanceof CharCell) {
				playSoundEffect(SoundEffectConstants.CLICK);
				mTable.getDecipher().change((CharCell) cell,
						Table.DecipherOrient.HORIZONTAL);
				mTable.setSelectedCell((CharCell) cell);

				invalidate();

				if (((CharCell) cell).isEditable())
					((TableActivity) getContext()).showKeyboard();

				toast.setText(mTable.getDecipher().getDescriptionText());
				toast.show();

			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// The distances are the change since the last event, with positive values moving the
			// content toward higher scroll positions. They are rounded to whole pixels.
			scroll(Math.round(distanceX), Math.round(distanceY));
			
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The velocity is negated because it follows the finger while the scroll moves the
			// other way. The fling is bounded to the 0 to max range, so it never produces a glow.
			mScroller.fling(TableView.this.getScrollX(),
					TableView.this.getScrollY(), -(int) velocityX,
					-(int) velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
			post(mScrollStep);
			return true;
		}
	};

	/**
	 * Returns the current zoom, in pixels per table unit.
	 */
	public float getScale() {
		return mScale;
	}
}
