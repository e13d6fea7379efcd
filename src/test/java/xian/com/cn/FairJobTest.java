/*
 * Exercises the seeker's job-fair screens against the test backend, recording shares through the
 * WeChat factory's list of sent requests. The first test walks from the city's fair list through a
 * fair's paged company list, a company's detail and jobs, a job's detail and the recruiter's
 * published jobs, then back to another fair's job list, sharing twice on the way. The second stops
 * the backend while the list pages, then checks the error footer and a refresh. The third checks
 * that the detail screen's banner turns on its own and that its scheduler threads end after the
 * screen closes. The list helpers read rows and footers from the adapters rather than from drawn
 * views, and tap or scroll by setting the selection and settling. They rely on the footer being
 * the adapter's last item.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.user.activity.BossPublishedActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.PostDetailActivity;
import xian.com.cn.user.activity.ZhaoPinListActivity;
import xian.com.cn.user.activity.ZpCompanyDetailActivity;
import xian.com.cn.user.activity.ZpCompanyListActivity;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.TrendEntity;

/** Job fairs: the fairs of the city, the companies at a fair page by page, a company's detail and its jobs, sharing. */
@RunWith(RobolectricTestRunner.class)
public class FairJobTest extends BackendTest {

	/**
	 * One seeker session walks the fair screens in order; the four backs near the end return it to
	 * the fair list for the last part.
	 */
	@Test
	public void seekerOpensFairsCompaniesAndJobsAndSharesThem() throws Exception {
		String userId = TestAccounts.register("13800000014", "fair14");
		// The résumé is completed through the server before log-in, and the seeker side is then
		// expected to open on its main screen.
		completeResume(userId);
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, "13800000014", "fair14");
		app.click(R.id.version_person);
		MainActivity main = app.current(MainActivity.class);

		app.click(R.id.tab_three);
		ListView fairs = (ListView) main.findViewById(R.id.lv_zp);
		// the Xi'an fairs, the latest first; Shanghai's is not among them
		assertEquals(Arrays.asList("高新区IT人才专场招聘会", "华山智能招聘专场", "2017春季西安人才招聘会"), rowNames(fairs));
		// All three fairs fit in one page, so the footer already says everything is loaded.
		assertEquals("已全部加载", footer(fairs));
		// Position 3 equals the three rows, so it is the footer's index; tapping it opens nothing.
		tap(app, fairs, 3); // the footer under the last fair opens nothing
		app.current(MainActivity.class);

		// The third row is the oldest fair, which the share link below names as jobFairId=101. It
		// opens the fair's company list.
		tap(app, fairs, 2);
		ZpCompanyListActivity companies = app.current(ZpCompanyListActivity.class);
		ListView list = (ListView) companies.findViewById(R.id.lv_contact);
		// The first page holds 10 companies and the footer offers more.
		assertEquals(10, rows(list));
		assertEquals("加载更多", footer(list));
		// Reaching the end and going idle loads the next page: 12 = 10 + 2, and then the footer
		// says all is loaded.
		scrollToEnd(app, list, companies);
		assertEquals(12, rows(list));
		assertEquals("已全部加载", footer(list));
		SendMessageToWX.Req shared = share(app);
		assertEquals("【商海直聘】2017春季西安人才招聘会，一大波boss等你撩！", shared.message.title);
		assertTrue(shared.message.mediaObject.webpageUrl.endsWith("/jobFair/getJobFairCompanyByJobFairId.do?jobFairId=101&appType=XA"));

		// The first company opens its detail screen, which shows its full name, address and
		// position list.
		tap(app, list, 0);
		app.current(ZpCompanyDetailActivity.class);
		List<String> texts = app.texts();
		assertTrue(texts.contains("西安秦云信息科技有限公司"));
		assertTrue(texts.contains("西安市高新区科技路48号"));
		ListView companyJobs = (ListView) app.current().findViewById(R.id.pos_list);
		assertEquals(Arrays.asList("Android开发工程师", "Java后端工程师"), rowNames(companyJobs));
		// Row 1 shows its recruiter's count of positions, here the two listed.
		assertEquals("2个职位", posCount(companyJobs, 1));
		tap(app, companyJobs, 1); // a job's detail, and from its count the recruiter's jobs
		app.current(PostDetailActivity.class);
		assertTrue(app.texts().contains("Android开发工程师"));
		assertFalse(ShadowToast.showedToast("保存失败")); // the view is kept for the fair's company
		// The server's history count for recruiter 9001 is 1, so opening the job recorded one view
		// for the fair's company.
		assertEquals(1, post("/boss/getBossHistoryListCount.do", "bossId", "9001").getJSONObject("data").getInt("one"));
		// Tapping the count on the job's detail opens that recruiter's published list.
		app.click(R.id.item_pos_number);
		ListView published = (ListView) app.current(BossPublishedActivity.class).findViewById(R.id.lv_publish);
		assertEquals(Arrays.asList("Android开发工程师", "Java后端工程师"), rowNames(published));
		assertEquals("2个职位", posCount(published, 1));

		// Four backs close the published list, the job's detail, the company's detail and the
		// company list, returning to the fair tab.
		app.back();
		app.back();
		app.back();
		app.back();
		// The second fair opens a job list rather than a company list; its header shows the fair's
		// title.
		tap(app, fairs, 1);
		ZhaoPinListActivity jobs = app.current(ZhaoPinListActivity.class);
		assertTrue(app.texts().contains("华山智能招聘专场"));
		assertEquals(Arrays.asList("嵌入式软件工程师", "机械设计工程师", "电气工程师"),
				rowNames((ListView) jobs.findViewById(R.id.lv_contact)));
		assertEquals("3个职位", posCount((ListView) jobs.findViewById(R.id.lv_contact), 0));
		// This share uses a different title and links the company's detail page by its user id.
		shared = share(app);
		assertEquals("【求职通】华山智能正在参加招聘专场", shared.message.title);
		assertTrue(shared.message.mediaObject.webpageUrl.endsWith("/jobFair/getJobFairCompanyDetail.do?userId=9013&appType=XA"));
	}

	@Test
	public void companyListShowsLostConnectionAndRefreshesAfterIt() throws Exception {
		// The company list is started on its own with the fair's id and name, and loads its first
		// page of 10.
		AppDriver app = new AppDriver();
		ZpCompanyListActivity screen = (ZpCompanyListActivity) app.start(new Intent(RuntimeEnvironment.getApplication(),
				ZpCompanyListActivity.class).putExtra("id", "101").putExtra("name", "2017春季西安人才招聘会"));
		ListView list = (ListView) screen.findViewById(R.id.lv_contact);
		assertEquals(10, rows(list));

		// The backend is stopped and its field cleared before paging on.
		backend.stop(); // the server goes away while the seeker scrolls for more
		backend = null;
		scrollToEnd(app, list, screen);
		// The failed page adds no rows. The footer shows the screen's connection-error string, and
		// its progress spinner is hidden.
		assertEquals(10, rows(list));
		assertEquals(screen.getString(R.string.http_exception_error), footer(list));
		assertEquals(View.GONE, footerView(list).findViewById(R.id.listview_foot_progress).getVisibility());

		useBackend(); // it is back, and a pull to refresh starts again from the first page
		// onRefresh is called directly, as a pull would.
		screen.onRefresh();
		app.settle();
		scrollToEnd(app, list, screen);
		// A total of 12 shows the refresh started again from the first page and then paged to the
		// end.
		assertEquals(12, rows(list));
		assertEquals("已全部加载", footer(list));
	}

	@Test
	public void bannerTurnsByItselfAndStopsWithTheScreen() throws Exception {
		// Scheduler threads alive before the screen opens are recorded so that later only new ones
		// count.
		final Set<Thread> before = carouselThreads();
		AppDriver app = new AppDriver();
		ZpCompanyDetailActivity screen = (ZpCompanyDetailActivity) app.start(new Intent(
				RuntimeEnvironment.getApplication(), ZpCompanyDetailActivity.class).putExtra("userId", "9001"));
		final ViewPager banner = (ViewPager) screen.findViewById(R.id.viewpager);
		// The company 9001 has three banner pages.
		assertEquals(3, banner.getAdapter().getCount());
		// Page 1 is reached with no input, so the banner turned by itself.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.getCurrentItem() == 1;
			}
		});

		// Visiting a job's detail and coming back must leave the banner screen working.
		tap(app, (ListView) screen.findViewById(R.id.pos_list), 1); // a job's detail, and back to the company
		app.current(PostDetailActivity.class);
		app.back();
		app.current(ZpCompanyDetailActivity.class);
		app.back();
		// The second back closes the detail screen itself.
		assertFalse(app.current() instanceof ZpCompanyDetailActivity);
		// Passes once every scheduler thread now alive was already alive before, so any the screen
		// started have ended.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return before.containsAll(carouselThreads()); // none that came with the screen is left
			}
		});
	}

	/** Fills the first step of the résumé as the seeker's other device would, which makes it complete. */
	private static void completeResume(String userId) throws Exception {
		// Code 0 is the server's success reply to the first résumé step.
		assertEquals(0, post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", "李明", "userSexId", "1",
				"expectCityId", "0290", "cityName", "西安", "secondExpectCityId", "", "secondCityName", "", "jobIntentionId",
				"100101", "expectSalary", "3", "userDegreeId", "3", "degreeName", "本科", "workStatusId", "1").getInt("code"));
	}

	/** The rows of the list, its footer left out. */
	private static int rows(ListView list) {
		// The adapter's count includes header and footer views, so both are subtracted: 13 items
		// with one footer give 12 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	/** The names the rows show: a fair's title or a job's name. */
	private static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<String>();
		// The loop starts after the headers and stops before the footer.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			Object item = list.getItemAtPosition(i);
			// A row is either a fair or a position. Any other item type fails the cast.
			names.add(item instanceof TrendEntity ? ((TrendEntity) item).getName() : ((PostEntity) item).getPosName());
		}
		return names;
	}

	/** The count of the recruiter's positions that the row shows. */
	private static String posCount(ListView list, int position) {
		// getView with no view to reuse builds the row afresh, so the text is read even for a row
		// off the screen. The position counts headers.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_pos_number)).getText().toString();
	}

	private static View footerView(ListView list) {
		// The footer is taken to be the adapter's last item.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The text under the list's last row. */
	private static String footer(ListView list) {
		return ((TextView) footerView(list).findViewById(R.id.listview_foot_more)).getText().toString();
	}

	/** Brings the row into view and taps it. */
	private static void tap(AppDriver app, ListView list, int position) {
		// Selecting first brings the row on screen. Its child index is its position minus the
		// first visible one: position 3 with row 0 first is child 3.
		scrollTo(app, list, position);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		app.settle();
	}

	/** Drags the list to its end and lets it come to rest there. */
	private static void scrollToEnd(AppDriver app, ListView list, AbsListView.OnScrollListener listener) {
		// The screen itself is passed as the listener. Telling it the scroll went idle at the end
		// is what makes it ask for the next page.
		scrollTo(app, list, list.getCount() - 1);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle();
	}

	private static void scrollTo(AppDriver app, ListView list, int position) {
		list.setSelection(position);
		app.settle();
	}

	/** Presses the screen's share button and sends to a WeChat friend; returns what WeChat got. */
	private static SendMessageToWX.Req share(AppDriver app) throws Exception {
		// The count before clicking marks where this share's request will land in the list.
		final int sent = WXAPIFactory.sentRequests.size();
		app.click(R.id.comm_top_bar_right_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.share_wechat).performClick();
		// The request reaches the list only after the click returns, so the wait polls until the
		// list grows.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXAPIFactory.sentRequests.size() > sent;
			}
		});
		app.settle();
		// The first request added after the click is the one returned.
		return (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
	}

	/** The threads of scheduled executors, such as the banner's, now alive. */
	private static Set<Thread> carouselThreads() {
		// Collects threads whose stack holds a frame of ScheduledThreadPoolExecutor's delayed work
		// queue. That is any scheduled pool thread, not only the banner's, which is why the caller
		// compares against a set taken before.
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().contains("ScheduledThreadPoolExecutor$DelayedWorkQueue")) {
					threads.add(thread.getKey());
				}
			}
		}
		return threads;
	}
}
