/*
 * Draws an alphabet-style index column over a pinned-section list and handles touches on it.
 * Sections come from the adapter through SectionIndexer and are read afresh on every draw and
 * touch. A touch that starts inside the right-hand bar begins indexing; later moves keep jumping
 * the list until the gesture ends. mIndexing and mCurrentSection are shared between onTouchEvent
 * and draw, and each touch calls invalidate so the overlay follows the finger.
 */
package xian.com.cn.common.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * A list with a fast-scroll index: when fast scroll is enabled and the adapter is a
 * SectionIndexer, its sections are drawn as a column of letters along the right edge; touching
 * or dragging along the column jumps to that section and shows its letter large in the middle.
 */
public class IndexableListView extends PinnedSectionListView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	/**
	 * Set only through setFastScrollEnabled, which does not call the ListView implementation, so
	 * the list's own fast scroller is never switched on here.
	 */
	private boolean mIndexEnabled;
	private boolean mIndexing;
	/**
	 * Index of the section under the finger, or -1 before any index touch.
	 */
	private int mCurrentSection = -1;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		invalidate();
	}

	private Object[] getSections() {
		if (!mIndexEnabled || !(getAdapter() instanceof SectionIndexer)) {
			return null;
		}
		Object[] sections = ((SectionIndexer) getAdapter()).getSections();
		// Null means there is no index, whether indexing is off, the adapter has no sections or it
		// has an empty array; every caller tests for null.
		return sections == null || sections.length == 0 ? null : sections;
	}

	private float barWidth() {
		return 24 * mDensity;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = getSections();
		if (sections == null) {
			return;
		}
		// Each section gets an equal slice of the full height. For example, 1000 px and 27
		// sections give cells about 37 px tall, and text at 0.8 of that (about 29.6 px) capped at
		// 14 dp.
		float cellHeight = (float) getHeight() / sections.length;
		mPaint.setTextSize(Math.min(cellHeight * 0.8f, 14 * mDensity));
		mPaint.setColor(Color.GRAY);
		float x = getWidth() - barWidth() / 2;
		for (int i = 0; i < sections.length; i++) {
			// Subtracting half of descent plus ascent moves the baseline so the glyph is centred
			// vertically in its cell rather than sitting on the cell's middle line.
			float y = cellHeight * i + cellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
		}
		// The large letter is drawn only while a drag is in progress, and only if the adapter's
		// section count still covers mCurrentSection.
		if (mIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
			float size = 64 * mDensity;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			mPaint.setColor(0x99000000);
			canvas.drawRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(size / 2);
			canvas.drawText(String.valueOf(sections[mCurrentSection]), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming the DOWN event in the bar stops the row under it from taking the gesture, so
		// the following events reach onTouchEvent here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getSections() != null && ev.getX() >= getWidth() - barWidth()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getSections();
		// Once mIndexing is set, every event of the gesture is handled here, even after the finger
		// leaves the bar; the gesture ends on UP or CANCEL through the default branch.
		if (sections != null && (mIndexing || (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - barWidth()))) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mIndexing = true;
				// Maps y proportionally onto sections: y 500 of a 1000 px view with 27 sections
				// gives 13. The clamp keeps drags above or below the view on the first or last
				// section.
				int section = (int) (ev.getY() * sections.length / getHeight());
				mCurrentSection = Math.max(0, Math.min(sections.length - 1, section));
				setSelection(((SectionIndexer) getAdapter()).getPositionForSection(mCurrentSection));
				break;
			default:
				mIndexing = false;
				break;
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
