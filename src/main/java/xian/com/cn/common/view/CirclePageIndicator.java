/*
 * Draws one dot per adapter page and fills the current page's dot dark. setViewPager makes this
 * view the pager's page listener and forwards every event to an optional listener from
 * setOnPageChangeListener, so callers that want page events register here rather than on the
 * pager. mCurrentPage follows onPageSelected and setCurrentItem. The page count is read from the
 * adapter on every measure and draw, and notifyDataSetChanged re-measures after the adapter
 * changes.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled dark.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp, e.g. 6 px at density 2.
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	/**
	 * No pager or no adapter counts as zero pages, so onDraw draws nothing.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot is 2r wide and each gap between dots is 2r, plus 1 px: 4 pages with r = 6 give
		// 48 + 36 + 1 = 85 px before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * 2 * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// The distance between centres is one dot plus one gap, matching onMeasure.
		float step = 4 * mRadius;
		// The centres span (count - 1) * step and are centred in the full width: width 85, 4 pages
		// and step 24 give a first centre at 6.5.
		float startX = (getWidth() - (count - 1) * step) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(startX + i * step, cy, mRadius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener set directly on the pager.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager to have been called first. mCurrentPage is set here as well, so the
		// dot moves without waiting for onPageSelected.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection changes the dots; scroll offsets are just passed on.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
