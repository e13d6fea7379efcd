/*
 * Shows a paged, pull-to-refresh list of job fairs and opens the matching detail screen when one
 * is tapped. initView wires the top bar and its share button, then initPullToRefreshListView
 * attaches the footer, adapter and listeners and requests page 1. loadNetData fetches a page and,
 * in its callback, fills list, sets curLvDataState and resets the footer and loading flag.
 * onScrollStateChanged asks for the next page when the footer is fully visible, and onRefresh
 * reloads from page 1. pageIndex, loading and curLvDataState are shared across these calls and
 * gate when another page may load.
 */
package xian.com.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xian.com.cn.AppManager;
import xian.com.cn.BaseFragment;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.dao.NewZhaoPinDao;
import xian.com.cn.user.activity.ZhaoPinListActivity;
import xian.com.cn.user.activity.ZpCompanyListActivity;
import xian.com.cn.user.adapter.SystemMsgAdapter;
import xian.com.cn.user.entity.TrendEntity;

public class NewZhaoPinFregment extends BaseFragment implements OnRefreshListener,OnScrollListener{

	private Button comm_top_bar_left_btn;
	private Button comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private ListView mlv_zp;//展会列表list
	private SwipeRefreshLayout msrl_zp;

	private Activity activity;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private int pageIndex = 1;//默认进入加载第一页数据
	private int curLvDataState;//列表状态  4是已全部加载  5是加载更多 可继续滑动加载  6是暂无数据
	/**
	 * True while a request is in flight; it stops the scroll handler from starting a second page
	 * load.
	 */
	private boolean loading = false;
	/**
	 * Backing data for the adapter, changed in place so notifyDataSetChanged sees the updates.
	 */
	private List<TrendEntity> list = new ArrayList<TrendEntity>();
	private SystemMsgAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_zhaopin_fragment, null);
		activity = getActivity();
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		comm_top_bar_left_btn = (Button) view.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		
		comm_top_bar_mid_text =  (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("招聘会");
		
		mlv_zp = (ListView) view.findViewById(R.id.lv_zp);
		msrl_zp = (SwipeRefreshLayout) view.findViewById(R.id.srl_zp);
		SwipeRefUtils.srlSetting(msrl_zp);
		
		//分享
		comm_top_bar_right_btn = (Button) view.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
		comm_top_bar_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String img_url = "http://img.recruit.example/upload/userHead/2015/12/31/share_logo.png";//默认分享图片
				// Builds the share dialog from the fixed share texts, share link and default
				// image.
				ShareUtil util = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img_url);
				util.showChooseDialog();
			}

		});
		
		initPullToRefreshListView();
	}

	//app分享的内容
	private String setShareContent() {
		String sb = "【好工作】有人@你。招聘会来了，好消息别说我没告诉你";
		return sb;
	}
	
	//app分享到新浪微博 内容
	private String setSinaContent() {
		StringBuffer sb = new StringBuffer();
		// The Weibo text differs from the plain share text by appending the share link.
		sb.append("【好工作】有人@你。招聘会来了，好消息别说我没告诉你，");
		sb.append("更多详情点击：").append(getShareUrl());
		return sb.toString();
	}
	
	//分享连接地址
	private String getShareUrl(){
		return "http://boss.recruit.example/jobFair/getJobFairByAppType.do?appType=XA";
	}
	//app分享描述
	private String setShareDesc() {
		return "一大波招聘会正在袭来";
	}
	
	/**
	 * 下面是招聘会翻页列表
	 */
	
	/** 
	 * 为listview设置上拉加载。
	 */
	public void initPullToRefreshListView() {
		footer_view = LayoutInflater.from(activity).inflate(
				R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, as older ListView versions require, so it sits at
		// position list.size() after the data rows.
		mlv_zp.addFooterView(footer_view);
		mlv_zp.setOnScrollListener(this);
		msrl_zp.setOnRefreshListener(this);
		
		adapter = new SystemMsgAdapter(list, activity, 1);
		mlv_zp.setAdapter(adapter);
		
		mlv_zp.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the footer is ignored, so position always indexes a real list entry
				// here.
				if(view != footer_view){
					// A jobFairType of "1" opens the company list with extra "id"; any other type
					// opens the job list with extra "jobFairId".
					if(list.get(position).getJobFairType().equals("1")){
						Intent intent = new Intent(activity, ZpCompanyListActivity.class);
						intent.putExtra("id", list.get(position).getZpId());
						intent.putExtra("name", list.get(position).getName());
						startActivity(intent);
					}else{
						Intent intent = new Intent(activity, ZhaoPinListActivity.class);
						intent.putExtra("jobFairId", list.get(position).getZpId());
						intent.putExtra("name", list.get(position).getName());
						startActivity(intent);
					}
				}
			}
		});
		
		loadNetData(pageIndex, 1);
	}
	
	/**
	 * 加载招聘会数据
	 * @param index 页码
	 * @param listview_action 列表操作类型  1首次加载 2下拉刷新 3加载更多
	 */
	public void loadNetData(final int index,final int listview_action) {
		// With no network nothing is requested, and the page that onScrollStateChanged already
		// advanced is rolled back, clamped to 1. State 5 is kept so a later scroll can retry.
		if (!AppManager.isNetworkConnected(activity)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			SwipeRefUtils.setStopRefreshing(msrl_zp);
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
		} else {
			loading = true;
			HashMap<String, String> params = new HashMap<String, String>();
			// The page sent is the pageIndex field, and the page size of 10 matches the size
			// checks in success.
			params.put("pageNo", pageIndex + "");
			params.put("pageSize", "10");
			NewZhaoPinDao.getDataInfo(1, "http://boss.recruit.example/jobFair/getJobFairByAppTypeByPage.do", params, new BaseCallBack() {
				
				@Override
				public void failed(Object data) {
					SwipeRefUtils.setStopRefreshing(msrl_zp);
					curLvDataState = 5;
					// Only a load-more rolls pageIndex back, so the next scroll requests the same
					// page again.
					if (listview_action == 3) {
						pageIndex--;
					}
					footer_textview.setText(getString(R.string.http_exception_error));
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
				}
				
				@Override
				public void success(Object data) {
					
					if(data.toString().equals("网络请求超时")){
						curLvDataState = 5;
						if (listview_action == 3) {
							pageIndex--;
						}
						footer_textview.setText(getString(R.string.http_exception_error));
					}else{
						// Any reply other than the timeout text is treated as a list of
						// TrendEntity.
						List<TrendEntity> temp = (List<TrendEntity>) data;
						if (temp.size() > 0) {
							switch (listview_action) {
								case 1:
								case 2:
									// A first load or a refresh replaces the list; a load-more
									// appends to it.
									list.clear();
									list.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
								case 3:
									list.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
							}
							// A short page means the server has no more rows. For example, 25
							// fairs arrive as 10, 10 and 5, and the third page sets state 4 so
							// scrolling stops loading.
							if (temp.size() < 10) {
								curLvDataState = 4;
								footer_textview.setText("已全部加载");
							} else if (temp.size() == 10) {
								curLvDataState = 5;
								footer_textview.setText("加载更多");
							}
						} else if (pageIndex == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							curLvDataState = 6;
							footer_textview.setText("暂无数据");
						} else {
							curLvDataState = 4;
							footer_textview.setText("已全部加载");
						}
					}
					// These resets run on every success path, so the spinner, the loading flag and
					// the refresh indicator never stay on.
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
					SwipeRefUtils.setStopRefreshing(msrl_zp);
				}
			});
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到底部
				if (mlv_zp.getLastVisiblePosition() == (list.size()) && (mlv_zp.getChildCount() > 0)) {
					int curcount = mlv_zp.getLastVisiblePosition()- mlv_zp.getFirstVisiblePosition();
					View lastVisibleItemView = mlv_zp.getChildAt(curcount);
					// The footer's bottom must line up with the list's inner bottom edge, meaning
					// the list is scrolled fully to the end.
					if (lastVisibleItemView.getBottom() == mlv_zp.getBottom() - mlv_zp.getPaddingBottom()) {
						// Paging starts only in state 5 with no request running, so a completed or
						// empty list never advances pageIndex.
						if (curLvDataState == 5 && !loading) {
							pageIndex += 1;
							mlv_zp.setTag(7);
							footer_textview.setText("载入中...");
							footer_progressbar.setVisibility(View.VISIBLE);
							loadNetData(pageIndex, 3);
						}
					}
				}
				break;
		}
		
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resetting to page 1 lets the following load replace the list rather than append to it.
		pageIndex = 1;
		loadNetData(pageIndex, 2);
	}

}
