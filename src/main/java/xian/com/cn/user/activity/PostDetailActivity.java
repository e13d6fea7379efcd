/*
 * Shows one job position loaded from the server, with its publisher, company details and a strip
 * of the publisher's photos, and lets the viewer follow it, share it, open the company site or a
 * route to the address, or start a chat. onCreate binds the views in initViews, then initData
 * reads posId and userId from the intent and calls loadData. The loadData callback fills every
 * view and stores the values that later click handlers reuse: postDuty, companyIntroduce,
 * companyWebPage, userPhoto, easemobUserName and isFavorite. Following and chatting both go
 * through toContact. It first requires a login and a filled-in resume, and shows a
 * ResumeToastDialog leading to the matching edit screen when a part is missing.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.baidu.RoutePlanActivity;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.common.view.ResumeToastDialog;
import xian.com.cn.dao.PostDetailActivityDao;
import xian.com.cn.photo.tool.DeviceInfo;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.UserConfig;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button comm_top_bar_left_btn;
    private Button comm_top_bar_right_btn;

    private TextView comm_top_bar_mid_text;

    private TextView focus_view, share_view, com_info_view, com_desc_view, pos_statement_view, txt_show_all;
    private LinearLayout to_contact_btn;

    private View com_desc_layout, pos_statement_layout, company_info_layout, btn_show_all;

    private View com_desc_line, footer;

    private TextView item_pos_name, com_size, item_pos_city, item_pos_year, item_pos_degree, item_com_name, item_com_desc, pos_statement, salary_txt;

    private View item_com_wel_line;

    private Activity context;
    /**
     * posId comes from the launching intent. isFavorite keeps "2" until the detail response
     * overwrites it, and only "1" is treated as already followed.
     */
    private String posId = "", isFavorite = "2";
    private ImageView item_img;

    private TextView item_user_name, item_pos_number, item_pos_puber, com_address, companyWeb;

    private AutomaticWrapLayout wel;
    private LinearLayout com_mein_lay;

    private View wel_item, pos_line;

    /**
     * Both start true, meaning the company description and the position statement sections start
     * expanded; each tap on their headers flips the value.
     */
    private Boolean com_desc_click = true, pos_click = true;
    /**
     * True while the company info block is expanded; the com_info_view click flips it and shows or
     * hides com_info_layout to match.
     */
    private boolean com_info_open = true;
    private GoogleApiClient client;
    private String easemobUserName = "";
    private String userId = "";
    private String userName = "";
    /**
     * Mirrors the server's follow state. attention uses it to pick the delete or the save
     * endpoint, and flips it only after the server answers with code 0.
     */
    private boolean is_favire = false;
    private String userPhoto = "";
    private LinearLayout com_mein_layout;
    private String companyWebPage = "";
    /**
     * Created once in initViews and refilled by loadData. The thumbnail click handlers read it at
     * click time to build the full-size path list.
     */
    private List<ImageDetail> photoList;
    private String posName = "";
    private String company = "";

    private String postDuty = "";
    private UserConfig config;
    /**
     * Request tag passed with the detail request, so OkHttpManager can cancel exactly that call.
     */
    private String tag = "getDataInfo";
    /**
     * False only between loadData sending the detail request and its success or failed callback.
     * onDestroy, the back key and initData cancel the tagged request only while it is false.
     */
    private boolean flag = true;

    private View btn_show_all_company;
    private TextView txt_show_all_company;
    private String bossId;
    private String companyIntroduce;
    /**
     * Both false means the truncated text is shown; each tap on the matching "show all" text flips
     * the value and swaps between full and truncated text.
     */
    private boolean is_show_company = false, is_show = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_detail_ui);

        context = this;
        config = UserConfig.getInstance();
        // initViews must run before initData, because the loadData callback writes into the views
        // it looks up.
        initViews();
        initData();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initData() {
        try {
            // getStringExtra gives null when the extra is absent. The catch only covers exceptions
            // thrown while reading the intent.
            posId = getIntent().getStringExtra("posId");
            userId = getIntent().getStringExtra("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline no request is sent and no progress dialog appears, so the layout stays as
        // inflated.
        if (AppManager.isNetworkConnected(context)) {
            // On the first call flag is still true, so nothing is cancelled; on a later call it
            // stops a detail request still pending under the same tag before starting another.
            if (!flag) {
                OkHttpManager.getInstance().cancle(tag);
            }
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request only if it is still pending, so its callback does not touch
        // views of a destroyed activity.
        if (!flag) {
            OkHttpManager.getInstance().cancle(tag);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key. Both branches end in the overridden finish; the pending-request
        // branch cancels the tagged call first. Returning true keeps the default back handling
        // from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下的如果是BACK
            if (!flag) {
                OkHttpManager.getInstance().cancle(tag);
                finish();
            } else {

                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {

        comm_top_bar_left_btn = (Button) this.findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);

        comm_top_bar_mid_text = ((TextView) findViewById(R.id.comm_top_bar_mid_text));

        comm_top_bar_right_btn = (Button) this.findViewById(R.id.comm_top_bar_right_btn);
        // The report button is hidden here, so its click case in onClick is only reached if
        // something makes it visible again.
        comm_top_bar_right_btn.setText("举报");
        comm_top_bar_right_btn.setVisibility(View.GONE);
        comm_top_bar_right_btn.setOnClickListener(this);

        focus_view = (TextView) this.findViewById(R.id.focus_view);
        focus_view.setOnClickListener(this);

        share_view = (TextView) this.findViewById(R.id.share_view);
        share_view.setOnClickListener(this);

        to_contact_btn = (LinearLayout) this.findViewById(R.id.to_contact_btn);
        to_contact_btn.setOnClickListener(this);

        com_info_view = (TextView) this.findViewById(R.id.com_info_view);
        com_info_view.setOnClickListener(this);

        item_img = (ImageView) findViewById(R.id.item_img);
        item_img.setOnClickListener(this);

        item_user_name = ((TextView) findViewById(R.id.item_user_name));

        item_pos_number = ((TextView) findViewById(R.id.item_pos_number));
        item_pos_name = ((TextView) findViewById(R.id.item_pos_name));
        item_pos_puber = ((TextView) findViewById(R.id.item_pos_puber));
        item_com_name = ((TextView) findViewById(R.id.companyName));

        item_com_desc = ((TextView) findViewById(R.id.item_com_desc));
        pos_statement = ((TextView) findViewById(R.id.pos_statement));

        com_size = ((TextView) findViewById(R.id.com_size));
        companyWeb = ((TextView) findViewById(R.id.companyWeb));
        item_pos_city = ((TextView) findViewById(R.id.item_pos_city));
        item_pos_year = ((TextView) findViewById(R.id.item_pos_year));
        item_pos_degree = ((TextView) findViewById(R.id.item_pos_degree));
        com_address = ((TextView) findViewById(R.id.com_address));
        wel = ((AutomaticWrapLayout) findViewById(R.id.item_com_wel));

        com_desc_view = (TextView) this.findViewById(R.id.com_desc_view);
        com_desc_view.setOnClickListener(this);

        com_desc_line = this.findViewById(R.id.com_desc_line);
        pos_statement_view = (TextView) this.findViewById(R.id.pos_statement_view);
        pos_statement_view.setOnClickListener(this);

        companyWeb.setOnClickListener(this);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        pos_line = this.findViewById(R.id.pos_line);
        footer = this.findViewById(R.id.footer);

        com_mein_lay = (LinearLayout) this.findViewById(R.id.com_mein_lay);
        com_mein_layout = (LinearLayout) this.findViewById(R.id.com_mein_layout);

        // Created only once; loadData clears it before each refill rather than replacing it, so
        // the list reference stays the same.
        if (photoList == null) {
            photoList = new ArrayList<ImageDetail>();
        }

        item_com_wel_line = findViewById(R.id.item_com_wel_line);

        btn_show_all = this.findViewById(R.id.btn_show_all);
        txt_show_all = (TextView) this.findViewById(R.id.txt_show_all);
        txt_show_all.setOnClickListener(this);

        pos_statement_layout = this.findViewById(R.id.pos_statement_layout);
        com_desc_layout = this.findViewById(R.id.com_desc_layout);
        company_info_layout = findViewById(R.id.company_info_layout);

        com_address.setOnClickListener(this);

        // The left top-bar button is the close control; its click calls finish, which plays the
        // push-up exit animation.
        comm_top_bar_left_btn.setBackgroundResource(R.mipmap.close_right);

        txt_show_all_company = (TextView) this.findViewById(R.id.txt_show_all_company);
        txt_show_all_company.setOnClickListener(this);
        btn_show_all_company = this.findViewById(R.id.btn_show_all_company);
    }

    public void loadData() {
        // The dialog is hidden at the start of success; the failed callback only resets flag.
        showProgressDialog(context, "加载中..");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("posId", posId);
        // personId is the value stored under preference key 2, the same value later sent as the
        // viewer's id in the follow, record and share calls.
        map.put("personId", SharedPreferencesKeeper.readInfomation(context, 2));

        // Marks the request as in flight until one of the callbacks sets flag back to true.
        flag = false;
        PostDetailActivityDao.getDataInfo(1, "http://boss.jobs.example/position/getPositionDetail.do", map, tag, new BaseCallBack() {

            @Override
            public void success(Object data) {
                hideProgressDialog();
                flag = true;
                // A result of "0" from the DAO is treated as a transport failure: the generic HTTP
                // error is shown and the screen closes.
                if (!data.toString().equals("0")) {
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        // Only code "0" is a success. Any other code shows the server's msg text
                        // and closes the screen.
                        if (json.getString("code").equals("0")) {

                            // org.json's getString turns a JSON null into the string "null", which
                            // is why this and the later checks compare against "null" as well as
                            // "".
                            if (!json.getString("data").equals("null")) {
                                json = json.getJSONObject("data");
                                // Only posStatus "0" or "2" is displayed; any other status shows
                                // an unavailable message and closes the screen.
                                if ("0".equals(json.getString("posStatus")) || "2".equals(json.getString("posStatus"))) {

                                    json.getString("postTypeName");
                                    String postName = json.getString("postName");
                                    String latestSalary = json.getString("latestSalary");
                                    String highestSalary = json.getString("highestSalary");
                                    String workYear = json.getString("workYear");
                                    final String degreeName = json.getString("degreeName");
                                    String cityName = json.getString("cityName");
                                    postDuty = json.getString("postDuty");
                                    isFavorite = json.getString("isFavorite");
                                    // From here json points at the nested myCompanyDTO.
                                    // easemobUserName, myUsers and userStyleList below are all
                                    // read from this company object, not from the position.
                                    json = json.getJSONObject("myCompanyDTO");
                                    String companyShortName = json.getString("companyShortName");
                                    posName = postName;
                                    company = companyShortName;
                                    String companyLongName = json.getString("companyLongName");
                                    final String companyUserPosition = json.getString("companyUserPosition");
                                    String companyScale = json.getString("companyScale");
                                    companyWebPage = json.getString("companyWebPage");
                                    String companyAddress = json.getString("companyAddress");
                                    String companyLables = json.getString("companyLables");
                                    String posCounts = json.getString("posCounts");
                                    // The field keeps the introduction for the "show all" toggle
                                    // in onClick; the local of the same name right below holds the
                                    // same value and is what this callback uses.
                                    companyIntroduce = json.getString("companyIntroduce");

                                    String companyIntroduce = json.getString("companyIntroduce");
                                    JSONObject myUsers = json.getJSONObject("myUsers");

                                    comm_top_bar_mid_text.setText(postName);

                                    // A stored photo becomes a full URL on the image host. When it
                                    // is missing, userPhoto stays "", which later skips the
                                    // Picasso load and makes sharing use a default avatar.
                                    if (!"null".equals(myUsers.getString("userPhoto")) && !"".equals(myUsers.getString("userPhoto"))) {
                                        userPhoto = "http://img.jobs.example/" + myUsers.getString("userPhoto");
                                    }

                                    userName = myUsers.getString("userName");
                                    bossId = myUsers.getString("userId");
                                    easemobUserName = json.getString("easemobUserName");
                                    // 福利标签
                                    if (!"null".equals(companyLables)) {
                                        // A value of "" also reaches initWel, which then hides the
                                        // label area and its divider.
                                        initWel(companyLables);
                                    } else {
                                        item_com_wel_line.setVisibility(View.GONE);
                                    }

                                    item_pos_name.setText(postName);
                                    // If either bound is "0" the salary shows the negotiable text.
                                    // For example, latestSalary "8" and highestSalary "12" show
                                    // "8k-12k".
                                    if ("0".equals(latestSalary) || "0".equals(highestSalary)) {
                                        salary_txt.setText("面议");
                                    } else {
                                        salary_txt.setText(latestSalary + "k-" + highestSalary + "k");
                                    }

                                    item_pos_city.setText(cityName);
                                    item_pos_year.setText(CommonUtils.initWorkYearByPos(workYear));
                                    item_pos_degree.setText(degreeName);
                                    if (!"null".equals(companyLongName) && !"".equals(companyLongName)) {
                                        item_com_name.setVisibility(View.VISIBLE);
                                        item_com_name.setText(companyLongName);
                                    } else {
                                        item_com_name.setVisibility(View.GONE);
                                    }

                                    // The scale code is matched against
                                    // BottomView.com_scale_value, and the label at the same index
                                    // in com_scale is shown. If no entry matches, com_size keeps
                                    // its text and visibility from the layout.
                                    if (!"".equals(companyScale) && !"null".equals(companyScale) && !"0".equals(companyScale)) {
                                        for (int i = 0; i < BottomView.com_scale_value.length; i++) {
                                            if (companyScale.equals(BottomView.com_scale_value[i])) {
                                                com_size.setText(BottomView.com_scale[i]);
                                                com_size.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    } else {
                                        com_size.setVisibility(View.GONE);
                                    }

                                    if (companyWebPage.equals("") || companyWebPage.equals("null")) {
                                        companyWeb.setVisibility(View.GONE);

                                    } else {
                                        companyWeb.setText(companyWebPage);
                                        companyWeb.setVisibility(View.VISIBLE);

                                    }

                                    if (companyAddress.equals("null") || companyAddress.equals("")) {
                                        com_address.setVisibility(View.GONE);
                                    } else {
                                        com_address.setText(companyAddress);
                                        com_address.setVisibility(View.VISIBLE);
                                    }
                                    // The whole company info section is hidden only when all five
                                    // fields are empty: web page, address, scale, long name and
                                    // labels. Any one present keeps it visible.
                                    if ((companyWebPage.equals("") || companyWebPage.equals("null")) && (companyAddress.equals("null") || companyAddress.equals(""))
                                            && ("0".equals(companyScale) || "".equals(companyScale) || "null".equals(companyScale))
                                            && ("null".equals(companyLongName) || "".equals(companyLongName)) && ("".equals(companyLables) || "null".equals(companyLables))) {
                                        company_info_layout.setVisibility(View.GONE);
                                    } else {
                                        company_info_layout.setVisibility(View.VISIBLE);
                                    }

                                    // The follow text and icon are set from the server state, so
                                    // the first tap on focus_view unfollows an already-followed
                                    // position.
                                    if (isFavorite.equals("1")) {
                                        is_favire = true;
                                        focus_view.setText(getString(R.string.focud_txt));
                                        setDrowableTop(focus_view, R.mipmap.focus_press);
                                    } else {
                                        is_favire = false;
                                        focus_view.setText(getString(R.string.focus_txt));
                                        setDrowableTop(focus_view, R.mipmap.focus_nomal);
                                    }

                                    // Repeats the scale lookup but stops at the first match; it
                                    // changes only the text, never the visibility.
                                    for (int i = 0; i < BottomView.com_scale_value.length; i++) {

                                        if (companyScale.equals(BottomView.com_scale_value[i])) {
                                            com_size.setText(BottomView.com_scale[i]);
                                            break;
                                        }
                                    }

                                    if (!"".equals(companyIntroduce) && !"null".equals(companyIntroduce)) {
                                        com_desc_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        com_desc_layout.setVisibility(View.GONE);
                                    }
                                    // Introductions over 200 characters are cut: a 250-character
                                    // text shows its first 200 characters plus "..." and the "show
                                    // all" control. Shorter text is shown whole and the control is
                                    // hidden, which keeps the later substring(0, 200) in onClick
                                    // within range.
                                    if (companyIntroduce.length() > 200) {
                                        item_com_desc.setText(companyIntroduce.substring(0, 200) + "...");
                                        btn_show_all_company.setVisibility(View.VISIBLE);
                                    } else {
                                        item_com_desc.setText(companyIntroduce);
                                        btn_show_all_company.setVisibility(View.GONE);
                                    }
                                    if (!"".equals(postDuty) && !"null".equals(postDuty)) {
                                        pos_statement_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        pos_statement_layout.setVisibility(View.GONE);
                                    }
                                    // The same truncation as above with a 140-character limit.
                                    // btn_show_all is made visible only when postDuty is longer
                                    // than 140.
                                    if (postDuty.length() > 140) {
                                        pos_statement.setText(postDuty.substring(0, 140) + "...");
                                        btn_show_all.setVisibility(View.VISIBLE);
                                    } else {
                                        pos_statement.setText(postDuty);
                                        btn_show_all.setVisibility(View.GONE);
                                    }

                                    // posCounts is shown followed by a fixed suffix; tapping it
                                    // opens BossPublishedActivity, wired up a few lines below.
                                    item_pos_number.setText(posCounts + "个职位");

                                    item_user_name.setText(userName);

                                    StringBuilder company_position_sb = new StringBuilder();

                                    // Builds "short name | publisher position". The position is
                                    // appended only when a short name exists, and both empty
                                    // leaves the line blank.
                                    if (!"null".equals(companyShortName) && !"".equals(companyShortName)) {
                                        company_position_sb.append(companyShortName);

                                        if (!"null".equals(companyUserPosition) && !"".equals(companyUserPosition)) {
                                            company_position_sb.append(" | " + companyUserPosition);
                                        }
                                    }

                                    item_pos_puber.setText(company_position_sb);
                                    if (!userPhoto.equals("")) {
                                        Picasso.with(context).load(userPhoto).error(R.mipmap.user_default).into(item_img);
                                    }

                                    // When preference key 3 reads "0" and the position's userId
                                    // differs from the viewer's id under key 2, a record is sent
                                    // with operateType 1.
                                    if (SharedPreferencesKeeper.readInfomation(context, 3).equals("0")) {
                                        if (!userId.equals(SharedPreferencesKeeper.readInfomation(context, 2))) {
                                            IsFavoriteTask(1);
                                        }
                                    }

                                    // The listener captures bossId, userName and userPhoto from
                                    // this response, plus the final locals for short name and
                                    // position, and passes them to the boss's published-positions
                                    // screen.
                                    item_pos_number.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {

                                            Intent intent = new Intent(context, BossPublishedActivity.class);
                                            intent.putExtra("bossId", bossId);
                                            intent.putExtra("bossName", userName);
                                            intent.putExtra("headpath", userPhoto);
                                            intent.putExtra("companyName", companyShortName);
                                            intent.putExtra("companyUserPosition", companyUserPosition);
                                            startActivity(intent);
                                        }
                                    });
                                    // 个人风采：
                                    if (!json.getString("userStyleList").equals("null")) {
                                        JSONArray userStyleList = json.getJSONArray("userStyleList");

                                        photoList.clear();
                                        com_mein_lay.removeAllViews();

                                        for (int i = 0; i < userStyleList.length(); i++) {
                                            json = userStyleList.getJSONObject(i);
                                            ImageDetail imgDetail = new ImageDetail();

                                            imgDetail.setImgUrl("http://img.jobs.example/" + json.getString("photo"));
                                            imgDetail.setImgUrlMax("http://img.jobs.example/" + json.getString("photoMax"));
                                            imgDetail.setImgUrlMin("http://img.jobs.example/" + json.getString("photoMin"));
                                            imgDetail.setPhotoId("http://img.jobs.example/" + json.getString("id"));
                                            photoList.add(imgDetail);
                                        }
                                    }
                                    // The photo section is shown only if at least one photo came
                                    // back; when userStyleList is "null", photoList keeps whatever
                                    // it held before.
                                    if (photoList.size() > 0) {
                                        com_mein_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        com_mein_layout.setVisibility(View.GONE);
                                    }
                                    for (int i = 0; i < photoList.size(); i++) {

                                        ImageView iv = new ImageView(context);

                                        // Each thumbnail is a square one fifth of the screen
                                        // width. On a 1080 px wide screen that gives 216 × 216 px,
                                        // with 10 px margins on the top, right and bottom.
                                        int w = DeviceInfo.getScreenWidth(mBaseContext) / 5;
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
                                        lp.setMargins(0, 10, 10, 10);
                                        iv.setLayoutParams(lp);
                                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        Picasso.with(context).load(photoList.get(i).getImgUrlMin()).error(R.mipmap.banner).into(iv);

                                        // The listener needs a final copy of the loop index. The
                                        // preview receives every full-size URL and opens at this
                                        // thumbnail's index.
                                        final int position = i;
                                        iv.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {

                                                Intent intent = new Intent(context, PhotoPreview.class);
                                                ArrayList<String> pathList = new ArrayList<String>();
                                                for (int i = 0; i < photoList.size(); i++) {
                                                    pathList.add(photoList.get(i).getImgUrl());
                                                }
                                                intent.putExtra("type", 0);
                                                intent.putExtra("pos", position);
                                                intent.putExtra("pathList", pathList);
                                                startActivity(intent);
                                            }

                                        });
                                        com_mein_lay.addView(iv);
                                    }

                                } else {
                                    showToastMsg("该职位暂时无法访问，请刷新列表重试");
                                    finish();
                                }
                            } else {
                                showToastMsg("该职位暂时无法访问");
                                finish();
                            }

                        } else {
                            showToastMsg(json.getString("msg"));
                            finish();
                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete response is only logged; the progress dialog
                        // is already hidden and the screen stays open with whatever was filled in.
                        e.printStackTrace();
                    }

                } else {
                    showToastMsg(getString(R.string.http_exception_error));
                    finish();
                }
            }

            @Override
            public void failed(Object data) {
                // Only clears the in-flight mark.
                flag = true;
            }

        });
    }

    @SuppressWarnings("deprecation")
    private void setDrowableTop(TextView tv, int id) {
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to its
        // minimum size first; without them the icon would not appear at a usable size.
        Drawable top_drowable = getResources().getDrawable(id);
        top_drowable.setBounds(0, 0, top_drowable.getMinimumWidth(), top_drowable.getMinimumHeight());
        tv.setCompoundDrawables(null, top_drowable, null, null);
    }

    private void initWel(String str_labels) {
        // Clears old chips first so a repeated load does not stack labels.
        wel.removeAllViews();

        // An empty label string still adds a placeholder chip, but the container and its divider
        // are then hidden, so the chip is never seen.
        if (str_labels.equals("")) {
            wel_item = View.inflate(PostDetailActivity.this, R.layout.item_wels_item, null);

            TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
            textView.setText("暂无标签");

            textView.setBackgroundResource(R.drawable.item_tag_white);
            textView.setTextColor(Color.BLACK);

            wel.addView(wel_item);

            wel.setVisibility(View.GONE);
            item_com_wel_line.setVisibility(View.GONE);
        } else {
            wel.setVisibility(View.VISIBLE);
            item_com_wel_line.setVisibility(View.VISIBLE);
            // Labels are comma separated: "A,B,C" gives three chips. String.split drops trailing
            // empty entries, so "A,B," gives two.
            if (str_labels.contains(",")) {
                String[] labels = str_labels.split(",");

                for (int i = 0; i < labels.length; i++) {
                    wel_item = View.inflate(PostDetailActivity.this, R.layout.item_wels_item, null);

                    TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                    textView.setText(labels[i]);
                    wel.addView(wel_item);
                }
            } else {
                wel_item = View.inflate(PostDetailActivity.this, R.layout.item_wels_item, null);

                TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
                textView.setText(str_labels);
                wel.addView(wel_item);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initViews by view id.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.comm_top_bar_left_btn:
            finish();
            break;

        case R.id.comm_top_bar_right_btn:
            BottomView dialog = new BottomView(context, BottomView.report_reasons, BottomView.report_reasons_value);
            dialog.show();
            break;

        case R.id.item_img:
            // The preview is opened only when the publisher has a photo; tapping the default
            // avatar does nothing.
            if (userPhoto != null && !"null".equals(userPhoto) && !"".equals(userPhoto)) {
                intent = new Intent(context, PhotoPreview.class);
                intent.putExtra("type", 0);
                ArrayList<String> pathList = new ArrayList<String>();
                pathList.add(userPhoto);
                intent.putStringArrayListExtra("pathList", pathList);
                startActivity(intent);
            }
            break;

        case R.id.pos_statement_view:

            // Collapsing the position statement hides both the text and its divider, and switches
            // the header's right arrow between up and down.
            pos_click = pos_click ? false : true;
            if (pos_click) {
                Util.setDrowableRight(context, pos_statement_view, R.mipmap.item_right_up);
                pos_statement.setVisibility(View.VISIBLE);
                pos_line.setVisibility(View.VISIBLE);
            } else {
                Util.setDrowableRight(context, pos_statement_view, R.mipmap.item_right_down);
                pos_statement.setVisibility(View.GONE);
                pos_line.setVisibility(View.GONE);
            }

            break;
        case R.id.txt_show_all:
            is_show = is_show ? false : true;

            if (is_show) {

                pos_statement.setText(postDuty);

                txt_show_all.setText("收起");
            } else {
                // Reached when collapsing again. postDuty must be longer than 140 characters here,
                // which holds whenever the "show all" control was shown by loadData.
                pos_statement.setText(postDuty.substring(0, 140) + "...");
                txt_show_all.setText("显示全部");
            }

            break;
        case R.id.com_info_view:// 公司简介

            com_info_open = (com_info_open) ? false : true;

            if (com_info_open) {
                Util.setDrowableRight(context, com_info_view, R.mipmap.item_right_up);
                // com_info_layout is looked up on every tap instead of being kept in a field.
                this.findViewById(R.id.com_info_layout).setVisibility(View.VISIBLE);
            } else {
                Util.setDrowableRight(context, com_info_view, R.mipmap.item_right_down);
                this.findViewById(R.id.com_info_layout).setVisibility(View.GONE);

            }

            break;

        case R.id.companyWeb:
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = null;
            if (companyWebPage.startsWith("http://") || companyWebPage.startsWith("https://")) {
                content_url = Uri.parse(companyWebPage);
            } else {
                content_url = Uri.parse("http://" + companyWebPage);
            }
            intent.setData(content_url);
            startActivity(intent);
            break;
        case R.id.com_address:

            intent = new Intent(context, RoutePlanActivity.class);
            // The route screen gets the city and address as currently displayed, not the raw
            // response values.
            intent.putExtra("city", item_pos_city.getText().toString());
            intent.putExtra("company_adress", com_address.getText().toString());
            startActivity(intent);
            break;
        case R.id.com_desc_view:
            com_desc_click = com_desc_click ? false : true;
            if (com_desc_click) {
                Util.setDrowableRight(context, com_desc_view, R.mipmap.item_right_up);
                item_com_desc.setVisibility(View.VISIBLE);
                com_desc_line.setVisibility(View.VISIBLE);
            } else {
                Util.setDrowableRight(context, com_desc_view, R.mipmap.item_right_down);
                item_com_desc.setVisibility(View.GONE);
                com_desc_line.setVisibility(View.GONE);
            }
            break;
        case R.id.txt_show_all_company:
            is_show_company = is_show_company ? false : true;

            if (is_show_company) {
                item_com_desc.setText(companyIntroduce);

                txt_show_all_company.setText("收起");
            } else {
                // Same collapse as for the position statement, with the 200-character limit set by
                // loadData.
                item_com_desc.setText(companyIntroduce.substring(0, 200) + "...");
                txt_show_all_company.setText("显示全部");
            }

            break;

        case R.id.focus_view:

            // 0 selects following in toContact and 1 selects chatting; both pass the same login
            // and resume checks first.
            toContact(0);

            break;

        case R.id.to_contact_btn:

            toContact(1);
            break;

        case R.id.share_view:
            String userPhoto1 = userPhoto;
            // Without a publisher photo, the share uses a fixed default avatar image.
            if ("".equals(userPhoto)) {
                userPhoto1 = "http://img.jobs.example/upload/userHead/2015/12/31/bossXA.png";
            }
            // Writes "position" under preference key 28 before the share dialog opens.
            SharedPreferencesKeeper.writeInfomation(context, 28, "position");
            // Title, description, Weibo text and link are built from values stored by loadData, so
            // sharing before the load finishes uses empty names.
            ShareUtil share = new ShareUtil(context, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), userPhoto1);
            share.showChooseDialog();
            break;
        default:
            break;

        }

    }

    private void toContact(int type) {

        // Preference key 3 reading "-1" is treated as not logged in; the viewer is sent to the
        // login screen and nothing else happens.
        if (SharedPreferencesKeeper.readInfomation(context, 3).equals("-1")) {
            showToastMsg("对不起，你还未登录");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            // With no education entries, a dialog offers to open the education editor, and neither
            // following nor chatting happens.
            if (config.eduExp.size() == 0) {

                final ResumeToastDialog dialog = new ResumeToastDialog(context, "");
                if (dialog != null && !isFinishing()) {
                    dialog.show();
                }
                dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        Intent intent = new Intent(context, EditOrCreateEduExpActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("from", 1);
                        startActivity(intent);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void doCancel() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

            } else {
                // 教育经历
                if (config.eduExp.size() > 0) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    String endTime = config.eduExp.get(0).getEnd_time();
                    // Only the first four characters are taken as the year, so an end time of
                    // "2016-07" is compared as 2016.
                    if (config.eduExp.get(0).getEnd_time().length() > 4) {
                        endTime = config.eduExp.get(0).getEnd_time().substring(0, 4);
                    }

                    // The work-experience prompt appears only when the first education entry has a
                    // fixed end ("至今", meaning ongoing, is excluded), that year is not the current
                    // year, and there is no work experience. A graduation in the current year
                    // passes without work experience.
                    if (!config.eduExp.get(0).getEnd_time().equals("至今") && Integer.parseInt(endTime) != year && config.workExp.size() == 0) {
                        final ResumeToastDialog dialogg = new ResumeToastDialog(context, "");
                        if (dialogg != null && !isFinishing()) {
                            dialogg.show();
                        }

                        dialogg.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                            @Override
                            public void doConfirm() {
                                Intent intent = new Intent(context, EditOrCreateWorkExpActivity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("from", 1);
                                startActivity(intent);

                                if (dialogg != null && dialogg.isShowing()) {
                                    dialogg.dismiss();
                                }

                            }

                            @Override
                            public void doCancel() {
                                if (dialogg != null && dialogg.isShowing()) {
                                    dialogg.dismiss();
                                }
                            }
                        });
                        // Returning here skips the tag and highlight checks, so only one missing
                        // resume part is prompted per tap.
                        return;

                    }
                }

                // 方向标签
                if (config.tag.equals("")) {
                    final ResumeToastDialog dialogg = new ResumeToastDialog(context, "");
                    if (dialogg != null && !isFinishing()) {
                        dialogg.show();
                    }
                    dialogg.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                        @Override
                        public void doConfirm() {
                            Intent intent = new Intent(context, BrightTagActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("from", 1);
                            startActivity(intent);

                            if (dialogg != null && dialogg.isShowing()) {
                                dialogg.dismiss();
                            }

                        }

                        @Override
                        public void doCancel() {
                            if (dialogg != null && dialogg.isShowing()) {
                                dialogg.dismiss();
                            }
                        }
                    });
                    return;

                }

                // 优势标签
                if (config.highLightDes == null || config.highLightDes.equals("")) {
                    final ResumeToastDialog dialog = new ResumeToastDialog(context, "");
                    if (dialog != null && !isFinishing()) {
                        dialog.show();
                    }
                    dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                        @Override
                        public void doConfirm() {
                            Intent intent = new Intent(context, EditInputActivity.class);
                            intent.putExtra("mid_txt", getString(R.string.my_superiority));
                            intent.putExtra("value", config.highLightDes);
                            intent.putExtra("max", 140);
                            intent.putExtra("key", "highLightDes");
                            intent.putExtra("flag", 2);
                            intent.putExtra("type", 3);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void doCancel() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;

                } else {
                    // Following needs a network connection; without one only a toast is shown.
                    if (type == 0) {
                        if (AppManager.isNetworkConnected(context)) {
                            attention();
                        } else {
                            showToastMsg(getString(R.string.network_not_connected));
                        }
                    } else {
                        // Both requests are sent and their results ignored, and the chat opens at
                        // once without waiting for them.
                        addFriendTask();
                        talkFriendTask();

                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("type", "fromPos");
                        intent.putExtra("userid", easemobUserName);
                        intent.putExtra("personalName", SharedPreferencesKeeper.readInfomation(context, 10));
                        intent.putExtra("personalPhoto", SharedPreferencesKeeper.readInfomation(context, 13));
                        // The viewer id, boss userId and posId are parsed as int for the chat
                        // screen, while easemobUserName from the detail response is the chat peer.
                        intent.putExtra("personalUserid", Integer.parseInt(SharedPreferencesKeeper.readInfomation(context, 2)));
                        intent.putExtra("bossUserId", Integer.parseInt(userId));
                        intent.putExtra("bossName", userName);
                        intent.putExtra("bossPosId", Integer.parseInt(posId));
                        intent.putExtra("bossPhoto", userPhoto);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    // 与Boss建立好友关系
    public void addFriendTask() {
        // Sends the viewer's chat name from preference key 15 and the publisher's easemobUserName;
        // both callbacks are empty, so the outcome is never shown.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("easemobUserName", SharedPreferencesKeeper.readInfomation(context, 15));
        map.put("friendUserName", easemobUserName);
        map.put("posId", posId);
        PostDetailActivityDao.addFriend(1, "http://boss.jobs.example/friends/saveMakeFriends.do", map, new BaseCallBack() {

            @Override
            public void success(Object data) {
            }

            @Override
            public void failed(Object data) {
            }

        });
    }

    public void talkFriendTask() {
        // Sends the viewer's id with taskType "1" through the same addFriend DAO call; the result
        // is ignored.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        map.put("taskType", "1");
        PostDetailActivityDao.addFriend(1, "http://boss.jobs.example/task/signNewCompany.do", map, new BaseCallBack() {

            @Override
            public void success(Object data) {
            }

            @Override
            public void failed(Object data) {
            }

        });
    }

    private String setShareContent() {
        // company, userName and posName are set by loadData, so the text is only complete after a
        // successful load.
        String shareContent = "【西安直聘】" + company + userName + "，正在直聘" + posName + "，...";
        return shareContent;
    }

    private String setSinaContent() {
        // Same text as setShareContent, but ending with the share link instead of an ellipsis.
        String shareContent = "【西安直聘】" + company + userName + "，正在直聘" + posName + "，更多详情点击：" + getShareUrl();
        return shareContent;
    }

    private String setShareDesc() {
        String shareDesc = "如果一份简历写不尽你的才华，来西安直聘，我们直接聊！";
        return shareDesc;
    }

    private String getShareUrl() {
        // The link carries the publisher userId, the posId, the viewer's id under key 2 as shareId
        // and a fixed appType; the values are concatenated without URL encoding.
        String downloadApkUrl = "http://boss.jobs.example/position/getPositionInfoDetail.do?userId=" + userId + "&posId=" + posId + "&shareId=" + SharedPreferencesKeeper.readInfomation(context, 2) + "&appType=XA";
        return downloadApkUrl;
    }

    /**
     * 关注
     */
    private void attention() {
        showProgressDialog(context, "加载中");
        String url = "";
        // An already-followed position calls the delete endpoint and an unfollowed one calls the
        // save endpoint.
        if (is_favire) {
            url = "http://boss.jobs.example/favorite/deletePositionFavorite.do";
        } else {
            url = "http://boss.jobs.example/favorite/savePositionFavorite.do";
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        map.put("posId", posId);
        PostDetailActivityDao.attentionInfo(1, url, map, new BaseCallBack() {

            @Override
            public void success(Object data) {
                hideProgressDialog();
                // A DAO result of "0" means the request failed; only a failure toast is shown and
                // the state is unchanged.
                if (!"0".equals(data.toString())) {
                    try {
                        JSONObject json = new JSONObject(data.toString());

                        // Only code 0 flips is_favire and redraws the button; any other code
                        // leaves the state and the button as they were, with no message.
                        if (json.getInt("code") == 0) {
                            is_favire = is_favire ? false : true;
                            if (is_favire) {
                                focus_view.setText(getString(R.string.focud_txt));
                                setDrowableTop(focus_view, R.mipmap.focus_press);
                                // 直聘记录
                                if (!userId.equals(SharedPreferencesKeeper.readInfomation(context, 2))) {
                                    IsFavoriteTask(0);
                                }
                            } else {
                                focus_view.setText(getString(R.string.focus_txt));
                                setDrowableTop(focus_view, R.mipmap.focus_nomal);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }

                } else {
                    ToastDialog.showToast(context, getString(R.string.app_get_fail));
                }

            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(context, getString(R.string.http_exception_error));
            }

        });
    }

    /**
     * 直聘 and 关注记录
     */
    private void IsFavoriteTask(int operateType) {

        HashMap<String, String> map = new HashMap<String, String>();

        // personId is the viewer's id under key 2, and bossId is the userId from the launching
        // intent.
        map.put("personId", SharedPreferencesKeeper.readInfomation(context, 2));
        map.put("bossId", userId);
        map.put("posId", posId);
        map.put("operateType", operateType + "");

        PostDetailActivityDao.isFavorite(1, "http://boss.jobs.example/boss/saveBossHistory.do", map, new BaseCallBack() {

            @Override
            public void success(Object data) {
                // The DAO hands back an Integer status. -1, -2 and -3 each show their own failure
                // toast, and any other value is silent.
                switch ((Integer) data) {
                case -1:
                    ToastDialog.showToast(context, getString(R.string.app_get_fail));
                    break;

                case -2:
                    ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    break;
                case -3:
                    ToastDialog.showToast(context, "保存失败");
                    break;

                default:
                    break;
                }
            }

            @Override
            public void failed(Object data) {

            }

        });
    }

    @Override
    public void finish() {
        // Every exit, including the back key, the close button and the error paths in loadData,
        // goes through here, so the push-up exit animation always plays.
        super.finish();
        overridePendingTransition(R.anim.push_up_stay, R.anim.push_up_out);
    }
}
