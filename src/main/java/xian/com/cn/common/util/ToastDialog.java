/*
 * Shows a short toast through the application context, so the toast keeps no reference to the
 * calling Activity.
 */
package xian.com.cn.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages.
 */
public class ToastDialog {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
