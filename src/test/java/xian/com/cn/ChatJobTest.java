/*
 * Drives the job app through Robolectric as a seeker and a company user who share one in-process
 * chat server, and checks both the screens and the server-side conversations. Each test logs in
 * through an AppDriver, acts on views by id, and calls settle before it reads any result.
 * waitUntil polls a Callable from received until one side's conversation holds an exact count of
 * incoming messages. Before every test, accounts registers both users and posts a résumé, an
 * education entry and a position. Chat account names are the user ids prefixed with "p" for the
 * seeker and "c" for the boss, and the helpers at the end find rows by the text they show.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.common.select.SelectUserNameActivity;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.PostDetailActivity;

/** A job seeker and a company talk about a position: messages, emoji, phone and WeChat exchanges, contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends BackendTest {

	/**
	 * The phone numbers double as login names: the seeker's number is what the boss must see after
	 * the phone swap, and the boss's number is what the seeker sees.
	 */
	private static final String SEEKER = "13900000121";
	private static final String BOSS = "13900000122";
	private static final String PASSWORD = "secret12";

	/**
	 * These are set by accounts before each test from the server's replies; seekerInChat parses
	 * them as ints, so they must be numeric strings.
	 */
	private String seekerId;
	private String bossId;
	private String posId;

	/** A seeker with a complete résumé and a company with one position, made as other devices would. */
	@Before
	public void accounts() throws Exception {
		seekerId = TestAccounts.register(SEEKER, PASSWORD);
		post("/resume/saveMyResumeByOne.do", "userId", seekerId, "userName", "李明", "userSexId", "1", "expectCityId",
				"2002", "jobIntentionId", "1", "expectSalary", "5", "userDegreeId", "4", "workStatusId", "1");
		post("/education/saveEducation.do", "userId", seekerId, "schoolName", "西北大学", "subjectName", "软件工程",
				"degreeId", "4", "degreeName", "本科", "startTime", "2015-09", "endTime", "至今");
		post("/resume/updateMyResume.do", "userId", seekerId, "selfLable", "Java", "highLightDes", "三年开发经验");
		bossId = TestAccounts.register(BOSS, PASSWORD);
		post("/company/saveMyCompanyByFirstStep.do", "userId", bossId, "userName", "王经理", "companyUserPosition",
				"人事经理", "companyShortName", "秦川科技");
		// posId is sent empty, and the id of the new position is read from the reply's data.posId;
		// later it becomes the bossPosId extra.
		posId = post("/position/savePosition.do", "userId", bossId, "posId", "", "postTypeId", "1", "postTypeName",
				"Java", "postName", "Java工程师", "latestSalary", "8", "highestSalary", "12", "workYear", "2",
				"degreeId", "4", "degreeName", "本科", "cityId", "2002", "cityName", "西安", "postDuty", "写代码")
				.getJSONObject("data").getString("posId");
	}

	/**
	 * One exchange spread over four sessions on a single application: the seeker writes, the boss
	 * reads and asks to swap phones, the seeker agrees, and the boss sees the seeker's number.
	 * Each hand-over logs out first, so the next AppDriver starts from the home screen.
	 */
	@Test
	public void seekerTalksToBossWhoAnswersAndSwapsPhones() throws Exception {
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		app.click(R.id.tab_five); // the "me" tab reads the résumé the talk button checks
		app.click(R.id.tab_one);
		ListView positions = (ListView) app.current(MainActivity.class).findViewById(R.id.lv_tab_one);
		// Item 0 is the company's position, the only one that accounts posts.
		positions.performItemClick(null, 0, 0);
		app.settle();
		app.current(PostDetailActivity.class);
		app.click(R.id.to_contact_btn);
		app.current(ChatActivity.class);
		// This line shows only when ChatActivity was opened from a position; the boss's side later
		// shows the shorter line with no position.
		assertTrue(app.texts().contains("---您正与王经理就以下职位进行对话---"));
		assertTrue(app.texts().contains("Java工程师"));

		send(app, "您好，我想了解一下这个职位");
		app.click(R.id.emoj_view);
		// The face panel is a ViewPager of grids; the first cell of its first page is sent, and
		// the server stores it as ":angry:".
		GridView faces = (GridView) ((ViewPager) app.current().findViewById(R.id.vp_contains)).getChildAt(0)
				.findViewById(R.id.gridview);
		faces.performItemClick(null, 0, 0);
		app.click(R.id.send_btn);
		System.setProperty("baidu.location.city", "西安"); // the device knows where it is
		System.setProperty("baidu.location.address", "西安市雁塔区科技路");
		app.click(R.id.select_img);
		app.click(R.id.location_view);
		app.click(R.id.map_send); // the last message is a location
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.address");
		// The boss must receive exactly three messages: the question, the face and the location.
		// Because received checks equality, a duplicated send would also keep the wait from
		// passing.
		waitUntil(received("c" + bossId, "p" + seekerId, 3));
		// texts keeps only text bodies, so the location message is left out and two entries
		// remain.
		assertEquals("[您好，我想了解一下这个职位, :angry:]",
				texts(EMChatServer.getConversation("c" + bossId, "p" + seekerId)).toString());
		// The first back leaves the chat and the second leaves the position detail, ending on the
		// main screen whose "me" tab logOut needs.
		app.back();
		app.back();
		logOut(app, R.id.tab_five);

		AppDriver boss = new AppDriver();
		TestAccounts.logIn(boss, BOSS, PASSWORD);
		boss.click(R.id.version_company);
		// The messages tab lists this conversation under the seeker's résumé name.
		ChatActivity chat = chatWith(boss, "李明");
		assertTrue(boss.texts().contains("---您正与李明进行对话---"));
		assertEquals("李明", boss.text(R.id.comm_top_bar_mid_text));
		// row throws when no drawn row shows the question, so this call is the assertion.
		row(boss, chat.getListView(), "您好，我想了解一下这个职位");
		send(boss, "您好，欢迎来面试");
		boss.click(R.id.swap_tel_view);
		// The seeker must now hold exactly two incoming messages: the greeting and the phone swap
		// request.
		waitUntil(received("p" + seekerId, "c" + bossId, 2));
		boss.back();
		logOut(boss, R.id.tab_four);
		assertEquals("", SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 18)); // no number left behind

		app = new AppDriver();
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		chat = chatWith(app, "王经理");
		row(app, chat.getListView(), "您好，欢迎来面试");
		// The agree button sits inside the request's own row; settle lets the reply go out and the
		// screen redraw.
		row(app, chat.getListView(), ChatActivity.REQUEST_EXCHANGE_PHONE).findViewById(R.id.notice_agree).performClick();
		app.settle();
		// The agreement gives the boss's number to the seeker, and the swap button's label
		// changes.
		assertTrue(app.texts().contains("同意与您交换电话\n对方电话：" + BOSS));
		assertEquals("显示电话", ((TextView) app.current().findViewById(R.id.swap_tel)).getText().toString());
		// The fourth incoming message for the boss is the agreement reply.
		waitUntil(received("c" + bossId, "p" + seekerId, 4));
		app.back();
		logOut(app, R.id.tab_five);

		boss = new AppDriver();
		TestAccounts.logIn(boss, BOSS, PASSWORD);
		boss.click(R.id.version_company);
		chat = chatWith(boss, "李明");
		// The boss sees the mirror message, which carries the seeker's number.
		row(boss, chat.getListView(), "同意与您交换电话\n对方电话：" + SEEKER);
		assertEquals("显示电话", ((TextView) boss.current().findViewById(R.id.swap_tel)).getText().toString());
	}

	/** A question sent from the help desk screen reaches the help desk's chat account. */
	@Test
	public void questionReachesTheHelpDesk() throws Exception {
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		app.click(R.id.tab_two);
		app.click(R.id.help_view);
		((EditText) app.current().findViewById(R.id.help_edit)).setText("积分可以换什么？");
		app.click(R.id.help_send);
		// The conversation is looked up with "528kefu" as its owner, so the question must arrive
		// there exactly once.
		waitUntil(received("528kefu", "p" + seekerId, 1));
		assertEquals("[积分可以换什么？]", texts(EMChatServer.getConversation("528kefu", "p" + seekerId)).toString());
		app.settle();
		// String.valueOf turns a missing toast into "null", which also passes; only a toast
		// starting with the failure text fails.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发送失败"));
	}

	/**
	 * Asking for WeChat ids needs one's own first: an empty one is refused, a given one is saved with the
	 * résumé and the request goes out.
	 */
	@Test
	public void wechatExchangeAsksForOwnWechatFirst() throws Exception {
		AppDriver app = seekerInChat();
		app.click(R.id.swap_weixin_view);
		// The prompt asks for the user's own id. With the edit left empty, the sure button must
		// leave it open and show a toast.
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
		assertTrue(prompt.isShowing());

		((EditText) prompt.findViewById(R.id.edit_view)).setText("liming_wx");
		prompt.findViewById(R.id.btn_sure).performClick();
		app.settle();
		// Exactly one message, the exchange request, reaches the boss.
		waitUntil(received("c" + bossId, "p" + seekerId, 1));
		assertEquals("[" + ChatActivity.REQUEST_EXCHANGE_WECHAT + "]",
				texts(EMChatServer.getConversation("c" + bossId, "p" + seekerId)).toString());
		// The id typed into the prompt is read back from the seeker's base info, as the boss would
		// fetch it.
		assertEquals("liming_wx", post("/resume/getUserBaseInfo.do", "userId", seekerId, "bossId", bossId)
				.getJSONObject("data").getJSONObject("myUsers").getString("wechat"));
	}

	/** After a pull to refresh the chat still shows and sends what is typed. */
	@Test
	public void pullToRefreshKeepsTheChatWorking() throws Exception {
		AppDriver app = seekerInChat();
		send(app, "第一条");
		// onRefresh is called directly instead of through a swipe gesture, and settle runs
		// whatever it posts.
		app.current(ChatActivity.class).onRefresh();
		app.settle();
		send(app, "第二条");
		// Both messages must reach the boss, not only show on the seeker's screen.
		waitUntil(received("c" + bossId, "p" + seekerId, 2));
		assertTrue(app.texts().contains("第一条"));
		assertTrue(app.texts().contains("第二条"));
	}

	/** Clearing the history empties the chat, and the messages tab no longer lists it. */
	@Test
	public void clearedHistoryLeavesTheMessagesTab() throws Exception {
		AppDriver app = seekerInChat();
		send(app, "您好");
		waitUntil(received("c" + bossId, "p" + seekerId, 1));
		// The top bar's right button asks whether to clear the history, and the dialog's ok button
		// confirms.
		app.click(R.id.comm_top_bar_right_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
		app.settle();
		// texts scans the current screen, so the sent line must no longer be drawn.
		assertFalse(app.texts().contains("您好"));
		app.back();
		app.click(R.id.tab_two);
		ListView chats = (ListView) app.current(MainActivity.class).findViewById(R.id.contact_list);
		assertEquals(0, chats.getCount());
		assertEquals(1, EMChatServer.getConversation("c" + bossId, "p" + seekerId).getAllMsgCount()); // the boss keeps his
	}

	/**
	 * Talking about a position makes seeker and boss contacts of each other; a contact opens the chat, and one
	 * deleted is gone for both sides.
	 */
	@Test
	public void contactsAreMutualAndDeletedForBoth() throws Exception {
		AppDriver app = seekerInChat();
		post("/friends/saveMakeFriends.do", "easemobUserName", "p" + seekerId, "friendUserName", "c" + bossId,
				"posId", posId); // what the position's talk button sends
		app.back();
		app.click(R.id.tab_two);
		app.click(R.id.comm_top_bar_right_btn);
		ListView contacts = (ListView) app.current(SelectUserNameActivity.class).findViewById(R.id.listview);
		// The row view itself is passed along, so performItemClick uses the same position the list
		// reports for it.
		View row = row(app, contacts, "王经理");
		contacts.performItemClick(row, contacts.getPositionForView(row), 0);
		app.settle();
		assertTrue(app.texts().contains("---您正与王经理就以下职位进行对话---"));
		app.back();

		// The boss's side is read straight from the server to show that the relation runs both
		// ways.
		JSONArray bossContacts = post("/friends/getMakeFriendsListByPage.do", "easemobUserName", "c" + bossId,
				"pageNo", "1", "pageSize", "10").getJSONArray("data");
		assertEquals(1, bossContacts.length());
		assertEquals("李明", bossContacts.getJSONObject(0).getString("userName"));
		assertEquals(seekerId, bossContacts.getJSONObject(0).getString("userId"));

		// The long-click listener is called directly, as a long press would call it, and the
		// delete is then confirmed in the dialog.
		contacts.getOnItemLongClickListener().onItemLongClick(contacts, row, contacts.getPositionForView(row), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
		app.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, contacts.getAdapter().getCount());
		assertEquals(0, post("/friends/getMakeFriendsListByPage.do", "easemobUserName", "c" + bossId, "pageNo", "1",
				"pageSize", "10").getJSONArray("data").length());
		// Deleting the same pair again from the seeker's side must answer code 1; the list call
		// above already shows the boss's side empty.
		assertEquals(1, post("/friends/deleteFriends.do", "easemobUserName", "p" + seekerId, "friendUserName",
				"c" + bossId).getInt("code"));
	}

	/** A logged-in user who sees the guide again is logged in to the chat service when it closes. */
	@Test
	public void guideLogsInToChat() throws Exception {
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		EMChatManager.getInstance().logout(); // a new process: the chat client starts logged out
		// The guide is opened with type 0, and the pager then jumps to its last page.
		app.start(new Intent(app.current(), GuideActivity.class).putExtra("type", 0));
		ViewPager pages = (ViewPager) app.current().findViewById(R.id.guide_pager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		app.settle();
		// Only the children attached to the pager are scanned. Each one is cast to TextView, and
		// every child that reads "点击进入" is clicked.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if ("点击进入".equals(((TextView) pages.getChildAt(i)).getText().toString())) {
				pages.getChildAt(i).performClick();
			}
		}
		app.settle();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This passes once the chat client reports the seeker's "p"-prefixed account as
				// the logged-in user.
				return ("p" + seekerId).equals(EMChatManager.getInstance().getCurrentUser());
			}
		});
	}

	/** The seeker, logged in, in the chat about the position as its detail screen opens it. */
	private AppDriver seekerInChat() {
		AppDriver app = new AppDriver();
		TestAccounts.logIn(app, SEEKER, PASSWORD);
		app.click(R.id.version_person);
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The extras follow the ones the position detail passes. The ids go in as ints, so
		// seekerId, bossId and posId must parse as numbers, and both photos are empty.
		app.start(new Intent(context, ChatActivity.class).putExtra("type", "fromPos").putExtra("userid", "c" + bossId)
				.putExtra("personalName", "李明").putExtra("personalPhoto", "")
				.putExtra("personalUserid", Integer.parseInt(seekerId)).putExtra("bossUserId", Integer.parseInt(bossId))
				.putExtra("bossName", "王经理").putExtra("bossPosId", Integer.parseInt(posId)).putExtra("bossPhoto", ""));
		app.current(ChatActivity.class);
		return app;
	}

	/**
	 * Types into the chat box of whatever screen is current and taps send; nothing here waits for
	 * delivery, so callers use waitUntil.
	 */
	private static void send(AppDriver app, String text) {
		((EditText) app.current().findViewById(R.id.msg_edit)).setText(text);
		app.click(R.id.send_btn);
	}

	/** Opens the chat that the messages tab lists under this name. */
	private static ChatActivity chatWith(AppDriver app, String name) {
		app.click(R.id.tab_two);
		ListView chats = (ListView) app.current().findViewById(R.id.contact_list);
		// The name must be drawn among the visible rows, or after scrolling to the end, or row
		// throws.
		View row = row(app, chats, name);
		chats.performItemClick(row, chats.getPositionForView(row), 0);
		app.settle();
		return app.current(ChatActivity.class);
	}

	/** Leaves through the main screen's settings (on the given tab). */
	private static void logOut(AppDriver app, int meTab) {
		// The "me" tab id differs by role: tab_five for the seeker and tab_four for the company.
		// Logout must end on HomeActivity.
		app.click(meTab);
		app.click(R.id.setting_lay);
		app.click(R.id.logout);
		app.current(HomeActivity.class);
	}

	/** True once the owner's conversation with the peer holds that many messages from the peer. */
	private static Callable<Boolean> received(final String owner, final String peer, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A conversation that does not exist yet counts as zero received messages.
				EMConversation conversation = EMChatServer.getConversation(owner, peer);
				int received = 0;
				for (EMMessage message : conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages()) {
					received += message.direct == EMMessage.Direct.RECEIVE ? 1 : 0;
				}
				// This is equality, not "at least": the wait keeps polling while fewer messages
				// have arrived, and it never passes if more came.
				return received == count;
			}
		};
	}

	/** The texts of the conversation's text messages. */
	private static List<String> texts(EMConversation conversation) {
		List<String> out = new ArrayList<String>();
		for (EMMessage message : conversation.getAllMessages()) {
			// Location, image and other non-text bodies are skipped.
			if (message.getBody() instanceof TextMessageBody) {
				out.add(((TextMessageBody) message.getBody()).getMessage());
			}
		}
		return out;
	}

	/** The row of the list on screen that shows this text; when none does, the list is scrolled to its end first. */
	private static View row(AppDriver app, ListView list, String text) {
		// Two passes: search the drawn children, otherwise scroll to the last item and search once
		// more. A text that is neither on screen nor among the last rows raises AssertionError.
		for (int tries = 0; tries < 2; tries++) {
			app.settle();
			// Only children that are drawn now are scanned, because a ListView keeps views just
			// for its visible positions.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			list.setSelection(list.getCount() - 1);
		}
		throw new AssertionError("no row showing " + text);
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Only the view's own visibility is tested, so a visible TextView inside a hidden parent
		// is still collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Walks the subtree depth first, so a row's texts come out in layout order.
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
