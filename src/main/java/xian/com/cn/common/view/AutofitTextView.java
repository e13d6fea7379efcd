/*
 * A TextView that steps its text size down one pixel at a time until the whole text fits on one
 * line of its width, but not below 8 sp. The largest size is the one read from the layout at
 * construction. refit runs again whenever the view's size or its text changes.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, down to a small minimum, until the text fits on one line
 * of its width. The size from the layout is the largest it uses.
 */
public class AutofitTextView extends TextView {
	private float mMaxTextSize;

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once, so refit never grows the text past the layout size, and a later
		// setTextSize from outside does not become the new maximum.
		mMaxTextSize = getTextSize();
	}

	private void refit(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Before layout the width is 0, so nothing is changed until onSizeChanged delivers a real
		// width.
		if (mMaxTextSize <= 0 || available <= 0) {
			return;
		}
		String text = getText().toString();
		// 8 sp in pixels, e.g. 16 px at a scaledDensity of 2.
		float minSize = 8 * getResources().getDisplayMetrics().scaledDensity;
		// A copy of the paint is measured so the view's own paint does not change during the
		// search.
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		while (size > minSize && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Skipping an unchanged size avoids the relayout that setTextSize requests.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refit(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit(getWidth());
	}
}
