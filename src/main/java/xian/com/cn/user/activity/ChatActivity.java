/*
 * Runs a one-to-one chat screen on the EaseMob chat SDK, where the two sides are a "personal" user
 * and a "boss" user. It sends and receives text, emoji, voice, picture, video and location
 * messages, and lets the two sides exchange phone numbers and WeChat ids. onCreate binds the views
 * and reads the peer id and "type" from the intent. initData then loads the conversation and takes
 * profile and exchange state from the last message's attributes, and initDatas fills gaps from the
 * intent, builds the list header and sets the exchange buttons. Every outgoing message carries the
 * same profile and exchange fields as attributes, so each side can rebuild this state from its
 * latest message. SDK events, arriving off the UI thread, and HTTP callbacks update those shared
 * fields and the exchange buttons.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.chat.ChatHXSDKHelper;
import xian.com.cn.common.chat.ExpressionAdapter;
import xian.com.cn.common.chat.ExpressionPagerAdapter;
import xian.com.cn.common.chat.HXSDKHelper;
import xian.com.cn.common.chat.SmileUtils;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.common.view.CirclePageIndicator;
import xian.com.cn.common.view.CommentGridView;
import xian.com.cn.common.view.CustomDialog;
import xian.com.cn.company.UserDetailActivity;
import xian.com.cn.dao.ChatActivityDao;
import xian.com.cn.user.adapter.ChatMsgViewAdapter;
import xian.com.cn.user.adapter.VoicePlayClickListener;

/**
 * One instance is the click listener, the pull-to-refresh listener and the SDK event listener, so
 * taps, refreshes and incoming chat events all arrive through onClick, onRefresh and onEvent on
 * this object.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener ,
		EMEventListener {

	/**
	 * The six texts are the exchange request and response message bodies. onClick, upDateWechtTask
	 * and onEvent use equal string literals rather than these names, so any change to a text here
	 * has to be repeated at those literals, or incoming requests will no longer be recognised.
	 */
	public static final String AGREE_EXCHANGE_PHONE = "同意与您交换电话";
	public static final String AGREE_EXCHANGE_WECHAT = "同意与您交换微信";
	public static final String REFUSE_EXCHANGE_PHONE = "拒绝与您交换电话";
	public static final String REFUSE_EXCHANGE_WECHAT = "拒绝与您交换微信";
	public static final String REQUEST_EXCHANGE_PHONE = "我想和您交换电话，您是否同意";
	public static final String REQUEST_EXCHANGE_WECHAT = "我想和您交换微信，您是否同意";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Codes 5, 6,
	 * 7, 8 and 14 all lead to resendMessage, while 4, 18, 19 and 23 each start one kind of
	 * outgoing message.
	 */
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_right_btn;
	private LinearLayout select_view;
	private Button voice_view;
	private ImageView emoj_view;
	private ImageView select_img;
	private LinearLayout edit_view;
	private Button keyboard_view;
	private TextView send_btn;
	private TextView recordingHint;
	private View recordingContainer;
	private ImageView micImage;
	private TextView press_to_speak_btn;
	private RelativeLayout emoj_layout;

	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private ViewPager vp_contains;
	private CirclePageIndicator indicator;
	private EditText msg_edit;
	/**
	 * 与谁聊天
	 */
	private String toChatUsername;

	/**
	 * Set by onConversationInit and replaced on every initData call. Every send path appends its
	 * new message to this object.
	 */
	private EMConversation conversation;

	private VoiceRecorder voiceRecorder;

	private ChatMsgViewAdapter mAdapter;

	/**
	 * Fourteen recording animation frames. micImageHandler uses msg.what directly as the index, so
	 * any message posted to it must carry a value from 0 to 13.
	 */
	private Drawable[] micImages;

	/**
	 * Created but not acquired in initDatas. PressToSpeakListen holds it while the finger is down,
	 * so the screen stays on during recording, and releases it on lift or on a failed start.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Emoji resource names ee_1 to ee_35. The first page shows indices 0 to 19 and the second page
	 * shows the remaining 15.
	 */
	private List<String> reslist;

	private TextWatcher textWatcher;

	private final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/xian/Portrait/";
	private String protraitPath;
	/**
	 * Written just before the camera is launched and read back in onActivityResult. The camera app
	 * writes the photo to this path, so the field must keep its value across the two calls.
	 */
	private File cameraFile;
	private String picturePath;

	/**
	 * Number of older messages pulled from the local database each time onConversationInit finds
	 * more stored messages than are loaded in memory.
	 */
	private final int pagesize = 20;
	/**
	 * Static handle to the chat screen that is open. onDestroy clears it only when it still points
	 * at this instance, so an older screen that is finishing does not erase a newer one.
	 */
	public static ChatActivity activityInstance = null;
	public String playMsgId;
	private Context context;

	/**
	 * "fromPos" selects the position header and loadDataAsy. Any other non-null value selects the
	 * user header and loadDataAsyncTask. The value is also passed to the adapter.
	 */
	private String type="";
	private TextView swap_tel;
	private TextView swap_weixin;
	private View swap_weixin_view;
	private View swap_tel_view;
	/**
	 * mobile and wechat hold the personal side's contacts, and boss_mobile and boss_wechat hold
	 * the boss side's. The header loaders fill them from the server response and from
	 * SharedPreferencesKeeper keys 18 and 19, and every outgoing message copies them into its
	 * phone and WeChat attributes.
	 */
	private String mobile="";
	private String wechat="";
	private String boss_mobile="";
	private String boss_wechat="";
	/**
	 * These four mirror the contact values read from the last message's attributes or copied in at
	 * exchange time. initDatas and onClick use them to decide whether an exchange has already
	 * happened.
	 */
	private String bossWechat="";
	private String bossPhone="";
	private String personalName;
	private String personalPhoto;
	private int personalUserid;
	private int bossPosId;
	private String bossPhoto;
	private String bossName;
	private int bossUserId;
	private String personalPhone="";
	private String personalWechat="";
	/**
	 * Exchange flags kept as the strings "true" or "false" because they travel as string message
	 * attributes. initData can also leave them null, which initDatas treats as unknown and then
	 * decides from the contact values instead.
	 */
	private String wechatIsChange="false";
	private String phoneIsChange="false";
	private String mid_txt="";
	/**
	 * Button state. true means a tap shows the already exchanged contact; false means a tap sends
	 * an exchange request.
	 */
	public boolean tel_is_show=false;
	public boolean wechat_is_show=false;
	private View headerView;
	private CircleImageView img;
	private TextView pos_name;
	private TextView salary;
	private TextView pos_year;
	private TextView pos_degree;
	private TextView pos_city;
	private TextView pos_puber;
	private TextView user_name;
	private TextView degree_txt;
	private TextView skill_text;
	private CircleImageView item_img;
	private TextView item_pos_name;
	private TextView item_salary;
	private TextView item_city;
	private TextView item_work_year;
	private TextView item_user_name;
	private TextView describe;
	private ImageView item_user_sex;
	private View chat_user;
	private View chat_pos;
	private TextView chat_header_txt;
	/**
	 * When true, the text, location, voice, picture and video send paths also mark the message
	 * with em_robot_message. showTelorWechat and the three-argument sendText do not set this
	 * attribute.
	 */
	public boolean isRobot;

	// ready mic image
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is used as an array index with no bounds check, so a value outside 0 to 13
			// throws on the UI thread.
			micImage.setImageDrawable(micImages[msg.what]);
		};
	};
	/**
	 * Filled only by a successful loadDataAsy response. Until then toBoss passes empty strings,
	 * and posStatus stays 0, which still lets the position card open the detail screen.
	 */
	private String companyShortName="";
	private String companyUserPosition="";
	private int posStatus=0;


	/**
	 * The order matters. initViews must run before initTextWatcher because it binds msg_edit, and
	 * toChatUsername must be read before initData because onConversationInit looks the
	 * conversation up by that id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_ui);
		activityInstance = this;
		context=this;
		initViews();
		initTextWatcher();
		try {
			// The peer id is lower-cased before use. If the extra is missing, toLowerCase throws;
			// the catch then leaves toChatUsername null and sets type to "".
			toChatUsername = getIntent().getStringExtra("userid")
					.toLowerCase();
			type=getIntent().getStringExtra("type");
		}catch (Exception e){
			type="";
			e.printStackTrace();
		}

		initData();
		initDatas();

	}

	/**
	 * Loads the conversation, then restores the profile ids and the exchange state from the
	 * attributes of the newest message. A missing attribute makes the SDK throw EaseMobException.
	 * Because onRefresh calls this too, every refresh also overwrites these fields with whatever
	 * the last message says and builds a new adapter.
	 */
	private void initData(){
		onConversationInit();
		try {
			EMMessage message = conversation.getLastMessage();
			if(message!=null){
				// If any of these seven attributes is absent, control jumps to the outer catch.
				// Everything after that point then keeps its earlier value, except the two flags,
				// which the catch resets to "false".
				personalName=message.getStringAttribute("personalName");
				personalPhoto=message.getStringAttribute("personalPhoto");
				personalUserid=message.getIntAttribute("personalUserid");
				bossPosId=message.getIntAttribute("bossPosId");
				bossPhoto= message.getStringAttribute("bossPhoto");
				bossName=message.getStringAttribute("bossName");
				bossUserId=message.getIntAttribute("bossUserId");
				// Phone and WeChat pairs sit in their own try blocks so that messages without them
				// still restore the rest. If only the first of a pair is present, that one is
				// updated and the second keeps its old value.
				try {
					personalPhone=message.getStringAttribute("personalPhone");
					bossPhone=message.getStringAttribute("bossPhone") ;
				}catch (Exception e){
					e.printStackTrace();
				}
				try{
					bossWechat=message.getStringAttribute("bossWechat");
					personalWechat=message.getStringAttribute("personalWechat");
				}catch (Exception e){
				}
				// These two reads are outside the inner try blocks. A message without the flags
				// lands in the outer catch, which forces both flags to "false".
				wechatIsChange=message.getStringAttribute("wechatIsChange");
				phoneIsChange=message.getStringAttribute("phoneIsChange");
			}
		} catch (EaseMobException e) {
			wechatIsChange="false";
			phoneIsChange="false";
			e.printStackTrace();
		}
		// A new adapter is built on every call. Callers must attach it to the list again, as
		// initDatas and onRefresh do with setAdapter.
		mAdapter = new ChatMsgViewAdapter(this, toChatUsername,type);
	}

	/**
	 * The intent extras are used only when initData found no personalName, for example when there
	 * are no messages yet or when an attribute read failed early. The method then builds the list
	 * header, picks the header variant by type, sets both exchange buttons and reports the reply
	 * time.
	 */
	private void initDatas(){
		try {

			if(personalName==null){
				personalName=getIntent().getStringExtra("personalName");
				personalPhoto=getIntent().getStringExtra("personalPhoto");
				personalUserid=getIntent().getIntExtra("personalUserid",0);
				bossPosId=getIntent().getIntExtra("bossPosId",0);
				bossPhoto=  getIntent().getStringExtra("bossPhoto");
				bossName=getIntent().getStringExtra("bossName");
				bossUserId=getIntent().getIntExtra("bossUserId",0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// The header is inflated without a parent and added before setAdapter, because older
		// ListView versions reject addHeaderView after an adapter is set.
		headerView=LayoutInflater.from(context)
				.inflate(R.layout.company_chat_headview, null);
		skill_text= (TextView) headerView.findViewById(R.id.skill_text);
		chat_user=headerView.findViewById(R.id.chat_user);
		chat_pos=headerView.findViewById(R.id.chat_pos);
		mlv_contact.addHeaderView(headerView);
		mlv_contact.setAdapter(mAdapter);
		mAdapter.refreshSelectLast();
		chat_header_txt= (TextView) headerView.findViewById(R.id.chat_header_txt);

		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		// A null type skips both branches, so the title keeps the text set in initViews and
		// neither header card is bound or loaded.
		if(type!=null){
			if(type.equals("fromPos")){
				// initPosHeadView must run before loadDataAsy, because the success callback writes
				// into the widgets this call binds.
				initPosHeadView();
				loadDataAsy();
				mid_txt=bossName;
				comm_top_bar_mid_text.setText(mid_txt);
				skill_text.setText(getString(R.string.skill_user));
				chat_header_txt.setText("---您正与"+bossName+"就以下职位进行对话---");
			}else {

				initUserHeader();
				mid_txt=personalName;
				loadDataAsyncTask();
				comm_top_bar_mid_text.setText(mid_txt);
				skill_text.setText(getString(R.string.skill_company));
				chat_header_txt.setText("---您正与"+personalName+"进行对话---");
			}
		}

		// A non-null flag decides on its own: "false" gives the request label, and any other value
		// gives the show label even when the phone values are empty. Only a null flag falls back
		// to checking that both phones are non-empty.
		if(phoneIsChange!=null){
			if("false".equals(phoneIsChange)){
				swap_tel.setText("交换电话");
				tel_is_show=false;
			}else {
				swap_tel.setText("显示电话");
				tel_is_show=true;
			}
		}else {
			if(personalPhone!=null&&bossPhone!=null&&!"".equals(personalPhone)&&!"".equals(bossPhone)){
				swap_tel.setText("显示电话");
				tel_is_show=true;
			}else {
				swap_tel.setText("交换电话");
				tel_is_show=false;
			}
		}
		// Unlike the phone button, a non-null WeChat flag also needs both WeChat values to be
		// non-empty. For example, wechatIsChange "true" with bossWechat "" still shows the request
		// label.
		if(wechatIsChange!=null){
			if(!"false".equals(wechatIsChange)&&!"".equals(personalWechat)&&!"".equals(bossWechat)){
				swap_weixin.setText("显示微信");
				wechat_is_show=true;
			}else {
				swap_weixin.setText("交换微信");
				wechat_is_show=false;
			}
		}else {
			if(personalWechat!=null&&bossWechat!=null&&!"".equals(personalWechat)&&!"".equals(bossWechat)){
				swap_weixin.setText("显示微信");
				wechat_is_show=true;
			}else {
				swap_weixin.setText("交换微信");
				wechat_is_show=false;
			}
		}
		// Runs on every screen open with the current bossPosId. The callbacks are empty, so the
		// response never affects this screen.
		savaRevertDateTask();
	}

	/**
	 * These only change the button labels and the show booleans. They leave phoneIsChange and
	 * wechatIsChange alone, so later messages still carry the old flag until sendText(content,
	 * type, true) sets it. showWechat() with no argument is a different method from
	 * showWechat(int), which opens the input sheet.
	 */
	public void showTel(){
		swap_tel.setText("显示电话");
		tel_is_show=true;
	}
	public void showWechat(){
		swap_weixin.setText("显示微信");
		wechat_is_show=true;
	}

	/**
	 * Binds every view and listener once per onCreate. The title set here is only a placeholder
	 * until initDatas replaces it with the peer's name.
	 */
	private void initViews() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.trends));
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		// The right top-bar button is relabelled as delete and wired to onClick, which asks for
		// confirmation before clearing the whole conversation.
		comm_top_bar_right_btn.setText("删除");
		comm_top_bar_right_btn.setOnClickListener(this);
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		select_view = (LinearLayout) findViewById(R.id.select_view);
		voice_view = (Button) findViewById(R.id.voice_view);
		voice_view.setOnClickListener(this);
		msg_edit = (EditText) findViewById(R.id.msg_edit);
		emoj_view = (ImageView) findViewById(R.id.emoj_view);
		emoj_view.setOnClickListener(this);
		select_img = (ImageView) findViewById(R.id.select_img);
		select_img.setOnClickListener(this);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE);

		vp_contains = (ViewPager) findViewById(R.id.vp_contains);
		emoj_layout = (RelativeLayout) findViewById(R.id.emoj_layout);
		press_to_speak_btn = (TextView) findViewById(R.id.press_to_speak_btn);
		edit_view = (LinearLayout) findViewById(R.id.edit_view);
		// 动画资源文件,用于录制语音时
		micImages = new Drawable[] {
				getResources().getDrawable(R.mipmap.record_animate_01),
				getResources().getDrawable(R.mipmap.record_animate_02),
				getResources().getDrawable(R.mipmap.record_animate_03),
				getResources().getDrawable(R.mipmap.record_animate_04),
				getResources().getDrawable(R.mipmap.record_animate_05),
				getResources().getDrawable(R.mipmap.record_animate_06),
				getResources().getDrawable(R.mipmap.record_animate_07),
				getResources().getDrawable(R.mipmap.record_animate_08),
				getResources().getDrawable(R.mipmap.record_animate_09),
				getResources().getDrawable(R.mipmap.record_animate_10),
				getResources().getDrawable(R.mipmap.record_animate_11),
				getResources().getDrawable(R.mipmap.record_animate_12),
				getResources().getDrawable(R.mipmap.record_animate_13),
				getResources().getDrawable(R.mipmap.record_animate_14), };
		voiceRecorder = new VoiceRecorder(micImageHandler);
		press_to_speak_btn.setOnTouchListener(new PressToSpeakListen());

		keyboard_view = (Button) findViewById(R.id.keyboard_view);
		keyboard_view.setOnClickListener(this);
		findViewById(R.id.photo_view).setOnClickListener(this);
		findViewById(R.id.camera_view).setOnClickListener(this);
		findViewById(R.id.location_view).setOnClickListener(this);
		findViewById(R.id.video_view).setOnClickListener(this);
		send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);
		// getExpressionRes must run before getGridChildView, because both pages slice reslist.
		// Page 1 needs at least 20 entries for its subList call.
		reslist = getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		vp_contains.setAdapter(new ExpressionPagerAdapter(views));
		mlv_contact.setItemsCanFocus(true);
		// Touching the message list closes the emoji and attachment panels. Returning false lets
		// the list still scroll and receive clicks.
		mlv_contact.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				emoj_layout.setVisibility(View.GONE);
				select_view.setVisibility(View.GONE);
				return false;

			}
		});

		msrl_contact.setOnRefreshListener(this);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		swap_tel= (TextView) findViewById(R.id.swap_tel);
		swap_weixin= (TextView) findViewById(R.id.swap_weixin);
		swap_weixin_view=findViewById(R.id.swap_weixin_view);
		swap_weixin_view.setOnClickListener(this);
		swap_tel_view=findViewById(R.id.swap_tel_view);
		swap_tel_view.setOnClickListener(this);
	}

	/**
	 * 获取表情
	 * 
	 * @param getSum
	 *            获取多少个
	 * @return
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	/**
	 * 生成分页的表情
	 * 
	 * @param i
	 * @return
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		CommentGridView gv = (CommentGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// In voice mode the text box is hidden, so emoji taps are ignored rather than
					// editing text that cannot be seen.
					if (press_to_speak_btn.getVisibility()==View.VISIBLE){
						return;
					}
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class<?> clz = Class
								.forName("xian.com.cn.common.chat.SmileUtils");
						// The emoji name must match a public static String field on SmileUtils.
						// Its value is turned into emoji text and appended. If no such field
						// exists, the exception is swallowed by the catch below and the tap does
						// nothing.
						Field field = clz.getField(filename);
						msg_edit.append(SmileUtils.getSmiledText(ChatActivity.this,
								(String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(msg_edit.getText())) {

							// Backspace treats an emoji code as one unit. With text "hi[abc]" and
							// the cursor at 7, tempStr is "hi[abc]" and the last "[" is at 2. If
							// SmileUtils knows "[abc]", characters 2 to 7 go at once; otherwise
							// only character 6 is deleted.
							int selectionStart = msg_edit
									.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = msg_edit.getText().toString();
								String tempStr = body.substring(0,
										selectionStart);
								// When there is no "[" before the cursor, exactly one character is
								// removed. At cursor position 0 nothing is removed.
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										msg_edit.getEditableText().delete(i,
												selectionStart);
									else
										msg_edit.getEditableText().delete(
												selectionStart - 1,
												selectionStart);
								} else {
									msg_edit.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							}
						}

					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}



	/**
	 * 重发消息
	 */
	static int resendPos;

	/**
	 * Puts the message at resendPos back to the CREATE status and moves the adapter to that
	 * position. Nothing else is sent from here.
	 */
	private void resendMessage() {
		EMMessage msg = null;
		msg = conversation.getMessage(resendPos);
		msg.status = EMMessage.Status.CREATE;
		mAdapter.refreshSeekTo(resendPos);
	}

	/**
	 * 初始化聊天会话
	 */
	protected void onConversationInit() {
		// 获取当前conversation对象
		conversation = EMChatManager.getInstance().getConversationByType(
				toChatUsername, EMConversation.EMConversationType.Chat);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();

		// Counts the messages already loaded in memory. A null list counts as 0.
		int size = 0;
		// 第一次载入页面
		List<EMMessage> msgs = conversation.getAllMessages();
		if (msgs != null) {
			size = msgs.size();
		}

		// 获取已经在列表中的最上一条消息id,在其上加载更多
		if (size < conversation.getAllMsgCount()) {
			// Loads the next page of older messages from before the oldest one in memory. For
			// example, with 5 loaded and 50 stored, 20 more older than msgs[0] are read. When the
			// list is empty, msgId stays null.
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreMsgFromDB(msgId, pagesize);
		}

	}

	/**
	 * Refreshes the list so that messages arriving while paused become visible. Registers this
	 * activity with the helper and subscribes to new, offline, delivered and read events.
	 * Registration repeats on every resume, while unregistering happens only in onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.refresh();
		}
		ChatHXSDKHelper sdkHelper = (ChatHXSDKHelper) ChatHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);
		// 注册接受消息广播
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes first, so no SDK event reaches views that are being torn down.
		EMChatManager.getInstance().unregisterEventListener(this);
		ChatHXSDKHelper sdkHelper = (ChatHXSDKHelper) ChatHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the send button when the box has text, and the attachment icon when it is empty.
	 * Clearing the box after a send flips the two buttons back.
	 */
	private void initTextWatcher() {
		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String str = s.toString();
				if (str.length() > 0) {
					send_btn.setVisibility(View.VISIBLE);
					select_img.setVisibility(View.GONE);
				} else {
					send_btn.setVisibility(View.GONE);
					select_img.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		msg_edit.addTextChangedListener(textWatcher);
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.swap_tel_view:
				// In the show state the side is chosen by key 5. When it reads "1", the own number
				// from key 18 becomes personalPhone and boss_mobile becomes bossPhone; otherwise
				// mobile and key 18 fill the opposite roles. Then the agreement text is sent,
				// addressed to "admin".
				if(tel_is_show){
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						personalPhone=SharedPreferencesKeeper.readInfomation(context, 18);
						bossPhone=boss_mobile;
					}else {
						personalPhone=mobile;
						bossPhone=SharedPreferencesKeeper.readInfomation(context, 18);
					}
					showTelorWechat("同意与您交换电话","admin");
				}else{
					// In the request state the request text is sent and the request is recorded
					// with exchange type "2" and status "1". The initiator is the key-2 value and
					// the acceptor is the peer id, which is bossUserId when key 5 reads "1" and
					// personalUserid otherwise.
					sendText("我想和您交换电话，您是否同意");
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						exChangTask(SharedPreferencesKeeper.readInfomation(context, 2),""+bossUserId,"2","1");
					}else {
						exChangTask(SharedPreferencesKeeper.readInfomation(context, 2),""+personalUserid,"2","1");
					}
				}
				break;
			case R.id.swap_weixin_view:
				if(wechat_is_show){
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						personalWechat=SharedPreferencesKeeper.readInfomation(context, 19);
						bossWechat=boss_wechat;
					}else {
						personalWechat=wechat;
						bossWechat=SharedPreferencesKeeper.readInfomation(context, 19);
					}
					showTelorWechat("同意与您交换微信","admin");
				}else{
					// With no stored own WeChat (key 19 empty), the input sheet is opened with
					// mode 1 instead. After the id is saved, upDateWechtTask sends the request and
					// records it itself.
					if("".equals(SharedPreferencesKeeper.readInfomation(context, 19))){
						showWechat(1);
					}else {
						sendText("我想和您交换微信，您是否同意");
						if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
							exChangTask(SharedPreferencesKeeper.readInfomation(context, 2),""+bossUserId,"1","1");
						}else {
							exChangTask(SharedPreferencesKeeper.readInfomation(context, 2),""+personalUserid,"1","1");
						}
					}
				}
				break;
			case R.id.voice_view:
				press_to_speak_btn.setVisibility(View.VISIBLE);
				edit_view.setVisibility(View.GONE);
				keyboard_view.setVisibility(View.VISIBLE);
				voice_view.setVisibility(View.GONE);
				break;
			case R.id.emoj_view:

				if (emoj_layout.getVisibility() == View.GONE) {
					emoj_layout.setVisibility(View.VISIBLE);
					select_view.setVisibility(View.GONE);
				} else {
					emoj_layout.setVisibility(View.GONE);
				}
				break;
			// The button is visible only when the box has text, and sendText ignores empty content
			// anyway.
			case R.id.send_btn:// 发送消息
				String s = msg_edit.getText().toString();
				sendText(s);
				break;
			case R.id.photo_view:
				selectPicFromLocal(); // 选图片
				break;
			case R.id.camera_view:
				selectPicFromCamera();
				break;

			case R.id.location_view:
				startActivityForResult(new Intent(this, BaiduMapActivity.class),
						REQUEST_CODE_MAP);
				break;

			case R.id.video_view:// 视频
				Intent intent = new Intent(this, ImageGridActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
				break;
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				// Confirming clears the conversation in the SDK and refreshes the adapter. Both
				// buttons dismiss the dialog only if it is still showing.
				final CustomDialog dialog = new CustomDialog(
						context,
						"是否清空所有聊天记录",
						"确认",
						"取消",
						false);
				dialog.show();
				dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						EMChatManager.getInstance().clearConversation(
								toChatUsername);
						mAdapter.refresh();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					@Override
					public void doCancel() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					}
				});

				break;
			case R.id.keyboard_view:
				press_to_speak_btn.setVisibility(View.GONE);
				edit_view.setVisibility(View.VISIBLE);
				keyboard_view.setVisibility(View.GONE);
				voice_view.setVisibility(View.VISIBLE);
				break;
			case R.id.select_img:
				if (select_view.getVisibility() == View.GONE) {
					select_view.setVisibility(View.VISIBLE);
					emoj_layout.setVisibility(View.GONE);
				} else {
					select_view.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 类型 1请求交换微信，2同意交换微信
	 * @param tyep
	 */
	private void showWechat(final int tyep) {
		final BottomView bottomView=new BottomView(context);
		ImageView close= (ImageView) bottomView.getView().findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomView.dismiss();
			}
		});
		final EditText edit_view= (EditText) bottomView.getView().findViewById(R.id.edit_view);
		TextView btn_sure= (TextView) bottomView.getView().findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".equals(edit_view.getText().toString().trim())){
					ToastDialog.showToast(context, "请输入微信号");
				}else {
					upDateWechtTask(tyep,edit_view.getText().toString().trim());
					bottomView.dismiss();
				}
			}
		});
		bottomView.showAtMidOfScreen();
	}

	/**
	 * Saves the own WeChat id on the server, using one of two endpoints chosen by key 5. A bare
	 * "0" result counts as success here, although the two header loaders treat a bare "0" as an
	 * error. On success the id is stored under key 19, then mode 1 sends and records a request,
	 * and any other mode sends the agreement through the WeChat branch of sendText.
	 */
	public void upDateWechtTask(final int tyep,final String wechat){
		HashMap<String,String> params=new HashMap<String, String>();
		String url="";
		if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
			url="http://api.recruit.example/resume/updateMyResume.do";
		}else {
			url="http://api.recruit.example/company/updateMyCompany.do";
		}
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put("wechat",wechat);
		ChatActivityDao.upDateWechtInfo(1, url, params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				if ("0".equals(result.toString())) {
					SharedPreferencesKeeper.writeInfomation(context, 19, wechat);
					if(tyep==1){
						sendText("我想和您交换微信，您是否同意");
						if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
							exChangTask(SharedPreferencesKeeper.readInfomation(context, 2),""+bossUserId,"1","1");
						}else {
							exChangTask(SharedPreferencesKeeper.readInfomation(context, 2),""+personalUserid,"1","1");
						}
					}else {
						sendText("同意与您交换微信",2,true);
					}

				}else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				showToastMsg("网络连接错误");
			}
		});
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * Stops with a toast when there is no SD card. Otherwise it names the photo from the user name
	 * plus the current milliseconds, so each shot gets a new file. It creates the parent folder,
	 * and the camera writes straight to that file through EXTRA_OUTPUT.
	 */
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(
					R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}
		cameraFile = new File(PathUtil.getInstance().getImagePath(), WuerbaApplication
				.getInstance().getUserName()
				+ System.currentTimeMillis()
				+ ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
	/**
	 * onActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			// The camera result is trusted only if the file really exists, because the camera
			// writes to cameraFile rather than returning data.
			if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
				if (cameraFile != null && cameraFile.exists())
					sendPicture(cameraFile.getAbsolutePath());
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_MAP) { // 地图
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String locationAddress = data.getStringExtra("address");

				if (locationAddress != null && !locationAddress.equals("")) {
					sendLocationMsg(latitude, longitude, "", locationAddress);// 发送位置信息
				} else {
					String st = getResources().getString(
							R.string.unable_to_get_loaction);
					Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 发送选中的视频
				// The video duration extra is divided by 1000 with integer division, so 12500
				// becomes 12. The thumbnail is written as a JPEG next to the other images, and
				// when none can be made the app's video icon is used instead.
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");
				File file = new File(PathUtil.getInstance()
						.getImagePath(), "thvideo"
						+ System.currentTimeMillis());
				Bitmap bitmap = null;
				FileOutputStream fos = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
					if (bitmap == null) {
						EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
					}
					fos = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				sendVideo(videoPath,file.getAbsolutePath(), duration / 1000);

			}else if (requestCode == REQUEST_CODE_TEXT
					|| requestCode == REQUEST_CODE_VOICE
					|| requestCode == REQUEST_CODE_PICTURE
					|| requestCode == REQUEST_CODE_LOCATION
					|| requestCode == REQUEST_CODE_VIDEO) { // 重发消息
				resendMessage();
			}

		}

	}

	/**
	 * Pull-to-refresh calls initData again, which may load one more page of older messages,
	 * rebuilds the adapter and re-reads the attributes of the last message. The new adapter
	 * therefore has to be attached again here. The panels are closed and the spinner is stopped.
	 */
	@Override
	public void onRefresh() {
		initData();
		mlv_contact.setAdapter(mAdapter);
		mAdapter.refreshSelectLast();
		emoj_layout.setVisibility(View.GONE);
		select_view.setVisibility(View.GONE);
		SwipeRefUtils.setStopRefreshing(msrl_contact);
	}

	/**
	 * Exposes the message list so other code can reach it.
	 */
	public ListView getListView() {
		return mlv_contact;
	}

	/**
	 * Opens BossPublishedActivity for the boss side of this chat. The company fields are empty
	 * until loadDataAsy has succeeded.
	 */
	public void toBoss(){
		Intent intent=new Intent(context,BossPublishedActivity.class);
		intent.putExtra("bossId",""+bossUserId);
		intent.putExtra("bossName",bossName);
		intent.putExtra("headpath",bossPhoto);
		intent.putExtra("companyName",companyShortName);
		intent.putExtra("companyUserPosition",companyUserPosition);
		context.startActivity(intent);
	}

	/**
	 * Press-and-hold recording. Pressing starts recording, sliding above the button arms cancel,
	 * and lifting either discards the recording or sends it as a voice message. A failed start
	 * undoes everything it acquired.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!CommonUtils.isExitsSdcard()) {
						Toast.makeText(ChatActivity.this, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT)
								.show();
						return false;
					}
					try {
						v.setPressed(true);
						wakeLock.acquire();
						// Any voice clip that is playing is stopped first, so playback and
						// recording never overlap.
						if (VoicePlayClickListener.isPlaying)
							VoicePlayClickListener.currentPlayListener.stopPlayVoice();
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld())
							wakeLock.release();
						if (voiceRecorder != null)
							voiceRecorder.discardRecording();
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
						return false;
					}

					return true;
				case MotionEvent.ACTION_MOVE: {
					// Y is measured from the button's top edge, so a negative value means the
					// finger has moved above the button. Lifting there discards the clip.
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();

					} else {
						// stop recording and send voice file
						String recordingWithoutPermission = getResources().getString(R.string.Recording_without_permission);
						String recordingTooShort = getResources().getString(R.string.The_recording_time_is_too_short);
						String sendFailure = getResources().getString(R.string.send_failure_please);
						try {
							// A positive length is sent as a voice message. -1011 is mapped to the
							// permission message, and any other non-positive value is reported as
							// too short.
							int length = voiceRecorder.stopRecoding();
							if (length > 0) {
								sendVoice(voiceRecorder.getVoiceFilePath(),
										voiceRecorder.getVoiceFileName(toChatUsername),
										Integer.toString(length), false);
							} else if (length == -1011) {
								Toast.makeText(getApplicationContext(), recordingWithoutPermission, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), recordingTooShort, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChatActivity.this, sendFailure, Toast.LENGTH_SHORT).show();
						}

					}
					return true;
				// Other actions, such as a cancelled gesture, hide the overlay and throw away the
				// recording.
				default:
					recordingContainer.setVisibility(View.INVISIBLE);
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					return false;
			}
		}

	}

	/**
	 * Builds a location message from the map result with the usual shared attributes and appends
	 * it. The adapter is attached again before scrolling to the last row.
	 */
	private void sendLocationMsg(double latitude,double longitude,String imagePath,String locationAddress){
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
		message.addBody(locBody);
		message.setReceipt(toChatUsername);
		setUserAttributes(message);
		if(isRobot){
			message.setAttribute("em_robot_message", true);
		}
		conversation.addMessage(message);
		
		mlv_contact.setAdapter(mAdapter);
		mAdapter.refreshSelectLast();
		setResult(RESULT_OK);
	}
	/**
	 * 给消息加上双方的资料和交换状态，与文字、语音、图片消息相同
	 */
	private void setUserAttributes(EMMessage message) {
		if(personalName!=null){
			message.setAttribute("personalName",personalName);
		}
		if(personalPhoto!=null){
			message.setAttribute("personalPhoto",personalPhoto);
		}
		if(personalUserid!=0){
			message.setAttribute("personalUserid",personalUserid);
		}
		if(bossPosId!=0){
			message.setAttribute("bossPosId",bossPosId);
		}
		if(bossPhoto!=null){
			message.setAttribute("bossPhoto",bossPhoto);
		}
		if(bossName!=null){
			message.setAttribute("bossName",bossName);
		}
		if(bossUserId!=0){
			message.setAttribute("bossUserId",bossUserId);
		}
		message.setAttribute("personalPhone",mobile);
		message.setAttribute("bossPhone",boss_mobile);
		// When key 5 reads "1", the own key-19 value is cached into wechat and sent as
		// personalWechat; otherwise it is cached into boss_wechat and sent as bossWechat. So the
		// message always carries the sender's current WeChat id.
		if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
			wechat=SharedPreferencesKeeper.readInfomation(context, 19);
			message.setAttribute("personalWechat",wechat);
			message.setAttribute("bossWechat",boss_wechat);
		}else {
			boss_wechat=SharedPreferencesKeeper.readInfomation(context, 19);
			message.setAttribute("bossWechat",boss_wechat);
			message.setAttribute("personalWechat",wechat);
		}
		message.setAttribute("wechatIsChange",wechatIsChange);
		message.setAttribute("phoneIsChange",phoneIsChange);
	}

	/**
	 * 发送文本消息
	 *
	 * @param content
	 *            message content
	 *
	 */
	public void sendText(String content) {

		// Empty content sends nothing and leaves the input box unchanged.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			if(isRobot){
				message.setAttribute("em_robot_message", true);
			}
			
			if(personalName!=null){
				message.setAttribute("personalName",personalName);
			}
			if(personalPhoto!=null){
				message.setAttribute("personalPhoto",personalPhoto);
			}
			if(personalUserid!=0){
				message.setAttribute("personalUserid",personalUserid);
			}
			if(bossPosId!=0){
				message.setAttribute("bossPosId",bossPosId);
			}
			if(bossPhoto!=null){
				message.setAttribute("bossPhoto",bossPhoto);
			}
			if(bossName!=null){
				message.setAttribute("bossName",bossName);
			}
			if(bossUserId!=0){
				message.setAttribute("bossUserId",bossUserId);
			}
			message.setAttribute("personalPhone",mobile);
			message.setAttribute("bossPhone",boss_mobile);
			if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
				wechat=SharedPreferencesKeeper.readInfomation(context, 19);
				message.setAttribute("personalWechat",wechat);
				message.setAttribute("bossWechat",boss_wechat);
			}else {
				boss_wechat=SharedPreferencesKeeper.readInfomation(context, 19);
				message.setAttribute("bossWechat",boss_wechat);
				message.setAttribute("personalWechat",wechat);
			}
			message.setAttribute("wechatIsChange",wechatIsChange);
			message.setAttribute("phoneIsChange",phoneIsChange);
			// add message body
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(toChatUsername);
			// 把messgage加到conversation中
			conversation.addMessage(message);

			mAdapter.refreshSelectLast();

			// Clearing the box fires the text watcher, which brings back the attachment icon in
			// place of the send button.
			msg_edit.setText("");
			Util.hideSoftKeyboard(context, msg_edit);
			setResult(RESULT_OK);
		}
	}

	/**
	 * Same attribute set as sendText(String), but the receiver is the given user name instead of
	 * toChatUsername. The message is still appended to this conversation, and no robot attribute
	 * is added.
	 */
	public void showTelorWechat(String content,String username){
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			if(personalName!=null){
				message.setAttribute("personalName",personalName);
			}
			if(personalPhoto!=null){
				message.setAttribute("personalPhoto",personalPhoto);
			}
			if(personalUserid!=0){
				message.setAttribute("personalUserid",personalUserid);
			}
			if(bossPosId!=0){
				message.setAttribute("bossPosId",bossPosId);
			}
			if(bossPhoto!=null){
				message.setAttribute("bossPhoto",bossPhoto);
			}
			if(bossName!=null){
				message.setAttribute("bossName",bossName);
			}
			if(bossUserId!=0){
				message.setAttribute("bossUserId",bossUserId);
			}
			message.setAttribute("personalPhone",mobile);
			message.setAttribute("bossPhone",boss_mobile);
			if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
				wechat=SharedPreferencesKeeper.readInfomation(context, 19);
				message.setAttribute("personalWechat",wechat);
				message.setAttribute("bossWechat",boss_wechat);
			}else {
				boss_wechat=SharedPreferencesKeeper.readInfomation(context, 19);
				message.setAttribute("bossWechat",boss_wechat);
				message.setAttribute("personalWechat",wechat);
			}
			message.setAttribute("wechatIsChange",wechatIsChange);
			message.setAttribute("phoneIsChange",phoneIsChange);
			// add message body
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(username);
			// 把messgage加到conversation中
			conversation.addMessage(message);

			mAdapter.refreshSelectLast();

			msg_edit.setText("");
			Util.hideSoftKeyboard(context, msg_edit);
			setResult(RESULT_OK);
		}
	}

	/**
	 * 如果微信为空提示输入微信
	 * 类型 1交换电话，2交换微信
	 * @param content
	 * @param type
	 * @param is_send
	 */
	public void sendWechat(String content,int type, boolean is_send){
		if(is_send){//同意交换微信，提示输入微信
			if(SharedPreferencesKeeper.readInfomation(context, 19).equals("")){
				showWechat(2);
			}else {
				sendText(content, type, is_send);
			}
		}
	}

	/**
	 * 类型 1交换电话，2交换微信
	 * @param content
	 * @param type
	 * @param is_send
	 */
	public void sendText(String content,int type, boolean is_send) {

		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			if(personalName!=null){
				message.setAttribute("personalName",personalName);
			}
			if(personalPhoto!=null){
				message.setAttribute("personalPhoto",personalPhoto);
			}
			if(personalUserid!=0){
				message.setAttribute("personalUserid",personalUserid);
			}
			if(bossPosId!=0){
				message.setAttribute("bossPosId",bossPosId);
			}
			if(bossPhoto!=null){
				message.setAttribute("bossPhoto",bossPhoto);
			}
			if(bossName!=null){
				message.setAttribute("bossName",bossName);
			}
			if(bossUserId!=0){
				message.setAttribute("bossUserId",bossUserId);
			}
			// The phone branch sets only the phone attributes and the WeChat branch only the
			// WeChat ones. The two flags are written for both branches further down.
			if(type==1){
				personalPhone=mobile;
				bossPhone=boss_mobile;
				message.setAttribute("personalPhone",personalPhone);
				message.setAttribute("bossPhone",bossPhone);
				if(is_send){
					phoneIsChange="true";
					swap_tel.setText("显示电话");
					tel_is_show=true;
					//保存交换信息
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						// Exchange type "2" is used for phones and "1" for WeChat, matching the
						// request paths in onClick.
						exChangTask(""+bossUserId,SharedPreferencesKeeper.readInfomation(context, 2),"2","2");
					}else {
						exChangTask(""+personalUserid,SharedPreferencesKeeper.readInfomation(context, 2),"2","2");
					}
				}else {
					phoneIsChange="false";
					swap_tel.setText("交换电话");
					tel_is_show=false;
					//保存交换信息
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						exChangTask(""+bossUserId,SharedPreferencesKeeper.readInfomation(context, 2),"2","3");
					}else {
						exChangTask(""+personalUserid,SharedPreferencesKeeper.readInfomation(context, 2),"2","3");
					}
				}
			}else {
				// Each role gets its WeChat value by key 5, as in onClick, so the message lists
				// both ids in the personal and boss roles.
				if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
					personalWechat=SharedPreferencesKeeper.readInfomation(context, 19);
					bossWechat=boss_wechat;
				}else {
					personalWechat=wechat;
					bossWechat=SharedPreferencesKeeper.readInfomation(context, 19);
				}
				message.setAttribute("personalWechat",personalWechat);
				message.setAttribute("bossWechat",bossWechat);
				if(is_send){
					wechatIsChange="true";
					wechat_is_show=true;
					swap_weixin.setText("显示微信");
					//保存交换信息
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						exChangTask(""+bossUserId,SharedPreferencesKeeper.readInfomation(context, 2),"1","2");
					}else {
						exChangTask(""+personalUserid,SharedPreferencesKeeper.readInfomation(context, 2),"1","2");
					}
				}else {
					wechatIsChange="false";
					wechat_is_show=false;
					swap_weixin.setText("交换微信");
					//保存交换信息
					if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
						exChangTask(""+bossUserId,SharedPreferencesKeeper.readInfomation(context, 2),"1","3");
					}else {
						exChangTask(""+personalUserid,SharedPreferencesKeeper.readInfomation(context, 2),"1","3");
					}

				}
			}

			message.setAttribute("wechatIsChange",wechatIsChange);
			message.setAttribute("phoneIsChange",phoneIsChange);
			// add message body
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(toChatUsername);
			// 把messgage加到conversation中
			conversation.addMessage(message);

			mAdapter.refreshSelectLast();

			msg_edit.setText("");
			Util.hideSoftKeyboard(context, msg_edit);
			setResult(RESULT_OK);
		}
	}

	/**
	 * 发送语音
	 *
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);

			message.setReceipt(toChatUsername);
			if(personalName!=null){
				message.setAttribute("personalName",personalName);
			}
			if(personalPhoto!=null){
				message.setAttribute("personalPhoto",personalPhoto);
			}
			if(personalUserid!=0){
				message.setAttribute("personalUserid",personalUserid);
			}
			if(bossPosId!=0){
				message.setAttribute("bossPosId",bossPosId);
			}
			if(bossPhoto!=null){
				message.setAttribute("bossPhoto",bossPhoto);
			}
			if(bossName!=null){
				message.setAttribute("bossName",bossName);
			}
			if(bossUserId!=0){
				message.setAttribute("bossUserId",bossUserId);
			}
			message.setAttribute("personalPhone",mobile);
			message.setAttribute("bossPhone",boss_mobile);
			if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
				wechat=SharedPreferencesKeeper.readInfomation(context, 19);
				message.setAttribute("personalWechat",wechat);
				message.setAttribute("bossWechat",boss_wechat);
			}else {
				boss_wechat=SharedPreferencesKeeper.readInfomation(context, 19);
				message.setAttribute("bossWechat",boss_wechat);
				message.setAttribute("personalWechat",wechat);
			}
			message.setAttribute("wechatIsChange",wechatIsChange);
			message.setAttribute("phoneIsChange",phoneIsChange);
			int len = Integer.parseInt(length);

			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
			message.addBody(body);
			// The robot attribute is added after the body, which is fine because attributes and
			// body are independent.
			if(isRobot){
				message.setAttribute("em_robot_message", true);
			}
			conversation.addMessage(message);
			mAdapter.refreshSelectLast();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送图片
	 *
	 * @param filePath
	 */
	private void sendPicture(final String filePath) {
		final String to = toChatUsername;
		// create and add image message in view
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);

		message.setReceipt(to);
		setUserAttributes(message);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		if(isRobot){
			message.setAttribute("em_robot_message", true);
		}
		conversation.addMessage(message);

		mlv_contact.setAdapter(mAdapter);
		mAdapter.refreshSelectLast();
		setResult(RESULT_OK);

	}

	/**
	 * 根据图库图片uri发送图片
	 *
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		String cantFindPictures = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, cantFindPictures, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, cantFindPictures, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendPicture(file.getAbsolutePath());
		}

	}

	/**
	 * 发送视频消息
	 */
	private void sendVideo(final String filePath,final String thumbPath,final int length) {
		final File videoFile = new File(filePath);
		if (!videoFile.exists()) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);

			String to = toChatUsername;
			// 设置接收人
			message.setReceipt(to);

			VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length,videoFile.length());
			message.addBody(body);
			setUserAttributes(message);
			if(isRobot){
				message.setAttribute("em_robot_message", true);
			}
			conversation.addMessage(message);
			mlv_contact.setAdapter(mAdapter);
			mAdapter.refreshSelectLast();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on an SDK thread, so every view change is posted with runOnUiThread. Messages for
	 * this chat update the exchange buttons and the list, while others go to the notifier.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			case EventNewMessage: { // 普通消息
				final EMMessage message = (EMMessage) event.getData();

				// 提示新消息
				String username = null;
				// 群组消息
				if (message.getChatType() == EMMessage.ChatType.GroupChat
						|| message.getChatType() == EMMessage.ChatType.ChatRoom) {
					// For group and chat room messages the conversation key is the receiver; for
					// one-to-one chats it is the sender.
					username = message.getTo();
				} else {
					// 单聊消息
					username = message.getFrom();
				}
				// 如果是当前会话的消息，刷新聊天页面
				if (username.equals(getToChatUsername())) {
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
					try {
						// A message that is not text fails this cast. The catch then skips every
						// button update for that message, but the list refresh below still runs.
						TextMessageBody txtBody = (TextMessageBody) message.getBody();
						// When the peer asks to swap WeChat, its id is taken from the message so
						// that a later agreement sends both ids. Which field holds the peer's id
						// depends on key 5.
						if(txtBody.getMessage().equals("我想和您交换微信，您是否同意")){
							if(SharedPreferencesKeeper.readInfomation(context, 5).equals("1")){
								wechat=SharedPreferencesKeeper.readInfomation(context, 19);
								boss_wechat=message.getStringAttribute("bossWechat");
							}else {
								wechat=message.getStringAttribute("personalWechat");
								boss_wechat=SharedPreferencesKeeper.readInfomation(context, 19);
							}
						}
						// The local flag has to be "true" and both contact attributes on the
						// message have to be non-empty. A message without those attributes throws,
						// and the rest of the block is skipped.
						if("true".equals(phoneIsChange)&&!message.getStringAttribute("personalPhone").equals("")&&!message.getStringAttribute("bossPhone").equals("")){
							swap_tel.setText("显示电话");
							tel_is_show=true;
						}else {
							swap_tel.setText("交换电话");
							tel_is_show=false;
						}
						if("true".equals(wechatIsChange)&&!message.getStringAttribute("personalWechat").equals("")&&!message.getStringAttribute("bossWechat").equals("")){
							swap_weixin.setText("显示微信");
							wechat_is_show=true;
						}else {
							swap_weixin.setText("交换微信");
							wechat_is_show=false;
						}
					}catch (Exception e){

					}
					}
					});
					refreshUIWithNewMessage();
					// 震动并播放提示音
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
				}else {
					// 如果消息不是和当前聊天ID的消息
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				}
				break;
			}
			// Delivery and read receipts concern our own sent messages, so the buttons are
			// recomputed from the attributes this screen itself attached, and then the list is
			// refreshed in place.
			case EventDeliveryAck:
				final EMMessage message = (EMMessage) event.getData();
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				try {
					if("true".equals(phoneIsChange)&&!message.getStringAttribute("personalPhone").equals("")&&!message.getStringAttribute("bossPhone").equals("")){
						swap_tel.setText("显示电话");
						tel_is_show=true;
					}else {
						swap_tel.setText("交换电话");
						tel_is_show=false;
					}
					if("true".equals(wechatIsChange)&&!message.getStringAttribute("personalWechat").equals("")&&!message.getStringAttribute("bossWechat").equals("")){

						swap_weixin.setText("显示微信");
						wechat_is_show=true;
					}else {
						swap_weixin.setText("交换微信");
						wechat_is_show=false;
					}
				}catch (Exception e){

				}
				}
				});
				refreshUI();

				break;
			case EventReadAck:
				// 获取已读回执的Message
				final EMMessage message1 = (EMMessage) event.getData();
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				try {
					if("true".equals(phoneIsChange)&&!message1.getStringAttribute("personalPhone").equals("")&&!message1.getStringAttribute("bossPhone").equals("")){
						swap_tel.setText("显示电话");
						tel_is_show=true;
					}else {
						swap_tel.setText("交换电话");
						tel_is_show=false;
					}
					if("true".equals(wechatIsChange)&&!message1.getStringAttribute("personalWechat").equals("")&&!message1.getStringAttribute("bossWechat").equals("")){

						swap_weixin.setText("显示微信");
						wechat_is_show=true;
					}else {
						swap_weixin.setText("交换微信");
						wechat_is_show=false;
					}
				}catch (Exception e){
				}
				}
				});
				refreshUI();
				break;

			// Offline messages only trigger a list refresh, with no button or notifier handling.
			case EventOfflineMessage: {
				refreshUI();
				break;
			}

			default:
				break;
		}
	}
	/**
	 * Both helpers do nothing before the adapter exists and hop to the UI thread. New messages use
	 * refreshSelectLast, while acks and offline events use refresh.
	 */
	private void refreshUIWithNewMessage() {
		if (mAdapter == null) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.refreshSelectLast();

			}
		});
	}

	private void refreshUI() {
		if (mAdapter == null) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.refresh();

			}
		});
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/*========================================================================*/
	//加载网络数据
	/**
	 * 职位聊天数据
	 */
	public void loadDataAsy() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userId",""+bossUserId);
		params.put("posId",""+bossPosId);
		params.put("personId", SharedPreferencesKeeper.readInfomation(context,2));
		ChatActivityDao.loadDataInfo(1,"http://api.recruit.example/position/getPositionDetail.do",params,new BaseCallBack() {
			@Override
			public void success(Object result) {
				if("0".equals(result.toString())){
					showToastMsg(getString(R.string.http_exception_error));
				}else{
					try {
						JSONObject object=new JSONObject(result.toString());
						if(object.getString("code").equals("0")){
							if("null".equals(object.getString("data"))){
								chat_user.setVisibility(View.GONE);
								chat_pos.setVisibility(View.GONE);
							}else {
								JSONObject data=object.getJSONObject("data");
								String postName=data.getString("postName");
								String latestSalary=data.getString("latestSalary");
								String highestSalary=data.getString("highestSalary");
								String workYear=data.getString("workYear");
								String degreeName=data.getString("degreeName");
								String cityName=data.getString("cityName");
								posStatus=data.getInt("posStatus");
								JSONObject myCompanyDTO=data.getJSONObject("myCompanyDTO");
								companyShortName=myCompanyDTO.getString("companyShortName");
								companyUserPosition=myCompanyDTO.getString("companyUserPosition");

								JSONObject myUsers=myCompanyDTO.getJSONObject("myUsers");
								// The server sends a relative photo path, which is prefixed with
								// the image host before loading.
								String userPhoto="http://img.recruit.example/"+myUsers.getString("userPhoto");
								String userName=myUsers.getString("userName");
								mobile=SharedPreferencesKeeper.readInfomation(context, 18);
								wechat=SharedPreferencesKeeper.readInfomation(context, 19);
								boss_mobile =myUsers.getString("mobile");
								boss_wechat =myUsers.getString("wechat");
								bossPhoto=userPhoto;
								personalPhoto=SharedPreferencesKeeper.readInfomation(context, 13);
								personalName=SharedPreferencesKeeper.readInfomation(context, 10);
								pos_name.setText(postName);

								// Either bound being "0" shows the negotiable label. For example,
								// "10" and "15" become "10k-15k".
								if(latestSalary.equals("0")||highestSalary.equals("0")){
									salary.setText("面议");
								}else {
									salary.setText(latestSalary+"k-"+highestSalary+"k");
								}
								pos_city.setText(cityName);
								pos_year.setText(CommonUtils.initWorkYearByPos(workYear));
								pos_degree.setText(degreeName);
								pos_puber.setText(companyShortName+" | "+companyUserPosition);

								user_name.setText(userName);
								Picasso.with(context).load(userPhoto).error( R.mipmap.user_default).into(img);
								chat_user.setVisibility(View.GONE);
								chat_pos.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
	 * 初始化标题
	 */
	private void initPosHeadView() {
		pos_name= (TextView) chat_pos.findViewById(R.id.item_pos_name);
		salary= (TextView) chat_pos.findViewById(R.id.item_salary);
		pos_city= (TextView) chat_pos.findViewById(R.id.item_pos_city);
		pos_year= (TextView) chat_pos.findViewById(R.id.item_pos_year);
		pos_degree= (TextView) chat_pos.findViewById(R.id.item_pos_degree);
		img= (CircleImageView) chat_pos.findViewById(R.id.item_img);
		user_name= (TextView) chat_pos.findViewById(R.id.item_user_name);
		pos_puber= (TextView) chat_pos.findViewById(R.id.item_pos_puber);
		chat_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(posStatus==0||posStatus==2){
					Intent intent=new Intent(context,PostDetailActivity.class);
					intent.putExtra("posId",""+bossPosId);
					intent.putExtra("userId",""+bossUserId);
					startActivity(intent);
				}else {
					showToastMsg("该职位不存在或已被冻结！");
				}
			}
		});
	}
	/**
	 * 求职信息数据
	 */
	public void loadDataAsyncTask() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userId",""+personalUserid);
		params.put("bossId", SharedPreferencesKeeper.readInfomation(context,2));
		ChatActivityDao.loadDataAsyncinfo(1,"http://api.recruit.example/resume/getUserBaseInfo.do",params,new BaseCallBack() {
			@Override
			public void success(Object result) {
				if("0".equals(result.toString())){
					showToastMsg(getString(R.string.http_exception_error));
				}else {
					try {
						JSONObject object=new JSONObject(result.toString());
						String code=object.getString("code");
						if("0".equals(code)){
							if("null".equals(object.getString("data"))){
								chat_user.setVisibility(View.GONE);
								chat_pos.setVisibility(View.GONE);
							}else{
								JSONObject json=object.getJSONObject("data");
								JSONObject obj=json.getJSONObject("myUsers");
								String userPhoto="";
								if(!"".equals(obj.getString("userPhoto"))&&!"null".equals(obj.getString("userPhoto"))){
									userPhoto="http://img.recruit.example/"+obj.getString("userPhoto");
								}
								if(!json.getString("jobIntentionTypeName").equals("null")){
									item_pos_name.setText(json.getString("jobIntentionTypeName"));
								}

								mobile=obj.getString("mobile");
								if(!"".equals(obj.getString("wechat"))&&!"null".equals(obj.getString("wechat"))){
									wechat=obj.getString("wechat");
								}
								boss_mobile =SharedPreferencesKeeper.readInfomation(context, 18);
								boss_wechat =SharedPreferencesKeeper.readInfomation(context, 19);
								personalPhoto=userPhoto;
								bossPhoto=SharedPreferencesKeeper.readInfomation(context, 13);
								if(!"".equals(userPhoto)){
									Picasso.with(context).load(userPhoto).error( R.mipmap.user_default).into(item_img);
								}
								personalName=obj.getString("userName");
								// Sex id 1 and 2 pick the matching icon, and any other value hides
								// the icon.
								int sexId=json.getInt("userSexId");
								if (sexId==1){
									item_user_sex.setVisibility(View.VISIBLE);
									item_user_sex.setImageResource(R.mipmap.sex_male);
								}else if(sexId==2){
									item_user_sex.setVisibility(View.VISIBLE);
									item_user_sex.setImageResource(R.mipmap.sex_female);
								}else {
									item_user_sex.setVisibility(View.GONE);
								}

								item_user_name.setText(obj.getString("userName"));
								String year_of_work=json.getString("userWorkYear");
								if("".equals(year_of_work)){
									item_work_year.setVisibility(View.GONE);
								}else {
									item_work_year.setText(CommonUtils.initWorkYearByUser(year_of_work));
									item_work_year.setVisibility(View.VISIBLE);
								}
								if("".equals(json.getString("degreeName"))||"null".equals(json.getString("degreeName"))){
									degree_txt.setVisibility(View.GONE);
								}else {
									degree_txt.setText(json.getString("degreeName"));
									degree_txt.setVisibility(View.VISIBLE);
								}
								String wish_salary;
								// "-1" shows the negotiable label, and any other value gets a K
								// suffix, so "8" becomes "8K".
								if(json.getString("expectSalary").equals("-1")){
									wish_salary="面议";
								}else {
									wish_salary=json.getString("expectSalary")+"K";
								}
								item_salary.setText(wish_salary);

								String work_city="";
								if(!json.getString("cityName").equals("null")){
									work_city=json.getString("cityName");
								}
								item_city.setText(work_city);
								if("".equals(json.getString("highLightDes"))||"null".equals(json.getString("highLightDes"))){
									describe.setVisibility(View.GONE);
								}else {
									describe.setText(json.getString("highLightDes"));
									describe.setVisibility(View.VISIBLE);
								}
								chat_user.setVisibility(View.VISIBLE);
								chat_pos.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
	 * Binds the user card widgets inside the list header. A tap opens UserDetailActivity for
	 * personalUserid with the current bossPosId.
	 */
	private void initUserHeader() {
		item_pos_name= (TextView) headerView.findViewById(R.id.item_pos_name);
		item_salary= (TextView) headerView.findViewById(R.id.item_salary);
		item_city= (TextView) headerView.findViewById(R.id.item_city);
		item_work_year= (TextView) headerView.findViewById(R.id.item_work_year);
		degree_txt= (TextView) headerView.findViewById(R.id.degree_txt);
		item_img= (CircleImageView) headerView.findViewById(R.id.item_img);
		item_user_name= (TextView) headerView.findViewById(R.id.item_user_name);
		item_user_sex= (ImageView) headerView.findViewById(R.id.item_user_sex);
		describe= (TextView) headerView.findViewById(R.id.describe);
		chat_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, UserDetailActivity.class);
				intent.putExtra("userId",""+personalUserid);
				intent.putExtra("posId",""+bossPosId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 保存交换信息
	 */
	public void exChangTask(String initiatorUserId, String acceptUserId, String type, String status){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("initiatorUserId",initiatorUserId);
		params.put("acceptUserId",acceptUserId);
		params.put("type",type);
		params.put("status",status);
		HttpNet.doHttpRequestWithType(1, "http://api.recruit.example/exchangeRecord/saveExchangeRecord.do", params, new BaseCallBack() {
			@Override
			public void success(Object data) {
			}
			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 保存回复时间
	 */
	public void savaRevertDateTask(){
		// Sends bossPosId as it stands, which is 0 when neither the last message nor the intent
		// supplied it.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("posId",""+bossPosId);
		HttpNet.doHttpRequestWithType(1, "http://api.recruit.example/positionExt/savaRevertDate.do", params, new BaseCallBack() {
			@Override
			public void success(Object data) {
			}
			@Override
			public void failed(Object data) {
			}
		});
	}
}
