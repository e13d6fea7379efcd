/*
 * Runs the home screen: two swipe-refreshable tabs, one a paged list of positions and one a paged
 * list of people, plus login and register buttons. onCreate sets up push once and builds the views
 * in initView, which loads page one of positions right away; the people tab loads only when it is
 * first selected. Each tab keeps its own page index, loading flag and list state code. onRefresh
 * reloads page 1 (action 2), scrolling onto the fully shown footer fetches the next page (action
 * 3), and the callbacks replace or append rows and set the footer text. The field type, set by the
 * tab clicks, sends refresh, scroll and item-click events to the matching tab.
 */
package xian.com.cn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.StringUtils;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.company.UserDetailActivity;
import xian.com.cn.company.adapter.CommUserAdapter;
import xian.com.cn.dao.HomeDao;
import xian.com.cn.user.activity.LoginActivity;
import xian.com.cn.user.activity.PostDetailActivity;
import xian.com.cn.user.activity.RegisterActivity;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PersonEntity;
import xian.com.cn.user.entity.PostEntity;

public class HomeActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Set to this activity in onCreate and used for views, adapters, intents and preferences.
	 */
	private Context context;

	private View line1, line2;
	private TextView tab1, tab2, btn_register, btn_login;
	private ListView mlv_post, mlv_user;
	/**
	 * Footer rows appended to each list that show status text and a progress bar; onItemClick
	 * ignores taps on them.
	 */
	private View footer_view, user_footer_view;
	private TextView footer_textview, user_footer_textview;
	private ProgressBar footer_progressbar, user_footer_progressbar;

	private SwipeRefreshLayout msrl_post, msrl_user;

	/**
	 * 获取推送实例
	 */
	private PushAgent mPushAgent;

	/**
	 * 职位
	 */
	private CommPosAdapter posAdapter;
	/**
	 * List state for the positions tab: 5 means another page may exist and allows load-more on
	 * scroll, 4 means everything is loaded, and 6 means page one came back empty.
	 */
	private int pos_curLvDataState;
	/**
	 * Handed to posAdapter in initView; the loaders only clear and append it in place, never
	 * reassign it, before calling notifyDataSetChanged.
	 */
	private List<PostEntity> posList = new ArrayList<PostEntity>();

	private CommUserAdapter userAdapter;
	/**
	 * Same state codes as pos_curLvDataState, for the people tab.
	 */
	private int user_curLvDataState;
	private List<PersonEntity> userList = new ArrayList<PersonEntity>();

	/**
	 * Selected tab: 0 for positions, 1 for people; tab clicks set it, and refresh, scroll and item
	 * clicks branch on it.
	 */
	private int type = 0;

	/**
	 * Page requested for positions, starting at 1; it is raised before a load-more and rolled back
	 * when that load fails.
	 */
	private int pos_pageIndex = 1;
	/**
	 * True while a positions request is in flight, so scrolling cannot start a second load-more.
	 */
	private boolean pos_loading = false;

	private int user_pageIndex = 1;
	private boolean user_loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.home_ui);
		context = this;
		// Push setup runs only while the entry stored under key 14 is empty; once the registration
		// id is written back, later launches skip this block.
		if ("".equals(SharedPreferencesKeeper.readInfomation(context,
				14))) {
			mPushAgent = PushAgent.getInstance(context);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			String device_tokens = mPushAgent.getRegistrationId();
			SharedPreferencesKeeper.writeInfomation(context,
					14, device_tokens);
		}
		initView();
		// Without a network only a toast is shown here; the first positions load in initView
		// reports its own offline state in the footer.
		if (AppManager.isNetworkConnected(this))
			UmengUpdateAgent.silentUpdate(this);
		else
			showToastMsg(getString(R.string.network_not_connected));
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at zero, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit the app. For example, a press at t=10000 stores
			// exitTime; a second press at t=11500 gives 1500, which is not over 2000, so AppExit
			// runs, while a second press at t=12500 only shows the hint again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
			}
		} else {
			// Other keys, and back events that are not key-down, get the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 设置友盟在线参数
	 */

	private void prepareUmengUpdate() {

		MobclickAgent.updateOnlineConfig(context);
		String update_mode = MobclickAgent.getConfigParams(context, "upgrade_mode");
		if (!update_mode.equals("")) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			String[] mUpdateArray = StringUtils.converStrToArray(update_mode);
			UmengUpdateAgent.forceUpdate(context);
			String current_version_name = null;
			try {
				current_version_name = getPackageManager().getPackageInfo(getPackageName(),
						0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// pairs of version name and update flag; "F" forces the update
			for (int i = 0; i < mUpdateArray.length; i = i + 2) {
				if (mUpdateArray[i].equals(current_version_name)) {
					if (mUpdateArray[i + 1].equals("F")) {
						UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

							@Override
							public void onClick(int status) {
								switch (status) {
									case 5:
										break;
									default:
										showToastMsg("很抱歉，您需要更新应用才能继续使用");
										AppManager.getAppManager().finishAllActivity();
								}
							}
						});
					}
					break;
				}
			}

		}

	}

	/**
	 * Must run after setContentView and after context is set, since it looks up views and inflates
	 * footers with both.
	 */
	private void initView() {
		tab1 = (TextView) this.findViewById(R.id.tab1);
		tab1.setOnClickListener(this);

		line1 = this.findViewById(R.id.line1);
		tab2 = (TextView) this.findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		line2 = this.findViewById(R.id.line2);

		btn_login = (TextView) this.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_register = (TextView) this.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		mlv_post = (ListView) this.findViewById(R.id.lv_pos);
		mlv_user = (ListView) this.findViewById(R.id.lv_user);

		msrl_post = (SwipeRefreshLayout) this.findViewById(R.id.srl_pos);
		msrl_user = (SwipeRefreshLayout) this.findViewById(R.id.srl_user);
		SwipeRefUtils.srlSetting(msrl_post);
		SwipeRefUtils.srlSetting(msrl_user);

		// Each list gets its own footer, inflated without a parent. The footers are added before
		// setAdapter, which older ListView versions require.
		footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(
				R.id.listview_foot_progress);
		user_footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		user_footer_textview = (TextView) user_footer_view.findViewById(R.id.listview_foot_more);
		user_footer_progressbar = (ProgressBar) user_footer_view.findViewById(
				R.id.listview_foot_progress);
		mlv_post.addFooterView(footer_view);
		mlv_user.addFooterView(user_footer_view);

		posAdapter = new CommPosAdapter(posList, context);
		userAdapter = new CommUserAdapter(userList, context, 1);
		mlv_post.setAdapter(posAdapter);
		mlv_user.setAdapter(userAdapter);

		msrl_post.setOnRefreshListener(this);
		mlv_post.setOnScrollListener(this);

		msrl_user.setOnRefreshListener(this);
		mlv_user.setOnScrollListener(this);

		// Action 1 is the initial fill of positions; the people list waits until tab2 is first
		// clicked.
		loadPosNetData(pos_pageIndex, 1);
		mlv_user.setOnItemClickListener(this);
		mlv_post.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_register:
				startActivity(new Intent(context, RegisterActivity.class));
				break;
			case R.id.tab1:
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
				msrl_post.setVisibility(View.VISIBLE);
				msrl_user.setVisibility(View.GONE);
				type = 0;
				tab1.setTextColor(getResources().getColor(R.color.white));
				tab2.setTextColor(getResources().getColor(R.color.white_3));
				break;
			case R.id.tab2:
				tab1.setTextColor(getResources().getColor(R.color.white_3));
				tab2.setTextColor(getResources().getColor(R.color.white));
				// People are fetched only while their list is still empty, with the footer
				// switched to a loading look first; later switches back to this tab reuse the rows
				// already loaded.
				if (userList.size() == 0) {
					user_footer_textview.setText("加载中..");
					user_footer_progressbar.setVisibility(View.VISIBLE);
					loadNetData(user_pageIndex, 1);
				}

				type = 1;
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.INVISIBLE);
				msrl_post.setVisibility(View.GONE);
				msrl_user.setVisibility(View.VISIBLE);

				break;
			case R.id.btn_login:
				startActivity(new Intent(context, LoginActivity.class));
				break;

			default:
				break;
		}

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets the visible tab to page 1 and reloads with action 2, which
		// replaces the rows instead of appending them.
		if (type == 0) {
			pos_pageIndex = 1;
			loadPosNetData(pos_pageIndex, 2);
		} else {
			user_pageIndex = 1;
			loadNetData(user_pageIndex, 2);
		}
	}

	/**
	 * Fetches ten positions per page. listview_action is 1 for the first fill, 2 for refresh and 3
	 * for load-more. The request reads the field pos_pageIndex, so callers set that field before
	 * calling.
	 */
	public void loadPosNetData(int index, final int listview_action) {
		// Offline: state 5 keeps load-more possible on a later scroll, and the page is rolled
		// back, never below 1, so the same page is asked for next time. For example, a load-more
		// that raised it to 3 drops it back to 2.
		if (!AppManager.isNetworkConnected(context)) {
			pos_curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_post);
			pos_loading = false;
			if (listview_action == 2) {
				mlv_post.setSelection(0);
			}
			pos_pageIndex--;
			if (pos_pageIndex < 1) {
				pos_pageIndex = 1;
			}
		} else {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", "");
			params.put("cityId", "2002");
			params.put("pageNo", pos_pageIndex + "");
			params.put("pageSize", "10");
			// Set before the request so onScrollStateChanged starts no other load until a callback
			// clears it.
			pos_loading = true;
			HomeDao.getHomePosInfo(1, "http://api.jobboard.example/search/searchPosition.do", params,
					new BaseCallBack() {

						@Override
						public void success(Object data) {
							// A result whose text equals the timeout message is handled as an
							// error; a load-more rolls back its page so the next scroll asks for
							// the same page again.
							if (data.toString().equals("网络请求超时")) {
								pos_curLvDataState = 5;
								if (listview_action == 3) {
									pos_pageIndex--;
								}
								footer_textview
										.setText(getString(R.string.http_exception_error));
							} else {
								// Otherwise the payload is cast to a position list; actions 1 and
								// 2 replace the rows and action 3 appends them.
								ArrayList<PostEntity> datas = (ArrayList<PostEntity>) data;
								if (datas.size() > 0) {
									switch (listview_action) {
										case 1:
										case 2:
											posList.clear();
											posList.addAll(datas);
											posAdapter.notifyDataSetChanged();
											break;

										case 3:
											posList.addAll(datas);
											posAdapter.notifyDataSetChanged();
											break;
										default:
											break;
									}

									// A full page of 10 means more may follow and keeps load-more
									// on; fewer means the end was reached. For example, 23 rows
									// arrive as 10, 10 and 3, leaving state 4 after the third
									// page.
									if (datas.size() < 10) {
										pos_curLvDataState = 4;
										footer_textview.setText("已全部加载");
									} else if (datas.size() == 10) {
										pos_curLvDataState = 5;
										footer_textview.setText("加载更多");
									}
								} else {
									// An empty page means no data only on page 1; an empty later
									// page, for example 20 rows fetched as 10, 10 and 0, marks the
									// end.
									if (pos_pageIndex == 1) {
										pos_curLvDataState = 6;
										footer_textview.setText("暂无数据");
									} else {
										pos_curLvDataState = 4;
										footer_textview.setText("已全部加载");
									}
								}
							}

							// Every success path ends here: the spinner hides, the loading flag
							// clears and the refresh indicator stops.
							footer_progressbar.setVisibility(View.GONE);
							pos_loading = false;
							SwipeRefUtils.setStopRefreshing(msrl_post);
						}

						@Override
						public void failed(Object data) {
							// Same rollback as the timeout case, followed by the same cleanup the
							// success path ends with.
							pos_curLvDataState = 5;
							if (listview_action == 3) {
								pos_pageIndex--;
							}
							footer_textview.setText(getString(R.string.http_exception_error));
							footer_progressbar.setVisibility(View.GONE);
							pos_loading = false;
							SwipeRefUtils.setStopRefreshing(msrl_post);
						}
					});
		}

	}

	/**
	 * Same paging scheme as loadPosNetData, but for the people tab, with its own index, flag,
	 * state and footer; the query filters by expectCityId instead of cityId.
	 */
	public void loadNetData(int index, final int listview_action) {
		if (!AppManager.isNetworkConnected(context)) {
			user_curLvDataState = 5;
			user_footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_user);
			user_loading = false;
			if (listview_action == 2) {
				mlv_user.setSelection(0);
			}
			user_pageIndex--;
			if (user_pageIndex < 1) {
				user_pageIndex = 1;
			}
		} else {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("expectCityId", "2002");
			params.put("userId", "");
			params.put("pageNo", user_pageIndex + "");
			params.put("pageSize", "10");
			user_loading = true;
			HomeDao.getHomeInfo(1, "http://api.jobboard.example/search/searchResume.do", params,
					new BaseCallBack() {

						@Override
						public void success(Object data) {
							if (data.toString().equals("网络请求超时")) {
								user_curLvDataState = 5;
								if (listview_action == 3) {
									user_pageIndex--;
								}
								user_footer_textview
										.setText(getString(R.string.http_exception_error));
							} else {
								List<PersonEntity> datas = (ArrayList<PersonEntity>) data;
								if (datas.size() > 0) {
									switch (listview_action) {
										case 1:
										case 2:
											userList.clear();
											userList.addAll(datas);
											// On a replace, the refresh indicator stops before the
											// adapter is notified; it is stopped again after the
											// switch.
											SwipeRefUtils.setStopRefreshing(msrl_user);
											userAdapter.notifyDataSetChanged();
											break;
										case 3:
											userList.addAll(datas);
											userAdapter.notifyDataSetChanged();
											break;
										default:
											break;
									}

									if (datas.size() < 10) {
										user_curLvDataState = 4;
										user_footer_textview.setText("已全部加载");
									} else if (datas.size() == 10) {
										user_curLvDataState = 5;
										user_footer_textview.setText("加载更多");
									}
								} else {
									if (user_pageIndex == 1) {
										user_curLvDataState = 6;
										user_footer_textview.setText("暂无数据");
									} else {
										user_curLvDataState = 4;
										user_footer_textview.setText("已全部加载");
									}
								}
							}

							user_footer_progressbar.setVisibility(View.GONE);
							SwipeRefUtils.setStopRefreshing(msrl_user);
							user_loading = false;
						}

						@Override
						public void failed(Object data) {
							SwipeRefUtils.setStopRefreshing(msrl_user);
							user_curLvDataState = 5;
							if (listview_action == 3) {
								user_pageIndex--;
							}
							user_footer_textview.setText(getString(R.string.http_exception_error));
							user_footer_progressbar.setVisibility(View.GONE);
							user_loading = false;
						}
					});
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {

	}

	/**
	 * Load-more starts only when all of these hold: scrolling has stopped, the footer is the last
	 * visible position (its position equals the row count), the footer's bottom edge meets the
	 * list's inner bottom, the state is 5 and no request is running.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (type == 0) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mlv_post.getLastVisiblePosition() == posList.size()) {
						if (mlv_post.getChildCount() > 0) {
							// 判断是否显示改适配器item底部，如果底部显示完全则进行加载更多操作，否则不加载。
							int curcount = mlv_post.getLastVisiblePosition()
									- mlv_post.getFirstVisiblePosition();
							if (mlv_post.getChildAt(curcount).getBottom() == (mlv_post.getBottom() - mlv_post.getPaddingBottom())) {
								if (pos_curLvDataState == 5
										&& !pos_loading) {
									// The page is raised before the call because the request reads
									// the field; a failed load rolls it back.
									pos_pageIndex++;
									loadPosNetData(pos_pageIndex, 3);
								}
							}
						}
					}
					break;

				default:
					break;
			}
		} else {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mlv_user.getLastVisiblePosition() == userList.size()) {
						if (mlv_user.getChildCount() > 0) {
							// 判断是否显示改适配器item底部，如果底部显示完全则进行加载更多操作，否则不加载。
							int curcount = mlv_user.getLastVisiblePosition()
									- mlv_user.getFirstVisiblePosition();
							// Same footer-fully-shown test as in the positions branch, applied to
							// the people list.
							if (mlv_user.getChildAt(curcount).getBottom() == (mlv_user.getBottom() - mlv_user.getPaddingBottom())) {
								if (user_curLvDataState == 5
										&& !user_loading) {
									// Raised first for the same reason as pos_pageIndex;
									// loadNetData rolls it back when the load fails.
									user_pageIndex++;
									loadNetData(user_pageIndex, 3);
								}
							}
						}
					}
					break;

				default:
					break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
		// Footer taps are skipped, because the footer's position equals the list size and get
		// would run past the end.
		if (itemView != footer_view && itemView != user_footer_view) {
			if (type == 0) {
				Intent intent = new Intent(context, PostDetailActivity.class);
				// Positions map straight to list indexes because neither list has header views.
				intent.putExtra("posId", posList.get(position).getPosId());
				intent.putExtra("userId", posList.get(position).getUserId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
			} else {
				// A person opens with both id and name, while a position passes its posId and
				// owner userId.
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("userId", userList.get(position).getUserId());
				intent.putExtra("userName", userList.get(position).getUserName());
				startActivity(intent);
				overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
			}
		}

	}

}
