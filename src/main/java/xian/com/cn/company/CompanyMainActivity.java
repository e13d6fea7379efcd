package xian.com.cn.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import xian.com.cn.MainTabsActivity;
import xian.com.cn.R;
import xian.com.cn.company.fragment.CompanyTabFourFragment;
import xian.com.cn.company.fragment.CompanyTabOneFragment;
import xian.com.cn.company.fragment.CompanyTabTwoFragment;
import xian.com.cn.company.fragment.NewCompanyTabThreeFragment;
import xian.com.cn.dao.CompanyMainDao;
import xian.com.cn.user.entity.CompanyConfig;

/**
 * The company's main screen: four bottom tabs (discover, messages, circle, me).
 */
public class CompanyMainActivity extends MainTabsActivity {

	/** 消息标签上的“新动态”角标 */
	public static View trends_msg_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabs(R.layout.company_main_ui, new int[] { R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four },
				new Fragment[] { new CompanyTabOneFragment(), new CompanyTabTwoFragment(), new CompanyTabFourFragment(),
						new NewCompanyTabThreeFragment() });
		trends_msg_number = findViewById(R.id.trends_msg_number);
		// 登录次数统计；同步旧账号的最新职位
		CompanyMainDao.StatAsyctask(1, "http://boss.recruit.example/user/updateLoginCount.do", userParams(), IGNORED);
		CompanyMainDao.CopyPositionTask(1, "http://boss.recruit.example/exchange/synchronousPosition.do", userParams(), IGNORED);
	}

	@Override
	protected void clearProfile() {
		CompanyConfig.getInstance().clear();
	}
}
