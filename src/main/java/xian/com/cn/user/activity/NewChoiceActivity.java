/*
 * Lets the user pick between a personal and a company mode after signing in. Preference keys 22
 * and 23 hold the server's resume and company completion percentages as strings, and key 5 holds
 * the current mode ("0", "1" or "2"). Picking a side first starts an asynchronous chat login with
 * the name stored under key 15 or 16. If that side's percentage is not "100", it opens the
 * matching basic-data screen. Otherwise it records the new mode, opens that mode's main screen and
 * closes the screens of the other mode. The back key is swallowed, so a choice has to be made.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.chat.User;
import xian.com.cn.common.chat.UserDao;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyBasicDataActivty;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.dao.NewChoiceActivityDao;

public class NewChoiceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout version_person;
	private LinearLayout version_company;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_choice);
		mContext = this;
		initView();
		// The request is skipped when offline or when both percentages are already "100". In those
		// cases routing uses whatever values are stored.
		if (AppManager.isNetworkConnected(mContext)) {
			if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))
					|| !"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
				getDataTask();
			}
		}
	}

	public void getDataTask() {
		showProgressDialog(mContext, "加载中..");
		String url = "http://boss.example/user/getStatFulfillPer.do";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));

		// The callback only stores values, so a tap before it returns routes on the previously
		// stored percentages.
		NewChoiceActivityDao.getDataInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {
				hideProgressDialog();
				if (!"0".equals(result.toString())) {
					JSONObject obj;
					try {
						obj = new JSONObject(result.toString());
						if (obj.getInt("code") == 0) {
							JSONObject object = obj.getJSONObject("data");
							// The ints are stored as decimal text, e.g. 80 becomes "80", which is
							// what the "100" and "0" comparisons elsewhere expect.
							SharedPreferencesKeeper.writeInfomation(mContext, 22, object.getInt("resumePer") + "");
							SharedPreferencesKeeper.writeInfomation(mContext, 23, object.getInt("companyPer") + "");
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object d) {
			}
		});
	}

	private void initView() {
		version_person = (LinearLayout) findViewById(R.id.version_person);
		version_company = (LinearLayout) findViewById(R.id.version_company);
		version_person.setOnClickListener(this);
		version_company.setOnClickListener(this);

		// Only "1" selects the personal tile. Any other value of key 5 selects the company tile.
		if ("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))) {
			version_person.setSelected(true);
			version_company.setSelected(false);
		} else {
			version_company.setSelected(true);
			version_person.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_person:
			// Login runs in the background and routing below does not wait for it.
			login(SharedPreferencesKeeper.readInfomation(mContext, 15));
			if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
				Intent intent = new Intent(mContext, NewBasicDataActivity.class);
				// A stored "0" sends type 0. Any other value that is not "100", such as "60",
				// sends type 1.
				if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 1);
				}
				startActivity(intent);
				// Leaving here skips the finish below, so this screen stays under the basic-data
				// screen.
				break;
			} else {
				// Mode "0" just switches to personal. Mode "2" also closes the company main screen
				// first. If the mode is already "1", nothing is started and this screen only
				// finishes.
				if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("0")) {
					SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				} else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("2")) {
					AppManager.getAppManager().finishActivity(CompanyMainActivity.class);
					SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
			}
			finish();
			break;
		case R.id.version_company:
			toCompany();
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	private void toCompany() {
		login(SharedPreferencesKeeper.readInfomation(mContext, 16));

		// Same routing as the personal branch, but on the company percentage (key 23). It adds
		// "fromNew" = 1 and uses the company screens.
		if (!SharedPreferencesKeeper.readInfomation(mContext, 23).equals("100")) {
			Intent intent = new Intent(mContext, CompanyBasicDataActivty.class);
			if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
				intent.putExtra("type", 0);
			} else {
				intent.putExtra("type", 1);
			}
			intent.putExtra("fromNew", 1);
			startActivity(intent);

		} else {
			if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("0")) {
				SharedPreferencesKeeper.writeInfomation(mContext, 5, "2");
				Intent intent2 = new Intent(mContext, CompanyMainActivity.class);
				startActivity(intent2);
			} else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")) {
				AppManager.getAppManager().finishActivity(SettingActivity.class);
				AppManager.getAppManager().finishActivity(MainActivity.class);
				SharedPreferencesKeeper.writeInfomation(mContext, 5, "2");
				Intent intent2 = new Intent(mContext, CompanyMainActivity.class);
				startActivity(intent2);
			}
			// Closes this screen through AppManager in both mode cases. When the profile is
			// incomplete this screen stays open.
			AppManager.getAppManager().finishActivity(NewChoiceActivity.class);
		}
	}

	public void login(final String username) {
		// Each early return only shows a toast, and the caller goes on routing anyway.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String pwd = "CHAT_PASSWORD_PLACEHOLDER";
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// Callbacks may arrive off the UI thread, so the toasts below are posted with
		// runOnUiThread.
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				WuerbaApplication.getInstance().setUserName(username);
				WuerbaApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
				// If loading groups or conversations or saving contacts throws, the app-level
				// session is logged out and the nick update below is skipped.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WuerbaApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// A failed nick update is only logged and does not undo the login.
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(WuerbaApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Builds a fresh map holding only the two fixed entries keyed "item_new_friends" and
	 * "item_robots". It sets that map as the application contact list and saves the same users
	 * through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);

		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		WuerbaApplication.getInstance().setContactList(userlist);
		UserDao dao = new UserDao(NewChoiceActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so this screen can only be left by choosing a
			// mode.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
