/*
 * Loads recommended positions for the current city page by page through UserTabOneDao, into a list
 * whose footer reports the load state. Three paths share loadData: the first load from
 * onCreateView, pull to refresh resetting pageIndex to 1, and a scroll that comes to rest on the
 * footer advancing pageIndex. curLvDataState and loading gate the load-more path. A failed
 * load-more rolls pageIndex back, so the same page is asked for again. Tapping a row opens the
 * position detail.
 */
package xian.com.cn.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xian.com.cn.AppManager;
import xian.com.cn.BaseFragment;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.dao.UserTabOneDao;
import xian.com.cn.user.activity.PostDetailActivity;
import xian.com.cn.user.activity.SearchPosActivity;
import xian.com.cn.user.activity.SearchPostOneActivity;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;

/**
 * The job seeker's jobs tab: the positions recommended in the current city, ten a page, with pull to refresh,
 * load more at the bottom, a search button and a button to the job categories.
 */
public class UserTabOneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private SwipeRefreshLayout srl;
	private ListView listView;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	/**
	 * Shared with the adapter, which shows it directly. It is cleared only on the first load or a
	 * refresh; load-more appends to it.
	 */
	private List<PostEntity> posList = new ArrayList<PostEntity>();
	private CommPosAdapter adapter;
	/**
	 * The page number of the last request, starting at 1. It is incremented before a load-more
	 * request and decremented if that request fails.
	 */
	private int pageIndex = 1;
	/** 5 可加载更多，4 已全部加载，6 暂无数据 */
	private int curLvDataState;
	/**
	 * True from sending a request until done() runs, so a second load-more cannot start while one
	 * is in flight.
	 */
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_tab_one_ui, container, false);
		view.findViewById(R.id.tab_one_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchPosActivity.class));
			}
		});
		view.findViewById(R.id.tab_one_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchPostOneActivity.class));
			}
		});
		srl = (SwipeRefreshLayout) view.findViewById(R.id.srl_tab_one);
		SwipeRefUtils.srlSetting(srl);
		srl.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.lv_tab_one);
		footer_view = inflater.inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		// Added before setAdapter, so the footer is the row at index posList.size(); the scroll
		// check relies on that.
		listView.addFooterView(footer_view);
		adapter = new CommPosAdapter(posList, getActivity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		loadData(1);
		return view;
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadData(2);
	}

	/**
	 * @param action 1 first load, 2 refresh, 3 load more
	 */
	private void loadData(final int action) {
		// Without a network the state stays 5, so reaching the bottom can retry later, and a
		// load-more's page increment is undone.
		if (!AppManager.isNetworkConnected(getActivity())) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			SwipeRefUtils.setStopRefreshing(srl);
			if (action == 3) {
				pageIndex--;
			}
			return;
		}
		footer_textview.setText("加载中..");
		footer_progressbar.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(getActivity(), 2));
		params.put("cityId", WuerbaApplication.getInstance().getCityId());
		params.put("pageNo", pageIndex + "");
		params.put("pageSize", "10");
		loading = true;
		UserTabOneDao.getUserTabOnePosInfo(1, "http://boss.recruit.example/search/searchPosition.do", params,
				new BaseCallBack() {
					@Override
					public void success(Object data) {
						// The callback can arrive after the fragment is detached; then getString
						// and the views must not be touched.
						if (getActivity() == null) {
							return;
						}
						// A timeout comes back through success as the timeout text instead of a
						// list, and is handled like a failure.
						if ("网络请求超时".equals(data.toString())) {
							curLvDataState = 5;
							footer_textview.setText(getString(R.string.http_exception_error));
							if (action == 3) {
								pageIndex--;
							}
						} else {
							List<PostEntity> datas = (List<PostEntity>) data;
							if (action != 3) {
								posList.clear();
							}
							posList.addAll(datas);
							adapter.notifyDataSetChanged();
							// A full page of 10 means more may follow. For example, 23 results
							// come in pages of 10, 10 and 3, and the short third page sets state
							// 4. Nothing loaded at all sets state 6.
							if (datas.size() == 10) {
								curLvDataState = 5;
								footer_textview.setText("加载更多");
							} else if (posList.isEmpty()) {
								curLvDataState = 6;
								footer_textview.setText("暂无数据");
							} else {
								curLvDataState = 4;
								footer_textview.setText("已全部加载");
							}
						}
						done();
					}

					@Override
					public void failed(Object data) {
						if (getActivity() == null) {
							return;
						}
						curLvDataState = 5;
						footer_textview.setText(getString(R.string.http_exception_error));
						if (action == 3) {
							pageIndex--;
						}
						done();
					}
				});
	}

	private void done() {
		// Runs after every finished request, success or failure, to release the loading gate and
		// stop both spinners.
		loading = false;
		footer_progressbar.setVisibility(View.GONE);
		SwipeRefUtils.setStopRefreshing(srl);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在列表底部时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == posList.size()
				&& curLvDataState == 5 && !loading) {
			// Incremented before the request; loadData rolls it back on failure, so the same page
			// is retried on the next scroll.
			pageIndex++;
			loadData(3);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer is a row too and its clicks are ignored. For other rows the position indexes
		// posList directly because the list has no header.
		if (view != footer_view) {
			Intent intent = new Intent(getActivity(), PostDetailActivity.class);
			intent.putExtra("posId", posList.get(position).getPosId());
			intent.putExtra("userId", posList.get(position).getUserId());
			startActivity(intent);
		}
	}
}
