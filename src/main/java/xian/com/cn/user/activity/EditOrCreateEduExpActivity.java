/*
 * Lets the user add a new education entry, or edit or delete an existing one, in the list held by
 * UserConfig. onCreate reads the mode, the source flag and the list position from the launching
 * Intent, then fills the form when editing. onClick sends taps to a text-input screen, to a bottom
 * picker for degree or years, or to the save and delete requests; text-input results come back
 * through onActivityResult. saveTask and deleteTask post the form to the server and, when the
 * reply's code is "0", apply the same change to user.eduExp. During registration, a save also
 * opens the next unfilled profile screen.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.EditOrCreateEduExpActivityDao;
import xian.com.cn.user.entity.EduExpEntity;
import xian.com.cn.user.entity.UserConfig;

public class EditOrCreateEduExpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code whose result carries "start_time" and "end_time" extras, which onActivityResult
     * joins with a dash into the time field.
     */
    private final int REQUEST_TIME = 1;
    /**
     * onCreate treats any value other than "1" as edit mode, but saveTask sends an id and updates
     * the entry in place only when the value is exactly "0".
     */
    private String type;//创建编辑标识 0编辑 1创建
    private TextView comm_top_bar_mid_text;//标题
    private Button comm_top_bar_left_btn;//返回
    private LinearLayout school_name_lay;//学校名称布局
    private LinearLayout major_name_lay;//专业名称布局
    private LinearLayout edu_background_lay;//学历布局
    private LinearLayout start_end_time_lay;//起始时间布局
    private TextView school_name;//学校名称
    private TextView major_name;//专业名称
    private TextView edu_background;//学历
    private TextView start_end_time;//起始时间
    private Button delBtn, saveBtn;
    private BottomView bottomView;
    /**
     * Hold the four-character year parts while editing; they are re-derived from the displayed
     * "start-end" text before each picker opening and each save.
     */
    private String start_time = "", end_time = "";
    private String eduExpId;//教育经历Id
    private Context mContext;
    private UserConfig user;
    /**
     * Position of the edited entry in user.eduExp; a successful save updates this element in place
     * and a successful delete removes it.
     */
    private int index = 0; //索引

    /**
     * Read from the Intent with a default of 0; only the value 1 changes what happens after a
     * successful save.
     */
    private int from = 0;//0表示一般情况 1表示注册完善简历 对应Intent 标示为from

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_editorcreate_eduexp);
        // The shared UserConfig list is read here and changed in place after server success, so
        // other screens see the result without reloading.
        user = UserConfig.getInstance();
        mContext = this;
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        from = intent.getIntExtra("from", 0);
        initView();
        // Create mode hides delete, since there is no server id to delete yet.
        if ("1".equals(type)) {//创建
            delBtn.setVisibility(View.GONE);
        } else {
            index = intent.getIntExtra("index", 0);
            // Assumes index points at an existing element of user.eduExp; the entity supplies the
            // id that later save and delete requests send.
            EduExpEntity edEntity = user.eduExp.get(index);
            eduExpId = edEntity.getId();
            // Stored fields may hold the literal text "null", which is treated like an empty value
            // so the field stays blank.
            if (!"".equals(edEntity.getSchoolName()) && !"null".equals(edEntity.getSchoolName())) {
                school_name.setText(edEntity.getSchoolName());
            }
            if (!"".equals(edEntity.getSubjectName()) && !"null".equals(edEntity.getSubjectName())) {
                major_name.setText(edEntity.getSubjectName());
            }
            if (!"".equals(edEntity.getDegreeName()) && !"null".equals(edEntity.getDegreeName())) {
                edu_background.setText(edEntity.getDegreeName());
                // The degree id is kept as the TextView's tag, and saveTask reads it back from
                // there as degreeId.
                edu_background.setTag(edEntity.getDegreeId());
            } else {
                // An empty tag keeps getTag().toString() in saveTask from working on a missing tag
                // when the entry has no degree.
                edu_background.setTag("");
            }
            // Keeps only the first four characters, so a stored year-month value shows as its
            // year; both parts are then joined as "start-end", which the dash split in onClick and
            // saveTask relies on.
            start_time = edEntity.getStart_time().length() > 4 ? edEntity.getStart_time().substring(0, 4) : edEntity.getStart_time();
            end_time = edEntity.getEnd_time().length() > 4 ? edEntity.getEnd_time().substring(0, 4) : edEntity.getEnd_time();
            // The range is shown only when both ends are usable; a half-filled range leaves the
            // field empty, and the save check then refuses it.
            if (!"".equals(start_time) && !"null".equals(start_time) && !"".equals(end_time) && !"null".equals(end_time)) {
                start_end_time.setText(start_time + "-" + end_time);
            }

            delBtn.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        delBtn = (Button) findViewById(R.id.delete);
        saveBtn = (Button) findViewById(R.id.save);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        // The same type flag decides the title: "1" gets the add title and anything else the edit
        // title.
        if ("1".equals(type)) {
            comm_top_bar_mid_text.setText(R.string.add_edu_exp);
        } else {
            comm_top_bar_mid_text.setText(R.string.edit_edu_exp);
        }
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        school_name_lay = (LinearLayout) findViewById(R.id.school_name_lay);
        major_name_lay = (LinearLayout) findViewById(R.id.major_name_lay);
        edu_background_lay = (LinearLayout) findViewById(R.id.edu_background_lay);
        start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);

        school_name = (TextView) findViewById(R.id.school_name);
        major_name = (TextView) findViewById(R.id.major_name);
        edu_background = (TextView) findViewById(R.id.edu_background);
        start_end_time = (TextView) findViewById(R.id.start_end_time);


        // The activity itself listens to every tappable view, and onClick tells them apart by view
        // id.
        delBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        school_name_lay.setOnClickListener(this);
        major_name_lay.setOnClickListener(this);
        edu_background_lay.setOnClickListener(this);
        start_end_time_lay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.school_name_lay:
                // Opens the shared text editor with the current value and a 16-character limit;
                // the result returns under request code 100 with the text in the "name" extra.
                Intent intent = new Intent(EditOrCreateEduExpActivity.this, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.school_name));
                intent.putExtra("value", school_name.getText().toString());
                intent.putExtra("max", 16);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 100);
                break;
            case R.id.major_name_lay:
                // Same editor for the major, limited to 10 characters and returning under request
                // code 101.
                intent = new Intent(EditOrCreateEduExpActivity.this, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.major_name));
                intent.putExtra("value", major_name.getText().toString());
                intent.putExtra("max", 10);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 101);
                break;
            case R.id.edu_background_lay:
                // Degree choices come from the local database when it has any. Otherwise the
                // picker falls back to BottomView's built-in degree arrays.
                DatabaseService db = new DatabaseService(EditOrCreateEduExpActivity.this);
                if (db.getDegreeList().size() > 0) {
                    // Two parallel arrays: position i holds the display name in degree and the
                    // matching id in degree_value.
                    String degree[] = new String[db.getDegreeList().size()];
                    String degree_value[] = new String[db.getDegreeList().size()];
                    for (int i = 0; i < db.getDegreeList().size(); i++) {
                        degree[i] = db.getDegreeList().get(i).getSortName();
                        degree_value[i] = db.getDegreeList().get(i).getSortId();
                    }
                    // The picker gets the current text so it can preselect it, and the TextView it
                    // should write the choice into.
                    bottomView = new BottomView(EditOrCreateEduExpActivity.this,
                            degree, degree_value, getString(R.string.edu_background), edu_background.getText().toString(), edu_background);
                } else {
                    bottomView = new BottomView(EditOrCreateEduExpActivity.this,
                            BottomView.degree, BottomView.degree_value, getString(R.string.edu_background), edu_background.getText().toString(), edu_background);
                }

                bottomView.show();
                break;
            case R.id.start_end_time_lay:
                // An empty field keeps the last start_time and end_time. Otherwise the dash-joined
                // text is split back into its two parts before the year picker opens.
                String str = start_end_time.getText().toString();
                if (!"".equals(str)) {
                    start_time = str.split("-")[0];
                    end_time = str.split("-")[1];
                }
                bottomView = new BottomView(EditOrCreateEduExpActivity.this,
                        start_time, end_time, start_end_time);
                bottomView.show();
                break;
            case R.id.delete:
                // Delete runs only while a network connection is reported; if there is none, the
                // tap does nothing and shows no message.
                if (AppManager.isNetworkConnected(mContext)) {
                    deleteTask();
                }
                break;
            case R.id.save:
                // All four fields must be non-empty before anything is sent. Otherwise a short
                // toast asks for complete details and nothing is posted.
                if (!"".equals(school_name.getText().toString())
                        && !"".equals(major_name.getText().toString())
                        && !"".equals(edu_background.getText().toString())
                        && !"".equals(start_end_time.getText().toString())) {
                    saveTask();
                } else {
                    Toast.makeText(mContext, "请填写完全资料", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both a matching request code and RESULT_OK, so a cancelled sub-screen
        // leaves the field unchanged.
        if (requestCode == REQUEST_TIME && RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            start_time = bundle.getString("start_time");
            end_time = bundle.getString("end_time");
            start_end_time.setText(start_time + "-" + end_time);
        } else if (requestCode == 100 && RESULT_OK == resultCode) {
            school_name.setText(data.getStringExtra("name"));
        } else if (requestCode == 101 && RESULT_OK == resultCode) {
            major_name.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 编辑/创建教育经历
     */
    public void saveTask() {
        // A progress dialog is shown before the request, and the success callback hides it.
        showProgressDialog(mContext, "保存中..");

        HashMap<String, String> params = new HashMap<String, String>();
        // Only edit mode sends the entry id, so the server can tell an update from an insert.
        if ("0".equals(type)) {
            params.put("id", eduExpId);
        }
        // The user id sent with the request is read from stored preferences entry 2.
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("schoolName", school_name.getText().toString());
        params.put("subjectName", major_name.getText().toString());
        params.put("degreeId", edu_background.getTag().toString());
        params.put("degreeName", edu_background.getText().toString());
        // The times are parsed again from the displayed text, so a picker choice that only changed
        // the TextView is still sent.
        String str = start_end_time.getText().toString();
        if (!"".equals(str)) {
            start_time = str.split("-")[0];
            end_time = str.split("-")[1];
        }
        params.put("startTime", start_time);
        params.put("endTime", end_time);
        EditOrCreateEduExpActivityDao.saveDataInfo(1, "http://api.example/education/saveEducation.do", params, new BaseCallBack() {
            @Override
            public void success(Object t) {
                hideProgressDialog();
                // A null reply or the plain string "0" counts as a server failure. Any other reply
                // is parsed as JSON, where code "0" means success and "msg" holds the error text.
                if (t != null && !"0".equals(t.toString())) {
                    try {
                        JSONObject infoAllJson = new JSONObject(t.toString());
                        if (infoAllJson.getString("code").equals("0")) {
                            if ("0".equals(type)) {
                                showToastMsg("修改成功");
                                // The edited entry is updated in place with the values just sent,
                                // so the list matches the server without fetching it again.
                                EduExpEntity eduExpEntity = user.eduExp.get(index);
                                eduExpEntity.setSchoolName(school_name.getText().toString());
                                eduExpEntity.setSubjectName(major_name.getText().toString());
                                eduExpEntity.setDegreeId(edu_background.getTag().toString());
                                eduExpEntity.setDegreeName(edu_background.getText().toString());
                                eduExpEntity.setStart_time(start_time);
                                eduExpEntity.setEnd_time(end_time);
                            } else {
                                showToastMsg("保存成功");
                                SharedPreferencesKeeper.writeInfomation(mContext, 17, "true");
                                // For a new entry, the server's "data.id" becomes the local
                                // entity's id, so later edits or deletes can refer to it.
                                JSONObject object = infoAllJson.getJSONObject("data");
                                EduExpEntity eduExpEntity = new EduExpEntity();
                                eduExpEntity.setId(object.getString("id"));
                                eduExpEntity.setSchoolName(school_name.getText().toString());
                                eduExpEntity.setSubjectName(major_name.getText().toString());
                                eduExpEntity.setDegreeId(edu_background.getTag().toString());
                                eduExpEntity.setDegreeName(edu_background.getText().toString());
                                eduExpEntity.setStart_time(start_time);
                                eduExpEntity.setEnd_time(end_time);
                                user.eduExp.add(eduExpEntity);
                            }
                            // In the registration flow, the next step depends on the profile. A
                            // current-year or "至今" end date with no work experience opens
                            // work-experience creation. Otherwise an empty tag opens the tag
                            // screen, then an empty highlight opens the 140-character editor. The
                            // activity finishes in every case.
                            if (from == 1) {
                                int i = Calendar.getInstance().get(Calendar.YEAR);
                                String year = end_time;
                                // Cuts a longer end time to its first four characters, so only the
                                // year is compared with the calendar's current year.
                                if (end_time.length() > 4) {
                                    year = end_time.substring(0, 4);
                                }
                                if ((year.equals("至今") || Integer.parseInt(year) == i) && user.workExp.size() == 0) {
                                    Intent intent = new Intent(mContext, EditOrCreateWorkExpActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                } else if (user.tag.equals("")) {
                                    Intent intent = new Intent(mContext, BrightTagActivity.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                } else if (user.highLightDes == null || user.highLightDes.equals("")) {
                                    Intent intent = new Intent(mContext, EditInputActivity.class);
                                    intent.putExtra("mid_txt", getString(R.string.my_superiority));
                                    intent.putExtra("value", user.highLightDes);
                                    intent.putExtra("max", 140);
                                    intent.putExtra("key", "highLightDes");
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("type", 3);
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                // Outside registration, RESULT_OK tells the caller that the list
                                // has changed.
                                setResult(RESULT_OK);
                                finish();
                            }

                        } else {
                            // A non-zero code shows the server's message and keeps the form open,
                            // so the user can retry.
                            showToastMsg(infoAllJson.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object res) {
            }
        });
    }


    /**
     * 删除教育经历
     */
    public void deleteTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The entry is identified by the server id taken in onCreate; in create mode the delete
        // button is hidden, so this runs only for loaded entries.
        params.put("id", eduExpId);
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        EditOrCreateEduExpActivityDao.deleteDataInfo(1, "http://api.example/education/deleteMyEducation.do", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object t) {
                        hideProgressDialog();
                        if (t != null && !"0".equals(t.toString())) {
                            try {
                                JSONObject infoAllJson = new JSONObject(t.toString());
                                if (infoAllJson.getString("code").equals("0")) {
                                    // Removal uses the same position the entry was loaded from,
                                    // and only after the server confirms with code "0".
                                    user.eduExp.remove(index);
                                    showToastMsg("删除成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToastMsg(infoAllJson.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Same failure rule as saving: a null reply or plain "0" shows a busy
                            // message, and the entry stays in place.
                            ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                        }
                    }

                    @Override
                    public void failed(Object res) {
                        // A failed network request shows a toast, and the list and the screen stay
                        // as they were.
                        ToastDialog.showToast(mContext, "网络请求错误");
                    }
                });
    }
}
