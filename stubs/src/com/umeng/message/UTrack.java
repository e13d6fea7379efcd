// Stand-in for the Umeng push SDK (com.umeng.message): push statistics.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Push statistics; the stand-in reports nothing anywhere.
 */
public class UTrack {

	private static final UTrack instance = new UTrack();

	public static UTrack getInstance(Context context) {
		return instance;
	}

	/**
	 * Records nothing, unlike the real SDK's click statistics.
	 */
	public void trackMsgClick(UMessage msg) {
	}
}
