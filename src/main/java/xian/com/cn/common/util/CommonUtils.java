/*
 * Static helpers for profile screens. It checks the active network and the external storage state.
 * It turns work-year ids into display text by parallel lookup in BottomView's arrays. It fills a
 * wrapping layout with one chip per comma-separated tag.
 */
package xian.com.cn.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import xian.com.cn.R;
import xian.com.cn.common.view.AutomaticWrapLayout;

/**
 * Network and sd-card checks, work-year id to text, and the tag chips of a profile.
 */
public class CommonUtils {

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// A null ConnectivityManager or no active network both count as not connected.
		return ni != null && ni.isAvailable() && ni.isConnected();
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 职位的经验要求:work_exp_value的值转为work_exp的文案
	 */
	public static String initWorkYearByPos(String id) {
		return idToName(id, BottomView.work_exp_value, BottomView.work_exp);
	}

	/**
	 * 用户的工作年限:workExp_value的值转为workExp的文案
	 */
	public static String initWorkYearByUser(String id) {
		return idToName(id, BottomView.workExp_value, BottomView.workExp);
	}

	/**
	 * values and names are parallel: the text at the index of the first equal value is returned. A
	 * null or unknown id gives "", because equals(null) is false.
	 */
	private static String idToName(String id, String[] values, String[] names) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(id)) {
				return names[i];
			}
		}
		return "";
	}

	/**
	 * 逗号分隔的标签逐个显示在layout中
	 */
	public static void initWels(Context context, String tags, AutomaticWrapLayout layout) {
		// Old chips are removed first, so calling again replaces the tags instead of appending. An
		// empty string still splits into one element, giving one empty chip.
		layout.removeAllViews();
		for (String tag : tags.split(",")) {
			View item = View.inflate(context, R.layout.item_wels_item, null);
			TextView textView = (TextView) item.findViewById(R.id.text_left_title);
			textView.setText(tag);
			layout.addView(item);
		}
	}
}
