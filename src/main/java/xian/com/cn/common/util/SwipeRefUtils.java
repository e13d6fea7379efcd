/*
 * Gives every SwipeRefreshLayout the app's spinner colour and a single call to stop its spinner.
 */
package xian.com.cn.common.util;

import android.support.v4.widget.SwipeRefreshLayout;

import xian.com.cn.R;

/**
 * 下拉刷新控件的统一设置
 */
public class SwipeRefUtils {

	/** 设置刷新圈的颜色 */
	public static void srlSetting(SwipeRefreshLayout srl) {
		srl.setColorSchemeResources(R.color.top_bg);
	}

	/** 收起刷新圈 */
	public static void setStopRefreshing(SwipeRefreshLayout srl) {
		srl.setRefreshing(false);
	}
}
