/*
 * Shows the employer's chat tab: a list of recent chat conversations from the EMChatManager store,
 * a separate help-desk row, a trends header and a system-message row. initViews wires the views
 * once, then refresh rebuilds the shared conversationList in place so the PersonAdapter built over
 * that same list only needs notifyDataSetChanged. loadConversationsWithRecentChat sorts
 * conversations newest first, filters out two special user names and caches one of them in
 * emConversation for the help row. Each onResume also fires two HTTP requests whose callbacks
 * update the trends header and the system-message row.
 */
package xian.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import xian.com.cn.BaseFragment;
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
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.TrendsListActivity;
import xian.com.cn.dao.CompanyTabTwoDao;
import xian.com.cn.helpesk.HelpEdkChatActivity;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.activity.SystemHelperActivity;
import xian.com.cn.user.adapter.PersonAdapter;

/**
 * 首页联聊
 */
public class CompanyTabTwoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 标题
	private Button comm_top_bar_left_btn;
	private Button comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	/**
	 * Captured in onAttach and used as the Context for intents, the adapter and the swipe menu
	 * items.
	 */
	private Activity activity;

	private TextView item_desc;
	private TextView item_time;

	// 列表
	private SwipeMenuListView contact_list;
	private PersonAdapter adapter;
	/**
	 * Never reassigned, because the adapter holds this exact list; refresh and the initial load
	 * must clear or add to it rather than replace it.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	private View header_view;
	private TextView msg_number;
	private View msg_view;
	private TextView sys_msg_number;
	private TextView tab_two_mid_title;

	private TextView trends_desc;
	private View view;
	private TextView help_number;

	private View help_view;

	private TextView help_desc;
	private TextView help_time;
	/**
	 * Set as a side effect of loadConversationsWithRecentChat when a conversation with user name
	 * "528kefu" exists; stays null otherwise, and refresh then leaves the help row untouched.
	 */
	private EMConversation emConversation;
	/**
	 * Starts false, so onResume refreshes on first show until onHiddenChanged reports otherwise.
	 */
	private boolean hidden;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not resolved
		// against a container.
		view = inflater.inflate(R.layout.user_tab_new_ui, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {

		// 标题
		comm_top_bar_left_btn = (Button) view
				.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_right_btn = (Button) view
				.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setText(getString(R.string.contact_person));
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) view
				.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.user_two_title));

		// 列表
		contact_list = (SwipeMenuListView) view
				.findViewById(R.id.contact_list);
		// 消息
		header_view = view.findViewById(R.id.header_view);
		header_view.setOnClickListener(this);
		msg_number = (TextView) header_view.findViewById(R.id.msg_number);
		trends_desc = (TextView) header_view.findViewById(R.id.trends_desc);

		msg_view = view.findViewById(R.id.msg_view);
		item_desc = (TextView) msg_view.findViewById(R.id.item_desc);
		item_time = (TextView) msg_view.findViewById(R.id.item_time);
		sys_msg_number = (TextView) msg_view.findViewById(R.id.sys_msg_number);
		msg_view.setOnClickListener(this);
		tab_two_mid_title = (TextView) view.findViewById(R.id.tab_two_mid_title);
		// The title row only shows when the list has entries; initPullToRefreshListView decides
		// its visibility.
		tab_two_mid_title.setText("最近联系的求职者");
		//帮小职模块
		help_view = view.findViewById(R.id.help_view);
		help_desc = (TextView) help_view.findViewById(R.id.help_desc);
		help_time = (TextView) help_view.findViewById(R.id.help_time);
		help_number = (TextView) help_view.findViewById(R.id.help_number);
		help_view.setOnClickListener(this);

		// Must run after all views above are looked up, since it touches tab_two_mid_title and
		// contact_list.
		initPullToRefreshListView();

	}

	public void initPullToRefreshListView() {
		// Adds to the list rather than replacing it; if this ran twice without refresh's clear(),
		// entries would appear twice.
		conversationList.addAll(loadConversationsWithRecentChat());
		// This visibility is decided only here, so later refreshes that empty or fill the list do
		// not show or hide the title.
		if(conversationList.size()>0) {
			tab_two_mid_title.setVisibility(View.VISIBLE);
		}else {
			tab_two_mid_title.setVisibility(View.GONE);
		}

		// The adapter receives conversationList itself, so later changes to that list are picked
		// up by notifyDataSetChanged.
		adapter = new PersonAdapter(activity, 1, conversationList,1);
		contact_list.setOnItemClickListener(this);
		contact_list.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						activity.getApplicationContext());
				// Every row gets the same single red delete item 80dp wide, so index 0 in the
				// click listener is always that item.
				openItem.setBackground(new ColorDrawable(Color.RED));
				// set item width
				openItem.setWidth(dp2px(80));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		// set creator
		contact_list.setMenuCreator(creator);

		// step 2. listener item click event
		contact_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						// position indexes conversationList directly, which matches the adapter
						// rows because both share the same list.
						switch (index) {
						case 0:
							EMConversation conversation = conversationList.get(position);
							String username = conversation.getUserName();
							// Deletes the conversation's messages in the chat store; refresh then
							// drops it, because loadConversationsWithRecentChat skips
							// conversations with no messages.
							EMChatManager.getInstance().clearConversation(username);
							refresh();
							break;
						}

						// false : close the menu; true : not close the menu
						return false;
					}
				});

	}


	/**
	 * Converts density-independent pixels to pixels with the current display metrics, e.g. 80dp at
	 * density 2.0 gives 160px; the float result is truncated.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Remembered so onResume can skip refreshing while the fragment is hidden.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}
	


	@Override
	public void onResume() {
		super.onResume();
		
		if (!hidden) {
			// Assumes the host is CompanyMainActivity; while its isConflict flag is set the list
			// is not refreshed.
			if (!((CompanyMainActivity) getActivity()).isConflict) {
				refresh();
			}
		}
		// These two network loads run on every resume, even when the fragment is hidden or in
		// conflict.
		LoadData(); // 获取求职者最近有更新记录列表
		GetSysInfo();// 获取系统消息

	}

	/**
	 * Reloads the list and redraws it; the adapter check covers calls made before
	 * initPullToRefreshListView has built it.
	 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// The help row uses the conversation cached by the reload above; when it has no
			// messages, the old text is left as it was.
			if (emConversation!=null) {
				if (emConversation.getUnreadMsgCount()>0) {
					help_number.setVisibility(View.VISIBLE);
				}else {
					help_number.setVisibility(View.GONE);
				}
				if (emConversation.getAllMsgCount()>0) {
					help_desc.setText(adapter.getMessageDigest(emConversation.getLastMessage(), activity));
					help_time.setText(DateUtils.getTimestampString(new Date(emConversation.getLastMessage().getMsgTime())));
				}
			}
		}
	}

	/**
	 * Builds (last message time, conversation) pairs under the table's lock, sorts them newest
	 * first, then splits out the special accounts while copying.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Iterating the Hashtable's values view is not covered by its per-method locking, so the
		// table itself is locked for the whole loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Empty conversations are skipped, which also guards getLastMessage() below from
				// having no message.
				if (conversation.getAllMessages().size() != 0) {

					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),
							conversation));
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			// Cached for the help row rather than listed; if several matched, the last one after
			// sorting would win.
			if ("528kefu".equals(sortItem.second.getUserName())) {
				emConversation = sortItem.second;
			}
			// Conversations with user names "admin" and "528kefu" never appear in the contact
			// list.
			if(!"admin".equals(sortItem.second.getUserName()) && !"528kefu".equals(sortItem.second.getUserName())) {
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
		// Sorts in place in descending time order; for times 100 and 200, compare returns 1, so
		// the 200 entry comes first.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						// Compares the primitive values, because == on two Long objects compares
						// identity, not value.
						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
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
		// Opens the user picker with type 2.
		case R.id.comm_top_bar_right_btn:
			Intent intent = new Intent(activity,SelectUserNameActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.help_view:
			Intent intent3 = new Intent(activity, HelpEdkChatActivity.class);
			intent3.putExtra("is_help", true);
			startActivity(intent3);
			break;
		case R.id.msg_view:
			Intent intent2 = new Intent(activity, SystemHelperActivity.class);
			intent2.putExtra("type", 0);
			startActivity(intent2);
			break;
		case R.id.header_view:
			msg_number.setVisibility(View.GONE);
			// Clearing the badge here also hides the static badge held by CompanyMainActivity,
			// which must already be initialised.
			CompanyMainActivity.trends_msg_number.setVisibility(View.GONE);
			startActivity(new Intent(activity, TrendsListActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only one flag is saved; a conflict takes precedence over a removed account.
		if (((CompanyMainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((CompanyMainActivity) getActivity())
				.getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}

	// 点击聊天记录跳转到聊天界面
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		String selfChatTip = "不能和自己聊天";
		EMConversation conversation = adapter.getItem(position);
		String username = conversation.getUserName();
		// A conversation with the logged-in user's own name shows a toast instead of opening a
		// chat.
		if (username.equals(WuerbaApplication.getInstance().getUserName()))
			Toast.makeText(getActivity(), selfChatTip, Toast.LENGTH_SHORT)
					.show();
		else {
			// 进入聊天页面
			Intent intent = new Intent(activity, ChatActivity.class);
				// The chat screen receives the peer's user name and an empty type string.
				intent.putExtra("userid", username);
				intent.putExtra("type", "");
			startActivity(intent);
		}

	}

	// 网络获取最近联聊信息
	public void LoadData() {
		String url = "http://api.recruit.example/boss/getBossHistoryListCount.do";
		HashMap<String, String> params = new HashMap<String, String>();
		// Both requests send the id read from SharedPreferencesKeeper with argument 2, as bossId
		// here and as userId in GetSysInfo.
		params.put("bossId", SharedPreferencesKeeper.readInfomation(activity, 2));
		CompanyTabTwoDao.LoadDataTask(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// An exact match on this reply text hides both badges; any other reply is treated
				// as a summary and shows them.
				if (data.toString().equals("暂无新消息")) {
					trends_desc.setText("暂无新消息");
					CompanyMainActivity.trends_msg_number.setVisibility(View.GONE);
					msg_number.setVisibility(View.INVISIBLE);
				} else {
					
					// Drops only the first full-width comma from the summary before showing it.
					String ss = data.toString().replaceFirst("，", "");
					msg_number.setVisibility(View.VISIBLE);
					CompanyMainActivity.trends_msg_number.setVisibility(View.VISIBLE);
					trends_desc.setText(ss);
				}
			}

			@Override
			public void failed(Object data) {

			}
		});

	}

	// 获取系统消息
	public void GetSysInfo() {
		String url = "http://api.recruit.example/myTip/getUnReadMyTips.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		CompanyTabTwoDao.GetSysInfo(1, url, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result=data.toString();
				// A reply of "0" hides the system-message row; anything else is parsed as JSON.
				if(!"0".equals(result)){
					try {
						JSONObject object=new JSONObject(result);
						// Code 0 shows the latest message and the unread badge; any other code
						// still shows the message but hides the badge. In both branches a data
						// field whose string form is "null" hides the row.
						if(object.getInt("code")==0){
							if(!object.getString("data").equals("null")) {
								JSONObject json=object.getJSONObject("data");
								item_desc.setText(json.getString("title"));
								item_time.setText(json.getString("createDate"));
								msg_view.setVisibility(View.VISIBLE);
								sys_msg_number.setVisibility(View.VISIBLE); // 提示新消息
							}else {
								msg_view.setVisibility(View.GONE);
							}
						}else {
							// Same display as the code 0 branch, but the unread badge is hidden
							// first.
							if(!object.getString("data").equals("null")) {
								sys_msg_number.setVisibility(View.GONE);
								JSONObject json=object.getJSONObject("data");
								item_desc.setText(json.getString("title"));
								item_time.setText(json.getString("createDate"));
								msg_view.setVisibility(View.VISIBLE);
							}else {
								msg_view.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg_view.setVisibility(View.GONE);
					}
				}else {
					msg_view.setVisibility(View.GONE);
				}
			}

			@Override
			public void failed(Object data) {
				// Posted to the root view's queue so the visibility change runs on the view's UI
				// thread.
				view.post(new Runnable() {
					
					@Override
					public void run() {
						msg_view.setVisibility(View.GONE);
					}
				});
			}
		});
	}

}
