/*
 * Collects a user's supplementary profile in two steps on one screen: first an education record,
 * then a project record. The field flag holds the step. It is 0 while the education form shows,
 * and 1 once the server accepts that form, when the success callback swaps edu_view for pro_view
 * and reveals the skip button. onClick checks the visible form and calls saveEduTask or
 * saveprogTask. Each posts its fields through BasicDataNextActivityDao and parses a JSON reply in
 * which code "0" means saved. The description and duty texts come back from EditInputActivity
 * through onActivityResult, and both back paths are refused until step 0 is done.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.BasicDataNextActivityDao;

/**
 * 基本资料（补充）
 */
public class BasicDataNextActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;
    /**
     * Picker popup held for the degree and education time pickers; the project time picker uses a
     * local variable of the same name instead.
     */
    private BottomView bottomView;
    private LinearLayout edu_background_lay, start_end_time_lay,
            pro_time_lay,pro_description_lay,pro_duty_lay;
    private TextView edu_background, start_end_time,pro_time,pro_description,pro_duty;
    private EditText school_name, major_name,pro_name;
    private TextView nextBtn1,jump1;
    private View pro_view,edu_view;
    /**
     * Education start and end parts, split from start_end_time's text before the picker opens or a
     * save runs; they stay empty until that text is non-empty.
     */
    private String start_time = "", end_time = "";
    /**
     * Current step: 0 for the education form, 1 after a successful education save. It decides what
     * the next button, top-bar back and back key do.
     */
    private int flag = 0;
    /**
     * Project start and end parts, filled from pro_time's text the same way as the education pair.
     */
    private String pro_start_time = "", pro_end_time = "";
    /**
     * Request tag of the education save, used to cancel a save that is still pending.
     */
    private String tag = "saveEduDataInfo";
    /**
     * False from the start of an education save until its success callback runs; while false, a
     * new save first cancels the old request by tag.
     */
    private boolean flag1 = true;
    /**
     * Tag and pending flag for the project save, used the same way as tag and flag1.
     */
    private String tag1 = "saveProgDataInfo";
    private boolean flag2 = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_data_next_ui);
        mContext = this;
        initView();
    }

    /**
     * Binds the views and registers this activity as click listener for top-bar back, pickers,
     * editor rows, next and skip; must run after setContentView.
     */
    private void initView() {
        TextView mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        mid_txt.setText("资料补充");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        school_name = (EditText) findViewById(R.id.school_name);
        major_name = (EditText) findViewById(R.id.major_name);
        edu_background_lay = (LinearLayout) findViewById(R.id.edu_background_lay);
        edu_background_lay.setOnClickListener(this);
        edu_background = (TextView) findViewById(R.id.edu_background);
        start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
        start_end_time_lay.setOnClickListener(this);
        start_end_time = (TextView) findViewById(R.id.start_end_time);
        nextBtn1 = (TextView) findViewById(R.id.nextBtn1);
        nextBtn1.setOnClickListener(this);
        jump1 = (TextView) findViewById(R.id.jump1);
        jump1.setOnClickListener(this);
        edu_view = findViewById(R.id.edu_view);
        pro_name = (EditText) findViewById(R.id.pro_name);
        pro_time_lay = (LinearLayout) findViewById(R.id.pro_time_lay);
        pro_time_lay.setOnClickListener(this);
        pro_time = (TextView) findViewById(R.id.pro_time);
        pro_description_lay = (LinearLayout) findViewById(R.id.pro_description_lay);
        pro_description_lay.setOnClickListener(this);
        pro_description = (TextView) findViewById(R.id.pro_description);
        pro_duty_lay = (LinearLayout) findViewById(R.id.pro_duty_lay);
        pro_duty_lay.setOnClickListener(this);
        pro_duty = (TextView) findViewById(R.id.pro_duty);
        pro_view = findViewById(R.id.pro_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edu_background_lay:
                // Degree picker gets the degree option lists, the current text as the
                // preselection, and edu_background as the view that receives the choice.
                bottomView = new BottomView(BasicDataNextActivity.this,
                        BottomView.degree, BottomView.degree_value,
                        getString(R.string.edu_background), edu_background
                        .getText().toString(), edu_background
                );
                bottomView.show();
                break;
            case R.id.start_end_time_lay:
                String time = start_end_time.getText().toString();
                // A text "X-Y" splits into start X and end Y so the picker opens at the chosen
                // range; only the first two pieces are used, and empty text keeps the previous
                // values.
                if(!"".equals(time)){
                    start_time=time.split("-")[0];
                    end_time=time.split("-")[1];
                }
                bottomView = new BottomView(BasicDataNextActivity.this,
                        start_time, end_time,start_end_time
                );
                bottomView.show();
                break;
            case R.id.pro_time_lay:
                String pro_time1 = pro_time.getText().toString();
                if(!"".equals(pro_time1)){
                    pro_start_time=pro_time1.split("-")[0];
                    pro_end_time=pro_time1.split("-")[1];
                }
                // Local variable that shadows the field bottomView; the field keeps whatever
                // picker was opened before.
                BottomView bottomView = new BottomView(BasicDataNextActivity.this,
                        pro_start_time, pro_end_time,pro_time
                );
                bottomView.show();
                break;
            case R.id.pro_description_lay:
                // Opens the text editor with title, current text, max 500 and type 2; the edited
                // description returns in onActivityResult under request code 101.
                Intent intent = new Intent(BasicDataNextActivity.this,
                        EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.pls_input_pro_des));// 标题
                intent.putExtra("value", pro_description.getText().toString());
                intent.putExtra("max", 500);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 101);
                break;
            case R.id.pro_duty_lay:
                // Same editor call for the duty text, told apart by request code 102.
                Intent intent1 = new Intent(BasicDataNextActivity.this,
                        EditInputActivity.class);
                intent1.putExtra("mid_txt", getString(R.string.pls_input_pro_duty));// 标题
                intent1.putExtra("value", pro_duty.getText().toString());
                intent1.putExtra("max", 500);
                intent1.putExtra("type", 2);
                startActivityForResult(intent1, 102);
                break;
            case R.id.nextBtn1:
                // Step 0 checks school, major, degree and time in that order, stopping at the
                // first empty one with a toast; nothing is sent until all four are filled.
                if(flag==0){
                    if ("".equals(school_name.getText().toString())) {//学校名称
                        showToastMsg("请填写学校名称");
                        return;
                    }
                    if ("".equals(major_name.getText().toString())) {//专业名称
                        showToastMsg("请填写专业名称");
                        return;
                    }
                    if ("".equals(edu_background.getText().toString())) {//学历
                        showToastMsg("请选择学历");
                        return;
                    }
                    if ("".equals(start_end_time.getText().toString())) {//起止时间
                        showToastMsg("请选择起止时间");
                        return;
                    }
                    // A previous education save still pending is cancelled by its tag before the
                    // new one starts.
                    if(flag1 == false) {
                        OkHttpManager.getInstance().cancle(tag);
                    }
                    saveEduTask();
                }else{
                    // Step 1 checks name, time, description and duty the same way before saving
                    // the project.
                    if ("".equals(pro_name.getText().toString())) {//项目名称
                        showToastMsg("请填写项目名称");
                        return;
                    }
                    if ("".equals(pro_time.getText().toString())) {//时间
                        showToastMsg("请选择起止时间");
                        return;
                    }
                    if ("".equals(pro_description.getText().toString())) {//项目描述
                        showToastMsg("请填写项目描述");
                        return;
                    }
                    if ("".equals(pro_duty.getText().toString())) {//项目职责
                        showToastMsg("请填写项目职责");
                        return;
                    }
                    if(!flag2) {
                        OkHttpManager.getInstance().cancle(tag1);
                    }
                    saveprogTask();
                }
                break;
            case R.id.jump1:
                // Skip leaves the flow for MainActivity without saving the project form; the
                // button is made visible once education is saved.
                startActivity(new Intent(BasicDataNextActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.comm_top_bar_left_btn:
                // Top-bar back is refused with a toast until education is saved; after that it
                // opens MainActivity rather than only closing this screen.
                if(flag==0){
                    showToastMsg("请先填写教育经历");
                }else{
                    startActivity(new Intent(BasicDataNextActivity.this, MainActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled edit leaves the text unchanged; the edited text
        // comes back in the "name" extra.
        if (requestCode == 101 && -1 == resultCode) {
            pro_description.setText(data.getStringExtra("name"));
        }else if(requestCode == 102 && -1 == resultCode){
            pro_duty.setText(data.getStringExtra("name"));
        }
    }

    //保存教育
    public void saveEduTask(){
        // Builds the education parameters and posts them under tag; the progress dialog is hidden
        // in the success callback.
        showProgressDialog(mContext, "保存中..");
        HashMap<String, String> params = new HashMap<String, String>();
        // userId is read through SharedPreferencesKeeper.readInfomation with key 2, the same call
        // the project save uses.
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("schoolName", school_name.getText().toString());//学校名称
        params.put("subjectName", major_name.getText().toString());//专业名称
        // The degree id is taken from the degree view's tag; toString throws if no tag has been
        // set.
        params.put("degreeId", edu_background.getTag().toString());// 档次编号
        params.put("degreeName", edu_background.getText().toString());// 学历
        String time = start_end_time.getText().toString();
        // Marks the save as pending so a second click on next cancels this request first.
        flag1 = false;
        // Splits the time text again, since the picker may have changed it after onClick last
        // split it.
        if (!"".equals(time)) {
            start_time=time.split("-")[0];//起始时间
            end_time=time.split("-")[1];//终止时间
        }
        params.put("startTime", start_time);//起始时间
        params.put("endTime", end_time);//终止时间
        BasicDataNextActivityDao.saveEduDataInfo(1, "http://boss.app.example/education/saveEducation.do", params, tag, new BaseCallBack() {
            @Override
            public void success(Object result) {
                flag1 = true;
                hideProgressDialog();
                // A reply of "0" counts as a server failure and is rejected before any JSON
                // parsing.
                if ("0".equals(result.toString()) || result == null) {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                    return;
                }
                JSONObject jsonobj = null;
                try {
                    jsonobj = new JSONObject(result.toString());
                    // Code "0" switches the screen to the project form and sets flag to 1, which
                    // changes the next button, top-bar back and back key; any other code shows the
                    // server's msg.
                    if (jsonobj.getString("code").equals("0")) {//保存成功
                        showToastMsg("保存成功");
                        pro_view.setVisibility(View.VISIBLE);
                        edu_view.setVisibility(View.GONE);
                        jump1.setVisibility(View.VISIBLE);
                        flag=1;
                    }else{
                        showToastMsg(jsonobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Object data) {
                ToastDialog.showToast(mContext, "网络请求错误");
            }
        });

    }

    //保存项目经历
    public void saveprogTask() {
        // Posts the project fields under tag1; on success it opens MainActivity and closes this
        // screen, which ends the two-step flow.
        showProgressDialog(mContext, "正在保存...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("projectName", pro_name.getText().toString());
        params.put("projectDes", pro_description.getText().toString());
        params.put("dutyDes", pro_duty.getText().toString());
        String time = pro_time.getText().toString();
        if (!"".equals(time)) {
            pro_start_time=time.split("-")[0];//起始时间
            pro_end_time=time.split("-")[1];//终止时间
        }
        params.put("startTime", pro_start_time);//起始时间
        params.put("endTime", pro_end_time);//终止时间
        // Marks the project save as pending until the success callback resets it.
        flag2 = false;
        BasicDataNextActivityDao.saveProgDataInfo(1, "http://boss.app.example/project/saveMyProject.do", params, tag1, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                flag2 = true;
                if ("0".equals(result.toString()) || result == null) {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                    return;
                }
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject(result.toString());
                    // Code "0" means the project was saved; other codes show the server's msg and
                    // leave the form as it is for another try.
                    if (jsonobj.getString("code").equals("0")) {
                        ToastDialog.showToast(mContext, "保存成功");
                        startActivity(new Intent(mContext,MainActivity.class));
                        finish();
                    }else{
                        showToastMsg(jsonobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDialog.showToast(mContext, "数据异常");
                }
            }

            @Override
            public void failed(Object data) {
            }
        });
    }

    /**
     * 点击返回键，回到首页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The local flag is the return value, and true consumes the key; this.flag below is the
        // step field that it shadows.
        boolean flag = false;
        // 点击返回键，回到首页
        if ((KeyEvent.KEYCODE_BACK == keyCode)
                && (KeyEvent.ACTION_DOWN == event.getAction())) {
            if(this.flag==0){
                showToastMsg("请先填写教育经历");
            }else{
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
