/*
 * A vertical LinearLayout that puts a pull-down header above its scrolling content and runs a
 * DONE, PULL, RELEASE, REFRESHING cycle. setPullDownElastic must be called first; until then every
 * touch passes through. The header becomes child 0, hidden by a negative top margin, and the
 * content is expected as child 1. Touches are taken only when the content is at its top and the
 * finger has moved down past the touch slop. The header then follows half the drag distance, and
 * on release it either enters REFRESHING and calls the listener, or hides again. While refreshing
 * no touches are taken until finishRefresh.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A vertical LinearLayout that wraps scrolling content (e.g. a ScrollView) and puts a pull-down
 * header above it. When the content is at its top, dragging down shows the header; releasing past
 * its height calls RefreshListener.onRefresh, and finishRefresh hides the header again.
 */
public class PullDownScrollView extends LinearLayout {
	private IPullDownElastic mElastic;
	private View mHeader;
	private int mHeaderHeight;
	private RefreshListener mRefreshListener;
	private int mState = IPullDownElastic.DONE;
	private float mDownY;
	private final int mTouchSlop;

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		mElastic = elastic;
		mHeader = elastic.getElasticLayout();
		mHeaderHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative top margin equal to the header height places the header just above the
		// visible area.
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, 0, lp);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Because LinearLayout stacks its children, moving the header's margin moves the content
		// below it too.
		lp.topMargin = top;
		mHeader.setLayoutParams(lp);
	}

	/**
	 * True when the content below the header cannot scroll further up.
	 */
	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// canScrollVertically(-1) false means the content is at its top; with no content child the
		// view counts as at the top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == IPullDownElastic.REFRESHING) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Taking over only after a downward move beyond the slop with content at its top
			// leaves taps and upward scrolls to the content.
			return ev.getY() - mDownY > mTouchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Returning true on DOWN keeps later MOVE and UP events coming here when no child took
			// the down.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance, never below 0. With a 120 px header, 200 px of drag gives
			// 100 (PULL) and 260 px gives 130 (RELEASE).
			int distance = Math.max(0, (int) (ev.getY() - mDownY) / 2);
			int state = distance >= mHeaderHeight ? IPullDownElastic.RELEASE_To_REFRESH
					: IPullDownElastic.PULL_To_REFRESH;
			if (state != mState) {
				// The change flag is true only when leaving RELEASE, which makes the header turn
				// the arrow back down.
				mElastic.changeElasticState(state, mState == IPullDownElastic.RELEASE_To_REFRESH);
				mState = state;
			}
			// Margin is distance minus height: 0 gives -120 (hidden) and 120 gives 0 (fully
			// shown).
			setHeaderTop(distance - mHeaderHeight);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
				mState = IPullDownElastic.REFRESHING;
				mElastic.changeElasticState(mState, false);
				// The header stays fully shown; the listener has to call finishRefresh later,
				// because touches are ignored until then.
				setHeaderTop(0);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				// A release or cancel short of the threshold hides the header without calling the
				// listener.
				finishRefresh();
			}
			return true;
		}
		return false;
	}

	/**
	 * Hides the header and shows the time of this refresh as the last update.
	 */
	public void finishRefresh() {
		if (mElastic == null) {
			return;
		}
		// The last-update text (month-day hour:minute) changes only after a real refresh, not
		// after an aborted pull.
		if (mState == IPullDownElastic.REFRESHING) {
			mElastic.setLastUpdateText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
			mElastic.showLastUpdate(View.VISIBLE);
		}
		mState = IPullDownElastic.DONE;
		mElastic.changeElasticState(mState, false);
		setHeaderTop(-mHeaderHeight);
	}
}
