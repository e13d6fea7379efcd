// Stand-in for the Umeng push SDK (com.umeng.message): what to do with an arriving push message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles arriving push messages; apps override the callbacks they need.
 */
public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
