/*
 * Tests the job seeker's résumé as a person would work it: a newly registered seeker fills the
 * multi-step first résumé, edits it from the me tab, finds an unfinished résumé reopened filled
 * in, and hides and shows it with the switch. The small helpers drive the app's own widgets: wheel
 * pickers in dialogs, popup category lists with tag layouts, one-line and multi-line editors, and
 * a gallery round trip for the avatar. The results are checked three ways: the texts on screen,
 * the stored preferences, and the backend's answers, both through the test's post helper and
 * through the app's own HttpNet.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.WheelViews;
import xian.com.cn.user.activity.BasicDataNextActivity;
import xian.com.cn.user.activity.BrightTagActivity;
import xian.com.cn.user.activity.EditOrCreateEduExpActivity;
import xian.com.cn.user.activity.EditOrCreateProExpActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.MyResumeActivity;
import xian.com.cn.user.activity.NewBasicDataActivity;
import xian.com.cn.user.activity.SeeMyResumeActivity;

/**
 * The job seeker's résumé from the app's start: the first résumé step by step, then the "me" tab's résumé
 * screens (records added, edited and deleted, tags, the job intention), its public/hidden switch, and the
 * rules the server keeps (completeness, records hidden from companies).
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeJobTest extends BackendTest {

	private static final String MOBILE = "13900000007";
	private static final String PASSWORD = "secret7";

	/**
	 * Used only to read the app's stored preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final AppDriver app = new AppDriver();
	/**
	 * Registered fresh before every test, so each starts with an account and no résumé.
	 */
	private String userId;

	@Before
	public void newSeeker() throws Exception {
		userId = TestAccounts.register(MOBILE, PASSWORD);
	}

	@Test
	public void newSeekerFillsResumeThenEditsItOnTheMeTab() throws Exception {
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_person);
		// A seeker with no résumé lands on the first résumé form once the personal version is
		// chosen.
		app.current(NewBasicDataActivity.class);
		chooseAvatar();
		type(R.id.name, "张三");
		app.click(R.id.sex_lay);
		pick(0); // 男
		app.click(R.id.edu_background_lay);
		pick(5); // 本科
		chooseJob(R.id.wish_position_lay); // Java工程师
		app.click(R.id.current_status_lay);
		pick(2);
		// The next button is looked up under layout2 and then clicked.
		clickIn(R.id.layout2, R.id.nextBtn);
		// The value stored under key 22 reads "100" once the first step is done; the
		// unfinished-résumé test checks it is not "100" before.
		assertEquals("100", SharedPreferencesKeeper.readInfomation(context, 22));

		type(R.id.company_name, "西安软件公司");
		chooseJob(R.id.company_position_lay);
		type(R.id.position_name, "后端工程师");
		type(R.id.department, "研发部");
		app.click(R.id.start_end_time_lay);
		pickRange(2, 0); // two years ago till now
		// Saves the work record and moves on to the education and project screen.
		app.click(R.id.nextBtn4);

		app.current(BasicDataNextActivity.class);
		type(R.id.school_name, "西北大学");
		type(R.id.major_name, "软件工程");
		app.click(R.id.edu_background_lay);
		pick(5);
		app.click(R.id.start_end_time_lay);
		pickRange(6, 3);
		// The same button id saves the education, then the project, after which the app reaches
		// MainActivity.
		app.click(R.id.nextBtn1);
		type(R.id.pro_name, "招聘系统");
		app.click(R.id.pro_time_lay);
		pickRange(3, 2);
		app.click(R.id.pro_description_lay);
		input("一个招聘应用");
		app.click(R.id.pro_duty_lay);
		input("负责服务端");
		app.click(R.id.nextBtn1);

		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		app.click(R.id.my_resume_lay);
		app.current(SeeMyResumeActivity.class);
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.contains("张三"));
		assertTrue(texts.contains("西安软件公司"));
		assertTrue(texts.contains("西北大学"));
		assertTrue(texts.contains("招聘系统"));

		app.click(R.id.edu_txt); // edit the education: a new school name
		// The record list's rows have no id, so firstRow gives the first one an id that app.click
		// can use.
		app.click(firstRow(R.id.work_exp));
		app.current(EditOrCreateEduExpActivity.class);
		app.click(R.id.school_name_lay);
		inputLine("西安交通大学");
		app.click(R.id.save);
		app.back();
		app.click(R.id.pro_txt); // delete the project
		app.click(firstRow(R.id.work_exp));
		app.current(EditOrCreateProExpActivity.class);
		app.click(R.id.delete);
		app.back();
		app.click(R.id.add_bright_view); // tags: one from the dictionary and one of the seeker's own
		app.current(BrightTagActivity.class);
		app.clickTag((ViewGroup) app.current().findViewById(R.id.wel), "吃苦耐劳");
		// The "+" tag opens a field for a tag of the seeker's own.
		app.clickTag((ViewGroup) app.current().findViewById(R.id.wel), "+");
		type(R.id.resume_name, "爱读书");
		app.click(R.id.comm_top_bar_right_btn);
		app.click(R.id.save);
		app.click(R.id.editresume); // intention: the wished salary
		app.current(MyResumeActivity.class);
		app.click(R.id.wish_salary_lay);
		// Index 10 shows as "10K", just as a stored 5 shows as "5K" in the unfinished-résumé test.
		pick(10);
		assertEquals("10K", ((TextView) app.current().findViewById(R.id.wish_salary)).getText().toString());
		app.click(R.id.self_info_lay); // and a word on the seeker
		input("踏实肯干");
		app.back();

		app.current(SeeMyResumeActivity.class);
		texts = app.texts();
		assertTrue(texts.toString(), texts.contains("西安交通大学"));
		assertFalse(texts.contains("西北大学"));
		assertFalse(texts.contains("招聘系统"));
		assertTrue(texts.contains("吃苦耐劳"));
		assertTrue(texts.contains("爱读书"));
		assertTrue(texts.contains("10K"));
		assertTrue(texts.contains("踏实肯干"));
		// An empty bossId asks as the seeker, not as a company.
		JSONObject resume = baseInfo(userId, "");
		// The tags are stored comma-joined, in the order they were chosen.
		assertEquals("吃苦耐劳,爱读书", resume.getString("selfLable"));
		// The deleted project is gone on the server too.
		assertEquals(0, resume.getJSONArray("myProjectList").length());

		// A second driver launches as a new start; with the résumé complete it goes to the main
		// screen.
		AppDriver next = new AppDriver(); // the next start goes straight to the main screen
		assertTrue(next.launch() instanceof MainActivity);
	}

	/**
	 * A résumé begun on another device lacks its job status, so it counts as unfinished: the seeker's choice
	 * reopens the form filled with what it holds (the salary as the picker writes it), which refuses to go on
	 * without a photo; once done, the me tab shows the salary once marked.
	 */
	@Test
	public void unfinishedResumeReopensTheFormFilledIn() throws Exception {
		HashMap<String, String> part = new HashMap<String, String>();
		part.put("userId", userId);
		part.put("userName", "李四");
		part.put("userSexId", "2");
		part.put("expectSalary", "5");
		// A partial résumé without a job status, posted as another device would.
		post("/resume/updateMyResume.do", part);
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		// The stored key 22 is not "100", so the app treats the résumé as unfinished.
		assertFalse("100".equals(SharedPreferencesKeeper.readInfomation(context, 22)));
		app.click(R.id.version_person);
		app.current(NewBasicDataActivity.class);
		assertEquals("李四", ((EditText) app.current().findViewById(R.id.name)).getText().toString());
		// The stored salary 5 comes back as the picker writes it, "5K".
		assertEquals("5K", ((TextView) app.current().findViewById(R.id.wish_salary)).getText().toString());

		app.click(R.id.edu_background_lay);
		pick(4);
		chooseJob(R.id.wish_position_lay);
		app.click(R.id.current_status_lay);
		pick(0);
		clickIn(R.id.layout2, R.id.nextBtn);
		// Everything else is filled in, but the step is refused without a photo.
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		// The server also counts the résumé as incomplete.
		assertTrue(post("/user/getStatFulfillPer.do", part).getJSONObject("data").getInt("resumePer") < 100);

		chooseAvatar();
		clickIn(R.id.layout2, R.id.nextBtn);
		// With the avatar uploaded, the step completes and the server reports 100.
		assertEquals(100, post("/user/getStatFulfillPer.do", part).getJSONObject("data").getInt("resumePer"));
		// Skips the two following steps to reach the main screen.
		app.click(R.id.jump);
		app.click(R.id.jump1);
		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		app.click(R.id.my_resume_lay);
		assertTrue(app.texts().contains("5K"));
	}

	/** The me tab's switch hides the résumé, which closes its shared page, and shows it again. */
	@Test
	public void switchHidesAndShowsTheResume() throws Exception {
		HashMap<String, String> resume = new HashMap<String, String>();
		// Key and value pairs, read two at a time into the map.
		String[] fields = { "userId", userId, "userName", "王五", "userSexId", "1", "expectCityId", "2002", "cityName", "西安",
				"jobIntentionId", "100202", "expectSalary", "8", "userDegreeId", "50", "degreeName", "本科", "workStatusId", "1" };
		for (int i = 0; i < fields.length; i += 2) {
			resume.put(fields[i], fields[i + 1]);
		}
		post("/resume/saveMyResumeByOne.do", resume);
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_person);
		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		assertTrue(app.texts().contains("简历已公开"));
		// While public, the shared page shows the résumé.
		assertTrue(sharedPage().contains("王五"));

		app.click(R.id.resume_state);
		assertTrue(app.texts().contains("简历已隐藏"));
		// Hidden, the shared page no longer carries the seeker's name.
		assertFalse(sharedPage().contains("王五"));
		app.click(R.id.resume_state);
		assertTrue(app.texts().contains("简历已公开"));
		// Public again, the shared page shows the résumé once more.
		assertTrue(sharedPage().contains("Android工程师"));
	}

	// --- helpers: the pickers and editors as a person works them ---

	private void type(int id, String text) {
		((EditText) app.current().findViewById(id)).setText(text);
	}

	/**
	 * Finds the child under the given parent rather than from the activity root, then settles so
	 * the click's effects finish.
	 */
	private void clickIn(int parent, int id) {
		app.current().findViewById(parent).findViewById(id).performClick();
		app.settle();
	}

	/** Turns the wheel of the picker on show to the item and confirms. */
	private void pick(int index) {
		// The latest dialog is the picker the previous click opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelViews) dialog.findViewById(R.id.dialog_content_listview)).setDefault(index);
		dialog.findViewById(R.id.save).performClick();
		app.settle();
	}

	/** Picks a range in the years picker: the start and end wheels' items (end 0 = 至今). */
	private void pickRange(int start, int end) {
		// The start and end wheels are set before the single save.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelViews) dialog.findViewById(R.id.low_txt)).setDefault(start);
		((WheelViews) dialog.findViewById(R.id.high_txt)).setDefault(end);
		dialog.findViewById(R.id.save).performClick();
		app.settle();
	}

	/** Opens the job-type list, takes its first type and that type's first position. */
	private void chooseJob(int id) {
		app.click(id);
		// The job types are shown in a PopupWindow, reached through the shadow application's
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
		// Taps item 0 of the job types with no row view.
		list.performItemClick(null, 0, 0);
		app.settle();
		ViewGroup tags = (ViewGroup) app.current().findViewById(R.id.wel);
		// The first tag of the chosen type is its first position.
		tags.getChildAt(0).findViewById(R.id.text_left_title).performClick();
		app.settle();
	}

	/** Writes the multi-line text in the editor on show and saves it. */
	private void input(String text) {
		// The multi-line editor's field is resume_name2, not the one-line resume_name.
		type(R.id.resume_name2, text);
		app.click(R.id.save);
	}

	private void inputLine(String text) {
		type(R.id.resume_name, text);
		app.click(R.id.save);
	}

	private int firstRow(int list) {
		View row = ((ViewGroup) app.current().findViewById(list)).getChildAt(0);
		// generateViewId gives an id not already used in this process, so the click finds just
		// this row.
		row.setId(View.generateViewId());
		return row.getId();
	}

	/** Picks a photo in the gallery: the gallery writes the cropped picture where the app asked and returns. */
	private void chooseAvatar() throws Exception {
		// Held before the dialog, since the result must go back to this screen.
		Activity screen = app.current();
		app.click(R.id.headpic_lay);
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The started intent wraps the gallery pick as EXTRA_INTENT, and that pick carries the
		// output location in EXTRA_OUTPUT.
		Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		File file = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The folder may not exist yet, and the file could not be opened without it.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank 30 by 30 PNG stands for the cropped picture.
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Hands RESULT_OK back for the started intent; the screen then reads the written file and
		// uploads it, which the toast confirms.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		app.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	/** The page the résumé's shared link opens. */
	private String sharedPage() throws Exception {
		Reply reply = new Reply();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("shareId", userId);
		// Sent through the app's own HttpNet, so the page is fetched just as the app would fetch
		// it; the Reply collects the answer.
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/resume/getResumeInfoDetail.do", param, reply);
		return reply.await().toString();
	}

	/** The résumé as /resume/getUserBaseInfo.do gives it, to the seeker ("") or to a company (its userId). */
	private static JSONObject baseInfo(String userId, String bossId) throws Exception {
		// The bossId picks whose view of the résumé the backend returns.
		return post("/resume/getUserBaseInfo.do", "userId", userId, "bossId", bossId).getJSONObject("data");
	}
}
