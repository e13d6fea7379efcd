// Stand-in for the Umeng analytics SDK (com.umeng.analytics): online configuration. There are no online
// parameters: every one reads as "".
package com.umeng.analytics;

import android.content.Context;

/**
 * Online configuration parameters of the app.
 */
public class MobclickAgent {

	/**
	 * Fetches nothing here; the SDK downloads the online parameters.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	/** The online parameter {@code key}: always "" (none set). */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
