/*
 * Shows and toggles whether reminder notifications play sound and vibrate. On create, if the
 * device is online, it fetches the user's saved setting from the server. A tap on the state view
 * asks the server to store the opposite value. Each accepted response updates four things
 * together: the soundSet field, the state view's selected look, a locally stored "1"/"2" flag and
 * the PushAgent sound and vibrate modes. soundSet changes only after the server confirms a change.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.PremptSettingActivityDao;

/***
 * 提醒提示音的设置。
 *
 */
public class PremptSettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView voice_setting_state;
	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_left_btn;
	/**
	 * Local copy of the current setting. It starts as on, which matches the state view being
	 * selected in initView until the load returns.
	 */
	private boolean soundSet = true;// 声音提示
	private Context mContext;
	/**
	 * Value sent as soundSet in the change request: 1 turns sound and vibration on, 2 turns them
	 * off.
	 */
	private int flag = 1;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prempt_ui);
		mContext = this;
		initView();
		mPushAgent = PushAgent.getInstance(this);
		// Offline, no request is made, so the screen keeps showing the default on state.
		if (AppManager.isNetworkConnected(mContext)) {//判断是否有网络
			loadSettingTask();
		}
	}

	private void initView() {
		voice_setting_state = (TextView) findViewById(R.id.voice_setting_state);
		voice_setting_state.setOnClickListener(this);
		voice_setting_state.setSelected(true);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("提醒设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.voice_setting_state:
			// flag is set to the requested new state, the inverse of the current one. If sound is
			// currently on, 2 is sent; if it is off, 1 is sent. soundSet itself stays unchanged
			// until the server accepts.
			if (soundSet) {
				flag = 2;
			} else {
				flag = 1;
			}
			//提交修改。
			if (AppManager.isNetworkConnected(mContext)) {
				changStatueTask();
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * 网络请求获取当前设置状态
	 */
	public void loadSettingTask(){
		// Only the success path hides this dialog; failed shows a toast.
		showProgressDialog(mContext, "加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.
				readInfomation(mContext, 2));
		PremptSettingActivityDao.loadSettingInfo(1, "http://boss.example/remindSet/getRemindSetByUserId.do", params,
				new BaseCallBack() {

					@Override
					public void success(Object result) {
						hideProgressDialog();
						// A raw result of exactly "0" is treated as a busy server, not as JSON.
						if(!"0".equals(result.toString())){
							JSONObject object;
							try {
								object = new JSONObject(result.toString());
								String code = object.getString("code");
								if("0".equals(code)){
									// A "null" data field means no saved setting exists, so the
									// view shows on; soundSet keeps its current value.
									if("null".equals(object.getString("data"))){
										flag = 1;
										voice_setting_state.setSelected(true);
									}else{
										// A soundSet of 1 enables sound and vibration; any other
										// value disables them, with the same writes as the change
										// path.
										if(1==object.getJSONObject("data").getInt("soundSet")){
											soundSet=true;
											SharedPreferencesKeeper.writeInfomation(mContext, 29, "1");
											voice_setting_state.setSelected(true);
											mPushAgent.setNotificationPlayVibrate(1);//设置允许震动
											mPushAgent.setNotificationPlaySound(1);//设置允许声音
										}else{
											soundSet =false;
											SharedPreferencesKeeper.writeInfomation(mContext, 29, "2");
											voice_setting_state.setSelected(false);
											mPushAgent.setNotificationPlayVibrate(2);//设置禁止震动
											mPushAgent.setNotificationPlaySound(2);//设置禁止声音
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(mContext, "数据异常");
							}
							
						}else{
							ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
						}
					}

					@Override
					public void failed(Object data) {
						ToastDialog.showToast(mContext, "网络连接错误");
					}

				});
	}

	/***
	 * 修改提醒设置
	 */
	public void changStatueTask() {
		showProgressDialog(mContext, "提交中..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("soundSet", flag + "");
		// Sends the flag computed in onClick.
		PremptSettingActivityDao.changStatueInfo(1, "http://boss.example/remindSet/saveRemindSet.do", params, new BaseCallBack() {

			@Override
			public void success(Object result) {
				hideProgressDialog();
				if(!"0".equals(result.toString())){
					JSONObject object;
					try {
						object = new JSONObject(result.toString());
						String code = object.getString("code");
						if("0".equals(code)){
							// The flip happens only when code is "0", so a rejected request leaves
							// the shown state as it was. Afterwards the new state matches the flag
							// that was sent: sending 1 gives true.
							soundSet = !soundSet;
							if (soundSet) {
								voice_setting_state.setSelected(true);
								SharedPreferencesKeeper.writeInfomation(mContext, 29, "1");
								mPushAgent.setNotificationPlayVibrate(1);//设置允许震动
								mPushAgent.setNotificationPlaySound(1);//设置允许声音
							} else {
								SharedPreferencesKeeper.writeInfomation(mContext, 29, "2");
								voice_setting_state.setSelected(false);
								mPushAgent.setNotificationPlayVibrate(2);//设置禁止震动
								mPushAgent.setNotificationPlaySound(2);//设置禁止声音
							}
						}else{
							// For a non-zero code, the server's msg text is shown.
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						// A parse error here is only logged, with no toast; the dialog is already
						// hidden by then.
						e.printStackTrace();
					}
				}else{
					ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(mContext, "网络连接错误");
			}

		});
	}

}
