/*
 * Runs the first step of password recovery: the user enters a mobile number, asks for a
 * verification code, and then submits the number and code for checking. When a code request
 * succeeds, the get-code button is disabled and a Timer starts. Once a second, the Timer's task
 * posts the seconds left to countDownHandler, which updates the button on the main thread and
 * re-enables it at zero. When the check succeeds, SetNewPwdActivity opens for a result, and a
 * RESULT_OK from it is passed back to this screen's caller. Both server replies are JSON: an
 * integer code of 0 means success, and otherwise msg holds the text to show.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.AutoClearEditText;
import xian.com.cn.dao.RetrievePwdActivityDao;

public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {

    private AutoClearEditText userName;
    private EditText register_code;
    private TextView btn_get_code;
    private Button save;

    private Context mContext;
    private Timer timer;
    /**
     * Request code that links the SetNewPwdActivity launch to the result handled in
     * onActivityResult.
     */
    private final int REQUST_SET_PWD = 1;

    /**
     * Receives countdown ticks from the Timer thread, with arg1 holding the seconds left. Zero
     * restores the label and re-enables the button that getCodeTask disabled. Updating the views
     * here rather than inside the TimerTask keeps UI changes on the thread that built this
     * Handler, which is the thread constructing the activity.
     */
    Handler countDownHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                btn_get_code.setText("获取验证码");
                btn_get_code.setEnabled(true);
            } else {
                btn_get_code.setText(msg.arg1 + "s后重试");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        mContext = this;
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.comm_top_bar_mid_text)).setText("找回密码");
        userName = (AutoClearEditText) findViewById(R.id.username);
        register_code = (EditText) findViewById(R.id.register_code);
        btn_get_code = (TextView) findViewById(R.id.btn_get_code);
        save = (Button) findViewById(R.id.save);

        // Prefills the number that the caller passed under the "mobile" extra.
        userName.setText(getIntent().getStringExtra("mobile"));
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        save.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCodeTask();
                break;
            case R.id.save:
                // Only an exactly empty string is rejected here, so a number made only of spaces
                // passes. saveTask sends it untrimmed, whereas getCodeTask trims it.
                if ("".equals(userName.getText().toString())) {
                    ToastDialog.showToast(mContext, "手机号不能为空");
                    break;
                }
                if ("".equals(register_code.getText().toString())) {
                    ToastDialog.showToast(mContext, "验证码不能为空");
                    break;
                }
                saveTask();
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    public void getCodeTask() {

        // Trimmed before sending, unlike the mobile value in saveTask.
        String mobile = userName.getText().toString().trim();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);

        RetrievePwdActivityDao.getCodeInfo(1, "http://api.recruit.example/message/sendPasswordMessage.do",
                params, new BaseCallBack() {

                    @Override
                    public void success(Object result) {
                        // 请求回来的结果
                        if (!"0".equals(result.toString())) {
                            // Any result other than the literal "0" is parsed as JSON. A "0"
                            // result goes to the else branch and shows the generic fetch-failure
                            // toast.
                            try {
                                JSONObject object = new JSONObject(result
                                        .toString());
                                int code = object.getInt("code");
                                if (code == 0) {
                                    showToastMsg("验证码已发送到您的手机");
                                    // The button stays disabled until the countdown posts zero,
                                    // which blocks repeat code requests during those seconds.
                                    btn_get_code.setEnabled(false);
                                    recordTime();

                                } else {
                                    ToastDialog.showToast(mContext, object
                                            .getString("msg"));

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            ToastDialog.showToast(mContext,
                                    getString(R.string.app_get_fail));
                        }

                    }

                    @Override
                    public void failed(Object data) {
                    }
                });

    }

    /**
     * Starts the resend countdown on the shared timer, creating the timer if an earlier countdown
     * nulled it. The task's counter starts at 60 and is decremented before each post, so the first
     * tick shows 59. The sixtieth tick, about 59 seconds later, reaches 0: it cancels the timer,
     * clears the field so the next call builds a fresh Timer, and posts 0 to restore the button.
     */
    private void recordTime() {

        if (timer == null) {
            timer = new Timer();

        }
        TimerTask tt = new TimerTask() {

            private int in = 60;

            @Override
            public void run() {
                in = in - 1;
                if (in <= 0) {
                    timer.cancel();
                    timer = null;
                    countDownHandler.obtainMessage(0, 0, 0).sendToTarget();
                } else {
                    countDownHandler.obtainMessage(0, in, 0).sendToTarget();
                }

            }
        };
        // A delay of 0 runs the first tick at once, and after that the task repeats every 1000 ms.
        timer.schedule(tt, 0, 1000);

    }

    /**
     * Sends the number and code exactly as typed. On code 0 it opens SetNewPwdActivity for a
     * result. Unlike getCodeTask, a JSON parse error or a network failure here also shows a toast.
     */
    public void saveTask() {

        String mobile = userName.getText().toString();
        String securityCode = register_code.getText().toString();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("securityCode", securityCode);
        RetrievePwdActivityDao.saveDataInfo(1,
                "http://api.recruit.example/user/checkPassword.do", params, new BaseCallBack() {

                    @Override
                    public void success(Object result) {
                        // 请求回来的结果
                        if (!"0".equals(result.toString())) {
                            try {
                                JSONObject object = new JSONObject(result
                                        .toString());
                                int code = object.getInt("code");
                                if (code == 0) {
                                    Intent intent = new Intent(mContext,
                                            SetNewPwdActivity.class);
                                    // The number is read again from the input field when the reply
                                    // arrives, not taken from the value that was sent.
                                    intent.putExtra("mobile", userName.getText().toString());
                                    startActivityForResult(intent, REQUST_SET_PWD);

                                } else {
                                    ToastDialog.showToast(mContext, object
                                            .getString("msg"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastDialog.showToast(mContext,
                                        getString(R.string.xml_parser_failed));
                            }
                        } else {
                            ToastDialog.showToast(mContext,
                                    getString(R.string.app_get_fail));
                        }

                    }

                    @Override
                    public void failed(Object data) {
                        ToastDialog.showToast(mContext, "网络请求错误");

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed. This screen closes only when the new-password screen reports
        // RESULT_OK, so backing out of that screen leaves the user here to try again.
        if (resultCode == RESULT_OK && requestCode == REQUST_SET_PWD) {
            setResult(RESULT_OK);
            finish();
        }

    }

}
