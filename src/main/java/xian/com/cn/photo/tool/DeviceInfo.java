/*
 * Reads the screen width in pixels and converts dp to pixels, both from the context's display
 * metrics.
 */
package xian.com.cn.photo.tool;

import android.content.Context;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DeviceInfo {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕宽度（像素） */
	public static int getDisplayW(Context context) {
		return getScreenWidth(context);
	}

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
