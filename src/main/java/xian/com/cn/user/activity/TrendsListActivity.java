/*
 * Shows a paged list of the current user's trend entries from a history endpoint, with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. The first page load
 * starts from initViews, and onRefresh, the empty-state view and the scroll listener also call
 * loadNetData, with an action code of 1 (initial), 2 (refresh) or 3 (append). The callback updates
 * the shared list, the footer text and curLvDataState, and it clears loading. Together these
 * decide whether another page may be requested.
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
import xian.com.cn.dao.TrendsListDao;
import xian.com.cn.user.adapter.TrendsListAdapter;
import xian.com.cn.user.entity.TrendEntity;

public class TrendsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    private ListView mlv_contact;
    private TrendsListAdapter adapter;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private SwipeRefreshLayout msrl_contact;
    /**
     * Backing list handed to the adapter: it is cleared and refilled on actions 1 and 2 and
     * appended to on action 3, so adapter positions match its indices.
     */
    private List<TrendEntity> list = new ArrayList<>();
    private View have_no_data;
    private TextView have_no_data_txt;
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    private View footer_view;
    /**
     * Paging state set by loadNetData: 5 means another page may be requested, 4 means the last
     * page was reached, and 6 means the first page was empty. Only 5 lets onScrollStateChanged
     * load more.
     */
    private int curLvDataState;
    /**
     * One-based page number sent as pageNo. It is advanced before a load-more request and stepped
     * back when that request fails, never below 1.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight, so a second scroll to the bottom cannot start a duplicate
     * page load.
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
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.trends));
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        have_no_data = findViewById(R.id.have_no_data);
        have_no_data.setOnClickListener(this);
        have_no_data_txt = (TextView) findViewById(R.id.have_no_data_txt);
        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, so it sits at position list.size(), after all
        // data rows.
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new TrendsListAdapter(list,activity);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer also receives clicks, at position list.size(). Skipping it keeps
                // list.get(position) in range.
                if (view != footer_view) {
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId",list.get(position).getPosId());
                    intent.putExtra("userId",list.get(position).getBossId());
                    intent.putExtra("posName",list.get(position).getName());
                    startActivity(intent);
                }
            }
        });
        loadNetData(pageIndex, 1);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // The last visible position equals list.size() only when the footer row is on
                // screen, since it follows the data rows. The child count check guards getChildAt
                // below.
                if (mlv_contact.getLastVisiblePosition() == (list.size()) && mlv_contact.getChildCount() > 0) {
                    // Child views are indexed from the first visible row, so this difference is
                    // the footer's child index. For example, first visible 12 and last visible 20
                    // gives child 8.
                    int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                    // A page is requested only when the footer's bottom is flush with the list's
                    // inner bottom edge, more data is expected and no request is running.
                    if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom() && curLvDataState == 5 && !loading) {
                        pageIndex++;
                        mlv_contact.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadNetData(pageIndex, 3);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request reads the pageIndex field rather than index, so callers set pageIndex first.
     * listview_action picks how results merge: 1 and 2 replace the list, and 3 appends.
     */
    public void loadNetData(final int index, final int listview_action) {
        if (!AppManager.isNetworkConnected(activity)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            // Rolls back the increment made before a load-more so the same page is retried. For
            // actions 1 and 2 pageIndex is already 1, and the clamp keeps it there.
            if (--pageIndex < 1) {
                pageIndex = 1;
            }
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
        } else {
            loading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("pageNo", pageIndex + "");
            // The page size of 10 drives the end check below: a full page of 10 means more may
            // follow, and fewer means the end was reached.
            params.put("pageSize", 10 + "");
            params.put("personId", SharedPreferencesKeeper.readInfomation(activity, 2));
            TrendsListDao.getDataInfo(1, "http://api.example/history/getPersonalHistoryListByPage.do", params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // The callback reports a timeout through success with a marker string instead
                    // of a list, so that case is checked before the cast.
                    if (data.toString().equals("网络请求超时")) {
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        // Only a failed load-more rolls back the page number, because only that
                        // path incremented it.
                        if (listview_action == 3 && --pageIndex < 1) {
                            pageIndex = 1;
                        }
                        loading = false;
                    } else {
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
                            // For example, a third page of 7 items sets state 4, so scrolling no
                            // longer triggers loads, while exactly 10 items keeps state 5.
                            if (temp.size() < 10) {
                                curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page shows the empty-state view, which can be tapped
                            // to retry from page 1. An empty later page just marks the end of the
                            // list.
                            if (pageIndex == 1) {
                                have_no_data.setVisibility(View.VISIBLE);
                                have_no_data_txt.setText("暂时没有新的消息通知哦");
                                curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }
                        }
                        // These steps run for both the data and the empty case, so the spinner,
                        // the refresh indicator and the loading gate are reset after every parsed
                        // response.
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                    }
                }

                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    if (listview_action == 3 && --pageIndex < 1) {
                        pageIndex = 1;
                    }
                    loading = false;
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.have_no_data:
                pageIndex = 1;
                loadNetData(pageIndex, 1);
                break;
        }
    }
}
