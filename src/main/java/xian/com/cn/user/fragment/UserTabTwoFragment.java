/*
 * Builds the messages tab: a swipe-to-delete list of recent chat conversations read from
 * EMChatManager, plus three fixed rows for trend counts, system tips and the "528kefu"
 * conversation. loadConversationsWithRecentChat filters and sorts conversations newest first and,
 * as a side effect, stores the "528kefu" conversation in emConversation so refresh can update the
 * help row. refresh reloads the shared conversationList that PersonAdapter reads; it runs when the
 * fragment is shown, on resume and after a swipe delete. Each resume also sends two HTTP requests
 * whose callbacks fill the trends and system-message rows.
 */
package xian.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.select.SelectUserNameActivity;
import xian.com.cn.common.util.DateUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.swipmenulist.SwipeMenu;
import xian.com.cn.common.view.swipmenulist.SwipeMenuCreator;
import xian.com.cn.common.view.swipmenulist.SwipeMenuItem;
import xian.com.cn.common.view.swipmenulist.SwipeMenuListView;
import xian.com.cn.dao.UserTabTwoDao;
import xian.com.cn.helpesk.HelpEdkChatActivity;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.SystemHelperActivity;
import xian.com.cn.user.activity.TrendsListActivity;
import xian.com.cn.user.adapter.PersonAdapter;

/**
 * 消息页面 消息列表
 * 
 */
public class UserTabTwoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text, tab_two_mid_title;
	/**
	 * Captured in onAttach and used as the Context for the adapter, intents and preference reads,
	 * so those calls need the fragment to be attached first.
	 */
	private Activity activity;
	private TextView msg_number, trends_desc;

	private TextView item_desc, item_time, help_desc, help_time, sys_msg_number;
	private TextView help_number;
	private PersonAdapter adapter;
	private SwipeMenuListView contact_list;
	/**
	 * Starts false, so the first onResume reloads unless MainActivity reports a conflict; later
	 * values come from onHiddenChanged.
	 */
	private boolean hidden;

	/**
	 * This same instance is handed to PersonAdapter, so it is always changed in place (clear, then
	 * addAll); assigning a new list would leave the adapter showing the old one.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private View header_view, help_view, msg_view;
	/**
	 * Assigned only inside loadConversationsWithRecentChat; it stays null until a "528kefu"
	 * conversation with messages exists, and it keeps its last value when a later load does not
	 * find one.
	 */
	private EMConversation emConversation;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_tab_new_ui, null);
		initViews(view);
		return view;
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initViews(View view) {

		comm_top_bar_left_btn = (Button) view
				.findViewById(R.id.comm_top_bar_left_btn);// 左边返回键
		// The back button is hidden; the right button becomes the contacts entry and is routed
		// through onClick.
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_right_btn = (Button) view
				.findViewById(R.id.comm_top_bar_right_btn);// 右边通讯录
		comm_top_bar_right_btn.setText(getString(R.string.contact_person));
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(this);

		comm_top_bar_mid_text = (TextView) view
				.findViewById(R.id.comm_top_bar_mid_text);// 中间标题
		comm_top_bar_mid_text.setText(getString(R.string.user_two_title));
		
		contact_list = (SwipeMenuListView) view
				.findViewById(R.id.contact_list);// 会话列表
		// The three fixed rows look up their child TextViews inside their own subtree, so those
		// ids only have to be unique within each row.
		header_view = (View) view.findViewById(R.id.header_view);// 动态消息item
		header_view.setOnClickListener(this);
		
		msg_number = (TextView) header_view.findViewById(R.id.msg_number);
		trends_desc = (TextView) header_view.findViewById(R.id.trends_desc);
		msg_view = (View) view.findViewById(R.id.msg_view);
		help_view = (View) view.findViewById(R.id.help_view);
		help_desc = (TextView) help_view.findViewById(R.id.help_desc);
		help_time = (TextView) help_view.findViewById(R.id.help_time);
		help_number = (TextView) help_view.findViewById(R.id.help_number);
		item_desc = (TextView) msg_view.findViewById(R.id.item_desc);
		item_time = (TextView) msg_view.findViewById(R.id.item_time);
		sys_msg_number = (TextView) msg_view.findViewById(R.id.sys_msg_number);
		msg_view.setOnClickListener(this);
		help_view.setOnClickListener(this);
		tab_two_mid_title = (TextView) view
				.findViewById(R.id.tab_two_mid_title);

		// Must run after contact_list and tab_two_mid_title are bound, because it uses both.
		initPullToRefreshListView();
	}

	/**
	 * 添加滑动删除功能
	 */
	private void initPullToRefreshListView() {
		// The list is filled before the adapter is built. The title visibility is decided only
		// here, because refresh never changes it.
		conversationList.addAll(loadConversationsWithRecentChat());// 加载最近会话对象
		if (conversationList.size() > 0) {
			tab_two_mid_title.setVisibility(View.VISIBLE);
		} else {
			tab_two_mid_title.setVisibility(View.GONE);
		}
		adapter = new PersonAdapter(activity, 1, conversationList, 0);
		contact_list.setOnItemClickListener(this);
		contact_list.setAdapter(adapter);

		// Each row gets one red "删除" item 80dp wide; it is the index 0 handled in the click
		// listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						activity.getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.RED));
				openItem.setWidth(dp2px(80));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		contact_list.setMenuCreator(creator);
		contact_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The position indexes conversationList, which is the adapter's own list,
						// so the row and the conversation match. After the SDK clears the
						// conversation, refresh drops it from the list because empty conversations
						// are filtered out.
						switch (index) {
						case 0:
							EMConversation tobeDeleteCons = conversationList
									.get(position);
							String username = tobeDeleteCons.getUserName();
							// 删除此会话
							EMChatManager.getInstance().clearConversation(
									username);
							refresh();
							break;
						}
						return false;
					}
				});

	}

	/**
	 * applyDimension multiplies by the screen density and the cast truncates: 80dp at density 1.5
	 * gives 120px, and at 1.33 it gives 106.4, which becomes 106.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored for the check in onResume; becoming visible reloads at once.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("fragment=====onresume");
		// The reload is skipped while hidden or when MainActivity flags isConflict, but both
		// network requests still run on every resume. The cast assumes the host is MainActivity.
		if (!hidden && !((MainActivity) getActivity()).isConflict) {
			refresh();
		}
		GetInfoTask();
		GetSysInfoTask();
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// Clearing and refilling keeps the adapter's reference valid; before the view exists the
		// adapter is null and only the list is rebuilt.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			// Depends on emConversation having been set by the load just above. The badge follows
			// the unread count, and the text and time change only when the conversation has
			// messages; otherwise they keep their old values.
			if (emConversation != null) {
				if (emConversation.getUnreadMsgCount() > 0) {
					help_number.setVisibility(View.VISIBLE);
				} else {
					help_number.setVisibility(View.GONE);
				}

				if (emConversation.getAllMsgCount() > 0) {
					help_desc.setText(adapter.getMessageDigest(
							emConversation.getLastMessage(), activity));
					// getMsgTime is epoch milliseconds, wrapped in a Date for DateUtils to format.
					help_time.setText(DateUtils.getTimestampString(new Date(
							emConversation.getLastMessage().getMsgTime())));
				}
			}
		}
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		/**
		 * 如果在排序过程中有新消息收到，lastMsgTime会发生变化 影响排序过程，Collection.sort会产生异常
		 * 保证Conversation在Sort过程中最后一条消息的时间不变 避免并发问题
		 */
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Locking the Hashtable blocks its own synchronized methods while the values view is
		// walked. Each last-message time is copied into a Pair, so the sort keys stay fixed even
		// if new messages arrive.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Skipping empty conversations guarantees getLastMessage has a message to return.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting fails, the stack trace is printed and the list is used in the order it was
		// collected.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			// "528kefu" is kept aside for the help row, and both it and "admin" are left out of
			// the list.
			if ("528kefu".equals(sortItem.second.getUserName())) {
				emConversation = sortItem.second;
			}
			if (!"admin".equals(sortItem.second.getUserName()) && !"528kefu".equals(sortItem.second.getUserName())) {
				list.add(sortItem.second);
			}
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts in descending order of time: with con1 at 100 and con2 at 200 it returns 1, so 200
		// comes first. Collections.sort is stable, so ties keep the order in which they were
		// collected.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first.longValue() > con1.first
								.longValue()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_right_btn:// 添加联系人
			Intent add_person = new Intent(activity,
					SelectUserNameActivity.class);
			add_person.putExtra("type", 1);
			startActivity(add_person);
			break;
		case R.id.help_view:// 客服帮助
			Intent intent = new Intent(activity, HelpEdkChatActivity.class);
			intent.putExtra("is_help", true);
			startActivity(intent);
			break;

		case R.id.msg_view:// 系统帮助
			Intent intent1 = new Intent(activity, SystemHelperActivity.class);
			intent1.putExtra("type", 0);
			startActivity(intent1);
			break;

		// Both the local badge and the static badge on MainActivity are hidden before the list
		// opens; GetInfoTask may show them again on the next resume.
		case R.id.header_view:// 动态
			msg_number.setVisibility(View.GONE);
			MainActivity.trends_msg_number.setVisibility(View.GONE);
			Intent intent2 = new Intent(activity, TrendsListActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 保存账号冲突和账号移除状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is saved, and a conflict takes precedence over a removed account.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> partentView, View view, int position,
			long id) {
		String selfChatTip = "不能和自己聊天";
		// The item comes from the adapter, so it matches the clicked row. Tapping your own
		// conversation shows a toast instead of opening a chat.
		EMConversation use_to_chat = adapter.getItem(position);
		String username = use_to_chat.getUserName();
		if (username
				.equals(WuerbaApplication.getInstance().getUserName()))
			Toast.makeText(getActivity(), selfChatTip, Toast.LENGTH_SHORT)
					.show();
		else {
			// 进入聊天页面
			Intent talk = new Intent(activity, ChatActivity.class);
			talk.putExtra("userid", username);
			talk.putExtra("type", "fromPos");
			startActivity(talk);
		}
	}

	/**
	 * 动态消息
	 */
	private void GetInfoTask() {
		String info_url = "http://service.example/history/getPersonalHistoryListCount.do";
		HashMap<String, String> param = new HashMap<String, String>();
		// Sends the same stored value that GetSysInfoTask sends as userId.
		param.put("personId", SharedPreferencesKeeper.readInfomation(activity,
				2));

		UserTabTwoDao.GetInfoTask(1, info_url, param, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String json = result.toString();
				// A body of exactly "0" is ignored, as is any code other than 0, and the row keeps
				// its previous state.
				if (!"0".equals(json)) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 0) {
							if ("0".equals(obj.getString("data"))) {
								trends_desc.setText("暂无新消息");
								msg_number.setVisibility(View.INVISIBLE);
								MainActivity.trends_msg_number
										.setVisibility(View.GONE);
							} else {
								JSONObject json_data = obj
										.getJSONObject("data");
								int one = json_data.getInt("one");
								int two = json_data.getInt("two");
								int zero = json_data.getInt("zero");
								// Each nonzero count adds "，" plus its phrase. For example, one=3,
								// zero=0, two=2 builds "，3人看过您，2个新职位". If all three are zero, the
								// text is empty while the badges are still shown.
								StringBuilder sb = new StringBuilder();
								if (one == 0) {
								} else {
									sb.append("，" + one + "人看过您");
								}

								if (zero == 0) {
								} else {
									sb.append("，").append(zero + "人感兴趣");
								}

								if (two == 0) {

								} else {
									sb.append("，").append(two + "个新职位");
								}

								// Removes only the leading separator, giving "3人看过您，2个新职位". The
								// pattern is a regex, but "，" contains no special characters.
								String msg = sb.toString().replaceFirst("，", "");
								msg_number.setVisibility(View.VISIBLE);
								MainActivity.trends_msg_number
										.setVisibility(View.VISIBLE);
								trends_desc.setText(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A failed request changes nothing, so the row keeps its last content.
			@Override
			public void failed(Object message) {

			}
		});
	}

	/**
	 * 系统消息
	 */
	private void GetSysInfoTask() {
		String info_url = "http://service.example/myTip/getUnReadMyTips.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(activity,
				2));

		UserTabTwoDao.GetSysInfoTask(1, info_url, param, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String json = result.toString();
				if (!"0".equals(json)) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("code") == 0) {
							// org.json's getString turns a JSON null into the text "null", which
							// is why the literal comparison detects a missing tip.
							if (!obj.getString("data").equals("null")) {
								JSONObject json_data = obj
										.getJSONObject("data");
								item_desc.setText(json_data.getString("title"));
								item_time.setText(json_data
										.getString("createDate"));
								msg_view.setVisibility(View.VISIBLE);
								sys_msg_number.setVisibility(View.VISIBLE);
							} else {
								msg_view.setVisibility(View.GONE);
							}
						} else {
							// With a nonzero code the same tip is still shown, but without the
							// unread badge. Null data, a parse error or a "0" body hides the whole
							// row instead.
							if (!obj.getString("data").equals("null")) {
								sys_msg_number.setVisibility(View.GONE);
								JSONObject json_data = obj
										.getJSONObject("data");
								item_desc.setText(json_data.getString("title"));
								item_time.setText(json_data
										.getString("createDate"));
								msg_view.setVisibility(View.VISIBLE);
							} else {
								msg_view.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg_view.setVisibility(View.GONE);
					}
				} else {
					msg_view.setVisibility(View.GONE);
				}
			}

			// As in GetInfoTask, a failure leaves the system row unchanged.
			@Override
			public void failed(Object message) {

			}
		});
	}
}
