/*
 * Contract for an indicator bound to a ViewPager that receives its page changes, can relay them to
 * another listener and is told when the data set changes.
 */
package xian.com.cn.common.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();

}
