/*
 * Shows the user's favorited positions as a paged list that supports pull-to-refresh and loads
 * more pages when the user scrolls to the footer. loadPosNetData fetches ten items per page using
 * the shared pos_pageIndex field. The listview_action argument decides whether the results replace
 * or extend posList. The footer text and pos_curLvDataState record whether more pages exist, and
 * onScrollStateChanged only loads the next page when the state is 5 and no load is running. Failed
 * loads step pos_pageIndex back, so the same page is requested again next time.
 */
package xian.com.cn.user.activity;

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
import xian.com.cn.dao.FavoritePosDao;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;

/**
 * @包名 xian.com.cn.user.activity
 * @类名 FavoritePosActivity.java
 */
public class FavoritePosActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private Activity activity;
    private TextView comm_top_bar_mid_text;
    private View have_no_data;
    private TextView have_no_data_txt;
    private ListView mlv_contact;
    private SwipeRefreshLayout msrl_contact;

    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * One-based page number of the last requested page. It is incremented before a load-more and
     * decremented on failure, never below 1.
     */
    private int pos_pageIndex = 1;

    private CommPosAdapter posAdapter;
    /**
     * 5 means another page may exist, 4 means everything is loaded, and 6 means the first page was
     * empty. Only 5 allows a scroll-triggered load.
     */
    private int pos_curLvDataState;
    /**
     * Set while a request is in flight so that scrolling cannot start a second one.
     */
    private boolean pos_loading = false;
    private List<PostEntity> posList = new ArrayList<PostEntity>();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // The footer sits at index posList.size(), so it is skipped before posList is indexed.
            if (view != footer_view) {
                // Only statuses "0" and "2" open the detail screen. Any other status shows a toast
                // instead.
                if("0".equals(posList.get(position).getPosStatus()) || "2".equals(posList.get(position).getPosStatus())){
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId", posList.get(position).getPosId());
                    intent.putExtra("userId", posList.get(position).getUserId());
                    startActivity(intent);
                } else {
                    showToastMsg("该职位不存在或已被冻结！");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_ui);
        activity = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.my_attention));
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older Android versions require for footers.
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        posAdapter = new CommPosAdapter(posList, activity);
        mlv_contact.setAdapter(posAdapter);
        have_no_data = findViewById(R.id.have_no_data);
        mlv_contact.setOnItemClickListener(itemClickListener);
        have_no_data_txt = (TextView) findViewById(R.id.have_no_data_txt);
        // The initial load uses action 1, which replaces the list just like a refresh.
        loadPosNetData(pos_pageIndex, 1);
    }

    /*获取职位网络数据*/
    public void loadPosNetData(int pageIndex, final int listview_action) {
        if (!AppManager.isNetworkConnected(activity)) {
            // State 5 is kept while offline, so a later scroll to the footer can retry.
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            pos_loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            // Undoes the increment made by the caller, for example a failed page 3 request leaves
            // the index at 2.
            pos_pageIndex--;
            if (pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
        } else {
            pos_loading = true;
            //获取职位列表数据
            String url = "http://api.example/favorite/getPositionFavoriteListByPage.do";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
            params.put("pageNo", "" + pos_pageIndex);
            params.put("pageSize", "10");

            FavoritePosDao.getDataInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    // This text is the timeout marker passed back through success rather than
                    // failed.
                    if (data.toString().equals("网络请求超时")) {
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                        pos_pageIndex--;
                        if (pos_pageIndex < 1) {
                            pos_pageIndex = 1;
                        }
                    } else {
                        // Any other success value is a parsed list of PostEntity items for this
                        // page.
                        List<PostEntity> temp = (List<PostEntity>) data;
                        if (temp.size() > 0) {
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
                            // A page shorter than the page size of 10 ends paging. With 23
                            // favorites, pages 1 and 2 return 10 items each and keep state 5, and
                            // page 3 returns 3 items and sets state 4.
                            if (temp.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears stale items and shows the no-data text.
                            // An empty later page just marks the end of the list.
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
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                    }
                    // Refreshing stops after both timeout and normal results.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }

                @Override
                public void failed(Object data) {
                    // On failure the page index is stepped back but the footer text and state are
                    // left unchanged.
                    pos_loading = false;
                    pos_pageIndex--;
                    if (pos_pageIndex < 1) {
                        pos_pageIndex = 1;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }
            });
        }
    }

    /* 滑动监听器 */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动结束后
                // A last visible position equal to posList.size() means the footer is on screen.
                if (mlv_contact.getLastVisiblePosition() == posList.size() && mlv_contact.getChildCount() > 0) {
                    if (pos_curLvDataState == 5 && !pos_loading) {
                        // curcount is the child index of the last visible row, which is the footer
                        // here.
                        int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                        // A load starts only when the footer's bottom reaches the list's inner
                        // bottom edge, meaning it is fully shown.
                        if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) {
                            pos_pageIndex++;
                            loadPosNetData(pos_pageIndex, 3);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with action 2, which replaces the whole list.
        pos_pageIndex=1;
        loadPosNetData(pos_pageIndex, 2);
    }

}
