package xian.com.cn.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;

import xian.com.cn.BaseActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.dao.MainActivityDao;
import xian.com.cn.fragment.NewZhaoPinFregment;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.fragment.NewUserTabThreeFragment;
import xian.com.cn.user.fragment.UserTabFourFragment;
import xian.com.cn.user.fragment.UserTabOneFragment;
import xian.com.cn.user.fragment.UserTabTwoFragment;

/**
 * The job seeker's main screen: five bottom tabs (jobs, messages, fairs, circle, me) whose fragments are shown and
 * hidden; it watches the chat connection and logs out when the account is logged in elsewhere or removed.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 消息标签上的“新动态”角标 */
	public static View trends_msg_number;
	/** 底部标签栏 */
	public View tab_lay;
	/** 账号已在其他设备登录 */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;

	private final int[] tabIds = { R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four, R.id.tab_five };
	private Fragment[] fragments;
	private EMConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ui);
		tab_lay = findViewById(R.id.tab_lay);
		trends_msg_number = findViewById(R.id.trends_msg_number);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment[] created = { new UserTabOneFragment(), new UserTabTwoFragment(), new NewZhaoPinFregment(),
				new UserTabFourFragment(), new NewUserTabThreeFragment() };
		fragments = new Fragment[created.length];
		for (int i = 0; i < created.length; i++) {
			// 界面重建时沿用系统恢复的 Fragment
			Fragment restored = fm.findFragmentByTag("tab" + i);
			fragments[i] = restored != null ? restored : created[i];
		}
		showTab(0);

		connectionListener = new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(final int error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (error == EMError.USER_REMOVED) {
							isCurrentAccountRemoved = true;
							showOffline("您的帐号已被移除，请重新登录");
						} else if (error == EMError.CONNECTION_CONFLICT) {
							isConflict = true;
							showOffline("您的帐号已在其他设备登录，请重新登录");
						}
					}
				});
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		// 登录次数统计
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(this, 2));
		MainActivityDao.loadDataInfo(1, "http://boss.recruit.example/user/updateLoginCount.do", params, new BaseCallBack() {
			@Override
			public void success(Object o) {
			}

			@Override
			public void failed(Object o) {
			}
		});
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// 所有标签页一开始就加入（"我的"页加载资料），之后只切换显示
			if (!fragments[i].isAdded()) {
				ft.add(R.id.main_container, fragments[i], "tab" + i);
			}
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			((TextView) findViewById(tabIds[i])).setTextColor(i == index ? 0xFF3F8FD2 : 0xFF666666);
		}
		ft.commit();
	}

	private void showOffline(String msg) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("下线通知").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferencesKeeper.writeInfomation(MainActivity.this, 3, "-1");
						SharedPreferencesKeeper.writeInfomation(MainActivity.this, 2, "");
						EMChatManager.getInstance().logout();
						UserConfig.getInstance().clearUser();
						startActivity(new Intent(MainActivity.this, HomeActivity.class));
						finish();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}
}
