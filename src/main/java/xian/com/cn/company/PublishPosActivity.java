/*
 * Shows a company's published job positions in a paged, pull-to-refresh list, and offers a manage
 * mode for deleting, showing or hiding several positions at once. loadPosNetData fetches pages of
 * ten. It replaces the list on first-page loads and appends on scroll-triggered loads, and it
 * records in pos_curLvDataState whether more pages remain; the footer view shows that state. In
 * manage mode, row taps fill ids with the selected position ids. deleteTask and updatePosTask send
 * those ids as one comma-joined string, and on success they return to normal mode and reload page
 * 1. The UI listeners and the network callbacks share list, ids, type and the paging fields, and
 * pos_loading stops scroll paging from starting a second request while one is pending.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.company.adapter.PublishPosAdapter;
import xian.com.cn.dao.PublishPosDao;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.PostEntity;

/**
 * The activity is its own listener for clicks, pull-to-refresh and list scrolling, so every
 * handler below reads and writes the same fields.
 */
public class PublishPosActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private Context mContext;
    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
    private TextView comm_top_bar_mid_text;
    private LinearLayout publish_lay, manage_lay;
    private View delete_lay, public_lay, hide_lay, data_view, no_data_view;
    private TextView hide_txt, publish_btn;
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    private View footer_view;
    /**
     * type starts at 0, which equals NORMAL_TYPE, so the screen opens in normal mode; it only ever
     * holds NORMAL_TYPE or MANAGE_TYPE.
     */
    private int MANAGE_TYPE = 1, NORMAL_TYPE = 0, type;
    private List<PostEntity> list = new ArrayList<PostEntity>();
    /**
     * Position ids of the rows checked in manage mode; the delete, show and hide actions send
     * exactly this list.
     */
    private List<String> ids = new ArrayList<String>();
    private int pos_pageIndex = 1, pos_curLvDataState;// 4: all loaded, 5: more can be loaded, 6: no data
    private boolean pos_loading;
    private PublishPosAdapter adapter;
    private CompanyConfig company;


    /**
     * Loads page 1 with action 2, the same replace-and-scroll-to-top path that pull-to-refresh
     * uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_position);
        company = CompanyConfig.getInstance();
        mContext = this;
        initView();
        loadPosNetData(pos_pageIndex, 2);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A flag on the application object asks for a reload. The flag is cleared right after the
        // reload starts, so each request produces one page-1 reload with action 1, which replaces
        // the list but keeps the scroll position.
        if (WuerbaApplication.getInstance().isUpdatePos()) {
            pos_pageIndex = 1;
            ids.clear();
            loadPosNetData(pos_pageIndex, 1);
            WuerbaApplication.getInstance().setUpdatePos(false);
        }
    }

    private void initView() {
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.have_publish_pos));
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setText(getString(R.string.manage));

        publish_lay = (LinearLayout) findViewById(R.id.publish_lay);
        manage_lay = (LinearLayout) findViewById(R.id.manage_lay);
        data_view = findViewById(R.id.data_view);
        no_data_view = findViewById(R.id.no_data_view);
        publish_btn = (TextView) findViewById(R.id.publish_btn);
        delete_lay = findViewById(R.id.delete_lay);
        public_lay = findViewById(R.id.public_lay);
        hide_lay = findViewById(R.id.hide_lay);
        hide_txt = (TextView) findViewById(R.id.hide_txt);
        initListView();
        // setListener
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
        publish_lay.setOnClickListener(this);
        publish_btn.setOnClickListener(this);
        delete_lay.setOnClickListener(this);
        public_lay.setOnClickListener(this);
        hide_lay.setOnClickListener(this);
    }

    private void initListView() {
        // The footer is added before setAdapter and sits at position list.size(), after the last
        // data row; the scroll and click handlers rely on that position.
        footer_view = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        // The adapter gets the same list instance the activity fills, and the current type, so it
        // draws rows in the matching mode.
        adapter = new PublishPosAdapter(list, mContext, type);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer is ignored; its position equals list.size(), so list.get
                // would be out of range for it.
                if (view != footer_view) {
                    Intent intent = new Intent(mContext, PostEditActivity.class);
                    intent.putExtra("posId", list.get(position).getPosId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The delete, show and hide actions each require at least one selected id and a network
     * connection before they show a progress dialog and start their request. If there is no
     * connection, nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_lay:
            case R.id.publish_btn:
                startActivity(new Intent(mContext, UpdatePosActivity.class));
                break;
            case R.id.delete_lay:
                if (ids.size() == 0) {
                    // The toast tells the user to select at least one position.
                    showToastMsg("请至少选择一个职位");
                } else {
                    if (AppManager.isNetworkConnected(mContext)) {
                        showProgressDialog(mContext, "正在删除..");
                        deleteTask();
                    }
                }
                break;
            case R.id.public_lay:
                if (ids.size() == 0) {
                    showToastMsg("请至少选择一个职位");
                } else {
                    if (AppManager.isNetworkConnected(mContext)) {
                        showProgressDialog(mContext, "操作中..");
                        updatePosTask("0");
                    }
                }

                break;
            case R.id.hide_lay:
                if (ids.size() == 0) {
                    showToastMsg("请至少选择一个职位");
                } else {
                    if (AppManager.isNetworkConnected(mContext)) {
                        showProgressDialog(mContext, "操作中..");
                        updatePosTask("1");
                    }
                }

                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                // Manage mode is only reachable when there are rows; each tap flips between the
                // two modes.
                if (list.size() > 0) {
                    if (type == NORMAL_TYPE) {
                        type = MANAGE_TYPE;
                    } else {
                        type = NORMAL_TYPE;
                    }
                    setModel(type);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the header, the bottom bars and the row tap behaviour between modes. The item click
     * listener is replaced each time: in manage mode a tap toggles selection, and in normal mode
     * it opens the editor for that position.
     */
    private void setModel(int type) {
        if (type == MANAGE_TYPE) {
            manage_lay.setVisibility(View.VISIBLE);
            publish_lay.setVisibility(View.GONE);
            comm_top_bar_mid_text.setText(getString(R.string.manage_pos));
            comm_top_bar_right_btn.setText(getString(R.string.cancel));
            mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view != footer_view) {
                        CheckBox checkBox = (CheckBox) view
                                .findViewById(R.id.checkbox);
                        // The tap flips the row's checkbox, and the new state decides whether the
                        // id is added to ids or removed from it. remove takes the id as an object,
                        // so it drops the first matching entry.
                        checkBox.setChecked(!checkBox.isChecked());
                        if (checkBox.isChecked()) {
                            ids.add(list.get(position).getPosId());
                        } else {
                            ids.remove(list.get(position).getPosId());
                        }
                        // The checkbox state is also stored on the entity, so the row data keeps
                        // the selection along with ids.
                        list.get(position).setIsSelected(checkBox.isChecked());
                    }
                }
            });
        } else {
            manage_lay.setVisibility(View.GONE);
            publish_lay.setVisibility(View.VISIBLE);
            comm_top_bar_mid_text.setText(getString(R.string.have_publish_pos));
            comm_top_bar_right_btn.setText(getString(R.string.manage));
            mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view != footer_view) {
                        Intent intent = new Intent(mContext, PostEditActivity.class);
                        intent.putExtra("posId", list.get(position).getPosId());
                        startActivity(intent);
                    }
                }
            });
        }
        // Redraws the rows for the new mode with the same list.
        adapter.refresh(type, list);
    }

    private void deleteTask() {
        String url = "http://api.example/position/deletePosition.do";
        HashMap<String, String> param = new HashMap<String, String>();
        // The value stored under index 2 in SharedPreferencesKeeper is sent as userId; the page
        // load and updatePosTask send the same value.
        param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        StringBuilder ss = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            ss.append(",").append(ids.get(i));
        }
        // Each id is prefixed with a comma, and then the first comma is removed. Example: ids
        // ["12", "7"] gives ",12,7", which becomes "12,7". ids is never empty here because onClick
        // checks its size first.
        String posIds = ss.toString().replaceFirst(",", "");
        param.put("posIds", posIds);
        PublishPosDao.deleteTask(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                // A raw result of "0" is not parsed. It hides the progress dialog and shows a
                // busy message.
                if (!"0".equals(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A code of "0" in the JSON response means success; any other code shows
                        // the server's msg text.
                        if (obj.getString("code").equals("0")) {
                            showToastMsg("删除职位成功");
                            // After success, paging resets, the screen drops back to normal mode,
                            // and page 1 is reloaded with the replace-and-scroll-to-top action.
                            pos_pageIndex = 1;
                            type = NORMAL_TYPE;
                            setModel(type);
                            loadPosNetData(pos_pageIndex, 2);
                            SharedPreferencesKeeper.writeInfomation(mContext, 17, "true");
                            CompanyConfig config = CompanyConfig.getInstance();
                            // The count is computed before ids.clear, so the deleted positions are
                            // subtracted from the stored total. Example: a total of 8 with 3
                            // selected becomes 5.
                            int n = config.getTotalPosCount() - ids.size();
                            ids.clear();
                            config.setTotalPosCount(n);
                        } else {
                            showToastMsg(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsg("系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
            }
        });
    }

    /**
     * Only the first argument is read, and it is sent as posStatus.
     */
    private void updatePosTask(String... params) {
        String url = "http://api.example/position/updatePosStatus.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        StringBuffer ss = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            ss.append(",").append(ids.get(i));
        }
        String posIds = ss.toString().replaceFirst(",", "");
        param.put("posIds", posIds);
        param.put("posStatus", params[0]);// 0.公开,1.隐藏
        PublishPosDao.updatePosTask(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                // Like deleteTask, a raw "0" is not parsed and shows the busy message. On success
                // it reloads page 1 in normal mode, but it does not change the stored total
                // position count.
                if (!"0".equals(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0")) {
                            showToastMsg("修改职位状态成功");
                            pos_pageIndex = 1;
                            type = NORMAL_TYPE;
                            setModel(type);
                            loadPosNetData(pos_pageIndex, 2);
                            SharedPreferencesKeeper.writeInfomation(mContext, 17, "true");
                            ids.clear();
                        } else {
                            showToastMsg(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsg("系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The last visible position equals list.size() only when the footer row is on
                // screen, and a child must exist before getChildAt is called.
                if (mlv_contact.getLastVisiblePosition() == list.size() && mlv_contact.getChildCount() > 0) {
                    // The difference between the last and first visible positions is the index of
                    // the last child view, which here is the footer.
                    int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                    // Paging starts only when the footer's bottom edge lines up with the list's
                    // bottom minus its padding, that is, when the list is scrolled fully to the
                    // end.
                    if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()) {
                        // State 5 means the last page came back full or the last load failed;
                        // pos_loading stops a second scroll from requesting the same page twice.
                        if (pos_curLvDataState == 5 && !pos_loading) {
                            adapter.oldView = true;
                            pos_loading = true;
                            // The page number is incremented before the request. If that request
                            // fails, loadPosNetData winds it back so the next scroll asks for the
                            // same page again.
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
     * 滑动时触发的方法
     *
     * @param view             : 滑动组件
     * @param firstVisibleItem : 第一个可见列表项的序号
     * @param visibleItemCount : 列表中可见列表项的总数
     * @param totalItemCount   : 适配器中数据项的总数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Pull-to-refresh clears the selection and redraws the current rows before reloading page 1
     * with action 2.
     */
    @Override
    public void onRefresh() {
        pos_pageIndex = 1;
        ids.clear();
        adapter.refresh(type, list);
        loadPosNetData(pos_pageIndex, 2);
    }

    /**
     * @param index           索引
     * @param listview_action 标识
     */
    @SuppressWarnings("unchecked")
    private void loadPosNetData(int index, final int listview_action) {
        // listview_action 1 or 2 replaces the list (action 2 also scrolls to the top), and action
        // 3 appends the next page.
        footer_textview.setText("加载中...");
        if (!AppManager.isNetworkConnected(mContext)) {
            // Without a connection no request is sent. The state is set to 5 so a later scroll can
            // retry, and the page number is rolled back, but never below 1. Example: a failed page
            // 3 leaves the index at 2, while a failed page 1 clamps 0 back to 1.
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            pos_loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            if (--pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
        } else {
            pos_loading = true;
            String url = "http://api.example/position/getValidPositionListByUserId.do";
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
            // The page number is read from the field; each caller passes that same field as index.
            param.put("pageNo", pos_pageIndex + "");
            param.put("pageSize", "10");
            PublishPosDao.getDataInfo(1, url, param, new BaseCallBack() {

                @Override
                public void success(Object data) {
                    String responseResult = data.toString();
                    // The callback reports a timeout by passing this exact string instead of a
                    // list, so it must be checked before the cast below.
                    if (responseResult.equals("网络请求超时")) {
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        pos_loading = false;
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        if (--pos_pageIndex < 1) {
                            pos_pageIndex = 1;
                        }
                    } else {
                        // The data view is shown before the result is inspected; only an empty
                        // page 1 switches back to the no-data view.
                        no_data_view.setVisibility(View.GONE);
                        data_view.setVisibility(View.VISIBLE);
                        List<PostEntity> datas = (List<PostEntity>) data;
                        if (datas.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    ids.clear();
                                    list.clear();
                                    list.addAll(datas);
                                    adapter.refresh(type, list);
                                    break;
                                case 3:
                                    list.addAll(datas);
                                    adapter.refresh(type, list);
                                    break;
                                default:
                                    break;
                            }
                            // The page size is 10, so a shorter page is the last one. Example: 23
                            // positions arrive as 10, 10 and 3, and the third page sets state 4.
                            // Only then is the full list stored on CompanyConfig.
                            if (datas.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                                company.setPostList(list);
                            } else if (datas.size() == 10) {
                                // A full page may have more after it. If the total is an exact
                                // multiple of 10, the next request returns an empty later page,
                                // and that is what marks the list all loaded.
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else if (datas.size() == 0) {
                            // An empty result shows the no-data view only for page 1. An empty
                            // later page leaves the list as it was and marks it all loaded.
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
                        } else {
                            ids.clear();
                            adapter.notifyDataSetChanged();
                            adapter.refresh(type, company.getPostList());
                            pos_curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        }
                        // Only action 2 jumps back to the top; action 1 keeps the user's position,
                        // and action 3 keeps it so the new rows appear below.
                        if (listview_action == 2) {
                            mlv_contact.setSelection(0);
                        }
                        // The timeout path above does the same reset and stop of the refresh
                        // spinner.
                        pos_loading = false;
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failed(Object data) {
                    // A failed request gets the same reset as the timeout branch, including
                    // rolling back the page number so the page can be requested again.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    pos_loading = false;
                    pos_curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    if (--pos_pageIndex < 1) {
                        pos_pageIndex = 1;
                    }
                }
            });
        }
    }

}
