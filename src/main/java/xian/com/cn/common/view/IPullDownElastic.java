package xian.com.cn.common.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Contract for the pull-down header of a list; the four state constants are the values passed to
 * changeElasticState.
 */
public interface IPullDownElastic {

	/**
	 * remind pull down to Refresh
	 */
	public static final int PULL_To_REFRESH = 1;

	/**
	 * remind release to Refresh
	 */
	public static final int RELEASE_To_REFRESH = 0;

	/**
	 * remind refreshing
	 */
	public static final int REFRESHING = 2;

	/**
	 * remind refresh Done
	 */
	public static final int DONE = 3;

	/**
	 * Get the layout of need to add to ListView
	 * 
	 * @return
	 */
	public View getElasticLayout();

	/**
	 * Get the layout to elastic's height
	 * 
	 * @return
	 */
	public int getElasticHeight();

	/**
	 * The state is one of PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING or DONE.
	 */
	public void changeElasticState(int state, boolean change);

	/**
	 * The visible argument is a View visibility constant such as View.VISIBLE or View.GONE, and
	 * the same holds for the other show methods.
	 */
	public void showProgressBar(int visible);

	public void showLastUpdate(int visible);

	public void showArrow(int visible);

	public void setTips(String tips);

	public void startAnimation(Animation anim);

	public void setLastUpdateText(String lastUpdateText);

	public void clearAnimation();
}
