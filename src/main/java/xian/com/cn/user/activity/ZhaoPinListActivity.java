/*
 * Shows the job positions of one job fair as a paged list, fetched 10 rows at a time over HTTP and
 * parsed from JSON into PostEntity rows for CommPosAdapter. The first load, a pull-to-refresh and
 * a scroll to the footer all go through loadNetData, which shares pageIndex, loading and
 * curLvDataState with the scroll handler. Those three fields decide whether another page may be
 * requested. Each successful response also sets company and userId, which the share button reads
 * when tapped. Tapping a row opens PostDetailActivity for that position.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.dao.ZhaoPinListDao;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;

/**
 * Registers itself as the refresh listener and the scroll listener in initPullToRefreshListView.
 */
public class ZhaoPinListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener , AbsListView.OnScrollListener {
    private Button comm_top_bar_left_btn;
    private Button comm_top_bar_right_btn;
    private TextView comm_top_bar_mid_text;
    private ListView mlv_contact;
    private Context context;
    private SwipeRefreshLayout msrl_contact;
    /**
     * One-based page number sent as pageNo. It is raised before a load-more, reset to 1 on
     * refresh, and stepped back after a failure, but never below 1.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight, so that scrolling cannot start a second load-more.
     */
    private boolean loading = false;
    private CommPosAdapter adapter;
    /**
     * The adapter holds this same list. It is changed in place and then notifyDataSetChanged is
     * called, so it must not be reassigned.
     */
    private List<PostEntity> personList = new ArrayList<>();

    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * 5 lets a scroll to the footer load the next page, 4 means all rows are loaded, and 6 means
     * no rows at all. It starts at 0, which blocks load-more until the first response.
     */
    private int curLvDataState;
    private String jobFairId = "";
    /**
     * Filled from each successful response and read only when sharing, so sharing before the first
     * load uses empty strings.
     */
    private String company = "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.resume_list_ui);
        initViews();
        // Must run after initViews, because it writes the title view and the footer views created
        // there.
        initData();
    }

    private void initViews() {
        context = this;
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);

        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String img_url = "http://img.recruit.example/upload/userHead/2015/12/31/appLogo.png";
                final ShareUtil util = new ShareUtil(ZhaoPinListActivity.this, setShareContent(), setShareDesc(),
                        setSinaContent(), getShareUrl(), img_url);
                util.showChooseDialog();
            }
        });

        initPullToRefreshListView();
    }
    /**
     * 分享时分享标题
     */
    private String setShareContent() {
        String shareContent = "【求职通】"+company+"正在参加招聘专场";
        return shareContent;
    }
    /**
     * 分享时微博分享
     */
    private String setSinaContent() {
        // For example, a company "ABC" gives the fixed prefix, "ABC", the fixed phrase, then the
        // link from getShareUrl.
        String shareContent = "【求职通】"+company+"正在参加招聘专场，更多详情点击："+getShareUrl();
        return shareContent;
    }
    /**
     * 分享时分享摘要
     * @return
     */
    private String setShareDesc() {
        return "想了解更多信息，来求职通吧！";
    }
    /**
     * 获取分享链接
     */
    private String getShareUrl() {
        // userId is appended as it stands and stays empty until a response sets it.
        String downloadApkUrl = "http://api.recruit.example/jobFair/getJobFairCompanyDetail.do?userId="+
                userId+ "&appType=XA";
        return downloadApkUrl;
    }

    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older Android releases require.
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new CommPosAdapter(personList, context);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(itemClickListener);
    }

    private void initData() {
        // Without extras, jobFairId stays empty and the title is left unchanged.
        if (getIntent().getExtras() != null) {
            jobFairId = getIntent().getStringExtra("jobFairId");
            comm_top_bar_mid_text.setText(getIntent().getStringExtra("name"));
        }
        // Action 1 is the first load, which replaces the list.
        loadNetData(pageIndex, 1);
    }

    /**
     * 加载岗位列表，listview_action：1首次加载，2下拉刷新，3上拉加载更多
     */
    private void loadNetData(int index, final int listview_action) {
        // When offline, the state is set to 5 so that a later scroll can retry. The page is
        // stepped back: a load-more of page 3 falls back to 2 and asks for 3 again next time,
        // while page 1 becomes 0 and is clamped to 1.
        if (!AppManager.isNetworkConnected(context)) {
            //网络无连接
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            if (--pageIndex < 1) {
                pageIndex = 1;
            }
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_contact);
        } else {
            loading = true;
            String url = "http://api.recruit.example/jobFair/getJobFairCompanyJobListByJobFairIdByPage.do";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("jobFairId", jobFairId);
            // The page number is read from the pageIndex field.
            params.put("pageNo", "" + pageIndex);
            params.put("pageSize", "10");
            ZhaoPinListDao.getDataInfo(1, url, params,new BaseCallBack() {
                @Override
                public void success(Object result) {
                    ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
                    boolean error = false;
                    // A result whose text is exactly "0" is treated as a failed request.
                    if (!"0".equals(result.toString())) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            // A code other than 0 leaves temp empty without setting error, so
                            // control falls to the no-data or all-loaded branch.
                            if (object.getInt("code") == 0) {
                                JSONObject obj = object.getJSONObject("data");
                                // A blank or literal "null" short name keeps the company from an
                                // earlier response.
                                if(!"".equals(obj.getString("companyShortName"))&&!"null".equals(obj.getString("companyShortName"))){
                                    company = obj.getString("companyShortName");
                                }
                                userId = obj.getString("userId");
                                // A response has one publisher, whose name, photo, post and userId
                                // are copied into every row.
                                JSONObject user = obj.getJSONObject("myUsers");
                                String username = user.getString("userName");
                                JSONArray data = obj.getJSONArray("positionList");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject json = data.getJSONObject(i);
                                    PostEntity entity = new PostEntity();
                                    entity.setPosId(json.getString("posId"));
                                    entity.setPosName(json.getString("postName"));
                                    entity.setHighestSalary(json.getString("highestSalary"));
                                    entity.setLatestSalary(json.getString("latestSalary"));
                                    entity.setCityName(json.getString("cityName"));
                                    entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                    entity.setDegreeName(json.getString("degreeName"));
                                    entity.setPublisherName(username);
                                    entity.setPublisherPhoto("http://img.recruit.example/"+user.getString("userPhoto"));
                                    entity.setPublisherPost(obj.getString("companyUserPosition"));
                                    entity.setUserId(obj.getString("userId"));
                                    entity.setCompanyName(obj.getString("companyShortName"));
                                    entity.setAllPosts(obj.getInt("posCounts"));
                                    temp.add(entity);
                                }
                            }
                        } catch (JSONException e) {
                            error = true;
                            curLvDataState = 5;
                            footer_textview.setText(getString(R.string.http_exception_error));
                        }

                    } else {
                        error = true;
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                    }

                    // The page size of 10 decides the next state. For example, 7 rows give state 4
                    // and stop load-more, while 10 rows give state 5 so the next scroll asks for
                    // another page.
                    if (temp.size() > 0) {
                        switch (listview_action) {

                            // The first load and a refresh replace the list. Action 3 appends to
                            // it.
                            case 1:
                            case 2:
                                personList.clear();
                                personList.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
                            case 3:
                                personList.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        if (temp.size() < 10) {
                            // 加载数据不够
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if(temp.size()==10) {
                            // 还有数据
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }

                    } else if (error) {
                        // The error state and text stay; the failed page is requested again on retry.
                        if (--pageIndex < 1) {
                            pageIndex = 1;
                        }
                    } else {
                        // An empty page without an error keeps pageIndex as it is. Page 1 shows no
                        // data, and a later page marks the list complete, which stops further
                        // loads.
                        if (pageIndex == 1) {
                            //没有数据
                            curLvDataState = 6;
                            footer_textview.setText("暂无数据");
                        } else {
                            //加载完毕
                            curLvDataState = 4;
                            footer_textview.setText("加载完毕");
                        }
                    }
                    // 数据加载完成之后隐藏进度条
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }

                @Override
                public void failed(Object data) {
                    // A failed request only stops the refresh spinner.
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
                // The footer follows the data rows and there is no header, so it sits at adapter
                // position personList.size(). For example, rows 0 to 9 put the footer at 10.
                if (mlv_contact.getLastVisiblePosition() == (personList.size()) && mlv_contact.getChildCount() > 0) {
                    // getChildAt counts only visible children, so the adapter position is turned
                    // into a child index by subtracting the first visible position.
                    int curcount = (mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition());
                    // The bottoms match only when the footer is fully scrolled to the list's inner
                    // bottom edge.
                    if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact
                            .getPaddingBottom())) {
                        if (curLvDataState == 5 && !loading) {
                            // 判断加载数据大于10时才显示进度条
                            pageIndex++;
                            mlv_contact.setTag(7);// 切换到加载状态
                            footer_textview.setText("载入中...");// 修改提示语句
                            footer_progressbar.setVisibility(View.VISIBLE);// 显示进度条
                            loadNetData(pageIndex, 3);

                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and replaces the list only if rows arrive.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks on the footer are ignored. For data rows, position equals the index in
            // personList because there is no header.
            if (view != footer_view) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("posId",personList.get(position).getPosId());
                intent.putExtra("userId",personList.get(position).getUserId());
                intent.putExtra("posName", personList.get(position).getPosName());
                startActivity(intent);
            }
        }
    };

}
