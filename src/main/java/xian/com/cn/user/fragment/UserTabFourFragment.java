/*
 * Shows a paged list of talk-circle posts for the user id kept in shared preferences, with a
 * header row built from stored profile values and a footer row that reports load status. initView
 * wires the list, swipe layout, emoji panel and click targets, and onCreateView then calls
 * initData for page 1. initData is the single loader: first display, pull-to-refresh, a matching
 * result from the post editor and an idle scroll that fully reveals the footer each call it with
 * an action code. Its callback either replaces or appends rows in the list the adapter shows,
 * while index tracks the last page fetched, moving forward before a load-more request and back
 * when that request fails or times out.
 */
package xian.com.cn.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import xian.com.cn.AppManager;
import xian.com.cn.BaseFragment;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.FacePageUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CirclePageIndicator;
import xian.com.cn.dao.UserTabFourDao;
import xian.com.cn.user.activity.EditShuoShuoActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.MyTrendsActivity;
import xian.com.cn.user.adapter.ShuoshuoAdapter;
import xian.com.cn.user.entity.FriendCircleItemEntity;

/**
 * 用户 -- 说说
 */

public class UserTabFourFragment extends BaseFragment implements View.OnClickListener
        , AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private MainActivity activity;
    private View view;
    private TextView comm_top_bar_mid_text;
    private TextView comm_top_bar_right_btn;
    private SwipeRefreshLayout msrl_pos_comm;
    private ListView mlv_pos_comm;

    /**
     * Each element is read as a string in initView and handed to the adapter as an array.
     */
    private JSONArray circleList = new JSONArray();
    private ArrayList<FriendCircleItemEntity> list = new ArrayList<>();// 说说列表集合
    /**
     * Reads from the same list instance that initData fills, so every change there is followed by
     * notifyDataSetChanged.
     */
    private ShuoshuoAdapter adapter;

    /**
     * Last page number fetched; starts at 1 because the first load always asks for page 1.
     */
    private int index = 1;
    /***lv的尾部数据***/
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private int curDataState; //mlv_pos_comm当前的数据加载状态
    private boolean isLoading = false;// 判断是否正在加载中
    private boolean scrollEnd = false; //是否滑动到了底部

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_fragment_four, null);
        initView();
        // Runs after initView because initData writes to the footer text, the swipe layout and the
        // adapter that initView creates.
        initData(1);// 获取说说列表信息
        return view;
    }

    private void initView() {
        msrl_pos_comm = (SwipeRefreshLayout) view.findViewById(R.id.srl_pos_comm);
        mlv_pos_comm = (ListView) view.findViewById(R.id.lv_pos_comm);
        SwipeRefUtils.srlSetting(msrl_pos_comm);
        comm_top_bar_mid_text = (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
        view.findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);
        comm_top_bar_right_btn = (TextView) view.findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.publish);
        comm_top_bar_mid_text.setText(getResources().getString(R.string.user_four_tit));
        bottom_input = (RelativeLayout) view.findViewById(R.id.bottom_input);
        send_btn = (TextView) view.findViewById(R.id.send_btn);
        View addHeaderView = View.inflate(mContext, R.layout.listview_head, null);// listview的头部数据
        ImageView head_img = (ImageView) addHeaderView.findViewById(R.id.iv_head_img);
        // The stored value is passed to Picasso only when non-empty; otherwise the header keeps
        // the image set in its layout.
        if (!SharedPreferencesKeeper.readInfomation(mContext, 13).equals("")) {
            Picasso.with(mContext).load(SharedPreferencesKeeper.readInfomation(mContext, 13))
                    .error(R.mipmap.user_default).into(head_img);
        }
        TextView name = (TextView) addHeaderView.findViewById(R.id.name);
        name.setText(SharedPreferencesKeeper.readInfomation(mContext, 10));
        head_img.setOnClickListener(this);
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions; they also shift data rows to start at position 1.
        mlv_pos_comm.addHeaderView(addHeaderView);
        mlv_pos_comm.addFooterView(footer_view);
        mlv_pos_comm.setOnScrollListener(this);//监听滑动事件  如果滑动到底 则加载更多数据
        msrl_pos_comm.setOnRefreshListener(this);//下拉刷新监听事件
        List<String> jsonList = new ArrayList<>();
        // An element that cannot be read as a string is logged and skipped, so the array may be
        // shorter than circleList.
        for (int i = 0; i < circleList.length(); i++) {
            try {
                jsonList.add(circleList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String[] stringArray = jsonList.toArray(new String[jsonList.size()]);
        // The adapter gets the fragment itself plus the shared list, not a copy.
        adapter = new ShuoshuoAdapter(mContext, UserTabFourFragment.this, list, stringArray);
        mlv_pos_comm.setAdapter(adapter);

        comm_top_bar_right_btn.setOnClickListener(this);
        emoj_view = (ImageView) view.findViewById(R.id.emoj_view);
        emoj_view.setOnClickListener(this);
        emoj_layout = (RelativeLayout) view.findViewById(R.id.emoj_layout);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        vp_contains = (ViewPager) view.findViewById(R.id.vp_contains);
        msg_edit = (EditText) view.findViewById(R.id.msg_edit);
        // Created only after every view it receives has been looked up.
        facePageUtil = new FacePageUtil(mContext, emoj_layout, vp_contains, indicator, msg_edit);
        facePageUtil.initFacePage();
    }

    private FacePageUtil facePageUtil;
    private ImageView emoj_view;
    public RelativeLayout emoj_layout;
    private CirclePageIndicator indicator;
    private ViewPager vp_contains;
    public RelativeLayout bottom_input;
    private EditText msg_edit;
    public TextView send_btn;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoj_view:
                // Showing the panel also hides the soft keyboard and shows the input bar; hiding
                // it leaves the keyboard and input bar as they are.
                if (emoj_layout.getVisibility() == View.GONE) {
                    emoj_layout.setVisibility(View.VISIBLE);
                    Util.hideSoftKeyboard(mContext, view);
                    bottom_input.setVisibility(View.VISIBLE);
                } else {
                    emoj_layout.setVisibility(View.GONE);
                }

                break;
            case R.id.comm_top_bar_right_btn:
                Intent in = new Intent(mContext, EditShuoShuoActivity.class);
                // Request code 1000 is the one onActivityResult checks before reloading.
                startActivityForResult(in, 1000);
                break;
            case R.id.iv_head_img://头像点击事件
                Intent intent = new Intent(mContext, MyTrendsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 回调方法  发表动态之后，刷新数据
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is passed to super only, with no reload.
        if (requestCode == 1000 && resultCode == 256) {
            // Reset here as well, so the counter is back at 1 even when initData takes its
            // no-network path.
            index = 1;
            initData(1);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                // The header row takes adapter position 0, so data rows run from 1 to list.size().
                // The footer follows at list.size() + 1, so this test passes only when the footer
                // is the last visible row. It also needs at least one laid-out child and no request
                // in flight.
                if (mlv_pos_comm.getLastVisiblePosition() == list.size() + 1 && mlv_pos_comm.getChildCount() > 0 && !isLoading) {
                    // Child index of the last visible row within the on-screen children; for
                    // example first visible 3 and last visible 8 give child 5, the footer.
                    int curcount = mlv_pos_comm.getLastVisiblePosition() - mlv_pos_comm.getFirstVisiblePosition();
                    // The footer counts as reached only when its bottom edge sits exactly at the
                    // list's inner bottom, so a partly visible footer does not trigger load-more.
                    if (mlv_pos_comm.getChildAt(curcount).getBottom() == mlv_pos_comm.getBottom() - mlv_pos_comm.getPaddingBottom()) { // 滑到底部了
                        initData(3);//获取数据
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // Action 2 reloads page 1 and replaces the current rows.
        initData(2);
    }

    /**
     * 获取说说列表信息
     *
     * @param listview_action 表示是第几次请求，1：第一次，2：下拉刷新，3：上拉加载
     */
    private void initData(final int listview_action) {
        // Without a connection no request is sent; the spinner is stopped and only the footer text
        // changes.
        if (!AppManager.isNetworkConnected(activity)) {
            curDataState = 5;
            footer_textview.setText("网络无连接");
            isLoading = false;
            SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
            // With no connection, the page counter is kept but is clamped so it never drops
            // below 1.
            if (index < 1) {
                index = 1;
            }
        } else {
            // The dialog is shown before the request, and both callback paths hide it first.
            showProgressDialog(mContext, "正在加载数据");
            String url = "http://boss.example/talkCircle/getTalkCircleListByPage.do";//获取说说列表数据
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
            // First load (1) and pull-to-refresh (2) always ask for page 1, whatever index holds.
            // Only load-more (3) asks for the page after index.
            if(listview_action == 2 || listview_action == 1){
                param.put("pageNo", "" + 1);
            }else {
                // Pre-increment: with index 1 this sends pageNo 2 and leaves index at 2 before any
                // reply arrives.
                param.put("pageNo", "" + ++index);
            }
            // The same size of 10 is what the reply is compared with below to decide whether more
            // pages may exist.
            param.put("pageSize", "" + 10);
            UserTabFourDao.getData(1, url, param, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    // A timeout arrives through success as this exact text, so it must be tested
                    // before the payload is cast to a list.
                    if (data.toString().equals("网络请求超时")) {
                        curDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        if (listview_action == 3) {
                            // Undoes the pre-increment; index 2 goes back to 1, so the next
                            // load-more asks for page 2 again.
                            index--;
                        }
                        SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                    } else {
                        // Any payload that is neither the timeout text nor a list makes this cast
                        // throw ClassCastException.
                        List<FriendCircleItemEntity> datas = (List<FriendCircleItemEntity>) data;
                        if (datas.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    // A fresh first page makes the counter match it again.
                                    index = 1;
                                    list.clear();
                                    list.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    footer_progressbar.setVisibility(View.GONE);
                                    list.addAll(datas);
                                    adapter.notifyDataSetChanged();
                                    scrollEnd = false;
                                    break;
                            }

                            // Fewer than 10 rows, say 7, marks the end; exactly 10 means another
                            // page may follow.
                            if (datas.size() < 10) {
                                curDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (datas.size() == 10) {
                                curDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty page leaves the current rows untouched and only marks the
                            // footer as fully loaded.
                            curDataState = 4;
                            footer_textview.setText("已全部加载");
                        }
                        footer_progressbar.setVisibility(View.GONE);
                        if (listview_action == 2) {
                            // After a refresh the list returns to its top row.
                            mlv_pos_comm.setSelection(0);
                        }
                        isLoading = false;
                        // The swipe spinner is stopped here on success. Timeouts and failures
                        // stop it on their own paths.
                        SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                    }
                }

                @Override
                public void failed(Object data) {
                    hideProgressDialog();
                    // Same rollback as the timeout path, but the footer text and curDataState stay
                    // as they were and a toast reports the failure.
                    if (listview_action == 3) {
                        index--;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                }
            });
        }

    }

}
