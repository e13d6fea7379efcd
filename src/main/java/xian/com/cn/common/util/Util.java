/*
 * Independent static helpers for the soft keyboard, TextView side icons, dp-to-pixel conversion,
 * the screen width and bitmap-to-PNG bytes; ShareUtil uses bmpToByteArray for its WeChat
 * thumbnail.
 */
package xian.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

/**
 * 常用小工具：软键盘、TextView 图标、尺寸换算、位图转字节
 */
public class Util {

	/** 收起 view 所在窗口的软键盘 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Works through the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 让 view 取得焦点并弹出软键盘 */
	public static void showSoftKeyboard(Context context, View view) {
		// The keyboard attaches to the focused view, so focus is taken before asking to show it.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 把资源图设为 TextView 左侧图标（替换原有的四边图标） */
	public static void setDrowableLeft(Context context, TextView textView, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// null for the other three sides removes any icons already there.
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/** 把资源图设为 TextView 右侧图标（替换原有的四边图标） */
	public static void setDrowableRight(Context context, TextView textView, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 rather than 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp 值换算成像素 */
	public static float typedValueApplyDimension(Context context, float dp) {
		// Returns the unrounded value, so 3 dp at density 1.5 gives 4.5.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width of the default display in its current orientation.
		return dm.widthPixels;
	}

	/** 位图压成 PNG 字节，needRecycle 为 true 时随后回收位图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// With needRecycle the caller's bitmap is unusable afterwards; the bytes were already
			// written to out.
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
