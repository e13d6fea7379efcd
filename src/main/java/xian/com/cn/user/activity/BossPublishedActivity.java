/*
 * Shows the positions published by one boss in a paged list, with pull-to-refresh and automatic
 * loading when the list is scrolled to the bottom. The boss id, name and profile fields arrive as
 * intent extras. The name becomes the title, and all of them go to BossPublishedActivityDao with
 * the page number and a page size of 10. loadPosNetData, its callbacks and the scroll listener
 * share pos_pageIndex, pos_curLvDataState and pos_loading: state 5 allows another page, 4 means
 * all loaded and 6 means nothing was published. Tapping a row opens PostDetailActivity for that
 * position.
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
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.dao.BossPublishedActivityDao;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;

/**
 * 老板
 */
public class BossPublishedActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private Context mContext;
    private Button comm_top_bar_left_btn;
    private View data_view, no_data_view;
    /**
     * Extras read in initView; bossId is sent as userId with each page request and passed on to
     * the detail screen.
     */
    private String bossId, bossName, headpath, companyName, companyUserPosition;
    private TextView comm_top_bar_mid_text;

    //职位列表相关
    private CommPosAdapter adapter;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private SwipeRefreshLayout msrl_publist;
    private ListView mlv_publish;
    /**
     * Next page to fetch, starting at 1, and the footer state: 5 more available, 4 all loaded, 6
     * empty list.
     */
    private int pos_pageIndex = 1, pos_curLvDataState;
    private List<PostEntity> list = new ArrayList<PostEntity>();
    /**
     * True while a page request is pending; it stops the scroll listener from starting a second
     * one.
     */
    private boolean pos_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_position);
        mContext = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.publish_lay).setVisibility(View.GONE);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        bossId = getIntent().getStringExtra("bossId");
        bossName = getIntent().getStringExtra("bossName");
        headpath = getIntent().getStringExtra("headpath");
        companyName = getIntent().getStringExtra("companyName");
        companyUserPosition = getIntent().getStringExtra("companyUserPosition");
        comm_top_bar_mid_text.setText(bossName);
        mlv_publish = (ListView) findViewById(R.id.lv_publish);
        msrl_publist = (SwipeRefreshLayout) findViewById(R.id.srl_publish);
        SwipeRefUtils.srlSetting(msrl_publist);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        no_data_view = findViewById(R.id.no_data_view);
        data_view = findViewById(R.id.data_view);
        initListView();
        // The first load uses action 2, the pull-to-refresh path, which replaces the list
        // contents.
        loadPosNetData(pos_pageIndex, 2);
        comm_top_bar_left_btn.setOnClickListener(this);
    }

    /**
     * 初始化职位列表
     */
    private void initListView() {
        footer_view = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view
                .findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view
                .findViewById(R.id.listview_foot_progress);
        //listview添加脚布局
        mlv_publish.addFooterView(footer_view);
        //listview滑动监听
        mlv_publish.setOnScrollListener(this);
        //下拉刷新监听
        msrl_publist.setOnRefreshListener(this);
        adapter = new CommPosAdapter(list, mContext);
        mlv_publish.setAdapter(adapter);
        mlv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on the footer are ignored; any other position indexes list directly and
                // passes that position's id, with bossId as userId.
                if (view != footer_view) {
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    intent.putExtra("posId", list.get(position).getPosId());
                    intent.putExtra("userId", bossId);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载老板发布的职位数据
     */
    private void loadPosNetData(int index, final int listview_action) {
        //判断网络
        if (!AppManager.isNetworkConnected(mContext)) {
            // Offline, state 5 lets a later scroll retry and the page index steps back. For
            // example, a load-more that raised it to 3 returns to 2, while a refresh at page 1 is
            // held at 1.
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_publist);
            pos_loading = false;
            pos_pageIndex--;
            if (pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
        } else {
            pos_loading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", bossId);
            // The request sends the field pos_pageIndex, not the index parameter, so callers set
            // the field before calling.
            params.put("pageNo", pos_pageIndex + "");
            params.put("pageSize", "10");
            BossPublishedActivityDao.getDataInfo(1, "http://boss.app.example/position/getPositionDateDiffsByUserId.do", params, bossName, headpath
                    , companyName, companyUserPosition, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // A timeout arrives through success as this string. Loading ends and state 5
                    // lets scrolling trigger another load.
                    if (data.toString().equals("网络请求超时")) {
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                        if (listview_action == 3) {
                            pos_pageIndex--;
                        }
                        SwipeRefUtils.setStopRefreshing(msrl_publist);
                        return;
                    }
                    data_view.setVisibility(View.VISIBLE);
                    no_data_view.setVisibility(View.GONE);
                    // Any reply other than the timeout string is cast to a list of PostEntity.
                    List<PostEntity> temp = (List<PostEntity>) data;
                    if (temp.size() > 0) {
                        // Actions 1 and 2 replace the list with the first page; action 3 appends
                        // the next page.
                        switch (listview_action) {
                            case 1:
                            case 2://下拉刷新
                                list.clear();
                                list.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
                            case 3://上拉刷新
                                list.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        // A short page ends paging. With a page size of 10, 7 items give state 4
                        // and "all loaded", while exactly 10 give state 5, so the next bottom
                        // scroll fetches another page that may come back empty.
                        if (temp.size() < 10) {
                            pos_curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (temp.size() == 10) {
                            pos_curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty first page clears the list and shows the no-data view with
                        // state 6; an empty later page only marks the list as all loaded.
                        if (pos_pageIndex == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            pos_curLvDataState = 6;
                            footer_textview.setText("");
                            data_view.setVisibility(View.GONE);
                            no_data_view.setVisibility(View.VISIBLE);
                        } else {
                            pos_curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        }
                    }
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                    SwipeRefUtils.setStopRefreshing(msrl_publist);
                }

                @Override
                public void failed(Object data) {
                    // pos_loading is cleared and the footer progress bar hidden, so scrolling can
                    // retry.
                    SwipeRefUtils.setStopRefreshing(msrl_publist);
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                    // Only a load-more steps back, so the next scroll asks for the same page
                    // again; a refresh stays at page 1.
                    if (listview_action == 3) {
                        pos_pageIndex--;
                    }
                    pos_curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
            });
        }
    }

    /**
     * 列表滑到底部时加载更多
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE://当停止滚动时
                // 当滚到最底部自动加载
                if (mlv_publish.getLastVisiblePosition() == (list.size()) && mlv_publish.getChildCount() > 0) {
                    // curcount is the child index of that last visible row. Its bottom matching
                    // the list's bottom minus padding means the list is scrolled all the way down.
                    int curcount = mlv_publish.getLastVisiblePosition() - mlv_publish.getFirstVisiblePosition();
                    if (mlv_publish.getChildAt(curcount).getBottom() == mlv_publish.getBottom() - mlv_publish.getPaddingBottom()) {
                        // The next page starts only in state 5 with no request pending;
                        // pos_pageIndex is raised before the call and lowered again on failure.
                        if (pos_curLvDataState == 5 && !pos_loading) {
                            // 设置状态
                            mlv_publish.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            pos_pageIndex++;
                            loadPosNetData(pos_pageIndex, 3);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 and replaces the list through action 2.
        pos_pageIndex = 1;
        loadPosNetData(pos_pageIndex, 2);
    }
}
