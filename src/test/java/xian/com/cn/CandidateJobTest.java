/*
 * Checks how a company finds candidates, driving the app against five seekers and one company that
 * the @Before puts on the server as other devices would. Seekers are built from a default résumé
 * with a few fields changed, so each test's expected list follows from those changes; for example,
 * one seeker is hidden and one wants another city, so neither is ever recommended. Lists are read
 * through their adapters with names, rows are tapped with openRow or pickInPopup, and each helper
 * settles the app so the next read sees the server's reply. The company's actions are then checked
 * from the seeker's side with history.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.MyFavoriteActivity;
import xian.com.cn.company.ResumeListActivity;
import xian.com.cn.company.SearchResumeActivity;
import xian.com.cn.company.SearchResumeTwoActivity;
import xian.com.cn.company.UserDetailActivity;
import xian.com.cn.user.activity.LoginActivity;
import xian.com.cn.user.entity.PersonEntity;

/**
 * The company finds candidates: the first tab's recommendations for its positions and their filters, the résumé
 * search by keyword or job category, a seeker's résumé, and the résumés it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateJobTest extends BackendTest {

	private static final String MOBILE = "13900000011";
	private static final String PASSWORD = "secret11";

	private final AppDriver app = new AppDriver();
	/**
	 * The company's userId, used to publish its positions.
	 */
	private String company;
	/**
	 * Kept to read back, through history, what the company's actions told this seeker.
	 */
	private String zhangsan;

	/** Seekers with résumés saved from their devices (王五 hid his, 孙七 wants another city), and a company. */
	@Before
	public void seekersAndCompany() throws Exception {
		// Each seeker changes only the given fields of the default résumé; here the years of work
		// and the wished salary become 2 and 8 instead of 3 and 6.
		zhangsan = seeker("13900000101", "张三", "userWorkYear", "2", "expectSalary", "8");
		seeker("13900000102", "李四", "userWorkYear", "5", "expectSalary", "12", "userDegreeId", "60", "degreeName", "硕士");
		seeker("13900000103", "王五", "hideOrOpen", "1");
		seeker("13900000104", "赵六", "jobIntentionId", "100202", "secondJobIntentionId", "100101", "userWorkYear", "1");
		seeker("13900000105", "孙七", "expectCityId", "2001", "cityName", "宝鸡");
		company = TestAccounts.register(MOBILE, PASSWORD);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", company);
		param.put("userName", "王经理");
		param.put("companyUserPosition", "人事经理");
		param.put("companyShortName", "秦川科技");
		// A code of 0 in the reply means the server accepted the save; any other value fails the
		// setup before a test runs.
		assertEquals(0, post("/company/saveMyCompanyByFirstStep.do", param).getInt("code"));
		// The company's only position, which the recommendations follow unless a test adds
		// another.
		position(company, "100101", "Java工程师");
	}

	@Test
	public void companyFindsKeepsAndLetsGoOfASeeker() throws Exception {
		CompanyMainActivity main = logIn();
		// The hidden résumé and the one wishing for another city are left out; the seeker whose
		// second wished job matches is listed as well.
		assertEquals("[赵六, 李四, 张三]", names(firstTab(main)).toString());

		app.click(R.id.search_btn);
		((EditText) app.current(SearchResumeActivity.class).findViewById(R.id.keyword_txt)).setText("张");
		app.click(R.id.comm_top_bar_right_btn);
		ListView found = (ListView) app.current(ResumeListActivity.class).findViewById(R.id.lv_contact);
		assertEquals("[张三]", names(found).toString());
		openRow(found, 0);
		assertEquals("张三", app.text(R.id.user_name));
		assertEquals("关注", app.text(R.id.focus_view));
		app.click(R.id.focus_view);
		assertEquals("已关注", app.text(R.id.focus_view));
		// Three backs leave the seeker's page, the result list and the search screen, returning to
		// the company's main screen.
		app.back();
		app.back();
		app.back();

		app.click(R.id.tab_four);
		// The fragment's view is clicked directly, so the settle that app.click would do is done
		// by hand.
		tabView(main, "tab3").findViewById(R.id.my_attention_lay).performClick();
		app.settle();
		ListView kept = (ListView) app.current(MyFavoriteActivity.class).findViewById(R.id.lv_contact);
		assertEquals("[张三]", names(kept).toString());
		openRow(kept, 0);
		assertEquals("已关注", app.text(R.id.focus_view));
		app.click(R.id.focus_view);
		assertEquals("关注", app.text(R.id.focus_view));
		app.back();
		((SwipeRefreshLayout.OnRefreshListener) app.current(MyFavoriteActivity.class)).onRefresh(); // pulled down
		app.settle();
		// kept is the same ListView object as before, so its adapter now shows the list the
		// refresh reloaded after the unfollow.
		assertEquals(0, names(kept).size());

		JSONArray told = history(zhangsan); // what the seeker learns: the résumé viewed (twice, told once) and kept
		// The résumé was opened twice, from the search and from the kept list, yet the seeker has
		// only two entries, newest first.
		assertEquals(2, told.length());
		assertEquals(1, told.getJSONObject(0).getInt("operateType"));
		assertEquals(0, told.getJSONObject(1).getInt("operateType"));
	}

	/**
	 * The recommendations follow the chosen position (first or second wished job, the position's city) and
	 * narrow by the wished salary, the years of work and the degree.
	 */
	@Test
	public void recommendationsFollowThePositionAndTheFilters() throws Exception {
		// A second, newer position whose job only one seeker wishes for first.
		position(company, "100202", "Android工程师");
		CompanyMainActivity main = logIn();
		ListView list = firstTab(main);
		assertEquals("Android工程师", app.text(R.id.mid_text)); // the newest position comes first
		assertEquals("[赵六]", names(list).toString());

		app.click(R.id.mid_view);
		// Row 1 of the position drop-down is the older position, since the newest comes first.
		pickInPopup(R.id.pop_listview, 1); // Java工程师
		assertEquals("[赵六, 李四, 张三]", names(list).toString());
		app.click(R.id.experience_text);
		// The filters add up: the experience filter drops the seeker with 5 years, the salary
		// filter drops the one with the default 6, and the degree filter drops the last one, who
		// has the default degree.
		pickInPopup(R.id.lv_list, 2); // 1-3年
		assertEquals("[赵六, 张三]", names(list).toString());
		app.click(R.id.salary_text);
		pickInPopup(R.id.lv_list, 4); // 8k-10k
		assertEquals("[张三]", names(list).toString());
		app.click(R.id.degree_text);
		pickInPopup(R.id.lv_list, 8); // 硕士
		assertEquals(0, names(list).size());
		// An empty list shows the empty-state text instead of rows.
		assertTrue(app.texts().contains("暂无数据"));
	}

	/** By job category: the first level, then a job of it, finds the seekers who wish for that job. */
	@Test
	public void categorySearchFindsTheSeekersOfAJob() throws Exception {
		logIn();
		app.click(R.id.search_btn);
		ListView categories = (ListView) app.current(SearchResumeActivity.class).findViewById(R.id.hot_search_view);
		openRow(categories, 0); // 计算机/互联网
		// The second level is a ListView of its own screen; the job is then picked among its tag
		// views by text.
		openRow((ListView) app.current(SearchResumeTwoActivity.class).findViewById(R.id.listview), 1); // 前端与移动开发
		app.clickTag((ViewGroup) app.current().findViewById(R.id.wel), "Android工程师");
		assertEquals("Android工程师", app.text(R.id.comm_top_bar_mid_text));
		assertEquals("[赵六]", names((ListView) app.current(ResumeListActivity.class).findViewById(R.id.lv_contact)).toString());
	}

	/**
	 * A visitor who keeps a résumé from the home screen's people is sent to log in; an empty keyword is refused;
	 * the recommendations survive a server that is gone.
	 */
	@Test
	public void visitorEmptyKeywordAndServerGone() throws Exception {
		// A second driver, so the visitor's screens and the company's run in the same test;
		// closeAll closes both.
		AppDriver visitor = new AppDriver();
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false");
		visitor.launch();
		visitor.click(R.id.tab2);
		ListView people = (ListView) visitor.current(HomeActivity.class).findViewById(R.id.lv_user);
		assertEquals("[赵六, 李四, 张三]", names(people).toString());
		// The people list has no header rows here, so position 2 is the third seeker in the order
		// asserted just above.
		people.performItemClick(people.getAdapter().getView(2, null, people), 2, 2);
		visitor.settle();
		assertEquals("张三", ((TextView) visitor.current(UserDetailActivity.class).findViewById(R.id.user_name)).getText().toString());
		visitor.click(R.id.focus_view);
		assertEquals("对不起，你还未登录", ShadowToast.getTextOfLatestToast());
		// Keeping a résumé without being logged in shows the toast and opens the login screen.
		visitor.current(LoginActivity.class);

		CompanyMainActivity main = logIn();
		app.click(R.id.search_btn);
		// The search is submitted with the keyword field left empty.
		app.click(R.id.comm_top_bar_right_btn);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		app.current(SearchResumeActivity.class);
		app.back();

		// With the backend stopped, the refresh's HTTP call fails; the finally starts a new
		// backend and points the proxy at it, so later tests have one even if this step throws.
		backend.stop();
		try {
			((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentByTag("tab0")).onRefresh();
			app.settle();
		} finally {
			backend = Backend.start(0); // a new stand-in for the tests after this one
			Backend.useAsProxy(backend.port());
		}
		ListView list = firstTab(main);
		assertEquals(main, app.current());
		// The adapter's last item is the footer, which shows the retry text after the failure.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("网络异常，点击重试", ((TextView) footer.findViewById(R.id.listview_foot_more)).getText().toString());
		assertEquals(3, names(list).size()); // the rows shown stay
	}

	/** Logs the company in from the app's start; the main screen opens on the recommendations. */
	private CompanyMainActivity logIn() {
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_company);
		return app.current(CompanyMainActivity.class);
	}

	private static View tabView(CompanyMainActivity main, String tag) {
		// Each tab's fragment is found by its tag, "tab0" for the recommendations and "tab3" for
		// the fourth tab.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static ListView firstTab(CompanyMainActivity main) {
		return (ListView) tabView(main, "tab0").findViewById(R.id.lv_contact);
	}

	/** The names of the seekers a list shows, top to bottom. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only PersonEntity items are counted, so the footer and any other item that is not a
			// seeker are left out.
			if (item instanceof PersonEntity) {
				names.add(((PersonEntity) item).getUserName());
			}
		}
		return names;
	}

	/** Taps the row of the list (counting the list's header rows too). */
	private void openRow(ListView list, int row) {
		// For example, with one header row, row 0 is adapter position 1.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		app.settle();
	}

	/** Picks the row of the drop-down list now showing. */
	private void pickInPopup(int listId, int row) {
		// The latest popup window the application shadow recorded is the drop-down just opened;
		// the position picker and the filters use different list ids.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.settle();
	}

	/**
	 * A seeker whose device saved a complete public résumé (Java工程师 in 西安, 本科), with the fields given
	 * replacing those; returns the seeker's userId.
	 */
	private static String seeker(String mobile, String name, String... fields) throws Exception {
		// Every seeker shares the same password; only the mobile tells them apart.
		String userId = TestAccounts.register(mobile, "secret");
		String[] resume = { "userName", name, "userSexId", "1", "expectCityId", "2002", "cityName", "西安",
				"jobIntentionId", "100101", "expectSalary", "6", "userWorkYear", "3", "userDegreeId", "50",
				"degreeName", "本科", "workStatusId", "1" };
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		for (int i = 0; i < resume.length; i += 2) {
			param.put(resume[i], resume[i + 1]);
		}
		// Applied after the defaults, so HashMap.put replaces a default with the field given.
		for (int i = 0; i < fields.length; i += 2) {
			param.put(fields[i], fields[i + 1]);
		}
		assertEquals(0, post("/resume/saveMyResumeByOne.do", param).getInt("code"));
		return userId;
	}

	/** A position in 西安 that the company's other device published. */
	private static void position(String userId, String postTypeId, String postName) throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("postTypeId", postTypeId);
		param.put("postName", postName);
		// The same city id and name as the default résumé, so only the seeker who wishes for
		// another city falls outside every position.
		param.put("cityId", "2002");
		param.put("cityName", "西安");
		assertEquals(0, post("/position/savePosition.do", param).getInt("code"));
	}

	/** What companies did about the seeker, newest first, as the seeker's trends list gets it. */
	private static JSONArray history(String personId) throws Exception {
		// Asks for the first page of up to ten entries, enough for the few actions one test makes.
		return post("/history/getPersonalHistoryListByPage.do", "personId", personId, "pageNo", "1", "pageSize", "10")
				.getJSONArray("data");
	}
}
