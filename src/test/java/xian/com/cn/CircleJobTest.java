/*
 * Exercises the talk circle and the trends screens through Robolectric, using a seeker account and
 * a company account, and inspects fragment views found by their tags. Photos come from Pictures, a
 * content provider registered under the media store authority that lists PNG files written by
 * picture, so the gallery screens read real files. Server state is arranged with post and with
 * talk, which uploads a post the way another device would, and is read back the same way to
 * confirm what the screens show. Rows are rebuilt from the list adapters on each lookup, so every
 * check reads the adapter's current data rather than stale views.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.common.http.HttpNet;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.UserDetailActivity;
import xian.com.cn.user.activity.EditShuoShuoActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.MyTrendsActivity;
import xian.com.cn.user.activity.SelectGalleryActivity;
import xian.com.cn.user.activity.SelectGalleryShowActivity;
import xian.com.cn.user.activity.TrendsListActivity;
import xian.com.cn.user.entity.CompanyConfig;

/** The talk circle (posts with photos, likes, comments, replies, my timeline) and the trends (who viewed me). */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest extends BackendTest {

	/**
	 * Login numbers; their passwords, secret1 and secret2, are repeated in seeker and company.
	 */
	private static final String SEEKER = "13900000131";
	private static final String BOSS = "13900000132";

	/** The phone's pictures, as the media store lists them to the gallery screen. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static, so the test can fill it before Robolectric creates the provider. It is shared by
		 * every query and every test, which is why the test clears it first.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// uri, projection, selection and order are all ignored: every query returns one DATA
			// column with one row per path, in insertion order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Reports the provider as ready; there is nothing to load.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The type and write methods do nothing; the gallery only queries.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private String seekerId;
	private String bossId;

	/** A seeker with a complete résumé and a company with one position, made as other devices would. */
	@Before
	public void seekerAndCompany() throws Exception {
		seekerId = TestAccounts.register(SEEKER, "secret1");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", seekerId);
		param.put("userName", "李小明");
		param.put("userSexId", "1");
		param.put("expectCityId", "1");
		param.put("jobIntentionId", "1");
		param.put("expectSalary", "8");
		param.put("userDegreeId", "3");
		param.put("workStatusId", "1");
		// Requiring code 0 stops a failed setup here rather than later, inside the screens.
		assertEquals(0, post("/resume/saveMyResumeByOne.do", param).getInt("code"));
		bossId = TestAccounts.register(BOSS, "secret2");
		// The same map is cleared and reused for the company's first step.
		param.clear();
		param.put("userId", bossId);
		param.put("userName", "王经理");
		param.put("companyUserPosition", "人事经理");
		param.put("companyShortName", "秦川科技");
		assertEquals(0, post("/company/saveMyCompanyByFirstStep.do", param).getInt("code"));
	}

	/**
	 * Kept as one test because each stage builds on the server data of the stage before: the post
	 * with two photos, the company's like and comment, the view record, and then the seeker's
	 * reply and timeline.
	 */
	@Test
	public void seekerPostsCompanyLikesAndCommentsSeekerRepliesAndSeesWhoViewed() throws Exception {
		Pictures.paths.clear();
		Pictures.paths.add(picture("a.png"));
		Pictures.paths.add(picture("b.png"));
		// Registers the provider after the paths are filled; query reads the list fresh on every
		// call.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

		AppDriver app = seeker();
		View circle = tab(app, R.id.tab_four, "tab3");
		clickIn(app, circle, R.id.comm_top_bar_right_btn);
		EditShuoShuoActivity edit = app.current(EditShuoShuoActivity.class);
		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.image_gridview);
		// Cell 0 of the empty grid is the add cell. It opens a popup whose gallery button leads to
		// the folder list.
		grid.getAdapter().getView(0, null, grid).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_galery_btn).performClick();
		app.settle();
		ListView folders = (ListView) app.current(SelectGalleryActivity.class).findViewById(R.id.gallery_lsv);
		// Both PNGs sit in one directory, so folder 0 holds them.
		folders.getAdapter().getView(0, null, folders).performClick();
		app.settle();
		AdapterView<?> photos = (AdapterView<?>) app.current(SelectGalleryShowActivity.class).findViewById(R.id.select_gallery_grid);
		photos.getAdapter().getView(0, null, photos).performClick();
		photos.getAdapter().getView(1, null, photos).performClick();
		app.click(R.id.select_gallery_finish);
		assertEquals(3, grid.getAdapter().getCount()); // two photos and the add cell
		((EditText) edit.findViewById(R.id.edittext)).setText("今天入职新公司");
		app.click(R.id.comm_top_bar_right_btn);
		app.current(MainActivity.class);
		// row rebuilds rows from the adapter, so it finds the post even when the post is off
		// screen.
		View post = row(circle, "今天入职新公司");
		assertEquals(2, ((AdapterView<?>) post.findViewById(R.id.image_gridView)).getAdapter().getCount());

		// the seeker had looked at the company's position
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("personId", seekerId);
		param.put("bossId", bossId);
		param.put("posId", "0");
		param.put("operateType", "1");
		// This view record is what later makes the company's trends report that one person looked.
		post("/boss/saveBossHistory.do", param);

		// the company sees the post with its photos, likes it and comments
		AppDriver company = company();
		circle = tab(company, R.id.tab_three, "tab2");
		post = row(circle, "今天入职新公司");
		assertEquals("李小明", text(post, R.id.name));
		// Lists the posts as the boss sees them; item 0 is the seeker's post, the only one made.
		JSONObject photo = post("/talkCircle/getTalkCircleListByPage.do", "userId", bossId).getJSONArray("data")
				.getJSONObject(0).getJSONArray("talkPhotoList").getJSONObject(0);
		assertTrue(fetch("http://boss.example/img" + photo.getString("photo")).length > 0); // served where the grid loads it
		clickIn(company, post, R.id.lay_support);
		// The row is reread from a freshly built view, because the like changes the adapter's
		// data, not the old view.
		assertEquals("1", text(row(circle, "今天入职新公司"), R.id.support_number));
		// This opens the comment box, which belongs to the fragment's view rather than to the row,
		// so the edit and send button are looked up on circle.
		clickIn(company, row(circle, "今天入职新公司"), R.id.lay_comment);
		((EditText) circle.findViewById(R.id.msg_edit)).setText("恭喜恭喜:smile:"); // a face from the face panel
		clickIn(company, circle, R.id.send_btn);
		assertTrue(comments(row(circle, "今天入职新公司")).contains("王经理：恭喜恭喜:smile:"));
		// faces counts ImageSpans, so the ":smile:" token must be drawn as exactly one image.
		assertEquals(1, faces(comment(row(circle, "今天入职新公司"), R.id.comment_list_lay, 0)));

		// the company opens the seeker's résumé from its trends
		View messages = tab(company, R.id.tab_two, "tab1");
		assertEquals("1人看过您", text(messages, R.id.trends_desc));
		clickIn(company, messages, R.id.header_view);
		List<String> texts = company.texts();
		assertTrue(texts.toString(), texts.contains("李小明") && texts.contains("查看了"));
		ListView trends = (ListView) company.current().findViewById(R.id.lv_contact);
		// Item 0 is the seeker's visit; clicking it must open UserDetailActivity.
		trends.performItemClick(trends.getAdapter().getView(0, null, trends), 0, 0);
		company.settle();
		company.current(UserDetailActivity.class);

		// the seeker sees the like and the comment, replies, finds the post in the timeline and who viewed
		AppDriver again = seeker();
		messages = tab(again, R.id.tab_two, "tab1");
		assertEquals("1人看过您", text(messages, R.id.trends_desc));
		clickIn(again, messages, R.id.header_view);
		again.current(TrendsListActivity.class);
		texts = again.texts();
		// The seeker's trends must list the boss as having viewed the résumé after the company
		// opened it above.
		assertTrue(texts.toString(), texts.contains("王经理") && texts.contains("查看了您的简历"));
		again.back();
		// Once the list has been read, the summary must change to its no-news text.
		assertEquals("暂无新消息", text(messages, R.id.trends_desc));

		circle = tab(again, R.id.tab_four, "tab3");
		post = row(circle, "今天入职新公司");
		assertEquals("1", text(post, R.id.support_number));
		TextView comment = comment(post, R.id.comment_list_lay, 0);
		Spanned spans = (Spanned) comment.getText();
		ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
		// The names and the text are separate clickable spans. The last one is the comment's text,
		// and clicking it makes its writer the target of the reply.
		links[links.length - 1].onClick(comment); // the comment's text: reply to its writer
		((EditText) circle.findViewById(R.id.msg_edit)).setText("谢谢");
		clickIn(again, circle, R.id.send_btn);
		// The reply line names the replier first, then the writer being answered.
		assertTrue(comments(row(circle, "今天入职新公司")).contains("李小明回复王经理：谢谢"));

		clickIn(again, circle, R.id.iv_head_img);
		MyTrendsActivity timeline = again.current(MyTrendsActivity.class);
		ListView mine = (ListView) timeline.findViewById(R.id.lv_contact);
		// The first post of the timeline sits at adapter position 1.
		View entry = mine.getAdapter().getView(1, null, mine);
		assertEquals("今天入职新公司", text(entry, R.id.content));
		assertEquals(2, ((AdapterView<?>) entry.findViewById(R.id.image_gridView)).getAdapter().getCount());
		assertEquals("1", text(entry, R.id.tv_support));
		// Two comments: the company's comment and the seeker's reply.
		assertEquals("2", text(entry, R.id.tv_comment));
	}

	/** An empty post (no text, no photo) is refused on the screen and nothing reaches the server. */
	@Test
	public void emptyPostIsRefused() throws Exception {
		AppDriver app = seeker();
		clickIn(app, tab(app, R.id.tab_four, "tab3"), R.id.comm_top_bar_right_btn);
		// Inside the editor, the same top-bar id publishes; with no text and no photo, it must
		// refuse and stay on the editor.
		app.click(R.id.comm_top_bar_right_btn);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		app.current(EditShuoShuoActivity.class);
		// The seeker's circle list on the server must still be empty.
		assertEquals(0, post("/getUserCircle.do", "userId", seekerId).getJSONObject("data").getJSONArray("circleList").length());
	}

	/** In the timeline a like on one's own post shows as "我"; a second tap takes it back, on the server too. */
	@Test
	public void timelineLikeTogglesOnTheServer() throws Exception {
		talk(seekerId, "周末爬山");
		AppDriver app = seeker();
		clickIn(app, tab(app, R.id.tab_four, "tab3"), R.id.iv_head_img);
		ListView mine = (ListView) app.current(MyTrendsActivity.class).findViewById(R.id.lv_contact);
		View entry = mine.getAdapter().getView(1, null, mine);
		clickIn(app, entry, R.id.lay_support);
		// Passing the old entry back as convertView rebinds it to the updated data, the way the
		// list redraws.
		entry = mine.getAdapter().getView(1, entry, mine);
		assertEquals(View.VISIBLE, entry.findViewById(R.id.myself_tv).getVisibility());
		// praises reads the server's praise list for the seeker's post, so the like must be stored
		// and not only drawn.
		assertEquals(1, praises().length());
		clickIn(app, entry, R.id.lay_support);
		entry = mine.getAdapter().getView(1, entry, mine);
		assertEquals(View.GONE, entry.findViewById(R.id.myself_tv).getVisibility());
		assertEquals(0, praises().length());
	}

	/** A post made from the timeline's own button and a comment sent there show on it at once, faces as faces. */
	@Test
	public void timelineShowsItsNewPostAndComment() throws Exception {
		AppDriver app = seeker();
		clickIn(app, tab(app, R.id.tab_four, "tab3"), R.id.iv_head_img);
		// On the timeline, the top bar's right button opens the editor, and publishing returns to
		// the timeline.
		app.click(R.id.comm_top_bar_right_btn);
		((EditText) app.current(EditShuoShuoActivity.class).findViewById(R.id.edittext)).setText("周末爬山");
		app.click(R.id.comm_top_bar_right_btn);
		ListView mine = (ListView) app.current(MyTrendsActivity.class).findViewById(R.id.lv_contact);
		View entry = mine.getAdapter().getView(1, null, mine);
		assertEquals("周末爬山", text(entry, R.id.content));
		clickIn(app, entry, R.id.lay_comment);
		((EditText) app.current().findViewById(R.id.msg_edit)).setText("骑车注意安全:angry:");
		app.click(R.id.send_btn);
		// The timeline puts its comments under comment_content, while the feed uses
		// comment_list_lay.
		TextView comment = comment(mine.getAdapter().getView(1, null, mine), R.id.comment_content, 0);
		// Timeline comments join the name and text with a plain colon, not the full-width one the
		// feed uses.
		assertEquals("李小明:骑车注意安全:angry:", comment.getText().toString());
		assertEquals(1, faces(comment));
	}

	/** Loading more of the feed asks for the next page, so each post shows once. */
	@Test
	public void feedLoadsTheNextPage() throws Exception {
		// Twelve posts: more than fit on the first page of ten.
		for (int i = 1; i <= 12; i++) {
			talk(bossId, "动态" + i);
		}
		AppDriver app = seeker();
		View circle = tab(app, R.id.tab_four, "tab3");
		ListView feed = (ListView) circle.findViewById(R.id.lv_pos_comm);
		assertEquals(10 + 2, feed.getAdapter().getCount()); // header, 10 posts, footer
		feed.setSelection(11); // scrolled down to the end, where the footer's bottom meets the list's bottom, and let go
		// Settle first so the selection is applied, then tell the tab3 fragment, which is the
		// feed's scroll listener, that scrolling stopped; no touch events are replayed.
		app.settle();
		((AbsListView.OnScrollListener) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("tab3"))
				.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle();
		// Twelve posts, plus the header and the footer.
		assertEquals(12 + 2, feed.getAdapter().getCount());
		Set<String> seen = new HashSet<String>();
		for (int i = 1; i <= 12; i++) {
			// Positions 1 to 12 skip the header at 0. A page fetched twice would show repeated
			// contents and shrink the set below twelve.
			seen.add(text(feed.getAdapter().getView(i, null, feed), R.id.content));
		}
		assertEquals(seen.toString(), 12, seen.size());
	}

	// --- helpers ---

	private AppDriver seeker() {
		// Clears the app's stored user info, so one user's earlier session does not carry into the
		// next log-in.
		RuntimeEnvironment.getApplication().getSharedPreferences("xian_info", 0).edit().clear().commit();
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, SEEKER, "secret1");
		app.click(R.id.version_person);
		app.current(MainActivity.class);
		return app;
	}

	private AppDriver company() {
		RuntimeEnvironment.getApplication().getSharedPreferences("xian_info", 0).edit().clear().commit();
		// The company side also clears the CompanyConfig singleton, which would otherwise keep the
		// previous company's data.
		CompanyConfig.getInstance().clear();
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, BOSS, "secret2");
		app.click(R.id.version_company);
		app.current(CompanyMainActivity.class);
		return app;
	}

	/** Opens a tab of the main screen and returns its fragment's view. */
	private static View tab(AppDriver app, int tab, String tag) {
		app.click(tab);
		// A tag with no fragment, or a fragment with no view yet, ends in NullPointerException.
		return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static void clickIn(AppDriver app, View root, int id) {
		root.findViewById(id).performClick();
		// Settles after every click, so requests and redraws finish before the caller reads
		// anything.
		app.settle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The feed row showing this text, as the list draws it now. */
	private static View row(View circle, String content) {
		ListView feed = (ListView) circle.findViewById(R.id.lv_pos_comm); // the seeker's list; the company's is the other
		// On the company's screen this id exists but has no adapter, so the company's listview is
		// used instead.
		if (feed.getAdapter() == null) {
			feed = (ListView) circle.findViewById(R.id.listview);
		}
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			// Each position gets a fresh, unattached view built with a null convertView.
			View row = feed.getAdapter().getView(i, null, feed);
			TextView text = (TextView) row.findViewById(R.id.content);
			// Header and footer rows have no content view and are skipped.
			if (text != null && content.equals(text.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no post " + content);
	}

	private static List<String> comments(View row) {
		List<String> out = new ArrayList<String>();
		ViewGroup list = (ViewGroup) row.findViewById(R.id.comment_list_lay);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every child of the comment layout must carry a comment_content view, or text throws.
			out.add(text(list.getChildAt(i), R.id.comment_content));
		}
		return out;
	}

	/** Comment i in the row's comment list (the feed's and the timeline's lists have different ids). */
	private static TextView comment(View row, int list, int i) {
		return (TextView) ((ViewGroup) row.findViewById(list)).getChildAt(i).findViewById(R.id.comment_content);
	}

	/** The faces that the text shows. */
	private static int faces(TextView comment) {
		Spanned text = (Spanned) comment.getText();
		// Each face in the text is drawn as one ImageSpan.
		return text.getSpans(0, text.length(), ImageSpan.class).length;
	}

	private static String picture(String name) throws Exception {
		// Both pictures go under the cache directory's DCIM/Camera, so they share one directory.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank 20×20 bitmap makes a real PNG for the gallery to read; PNG ignores the quality
		// value.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** A text post made as the user's other device would. */
	private static void talk(String userId, String content) throws Exception {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("type", "talkCircle");
		param.put("content", content);
		Reply reply = new Reply();
		// An empty file map makes this a text-only upload. Reply collects the answer, and await
		// blocks until it arrives.
		HttpNet.doHttpRequestWithFile("http://server.example/pic/androidUpload.do", param, new HashMap<String, File>(), reply);
		assertEquals(0, new JSONObject(reply.await().toString()).getInt("code"));
	}

	private JSONArray praises() throws Exception {
		// Reads the praise list of item 0, the only post in the tests that call this.
		return post("/talkCircle/getTalkCircleListByPage.do", "userId", seekerId).getJSONArray("data").getJSONObject(0)
				.getJSONArray("talkPraiseList");
	}
}
