/*
 * Shows a paged list of resumes that match either a job type or a free-text keyword from the
 * launching intent, fetching ten per page from the server. initData picks the filter and the
 * title, then loadNetData requests a page. Its callback either replaces the list (first load or
 * pull-to-refresh) or appends to it (scroll), then sets curLvDataState and the footer text.
 * onScrollStateChanged asks for the next page only when that state is 5 and no request is running.
 * Failed requests step pageIndex back so the same page is asked for again.
 */
package xian.com.cn.company;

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
import xian.com.cn.company.adapter.CommUserAdapter;
import xian.com.cn.dao.ResumeListDao;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.PersonEntity;
import xian.com.cn.user.entity.PostEntity;

/**
 * Description:搜索简历界面
 */
public class ResumeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener
{
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	
	/**
	 * One-based page number sent as pageNo. It goes up before a scroll load and down, never below
	 * 1, when a load fails.
	 */
	private int pageIndex = 1;					// 页码
	private ListView mlv_contact; 				// 简历列表
	private SwipeRefreshLayout msrl_contact; 	// 下拉刷新
	private CommUserAdapter adapter;

	/**
	 * 5 means a full page arrived so more may exist, 4 means everything is loaded, and 6 means the
	 * first page was empty. Only 5 lets scrolling fetch another page.
	 */
	private int curLvDataState;					// 获取当前需要处理的数据，对应下面 int 值
	/**
	 * True while a request is running, so a scroll stop cannot start a second page load at the
	 * same time.
	 */
	private boolean loading = false;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private Context context;
	private List<PersonEntity> personList = new ArrayList<PersonEntity>();
	private String keyword = "";
	private String postTypeId = "";
	private CompanyConfig config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_list_ui);
		initViews();
		config = CompanyConfig.getInstance();
		initData();
	}
	
	private void initViews()
	{
		context = this;
		comm_top_bar_left_btn = (Button)findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		
		SwipeRefUtils.srlSetting(msrl_contact);
		
		initPullToRefreshListView();
	}
	
	public void initPullToRefreshListView() 
	{
		// The footer holds the "load more" text and spinner. It is added before setAdapter, so the
		// ListView shows it as the row after the last resume.
		footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		mlv_contact.addFooterView(footer_view); // ListView 添加页脚视图
		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);
		adapter = new CommUserAdapter(personList, context, 1);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnItemClickListener(itemClickListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3)
		{
			// With no header views, list positions match personList indices, so the footer row at
			// index personList.size() would be out of range.
			if (view != footer_view)// 排除点击底部“加载更多”导致崩溃
			{
				Intent intent = new Intent(context,UserDetailActivity.class);
				intent.putExtra("userId", personList.get(position).getUserId());
				intent.putExtra("userName", personList.get(position).getUserName());
				// When the company has published posts, the first post's id is passed along;
				// otherwise the detail screen gets no posId.
				if (CompanyConfig.getInstance().getPublishPostList()!=null&&CompanyConfig.getInstance().getPublishPostList().size()>0) 
				{
					intent.putExtra("posId", CompanyConfig.getInstance().getPublishPostList().get(0).getPosId());
				}
				startActivity(intent);
			}
		}
	};
	
	private void initData()
	{
		try 
		{
			// A postTypeId extra takes priority. keyword is read only when that extra is absent,
			// and an exception while reading leaves keyword empty.
			if (getIntent().getExtras() != null) 
			{
				postTypeId = getIntent().getStringExtra("postTypeId");
				if (postTypeId == null) 
				{
					postTypeId = "";
					keyword = getIntent().getStringExtra("keyword");
				}
			}
		}
		catch (Exception e) 
		{
			keyword = "";
		}
		
		if (!postTypeId.equals("")) 
		{
			comm_top_bar_mid_text.setText(getIntent().getStringExtra("postTyName"));
		}else
		{
			comm_top_bar_mid_text.setText(keyword);
		}
		
		loadNetData(pageIndex, 1);
	}

	public void loadNetData(int index, final int listview_action) 
	{
		// When offline, the footer shows the no-connection text and the state becomes 5, so a
		// later scroll can retry once the page counter has stepped back.
		if (!AppManager.isNetworkConnected(context)) 
		{
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			loading = false;
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			--pageIndex;
			if (pageIndex < 1) 
			{
				pageIndex = 1;
			}
		} 
		else 
		{
			loading = true;
			String url = "http://boss.jobsite.example/search/searchResume.do";
			HashMap<String, String> params = new HashMap<String, String>();
			// Keyword and job type are each sent only when set. The remaining fields go with every
			// request.
			if (!"".equals(keyword)) 
			{
				params.put("keyword", keyword);
			}
			if (!postTypeId.equals("")) 
			{
				params.put("jobIntentionId", postTypeId);
			}
			params.put("expectCityId", "2002");
			params.put("companyName", config.getCom_full_name());
			params.put("companyShortName", config.getCom_simple_name());
			params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
			params.put("pageNo", "" + pageIndex);
			params.put("pageSize", "10");

			ResumeListDao.getDataInfo(1, url, params,new BaseCallBack()
			{
				@Override
				public void success(Object data) 
				{
					// The DAO reports a timeout as this exact string instead of a list, so it must
					// be checked before the cast below.
					if (data.toString().equals("网络请求超时")) 
					{
						curLvDataState = 5;
						footer_textview.setText(getString(R.string.http_exception_error));
						SwipeRefUtils.setStopRefreshing(msrl_contact);
						footer_progressbar.setVisibility(View.GONE);
						loading = false;
						--pageIndex;
						if (pageIndex < 1) 
						{
							pageIndex = 1;
						}
					} else 
					{
						List<PersonEntity> temp = (List<PersonEntity>) data;
						if (temp.size() > 0) 
						{
							switch (listview_action) 
							{
								// Actions 1 and 2 replace the rows and action 3 appends the next
								// page. Any other value leaves the rows unchanged but still
								// updates the footer.
								case 1: // 首次加载
								case 2: // 来自下拉刷新
									personList.clear();
									personList.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
								case 3: // 来自滚动
									personList.addAll(temp);
									adapter.notifyDataSetChanged();
									break;
							}
							// Pages hold up to 10 rows, matching pageSize. For example, 7 rows
							// marks the last page (state 4), while exactly 10 means another page
							// may follow (state 5).
							if (temp.size() < 10) 
							{
								curLvDataState = 4;
								footer_textview.setText("已全部加载");
							} 
							else if (temp.size() == 10) 
							{
								curLvDataState = 5;
								footer_textview.setText("加载更多");
							}
						} 
						else 
						{
							// An empty first page means there are no matches at all. An empty
							// later page only means the previous full page was the last.
							if (pageIndex == 1) 
							{
								curLvDataState = 6;
								footer_textview.setText("暂无数据");
							} 
							else 
							{
								curLvDataState = 4;
								footer_textview.setText("加载完毕");
							}
						}
						SwipeRefUtils.setStopRefreshing(msrl_contact);
						footer_progressbar.setVisibility(View.GONE);
						loading = false;
					}
				}
				// On failure the spinners stop, loading is cleared and pageIndex is rolled back.
				@Override
				public void failed(Object data) 
				{
					SwipeRefUtils.setStopRefreshing(msrl_contact);
					loading = false;
					footer_progressbar.setVisibility(View.GONE);
					--pageIndex;
					if (pageIndex < 1) 
					{
						pageIndex = 1;
					}
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		switch (scrollState) 
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
				// 加载更多
				if (mlv_contact.getLastVisiblePosition() == (personList.size())) 
				{
					if (mlv_contact.getChildCount() > 0) 
					{
						// Index of the last visible child among the ListView's children. When its
						// bottom equals the list's inner bottom edge, the list is scrolled fully
						// to the end.
						int curcount = (mlv_contact.getLastVisiblePosition()- mlv_contact.getFirstVisiblePosition());
						if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) 
						{
							if (curLvDataState == 5 && loading == false) 
							{
								pageIndex++;
								mlv_contact.setTag(7);
								footer_textview.setText("载入中...");
								footer_progressbar.setVisibility(View.VISIBLE);
								loadNetData(pageIndex, 3);
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onRefresh() 
	{
		// Resets to the first page; action 2 clears the old rows once the new page arrives.
		pageIndex = 1;
		loadNetData(pageIndex, 2);
	}
}
