/*
 * Lists, page by page, the history entries the server returns for the bossId read from
 * SharedPreferencesKeeper, with pull-to-refresh, scroll-to-bottom loading and a footer that shows
 * the load state. Every load goes through loadNetData, where listview_action 1 or 2 replaces the
 * list and 3 appends to it. The fields pageIndex, loading and curLvDataState are shared by the
 * scroll handler and the callbacks. A next page is requested only while curLvDataState is 5 and no
 * load is running, and each failure path steps pageIndex back so the same page is requested again.
 * Tapping a row opens UserDetailActivity for that entry.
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
import xian.com.cn.company.adapter.TrendsListAdapter;
import xian.com.cn.dao.CompanyTrendsListDao;
import xian.com.cn.user.entity.TrendEntity;

/**
 * 谁看过我 ,简历投递
 * */
public class TrendsListActivity extends BaseActivity implements View.OnClickListener,
													AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	private Activity activity;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView have_no_data_txt;
	private View have_no_data;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private List<TrendEntity> list = new ArrayList<TrendEntity>();
	private TrendsListAdapter adapter;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	/**
	 * Only 5 lets the scroll handler fetch another page; 4 and 6 are set when the last response
	 * was short or empty.
	 */
	private int curLvDataState;// 当前listview数据状态
	/**
	 * Holds the 1-based page number that loadNetData sends as pageNo.
	 */
	private int pageIndex = 1;
	/**
	 * Set while a request is running, so a second scroll to the bottom does not start an
	 * overlapping load.
	 */
	private boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend_list_ui);
		activity = this;
		
		initViews();
		
	}
	
	
	private void initViews() {
		comm_top_bar_left_btn = (Button)findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.trends));
		
		msrl_contact = (SwipeRefreshLayout)findViewById(R.id.srl_contact);
		mlv_contact = (ListView)findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		have_no_data = findViewById(R.id.have_no_data);
		have_no_data.setOnClickListener(this);
		have_no_data_txt = (TextView)findViewById(R.id.have_no_data_txt);
		initPullToRefreshListView();
	}


	public void initPullToRefreshListView(){
	    footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
	    footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
	    footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which older Android versions require.
		mlv_contact.addFooterView(footer_view);
		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);
		adapter = new TrendsListAdapter(list, activity);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnItemClickListener(this);
		// The first load runs only after the footer and adapter exist, because loadNetData writes
		// to the footer views.
		loadNetData(pageIndex, 1);
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The footer row is ignored; with no header views, position indexes list directly.
				if (view == footer_view) {
					return;
				}else{
					Intent intent = new Intent(activity,UserDetailActivity.class);
					intent.putExtra("userId", list.get(position).getPersonId());
					intent.putExtra("userName", list.get(position).getName());
					intent.putExtra("posId", list.get(position).getPosId());
					startActivity(intent);
				}
	}
	
	@Override
	public void onRefresh() {
		// A refresh returns to page 1, and action 2 replaces the whole list.
		pageIndex = 1;
		loadNetData(pageIndex, 2);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The footer sits at position list.size(), so this holds when the footer is the last
			// visible row. With 10 entries, positions 0 to 9 are entries and 10 is the footer.
			if (mlv_contact.getLastVisiblePosition() == list.size()) {
						if (mlv_contact.getChildCount() > 0) {
							int curcount=mlv_contact.getLastVisiblePosition()-mlv_contact.getFirstVisiblePosition();
							// This also requires the last visible child's bottom to meet the
							// list's inner bottom edge, so loading starts only when the list is
							// scrolled fully down.
							if((mlv_contact.getChildAt(curcount)).getBottom()==(mlv_contact.getBottom()-mlv_contact.getPaddingBottom()))
							if ((curLvDataState==5)&&!loading) {
									// pageIndex is raised before the call because loadNetData
									// reads the field; the failure paths undo the increment.
									pageIndex++;
									mlv_contact.setTag(7);
									footer_textview.setText("载入中...");
									footer_progressbar.setVisibility(View.VISIBLE);
									loadNetData(pageIndex, 3);
							}
						}
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 根据网络加载数据
	 * @param index
	 * @param listview_action
	 */
	public void loadNetData(int index,final int listview_action){
		// When offline, the state stays 5 so a later scroll can retry, and the page increment is
		// undone. A failed request for page 3 leaves pageIndex at 2, while page 1 stays at 1
		// through the clamp.
		if(!AppManager.isNetworkConnected(activity)){
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			pageIndex--;
			if(pageIndex<1){
				pageIndex=1;
			}
			return;
		}
		loading = true;
		String url = "http://api.jobboard.example/boss/getBossHistoryListByPage.do";
		HashMap<String, String> params = new HashMap<String, String>();
		// The page sent is the pageIndex field, not index; every caller passes pageIndex, so the
		// two agree.
		params.put("bossId",SharedPreferencesKeeper.readInfomation(activity,2));
		params.put("pageNo", pageIndex+"");
		// The page size of 10 is what the size checks in success compare against.
		params.put("pageSize", 10+"");
		CompanyTrendsListDao.getDataInfo( 1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// A timeout text result is handled like a failure, stepping the page back and
				// leaving state 5.
				if(data.toString().equals("网络请求超时")){
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					SwipeRefUtils.setStopRefreshing(msrl_contact);
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
					pageIndex--;
					if(pageIndex<1){
						pageIndex=1;
					}
					return;
				}
				@SuppressWarnings("unchecked")
				List<TrendEntity> temp = (List<TrendEntity>) data;
				if (temp.size() > 0) {
					have_no_data.setVisibility(View.GONE);
					switch (listview_action) {
					case 1:
					case 2:
						list.clear();
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						break;
					case 3:
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						break;
					}
					// 判断是否有更多数据
					if (temp.size()<10) {
						curLvDataState = 4;
						footer_textview.setText("已全部加载");
					}else if(temp.size()== 10){
						curLvDataState = 5;
						footer_textview.setText("加载更多");
					}
				} else {
					// An empty first page shows the placeholder with state 6; an empty later page
					// ends paging without stepping pageIndex back.
					if(pageIndex == 1){
						have_no_data.setVisibility(View.VISIBLE);
						have_no_data_txt.setText("暂时没有新的消息通知哦");
						curLvDataState = 6;
						footer_textview.setText("暂无数据");
					}else{
						curLvDataState = 4;
						footer_textview.setText("加载完毕");
					}
				}
				// Runs after every non-timeout success, so the spinner, the refresh indicator and
				// the loading guard are all reset.
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading = false;
			}

			@Override
			public void failed(Object err) {
				
				SwipeRefUtils.setStopRefreshing(msrl_contact);	
				// Uses the same recovery as the timeout case, so the next scroll to the bottom
				// requests the same page again.
				curLvDataState = 5;
				footer_textview.setText(getString(R.string.http_exception_error));
				footer_progressbar.setVisibility(View.GONE);
				loading = false;
				pageIndex--;
				if(pageIndex<1){
					pageIndex=1;
				}
			}

		});
	
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.comm_top_bar_left_btn:
			this.finish();
			break;
		case R.id.have_no_data:
			// Tapping the empty placeholder reloads page 1 and replaces the list.
			pageIndex = 1;
			loadNetData(pageIndex, 1);
			break;
			
		default:
			break;
		}
	}


}
