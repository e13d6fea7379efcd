/*
 * A paged list of people. It comes from one of two server endpoints, chosen by the "flag" extra: 0
 * gives the "my attention" title, and any other value gives the "contacted" list. loadPosNetData
 * serves the first load (action 1), pull-to-refresh (action 2) and load-more (action 3). Three
 * fields carry the paging state: pos_pageIndex holds the page number, pos_loading keeps requests
 * from overlapping, and pos_curLvDataState holds the footer state (5 means more may follow, 4
 * means all loaded, 6 means empty). Stopping a scroll with the footer fully in view moves to the
 * next page and starts a load-more, and a failed load-more steps the page back. Tapping a row
 * opens UserDetailActivity for that person.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.company.adapter.CommUserAdapter;
import xian.com.cn.dao.MyFavoriteDao;
import xian.com.cn.user.entity.PersonEntity;

/**
 * 我关注的人
 */
public class MyFavoriteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {
	private Activity activity;
	private ListView mlv_contact;
	private SwipeRefreshLayout msrl_contact;
	private TextView comm_top_bar_mid_text;
	private View footer_view;
	/**
	 * 1-based page number sent as pageNo. Only the scroll handler raises it, refresh resets it to
	 * 1, and failure paths lower it again.
	 */
	private int pos_pageIndex = 1;
	/**
	 * Footer state: 5 lets the scroll handler start a load-more, 4 means the last page has
	 * arrived, 6 means the list is empty. It starts at 0, so no load-more can run before the first
	 * reply.
	 */
	private int pos_curLvDataState;
	private boolean pos_loading = false;
	private View have_no_data;
	private List<PersonEntity> posList = new ArrayList<PersonEntity>();
	private CommUserAdapter posAdapter;
	/**** 页脚 ***/
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private int flag = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_ui);
		activity = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		have_no_data = (View) findViewById(R.id.have_no_data);
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		mlv_contact.addFooterView(footer_view);
		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);
		posAdapter = new CommUserAdapter(posList, activity, 1);
		mlv_contact.setAdapter(posAdapter);
		try {
			flag = getIntent().getIntExtra("flag", 0);
			if (flag == 0) {
				comm_top_bar_mid_text.setText(getString(R.string.my_attention));
			} else {
				comm_top_bar_mid_text.setText("沟通过");
			}
		} catch (Exception e) {

		}
		// The first load runs after flag is read, so that it hits the right endpoint.
		loadPosNetData(pos_pageIndex, 1);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at index posList.size(), so without this check a tap on it would
				// read past the end of the list.
				if (view != footer_view) {
					Intent intent = new Intent(activity, UserDetailActivity.class);
					intent.putExtra("posId", posList.get(position).getPostId());
					intent.putExtra("userName", posList.get(position).getUserName());
					intent.putExtra("userId", posList.get(position).getUserId());
					startActivity(intent);
				}

			}
		});
	}

	public void loadPosNetData(int pageIndex, final int listview_action) {
		if (!AppManager.isNetworkConnected(activity)) {
			// Offline: the state is set to 5 so that a later scroll can retry, and the page is
			// stepped back to undo the scroll handler's increment. For example, a load-more for
			// page 3 goes back to 2. The first load goes 1 to 0 and is held at 1.
			pos_curLvDataState = 5;
			footer_textview.setText("网络无连接");
			pos_loading = false;
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			pos_pageIndex--;
			if (pos_pageIndex < 1) {
				pos_pageIndex = 1;
			}
		} else {
			pos_loading = true;
			String url = "";
			if (flag == 0) {
				url = "http://service.example/resumeFav/getResumeFavoriteListByPage.do";

			} else {
				url = "http://service.example/resumeFav/getResumeEasemobUserListByPage.do";
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
			// The request sends the field pos_pageIndex, not the pageIndex argument; every caller
			// passes the same value.
			params.put("pageNo", "" + pos_pageIndex);
			// The size checks below rely on this page size of 10.
			params.put("pageSize", "10");
			MyFavoriteDao.getDataInfo(1, url, params, new BaseCallBack() {

				@Override
				public void success(Object data) {
					hideProgressDialog();
					// The DAO reports a timeout as this text through success, not through failed,
					// so it has to be checked before the cast below.
					if (data.toString().equals("网络请求超时")) {
						pos_curLvDataState = 5;
						// This timeout path resets pos_loading and stops refreshing, so the
						// scroll handler can start a further load-more for the same page.
						footer_textview.setText(getString(R.string.http_exception_error));
						if (listview_action == 3) {
							pos_pageIndex--;
						}
						SwipeRefUtils.setStopRefreshing(msrl_contact);
						footer_progressbar.setVisibility(View.GONE);
						pos_loading = false;
					} else {
						List<PersonEntity> temp = (List<PersonEntity>) data;
						if (temp.size() > 0) {
							// Actions 1 and 2 replace the list with the first page, and action 3
							// appends the next page.
							switch (listview_action) {
								case 1:
								case 2:
									posList.clear();
									posList.addAll(temp);
									posAdapter.notifyDataSetChanged();
									break;
								case 3:
									posList.addAll(temp);
									posAdapter.notifyDataSetChanged();
									break;
							}
							// A page shorter than 10 is the last one, and a full page may have
							// more after it. For example, 23 people arrive as pages of 10, 10 and
							// 3, which set the states 5, 5 and 4.
							if (temp.size() < 10) {
								pos_curLvDataState = 4;
								footer_textview.setText("已全部加载");
							} else if (temp.size() == 10) {
								pos_curLvDataState = 5;
								footer_textview.setText("加载更多");
							}
						} else {

							// An empty first page clears any old rows and marks the list empty. An
							// empty later page happens when the total is a multiple of 10: with
							// exactly 20 people, page 3 comes back empty and sets state 4.
							if (pos_pageIndex == 1) {
								posList.clear();
								posAdapter.notifyDataSetChanged();
								pos_curLvDataState = 6;
								footer_textview.setText("暂无数据");
							} else {
								pos_curLvDataState = 4;
								footer_textview.setText("加载完毕");
							}
						}
						SwipeRefUtils.setStopRefreshing(msrl_contact);
						footer_progressbar.setVisibility(View.GONE);
						// 加载完成，可以再次加载
						pos_loading = false;
					}
				}

				@Override
				public void failed(Object data) {
					SwipeRefUtils.setStopRefreshing(msrl_contact);
					// Only load-more steps the page back, because actions 1 and 2 are already on
					// page 1.
					if (listview_action == 3) {
						pos_pageIndex--;
					}
					footer_progressbar.setVisibility(View.GONE);
					pos_loading = false;
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// The adapter rows plus the footer make the last index posList.size(), so this means
			// the footer is on screen.
			if (mlv_contact.getLastVisiblePosition() == posList.size() && mlv_contact.getChildCount() > 0) {
				// Offset of the last visible row among the ListView's children, which are counted
				// from the first visible position.
				int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
				// The last child's bottom must meet the list's inner bottom, so the footer is
				// fully shown. The state must be 5 and no request may be in flight; this guard
				// keeps repeated scrolls from skipping pages.
				if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom()
						- mlv_contact.getPaddingBottom() && pos_curLvDataState == 5
						&& pos_loading == false) {
					pos_pageIndex++;
					mlv_contact.setTag(7);
					footer_textview.setText("载入中...");
					footer_progressbar.setVisibility(View.VISIBLE);
					loadPosNetData(pos_pageIndex, 3);
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 and replaces the rows, whatever page had been
		// reached.
		pos_pageIndex = 1;
		loadPosNetData(pos_pageIndex, 2);
	}
}
