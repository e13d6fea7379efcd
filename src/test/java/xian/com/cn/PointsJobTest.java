/*
 * Drives the points page end to end: each test seeds accounts and records with direct backend
 * posts, logs in through AppDriver, taps through the screens, then checks both what the screens
 * show and what the backend reports. A share is checked by taking the size of
 * WXAPIFactory.sentRequests or Tencent.sharedRequests before the tap and reading the entry at that
 * old size afterwards, so entries recorded earlier never matter. The rankList and shares helpers
 * read the rank rows and the share counts back.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.CompanyPointsActivity;
import xian.com.cn.company.PostEditActivity;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.activity.LivenessActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.MyPointsActivity;

/** Points and sharing: the daily sign-in, the share tasks to WeChat and QQ, the rank, and the share counts. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobTest extends BackendTest {

	/**
	 * One driver per test; every app step acts on whatever activity it currently holds, so the
	 * steps must follow the order of screens the app really shows.
	 */
	private final AppDriver app = new AppDriver();

	@Test
	public void seekerSignsInSharesResumeToWechatAndRises() throws Exception {
		// The other seeker earns points over the backend first, so the tested seeker starts at 0
		// points below it and can only take first place by earning more.
		String leader = TestAccounts.register("13900000151", "other1");
		assertEquals(0, task("/task/signOnTaskOptions.do", leader, "1").getInt("code")); // another seeker, 5 points
		String userId = TestAccounts.register("13900000015", "secret15");
		// Gives the seeker a résumé with a name, which the shared title later begins with.
		completeResume(userId);
		TestAccounts.logIn(app, "13900000015", "secret15");
		app.click(R.id.version_person);
		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		app.click(R.id.points_view);
		assertEquals("0", app.text(R.id.points_txt));
		// Rank 2 because the other seeker already holds points and this one has none.
		assertEquals("2", app.text(R.id.active_rank));
		app.click(R.id.comm_top_bar_right_btn); // the points rules
		// The rules are shown in a WebView; rather than rendering it, the test fetches the URL it
		// last loaded and searches the returned text.
		String rules = shadowOf((WebView) app.current(CommonWebActivity.class).findViewById(R.id.mainWebView)).getLastLoadedUrl();
		assertTrue(new String(fetch(rules), "UTF-8").contains("每天签到一次，得5积分"));
		app.back();

		app.click(R.id.btn_sign_in);
		assertEquals("已签到", app.text(R.id.btn_sign_in));
		app.click(R.id.btn_sign_in); // once a day
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());

		// The index of the request this share will add.
		int sent = WXAPIFactory.sentRequests.size();
		app.click(R.id.btn_share_in);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
		// The request may not be recorded yet when the click returns, so the test waits for the
		// list to grow past its old size.
		waitUntil(sentMore(sent));
		app.settle(); // WeChat answers through WXEntryActivity
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		// Both userId and shareId carry the seeker's own id; the later count is read by shareId,
		// which is how this share is credited to the seeker.
		assertTrue(link, link.contains("/resume/getResumeInfoDetail.do?userId=" + userId + "&shareId=" + userId));
		assertTrue(req.message.title, req.message.title.startsWith("牛人李明 "));
		app.current(MyPointsActivity.class);

		app.back();
		app.click(R.id.points_view);
		// 10 points in all: the sign-in's 5 from the rules text plus 5 from the share, which also
		// shows the refused second sign-in added nothing.
		assertEquals("10", app.text(R.id.points_txt));
		// 10 now beats the other seeker's 5, so the seeker rises from 2 to 1.
		assertEquals("1", app.text(R.id.active_rank));
		assertEquals("今日已获得10积分，完成全部任务还可获得35积分", app.text(R.id.points_toast));
		app.click(R.id.active_rank_view); // the rank list: the users with points, highest first
		// Each row reads rank, name and points; the other seeker has no résumé name, so its
		// registered mobile stands in the name column.
		assertEquals("[1 李明 10, 2 13900000151 5]", rankList().toString());
		app.back();
		JSONObject counts = shares(userId);
		// The résumé share is counted under shareResumeCount only.
		assertEquals(1, counts.getInt("shareResumeCount"));
		assertEquals(0, counts.getInt("shareDisCount"));
	}

	@Test
	public void companySharesPositionToQqAndSignsIn() throws Exception {
		String userId = TestAccounts.register("13900000152", "secret16");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("userName", "王经理");
		param.put("companyUserPosition", "人事经理");
		param.put("companyShortName", "秦川科技");
		// The first company step gives the account a company, so the company version can be
		// chosen.
		assertEquals(0, post("/company/saveMyCompanyByFirstStep.do", param).getInt("code"));
		param.clear();
		param.put("userId", userId);
		param.put("postTypeId", "100101");
		param.put("postName", "Java工程师");
		param.put("cityId", "2002");
		// One position, so the list opened from the points page has a row to tap.
		assertEquals(0, post("/position/savePosition.do", param).getInt("code"));
		TestAccounts.logIn(app, "13900000152", "secret16");
		app.click(R.id.version_company);
		CompanyMainActivity main = app.current(CompanyMainActivity.class);
		app.click(R.id.tab_four);
		int sent = WXAPIFactory.sentRequests.size();
		// The share button sits in the fragment tagged "tab3", not in the activity's own layout,
		// so it is reached through the fragment manager.
		main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.comm_top_bar_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
		waitUntil(sentMore(sent));
		app.settle(); // the company shared: counted, but no task of the points page
		app.click(R.id.points_view);
		// Still 0, so this share earned no points.
		assertEquals("0", app.text(R.id.points_txt));

		app.click(R.id.btn_share_in); // the positions, to share one
		ListView list = (ListView) app.current().findViewById(R.id.lv_contact);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		app.settle();
		app.current(PostEditActivity.class);
		int shared = Tencent.sharedRequests.size();
		app.click(R.id.comm_top_bar_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		app.settle();
		// The QQ request is read at the size taken before the tap, just like the WeChat requests.
		Bundle request = Tencent.sharedRequests.get(shared);
		assertTrue(request.getString(QQShare.SHARE_TO_QQ_TITLE).contains("Java工程师"));
		assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
		// Two backs leave the position detail and the position list, returning to the points page.
		app.back();
		app.back();

		app.current(CompanyPointsActivity.class);
		app.click(R.id.btn_sign_in);
		assertEquals("已签到", app.text(R.id.btn_sign_in));
		app.back();
		app.click(R.id.points_view);
		assertEquals("10", app.text(R.id.points_txt));
		// The moments share and the QQ share both count under shareDisCount, giving 2.
		assertEquals(2, shares(userId).getInt("shareDisCount"));
		app.click(R.id.active_rank_view);
		assertEquals("[1 王经理 10]", rankList().toString());
	}

	/** A hidden résumé is not shared; the switch on the "me" tab hides it on the server too. */
	@Test
	public void hiddenResumeIsNotShared() throws Exception {
		String userId = TestAccounts.register("13900000153", "secret17");
		completeResume(userId);
		TestAccounts.logIn(app, "13900000153", "secret17");
		app.click(R.id.version_person);
		app.click(R.id.tab_five);
		// One tap on the switch turns a public résumé private.
		app.click(R.id.resume_state);
		assertEquals(app.current().getString(R.string.resume_private_state), app.text(R.id.resume_state_text));
		// The server holds the résumé as hidden too, not only the screen.
		assertEquals(1, post("/resume/getUserBaseInfo.do", "userId", userId).getJSONObject("data").getInt("hideOrOpen"));

		int sent = WXAPIFactory.sentRequests.size();
		app.click(R.id.points_view);
		app.click(R.id.btn_share_in);
		assertEquals("公开状态下的简历才可以分享哦", ShadowToast.getTextOfLatestToast());
		// The refusal comes before anything is sent, so the WeChat list has not grown.
		assertEquals(sent, WXAPIFactory.sentRequests.size());
		assertEquals("0", app.text(R.id.points_txt));
	}

	/** The rank, name and points of each row of the rank list. */
	private List<String> rankList() {
		// The rank list lives on LivenessActivity; the cast fails the test if another screen is
		// showing.
		ListView list = (ListView) app.current(LivenessActivity.class).findViewById(R.id.listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, not taken from the children on screen, so
			// rows scrolled out of view are read as well.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.ranking_img)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
					+ " " + ((TextView) row.findViewById(R.id.liveness_text)).getText());
		}
		return rows;
	}

	private static void completeResume(String userId) throws Exception {
		assertEquals(0, post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", "李明", "userSexId", "1",
				"expectCityId", "2002", "cityName", "西安", "jobIntentionId", "100101", "expectSalary", "3", "userDegreeId",
				"50", "degreeName", "本科", "workStatusId", "1").getInt("code"));
	}

	/**
	 * Posts a task for the user straight to the backend, bypassing the app.
	 */
	private static JSONObject task(String path, String userId, String taskType) throws Exception {
		return post(path, "userId", userId, "taskType", taskType);
	}

	/**
	 * The share counts the backend keeps under the given share id.
	 */
	private static JSONObject shares(String userId) throws Exception {
		return post("/share/getSharesByShareId.do", "shareId", userId).getJSONObject("data");
	}

	/**
	 * A condition for waitUntil: true once WeChat has recorded more requests than the given count.
	 */
	private static Callable<Boolean> sentMore(final int sent) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXAPIFactory.sentRequests.size() > sent;
			}
		};
	}
}
