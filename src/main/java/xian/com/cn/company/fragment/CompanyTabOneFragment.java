/*
 * Shows the employer's home tab: a list of candidate résumés matched to one of the employer's
 * published posts, with salary, experience and degree filters and pull-to-refresh paging. Startup
 * first makes sure the post list is cached on the CompanyConfig instance, fetching it when it is
 * absent. show() then picks the first post and calls loadPosNetData, which every filter, post
 * switch, refresh and scroll-to-bottom also funnels into. That method sends the current filter
 * fields plus pos_pageIndex and merges each page into posList, which the list adapter shares. On
 * every resume DataTask refreshes the company profile into the config, and isCheck uses it to
 * decide whether a reminder banner is shown.
 */
package xian.com.cn.company.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import xian.com.cn.BaseFragment;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.AutofitTextView;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.CompanyTagActivity;
import xian.com.cn.company.EditInputActivity;
import xian.com.cn.company.SearchResumeActivity;
import xian.com.cn.company.UpdatePosActivity;
import xian.com.cn.company.UserDetailActivity;
import xian.com.cn.company.adapter.CommUserAdapter;
import xian.com.cn.dao.CompanyMainDao;
import xian.com.cn.dao.CompanyTabOneDao;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.PersonEntity;
import xian.com.cn.user.entity.PostEntity;

/**
 * Acts as its own click, refresh and scroll listener, so onClick, onRefresh and
 * onScrollStateChanged all dispatch on the views wired in initViews and initPullToRefreshListView.
 * pos_pageIndex, pos_loading and the list-state code are shared between these callbacks and the
 * network callback.
 */
public class CompanyTabOneFragment extends BaseFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private CommUserAdapter posAdapter;
    private ImageView search_btn;
    private TextView mid_text;
    private ImageView mid_img;
    private View no_data_view;
    private View data_view;
    private TextView publish_btn;
    private LinearLayout pos_name_view;
    private TextView salary_text;
    private TextView experience_text;
    private TextView degree_text;
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * CompanyMainActivity; it is used as the Context for inflating, intents and preferences.
     */
    private CompanyMainActivity activity;
    private View advertising_view;
    private ImageView adv_img1;
    private ImageView adv_img;
    private ImageView adv_close;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private View have_no_data;
    private AutofitTextView textHeadToast;
    private View headToastView;
    private ImageView imageToast;
    private CompanyConfig config;

    private LayoutInflater mInflater;

    /**
     * Holds only the most recently opened filter or post popup, so each item listener dismisses
     * whichever popup this field points at when the row is tapped.
     */
    private PopupWindowUtil popupWindowUtil;

    //列表状态：4 已全部加载，5 可加载更多，6 暂无数据
    private int pos_curLvDataState;
    /**
     * Page to request next. It is reset to 1 before every fresh load, incremented before a
     * load-more, and stepped back by one when a load fails, never going below 1.
     */
    private int pos_pageIndex = 1;
    /**
     * Set while a page request is running; onScrollStateChanged checks it so a second load-more
     * cannot start until the callback clears it.
     */
    private boolean pos_loading = false;
    /**
     * The same list object is handed to CommUserAdapter, so the loader only has to mutate it and
     * call notifyDataSetChanged to refresh the rows.
     */
    private List<PersonEntity> posList = new ArrayList<>();


    /**
     * Rebuilt every time the post picker opens; its item listener reads the shared config list
     * rather than keeping its own copy.
     */
    private PopAdapter popAdapter;
    //薪资第几个被选中
    private int salary_current_item = 0;
    //经验第几个被选中
    private int exp_current_item = 0;
    //学历第几个被选中
    private int degree_current_item = 0;
    //职位第几个被选中
    private int pop_current_item = 0;

    /**
     * Filter options for the three dropdowns. Each holds an id/name pair per row, filled in
     * initData from parallel BottomView arrays, so a row's index in the popup equals its index
     * here.
     */
    private ArrayList<DegreeItem> salaryArray = new ArrayList<>();
    private ArrayList<DegreeItem> expArray = new ArrayList<>();
    private ArrayList<DegreeItem> degreeArray = new ArrayList<>();

    /**
     * Filter values sent to the search until the user picks an item in the matching popup; each
     * pick overwrites one of these with the chosen DegreeItem's degreeId.
     */
    private String expectSalary = "0";
    private String userWorkYear = "-2";
    private String userDegreeId = "5";

    /**
     * These three come from the currently selected post (the first one at startup, or the one
     * picked in the post popup) and are sent with every search request.
     */
    private String jobIntentionId = "";
    private String posId = "";
    private String expectCityId = "";


    /**
     * The cast below throws ClassCastException if the host activity is of any other type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CompanyMainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        config = CompanyConfig.getInstance();
        // Inflated with a null parent, so layout parameters on the root of the layout are not
        // applied against a container.
        View view = mInflater.inflate(R.layout.company_tab_one_ui, null);
        initViews(view);
        return view;
    }

    /**
     * Finds the views, registers this fragment as the click listener for every tappable one, and
     * ends by building the list; that last step loads data, so every view it touches must already
     * be bound.
     */
    @SuppressWarnings("deprecation")
    private void initViews(View view) {
        search_btn = (ImageView) view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        mid_text = (TextView) view.findViewById(R.id.mid_text);
        view.findViewById(R.id.mid_view).setOnClickListener(this);
        msrl_contact = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_contact);
        mlv_contact = (ListView) view.findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        mid_img = (ImageView) view.findViewById(R.id.mid_img);

        //无职位数据
        no_data_view = view.findViewById(R.id.no_data_view);
        data_view = view.findViewById(R.id.data_view);
        publish_btn = (TextView) view.findViewById(R.id.publish_btn);
        publish_btn.setOnClickListener(this);
        pos_name_view = (LinearLayout) view.findViewById(R.id.pos_name_view);
        salary_text = (TextView) view.findViewById(R.id.salary_text);
        experience_text = (TextView) view.findViewById(R.id.experience_text);
        degree_text = (TextView) view.findViewById(R.id.degree_text);
        have_no_data = view.findViewById(R.id.have_no_data);
        adv_img = (ImageView) view.findViewById(R.id.adv_img);
        adv_close = (ImageView) view.findViewById(R.id.adv_close);
        salary_text.setOnClickListener(this);
        experience_text.setOnClickListener(this);
        degree_text.setOnClickListener(this);
        adv_img.setOnClickListener(this);
        adv_close.setOnClickListener(this);

        headToastView = view.findViewById(R.id.comm_toast_view);
        textHeadToast = (AutofitTextView) view.findViewById(R.id.comm_toast_txt);
        imageToast = (ImageView) view.findViewById(R.id.comm_toast_close);
        textHeadToast.setOnClickListener(this);
        imageToast.setOnClickListener(this);
        // Called last because it ends in initData, which may call show() and reach the fields
        // assigned above.
        initPullToRefreshListView();
    }

    /**
     * 联系人PullToToRefreshListView
     */
    @SuppressLint("InflateParams")
    public void initPullToRefreshListView() {
        // The advertising layout becomes list header position 0, which is why item clicks and the
        // scroll check both offset indices by one header.
        advertising_view = LayoutInflater.from(activity).inflate(
                R.layout.advertising, null);
        adv_img1 = (ImageView) advertising_view.findViewById(R.id.adv_img);
        footer_view = LayoutInflater.from(activity).inflate(
                R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view
                .findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view
                .findViewById(R.id.listview_foot_progress);
        // Header and footer are added before setAdapter; older Android versions throw if
        // addHeaderView is called after an adapter is set.
        mlv_contact.addHeaderView(advertising_view);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        // The third argument selects a display mode inside CommUserAdapter; posList is passed by
        // reference so later loads appear without replacing the adapter.
        posAdapter = new CommUserAdapter(posList, activity, 1);
        mlv_contact.setAdapter(posAdapter);
        mlv_contact.setOnItemClickListener(itemClickListener);
        // Runs after the listeners are set, so a cached post list can start loading at once.
        initData();
    }

    /**
     * Reuses a post list already cached on the config when there is one, and otherwise asks the
     * server for it. Either path ends in show(), which starts the first résumé search.
     */
    private void initData() {
        if (config.getPublishPostList() == null) {
            PositionTask();
        } else {
            show();
        }
        // Each loop pairs a display name with the value at the same index of its companion array,
        // so every BottomView name array must be at least as long as its value array or the value
        // lookup throws.
        for (int i = 0; i < BottomView.wish_salary.length; i++) {
            DegreeItem item = new DegreeItem();
            item.degreeId = BottomView.wish_salary_value[i];
            item.degreeName = BottomView.wish_salary[i];
            salaryArray.add(item);
        }
        for (int i = 0; i < BottomView.workYear.length; i++) {
            DegreeItem expItem = new DegreeItem();
            expItem.degreeId = BottomView.workYear_value[i];
            expItem.degreeName = BottomView.workYear[i];
            expArray.add(expItem);
        }
        for (int i = 0; i < BottomView.pos_degree.length; i++) {
            DegreeItem degreeItem = new DegreeItem();
            degreeItem.degreeId = BottomView.pos_degree_value[i];
            degreeItem.degreeName = BottomView.pos_degree[i];
            degreeArray.add(degreeItem);
        }
    }

    ;

    //从我的公司数据里面查看是否添加了公司简介和公司标签，如果没有，会有toast
    private void DataTask() {
        String url = "http://boss.example/company/getMyCompanyBaseInfo.do";
        HashMap<String, String> param = new HashMap<>();
        // The user id is read from preference slot 2; the same slot identifies the user in the
        // other two requests in this class.
        param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        CompanyMainDao.DataTask(1, url, param, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                // A raw result of "0" is ignored here, so a failed profile fetch leaves the cached
                // company fields and banner as they were.
                if ("0".equals(result)) {
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            // org.json's getString turns a JSON null into the text "null", so
                            // every optional field is compared with that string rather than with
                            // Java null.
                            if (!object.getString("data").equals("null")) {
                                JSONObject data1 = object.getJSONObject("data");
                                String companyShortName = data1.getString("companyShortName");
                                String companyLongName = data1.getString("companyLongName");
                                String companyLables = data1.getString("companyLables");
                                if (!data1.getString("companyIntroduce").equals("null")) {
                                    config.setCom_shortIntro(data1.getString("companyIntroduce"));
                                }
                                // Tag and introduction are only overwritten when present, so an
                                // earlier value on the config survives a null in this response.
                                // The two names below are instead reset to the empty string.
                                if (companyLables != null && !"null".equals(companyLables)) {
                                    config.setTag(data1.getString("companyLables"));
                                }
                                if (!"null".equals(companyShortName)) {
                                    config.setCom_simple_name(companyShortName);
                                } else {
                                    config.setCom_simple_name("");
                                }
                                if (!"null".equals(companyLongName)) {
                                    config.setCom_full_name(companyLongName);
                                } else {
                                    config.setCom_full_name("");
                                }
                                String pcMemId = data1.getString("pcMemId");
                                config.setPcMemId(pcMemId);
                                // myUsers is required; if it is missing, getJSONObject throws and
                                // the catch skips the wechat, mobile and isCheck steps.
                                JSONObject obj = data1.getJSONObject("myUsers");
                                // Status 2 writes "-1" into preference slot 3, opens HomeActivity
                                // and finishes the host activity. Parsing is not stopped, so the
                                // remaining fields are still stored afterwards.
                                if (obj.getInt("status") == 2) {
                                    showToastMsg("对不起，您的账号已被冻结！");
                                    SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
                                    startActivity(new Intent(activity, HomeActivity.class));
                                    activity.finish();
                                }
                                // The wechat value is kept both on the config and in preference
                                // slot 19; the empty string stands for none in both places.
                                if (!"null".equals(obj.getString("wechat"))) {
                                    config.setWechat(obj.getString("wechat"));
                                    SharedPreferencesKeeper.writeInfomation(activity, 19, obj.getString("wechat"));
                                } else {
                                    config.setWechat("");
                                    SharedPreferencesKeeper.writeInfomation(activity, 19, "");
                                }
                                SharedPreferencesKeeper.writeInfomation(activity, 18, obj.getString("mobile"));
                                // Runs only after the tag and introduction above are stored,
                                // because the banner decision reads them.
                                isCheck();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    ;

    /**
     * 获取发布的职位列表
     */
    public void PositionTask() {
        String url = "http://boss.example/position/getPositionsByUserId.do";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        // On success the parsed posts are cached on the config and show() starts the first search.
        // On any failure the cache stays null, so the next initData or post-picker tap sees no
        // list.
        CompanyTabOneDao.PositionTask(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Called before parsing so the dialog is closed on every success-callback branch,
                // including the error text "0".
                hideProgressDialog();
                String result = data.toString();
                // The error reply switches the screen into the no-posts layout without caching a
                // list, so initData will request again next time.
                if ("0".equals(result)) {
                    if (isAdded()) {
                        showToastMsg("系统繁忙,稍后再试");
                    }
                    mid_text.setText("发现");
                    search_btn.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.VISIBLE);
                    data_view.setVisibility(View.GONE);
                    mid_img.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("code") == 0) {
                            ArrayList<PostEntity> list = new ArrayList<>();
                            // When data is null an empty list is still cached, and show() then
                            // shows the publish-a-post view instead of requesting again.
                            if (!object.getString("data").equals("null")) {
                                JSONArray postList = object.getJSONArray("data");
                                // pos_size is only updated for a non-empty array, so a user whose
                                // last post is gone keeps the old count on the config.
                                if (postList.length() > 0) {
                                    config.setPos_size(postList.length());
                                }
                                for (int i = 0; i < postList.length(); i++) {
                                    JSONObject json = postList.getJSONObject(i);
                                    String postId = json.getString("posId"); // 职位id
                                    String postName = json.getString("postName"); // 名称
                                    PostEntity entity = new PostEntity();
                                    entity.setPosId(postId);
                                    entity.setPosName(postName);
                                    entity.setPostTypeId(json.getString("postTypeId"));
                                    entity.setLatestSalary(json.getString("latestSalary"));
                                    entity.setHighestSalary(json.getString("highestSalary"));
                                    entity.setWorkYear(json.getString("workYear"));
                                    entity.setDegreeName(json.getString("degreeName"));
                                    entity.setCityName(json.getString("cityName"));
                                    entity.setPosStatus(json.getString("posStatus"));
                                    entity.setCityId(json.getString("cityId"));
                                    list.add(entity);
                                }
                            }
                            // Replaces the cached list as a whole; the post popup and show() read
                            // it fresh each time, so they pick up the new list without other
                            // changes.
                            config.setPublishPostList(list);
                            show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    ;

    @Override
    public void onResume() {
        super.onResume();
        // The profile is refetched on every resume so the reminder banner reflects edits made on
        // other screens.
        DataTask();
        // Preference slot 17 works as a one-shot flag: when it reads "true" the post list is
        // refetched and the flag is reset to "false" right away, so the refetch happens once per
        // setting.
        if (SharedPreferencesKeeper.readInfomation(activity, 17).equals("true")) {
            PositionTask();
            SharedPreferencesKeeper.writeInfomation(activity, 17, "false");
        }
    }

    /**
     * Requires a non-null cached post list. With no posts it shows the publish prompt; otherwise
     * it selects the first post, stores its ids as the search keys and starts a first-page load.
     */
    private void show() {
        hideProgressDialog();
        if (config.getPublishPostList().size() == 0) {
            mid_text.setText("发现");
            search_btn.setVisibility(View.GONE);
            no_data_view.setVisibility(View.VISIBLE);
            data_view.setVisibility(View.GONE);
            mid_img.setVisibility(View.GONE);
        } else {
            // Index 0 becomes the active post, but pop_current_item is not reset, so the picker
            // highlights whatever row was chosen before.
            mid_text.setText(config.getPublishPostList().get(0).getPosName());
            jobIntentionId = config.getPublishPostList().get(0).getPostTypeId();
            no_data_view.setVisibility(View.GONE);
            adv_img.setVisibility(View.GONE);
            data_view.setVisibility(View.VISIBLE);
            mid_img.setVisibility(View.VISIBLE);
            search_btn.setVisibility(View.VISIBLE);
            posId = config.getPublishPostList().get(0).getPosId();
            expectCityId = config.getPublishPostList().get(0).getCityId();
            // The page is reset to 1 because loadPosNetData sends the field, not its argument, as
            // pageNo.
            pos_pageIndex = 1;
            loadPosNetData(pos_pageIndex, 1);
        }
    }

    ;

    /**
     * 联系人PullToToRefreshListView的ItemClickListener
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // Position 0 is the advertising header and opens the web page whose address is in
        // preference slot 33. Résumé rows start at position 1, so position 3, for example, opens
        // posList.get(2).
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position == 0) {
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("url", SharedPreferencesKeeper.readInfomation(activity, 33));
                startActivity(intent);
            } else if (view != footer_view) {
                Intent intent = new Intent(activity, UserDetailActivity.class);
                intent.putExtra("userId", posList.get(position - 1).getUserId());
                intent.putExtra("userName", posList.get(position - 1).getUserName());
                // The active post's id goes with the candidate, tying the detail screen to the
                // post being browsed.
                intent.putExtra("posId", posId);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_up_stay);
            }
        }
    };

    /**
     * A missing tag wins over a missing introduction, so the banner shows at most one reminder at
     * a time and hides only when both are set. comm_toast_txt's click handler checks the same two
     * fields in the same order.
     */
    private void isCheck() {
        if (TextUtils.isEmpty(config.getTag())) {
            headToastView.setVisibility(View.VISIBLE);
            textHeadToast.setText("请尽快添加公司亮点，以免错过优质简历");
        } else {
            headToastView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(config.getCom_shortIntro())) {
                headToastView.setVisibility(View.VISIBLE);
                textHeadToast.setText("请尽快填写公司简介，以免错过优质简历");
            } else {
                headToastView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 筛选项恢复初始样式
     */
    private void clear() {
        // Resets all three filter tabs to black text with a down arrow, so the caller only has to
        // restyle the tab it is opening.
        salary_text.setTextColor(getResources().getColor(R.color.text_black));
        experience_text.setTextColor(getResources().getColor(R.color.text_black));
        degree_text.setTextColor(getResources().getColor(R.color.text_black));
        setDrowableRight(degree_text, R.mipmap.tab_top_img_down);
        setDrowableRight(salary_text, R.mipmap.tab_top_img_down);
        setDrowableRight(experience_text, R.mipmap.tab_top_img_down);
    }

    ;

    /**
     * setCompoundDrawables draws a drawable at its current bounds, so bounds are set to the
     * drawable's minimum size first; without this the icon would not appear.
     */
    private void setDrowableRight(TextView textView, int resid) {
        Drawable topDrawable = getResources().getDrawable(resid);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, topDrawable, null);
    }

    /**
     * Paging is decided only when scrolling stops, in onScrollStateChanged, so this callback does
     * nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // True when the footer is the last visible row. With one header and 10 résumés the
                // footer sits at position 11, and 11 - 1 equals posList.size() of 10.
                if (mlv_contact.getLastVisiblePosition()
                        - mlv_contact.getHeaderViewsCount() == posList.size()
                        && mlv_contact.getChildCount() > 0) {
                    int curcount = mlv_contact.getLastVisiblePosition()
                            - mlv_contact.getFirstVisiblePosition();
                    // lastVisible minus firstVisible gives the footer's index among the list's
                    // child views; its bottom must touch the list's inner bottom edge, meaning the
                    // footer is fully scrolled into view.
                    if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact
                            .getBottom()
                            - mlv_contact.getPaddingBottom()) {
                        // Only state 5 (more pages may exist) while no request is running starts a
                        // load-more. The page is incremented first because the request reads
                        // pos_pageIndex.
                        if (pos_curLvDataState == 5 && !pos_loading) {
                            pos_pageIndex++;
                            mlv_contact.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadPosNetData(pos_pageIndex, 3);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Re-evaluates the banner from the cached config without refetching it, then reloads page 1
     * with action 2, which replaces the list.
     */
    @Override
    public void onRefresh() {
        pos_pageIndex = 1;
        isCheck();
        loadPosNetData(pos_pageIndex, 2);
    }

    class PopItem {
        String popId;
        String popName;
    }

    //listview_action：1 初始加载，2 下拉刷新，3 加载更多
    private void loadPosNetData(int index, int listview_action) {

        // Without a connection, the else branch undoes the page increment from a load-more and
        // leaves state 5, so scrolling to the bottom again retries the same page.
        if (AppManager.isNetworkConnected(activity)) {
            // Set before the request and cleared in the success callback's two branches and in the
            // offline branch; onScrollStateChanged checks it.
            pos_loading = true;
            String url = "http://boss.example/search/searchResume.do";
            HashMap<String, String> params = new HashMap<>();
            params.put("jobIntentionId", jobIntentionId);
            params.put("expectSalary", expectSalary);
            params.put("expectCityId", expectCityId);
            params.put("userWorkYear", userWorkYear);
            params.put("userDegreeId", userDegreeId);
            params.put("companyName", config.getCom_full_name());
            params.put("companyShortName", config.getCom_simple_name());
            params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
            // The page comes from the field, not from index; every caller sets the field first and
            // passes the same value.
            params.put("pageNo", pos_pageIndex + "");
            // Must stay equal to the 10 compared below: a full page of 10 marks more as available,
            // fewer marks the end.
            params.put("pageSize", "10");
            CompanyTabOneDao.loadPosNetData(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    // Any non-list result counts as a failure: state 5 keeps load-more possible
                    // and the page is stepped back. For example, a failed load of page 3 returns
                    // the index to 2, so the next scroll retries page 3; a failed first page goes
                    // to 0 and is clamped to 1.
                    if (!(data instanceof List)) { // the timeout text, the server's msg or an Exception
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                        pos_pageIndex--;
                        if (pos_pageIndex < 1) {
                            pos_pageIndex = 1;
                        }
                    } else {
                        // The cast is unchecked; the loader is expected to hand back PersonEntity
                        // items whenever it returns a List.
                        List<PersonEntity> temp = (List<PersonEntity>) data;
                        if (temp.size() > 0) {
                            // Actions 1 and 2 replace the whole list, and action 3 appends the
                            // page after the rows already shown.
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

                                default:
                                    break;
                            }
                            // A short page such as 7 rows marks everything loaded (state 4);
                            // exactly 10 leaves state 5 so the next scroll to the bottom asks for
                            // the following page.
                            if (temp.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears old results and shows state 6 (no data).
                            // An empty later page only means the previous page was the last one,
                            // so the rows stay and state becomes 4.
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
                        // Runs for both the empty and the non-empty page, so the refresh spinner,
                        // footer progress and loading flag are always reset after a list result.
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                    }
                }

                // Only the refresh spinner is stopped here; the footer text, page index and list
                // state are left as they were.
                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }
            });
        } else {
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            pos_loading = false;
            pos_pageIndex--;
            if (pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
        }
    }

    ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the post publishing screen; the new post reaches this list only when the post
            // list is fetched again.
            case R.id.publish_btn:
                startActivity(new Intent(activity, UpdatePosActivity.class));
                break;
            // Same target as the list header click: the web page whose address is in preference
            // slot 33, opened with flag 2.
            case R.id.adv_img:
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("url", SharedPreferencesKeeper.readInfomation(activity, 33));
                startActivity(intent);
                break;
            case R.id.salary_text:
                // The three filter branches share one pattern: restyle the tab, open a fresh popup
                // under pos_name_view, and on a pick store the value, dismiss, show the selected
                // arrow and reload from page 1.
                clear();
                setDrowableRight(salary_text, R.mipmap.tab_top_img_up);
                salary_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity,
                        R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView salaryListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                // The adapter wraps the shared salaryArray, so row positions map directly to
                // entries in that array.
                final DegreeAdapter salaryAdapter = new DegreeAdapter(salaryArray);
                salaryListview.setAdapter(salaryAdapter);
                salaryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The index is remembered so the next opening of this popup highlights the
                        // same row.
                        salary_current_item = position;
                        salary_text.setText(salaryArray.get(position).degreeName);

                        salaryAdapter.setSelectItem(position);
                        salaryAdapter.notifyDataSetInvalidated();
                        expectSalary = salaryArray.get(position).degreeId;

                        popupWindowUtil.dismiss();
                        setDrowableRight(salary_text, R.mipmap.tab_top_img_up_selct);
                        // A filter change reloads with action 1 from page 1, replacing the list
                        // rather than appending to it.
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex, 1);
                    }
                });

                popupWindowUtil.showAsDropDown(pos_name_view,
                        R.id.lv_list);
                // The highlight is applied after the popup is shown; notifyDataSetInvalidated
                // makes the list redraw its rows with the new selection.
                salaryAdapter.setSelectItem(salary_current_item);
                salaryAdapter.notifyDataSetInvalidated();
                break;
            case R.id.experience_text:
                // Same flow as the salary filter, but the picked degreeId is stored in
                // userWorkYear.
                clear();
                setDrowableRight(experience_text, R.mipmap.tab_top_img_up);
                experience_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity, R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView expListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                final DegreeAdapter expAdapter = new DegreeAdapter(expArray);
                expListview.setAdapter(expAdapter);
                expListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        exp_current_item = position;
                        experience_text.setText(expArray.get(position).degreeName);

                        expAdapter.setSelectItem(position);
                        expAdapter.notifyDataSetInvalidated();
                        userWorkYear = expArray.get(position).degreeId;

                        popupWindowUtil.dismiss();
                        setDrowableRight(experience_text, R.mipmap.tab_top_img_up_selct);
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex, 1);
                    }
                });

                popupWindowUtil.showAsDropDown(pos_name_view,
                        R.id.lv_list);
                expAdapter.setSelectItem(exp_current_item);
                expAdapter.notifyDataSetInvalidated();
                break;
            case R.id.degree_text:
                // Same flow as the salary filter, but the picked degreeId is stored in
                // userDegreeId.
                clear();
                setDrowableRight(degree_text, R.mipmap.tab_top_img_up);
                degree_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity,
                        R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView degreeListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                final DegreeAdapter degreeAdapter = new DegreeAdapter(degreeArray);
                degreeListview.setAdapter(degreeAdapter);
                degreeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        degree_current_item = position;
                        degree_text.setText(degreeArray.get(position).degreeName);

                        degreeAdapter.setSelectItem(position);
                        degreeAdapter.notifyDataSetInvalidated();
                        userDegreeId = degreeArray.get(position).degreeId;

                        popupWindowUtil.dismiss();
                        setDrowableRight(degree_text, R.mipmap.tab_top_img_up_selct);
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex, 1);
                    }
                });

                popupWindowUtil.showAsDropDown(pos_name_view,
                        R.id.lv_list);
                degreeAdapter.setSelectItem(degree_current_item);
                degreeAdapter.notifyDataSetInvalidated();
                break;
            case R.id.mid_view:
                // With no cached list the tap does nothing; with an empty list only a toast asks
                // the user to publish a post first.
                if (config.getPublishPostList() != null){
                    if (config.getPublishPostList().size() == 0)
                    {
                        ToastDialog.showToast(activity, "请先发布职位");
                    } else {

                        // The arrow turns upward while the post popup is open and back downward
                        // when a post is picked.
                        mid_img.setImageResource(R.mipmap.tab_top_pull_up);
                        popupWindowUtil = new PopupWindowUtil(activity, R.layout.tab_pop);
                        popupWindowUtil.setAnimation(R.style.popupAnimation);
                        popAdapter = new PopAdapter();
                        ListView pop_listview = (ListView) popupWindowUtil.getView().findViewById(R.id.pop_listview);
                        pop_listview.setAdapter(popAdapter);
                        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a post swaps all three search keys (posId, expectCityId,
                                // jobIntentionId) before reloading, so the next request uses the
                                // new post's type and city.
                                pop_current_item = position;
                                mid_text.setText(config.getPublishPostList().get(position).getPosName());

                                popAdapter.setSelectItem(position);
                                popAdapter.notifyDataSetInvalidated();

                                posId = config.getPublishPostList().get(position).getPosId();
                                expectCityId = config.getPublishPostList().get(position).getCityId();
                                jobIntentionId = config.getPublishPostList().get(position).getPostTypeId();

                                popupWindowUtil.dismiss();

                                mid_img.setImageResource(R.mipmap.tab_top_pull_down);
                                // Page 1 with action 1 replaces the results with candidates for
                                // the newly chosen post.
                                pos_pageIndex = 1;
                                loadPosNetData(pos_pageIndex, 1);
                            }
                        });
                        popupWindowUtil.showAsDropDown(mid_text, R.id.pop_listview);
                        popAdapter.setSelectItem(pop_current_item);
                        popAdapter.notifyDataSetInvalidated();
                        // mid_img and the down-arrow icon are passed to the popup's dismiss
                        // handling.
                        popupWindowUtil.setOndissmiss(mid_img, R.mipmap.tab_top_pull_down);
                    }
                }
                break;
            case R.id.search_btn:
                startActivity(new Intent(activity, SearchResumeActivity.class));
                break;
            case R.id.comm_toast_txt:
                // Matches isCheck's order, so the banner text and the screen it opens agree: the
                // tag editor when tags are empty, otherwise the introduction editor.
                if (TextUtils.isEmpty(config.getTag())) {
                    Intent intent5 = new Intent(activity,
                            CompanyTagActivity.class);
                    intent5.putExtra("tag", config.getTag());
                    intent5.putExtra("type", 0);
                    startActivity(intent5);
                } else if (TextUtils.isEmpty(config.getCom_shortIntro())) {
                    Intent intent6 = new Intent(activity,
                            EditInputActivity.class);
                    intent6.putExtra("mid_txt", getString(R.string.com_desc));
                    intent6.putExtra("value", config.getCom_shortIntro());
                    intent6.putExtra("max", 5000);
                    intent6.putExtra("type", 3);
                    intent6.putExtra("flag", 6);
                    intent6.putExtra("key", "companyIntroduce");
                    // The introduction editor is started for a result with request code 105 and a
                    // limit of 5000 passed as max; it edits the companyIntroduce key.
                    startActivityForResult(intent6, 105);
                }
                break;
            // Hides the banner only until isCheck runs again on the next refresh or resume.
            case R.id.comm_toast_close:
                headToastView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Lists the cached posts for the title popup. Every call reads config.getPublishPostList()
     * again, so the rows track whatever list is cached when the popup draws.
     */
    class PopAdapter extends BaseAdapter {

        /**
         * -1 matches no row, so nothing is highlighted until setSelectItem is called.
         */
        private int selectItem = -1;

        @Override
        public int getCount() {
            // Assumes the cached list is non-null; the only caller opens this popup after checking
            // that.
            return config.getPublishPostList().size();
        }

        @Override
        public Object getItem(int position) {
            return config.getPublishPostList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // View-holder pattern: recycled row views keep their looked-up children in the tag, so
            // findViewById runs only when a row is first inflated.
            PopAdapter.Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.pop_list_item, null);
                holder = new PopAdapter.Holder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.kind = (TextView) convertView.findViewById(R.id.left_kind_text);
                convertView.setTag(holder);
            } else {
                holder = (PopAdapter.Holder) convertView.getTag();
            }

            holder.kind.setText(config.getPublishPostList().get(position).getPosName());
            //如果选中的话选此按钮对应的图标
            if (position == selectItem) {
                holder.img.setVisibility(View.VISIBLE);
                holder.kind.setTextColor(getResources().getColor(R.color.top_bg));
            } else {
                holder.img.setVisibility(View.GONE);
                holder.kind.setTextColor(getResources().getColor(R.color.text_black));
            }

            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        class Holder {
            ImageView img;
            TextView kind;
        }
    }

    /**
     * 学历要求,薪资要求,经验要求的Adapter
     */
    class DegreeAdapter extends BaseAdapter {
        /**
         * -1 leaves every row unhighlighted until the caller passes the remembered index.
         */
        private int selectItem = -1;
        private ArrayList<DegreeItem> list;

        /**
         * Keeps a reference to the fragment's array, not a copy, so the adapter and the click
         * listener index the same entries.
         */
        public DegreeAdapter(ArrayList<DegreeItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.pop_list_item,
                        null);
                holder = new Holder();
                holder.kind = (TextView) convertView
                        .findViewById(R.id.left_kind_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Only the name is displayed; the id stays in the DegreeItem and is read by the click
            // listener.
            holder.kind.setText(list.get(position).degreeName);
            //选中项显示按下的背景色
            if (position == selectItem) {
                // Background is set in both branches so a recycled row drops an earlier highlight.
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.item_bg_press));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }

        /**
         * Takes effect only when the list redraws, which is why callers follow it with
         * notifyDataSetInvalidated.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        class Holder {
            TextView num;
            TextView kind;
        }
    }

    /**
     * Used for salary, experience and degree rows alike: degreeId is the value sent with the
     * search and degreeName is the text shown in the popup and on the tab.
     */
    class DegreeItem {
        String degreeId;
        String degreeName;
    }
}
