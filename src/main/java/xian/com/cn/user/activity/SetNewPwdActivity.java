/*
 * Second step of password recovery: takes the mobile number passed in the intent, checks the two
 * password fields and posts them to the reset service. onClick checks in order for an empty new
 * password, an empty confirmation and a mismatch, and only then calls saveTask. A JSON reply with
 * code 0 finishes the activity with RESULT_OK; anything else leaves it open with a toast.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.AutoClearEditText;
import xian.com.cn.dao.SetNewPwdActivityDao;

/**
 * 找回密码 重新设置密码
 */
public class SetNewPwdActivity extends BaseActivity implements
		OnClickListener {
	private Context mContext;
	private Button comm_top_bar_left_btn;
	private AutoClearEditText new_password, new_password_sure;
	private Button saveBtn;
	/**
	 * Read from the "mobile" extra in initView and sent unchanged with the reset request; it is
	 * null if the caller omitted it.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new);
		mContext = this;
		initView();
	}

	private void initView() {
		mobile = getIntent().getStringExtra("mobile");
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		TextView comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("找回密码");
		new_password = (AutoClearEditText) findViewById(R.id.new_password);
		new_password_sure = (AutoClearEditText) findViewById(R.id.new_password_sure);
		saveBtn = (Button) findViewById(R.id.save);
		saveBtn.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The text is compared without trimming, so a password made only of spaces passes
			// these checks.
			if ("".equals(new_password.getText().toString())) {
				ToastDialog.showToast(mContext, "新密码不能为空");
				return;
			}
			if ("".equals(new_password_sure.getText().toString())) {
				ToastDialog.showToast(mContext, "确认密码不能为空");
				return;
			}
			// Reached only when both fields are non-empty; the comparison is exact and
			// case-sensitive.
			if (!new_password.getText().toString()
					.equals(new_password_sure.getText().toString())) {
				ToastDialog.showToast(mContext, "两次输入的密码不同");
				return;
			}
			saveTask();
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}

	/**
	 * Reads both fields again rather than receiving them from onClick, so calling this directly
	 * skips the empty and mismatch checks.
	 */
	public void saveTask() {
		String newPassword = new_password.getText().toString();
		String confirmPassword = new_password_sure.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("newPassword", newPassword);
		params.put("confirmPassword", confirmPassword);
		SetNewPwdActivityDao.saveDataInfo(1,
				"http://api.example/user/resetPassword.do", params, new BaseCallBack() {

					@Override
					public void success(Object result) {
						// A result of "0" means no usable response and shows the generic failure
						// message.
						if (!"0".equals(result.toString())) {
							JSONObject root;
							try {
								root = new JSONObject(result.toString());
								if (root.getInt("code") == 0) {
									ToastDialog.showToast(mContext, "密码修改成功");
									// No data intent is attached; the caller learns only that the
									// reset succeeded.
									setResult(RESULT_OK);
									finish();
								} else {
									// The server's msg is shown as is and the fields keep their
									// text, so the user can retry.
									ToastDialog.showToast(mContext,
											root.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(mContext,
										getString(R.string.xml_parser_failed));
							}
						} else {
							ToastDialog.showToast(mContext,
									getString(R.string.app_get_fail));
						}
					}

					@Override
					public void failed(Object data) {
						// A transport failure leaves the activity open with both fields filled, so
						// tapping save again retries.
						ToastDialog.showToast(mContext, "网络请求错误");
					}
				});
	}
}
