/*
 * Shows a fading splash screen, may swap it for a downloaded advert with a skip countdown, and
 * then routes to the guide, home or a role-specific main screen. onCreate starts several
 * independent network requests plus a location client. These are an advert request, a version
 * check and, during the animation, a stats refresh, and each writes into fields,
 * SharedPreferencesKeeper keys or the WuerbaApplication singleton. The end of the fade is the
 * decision point: it reads flag as the advert response has left it, then either starts
 * recordTime's countdown or calls gotoHome after 400 ms. The countdown's Timer thread hands ticks
 * to countDownHandler on the main thread, and every exit path cancels the timer before leaving.
 */
package xian.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.chat.ChatHXSDKHelper;
import xian.com.cn.common.chat.User;
import xian.com.cn.common.chat.UserDao;
import xian.com.cn.common.db.DBManager;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.dao.SplashActivityDao;
import xian.com.cn.task.UpdatePosDataTask;
import xian.com.cn.user.activity.BaiduMapActivity;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.entity.CallingEntity;

public class SplashActivity extends BaseActivity {
	private ImageView img_splash;
	private ImageView img_adv;
	private TextView btn_goto;

	/**
	 * Shared by recordTime, its task and both click handlers. Each exit path cancels and nulls it
	 * so that no later tick can post to countDownHandler.
	 */
	protected Timer timer;

	private Context context;

	/**
	 * Registered with mLocClient in initLocation, so it receives a fix every 30 s while the client
	 * runs.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	public BaiduMapActivity.NotifyLister mNotifyer = null;

	/**
	 * Set from the advert's toggle field, and only the value 1, read when the fade ends, switches
	 * to the advert view. It stays 0 when there is no network, the request fails, or the answer
	 * arrives after the animation has finished.
	 */
	private int flag = 0;
	/**
	 * Countdown length in seconds, taken from the advert's duration field. recordTime copies it
	 * into its task when scheduling.
	 */
	private int adv_time = 0;
	private String adv_url = "";
	/**
	 * Target page for a tap on the advert. While it is empty, taps on the advert are ignored.
	 */
	private String adv_to_url = "";
	private String adv_tit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = View.inflate(this, R.layout.splash_activity,null);
		setContentView(view);

		context = this;
		EMChat.getInstance().setAutoLogin(true);
		
		img_splash = (ImageView) findViewById(R.id.img_splash);
		img_adv = (ImageView) findViewById(R.id.img_adv);
		btn_goto = (TextView) findViewById(R.id.btn_goto);

		// Without a network no advert request is made, so flag stays 0 and the splash leads
		// straight to gotoHome.
		if (AppManager.isNetworkConnected(context)) {

			getADVTask();
		}

		// 动画显示
		Animation alphaAnimation = AnimationUtils
				.loadAnimation(this, R.anim.alpha);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
				// The stats refresh runs only when key 3 holds "0" and key 22 or key 23 is still
				// "0". The answer may or may not arrive before goHome compares those keys with
				// "100".
				if(SharedPreferencesKeeper.readInfomation(context, 3).equals("0")){
					
					if("0".equals(SharedPreferencesKeeper.readInfomation(context, 22)) || "0".equals(SharedPreferencesKeeper.readInfomation(context, 23))){
						
						getDataTask();
					}
				}
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				// flag is read at this moment, so the advert appears only if its response was
				// parsed before the fade finished. Otherwise the screen leaves 400 ms later.
				if (flag == 1) {

					img_splash.setVisibility(View.GONE);
					img_adv.setVisibility(View.VISIBLE);
					btn_goto.setVisibility(View.VISIBLE);

					int delay_time = adv_time * 1000;
					recordTime();

				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							gotoHome();
						}
					}, 400);
				}
			}
		});

		img_adv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With an empty target the user stays on the advert and the countdown keeps
				// running.
				if (!"".equals(adv_to_url)) {

					// The timer is stopped first so that a later tick cannot call gotoHome and
					// start a second screen over the web page.
					if (timer != null) { // 关闭定时器
						timer.cancel();
						timer = null;
					}

					Intent advIntent = new Intent(SplashActivity.this,
							CommonWebActivity.class);
					advIntent.putExtra("flag", 4);
					advIntent.putExtra("url", adv_to_url);
					advIntent.putExtra("title", adv_tit);
					startActivity(advIntent);
					finish();
				}
			}
		});

		btn_goto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (timer != null) { // 关闭定时器
					timer.cancel();
					timer = null;
				}

				gotoHome();
			}
		});

		// Key 24 is read here and, when it is "true", createShortcut sets it to "false", so the
		// shortcut is requested only once.
		String firstEnter =SharedPreferencesKeeper.readInfomation(this, 24);
		
		DBManager dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		getVersionTask();
		initLocation();
		if(firstEnter.equals("true")){
			createShortcut();
		}
	}
	
	/**
	 * Ticks once a second on the Timer thread, starting immediately, and posts the remaining
	 * seconds to countDownHandler. The counter is decremented before use. With adv_time 3, the
	 * ticks post 2, 1 and 0; the 0 calls gotoHome about two seconds in, and the fourth tick (-1)
	 * cancels the timer. With adv_time 0, the first tick already reaches -1, so nothing is posted
	 * and only the skip button leaves.
	 */
	public void recordTime() {

		// An existing timer is reused, so a second call would add a second task to the same timer.
		if (timer == null) {
			timer = new Timer();
		}

		TimerTask tt = new TimerTask() {
			private int in = adv_time;

			public void run() {

				in--;
				if (in < 0) {
					timer.cancel();
					timer = null;
					return;
				}
				countDownHandler.obtainMessage(0,in,0).sendToTarget();
			}
		};
		timer.schedule(tt, 0, 1000);// 每秒更新一次

	}
	/**
	 * When key 4 equals "true" the user goes to GuideActivity; any other value goes through
	 * goHome's routing.
	 */
	private void gotoHome(){
		
		if(SharedPreferencesKeeper.readInfomation(this, 4).equals("true")){
			goGuide();
		}else{
			goHome();
		}
	}

	/**
	 * Fills the advert fields from the JSON answer, while a body of "0" leaves them untouched.
	 * Fields are assigned in order, so a JSONException keeps the earlier assignments: a missing
	 * duration, for example, still sets flag from toggle while adv_time stays 0. The image loads
	 * only for a non-empty imgUrl and falls back to the welcome image if loading fails.
	 */
	public void getADVTask() {

		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.jobsite.example/advert/app_adXA.jsp";
		SplashActivityDao.getADVInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {

				if ("0".equals(result.toString())) {

				} else {
					try {
						JSONObject obj = new JSONObject(result.toString());
						adv_tit = obj.getString("title");
						adv_to_url = obj.getString("imgToUrl");
						adv_url = obj.getString("imgUrl");
						flag = obj.getInt("toggle");
						adv_time = obj.getInt("duration");

						if (!"".equals(adv_url)) {

							Picasso.with(context)
									.load(adv_url)
									.error(R.mipmap.welcome)   
									.into(img_adv);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	/**
	 * Passes type 0 to GuideActivity and finishes the splash so that Back does not return to it.
	 */
	private void goGuide() {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * Routes by stored keys. When key 3 is not "0", HomeActivity opens. When it is "0", key 5 "1"
	 * opens MainActivity if key 22 is "100", and key 5 "2" opens CompanyMainActivity if key 23 is
	 * "100"; every other case opens TwoChoiceActivity. The chat login started first is
	 * asynchronous, so navigation and finish() do not wait for it.
	 */
	private void goHome() {


		// 调用sdk登陆方法登陆聊天服务器
		if (SharedPreferencesKeeper.readInfomation(context,3).equals("0")) {
			// If the chat SDK already holds a session, only local groups and conversations are
			// loaded. Otherwise key 5 picks the username from key 15 or key 16, and any other
			// value skips login.
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				// ** 免登陆情况 加载所有本地群和会话
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				
			} else {
				if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
					login(SharedPreferencesKeeper.readInfomation(context, 15));
					}else if(SharedPreferencesKeeper.readInfomation(context, 5).equals("2")){
						login(SharedPreferencesKeeper.readInfomation(context, 16));
					}
			}
			
		}
		
		if (SharedPreferencesKeeper.readInfomation(this, 3).equals("0")) {

			if (SharedPreferencesKeeper.readInfomation(this, 5).equals("1")) {

				if ("100".equals(SharedPreferencesKeeper.readInfomation(context, 22))) {

					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, TwoChoiceActivity.class));
				}

			} else if (SharedPreferencesKeeper.readInfomation(this, 5).equals(
					"2")) {

				if ("100".equals(SharedPreferencesKeeper.readInfomation(context, 23))) {

					Intent intent = new Intent(this, CompanyMainActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, TwoChoiceActivity.class));
				}

			} else {

				startActivity(new Intent(this, TwoChoiceActivity.class));
			}

		} else {

			startActivity(new Intent(this, HomeActivity.class));
		}

		finish();
	}

	/**
	 * Builds a launcher intent back to this activity and broadcasts the legacy INSTALL_SHORTCUT
	 * action with duplicate set to false, so launchers that honour it do not add a second icon.
	 */
	private void createShortcut() {
		Intent it = new Intent();
		it.setClass(this, SplashActivity.class);
		it.setAction("android.intent.action.MAIN");
		it.addCategory("android.intent.category.LAUNCHER");

		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.mipmap.ic_launcher);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

		sendBroadcast(shortcutIntent);
		
		SharedPreferencesKeeper.writeInfomation(this, 24,"false");
	}
	
	/**
	 * Downloads the calling list, turns each item's numeric id into a string and saves the list on
	 * a background thread. Key 27 is set to callingVer as soon as parsing succeeds with code 0,
	 * even for an empty list and before the save finishes. From then on getVersionTask does not
	 * request this version again.
	 */
	public void getCallingTask(final String callingVer) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.jobsite.example/dic/getDicCallingsList.do";
		SplashActivityDao.getCallingInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {

				if ("0".equals(result.toString())) {

					ToastDialog.showToast(context, getString(R.string.app_get_fail));

				} else {
					
					try {
					
					JSONObject object = new JSONObject(result.toString());
					if(object.getInt("code")==0){
						
						JSONArray data = object.getJSONArray("data");
						final List<CallingEntity> callings = new ArrayList<CallingEntity>();
						
						for (int i = 0; i < data.length(); i++) {
							JSONObject json = data.getJSONObject(i);
							CallingEntity entity = new CallingEntity();
							entity.setId(""+json.getInt("id"));
							entity.setEngName(json.getString("engName"));
							entity.setPName(json.getString("pname"));
							
							callings.add(entity);
						}
						if(callings.size() > 0){
							final DatabaseService db = new DatabaseService(context);
							// The database write runs off the UI thread. The list is not touched
							// again here, so the thread is its only user.
							new Thread() {
								public void run() {
									
									db.saveCalling(callings);
									
								}
							}.start();
						}
						SharedPreferencesKeeper.writeInfomation(context,
								27, callingVer);
					}else{
						ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void failed(Object data) {
				
				ToastDialog.showToast(context, "网络连接错误");
			}
		});
	}
	

	/**
	 * 登录
	 * 
	 * @param username
	 */
	public void login(final String username) {

		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty("CHAT_PASSWORD_PLACEHOLDER")) {
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}


		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {
				
				
				// ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
				WuerbaApplication.getInstance().setUserName(username);
				WuerbaApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");

				// If loading groups, conversations or contacts throws, the session is logged out
				// and the return skips the nickname update below.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					//取好友列表失败
					runOnUiThread(new Runnable() {
						public void run() {
							
							WuerbaApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}

				//更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        WuerbaApplication.currentUserNick.trim());
                // A failed nickname update is only logged; the login still counts as successful.
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
			
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {

				// Posted through runOnUiThread so the toast, which appends the server message to
				// the localised failure text, is shown on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						
						
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 初始化联系人
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		WuerbaApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}

	/**
	 * Turns each fix into the app-wide city. The city name has "市" stripped and is looked up via
	 * getInfoList3; an empty id means no match, so the id "2002" with the name "西安" is stored
	 * instead. The address string is stored either way. Any exception, such as a null city from
	 * getCity, is swallowed and leaves the previous values in place.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			try {
				String cityName = location.getCity().replace("市", "");
				String addressString = location.getAddrStr();

				final DatabaseService db = new DatabaseService(context);

				String id = db.getInfoList3(cityName);
				if ("".equals(id)) {
					// 没有定位到城市
					WuerbaApplication.getInstance().setCityId("2002");
					WuerbaApplication.getInstance().setCityName("西安");
				
				} else {
					WuerbaApplication.getInstance().setCityName(cityName);
					WuerbaApplication.getInstance().setCityId(id);
				}
				WuerbaApplication.getInstance().setAddressString(addressString);
			} catch (Exception e) {
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Created in initLocation; onPause and onDestroy both stop it.
	 */
	LocationClient mLocClient;

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) { // 关闭定时器
			timer.cancel();
			timer = null;
		}
		// Drops any tick already queued, so a countdown message cannot call gotoHome after the
		// activity is destroyed.
		countDownHandler.removeCallbacksAndMessages(null);
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	
	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread even though ticks come from the Timer thread. arg1 0 triggers gotoHome, and any other
	 * value updates the skip label; 2, for example, shows "跳过2s".
	 */
	Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				gotoHome();
			}else{
				btn_goto.setText("跳过"+String.valueOf(msg.arg1)+"s");
			}
		}
	};
	/**
	 * Sends the id stored in key 2. On code 0 it stores resumePer in key 22 and companyPer in key
	 * 23 as strings, which goHome compares with "100". A nonzero code shows the server's msg,
	 * while a "0" body or a transport failure changes nothing.
	 */
	public void getDataTask() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(
				context, 2));
		String url = "http://api.jobsite.example/user/getStatFulfillPer.do";
		SplashActivityDao.getDataInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {

				if ("0".equals(result.toString())) {


				} else {
					try {

						JSONObject obj = new JSONObject(result.toString());
						if (obj.getInt("code") == 0) {

							JSONObject object = obj.getJSONObject("data");
							SharedPreferencesKeeper.writeInfomation(context, 22,
									"" + object.getInt("resumePer"));
							SharedPreferencesKeeper.writeInfomation(context, 23,
									"" + object.getInt("companyPer"));
						
						}else{
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					
					}
				}
			}

			@Override
			public void failed(Object data) {


			}

		});
	}
	
	/**
	 * Compares server version strings with stored ones. A jobSortVer that is non-empty, not "null"
	 * and different from key 25 starts UpdatePosDataTask. A callingVer that differs from key 27
	 * starts getCallingTask, which stores the new version once parsing succeeds. A data value of
	 * the literal string "null" is treated as missing update information.
	 */
	public void getVersionTask() {
		
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.jobsite.example/dic/getVersionSet.do";
		SplashActivityDao.getVersionInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {

				if ("0".equals(result.toString())) {

					showToastMsg(getString(R.string.app_get_fail));

				} else {
					
					try {
						JSONObject object = new JSONObject(result.toString());
						if(object.getInt("code")==0){
							
							if(!"null".equals(object.getString("data"))){
								
							JSONObject data = object.getJSONObject("data");
							String jobSortVer = data.getString("jobSortVer");
							
							String cityVer = data.getString("cityVer");
							String callingVer = data.getString("callingVer");
							
							if (!"".equals(jobSortVer) && !"null".equals(jobSortVer)
									&& !SharedPreferencesKeeper.readInfomation(context,
											25).equals(jobSortVer)) {
								
								UpdatePosDataTask.update(context, jobSortVer);
								
							}
							
							if (!"".equals(callingVer) && !"null".equals(callingVer) 
									&& !SharedPreferencesKeeper.readInfomation(context,
									27).equals(callingVer)) {
							
								 getCallingTask(callingVer);
							}
							
							}else{
								
								showToastMsg("获取更新信息失败");
							}
						}else{
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToastMsg(getString(R.string.xml_parser_failed));
					}
				}
			}

			@Override
			public void failed(Object data) {
				showToastMsg("网络连接错误");
			}
		});
	}

	/**
	 * Requests GPS-enabled fixes in gcj02 coordinates, with full address data, every 30000 ms.
	 * Because the listener is registered before start, it receives the first fix.
	 */
	private void initLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(30000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		if (mLocClient != null) {
			mLocClient.start();
		}
	}

}
