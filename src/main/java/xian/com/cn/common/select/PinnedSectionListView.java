/*
 * Pins the header of the current section at the top of a ListView. After the rows are drawn,
 * dispatchDraw walks back from the first visible row to the nearest header row and draws a
 * separate copy of it over the list. The next header among the visible rows pushes the copy
 * upward. The copy is built from the adapter and cached by position, so setAdapter clears the
 * cache.
 */
package xian.com.cn.common.select;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section header of the rows at the top pinned above them. Headers are
 * the rows whose view type a PinnedSectionListAdapter reports as pinned; the next header pushes
 * the pinned one up as it arrives.
 */
public class PinnedSectionListView extends ListView {
	/**
	 * Off-screen copy of the header row, built by the adapter outside the list's recycler; it is
	 * valid only for mPinnedPosition.
	 */
	private View mPinnedView;
	private int mPinnedPosition = -1;

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cached header belongs to the old adapter's positions, so it must be dropped before a
		// new adapter is used.
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The pinned copy is drawn after the children so that it lies on top of them.
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// No header at or above the first row means there is nothing to pin; a header that is
		// itself the first row and still fully in view needs no copy.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		if (section != mPinnedPosition) {
			mPinnedView = adapter.getView(section, null, this);
			// The copy is sized exactly to the list's inner width, with height left to its
			// content. It is laid out at the origin because the canvas is translated when drawing.
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		int height = mPinnedView.getHeight();
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (isPinned(adapter, first + i)) {
				// The nearest header below moves the copy up by the overlap. If the copy is 40 px
				// tall and the next header's top is at 30, the copy is drawn at -10.
				top = Math.min(top, getChildAt(i).getTop() - height);
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mPinnedView.draw(canvas);
		canvas.restore();
	}
}
