/*
 * Walks the settings and system helper screens as a logged-in user whose one account has both a
 * résumé and a company, so either role can be chosen. Each test builds its own AppDriver and
 * reaches screens only by clicks and backs. openSettings ties each step to the main screen of the
 * current role, and the guide and message helpers leave the driver on the screen they end on.
 * Checks read toasts, WebView addresses and started intents through Robolectric's shadows, and a
 * few preference keys through SharedPreferencesKeeper.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import xian.com.cn.common.http.HttpUrlConstants;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.user.activity.AboutUsNewActivity;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.PremptSettingActivity;
import xian.com.cn.user.activity.RegisterProtocolActivity;
import xian.com.cn.user.activity.SettingActivity;
import xian.com.cn.user.activity.SystemHelperActivity;
import xian.com.cn.user.activity.SystemMsgDetailActivity;

/** The settings and the system helper: notifications, role switch, update check, guide, about, messages, feedback, FAQ, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends BackendTest {

	/**
	 * Used by account() and every logIn here; each test that logs in first registers it through
	 * account().
	 */
	private static final String MOBILE = "13912345678";
	private static final String PASSWORD = "abc123";

	@Test
	public void seekerGoesThroughTheSettings() throws Exception {
		account();
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_person);
		openSettings(app, MainActivity.class, R.id.tab_five);

		app.click(R.id.prempt_setting);
		// The sound switch starts selected and has been laid out with a non-zero size.
		View sound = app.current(PremptSettingActivity.class).findViewById(R.id.voice_setting_state);
		assertTrue(sound.isSelected());
		assertTrue(sound.getWidth() > 0 && sound.getHeight() > 0);
		// The on-state drawable is kept before the click, so its colour can be compared with the
		// off state's afterwards.
		Drawable on = sound.getBackground().getCurrent();
		app.click(R.id.voice_setting_state);
		assertFalse(sound.isSelected());
		assertNotEquals(((GradientDrawable) on).getColor().getDefaultColor(),
				((GradientDrawable) sound.getBackground().getCurrent()).getColor().getDefaultColor());
		app.back();
		// Reopening the screen shows the off state was kept, and preference 29 now holds "2".
		app.click(R.id.prempt_setting);
		assertFalse(app.current(PremptSettingActivity.class).findViewById(R.id.voice_setting_state).isSelected());
		assertEquals("2", SharedPreferencesKeeper.readInfomation(app.current(), 29));
		app.back();

		app.click(R.id.update_versions_lay);
		// With no newer version on the backend, the update check only shows this toast.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		// Switching to the company role reaches the company main screen, whose settings name the
		// role 招聘版; switching back shows 求职版.
		app.click(R.id.change_versions_lay);
		app.click(R.id.version_company);
		openSettings(app, CompanyMainActivity.class, R.id.tab_four);
		assertTrue(app.texts().contains("招聘版"));
		app.click(R.id.change_versions_lay);
		app.click(R.id.version_person);
		openSettings(app, MainActivity.class, R.id.tab_five);
		assertTrue(app.texts().contains("求职版"));

		// Help opens the guide; here the last page's click returns to settings, where StartTest's
		// first run goes on to the home screen.
		app.click(R.id.user_help);
		lastGuidePage(app).performClick();
		app.settle();
		app.current(SettingActivity.class);
		app.click(R.id.about_us);
		app.current(AboutUsNewActivity.class);
		String number = app.text(R.id.btn_txt);
		// The number holds only digits and dashes, and tapping it starts a dial intent for tel:
		// plus that number.
		assertTrue(number, number.matches("[0-9-]+"));
		app.click(R.id.btn_txt);
		Intent dial = shadowOf(app.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		// Two backs: the about screen, then settings, back to the main screen.
		app.back();
		app.back();

		app.click(R.id.tab_two);
		// The unread badge on the messages tab is visible before the helper is opened.
		assertEquals(View.VISIBLE, app.current().findViewById(R.id.sys_msg_number).getVisibility());
		app.click(R.id.msg_view);
		app.current(SystemHelperActivity.class);
		assertTrue(app.texts().contains("欢迎加入"));
		// The message detail shows the same welcome title as the list.
		openFirstMessage(app);
		assertTrue(app.texts().contains("欢迎加入"));
		app.back();

		// Feedback: an empty note is refused with a toast, and a filled one is thanked.
		app.click(R.id.two_btn);
		app.click(R.id.sure);
		assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
		((EditText) app.current().findViewById(R.id.edittext)).setText("希望多些兼职职位");
		app.click(R.id.sure);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		app.click(R.id.three_btn);
		// The FAQ tab's WebView loads HttpUrlConstants.URL_QUES.
		WebView faq = (WebView) app.current().findViewById(R.id.ques_web);
		assertEquals(HttpUrlConstants.URL_QUES, shadowOf(faq).getLastLoadedUrl());
		app.back();
		// Once the helper has been visited, the badge is gone on return to the main screen.
		assertEquals(View.GONE, app.current(MainActivity.class).findViewById(R.id.sys_msg_number).getVisibility());

		app.click(R.id.tab_five);
		app.click(R.id.setting_lay);
		// Logging out returns to home and leaves preference 3 as "-1".
		app.click(R.id.logout);
		app.current(HomeActivity.class);
		assertEquals("-1", SharedPreferencesKeeper.readInfomation(app.current(), 3));
	}

	/** Switching back to the seeker closes the company's screens; a company user logging in again reaches them. */
	@Test
	public void eachRoleChoiceOpensThatRolesScreen() throws Exception {
		account();
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_person);
		openSettings(app, MainActivity.class, R.id.tab_five);
		app.click(R.id.change_versions_lay);
		app.click(R.id.version_company);
		openSettings(app, CompanyMainActivity.class, R.id.tab_four);
		app.click(R.id.change_versions_lay);
		app.click(R.id.version_person);
		// Back from the seeker main screen leaves no activity, so the switch closed the company
		// screens opened before.
		app.current(MainActivity.class);
		app.back();
		assertNull(app.current());

		// A fresh driver's launch goes straight to the seeker main screen, so the log-in was kept.
		app = new AppDriver();
		app.launch();
		openSettings(app, MainActivity.class, R.id.tab_five);
		app.click(R.id.change_versions_lay);
		app.click(R.id.version_company);
		openSettings(app, CompanyMainActivity.class, R.id.tab_four);
		// Logging out from the company settings also returns home; logging in again shows the role
		// choice, and choosing company opens the company main screen.
		app.click(R.id.logout);
		app.current(HomeActivity.class);
		app = new AppDriver();
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_company);
		app.current(CompanyMainActivity.class);
	}

	/** A tapped push notification opens the messages; a link in a message's page opens in that page. */
	@Test
	public void pushOpensMessagesWhoseLinksStayInPlace() throws Exception {
		account();
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_person);
		// The message names the helper activity by class name; tapNotification starts it on the
		// application, and the driver is given that intent to run.
		UMessage msg = new UMessage();
		msg.activity = "xian.com.cn.user.activity.SystemHelperActivity";
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).tapNotification(msg);
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		app.start(tapped);
		app.current(SystemHelperActivity.class);
		assertTrue(app.texts().contains("欢迎加入"));

		openFirstMessage(app);
		WebView page = (WebView) app.current(SystemMsgDetailActivity.class).findViewById(R.id.mainWebView);
		// The detail page loads the shareMyTip address with the message title.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/myTip/shareMyTip.do?title=欢迎加入"));
		String link = "http://boss.recruit.example/help/getBossHelpList.do?appType=XA";
		// The page's client takes the link itself, returning true, and loads it in the same
		// WebView.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
	}

	/** The register agreement and the tutorials open with their titles and addresses. */
	@Test
	public void webPagesOpenWithTitleAndAddress() {
		// No log-in here: the guide flag lets launch reach home, whose register button leads to
		// the agreement link.
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false");
		AppDriver app = new AppDriver();
		app.launch();
		app.click(R.id.btn_register);
		app.click(R.id.register_letter);
		app.current(RegisterProtocolActivity.class);
		assertTrue(app.texts().contains("注册协议"));
		WebView web = (WebView) app.current().findViewById(R.id.mainWebView);
		// The agreement address ends in agreementXA.html, a path the backend serves.
		assertEquals("http://server.example/agreement/agreementXA.html", shadowOf(web).getLastLoadedUrl());

		// tutorials: opened by the "me" tab of the older layout, which no main screen shows
		app.start(new Intent(app.current(), CommonWebActivity.class).putExtra("title", "").putExtra("flag", 5));
		// With an empty title extra, the screen shows tutorials_guides as its title.
		assertTrue(app.texts().contains(app.current().getString(R.string.tutorials_guides)));
		web = (WebView) app.current().findViewById(R.id.mainWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/getBossHelpList.do?appType=XA"));
	}

	/** An account with a complete résumé and a complete company, made as another device would. */
	private static void account() throws Exception {
		// One userId gets both a résumé and a company profile, so logging in leads to either role
		// without filling forms.
		String userId = TestAccounts.register(MOBILE, PASSWORD);
		assertEquals(0, post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", "李明", "userSexId", "1",
				"expectCityId", "2002", "jobIntentionId", "1", "expectSalary", "3", "userDegreeId", "4", "workStatusId", "1")
				.getInt("code"));
		assertEquals(0, post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "李明",
				"companyUserPosition", "经理", "companyShortName", "秦川科技").getInt("code"));
	}

	/**
	 * Asserts the role's main screen, opens its me tab and settings, and asserts the settings
	 * screen; meTab differs by role.
	 */
	private static void openSettings(AppDriver app, Class<? extends Activity> main, int meTab) {
		app.current(main);
		app.click(meTab);
		app.click(R.id.setting_lay);
		app.current(SettingActivity.class);
	}

	private static View lastGuidePage(AppDriver app) {
		ViewPager pager = (ViewPager) app.current(GuideActivity.class).findViewById(R.id.guide_pager);
		// Jumps to the last page and settles so its view exists. The child with a click listener
		// is taken as that page, as in StartTest, and having none fails.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		app.settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no last guide page");
	}

	private static void openFirstMessage(AppDriver app) {
		ListView list = (ListView) app.current(SystemHelperActivity.class).findViewById(R.id.lv_msg);
		// Opens the row at position 1, built fresh, and settles so the detail screen is on top for
		// the check that follows.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		app.settle();
		app.current(SystemMsgDetailActivity.class);
	}
}
