/*
 * Lets a logged-in user write feedback and send it to a server. A live counter shows how many
 * characters have been typed. Pressing the confirm button checks the login marker and then the
 * input, shows a progress dialog, and posts the user id and text through AdviceFragmentDao. The
 * callback parses the JSON reply into a thank-you toast or the server's message.
 */
package xian.com.cn.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseFragment;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.AdviceFragmentDao;

/**
 * 意见反馈
 */
public class AdviceFragment extends BaseFragment implements View.OnClickListener {
	//确定按钮
	private Button sure;
	//编辑框
	private EditText edittext;
	//输入长度显示
	private TextView text_num;
	/**
	 * Host activity kept from onAttach; it is the context for preference reads, toasts and the
	 * progress dialog, so it stays null until the fragment is attached.
	 */
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_advice_feed, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		sure = (Button) view.findViewById(R.id.sure);
		edittext = (EditText) view.findViewById(R.id.edittext);
		text_num = (TextView) view.findViewById(R.id.text_num);
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// The count is the full text length, spaces and line breaks included, and is
				// recomputed on every edit.
				text_num.setText("" + edittext.getText().toString().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sure.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sure:
				sendFeed();
				break;
			default:
				break;
		}
	}

	/**
	 * 发送意见
	 */
	private void sendFeed() {
		// A value of "-1" in preference slot 3 only shows a login prompt, and no request is sent.
		if(SharedPreferencesKeeper.readInfomation(activity,3).equals("-1")){
			showToastMsg("登录后才可以反馈哦");
		}else {
			// Trimming is used only for the emptiness test; the text posted at 103 is sent
			// untrimmed.
			if ("".equals(edittext.getText().toString().trim())) {
				ToastDialog.showToast(activity, "请输入意见");
			} else {
				// Both callbacks below hide this dialog, so every path after it ends the spinner.
				showProgressDialog(activity, "正在发送");
				HashMap<String, String> params = new HashMap<>();
				String adviceContent = edittext.getText().toString();
				params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
				params.put("adviceContent", adviceContent);
				AdviceFragmentDao.getDataInfo(1, "http://api.jobs.example/feedback/saveFeedback.do", params, new BaseCallBack() {
					@Override
					public void success(Object data) {
						hideProgressDialog();
						// A reply of exactly "0" means busy; any other reply is parsed as JSON,
						// where code "0" is success and other codes show the server's "msg", e.g.
						// {"code":"2","msg":"x"} shows x.
						if (!"0".equals(data.toString())) {
							try {
								JSONObject jsonObject = new JSONObject(data.toString());
								if ("0".equals(jsonObject.getString("code"))) {
									ToastDialog.showToast(activity, "感谢您的反馈");
								} else {
									showToastMsg( jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(activity, "数据异常");
							}
						} else {
							ToastDialog.showToast(activity, "系统繁忙，稍后再试");
						}
					}

					@Override
					public void failed(Object data) {
						// A failure only closes the dialog; the input stays so the user can press
						// confirm again.
						hideProgressDialog();
					}
				});
			}
		}
	}
}
