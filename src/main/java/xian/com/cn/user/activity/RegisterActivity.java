/*
 * Drives phone-number registration. Typing an 11-character number triggers a server check that
 * alone can enable the code button. Requesting a code starts a one-second countdown that reports
 * back through countDownHandler. Submitting posts mobile, password and code, and on success logs
 * in at once with the same fields. The login reply is saved into numbered SharedPreferencesKeeper
 * slots before opening TwoChoiceActivity and closing the home and login screens.
 */
package xian.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.TwoChoiceActivity;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.RegisterDao;

/**
 * Silences the lint warning raised by the anonymous Handler subclass assigned to countDownHandler.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView register_btn;
	private EditText psw_view;
	private EditText user_name;
	private EditText register_code;
	private TextView btn_get_code;
	private TextView notice;
	private ImageView psw_visible;
	private Context context;
	private PushAgent mPushAgent;
	
	/**
	 * Starts false, so the first tap on psw_visible switches the field to plain text.
	 */
	private boolean psw_is_visible = false;
	/**
	 * Created lazily by recordTime and set back to null when a countdown ends, so the next code
	 * request builds a fresh Timer.
	 */
	protected Timer timer;
	/**
	 * Built on the UI thread, so messages posted from the Timer thread are handled there and may
	 * touch views. arg1 carries the seconds left. At 0 the button is re-enabled and recoloured.
	 * Any other value only relabels it, leaving it disabled as getCodeTask left it.
	 */
	Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				btn_get_code.setText("获取验证码");
				btn_get_code.setEnabled(true);
				btn_get_code.setTextColor(getResources().getColor(R.color.text_blue1));
			} else {
				btn_get_code.setText(msg.arg1 + "s后重试");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_ui);
		context = RegisterActivity.this;
		
		// slot 14: push device token
		String tempToken = SharedPreferencesKeeper.readInfomation(context, 14);
		// Only when the slot is still empty does it start the push agent and store its
		// registration id, which LoginTask later sends as deviceToken.
		if("".equals(tempToken)){
			mPushAgent = PushAgent.getInstance(context);
			mPushAgent.onAppStart(); 
			mPushAgent.enable();
			String device_tokens = mPushAgent.getRegistrationId();
			SharedPreferencesKeeper.writeInfomation(context, 14, device_tokens);
		}

		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);

		register_btn = (TextView) findViewById(R.id.register_btn);
		notice = (TextView) findViewById(R.id.notice);
		register_btn.setOnClickListener(this);

		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.register_text));

		user_name = (EditText) findViewById(R.id.user_name);
		psw_view = (EditText) findViewById(R.id.psw_view);
		register_code = (EditText) findViewById(R.id.register_code);
		psw_visible = (ImageView) findViewById(R.id.psw_visible);
		psw_visible.setOnClickListener(this);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.register_letter).setOnClickListener(this);

		user_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit. Typing the 11th digit, or replacing a digit while at 11,
				// starts another server check. Dropping to 10 or 12 characters hides the notice
				// and disables the code button until a check succeeds again.
				if (user_name.getText().toString().length() == 11) {
					checkMobile();
				} else {
					notice.setVisibility(View.INVISIBLE);
					btn_get_code.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			toGetCode();
			break;

		case R.id.comm_top_bar_left_btn:
			finish();
			break;

		case R.id.register_btn:
			toRegister();
			break;

		case R.id.register_letter:
			startActivity(new Intent(context, RegisterProtocolActivity.class));
			break;

		case R.id.psw_visible:
			// The flag flips on every tap, and the icon and transformation follow it, so the field
			// is plain text exactly when the flag is true.
			psw_is_visible = !psw_is_visible;
			if (psw_is_visible) {
				psw_visible.setImageResource(R.mipmap.register_psw_visible);
				psw_view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				psw_visible.setImageResource(R.mipmap.register_psw_invible);
				psw_view.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("ondestroy");
	}

	private void toGetCode() {
		// Checks run in order: empty after trimming, then format, then network. Only when all pass
		// is a request sent.
		if (user_name.getText().toString().trim().equals("")) {
			showToastMsg("请填入手机号");
		} else if (user_name.getText().toString().length() == 11 && user_name.getText().toString().startsWith("1")) {
			if (AppManager.isNetworkConnected(context)) {
				getCodeTask();
			} else {
				showToastMsg(getString(R.string.network_not_connected));
			}
		} else {
			showToastMsg("手机格式不正确");
		}
	}

	private void toRegister() {
		if (user_name.getText().toString().trim().equals("")) {
			showToastMsg("请填入手机号");
		} else if (user_name.getText().toString().length() == 11 && user_name.getText().toString().startsWith("1")) {
			// Password and code are checked only as non-blank, with no length rule. The progress
			// dialog shown below is hidden in the server callbacks.
			if (psw_view.getText().toString().trim().equals("")) {
				showToastMsg("密码不可以为空");
			} else if (register_code.getText().toString().trim().equals("")) {
				showToastMsg("请输入验证码");
			} else if (AppManager.isNetworkConnected(context)) {
				showProgressDialog(context, "正在注册..");
				RegisterTask();
			} else {
				showToastMsg(getString(R.string.network_not_connected));
			}
		} else {
			showToastMsg("手机格式不正确");
		}
	}

	private void RegisterTask(String... params) {
		String url = "http://server.example/user/userRegister.do";
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("mobile", user_name.getText().toString().trim());
		param.put("password", psw_view.getText().toString().trim());
		param.put("securityCode", register_code.getText().toString().trim());

		// A result of "0" is treated as a failed request. Otherwise the body is parsed as JSON,
		// where code 0 means success and any other code shows the server's msg.
		RegisterDao.RegisterTask(1, url, param, new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result = data.toString();
				hideProgressDialog();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("code") == 0) {
							ToastDialog.showToast(context, "注册成功");
							// Success goes straight to login with the same mobile and password, so
							// the progress dialog spans both requests.
							LoginTask();
						} else {
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	private void LoginTask() {
		String url = "http://server.example/user/userLogin.do";
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("mobile", user_name.getText().toString().trim());
		param.put("password", psw_view.getText().toString().trim());
		// Reads the token stored by onCreate. If the push agent returned nothing, that empty value
		// is sent.
		param.put("deviceToken", SharedPreferencesKeeper.readInfomation(context, 14));
		param.put("platForm", "1");
		
		RegisterDao.LoginTask(1, url, param, new BaseCallBack() {
			@Override
			public void success(Object response) {
				String result = response.toString();
				hideProgressDialog();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("code") == 0) {
							JSONObject data = object.getJSONObject("data");

							// The reply fields go into numbered slots: userId in slot 2, display
							// name in 10, the two permission strings in 22 and 23, typed mobile in
							// 0, and the password returned by the server in 1.
							SharedPreferencesKeeper.writeInfomation(context, 3, "0");
							SharedPreferencesKeeper.writeInfomation(context, 2, data.getString("userId"));

							String realName = "";
							// getString on a JSON null yields the text "null", so that case is
							// stored as an empty name instead.
							if (data.getString("userName").equals("null")) {
								realName = "";
							} else {
								realName = data.getString("userName");
							}
							SharedPreferencesKeeper.writeInfomation(context, 10, realName);
							String email = data.getString("email");
							String pass = data.getString("password");

							SharedPreferencesKeeper.writeInfomation(context, 22, data.getString("resumePer"));
							SharedPreferencesKeeper.writeInfomation(context, 23, data.getString("companyPer"));

							String phone = data.getString("mobile");
							String user_name_string = "";

							if (!data.getString("userPhoto").equals("null")) {
								user_name_string = data.getString("userPhoto");
							}

							SharedPreferencesKeeper.writeInfomation(context, 0, user_name.getText().toString().trim());
							SharedPreferencesKeeper.writeInfomation(context, 1, pass);
							
							// An entry with userType 1 fills slot 15 and any other type fills slot
							// 16. If several entries share a type, the last one wins.
							JSONArray array = data.getJSONArray("easemobList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								if (obj.getInt("userType") == 1) {
									SharedPreferencesKeeper.writeInfomation(context, 15, obj.getString("easemobUserName"));
								} else {
									SharedPreferencesKeeper.writeInfomation(context, 16, obj.getString("easemobUserName"));
								}
							}
							showToastMsg("登录成功");
							// Opens the next screen, then closes HomeActivity and LoginActivity
							// through AppManager and finishes itself, so Back cannot return to the
							// login flow.
							startActivity(new Intent(context,TwoChoiceActivity.class));
							AppManager.getAppManager().finishActivity(HomeActivity.class);
							AppManager.getAppManager().finishActivity(LoginActivity.class);
							finish();
						} else {
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	private void getCodeTask() {
		String url = "http://server.example/message/sendMessage.do";
		String mobile = user_name.getText().toString().trim();
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("mobile", mobile);

		RegisterDao.getCodeTask(1, url, param, new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!result.equals("0")) {
					try {
						JSONObject object = new JSONObject(result);
						// The button is disabled and greyed only after the server confirms the
						// send. recordTime then keeps it disabled until the countdown ends.
						if (object.getInt("code") == 0) {
							showToastMsg("验证码已发送到您的手机");
							btn_get_code.setEnabled(false);
							btn_get_code.setTextColor(getResources().getColor(R.color.text_gray));
							recordTime();
						} else {
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	/**
	 * Ticks start immediately and repeat every 1000 ms. in starts at 60 and is decremented before
	 * each check, so the labels run from 59s down to 1s. On the 60th tick, about 59 s later, in
	 * reaches 0, the timer is cancelled and the button is restored.
	 */
	public void recordTime() {
		if (timer == null)
			timer = new Timer();
		TimerTask tt = new TimerTask() {
			private int in = 60;

			@Override
			public void run() {
				if (--in <= 0) {
					timer.cancel();
					timer = null;
					countDownHandler.obtainMessage(0, 0, 0).sendToTarget();
				} else
					countDownHandler.obtainMessage(0, in, 0).sendToTarget();
			}
		};
		timer.schedule(tt, 0, 1000);
	}

	private void checkMobile() {
		// The text is not trimmed here. The watcher calls this only at exactly 11 characters.
		final String mobile = user_name.getText().toString();
		String url = "http://server.example/user/checkMobileExist.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", mobile);

		RegisterDao.checkMobile(1, url, param, new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// Code 0 means the number may receive a code. Any other code shows the
						// server's message in notice and keeps the button disabled.
						if (object.getInt("code") == 0) {
							/** 支持发送 */
							notice.setVisibility(View.INVISIBLE);
							btn_get_code.setEnabled(true);
						} else {
							notice.setVisibility(View.VISIBLE);
							notice.setText(object.getString("msg"));
							btn_get_code.setEnabled(false);
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed is treated like a rejection, so the button
						// stays disabled.
						notice.setVisibility(View.VISIBLE);
						notice.setText(getString(R.string.xml_parser_failed));
						btn_get_code.setEnabled(false);
						e.printStackTrace();
					}
				} else {
					notice.setVisibility(View.VISIBLE);
					notice.setText(getString(R.string.app_get_fail));
					btn_get_code.setEnabled(false);
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}
}
