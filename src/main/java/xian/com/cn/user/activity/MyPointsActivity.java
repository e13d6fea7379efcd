/*
 * Shows the points screen: onCreate binds every view, loads the cached avatar and, when online,
 * requests the task status, whose JSON reply fills the rank, points and task texts. Two tabs swap
 * between a task panel and an exchange panel by toggling visibility, underline and text colour.
 * The load and sign-in requests each carry a fixed tag so OkHttpManager can cancel them. flag
 * records whether the load has answered, and onDestroy and the back key cancel it only while it is
 * still pending. The share button builds its title, description, Sina text, resume link and image
 * from UserConfig and preferences, then opens ShareUtil's chooser.
 */
package xian.com.cn.user.activity;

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
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.MyPointsDao;
import xian.com.cn.user.entity.UserConfig;

/**
 * 
 * 我的积分界面
 * 
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity itself, set in onCreate, and is passed wherever a Context or Activity is
	 * required.
	 */
	private Activity context;
	/**
	 * Taken from the UserConfig singleton after the views are bound; the share button and all
	 * share builders read its fields.
	 */
	private UserConfig user;
	
	
	/**
	 * 顶部导航栏
	 */
	private Button comm_top_bar_left_btn;
	private ImageView comm_top_bar_right_btn;
	
	
	/**
	 * 用户信息
	 */
	private TextView active_rank; // 用户活跃排名
	private ImageView user_img; // 用户头像
	private TextView points_txt; // 用户积分
	private TextView points_toast; // 每日可获多少积分，最多可获得多少积分
	private View active_rank_view; // 活跃排名布局
	
	
	/**
	 * tab切换
	 */
	private TextView points_task_btn; // 积分任务
	private View points_task_line; 
	private TextView points_exchange_btn; // 积分兑换
	private View points_exchange_line;
	
	
	/*
	 * 积分任务
	 */
	private LinearLayout points_view;
	private TextView sign_in_content; // 每日签到可获得积分
	private TextView sign_in_desc; // 连续7日签到可额外获得5积分
	private TextView btn_sign_in; // 立即签到按钮
	private TextView share_in_content; // 每日转发
	private TextView share_in_desc; // 每日上限20分
	private TextView btn_share_in;// 分享按钮

	private TextView talk_new_content; // 每日咨询新机会
	private TextView talk_new_desc; // 每日上限20分
	private TextView btn_talk_new;// 立即咨询按钮
	
	
	/*
	 * 积分兑换
	 */
	private LinearLayout exchange_view;
	private TextView exchang_one_btn;
	private TextView exchang_two_btn;
	private TextView exchang_three_btn;

	private TextView exchang_one_desc;
	private TextView exchang_two_desc;
	private TextView exchang_three_desc;
	
	/**
	 * Replaced by a new ImagePopupUtil on every preview click, with index 0, 1 or 2 depending on
	 * the button.
	 */
	private ImagePopupUtil popupUtil;

	private TextView preview_btn_one;
	private TextView preview_btn_two;
	private TextView preview_btn_three;

	
	
	/**
	 * Tag given to the load request so OkHttpManager.cancle can drop a pending one; static, so
	 * every instance uses the same tag.
	 */
	private static String tag = "loadDataTask";
	/**
	 * Turns true when the load callback answers, on success or failure; while false the load
	 * counts as in flight and is cancelled on exit.
	 */
	private boolean flag = false;
	
	/**
	 * Tag given to each sign-in request, used to cancel an earlier one before sending again.
	 */
	private static String tag2 = "signInTask";
	/**
	 * Never set true in this class, so every sign-in click first cancels whatever is still pending
	 * under tag2.
	 */
	private boolean flag2 = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points_ui);
		context = this;
		// Views must be bound before initData runs, because the load callback writes into them.
		initView();
				
		user = UserConfig.getInstance();
		initData();
	}

	//获取积分数据
	private void initData() {
		// When offline nothing is requested and the screen keeps its layout defaults, with no
		// message.
		if (!AppManager.isNetworkConnected(context)) {
			return;
		}
		// Cancels any earlier load under the same tag before starting a new one, so only one reply
		// writes to the views.
		if (!flag) {
			OkHttpManager.getInstance().cancle(tag);
		}
		loadDataTask();
	}
	
	
	/**
	 * Binds each view by id and registers this activity as the click listener for the buttons that
	 * onClick dispatches on.
	 */
	private void initView(){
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
		
		points_view =(LinearLayout) findViewById(R.id.points_view);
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
		
		// The avatar is requested only when preference 13 is non-empty; if Picasso fails it shows
		// user_default instead.
		if (!"".equals(SharedPreferencesKeeper.readInfomation(context, 13))) {
			Picasso.with(context)
					.load(SharedPreferencesKeeper.readInfomation(context, 13))
					.error(R.mipmap.user_default).into(user_img);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Cancels the load only if it has not answered yet; once flag is true there is nothing to
		// drop.
		if (!flag) {
			OkHttpManager.getInstance().cancle(tag);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key's ACTION_DOWN. Both branches finish, and returning true keeps
		// the default handling from acting a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!flag) {
				OkHttpManager.getInstance().cancle(tag);
				finish();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
			
		case R.id.comm_top_bar_right_btn:
			Intent intent = new Intent(context, CommonWebActivity.class);
			// Passes the extra "flag" as 1 to CommonWebActivity, which decides what to show from
			// it.
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;

		//活跃度
		case R.id.active_rank_view:
			startActivity(new Intent(context, LivenessActivity.class));
			break;
			
		//切换到积分任务界面
		case R.id.points_task_btn:
			// Task tab: shows the task underline and panel, hides the exchange ones, colours the
			// task label top_bg and greys the other. The exchange case below mirrors this.
			points_exchange_line.setVisibility(View.GONE);
			points_task_line.setVisibility(View.VISIBLE);
			
			exchange_view.setVisibility(View.GONE);
			points_view.setVisibility(View.VISIBLE);
			
			points_task_btn.setTextColor(getResources().getColor(R.color.top_bg));
			points_exchange_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
			break;
		
		//切换到积分兑换界面
		case R.id.points_exchange_btn:
			points_exchange_line.setVisibility(View.VISIBLE);
			points_task_line.setVisibility(View.GONE);
			
			exchange_view.setVisibility(View.VISIBLE);
			points_view.setVisibility(View.GONE);
			
			points_task_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
			points_exchange_btn.setTextColor(getResources().getColor(R.color.top_bg));
			break;

		//每日签到
		case R.id.btn_sign_in:
			// An offline click returns straight out of onClick without sending anything or showing
			// a message.
			if (!AppManager.isNetworkConnected(context)) {
				return;
			}
			if (!flag2) {
				OkHttpManager.getInstance().cancle(tag2);
			}
			signInTask();
			break;
		
		//分享转发
		case R.id.btn_share_in:
			// A hideOrOpen value of 1 blocks sharing with a toast; any other value goes on to
			// share.
			if (user.hideOrOpen == 1) {
				showToastMsg("公开状态下的简历才可以分享哦");
				break;
			}
			String img;
			// An empty preference 13 means there is no avatar, so a fixed default image link is
			// shared instead.
			if (SharedPreferencesKeeper.readInfomation(context, 13).equals("")) {
				img = "http://img.example/upload/userHead/2015/12/31/default.png";
			} else {
				img = SharedPreferencesKeeper.readInfomation(context, 13);
			}
			// Writes "resume" under preference 28 before the chooser opens, so anything that reads
			// this key afterwards sees it.
			SharedPreferencesKeeper.writeInfomation(context, 28, "resume");
			// Any exception while building ShareUtil or showing its dialog is caught and shown as
			// a toast instead of ending the activity.
			try {
				ShareUtil shareUtil = new ShareUtil(context, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img);
				shareUtil.showChooseDialog();
			} catch (Exception e) {
				showToastMsg("对不起，启动分享失败");
			}
			break;
			
		//咨询新机会
		case R.id.btn_talk_new:
			startActivity(new Intent(context, CommPOSListActivity.class));
			break;
		
		//预览第一张图片
		case R.id.preview_btn_one:
			// A new instance is created each time, so isShow only checks this fresh popup and not
			// one opened earlier.
			popupUtil = new ImagePopupUtil(context, 0);
			if (!popupUtil.isShow())
				popupUtil.show();
			break;
			
		//预览第二张图片
		case R.id.preview_btn_two:
			popupUtil = new ImagePopupUtil(context, 1);
			if (!popupUtil.isShow())
				popupUtil.show();
			break;
			
		//预览第三张图片
		case R.id.preview_btn_three:
			popupUtil = new ImagePopupUtil(context, 2);
			if (!popupUtil.isShow())
				popupUtil.show();
			break;
		}
	}
	
	/**
	 * 立即签到
	 */
	private void signInTask() {
		String url = "http://boss.example/task/signOnTaskOptions.do";
		HashMap<String, String> param = new HashMap<String, String>();
		// Sends the user id from preference 2 with taskType "1"; the reply arrives in success or
		// failed below.
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("taskType", "1");
		MyPointsDao.signInTask(1, url, param, tag2, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// The string "0" counts as a failed fetch. Any other reply is parsed as JSON: code
				// "0" turns the button into its signed-in look, and any other code shows the
				// server's msg.
				String result = data.toString();
				hideProgressDialog();
				if (!("0").equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getString("code").equals("0")) {
							btn_sign_in.setBackgroundResource(R.drawable.btn_dark_gray_selector);
							btn_sign_in.setTextColor(getResources().getColor(R.color.sign_in_press));
							btn_sign_in.setText("已签到");
						} else {
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context,getString(R.string.xml_parser_failed));
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			// Empty, so a failed sign-in leaves the button unchanged and shows nothing.
			@Override
			public void failed(Object data) {
			
			}
		});
	}
	
	/**
	 * 获取用户签到、转发、咨询等任务状态
	 */
	private void loadDataTask() {
        String url = "http://boss.example/task/getTaskOptionsByUserId.do";
        HashMap<String, String> param = new HashMap<String, String>();
        // The same user id from preference 2 that sign-in uses selects whose task state is
        // returned.
        param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        MyPointsDao.loadDataTask(1, url, param, tag, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				// Set before parsing, so even a parse error counts as answered and later exits
				// won't cancel it.
				flag = true;
				String result = data.toString();
				if(!("0").equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// A code other than "0" is ignored without a toast; for example code "1"
						// leaves every text at its layout default.
						if(object.getString("code").equals("0")) {
							JSONObject obj = object.getJSONObject("data");
							
							// getString throws JSONException on a missing key, which jumps to the
							// catch and leaves the fields below it unset.
							active_rank.setText(obj.getString("rank"));
							points_txt.setText(obj.getString("points"));
							// For example todayPoints "5" and leftPoints "15" give
							// "今日已获得5积分，完成全部任务还可获得15积分".
							points_toast.setText("今日已获得" + obj.getString("todayPoints") + "积分，完成全部任务还可获得" + obj.getString("leftPoints") + "积分");
							
							sign_in_content.setText("每日签到可获得积分" + obj.getString("signPoints"));
							sign_in_desc.setText("连续7日签到可额外+5");
							
							share_in_desc.setText("积分+5，每日上限+20");
							
							talk_new_desc.setText("积分+5，每日上限+20");
							
							exchang_two_desc.setText("");
							exchang_one_desc.setText("");
							exchang_three_desc.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context,getString(R.string.xml_parser_failed));
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}
			
			@Override
			public void failed(Object data) {
				flag = true;
			}
		});
    
	}
	
	private String isEmpty(String msg) {
		// Turns both the empty string and the literal text "null" into the empty string and
		// returns every other value unchanged.
		return (("".equals(msg) || "null".equals(msg)) ? "" : msg);
	}
	
	/**
	 * 设置分享内容
	 */
	private String setShareContent() {
		String shareContent;
		String year;
		// year_of_work_id must not be null. "-1" or "0" gives the fresh-graduate label and "10" a
		// fixed label. Any other id appends a suffix to year_of_work, e.g. id "3" with
		// year_of_work "3年" gives "3年以上工作经验".
		if (user.year_of_work_id.equals("-1")
				|| user.year_of_work_id.equals("0")) {
			year = "应届生";
		} else {
			if (user.year_of_work_id.equals("10")) {
				year = "10年以上工作经验";
			} else {
				year = user.year_of_work + "以上工作经验";
			}
		}
		shareContent = "牛人" + user.name + " " + year + " 目标" + user.wish_position + "职位 求靠谱Boss带走 ";
		return shareContent;
	}

	/**
	 * 设置新浪分享内容
	 */
	private String setSinaContent() {
		String shareContent;
		String year;
		if (user.year_of_work_id.equals("-1")
				|| user.year_of_work_id.equals("0")) {
			year = "应届生";
		} else {
			if (user.year_of_work_id.equals("10")) {
				year = "10年以上工作经验";
			} else {
				year = user.year_of_work + "以上工作经验";
			}
		}
		// Same text as setShareContent, with getShareUrl appended so the Sina post carries its own
		// link.
		shareContent = "牛人" + user.name + " " + year + " 目标" + user.wish_position
				+ "职位 求靠谱Boss带走 " + "  详情点击：" + getShareUrl();
		return shareContent;
	}

	/**
	 * 设置分享描述
	 */
	private String setShareDesc() {
		String shareContent;
		// An empty tag gives the generic slogan; otherwise the text is the user's name followed by
		// the tag.
		if (user.tag.equals("")) {
			shareContent = "如果一份简历写不尽你的才华，来西安直聘，我们直接聊！";
		}  else {
			shareContent = "牛人" + user.name + "是这样的：" + user.tag;
		}
		return shareContent;
	}

	/**
	 * 分享的URL
	 */
	private String getShareUrl() {
		String downloadApkUrl;
		// The id from preference 2 fills both userId and shareId, and appType is always XA.
		downloadApkUrl = "http://boss.example/resume/getResumeInfoDetail.do?userId=" + SharedPreferencesKeeper.readInfomation(context, 2) + "&shareId=" + SharedPreferencesKeeper.readInfomation(context, 2) + "&appType=XA";
		return downloadApkUrl;
	}
	
}
