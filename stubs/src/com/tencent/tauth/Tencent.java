// Stand-in for the QQ open SDK (com.tencent.tauth), together with QQ itself: every share request is kept in
// Tencent.sharedRequests (a test reads it; the Bundle holds the QQShare keys) and answered as shared
// (listener.onComplete).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handle on QQ.
 */
public class Tencent {

	/** Every share to QQ in this JVM, oldest first. */
	public static final List<Bundle> sharedRequests = new CopyOnWriteArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// Answered at once, on the caller's thread and with no QQ screen; the SDK answers only
		// after QQ returns to the activity.
		sharedRequests.add(params);
		listener.onComplete(new JSONObject());
	}
}
