/*
 * Logs the given account into the Easemob chat server and, once logged in, loads groups and
 * conversations and seeds the local contact list. login checks for a network and a non-empty name,
 * then the SDK answers asynchronously through the callback. On success the name and password are
 * stored on the application object before anything is loaded. Any failure while loading logs the
 * user out again. initializeContacts builds two built-in entries and writes them both to the
 * in-memory contact list and to the database through UserDao.
 */
package xian.com.cn.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.chat.User;
import xian.com.cn.common.chat.UserDao;

/**
 * 登录聊天服务器（与 SplashActivity.login 相同），成功后载入会话并初始化联系人
 */
public class LoginUtil {

	private final Activity activity;

	public LoginUtil(Activity activity) {
		this.activity = activity;
	}

	/** 用聊天账号 username 异步登录，失败时提示 */
	public void login(final String username) {
		// Both checks run before any SDK call, so a failed check shows only a toast and no
		// callback fires.
		if (!CommonUtils.isNetWorkConnected(activity)) {
			Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(activity, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		EMChatManager.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {
				WuerbaApplication.getInstance().setUserName(username);
				WuerbaApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
				// Any exception while loading groups, conversations or contacts counts as a failed
				// login: the user is logged out on the UI thread and the return skips the nick
				// update below.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// Posted through runOnUiThread so the logout and the toast run on the UI
					// thread whatever thread delivers the callback.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							WuerbaApplication.getInstance().logout(null);
							Toast.makeText(activity.getApplicationContext(), R.string.login_failure_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// A failed nick update is only logged; the login still stands.
				if (!EMChatManager.getInstance().updateCurrentUserNick(WuerbaApplication.currentUserNick.trim())) {
					Log.e("LoginUtil", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				// The SDK's message text is appended to the localized failure text; the error code
				// is not shown.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity.getApplicationContext(),
								activity.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** "申请与通知"和"机器人"两个内置联系人，存入内存和数据库 */
	private void initializeContacts() {
		// This map replaces the whole in-memory contact list, so earlier contacts are dropped;
		// each key equals the user's username, and the same two users are then saved through
		// UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick(activity.getString(R.string.Application_and_notify));
		userlist.put("item_new_friends", newFriends);

		User robotUser = new User();
		robotUser.setUsername("item_robots");
		robotUser.setNick(activity.getString(R.string.robot_chat));
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		WuerbaApplication.getInstance().setContactList(userlist);
		List<User> users = new ArrayList<User>(userlist.values());
		new UserDao(activity).saveContactList(users);
	}
}
