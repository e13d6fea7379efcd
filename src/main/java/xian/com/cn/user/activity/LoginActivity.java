/*
 * Checks the mobile and password fields, then posts them through LoginDao; a JSON reply with code
 * 0 means success. A normal login stores the returned user data with SharedPreferencesKeeper,
 * opens TwoChoiceActivity and closes both HomeActivity and this screen. The old-account path sends
 * the same two fields as email and password. It hands the returned account fields to
 * EmailToMobileActivity and closes this screen only when that activity reports RESULT_OK.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.TwoChoiceActivity;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.LoginDao;

/**
 * Login screen: mobile and password, then the role choice; links to register, password recovery and the
 * old (email) account login, which leads on to binding a mobile number.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches for the email-to-mobile binding screen.
	 */
	private static final int REQUEST_OLD_ACCOUNT = 1;
	private EditText login_mobile, login_pwd;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ui);
		context = this;
		login_mobile = (EditText) findViewById(R.id.login_mobile);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		findViewById(R.id.login_old).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.login_register:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.login_forget:
			// The trimmed mobile text is passed on even when it is empty, because no input check
			// runs on this path.
			Intent intent = new Intent(context, RetrievePwdActivity.class);
			intent.putExtra("mobile", login_mobile.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.login_btn:
			if (checkInput()) {
				login();
			}
			break;
		case R.id.login_old:
			// The old-account path reuses the same checks, so the mobile field must hold the email
			// address here.
			if (checkInput()) {
				oldLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with its own toast: empty mobile, then
	 * empty password, then no network. Because of trim, input made only of spaces counts as empty.
	 */
	private boolean checkInput() {
		if ("".equals(login_mobile.getText().toString().trim())) {
			showToastMsg(getString(R.string.User_name_cannot_be_empty));
			return false;
		}
		if ("".equals(login_pwd.getText().toString().trim())) {
			showToastMsg(getString(R.string.Password_cannot_be_empty));
			return false;
		}
		if (!AppManager.isNetworkConnected(context)) {
			showToastMsg(getString(R.string.network_not_connected));
			return false;
		}
		return true;
	}

	private void login() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", login_mobile.getText().toString().trim());
		param.put("password", login_pwd.getText().toString().trim());
		// Stored value 14 is sent as deviceToken, and platForm is always "1" on this path.
		param.put("deviceToken", SharedPreferencesKeeper.readInfomation(context, 14));
		param.put("platForm", "1");
		showProgressDialog(context, "登录中..");
		LoginDao.login(1, "http://boss.recruit.example/user/userLogin.do", param, new BaseCallBack() {
			@Override
			public void success(Object response) {
				// The progress dialog is hidden first in both success and failed, so every reply
				// closes it.
				hideProgressDialog();
				String result = response.toString();
				// A bare "0" response is treated as a request failure and is not parsed as JSON.
				if ("0".equals(result)) {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					// Any nonzero code shows the server's msg and leaves the user on the login
					// screen.
					if (object.getInt("code") != 0) {
						ToastDialog.showToast(context, object.getString("msg"));
						return;
					}
					JSONObject data = object.getJSONObject("data");
					SharedPreferencesKeeper.writeInfomation(context, 3, "0");
					SharedPreferencesKeeper.writeInfomation(context, 2, data.getString("userId"));
					String realName = data.getString("userName");
					// A userName that is the literal text "null" is stored as an empty string.
					SharedPreferencesKeeper.writeInfomation(context, 10, "null".equals(realName) ? "" : realName);
					SharedPreferencesKeeper.writeInfomation(context, 22, data.getString("resumePer"));
					SharedPreferencesKeeper.writeInfomation(context, 23, data.getString("companyPer"));
					// The stored mobile is the one the user typed, while the stored password comes
					// from the reply.
					SharedPreferencesKeeper.writeInfomation(context, 0, login_mobile.getText().toString().trim());
					SharedPreferencesKeeper.writeInfomation(context, 1, data.getString("password"));
					JSONArray array = data.getJSONArray("easemobList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// An entry with userType 1 is stored under key 15 and any other entry
						// under 16, so a later entry of the same kind overwrites an earlier one.
						SharedPreferencesKeeper.writeInfomation(context, obj.getInt("userType") == 1 ? 15 : 16,
								obj.getString("easemobUserName"));
					}
					showToastMsg("登录成功");
					startActivity(new Intent(context, TwoChoiceActivity.class));
					// HomeActivity is finished through AppManager and this screen finishes too,
					// leaving TwoChoiceActivity open.
					AppManager.getAppManager().finishActivity(HomeActivity.class);
					finish();
				} catch (JSONException e) {
					// A missing field or malformed body lands here; values written before the
					// failing field stay written.
					e.printStackTrace();
					ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				ToastDialog.showToast(context, getString(R.string.app_get_fail));
			}
		});
	}

	/**
	 * Old email accounts are checked by the server, then a mobile number is bound to them.
	 */
	private void oldLogin() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("email", login_mobile.getText().toString().trim());
		param.put("password", login_pwd.getText().toString().trim());
		showProgressDialog(context, "验证中..");
		LoginDao.login(1, "http://boss.recruit.example/exchange/oldUserLogin.do", param, new BaseCallBack() {
			@Override
			public void success(Object response) {
				hideProgressDialog();
				String result = response.toString();
				if ("0".equals(result)) {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") != 0) {
						ToastDialog.showToast(context, object.getString("msg"));
						return;
					}
					JSONObject data = object.getJSONObject("data");
					Intent intent = new Intent(context, EmailToMobileActivity.class);
					// optString never throws, so a missing key becomes an empty extra instead of a
					// parse error.
					for (String key : new String[] { "uid", "mid", "email", "mobile", "password", "pcId" }) {
						intent.putExtra(key, data.optString(key));
					}
					// Started for a result so this screen can close itself once binding succeeds.
					startActivityForResult(intent, REQUEST_OLD_ACCOUNT);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				ToastDialog.showToast(context, getString(R.string.app_get_fail));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定成功后已转到迁移成功页，登录页不再需要
		if (requestCode == REQUEST_OLD_ACCOUNT && resultCode == RESULT_OK) {
			finish();
		}
	}
}
