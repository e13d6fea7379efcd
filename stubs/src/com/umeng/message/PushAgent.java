// Stand-in for the Umeng push SDK (com.umeng.message): the push client. No push service is reached; a tap on a
// notification comes through tapNotification; the device token is made once per install and kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * The push client of this app.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	/** 1 vibrates on a push notification, 2 does not. */
	public void setNotificationPlayVibrate(int mode) {
	}

	/** 1 plays a sound on a push notification, 2 does not. */
	public void setNotificationPlaySound(int mode) {
	}

	/**
	 * The handler is ignored and never called, since no push messages arrive here.
	 */
	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** What the push service does when the user taps the notification of a message. */
	public void tapNotification(UMessage msg) {
		if (clickHandler != null) {
			clickHandler.openActivity(context, msg);
		}
	}

	public void onAppStart() {
	}

	/**
	 * Registers nothing here; in the SDK, enable starts registration with the push service.
	 */
	public void enable() {
	}

	/** This install's device token: made the first time it is asked for, then kept. */
	public synchronized String getRegistrationId() {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = prefs.getString("device_token", null);
		if (token == null) {
			// Made on the device here, so a token is never missing; the SDK's token comes from the
			// push service and is empty until registration ends.
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
