/*
 * Lists the current user's contacts, fetched from the server in one page, in an indexable list. A
 * tap opens ChatActivity, and the stored flag read with index 5 decides whether the current user
 * or the tapped contact fills the personal* extras, with the other filling boss*. A long press
 * shows a confirmation dialog, deletes the contact on the server, then clears mItems and fetches
 * again. The intent extra "type" picks which stored user name the fetch sends. mItems is the list
 * that fetches add to, and each successful fetch builds a new adapter over it.
 */
package xian.com.cn.common.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.CustomDialog;
import xian.com.cn.dao.SelectUserNameDao;
import xian.com.cn.user.activity.ChatActivity;

/**
 * 联系人
 * 
 */
public class SelectUserNameActivity extends BaseActivity {
	private IndexableListView mListView;
	private ArrayList<UserNameItem> mItems = new ArrayList<UserNameItem>();
	public static final int CITY_CHOOSE_REQUEST_CODE = 0x1001;
	public static final int CITY_CHOOSE_RESPONSE_CODE = 0x1000;

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private ContentAdapter adapter;
	private Context context;
	private CustomDialog dialog;
	/**
	 * With value 1 the fetch sends the stored entry 15; any other value sends entry 16.
	 */
	private int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_name);
		context = this;
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.contact_person));
		// Any exception is swallowed, leaving type at 1.
		try {
			type = this.getIntent().getIntExtra("type", 1);
		} catch (Exception e) {
		}
		// The adapter is attached only after a successful fetch; until then the list is empty and
		// no click can reach the listeners.
		mListView = (IndexableListView) findViewById(R.id.listview);

		mListView.setFastScrollEnabled(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				UserNameItem ci = (UserNameItem) mListView.getAdapter().getItem(
						position);
				// The id is the contact's friendUserName; rows without it ignore taps.
				if (ci.getId() != null) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("userid", ci.getId());
					// When the flag equals "1", the current user's stored name, photo and id are
					// the personal* extras and the contact is boss*; otherwise the two roles swap.
					if (SharedPreferencesKeeper
							.readInfomation(context, 5).equals("1")) {
						intent.putExtra("type", "fromPos");
						intent.putExtra(
								"personalName",
								SharedPreferencesKeeper.readInfomation(context,
										10));
						intent.putExtra(
								"personalPhoto",
								SharedPreferencesKeeper.readInfomation(context,
										13));
						// Integer.parseInt throws on a non-numeric id and is not caught here.
						intent.putExtra("personalUserid", Integer
								.parseInt(SharedPreferencesKeeper
										.readInfomation(context, 2)));
						intent.putExtra("bossUserId",
								Integer.parseInt(ci.getUserId()));
						intent.putExtra("bossName", ci.getUserName());
						// JSONObject.getString returns JSON null as the text "null", which this
						// check keys on; such entries are already dropped when loading, so
						// bossPosId is normally present.
						if (!ci.getPosId().equals("null"))
							intent.putExtra("bossPosId",
									Integer.parseInt(ci.getPosId()));
						intent.putExtra("bossPhoto", ci.getUserPhoto());

					} else {
						intent.putExtra("type", "");
						intent.putExtra("personalName", ci.getUserName());
						intent.putExtra("personalPhoto", ci.getUserPhoto());
						intent.putExtra("personalUserid",
								Integer.parseInt(ci.getUserId()));
						intent.putExtra("bossUserId", Integer
								.parseInt(SharedPreferencesKeeper
										.readInfomation(context, 2)));
						intent.putExtra(
								"bossName",
								SharedPreferencesKeeper.readInfomation(context,
										10));
						if (!ci.getPosId().equals("null"))
							intent.putExtra("bossPosId",
									Integer.parseInt(ci.getPosId()));
						intent.putExtra(
								"bossPhoto",
								SharedPreferencesKeeper.readInfomation(context,
										13));
					}


					startActivity(intent);
				}
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserNameItem ci = (UserNameItem) mListView.getAdapter().getItem(
						position);
				
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				show(ci.getUserName(), ci.getEasemobUserName(), ci.getFriendUserName());
				return true;
			}
		});

		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getContactList();
	}
	
	/**
	 * 弹出提示框
	 */
	private void show(String name, final String easemobUserName, final String friendUserName) {
		// Kept in a field so dismiss() can close it after a successful delete, on cancel and on
		// destroy.
		dialog = new CustomDialog(context, "是否删除联系人" + name, "确定", "取消",
				false);
		dialog.show();
		dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				// Without a network only a toast is shown and the dialog stays open.
				if (AppManager.isNetworkConnected(context)) {
					deleteTask(easemobUserName, friendUserName);
				} else {
					showToastMsg(getString(R.string.network_not_connected));
				}
			}

			@Override
			public void doCancel() {
				dismiss();
			}
		});

	}
	
	/**
	 * Expects exactly two values, in the order easemobUserName then friendUserName; fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void deleteTask(final String... params) {
		String easemobUserName = params[0];
		String friendUserName = params[1];
		String url = "http://api.jobsite.example/friends/deleteFriends.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("easemobUserName", easemobUserName);
		param.put("friendUserName", friendUserName);

		SelectUserNameDao.deleteTask(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// A raw result of "0" is treated as a failed request; anything else is parsed as
				// JSON, where code "0" means success and msg otherwise gives the error. Parse
				// errors are swallowed.
				String result = data.toString();
				try {
					if (!"0".equals(result)) {
						JSONObject obj = new JSONObject(result);
						if ("0".equals(obj.getString("code"))) {
							showToastMsg("删除成功");
							dismiss();
							// Cleared first because the fetch appends to mItems; otherwise every
							// remaining contact would show twice.
							mItems.clear();
							getContactList();
						} else {
							showToastMsg(obj.getString("msg"));
						}

					} else {
						showToastMsg(getString(R.string.app_get_fail));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}
	/**
	 * Offline, nothing is fetched and the list keeps whatever it shows, with no message.
	 */
	private void getContactList() {
		if (AppManager.isNetworkConnected(context))
			getFriendsTask();
	}

	private void getFriendsTask() {
		
		String url = "http://api.jobsite.example/friends/getMakeFriendsListByPage.do";
		HashMap<String, String> params = new HashMap<String, String>();
		if (type == 1) {
			params.put("easemobUserName", SharedPreferencesKeeper
					.readInfomation(context, 15));
		} else {
			params.put("easemobUserName", SharedPreferencesKeeper
					.readInfomation(context, 16));
		}

		// A single page of up to 1000 contacts is requested; any beyond that are never shown.
		params.put("pageNo", "1");
		params.put("pageSize", "1000");
		SelectUserNameDao.getFriendsTask(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!result.equals("0")) {

					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("code").equals("0")) {
							JSONArray array = obj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								UserNameItem user = new UserNameItem();
								user.setImg("http://img.jobsite.example/"
										+ object.getString("userPhoto"));
								user.setName(object.getString("userName"));
								user.setId(object.getString("friendUserName"));
								user.setPosId(object.getString("posId"));
								user.setUserName(object.getString("userName"));
								// userPhoto is set only for a photo that is neither empty nor
								// "null", while img always gets the prefix.
								if (!"".equals(object.getString("userPhoto"))
										&& !"null".equals(object.getString("userPhoto")))
									user.setUserPhoto("http://img.jobsite.example/"
											+ object.getString("userPhoto"));
								user.setEasemobUserName(object
										.getString("easemobUserName"));
								user.setFriendUserName(object
										.getString("friendUserName"));
								user.setUserId(object.getString("userId"));
								// Contacts whose userName or posId arrived as JSON null ("null")
								// are left out of the list.
								if (!"null".equals(object.getString("userName")) && !"null".equals(object.getString("posId")))
									mItems.add(user);

							}
							// Each successful fetch replaces the adapter with a new one over the
							// whole of mItems.
							adapter = new ContentAdapter(context, mItems);
							mListView.setAdapter(adapter);
						} else {
							showToastMsg(obj.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(context, "系统繁忙，稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still open when the activity goes away.
		dismiss();
	}
	
	
	private void dismiss() {
		// Safe to call repeatedly; the field is cleared afterwards, so a later show() always
		// creates a fresh dialog.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
	
}
