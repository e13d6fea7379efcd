/*
 * Provides the header used by PullDownScrollView. The layout is inflated and measured once, so its
 * height is known before it is attached. changeElasticState switches between arrow and spinner,
 * sets the tip text and rotates the arrow for each state. The arrow turns up when a pull passes
 * the release point and turns back down when it drops below again; both turns hold their final
 * angle.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import xian.com.cn.R;

/**
 * The pull-down header: an arrow (or a spinner while refreshing), a tip and the last update time.
 */
public class PullDownElasticImpl implements IPullDownElastic {
	private final View mLayout;
	private final View mArrow;
	private final ProgressBar mProgress;
	private final TextView mTips;
	private final TextView mLastUpdate;
	private final Animation mTurnUp;
	private final Animation mTurnDown;

	public PullDownElasticImpl(Context context) {
		mLayout = View.inflate(context, R.layout.pull_down_elastic_head, null);
		mArrow = mLayout.findViewById(R.id.pull_down_elastic_arrow);
		mProgress = (ProgressBar) mLayout.findViewById(R.id.pull_down_elastic_progress);
		mTips = (TextView) mLayout.findViewById(R.id.pull_down_elastic_tips);
		mLastUpdate = (TextView) mLayout.findViewById(R.id.pull_down_elastic_last_update);
		// UNSPECIFIED in both directions gives the natural height, which PullDownScrollView reads
		// in setPullDownElastic to hide the header above the top.
		mLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mTurnUp = turn(0, -180);
		mTurnDown = turn(-180, 0);
	}

	private static Animation turn(float from, float to) {
		// Rotates about the arrow's own centre.
		Animation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		// setFillAfter keeps the arrow at its end angle after the 200 ms, so it stays pointing up
		// for as long as the state is release.
		anim.setFillAfter(true);
		return anim;
	}

	@Override
	public View getElasticLayout() {
		return mLayout;
	}

	@Override
	public int getElasticHeight() {
		return mLayout.getMeasuredHeight();
	}

	/**
	 * change is true when the pull goes back from "release" to "pull", which turns the arrow down
	 * again.
	 */
	@Override
	public void changeElasticState(int state, boolean change) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			startAnimation(mTurnUp);
			setTips("松开刷新");
			break;
		case PULL_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			// change is true only when coming back from release, so the arrow turns from -180 back
			// to 0; on a first pull from DONE, clearing leaves it unrotated.
			if (change) {
				startAnimation(mTurnDown);
			} else {
				clearAnimation();
			}
			setTips("下拉刷新");
			break;
		case REFRESHING:
			// The arrow is hidden while refreshing, so any rotation is dropped first.
			clearAnimation();
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips("正在刷新...");
			break;
		case DONE:
			clearAnimation();
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			setTips("下拉刷新");
			break;
		}
	}

	@Override
	public void showProgressBar(int visible) {
		mProgress.setVisibility(visible);
	}

	@Override
	public void showLastUpdate(int visible) {
		mLastUpdate.setVisibility(visible);
	}

	@Override
	public void showArrow(int visible) {
		mArrow.setVisibility(visible);
	}

	@Override
	public void setTips(String tips) {
		mTips.setText(tips);
	}

	@Override
	public void startAnimation(Animation anim) {
		// Clearing first lets the new turn start from its own start angle even if the other turn
		// is still running.
		mArrow.clearAnimation();
		mArrow.startAnimation(anim);
	}

	@Override
	public void setLastUpdateText(String lastUpdateText) {
		mLastUpdate.setText(lastUpdateText);
	}

	@Override
	public void clearAnimation() {
		mArrow.clearAnimation();
	}
}
