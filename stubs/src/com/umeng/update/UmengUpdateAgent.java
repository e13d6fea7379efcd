// Stand-in for the Umeng update SDK (com.umeng.update): update checks. No update is ever offered: a check
// answers the update listener (if one is set when the answer comes, on the main looper) with 1, "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks for a newer version of the app.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	public static void silentUpdate(Context context) {
		check();
	}

	/** Shows the dialog of an offered update; none is ever offered, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/**
	 * Unlike the real SDK, no server is asked and the Wi-Fi setting is ignored: every check posts
	 * 1, no update.
	 */
	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}
}
