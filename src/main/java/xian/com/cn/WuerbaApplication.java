/*
 * Application subclass that boots the app-wide services once per process and then acts as a shared
 * holder for activities. onCreate stores itself in two static fields. It then starts the map SDK,
 * the image loader and save path, the emoji table, the WeChat API and the chat helper, and wires
 * chat-notification clicks and push-message callbacks. Activities reach it through getApplication
 * or getInstance for per-process state: the emoji map, a string-keyed bitmap cache, the located
 * city and address, and credentials delegated to the static ChatHXSDKHelper. Property access goes
 * through AppConfig, and two static helpers derive a device string and an MD5 signature from
 * stored login data.
 */
package xian.com.cn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import xian.com.cn.common.chat.ChatHXSDKHelper;
import xian.com.cn.common.chat.User;
import xian.com.cn.common.util.MD5;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.StringUtils;
import xian.com.cn.company.TrendsListActivity;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.activity.SystemHelperActivity;

public class WuerbaApplication extends Application {
	private static WuerbaApplication instance;
	private PushAgent mPushAgent;
	/**
	 * NUM_PAGE times NUM gives 85 slots, enough for the 84 entries initFaceMap registers, so the
	 * last page holds 16.
	 */
	public static final int NUM = 17;// 每页的item个数
	public static final int TOTAL_COUNT = 84;// 84个表情
	public static final int NUM_PAGE = 5;// 总页数

	/**
	 * 面板上的表情
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	public static String currentUserNick = "";
	/**
	 * Created when the class loads but initialized only by onInit in onCreate; the contact and
	 * credential methods below just delegate to it.
	 */
	public static ChatHXSDKHelper hxSDKHelper = new ChatHXSDKHelper();
	public static IWXAPI api;//微信api
	/**
	 * Set together with instance in onCreate; stays null until then.
	 */
	private static WuerbaApplication mContext = null;
	/**
	 * Keyed by caller-chosen strings; it only ever holds non-null bitmaps that were unrecycled
	 * when stored.
	 */
	private Map<String, Bitmap> tempPhotoCache = new HashMap<String, Bitmap>();
	/**
	 * Defaults hold until location code calls the setters; nothing here persists them.
	 */
	private String cityId = "2002";//当前定位的城市ID
	private String cityName = "西安";//当前定位的城市名称
	private String addressString = "";//当前定位地址
	private boolean updatePos = false;//是否定位成功
	private String saveImagePath;//图片保存路径

	/**
	 * 应用程序上下文
	 *
	 */
	public static WuerbaApplication getApplication() {
		// Unlike getInstance, this never creates an object and returns null before onCreate.
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static references are set before anything else, because the notification listener
		// below builds its Intent from instance.
		mContext = this;
		instance = this;
		SDKInitializer.initialize(this);
		init();//初始化图片加载框架
		initFaceMap();//初始化表情
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		// The chat helper is initialized with the application before the chat options are changed
		// below.
		hxSDKHelper.onInit(instance);
		// 获取到EMChatOptions对象
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// Tapping a chat notification opens ChatActivity for the sender, passing the
				// sender id as userid and an empty type.
				Intent intent = new Intent(instance, ChatActivity.class);
				intent.putExtra("userid", message.getFrom());
				intent.putExtra("type", "");
				return intent;
			}
		});

		//以下是友盟推送功能 -------------------start---------------------------------
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		// 1: 开启震动和声音, 2: 关闭
		if ("1".equals(SharedPreferencesKeeper.readInfomation(instance, 29))) {
			mPushAgent.setNotificationPlayVibrate(1);
			mPushAgent.setNotificationPlaySound(1);
		}else{
			mPushAgent.setNotificationPlayVibrate(2);
			mPushAgent.setNotificationPlaySound(2);
		}
		/**
		 * 自定义消息的回调方法
		 * */
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posts to the main looper so the Toast is shown from the UI thread, whatever
				// thread delivers the message.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						//自定义消息的点击统计
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 自定义行为的回调处理
		 * UmengNotificationClickHandler是在BroadcastReceiver中被调用，故
		 * 如果需启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void openActivity(Context context, UMessage msg) {
				try {
					// Routing compares msg.activity with fully qualified class names, which tells
					// apart the two TrendsListActivity classes in different packages. Any other
					// value launches nothing.
					if ("xian.com.cn.company.TrendsListActivity".equals(msg.activity)) {//主页面跳转
						Intent intent = new Intent(context,TrendsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("um", true);
						// startActivity is the application's own method, called outside an
						// Activity, which is why each Intent carries FLAG_ACTIVITY_NEW_TASK.
						startActivity(intent);
					}else if ("xian.com.cn.user.activity.TrendsListActivity".equals(msg.activity)) {//主页面跳转
						Intent intent = new Intent(context,xian.com.cn.user.activity.TrendsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("um", true);
						startActivity(intent);
					}else if("xian.com.cn.user.activity.SystemHelperActivity".equals(msg.activity)){
						Intent intent = new Intent(context,SystemHelperActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("um", true);
						// Only this target gets an extra type of 0; all three get um set to true.
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				} catch (Exception e) {
					// A failed launch is printed and swallowed, so a bad push payload cannot crash
					// the click handler.
					e.printStackTrace();
				}
			}
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// Custom actions only show the message text; nothing is opened.
				Toast.makeText(context, msg.text, Toast.LENGTH_SHORT).show();
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
//以上是友盟推送功能 -------------------end---------------------------------


	/**
	 * 初始化
	 */
	private void init() {
		// init imageloader
		try{
			// The image loader uses the default configuration. If init throws, the error is
			// printed and startup continues.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first launch finds no stored path, so it persists AppConfig's default and uses it.
		// Later launches read the stored value instead.
		saveImagePath = getProperty("save_image_path");
		if(StringUtils.isEmpty(saveImagePath)){
			setProperty("save_image_path", AppConfig.getSaveImagePath());
			saveImagePath = AppConfig.getSaveImagePath();
		}
	}

	/**
	 * 获取表情
	 * @return
	 */
	public Map<String, Integer> getFaceMap() {
		// Returns null rather than an empty map before initFaceMap has run, so callers must check
		// for null.
		if(!mFaceMap.isEmpty()){
			return mFaceMap;
		}else{
			return null;
		}
	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	// 设置contactlist
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 单例模式，获取当前applicatin的唯一实列
	 * @return
	 */
	public static WuerbaApplication getInstance() {
		// Returns the object stored by onCreate and constructs one only when none is stored yet.
		if (instance == null)
			instance = new WuerbaApplication();
		return instance;
	}

	/**
	 * 获取图片缓存
	 * @param item
	 * @return
	 */
	public Bitmap getTempCachedPhoto(String item) {
		// Returns null both for an unknown key and when the map is missing.
		return tempPhotoCache != null ? tempPhotoCache.get(item) : null;
	}

	/**
	 * 将图片存入内存
	 * @param item
	 * @param bmp
	 */
	public void putPhotoToTempCache(String item, Bitmap bmp) {
		// The map is rebuilt lazily if missing. A null or already recycled bitmap is ignored,
		// leaving any earlier entry for that key in place.
		if (tempPhotoCache == null) {
			tempPhotoCache = new HashMap<String, Bitmap>();
		}
		if (bmp != null && !bmp.isRecycled()){
			tempPhotoCache.put(item, bmp);
		}
	}
	/**
	 * 清除所有图片缓存
	 */
	public void clearTempPhotoCache() {
		// Every cached bitmap is recycled before the map is cleared, so callers must stop drawing
		// bitmaps they got from the cache after this call.
		for (String key : tempPhotoCache.keySet()) {
			Bitmap bmp = tempPhotoCache.get(key);
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}
		tempPhotoCache.clear();
	}

	/**
	 * 清除指定图片缓存
	 * @param item
	 */
	public void clearTempPhotoCache(String item) {
		// A null or empty key is a no-op. For an absent key, get returns null and remove changes
		// nothing.
		if(item != null && !"".equals(item)){
			Bitmap bmp = tempPhotoCache.get(item);
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
			tempPhotoCache.remove(item);
		}
	}

	/**
	 * 获取环信Id
	 */
	public String getUserName() {
		// Credentials are not held here; reads and writes go straight to the chat helper.
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}


	/**
	 * 初始化系统表情
	 */
	private void initFaceMap() {
		// The LinkedHashMap keeps insertion order, so the panel order follows these 84 lines. Keys
		// are names wrapped in colons, for example ":100:" maps to R.mipmap.f100.
		mFaceMap.put(":angry:"	,R.mipmap.angry);
		mFaceMap.put(":anguished:"	,R.mipmap.anguished);
		mFaceMap.put(":astonished:"	,R.mipmap.astonished);
		mFaceMap.put(":blush:"	,R.mipmap.blush);
		mFaceMap.put(":cold_sweat:"	,R.mipmap.cold_sweat);
		mFaceMap.put(":confounded:"	,R.mipmap.confounded);
		mFaceMap.put(":confused:"	,R.mipmap.confused);
		mFaceMap.put(":disappointed:"	,R.mipmap.disappointed);
		mFaceMap.put(":disappointed_relieved:"	,R.mipmap.disappointed_relieved);
		mFaceMap.put(":fearful:"	,R.mipmap.fearful);
		mFaceMap.put(":flushed:"	,R.mipmap.flushed);
		mFaceMap.put(":grin:"	,R.mipmap.grin);
		mFaceMap.put(":grinning:"	,R.mipmap.grinning);
		mFaceMap.put(":heart_eyes:"	,R.mipmap.heart_eyes);
		mFaceMap.put(":hushed:"	,R.mipmap.hushed);
		mFaceMap.put(":imp:"	,R.mipmap.imp);
		mFaceMap.put(":innocent:"	,R.mipmap.innocent);
		mFaceMap.put(":joy:"	,R.mipmap.joy);
		mFaceMap.put(":kissing_heart:"	,R.mipmap.kissing_heart);
		mFaceMap.put(":kissing_smiling_eyes:"	,R.mipmap.kissing_smiling_eyes);
		mFaceMap.put(":laughing:"	,R.mipmap.laughing);
		mFaceMap.put(":mask:"	,R.mipmap.mask);
		mFaceMap.put(":pensive:"	,R.mipmap.pensive);
		mFaceMap.put(":persevere:"	,R.mipmap.persevere);
		mFaceMap.put(":rage:"	,R.mipmap.rage);
		mFaceMap.put(":scream:"	,R.mipmap.scream);
		mFaceMap.put(":sleeping:"	,R.mipmap.sleeping);
		mFaceMap.put(":sleepy:"	,R.mipmap.sleepy);
		mFaceMap.put(":smile:"	,R.mipmap.smile);
		mFaceMap.put(":smiley:"	,R.mipmap.smiley);
		mFaceMap.put(":smiling_imp:"	,R.mipmap.smiling_imp);
		mFaceMap.put(":smirk:"	,R.mipmap.smirk);
		mFaceMap.put(":sob:"	,R.mipmap.sob);
		mFaceMap.put(":stuck_out_tongue:"	,R.mipmap.stuck_out_tongue);
		mFaceMap.put(":stuck_out_tongue_closed_eyes:"	,R.mipmap.stuck_out_tongue_closed_eyes);
		mFaceMap.put(":stuck_out_tongue_winking_eye:"	,R.mipmap.stuck_out_tongue_winking_eye);
		mFaceMap.put(":sunglasses:"	,R.mipmap.sunglasses);
		mFaceMap.put(":sweat:"	,R.mipmap.sweat);
		mFaceMap.put(":sweat_smile:"	,R.mipmap.sweat_smile);
		mFaceMap.put(":triumph:"	,R.mipmap.triumph);
		mFaceMap.put(":unamused:"	,R.mipmap.unamused);
		mFaceMap.put(":weary:"	,R.mipmap.weary);
		mFaceMap.put(":wink:"	,R.mipmap.wink);
		mFaceMap.put(":worried:"	,R.mipmap.worried);
		mFaceMap.put(":yum:"	,R.mipmap.yum);
		mFaceMap.put(":100:",R.mipmap.f100);
		mFaceMap.put(":airplane:"	,R.mipmap.airplane);
		mFaceMap.put(":ambulance:"	,R.mipmap.ambulance);
		mFaceMap.put(":baby_chick:"	,R.mipmap.baby_chick);
		mFaceMap.put(":beer:",R.mipmap.beer);
		mFaceMap.put(":beers:"	,R.mipmap.beers);
		mFaceMap.put(":bus:"	,R.mipmap.bus);
		mFaceMap.put(":christmas_tree:"	,R.mipmap.christmas_tree);
		mFaceMap.put(":clap:"	,R.mipmap.clap);
		mFaceMap.put(":congratulations:"	,R.mipmap.congratulations);
		mFaceMap.put(":crown:"	,R.mipmap.crown);
		mFaceMap.put(":dolphin:"	,R.mipmap.dolphin);
		mFaceMap.put(":gift_heart:"	,R.mipmap.gift_heart);
		mFaceMap.put(":guitar:"	,R.mipmap.guitar);
		mFaceMap.put(":icecream:"	,R.mipmap.icecream);
		mFaceMap.put(":lollipop:"	,R.mipmap.lollipop);
		mFaceMap.put(":mahjong:"	,R.mipmap.mahjong);
		mFaceMap.put(":moneybag:"	,R.mipmap.moneybag);
		mFaceMap.put(":muscle:"	,R.mipmap.muscle);
		mFaceMap.put(":ok_hand:"	,R.mipmap.ok_hand);
		mFaceMap.put(":pig:"	,R.mipmap.pig);
		mFaceMap.put(":point_up:"	,R.mipmap.point_up);
		mFaceMap.put(":police_car:"	,R.mipmap.police_car);
		mFaceMap.put(":pray:"	,R.mipmap.pray);
		mFaceMap.put(":punch:"	,R.mipmap.punch);
		mFaceMap.put(":racehorse:"	,R.mipmap.racehorse);
		mFaceMap.put(":ramen:"	,R.mipmap.ramen);
		mFaceMap.put(":ring:"	,R.mipmap.ring);
		mFaceMap.put(":rose:"	,R.mipmap.rose);
		mFaceMap.put(":snake:"	,R.mipmap.snake);
		mFaceMap.put(":strawberry:"	,R.mipmap.strawberry);
		mFaceMap.put(":sunny:"	,R.mipmap.sunny);
		mFaceMap.put(":thumbsdown:"	,R.mipmap.thumbsdown);
		mFaceMap.put(":thumbsup:"	,R.mipmap.thumbsup);
		mFaceMap.put(":trophy:"	,R.mipmap.trophy);
		mFaceMap.put(":umbrella:"	,R.mipmap.umbrella);
		mFaceMap.put(":v:"	,R.mipmap.v);
		mFaceMap.put(":violin:"	,R.mipmap.violin);
		mFaceMap.put(":watermelon:"	,R.mipmap.watermelon);
	}

	/*
	 * 获取PackageInfo
	 */
	public PackageInfo getPackageInfo() {
		// Falls back to an empty PackageInfo when the lookup fails, so callers never get null. Its
		// fields then hold defaults, for example versionCode 0.
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	public String getAppId(){
		return "";

	}
	/*
	 * 设置缓存
	 */
	public void setProperty(String key, String value) {
		// All property access goes to the AppConfig instance for this context; init relies on it
		// to persist save_image_path.
		AppConfig.getAppConfig(this).set(key, value);
	}

	/*
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	/**
	 * 移除缓存
	 * @param key
	 */
	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	/**
	 * Location state is held in memory only and is reset to the field defaults when the process
	 * restarts.
	 */
	public boolean isUpdatePos() {
		return updatePos;
	}

	public void setUpdatePos(boolean updatePos) {
		this.updatePos = updatePos;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddressString() {
		return addressString;
	}

	public void setAddressString(String addressString) {
		this.addressString = addressString;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// be loaded by the SDK setup that follows.
		MultiDex.install(this);
	}

	/**
	 * 获得设备信息
	 * @return
	 */
	public static String obtainDevInfo() {
		PackageInfo pinfo = null;
		String info = "";
		try {
			// Looks up a fixed package name. If it is not found, info stays empty and the result
			// is "App_VersionCode:_Android_OS:" plus the release; versionCode 12 on release 9
			// gives "App_VersionCode:12_Android_OS:9".
			pinfo = getInstance().getApplicationContext().getPackageManager().getPackageInfo(
					"xian.com.cn", PackageManager.GET_CONFIGURATIONS);
			info = String.valueOf(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "App_VersionCode:" + info + "_Android_OS:" + Build.VERSION.RELEASE;
	}

	/**
	 * 获得数字签名
	 * @return
	 */
	public static String getSignData(){
		// Hashes the stored user name and password joined by "&". For example, "a" and "b" are
		// hashed as the string "a&b".
		String userName = SharedPreferencesKeeper
				.readInfomation(getInstance().getApplicationContext(), 0);
		String password = SharedPreferencesKeeper
				.readInfomation(getInstance().getApplicationContext(), 1);
		MD5 md5 = new MD5();
		return md5.getMD5ofStr(userName + "&" +password);
	}

}
