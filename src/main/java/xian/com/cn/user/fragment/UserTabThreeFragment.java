/*
 * Drives the user's own profile tab: it inflates the layout, paints the header from the shared
 * UserConfig singleton or from a profile request, and routes taps to other screens, to resume
 * sharing or to a hide/show toggle. loadData fetches the profile and copies every field into
 * UserConfig, along with the education, work, project and photo lists. It also persists a few
 * values through SharedPreferencesKeeper, then calls setDataToView to repaint the header.
 * loadShareCount fills the share and view counters on its own. Pull-to-refresh and onResume both
 * re-enter these loaders, and changStatueTask uses the flag field and a fixed request tag so that
 * a new toggle cancels one still in flight.
 */
package xian.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseFragment;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.UserTabThreeDao;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.activity.EditBasicDataActivity;
import xian.com.cn.user.activity.FavoritePosActivity;
import xian.com.cn.user.activity.GotoScanActivity;
import xian.com.cn.user.activity.LivenessActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.SeeMyResumeActivity;
import xian.com.cn.user.activity.SettingActivity;
import xian.com.cn.user.entity.EduExpEntity;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

/**
 * Fragment that is its own click and refresh listener, so one onClick switch and one onRefresh
 * serve every view registered in initView.
 */
public class UserTabThreeFragment extends BaseFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view inflated in onCreateView; initView must run after it is set, because every widget
     * lookup goes through it.
     */
    private View view;
    private Button comm_top_bar_right_btn;
    private TextView my_resume_lay, resume_state, my_attention_lay, basic_text,
            resume_state_text, name,edit_basic;
    private SwipeRefreshLayout msrl_fresh_lay;
    /**
     * Both activity fields hold the same reference from onAttach; the code uses them
     * interchangeably as a context, and uses activity to finish the host when the account is
     * locked.
     */
    private Activity activity;
    private Activity mContext;
    private TextView setting_lay, share_count_num_txt, show_count_num_txt;
    private ImageView headPic;
    private View tutorials_guides_lay;
    /**
     * Cancelled in onDestroy if it was ever assigned.
     */
    private Timer timer;

    /**
     * Shared profile object: loadData writes into it, while setDataToView, the share text builders
     * and the visibility toggle read from it.
     */
    private UserConfig user;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields are set here before onCreateView runs, so every later call can use them as a
        // context.
        this.activity = activity;
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied and
        // nothing is attached here; the framework attaches the returned view.
        view = inflater.inflate(R.layout.user_fragment_three, null);
        // user must be assigned before initView and the load calls, because setDataToView and
        // loadData dereference it.
        user = UserConfig.getInstance();
        initView();
        // Offline, the view comes back with only the toast: no profile request and no counters.
        // onResume may still repaint cached values afterwards.
        if (!AppManager.isNetworkConnected(mContext)) {
            ToastDialog.showToast(mContext, getString(R.string.connect_failuer_toast));
            return view;
        }
        // A profile counts as already loaded when both the work city id and the wish position id
        // are non-null and not "0". In that case the cached singleton is painted without a
        // request; otherwise loadData fetches it. For example, a work_city_id of "0" forces a
        // fetch even if the position is set.
        if (user.work_city_id != null && user.wish_position_id != null && !user.work_city_id.equals("0") && !user.wish_position_id.equals("0")) {
            setDataToView();
        } else {
            loadData();
        }
        // The counters are fetched on every online creation, whichever branch above ran.
        loadShareCount();
        return view;
    }

    /**
     * Looks up each widget and registers this fragment as the listener, so onClick can dispatch by
     * view id. It must run before setDataToView or loadData set texts or replace listeners.
     */
    private void initView() {
        comm_top_bar_right_btn = (Button) view
                .findViewById(R.id.comm_top_bar_right_btn);
        my_resume_lay = (TextView) view.findViewById(R.id.my_resume_lay);
        resume_state = (TextView) view.findViewById(R.id.resume_state);
        basic_text = (TextView) view.findViewById(R.id.basic_text);
        headPic = (ImageView) view.findViewById(R.id.user_img);
        name = (TextView) view.findViewById(R.id.name);
        resume_state_text = (TextView) view.findViewById(R.id.resume_state_text);
        my_attention_lay = (TextView) view.findViewById(R.id.my_attention_lay);
        msrl_fresh_lay = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_fresh_lay);
        msrl_fresh_lay.setOnRefreshListener(this);
        SwipeRefUtils.srlSetting(msrl_fresh_lay);
        my_attention_lay.setOnClickListener(this);
        my_resume_lay.setOnClickListener(this);
        resume_state.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
        setting_lay = (TextView) view.findViewById(R.id.setting_lay);
        setting_lay.setOnClickListener(this);
        // headPic gets this fragment as its listener, but onClick has no case for its id. A tap
        // therefore does nothing until setDataToView or loadData install a listener that opens the
        // photo preview.
        headPic.setOnClickListener(this);
        edit_basic=(TextView) view.findViewById(R.id.edit_basic);
        edit_basic.setOnClickListener(this);
        share_count_num_txt = (TextView) view
                .findViewById(R.id.share_count_num_txt);
        show_count_num_txt = (TextView) view
                .findViewById(R.id.show_count_num_txt);
        tutorials_guides_lay = (View) view
                .findViewById(R.id.tutorials_guides_lay);
        tutorials_guides_lay.setOnClickListener(this);
        // The upload button is not kept in a field, since only its click matters.
        view.findViewById(R.id.upload_accessory).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_right_btn:
                // hideOrOpen 1 means the resume is hidden (see setDataToView), so sharing is
                // refused with a toast and no dialog opens.
                if (user.hideOrOpen == 1) { // 公开的才可以分享
                    showToastMsg("公开状态下的简历才可以分享哦");
                    return;
                }

                String img; // 分享图片地址
                // Share image: the photo address that loadData stores in preference slot 13, or a
                // fixed default picture when that slot is empty, which is how loadData leaves it
                // when the server has no photo.
                if (SharedPreferencesKeeper.readInfomation(mContext, 13).equals(""))
                    img = "http://img.jobsite.example/upload/userHead/default.png";
                else
                    img = SharedPreferencesKeeper.readInfomation(mContext, 13);
                // Preference slot 28 is set to "resume" on every share attempt, before the dialog
                // is built, so it is written even if ShareUtil then throws.
                SharedPreferencesKeeper.writeInfomation(activity, 28, "resume");
                // Any exception thrown while building the share texts or opening the chooser is
                // caught and reported with a toast, so a share attempt does not crash the tab.
                try {
                    ShareUtil shareUtil = new ShareUtil(activity,
                            setShareContent(), // 分享title
                            setShareDesc(), // 分享描述
                            setSinaContent(), // 新浪微博分享实体
                            getShareUrl(), // 分享Url
                            img); // 分享图片地址
                    shareUtil.showChooseDialog();
                } catch (Exception e) {
                    showToastMsg("对不起，启动分享失败");
                }
                break;
            case R.id.points_view:
                startActivity(new Intent(mContext, LivenessActivity.class));
                break;
            // The tutorial page opens through CommonWebActivity, chosen by the integer extra flag
            // 5 with an empty title; what the page shows is left to that activity.
            case R.id.tutorials_guides_lay: // 新手教程
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("flag", 5);
                startActivity(intent);
                break;
            case R.id.setting_lay: // 设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.my_attention_lay: // 我的关注
                startActivity(new Intent(mContext, FavoritePosActivity.class));
                break;
            case R.id.edit_basic://编辑基本信息
            	Intent basic_data_intent=new Intent(mContext,EditBasicDataActivity.class);
            	startActivity(basic_data_intent);
            	break;
            case R.id.my_resume_lay: // 我的简历
                startActivity(new Intent(mContext, SeeMyResumeActivity.class));
                break;
            // The visibility toggle goes through hideorshow, which checks the network and may
            // cancel an earlier toggle request first.
            case R.id.resume_state: // 隐藏/公开简历
                hideorshow();
                break;
            case R.id.upload_accessory: //上传附件
                startActivity(new Intent(mContext, GotoScanActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 返回微信及qq分享简述
     *
     * @return
     */
    private String setShareContent() {
        // Work-year phrase: ids "-1" and "0" give the fresh-graduate label, "10" gives the fixed
        // ten-plus-years label, and any other id appends the suffix to the display text in
        // year_of_work. For example, id "3" yields year_of_work followed by the suffix.
        // year_of_work_id must be non-null, since equals is called on it.
        String year;
        if (user.year_of_work_id.equals("-1")
                || user.year_of_work_id.equals("0")) {
            // 应届生
            year = "应届生";
        } else {
            if (user.year_of_work_id.equals("10")) {
                // 10年以上工作经验
                year = "10年以上工作经验";
            } else {
                year = user.year_of_work + "以上工作经验";
            }
        }
        // The sentence joins the name, the work-year phrase and the wished position. It carries no
        // link, unlike setSinaContent.
        String shareContent = "牛人" + user.name + " " + year + " 目标"
                + user.wish_position + "职位 求靠谱Boss带走 ";
        return shareContent;
    }

    /**
     * 新浪微博分享实体
     *
     * @return
     */
    private String setSinaContent() {
        // Same work-year rule as setShareContent. The two are kept apart because only this text
        // appends the share page address.
        String year;
        if (user.year_of_work_id.equals("-1")
                || user.year_of_work_id.equals("0")) {
            // 应届生
            year = "应届生";
        } else {
            if (user.year_of_work_id.equals("10")) {
                // 10年以上工作经验
                year = "10年以上工作经验";
            } else {
                year = user.year_of_work + "以上工作经验";
            }
        }
        // getShareUrl is appended so the Weibo post carries its link inside the text, while the
        // other channels receive the address as a separate ShareUtil argument.
        String shareContent = "牛人" + user.name + " " + year + " 目标"
                + user.wish_position + "职位 求靠谱Boss带走   详情点击："
                + getShareUrl();
        return shareContent;
    }

    /**
     * 返回分享描述
     *
     * @return
     */
    private String setShareDesc() {
        String shareContent;
        // An empty tag gives the fixed promotional sentence; otherwise the user's name and tag
        // form the description. loadData stores an empty string when the server's self label is
        // "null", so that case also takes the first branch.
        if (user.tag.equals("")) {
            shareContent = "如果一份简历写不尽你的才华，来快职通，我们直接聊！";
        } else {
            shareContent = "牛人" + user.name + "是这样的：" + user.tag;
        }
        return shareContent;
    }

    /**
     * 返回分享url
     *
     * @return
     */
    private String getShareUrl() {
        // Slot 2 is read twice, once as the resume owner and once as the sharer, since the user
        // shares their own resume. appType is a fixed suffix.
        String downloadApkUrl = "http://boss.jobsite.example/resume/getResumeInfoDetail.do?userId="
                + SharedPreferencesKeeper.readInfomation(mContext, 2)
                + "&shareId="
                + SharedPreferencesKeeper.readInfomation(mContext, 2)
                + "&appType=XA";

        return downloadApkUrl;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the cached check made in onCreateView and always refetches.
        // loadData's callbacks stop the spinner; loadShareCount never touches it.
        loadData();
        loadShareCount(); // 访问服务器获取分享 和被查看数目
    }

    /**
     * 用户自己 获取用户信息
     */
    public void loadData() {
        // Only the id stored in preference slot 2 is sent; the same slot serves as the share id
        // elsewhere.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(
                mContext, 2));
        UserTabThreeDao.getUserTabThreeData(1, "http://boss.jobsite.example/resume/getUserBaseInfo.do",
                params, new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        String userPhoto;
                        // The plain text "0" is treated as a busy server and goes straight to the
                        // toast. Any other text is parsed as JSON, where code "0" together with a
                        // non-"null" data field means success.
                        if (!"0".equals(data.toString())) {
                            try {
                                JSONObject object = new JSONObject(
                                        data.toString());
                                String code = object.getString("code");
                                if ("0".equals(code)
                                        && !"null".equals(object
                                        .getString("data"))
                                        && !object.getString("data").equals(
                                        "null")) {
                                    // Two objects are read: account fields (status, wechat,
                                    // userPhoto, userName) sit under myUsers, and resume fields
                                    // sit directly under data. getString, getInt and getJSONObject
                                    // throw on a missing key, so one absent field jumps to the
                                    // catch, leaving user partly updated and showing the data
                                    // error toast.
                                    JSONObject json = object
                                            .getJSONObject("data");
                                    JSONObject obj = json
                                            .getJSONObject("myUsers");
                                    int status = obj.getInt("status");
                                    // Status 2 shows the frozen-account toast, writes "-1" to
                                    // preference slot 3, starts HomeActivity and finishes the host
                                    // activity.
                                    if (status == 2) { // 锁定
                                        ToastDialog
                                                .showToast(
                                                        UserTabThreeFragment.this.activity,
                                                        "对不起，您的账号已被冻结！");
                                        SharedPreferencesKeeper.writeInfomation(
                                                UserTabThreeFragment.this.activity,
                                                3, "-1");
                                        startActivity(new Intent(
                                                UserTabThreeFragment.this.activity,
                                                HomeActivity.class));
                                        UserTabThreeFragment.this.activity
                                                .finish();
                                    }
                                    // A "null" wechat is stored as an empty string in user and
                                    // preference slot 19 is left untouched; a real value is
                                    // written to both.
                                    if (obj.getString("wechat").equals("null")) {
                                        user.weixin = "";
                                    } else {
                                        user.weixin = obj.getString("wechat");
                                        SharedPreferencesKeeper
                                                .writeInfomation(mContext, 19,
                                                        obj.getString("wechat"));
                                    }
                                    // A usable photo path is prefixed with the image host to form
                                    // a full address. That address is saved to slot 13 for sharing
                                    // and the preview, loaded with Picasso (which falls back to
                                    // user_default on error) and given a preview listener.
                                    if (!obj.getString("userPhoto").equals("")
                                            && !obj.getString("userPhoto")
                                            .equals("null")) { // 获取照片地址
                                        userPhoto = "http://img.jobsite.example/"
                                                + obj.getString("userPhoto");
                                        SharedPreferencesKeeper
                                                .writeInfomation(mContext, 13,
                                                        userPhoto);
                                        user.headPic = userPhoto;
                                        Picasso.with(mContext)
                                                .load(user.headPic)
                                                .error(R.mipmap.user_default)
                                                .into(headPic);
                                        // This listener replaces the one from initView. It
                                        // rechecks userPhoto, captured from this response, before
                                        // opening PhotoPreview with type 0 and a one-item path
                                        // list read back from slot 13.
                                        headPic
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        if (userPhoto != null
                                                                && !"null"
                                                                .equals(userPhoto)
                                                                && !""
                                                                .equals(userPhoto)) {
                                                            Intent intent = new Intent(
                                                                    UserTabThreeFragment.this.activity,
                                                                    PhotoPreview.class);
                                                            intent.putExtra(
                                                                    "type", 0);
                                                            ArrayList<String> pathList = new ArrayList<String>();
                                                            pathList.add(SharedPreferencesKeeper
                                                                    .readInfomation(
                                                                            UserTabThreeFragment.this.activity,
                                                                            13));
                                                            intent.putStringArrayListExtra(
                                                                    "pathList",
                                                                    pathList);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                    } else {
                                        // Without a photo, slot 13 is cleared so the share button
                                        // falls back to the default image; the header picture
                                        // keeps whatever it already showed.
                                        SharedPreferencesKeeper
                                                .writeInfomation(mContext, 13,
                                                        "");
                                    }
                                    // The display name goes to slot 10 rather than to user; both
                                    // the header update below and setDataToView read it back from
                                    // there.
                                    SharedPreferencesKeeper.writeInfomation(
                                            mContext,
                                            10,
                                            obj.getString("userName"));
                                    // Sex id 1 maps to the male label, 2 to the female label, and
                                    // any other value, such as 0, to the undisclosed label. sexId
                                    // keeps the raw number.
                                    user.sexId = json.getInt("userSexId");
                                    if (json.getInt("userSexId") == 1) {
                                        user.sex = "男";
                                    } else if (json.getInt("userSexId") == 2) {
                                        user.sex = "女";
                                    } else {
                                        user.sex = "保密";
                                    }

                                    // 获取工作年限
                                    user.year_of_work = CommonUtils.initWorkYearByUser(json
                                            .getString("userWorkYear"));
                                    // year_of_work holds the display text from CommonUtils and
                                    // year_of_work_id holds the raw value. The share builders test
                                    // the raw value against "-1", "0" and "10" and print the
                                    // display text otherwise.
                                    user.year_of_work_id = json
                                            .getString("userWorkYear");
                                    // Degree, calling and both cities are only overwritten when
                                    // the server sends a real value, so earlier values in the
                                    // singleton survive a "null".
                                    if (!"null".equals(json
                                            .getString("degreeName"))
                                            && !"".equals(json
                                            .getString("degreeName"))) {
                                        user.edu_background_id = json
                                                .getString("userDegreeId");
                                        user.edu_background = json.getString("degreeName");
                                    }

                                    user.wish_position_id = json
                                            .getString("jobIntentionId");
                                    user.wish_position = json
                                            .getString("jobIntentionTypeName");

                                    // A "null" second or third intention clears both its id and
                                    // name, so no choice from an earlier load lingers.
                                    if (!"null".equals(json
                                            .getString("secondJobIntentionName"))) {
                                        user.wish_position2_id = json
                                                .getString("secondJobIntentionId");
                                        user.wish_position2 = json
                                                .getString("secondJobIntentionName");
                                    } else {
                                        user.wish_position2_id = "";
                                        user.wish_position2 = "";
                                    }

                                    if (!"null".equals(json
                                            .getString("thirdJobIntentionName"))) {
                                        user.wish_position3_id = json
                                                .getString("thirdJobIntentionId");
                                        user.wish_position3 = json
                                                .getString("thirdJobIntentionName");
                                    } else {
                                        user.wish_position3_id = "";
                                        user.wish_position3 = "";
                                    }

                                    if (!"null".equals(json.getString("calling"))
                                            && !"".equals(json.getString("calling"))) {
                                        user.callingId = json.getString("calling");
                                        user.calling = json.getString("callingName");
                                    }

                                    // hideOrOpen is 1 for hidden and 2 for public; the header, the
                                    // share guard and changStatueTask all branch on it.
                                    user.hideOrOpen = json.getInt("hideOrOpen");
                                    if (!json.getString("cityName").equals("null")) {
                                        user.work_city_id = json
                                                .getString("expectCityId");
                                        user.work_city = json
                                                .getString("cityName");
                                    }
                                    if (!json.getString("secondCityName").equals(
                                            "null")) {
                                        user.work_city2_id = json
                                                .getString("secondExpectCityId");
                                        user.work_city2 = json
                                                .getString("secondCityName");
                                    }
                                    user.wish_salary = json
                                            .getString("expectSalary");
                                    user.current_state_id = json
                                            .getString("workStatusId");
                                    // The work-status label is resolved only while the fragment is
                                    // added; otherwise current_state becomes empty. Ids outside 1
                                    // to 4 leave the previous label unchanged.
                                    if (isAdded())
                                        switch (json.getInt("workStatusId")) {
                                            case 1:
                                                user.current_state = mContext
                                                        .getString(R.string.always_ready);
                                                break;
                                            case 2:
                                                user.current_state = mContext
                                                        .getString(R.string.no_consider_change);
                                                break;
                                            case 3:
                                                user.current_state = mContext
                                                        .getString(R.string.consider_changer);
                                                break;
                                            case 4:
                                                user.current_state = mContext
                                                        .getString(R.string.ready_for_month);
                                                break;
                                            default:
                                                break;
                                        }
                                    else
                                        user.current_state = "";

                                    user.highLightDes = json.getString("highLightDes");

                                    name.setText(SharedPreferencesKeeper
                                            .readInfomation(mContext, 10));
                                    basic_text
                                            .setText(user.wish_position
                                                    + " | " + user.work_city + " | " + user.wish_salary);

                                    // Any value other than 1 selects the toggle and shows the
                                    // public text. getString needs the fragment to be attached, so
                                    // the label is skipped when it is not added.
                                    if (user.hideOrOpen == 1) { // 1 隐藏 2 公开
                                        resume_state.setSelected(false);
                                        if (isAdded())
                                            resume_state_text
                                                    .setText(getString(R.string.resume_private_state));
                                    } else {
                                        resume_state.setSelected(true);
                                        if (isAdded())
                                            resume_state_text
                                                    .setText(getString(R.string.resume_public_state));
                                    }
                                    // A "null" self label is stored as empty, which setShareDesc
                                    // checks to pick its fixed sentence.
                                    if ("null".equals(json
                                            .getString("selfLable"))) { // tag
                                        // 自我评价
                                        user.tag = "";
                                    } else {
                                        user.tag = json.getString("selfLable");
                                    }
                                    user.easemobUserName = json
                                            .getString("easemobUserName");

                                    // setDataToView runs before the lists are rebuilt, so the
                                    // header is already refreshed if a list below fails to parse.
                                    setDataToView();

                                    // Each experience list is cleared and rebuilt in server order.
                                    // A field whose value is the text "null" is left unset on its
                                    // entity.
                                    user.eduExp.clear(); // 教育经历
                                    JSONArray eduArr = json
                                            .getJSONArray("myEducationList");
                                    for (int i = 0; i < eduArr.length(); i++) {
                                        JSONObject eduJson = eduArr
                                                .getJSONObject(i);

                                        EduExpEntity entity = new EduExpEntity();
                                        entity.setId(eduJson
                                                .getString("id"));
                                        if (eduJson.getString("schoolName") != null
                                                && !"null".equals(eduJson
                                                .getString("schoolName")))
                                            entity.setSchoolName(eduJson
                                                    .getString("schoolName"));
                                        if (eduJson.getString("subjectName") != null
                                                && !"null".equals(eduJson
                                                .getString("subjectName")))
                                            entity.setSubjectName(eduJson
                                                    .getString("subjectName"));
                                        if (eduJson.getString("degreeId") != null
                                                && !"null".equals(eduJson
                                                .getString("degreeId")))
                                            entity.setDegreeId(eduJson
                                                    .getString("degreeId"));
                                        if (eduJson.getString("degreeName") != null
                                                && !"null".equals(eduJson
                                                .getString("degreeName")))
                                            entity.setDegreeName(eduJson
                                                    .getString("degreeName"));
                                        if (eduJson.getString("startTime") != null
                                                && !"null".equals(eduJson
                                                .getString("startTime")))
                                            entity.setStart_time(eduJson
                                                    .getString("startTime"));
                                        if (eduJson.getString("endTime") != null
                                                && !"null".equals(eduJson
                                                .getString("endTime")))
                                            entity.setEnd_time(eduJson
                                                    .getString("endTime"));
                                        user.eduExp.add(entity);
                                    }
                                    // 工作经历
                                    user.workExp.clear();
                                    JSONArray workArr = json
                                            .getJSONArray("myWorkExpList");
                                    for (int i = 0; i < workArr.length(); i++) {
                                        JSONObject workJson = workArr
                                                .getJSONObject(i);
                                        WorkExpEntity entity = new WorkExpEntity();
                                        if (workJson.getString("companyName") != null
                                                && !"null".equals(workJson
                                                .getString("companyName")))
                                            entity.setCompanyName(workJson
                                                    .getString("companyName"));
                                        if (workJson.getString("id") != null
                                                && !"null".equals(workJson
                                                .getString("id")))
                                            entity.setWorkExpId(workJson.getString("id"));
                                        if (workJson.getString("postId") != null
                                                && !"null".equals(workJson
                                                .getString("postId")))
                                            entity.setPosTypeId(workJson.getString("postId"));
                                        if (workJson.getString("posIdName") != null
                                                && !"null".equals(workJson
                                                .getString("posIdName")))
                                            entity.setPosTypeName(workJson.getString("posIdName"));
                                        if (workJson.getString("postName") != null
                                                && !"null".equals(workJson
                                                .getString("postName")))
                                            entity.setPostName(workJson
                                                    .getString("postName"));
                                        if (workJson.getString("deptName") != null
                                                && !"null".equals(workJson
                                                .getString("deptName")))
                                            entity.setDepartment(workJson
                                                    .getString("deptName"));
                                        if (workJson.getString("startTime") != null
                                                && !"null".equals(workJson
                                                .getString("startTime")))
                                            entity.setStart_time(workJson.getString("startTime"));
                                        if (workJson.getString("endTime") != null
                                                && !"null".equals(workJson.getString("endTime")))
                                            entity.setEnd_time(workJson.getString("endTime"));
                                        if (workJson.getString("workDes") != null
                                                && !"null".equals(workJson.getString("workDes")))
                                            entity.setWorkDes(workJson.getString("workDes"));
                                        if (workJson.getString("isHiden") != null
                                                && !"null".equals(workJson.getString("isHiden")))
                                            entity.setIsHiden(workJson.getString("isHiden"));
                                        user.workExp.add(entity);
                                    }
                                    // 项目经历
                                    user.proExp.clear();
                                    JSONArray proArr = json
                                            .getJSONArray("myProjectList");
                                    for (int i = 0; i < proArr.length(); i++) {
                                        JSONObject proJson = proArr
                                                .getJSONObject(i);
                                        ProExpEntity entity = new ProExpEntity();

                                        if (proJson.getString("id") != null
                                                && !"null".equals(proJson
                                                .getString("id")))
                                            entity.setProjectExpId(proJson.getString("id"));
                                        if (proJson.getString("dutyDes") != null
                                                && !"null".equals(proJson.getString("dutyDes")))
                                            entity.setDutyDes(proJson.getString("dutyDes"));
                                        if (proJson.getString("projectDes") != null
                                                && !"null".equals(proJson
                                                .getString("projectDes")))
                                            entity.setProjectDes(proJson
                                                    .getString("projectDes"));
                                        if (proJson.getString("projectName") != null
                                                && !"null".equals(proJson
                                                .getString("projectName")))
                                            entity.setProjectName(proJson
                                                    .getString("projectName"));
                                        // Unlike the education and work entities, missing project
                                        // times are set to an empty string rather than left unset.
                                        if (proJson.getString("startTime") != null
                                                && !"null".equals(proJson
                                                .getString("startTime")))
                                            entity.setStartTime(proJson
                                                    .getString("startTime"));
                                        else
                                            entity.setStartTime("");
                                        if (proJson.getString("endTime") != null
                                                && !"null".equals(proJson
                                                .getString("endTime")))
                                            entity.setEndTime(proJson
                                                    .getString("endTime"));
                                        else
                                            entity.setEndTime("");
                                        user.proExp.add(entity);
                                    }

                                    //个人照片
                                    user.mImageDetailList.clear();
                                    // The style photo list is rebuilt only when the field is not
                                    // "null". Each entry stores three relative paths, each
                                    // prefixed with the image host, and is marked with isupload
                                    // "4".
                                    if (!"null".equals(json.getString("userStyleList"))) {
                                        JSONArray jsonArray = json.getJSONArray("userStyleList");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String photo = jsonObject.getString("photo");
                                            String photoMin = jsonObject.getString("photoMin");
                                            String photoMax = jsonObject.getString("photoMax");
                                            ImageDetail image = new ImageDetail();
                                            image.setImgUrl("http://img.jobsite.example/" + photo);
                                            image.setImgUrlMin("http://img.jobsite.example/" + photoMin);
                                            image.setImgUrlMax("http://img.jobsite.example/" + photoMax);
                                            image.setIsupload("4");
                                            user.mImageDetailList.add(image);
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                // Parse errors only log and toast; fields assigned before the
                                // failure stay in user.
                                e.printStackTrace();
                                ToastDialog.showToast(mContext, "数据异常");
                            }
                        } else {
                            ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                        }
                        // Placed after both branches, so the spinner stops on success, on a busy
                        // reply and on a parse error alike; failed stops it too.
                        SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
                    }

                    @Override
                    public void failed(Object data) {
                        // A network failure stops the spinner and toasts, leaving user untouched.
                        SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
                        ToastDialog.showToast(mContext, "网络请求错误");

                    }
                });
    }

    /**
     * Paints the header from user and slot 10 without any request. onCreateView, onResume and
     * loadData all call it, so it must cope with an empty singleton: the picture and its preview
     * listener are only set when headPic is non-empty.
     */
    private void setDataToView() {
        if (user.headPic != null && !user.headPic.equals("")) {
            Picasso.with(mContext).load(user.headPic)
                    .error(R.mipmap.user_default).into(headPic);
            headPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            UserTabThreeFragment.this.activity,
                            PhotoPreview.class);
                    intent.putExtra("type", 0);
                    ArrayList<String> pathList = new ArrayList<String>();
                    pathList.add(SharedPreferencesKeeper.readInfomation(
                            UserTabThreeFragment.this.activity, 13));
                    intent.putStringArrayListExtra("pathList", pathList);
                    startActivity(intent);
                }
            });
        }
        // The name comes from slot 10, written by loadData, not from user.name.
        name.setText(SharedPreferencesKeeper
                .readInfomation(mContext, 10));
        basic_text
                .setText(user.wish_position
                        + " | " + user.work_city);

        // Same visibility rule as in loadData; isAdded guards getString, which needs an attached
        // host.
        if (user.hideOrOpen == 1) { // 1 隐藏 2 公开
            resume_state.setSelected(false);
            if (isAdded())
                resume_state_text
                        .setText(getString(R.string.resume_private_state));
        } else {
            resume_state.setSelected(true);
            if (isAdded())
                resume_state_text
                        .setText(getString(R.string.resume_public_state));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer may never have been created, hence the null check.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Slot 17 works as a one-shot reload request: when it reads "true" it is reset to "false"
        // before reloading, so the next resume only repaints from user.
        if (SharedPreferencesKeeper.readInfomation(mContext, 17).equals("true")) {
            SharedPreferencesKeeper.writeInfomation(mContext, 17, "false");
            loadData();
        } else {
            setDataToView();
        }
    }

    /**
     * flag is false while a toggle request is in flight and true once it answers or fails;
     * hideorshow reads it to decide whether to cancel.
     */
    private boolean flag = true;
    /**
     * tag names the toggle request so OkHttpManager can cancel it by that name.
     */
    private String content = "", tag = "changStatue";

    /**
     * Online, a still-pending toggle is cancelled through its tag before a new request starts.
     * Offline, only a toast appears, and only when the fragment is added.
     */
    private void hideorshow() {
        if (AppManager.isNetworkConnected(mContext)) {
            if (!flag)
                OkHttpManager.getInstance().cancle(tag);
            changStatueTask();
        } else {
            if (isAdded())
                showToastMsg(getString(R.string.network_not_connected));
        }
    }

    public void changStatueTask() {
        // A progress dialog covers the request; both callbacks hide it.
        showProgressDialog(mContext, "提交中..");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        // The request asks for the opposite of the current state: hidden (1) asks for 2, and
        // anything else asks for 1. user.hideOrOpen itself changes only once the server confirms.
        if (user.hideOrOpen == 1) {
            params.put("hideOrOpen", "2");
        } else {
            params.put("hideOrOpen", "1");
        }
        // flag drops to false just before sending, marking the request as pending for hideorshow.
        flag = false;
        UserTabThreeDao.changStatueInfo(1,
                "http://boss.jobsite.example/resume/updateMyResume.do", params, tag, new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        hideProgressDialog();
                        flag = true;
                        if (!"0".equals(result.toString())) {
                            try {
                                String code = new JSONObject(result.toString()).getString("code");
                                if ("0".equals(code)) {
                                    // On code "0" the toggle's selection is inverted and the local
                                    // state flipped: 2 becomes 1 with the private label, and
                                    // anything else becomes 2 with the public label. A non-zero
                                    // code changes nothing and shows no toast.
                                    resume_state
                                            .setSelected(resume_state
                                                    .isSelected() ? false : true);
                                    if (user.hideOrOpen == 2) { // 之前是公开状态，改为隐藏
                                        user.hideOrOpen = 1;
                                        resume_state_text
                                                .setText(mContext.getString(R.string.resume_private_state));
                                    } else {
                                        user.hideOrOpen = 2;
                                        resume_state_text
                                                .setText(mContext.getString(R.string.resume_public_state));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastDialog.showToast(mContext, "数据异常");
                            }
                        } else {
                            ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                        }
                    }

                    @Override
                    public void failed(Object data) {
                        // On failure the dialog closes and the pending mark clears, with no toast
                        // and no state change.
                        hideProgressDialog();
                        flag = true;
                    }
                });
    }

    /**
     * Fetches the share and view counters for the id in slot 2 and writes them straight into the
     * two text views. Empty or "null" values leave the previous text.
     */
    public void loadShareCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shareId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        UserTabThreeDao.getShareCountData(1, "http://boss.jobsite.example/share/getSharesByShareId.do", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                if (!"0".equals(data.toString())) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        String code = object.getString("code");
                        if ("0".equals(code) && !"null".equals(object.getString("data"))) {
                            JSONObject obj = object.getJSONObject("data");
                            if (!"".equals(obj.getString("shareResumeCount")) && !"null".equals(obj.getString("shareResumeCount"))) {
                                share_count_num_txt.setText(obj.getString("shareResumeCount"));
                            }
                            if (!"".equals(obj.getString("shareDisCount")) && !"null".equals(obj.getString("shareDisCount"))) {
                                show_count_num_txt.setText(obj.getString("shareDisCount"));
                            }
                        }
                    } catch (Exception e) {
                        // Any error, including a missing key, is only logged. A failure and the
                        // busy reply "0" are silent as well, so the counters keep their old text.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }
}
