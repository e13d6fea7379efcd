/*
 * Shows system messages in a paged list, with a greeting header above and a status footer below.
 * The first load (action 1), pull-to-refresh (action 2) and scroll-to-bottom (action 3) all go
 * through loadNetData. It shares pageIndex, loading, curLvDataState and the list that backs the
 * adapter. Pages hold 10 items, and only a full page sets state 5, which allows the next scroll
 * load. Tapping a row opens SystemMsgDetailActivity with a share URL built from that row's fields.
 */
package xian.com.cn.user.fragment;

import android.app.Activity;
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
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.dao.SystemMsgFragmentDao;
import xian.com.cn.user.activity.SystemMsgDetailActivity;
import xian.com.cn.user.adapter.SystemMsgAdapter;
import xian.com.cn.user.entity.TrendEntity;

/**
 * 系统消息
 */
public class SystemMsgFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * The header sits at list position 0, so every data row's position is its index in list plus
     * one.
     */
    private View headView;
    private SystemMsgAdapter adapter;
    private SwipeRefreshLayout msrl_msg;
    private ListView mlv_msg;
    private TextView msg_txt;
    private View footer_view;// footview
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Backing list given to the adapter; it is changed in place and then followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<TrendEntity> list = new ArrayList<TrendEntity>();
    /**
     * One-based page number sent with each request; it is raised before a scroll load and stepped
     * back when a load fails.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; the scroll handler checks it so loads do not stack.
     */
    private boolean loading = false;// 是否在加载数据
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sys_msg_ui, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        msrl_msg = (SwipeRefreshLayout) view.findViewById(R.id.srl_msg);
        mlv_msg = (ListView) view.findViewById(R.id.lv_msg);
        SwipeRefUtils.srlSetting(msrl_msg);
        // The greeting depends on preference slot 5: "1" gets the text about finding a job, and
        // any other value gets the text about finding candidates.
        headView = LayoutInflater.from(activity).inflate(R.layout.sys_msg_top,
                null);
        msg_txt = (TextView) headView.findViewById(R.id.msg_txt);
        if ("1".equals(SharedPreferencesKeeper.readInfomation(activity,5))){
            msg_txt.setText("Hi，欢迎来到西安直聘，在这里，直接跟拍板人沟通，最快一小时找到工作。");
        }else {
            msg_txt.setText("Hi，欢迎来到西安直聘，在这里，直接跟求职者沟通，最快一小时找到人才。");
        }
        initPullToRefreshListView();
    }

    /**
     * The header and footer are added before setAdapter, which ListView needs for them to show;
     * the first page is then requested with action 1.
     */
    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_msg.addHeaderView(headView);
        mlv_msg.addFooterView(footer_view);
        msrl_msg.setOnRefreshListener(SystemMsgFragment.this);
        mlv_msg.setOnScrollListener(this);
        adapter = new SystemMsgAdapter(list, activity);
        mlv_msg.setAdapter(adapter);
        mlv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and the footer is excluded by view identity; position
                // 3, for example, reads list.get(2).
                if (position != 0 && view != footer_view) {
                    // Name, description and link URL of the tapped item are concatenated as query
                    // values of the share-page URL.
                    String url = "http://api.jobs.example/myTip/shareMyTip.do?title=" + list.get(position - 1).getName() + "&subTitle=" + list.get(position - 1).getDesc() + "&picUrl=http://img.jobs.example/upload/userHead/2015/12/31/logo.png&forwardUrl=" + list.get(position - 1).getLink_url();
                    Intent intent = new Intent(activity, SystemMsgDetailActivity.class);
                    intent.putExtra("link_url", url);
                    intent.putExtra("title", list.get(position - 1).getName());
                    intent.putExtra("content", list.get(position - 1).getDesc());
                    startActivity(intent);
                }
            }
        });
        loadNetData(pageIndex, 1);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, and action 2 makes the result replace the list instead of
        // appending.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // With the header at position 0, the footer has adapter position
                // list.size() + 1, so this is true only when the footer is visible.
                if (mlv_msg.getLastVisiblePosition() == list.size() + 1
                        && mlv_msg.getChildCount() > 0) {
                    // Index of the last visible row among the current child views; with first
                    // visible 4 and last visible 9 this is child 5.
                    int curcount = mlv_msg.getLastVisiblePosition()
                            - mlv_msg.getFirstVisiblePosition();
                    // The last child's bottom matching the list's bottom minus padding means the
                    // footer is fully on screen.
                    if (mlv_msg.getChildAt(curcount).getBottom() == (mlv_msg
                            .getBottom() - mlv_msg.getPaddingBottom())) {
                        // Only state 5 (last page was full) with nothing in flight starts another
                        // page.
                        if (curLvDataState == 5 && !loading) {
                            // loadNetData sends the field pageIndex, not its pageNo argument, so
                            // the increment has to come first.
                            pageIndex++;
                            mlv_msg.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadNetData(pageIndex, 3);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 状态
     * 1、首次加载
     * 2、下拉刷新
     * 3、上拉加载
     * 4、已加载完成
     * 5、加载更多
     * 6、没有更多
     * 7、正在加载
     */
    private int curLvDataState;

    /**
     * Requests page pageIndex and merges it per listview_action; every branch ends with loading
     * false, the footer spinner hidden and the refresh indicator stopped.
     */
    public void loadNetData(int pageNo, int listview_action) {
        // Offline is handled like a failed load: state 5 allows a retry by scrolling, and the page
        // index is rolled back but kept at least 1.
        if (!AppManager.isNetworkConnected(activity)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_msg);
        } else {
            loading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("pageNo", pageIndex + "");
            // This size must match the comparisons against 10 below, which decide whether more
            // pages exist.
            params.put("pageSize", "10");
            params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));

            SystemMsgFragmentDao.getDataInfo(1, "http://api.jobs.example/myTip/getMyTips.do", params, new BaseCallBack() {


                @Override
                public void success(Object data) {
                    // This exact string is delivered through success to signal a timeout, so it
                    // takes the same rollback path as a failure.
                    if (data.toString().equals("网络请求超时")) {
                        curLvDataState = 5;
                        footer_textview.setText(activity.getString(R.string.http_exception_error));
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                        pageIndex--;
                        if (pageIndex < 1) {
                            pageIndex = 1;
                        }
                        SwipeRefUtils.setStopRefreshing(msrl_msg);
                    } else {
                        @SuppressWarnings("unchecked")
                        List<TrendEntity> temp = (List<TrendEntity>) data;
                        if (temp.size() > 0) {
                            // Actions 1 and 2 replace the list contents and action 3 appends;
                            // other values leave the list unchanged.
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
                                default:
                                    break;
                            }
                            // A short page ends paging with state 4; for example 7 items shows
                            // all-loaded and blocks further scroll loads.
                            if (temp.size() < 10) {
                                curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears the list and shows no data (state 6); an
                            // empty later page keeps the rows and marks loading finished (state 4)
                            // without rolling the page back.
                            if (pageIndex == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                curLvDataState = 6;
                                footer_textview.setText("暂无数据");// 加载完成
                            } else {
                                curLvDataState = 4;
                                footer_textview.setText("加载完毕");// 加载完成
                            }
                        }
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                        SwipeRefUtils.setStopRefreshing(msrl_msg);
                    }
                }

                @Override
                public void failed(Object data) {
                    // Failure leaves state 5 and steps the page index back, so the next scroll to
                    // the bottom requests the failed page again.
                    curLvDataState = 5;
                    footer_textview.setText(activity.getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    // The clamp keeps a failed first load at page 1, which would otherwise go from
                    // 1 to 0.
                    pageIndex--;
                    if (pageIndex < 1) {
                        pageIndex = 1;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_msg);
                }
            });
        }
    }

}
