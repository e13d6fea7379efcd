package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;

/** The app's start: the splash leads to the guide on a first run, and the guide's last page to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

	@Test
	public void firstRunShowsGuideThenHome() {
		AppDriver app = new AppDriver();
		assertTrue(app.launch() instanceof GuideActivity);

		ViewPager pager = (ViewPager) app.current().findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		app.settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick(); // the last page leads on
			}
		}
		app.settle();

		HomeActivity home = app.current(HomeActivity.class);
		assertTrue(app.texts().contains("暂无数据"));
		assertEquals("false", xian.com.cn.common.util.SharedPreferencesKeeper.readInfomation(home, 4));
	}
}
