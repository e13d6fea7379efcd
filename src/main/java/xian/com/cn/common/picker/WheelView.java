/*
 * mOffset shifts every row while a drag or fling is under way. Touch moves and each fling step
 * both go through scrollBy, which turns each whole item height of offset into an item change and
 * keeps the rest within half an item; finishScrolling then snaps the offset to zero. computeScroll
 * drives a fling from the Scroller and keeps being called because every scrollBy invalidates the
 * view.
 */
package xian.com.cn.common.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: shows the adapter's items in a vertical column with the current one in the
 * middle band, followed by the label. Dragging or flinging turns the wheel; a cyclic wheel wraps
 * around from its last item to its first. Scrolling listeners hear when a turn starts and ends,
 * changing listeners hear every change of the current item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private String mLabel;
	private boolean mCyclic;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;
	/** Pixel distance the wheel is dragged away from the current item; positive is downwards. */
	private int mOffset;
	private final Scroller mScroller;
	private int mLastScrollerY;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private boolean mScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mScroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts at its first item; changing listeners are not told.
		mCurrentItem = 0;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to the item at index. A cyclic wheel wraps the index; otherwise an index outside the
	 * items is ignored, as is any index while there is no adapter.
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		// Example: with 12 items, 12 is ignored on a plain wheel but becomes 0 on a cyclic one.
		if (count == 0 || (!mCyclic && (index < 0 || index >= count))) {
			return;
		}
		// Stops any fling so it does not move the wheel off the item just chosen.
		mScroller.forceFinished(true);
		mOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		int count = getCount();
		if (mCyclic) {
			// Adding count before the second modulo keeps negative indices in range: with 12
			// items, -1 gives 11 and 13 gives 1.
			index = (index % count + count) % count;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// Listeners hear only real changes, with the old and new index.
		if (old != index) {
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/**
	 * Text of the item at index, wrapped on a cyclic wheel; null where there is no item.
	 */
	private String itemText(int index) {
		int count = getCount();
		if (count == 0) {
			return null;
		}
		if (mCyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return mAdapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Allows one text size of width per character of the longest item plus the label, and at
		// least two characters.
		int chars = mAdapter == null ? 0 : Math.max(mAdapter.getMaximumLength(), 0);
		if (mLabel != null) {
			chars += mLabel.length();
		}
		int width = (int) (Math.max(chars, 2) * mPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		mPaint.setColor(0x11000000);
		canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		// Shifts the baseline so text is centred vertically on each row's middle line.
		float textShift = -(mPaint.descent() + mPaint.ascent()) / 2;
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Draws three rows on each side of the middle item, one more than fit, so a row sliding in
		// from the edge is already drawn mid-drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(mCurrentItem + i);
			if (text != null) {
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, centerX, centerY + i * mItemHeight + mOffset + textShift, mPaint);
			}
		}
		if (mLabel != null) {
			String current = itemText(mCurrentItem);
			// The label sits just right of the current item's text, a quarter of the text size
			// away.
			float x = centerX + (current == null ? 0 : mPaint.measureText(current) / 2) + mPaint.getTextSize() / 4;
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mLabel, x, centerY + textShift, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			// Stops an enclosing scrolling view from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// A touch that stops a running fling stays in the same turn, so the start is reported
			// once per turn.
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (event.getY() - mLastY));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// A slow release snaps to the current item; a faster one flings from position 0, and
			// computeScroll applies each change in Scroller position since the last step.
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				mLastScrollerY = 0;
				// Bounds of half the int range leave the fling effectively unbounded; scrollBy is
				// what stops a plain wheel at its ends.
				mScroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	/**
	 * Turns the wheel by dy pixels, stepping the current item each time the drag passes half an
	 * item. A non-cyclic wheel stops at its first and last items.
	 */
	private void scrollBy(int dy) {
		int count = getCount();
		mOffset += dy;
		// Example: with 80 px items and offset 0, a 100 px drag down passes the 40 px half-item
		// mark once, so the previous item becomes current and 20 px is left.
		while (mOffset > mItemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
			mOffset -= mItemHeight;
			changeItem(mCurrentItem - 1);
		}
		while (mOffset < -mItemHeight / 2 && (mCyclic || mCurrentItem < count - 1)) {
			mOffset += mItemHeight;
			changeItem(mCurrentItem + 1);
		}
		// At the ends of a plain wheel the loops stop early, so this clamp keeps the wheel from
		// being dragged more than half an item past its first or last item.
		mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollBy(y - mLastScrollerY);
			mLastScrollerY = y;
			if (mScroller.isFinished()) {
				finishScrolling();
			}
		}
	}

	/**
	 * Settles on the current item and tells the scrolling listeners the turn is over.
	 */
	private void finishScrolling() {
		// Any leftover drag is dropped, so the current item lines up with the middle band.
		mOffset = 0;
		invalidate();
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
