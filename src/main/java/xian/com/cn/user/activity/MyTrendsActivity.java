/*
 * Loads the signed-in user's own posts from the server and shows them in a pull-to-refresh list
 * whose header is a separate layout, with an emoji panel and a bottom text input. The flow is
 * fixed: onCreate only starts the request, and the success callback parses every post into a
 * FriendCircleItemEntity and then builds the whole screen in initView. The list of entities and
 * the raw circleList array are shared between the callback and initView, so initView must run
 * after parsing. A result from the publish screen re-inflates the layout and repeats the same
 * load.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.FacePageUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CirclePageIndicator;
import xian.com.cn.dao.MyTrendsDao;
import xian.com.cn.user.adapter.MyTrendsAdapter;
import xian.com.cn.user.entity.CommentEntity;
import xian.com.cn.user.entity.FriendCircleItemEntity;
import xian.com.cn.user.entity.ShuoPhotoEntity;
import xian.com.cn.user.entity.SupportEntity;

public class MyTrendsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    public RelativeLayout bottom_input;
    public TextView send_btn;
    private EditText msg_edit;
    private CirclePageIndicator indicator;
    private ViewPager vp_contains;
    private ImageView emoj_view;
    private RelativeLayout emoj_layout;

    private FacePageUtil facePageUtil;
    /**
     * Filled only by the success callback and cleared before a reload; initView hands this same
     * instance to the adapter.
     */
    private ArrayList<FriendCircleItemEntity> list = new ArrayList<FriendCircleItemEntity>();
    private Context mContext;
    /**
     * Replaced by the server's circleList array on success; initView turns each element into its
     * JSON text for the adapter.
     */
    private JSONArray circleList = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_trends);
        mContext = this;
        // Views are not looked up here; initView is called from the request callback once data has
        // been parsed.
        initData();
    }

    private void initView() {
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.publish);
        comm_top_bar_mid_text.setText(R.string.my_trends_title);
        send_btn = (TextView) findViewById(R.id.send_btn);
        bottom_input = (RelativeLayout) findViewById(R.id.bottom_input);
        // Each call inflates and adds a fresh header, so initView must run once per inflated
        // layout; onActivityResult re-inflates first for that reason.
        View addHeaderView = View.inflate(mContext, R.layout.listview_head, null);
        mlv_contact.addHeaderView(addHeaderView);
        // Each post object is passed as its JSON text, one string per post, in the same order as
        // the entities in list. If a getString call fails, that element is skipped and the two
        // arrays no longer line up by index.
        List<String> jsonList = new ArrayList<String>();
        for (int i = 0; i < circleList.length(); i++) {
            try {
                jsonList.add(circleList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String[] stringArray = jsonList.toArray(new String[jsonList.size()]);
        MyTrendsAdapter adapter = new MyTrendsAdapter(mContext, list, stringArray);
        mlv_contact.setAdapter(adapter);
        emoj_view = (ImageView) findViewById(R.id.emoj_view);
        emoj_view.setOnClickListener(this);
        emoj_layout = (RelativeLayout) findViewById(R.id.emoj_layout);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        vp_contains = (ViewPager) findViewById(R.id.vp_contains);
        msg_edit = (EditText) findViewById(R.id.msg_edit);

        // Needs emoj_layout, the pager, the indicator and msg_edit to be looked up already, so it
        // comes after those findViewById calls.
        facePageUtil = new FacePageUtil(mContext, emoj_layout, vp_contains, indicator, msg_edit);
        facePageUtil.initFacePage();

        mlv_contact.setOnScrollListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoj_view:
                // Opening the panel also closes the soft keyboard and shows the input bar so the
                // chosen emoji go into msg_edit. Tapping again only hides the panel and leaves the
                // bar as it is.
                if (emoj_layout.getVisibility() == View.GONE) {
                    emoj_layout.setVisibility(View.VISIBLE);
                    Util.hideSoftKeyboard(mContext, mlv_contact);
                    bottom_input.setVisibility(View.VISIBLE);
                } else {
                    emoj_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                Intent intent1 = new Intent(mContext, EditShuoShuoActivity.class);
                // Request code 1000 is matched in onActivityResult together with result code 256.
                startActivityForResult(intent1, 1000);
                break;
            default:
                break;
        }

    }

    /**
     * 发表动态之后，重新显示并刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 256 result from request 1000 reloads. Re-inflating gives new views so the header
        // is not added twice, and clearing list stops the posts from appearing twice when initData
        // appends them again.
        if (requestCode == 1000 && resultCode == 256) {
            setContentView(R.layout.user_activity_my_trends);
            list.clear();
            initData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (bottom_input.getVisibility() == View.VISIBLE) {
            bottom_input.setVisibility(View.GONE);
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void initData() {
        showProgressDialog(mContext, "正在获取数据");
        String url = "http://boss.example/getUserCircle.do";
        HashMap<String, String> param = new HashMap<String, String>();
        // The stored value under key 2 is sent as the user id, and the same value is compared with
        // like user ids below.
        param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        // Always page 1, so only the first page of posts is requested.
        param.put("pageIndex", "1");
        MyTrendsDao.getData(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                // A raw body of "0" is treated as the server being busy. The screen is still
                // built, with whatever list holds.
                if (!"0".equals(result)) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        String code = obj.getString("code");
                        // Any other code leaves list empty. initView still runs from the finally
                        // block.
                        if ("0".equals(code)) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String circleId = dataObj.getString("circleId");
                            circleList = dataObj.getJSONArray("circleList");
                            for (int i = 0; i < circleList.length(); i++) {
                                JSONObject jsonobject = circleList.getJSONObject(i);
                                FriendCircleItemEntity entity = new FriendCircleItemEntity();
                                entity.talkId = jsonobject.getInt("talkId");
                                entity.content = jsonobject.getString("issueContent");
                                JSONArray issuePiclist = jsonobject.getJSONArray("issuePicList");
                                for (int j = 0; j < issuePiclist.length(); j++) {
                                    JSONObject object = issuePiclist.getJSONObject(j);
                                    ShuoPhotoEntity photo = new ShuoPhotoEntity();
                                    // Only the thumbnail URL ("minUrl") of each picture is kept.
                                    photo.photo = object.getString("minUrl");
                                    entity.pictures.add(photo);
                                }
                                // the rows show my own like apart ("我"), and the others' likes by name
                                JSONArray parseList = jsonobject.getJSONArray("praseList");
                                for (int j = 0; j < parseList.length(); j++) {
                                    JSONObject object = parseList.getJSONObject(j);
                                    SupportEntity support = new SupportEntity();
                                    support.praiseUserId = object.getInt("userId");
                                    support.praiseUserName = object.getString("userName");
                                    // The id is compared as a string. For example, a stored value
                                    // "15" matches userId 15, which sets isSupport and keeps that
                                    // like out of supportName.
                                    if (object.getString("userId").equals(SharedPreferencesKeeper.readInfomation(mContext, 2))) {
                                        entity.isSupport = true;
                                    } else {
                                        entity.supportName.add(support);
                                    }
                                }
                                JSONArray replyList = jsonobject.getJSONArray("replyList");
                                for (int j = 0; j < replyList.length(); j++) {
                                    JSONObject object = replyList.getJSONObject(j);
                                    CommentEntity comment = new CommentEntity();
                                    comment.firstId = object.getInt("replyUserId");
                                    comment.firstName = object.getString("replyUserName");
                                    // Holds the name of the user being replied to. The first
                                    // fields hold the user who wrote the reply.
                                    comment.secondName = object.getString("ByReplyUserName");
                                    comment.secondId = object.getInt("ByReplyUserId");
                                    comment.commentContent = object.getString("replyContent");
                                    entity.commentList.add(comment);
                                }
                                // Entities are added one by one, so if parsing fails partway the
                                // posts parsed before the error stay in list and are shown.
                                list.add(entity);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    } finally {
                        // Runs whether parsing succeeded or threw, so the screen is always built
                        // after a response.
                        initView();
                    }

                } else {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                    initView();
                }

            }

            @Override
            public void failed(Object data) {
            }
        });

    }

}
