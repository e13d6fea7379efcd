/*
 * Builds the settings screen: onCreate inflates the layout, and initView looks up the rows, sends
 * their clicks to onClick, and sets the logout row and the version label from stored preferences.
 * onClick dispatches by view id and mostly launches other screens. The update row instead runs a
 * check through UmengUpdateAgent, whose listener swaps the progress bar back for the version text;
 * onDestroy unregisters that listener. onResume refreshes the terminal-type label each time the
 * screen comes back, so a switch made elsewhere shows up. logout sends a device-token removal
 * request, clears stored session values and singletons, closes the matching main screen and opens
 * HomeActivity.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.GuideActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.DeviceInfo;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.dao.SettingActivityDao;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.UserConfig;

/**
 * 
 * <p>
 * 系统设置界面
 * </p>
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 编辑密码
	 */
	private TextView edit_psw;

	/**
	 * 意见反馈
	 */
	private TextView advice_feed;

	

	/** 顶部返回按钮 **/
	private Button comm_top_bar_left_btn;
	/** 顶部标题 **/
	private TextView comm_top_bar_mid_text;

	
	private TextView about_us;
	
	private TextView  version_type;

	// 切换终端
	private LinearLayout change_versions_lay;
	
	private Context mContext;
	
	private TextView user_help;
	
	private View update_versions_lay;
	
	private ProgressBar verion_pb;
	
	private View nomal_ques;
	
	private String user_flag;
	
	private TextView cuurent_version;
	
	private TextView logout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView reads preferences through mContext, so it must be set before initView runs.
		mContext = this;
		initView();

	}

	/**
	 * 
	 * <p>
	 * 获取视图组件
	 * </p>
	 */

	private void initView() {
		change_versions_lay = (LinearLayout) findViewById(R.id.change_versions_lay);
		version_type = (TextView) findViewById(R.id.version_type);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.setting);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		edit_psw = (TextView) findViewById(R.id.edit_psw);
		advice_feed = (TextView) findViewById(R.id.advice_feed);
		logout = (TextView) findViewById(R.id.logout);
		about_us = (TextView) findViewById(R.id.about_us);
		user_help = (TextView) findViewById(R.id.user_help);
		

		change_versions_lay.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
		edit_psw.setOnClickListener(this);
		advice_feed.setOnClickListener(this);
		about_us.setOnClickListener(this);
		logout.setOnClickListener(this);
		user_help.setOnClickListener(this);
		
		// 登录状态为"0"时显示退出登录
		if(SharedPreferencesKeeper.readInfomation(mContext, 3).equals("0")){
			logout.setVisibility(View.VISIBLE);
		}else{
			logout.setVisibility(View.GONE);
		}

		// Kept as a plain View because only its click is used.
		update_versions_lay = findViewById(R.id.update_versions_lay);
		update_versions_lay.setOnClickListener(this);
		
		cuurent_version = (TextView) findViewById(R.id.cuurent_version);
		// The label is "当前版本V" followed by DeviceInfo's version string; the update listener
		// rebuilds the same text after every check.
		cuurent_version.setText("当前版本V"+DeviceInfo.getAppVer(this));
		
		verion_pb = (ProgressBar) findViewById(R.id.verion_pb);
		nomal_ques = findViewById(R.id.nomal_ques);
		nomal_ques.setOnClickListener(this);
		
		// This row is not stored in a field because nothing but its click is needed.
		findViewById(R.id.prempt_setting).setOnClickListener(this);

	}

	/**
	 * 
	 * <p>
	 * 实现点击事件
	 * </p>
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.prempt_setting:
         startActivity(new Intent(mContext, PremptSettingActivity.class));			
			break;
		// 切换终端
		case R.id.change_versions_lay:
			startActivity(new Intent(mContext, NewChoiceActivity.class));
			// Finishing here means the back key in NewChoiceActivity does not return to this
			// screen.
			finish();
			break;
			//版本更新
		case R.id.update_versions_lay:
			checkVersionUpdate();
			break;
			//常见问题
		case R.id.nomal_ques:
			Intent it1 = new Intent(mContext,SystemHelperActivity.class);
			// SystemHelperActivity uses "type" as its tab index, so 2 opens the third tab, which
			// hosts NomalQuesFragment.
			it1.putExtra("type", 2);
			startActivity(it1);
			break;
		// 编辑密码
		case R.id.edit_psw:
			startActivity(new Intent(mContext, EditPwdActivity.class));
			break;
		
		// 意见反馈
		case R.id.advice_feed:
			Intent it = new Intent(mContext,SystemHelperActivity.class);
			// A "type" of 1 opens SystemHelperActivity's second tab, which hosts AdviceFragment.
			it.putExtra("type", 1);
			startActivity(it);
			break;
		case R.id.user_help:
			Intent intent = new Intent(mContext, GuideActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		

		// 关于我们
		case R.id.about_us:
			startActivity(new Intent(mContext, AboutUsNewActivity.class));
			break;
			
			//退出登录
		case R.id.logout:
			logout();
			break;

		case R.id.comm_top_bar_left_btn:
			finish();
			break;

		}
	}
	
	public void checkVersionUpdate(){
		// The spinner takes the version label's place while the check runs; the listener below
		// reverses both changes whatever the result.
		verion_pb.setVisibility(View.VISIBLE);
		cuurent_version.setVisibility(View.GONE);
		// Allows the check on any network, not only Wi-Fi, before the check is requested.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.forceUpdate(mContext);
		// The listener is registered on the static agent and holds this activity, which is why
		// onDestroy sets it back to null.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				verion_pb.setVisibility(View.GONE);
				cuurent_version.setVisibility(View.VISIBLE);
				switch (updateStatus) {
				case 0: // has update
					// A found update is shown through the agent's own dialog, built on the
					// application context.
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
					break;
				case 1: // has no update
					showToastMsg("已经是最新版本");
					break;
				case 2:
					showToastMsg(getString(R.string.http_status_code_error));
					break;
				case 3: // time out
					showToastMsg("链接超时");
					break;
				}
				// This runs after every status, including values not matched by the switch, so the
				// label is always refreshed.
				cuurent_version.setText("当前版本V"+DeviceInfo.getAppVer(mContext));
			}
		});
	}

	// 实现onDestroy()方法，注销UmengUpdateListener
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the agent-wide listener so a result arriving later does not reach the views of a
		// destroyed activity.
		UmengUpdateAgent.setUpdateListener(null);
	}

	/**
	 * 显示当前终端类型
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on every resume. Only the exact string "1" selects the apply_for_job_version
		// label; any other value, null included, shows recruitment_version.
		user_flag = SharedPreferencesKeeper.readInfomation(mContext,5);
		if ("1".equals(user_flag)) {
			version_type.setText(R.string.apply_for_job_version);
		} else {
			version_type.setText(R.string.recruitment_version);
		}

	}
	
	private void logout(){
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The userId value is read from key 2 here, before the code below clears it, so the
		// request must be built first.
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("deviceToken", SharedPreferencesKeeper.readInfomation(mContext, 14));
		params.put("platForm", "1");
		// The request is fired and not awaited; the local sign-out below runs right away whatever
		// the server returns.
		SettingActivityDao.logoutInfo(1, "http://api.recruit.example/send/deleteSendDeviceToken.do", params, new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				if(!"0".equals(result.toString())){
					try {
						JSONObject json = new JSONObject(result.toString());
						int code = json.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void failed(Object data) {
				
			}
		});
		
		// With key 3 now "-1", initView hides the logout row the next time the screen opens,
		// because only "0" shows it.
		SharedPreferencesKeeper.writeInfomation(mContext, 3, "-1");
		SharedPreferencesKeeper.writeInfomation(mContext, 2, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 8, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 10, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 13, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 18, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 19, "");
		//环信退出登录
		EMChatManager.getInstance().logout();
		UserConfig.getInstance().clearUser();
		CompanyConfig.getInstance().clear();
		// Key 5 is not among the values cleared above, so it still decides which main screen to
		// close: "1" closes MainActivity and anything else closes CompanyMainActivity.
		if(SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")){
			AppManager.getAppManager().finishActivity(MainActivity.class);
		}else{
			AppManager.getAppManager().finishActivity(CompanyMainActivity.class);
		}
		// HomeActivity is started before this screen finishes, so the user lands on it.
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

}
