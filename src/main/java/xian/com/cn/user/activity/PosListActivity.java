/*
 * Shows a paged list of job positions, filtered by a position type id or a keyword from the intent
 * and fetched ten at a time through PosListDao. Pull-to-refresh reloads page one and replaces the
 * rows. Stopping a scroll with the footer fully in view requests the next page and appends it.
 * pageIndex, the loading flag and curLvDataState carry the paging state between the requests and
 * the scroll listener, and the footer text reports that state. Tapping a row opens
 * PostDetailActivity for that position.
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
import xian.com.cn.dao.PosListDao;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.UserConfig;

/**
 * 指定条件的职位列表
 */
public class PosListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private Context context;
    private ProgressBar footer_progressbar;
    private TextView footer_textview, comm_top_bar_mid_text;
    private View footer_view;
    private Button comm_top_bar_left_btn;

    /**
     * pageIndex is the page number sent with each request. For curLvDataState, 5 is the only value
     * that lets a scroll stop load another page; 4 and 6 are set when results are exhausted or
     * empty.
     */
    private int pageIndex = 1, curLvDataState;
    private CommPosAdapter adapter;
    /**
     * True while a request is in flight, so a scroll stop cannot start a second load-more.
     */
    private boolean loading = false;
    private UserConfig user;

    private List<PostEntity> personList = new ArrayList<PostEntity>();
    /**
     * postTypeId starts as an empty string and is reset to one if the intent carries null, so the
     * equals checks in initData and loadNetData never run on null.
     */
    private String keyword, postTypeId = "";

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
            public void onClick(View view) {
                finish();
            }
        });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        // The footer is added before setAdapter, an order older ListView versions require for
        // footers. Its row sits at index personList.size(), which onScrollStateChanged uses to
        // detect the end of the list.
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new CommPosAdapter(personList, context);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(itemClickListener);
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            postTypeId = getIntent().getStringExtra("postTypeId");
            keyword = getIntent().getStringExtra("keyword");
            if (postTypeId == null)
                postTypeId = "";
            // A type id takes precedence for the title; otherwise the keyword is shown, which may
            // be null.
            if (!postTypeId.equals("")){
                comm_top_bar_mid_text.setText(getIntent().getStringExtra("posTypeName"));
            }else {
                comm_top_bar_mid_text.setText(keyword);
            }
        }
        // The initial load uses action 1, which replaces the rows just as a refresh does.
        loadNetData(pageIndex, 1);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Rows map straight onto personList because the list has no header; the footer row is
            // skipped.
            if (view != footer_view) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("posId", personList.get(position).getPosId());
                intent.putExtra("userId", personList.get(position).getUserId());
                intent.putExtra("posName", personList.get(position).getPosName());
                startActivity(intent);
            }
        }
    };

    private void loadNetData(int index, final int listview_action) {
        if (!AppManager.isNetworkConnected(context)) {
            // When offline, the footer is left in state 5 and pageIndex steps back, so the next
            // scroll asks for the same page again. On the first page it is clamped to 1.
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            if (--pageIndex < 1)
                pageIndex = 1;
        } else {
            loading = true;
            // Each request carries a fixed cityId, the stored user value, the pageIndex field as
            // pageNo and pageSize 10. The result handling compares page sizes against that same
            // 10.
            String url = "http://api.jobsearch.example/search/searchPosition.do";
            HashMap<String, String> params = new HashMap<String, String>();
            // Empty filters are left out of the request entirely.
            if (keyword!=null&&(!"".equals(keyword)))
                params.put("keyword", keyword);
            if (!postTypeId.equals(""))
                params.put("postTypeId", postTypeId);
            params.put("cityId", "2002");
            params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
            params.put("pageNo", "" + pageIndex);
            params.put("pageSize", "10");
            PosListDao.getDataInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // A timeout comes back through success as this exact string, not as a list, so
                    // it must be tested before the cast.
                    if (data.toString().equals("网络请求超时")) {
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                        if (--pageIndex < 1)
                            pageIndex = 1;
                    } else {
                        @SuppressWarnings("unchecked")
                        List<PostEntity> temp = (List<PostEntity>) data;
                        // Actions 1 and 2 replace the rows and action 3 appends them. An empty
                        // page leaves the existing rows untouched.
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                // 刷新
                                case 1:
                                case 2:
                                    personList.clear();
                                    personList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                    break;
                                // 加载
                                case 3:
                                    personList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                            // A full page of 10 means more may follow, and a shorter page ends
                            // paging. Example: 23 matches arrive as 10, 10 and 3, so the third
                            // request sets state 4.
                            if (temp.size() < 10) {
                                curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page means no matches at all (state 6). An empty
                            // later page means the previous full page was the last one (state 4).
                            if (pageIndex == 1) {
                                curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }
                        }
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                    }
                    // The refresh indicator stops in every success case, the timeout included.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }

                @Override
                public void failed(Object data) {
                    // Failure mirrors the offline case: the state returns to 5 and pageIndex is
                    // rolled back.
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    if (--pageIndex < 1)
                        pageIndex = 1;
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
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
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When the last visible position equals personList.size(), the footer row is on
                // screen. curcount is its index among the visible children, and its bottom must
                // touch the list's bottom padding, meaning the list cannot scroll further.
                if (mlv_contact.getLastVisiblePosition() == personList.size() && mlv_contact.getChildCount() > 0) {
                    int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();// 这里我们需要读出最后一个Item的Bottom值，与ListView自身的高度比较
                    if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) {
                        // 有可能正好停在最后一个Item上或超过可是没有空间了不能滚动的情况(尤其在如果最后一个Item的高度超过整个屏幕时)
                        if (curLvDataState == 5 && !loading) { // 判断是否有数据在加载或者数据是否已经被全部加载;
                            // pageIndex advances before the request and loadNetData rolls it back
                            // on failure. Example: a failed load of page 3 sets it back to 2, so
                            // the next scroll requests page 3 again.
                            pageIndex++;
                            mlv_contact.setTag(7);// 设置已经加载更多模式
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
        // A refresh restarts at page 1 with action 2 and does not consult the loading flag.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }
}
