/*
 * Lets the user add a new project-experience entry, or edit or delete an existing one held in the
 * shared UserConfig list, and sends the change to the server. The "type" intent extra sets the
 * mode. "1" creates a new entry. Any other value loads the entry at "index" from user.proExp into
 * the fields. Name, description and duty are each edited in EditInputActivity, started for a
 * result with its own request code, and the year range is picked through BottomView. When the
 * server returns code "0", saveTask or deleteTask updates the in-memory list and finishes with
 * RESULT_OK so the caller can refresh its list.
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.EditOrCreateProExpActivityDao;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.UserConfig;

/**
 * 添加/编辑项目经验界面
 */
public class EditOrCreateProExpActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;
    private UserConfig user;
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn;
    private Button saveBtn, delBtn;
    /**
     * Mode flag from the intent. onCreate and initView test for exactly "1" (create), while
     * saveTask sends "id" and updates in place only for exactly "0".
     */
    private String type;
    private TextView pro_name, pro_intro, pro_duty, start_end_time;
    private LinearLayout pro_name_lay, start_end_time_lay, pro_description_lay,
            pro_duty_lay;

    /**
     * Request code that the first branch of onActivityResult matches; that branch expects
     * "start_time" and "end_time" extras in the returned intent.
     */
    private final int REQUEST_TIME = 1;
    /**
     * Year strings for the range. They stay empty in create mode until the user picks a range or
     * start_end_time holds text.
     */
    private String endTime = "";
    private String startTime = "";
    /**
     * Server id of the entry being edited; it stays null in create mode. It is sent as "id" by
     * saveTask in edit mode and always by deleteTask.
     */
    private String projectExpId;
    /**
     * Position of the edited entry in user.proExp. Save and delete reuse it to update or remove
     * that same element, so the list must not be reordered while this screen is open.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_editorcreate_proexp);
        mContext = this;
        // Read before initView, because initView chooses the title text from it.
        type = getIntent().getStringExtra("type");
        initView();
        user = UserConfig.getInstance();
        // type 0编辑，1新建
        if ("1".equals(type)) {
            delBtn.setVisibility(View.GONE);
        } else {
            // Falls back to 0 when the extra is missing, so the first list entry would be loaded.
            index = getIntent().getIntExtra("index", 0);
            delBtn.setVisibility(View.VISIBLE);
            ProExpEntity entity = user.proExp.get(index);
            startTime = entity.getStartTime();
            endTime = entity.getEndTime();
            projectExpId = entity.getProjectExpId();
            pro_name.setText(entity.getProjectName());
            pro_intro.setText(entity.getProjectDes());
            pro_duty.setText(entity.getDutyDes());

            // Keeps only the first four characters, which is the year, so "2015-03-01" becomes
            // "2015"; a value of four characters or fewer is kept as it is.
            if (entity.getStartTime().length() > 4) {
                startTime = entity.getStartTime().substring(0, 4);
            } else {
                startTime = entity.getStartTime();
            }
            if (entity.getEndTime().length() > 4) {
                endTime = entity.getEndTime().substring(0, 4);
            } else {
                endTime = entity.getEndTime();
            }

            // The range is shown only when both years are non-empty and not the literal text
            // "null"; "2012" and "2015" display as "2012-2015".
            if (!"".equals(startTime) && !"null".equals(startTime)
                    && !"".equals(endTime) && !"null".equals(endTime)) {
                start_end_time.setText(startTime + "-" + endTime);
            }
        }

    }

    private void initView() {

        // type must already be set here, because the title choice below depends on it.
        delBtn = (Button) findViewById(R.id.delete);
        saveBtn = (Button) findViewById(R.id.save);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        if ("1".equals(type)) {
            comm_top_bar_mid_text.setText(R.string.add_pro_exp);
        } else {
            comm_top_bar_mid_text.setText(R.string.edit_pro_exp);
        }
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        pro_name = (TextView) findViewById(R.id.pro_name);
        pro_intro = (TextView) findViewById(R.id.pro_description);
        pro_duty = (TextView) findViewById(R.id.pro_duty);
        pro_name_lay = (LinearLayout) findViewById(R.id.pro_name_lay);
        start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
        pro_description_lay = (LinearLayout) findViewById(R.id.pro_description_lay);
        pro_duty_lay = (LinearLayout) findViewById(R.id.pro_duty_lay);
        delBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        pro_name_lay.setOnClickListener(this);
        start_end_time_lay.setOnClickListener(this);
        pro_description_lay.setOnClickListener(this);
        start_end_time = (TextView) findViewById(R.id.start_end_time);
        pro_duty_lay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each clickable row or button that was registered in initView is handled by its id here.
        switch (v.getId()) {
            case R.id.delete:
                // Only delete checks connectivity first; save goes straight to the request.
                if (AppManager.isNetworkConnected(mContext)) {
                    deleteTask();
                } else {
                    this.showToastMsg(getString(R.string.network_not_connected));
                }
                break;
            case R.id.save:
                // Name, description and duty are required. The time range is optional, and an
                // empty range sends whatever startTime and endTime currently hold.
                if (!"".equals(pro_name.getText().toString())
                        && !"".equals(pro_intro.getText().toString())
                        && !"".equals(pro_duty.getText().toString())) {
                    saveTask();
                } else {
                    Toast.makeText(mContext, "请填写完全资料", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.start_end_time_lay:

                // Re-parses the displayed range so the picker opens at the current selection;
                // "2012-2015" splits into "2012" and "2015". This relies on the text holding
                // exactly one '-' between the years.
                String str = start_end_time.getText().toString();
                if (!"".equals(str)) {
                    startTime = str.split("-")[0];
                    endTime = str.split("-")[1];
                }

                // BottomView is given the start_end_time view and writes the chosen range into it
                // directly, which is why saveTask reads the range back from that text.
                BottomView bottomView = new BottomView(this, startTime, endTime,
                        start_end_time);
                bottomView.show();
                break;
            case R.id.pro_name_lay:
                // Passes the current value plus "max" and "type" extras; the edited text comes
                // back in the "name" extra under request code 100.
                Intent intent = new Intent(this, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.pro_name));
                intent.putExtra("value", pro_name.getText().toString());
                intent.putExtra("max", 16);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 100);
                break;
            case R.id.pro_description_lay:
                // Same round trip as the name, with request code 101 and a max of 500.
                Intent intents = new Intent(this, EditInputActivity.class);
                intents.putExtra("mid_txt", getString(R.string.pls_input_pro_des));
                intents.putExtra("value", pro_intro.getText().toString());
                intents.putExtra("max", 500);
                intents.putExtra("type", 2);
                startActivityForResult(intents, 101);
                break;
            case R.id.pro_duty_lay:
                // Same round trip again, with request code 102, filling the duty field.
                Intent dutyintent = new Intent(this, EditInputActivity.class);
                dutyintent
                        .putExtra("mid_txt", getString(R.string.pls_input_pro_duty));
                dutyintent.putExtra("value", pro_duty.getText().toString());
                dutyintent.putExtra("max", 500);
                dutyintent.putExtra("type", 2);
                startActivityForResult(dutyintent, 102);
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled child activity matches no branch, so the field
        // keeps its old text.
        if (requestCode == REQUEST_TIME && -1 == resultCode) {
            Bundle b = data.getExtras();
            startTime = b.getString("start_time");
            endTime = b.getString("end_time");
            start_end_time.setText(startTime + "-" + endTime);
        } else if (requestCode == 100 && -1 == resultCode) {
            pro_name.setText(data.getStringExtra("name"));
        } else if (requestCode == 101 && -1 == resultCode) {
            pro_intro.setText(data.getStringExtra("name"));
        } else if (requestCode == 102 && -1 == resultCode) {
            pro_duty.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Dao层保存 回调方法
     */
    public void saveTask() {
        showProgressDialog(mContext, "正在保存...");
        // saveTask builds the request from the current screen text, not from the stored entity, so
        // unsaved edits are exactly what gets sent.
        HashMap<String, String> params = new HashMap<String, String>();
        // An id goes only with an edit, so the request targets the existing record. Create mode
        // omits it and relies on the id returned in the response.
        if ("0".equals(type)) {
            params.put("id", projectExpId);
        }
        // The current user id is read from the stored info at key 2.
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("projectName", pro_name.getText().toString());
        params.put("projectDes", pro_intro.getText().toString());
        params.put("dutyDes", pro_duty.getText().toString());
        // The displayed range wins over previously loaded values. If it is empty, the years from
        // onCreate, or empty strings in create mode, are sent unchanged.
        String str = start_end_time.getText().toString();
        if (!"".equals(str)) {
            startTime = str.split("-")[0];
            endTime = str.split("-")[1];
        }
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The request is asynchronous. Everything in the callback runs later, after this method
        // has returned.
        EditOrCreateProExpActivityDao.saveDataInfo(1,
                "http://boss.app.example/project/saveMyProject.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                // A null result or the text "0" is treated as a busy-server reply and leaves the
                // screen open.
                if (result == null || "0".equals(result.toString())) {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // Only code "0" counts as success. Any other code shows the server's "msg" and
                    // keeps the screen open for another try.
                    if (json.getString("code").equals("0")) {
                        ToastDialog.showToast(mContext, "保存成功");

                        // An edit mutates the shared entity in place and keeps its existing
                        // projectExpId.
                        if (type.equals("0")) {// 如果是编辑更新model
                            ProExpEntity entity = user.proExp.get(index);
                            entity.setDutyDes(pro_duty.getText().toString());
                            entity.setEndTime(endTime);
                            entity.setProjectDes(pro_intro.getText().toString());
                            entity.setProjectName(pro_name.getText().toString());
                            entity.setStartTime(startTime);
                        } else {// 如果是新建加入user并根据返回Id设置model

                            // A new entry takes its id from data.id in the response. If that is
                            // missing, a JSONException is thrown before add, so nothing joins the
                            // list and the data-error toast is shown.
                            ProExpEntity entity = new ProExpEntity();
                            entity.setDutyDes(pro_duty.getText().toString());
                            entity.setEndTime(endTime);
                            entity.setProjectDes(pro_intro.getText()
                                    .toString());
                            entity.setProjectExpId(json
                                    .getJSONObject("data").getString("id"));
                            entity.setProjectName(pro_name.getText().toString());
                            entity.setStartTime(startTime);
                            user.proExp.add(entity);
                        }
                        // RESULT_OK tells the launching screen that user.proExp changed.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToastMsg(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDialog.showToast(mContext, "数据异常");
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(mContext, "网络请求错误");
            }
        });
    }

    /**
     * Sends the user id and the id of the loaded entry. It is only reachable in edit mode, because
     * delBtn is hidden when creating.
     */
    public void deleteTask() {
        showProgressDialog(mContext, "正在删除...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("id", projectExpId);
        EditOrCreateProExpActivityDao.deleteDataInfo(1,
                "http://boss.app.example/project/deleteMyProject.do", params, new BaseCallBack() {

                    @Override
                    public void success(Object result) {
                        hideProgressDialog();
                        if (result == null || "0".equals(result.toString())) {
                            ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            if (json.getString("code").equals("0")) {
                                ToastDialog.showToast(mContext, "删除成功");

                                // Removes by position, which matches the entry loaded in onCreate
                                // as long as the list has not changed since.
                                user.proExp.remove(index);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToastMsg(json.getString("msg"));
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

}
