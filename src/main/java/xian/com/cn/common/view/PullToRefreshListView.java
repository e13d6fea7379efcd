package xian.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a pull-down header: pulling the top of the list down past the header's height
 * and releasing calls OnRefreshListener.onRefresh; onRefreshComplete puts the header away again.
 * A caller that sets its own scroll listener passes onScroll and onScrollStateChanged on to this
 * list.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** The header moves by half the finger's distance. */
	private static final int RATIO = 2;

	private final PullDownElasticImpl mHead;
	private final View mHeadView;
	private final int mHeadHeight;
	private OnRefreshListener mRefreshListener;
	private int mState = IPullDownElastic.DONE;
	private int mFirstItemIndex;
	private boolean mRecording;
	private float mStartY;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHead = new PullDownElasticImpl(context);
		mHeadView = mHead.getElasticLayout();
		mHeadHeight = mHead.getElasticHeight();
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	/**
	 * Nothing to track here; present so callers can pass the event on.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mFirstItemIndex == 0) {
					mRecording = true;
					mStartY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRecording && mFirstItemIndex == 0) {
					mRecording = true;
					mStartY = event.getY();
				}
				if (mRecording && mState != IPullDownElastic.REFRESHING) {
					pull((int) (event.getY() - mStartY) / RATIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState == IPullDownElastic.PULL_To_REFRESH) {
					setState(IPullDownElastic.DONE, false);
				} else if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
					setState(IPullDownElastic.REFRESHING, false);
					mRefreshListener.onRefresh();
				}
				mRecording = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Follows the pull distance: past the header height the header asks to be released.
	 */
	private void pull(int distance) {
		if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
			setSelection(0);
			if (distance <= 0) {
				setState(IPullDownElastic.DONE, false);
			} else if (distance < mHeadHeight) {
				setState(IPullDownElastic.PULL_To_REFRESH, true);
			}
		} else if (mState == IPullDownElastic.PULL_To_REFRESH) {
			setSelection(0);
			if (distance <= 0) {
				setState(IPullDownElastic.DONE, false);
			} else if (distance >= mHeadHeight) {
				setState(IPullDownElastic.RELEASE_To_REFRESH, false);
			}
		} else if (distance > 0) {
			setState(IPullDownElastic.PULL_To_REFRESH, false);
		}
		if (mState == IPullDownElastic.PULL_To_REFRESH || mState == IPullDownElastic.RELEASE_To_REFRESH) {
			mHeadView.setPadding(0, distance - mHeadHeight, 0, 0);
		}
	}

	private void setState(int state, boolean back) {
		mState = state;
		mHead.changeElasticState(state, back);
		if (state == IPullDownElastic.REFRESHING) {
			mHeadView.setPadding(0, 0, 0, 0);
		} else if (state == IPullDownElastic.DONE) {
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		}
	}

	/**
	 * Ends a refresh and shows the given text as the last update time.
	 */
	public void onRefreshComplete(String lastUpdated) {
		mHead.setLastUpdateText(lastUpdated);
		mHead.showLastUpdate(View.VISIBLE);
		setState(IPullDownElastic.DONE, false);
	}
}
