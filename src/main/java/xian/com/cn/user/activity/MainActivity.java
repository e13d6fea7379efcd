/*
 * Gives MainTabsActivity the layout, five tab ids and five fragments, publishes the message badge
 * view through a static field, and posts a login-count request built from userParams().
 * clearProfile clears the job seeker's UserConfig.
 */
package xian.com.cn.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import xian.com.cn.MainTabsActivity;
import xian.com.cn.R;
import xian.com.cn.dao.MainActivityDao;
import xian.com.cn.fragment.NewZhaoPinFregment;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.fragment.NewUserTabThreeFragment;
import xian.com.cn.user.fragment.UserTabFourFragment;
import xian.com.cn.user.fragment.UserTabOneFragment;
import xian.com.cn.user.fragment.UserTabTwoFragment;

/**
 * The job seeker's main screen: five bottom tabs (jobs, messages, fairs, circle, me).
 */
public class MainActivity extends MainTabsActivity {

	/** 消息标签上的“新动态”角标 */
	public static View trends_msg_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tab ids and fragments pair up by index, so both arrays must keep the same order and
		// length.
		setTabs(R.layout.main_ui, new int[] { R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four, R.id.tab_five },
				new Fragment[] { new UserTabOneFragment(), new UserTabTwoFragment(), new NewZhaoPinFregment(),
						new UserTabFourFragment(), new NewUserTabThreeFragment() });
		// The static badge reference is replaced each time this screen is created.
		trends_msg_number = findViewById(R.id.trends_msg_number);
		// 登录次数统计
		MainActivityDao.loadDataInfo(1, "http://boss.recruit.example/user/updateLoginCount.do", userParams(), IGNORED);
	}

	@Override
	protected void clearProfile() {
		UserConfig.getInstance().clearUser();
	}
}
