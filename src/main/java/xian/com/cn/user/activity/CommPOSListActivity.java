/*
 * Shows a paged list of positions that match the user's wished job and city from UserConfig, ten
 * per page. initData loads page one, and a swipe refresh reloads page one and replaces the list.
 * Stopping a scroll with the footer fully in view loads the next page and appends it. loadNetData
 * shares pageIndex, loading and curLvDataState with the scroll handler: loading blocks overlapping
 * requests, curLvDataState decides whether another page may be fetched, and failures step
 * pageIndex back. Tapping an item opens its position detail.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import xian.com.cn.dao.CommPOSListDao;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.UserConfig;

/**
 * 
 * 满足区域职位列表
 * 
 */
public class CommPOSListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private Context context;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private ListView mlv_contact;
	private CommPosAdapter adapter;
	private SwipeRefreshLayout msrl_contact;
	/**
	 * Page being requested, sent as pageNo; it is raised before a load-more and stepped back,
	 * never below 1, when a request fails.
	 */
	private int pageIndex = 1;
	private boolean loading = false;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private View footer_view;
	/**
	 * Footer state: only 5 lets the scroll handler fetch another page, while 4 and 6 are set when
	 * a page comes back short or empty.
	 */
	private int curLvDataState;
	private List<PostEntity> personList = new ArrayList<>();
	private UserConfig user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_list_ui);
		user = UserConfig.getInstance();
		initViews();
		initData();
	}

	private void initViews() {
		context = this;
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		// 下拉刷新样式设置
		SwipeRefUtils.srlSetting(msrl_contact);
		initPullToRefreshListView();
	}

	// 初始化下拉刷新与上拉加载
	public void initPullToRefreshListView() {
		//脚布局
		footer_view = LayoutInflater.from(context).inflate(
				R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);
		//给listview添加页脚布局
		mlv_contact.addFooterView(footer_view);
		//给刷新布局设置刷新的监听
		msrl_contact.setOnRefreshListener(this);
		//给listview设置滚动监听,当ListView滚动到最后一条数据时即可加载更多
		mlv_contact.setOnScrollListener(this);
		//设置适配器
		adapter = new CommPosAdapter(personList, context);
		mlv_contact.setAdapter(adapter);
		//设置条目点击监听
		mlv_contact.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 加载更多的那个listView条目不需要处理点击事件,判断当前条目是不是addView的脚布局条目
			if (view != footer_view) {
				Intent intent = new Intent(context, PostDetailActivity.class);
				// position indexes personList directly because the footer sits after the last
				// item.
				intent.putExtra("posId", personList.get(position).getPosId());
				intent.putExtra("userId", personList.get(position).getUserId());
				intent.putExtra("posName", personList.get(position).getPosName());
				startActivity(intent);
			}
		}
	};

	private void initData() {
		comm_top_bar_mid_text.setText(user.wish_position);
		loadNetData(pageIndex, 1);
	}

	/**
	 * The page sent is the pageIndex field. listview_action 1 (first load) and 2 (refresh) replace
	 * the list, and 3 (load more) appends.
	 */
	private void loadNetData(int index, final int listview_action) {

		if (!AppManager.isNetworkConnected(context)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			loading = false;
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			// Undoes the increment made before a load-more, clamped at 1, so the same page is
			// requested again next time.
			pageIndex = pageIndex - 1 < 1 ? 1 : pageIndex - 1;
			return;
		}

		loading = true;
		String url = "http://api.example/search/searchPositionByAuto.do";
		HashMap<String, String> params = new HashMap<>();
		params.put("postTypeId", user.wish_position_id);
		params.put("cityId", user.work_city_id);
		// The second city and the second and third job intentions are sent only when they hold
		// something other than an empty string or the text "null".
		if (!"".equals(user.work_city2_id)
				&& !"null".equals(user.work_city2_id))
			params.put("secondExpectCityId", user.work_city2_id);
		if (!"".equals(user.wish_position2_id)
				&& !"null".equals(user.wish_position2_id))
			params.put("secondJobIntentionId", user.wish_position2_id);
		if (!"".equals(user.wish_position3_id)
				&& !"null".equals(user.wish_position3_id))
			params.put("thirdJobIntentionId", user.wish_position3_id);
		params.put("userId",
				SharedPreferencesKeeper.readInfomation(context, 2));
		params.put("pageNo", pageIndex + "");
		params.put("pageSize", "10");
		CommPOSListDao.getDataInfo(1, url, params,
				new BaseCallBack() {
					@Override
					public void success(Object data) {
						// A timeout arrives through success as this message string; any other
						// result is cast to a list of PostEntity.
						if (data.toString().equals("网络请求超时")) {
							curLvDataState = 5;
							footer_textview.setText(getString(R.string.http_exception_error));
							SwipeRefUtils.setStopRefreshing(msrl_contact);
							footer_progressbar.setVisibility(View.GONE);
							loading = false;
							pageIndex = pageIndex - 1 < 1 ? 1 : pageIndex - 1;
						} else {
							List<PostEntity> temp = (List<PostEntity>) data;
							if (temp.size() > 0) {
								switch (listview_action) {
								case 1:
								case 2:
									personList.clear();
									personList.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
								case 3:
									personList.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
								}
								// A full page of 10 means more may exist, while fewer means the
								// end; e.g. 7 items set state 4 and block further loads.
								if (temp.size() < 10) {
									curLvDataState = 4;
									footer_textview.setText("已全部加载");
								} else if (temp.size() == 10) {
									curLvDataState = 5;
									footer_textview.setText("加载更多");
								}
							} else if (pageIndex == 1) {
								curLvDataState = 6;
								footer_textview.setText("暂无数据");
							} else {
								curLvDataState = 4;
								footer_textview.setText("加载完毕");
							}
							// 停止刷新动画
							SwipeRefUtils.setStopRefreshing(msrl_contact);
							footer_progressbar.setVisibility(View.GONE);
							loading = false;
						}
					}

					@Override
					public void failed(Object data) {
						// 停止刷新动画
						SwipeRefUtils.setStopRefreshing(msrl_contact);
						footer_progressbar.setVisibility(View.GONE);
						loading = false;
						pageIndex = pageIndex - 1 < 1 ? 1 : pageIndex - 1;
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		//空闲状态
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The footer's position equals personList.size(), so this checks that the footer is
			// the last visible row.
			if (mlv_contact.getLastVisiblePosition() == personList.size()
					&& mlv_contact.getChildCount() > 0) {
				// The footer's index among the visible children; if its bottom matches the list's
				// inner bottom, the end is fully in view.
				int curcount = mlv_contact.getLastVisiblePosition()
						- mlv_contact.getFirstVisiblePosition();
				if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact
						.getBottom() - mlv_contact.getPaddingBottom()) {
					// loading prevents a second request while one is still in flight.
					if (curLvDataState == 5 && !loading) {
						pageIndex++;
						mlv_contact.setTag(7);
						footer_textview.setText("载入中...");
						footer_progressbar.setVisibility(View.VISIBLE);
						loadNetData(pageIndex, 3);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1, and a non-empty result replaces the rows.
		pageIndex = 1;
		loadNetData(pageIndex, 2);
	}

}
