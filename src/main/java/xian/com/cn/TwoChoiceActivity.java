/*
 * Lets a signed-in user pick between a personal and a company mode, then routes to the matching
 * main screen or to a profile form. On create, if online and either stored completeness value
 * (keys 22 and 23) is not "100", it fetches both values from the server and saves them into
 * SharedPreferencesKeeper. toUser and toCompany read those saved values later, so which screen
 * opens depends on whether that fetch finished first. Both modes also start an asynchronous chat
 * login through EMChatManager. On success that login loads groups and conversations and seeds a
 * local contact list. Logout clears the stored session keys and returns to HomeActivity.
 */
package xian.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import xian.com.cn.common.chat.User;
import xian.com.cn.common.chat.UserDao;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyBasicDataActivty;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.dao.TwoChoiceDao;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.NewBasicDataActivity;

public class TwoChoiceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The two mode tiles and the logout text; all three share this activity's onClick.
	 */
	private LinearLayout version_person,version_company;
	private TextView  btn_loyout;
 
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_choice_ui);
		mContext=this;
		initView();
		// When offline, no fetch happens and the stored completeness values are used as they are.
		// When online, the fetch is skipped only if both values are already exactly "100".
		if (AppManager.isNetworkConnected(mContext)) {
			if (!"100".equals(SharedPreferencesKeeper
					.readInfomation(mContext, 22))
					|| !"100".equals(SharedPreferencesKeeper
							.readInfomation(mContext, 23))) {
				// The dialog is hidden in both success and failed, so each request path must call
				// hideProgressDialog.
				showProgressDialog(mContext, "加载中..");
				getDataTask();
			}
		}
	}


	private void initView() {
		version_person = (LinearLayout)findViewById(R.id.version_person);
		version_company = (LinearLayout)findViewById(R.id.version_company);
		btn_loyout=(TextView)findViewById(R.id.btn_loyout);
		version_person.setOnClickListener(this);
		version_company.setOnClickListener(this);
		btn_loyout.setOnClickListener(this);
	}

	/**
	 * 获取资料完整度
	 */
	private void getDataTask() {
		String url = "http://boss.recruit.example/user/getStatFulfillPer.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		// The callback only stores or reports data. Navigation is never triggered from here; it
		// waits for a tap.
		TwoChoiceDao.getDataTask(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				hideProgressDialog();
				// A raw result of "0" is treated as no payload and parsing is skipped. Any other
				// text must be a JSON object with an int code.
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("code") == 0) {
							/*
							 * (简历完整度：22; 企业资料完整度：23;) 状态 (100完整;0不完整)
							 */
							JSONObject object = obj.getJSONObject("data");
							// The ints are stored as strings. For example, resumePer 100 becomes
							// "100", which toUser compares against the literal "100". A value such
							// as 80 becomes "80" and counts as incomplete.
							SharedPreferencesKeeper.writeInfomation(mContext,
									22, object.getInt("resumePer") + "");
							SharedPreferencesKeeper.writeInfomation(mContext,
									23, object.getInt("companyPer") + "");
						} else {
							// For a non-zero code, the server's msg is shown and the stored values
							// stay unchanged.
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.version_person:
			// Only the personal tile waits 300 ms before routing; the company tile routes at once.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					toUser();
				}
			}, 300);
			break;
		case R.id.version_company:
			toCompany();
			break;
		case R.id.btn_loyout:
			logout();
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		String url = "http://boss.recruit.example/send/deleteSendDeviceToken.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		param.put("deviceToken",
				SharedPreferencesKeeper.readInfomation(mContext, 14));
		param.put("platForm", "1");
		// The server reply is parsed but its code is ignored. The local sign-out below runs
		// immediately and does not wait for this request to finish.
		TwoChoiceDao.logout(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
		// Key 3 is set to "-1" and keys 2, 8, 10 and 13 are blanked, so key 2 (sent above as
		// userId) is gone for later requests.
		SharedPreferencesKeeper.writeInfomation(mContext, 3, "-1");
		SharedPreferencesKeeper.writeInfomation(mContext, 2, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 8, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 10, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 13, "");
		//环信退出登陆
		EMChatManager.getInstance().logout();
		
		// finish removes this chooser, so back from HomeActivity does not return here.
		startActivity(new Intent(mContext, HomeActivity.class));
		finish();

	}

	/**
	 * 企业
	 */
	private void toCompany() {
		// login only starts an asynchronous chat login, so navigation below proceeds without
		// waiting for it to succeed.
		login(SharedPreferencesKeeper.readInfomation(mContext, 16));
		if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {// 不完整
			Intent intent = new Intent(mContext,
					CompanyBasicDataActivty.class);
			// A stored "0" opens the form with type 0. Any other value that is not "100",
			// including one never fetched, opens it with type 1.
			if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
				intent.putExtra("type", 0);
			} else {
				intent.putExtra("type", 1);
			}
			startActivity(intent);
		} else {
			// Both branches write "2" to key 5 and open CompanyMainActivity.
			if(SharedPreferencesKeeper.readInfomation(mContext, 5).equals("0")){
				SharedPreferencesKeeper.writeInfomation(mContext, 5, "2");
				startActivity(new Intent(mContext, CompanyMainActivity.class));
			}else{
				SharedPreferencesKeeper.writeInfomation(mContext, 5,"2");
				startActivity(new Intent(mContext, CompanyMainActivity.class));
			}
			
			// finish runs only on the complete path. After the incomplete path, this chooser stays
			// beneath the form.
			finish();
		}
		
	}
	
	/**
	 * 个人
	 */
	private void toUser() {
		// Uses key 15 as the chat username, while the company mode uses key 16.
		login(SharedPreferencesKeeper.readInfomation(mContext, 15));
		if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {// 不完整
			Intent intent = new Intent(mContext,
					NewBasicDataActivity.class);
			startActivity(intent);
		} else {
			SharedPreferencesKeeper
					.writeInfomation(mContext, 5, "1");
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}
		
	}
	
	
	
	/**
	 * Returns early with a toast if offline or if the username is empty. Otherwise the result
	 * arrives only through the EMCallBack below.
	 */
	public void login(String username) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty("CHAT_PASSWORD_PLACEHOLDER")) {
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {

				// 登陆成功，保存用户名密码
				WuerbaApplication.getInstance().setUserName(username);
				WuerbaApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
				// If loading groups, conversations or contacts throws, the app-level logout undoes
				// the session, a failure toast is shown, and the nick update is skipped.
				try {
					// 加载所有群组到内存
					EMGroupManager.getInstance().loadAllGroups();
					// 加载会话到内存
					EMChatManager.getInstance().loadAllConversations();
					// 初始化联系人列表
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败，登陆失败
					runOnUiThread(new Runnable() {
						public void run() {
							WuerbaApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(),
									R.string.login_failure_failed, 0).show();
						}
					});
					return;
				}
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								WuerbaApplication.currentUserNick.trim());
				// A failed nick update is only logged; the login still counts as successful.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// runOnUiThread hands the toast to the main thread. The server message is appended
				// to the localized failure text.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	/**
	 * Builds a map keyed by username with two fixed entries, the new-friends item and the robot
	 * item. The map goes into the application's memory, and its values are then saved through
	 * UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername(UIHelper.NEW_FRIENDS_USERNAME);
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put(UIHelper.NEW_FRIENDS_USERNAME, newFriends);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername(UIHelper.CHAT_ROBOT);
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put(UIHelper.CHAT_ROBOT, robotUser);

		// 存入内存
		WuerbaApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the only ways out of this screen are the two modes or logout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
