/*
 * An EditText that shows a clear icon at its right end only while it is focused and not empty, and
 * empties the text when a touch is released over that end. updateClear re-evaluates the icon after
 * every text or focus change and keeps the other three drawables as they are. The icon is the
 * layout's drawableRight, or otherwise a system icon sized from the text size.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it has focus and text; tapping the
 * icon empties the field. The icon is the layout's drawableRight, or a system clear icon.
 */
public class AutoClearEditText extends EditText {
	private Drawable mClear;

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of the compound drawables is the right-hand one.
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// For example, a 40 px text size gives a 48x48 icon; bounds are required because
			// setCompoundDrawables draws nothing without them.
			int size = (int) (getTextSize() * 1.2f);
			mClear.setBounds(0, 0, size, size);
		}
		updateClear();
	}

	private void updateClear() {
		// The superclass constructor can trigger onTextChanged before mClear is assigned, so this
		// guard is needed.
		if (mClear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Counts as a tap on the icon when the finger is released inside the right padding area,
		// which holds the icon; the right-drawable check means it only acts while the icon is
		// showing. super still receives the event.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
