/*
 * Keeps the chat account's user name and password in memory, clears them at logout, and tracks
 * which chat screens are open so the Notifier knows whether a new message needs a status-bar
 * notice. onInit must run before the Notifier is used, since it supplies the context the alerts
 * read.
 */
package xian.com.cn.common.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.R;

/**
 * Holds the chat account (user name and password) and the new-message notifier on top of the chat SDK.
 * The one instance is the one created first (WuerbaApplication creates a ChatHXSDKHelper).
 */
public class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;
	private String hxId;
	private String password;
	private Notifier notifier;
	private List<Activity> activityList = new ArrayList<Activity>();

	public HXSDKHelper() {
		// Every construction replaces the static instance, so getInstance returns the helper made
		// most recently, or null before any.
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		appContext = context.getApplicationContext();
		notifier = new Notifier();
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public boolean isLogined() {
		// True while the chat manager reports a current user, regardless of the hxId and password
		// held here.
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 退出聊天账号
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		hxId = null;
		password = null;
		// The callback, if any, runs at once on the caller's thread after the fields are cleared.
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * 记录正在显示聊天的Activity
	 */
	public void pushActivity(Activity activity) {
		// No duplicates, so one popActivity removes a screen however often it was pushed.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	private boolean hasChatShowing() {
		for (Activity a : activityList) {
			// A listed screen counts only while not finishing and holding window focus, so a chat
			// screen in the background does not suppress the notice.
			if (!a.isFinishing() && a.hasWindowFocus()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * New-message alerts: vibration and tone, plus a status-bar notice when no chat screen is open.
	 */
	public class Notifier {

		/**
		 * One fixed id, so each new notice replaces the previous one instead of adding another.
		 */
		private static final int NOTIFY_ID = 341;

		public void onNewMsg(EMMessage message) {
			if (!hasChatShowing()) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(appContext.getString(R.string.app_name))
						.setContentText("收到" + message.getFrom() + "的新消息")
						.setAutoCancel(true);
				NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(NOTIFY_ID, builder.build());
			}
			viberateAndPlayTone(message);
		}

		public void viberateAndPlayTone(EMMessage message) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// No delay, 180 ms on, 80 ms off, 120 ms on; -1 plays the pattern once without
				// repeating.
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
			Ringtone ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}
}
