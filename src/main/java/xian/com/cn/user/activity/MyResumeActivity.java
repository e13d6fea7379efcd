/*
 * Shows and edits a job seeker's resume. Every field is read from the shared UserConfig singleton,
 * and each change is written back to it. onCreate fills the views from that singleton, sorts and
 * renders the education, work and project lists, and fetches the highlight tags once if none are
 * cached. Taps open bottom pickers, a popup of job categories or child activities.
 * onActivityResult then rebuilds a list, updates a view and the singleton, or posts the chosen
 * position to the server through MyResumeActivityDao. The job-category popup shares posList and
 * adapter with a version check that either downloads the category tree and stores it in the local
 * database, or reads the tree from that database.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.company.SearchResumeTwoActivity;
import xian.com.cn.dao.MyResumeActivityDao;
import xian.com.cn.user.entity.CityEntity;
import xian.com.cn.user.entity.EduExpEntity;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.SearchPosEntity;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

public class MyResumeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request tag passed to OkHttpManager with the version request, so a pending request can be
     * cancelled by the same string in wishPositionOnclick.
     */
    private static String tag = "GetVersionTask";
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    /**
     * Shared singleton holding the resume; this screen reads it on start and writes each saved
     * change into it, so edits are visible elsewhere without a reload.
     */
    private UserConfig user;
    private Activity activity;
    private LinearLayout pro_exp, work_exp, edu_exp,
            wish_salary_lay, wish_position_lay, wish_position2_lay, wish_position3_lay, work_city_lay, current_status_lay, degree_lay, work_year_lay, wish_profession_lay;
    private LinearLayout work_city2_lay, my_bright_lay, self_info_lay;
    private LinearLayout add_edu_exp, add_work_exp, add_pro_exp;
    private TextView wish_salary, wish_position, wish_position2, wish_position3, work_city, work_city2, current_status, degree, work_year, wish_profession,
            self_info, my_bright;
    /**
     * Request codes routed by onActivityResult alongside the literal codes 0, 2, 4, 9 and 100 used
     * in this class, so all of them must stay distinct; REQUEST_CITY2 must also stay equal to the
     * literal 95 used there.
     */
    private final int REQUEST_TAG = 98;
    private final int REQUEST_POSITION = 99;
    private final int REQUEST_POSITION2 = 96;
    private final int REQUEST_POSITION3 = 97;
    private final int REQUEST_CITY2 = 95;
    private BottomView bottomView;

    /**
     * Category popup, rebuilt on every position tap; onActivityResult calls isShowing on it for
     * position results, so it must exist before such a result arrives.
     */
    private PopupWindow postTypeWindow;
    /**
     * Starts false and becomes true once the version request reports back; while it is false, a
     * new position tap cancels the pending tagged request before sending another.
     */
    private boolean flag = false;
    /**
     * Top-level job categories, each holding its second-level list; filled from the server or the
     * local database and read by MyAdapter and the popup's item click. While it is empty, every
     * position tap loads it again.
     */
    private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
    /**
     * Recreated by initPopupWindow each time the popup is built; loadData and the category
     * download call notifyDataSetChanged on it, so they must run after a popup exists.
     */
    private MyAdapter adapter;
    private PopupWindowUtil popupWindowUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because setData and the list builders write into the views it
        // looks up; setData then replaces the default city that initViews sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_resume_ui);
        user = UserConfig.getInstance();
        activity = this;
        initViews();
        setData();
        initEdu();
        initWork();
        initPro();

        // The tag list lives in the singleton, so it is fetched only while it is null; the empty
        // list is set before the request so the callback has a list to append to, and readers see
        // an empty list instead of null until the reply arrives.
        if (user.tagList == null) {
            user.tagList = new ArrayList<>();
            getUserTagTask();
        }
    }

    /**
     * Loads the highlight tag values and appends each highLightsValue to user.tagList. A result
     * string of "0" is treated as a failed request; a code other than 0 shows the server's msg,
     * and malformed JSON shows the parse-failure text. The failure callback does nothing, so the
     * list stays empty.
     */
    public void getUserTagTask() {
        String url = "http://api.example/dic/getDicHighLightsList.do";
        HashMap<String, String> params = new HashMap<String, String>();
        MyResumeActivityDao.getUserTagInfo(1, url, params, new BaseCallBack() {
            @Override
            public void failed(Object data) {

            }

            @Override
            public void success(Object data) {
                String result = data.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("code") == 0) {
                            JSONArray data1 = object.getJSONArray("data");
                            for (int i = 0; i < data1.length(); i++) {
                                JSONObject json = data1.getJSONObject(i);
                                user.tagList.add(json.getString("highLightsValue"));
                            }
                        } else {
                            ToastDialog.showToast(activity, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                }
            }
        });
    }

    /**
     * Looks up every view and registers this activity as the click listener for each tappable row
     * and the back button; onClick then dispatches on the view id.
     */
    private void initViews() {

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("修改简历");
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);

        wish_position_lay = (LinearLayout) findViewById(R.id.wish_position_lay);
        wish_position = (TextView) findViewById(R.id.wish_position);
        wish_salary_lay = (LinearLayout) findViewById(R.id.wish_salary_lay);
        wish_salary = (TextView) findViewById(R.id.wish_salary);
        work_city_lay = (LinearLayout) findViewById(R.id.work_city_lay);
        work_city = (TextView) findViewById(R.id.work_city);
        // Defaults the expected city to the application's current city, with its id in the tag;
        // setData replaces both when the resume already has a city id.
        work_city.setText(WuerbaApplication.getInstance().getCityName());
        work_city.setTag(WuerbaApplication.getInstance().getCityId());
        current_status_lay = (LinearLayout) findViewById(R.id.current_status_lay);
        current_status = (TextView) findViewById(R.id.current_status);
        my_bright_lay = (LinearLayout) findViewById(R.id.my_bright_lay);
        my_bright = (TextView) findViewById(R.id.my_bright);
        self_info_lay = (LinearLayout) findViewById(R.id.self_info_lay);
        self_info = (TextView) findViewById(R.id.self_info);
        // Tags hold the value handed to editors or the server, while the text shows the label;
        // here the tag keeps the full self-evaluation text, which the editor receives as its
        // starting value.
        self_info.setTag(user.highLightDes);
        wish_salary.setTag("");
        degree_lay = (LinearLayout) findViewById(R.id.degree_lay);
        degree = (TextView) findViewById(R.id.degree);
        work_year_lay = (LinearLayout) findViewById(R.id.work_year_lay);
        work_year = (TextView) findViewById(R.id.work_year);
        wish_profession_lay = (LinearLayout) findViewById(R.id.wish_profession_lay);
        wish_profession = (TextView) findViewById(R.id.wish_profession);

        work_exp = (LinearLayout) findViewById(R.id.work_exp);

        edu_exp = (LinearLayout) findViewById(R.id.edu_exp);
        pro_exp = (LinearLayout) findViewById(R.id.pro_exp);
        wish_position2 = (TextView) findViewById(R.id.wish_position2);
        wish_position3 = (TextView) findViewById(R.id.wish_position3);

        work_city2 = (TextView) findViewById(R.id.work_city2);
        work_city2_lay = (LinearLayout) findViewById(R.id.work_city2_lay);
        wish_position2_lay = (LinearLayout) findViewById(R.id.wish_position2_lay);
        wish_position3_lay = (LinearLayout) findViewById(R.id.wish_position3_lay);

        wish_position2_lay.setOnClickListener(this);
        wish_position3_lay.setOnClickListener(this);
        work_city2_lay.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        wish_position_lay.setOnClickListener(this);
        wish_salary_lay.setOnClickListener(this);
        work_city_lay.setOnClickListener(this);
        current_status_lay.setOnClickListener(this);
        degree_lay.setOnClickListener(this);
        work_year_lay.setOnClickListener(this);
        wish_profession_lay.setOnClickListener(this);
        my_bright_lay.setOnClickListener(this);
        self_info_lay.setOnClickListener(this);

    }

    /**
     * Copies resume fields from the singleton into the views, putting the display name in the text
     * and the id in the tag. A null id blanks both; for calling, the second position, the third
     * position and the second city, the literal string "null" or an empty value blanks them too.
     */
    private void setData() {
        if (user.edu_background_id != null) {
            degree.setText(user.edu_background);
            degree.setTag(user.edu_background_id);
        } else {
            degree.setText("");
            degree.setTag("");
        }
        work_year.setText(user.year_of_work);
        work_year.setTag(user.year_of_work_id);

        if (user.calling != null && !"null".equals(user.calling) && !"".equals(user.calling)) {
            wish_profession.setText(user.calling);
            wish_profession.setTag(user.callingId);
        } else {
            wish_profession.setText("");
            wish_profession.setTag("");
        }

        // A salary of "-1" means negotiable and shows as 面议; any other value gets a k suffix, so
        // "8" shows as "8k" with tag "8". equals is called on wish_salary, so it must not be null.
        if (user.wish_salary.equals("-1")) {
            wish_salary.setText("面议");
            wish_salary.setTag("-1");
        } else {
            wish_salary.setText(user.wish_salary + "k");
            wish_salary.setTag(user.wish_salary);
        }

        if (user.wish_position_id != null) {
            wish_position.setText(user.wish_position);
            wish_position.setTag("");
        } else {
            wish_position.setText("");
            wish_position.setTag("");
        }
        if (user.wish_position2_id != null && !"null".equals(user.wish_position2_id)) {
            wish_position2.setText(user.wish_position2);
            wish_position2.setTag(user.wish_position2_id);
        } else {
            wish_position2.setText("");
            wish_position2.setTag("");
        }
        if (user.wish_position3_id != null && !"null".equals(user.wish_position3_id)) {
            wish_position3.setText(user.wish_position3);
            wish_position3.setTag(user.wish_position3_id);
        } else {
            wish_position3.setText("");
            wish_position3.setTag("");
        }

        // Falls back to the application's current city when the resume has no city id, the same
        // default initViews sets.
        if (user.work_city_id != null) {
            work_city.setText(user.work_city);
            work_city.setTag(user.work_city_id);
        } else {
            work_city.setText(WuerbaApplication.getInstance().getCityName());
            work_city.setTag(WuerbaApplication.getInstance().getCityId());
        }

        if (user.work_city2_id != null && !"null".equals(user.work_city2_id)) {
            work_city2.setText(user.work_city2);
            work_city2.setTag(user.work_city2_id);
        } else {
            work_city2.setText("");
            work_city2.setTag("");
        }

        if (user.current_state_id != null) {
            current_status.setText(user.current_state);
            current_status.setTag(user.current_state_id);
        } else {
            current_status.setText("");
            current_status.setTag("");
        }

    }

    /**
     * Sorts user.eduExp in place by start year, newest first, then rebuilds one row per entry. The
     * singleton's list itself is reordered, so the index handed to the editor matches the entry's
     * position in that list.
     */
    private void initEdu() {
        edu_exp.removeAllViews();
        // Exchange sort: any later entry whose start year is greater than entry i is swapped into
        // position i. Entries whose start time is empty or "null" are never compared and keep
        // their place. Example: "2015-09" and "2018-03" give 2015 and 2018; 2015 < 2018, so they
        // swap and 2018 comes first. The first four characters must be digits or parseInt throws.
        for (int i = 0; i < user.eduExp.size() - 1; i++) {
            for (int j = i + 1; j < user.eduExp.size(); j++) {
                if (!"".equals(user.eduExp.get(j).getStart_time()) && !"null".equals(user.eduExp.get(j).getStart_time())
                        && !"".equals(user.eduExp.get(i).getStart_time()) && !"null".equals(user.eduExp.get(i).getStart_time())) {
                    int arg1 = Integer.parseInt(user.eduExp.get(i).getStart_time().substring(0, 4));
                    int arg2 = Integer.parseInt(user.eduExp.get(j).getStart_time().substring(0, 4));
                    if (arg1 < arg2) {
                        EduExpEntity temp = user.eduExp.get(i);
                        user.eduExp.set(i, user.eduExp.get(j));
                        user.eduExp.set(j, temp);
                    }
                }
            }
        }

        for (int i = 0; i < user.eduExp.size(); i++) {
            final EduExpEntity entity = user.eduExp.get(i);
            View item_view = View.inflate(activity, R.layout.exp_item, null);
            TextView name_text = (TextView) item_view.findViewById(R.id.name);
            TextView time_text = (TextView) item_view.findViewById(R.id.time);
            name_text.setText(entity.getSchoolName());
            String startTime = null, endTime = null;
            // Shows only the year: "2015-09" becomes "2015", while a value of four characters or
            // fewer is used as it is, so a row reads like "2015-2018".
            if (entity.getStart_time().length() > 4)
                startTime = entity.getStart_time().substring(0, 4);
            else startTime = entity.getStart_time();
            if (entity.getEnd_time().length() > 4)
                endTime = entity.getEnd_time().substring(0, 4);
            else endTime = entity.getEnd_time();
            time_text.setText(startTime + "-" + endTime);
            // The editor opens with type "0" and this row's index; request code 2 makes
            // onActivityResult rebuild this list after RESULT_OK.
            final int index = i;
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent3 = new Intent(activity, EditOrCreateEduExpActivity.class);
                    intent3.putExtra("type", "0");
                    intent3.putExtra("index", index);
                    startActivityForResult(intent3, 2);
                }
            });
            edu_exp.addView(item_view);
        }
    }

    /**
     * Same newest-first sort and row building as initEdu, applied to user.workExp with the company
     * name as the label; rows open the work editor under request code 0.
     */
    private void initWork() {
        work_exp.removeAllViews();
        for (int i = 0; i < user.workExp.size() - 1; i++) {
            for (int j = i + 1; j < user.workExp.size(); j++) {
                if (!"".equals(user.workExp.get(j).getStart_time()) && !"null".equals(user.workExp.get(j).getStart_time())
                        && !"".equals(user.workExp.get(i).getStart_time()) && !"null".equals(user.workExp.get(i).getStart_time())) {
                    int arg1 = Integer.parseInt(user.workExp.get(i).getStart_time().substring(0, 4));
                    int arg2 = Integer.parseInt(user.workExp.get(j).getStart_time().substring(0, 4));
                    if (arg1 < arg2) {
                        WorkExpEntity temp = user.workExp.get(i);
                        user.workExp.set(i, user.workExp.get(j));
                        user.workExp.set(j, temp);
                    }
                }
            }
        }

        for (int i = 0; i < user.workExp.size(); i++) {
            final WorkExpEntity entity = user.workExp.get(i);
            View item_view = View.inflate(activity, R.layout.exp_item, null);
            TextView name_text = (TextView) item_view.findViewById(R.id.name);
            TextView time_text = (TextView) item_view.findViewById(R.id.time);
            name_text.setText(entity.getCompanyName());
            String startTime = null, endTime = null;
            if (entity.getStart_time().length() > 4)
                startTime = entity.getStart_time().substring(0, 4);
            else startTime = entity.getStart_time();
            if (entity.getEnd_time().length() > 4)
                endTime = entity.getEnd_time().substring(0, 4);
            else endTime = entity.getEnd_time();
            time_text.setText(startTime + "-" + endTime);
            // The index is taken after sorting, so it refers to the same entry the editor finds at
            // that position in user.workExp.
            final int index = i;
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent4 = new Intent(activity, EditOrCreateWorkExpActivity.class);
                    intent4.putExtra("type", "0");
                    intent4.putExtra("index", index);
                    startActivityForResult(intent4, 0);
                }
            });
            work_exp.addView(item_view);
        }
    }

    /**
     * Same newest-first sort over user.proExp using getStartTime, labelled with the project name;
     * rows open the project editor under request code 4.
     */
    private void initPro() {
        pro_exp.removeAllViews();
        for (int i = 0; i < user.proExp.size() - 1; i++) {
            for (int j = i + 1; j < user.proExp.size(); j++) {
                if (!"".equals(user.proExp.get(j).getStartTime()) && !"null".equals(user.proExp.get(j).getStartTime())
                        && !"".equals(user.proExp.get(i).getStartTime()) && !"null".equals(user.proExp.get(i).getStartTime())) {
                    int arg1 = Integer.parseInt(user.proExp.get(i).getStartTime().substring(0, 4));
                    int arg2 = Integer.parseInt(user.proExp.get(j).getStartTime().substring(0, 4));
                    if (arg1 < arg2) {
                        ProExpEntity temp = user.proExp.get(i);
                        user.proExp.set(i, user.proExp.get(j));
                        user.proExp.set(j, temp);
                    }
                }
            }
        }

        for (int i = 0; i < user.proExp.size(); i++) {
            final ProExpEntity entity = user.proExp.get(i);
            View item_view = View.inflate(activity, R.layout.exp_item, null);
            TextView name_text = (TextView) item_view.findViewById(R.id.name);
            TextView time_text = (TextView) item_view.findViewById(R.id.time);
            name_text.setText(entity.getProjectName());
            // "".endsWith(x) is true only when x is empty, so years appear only when both start
            // and end are non-empty; otherwise the time line is blank. Example: "2019-01" and
            // "2020-06" show "2019-2020".
            if (!"".equals(entity.getStartTime()) && !"".endsWith(entity.getEndTime())) {
                String startTime = null, endTime = null;
                if (entity.getStartTime().length() > 4) startTime = entity.getStartTime().substring(0, 4);
                else startTime = entity.getStartTime();
                if (entity.getEndTime().length() > 4) endTime = entity.getEndTime().substring(0, 4);
                else endTime = entity.getEndTime();
                time_text.setText(startTime + "-" + endTime);
            } else time_text.setText("");
            final int index = i;
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent4 = new Intent(activity, EditOrCreateProExpActivity.class);
                    intent4.putExtra("type", "0");
                    intent4.putExtra("index", index);
                    startActivityForResult(intent4, 4);
                }
            });
            pro_exp.addView(item_view);
        }
    }

    /**
     * Dispatches on the tapped view's id. Rows picked from fixed lists open a BottomView bound to
     * the target TextView; the others start a child activity whose result onActivityResult handles
     * under the given request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three position slots share one popup and differ only in the request code. That
            // code is carried through to the category screen and back, so the result reaches the
            // right slot.
            case R.id.wish_position_lay://期望职位
                wishPositionOnclick(wish_position_lay, REQUEST_POSITION);
                break;
            case R.id.wish_position2_lay:
                wishPositionOnclick(wish_position2_lay, REQUEST_POSITION2);
                break;
            case R.id.wish_position3_lay:
                wishPositionOnclick(wish_position3_lay, REQUEST_POSITION3);
                break;
            case R.id.wish_profession_lay:
                popupWindowUtil = new PopupWindowUtil(activity, R.layout.comm_pop_listview, 1);
                popupWindowUtil.show(wish_profession, "修改行业");
                break;
            case R.id.wish_salary_lay://期望薪水
                // Builds 51 paired label and value entries: index 0 is 面议 with value -1, then 1 to
                // 50, e.g. index 5 has label "5K" and value "5". The current text is passed along
                // with the target view.
                String[] salary = new String[51];
                String[] salary_value = new String[51];
                salary[0] = "面议";
                salary_value[0] = "-1";
                for (int i = 1; i < salary_value.length; i++) {
                    salary[i] = i + "K";
                    salary_value[i] = i + "";
                }
                bottomView = new BottomView(this, salary, salary_value,
                        "薪资要求", wish_salary.getText().toString(), wish_salary,
                        "expectSalary", 3);
                bottomView.show();
                break;

            case R.id.current_status_lay://目前状态
                bottomView = new BottomView(this, BottomView.statue,
                        BottomView.statue_value, "选择目前状态", current_status.getText().toString(), current_status, "workStatusId",
                        0);
                bottomView.show();
                break;

            // The tag editor works on the singleton's tag string; on return, the REQUEST_TAG
            // branch recounts the tags from user.tag.
            case R.id.my_bright_lay://我的亮点
                Intent intent2 = new Intent(activity, BrightTagActivity.class);
                intent2.putExtra("type", 1);
                startActivityForResult(intent2, REQUEST_TAG);
                break;

            case R.id.self_info_lay://自我评价

                // Passes the full text kept in the tag, a limit of 140 and the key highLightDes;
                // request code 100 puts the edited text back into the tag.
                Intent intent3 = new Intent(activity, EditInputActivity.class);
                intent3.putExtra("mid_txt", getString(R.string.my_superiority));
                intent3.putExtra("value", self_info.getTag().toString());
                intent3.putExtra("max", 140);
                intent3.putExtra("key", "highLightDes");
                intent3.putExtra("flag", 2);
                intent3.putExtra("type", 3);
                startActivityForResult(intent3, 100);
                break;

            case R.id.comm_top_bar_left_btn://返回

                finish();
                break;

            case R.id.degree_lay://教育背景
                bottomView = new BottomView(activity, BottomView.degree,
                        BottomView.degree_value, degree.getText().toString(), degree);
                bottomView.show();
                break;

            case R.id.work_year_lay://工作年限
                bottomView = new BottomView(this, BottomView.workExp,
                        BottomView.workExp_value,
                        "工作年限", work_year.getText().toString(), work_year, "userWorkYear", 2);
                bottomView.show();
                break;

            case R.id.work_city_lay://期望城市
                // The province picker receives the id and name keys to use for the upload; its
                // result carries a CityEntity under "city", with request code 9 for the first city
                // and REQUEST_CITY2 for the second.
                Intent intent = new Intent(this, SelectProvinceActivity.class);
                intent.putExtra("need_upload", true);
                intent.putExtra("id_key", "expectCityId");
                intent.putExtra("name_key", "cityName");
                startActivityForResult(intent, 9);
                break;
            case R.id.work_city2_lay://期望城市2
                Intent intent7 = new Intent(this, SelectProvinceActivity.class);
                intent7.putExtra("need_upload", true);
                intent7.putExtra("id_key", "secondExpectCityId");
                intent7.putExtra("name_key", "secondCityName");
                startActivityForResult(intent7, REQUEST_CITY2);
                break;

        }
    }

    /**
     * Builds a new category popup sized to the visible area below the window's top inset, e.g. a
     * 1920-pixel display with outRect.top of 72 gives a 1848-pixel-high popup. With no categories
     * loaded, it fetches them through the version check when online and from the local database
     * when offline. The popup is shown at once, and its list fills when the data arrives.
     */
    private void wishPositionOnclick(View wish_position_lay, int request) {
        View popView = View.inflate(activity, R.layout.pop_listview_top, null);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        postTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
                (height - outRect.top), true);
        // initPopupWindow must run before any loading, because it creates the adapter that
        // loadData and the download callback notify.
        initPopupWindow(popView, request);
        if (posList.size() == 0) {
            if (AppManager.isNetworkConnected(activity)) {
                // A request still pending under the tag is cancelled only while flag is false,
                // that is, before any version reply has arrived.
                if (!flag)
                    OkHttpManager.getInstance().cancle(tag);
                showProgressDialog(activity, "加载中..");
                GetVersionTask();
            } else {
                loadData();
            }
        }
        // The parameter shadows the field of the same name, so the popup is anchored to whichever
        // row was tapped.
        postTypeWindow.showAtLocation(wish_position_lay, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rebuilds posList from the local database: one entry per top-level category, each holding its
     * child categories. The database is then closed and the adapter refreshed, so the adapter must
     * already exist.
     */
    private void loadData() {
        posList.clear();
        DatabaseService db = new DatabaseService(activity);
        ArrayList<PostEntity> rootList = db.getFatherJobList();
        for (int i = 0; i < rootList.size(); i++) {
            SearchPosEntity entity = new SearchPosEntity();
            entity.setName(rootList.get(i).getSortName());
            entity.setList(db.getChildJobList(rootList.get(i).getSortId()));
            posList.add(entity);
        }
        db.closeDatabase("xian.db");
        adapter.notifyDataSetChanged();
    }

    /**
     * Connects the popup's list to a new MyAdapter over posList and sets the back button and
     * title. A tapped category opens SearchResumeTwoActivity with type 1 and that category's
     * entity; the result returns under the request code the popup was opened with.
     */
    private void initPopupWindow(View popView, final int request) {
        ListView listView = (ListView) popView.findViewById(R.id.listview);
        // Colour 0 is fully transparent, so the popup gets a background without covering the
        // layout's own look.
        ColorDrawable dw = new ColorDrawable(0);
        postTypeWindow.setBackgroundDrawable(dw);
        popView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTypeWindow.dismiss();
            }
        });
        ((TextView) popView.findViewById(R.id.comm_top_bar_mid_text)).setText("职位类型");
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, SearchResumeTwoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("entity", (Serializable) posList.get(position));
                startActivityForResult(intent, request);
            }
        });
    }

    /**
     * Acts only on RESULT_OK. The list editors (0, 2, 4) just rebuild their list from the
     * singleton. City pickers update the view, the singleton and preference slot 17. Position
     * results close the popup and post the choice, and the tag and self-evaluation editors refresh
     * their rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    initWork();
                    break;
                case 2:
                    initEdu();
                    break;
                case 4:
                    initPro();
                    break;
                case 9:
                    // The returned CityEntity supplies both name and id; the id goes into the tag
                    // so it stays paired with the displayed name.
                    String cityName = ((CityEntity) data.getSerializableExtra("city"))
                            .getCityName();
                    String cityId = ((CityEntity) data.getSerializableExtra("city"))
                            .getCityId();
                    work_city.setText(cityName);
                    work_city.setTag(cityId);
                    user.work_city = cityName;
                    user.work_city_id = cityId;
                    // Writes "true" to preference slot 17, the same write done after every saved
                    // position.
                    SharedPreferencesKeeper.writeInfomation(activity,
                            17, "true");
                    break;
                case 95:
                    String cityName2 = ((CityEntity) data.getSerializableExtra("city"))
                            .getCityName();
                    String cityId2 = ((CityEntity) data.getSerializableExtra("city"))
                            .getCityId();
                    work_city2.setText(cityName2);
                    work_city2.setTag(cityId2);
                    user.work_city2 = cityName2;
                    user.work_city2_id = cityId2;
                    SharedPreferencesKeeper.writeInfomation(activity,
                            17, "true");
                    break;
                case REQUEST_POSITION2:
                    // The popup is closed before saving, since the category screen was opened from
                    // it.
                    if (postTypeWindow.isShowing()) {
                        postTypeWindow.dismiss();
                    }
                    savePosition2Task("secondJobIntentionId", "secondJobIntentionName", data);
                    break;
                case REQUEST_POSITION3:
                    if (postTypeWindow.isShowing()) {
                        postTypeWindow.dismiss();
                    }
                    savePosition2Task("thirdJobIntentionId", "thirdJobIntentionName", data);
                    break;
                case REQUEST_TAG:
                    // Counts comma-separated tags: "a,b,c" splits into 3, an empty string counts
                    // as 0, and any other value without a comma counts as 1.
                    if (user.tag.contains(",")) {
                        String[] brightArr = user.tag.split(",");
                        my_bright.setText(brightArr.length + "个标签");
                    } else if ("".equals(user.tag)) {
                        my_bright.setText("0个标签");
                    } else {
                        my_bright.setText("1个标签");
                    }
                    break;

                // The first position goes through saveTask, which sends only the id; the other two
                // slots also send the name.
                case REQUEST_POSITION:
                    if (postTypeWindow.isShowing()) {
                        postTypeWindow.dismiss();
                    }
                    saveTask("jobIntentionId", data);
                    break;

                case 100:
                    // Marks the self-evaluation row as filled, with a check icon on the left and
                    // the arrow on the right. setBounds is needed because setCompoundDrawables
                    // draws each drawable at the bounds it already has.
                    Drawable leftDrawable = this.getResources().getDrawable(R.mipmap.green_gou);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    Drawable rightDrawable = this.getResources().getDrawable(R.mipmap.item_right_img);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    self_info.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                    self_info.setHint("");
                    // Only the tag takes the edited text; the row's visible text is left as it
                    // was.
                    self_info.setTag(data.getStringExtra("name"));
                    break;
            }
        }
    }

    /**
     * Posts the user id from preference slot 2 and the chosen id under key to the resume update
     * endpoint. The DAO reports an Integer status: 0 updates the view, the singleton and
     * preference slot 17 and confirms the save, while 1, 2 and 3 show request, parse and upload
     * failures. Inside success, data is the Intent, because the callback's own parameter is named
     * result.
     */
    private void saveTask(String key, final Intent data) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "http://api.example/resume/updateMyResume.do";
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity,
                2));
        params.put(key, data.getStringExtra("tag"));

        MyResumeActivityDao.saveDataInfo(1, url, params, new BaseCallBack() {
            @Override
            public void failed(Object data) {

            }

            @Override
            public void success(Object result) {
                // The cast expects the DAO to hand back an Integer; any other type throws here.
                switch ((Integer) result) {
                    case 0:
                        wish_position.setText(data.getStringExtra("text"));
                        wish_position.setTag(data.getStringExtra("tag"));
                        user.wish_position = wish_position.getText().toString();
                        user.wish_position_id = wish_position.getTag().toString();
                        SharedPreferencesKeeper.writeInfomation(activity, 17, "true");
                        ToastDialog.showToast(activity, "保存成功");
                        break;
                    case 1:
                        ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                        break;
                    case 2:
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                        break;
                    case 3:
                        ToastDialog.showToast(activity, "上传失败");
                        break;
                }
            }
        });
    }

    /**
     * Like saveTask but sends both the id under key1 and the name under key2. key1 also decides
     * which slot changes on success: secondJobIntentionId updates the second position, and any
     * other key updates the third.
     */
    private void savePosition2Task(final String key1, String key2, final Intent data) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "http://api.example/resume/updateMyResume.do";
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity,
                2));
        params.put(key1, data.getStringExtra("tag"));
        params.put(key2, data.getStringExtra("text"));

        MyResumeActivityDao.savePosition2Info(1, url, params, new BaseCallBack() {
            @Override
            public void failed(Object data) {

            }

            @Override
            public void success(Object result) {
                switch ((Integer) result) {
                    case 0:
                        if ("secondJobIntentionId".equals(key1)) {
                            wish_position2.setText(data.getStringExtra("text"));
                            wish_position2.setTag(data
                                    .getStringExtra("tag"));
                            user.wish_position2 = wish_position2.getText().toString();
                            user.wish_position2_id = wish_position2.getTag().toString();
                        } else {
                            wish_position3.setText(data.getStringExtra("text"));
                            wish_position3.setTag(data.getStringExtra("tag"));
                            user.wish_position3 = wish_position3.getText().toString();
                            user.wish_position3_id = wish_position3.getTag().toString();
                        }

                        SharedPreferencesKeeper.writeInfomation(activity, 17, "true");
                        ToastDialog.showToast(activity, "保存成功");
                        break;
                    case 1:
                        ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                        break;
                    case 2:
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                        break;
                    case 3:
                        ToastDialog.showToast(activity, "上传失败");
                        break;
                }
            }
        });
    }

    /**
     * Asks the server for the current job-category version and compares jobSortVer with the value
     * in preference slot 25. A different, non-empty version downloads the whole tree through
     * UpdatePosDataTask, which then hides the progress dialog. A matching or empty version hides
     * the dialog and loads from the local database, and every error branch hides the dialog and
     * shows a message.
     */
    private void GetVersionTask() {
        String url = "http://api.example/dic/getVersionSet.do";
        HashMap<String, String> param = new HashMap<>();
        MyResumeActivityDao.GetVersionTask(1, url, param, tag, new BaseCallBack() {
            @Override
            public void failed(Object data) {
                // Any reply marks the version request as answered, so later taps no longer cancel
                // by tag.
                flag = true;
            }

            @Override
            public void success(Object data) {
                flag = true;
                String result = data.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("code") == 0) {
                            if (!"null".equals(object.getString("data"))) {
                                String jobSortVer = object.getJSONObject("data").getString("jobSortVer");
                                if (!"".equals(jobSortVer) && !"null".equals(jobSortVer)
                                        && !SharedPreferencesKeeper.readInfomation(activity, 25).equals(jobSortVer)) {
                                    UpdatePosDataTask(activity, jobSortVer);
                                } else {
                                    MyResumeActivity.this.hideProgressDialog();
                                    loadData();
                                }
                            } else {
                                MyResumeActivity.this.hideProgressDialog();
                                ToastDialog.showToast(activity, "获取版本信息失败");
                            }
                        } else {
                            MyResumeActivity.this.hideProgressDialog();
                            ToastDialog.showToast(activity, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyResumeActivity.this.hideProgressDialog();
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }
                } else {
                    MyResumeActivity.this.hideProgressDialog();
                    ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                }
            }
        });
    }

    /**
     * Downloads the full job-category tree and refills posList for the popup. A flattened copy of
     * every node is passed with the version to the local database on a background thread. The
     * progress dialog is hidden first, whatever the reply.
     */
    private void UpdatePosDataTask(final Context context, final String jobSortVer) {
        HashMap<String, String> param = new HashMap<>();
        MyResumeActivityDao.UpdatePosDataTask(1, "http://api.example/dic/getDicJobSortNewListByCustomII.do", param, new BaseCallBack() {
            @Override
            public void failed(Object data) {

            }

            @Override
            public void success(Object data) {
                PostEntity bi;
                String result = data.toString();
                try {
                    MyResumeActivity.this.hideProgressDialog();
                    if (!result.equals("0")) {
                        JSONObject obj = new JSONObject(result);
                        // code is read as a string and compared with "0", and a data value of
                        // "null" leaves posList untouched.
                        if (obj.getString("code").equals("0") && !obj.getString("data").equals("null")) {
                            posList.clear();
                            final ArrayList<PostEntity> bis = new ArrayList<>();
                            JSONArray array = obj.getJSONArray("data");
                            // Walks three levels. Every node goes into bis: roots with grade 0 and
                            // an empty superCode, second-level nodes with the root id as
                            // superCode, and third-level nodes with their parent's sortId. posList
                            // keeps only the roots with their second-level lists. Example: one
                            // root with two children of three each gives 9 rows in bis and one
                            // posList entry listing 2 children.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                bi = new PostEntity();
                                bi.setSortId(json.getString("id"));
                                bi.setSortName(json.getString("sortName"));
                                bi.setSuperCode("");
                                bi.setiGrade(0);
                                bis.add(bi);

                                SearchPosEntity entity = new SearchPosEntity();
                                entity.setName(json.getString("sortName"));
                                JSONArray array2 = json.getJSONArray("superList");

                                ArrayList<PostEntity> list = new ArrayList<>();

                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject json2 = array2.getJSONObject(j);
                                    PostEntity bi2 = new PostEntity();
                                    bi2.setSortId(json2.getString("sortId"));
                                    bi2.setSuperCode(json.getString("id"));
                                    bi2.setSortName(json2.getString("sortName"));
                                    bi2.setiGrade(json2.getInt("iGrade"));
                                    bis.add(bi2);
                                    list.add(bi2);

                                    JSONArray array3 = json2.getJSONArray("superList");
                                    for (int k = 0; k < array3.length(); k++) {
                                        JSONObject json3 = array3.getJSONObject(k);
                                        PostEntity bi3 = new PostEntity();
                                        bi3.setSortId(json3.getString("sortId"));
                                        bi3.setSuperCode(json2.getString("sortId"));
                                        bi3.setSortName(json3.getString("sortName"));
                                        bi3.setiGrade(json3.getInt("iGrade"));
                                        bis.add(bi3);
                                    }
                                }
                                entity.setList(list);
                                posList.add(entity);
                            }
                            // The popup's list is refreshed before the database write starts.
                            adapter.notifyDataSetChanged();
                            if (bis.size() > 0) {
                                final DatabaseService dbs = new DatabaseService(context);
                                // The save runs on a separate thread so the callback does not wait
                                // for it; bis is not touched again here once the thread starts.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        dbs.savePos(bis, jobSortVer);
                                    }
                                }.start();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a missing JSON key, is printed and otherwise ignored,
                    // leaving posList as far as it was filled.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists posList for the category popup, one row per top-level category with its child names on
     * one line. It reads posList directly, so anyone who changes that list must call
     * notifyDataSetChanged afterwards.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return posList.size();
        }

        @Override
        public Object getItem(int position) {
            return posList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the row's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.search_resume_one, null);
                holder = new ViewHolder();
                holder.root_text = (TextView) convertView.findViewById(R.id.root_text);
                holder.father_text = (TextView) convertView.findViewById(R.id.father_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.root_text.setText(posList.get(position).getName());
            // Each child adds "|  name  ", and the first two characters are then dropped. Example:
            // children A and B build "|  A  |  B  " and show " A  |  B  ". No children gives an
            // empty string.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < posList.get(position).getList().size(); i++) {
                sb.append("|  " + posList.get(position).getList().get(i).getSortName() + "  ");
            }
            String ss = sb.length() > 2 ? sb.toString().substring(2) : "";
            holder.father_text.setText(ss);
            return convertView;
        }

        class ViewHolder {
            TextView root_text, father_text;
        }
    }

}
