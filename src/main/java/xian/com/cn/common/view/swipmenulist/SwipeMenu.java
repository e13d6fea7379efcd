package xian.com.cn.common.view.swipmenulist;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row of a SwipeMenuListView shows when swiped, left to right.
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
