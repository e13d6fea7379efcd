/*
 * A ViewGroup that lays children left to right in rows, with an 8 dp gap between children and
 * between rows. onMeasure and onLayout apply the same rule separately: GONE children are skipped,
 * and a child starts a new row when it is not first in its row and would pass the right edge.
 * onLayout relies on the child sizes measured in onMeasure.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that lays its children left to right and starts a new row when the next child no
 * longer fits the width. Children are spaced by a fixed gap.
 */
public class AutomaticWrapLayout extends ViewGroup {
	private final int mGap;

	public AutomaticWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp, e.g. 24 px at density 3.
		mGap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so all children stay on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > 0 keeps a child wider than the row on a row of its own instead of opening an
			// empty row first. Example: maxWidth 300, children 120 wide, gap 8: the first sits at
			// 0 and the second at 128, but the third would end at 376, so it wraps.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + mGap;
				rowHeight = 0;
			}
			x += w + mGap;
			// x - mGap drops the trailing gap after the row's last child.
			usedWidth = Math.max(usedWidth, x - mGap);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// resolveSize takes an EXACTLY size as given and caps the wanted size at an AT_MOST limit.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Coordinates are relative to this view, so the right limit is its width minus the right
		// padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same break test as onMeasure, shifted by the left padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mGap;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mGap;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
