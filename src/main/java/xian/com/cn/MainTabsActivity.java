/*
 * Subclasses call setTabs once in onCreate, after super.onCreate, with a layout, the tab button
 * ids and one fragment per tab in the same order. The first switch adds every fragment, and later
 * clicks only change which one is visible. The same call registers a chat connection listener;
 * confirming its offline dialog clears the stored login, logs out of chat, lets the subclass drop
 * its profile and returns to HomeActivity. The listener is unregistered in onDestroy.
 */
package xian.com.cn;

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

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;

/**
 * A role's main screen (MainActivity, CompanyMainActivity): bottom tabs whose fragments are shown and hidden; it
 * watches the chat connection and logs out when the account is logged in elsewhere or removed.
 */
public abstract class MainTabsActivity extends BaseActivity implements View.OnClickListener {

	/** 底部标签栏 */
	public View tab_lay;
	/** 账号已在其他设备登录 */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;

	private int[] tabIds;
	private Fragment[] fragments;
	private EMConnectionListener connectionListener;

	/** A reply that the screen does not read. */
	protected static final BaseCallBack IGNORED = new BaseCallBack() {
		@Override
		public void success(Object o) {
		}

		@Override
		public void failed(Object o) {
		}
	};

	/** Sets the layout, the tab buttons and their fragments, in the same order. */
	protected void setTabs(int layout, int[] tabIds, Fragment[] created) {
		setContentView(layout);
		this.tabIds = tabIds;
		tab_lay = findViewById(R.id.tab_lay);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		FragmentManager fm = getSupportFragmentManager();
		fragments = new Fragment[created.length];
		for (int i = 0; i < created.length; i++) {
			// 界面重建时沿用系统恢复的 Fragment
			Fragment restored = fm.findFragmentByTag("tab" + i);
			// Reusing the restored fragment keeps a recreated screen from adding a second copy
			// under the same tag; the fresh one in created is then not used.
			fragments[i] = restored != null ? restored : created[i];
		}
		showTab(0);

		connectionListener = new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(final int error) {
				// The dialog must be built on the UI thread, so the callback's work is posted
				// there whatever thread calls it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any other disconnect code is ignored here.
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
	}

	/** The params of the start-up statistics: the user's id. */
	protected HashMap<String, String> userParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Slot 2 of SharedPreferencesKeeper is the value sent as userId.
		params.put("userId", SharedPreferencesKeeper.readInfomation(this, 2));
		return params;
	}

	/** Forgets the role's in-memory profile at log-out. */
	protected abstract void clearProfile();

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			// Every tab whose id matches is shown in turn; with distinct ids that is at most one.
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
				// The tag is what setTabs looks up to find this fragment again after the screen is
				// recreated.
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
		// No dialog on a screen that is already closing.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("下线通知").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the stored login before leaving: slot 2, read as userId by
						// userParams, becomes empty and slot 3 is set to -1.
						SharedPreferencesKeeper.writeInfomation(MainTabsActivity.this, 3, "-1");
						SharedPreferencesKeeper.writeInfomation(MainTabsActivity.this, 2, "");
						EMChatManager.getInstance().logout();
						clearProfile();
						startActivity(new Intent(MainTabsActivity.this, HomeActivity.class));
						finish();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the chat manager keeps no reference to this finished
		// screen.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}
}
