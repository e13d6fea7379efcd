/*
 * Shows the user's company points page and its two tabs, tasks and exchange. On creation it binds
 * the widgets and loads the avatar from stored preference entry 13. When the network is up, it
 * requests the user's task summary and fills the rank, points and task texts from the JSON reply.
 * The sign-in button posts a sign-in request and restyles itself when the reply succeeds; the
 * other buttons open further screens or an image preview popup. The boolean flags decide whether a
 * pending request under tag or tag2 is cancelled before a new one is sent or when the screen is
 * left.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.ImagePopupUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.CompanyPointsDao;
import xian.com.cn.user.activity.CommPOSListActivity;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.activity.LivenessActivity;

/**
 * 企业积分主页
 */
public class CompanyPointsActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;// 后退键
	private ImageView comm_top_bar_right_btn;// 了解积分
	private TextView active_rank;// 活跃指数
	private ImageView user_img;// 头像
	private TextView points_txt;// 当前积分
	private TextView points_toast;// 可得积分
	private TextView points_task_btn;// 积分任务
	private TextView points_exchange_btn;// 兑换积分
	private LinearLayout points_view;// 积分任务布局
	private LinearLayout exchange_view;// 积分兑换布局
	private TextView sign_in_content;// 每日签到可得积分++++
	private TextView sign_in_desc;// 连续签到可额外++++
	private TextView btn_sign_in;// 签到按钮
	private TextView share_in_content;// 动态++++
	private TextView share_in_desc;// 积分+5，每日上限+20++++
	private TextView btn_share_in;// 发动态按钮
	private TextView talk_new_content;// 资讯++++
	private TextView talk_new_desc;// 积分+5，每日上限+20++++
	private TextView btn_talk_new;// 抢资讯按钮
	private TextView preview_btn_one;// 预览按钮1
	private TextView preview_btn_two;// 预览按钮2
	private TextView preview_btn_three;// 预览按钮3
	private TextView exchang_one_btn;// 兑换按钮1
	private TextView exchang_two_btn;// 兑换按钮2
	private TextView exchang_three_btn;// 累计兑换按钮3
	private View active_rank_view;// 活跃指数查看入口
	private View points_task_line;// 积分任务底线
	private View points_exchange_line;// 兑换积分底线
	private TextView exchang_one_desc;// 兑换描述
	private TextView exchang_two_desc;// 兑换描述
	private TextView exchang_three_desc;// 兑换描述
	/**
	 * Holds this activity; it is passed to network checks, preferences, Picasso, toasts and the
	 * popup, and is used from inside the async callbacks.
	 */
	private Activity context;
	/**
	 * 签到求情标识
	 */
	private final static String tag = "signInTask";
	/**
	 * 加载数据请求标识
	 */
	private final static String tag2 = "loadDataTask";
	/**
	 * 请求签到标识
	 */
	private boolean flag = true;
	/**
	 * 加载数据请求标识
	 */
	private boolean flag2 = true;
	/**
	 * 图片预览弹窗
	 */
	private ImagePopupUtil popupUtil;

	/**
	 * The layout must be set before initView looks up widgets, and initView must run before
	 * initData because the load callback writes into those widgets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_points_ui);
		context = this;
		initView();
		initData();
	}

	private void initData() {
		// Offline, nothing is requested and every text keeps its layout default, with no message
		// shown.
		if (AppManager.isNetworkConnected(context)) {

			// When flag2 is false, the request under tag2 is cancelled before the summary load
			// starts; when true, the load starts directly.
			if (flag2) {

			} else {
				OkHttpManager.getInstance().cancle(tag2);
			}

			loadDataTask();

		}
	}

	private void initView() {
		// Each lookup casts to the widget type used in company_points_ui; a type mismatch throws
		// ClassCastException during onCreate.
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn = (ImageView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		active_rank = (TextView) findViewById(R.id.active_rank);
		user_img = (ImageView) findViewById(R.id.user_img);
		points_txt = (TextView) findViewById(R.id.points_txt);
		points_toast = (TextView) findViewById(R.id.points_toast);
		active_rank_view = findViewById(R.id.active_rank_view);
		active_rank_view.setOnClickListener(this);
		points_task_btn = (TextView) findViewById(R.id.points_task_btn);
		points_task_btn.setOnClickListener(this);
		points_task_line = findViewById(R.id.points_task_line);
		points_exchange_btn = (TextView) findViewById(R.id.points_exchange_btn);
		points_exchange_btn.setOnClickListener(this);
		points_exchange_line = findViewById(R.id.points_exchange_line);
		points_view = (LinearLayout) findViewById(R.id.points_view);
		exchange_view = (LinearLayout) findViewById(R.id.exchange_view);

		sign_in_content = (TextView) findViewById(R.id.sign_in_content);
		sign_in_desc = (TextView) findViewById(R.id.sign_in_desc);
		btn_sign_in = (TextView) findViewById(R.id.btn_sign_in);
		btn_sign_in.setOnClickListener(this);
		share_in_content = (TextView) findViewById(R.id.share_in_content);
		share_in_desc = (TextView) findViewById(R.id.share_in_desc);
		btn_share_in = (TextView) findViewById(R.id.btn_share_in);
		btn_share_in.setOnClickListener(this);
		talk_new_content = (TextView) findViewById(R.id.talk_new_content);
		talk_new_desc = (TextView) findViewById(R.id.talk_new_desc);
		btn_talk_new = (TextView) findViewById(R.id.btn_talk_new);
		btn_talk_new.setOnClickListener(this);

		preview_btn_one = (TextView) findViewById(R.id.preview_btn_one);
		preview_btn_one.setOnClickListener(this);
		preview_btn_two = (TextView) findViewById(R.id.preview_btn_two);
		preview_btn_two.setOnClickListener(this);
		preview_btn_three = (TextView) findViewById(R.id.preview_btn_three);
		preview_btn_three.setOnClickListener(this);

		exchang_one_btn = (TextView) findViewById(R.id.exchang_one_btn);
		exchang_one_btn.setOnClickListener(this);
		exchang_two_btn = (TextView) findViewById(R.id.exchang_two_btn);
		exchang_two_btn.setOnClickListener(this);
		preview_btn_three = (TextView) findViewById(R.id.preview_btn_three);
		preview_btn_three.setOnClickListener(this);

		exchang_one_desc = (TextView) findViewById(R.id.exchang_one_desc);
		exchang_two_desc = (TextView) findViewById(R.id.exchang_two_desc);
		exchang_three_desc = (TextView) findViewById(R.id.exchang_three_desc);

		// Preference entry 13 is the avatar image source; loading is skipped when it is empty, and
		// Picasso shows user_default if the load fails.
		if (!"".equals(SharedPreferencesKeeper.readInfomation(context, 13))) {
			Picasso.with(context)
					.load(SharedPreferencesKeeper.readInfomation(context, 13))
					.error(R.mipmap.user_default).into(user_img);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same rule as initData: the tag2 request is cancelled only when flag2 is false.
		if (flag2) {

		} else {
			OkHttpManager.getInstance().cancle(tag2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back key-down itself: both branches finish the activity, the false-flag2 branch
		// cancelling the tag2 request first, and returning true stops the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (flag2) {
				finish();
			} else {
				OkHttpManager.getInstance().cancle(tag2);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by clicked view id; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:// 了解积分
			Intent i_ac = new Intent(context,CommonWebActivity.class);
			i_ac.putExtra("flag", 1);
			startActivity(i_ac);
			break;
		case R.id.active_rank_view:// 活跃指数说明
			startActivity(new Intent(context, LivenessActivity.class));
			break;
		case R.id.points_task_btn:// 积分任务
			// Task tab selected: shows the task layout and its underline, hides the exchange ones,
			// colors this tab top_bg and the other new_text_gray; the exchange case below is the
			// exact mirror.
			points_exchange_line.setVisibility(View.GONE);
			points_task_line.setVisibility(View.VISIBLE);
			exchange_view.setVisibility(View.GONE);
			points_view.setVisibility(View.VISIBLE);
			points_task_btn.setTextColor(getResources().getColor(
					R.color.top_bg));
			points_exchange_btn.setTextColor(getResources().getColor(
					R.color.new_text_gray));
			break;
		case R.id.points_exchange_btn:// 兑换积分
			points_exchange_line.setVisibility(View.VISIBLE);
			points_task_line.setVisibility(View.GONE);
			exchange_view.setVisibility(View.VISIBLE);
			points_view.setVisibility(View.GONE);
			points_task_btn.setTextColor(getResources().getColor(
					R.color.new_text_gray));
			points_exchange_btn.setTextColor(getResources().getColor(
					R.color.top_bg));
			break;

		case R.id.btn_sign_in:// 签到
			// Offline taps do nothing, not even a toast.
			if (AppManager.isNetworkConnected(context)) {
				if (flag) {

				} else {
					OkHttpManager.getInstance().cancle(tag);
				}
				// The dialog is shown before the request so the success callback can hide it once
				// a reply arrives.
				showProgressDialog(context, "加载中..");
				signInTask();
			}
			break;
		case R.id.btn_share_in:// 发动态
			startActivity(new Intent(context,PublishPosActivity.class));
			break;
		case R.id.btn_talk_new:// 去评论
			startActivity(new Intent(context,CommPOSListActivity.class));
			break;

		case R.id.preview_btn_one:// 预览
			// Each preview tap builds a new popup with index 0, 1 or 2 matching its button and
			// keeps it in popupUtil before showing it.
			popupUtil = new ImagePopupUtil(context, 0);

			if (!popupUtil.isShow()) {
				popupUtil.show();
			}

			break;
		case R.id.preview_btn_two:// 预览
			popupUtil = new ImagePopupUtil(context, 1);

			if (!popupUtil.isShow()) {
				popupUtil.show();
			}

			break;
		case R.id.preview_btn_three:// 预览
			popupUtil = new ImagePopupUtil(context, 2);

			if (!popupUtil.isShow()) {
				popupUtil.show();
			}
			break;
		}
	}

	/**
	 * Sends the stored user id (preference entry 2) with taskType "2" under request tag tag; the
	 * reply comes back through BaseCallBack.
	 */
	private void signInTask() {
		String url = "http://app-server.example/task/signOnTaskOptions.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(
				context, 2));
		param.put("taskType", "2");

		CompanyPointsDao.signInTask(1, url, param, tag, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// flag is set back to true in both callbacks, so the next tap sends without
				// cancelling first.
				flag = true;
				final String result = data.toString();
				hideProgressDialog();

				// A body of exactly "0" counts as a failed fetch; anything else is parsed as JSON
				// carrying a string code and msg.
				if ("0".equals(result)) {
					showToastMsg(getString(R.string.app_get_fail));
				} else {
					try {
						JSONObject object = new JSONObject(result);
						// Code "0" switches the button to the dark gray style with sign_in_press
						// text and the label 已签到; any other code shows the server's msg.
						if (object.getString("code").equals("0")) {
							btn_sign_in
									.setBackgroundResource(R.drawable.btn_dark_gray_selector);
							btn_sign_in.setTextColor(getResources().getColor(
									R.color.sign_in_press));
							btn_sign_in.setText("已签到");
						} else {
							ToastDialog.showToast(context,
									object.getString("msg"));
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing code or msg key ends here and shows the
						// parse-failure string.
						e.printStackTrace();
						ToastDialog.showToast(context,
								getString(R.string.xml_parser_failed));
					}
				}

			}

			@Override
			public void failed(Object data) {
				flag = true;
			}
		});
	}

	/**
	 * Requests the task summary for the stored user id; failed is empty and no dialog is shown, so
	 * failures pass silently.
	 */
	private void loadDataTask() {
		String url = "http://app-server.example/task/getTaskOptionsByUserId.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(
				context, 2));
		CompanyPointsDao.loadDataTask(1, url, param, tag, new BaseCallBack() {

			@Override
			public void success(Object data) {
				final String result = data.toString();
				if ("0".equals(result)) {
					showToastMsg(getString(R.string.app_get_fail));
				} else {
					try {
						JSONObject object = new JSONObject(result);
						// Only code "0" updates the screen; other codes leave the layout defaults
						// without any message.
						if (object.getString("code").equals("0")) {
							// Each key is read with getString, which also accepts numbers; a
							// missing key throws JSONException and stops the update there, keeping
							// texts already set. Example: todayPoints 10 and leftPoints 30 give
							// "今日已获得10积分，完成全部任务还可获得30积分".
							JSONObject obj = object.getJSONObject("data");
							active_rank.setText(obj.getString("rank"));
							points_txt.setText(obj.getString("points"));
							points_toast.setText("今日已获得" + obj.getString("todayPoints")
									+ "积分，完成全部任务还可获得"
									+ obj.getString("leftPoints") + "积分");
							sign_in_content.setText("每日签到可获得积分"
									+ obj.getString("signPoints"));
							// The streak, share and comment descriptions are fixed strings, not
							// server values, and the three exchange descriptions are cleared.
							sign_in_desc.setText("连续7日签到可额外+5");
							share_in_desc.setText("积分+5，每日上限+20");
							talk_new_desc.setText("积分+5，每日上限+20");
							exchang_two_desc.setText("");
							exchang_one_desc.setText("");
							exchang_three_desc.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context,
								getString(R.string.xml_parser_failed));
					}
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

}
