/*
 * Drives the company side of the app end to end against the test backend. The long scenario
 * registers, logs in and fills the set-up's first step. It then scans a code to publish from a
 * computer, publishes a position, and edits the name, scale and highlight tags. Next it submits a
 * verification picture, and finally relaunches with the in-memory company config cleared to show
 * the edits are reloaded. Shorter tests cover three cases: the first step refusing a missing
 * company name, a server-started profile prefilling the form and letting another device skip the
 * set-up, and the tag screen's cap. The static helpers type, tap views inside fragments, turn the
 * wheel dialog and tap tag chips, and each settles the driver before the next assertion reads the
 * screen.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.common.view.WheelViews;
import xian.com.cn.company.CertificationActivity;
import xian.com.cn.company.CompanyBasicDataActivty;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.CompanyTagActivity;
import xian.com.cn.company.EditCompanyDataActivty;
import xian.com.cn.company.UpdatePosActivity;
import xian.com.cn.user.activity.EditScanActivity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.zxing.activity.CaptureActivity;

/** The company's profile: the set-up and its first position, editing its fields, highlight tags and verification. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobTest extends BackendTest {

	/**
	 * The whole life of a new company account in one run. Each step leaves the app on the screen
	 * the next step reads, so the clicks cannot be reordered, and the fourth tab's view taken
	 * below is read again after other screens return.
	 */
	@Test
	public void newCompanySetsUpEditsAndAsksForVerification() throws Exception {
		TestAccounts.register("13900000001", "secret1");
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, "13900000001", "secret1");
		// Choosing the company side sends a fresh account into the set-up, which starts on the
		// basic-data screen.
		app.click(R.id.version_company);

		app.current(CompanyBasicDataActivty.class);
		type(app, R.id.name, "张三");
		type(app, R.id.company_position, "经理");
		type(app, R.id.company_for_short, "星辰科技");
		app.click(R.id.nextBtn_one); // the first position, with the banner for publishing on a computer
		app.current(UpdatePosActivity.class);
		// The notice banner must be visible on the first position screen before it can be tapped
		// to open the scanner.
		assertTrue(shown(app, R.id.notice));
		// The driver's click returns the activity it started, and the cast fixes that the notice
		// opens the capture screen.
		CaptureActivity capture = (CaptureActivity) app.click(R.id.notice);
		// A real QR matrix of 120 by 120 modules is encoded, so the capture screen has something
		// it can actually decode.
		BitMatrix code = new QRCodeWriter().encode("http://pc.example/publish", BarcodeFormat.QR_CODE, 120, 120);
		int[] pixels = new int[120 * 120];
		// Copies the matrix into row-major pixels: index i is column i % 120 of row i / 120, so
		// index 121 is column 1 of row 1. Set modules become black and the rest white.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = code.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE;
		}
		Bitmap photo = Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888);
		shadowOf(capture).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
				new Intent().putExtra("data", photo)); // the camera's picture of the code on the computer
		// Settling lets decoding and the move to the scan-confirmation screen finish before it is
		// checked.
		app.settle();
		app.current(EditScanActivity.class);
		// The data panel is shown only once the scan has been read, and the OK button then leads
		// on to publishing.
		assertTrue(shown(app, R.id.ll_data_view));
		app.click(R.id.bt_ok);
		PositionJobTest.publish(app, "Java工程师");
		// Leaving the publish flow by the top bar's left button lands on the company's main
		// screen.
		app.click(R.id.comm_top_bar_left_btn);
		CompanyMainActivity main = app.current(CompanyMainActivity.class);

		app.click(R.id.tab_four);
		// The fourth tab's fragment is found by the tag "tab3". Its view is kept in me and read
		// again after the edit and certification screens close.
		View me = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		// The header joins the short name and the position with " | ".
		assertEquals("星辰科技 | 经理", ((TextView) me.findViewById(R.id.basic_text)).getText().toString());
		clickIn(app, me, R.id.data_basic_lay);
		app.current(EditCompanyDataActivty.class);
		assertEquals("", app.text(R.id.company_profession)); // no industry yet
		// The name row opens an editor whose field is resume_name, and saving writes the new name
		// back into the data screen.
		app.click(R.id.name_lay);
		type(app, R.id.resume_name, "张小三");
		app.click(R.id.save);
		assertEquals("张小三", app.text(R.id.name));
		app.click(R.id.company_scale_lay);
		// Row 3 of the scale wheel is the range asserted next, so a change to the wheel's list
		// order shifts this index.
		pickInWheel(app, 3);
		assertEquals("150-500人", app.text(R.id.company_scale));
		app.click(R.id.company_bright_lay);
		// Three tags are picked, and the data screen then shows only their count, not their names.
		tapTags(app, "年终奖", "周末双休", "餐补");
		app.click(R.id.save);
		assertEquals("3个标签", app.text(R.id.company_bright));
		app.back();

		// The verification link is the notice view in the tab's fragment, so it is clicked through
		// that view and not through the current activity.
		clickIn(app, me, R.id.notice);
		CertificationActivity certification = app.current(CertificationActivity.class);
		app.click(R.id.img_layout);
		// The picture dialog offers camera or album, and the camera button starts a capture for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.from_camera_btn).performClick();
		// Peeking leaves the started intent queued. Its EXTRA_OUTPUT names the file the screen
		// expects the camera to fill, and the test writes bytes there itself.
		Intent camera = shadowOf(certification).peekNextStartedActivityForResult().intent;
		FileOutputStream card = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		card.write("名片".getBytes("UTF-8"));
		card.close();
		app.settle();
		// The result carries an empty intent, so the only picture the screen can take is the file
		// written above.
		shadowOf(certification).callOnActivityResult(0, Activity.RESULT_OK, new Intent());
		app.click(R.id.btn_sumitted);
		app.current(CompanyMainActivity.class);
		// After submitting, the notice on the same tab view reads as under review.
		assertEquals("审核中", ((TextView) me.findViewById(R.id.notice)).getText().toString());

		// Clearing the company config and launching a new driver means the checks that follow read
		// state reloaded after launch, not what this run left in memory.
		CompanyConfig.getInstance().clear();
		AppDriver next = new AppDriver();
		main = (CompanyMainActivity) next.launch();
		next.click(R.id.tab_four);
		// The new launch has its own fragment, so its view is looked up again.
		me = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		assertEquals("审核中", ((TextView) me.findViewById(R.id.notice)).getText().toString());
		assertEquals("张小三", ((TextView) me.findViewById(R.id.name)).getText().toString());
		clickIn(next, me, R.id.data_basic_lay);
		assertEquals("150-500人", next.text(R.id.company_scale));
		assertEquals("3个标签", next.text(R.id.company_bright));
	}

	/** The set-up's first step needs the company's name: without it nothing is sent and the step stays. */
	@Test
	public void firstStepWithoutCompanyNameStays() throws Exception {
		// The user id is kept to read the server's completeness stat afterwards.
		String userId = TestAccounts.register("13900000002", "secret2");
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, "13900000002", "secret2");
		app.click(R.id.version_company);
		type(app, R.id.name, "李四");
		type(app, R.id.company_position, "人事");
		// The name and position are filled but the short name is left empty.
		app.click(R.id.nextBtn_one);

		// The refusal comes as a toast, and the step-one layout stays visible.
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(app, R.id.com_basic_ui_one));
		// A completeness of 0 shows nothing reached the server.
		assertEquals(0, stat(userId).getInt("companyPer"));
	}

	/**
	 * A profile begun elsewhere opens the set-up filled in; once its first step is saved the server counts
	 * it complete, so a log-in on another device goes straight to the company's main screen.
	 */
	@Test
	public void profileBegunElsewhereIsFilledInThenCountsComplete() throws Exception {
		String userId = TestAccounts.register("13900000003", "secret3");
		// Only the short name is stored, through the server directly, and the completeness stat
		// counts that as 33.
		post("/company/updateMyCompany.do", "userId", userId, "companyShortName", "远山贸易");
		assertEquals(33, stat(userId).getInt("companyPer"));

		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, "13900000003", "secret3");
		app.click(R.id.version_company);
		// The set-up form opens with the short name already filled from the server.
		assertEquals("远山贸易", app.text(R.id.company_for_short));
		type(app, R.id.name, "王五");
		type(app, R.id.company_position, "老板");
		app.click(R.id.nextBtn_one);
		app.current(UpdatePosActivity.class);

		// The app's preferences file and the in-memory company config are wiped, so the next
		// log-in carries nothing from this one. It reaches the main screen only because the server
		// now counts the profile complete.
		RuntimeEnvironment.getApplication().getSharedPreferences("xian_info", 0).edit().clear().commit();
		CompanyConfig.getInstance().clear();
		AppDriver other = new AppDriver();
		TestAccounts.logIn(other, "13900000003", "secret3");
		other.click(R.id.version_company);
		other.current(CompanyMainActivity.class);
	}

	/** At most 8 highlight tags, own ones included; a tag refused at the limit can be picked once room is made. */
	@Test
	public void tagsStopAtEightAndRefusedTagCanBePickedLater() throws Exception {
		AppDriver app = new AppDriver();
		// The tag screen is started on its own with an empty tag list and type 1; the result
		// intent is read at the end.
		CompanyTagActivity tags = (CompanyTagActivity) app.start(new Intent(RuntimeEnvironment.getApplication(),
				CompanyTagActivity.class).putExtra("tag", "").putExtra("type", 1));
		// Seven preset tags are picked, then "+" opens the input for an own tag.
		tapTags(app, "五险一金", "带薪年假", "年终奖", "周末双休", "弹性工作", "包吃包住", "交通补贴", "+");
		type(app, R.id.resume_name, "技术大牛");
		// The right top-bar button adds the typed tag, making eight.
		app.click(R.id.comm_top_bar_right_btn);
		// A ninth is refused with a toast and stays unpicked.
		tapTags(app, "餐补");
		assertEquals("最多可选8个标签", ShadowToast.getTextOfLatestToast());
		// Tapping a picked tag unpicks it, which makes room for the refused one.
		tapTags(app, "带薪年假", "餐补");
		app.click(R.id.save);

		Intent result = shadowOf(tags).getResultIntent();
		// The count comes back as the string "8": the eight remaining picks, own tag included.
		assertEquals("8", result.getStringExtra("num"));
		String chosen = result.getStringExtra("tag");
		// The joined tag string is the failure message, so a failing run shows what was chosen.
		assertTrue(chosen, chosen.contains("技术大牛") && chosen.contains("餐补"));
		assertFalse(chosen, chosen.contains("带薪年假"));
	}

	/**
	 * setText writes straight into the field of the current activity without key events.
	 */
	private static void type(AppDriver app, int id, String text) {
		((EditText) app.current().findViewById(id)).setText(text);
	}

	private static boolean shown(AppDriver app, int id) {
		return app.current().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Clicks a view under a given root, such as a fragment's view, that the current activity's
	 * lookup may not reach, then settles.
	 */
	private static void clickIn(AppDriver app, View root, int id) {
		root.findViewById(id).performClick();
		app.settle();
	}

	/** Turns the open wheel dialog to the row and confirms it. */
	private static void pickInWheel(AppDriver app, int row) {
		// Works on the most recently shown dialog, so the wheel must be the last one opened.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelViews) dialog.findViewById(R.id.dialog_content_listview)).setDefault(row);
		dialog.findViewById(R.id.save).performClick();
		app.settle();
	}

	/** Taps the tag chips with these texts on the tag screen, in order. */
	private static void tapTags(AppDriver app, String... names) {
		// The chip container is looked up once, but its children are read afresh for each name. A
		// name with no matching chip is skipped silently, and only the first matching chip is
		// tapped.
		ViewGroup wel = (ViewGroup) app.current().findViewById(R.id.wel);
		for (String name : names) {
			for (int i = 0; i < wel.getChildCount(); i++) {
				TextView chip = (TextView) wel.getChildAt(i).findViewById(R.id.text_left_title);
				if (name.equals(chip.getText().toString())) {
					chip.performClick();
					// Settling after each tap lets the screen apply the pick, or show its refusal
					// toast, before the next name is looked for.
					app.settle();
					break;
				}
			}
		}
	}

	private static JSONObject stat(String userId) throws Exception {
		// Reads the data object of the fulfil-percentage endpoint, which holds companyPer.
		return post("/user/getStatFulfillPer.do", "userId", userId).getJSONObject("data");
	}
}
