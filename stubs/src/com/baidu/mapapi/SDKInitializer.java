// Stand-in for the Baidu map SDK (com.baidu.mapapi): its start-up call.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start-up of the map SDK; the stand-in has nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
