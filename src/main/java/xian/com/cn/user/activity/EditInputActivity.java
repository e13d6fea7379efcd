/*
 * Edits one text value passed in by Intent extras and either hands it back to the caller or saves
 * it to the server. initData reads the type, title, maximum length, input check and starting
 * value, then shows the single-line or multi-line field under a length filter. onClick validates
 * the trimmed text and, for types 0 and 2, returns it as the "name" result. For types 1 and 3 it
 * calls saveUserData, which posts the text under the "key" extra and, on code "0", updates
 * UserConfig by flag before returning the text.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CheckUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.EditInputActivityDao;
import xian.com.cn.user.entity.UserConfig;

public class EditInputActivity extends BaseActivity implements View.OnClickListener {

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private Context context;

	private EditText resume_name, resume_name2;

	private TextView text_num;
	private TextView max;
	/**
	 * type picks both the field and the save path: 0 and 2 return the text to the caller, 1 and 3
	 * post it to the server; 0 and 1 use the single-line field, 2 and 3 the multi-line one.
	 */
	private int type = 0;//(0为需返回,1为不返回,2为需返回-多行,3为不返回-多行)
	private String key = "";
	private String value = "";
	private String mid_txt = "";
	private Button save;
	/**
	 * flag picks which UserConfig field and stored preference saveUserData updates after a
	 * successful save; it and key are read from the Intent only for types 1 and 3.
	 */
	private int flag = 0;
	private UserConfig user;
	/**
	 * When input is 1, save requires CheckUtil.isUserName to accept the single-line field's
	 * trimmed text before any type handling.
	 */
	private int input = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		user = UserConfig.getInstance();
		context = this;
		initView();
		initData();
	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);

		resume_name = (EditText) findViewById(R.id.resume_name);
		resume_name2 = (EditText) findViewById(R.id.resume_name2);
		text_num = (TextView) findViewById(R.id.text_num);
		max = (TextView) findViewById(R.id.max);
		resume_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the untrimmed length, so spaces count here even though save
				// trims them.
				text_num.setText(""+resume_name.getText().toString().length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		resume_name2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text_num.setText(""+resume_name2.getText().toString().length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void initData() {
		// Absent int extras default to 0; any exception stops setup at that point and is
		// swallowed, leaving later views as the layout set them.
		try{
			type = (int) getIntent().getIntExtra("type", 0);
			mid_txt = getIntent().getStringExtra("mid_txt");
			comm_top_bar_mid_text.setText(mid_txt);
			int max_num = (int) getIntent().getIntExtra("max", 0);
			input = (int) getIntent().getIntExtra("input", 0);
			value = getIntent().getStringExtra("value");
			// The counter starts from the initial value's length, e.g. a 5-character value with
			// max 20 shows 5 and /20.
			text_num.setText(""+value.length());
			max.setText("/"+max_num);
			switch (type) {
				case 0:
					// The filter is set before setText, so it also applies to the starting value,
					// and typing or pasting cannot exceed max_num characters.
					resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name.setText(value);
					resume_name.setVisibility(View.VISIBLE);
					resume_name2.setVisibility(View.GONE);
					break;
				case 1:
					resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name.setText(value);
					resume_name.setVisibility(View.VISIBLE);
					resume_name2.setVisibility(View.GONE);
					key = getIntent().getStringExtra("key");
					flag = getIntent().getIntExtra("flag", 0);
					break;
				case 2:
					resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name2.setText(value);
					resume_name.setVisibility(View.GONE);
					resume_name2.setVisibility(View.VISIBLE);
					break;
				case 3:
					resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
					resume_name2.setText(value);
					resume_name.setVisibility(View.GONE);
					resume_name2.setVisibility(View.VISIBLE);
					key = getIntent().getStringExtra("key");
					flag = getIntent().getIntExtra("flag", 0);
					break;
			}	
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.save:
			// A failed name check breaks out of the whole save case, so no type branch runs and
			// the screen stays open.
			if(input == 1) {
				if(!CheckUtil.isUserName(resume_name.getText().toString().trim())) {
					showToastMsg("对不起，您输入的姓名格式有误");
					break;
				}
			}
			switch (type) {
			case 0:
				// An empty or all-space entry shows the title plus a "cannot be empty" message and
				// keeps the screen open.
				if("".equals(resume_name.getText().toString().trim())) {
					showToastMsg(mid_txt+"不能为空");
					break;
				}
				intent = new Intent();
				intent.putExtra("name", resume_name.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1:
				if("".equals(resume_name.getText().toString().trim())) {
					showToastMsg(mid_txt+"不能为空");
					break;
				}
				// Unchanged text closes without a request and without setting a result, so the
				// caller receives RESULT_CANCELED.
				if(value.equals(resume_name.getText().toString().trim())) {
					finish();
					break;
				}
				saveUserData(resume_name.getText().toString().trim());
				break;
			case 2:
				if("".equals(resume_name2.getText().toString().trim())) {
					showToastMsg(mid_txt+"不能为空");
					break;
				}
				intent = new Intent();
				intent.putExtra("name", resume_name2.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 3:
				if("".equals(resume_name2.getText().toString().trim())) {
					showToastMsg(mid_txt+"不能为空");
					break;
				}
				if(value.equals(resume_name2.getText().toString().trim())) {
					finish();
					break;
				}
				saveUserData(resume_name2.getText().toString().trim());
				break;
			}
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}

	private void saveUserData(final String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The request carries the stored user id plus the edited text under the caller-supplied
		// key.
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put(key, content);
		EditInputActivityDao.saveUserDataInfo(1, "http://api.example/resume/updateMyResume.do",  params, new BaseCallBack() {
					@Override
					public void success(Object result) {
						// A raw result of "0" gets the busy message; any other result is parsed as
						// JSON and must have "code" equal to "0".
						if(!"0".equals(result.toString())) {
							JSONObject obj;
							try {
								obj = new JSONObject(result.toString());
								if(obj.getString("code").equals("0")) {
									// Flags other than 2, 3 or 4 update nothing locally but still
									// report success and return the text.
									switch (flag) {
										case 2:
											user.highLightDes = content;
											break;
										case 3:
											user.name = content;
											SharedPreferencesKeeper.writeInfomation(context, 10, content);
											break;
										case 4:
											user.weixin = content;
											SharedPreferencesKeeper.writeInfomation(context, 19, content);
											break;
									}
									showToastMsg("修改成功");
									Intent intent = new Intent();
									intent.putExtra("name", content);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									// On a non-zero code the server's "msg" is shown and the
									// screen stays open for another try.
									showToastMsg(obj.getString("msg"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the user sees no message and the
								// screen stays open.
								e.printStackTrace();
							}
						} else {
							ToastDialog.showToast(context, "系统繁忙，稍后再试");
						}
					}

					@Override
					public void failed(Object data) {
						// A failed request shows a network error and keeps the screen open so save
						// can be pressed again.
						ToastDialog.showToast(context, "网络访问错误");
					}
		});
	}

}
