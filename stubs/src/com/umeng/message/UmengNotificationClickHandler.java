// Stand-in for the Umeng push SDK (com.umeng.message): what a tap on a push notification does.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles taps on push notifications; apps override the callbacks they need.
 */
public class UmengNotificationClickHandler {

	/**
	 * Opens nothing, unlike the real handler, which launches msg.activity.
	 */
	public void openActivity(Context context, UMessage msg) {
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
