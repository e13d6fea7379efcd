/*
 * Runs a profile form in four panels, layout1 to layout4. They collect basic details, job
 * preferences, a self-description and one work experience, and each panel's next button validates
 * its fields before posting them to the server. On start the activity fetches the saved profile,
 * copies it into the shared UserConfig singleton and prefills the fields; each field keeps its
 * visible label in its text and the id sent to the server in its view tag. The avatar comes from
 * the camera, the gallery or a bundled default image, goes through system crop intents when
 * needed, and must be uploaded before the preference step can be saved. Job categories for the
 * position pickers are downloaded when the server's version differs from the stored one, and
 * otherwise read from the local database; they fill the list in a full-screen popup. The type
 * field changes what the back actions do once a step has been saved.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.io.Serializable;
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
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ImageUtils;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.company.SearchResumeTwoActivity;
import xian.com.cn.dao.MyResumeActivityDao;
import xian.com.cn.dao.NewBasicDataActivityDao;
import xian.com.cn.user.entity.CityEntity;
import xian.com.cn.user.entity.EduExpEntity;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.SearchPosEntity;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

/**
 * 新版基本信息
 */
public class NewBasicDataActivity extends BaseActivity implements OnClickListener {

    /**
     * Request tag given to the version request, so wishPositionOnclick can cancel a pending one
     * through OkHttpManager. The local variable in the code-102 branch of onActivityResult hides
     * this field inside that branch.
     */
    private static String tag = "GetVersionTask";
    /**
     * Form panels. The save callbacks hide the earlier panels and make layout4 visible, so after a
     * successful save the work experience panel is the one on screen.
     */
    private View layout1,layout2,layout3,layout4;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;

    /** 图片路径 */
    private String protraitPath;
    /**
     * A 200x200 thumbnail of the chosen avatar, loaded just before the upload starts.
     */
    private Bitmap protraitBitmap;
    /** 存放选择图片的目录 */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/xian/Portrait/";
    /** 保存原始图片路径 */
    private String photoInSD;
    /** 头像文件路径 */
    private File protraitFile;
    /** 原始图片资源标识 */
    private Uri origPicUri;
    /** 裁剪图片资源标识 */
    private Uri cutPicUri;
    /**
     * Shared by every picker and by the avatar dialog, and replaced each time one opens. The
     * avatar buttons and the upload callback dismiss whatever this field holds at that moment.
     */
    private BottomView bottomView;

    /**
     * Request codes that onActivityResult dispatches on. They must stay distinct from each other
     * and from the literal codes 100 and 102 used for the editor and tag screens.
     */
    private final int REQUEST_CITY2 = 5;
    /** 从相机中取图片的请求标记码 */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
    /** 从相册中取图片的请求标记码 */
    private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    /** 剪切图片的请求标记码 */
    private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final int REQUEST_CITY = 3;
    private final int REQUEST_SALARY = 4;
    private String imag_url = "";
    private String headPicResult = "";
    private final int REQUEST_POSITION = 99;
    private final int REQUEST_POSITION2 = 98;
    private final int REQUEST_POSITION3 = 97;
    private final int REQUEST_COM_POSITION = 96;

    /**
     * Recreated on every tap of the profession row.
     */
    private PopupWindowUtil popupWindowUtil;
    /**
     * Shared profile cache. loadDataTask fills it, and saveFourTask appends to its work experience
     * list.
     */
    private UserConfig user;
    /**
     * The same object as this, kept so anonymous listeners and callbacks can pass the activity as
     * a Context.
     */
    private Activity activity;
    /**
     * For picker fields the text is the label the user sees and the tag is the id the save methods
     * send. For example, wish_salary shows 面议 while its tag holds -1.
     */
    private TextView sex,edu_background,year_of_work,start_end_time,
            wish_position,wish_position2,wish_position3,wish_city,wish_city2,wish_profession,wish_salary,
            current_status,company_position,my_bright,self_info,jump;
    private LinearLayout headpic_lay,name_lay,sex_lay,edu_background_lay,start_end_time_lay,
            wish_position_lay,wish_position2_lay,wish_position3_lay,wish_city_lay,wish_city2_lay,
            wish_profession_lay,wish_salary_lay,current_status_lay,year_of_work_lay,my_bright_lay,self_info_lay,company_position_lay;
    /**
     * Free-text fields whose text goes straight into the work experience request.
     */
    private EditText name,company_name,position_name,department;
    private ImageView headPic;

    /**
     * Built anew on each tap of a position row. onActivityResult dismisses it when a category
     * choice comes back under one of the position codes.
     */
    private PopupWindow postTypeWindow;
    private Button saveBtn;

    /**
     * initView must run before loadDataTask because the load callback writes into the views it
     * looks up. The progress dialog shown here is hidden in that callback's success path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_newbasicdata);
        activity = this;
        user = UserConfig.getInstance();
        initView();
        showProgressDialog(activity,"正在获取数据");
        loadDataTask();
    }

    /**
     * Rebuilds the category list from the local database. Each root category becomes one
     * SearchPosEntity named after it, whose list holds that root's children, so three roots give
     * three entries in posList.
     */
    private void loadData(){
        posList.clear();
        DatabaseService db = new DatabaseService(activity);
        ArrayList<PostEntity> rootList = db.getFatherJobList();
        if(rootList!=null&&rootList.size()>0){
            for(int i=0;i<rootList.size();i++){
                SearchPosEntity entity = new SearchPosEntity();
                entity.setName(rootList.get(i).getSortName());
                entity.setList(db.getChildJobList(rootList.get(i).getSortId()));
                posList.add(entity);
            }
            db.closeDatabase("xian.db");
        }
        // The adapter is created in initPopupWindow, which wishPositionOnclick always calls before
        // any path reaches here, so this refreshes the list in the open popup.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each layoutN is assigned before its initViewN runs, because those methods search for their
     * child views inside that panel.
     */
    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("个人资料");
        layout1 = findViewById(R.id.layout1);
        initView1();
        layout2 = findViewById(R.id.layout2);
        initView2();
        layout3 = findViewById(R.id.layout3);
        initView3();
        layout4 = findViewById(R.id.layout4);
        initView4();
        comm_top_bar_left_btn.setOnClickListener(this);
    }

    /**
     * Sets up the work experience panel. Unlike the other panels, its views are looked up on the
     * whole activity window rather than inside layout4.
     */
    private void initView4(){
        company_position_lay = (LinearLayout) findViewById(R.id.company_position_lay);
        company_name = (EditText) findViewById(R.id.company_name);
        position_name = (EditText) findViewById(R.id.position_name);
        department = (EditText) findViewById(R.id.department);
        company_position = (TextView) findViewById(R.id.company_position);
        jump = (TextView) findViewById(R.id.jump);
        start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
        start_end_time = (TextView) findViewById(R.id.start_end_time);
        start_end_time_lay.setOnClickListener(this);
        company_position_lay.setOnClickListener(this);
        jump.setOnClickListener(this);
        // Checks the fields from top to bottom and shows a toast for the first empty one. The
        // experience is posted only when all five checks pass.
        findViewById(R.id.nextBtn4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that reads "null" counts as empty, matching the way missing server values
                // are shown in these fields.
                if(!"".equals(company_name.getText().toString())&&!"null".equals(company_name.getText().toString())){
                    // The position type is checked by its tag, which only a category result in
                    // onActivityResult sets.
                    if(company_position.getTag()!=null&&!"".equals(company_position.getTag().toString())){
                        if(!"".equals(department.getText().toString())&&!"null".equals(department.getText().toString())){
                            if(!"".equals(position_name.getText().toString())&&!"null".equals(position_name.getText().toString())){
                                if(!"".equals(start_end_time.getText().toString())&&!"null".equals(start_end_time.getText().toString())){
                                    saveFourTask();
                                }else{
                                    ToastDialog.showToast(activity,"起止时间不能为空");
                                }
                            }else{
                                ToastDialog.showToast(activity,"职位名称不能为空");
                            }
                        }else{
                            ToastDialog.showToast(activity,"工作部门不能为空");
                        }
                    }else{
                        ToastDialog.showToast(activity,"期望职位不能为空");
                    }
                }else{
                    ToastDialog.showToast(activity,"公司名称不能为空");
                }

            }
        });
    }

    /**
     * Sets up the self-description panel. Work years and highlight tags come from pickers, while
     * the self evaluation comes from a separate editor screen.
     */
    private void initView3(){
        year_of_work = (TextView) layout3.findViewById(R.id.year_of_work);
        year_of_work_lay = (LinearLayout) layout3.findViewById(R.id.year_of_work_lay);
        my_bright = (TextView) layout3.findViewById(R.id.my_bright);
        my_bright_lay = (LinearLayout) layout3.findViewById(R.id.my_bright_lay);
        self_info = (TextView) layout3.findViewById(R.id.self_info);
        self_info_lay = (LinearLayout) layout3.findViewById(R.id.self_info_lay);
        // Starts as an empty string for two reasons: the self_info_lay click can pass
        // getTag().toString() to the editor without a null, and the next button treats the field
        // as not yet filled.
        self_info.setTag("");
        year_of_work_lay.setOnClickListener(this);
        my_bright_lay.setOnClickListener(this);
        self_info_lay.setOnClickListener(this);
        layout3.findViewById(R.id.nextBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are read from tags, so a field counts as filled only after its
                // picker or editor has returned a value.
                if(year_of_work.getTag()!=null&&!"".equals(year_of_work.getTag().toString())){
                    if(my_bright.getTag()!=null&&!"".equals(my_bright.getTag().toString())){
                        if(self_info.getTag()!=null&&!"".equals(self_info.getTag().toString())){
                            saveThreeTask();
                        }else{
                            ToastDialog.showToast(activity,"自我评价不能为空");
                        }
                    }else{
                        ToastDialog.showToast(activity,"我的亮点不能为空");
                    }
                }else{
                    ToastDialog.showToast(activity,"工作年限不能为空");
                }
            }
        });
    }

    /**
     * Sets up the job preference panel. Its next button also validates the layout1 fields and
     * saves both panels together through saveOneTask.
     */
    private void initView2(){
        wish_position = (TextView) layout2.findViewById(R.id.wish_position);
        wish_position_lay = (LinearLayout) layout2.findViewById(R.id.wish_position_lay);
        wish_position2 = (TextView) layout2.findViewById(R.id.wish_position2);
        wish_position2_lay = (LinearLayout) layout2.findViewById(R.id.wish_position2_lay);
        wish_position3 = (TextView) layout2.findViewById(R.id.wish_position3);
        wish_position3_lay = (LinearLayout) layout2.findViewById(R.id.wish_position3_lay);
        wish_city_lay = (LinearLayout) layout2.findViewById(R.id.wish_city_lay);
        wish_city = (TextView) layout2.findViewById(R.id.wish_city);
        wish_city2 = (TextView) layout2.findViewById(R.id.wish_city2);
        wish_city2_lay = (LinearLayout) layout2.findViewById(R.id.wish_city2_lay);
        wish_profession = (TextView) layout2.findViewById(R.id.wish_profession);
        wish_profession_lay = (LinearLayout) layout2.findViewById(R.id.wish_profession_lay);
        wish_salary_lay = (LinearLayout) layout2.findViewById(R.id.wish_salary_lay);
        wish_salary = (TextView) layout2.findViewById(R.id.wish_salary);
        // Defaults to the negotiable option, whose server value is -1, so the salary check passes
        // even if the user never opens the picker.
        wish_salary.setText("面议");
        wish_salary.setTag("-1");
        // Defaults to the city held by the application instance until loadDataTask or the city
        // picker replaces it.
        wish_city.setText(WuerbaApplication.getInstance().getCityName());
        wish_city.setTag(WuerbaApplication.getInstance().getCityId());
        // An empty second city makes saveOneTask send an empty id and an empty name.
        wish_city2.setText("");
        wish_city2.setTag("");
        current_status = (TextView) layout2.findViewById(R.id.current_status);
        current_status_lay = (LinearLayout) layout2.findViewById(R.id.current_status_lay);
        current_status_lay.setOnClickListener(this);
        wish_position_lay.setOnClickListener(this);
        wish_position2_lay.setOnClickListener(this);
        wish_position3_lay.setOnClickListener(this);
        wish_city_lay.setOnClickListener(this);
        wish_city2_lay.setOnClickListener(this);
        wish_profession_lay.setOnClickListener(this);
        wish_salary_lay.setOnClickListener(this);
        layout2.findViewById(R.id.nextBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No other field is checked until an avatar exists, either from the loaded profile
                // or from an upload in this session.
                if(!is_had_pic){
                    ToastDialog.showToast(activity,"请上传头像");
                    return;
                }
                if(!"".equals(name.getText().toString())&&!"null".equals(name)){
                    if(sex.getTag()!=null&&!"".equals(sex.getTag().toString())){
                        if(wish_position.getTag()!=null&&!"".equals(wish_position.getTag().toString())){
                            // The city needs a non-empty id and a label other than the text null.
                            if(wish_city.getTag()!=null&&!"".equals(wish_city.getTag().toString())&&!"null".equals(wish_city.getText().toString())){
                                if(wish_salary.getTag()!=null&&!"".equals(wish_salary.getTag().toString())){
                                    // Education needs both an id in its tag and a visible label.
                                    if(edu_background.getTag()!=null&&!"".equals(edu_background.getTag().toString())&&!"".equals(edu_background.getText().toString())&&!"null".equals(edu_background.getText().toString())){
                                        if(current_status.getTag()!=null&&!"".equals(current_status.getTag().toString())){
                                            saveOneTask();
                                        }else{
                                            ToastDialog.showToast(activity,"求职状态不能为空");
                                        }
                                    }else{
                                        ToastDialog.showToast(activity,"最高学历不能为空");
                                    }
                                }else{
                                    ToastDialog.showToast(activity,"期望薪水不能为空");
                                }
                            }else{
                                ToastDialog.showToast(activity,"期望城市不能为空");
                            }
                        }else{
                            ToastDialog.showToast(activity,"期望职位不能为空");
                        }
                    }else{
                        ToastDialog.showToast(activity,"性别不能为空");
                    }
                }else{
                    ToastDialog.showToast(activity,"名字不能为空");
                }
            }
        });
    }

    /**
     * Sets up the basic details panel: the avatar row, name, sex and education.
     */
    private void initView1(){
        headPic = (ImageView) layout1.findViewById(R.id.headpic);
        headpic_lay = (LinearLayout) layout1.findViewById(R.id.headpic_lay);
        name = (EditText) layout1.findViewById(R.id.name);
        name_lay = (LinearLayout) layout1.findViewById(R.id.name_lay);
        sex = (TextView) layout1.findViewById(R.id.sex);
        sex_lay = (LinearLayout) layout1.findViewById(R.id.sex_lay);
        edu_background = (TextView) layout1.findViewById(R.id.edu_background);
        edu_background_lay = (LinearLayout) layout1.findViewById(R.id.edu_background_lay);
        edu_background_lay.setOnClickListener(this);
        sex_lay.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);
        // This button checks only name and sex before calling saveOneTask, which also reads the
        // tags of the preference fields on layout2.
        layout1.findViewById(R.id.nextBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(name.getText().toString())&&!"null".equals(name)){
                    if(sex.getTag()!=null&&!"".equals(sex.getTag().toString())){
                        saveOneTask();
                    }else{
                        ToastDialog.showToast(activity,"性别不能为空");
                    }
                }else{
                    ToastDialog.showToast(activity,"名字不能为空");
                }
            }
        });
    }

    /**
     * Single dispatcher for every row registered with this. Picker rows write their result back
     * into the TextView they are given, while rows that open another screen get their result
     * through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edu_background_lay:   //最高学历
                // BottomView receives the parallel label and value arrays, a title, the current
                // label and the TextView to fill.
                bottomView = new BottomView(activity, BottomView.degree, BottomView.degree_value, "学历",
                        edu_background.getText().toString(), edu_background);
                bottomView.show();
                break;
            case R.id.start_end_time_lay : {
                // Splits an existing "A-B" range so the picker opens on it; for example, "X-Y"
                // gives startTime X and endTime Y. The text must contain a dash, or index 1 does
                // not exist.
                String str = start_end_time.getText().toString();
                if(!"".equals(str)){
                    startTime = str.split("-")[0];
                    endTime = str.split("-")[1];
                }
                // Uses a different BottomView constructor that takes the two times and the target
                // view. This local variable hides the field of the same name.
                BottomView bottomView = new BottomView(this,startTime,endTime,start_end_time);
                bottomView.show();
                break;
            }
            case R.id.headpic_lay:
                sendUserImg();
                break;
            case R.id.sex_lay:
                bottomView = new BottomView(activity, BottomView.sex, BottomView.sex_value, "性别",
                        sex.getText().toString(), sex);
                bottomView.show();
                break;
            case R.id.wish_position_lay:   //期望职位
                // The three wish rows and the company position row share one popup. They are told
                // apart only by the request code that comes back in onActivityResult.
                wishPositionOnclick(wish_position_lay,REQUEST_POSITION);
                break;
            case R.id.wish_position2_lay:   //期望职位2
                wishPositionOnclick(wish_position2_lay,REQUEST_POSITION2);
                break;
            case R.id.wish_position3_lay:   //期望职位3
                wishPositionOnclick(wish_position3_lay,REQUEST_POSITION3);
                break;
            case R.id.wish_city_lay:   //期望城市
                // Both city rows open the same province screen. The request code decides which
                // field receives the chosen CityEntity.
                startActivityForResult(new Intent(activity, SelectProvinceActivity.class), REQUEST_CITY);
                break;
            case R.id.wish_city2_lay:
                startActivityForResult(new Intent(activity, SelectProvinceActivity.class), REQUEST_CITY2);
                break;
            case R.id.wish_profession_lay:   //期望行业
                popupWindowUtil = new PopupWindowUtil(activity, R.layout.comm_pop_listview,0);
                popupWindowUtil.show(wish_profession, "期望行业");
                break;
            case R.id.wish_salary_lay:   //期望薪水
                // Builds 51 choices. Index 0 is 面议 with value -1, and each index i from 1 to 50
                // has label "iK" and value "i", so index 12 shows 12K and saves 12.
                String[] salary = new String[51];
                String[] salary_value = new String[51];
                salary[0] = "面议";
                salary_value[0] = "-1";
                for (int i = 1; i < salary_value.length; i++) {
                    salary[i] = i + "K";
                    salary_value[i] = (i) + "";
                }
                bottomView = new BottomView(activity, salary, salary_value, getString(R.string.wish_salary),
                        wish_salary.getText().toString(), wish_salary);
                bottomView.show();
                break;
            case R.id.current_status_lay:   //求职状态
                bottomView = new BottomView(activity, BottomView.statue, BottomView.statue_value, getString(R.string.current_status),
                        current_status.getText().toString(), current_status);
                bottomView.show();
                break;
            case R.id.year_of_work_lay:	  //工作年限
                bottomView = new BottomView(activity, BottomView.workExp, BottomView.workExp_value, "工作年限",
                        year_of_work.getText().toString(), year_of_work);
                bottomView.show();
                break;
            case R.id.my_bright_lay:     //我的亮点
                Intent intent = new Intent(activity, BrightTagActivity.class);
                // The tag screen returns a comma-joined tag string and a count, which are handled
                // under code 102.
                startActivityForResult(intent, 102);
                break;
            case R.id.self_info_lay:     //自我评价
                Intent intent3 = new Intent(activity, EditInputActivity.class);
                // The editor starts from the current self evaluation held in the tag, with a max
                // extra of 140. Its result comes back under code 100.
                intent3.putExtra("mid_txt", getString(R.string.my_superiority));
                intent3.putExtra("value", self_info.getTag().toString());
                intent3.putExtra("max",140);
                intent3.putExtra("type", 2);
                startActivityForResult(intent3, 100);
                break;
            case R.id.company_position_lay:    //公司职位
                // Hides the keyboard opened by the company name field before the popup covers the
                // screen.
                Util.hideSoftKeyboard(activity, company_name);
                wishPositionOnclick(company_position_lay,REQUEST_COM_POSITION);
                break;
            case R.id.jump:            //跳过
                // Leaves the form for the next screen and closes every other activity.
                startActivity(new Intent(activity, BasicDataNextActivity.class));
                AppManager.getAppManager().finishAllBesides(BasicDataNextActivity.class);
                break;
            case R.id.comm_top_bar_left_btn:
                // While type is 0, meaning no step has been saved, the button simply closes the
                // form. After a save it moves on to BasicDataNextActivity.
                if(type == 0){
                    finish();
                }else{
                    startActivity(new Intent(activity, BasicDataNextActivity.class));
                    AppManager.getAppManager().finishAllBesides(BasicDataNextActivity.class);
                }
                break;
        }
    }

    /** 选择头像来源 */
    private void sendUserImg() {
        // Shows the avatar source dialog. The camera and album buttons each start their own flow
        // and dismiss the dialog; the default-avatar part is wired up by initDefaultHeadPic.
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        Button from_camera_btn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
        from_camera_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetPicFromCamera();
                bottomView.dismiss();
            }
        });
        Button from_album_btn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
        from_album_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetPicFromGallery();
                bottomView.dismiss();
            }
        });
        initDefaultHeadPic();
    }

    /** 初始化默认头像 */
    private void initDefaultHeadPic(){
        // The dialog layout holds two views: main_lay with the source buttons, and
        // default_headpic_lay with the bundled avatars. The default button switches from the first
        // to the second.
        Button default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);
            }
        });
        TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first steps back from the default avatar grid to the main buttons, and
                // closes the dialog only when pressed on the main view.
                if(main_lay.getVisibility()==View.GONE) {
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                }else{
                    bottomView.dismiss();
                }
            }
        });
        // Each bundled avatar gets a file named after its child index, so the CircleImageView at
        // index 2 maps to user_default2.png. Children that are not images still use up an index.
        for(int i=0;i<default_headpic_lay.getChildCount();i++){
            if(default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
                final String path = "/data/data/xian.com.cn/user_default" + i + ".png";
                CircleImageView imageView = (CircleImageView) default_headpic_lay.getChildAt(i);
                final File file = new File(path);
                // Choosing a default avatar points the portrait path and file at that image and
                // uploads it at once, with no crop step.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        protraitPath = path;
                        protraitFile = file;
                        uploadAndSaveCuttedPic();
                    }
                });
                // The drawable is written out as a PNG only when its file is missing, so later
                // openings reuse the existing file and the upload always reads a real file.
                if (!file.exists()) {
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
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

    /** 上传头像图片时保存图片至本地 */
    private void uploadAndSaveCuttedPic() {
        // Uploads whatever file protraitPath names. Callers set that path through initPicData or
        // by choosing a default avatar.
        showProgressDialog(activity,"图片上传中..");
        // 如果已经选取了新头像
        if (!isEmpty(protraitPath) && protraitFile.exists()) {
            // isEmpty treats a blank path as no new image, so the thumbnail is built only for a
            // non-blank path whose file exists.
            protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
            ImageUtils.BitmapToBytes(protraitBitmap);
        }

        new Message();
        String url = "http://boss.jobsite.example/pic/androidUpload.do";
        HashMap<String, Object> map = new HashMap<>();
        // The user id is read from stored preferences under key 2, the same key every request in
        // this class uses.
        map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        map.put("type", "userHead");

        // The map is always new and empty here, so in both branches the file is sent under the
        // single key file0.
        Map<String, File> files = new HashMap<String, File>();
        if (files.size() == 0) {
            files.put("file" + 0, new File(protraitPath));
        } else {
            files.clear();
            files.put("file" + 0, new File(protraitPath));
        }

        NewBasicDataActivityDao.uploadAndSaveCuttedPic(url, map, files, new BaseCallBack(){

            @Override
            public void success(Object result) {
                hideProgressDialog();
                // A result string of exactly 0 is handled as a failed request. Any other result is
                // parsed as JSON carrying a code field.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            SharedPreferencesKeeper.writeInfomation(activity,13, protraitPath);
                            ImgLoader.getInstance().displayImg("file://" + protraitPath, headPic ,R.mipmap.user_default);
                            SharedPreferencesKeeper.writeInfomation(activity,13, "file://"+protraitPath);
                            if(bottomView!=null){
                                bottomView.dismiss();
                            }
                            // Setting this flag lets the layout2 next button pass its avatar
                            // check.
                            is_had_pic = true;
                            showToastMsg("上传成功");
                        } else {
                            showToastMsg(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        showToastMsg(getString(R.string.xml_parser_failed));
                        e.printStackTrace();
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                showToastMsg("上传失败");
            }
        });
    }

    /**
     * Returns true for null, the empty string, or text made only of spaces, tabs, carriage returns
     * and line feeds. For example, "  \n" counts as empty but " a" does not.
     */
    private boolean isEmpty(String input) {
        if (input == null || "".equals(input))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /** 从相机获取图片 */
    private void toGetPicFromCamera() {
        // 指定头像来源是相机
        initPicData();
        // New file names are generated first, so the camera writes the full picture to origPicUri.
        // The crop step started from onActivityResult then writes the square result to cutPicUri,
        // which is protraitFile.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /** 从相册获取图片 */
    private void toGetPicFromGallery() {
        initPicData();
        // Asks the picker to crop to a 1:1, 300x300 image written straight to cutPicUri.
        // onActivityResult checks whether that file appeared to choose between uploading directly
        // and cropping separately.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    /** 初始化图片存储路径 */
    private void initPicData() {
        // The directory is created only when external storage is mounted. The paths below are set
        // either way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        // The timestamp keeps each attempt's files apart: a stamp S gives 528_S.png for the
        // original and 528_crop_S.png for the crop.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String origFileName = "528_" + timeStamp + ".png", cropFileName = "528_crop_" + timeStamp + ".png";
        // protraitPath and protraitFile name the crop output, which is the file that gets
        // uploaded.
        protraitPath = FILE_SAVEPATH + cropFileName;
        photoInSD = FILE_SAVEPATH + "528.jpg";
        protraitFile = new File(protraitPath);
        origPicUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
        cutPicUri = Uri.fromFile(protraitFile);
    }

    /** 弹出职位类型列表 */
    private void wishPositionOnclick(View wish_position_lay,final int request){
        // Builds a fresh full-screen popup each time, shows posList in it, and starts loading
        // categories if that list is still empty.
        View popView = View.inflate(activity, R.layout.pop_listview_top, null);
        // The height is the display height minus the top of the visible frame. On a 1920-pixel
        // display with a 72-pixel status bar the popup is 1848 pixels tall and sits below the bar.
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        postTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height - outRect.top, true);
        // Must run before the loading below, because loadData and the category download call
        // notifyDataSetChanged on the adapter created here.
        initPopupWindow(popView,request);
        if(posList.size()==0){
            if(AppManager.isNetworkConnected(activity)){
                // flag becomes true once the version request has answered. Until then a pending
                // request is cancelled before a new one starts, so only one is in flight.
                if(!flag){
                    OkHttpManager.getInstance().cancle(tag);
                }
                showProgressDialog(activity,"加载中..");
                GetVersionTask();
            }else{
                // Without a network connection the categories come only from the local database.
                loadData();
            }
        }

        // The popup is shown at once; its list fills in when the data arrives.
        postTypeWindow.showAtLocation(wish_position_lay, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared by the time range row and saveFourTask, which both parse these values from the
     * start_end_time text.
     */
    private String startTime = "",endTime = "";
    /**
     * Set either by a photo in the loaded profile or by a successful upload, and required before
     * step two can be saved.
     */
    private boolean is_had_pic = false;
    private void initPopupWindow(View popView,final int request) {
        final ListView listView = (ListView) popView.findViewById(R.id.listview);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        postTypeWindow.setBackgroundDrawable(dw);
        popView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postTypeWindow.dismiss();
            }
        });
        TextView text = (TextView) popView.findViewById(R.id.comm_top_bar_mid_text);
        text.setText("职位类型");
        // Each popup gets a new adapter, but all of them read the same posList field, so a later
        // refresh reaches the popup that is open.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tapped root category to the second-level screen and forwards the
                // request code, so the returned text and tag land on the field that opened the
                // popup.
                Intent intent = new Intent(activity, SearchResumeTwoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("entity", (Serializable) posList.get(position));
                startActivityForResult(intent, request);
            }
        });
    }

    /**保存第一步*/
    public void saveOneTask(){
        // Posts steps one and two together. Every tag read here must be set, which the layout2
        // next button checks before calling.
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        params.put("userName",name.getText().toString());
        params.put("userSexId",sex.getTag().toString());
        params.put("expectCityId",wish_city.getTag().toString());
        params.put("secondExpectCityId",wish_city2.getTag().toString());
        params.put("secondCityName",wish_city2.getText().toString());
        params.put("cityName",wish_city.getText().toString());
        params.put("jobIntentionId",wish_position.getTag().toString());
        params.put("expectSalary",wish_salary.getTag().toString());
        params.put("userDegreeId",edu_background.getTag().toString());
        params.put("degreeName",edu_background.getText().toString());
        params.put("workStatusId",current_status.getTag().toString());
        NewBasicDataActivityDao.saveOneDataInfo(1, "http://boss.jobsite.example/resume/saveMyResumeByOne.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // On success, preference keys 22 and 5 are written, both panels are hidden
                        // and layout4 is shown. type becomes 1, so the back actions leave the form
                        // instead of just closing it.
                        if(object.getInt("code") == 0){
                            ToastDialog.showToast(activity,"保存成功");
                            SharedPreferencesKeeper.writeInfomation(activity, 22, "100");
                            SharedPreferencesKeeper.writeInfomation(activity,5, "1");
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                            layout4.setVisibility(View.VISIBLE);
                            type = 1;
                        }else{
                            ToastDialog.showToast(activity,object.getString("msg"));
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
                ToastDialog.showToast(activity,"网络请求错误");
            }
        });
    }
    /**保存第三步*/
    public void saveThreeTask(){
        // Posts education, work years, status, highlight tags and the self evaluation. The
        // education and status tags come from the earlier panels.
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        params.put("userDegreeId",edu_background.getTag().toString());
        params.put("degreeName",edu_background.getText().toString());
        params.put("userWorkYear",year_of_work.getTag().toString());
        params.put("workStatusId",current_status.getTag().toString());
        params.put("selfLable",my_bright.getTag().toString());
        params.put("highLightDes",self_info.getTag().toString());
        NewBasicDataActivityDao.saveThreeDataInfo(1, "http://boss.jobsite.example/resume/saveMyResumeByThirdStep.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        if(object.getInt("code") == 0){
                            // A successful save leads to layout4 and sets the same flags and type
                            // as step one.
                            layout2.setVisibility(View.GONE);
                            layout3.setVisibility(View.GONE);
                            layout1.setVisibility(View.GONE);
                            layout4.setVisibility(View.VISIBLE);
                            type = 1;
                            SharedPreferencesKeeper.writeInfomation(activity,5, "1");
                            SharedPreferencesKeeper.writeInfomation(activity, 22, "100");
                        }else{
                            ToastDialog.showToast(activity,object.getString("msg"));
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
                ToastDialog.showToast(activity,"网络请求错误");
            }
        });
    }
    /**保存工作经历*/
    public void saveFourTask(){
        // Posts one work experience with an empty description. Start and end come from splitting
        // the range text, so "A-B" sends startTime A and endTime B.
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        params.put("companyName",company_name.getText().toString());
        params.put("postId",company_position.getTag().toString());
        params.put("deptName",department.getText().toString());
        params.put("postName",position_name.getText().toString());
        params.put("workDes", "");
        String str = start_end_time.getText().toString();
        // When the range text is empty, the values already held in startTime and endTime are sent;
        // both start as empty strings.
        if(!"".equals(str)){
            startTime = str.split("-")[0];
            endTime = str.split("-")[1];
        }
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        NewBasicDataActivityDao.saveFourDataInfo(1, "http://boss.jobsite.example/workExp/saveMyWorkExp.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // Here a result of 0 is reported as a busy server rather than the generic failure
                // message.
                if (!"0".equals(result.toString())&&result!=null ) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        if(json.getString("code").equals("0")){
                            ToastDialog.showToast(activity,"保存成功");
                            // Copies the saved entry into UserConfig, using the id the server
                            // returned in data.id, so other screens see it without reloading.
                            WorkExpEntity entity = new WorkExpEntity();
                            entity.setWorkExpId(json.getJSONObject("data").getString("id"));
                            entity.setCompanyName(company_name.getText().toString());
                            entity.setStart_time(startTime);
                            entity.setEnd_time(endTime);
                            entity.setPostName(position_name.getText().toString());
                            entity.setDepartment(department.getText().toString());
                            entity.setPosTypeId(company_position.getTag().toString());
                            entity.setPosTypeName(company_position.getText().toString());
                            user.workExp.add(entity);
                            // Ends the form by opening the next screen and closing every other
                            // activity.
                            startActivity(new Intent(activity,BasicDataNextActivity.class));
                            AppManager.getAppManager().finishAllBesides(BasicDataNextActivity.class);
                        }else{
                            showToastMsg(json.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(activity,"数据异常");
                    }
                } else {
                    ToastDialog.showToast(activity,"系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(activity,"网络请求错误");
            }
        });
    }

    /** 系统裁剪(相机拍摄的图片) */
    private void toCutOriginalPic(Uri origUri, Uri cutUri) {
        // System crop to a 1:1, 300x300 image written to cutUri. It is used for camera shots, and
        // for gallery picks that returned an image without writing the crop file.
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(origUri, "image/*");
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1);
        it.putExtra("aspectY", 1);
        it.putExtra("outputX", 300);
        it.putExtra("outputY", 300);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
    }
    /** 加载数据(获取已完成填写的数据)*/
    public void loadDataTask(){
        // Fetches the saved profile. The callback fills UserConfig first and then copies those
        // fields into the views, so the view updates depend on the parsing above them.
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        NewBasicDataActivityDao.loadDataInfo(1, "http://boss.jobsite.example/resume/getUserBaseInfo.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            // A data value of null means there is no profile yet, so only the name
                            // is prefilled, from preference key 10.
                            if(object.getString("data").equals("null")){
                                name.setText(SharedPreferencesKeeper.readInfomation(activity,10));
                            }else{
                                JSONObject json = object.getJSONObject("data");
                                JSONObject obj = json.getJSONObject("myUsers");
                                // A stored photo counts as an existing avatar. Its full address is
                                // saved to preferences, kept in UserConfig and loaded into the
                                // view, with the default image as the error fallback.
                                if (!"".equals(obj.getString("userPhoto")) && !"null".equals(obj.getString("userPhoto"))){
                                    String userPhoto = "http://img.jobsite.example/"+obj.getString("userPhoto");
                                    SharedPreferencesKeeper.writeInfomation(activity, 13,userPhoto);
                                    user.headPic = userPhoto;
                                    is_had_pic = true;
                                    Picasso.with(activity).load(userPhoto).error(R.mipmap.user_default).into(headPic);
                                }
                               // In org.json, getString on a JSON null returns the text null,
                               // which is why optional fields here are compared against that text.
                               if (obj.getString("wechat").equals("null")) {
                                    user.weixin = "";
                                } else {
                                    user.weixin = obj.getString("wechat");
                                    SharedPreferencesKeeper.writeInfomation(activity, 19,obj.getString("wechat"));
                                }
                                SharedPreferencesKeeper.writeInfomation(activity, 18, obj.getString("mobile"));
                                user.name = obj.getString("userName");
                                SharedPreferencesKeeper.writeInfomation(activity, 10, obj.getString("userName") );
                                user.sexId = json.getInt("userSexId");
                                // Sex id 1 maps to 男, 2 maps to 女, and any other value maps to 保密.
                                if(json.getInt("userSexId") == 1){
                                    user.sex = "男";
                                }else if(json.getInt("userSexId") == 2){
                                    user.sex = "女";
                                }else{
                                    user.sex = "保密";
                                }
                                // CommonUtils derives the label from the raw work year value,
                                // while the raw value itself is kept as the id.
                                user.year_of_work = CommonUtils.initWorkYearByUser(json.getString("userWorkYear"));
                                user.year_of_work_id = json.getString("userWorkYear");
                                if (!"".equals(json.getString("userDegreeId"))) {
                                    user.edu_background_id = json.getString("userDegreeId");
                                    // degree and degree_value are parallel arrays, so the index
                                    // where the id matches picks the label; a match at
                                    // degree_value[3] takes degree[3]. An id with no match leaves
                                    // the label unchanged.
                                    for (int i = 0; i < BottomView.degree_value.length; i++) {
                                        if (BottomView.degree_value[i].equals(user.edu_background_id)) {
                                            user.edu_background = BottomView.degree[i];
                                            break;
                                        }
                                    }
                                }
                                user.wish_position_id = json.getString("jobIntentionId");
                                user.wish_position = json.getString("jobIntentionTypeName");
                                // The second and third wishes are optional. A null name clears
                                // both the id and the label, so values from an earlier load are
                                // not shown.
                                if (!"null".equals(json.getString("secondJobIntentionName"))) {
                                    user.wish_position2_id = json.getString("secondJobIntentionId");
                                    user.wish_position2 = json.getString("secondJobIntentionName");
                                }else{
                                    user.wish_position2_id ="";
                                    user.wish_position2 ="";
                                }
                                if (!"null".equals(json.getString("thirdJobIntentionName"))) {
                                    user.wish_position3_id = json.getString("thirdJobIntentionId");
                                    user.wish_position3 = json.getString("thirdJobIntentionName");
                                }else{
                                    user.wish_position3_id ="";
                                    user.wish_position3 ="";
                                }
                                if(!"null".equals(json.getString("cityName"))){
                                    user.work_city_id = json.getString("expectCityId");
                                    user.work_city = json.getString("cityName");
                                }else{
                                    user.work_city_id ="";
                                    user.work_city ="";
                                }
                                if(!"null".equals(json.getString("secondCityName"))){
                                    user.work_city2_id = json.getString("secondExpectCityId");
                                    user.work_city2 = json.getString("secondCityName");
                                }else{
                                    user.work_city2_id ="";
                                    user.work_city2 ="";
                                }
                                // The same parallel-array lookup for job status. There is no
                                // break, so the last matching index wins, and no match leaves the
                                // previous state in place.
                                for (int i = 0; i < BottomView.statue_value.length; i++) {
                                    if (BottomView.statue_value[i].equals(json.getString("workStatusId"))) {
                                        user.current_state = BottomView.statue[i];
                                        user.current_state_id = BottomView.statue_value[i];
                                    }
                                }
                                user.callingId = json.getString("calling");
                                user.calling = json.getString("callingName");
                                user.hideOrOpen = json.getInt("hideOrOpen");
                                // An expected salary of 0 leaves the display value as it was,
                                // while the id is always taken from the server.
                                if(!"0".equals(json.getString("expectSalary"))){
                                    user.wish_salary = json.getString("expectSalary");
                                }
                                user.wish_salary_id = json.getString("expectSalary");
                                user.highLightDes = json.getString("highLightDes");
                                // A null tag list becomes an empty string, so the comma split
                                // further down runs only on real data.
                                if("null".equals(json.getString("selfLable"))){
                                    user.tag = "";
                                }else{
                                    user.tag = json.getString("selfLable");
                                }
                                // Each experience list is cleared and rebuilt from the response,
                                // so repeated loads do not duplicate entries.
                                user.eduExp.clear();
                                EduExpEntity entity;
                                JSONArray eduArr = json.getJSONArray("myEducationList");
                                for (int i = 0; i < eduArr.length(); i++) {
                                    JSONObject eduJson = eduArr.getJSONObject(i);
                                    entity = new EduExpEntity();
                                    entity.setId(eduJson.getString("id"));
                                    entity.setSchoolName(eduJson.getString("schoolName"));
                                    entity.setSubjectName(eduJson.getString("subjectName"));
                                    entity.setDegreeId(eduJson.getString("degreeId"));
                                    entity.setDegreeName(eduJson.getString("degreeName"));
                                    entity.setStart_time(eduJson.getString("startTime"));
                                    entity.setEnd_time(eduJson.getString("endTime"));
                                    user.eduExp.add(entity);
                                }
                                user.workExp.clear();
                                WorkExpEntity workEntity;
                                JSONArray workArr = json.getJSONArray("myWorkExpList");
                                for (int i = 0; i < workArr.length(); i++) {
                                    JSONObject workJson = workArr.getJSONObject(i);
                                    workEntity = new WorkExpEntity();
                                    workEntity.setCompanyName(workJson.getString("companyName"));
                                    workEntity.setPosTypeId(workJson.getString("postId"));
                                    workEntity.setPosTypeName(workJson.getString("posIdName"));
                                    workEntity.setPostName(workJson.getString("postName"));
                                    workEntity.setDepartment(workJson.getString("deptName"));
                                    workEntity.setStart_time(workJson.getString("startTime"));
                                    workEntity.setEnd_time(workJson.getString("endTime"));
                                    workEntity.setWorkDes(workJson.getString("workDes"));
                                    workEntity.setIsHiden(workJson.getString("isHiden"));
                                    workEntity.setWorkExpId(workJson.getString("id"));
                                    user.workExp.add(workEntity);
                                }
                                user.proExp.clear();
                                JSONArray proArr = json.getJSONArray("myProjectList");
                                for (int i = 0; i < proArr.length(); i++) {
                                    JSONObject proJson = proArr.getJSONObject(i);
                                    ProExpEntity proExpEntity = new ProExpEntity();
                                    proExpEntity.setProjectExpId((proJson.getString("id")));
                                    proExpEntity.setDutyDes((proJson.getString("dutyDes")));
                                    proExpEntity.setEndTime((proJson.getString("endTime")));
                                    proExpEntity.setProjectDes((proJson.getString("projectDes")));
                                    proExpEntity.setProjectName((proJson.getString("projectName")));
                                    proExpEntity.setStartTime((proJson.getString("startTime")));
                                    user.proExp.add(proExpEntity);
                                }
                                // From here the cached values go into the views. Each is copied
                                // only when it is neither empty nor the text null, so missing
                                // server fields keep the defaults set in initView.
                                if(!"null".equals(user.name)&&!"".equals(user.name))
                                    name.setText(user.name);
                                if(!"null".equals(user.sex)&&!"".equals(user.sexId)) {
                                    sex.setText(user.sex);
                                    sex.setTag(user.sexId);
                                }
                                if(!"null".equals(user.edu_background)&&!"".equals(user.edu_background)) {
                                    edu_background.setText(user.edu_background);
                                    edu_background.setTag(user.edu_background_id);
                                }
                                if(!"null".equals(user.year_of_work)&&!"".equals(user.year_of_work)) {
                                    year_of_work.setText(user.year_of_work);
                                    year_of_work.setTag(user.year_of_work_id);
                                }
                                if(!"null".equals(user.calling)&&!"".equals(user.calling)) {
                                    wish_profession.setText(user.calling);
                                    wish_profession.setTag(user.callingId);
                                }
                                if(!"null".equals(user.wish_salary)&&!"".equals(user.wish_salary) ) {
                                    // -1 shows as 面议 and any other value gets a K suffix, so 8
                                    // shows as 8K. The tag keeps the raw value.
                                    wish_salary.setText("-1".equals(user.wish_salary) ? "面议" : user.wish_salary + "K");
                                    wish_salary.setTag(user.wish_salary_id);
                                }
                                if(!"null".equals(user.wish_position)&&!"".equals(user.wish_position) ) {
                                    wish_position.setText(user.wish_position);
                                    wish_position.setTag(user.wish_position_id);
                                }
                                if(!"null".equals(user.wish_position2)&&!"".equals(user.wish_position2) ) {
                                    wish_position2.setText(user.wish_position2);
                                    wish_position2.setTag(user.wish_position2_id);
                                }
                                if(!"null".equals(user.wish_position3)&&!"".equals(user.wish_position3) ) {
                                    wish_position3.setText(user.wish_position3);
                                    wish_position3.setTag(user.wish_position3_id);
                                }
                                // Without a saved city, the application's current city is used
                                // again.
                                if(!"null".equals(user.work_city)&&!"".equals(user.work_city)) {
                                    wish_city.setText(user.work_city);
                                    wish_city.setTag(user.work_city_id);
                                }else{
                                    wish_city.setText(WuerbaApplication.getInstance().getCityName());
                                    wish_city.setTag(WuerbaApplication.getInstance().getCityId());
                                }
                                if(!"null".equals(user.work_city2)&&!"".equals(user.work_city2)) {
                                    wish_city2.setText(user.work_city2);
                                    wish_city2.setTag(user.work_city2_id);
                                }
                                // A final fallback in case the city label is still empty after the
                                // branches above.
                                if("".equals(wish_city.getText().toString())){
                                    wish_city.setText(WuerbaApplication.getInstance().getCityName());
                                    wish_city.setTag(WuerbaApplication.getInstance().getCityId());
                                }
                                // A saved self evaluation is shown as a check mark icon on the
                                // right rather than as text. The evaluation itself lives only in
                                // the tag.
                                if(!"null".equals(user.highLightDes)&&!"".equals(user.highLightDes) ){
                                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.green_gou);
                                    // setCompoundDrawables draws nothing without bounds, so they
                                    // are set to the drawable's own minimum size.
                                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                                    self_info.setCompoundDrawables(null,null,rightDrawable,null);
                                    self_info.setHint("");
                                    self_info.setTag(user.highLightDes);
                                }
                                if(!"null".equals(user.tag)&&!"".equals(user.tag)) {
                                    // The tag string is comma separated and only the count is
                                    // shown, so "a,b,c" displays 3个标签.
                                    my_bright.setText(user.tag.split(",").length + "个标签");
                                    my_bright.setTag(user.tag);
                                }
                                if(!"null".equals(user.current_state_id)&&!"".equals(user.current_state_id)) {
                                    current_status.setText(user.current_state);
                                    current_status.setTag(user.current_state_id);
                                }
                                // The style photos are rebuilt from scratch, and each relative
                                // path is prefixed with the image host for all three sizes.
                                user.mImageDetailList.clear();
                                if(!"null".equals(json.getString("userStyleList"))) {
                                    JSONArray jsonArray = json.getJSONArray("userStyleList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String photo = jsonObject.getString("photo");
                                        String photoMin = jsonObject.getString("photoMin");
                                        String photoMax = jsonObject.getString("photoMax");
                                        ImageDetail imgeUrl = new ImageDetail();
                                        imgeUrl.setImgUrl("http://img.jobsite.example/" + photo);
                                        imgeUrl.setImgUrlMin("http://img.jobsite.example/" + photoMin);
                                        imgeUrl.setImgUrlMax("http://img.jobsite.example/" + photoMax);
                                        imgeUrl.setIsupload("4");
                                        user.mImageDetailList.add(imgeUrl);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(activity,"系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or editor leaves the fields
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    // A camera shot always goes through the crop step before upload.
                    toCutOriginalPic(origPicUri, cutPicUri);
                    break;
                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                    // 如果是直接从相册获取
                    if (!protraitFile.exists() && data != null && data.getData() != null) {
                        // If the picker did not write the crop file but returned an image uri,
                        // that image is cropped separately. Otherwise the crop file already exists
                        // and is uploaded.
                        toCutOriginalPic(data.getData(), cutPicUri);
                        break;
                    }
                    uploadAndSaveCuttedPic();
                    break;
                case REQUEST_CODE_GETIMAGE_BYCROP:
                    uploadAndSaveCuttedPic();
                    break;
                case REQUEST_CITY:
                    // Both city codes read a CityEntity from the city extra, taking the label from
                    // its name and the tag from its id.
                    CityEntity city = (CityEntity) data.getSerializableExtra("city");
                    wish_city.setText(city.getCityName());
                    wish_city.setTag(city.getCityId());
                    break;
                case REQUEST_SALARY:
                    // A salary of -1 maps to the negotiable label; any other value gets a K
                    // suffix.
                    if("-1".equals(data.getStringExtra("salary"))){
                        wish_salary.setText(getString(R.string.discuss_personally));
                        wish_salary.setTag("-1");
                    }else{
                        wish_salary.setText(data.getStringExtra("salary")+"K");
                        wish_salary.setTag(data.getStringExtra("salary"));
                    }
                    break;
                case REQUEST_CITY2:
                    CityEntity city1 = (CityEntity) data.getSerializableExtra("city");
                    wish_city2.setText(city1.getCityName());
                    wish_city2.setTag(city1.getCityId());
                    break;
                case REQUEST_POSITION:
                    // The category popup stays open beneath the second-level screen, so it is
                    // dismissed once a choice returns. Each position code then writes the text and
                    // tag into its own field.
                    if(postTypeWindow.isShowing()) {
                        postTypeWindow.dismiss();
                    }
                    wish_position.setText(data.getStringExtra("text"));
                    wish_position.setTag(data.getStringExtra("tag"));
                    break;
                case REQUEST_POSITION2:
                    if(postTypeWindow.isShowing()) {
                        postTypeWindow.dismiss();
                    }
                    wish_position2.setText(data.getStringExtra("text"));
                    wish_position2.setTag(data.getStringExtra("tag"));
                    break;
                case REQUEST_POSITION3:
                    if(postTypeWindow.isShowing())
                        postTypeWindow.dismiss();
                    wish_position3.setText(data.getStringExtra("text"));
                    wish_position3.setTag(data.getStringExtra("tag"));
                    break;
                case REQUEST_COM_POSITION:
                    if(postTypeWindow.isShowing()) {
                        postTypeWindow.dismiss();
                    }
                    company_position.setText(data.getStringExtra("text"));
                    company_position.setTag(data.getStringExtra("tag"));
                    break;
                case 100:
                    // Result from the self evaluation editor. The text comes back in the name
                    // extra and is kept only in the tag, with a check mark showing the field is
                    // filled.
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.green_gou);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                    self_info.setCompoundDrawables(null,null,rightDrawable,null);
                    self_info.setHint("");
                    self_info.setTag(data.getStringExtra("name"));
                    break;
                case 102 :
                    // Result from the tag screen. The comma-joined tags go into the tag and the
                    // returned count goes into the label.
                    String tag = data.getStringExtra("tag");
                    String num = data.getStringExtra("num");
                    my_bright.setText(num + "个标签");
                    my_bright.setTag(tag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 0 until a step is saved, then 1. Both the top bar button and the back key read it.
     */
    private int type = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before any save, back just closes the form. After a save it goes to MainActivity and
        // closes every other activity, a different target from the top bar button's.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(type == 0){
                finish();
            }else{
                startActivity(new Intent(activity, MainActivity.class));
                AppManager.getAppManager().finishAllBesides(MainActivity.class);
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Asks the server for the category version and then either downloads the category tree or
     * loads the local database. Each branch that gets a response but skips the download hides the
     * dialog and falls back to the database.
     */
    private void GetVersionTask(){
        String url = "http://boss.jobsite.example/dic/getVersionSet.do";
        HashMap<String, String> param = new HashMap<>();
        MyResumeActivityDao.GetVersionTask(1, url, param, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Marks that the tagged request has answered, so later popup openings stop
                // cancelling it.
                flag = true;
                String result = data.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if(object.getInt("code") == 0){
                            if(!"null".equals(object.getString("data"))){
                                JSONObject json = object.getJSONObject("data");
                                String jobSortVer = json.getString("jobSortVer");
                                // Downloads only when the server version is present and differs
                                // from the one stored under key 25. For example, stored 5 against
                                // server 6 triggers the download, while equal versions use the
                                // database.
                                if(!"".equals(jobSortVer)&&!"null".equals(jobSortVer)&&!SharedPreferencesKeeper.readInfomation(activity,25).equals(jobSortVer)){
                                    UpdatePosDataTask(activity,jobSortVer);
                                }else{
                                    hideProgressDialog();
                                    loadData();
                                }
                            }else{
                                hideProgressDialog();
                                loadData();
                                ToastDialog.showToast(activity,"获取版本信息失败");
                            }
                        }else{
                            hideProgressDialog();
                            loadData();
                            ToastDialog.showToast(activity,object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        loadData();
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }
                } else {
                    hideProgressDialog();
                    loadData();
                    ToastDialog.showToast(activity,getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                flag = true;
            }
        });
    }

    private boolean flag = false;
    /**
     * Downloads the category tree, rebuilds posList for the open popup, and saves the flattened
     * tree with its version to the database.
     */
    private void UpdatePosDataTask(final Context context, final String jobSortVer){
        HashMap<String,String> param = new HashMap<>();
        MyResumeActivityDao.UpdatePosDataTask(1, "http://boss.jobsite.example/dic/getDicJobSortNewListByCustomII.do", param, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                try {
                    JSONObject obj;
                    hideProgressDialog();
                    if(!result.equals("0")){
                        obj = new JSONObject(result);
                        // Requires both a code of 0 and non-null data. Otherwise posList is left
                        // as it was and nothing is saved.
                        if(obj.getString("code").equals("0")&&!obj.getString("data").equals("null")){
                            posList.clear();
                            ArrayList<PostEntity> bis = new ArrayList<>();
                            JSONArray array = obj.getJSONArray("data");
                            PostEntity bi = null;
                            // Flattens three levels into bis. Roots get grade 0 and an empty
                            // parent code, the second level takes the root id as parent, and the
                            // third level takes the second-level sortId as parent. A root with 2
                            // children of 3 each adds 9 rows.
                            for(int i=0;i<array.length();i++){
                                JSONObject json = array.getJSONObject(i);
                                bi = new PostEntity();
                                bi.setSortId(json.getString("id"));
                                bi.setSortName(json.getString("sortName"));
                                bi.setSuperCode("");
                                bi.setiGrade(0);
                                bis.add(bi);

                                // posList holds only the roots and their second level; the third
                                // level goes to the database alone.
                                SearchPosEntity entity = new SearchPosEntity();
                                entity.setName(json.getString("sortName"));
                                JSONArray array2 = json.getJSONArray("superList");
                                ArrayList<PostEntity> list = new ArrayList<>();
                                for(int j=0;j<array2.length();j++){
                                    JSONObject json2 = array2.getJSONObject(j);
                                    bi = new PostEntity();
                                    bi.setSortId(json2.getString("sortId"));
                                    bi.setSuperCode(json.getString("id"));
                                    bi.setSortName(json2.getString("sortName"));
                                    bi.setiGrade(json2.getInt("iGrade"));
                                    bis.add(bi);
                                    list.add(bi);

                                    JSONArray array3 = json2.getJSONArray("superList");
                                    for(int k=0;k<array3.length();k++){
                                        JSONObject json3 = array3.getJSONObject(k);
                                        bi = new PostEntity();
                                        bi.setSortId(json3.getString("sortId"));
                                        bi.setSuperCode(json2.getString("sortId"));
                                        bi.setSortName(json3.getString("sortName"));
                                        bi.setiGrade(json3.getInt("iGrade"));
                                        bis.add(bi);
                                    }
                                }
                                entity.setList(list);
                                posList.add(entity);
                            }
                            adapter.notifyDataSetChanged();

                            // The database write runs on a new thread, so the refreshed list shows
                            // without waiting for it.
                            if(bis.size()>0){
                                final DatabaseService dbs = new DatabaseService(context);
                                new Thread(){
                                    @Override
                                    public void run() {
                                        dbs.savePos(bis,jobSortVer);
                                    }
                                }.start();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * posList is shared by every adapter instance and by both loading paths. loadData and
     * UpdatePosDataTask clear it before refilling.
     */
    private MyAdapter adapter;
    private List<SearchPosEntity> posList = new ArrayList<>();
    private class MyAdapter extends BaseAdapter{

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

        /**
         * Reuses row views through a ViewHolder stored in each view's tag. Each row shows a root
         * name followed by its children joined with bars.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(activity).inflate(R.layout.search_resume_one, null);
                holder = new ViewHolder();
                holder.root_text = (TextView) convertView.findViewById(R.id.root_text);
                holder.father_text = (TextView) convertView.findViewById(R.id.father_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.root_text.setText(posList.get(position).getName());
            StringBuilder sb = new StringBuilder();
            // Each child appends "|  name  ", so children A and B build "|  A  |  B  ".
            for(int i=0;i<posList.get(position).getList().size();i++){
                sb.append("|  " + posList.get(position).getList().get(i).getSortName() + "  ");
            }
            // Dropping the first two characters removes the leading bar and one space, turning "|
            // A  |  B  " into " A  |  B  ". An empty child list stays empty.
            String ss = sb.length() > 2 ? sb.toString().substring(2) : sb.toString();
            holder.father_text.setText(ss);
            return convertView;
        }

        class ViewHolder{
            TextView root_text,father_text;
        }
    }
}
