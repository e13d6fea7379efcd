/*
 * Drives the app screen by screen through account flows against the backend that BackendTest
 * resets before every test. Every step goes through AppDriver or type, both of which settle the
 * app afterwards, so each assertion sees the screen, toast or preference after the app's HTTP
 * replies have landed. Accounts a test only needs to exist are created with TestAccounts rather
 * than through the screens. Tests that launch the app first write preference 4 as "false", the
 * same write AppStart makes when the guide counts as seen, so the launch lands on HomeActivity.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.user.activity.EditPwdActivity;
import xian.com.cn.user.activity.EmailToMobileActivity;
import xian.com.cn.user.activity.ExchangeSuccessActivity;
import xian.com.cn.user.activity.LoginActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.RegisterActivity;
import xian.com.cn.user.activity.RetrievePwdActivity;
import xian.com.cn.user.activity.SetNewPwdActivity;
import xian.com.cn.user.activity.SettingActivity;

/**
 * Accounts from the app's start: register with the SMS code, the role choice and its chat login, log out, a
 * forgotten password reset by SMS, a password change in the settings, and an old account moved to a mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends BackendTest {

	/**
	 * One mobile is enough for every test because the backend is reset before each one, so a
	 * registration here never meets one from an earlier test.
	 */
	private static final String MOBILE = "13800000001";

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppDriver app = new AppDriver();

	@Test
	public void registerLogOutResetPasswordAndLogInAgain() throws Exception {
		SharedPreferencesKeeper.writeInfomation(context, 4, "false");
		app.launch();
		app.current(HomeActivity.class);
		app.click(R.id.btn_register);
		type(R.id.user_name, MOBILE);
		// The code is requested on the screen before the test reads it back with backend.smsCode,
		// in the order a user follows.
		app.click(R.id.btn_get_code);
		type(R.id.psw_view, "secret1");
		type(R.id.register_code, backend.smsCode(MOBILE));
		app.click(R.id.register_btn);
		app.current(TwoChoiceActivity.class);
		// Kept so that the later login can be shown to reach the same account rather than a new
		// one.
		String userId = SharedPreferencesKeeper.readInfomation(context, 2);
		assertEquals("0", SharedPreferencesKeeper.readInfomation(context, 3));
		// BackendTest resets the chat service before each test, so an account found here was
		// created by this registration.
		assertTrue(EMChatServer.isRegistered(SharedPreferencesKeeper.readInfomation(context, 16)));

		app.click(R.id.btn_loyout);
		app.current(HomeActivity.class);
		// The same preference that read "0" just after registering is rewritten by the logout.
		assertEquals("-1", SharedPreferencesKeeper.readInfomation(context, 3));

		app.click(R.id.btn_login);
		type(R.id.login_mobile, MOBILE);
		app.click(R.id.login_forget);
		// The forgotten-password screen carries over the mobile typed on the login screen.
		assertEquals(MOBILE, app.text(R.id.username));
		app.click(R.id.btn_get_code);
		type(R.id.register_code, backend.smsCode(MOBILE));
		app.click(R.id.save);
		app.current(SetNewPwdActivity.class);
		type(R.id.new_password, "secret2");
		type(R.id.new_password_sure, "secret2");
		app.click(R.id.save);
		app.current(LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The login screen comes back with the mobile still filled in, so only the new password is
		// typed.
		type(R.id.login_pwd, "secret2");
		app.click(R.id.login_btn);
		app.current(TwoChoiceActivity.class);
		// The same userId as at registration shows the reset changed the password of the existing
		// account.
		assertEquals(userId, SharedPreferencesKeeper.readInfomation(context, 2));

		// the job seeker's side: its chat account logs in with the password the server registered
		final String chatName = SharedPreferencesKeeper.readInfomation(context, 15);
		// The chat login after this click finishes on its own thread and posts back later, so
		// waitUntil idles the looper until the current chat user matches, failing after 10 s.
		app.click(R.id.version_person);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chatName.equals(EMChatManager.getInstance().getCurrentUser());
			}
		});
	}

	@Test
	public void changePasswordInSettingsThenLogOut() throws Exception {
		// Created without the screens; the saved résumé goes to the server as another device would
		// send it before the app is opened, and the test then expects the person side to open
		// MainActivity.
		String userId = TestAccounts.register(MOBILE, "secret1");
		post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", "张三", "userSexId", "1", "expectCityId", "2002",
				"cityName", "西安", "jobIntentionId", "100101", "expectSalary", "3", "userDegreeId", "50",
				"degreeName", "本科", "workStatusId", "1");

		TestAccounts.logIn(app, MOBILE, "secret1");
		app.click(R.id.version_person);
		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		app.click(R.id.setting_lay);
		app.click(R.id.edit_psw);
		app.current(EditPwdActivity.class);
		// The wrong original password is refused with a toast and the screen stays, so the two
		// new-password fields keep their text and only the original password is retyped.
		type(R.id.original_pwd, "wrong1");
		type(R.id.new_pwd, "secret3");
		type(R.id.affirm_new_pwd, "secret3");
		app.click(R.id.sure);
		assertEquals("原始密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.original_pwd, "secret1");
		app.click(R.id.sure);
		app.current(SettingActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		app.click(R.id.logout);
		app.current(HomeActivity.class);
		// After the settings logout, preference 2, which held the userId, reads as an empty
		// string.
		assertEquals("", SharedPreferencesKeeper.readInfomation(context, 2));
		app.click(R.id.btn_login);
		type(R.id.login_mobile, MOBILE);
		// The old password now fails, which shows the change reached the server and was not only
		// stored on the device.
		type(R.id.login_pwd, "secret1");
		app.click(R.id.login_btn);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.login_pwd, "secret3");
		app.click(R.id.login_btn);
		app.current(TwoChoiceActivity.class);
	}

	@Test
	public void oldAccountMovesToAMobileWithItsResume() {
		SharedPreferencesKeeper.writeInfomation(context, 4, "false");
		app.launch();
		app.click(R.id.btn_login);
		type(R.id.login_mobile, "wangfang@old.example");
		type(R.id.login_pwd, "oldpass1");
		app.click(R.id.login_old);
		app.current(EmailToMobileActivity.class);
		type(R.id.mobile_view, MOBILE);
		app.click(R.id.btn_get_code);
		// wrong gives a code that differs from the real one, so only the code check can fail.
		type(R.id.code_txt, wrong(backend.smsCode(MOBILE)));
		app.click(R.id.sure_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.code_txt, backend.smsCode(MOBILE));
		app.click(R.id.sure_btn);
		app.current(ExchangeSuccessActivity.class);
		app.click(R.id.next);
		app.current(TwoChoiceActivity.class);
		// Preferences 22 and 10 hold values carried over from the old account after the move.
		assertEquals("100", SharedPreferencesKeeper.readInfomation(context, 22));
		assertEquals("王芳", SharedPreferencesKeeper.readInfomation(context, 10));

		// moved once: the old login now sends the user to the mobile login
		app.click(R.id.btn_loyout);
		app.click(R.id.btn_login);
		type(R.id.login_mobile, "wangfang@old.example");
		type(R.id.login_pwd, "oldpass1");
		app.click(R.id.login_old);
		app.current(LoginActivity.class);
		assertEquals("该账号已迁移，请用手机号登录", ShadowToast.getTextOfLatestToast());
		// login_pwd still holds the old account's password typed above, so this login shows that
		// the moved account kept that password for the mobile.
		type(R.id.login_mobile, MOBILE);
		app.click(R.id.login_btn);
		app.current(TwoChoiceActivity.class);
	}

	@Test
	public void oldCompanyAccountBringsItsPositionsOnce() throws Exception {
		SharedPreferencesKeeper.writeInfomation(context, 4, "false");
		app.launch();
		app.click(R.id.btn_login);
		type(R.id.login_mobile, "liqiang@old.example");
		type(R.id.login_pwd, "oldpass2");
		app.click(R.id.login_old);
		// The move screen arrives with the mobile already filled in from the backend's record of
		// that old account, so the code is requested for that number.
		assertEquals("13900000002", app.text(R.id.mobile_view));
		app.click(R.id.btn_get_code);
		type(R.id.code_txt, backend.smsCode("13900000002"));
		app.click(R.id.sure_btn);
		app.click(R.id.next);
		app.click(R.id.version_company);
		app.current(CompanyMainActivity.class);
		// The new driver adds itself to the running list, so closeAll tears down both back stacks
		// after the test.
		new AppDriver().launch(); // the app started again, logged in: the copied positions stay single

		// Asked of the server directly, so the count does not depend on what a screen shows.
		JSONArray list = post("/position/getPositionsByUserId.do", "userId", SharedPreferencesKeeper.readInfomation(context, 2))
				.getJSONArray("data");
		assertEquals(1, list.length());
		assertEquals("Java开发工程师", list.getJSONObject(0).getString("postName"));
	}

	@Test
	public void registerRefusesAnEmptyPasswordAWrongCodeAndATakenMobile() throws Exception {
		// Registered beforehand so the register screen finds this mobile taken.
		TestAccounts.register("13800000002", "secret1");
		SharedPreferencesKeeper.writeInfomation(context, 4, "false");
		app.launch();
		app.click(R.id.btn_register);
		type(R.id.user_name, "13800000002");
		// Typing alone runs the check, because type settles the app and lets the lookup's HTTP
		// call finish before this read.
		assertEquals("该手机号已注册", app.text(R.id.notice));
		assertFalse(app.current().findViewById(R.id.btn_get_code).isEnabled());

		type(R.id.user_name, MOBILE);
		app.click(R.id.btn_get_code);
		type(R.id.register_code, backend.smsCode(MOBILE));
		app.click(R.id.register_btn);
		// The empty password is refused even though the code is right.
		assertEquals("密码不可以为空", ShadowToast.getTextOfLatestToast());
		type(R.id.psw_view, "secret1");
		type(R.id.register_code, wrong(backend.smsCode(MOBILE)));
		app.click(R.id.register_btn);
		// A wrong code keeps the register screen showing.
		app.current(RegisterActivity.class);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginAndResetRefuseWhatTheServerDoesNotKnow() throws Exception {
		TestAccounts.register(MOBILE, "secret1");
		SharedPreferencesKeeper.writeInfomation(context, 4, "false");
		app.launch();
		app.click(R.id.btn_login);
		// An unregistered mobile is refused first; the old-account login with the same fields is
		// then refused with its own toast.
		type(R.id.login_mobile, "13800000009");
		type(R.id.login_pwd, "secret1");
		app.click(R.id.login_btn);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		app.click(R.id.login_old);
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());

		type(R.id.login_mobile, MOBILE);
		app.click(R.id.login_forget);
		app.click(R.id.btn_get_code);
		type(R.id.register_code, wrong(backend.smsCode(MOBILE)));
		app.click(R.id.save);
		// A wrong code keeps the reset screen showing instead of opening SetNewPwdActivity.
		app.current(RetrievePwdActivity.class);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * setText fires the view's text watchers as typing would; settle then lets any HTTP call or
	 * screen change they start finish before the next step.
	 */
	private void type(int id, String text) {
		((TextView) app.current().findViewById(id)).setText(text);
		app.settle();
	}

	/** Another code of the same length. */
	private static String wrong(String code) {
		// For example, a real code "482913" gives "000000" and a real code "000000" gives
		// "111111", so the result never equals the real code.
		return code.equals("000000") ? "111111" : "000000";
	}
}
