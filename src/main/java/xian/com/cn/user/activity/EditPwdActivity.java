/*
 * Change-password screen. Each of three password fields has an eye icon that flips it between
 * plain and masked text. Pressing the confirm button runs saveData, which validates locally and
 * then posts the old, new and confirmation passwords through EditpwdActivityDao. On code "0" it
 * stores the new password locally and closes; otherwise the server's message is shown.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.EditpwdActivityDao;

/**
 * 修改密码
 */
public class EditPwdActivity extends BaseActivity implements View.OnClickListener {
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private Button sure;
    private EditText original_pwd, new_pwd, affirm_new_pwd;
    private ImageView original_pwd_img, new_pwd_img, affirm_new_pwd_img;
    /**
     * Per-field visibility state. All three start false, matching the masked input, and each click
     * flips one flag before the view is updated to match it.
     */
    private boolean is_visible1 = false, is_visible2 = false,
            is_visible3 = false;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd);
        mContext = this;
        initView();
    }

    private void initView() {
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.edit_psw);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        sure = (Button) findViewById(R.id.sure);
        original_pwd = (EditText) findViewById(R.id.original_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        affirm_new_pwd = (EditText) findViewById(R.id.affirm_new_pwd);
        comm_top_bar_left_btn.setOnClickListener(this);
        sure.setOnClickListener(this);
        // 原密码显示隐藏
        original_pwd_img = (ImageView) findViewById(R.id.original_pwd_img);
        original_pwd_img.setOnClickListener(this);
        // 新密码显示隐藏
        new_pwd_img = (ImageView) findViewById(R.id.new_pwd_img);
        new_pwd_img.setOnClickListener(this);
        // 确认密码显示隐藏
        affirm_new_pwd_img = (ImageView) findViewById(R.id.affirm_new_pwd_img);
        affirm_new_pwd_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.sure:
                saveData();
                break;
            case R.id.original_pwd_img:// 原密码显示隐藏切换
                // HideReturnsTransformationMethod shows the text in plain, and
                // PasswordTransformationMethod masks it again. This field uses different icon
                // resources from the other two.
                is_visible1 = !is_visible1;
                if (is_visible1) {
                    original_pwd_img
                            .setImageResource(R.mipmap.register_psw_visible);
                    original_pwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    original_pwd_img
                            .setImageResource(R.mipmap.register_psw_invible);
                    original_pwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                break;
            case R.id.new_pwd_img:// 新密码显示隐藏切换
                // Same toggle for the new-password field, using the display_psw/hide_psw icons.
                is_visible2 = !is_visible2;
                if (is_visible2) {
                    new_pwd_img.setImageResource(R.mipmap.display_psw);
                    new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    new_pwd_img.setImageResource(R.mipmap.hide_psw);
                    new_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.affirm_new_pwd_img:// 确认密码显示隐藏切换
                // Same toggle for the confirmation field, kept separate so each field can be shown
                // on its own.
                is_visible3 = !is_visible3;
                if (is_visible3) {
                    affirm_new_pwd_img.setImageResource(R.mipmap.display_psw);
                    affirm_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    affirm_new_pwd_img.setImageResource(R.mipmap.hide_psw);
                    affirm_new_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存 修改 信息
     */
    private void saveData() {
        // Checks run in order and stop at the first failure with a toast: original empty, new
        // empty, confirmation empty, mismatch, then new equal to original. The emptiness and match
        // checks compare trimmed text.
        if ("".equals(original_pwd.getText().toString().trim())) {
            ToastDialog.showToast(mContext, "请填写原始密码");
        } else if ("".equals(new_pwd.getText().toString().trim())) {
            ToastDialog.showToast(mContext, "请填写新密码");
        } else if ("".equals(affirm_new_pwd.getText().toString().trim())) {
            ToastDialog.showToast(mContext, "请确认新密码");
        } else if (!affirm_new_pwd.getText().toString().trim()
                .equals(new_pwd.getText().toString().trim())) {
            ToastDialog.showToast(mContext, "两次输入的新密码不同");
        } else if (new_pwd.getText().toString()
                .equals(original_pwd.getText().toString())) {
            ToastDialog.showToast(mContext, "新密码与原始密码相同");
        } else {
            showProgressDialog(mContext, "正在修改密码");
            HashMap<String, String> params = new HashMap<String, String>();
            // The current user id is read from the stored info at key 2.
            params.put("userId",
                    SharedPreferencesKeeper.readInfomation(mContext, 2));
            params.put("password", original_pwd.getText().toString());
            params.put("newPassword", new_pwd.getText().toString());
            params.put("confirmPassword", affirm_new_pwd.getText().toString());
            // The request is asynchronous. The progress dialog stays up until success is called.
            EditpwdActivityDao.saveDataInfo(1,
                    "http://boss.app.example/user/updatePassword.do", params, new BaseCallBack() {

                        @Override
                        public void success(Object result) {
                            hideProgressDialog();
                            // The text "0" as a result means a busy server, and the screen stays
                            // open.
                            if ("0".equals(result.toString())) {
                                ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                                return;
                            }
                            JSONObject object = null;
                            try {
                                object = new JSONObject(result.toString());
                                String code = object.getString("code");
                                if ("0".equals(code)) {
                                    ToastDialog.showToast(mContext, "密码修改成功");
                                    // Stores the new password under key 1 of the stored info, so
                                    // later reads see the changed value, and then closes the
                                    // screen.
                                    SharedPreferencesKeeper.writeInfomation(
                                            mContext, 1, new_pwd.getText().toString());
                                    EditPwdActivity.this.finish();
                                } else {
                                    showToastMsg(object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastDialog.showToast(mContext, "数据异常");
                            }
                        }

                        @Override
                        public void failed(Object data) {
                            // The toast is the only feedback here, and the fields keep their text
                            // so the user can retry.
                            ToastDialog.showToast(mContext, "网络连接错误");
                        }
                    });

        }
    }
}
