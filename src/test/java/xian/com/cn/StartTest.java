/*
 * Runs a first launch end to end. One company position is published through the backend, and the
 * app is launched with no guide flag. The guide is then paged to its end and tapped, and the home
 * list must show the position.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;

/**
 * The app's start: the splash leads to the guide on a first run, and the guide's last page to the home screen, which
 * lists the positions companies have published.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

	@Test
	public void firstRunShowsGuideThenHome() throws Exception {
		publishPosition("秦川科技", "Java工程师");
		AppDriver app = new AppDriver();
		// With no guide flag written, launch lands on the guide.
		assertTrue(app.launch() instanceof GuideActivity);

		ViewPager pager = (ViewPager) app.current().findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		app.settle();
		// Every child with a click listener is tapped once the last page has been shown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick(); // the last page leads on
			}
		}
		app.settle();

		HomeActivity home = app.current(HomeActivity.class);
		assertTrue(app.texts().toString(), app.texts().contains("Java工程师"));
		// Finishing the guide leaves preference 4 at "false", the value logIn writes to skip the
		// guide.
		assertEquals("false", xian.com.cn.common.util.SharedPreferencesKeeper.readInfomation(home, 4));
	}

	/** A company publishes a position in the city the home screen shows, through the paths its device posts to. */
	private static void publishPosition(String company, String postName) throws Exception {
		// One map serves both posts, so the position post also carries the company fields. The
		// mobile is fixed, so this runs only once per test.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", TestAccounts.register("13900000001", "secret1"));
		param.put("userName", "王经理");
		param.put("companyUserPosition", "人事经理");
		param.put("companyShortName", company);
		post("/company/saveMyCompanyByFirstStep.do", param);
		param.put("postTypeId", "100101");
		param.put("postTypeName", "Java");
		param.put("postName", postName);
		param.put("latestSalary", "8");
		param.put("highestSalary", "15");
		param.put("cityId", "2002");
		param.put("cityName", "西安");
		assertEquals(0, post("/position/savePosition.do", param).getInt("code"));
	}
}
