/*
 * Shows the current account's posted positions in a pull-to-refresh list with paged loading, and
 * opens a chat screen for the tapped position. onCreate reads the chat participants from the
 * launching Intent, builds the list with a footer row, and requests page 1. Pulling down resets to
 * page 1 and replaces the list, while scrolling to the bottom requests the next page and appends
 * it. loadPosNetData and its callback share pos_pageIndex, pos_loading and pos_curLvDataState with
 * the scroll handler, so a next page is requested only when the last response left the state at 5
 * and no request is in flight. The footer text reports each outcome.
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
import xian.com.cn.company.adapter.PublishPosAdapter;
import xian.com.cn.dao.ChoicePublicDao;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.PostEntity;

/**
 * Description: 选择职位页面
 */
public class ChoicePublishActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    private Context mContext;
    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private CompanyConfig company = null;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private PublishPosAdapter adapter;

    private String userId = ""; //App用户id
    private String personalName;
    private int personalUserid;
    private String personalPhoto;
    private String bossName;
    private int bossUserId;
    private String bossPhoto;
    private int bossPosId;
    /**
     * Defaults to "fromUserDetail", but initView overwrites it with the Intent extra, which is
     * null when the launcher did not supply one.
     */
    private String type = "fromUserDetail";

    //ListView相关
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * List state set by the load paths: 5 follows a full page or a recoverable error, 4 means no
     * more pages, and 6 means page 1 came back empty; only 5 lets onScrollStateChanged load more.
     */
    private int pos_curLvDataState;
    /**
     * True while a request is in flight, which blocks a second load-more until a callback clears
     * it.
     */
    private boolean pos_loading;
    /**
     * 1-based page sent as pageNo; it is incremented before a load-more and rolled back on
     * failure, never going below 1.
     */
    private int pos_pageIndex = 1;
    /**
     * The same instance is handed to PublishPosAdapter in initView, and the load callback clears
     * and refills it in place before notifyDataSetChanged rather than replacing it.
     */
    private List<PostEntity> list = new ArrayList<PostEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_publish);
        company = CompanyConfig.getInstance();
        mContext = this;

        // initView must run before the first load because loadPosNetData writes to the footer
        // views and refresh layout that initView and initListView set up; action 2 replaces the
        // list contents with page 1.
        initView();
        //加载网络数据
        loadPosNetData(pos_pageIndex, 2);
    }

    private void initView() {
        // Any exception while reading extras is swallowed, so fields not yet assigned keep their
        // defaults.
        try {
            userId = getIntent().getStringExtra("userid");
            personalName = getIntent().getStringExtra("personalName");
            personalPhoto = getIntent().getStringExtra("personalPhoto");
            personalUserid = getIntent().getIntExtra("personalUserid", 0);
            bossName = getIntent().getStringExtra("bossName");
            bossPosId = getIntent().getIntExtra("bossPosId", 0);
            bossPhoto = getIntent().getStringExtra("bossPhoto");
            type = getIntent().getStringExtra("type");
            bossUserId = getIntent().getIntExtra("bossUserId", 0);
        } catch (Exception e) {
        }
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.choice_pos));

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);

        SwipeRefUtils.srlSetting(msrl_contact);
        adapter = new PublishPosAdapter(list, mContext, 0);
        mlv_contact.setAdapter(adapter);

        initListView();

        mlv_contact.setOnItemClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
    }

    private void initListView() {
        footer_view = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);  // 获取ListView底部试图
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer becomes the adapter row at index list.size(), which is what the scroll check
        // and the item-click guard rely on.
        mlv_contact.addFooterView(footer_view);//添加底部试图

        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the footer opens nothing; without this, list.get(position) would be called with
        // position equal to list.size().
        if (view == footer_view) return;

        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("personalName", personalName);
        intent.putExtra("personalPhoto", personalPhoto);
        intent.putExtra("personalUserid", personalUserid);
        // The boss values come from SharedPreferencesKeeper; key 2 is the same stored value that
        // loadPosNetData sends as userId.
        intent.putExtra("bossUserId", Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2)));
        intent.putExtra("bossName", SharedPreferencesKeeper.readInfomation(mContext, 10));
        intent.putExtra("bossPhoto", SharedPreferencesKeeper.readInfomation(mContext, 13));
        intent.putExtra("type", type);
        intent.putExtra("userid", userId);
        // The tapped entity holds its position id as a string, and it is passed on as an int.
        intent.putExtra("bossPosId", Integer.parseInt(list.get(position).getPosId()));
        startActivity(intent);
    }

    /**
     * 下拉刷新 请求服务器,下拉刷新list数据
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 with action 2 makes the callback clear the list before adding the first
        // page again.
        pos_pageIndex = 1;
        loadPosNetData(pos_pageIndex, 2);
    }

    /**
     * 滚动状态改变时调用的方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // The last visible position equals list.size() only while the footer row is on screen,
            // e.g. with 10 items the footer is position 10; the child at last minus first visible
            // must also be flush with the list's bottom padding edge, so the footer has to be
            // fully shown.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                //判断ListView下方最后一个Item是否已经到达最底端
                if (mlv_contact.getLastVisiblePosition() == (list.size()) && mlv_contact.getChildCount() > 0) {
                    //触底后 获取最后一个可见view的索引
                    int i = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                    //查出最后一个Item界面,如果最后一个Item的Bottom与ListView显示的区域bottom相等才行且state为允许
                    if (mlv_contact.getChildAt(i).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) {
                        // Only state 5 with no request in flight starts a load-more, so a second
                        // scroll during loading or a finished list does nothing.
                        if (pos_curLvDataState == 5 && !pos_loading) {
                            pos_pageIndex++;
                            mlv_contact.setTag(7);
                            // 分页加载数据
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            // Action 3 appends the next page to what is already shown.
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


    /**
     * 加载网络数据----加载PosData
     *
     * @param index
     * @param listview_action
     */
    private void loadPosNetData(final int index, final int listview_action) {
        // With no network the request is skipped and the page is rolled back, e.g. a load-more
        // that raised pos_pageIndex to 3 returns it to 2, and an initial load at 1 drops to 0 and
        // is clamped back to 1; state 5 lets the user retry by scrolling again.
        if (!AppManager.isNetworkConnected(mContext)) {
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            pos_loading = false;
            pos_pageIndex = pos_pageIndex - 1;
            if (pos_pageIndex < 1) pos_pageIndex = 1;
        } else {
            pos_loading = true;
            String url = "http://app.example/position/getPositionListByUserId.do";
            HashMap<String, String> param = new HashMap<String, String>();
            // The userId parameter is read from SharedPreferencesKeeper key 2, not from the userid
            // extra of the launching Intent.
            param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
            param.put("pageNo", index + "");
            // Page size 10 matches the temp.size() checks in the callback that decide whether more
            // pages exist.
            param.put("pageSize", "10");
            ChoicePublicDao.getDataInfo(1, url, param, new BaseCallBack() {

                @Override
                public void success(Object data) {
                    hideProgressDialog();

                    // A timeout arrives through success as this exact string rather than a list.
                    // The spinners are stopped, pos_loading is cleared and the page is rolled back on
                    // this path too.
                    if (data.toString().equals("网络请求超时")) {
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                        pos_pageIndex = pos_pageIndex - 1;
                        if (pos_pageIndex < 1) pos_pageIndex = 1;
                    } else {
                        List<PostEntity> temp = null;
                        temp = (List<PostEntity>) data;
                        if (temp.size() > 0) {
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
                            // A short page means the server has nothing further, e.g. 7 items sets
                            // state 4; exactly 10 keeps state 5 so the next scroll to the bottom
                            // asks for another page.
                            if (temp.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // 当前页面无数据   ----  显示暂无数据

                            if (pos_pageIndex == 1) { // 第一页
                                // An empty page 1 marks the list as empty with state 6; an empty
                                // later page, e.g. page 3 after page 2 returned exactly 10, ends
                                // paging with state 4.
                                pos_curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                pos_curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }
                        }
                        // These run after every non-timeout success, so the refresh spinner and
                        // footer progress stop whether or not items came back.
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                    }
                }

                @Override
                public void failed(Object data) {
                    // On failure the spinners stop, pos_loading is cleared and the page increment
                    // is undone, so load-more can be retried.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                    pos_pageIndex = pos_pageIndex - 1;
                    if (pos_pageIndex < 1) pos_pageIndex = 1;
                }
            });
        }
    }
}
