/*
 * Shows a paged list of the companies taking part in one job fair, fetched ten at a time from a
 * server using the fair id passed in the intent, and lets the user open a company or share the
 * fair. loadNetData serves three actions: the first load, pull-to-refresh, and load-more, which
 * starts when scrolling stops with the footer fully in view. The fields pageIndex, loading and
 * curLvDataState coordinate these actions, so only one load-more runs at a time and only while a
 * full page suggests more data. Each response replaces or extends the list that backs the adapter
 * and updates the footer text.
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
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.dao.ZpCompanyListDao;
import xian.com.cn.user.adapter.ZpCompanyListAdapter;
import xian.com.cn.user.entity.ZpCompanyEntity;

public class ZpCompanyListActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener
,SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
    private TextView comm_top_bar_mid_text, footer_textview;
    private ListView mlv_contact;
    private SwipeRefreshLayout msrl_contact;
    /**
     * The adapter is given this same list object, so changing it here and calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<ZpCompanyEntity> list = new ArrayList<ZpCompanyEntity>();
    /**
     * The page number starts at 1 and goes up by one before each load-more; when a load-more
     * fails, it goes back down so the next try asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * This is true while a request is in flight, and it stops onScrollStateChanged from starting a
     * second load-more.
     */
    private boolean loading = false;
    private ZpCompanyListAdapter adapter;
    private View footer_view;
    // 4: all loaded, 5: more can be loaded, 6: no data
    private int curLvDataState;
    private ProgressBar footer_progressbar;
    /**
     * id is sent as jobFairId in the page request and goes into the share link; name goes into the
     * share texts. Both are empty when the intent has no extras.
     */
    private String id = "", name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zp_company_ui);
        activity = this;
        initViews();
    }

    private void initViews() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("参展公司");

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);

        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(this);

        if(getIntent().getExtras()!=null){
            name= getIntent().getStringExtra("name");
        }
        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        // The footer is added before setAdapter, because older ListView versions allow footers to
        // be added only before the adapter is set.
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);

        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new ZpCompanyListAdapter(list, activity);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at adapter position list.size(), so reading list.get(position)
                // for it would go out of range.
                if (view == footer_view)
                    return;

                Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
                intent.putExtra("userId",list.get(position).getUserId());
                startActivity(intent);
            }
        });
        // id must be set before the loadNetData call below, because the request uses it.
        if(getIntent().getExtras()!=null){
            id= getIntent().getStringExtra("id");
        }
        loadNetData(pageIndex, 1);
    }
    private String setShareContent(){
        String shareContent = "【商海直聘】"+name + "，一大波boss等你撩！";
        return shareContent;
    }
    private String setSinaContent(){
        String shareContent = "【西安直聘】"+name + "，一大波boss等你撩！点击了解详情"+getShareUrl();
        return shareContent;
    }
    private String setShareDesc(){
        String shareDesc = "更多公司等你来哦";
        return shareDesc;
    }

    private String getShareUrl(){
        String downloadApkUrl = "http://boss.jobsite.example/jobFair/getJobFairCompanyByJobFairId.do?"+"jobFairId="+id+"&appType=XA";
        return downloadApkUrl;
    }
    /**
     * Refreshing goes back to page 1, and action 2 replaces the whole list when it succeeds.
     */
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
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The footer is at position list.size(), so this matches when the footer is the
                // last visible row; with 10 companies in positions 0 to 9, the footer is at 10.
                if (mlv_contact.getLastVisiblePosition() == list.size() && mlv_contact.getChildCount() > 0) {
                    // getChildAt counts only the visible children, starting from 0, so this turns
                    // the last visible position into a child index.
                    final int curcount = mlv_contact.getLastVisiblePosition()
                            - mlv_contact.getFirstVisiblePosition();
                    // A load-more starts only when the footer's bottom meets the list's inner
                    // bottom, meaning fully scrolled, the last page was full (state 5), and no
                    // request is running.
                    if ((mlv_contact.getChildAt(curcount).getBottom() == mlv_contact
                            .getBottom() - mlv_contact.getPaddingBottom())
                            && curLvDataState == 5
                            && !loading) {
                        ++pageIndex;
                        mlv_contact.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadNetData(pageIndex, 3);
                    }
                }
                break;
        }
    }

    // listview_action: 1 initial load, 2 refresh, 3 load more
    public void loadNetData(int index, int listview_action) {
        // With no network, the state stays 5 so scrolling can try again, and pageIndex goes back
        // the step a load-more added; on the first load or a refresh it would fall to 0, so it is
        // held at 1.
        if (!AppManager.isNetworkConnected(activity)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");

            loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
        } else {
            loading = true;

            final String url =  "http://boss.jobsite.example/jobFair/getJobFairCompanyByJobFairIdByPage.do";
            HashMap<String, String> param = new HashMap<String, String>();
            // The request reads the pageIndex field rather than the index argument; every caller
            // here passes pageIndex, so the two are equal.
            param.put("pageNo",pageIndex+"");
            // The page size of 10 must match the size checks below that decide whether more pages
            // exist.
            param.put("pageSize","10");
            param.put("jobFairId",id);
            ZpCompanyListDao.loadNetData(1, url, param, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    // A timeout, a refusal's msg or a parse error arrives through success as a
                    // string or an exception, not as a list, so it must be checked before the cast below.
                    if (!(data instanceof List)) {
                        curLvDataState = 5;
                        // Only a load-more moved pageIndex forward, so only that action moves it
                        // back after an error response.
                        if (listview_action == 3 && pageIndex > 1) {
                            pageIndex--;
                        }
                        footer_textview.setText(
                                getString(R.string.http_exception_error));
                    }else{
                        List<ZpCompanyEntity> temp = (List<ZpCompanyEntity>) data;
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    // Actions 1 and 2 replace the rows, and action 3 adds them
                                    // after the rows already shown.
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
                            // A short page means the end has been reached. For example, with 23
                            // companies the pages hold 10, 10 and 3, and the third one sets state
                            // 4.
                            if (temp.size() < 10) {
                                curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page means the fair has no companies. An empty later
                            // page means the page before it was exactly full and nothing is left.
                            if (pageIndex == 1) {
                                curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {
                                curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }
                        }
                    }
                    // These closing steps run after both the error branch and the data branch.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                }

                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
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
            case R.id.comm_top_bar_right_btn:
                String img_url = "http://img.jobsite.example/upload/userHead/2015/12/31/bossXA.png";
                ShareUtil util = new ShareUtil(activity,setShareContent(),setShareDesc(),setSinaContent(),getShareUrl(),img_url);
                util.showChooseDialog();
                break;
            // This reloads from page 1 as a first load, which replaces the list.
            case R.id.have_no_data:
                pageIndex = 1;
                loadNetData(pageIndex, 1);
                break;
        }
    }
}
