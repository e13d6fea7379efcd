// Stand-in for the Easemob chat SDK (com.easemob): its log helper.
package com.easemob.util;

import android.util.Log;

/**
 * Writes chat log lines to the Android log.
 */
public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
