/*
 * Supplies a fixed list of page views to a ViewPager and makes the last page an exit button. With
 * type 0, a click sets preference 4 to "false" and runs goHome: if preference 3 reads "0", it
 * either reloads groups and conversations for an existing chat login or logs in with the account
 * chosen by preference 5. It then opens HomeActivity and finishes the activity. Any other type
 * only finishes the activity. The login result arrives through an SDK callback, which may run
 * after HomeActivity has already started.
 */
package xian.com.cn.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.chat.ChatHXSDKHelper;
import xian.com.cn.common.chat.User;
import xian.com.cn.common.chat.UserDao;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;

public class ViewPagerAdapter extends PagerAdapter {
	private Activity activity;
	private List<View> views;
	/**
	 * 0 selects the first-run path in the last page's click handler; any other value only finishes
	 * the activity.
	 */
	private int type;

	/**
	 * Keeps the caller's list itself, so getCount and page lookups see later changes to it.
	 */
	public ViewPagerAdapter(List<View> views, Activity activity, int type) {
		this.views = views;
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// A null list means zero pages.
		return views != null ? views.size() : 0;
	}

	/**
	 * Adds the page's view at child index 0 and returns the view itself as the page key, which
	 * isViewFromObject matches by identity.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(views.get(arg1), 0);
		// put on the last, listener for entry
		if (arg1 == views.size() - 1) {
			// Only the final position gets the listener: with three views, position 2. It is set
			// again each time that page is re-created.
			views.get(arg1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (type == 0) {
						SharedPreferencesKeeper.writeInfomation(activity, 4,
								"false");
						goHome();
					} else {
						activity.finish();
					}
				}
			});
		}
		return views.get(arg1);
	}

	private void goHome() {
		// Chat setup runs only when preference 3 holds "0"; otherwise the code goes straight to
		// HomeActivity.
		if (SharedPreferencesKeeper.readInfomation(activity, 3).equals("0")) {
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				// ** load all groups into memory first
				EMGroupManager.getInstance().loadAllGroups();
				// ** load all conversations
				EMChatManager.getInstance().loadAllConversations();
			} else {
				// get account info, login
				if (SharedPreferencesKeeper.readInfomation(activity, 5).equals(
						"1")) {
					// Preference 5 picks the stored account: "1" uses preference 15, "2" uses
					// preference 16, and any other value skips login.
					login(SharedPreferencesKeeper.readInfomation(activity, 15));
				} else if (SharedPreferencesKeeper.readInfomation(activity, 5)
						.equals("2")) {
					login(SharedPreferencesKeeper.readInfomation(activity, 16));
				}
			}
		}
		// Runs in every case, right after login() returns, without waiting for its callback.
		activity.startActivity(new Intent(activity, HomeActivity.class));
		activity.finish();
	}

	/**
	 * Returns early with a toast when there is no network or the username is null or empty;
	 * otherwise hands the username and fixed password to the chat SDK.
	 */
	public void login(final String username) {
		if (!CommonUtils.isNetWorkConnected(activity)) {
			Toast.makeText(activity, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final String password = "CHAT_PASSWORD_PLACEHOLDER";
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(activity, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();

			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(activity, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();

			return;
		}

		System.currentTimeMillis();
		// call login
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

					@Override
					public void onSuccess() {
						WuerbaApplication.getInstance().setUserName(username);
						WuerbaApplication.getInstance().setPassword(password);
						// If loading or contact setup throws, the session is logged out, a failure
						// toast is shown, and the nick update is skipped.
						try {
							// ** manually load all local groups and
							// conversations
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();

							// load the users list
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// Posted through runOnUiThread so the logout and toast run on the main
							// thread, whatever thread delivers the callback.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									WuerbaApplication.getInstance().logout(null);
									// 登录失败
									Toast.makeText(
											activity,
											R.string.login_failure_failed,
											Toast.LENGTH_LONG).show();
								}
							});

							return;
						}

						// A failed nick update is only logged; the login still stands.
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										WuerbaApplication.currentUserNick
												.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");

						}
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// The SDK's message is appended to the localized failure text; the numeric
						// code is not shown.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										activity,
										activity.getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT)
										.show();

							}
						});
					}
				});
	}

	/**
	 * Builds two built-in entries, each keyed by its own username, replaces the application's
	 * contact list with them, and saves them through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();

		// 添加"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = activity.getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加机器人
		User robotUser = new User();
		String strRobot = activity.getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		// 存入内存
		WuerbaApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(activity);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	/**
	 * No adapter state is saved, so restoreState has nothing to read.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
