/*
 * Tests a company's positions in the app: before each test a company account is registered on the
 * backend, the device is given a WeChat package, and the app is logged in and left on
 * CompanyMainActivity. Positions are created either through the form with publish or straight on
 * the backend with publishElsewhere. They are then read back two ways: from the adapter of
 * PublishPosActivity's list (rows, listed) and from the server (names). Shares to WeChat are
 * checked by the index of the request they add to WXAPIFactory.sentRequests, and openRow taps list
 * rows by position.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.PostEditActivity;
import xian.com.cn.company.PosToShareActivity;
import xian.com.cn.company.PublishPosActivity;
import xian.com.cn.company.UpdatePosActivity;
import xian.com.cn.user.entity.PostEntity;

/** The company's positions: publish, list, edit, hide, delete and share them. */
@RunWith(RobolectricTestRunner.class)
public class PositionJobTest extends BackendTest {

	private static final String MOBILE = "13900000009";
	private static final String PASSWORD = "secret9";

	private String userId;
	/**
	 * Built only after the account exists, so the login in setup finds it.
	 */
	private AppDriver app;

	/** A company account, made as another device would, on a phone with WeChat; the app starts as a fresh process, logged in as it. */
	@Before
	public void company() throws Exception {
		// Registers a package named as WeChat's with the shadow package manager, so lookups of
		// that package succeed in this test process.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		userId = TestAccounts.register(MOBILE, PASSWORD);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("userName", "王经理");
		param.put("companyUserPosition", "人事经理");
		param.put("companyShortName", "秦川科技");
		assertEquals(0, post("/company/saveMyCompanyByFirstStep.do", param).getInt("code"));
		app = new AppDriver();
		TestAccounts.logIn(app, MOBILE, PASSWORD);
		app.click(R.id.version_company);
		app.current(CompanyMainActivity.class);
	}

	/**
	 * With native graphics, a scaled bitmap of the same size is the same bitmap, as the trailing
	 * comment notes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: a scaled bitmap of the same size is the same bitmap
	public void publishListEditHideDeleteShare() throws Exception {
		app.click(R.id.publish_btn); // the first tab has no position yet
		publish(app, "Java工程师");
		int sent = WXAPIFactory.sentRequests.size();
		app.click(R.id.share_btn); // the share offer, to WeChat moments with the default logo
		waitUntil(sentMore(sent));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
		// The first position published gets posId 1; the trailing "&" keeps a posId such as 10 or
		// 11 from matching too.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("posId=1&"));
		// A thumbnail was made from the default logo.
		assertTrue(req.message.thumbData.length > 0);
		app.back();
		assertTrue(app.texts().contains("Java工程师")); // the first tab now finds people for it

		app.click(R.id.tab_four);
		// On the fourth tab this opens PublishPosActivity; the same id there opens the form.
		app.click(R.id.publish_lay);
		app.current(PublishPosActivity.class);
		app.click(R.id.publish_lay);
		publish(app, "测试工程师");
		app.back();
		// Newest first: the second position published heads the list.
		assertEquals("[测试工程师, Java工程师]", listed().toString());

		// Row 1 is the older of the two, the one renamed next.
		openRow(1);
		app.current(PostEditActivity.class);
		app.click(R.id.pos_edit_view);
		app.click(R.id.pos_name_view);
		type("高级Java工程师");
		app.click(R.id.save);
		// The detail screen shows the new name once saved.
		assertEquals("高级Java工程师", ((TextView) app.current(PostEditActivity.class).findViewById(R.id.item_pos_name)).getText().toString());

		sent = WXAPIFactory.sentRequests.size();
		app.click(R.id.comm_top_bar_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
		waitUntil(sentMore(sent));
		req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
		// Sharing to moments uses the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		assertTrue(link, link.contains("posId=1&"));
		assertTrue(req.message.title.contains("高级Java工程师"));
		// Fetches the shared link from the backend and checks that the page heading carries the
		// edited name.
		assertTrue(new String(fetch(link), "UTF-8").contains("<h1>高级Java工程师</h1>")); // the page the link opens

		app.back();
		// Renaming kept the position's place; it did not move it to the top.
		assertEquals("[测试工程师, 高级Java工程师]", listed().toString());
		// In manage mode a row tap ticks it, and hide and delete act on the ticked rows.
		app.click(R.id.comm_top_bar_right_btn); // manage
		openRow(0);
		app.click(R.id.hide_lay);
		// Status "1" marks the hidden row and "0" the untouched one.
		assertEquals("1", rows().get(0).getPosStatus());
		assertEquals("0", rows().get(1).getPosStatus());

		app.click(R.id.comm_top_bar_right_btn);
		openRow(1);
		// Deletes the renamed position, leaving the other one.
		app.click(R.id.delete_lay);
		assertEquals("[测试工程师]", listed().toString());
	}

	@Test
	public void nothingChosenIsRefused() throws Exception {
		app.click(R.id.publish_btn);
		app.click(R.id.pos_name_view);
		type("Java工程师");
		app.click(R.id.save); // no category chosen
		// Still on the form: the save was refused.
		app.current(UpdatePosActivity.class);
		assertEquals("请选择职位类别", ShadowToast.getTextOfLatestToast());
		// Nothing reached the server.
		assertEquals(0, names().size());

		publish(app, "Java工程师");
		app.back();
		app.click(R.id.tab_four);
		app.click(R.id.publish_lay);
		// Manage mode with no row ticked.
		app.click(R.id.comm_top_bar_right_btn); // manage, nothing ticked
		app.click(R.id.hide_lay);
		assertEquals("请至少选择一个职位", ShadowToast.getTextOfLatestToast());
		app.click(R.id.delete_lay);
		assertEquals("请至少选择一个职位", ShadowToast.getTextOfLatestToast());
		// Both refusals left the server list and the row's status unchanged.
		assertEquals("[Java工程师]", names().toString());
		assertEquals("0", rows().get(0).getPosStatus());
	}

	@Test
	public void lastPositionDeleted() throws Exception {
		// One position made on the backend, the last one the test deletes.
		publishElsewhere(1);
		app.click(R.id.tab_four);
		app.click(R.id.publish_lay);
		app.click(R.id.comm_top_bar_right_btn);
		openRow(0);
		app.click(R.id.delete_lay);
		assertEquals(0, names().size());
		// With no rows left, the list screen shows its empty view.
		assertEquals(View.VISIBLE, app.current(PublishPosActivity.class).findViewById(R.id.no_data_view).getVisibility());

		app.back();
		app.click(R.id.publish_lay);
		// With no positions the tab's publish entry opens the form directly rather than the empty
		// list.
		app.current(UpdatePosActivity.class); // not the list of none
	}

	/** More than a page of positions, managed from the points page. */
	@Test
	public void manyPositionsManagedFromPointsPage() throws Exception {
		// 11 positions: one more than a page.
		publishElsewhere(11);
		app.click(R.id.tab_four);
		app.click(R.id.points_view);
		app.click(R.id.btn_share_in);
		app.click(R.id.comm_top_bar_right_btn);
		// Only the first page of 10 is loaded.
		assertEquals(10, rows().size());
		openRow(0);
		app.click(R.id.hide_lay);
		assertEquals("1", rows().get(0).getPosStatus());
		// "职位11" was published last and is listed first, so the page holds the newest positions.
		assertEquals("职位11", rows().get(0).getPosName());
	}

	/** Exactly a page of positions: scrolling past it finds no more and says so. */
	@Test
	public void fullPageScrolledPastIsAllLoaded() throws Exception {
		publishElsewhere(10);
		app.click(R.id.tab_four);
		app.click(R.id.publish_lay);
		PublishPosActivity screen = app.current(PublishPosActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_contact);
		// The adapter counts the footer row as well.
		assertEquals(10 + 1, list.getAdapter().getCount()); // 10 positions, footer
		list.setSelection(10); // scrolled down to the end, where the footer's bottom meets the list's bottom, and let go
		app.settle();
		// The scroll listener is called by hand with the idle state, as a release at the list's
		// end would, which makes the screen ask for the next page.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle();
		// The second page brought nothing, so the 10 rows stand.
		assertEquals(10, rows().size());
		assertEquals("已全部加载", ((TextView) screen.findViewById(R.id.listview_foot_more)).getText().toString());
	}

	/** Publishes positions 职位1, 职位2... as the company's other device would. */
	private void publishElsewhere(int count) throws Exception {
		// Counts from 1, so the names run from "职位1" up to "职位" + count, the last being the
		// newest.
		for (int i = 1; i <= count; i++) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("userId", userId);
			param.put("postTypeId", "100101");
			param.put("postName", "职位" + i);
			param.put("cityId", "2002");
			assertEquals(0, post("/position/savePosition.do", param).getInt("code"));
		}
	}

	/** Publishes from the position form now showing: the first category of the dictionary, then the name. */
	static void publish(AppDriver app, String name) {
		// Held so the test can check the category steps return to this same form.
		UpdatePosActivity form = app.current(UpdatePosActivity.class);
		app.click(R.id.pos_cate_view);
		// The category list is shown in a PopupWindow, reached through the shadow application's
		// latest popup window.
		PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) categories.getContentView().findViewById(R.id.listview);
		// Builds the row view for position 0 and taps it, choosing the first category.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		app.settle();
		ViewGroup tags = (ViewGroup) app.current().findViewById(R.id.wel);
		// The first tag in the "wel" layout is the category's first position.
		tags.getChildAt(0).findViewById(R.id.text_left_title).performClick();
		app.settle();
		assertEquals(form, app.current());
		app.click(R.id.pos_name_view);
		((EditText) app.current().findViewById(R.id.resume_name)).setText(name);
		// The first save closes the name editor and the second submits the form, which leads on to
		// PosToShareActivity.
		app.click(R.id.save);
		app.click(R.id.save);
		app.current(PosToShareActivity.class);
	}

	/** Types the text into the one-field editor now showing and saves it. */
	private void type(String text) {
		((EditText) app.current().findViewById(R.id.resume_name)).setText(text);
		app.click(R.id.save);
	}

	private List<PostEntity> rows() {
		ListView list = (ListView) app.current(PublishPosActivity.class).findViewById(R.id.lv_contact);
		List<PostEntity> rows = new ArrayList<PostEntity>();
		// Stops before the footer, so the cast to PostEntity only meets position rows.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add((PostEntity) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** The names of the positions PublishPosActivity lists. */
	private List<String> listed() {
		List<String> names = new ArrayList<String>();
		for (PostEntity row : rows()) {
			names.add(row.getPosName());
		}
		return names;
	}

	/** The names of the company's positions on the server, newest first. */
	private List<String> names() throws Exception {
		// Asks for page 1 of size 10, so at most ten names come back.
		JSONArray data = post("/position/getValidPositionListByUserId.do", "userId", userId, "pageNo", "1", "pageSize", "10")
				.getJSONArray("data");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			names.add(data.getJSONObject(i).getString("postName"));
		}
		return names;
	}

	/** Taps the row of the list on PublishPosActivity. */
	private void openRow(int row) {
		ListView list = (ListView) app.current().findViewById(R.id.lv_contact);
		// Passes the row index as both position and id, and builds the row's view fresh from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.settle();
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
