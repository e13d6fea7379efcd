/*
 * Drives the app as a job seeker against the test backend. The @Before step registers the seeker
 * with a résumé, and two company accounts, through direct posts. Each test publishes positions the
 * same way, then logs in through the app's screens with AppDriver and reads the lists, titles and
 * toasts the screens show. All helpers share the one driver in the app field, so each reads
 * whichever activity is on top; the order of clicks and backs in a test is what puts the expected
 * screen there. Lists are compared as position names in adapter order, which the assertions show
 * as newest published first.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.baidu.RoutePlanActivity;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.activity.CommPOSListActivity;
import xian.com.cn.user.activity.FavoritePosActivity;
import xian.com.cn.user.activity.LoginActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.PosListActivity;
import xian.com.cn.user.activity.PostDetailActivity;
import xian.com.cn.user.activity.SearchPosActivity;
import xian.com.cn.user.activity.SearchPostOneActivity;
import xian.com.cn.user.activity.SearchPostTwoActivity;
import xian.com.cn.user.entity.PostEntity;

/**
 * The job seeker finds jobs that two companies published: the jobs tab, search by keyword and by category, the
 * list matched to the seeker's intention, a position's detail, following it and the followed list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends BackendTest {

	/**
	 * The seeker's mobile and password, used by register in setup and by every logIn.
	 */
	private static final String SEEKER = "13900000010";
	private static final String PASSWORD = "secret10";

	/**
	 * One driver per test instance; current(), click() and back() all act on its activity stack.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * userId of the seeker, set in setup; two tests post or read favourites for it directly.
	 */
	private String seekerId;
	/**
	 * userIds from company(): 秦川科技 gets no address and 长安网络 gets one, which the route screen later
	 * reads.
	 */
	private String qinchuan;
	private String changan;

	/**
	 * A seeker with a complete résumé who wants an Android job in 西安, and two companies with positions there, all
	 * made as other devices would.
	 */
	@Before
	public void seekerAndCompanies() throws Exception {
		seekerId = TestAccounts.register(SEEKER, PASSWORD);
		// The intention 100202 in city 2002 (西安, as publish shows) is what the matched list in
		// matchedListFollowsTheIntention filters on, so changing either changes that list.
		ok(post("/resume/saveMyResumeByOne.do", "userId", seekerId, "userName", "张三", "userSexId", "1", "expectCityId",
				"2002", "cityName", "西安", "jobIntentionId", "100202", "expectSalary", "8", "userDegreeId", "50",
				"degreeName", "本科", "workStatusId", "1", "selfLable", "踏实", "highLightDes", "三年安卓经验"));
		ok(post("/education/saveEducation.do", "userId", seekerId, "schoolName", "西北大学", "subjectName", "软件工程",
				"degreeId", "50", "degreeName", "本科", "startTime", "2012", "endTime", "至今"));
		// Only the second company gets an address, because company() skips the address update for
		// the empty string.
		qinchuan = company("13900000011", "王经理", "秦川科技", "");
		changan = company("13900000012", "李经理", "长安网络", "高新路1号");
	}

	@Test
	public void seekerFindsFollowsAndUnfollowsPositions() throws Exception {
		// Three positions in 西安, published in this order; the jobs tab lists them newest first, as
		// the assertion below expects.
		publish(qinchuan, "Java工程师", "100101", "2002");
		publish(qinchuan, "Android工程师", "100202", "2002");
		publish(changan, "会计", "300101", "2002");
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		app.current(MainActivity.class);
		app.click(R.id.tab_five); // the me tab reads the résumé
		app.click(R.id.tab_one);
		assertEquals("[会计, Android工程师, Java工程师]", names(R.id.lv_tab_one).toString());
		// Row 1 is Android工程师 of 秦川科技, which has two positions, so its company count is 2.
		assertEquals(2, rows(R.id.lv_tab_one).get(1).getAllPosts());

		app.click(R.id.tab_one_search);
		((EditText) app.current(SearchPosActivity.class).findViewById(R.id.keyword_txt)).setText("Java");
		// The keyword Java matches only Java工程师; neither 会计 nor Android工程师 contains it.
		app.click(R.id.comm_top_bar_right_btn);
		assertEquals("[Java工程师]", names(R.id.lv_contact).toString());
		// Two backs: the result screen, then the search screen, back to the main tabs.
		app.back();
		app.back();

		app.click(R.id.tab_one_category);
		app.current(SearchPostOneActivity.class);
		openRow(R.id.hot_search_view, 2); // 财务/行政
		app.current(SearchPostTwoActivity.class);
		// The 会计 tag of that category opens a position list titled with the tag.
		app.clickTag((ViewGroup) app.current().findViewById(R.id.wel), "会计");
		app.current(PosListActivity.class);
		assertEquals("会计", title());
		assertEquals("[会计]", names(R.id.lv_contact).toString());
		openRow(R.id.lv_contact, 0);
		app.current(PostDetailActivity.class);
		// The detail line joins the company's short name and the poster's role, both set by
		// company().
		assertTrue(app.texts().contains("长安网络 | 人事经理"));
		// Following flips the button text to 已关注; the followed list later shows the same text for
		// this position.
		app.click(R.id.focus_view);
		assertEquals("已关注", focus());
		app.click(R.id.to_contact_btn); // talk with the boss
		app.current(ChatActivity.class);
		// Five backs unwind chat, detail, position list, and the second and first category
		// screens, ending on the main tabs.
		app.back();
		app.back();
		app.back();
		app.back();
		app.back();

		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		// The followed list holds the one position followed above.
		app.click(R.id.my_attention_lay);
		assertEquals("[会计]", names(R.id.lv_contact).toString());
		openRow(R.id.lv_contact, 0);
		assertEquals("已关注", focus());
		// The address opens the route screen, whose end is the position's city 西安 joined to 长安网络's
		// address 高新路1号.
		app.click(R.id.com_address);
		assertEquals("终点：西安高新路1号", ((TextView) app.current(RoutePlanActivity.class).findViewById(R.id.route_end)).getText().toString());
		app.back();
		// Unfollowing from the detail flips the text back to 关注.
		app.click(R.id.focus_view);
		assertEquals("关注", focus());
		app.back();
		// Back on the followed list, the test reloads it through onRefresh and settles so the
		// reply is applied; the unfollowed position is gone and the list is empty.
		app.current(FavoritePosActivity.class).onRefresh();
		app.settle();
		assertEquals("[]", names(R.id.lv_contact).toString());
	}

	/**
	 * A category found from the search screen covers the job sorts under it; hidden positions and those of other
	 * cities are not found, nor counted among a company's positions. An empty keyword is refused.
	 */
	@Test
	public void searchFindsPublicPositionsOfTheCityUnderTheCategory() throws Exception {
		// Of these five, only Java工程师 and PHP工程师 should come up under 后端开发. C++工程师 is hidden
		// below, Java架构师 is in city 2003, and 会计 belongs to another sort.
		publish(qinchuan, "Java工程师", "100101", "2002");
		publish(qinchuan, "PHP工程师", "100102", "2002");
		String hidden = publish(qinchuan, "C++工程师", "100103", "2002");
		publish(changan, "Java架构师", "100101", "2003");
		publish(changan, "会计", "300101", "2002");
		// posStatus 1 hides the position; the hidden one must also drop out of the company's
		// count.
		ok(post("/position/updatePosStatus.do", "userId", qinchuan, "posIds", hidden, "posStatus", "1"));
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		app.click(R.id.tab_one_search);

		// Searching with the keyword box empty gives a toast and leaves the search screen on top.
		app.click(R.id.comm_top_bar_right_btn);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		app.current(SearchPosActivity.class);

		ListView sorts = (ListView) app.current().findViewById(R.id.hot_search_view);
		// Row 0 is built through the adapter rather than found on screen, and its tag is clicked
		// inside that row; getView with a null convert view gives a fresh row.
		View first = sorts.getAdapter().getView(0, null, sorts); // 计算机/互联网
		app.clickTag((ViewGroup) first.findViewById(R.id.postype_layout), "后端开发");
		assertEquals("后端开发", title());
		assertEquals("[PHP工程师, Java工程师]", names(R.id.lv_contact).toString());
		// Row 0 is PHP工程师 of 秦川科技: its Java and PHP positions count and the hidden C++ one does
		// not, so 2.
		assertEquals(2, rows(R.id.lv_contact).get(0).getAllPosts());
	}

	/** The list matched to the seeker's intention (from the points page) holds the positions of that job and city. */
	@Test
	public void matchedListFollowsTheIntention() throws Exception {
		// Only 安卓开发 and Android工程师 match both the intention 100202 and city 2002; Android专家 is in
		// 2003 and Java工程师 belongs to another sort.
		publish(qinchuan, "Java工程师", "100101", "2002");
		publish(qinchuan, "Android工程师", "100202", "2002");
		publish(changan, "安卓开发", "100202", "2002");
		publish(changan, "Android专家", "100202", "2003");
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		app.click(R.id.tab_five);
		// The matched list is reached from the points page's button, not from the jobs tab.
		app.click(R.id.points_view);
		app.click(R.id.btn_talk_new);
		app.current(CommPOSListActivity.class);
		assertEquals("Android工程师", title());
		assertEquals("[安卓开发, Android工程师]", names(R.id.lv_contact).toString());
	}

	/**
	 * A followed position that its company deleted leaves the followed list; one it hid stays there but does not
	 * open, and can no longer be followed.
	 */
	@Test
	public void followedPositionsHiddenOrDeleted() throws Exception {
		// deleted and hidden are followed through the backend before the app starts; kept is never
		// followed.
		String deleted = publish(qinchuan, "Java工程师", "100101", "2002");
		String hidden = publish(changan, "会计", "300101", "2002");
		String kept = publish(changan, "出纳", "300102", "2002");
		for (String posId : new String[] { deleted, hidden }) {
			ok(post("/favorite/savePositionFavorite.do", "userId", seekerId, "posId", posId));
		}
		// One followed position is deleted; the other is hidden in one comma-separated posIds call
		// together with kept.
		ok(post("/position/deletePosition.do", "userId", qinchuan, "posIds", deleted));
		ok(post("/position/updatePosStatus.do", "userId", changan, "posIds", hidden + "," + kept, "posStatus", "1"));
		// Following a hidden position is refused with code 1.
		assertEquals(1, post("/favorite/savePositionFavorite.do", "userId", seekerId, "posId", kept).getInt("code"));

		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		app.click(R.id.tab_five);
		app.click(R.id.my_attention_lay);
		// The deleted position has left the list and the hidden 会计 remains.
		assertEquals("[会计]", names(R.id.lv_contact).toString());
		openRow(R.id.lv_contact, 0);
		// Opening the hidden one shows a toast and leaves the followed list on top.
		assertEquals("该职位不存在或已被冻结！", ShadowToast.getTextOfLatestToast());
		app.current(FavoritePosActivity.class);
	}

	/** A visitor sees the positions on the home screen and opens one, but must log in to follow it. */
	@Test
	public void visitorMustLogInToFollow() throws Exception {
		publish(changan, "会计", "300101", "2002");
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false"); // the guide was seen
		app.launch();
		app.current(HomeActivity.class);
		// Without any log-in, the home list shows the one published position at row 0.
		ListView list = (ListView) app.current().findViewById(R.id.lv_pos);
		assertEquals("会计", ((PostEntity) list.getAdapter().getItem(0)).getPosName());
		openRow(R.id.lv_pos, 0);
		app.current(PostDetailActivity.class);
		app.click(R.id.focus_view);
		// Following while logged out gives a toast and moves to the login screen.
		assertEquals("对不起，你还未登录", ShadowToast.getTextOfLatestToast());
		app.current(LoginActivity.class);
		// No favourite was stored: the seeker's followed list on the backend is still empty.
		assertEquals(0, post("/favorite/getPositionFavoriteListByPage.do", "userId", seekerId).getJSONArray("data").length());
	}

	/** A company account with its profile's first step, made as another device would; returns its userId. */
	private static String company(String mobile, String name, String shortName, String address) throws Exception {
		// Each company is a fresh account; register asserts the mobile is free, so these mobiles
		// must differ from the seeker's and from each other.
		String userId = TestAccounts.register(mobile, "secret");
		ok(post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", name, "companyUserPosition", "人事经理",
				"companyShortName", shortName));
		// An empty address skips the update call, leaving the company without an address.
		if (!"".equals(address)) {
			ok(post("/company/updateMyCompany.do", "userId", userId, "companyAddress", address));
		}
		return userId;
	}

	/** Publishes a position as the company's position form does; returns its posId. */
	private static String publish(String userId, String name, String postTypeId, String cityId) throws Exception {
		// Both the sort name and the position name take the given name, and cityName follows
		// cityId: 2002 gives 西安 and any other id gives 咸阳, so publish(changan, "Java架构师",
		// "100101", "2003") posts 咸阳. A non-zero code fails in ok() before posId is read.
		return ok(post("/position/savePosition.do", "userId", userId, "postTypeId", postTypeId, "postTypeName", name,
				"postName", name, "latestSalary", "5", "highestSalary", "8", "workYear", "1", "degreeId", "50",
				"degreeName", "本科", "cityId", cityId, "cityName", "2002".equals(cityId) ? "西安" : "咸阳", "postDuty", "写代码"))
				.getJSONObject("data").getString("posId");
	}

	/**
	 * Text of the shared top bar's middle title on whatever screen is on top.
	 */
	private String title() {
		return ((TextView) app.current().findViewById(R.id.comm_top_bar_mid_text)).getText().toString();
	}

	/**
	 * Follow button text, read from the detail screen on top.
	 */
	private String focus() {
		return ((TextView) app.current(PostDetailActivity.class).findViewById(R.id.focus_view)).getText().toString();
	}

	private List<PostEntity> rows(int listId) {
		ListView list = (ListView) app.current().findViewById(listId);
		List<PostEntity> rows = new ArrayList<PostEntity>();
		// Footer rows are left out by stopping at count minus footers: an adapter of 4 with one
		// footer gives rows 0 to 2.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add((PostEntity) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/**
	 * Names in adapter order, compared in the tests as the list's toString, such as [会计].
	 */
	private List<String> names(int listId) {
		List<String> names = new ArrayList<String>();
		for (PostEntity row : rows(listId)) {
			names.add(row.getPosName());
		}
		return names;
	}

	private void openRow(int listId, int row) {
		ListView list = (ListView) app.current().findViewById(listId);
		// The row view is built fresh and passed with the row number as both position and id;
		// settle lets the screen this click starts come up before the caller reads it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.settle();
	}

	/** Checks that the stand-in did what was posted. */
	private static JSONObject ok(JSONObject reply) throws Exception {
		// The backend's msg becomes the assertion message, so a refused post reports why; the
		// reply is returned for chaining, as publish reads data.posId.
		assertEquals(reply.optString("msg"), 0, reply.getInt("code"));
		return reply;
	}
}
