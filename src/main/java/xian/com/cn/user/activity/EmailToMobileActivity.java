/*
 * Binds a mobile number to an account reached by email, confirmed with an SMS code. The email,
 * ids, password and optional pcId come from the launching intent; the user enters the number and
 * the code. Requesting a code first validates the number and the network, then on server success
 * disables the button and starts a 60-second countdown that a Timer drives through a main-thread
 * Handler. Submitting posts all fields, and on code 0 opens the success screen with the number and
 * password and closes with RESULT_OK.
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

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CheckUtil;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.EmailToMobileActivityDao;

public class EmailToMobileActivity extends BaseActivity implements View.OnClickListener {

	private Button  comm_top_bar_left_btn;//返回箭头
	private TextView comm_top_bar_mid_text,//标题栏
					 btn_get_code,//获取验证码
					 sure_btn;//提交
	private EditText mobile_view,code_txt;//手机号,验证码
	private Context context;
	private String uid,mid,email,mobile,password,pcId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_to_mobile_ui);
		getExtra();
		init();
	}
	
	/**
	 * Extras are stored as given, and any of them may be null; only pcId is filtered before
	 * sending.
	 */
	private void getExtra(){
		Intent i = getIntent();
		uid = i.getStringExtra("uid");
		mid = i.getStringExtra("mid");
		email = i.getStringExtra("email");
		mobile = i.getStringExtra("mobile");
		password = i.getStringExtra("password");
		pcId = i.getStringExtra("pcId");
	}

	private void init() {
		context = this;
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("手机认证");
		mobile_view = (EditText) findViewById(R.id.mobile_view);
		code_txt = (EditText) findViewById(R.id.code_txt);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		sure_btn = (TextView) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		
		// Skips prefilling for an empty string and for the literal text "null".
		if(!"".equals(mobile) && !"null".equals(mobile)){
			mobile_view.setText(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code://获取验证码
			toGetCode();
			break;
		case R.id.comm_top_bar_left_btn://返回
			finish();
			break;
		case R.id.sure_btn:
			toBind();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交绑定
	 */
	private void toBind() {
		// The number is read again at submit time, so an edit made after the code was sent is what
		// gets bound.
		String mobile = mobile_view.getText().toString();
		String securityCode = code_txt.getText().toString();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("securityCode", securityCode);
		params.put("uid", uid);
		// pcId is added only when it is present, non-empty and not the literal text "null".
		if(!(pcId == null || "".equals(pcId) || "null".equals(pcId))){//pcId没有的话，不传入
			params.put("pcId", pcId);
		}
		params.put("mid", mid);
		EmailToMobileActivityDao.toBindInfo(1, "http://boss.recruit.example/exchange/exchangeResume.do", params, new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				// A raw "0" answer means the request failed; otherwise the body is parsed as JSON
				// and its code field decides, 0 being success and anything else showing msg.
				if (!"0".equals(result.toString())) {
					try {
						JSONObject object = new JSONObject(result.toString());
						if (object.getInt("code") == 0) {
							ToastDialog.showToast(context, "数据迁移成功");
							Intent i = new Intent(context,	ExchangeSuccessActivity.class);
							i.putExtra("mobile",mobile_view.getText().toString());
							i.putExtra("password",password);
							startActivity(i);
							// The success screen is started first, then RESULT_OK is set and this
							// screen closes.
							setResult(RESULT_OK);
							finish();
						}else{
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context,context.getString(R.string.xml_parser_failed));
					}
				}else{
					ToastDialog.showToast(context,context.getString(R.string.app_get_fail));
				}
			}
			
			@Override
			public void failed(Object data) {
				ToastDialog.showToast(context, "网络连接错误");
			}
		});
	}

	private void toGetCode() {
		// Checks run in order: empty field, number format via CheckUtil, then connectivity; a code
		// is requested only when all pass.
		if (mobile_view.getText().toString().trim().equals("")) {
			showToastMsg("请填入手机号");
		} else if (!CheckUtil.isMobileNO(mobile_view.getText().toString())) {
			showToastMsg("手机格式不正确");
		} else if (AppManager.isNetworkConnected(context)) {
			getCodeTask();
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}
	}

	public void getCodeTask() {
		String mobile = mobile_view.getText().toString().trim();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		EmailToMobileActivityDao.getCodeInfo(1, "http://boss.recruit.example/message/sendMessage.do", params, new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				if (!"0".equals(result.toString())) {
					try {
						JSONObject object = new JSONObject(result.toString());
						if (object.getInt("code") == 0) {
							showToastMsg("验证码已发送到您的手机");
							// The button stays disabled and grey until the countdown sends arg1 of
							// 0.
							btn_get_code.setEnabled(false);
							btn_get_code.setTextColor(getResources().getColor(R.color.text_gray));
							recordTime();
						}else{
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastDialog.showToast(context,context.getString(R.string.app_get_fail));
				}
			}
			
			@Override
			public void failed(Object data) {
				ToastDialog.showToast(context, "网络连接错误");
			}
		});
	}
	
	 protected Timer timer;

	  /**
	   * Created on the activity's thread, so the timer's messages update the button there;
	   * msg.arg1 carries the seconds left, and 0 restores the label, enabled state and colour.
	   */
	  Handler countDownHandler = new Handler()
	  {
	    public void handleMessage(Message msg)
	    {
	      if (msg.arg1 == 0) {
	        btn_get_code.setText("获取验证码");
	        btn_get_code.setEnabled(true);
	        btn_get_code.setTextColor(getResources().getColor(
					R.color.text_blue1));
	      }else {
	        btn_get_code.setText(String.valueOf(msg.arg1) + "s后重试");
	      }
	    }
	  };
	/**
	 * Schedules a task every 1000 ms starting at once. The first run already decrements, so labels
	 * go from 59s down to 1s and the 60th run, about 59 seconds in, resets the button.
	 */
	public void recordTime() {
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask tt = new TimerTask() {
			// Per-task counter starting at 60.
			private int in = 60;

			public void run() {
				in--;
				if (in <= 0) {
					// Cancelling from inside run stops further executions; the field is cleared so
					// the next recordTime builds a new Timer.
					timer.cancel();
					timer = null;
					countDownHandler.obtainMessage(0, 0, 0).sendToTarget();
				}else{
					countDownHandler.obtainMessage(0, in, 0).sendToTarget();
				}
			}
		};
		timer.schedule(tt, 0, 1000);
	}
}
