/*
 * Gives tests ready accounts in two ways. register sends the register screen's requests directly
 * to the backend, and logIn drives the app's own screens from launch through the login form.
 * register must come first for a mobile, since logIn only types in what was registered.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static xian.com.cn.BackendTest.post;

import android.app.Activity;
import android.widget.EditText;

import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import xian.com.cn.common.util.SharedPreferencesKeeper;

/**
 * Accounts for tests: one made as another device would (the register screen's requests, with the SMS code
 * read from the stand-in's log), and a log-in through the app's own screens from its start.
 */
public class TestAccounts {

	/** Registers the mobile with the password through the register screen's paths; returns the new userId. */
	static String register(String mobile, String password) throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", mobile);
		// Code 0 means the mobile is free; a mobile already used fails here.
		assertEquals(0, post("/user/checkMobileExist.do", param).getInt("code"));
		post("/message/sendMessage.do", param);
		param.put("password", password);
		// The code is read back from the backend for this mobile and is used up by the register
		// call.
		param.put("securityCode", BackendTest.backend.smsCode(mobile));
		JSONObject registered = post("/user/userRegister.do", param);
		assertEquals(registered.optString("msg"), 0, registered.getInt("code"));
		param.remove("securityCode");
		// Logs in once with an empty device token to read the new userId.
		param.put("deviceToken", "");
		param.put("platForm", "1");
		return post("/user/userLogin.do", param).getJSONObject("data").getString("userId");
	}

	/**
	 * Starts the app with the guide already seen, logs in from the home screen's 登录 through the login
	 * screen and returns the role choice it lands on.
	 */
	static Activity logIn(AppDriver app, String mobile, String password) {
		// Marks the guide as seen so launch goes to home.
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false");
		app.launch();
		app.current(HomeActivity.class);
		app.click(R.id.btn_login);
		((EditText) app.current().findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) app.current().findViewById(R.id.login_pwd)).setText(password);
		app.click(R.id.login_btn);
		// Fails unless the role choice screen is on top after the login button.
		return app.current(TwoChoiceActivity.class);
	}
}
