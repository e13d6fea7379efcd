/*
 * Lets a user create or edit the basic part of a résumé: name, sex, WeChat, education, work years,
 * industry, salary, up to three wished positions, two wished cities, job-search status and head
 * picture. Each form row pairs a shown label (the TextView text) with a server id (its tag);
 * bottom pickers, popups and child activities write both, and saveTask or upDateTask later sends
 * them. The "type" extra picks the mode: 1 fetches the stored résumé into the shared UserConfig
 * and the form, then saves through the update endpoint, while other values save through the create
 * endpoint. The head picture comes from the camera, the gallery or built-in avatars, goes through
 * a crop step where needed, and is uploaded. After a successful save every activity is finished
 * and MainActivity starts.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ImageUtils;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.company.SearchResumeTwoActivity;
import xian.com.cn.dao.BasicDataActivityDao;
import xian.com.cn.user.entity.CityEntity;
import xian.com.cn.user.entity.EduExpEntity;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.SearchPosEntity;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

/**
 * One listener instance handles every row: onClick dispatches on the clicked view's id, and
 * replies from child screens come back through onActivityResult by request code.
 */
public class BasicDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this instance so anonymous callbacks can use it as a Context without writing
     * BasicDataActivity.this.
     */
    private Activity activity;
    private Button comm_top_bar_left_btn, saveBtn;
    /**
     * Each row is a LinearLayout that takes the click, paired with a TextView that carries the
     * label as text and, for picked values, the server id as tag.
     */
    private LinearLayout name_lay, sex_lay, headpic_lay, edu_background_lay,
            current_status_lay, year_of_work_lay, weixin_lay;
    private LinearLayout wish_profession_lay, wish_salary_lay, wish_position_lay, wish_position2_lay, wish_position3_lay, wish_city_lay,wish_city2_lay;
    private TextView name, weixin, edu_background, wish_profession, wish_salary, wish_city, wish_city2;
    private TextView wish_position, wish_position2, wish_position3;
    private TextView sex, current_status, year_of_work, comm_top_bar_mid_text;
    private ImageView headPic;
    /**
     * The shared UserConfig singleton. loadDataTask fills it from the server, and a successful
     * create copies sex, education and work years back into it.
     */
    private UserConfig user;
    /**
     * Reused for every bottom picker and for the head-picture dialog. The dialog that is current
     * when an upload succeeds is the one uploadAndSaveCuttedPic dismisses.
     */
    private BottomView bottomView;
    private PopupWindowUtil popupWindowUtil;
    /**
     * Read from the launching Intent's "type" extra, defaulting to 0. Value 1 means an existing
     * résumé: it is fetched on start and Save calls upDateTask. Any other value makes Save call
     * saveTask.
     */
    private int type;
    /**
     * Request codes matched in onActivityResult. Codes 0, 1 and 2 drive the head-picture flow
     * (camera, gallery, crop), and 3, 4 and 5 fill the first city, the salary and the second city
     * from a returned Intent. Name and WeChat use the literals 100 and 101, and the positions use
     * 97 to 99 declared further down, so all of these must stay distinct.
     */
    private final int REQUEST_CITY2=5,REQUEST_CODE_GETIMAGE_BYCAMERA = 0, REQUEST_CODE_GETIMAGE_BYSDCARD = 1, REQUEST_CODE_GETIMAGE_BYCROP = 2, REQUEST_CITY = 3, REQUEST_SALARY = 4;
    private String photoInSD, imag_url = "", headPicResult = "";
    /**
     * Set either by initPicData to the timestamped crop file or by a default-avatar click to that
     * avatar's PNG. uploadAndSaveCuttedPic uploads whichever file this names.
     */
    private String protraitPath;// 头像路径
    /**
     * The camera writes its full photo to origPicUri. cutPicUri points at protraitFile and
     * receives the cropped 150×150 image.
     */
    private Uri origPicUri, cutPicUri;
    private File protraitFile;
    private Bitmap protraitBitmap;
    /**
     * Computed once, when the class loads, from the external storage root. File names are appended
     * directly, so the trailing slash must stay.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/xian/Portrait/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks up every row with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_baseic_data);
        activity = this;
        // Form values are copied into this shared object so that other screens reading UserConfig
        // see them.
        user = UserConfig.getInstance();
        type = getIntent().getIntExtra("type", 0);
        initView();
        // For an existing résumé the request is asynchronous. The form first shows local defaults,
        // and the progress dialog stays up until loadDataTask's callback hides it and overwrites
        // the fields.
        if (type == 1) {
            showProgressDialog(activity, "正在获取数据");
            loadDataTask();
        }
        // Runs on every start, whatever the type, so the position-type list is filled before the
        // first position row can be tapped.
        loadData();
    }
    // 加载职位类型数据
    private void loadData() {
        // Reads the parent job types from the local database and, for each one, its child types,
        // wrapping each pair in a SearchPosEntity appended to posList. The database is closed
        // inside the branch, when at least one parent row came back. With none, posList stays
        // empty and the position popup shows no rows.
        DatabaseService db = new DatabaseService(activity);
        ArrayList<PostEntity> rootList = db.getFatherJobList();
        if (rootList != null && rootList.size() > 0) {
            for (int i = 0; i < rootList.size(); i++) {
                SearchPosEntity entity = new SearchPosEntity();
                entity.setName(rootList.get(i).getSortName());
                // Children are fetched per parent by sort id, so N parent types cost one list
                // query plus N child queries.
                entity.setList(db.getChildJobList(rootList.get(i)
                        .getSortId()));
                // posList is only appended to, and this method runs once per onCreate.
                posList.add(entity);
            }
            db.closeDatabase("xian.db");
        }
    }

    // 加载控件
    private void initView() {
        // Binds every view, seeds default text and tags, and registers this activity as the click
        // listener for every row and button.
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.basic_data);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        saveBtn = (Button) findViewById(R.id.save);
        name = (TextView) findViewById(R.id.name);
        name_lay = (LinearLayout) findViewById(R.id.name_lay);
        sex_lay = (LinearLayout) findViewById(R.id.sex_lay);
        sex = (TextView) findViewById(R.id.sex);
        // Tags start as "" so the save and save-state code can call getTag().toString() on these
        // rows before anything is picked. Sex, status, education and salary are seeded this way.
        sex.setTag("");
        edu_background_lay = (LinearLayout) findViewById(R.id.edu_background_lay);
        edu_background = (TextView) findViewById(R.id.edu_background);
        year_of_work_lay = (LinearLayout) findViewById(R.id.year_of_work_lay);
        year_of_work = (TextView) findViewById(R.id.year_of_work);
        headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
        headPic = (ImageView) findViewById(R.id.headpic);
        // protraitPath has not been assigned yet when this runs from onCreate. The stored picture
        // is loaded by the Picasso call further down.
        ImgLoader.getInstance().displayImg(protraitPath, headPic,
                R.mipmap.user_default);
        weixin_lay = (LinearLayout) findViewById(R.id.weixin_lay);
        weixin = (TextView) findViewById(R.id.weixin);
        wish_profession_lay = (LinearLayout) findViewById(R.id.wish_profession_lay);
        wish_profession = (TextView) findViewById(R.id.wish_profession);
        wish_salary_lay = (LinearLayout) findViewById(R.id.wish_salary_lay);
        wish_salary = (TextView) findViewById(R.id.wish_salary);
        wish_position_lay = (LinearLayout) findViewById(R.id.wish_position_lay);
        wish_position = (TextView) findViewById(R.id.wish_position);
        wish_position2 = (TextView) findViewById(R.id.wish_position2);
        wish_position3 = (TextView) findViewById(R.id.wish_position3);
        wish_position2_lay = (LinearLayout) findViewById(R.id.wish_position2_lay);
        wish_position3_lay = (LinearLayout) findViewById(R.id.wish_position3_lay);
        wish_city_lay = (LinearLayout) findViewById(R.id.wish_city_lay);
        wish_city = (TextView) findViewById(R.id.wish_city);
        wish_city2 = (TextView) findViewById(R.id.wish_city2);
        wish_city2_lay = (LinearLayout) findViewById(R.id.wish_city2_lay);
        current_status_lay = (LinearLayout) findViewById(R.id.current_status_lay);
        current_status = (TextView) findViewById(R.id.current_status);
        current_status.setTag("");
        edu_background.setTag("");
        // The first wished city defaults to the application's current city name and id.
        // loadDataTask may replace it and falls back to this same pair if the text ends up empty.
        wish_city.setText(WuerbaApplication.getInstance().getCityName());
        wish_city.setTag(WuerbaApplication.getInstance().getCityId());
        wish_salary.setTag("");
        // Industry defaults to 不限 ("no limit") with id "0000", so the required-industry check on
        // Save passes even without a choice.
        wish_profession.setText("不限");
        wish_profession.setTag("0000");
        comm_top_bar_left_btn.setOnClickListener(this);
        name_lay.setOnClickListener(this);
        sex_lay.setOnClickListener(this);
        edu_background_lay.setOnClickListener(this);
        year_of_work_lay.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        weixin_lay.setOnClickListener(this);
        wish_profession_lay.setOnClickListener(this);
        wish_salary_lay.setOnClickListener(this);
        wish_city_lay.setOnClickListener(this);
        current_status_lay.setOnClickListener(this);
        wish_position_lay.setOnClickListener(this);
        wish_position2_lay.setOnClickListener(this);
        wish_position3_lay.setOnClickListener(this);
        wish_city2_lay.setOnClickListener(this);
        // Slot 13 holds the head picture: either a media URL written by loadDataTask or a local
        // path written after an upload. When it is empty the Picasso load is skipped.
        if (!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13)))//头像
            Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.mipmap.user_default).into(headPic);
        // Name and WeChat start from locally stored slots 10 and 19, so they show even before, or
        // without, a server fetch.
        name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
        weixin.setText(SharedPreferencesKeeper.readInfomation(activity, 19));
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own editor, and the editor writes the result back into that row's
        // TextView, either directly or through onActivityResult.
        switch (v.getId()) {
            case R.id.save:
                // Checks run top to bottom and only the first missing field is reported. The
                // literal text "null" counts as missing, because server nulls reach the views as
                // that string. The second and third positions and the second city are not checked
                // here, since they are optional.
                if ("".equals(name.getText().toString()) || "null".equals(name.getText().toString()))
                    ToastDialog.showToast(activity, "姓名不能为空");
                else if ("".equals(sex.getText().toString()) || "null".equals(sex.getText().toString()))
                    ToastDialog.showToast(activity, "性别不能为空");
                else if ("".equals(year_of_work.getText().toString()) || "null".equals(year_of_work.getText().toString()))
                    ToastDialog.showToast(activity, "工作年限不能为空");
                else if (("".equals(edu_background.getText().toString())) || "null".equals(edu_background.getText().toString()))
                    ToastDialog.showToast(activity, "学历不能为空");
                else if (("".equals(wish_profession.getText().toString())) || "null".equals(wish_profession.getText().toString()))
                    ToastDialog.showToast(activity, "期望行业不能为空");
                else if (("".equals(wish_salary.getText().toString())) || "null".equals(wish_salary.getText().toString()))
                    ToastDialog.showToast(activity, "期望薪资不能为空");
                else if ("".equals(wish_position.getText().toString()) || "null".equals(wish_position.getText().toString()))
                    ToastDialog.showToast(activity, "期望职位不能为空");
                else if ("".equals(current_status.getText().toString()) || "null".equals(current_status.getText().toString()))
                    ToastDialog.showToast(activity, "请选择求职状态");
                else if (("".equals(wish_city.getText().toString())) || "null".equals(wish_city.getText().toString()))
                    ToastDialog.showToast(activity, "期望城市不能为空");
                else {
                    // Both branches send the same field set. 1 updates an existing résumé and
                    // anything else creates one.
                    if (type == 1)
                        upDateTask();
                    else
                        saveTask();
                }
                break;
            case R.id.edu_background_lay: // 学历
                // The picker receives the label array, the parallel id array, a title, the current
                // text and the target view. saveTask later reads this view's text and tag as
                // degreeName and userDegreeId.
                bottomView = new BottomView(activity, BottomView.degree,
                        BottomView.degree_value, "学历", edu_background.getText()
                        .toString(), edu_background);
                bottomView.show();
                break;
            case R.id.headpic_lay:
                sendUserImg();
                break;
            case R.id.name_lay: // 修改姓名
                // Name is edited in a separate screen limited to 4 characters. The new text comes
                // back under request code 100 in the "name" extra.
                Intent intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", "姓名");
                intent.putExtra("value", name.getText().toString());
                intent.putExtra("max", 4);
                intent.putExtra("type", 0);
                intent.putExtra("input", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.sex_lay: // 修改性别
                bottomView = new BottomView(activity, BottomView.sex,
                        BottomView.sex_value, "性别", sex.getText().toString(), sex);
                bottomView.show();
                break;
            case R.id.weixin_lay: // 修改微信号
                Intent intent1 = new Intent(activity, EditInputActivity.class); // 在当前Activity中创建一个Intent，参数一为当前Activity，参数二为要开启的Activity；
                intent1.putExtra("mid_txt", "微信"); // 为Intent封装信息,key-value形式；
                intent1.putExtra("value", weixin.getText().toString());
                // WeChat allows up to 16 characters and, unlike the name editor, passes no "input"
                // extra. Its reply comes back under 101, also in the "name" extra.
                intent1.putExtra("max", 16);
                intent1.putExtra("type", 0);
                startActivityForResult(intent1, 101); // 开启intent，设置requestCode为101，在回调函数中做相关判断；
                break;
            case R.id.wish_position_lay:
                // All three position rows share one popup builder and differ only in request code.
                // onActivityResult uses that code to choose which of the three views receives the
                // chosen text and id.
                wishPositionOnclick(wish_position_lay, REQUEST_POSITION);
                break;
            case R.id.wish_position2_lay:
                wishPositionOnclick(wish_position2_lay, REQUEST_POSITION2);
                break;
            case R.id.wish_position3_lay:
                wishPositionOnclick(wish_position3_lay, REQUEST_POSITION3);
                break;
            case R.id.wish_city_lay:
                // showCityList is given wish_city itself as the target view, so this row is filled
                // by the popup rather than by an activity result.
                PopupWindowUtil popupWindowUtil = new PopupWindowUtil(this,
                        R.layout.comm_pop_listview);
                popupWindowUtil.showCityList(wish_city, "选择城市", "", "");
                break;
            case R.id.wish_city2_lay:
                PopupWindowUtil popupWindowUtils= new PopupWindowUtil(this,
                        R.layout.comm_pop_listview);
                // The second city uses its own popup instance, aimed at wish_city2. saveTask and
                // upDateTask send it only when it has both text and a tag.
                popupWindowUtils.showCityList(wish_city2, "选择城市", "", "");
            	break;
            case R.id.wish_profession_lay:
                // Kept in the popupWindowUtil field, unlike the city popups, which live only in
                // local variables.
                this.popupWindowUtil = new PopupWindowUtil(activity, R.layout.comm_pop_listview, 0);
                this.popupWindowUtil.show(wish_profession, "期望行业");
                break;
            case R.id.wish_salary_lay: {
                // Builds 51 choices on every tap. Index 0 is 面议 ("negotiable") with id "-1", and
                // each i from 1 to 50 gives label iK and id i; for example, i = 12 yields "12K"
                // and "12". The id, not the label, is what is sent as expectSalary.
                int length = 51;
                String[] salary = new String[length];
                String[] salary_value = new String[length];
                salary[0] = "面议";
                salary_value[0] = "-1";
                for (int i = 1; i < salary_value.length; i++) {
                    salary[i] = i + "K";
                    salary_value[i] = "" + i;
                }
                bottomView = new BottomView(activity, salary, salary_value,
                        getString(R.string.wish_salary), wish_salary.getText()
                        .toString(), wish_salary);
                bottomView.show();
            }
            break;
            case R.id.current_status_lay:
                // Job-search status picker; its tag is sent as workStatusId.
                bottomView = new BottomView(activity, BottomView.statue,
                        BottomView.statue_value, getString(R.string.current_status),
                        current_status.getText().toString(), current_status);
                bottomView.show();
                break;
            case R.id.year_of_work_lay:
                // Work-years picker; its tag is sent as userWorkYear and, after a successful
                // create, copied to user.year_of_work_id.
                bottomView = new BottomView(activity, BottomView.workExp,
                        BottomView.workExp_value, "工作年限", year_of_work.getText().toString(),
                        year_of_work);
                bottomView.show();
                break;
            case R.id.comm_top_bar_left_btn:
                // Leaves without saving, so unsent edits are dropped.
                finish();
                break;


        }
    }
    /**
     * Request codes for the first, second and third position rows, matched in onActivityResult.
     * They must not collide with 0 to 5, 100 or 101.
     */
    private final int REQUEST_POSITION = 99, REQUEST_POSITION2 = 98, REQUEST_POSITION3 = 97;
    /**
     * Job-type tree shown by MyAdapter: one SearchPosEntity per parent type, carrying its child
     * list. Filled by loadData during onCreate.
     */
    private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
    /**
     * The position popup most recently opened. Each open replaces this reference, and
     * onActivityResult dismisses it once a position has been chosen.
     */
    private PopupWindow postTypeWindow;
    /**
     * Opens a full-width popup anchored to the bottom, tall enough to cover everything below the
     * top of the visible frame. Its height is the display height minus outRect.top; for example,
     * 1920 − 72 = 1848 pixels. The final true makes the popup focusable, so it receives key
     * presses such as back.
     */
    private void wishPositionOnclick(View wish_position_lay, final int request){
        View popView = View.inflate(activity, R.layout.pop_listview_top, null);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        postTypeWindow = new PopupWindow(popView,
                LinearLayout.LayoutParams.MATCH_PARENT, height - outRect.top, true);
        // initPopupWindow must run before showAtLocation, because it sets the background and the
        // list on the window created just above.
        initPopupWindow(popView, request);
        postTypeWindow.showAtLocation(wish_position_lay, Gravity.BOTTOM, 0, 0);
    }
    private void initPopupWindow(View popView, final int request) {
        ListView listView = (ListView) popView.findViewById(R.id.listview);
        // A fully transparent background drawable gives the popup a background, so outside touches
        // and the back key can close it, without drawing anything behind its layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        postTypeWindow.setBackgroundDrawable(dw);
        // The popup's own back button only closes it and writes no value.
        popView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postTypeWindow.dismiss();
                    }
                });
        ((TextView) popView.findViewById(R.id.comm_top_bar_mid_text)).setText("职位类型");
        // A new adapter is built on each open. It reads posList directly, so later changes to the
        // list show on the next refresh.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a parent type opens SearchResumeTwoActivity with that entity and type 1.
                // Its reply returns under the request code of the row that opened the popup, with
                // "text" and "tag" extras read in onActivityResult.
                Intent intent = new Intent(activity,
                        SearchResumeTwoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("entity", posList.get(position));
                startActivityForResult(intent, request);
            }
        });
    }
    /**
     * 保存基本资料
     */
    public void saveTask() {
        // Builds a form map in which ids come from tags and display names from text. The optional
        // WeChat, second and third positions, and second city are added only when filled.
        showProgressDialog(activity, "正在保存...");
        HashMap<String, String> params = new HashMap<String, String>();
        // Slot 2 supplies the user id, which every request in this activity sends.
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        params.put("userName", name.getText().toString());
        params.put("userSexId", sex.getTag().toString());
        if (!"".equals(weixin.getText().toString()))
            params.put("wechat", weixin.getText().toString());
        params.put("userDegreeId", edu_background.getTag().toString());
        params.put("degreeName", edu_background.getText().toString());
        params.put("userWorkYear", year_of_work.getTag().toString());
        params.put("calling", wish_profession.getTag().toString());
        params.put("callingName", wish_profession.getText().toString());
        params.put("expectSalary", wish_salary.getTag().toString());
        params.put("jobIntentionId", wish_position.getTag().toString());
        // An optional position counts as filled only when its text is neither "" nor "null" and
        // its tag is non-empty. Only then are both its id and its name sent.
        if (!"".equals(wish_position2.getText().toString()) && !"null".equals(wish_position2.getText().toString()) && !"".equals(wish_position2.getTag().toString())){
            params.put("secondJobIntentionId", wish_position2.getTag().toString());
            params.put("secondJobIntentionName", wish_position2.getText().toString());
        }
        if (!"".equals(wish_position3.getText().toString()) && !"null".equals(wish_position3.getText().toString()) && !"".equals(wish_position3.getTag().toString())){
            params.put("thirdJobIntentionId", wish_position3.getTag().toString());
            params.put("thirdJobIntentionName", wish_position3.getText().toString());
        }
        params.put("jobIntentionName", wish_position.getText().toString());
        params.put("expectCityId", wish_city.getTag().toString());
        params.put("cityName", wish_city.getText().toString());
        if (!"".equals(wish_city2.getText().toString()) && !"null".equals(wish_city2.getText().toString()) && !"".equals(wish_city2.getTag().toString())){
            params.put("secondExpectCityId", wish_city2.getTag().toString());
            params.put("secondCityName", wish_city2.getText().toString());
        }
        params.put("workStatusId", current_status.getTag().toString());
        // The callback decides the outcome from the result: a bare "0" means the request failed,
        // otherwise the result is parsed as JSON and code "0" means the résumé was saved.
        BasicDataActivityDao.saveDataInfo(1, "http://service.example/resume/saveMyResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                if ("0".equals(result.toString()))
                    ToastDialog.showToast(activity, "系统繁忙，稍后再试");
                else {
                    try {
                        JSONObject object = new JSONObject(
                                result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            // Local state is updated before navigation: the name to slot 10, "1"
                            // to slot 5, sex, education and work years into UserConfig, and "100"
                            // to slot 22.
                            SharedPreferencesKeeper.writeInfomation(activity, 10, name.getText().toString());
                            SharedPreferencesKeeper.writeInfomation(activity, 5, "1");
                            user.sex = sex.getText().toString();
                            user.edu_background = edu_background.getText().toString();
                            user.year_of_work = year_of_work.getText().toString();
                            user.year_of_work_id = year_of_work.getTag().toString();
                            ToastDialog.showToast(activity, "保存成功");
                            SharedPreferencesKeeper.writeInfomation(activity,22, "100");
                            // The résumé send starts without waiting for its reply. The activity
                            // stack is then cleared and MainActivity started from this context, so
                            // sendResumeTask's toast can appear after this screen has closed.
                            sendResumeTask();
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(new Intent(activity, MainActivity.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON, or has no "code", ends here with a
                        // data-error toast.
                        ToastDialog.showToast(activity, "数据异常");
                    }
                }
            }
            @Override
            public void failed(Object data) {
                ToastDialog.showToast(activity, "网络请求错误");
            }
        });
    }
    /**
     * Buttons of the head-picture dialog, looked up again each time sendUserImg builds a new
     * dialog.
     */
    private Button from_camera_btn, from_album_btn, default_headpic;

    /**
     * Shows the head-picture dialog from the bottom; touching outside closes it. The camera and
     * album buttons start their flows and close the dialog at once, and initDefaultHeadPic wires
     * the built-in avatar panel.
     */
    private void sendUserImg() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        from_camera_btn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
        from_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetPicFromCamera();
                bottomView.dismiss();
            }
        });
        from_album_btn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
        from_album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetPicFromGallery();
                bottomView.dismiss();
            }
        });
        initDefaultHeadPic();
    }

    /**
     * The dialog holds two panels: main_lay with the source buttons and default_headpic_lay with
     * built-in avatars. The default button swaps to the avatar panel. Cancel first swaps back and
     * closes the dialog only when the main panel is already showing.
     */
    private void initDefaultHeadPic() {
        default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);
            }
        });
        TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (main_lay.getVisibility() == View.GONE) {
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                } else {
                    bottomView.dismiss();
                }
            }
        });
        // Every CircleImageView child becomes a selectable avatar. Its file name uses the child's
        // index among all children of the panel, not a count of avatars; for example, avatars at
        // indexes 1 and 3 map to user_default1.png and user_default3.png.
        for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
            if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {

                final String path = "/data/data/xian.com.cn/user_default" + i + ".png";
                final CircleImageView imageView = (CircleImageView) default_headpic_lay.getChildAt(i);
                final File file = new File(path);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click makes this avatar's file the upload target and uploads it
                        // straight away, with no crop step.
                        protraitPath = path;
                        protraitFile = file;
                        uploadAndSaveCuttedPic();
                    }
                });
                // The avatar's drawable is written once, as a full-quality PNG, so the upload has
                // a real file; later openings reuse the existing file. A write error is only
                // printed.
                if (!file.exists()) {
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /* 拍照获取相片 */
    private void toGetPicFromCamera() {
        // initPicData must run first so origPicUri names a fresh file. The camera writes its full
        // photo there, and code 0 in onActivityResult passes it to the crop screen.
        initPicData();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);// 拍回的照片存放的Uri
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);// 用户点击了从相机获取
    }

    /* 在相册中获取照片 */
    private void toGetPicFromGallery() {
        // Asks the picker to crop to a square 150×150 image written to cutPicUri. A picker that
        // ignores these extras returns only a content Uri, and onActivityResult crops that itself.
        initPicData();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 返回的数据的大小，注意不要设置的太大，否则数据太大无法返回造成崩溃
        intent.putExtra("outputY", 150);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    /**
     * 初始化数据，和路径
     */
    private void initPicData() {
        // 保存照片
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The folder is created only when external storage is mounted, but the paths below are
            // assigned either way.
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        // 时间
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        // One timestamp, to the second, names both files, so an original and its crop pair up as
        // portrait_<stamp>.png and portrait_crop_<stamp>.png. Two requests within the same second
        // reuse the same names.
        String timeStamp = timeStampFormat.format(new Date());
        String origFileName = "portrait_" + timeStamp + ".png";
        String cropFileName = "portrait_crop_" + timeStamp + ".png";
        protraitPath = FILE_SAVEPATH + cropFileName;
        photoInSD = FILE_SAVEPATH + "portrait.jpg";
        // protraitFile and cutPicUri name the same crop file. Whether that file exists after a
        // gallery pick tells onActivityResult whether the picker already cropped.
        protraitFile = new File(protraitPath);
        origPicUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
        cutPicUri = Uri.fromFile(protraitFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    // The camera photo goes to the crop screen with the crop file as output, and
                    // the cropped result returns under code 2.
                    toCutOriginalPic(origPicUri, cutPicUri);// 处理原图
                    break;
                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                    // A gallery that did not crop returns only the picture address, so crop it first.
                    if (protraitFile != null && !protraitFile.exists() && data != null
                            && data.getData() != null) {
                        toCutOriginalPic(data.getData(), cutPicUri);
                        break;
                    }
                // Once protraitFile is written, it and the crop step both end with the image at
                // protraitPath, ready to upload.
                case REQUEST_CODE_GETIMAGE_BYCROP:
                    uploadAndSaveCuttedPic();
                    break;
                case REQUEST_CITY: {
                    // Reads the CityEntity serialized in the "city" extra and copies its name and
                    // id into the first city row's text and tag.
                    CityEntity city = (CityEntity) data
                            .getSerializableExtra("city");
                    wish_city.setText(city.getCityName());
                    wish_city.setTag(city.getCityId());
                }
                break;
                case REQUEST_CITY2: {
                    CityEntity city = (CityEntity) data
                            .getSerializableExtra("city");
                    // Same as code 3, but for the second city row.
                    wish_city2.setText(city.getCityName());
                    wish_city2.setTag(city.getCityId());
                }
                break;
                case REQUEST_SALARY: {
                    // A salary reply carries a plain number string. "-1" shows the negotiable
                    // label with tag "-1"; any other value gets a K suffix, for example "8" shows
                    // 8K with tag "8".
                    if ("-1".equals(data.getStringExtra("salary"))) {
                        wish_salary.setText(getString(R.string.discuss_personally));
                        wish_salary.setTag("-1");
                    } else {
                        wish_salary.setText(data.getStringExtra("salary") + "K");
                        wish_salary.setTag(data.getStringExtra("salary"));
                    }

                }
                break;
                case 100: { // 修改姓名返回
                    // Both text editors reply in the "name" extra, whichever field they edited.
                    name.setText(data.getStringExtra("name"));
                    break;
                }
                case 101: { // 修改微信号返回
                    weixin.setText(data.getStringExtra("name"));
                    break;
                }
                case REQUEST_POSITION:{
					// The position popup is still open behind the child screen, so it is closed
					// here before the chosen text and id fill the first position row. Codes 98 and
					// 97 do the same for the second and third rows.
					if(postTypeWindow.isShowing())
						postTypeWindow.dismiss();
					wish_position.setText(data.getStringExtra("text"));
                	wish_position.setTag(data.getStringExtra("tag"));
                }
                break;
                case REQUEST_POSITION2:{
                    if(postTypeWindow.isShowing())
                        postTypeWindow.dismiss();
                    wish_position2.setText(data.getStringExtra("text"));
                    wish_position2.setTag(data.getStringExtra("tag"));
                }
                break;
                case REQUEST_POSITION3:{
                    if(postTypeWindow.isShowing())
                        postTypeWindow.dismiss();
                    wish_position3.setText(data.getStringExtra("text"));
                    wish_position3.setTag(data.getStringExtra("tag"));
                }
                break;
            }
        }
    }

    /**
     * 拍照后裁减
     * <p/>
     * 打开截图界面
     */
    private void toCutOriginalPic(Uri origUri, Uri cutUri) {
        // Starts the platform crop action on origUri with a square 150×150 output written to
        // cutUri. The result returns under code 2, which triggers the upload.
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(origUri, "image/*");
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);// 裁剪后的图片存放的Uri
        it.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        it.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        it.putExtra("aspectY", 1);// x:y=1:1
        it.putExtra("outputX", 150);// 返回的数据大小
        it.putExtra("outputY", 150);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
    }

    /**
     * 上传截下的图片
     */
    private void uploadAndSaveCuttedPic() {
        // Shows progress, then, when the path is non-blank and the file exists, decodes a 200×200
        // thumbnail of it and converts it to bytes. It then posts the file at protraitPath as part
        // "file0", together with the user id and type "userHead".
        showProgressDialog(activity, "图片上传中..");
        if (!isEmpty(protraitPath) && protraitFile.exists()) {
            protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
            ImageUtils.BitmapToBytes(protraitBitmap);
        }
        String url = "http://service.example/pic/androidUpload.do";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        map.put("type", "userHead");
        Map<String, File> files = new HashMap<String, File>();
        // files is created empty just above, so the first branch runs. Both branches leave exactly
        // one entry, file0.
        if (files.size() == 0) {
            files.put("file0", new File(protraitPath));
        } else {
            files.clear();
            files.put("file0", new File(protraitPath));
        }
        BasicDataActivityDao.upLoadAndSaveCuttedPicInfo(url, map, files, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                // A bare "0" is shown as a fetch failure. Otherwise code "0" means the upload
                // succeeded, and any other code shows the server's "msg".
                if ("0".equals(result.toString())) {
                    showToastMsg(getString(R.string.app_get_fail));
                } else {
                    try {
                        JSONObject object = new JSONObject(
                                result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            // 设置更新头像
                            SharedPreferencesKeeper.writeInfomation(activity, 13, protraitPath);
                            ImgLoader.getInstance().displayImg("file://" + protraitPath,
                                    BasicDataActivity.this.headPic, R.mipmap.user_default);
                            if (bottomView != null)
                                bottomView.dismiss();
                            showToastMsg("上传成功");
                        } else {
                            showToastMsg(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        showToastMsg(getString(R.string.xml_parser_failed));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg("网络请求错误");
            }
        });
    }

    /**
     * Returns true for null and for any string made only of spaces, tabs, CR and LF; "" is also
     * true because the loop never runs. For example, " \t" gives true and " a" gives false. The
     * single-space test is only a shortcut for that one case.
     */
    private boolean isEmpty(String input) {
        if (input == null || input.equals(" "))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 发送简历
     */
    public void sendResumeTask() {
        // Posts only the user id, under personId. A reply with code 0 shows 保存成功 ("saved"), a
        // network failure shows a connection-error toast, and a bare "0" or unparsable reply shows
        // nothing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("personId", SharedPreferencesKeeper.readInfomation(activity, 2));
        BasicDataActivityDao.sendResumeInfo(1, "http://service.example/boss/saveBossHistoryByPublishPos.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 0)
                            ToastDialog.showToast(activity, "保存成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(activity, "网络连接错误");
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadDataTask() {
        // Fetches the stored résumé, fills UserConfig from it, then copies each filled value into
        // the form's text and tag. getString turns JSON nulls into the string "null", which is why
        // that string is compared throughout rather than Java null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        BasicDataActivityDao.loadDataInfo(1, "http://service.example/resume/getUserBaseInfo.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                if ("0".equals(result.toString()))
                    ToastDialog.showToast(activity, "系统繁忙，稍后再试");
                else {
                    try {
                        JSONObject object = new JSONObject(
                                result.toString());
                        String code = object.getString("code");// 状态码
                        // Parsing runs only for code "0" with a non-null data object; otherwise
                        // the form keeps its defaults. A missing key throws JSONException, which
                        // stops the rest of the fill after printing the trace, while values
                        // already set stay.
                        if ("0".equals(code) && !object.getString("data").equals("null")) {
                            JSONObject json = object.getJSONObject("data");
                            JSONObject obj=json.getJSONObject("myUsers");
                            // The server sends a relative photo path, which is prefixed with the
                            // media host. The full URL is later stored in slot 13 and loaded with
                            // Picasso.
                            String userPhoto="http://media.example/"+obj.getString("userPhoto");
                            if (obj.getString("wechat").equals("null"))
                                user.weixin = "";
                            else {
                                user.weixin = obj.getString("wechat");
                                SharedPreferencesKeeper.writeInfomation(activity, 19, obj.getString("wechat"));
                            }
                            SharedPreferencesKeeper.writeInfomation(activity, 18, obj.getString("mobile"));
                            user.name = obj.getString("userName");
                            user.headPic = userPhoto;
                            SharedPreferencesKeeper.writeInfomation(activity, 10, obj.getString("userName"));
                            user.sexId = json.getInt("userSexId");
                            // Sex id 1 shows 男 (male), 2 shows 女 (female), and any other value
                            // shows 保密 (undisclosed).
                            if (json.getInt("userSexId") == 1)
                                user.sex = "男";
                            else if (json.getInt("userSexId") == 2)
                                user.sex = "女";
                            else
                                user.sex = "保密";
                            // CommonUtils turns the work-years value into a label, and the raw
                            // value is kept as the id.
                            user.year_of_work = CommonUtils.initWorkYearByUser(json.getString("userWorkYear"));
                            user.year_of_work_id = json.getString("userWorkYear");
                            if (!"".equals(json.getString("userDegreeId"))) {
                                user.edu_background_id = json.getString("userDegreeId");
                                // The degree label is found by a linear search of BottomView's id
                                // array. If no id matches, user.edu_background keeps whatever it
                                // held before.
                                for (int i = 0; i < BottomView.degree_value.length; i++) {
                                    if (BottomView.degree_value[i].equals(user.edu_background_id)) {
                                        user.edu_background = BottomView.degree[i];
                                        break;
                                    }
                                }
                            }
                            user.wish_position_id = json.getString("jobIntentionId");
                            user.wish_position = json.getString("jobIntentionTypeName");
                            // The optional positions are reset to "" when the server name is
                            // "null", so values from an earlier load do not carry into the form.
                            if(!"null".equals(json.getString("secondJobIntentionName"))){
                                user.wish_position2_id = json.getString("secondJobIntentionId");
                                user.wish_position2 = json.getString("secondJobIntentionName");
                            }else{
                                user.wish_position2_id = "";
                                user.wish_position2 = "";
                            }
                            if(!"null".equals(json.getString("thirdJobIntentionName"))){
                                user.wish_position3_id = json.getString("thirdJobIntentionId");
                                user.wish_position3 = json.getString("thirdJobIntentionName");
                            }else{
                                user.wish_position3_id = "";
                                user.wish_position3 = "";
                            }
                            user.callingId = json.getString("calling");
                            user.calling = json.getString("callingName");
                            user.hideOrOpen = json.getInt("hideOrOpen");
                            // Salary "-1" becomes 面议; any other value gets a lowercase k, for
                            // example "8" becomes "8k", while the id stays "8".
                            if ("-1".equals(json.getString("expectSalary")))
                                user.wish_salary = "面议";
                            else
                                user.wish_salary = json.getString("expectSalary") + "k";
                            user.wish_salary_id = json.getString("expectSalary");
                            SharedPreferencesKeeper.writeInfomation(activity, 13, userPhoto);
                            user.headPic = userPhoto;
                            user.highLightDes = json.getString("highLightDes");
                            if ("null".equals(json.getString("selfLable")))
                                user.tag = "";
                            else
                                user.tag = json.getString("selfLable");
                            // Each experience list is cleared before it is refilled, so a repeated
                            // load replaces entries instead of appending them.
                            user.eduExp.clear();
                            JSONArray eduArr = json.getJSONArray("myEducationList");
                            for (int i = 0; i < eduArr.length(); i++) {
                                JSONObject eduJson = eduArr.getJSONObject(i);
                                EduExpEntity entity = new EduExpEntity();
                                /** 教育经历id */
                                entity.setId(eduJson.getString("id"));
                                /** 学校名称 */
                                entity.setSchoolName(eduJson.getString("schoolName"));
                                /** 专业名称 */
                                entity.setSubjectName(eduJson.getString("subjectName"));
                                /** 学历id */
                                entity.setDegreeId(eduJson.getString("degreeId"));
                                /** 学历名称 专科、本科等 */
                                entity.setDegreeName(eduJson.getString("degreeName"));
                                /** 开始时间 */
                                entity.setStart_time(eduJson.getString("startTime"));
                                /** 结束时间 */
                                entity.setEnd_time(eduJson.getString("endTime"));
                                user.eduExp.add(entity);
                            }
                            user.workExp.clear();
                            JSONArray workArr = json.getJSONArray("myWorkExpList");
                            for (int i = 0; i < workArr.length(); i++) {
                                JSONObject workJson = workArr.getJSONObject(i);
                                WorkExpEntity entity = new WorkExpEntity();
                                /** 公司名称 */
                                entity.setCompanyName(workJson.getString("companyName"));
                                /** 职位类型id */
                                entity.setPosTypeId(workJson.getString("postId"));
                                /** 职位类型名称 */
                                entity.setPosTypeName(workJson.getString("posIdName"));
                                /** 岗位名称 */
                                entity.setPostName(workJson.getString("postName"));
                                /** 部门名称 */
                                entity.setDepartment(workJson.getString("deptName"));
                                /** 开始时间 */
                                entity.setStart_time(workJson.getString("startTime"));
                                /** 结束时间 */
                                entity.setEnd_time(workJson.getString("endTime"));
                                entity.setWorkDes(workJson.getString("workDes"));
                                entity.setIsHiden(workJson.getString("isHiden"));
                                entity.setWorkExpId(workJson.getString("id"));
                                user.workExp.add(entity);
                            }
                            user.proExp.clear();
                            JSONArray proArr = json.getJSONArray("myProjectList");
                            for (int i = 0; i < proArr.length(); i++) {
                                JSONObject proJson = proArr.getJSONObject(i);
                                ProExpEntity entity = new ProExpEntity();
                                entity.setProjectExpId(proJson.getString("id"));
                                entity.setDutyDes(proJson.getString("dutyDes"));
                                entity.setEndTime(proJson.getString("endTime"));
                                entity.setProjectDes(proJson.getString("projectDes"));
                                entity.setProjectName(proJson.getString("projectName"));
                                entity.setStartTime(proJson.getString("startTime"));
                                user.proExp.add(entity);
                            }
                            // From here the form is filled. A value is copied only when it is
                            // neither "" nor "null", so missing server fields leave initView's
                            // defaults in place.
                            Picasso.with(activity).load(user.headPic).error(R.mipmap.user_default).into(headPic);
                            if (!"null".equals(user.name) && !"".equals(user.name))
                                name.setText(user.name);
                            if (!"null".equals(user.sex) && !"".equals(user.sexId)) {
                                sex.setText(user.sex);
                                sex.setTag(user.sexId);
                            }
                            if (!"".equals(user.weixin) && !"null".equals(user.weixin))
                                weixin.setText(user.weixin);
                            if (!"null".equals(user.edu_background) && !"".equals(user.edu_background)) {
                                edu_background.setText(user.edu_background);
                                edu_background.setTag(user.edu_background_id);
                            }
                            if (!"null".equals(user.year_of_work) && !"".equals(user.year_of_work)) {
                                year_of_work.setText(user.year_of_work);
                                year_of_work.setTag(user.year_of_work_id);
                            }
                            if (!"null".equals(user.calling) && !"".equals(user.calling)) {
                                wish_profession.setText(user.calling);
                                wish_profession.setTag(user.callingId);
                            }
                            if (!"null".equals(user.wish_salary) && !"".equals(user.wish_salary)) {
                                wish_salary.setText(user.wish_salary);
                                wish_salary.setTag(user.wish_salary_id);
                            }
                            if (!"null".equals(user.wish_position) && !"".equals(user.wish_position)) {
                                wish_position.setText(user.wish_position);
                                wish_position.setTag(user.wish_position_id);
                            }
                            if(!"null".equals(user.wish_position2)&& !"".equals(user.wish_position2)){
                                wish_position2.setText(user.wish_position2);
                                wish_position2.setTag(user.wish_position2_id);
                            }
                            if(!"null".equals(user.wish_position3)&& !"".equals(user.wish_position3)){
                                wish_position3.setText(user.wish_position3);
                                wish_position3.setTag(user.wish_position3_id);
                            }
                            // The first city comes from UserConfig's work_city, which this
                            // callback does not assign. If the text is still empty afterwards, the
                            // application's current city name and id are restored.
                            if (!"null".equals(user.work_city) && !"".equals(user.work_city)) {
                                wish_city.setText(user.work_city);
                                wish_city.setTag(user.work_city_id);
                            }
                            if ("".equals(wish_city.getText().toString())) {
                                wish_city.setText(WuerbaApplication.getInstance().getCityName());
                                wish_city.setTag(WuerbaApplication.getInstance().getCityId());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(activity, "网络连接错误");
            }
        });
    }

    /**
     * Sends the same fields as saveTask to the update endpoint, without a progress dialog of its
     * own. Code 0 toasts, writes "100" to slot 22, sends the résumé and restarts at MainActivity;
     * other codes show the server's "msg".
     */
    public void upDateTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        params.put("userName", name.getText().toString());
        params.put("userSexId", sex.getTag().toString());
        if (!"".equals(weixin.getText().toString()))
            params.put("wechat", weixin.getText().toString());
        params.put("userDegreeId", edu_background.getTag().toString());
        params.put("degreeName", edu_background.getText().toString());
        params.put("userWorkYear", year_of_work.getTag().toString());
        params.put("calling", wish_profession.getTag().toString());
        params.put("callingName", wish_profession.getText().toString());
        params.put("expectSalary", wish_salary.getTag().toString());
        params.put("jobIntentionId", wish_position.getTag().toString());
        params.put("jobIntentionName", wish_position.getText().toString());
        // !"".endsWith(tag) is false only for an empty tag, so this test matches the one in
        // saveTask.
        if (!"".equals(wish_position2.getText().toString())&&!"null".equals(wish_position2.getText().toString())
                && !"".endsWith(wish_position2.getTag().toString())){
            params.put("secondJobIntentionId", wish_position2.getTag().toString());
            params.put("secondJobIntentionName", wish_position2.getText().toString());
        }
        if (!"".equals(wish_position3.getText().toString())&&!"null".equals(wish_position3.getText().toString())
                && !"".endsWith(wish_position3.getTag().toString())){
            params.put("thirdJobIntentionId", wish_position3.getTag().toString());
            params.put("thirdJobIntentionName", wish_position3.getText().toString());
        }
        // As in saveTask, the second city is sent only when filled in.
        params.put("expectCityId", wish_city.getTag().toString());
        params.put("cityName", wish_city.getText().toString());
        if (!"".equals(wish_city2.getText().toString()) && !"null".equals(wish_city2.getText().toString()) && !"".equals(wish_city2.getTag().toString())){
            params.put("secondExpectCityId", wish_city2.getTag().toString());
            params.put("secondCityName", wish_city2.getText().toString());
        }
        params.put("workStatusId", current_status.getTag().toString());
        BasicDataActivityDao.upDateTask(1, "http://service.example/resume/updateEXChangeMyResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        if (object.getInt("code") == 0) {
                            ToastDialog.showToast(activity, "修改成功");
                            SharedPreferencesKeeper.writeInfomation(activity, 22, "100");
                            sendResumeTask();
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(new Intent(activity, MainActivity.class));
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

            @Override
            public void failed(Object data) {

            }
        });

    }

    /**
     * Copies each required field's text and tag into the bundle, writing "" for both when the text
     * is empty or "null". Any exception while reading the views is dropped, and super is still
     * called afterwards.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            outState.putString("headpic", SharedPreferencesKeeper.readInfomation(activity, 13));
            outState.putString("name", name.getText().toString());
            outState.putString("wechat", weixin.getText().toString());
            if ("".equals(sex.getText().toString()) || "null".equals(sex.getText().toString())) {
                outState.putString("sex", "");
                outState.putString("sex_tag", "");
            } else {
                outState.putString("sex", sex.getText().toString());
                outState.putString("sex_tag", sex.getTag().toString());
            }
            if ("".equals(edu_background.getText().toString()) || "null".endsWith(edu_background.getText().toString())) {
                outState.putString("edu_background", "");
                outState.putString("edu_background_tag", "");
            } else {
                outState.putString("edu_background", edu_background.getText().toString());
                outState.putString("edu_background_tag", edu_background.getTag().toString());
            }
            if ("".equals(year_of_work.getText().toString()) || "null".equals(year_of_work.getText().toString())) {
                outState.putString("year_of_work", "");
                outState.putString("year_of_work_tag", "");
            } else {
                outState.putString("year_of_work", year_of_work.getText().toString());
                outState.putString("year_of_work_tag", year_of_work.getTag().toString());
            }
            outState.putString("wish_profession", wish_profession.getText().toString());
            // Industry is saved as it stands, with a null tag turned into "".
            outState.putString("wish_profession_tag",
                    wish_profession.getTag() == null ? "" : wish_profession.getTag().toString());
            if ("".equals(wish_salary.getText().toString()) || "null".equals(wish_salary.getText().toString())) {
                outState.putString("wish_salary", "");
                outState.putString("wish_salary_tag", "");
            } else {
                outState.putString("wish_salary", wish_salary.getText().toString());
                outState.putString("wish_salary_tag", wish_salary.getTag().toString());
            }
            if ("".equals(wish_position.getText().toString()) || "null".equals(wish_position.getText().toString())) {
                outState.putString("wish_position", "");
                outState.putString("wish_position_tag", "");
            } else {
                outState.putString("wish_position", wish_position.getText().toString());
                outState.putString("wish_position_tag", wish_position.getTag().toString());
            }
            if ("".equals(wish_city.getText().toString()) || "null".equals(wish_city.getText().toString())) {
                outState.putString("wish_city", "");
                outState.putString("wish_city_tag", "");
            } else {
                outState.putString("wish_city", wish_city.getText().toString());
                outState.putString("wish_city_tag", wish_city.getTag().toString());
            }
            if ("".equals(current_status.getText().toString()) || "null".equals(current_status.getText().toString())) {
                outState.putString("current_status", "");
                outState.putString("current_status_tag", "");
            } else {
                outState.putString("current_status", current_status.getText().toString());
                outState.putString("current_status_tag", current_status.getTag().toString());
            }
        } catch (Exception e) {
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after super, so these values replace what the framework restored into the views.
        // The head picture is reloaded from the saved slot-13 value when it is non-empty.
        super.onRestoreInstanceState(savedInstanceState);
        if (!"".equals(savedInstanceState.getString("headpic")))
            Picasso.with(activity).load(savedInstanceState.getString("headpic")).error(R.mipmap.user_default).into(headPic);
        name.setText(savedInstanceState.getString("name"));
        weixin.setText(savedInstanceState.getString("wechat"));
        sex.setText(savedInstanceState.getString("sex"));
        sex.setTag(savedInstanceState.getString("sex_tag"));
        edu_background.setText(savedInstanceState.getString("edu_background"));
        edu_background.setTag(savedInstanceState.getString("edu_background_tag"));
        year_of_work.setText(savedInstanceState.getString("year_of_work"));
        year_of_work.setTag(savedInstanceState.getString("year_of_work_tag"));
        wish_profession.setText(savedInstanceState.getString("wish_profession"));
        wish_profession.setTag(savedInstanceState.getString("wish_profession_tag"));
        wish_salary.setText(savedInstanceState.getString("wish_salary"));
        wish_salary.setTag(savedInstanceState.getString("wish_salary_tag"));
        wish_position.setText(savedInstanceState.getString("wish_position"));
        wish_position.setTag(savedInstanceState.getString("wish_position_tag"));
        wish_city.setText(savedInstanceState.getString("wish_city"));
        wish_city.setTag(savedInstanceState.getString("wish_city_tag"));
        current_status.setText(savedInstanceState.getString("current_status"));
        current_status.setTag(savedInstanceState.getString("current_status_tag"));
    }

    // 职位类型列表适配器
    private MyAdapter adapter;

    /**
     * Presents posList live: one row per parent type, with its name on top and its child names
     * joined below.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows posList, which loadData fills in onCreate.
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
            // Standard row reuse: a recycled row already carries its ViewHolder in its tag, so
            // findViewById runs only for newly inflated rows.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.search_resume_one, null);
                holder = new ViewHolder();
                holder.root_text = (TextView) convertView
                        .findViewById(R.id.root_text);
                holder.father_text = (TextView) convertView
                        .findViewById(R.id.father_text);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.root_text.setText(posList.get(position).getName());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < posList.get(position).getList().size(); i++)
                sb.append("|  " + posList.get(position).getList().get(i).getSortName() + "  ");
            // Each child name is appended as "|  name  ", so dropping the first two characters
            // removes the leading bar and one space: children "A","B" give "|  A  |  B  " and the
            // row shows " A  |  B  ". A root with no children shows an empty row.
            String ss = sb.length() > 2 ? sb.toString().substring(2) : "";
            holder.father_text.setText(ss);
            return convertView;
        }

        /**
         * Caches a row's two text views so they are looked up once per inflated row.
         */
        class ViewHolder {
            TextView root_text;
            TextView father_text;
        }
    }
}
