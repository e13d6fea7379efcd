/*
 * Shows one user's resume to the viewer and lets them favourite it, share it or start contact.
 * onCreate binds the views, then initData reads userId and posId from the launching Intent and,
 * when online, sends one tagged request. Its success callback keeps resId and easemobUserName,
 * fills the header through setBasicData, then builds the education, project and work lists from
 * the same data object. The favourite, share and contact clicks rely on those fields, so they have
 * full data only after the load succeeds. Favourite state lives in is_favire and the focus_view
 * icon, and server successes adjust counters on the shared CompanyConfig instance.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.dao.UserDetailDao;
import xian.com.cn.photo.tool.DeviceInfo;
import xian.com.cn.user.activity.LoginActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.ImageDetail;

import static xian.com.cn.common.util.SharedPreferencesKeeper.readInfomation;
import static xian.com.cn.common.util.SharedPreferencesKeeper.writeInfomation;

/**
 * 用户简历详情
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Tag given to the load request and to cancle, so cancelling by this tag targets only that
	 * request.
	 */
	private static final String tag = "LoadDataAsynctask";
	private TextView user_name;
	private AutomaticWrapLayout item_user_wel;
	private TextView current_status;
	private ImageView user_img;
	private LinearLayout work_exp_layout, edu_exp_layout, pro_exp_layout;
	private TextView bright_txt, work_txt, edu_txt, pro_txt, des_txt;
	/**
	 * Holds the response's data object so initEdu, initPro and initWork can read their arrays; it
	 * is null until the first successful load.
	 */
	private JSONObject expjson = null;
	private TextView self_txt;
	private View footer,bright_line;
	private TextView sex_txt, invite_pos_txt, salary_txt, item_city, item_work_year, degree_txt;
	private TextView calling_text;
	private LinearLayout callingLine;
	private TextView comm_top_bar_mid_text;
	private TextView focus_view, share_view;
	private Activity context;
	private Button comm_top_bar_left_btn;
	private LinearLayout bright_lay_title, work_exp_lay_title, edu_exp_lay_title;
	private LinearLayout des_lay;
	private LinearLayout add_personmein_view;
	private TextView personmein_txt,editresume;
	private LinearLayout personmein_lay, photo_lay,to_contact_btn;
	private View pro_view;
	/**
	 * posId comes from the Intent and may be null. resId starts empty and is set only by the load
	 * response, so a favourite request sent before then carries an empty resId.
	 */
	private String posId,resId = "";
	/**
	 * Set from isFavorite on load and flipped by the save and delete callbacks; onClick uses it to
	 * choose which favourite request to send.
	 */
	private boolean is_favire = false;
	/**
	 * Personal-show images parsed in setBasicData; each thumbnail's click handler reads the whole
	 * list to build the preview paths.
	 */
	private List<ImageDetail> styleList;
	/**
	 * Set from the load response and sent as friendUserName and as the userid extra for
	 * ChoicePublishActivity.
	 */
	private String easemobUserName = "";
	private String personalName = "";
	/**
	 * Holds a full image URL only when the server's userPhoto is not the text "null"; otherwise it
	 * stays empty, and the photo preview and share image depend on that.
	 */
	private String personalPhoto = "";
	/**
	 * Shared singleton whose easemob user and favourite resume counters are changed by the request
	 * callbacks.
	 */
	private CompanyConfig config = null;
	/**
	 * Share title and description, built in setBasicData and empty until the load succeeds.
	 */
	private String shareContent = "";
	private String desc = "";
	/**
	 * Id of the resume owner. It is compared with the stored key-2 value so that no history is
	 * recorded when viewers open their own resume.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_ui);
		// context must be set before initViews and initData, which use it for view inflation, the
		// network check and the dialogs.
		context = this;
		config = CompanyConfig.getInstance();
		initViews();
		initData();
	}
	/**
	 * Reads the extras, then starts the load only when a network is connected. When offline, a
	 * toast is shown and the views keep the state initViews gave them.
	 */
	private void initData()
	{
		try
		{
			userId = getIntent().getStringExtra("userId");
			posId = getIntent().getStringExtra("posId");
		}
		catch(Exception e)
		{
			// Only userId is reset here, so posId can still be null and the focus and contact
			// clicks then ask the user to publish a position first.
			userId = "";
		}
		if(AppManager.isNetworkConnected(context))
		{
			if(!flag)
			{
				OkHttpManager.getInstance().cancle(tag);
			}
			// The dialog is shown before the request starts and is hidden in the load's success
			// callback.
			showProgressDialog(context, "加载中..");
			LoadDataAsynctask();
		}
		else
		{
			showToastMsg(getString(R.string.network_not_connected));
		}
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// flag is set back to true in both load callbacks, and the tagged request is cancelled
		// only while flag is false.
		if(!flag)
		{
			OkHttpManager.getInstance().cancle(tag);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Both branches call finish, which plays the custom exit animation, and returning true
		// consumes the Back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(!flag)
			{
				OkHttpManager.getInstance().cancle(tag);
				finish();
			}
			else
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Finds every view and wires the clicks. bright_txt, work_txt, edu_txt, pro_txt, des_txt,
	 * editresume and add_personmein_view are hidden here and are not shown again anywhere in this
	 * class.
	 */
	private void initViews()
	{
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		item_user_wel = (AutomaticWrapLayout) findViewById(R.id.item_user_wel);
		bright_line = (View)findViewById(R.id.bright_line);
		user_img = (ImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		focus_view = (TextView) findViewById(R.id.focus_view);
		focus_view.setOnClickListener(this);
		share_view = (TextView) findViewById(R.id.share_view);
		share_view.setOnClickListener(this);
		to_contact_btn = (LinearLayout)findViewById(R.id.to_contact_btn);
		to_contact_btn.setOnClickListener(this);
		pro_view = (View)findViewById(R.id.pro_view);
		current_status = (TextView) findViewById(R.id.current_status);
		self_txt = (TextView) findViewById(R.id.self_txt);
		work_exp_layout = (LinearLayout) findViewById(R.id.work_exp);
		edu_exp_layout = (LinearLayout) findViewById(R.id.edu_exp);
		pro_exp_layout = (LinearLayout) findViewById(R.id.pro_exp);
		footer = (View) findViewById(R.id.footer);
		sex_txt = (TextView) findViewById(R.id.sex);
		invite_pos_txt = (TextView) findViewById(R.id.invite_pos_txt);
		salary_txt = (TextView) findViewById(R.id.salary_txt);
		item_city = (TextView) findViewById(R.id.item_city);
		item_work_year = (TextView) findViewById(R.id.item_work_year);
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		bright_lay_title = (LinearLayout) findViewById(R.id.bright_lay_title);
		work_exp_lay_title = (LinearLayout) findViewById(R.id.work_exp_lay_title);
		edu_exp_lay_title = (LinearLayout) findViewById(R.id.edu_exp_lay_title);
		calling_text = (TextView) findViewById(R.id.calling_text);
		callingLine = (LinearLayout) findViewById(R.id.calling_line);
		des_lay = (LinearLayout) findViewById(R.id.des_lay);
		editresume = (TextView) findViewById(R.id.editresume);
		personmein_lay = (LinearLayout) findViewById(R.id.personmein_lay);
		photo_lay = (LinearLayout) findViewById(R.id.photo_lay);
		add_personmein_view = (LinearLayout) findViewById(R.id.add_personmein_view);
		personmein_txt = (TextView) findViewById(R.id.personmein_txt);
		add_personmein_view.setVisibility(View.GONE);
		editresume.setVisibility(View.GONE);
		bright_txt = (TextView) findViewById(R.id.bright_txt);
		bright_txt.setVisibility(View.GONE);
		work_txt = (TextView) findViewById(R.id.work_txt);
		work_txt.setVisibility(View.GONE);
		edu_txt = (TextView) findViewById(R.id.edu_txt);
		edu_txt.setVisibility(View.GONE);
		pro_txt = (TextView) findViewById(R.id.pro_txt);
		pro_txt.setVisibility(View.GONE);
		des_txt = (TextView) findViewById(R.id.des_txt);
		des_txt.setVisibility(View.GONE);
		user_img.setOnClickListener(this);
		// The left bar button shows the close icon, and its click goes through finish and the exit
		// animation.
		comm_top_bar_left_btn.setBackgroundResource(R.mipmap.close_right);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.user_img:
				/** 图片预览 **/
				if(personalPhoto == null||"null".equals(personalPhoto)||"".equals(personalPhoto)){
					return;
				}
				Intent intent2 = new Intent(context, PhotoPreview.class);
				// Preview type 0 with a one-item path list, so only the header photo is shown.
				intent2.putExtra("type", 0);
				ArrayList<String> pathList1 = new ArrayList<String>();
				pathList1.add(personalPhoto);
				intent2.putStringArrayListExtra("pathList", pathList1);
				startActivity(intent2);

				break;
			case R.id.focus_view:
				/** 关注 **/

				if (readInfomation(context, 3).equals("-1"))
				{
					showToastMsg("对不起，你还未登录");
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					return;
				}
				if(posId == null||"".equals(posId))
				{
					showToastMsg("请先发布职位");
					return;
				}
				// The progress dialog shown here is hidden by the success callback of the chosen
				// request.
				if (is_favire)
				{
					//取消关注
					showProgressDialog(context, "取消关注中..");
					DeleteFavoriteTask();
				}
				else
				{
					showProgressDialog(context, "关注简历中..");
					FavoriteTask();

				}

				break;
			case R.id.to_contact_btn:
				if (readInfomation(context, 3).equals("-1"))
				{
					showToastMsg("对不起，你还未登录");
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					return;
				}
				if(posId == null||"".equals(posId))
				{
					showToastMsg("请先发布职位");
					return;
				}
				// Both requests are sent without waiting for their results, and
				// ChoicePublishActivity opens at once.
				AddFriendTask();
				TalkFriendTask();
				Intent intent = new Intent(context, ChoicePublishActivity.class);
				intent.putExtra("personalName", personalName);
				intent.putExtra("personalPhoto",personalPhoto);
				// userId, the stored key-2 value and posId must be numeric strings, because
				// Integer.parseInt throws NumberFormatException on any other text and the chat
				// screen would not open.
				intent.putExtra("personalUserid",Integer.parseInt(userId));
				intent.putExtra("bossUserId",Integer.parseInt(readInfomation(context,2)));
				intent.putExtra("bossName",readInfomation(context, 10));
				intent.putExtra("bossPosId",Integer.parseInt(posId));
				intent.putExtra("bossPhoto",readInfomation(context, 13));
				intent.putExtra("type","fromUserDetail");
				intent.putExtra("userid",easemobUserName);

				startActivity(intent);
				break;
			case R.id.share_view:
				/** 分享 **/
				String img;
				// A fixed default share image is used while no header photo has been loaded.
				if(personalPhoto.equals("")){
					img = "http://img.recruit.example/upload/userHead/2015/12/31/shareXA.png";
				}else{
					img = personalPhoto;
				}
				// Stores "resume" under key 28 before the dialog opens, then passes ShareUtil the
				// title, description, setSinaContent text, share URL and image.
				writeInfomation(context, 28, "resume");
				ShareUtil shareUtil = new ShareUtil(context, shareContent,
						desc, setSinaContent(),
						getShareUrl(),img);
				shareUtil.showChooseDialog();

				break;

			default:
				break;
		}
	}

	/**
	 * Sends the viewer's key-2 id with taskType "2". Both callbacks are empty, so the outcome has
	 * no effect on this screen.
	 */
	private void TalkFriendTask()
	{
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", readInfomation(context, 2));
		param.put("taskType", "2");
		UserDetailDao.  TalkFriendTask(1, "http://api.recruit.example/task/signNewResume.do", param, new BaseCallBack()
		{
			@Override
			public void success(Object data)
			{

			}

			@Override
			public void failed(Object data)
			{

			}
		});
	}

	/**
	 * Sends the viewer's stored key-16 value, this user's easemobUserName and posId. Only a
	 * response whose msg exactly matches the success text raises the easemob user count by one.
	 */
	private void AddFriendTask()
	{
		HashMap<String, String> param = new HashMap<>();
		param.put("easemobUserName",readInfomation(context, 16));
		param.put("friendUserName",easemobUserName);
		param.put("posId", posId);
		 UserDetailDao.  AddFriendTask(1, "http://api.recruit.example/friends/saveMakeFriends.do", param, new BaseCallBack()
		 {
			 @Override
			 public void success(Object data)
			 {
				 String result = data.toString();
				 // A result of "0" is skipped here, as in the other callbacks, and no toast is
				 // shown.
				 if (!"0".equals(result))
				 {
					 try
					 {
						 JSONObject obj = new JSONObject(result);
						 String msg = obj.getString("msg");
						//添加成功
						 if(msg.equals("添加成功"))
						 {
							 int n = config.getEasemobUserCount() + 1;
							 config.setEasemobUserCount(n);
						 }

					 }
					 catch (JSONException e)
					 {
						 e.printStackTrace();
					 }

				 }
			 }

			 @Override
			 public void failed(Object data)
			 {

			 }
		 });
	}

	/**
	 * Appends a fixed label and the share URL to shareContent. For example, a title T gives the
	 * text T, two spaces, the label and then the URL.
	 */
	private String setSinaContent()
	{
		String shareContent = this.shareContent + "  详情点击：" + getShareUrl();
		return shareContent;
	}

	/**
	 * Built fresh on each call from userId, the viewer's key-2 value as shareId, and appType XA.
	 */
	private String getShareUrl()
	{

		String downloadApkUrl = "http://api.recruit.example/resume/getResumeInfoDetail.do?userId="
				+ userId + "&shareId=" + readInfomation(context,2)+"&appType=XA";
		return downloadApkUrl;
	}
	/**
	 * Sends the viewer id, resId and posId. On code 0 it marks the resume as favourited, switches
	 * the icon to the pressed one, records history with operateType "0" unless the resume is the
	 * viewer's own, and adds one to the favourite resume count.
	 */
	private void FavoriteTask() {
		String url = "http://api.recruit.example/resumeFav/saveResumeFavorite.do";
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", readInfomation(context,2));
		param.put("resId",resId);
		param.put("posId",posId);
		UserDetailDao.  FavoriteTask(1, url, param, new BaseCallBack()
		{
			@Override
			public void success(Object data)
			{
				hideProgressDialog();
				String result = data.toString();
				if (!"0".equals(result))
				{
					try
					{
						JSONObject obj = new JSONObject(result);
						int status = obj.getInt("code");
						// Any other code shows the server's msg, and a raw result of "0" shows the
						// generic HTTP error toast.
						if (status == 0)
						{
							is_favire = true;
							focus_view.setText(getString(R.string.focud_txt));
							setDrowableTop(focus_view, R.mipmap.focus_press);
							if(!userId.equals(SharedPreferencesKeeper.readInfomation(context, 2)))
							{
								saveHistoryTask("0");
							}

							int n = config.getFavouriteResumeCout() + 1;
							config.setFavouriteResumeCout(n);
						}
						else
						{
							showToastMsg(obj.getString("msg"));
						}

					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}
				}
				else
				{
					showToastMsg(getString(R.string.http_exception_error));
				}
			}

			@Override
			public void failed(Object data)
			{

			}
		});


	}

	/**
	 * 取消关注
	 */
	private void DeleteFavoriteTask() {
		// Unlike saving, deletion sends only userId and resId, with no posId, and records no
		// history.
		String url = "http://api.recruit.example/resumeFav/deleteResumeFavorite.do";
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", readInfomation(context,2));
		param.put("resId",resId);
		UserDetailDao.  DeleteFavoriteTask(1, url, param, new BaseCallBack() {
			@Override
			public void success(Object data)
			{
				hideProgressDialog();
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						int status = obj.getInt("code");
						if (status == 0) {
							is_favire = false;
							focus_view.setText(getString(R.string.focus_txt));
							setDrowableTop(focus_view, R.mipmap.focus_nomal);

							// The counter is kept from going below zero: a count of 0 stays 0
							// instead of becoming -1.
							if(config.getFavouriteResumeCout() > 0)
							{
								int n = config.getFavouriteResumeCout() - 1;
								config.setFavouriteResumeCout(n);
							}
						} else {
							showToastMsg(obj.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.http_exception_error));
				}
			}

			@Override
			public void failed(Object data)
			{

			}
		});


	}

	/**
	 * setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum size
	 * first. Only the top slot gets a drawable, and the other three are cleared.
	 */
	private void setDrowableTop(TextView textView,int resid)
	{
		Drawable topDrawable = getResources().getDrawable(resid);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, topDrawable, null, null);
	}

	/**
	 * Declared true and set to true again in both load callbacks. The cancel branches in initData,
	 * onDestroy and onKeyDown run only when it is false.
	 */
	private boolean flag = true;
	/**
	 * 加载用户数据
	 */
	private void LoadDataAsynctask()
	{

		// Sends the viewed userId and the viewer's key-2 id as bossId. The tag is passed along so
		// the request can be cancelled.
		String url = "http://api.recruit.example/resume/getUserBaseInfo.do";
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", userId);
		param.put("bossId", readInfomation(context, 2));
		UserDetailDao.  LoadDataAsynctask(1, url, param, tag, new BaseCallBack()
		{
			@Override
			public void success(Object data) {
					flag = true;
					hideProgressDialog();
					String result = data.toString();
					// A raw result of "0" shows the HTTP error toast. A parsed code other than "0"
					// leaves the screen unfilled, with no message.
					if (!result.equals("0")) {
						try {
							JSONObject object = new JSONObject(result);
							String code = object.getString("code");
							if ("0".equals(code)) {
								JSONObject json = object.getJSONObject("data");
								// These getString calls throw if a key is missing, and the
								// JSONException catch then skips all the rendering below.
								resId = json.getString("resId");
								easemobUserName = json.getString("easemobUserName");
								setBasicData(json);
								// expjson is set before initEdu, initPro and initWork, which read
								// their arrays from it, so this line must stay ahead of those
								// calls.
								expjson = object.getJSONObject("data");
								//收藏状态
								if (json.getString("isFavorite").equals("1")) {
									is_favire = true;
									focus_view.setText(getString(R.string.focud_txt));
									setDrowableTop(focus_view, R.mipmap.focus_press);
								} else {
									is_favire = false;
									focus_view.setText(getString(R.string.focus_txt));
									setDrowableTop(focus_view, R.mipmap.focus_nomal);
								}
								// Each init method clears its own container first, so a second
								// load replaces the entries instead of adding to them.
								initEdu();
								initPro();
								initWork();
								// View history with operateType "1" is recorded only when the
								// stored key-3 value is "0" and the resume is not the viewer's
								// own.
								if (readInfomation(context, 3).equals("0") && !userId.equals(SharedPreferencesKeeper.readInfomation(context, 2))) {
									//保存简历查看历史
									saveHistoryTask("1");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						showToastMsg(getString(R.string.http_exception_error));
					}


			}

			@Override
			public void failed(Object data)
			{
					flag = true;
			}
		});


	}
	/**
	 * 设置基本信息
	 * 
	 * @param json
	 */
	private void setBasicData(JSONObject json)
	{
		// One try covers every field, so any exception, such as a missing key, ends the method
		// early. Views set before that keep their values, and later ones keep their previous
		// state.
		try
		{
			JSONObject obj = json.getJSONObject("myUsers");
			if (!obj.getString("userPhoto").equals("null"))
			{
				// The stored relative path is joined to the image server base, and Picasso shows
				// the default avatar if loading fails.
				String userPhoto = "http://img.recruit.example/" + obj.getString("userPhoto");
				personalPhoto = userPhoto;
				Picasso.with(context).load(userPhoto).error(R.mipmap.user_default).into(user_img);
			}
			personalName = obj.getString("userName");
			comm_top_bar_mid_text.setText(obj.getString("userName"));
			user_name.setText(obj.getString("userName"));
			// Only ids 1 and 2 show a gender label; any other id hides the gender view.
			int sexId = json.getInt("userSexId");
			if (sexId == 1)
			{
				sex_txt.setVisibility(View.VISIBLE);
				sex_txt.setText("男");
			}
			else if (sexId == 2)
			{
				sex_txt.setVisibility(View.VISIBLE);
				sex_txt.setText("女");
			}
			else
			{
				sex_txt.setVisibility(View.GONE);
			}
			String year_of_work;
			// item_work_year shows the CommonUtils text, and year_of_work is used only in
			// shareContent. For example, "-1" gives the graduate label, "10" gives the ten-plus
			// label, and "3" gives 3 followed by the years suffix.
			String year_of_work1 = json.getString("userWorkYear");
			item_work_year.setText(CommonUtils.initWorkYearByUser(year_of_work1));
			if ("-1".equals(year_of_work1))
			{
				year_of_work = "应届生";
			}
			else if ("10".equals(year_of_work1))
			{
				year_of_work = "10年以上工作经验";
			}
			else
			{
				year_of_work = year_of_work1 + "年工作经验";
			}
			if("null".equals(json.getString("degreeName")) ||"".equals(json.getString("degreeName")))
			{
				degree_txt.setVisibility(View.GONE);
			}
			else
			{
				degree_txt.setText(json.getString("degreeName"));
				degree_txt.setVisibility(View.VISIBLE);
			}
			// A work year of "0" hides the work-year view.
			if ("0".equals(year_of_work1))
			{
				item_work_year.setVisibility(View.GONE);
			}
			else
			{
				item_work_year.setVisibility(View.VISIBLE);
			}
			String wish_salary;
			// "-1" maps to the negotiable label; any other value gets a k suffix, so "8" becomes
			// "8k".
			if (json.getString("expectSalary").equals("-1"))
			{
				wish_salary = "面议";
			}
			else
			{
				wish_salary = json.getString("expectSalary") + "k";
			}
			/** 期望月薪 **/
			salary_txt.setText(wish_salary);
			if ("".equals(wish_salary))
			{
				salary_txt.setVisibility(View.GONE);
			}
			else
			{
				salary_txt.setVisibility(View.VISIBLE);
			}
			// Each of the three job intentions becomes empty when the server sends the text
			// "null". The non-empty ones are then joined with two spaces.
			String wish_position = "";
			/** 期望第一职位 **/
			if (!json.getString("jobIntentionTypeName").equals("null")) wish_position = json.getString("jobIntentionTypeName");
			String wish_position2 = "";
			/** 期望第二职位 **/
			if (!json.getString("secondJobIntentionName").equals("null")) wish_position2 = json.getString("secondJobIntentionName");
			String wish_position3 = "";
			/** 期望第三职位 **/
			if (!json.getString("thirdJobIntentionName").equals("null")) wish_position3 = json.getString("thirdJobIntentionName");
			StringBuilder sb = new StringBuilder(wish_position);
			if (!"".equals(wish_position2) && !"null".equals(wish_position2))
			{
				sb.append("  " + wish_position2);
			}
			if (!"".equals(wish_position3) && !"null".equals(wish_position3))
			{
				sb.append("  " + wish_position3);
			}
			invite_pos_txt.setText(sb);
			String str = new String(sb);
			/** 期望职位：不同的职位字体颜色不同 **/
			if (str.contains("  "))
			{
				int index = str.indexOf("  ");
				SpannableStringBuilder builder = new SpannableStringBuilder(invite_pos_txt.getText().toString());
				ForegroundColorSpan secondSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.new_text_gray));
				builder.setSpan(secondSpan, index, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				invite_pos_txt.setText(builder);
			}
			String work_city = "";
			/** 期望行业 **/
			String callingName = json.getString("callingName");
			// Both the calling line and its text are hidden together when the industry is empty or
			// the text "null".
			if ("".equals(callingName) || "null".equals(callingName))
			{
				callingLine.setVisibility(View.GONE);
				calling_text.setVisibility(View.GONE);

			}
			else
			{
				callingLine.setVisibility(View.VISIBLE);
				calling_text.setVisibility(View.VISIBLE);
				calling_text.setText("期望行业:" + callingName);
			}
			/** 期望工作城市 **/
			if (!json.getString("cityName").equals("null")) work_city = json.getString("cityName");
			item_city.setText(work_city);
			if ("".equals(item_city.getText().toString()) || "null".equals(item_city.getText().toString()))
			{
				item_city.setVisibility(View.GONE);
			}
			else
			{
				item_city.setVisibility(View.VISIBLE);
			}
			String current_state = "";
			/** 工作状态 **/
			switch (json.getInt("workStatusId"))
			{
				case 1:
					current_state = getString(R.string.always_ready);
					break;
				case 2:
					current_state = getString(R.string.no_consider_change);
					break;
				case 3:
					current_state = getString(R.string.consider_changer);
					break;
				case 4:
					current_state = getString(R.string.ready_for_month);
					break;
				default:
					break;
			}
			String bright = "";
			/** 用户个性标签：用户自定义 **/
			if (!json.getString("selfLable").equals("null")) bright = json.getString("selfLable");
			if (bright.equals(""))
			{
				desc = getString(R.string.share_desc);
			}
			else
			{
				desc = "牛人" + personalName + "是这样的：" + bright;
			}
			// Combines personalName, year_of_work and only the first job intention.
			shareContent = "牛人" + personalName + " "
					+ year_of_work + " 目标" + wish_position + "职位"
					+ " 求靠谱Boss带走";
			if (bright == null || bright.length() == 0)
			{
				// Clearing the tag layout means a later load with no labels does not keep labels
				// from an earlier one.
				item_user_wel.removeAllViews();
				bright_lay_title.setVisibility(View.GONE);
			}
			else
			{
				bright_lay_title.setVisibility(View.VISIBLE);
				/** 添加 用户个性标签后，调用自定义tab显示标签 **/
				CommonUtils.initWels(context, bright, item_user_wel);
			}
			if ("".equals(json.getString("highLightDes")) || "null".equals(json.getString("highLightDes")))
			{
				des_lay.setVisibility(View.GONE);
			}
			else
			{
				des_lay.setVisibility(View.VISIBLE);
				//设置个人亮点
				self_txt.setText(json.getString("highLightDes"));
			}
			current_status.setText(current_state);
			//***********************************用户个人秀********************************************************//
			if (!"null".equals(json.getString("userStyleList")))
			{

				styleList = new ArrayList<ImageDetail>();
				JSONArray jsonArray = json.getJSONArray("userStyleList");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String photo = jsonObject.getString("photo");
					String photoMin = jsonObject.getString("photoMin");
					String photoMax = jsonObject.getString("photoMax");
					ImageDetail image = new ImageDetail();
					// Each of the three paths gets the same image server prefix. The strip shows
					// the Min URL, and the preview uses the normal one.
					image.setImgUrl("http://img.recruit.example/" + photo);
					image.setImgUrlMin("http://img.recruit.example/" + photoMin);
					image.setImgUrlMax("http://img.recruit.example/" + photoMax);
					styleList.add(image);
				}
				personmein_lay.setVisibility(View.VISIBLE);
				personmein_txt.setVisibility(View.INVISIBLE);
				// The strip is cleared before thumbnails are added, so a repeated load does not
				// duplicate them.
				photo_lay.removeAllViews();
				for (int i = 0; i < styleList.size(); i++)
				{
					ImageView imageView = new ImageView(context);
					// Thumbnails are squares one fifth of the screen width. For example, a 1080 px
					// wide screen gives 216 px squares with 10 px margins at the top, right and
					// bottom.
					int width = DeviceInfo.getScreenWidth(this.mBaseContext) / 5;

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
					layoutParams.setMargins(0, 10, 10, 10);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Picasso.with(context).load(styleList.get(i).getImgUrlMin()).error(R.mipmap.banner).into(imageView);
					// The loop index is copied into a final local so each listener opens the
					// preview at its own image within the full list.
					final int position = i;
					imageView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, PhotoPreview.class);
							ArrayList<String> pathList = new ArrayList<String>();
							for (int i = 0; i < styleList.size(); i++)
							{
								pathList.add(styleList.get(i).getImgUrl());
							}
							intent.putExtra("type", 0);
							intent.putExtra("pos", position);
							intent.putExtra("pathList", pathList);
							startActivity(intent);
						}
					});
					photo_lay.addView(imageView);
				}
			}
		}
		catch (Exception e)
		{
		
		}
	}

	/**
	 * 教育经历
	 */
	private void initEdu()
	{
		// Clears the education container and hides the section title when the array is empty. If
		// myEducationList is missing, the exception is caught after the clear, so the container
		// stays empty and the title keeps its previous visibility.
		try
		{
			edu_exp_layout.removeAllViews();
			JSONArray array = expjson.getJSONArray("myEducationList");
			if (array.length() > 0)
			{
				edu_exp_lay_title.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++)
				{
					View eduExpItem = View.inflate(context, R.layout.item_basic_exp, null);
					JSONObject object = array.getJSONObject(i);
					TextView detail = (TextView)eduExpItem.findViewById(R.id.detail);
					// Education entries never show the detail line.
					detail.setVisibility(View.GONE);
					TextView title = (TextView) eduExpItem.findViewById(R.id.title);
					
					TextView time = (TextView) eduExpItem.findViewById(R.id.time);
					
					TextView small_title = (TextView) eduExpItem.findViewById(R.id.small_title);
					
					if (!"null".equals(object.getString("schoolName")))
					{
						title.setText(object.getString("schoolName"));
					}
					
					// The time is blank if either date is the text "null". Otherwise each date is
					// cut to its first four characters, so "2012-09" and "2016-07" give
					// "2012-2016".
					if ("null".equals(object.getString("startTime")) || "null".equals(object.getString("endTime")))
					{
						time.setText("");
					}
					else
					{

						String startTime;
						if (object.getString("startTime").length() > 4)
						{
							startTime = object.getString("startTime").substring(0, 4);
						}
						else
						{
							startTime = object.getString("startTime");
						}
						String endTime;
						if (object.getString("endTime").length() > 4)
						{
							endTime = object.getString("endTime").substring(0, 4);
						}
						else
						{
							endTime = object.getString("endTime");
						}
						time.setText(startTime + "-" + endTime);
					}
					// Subject and degree are joined with a vertical bar without any "null"
					// filtering.
					small_title.setText(object.getString("subjectName") + "|" + object.getString("degreeName"));
					edu_exp_layout.addView(eduExpItem);
				}
			}
			else
			{
				edu_exp_lay_title.setVisibility(View.GONE);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 工作经历
	 */
	private void initWork()
	{
		// The clear happens before the try, so the container is emptied even when myWorkExpList is
		// missing.
		work_exp_layout.removeAllViews();
		try
		{
			JSONArray array = expjson.getJSONArray("myWorkExpList");
			if (array.length() > 0)
			{
				work_exp_lay_title.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++)
				{
					View eduExpItem = View.inflate(context, R.layout.item_basic_exp, null);
					JSONObject object = array.getJSONObject(i);
					TextView title = (TextView) eduExpItem.findViewById(R.id.title);
					TextView time = (TextView) eduExpItem.findViewById(R.id.time);
					TextView small_title = (TextView) eduExpItem.findViewById(R.id.small_title);
					TextView desc = (TextView) eduExpItem.findViewById(R.id.detail);
					// companyName is shown as sent. Position and duty text are hidden when they
					// are empty or the text "null".
					title.setText(object.getString("companyName"));

					if ("null".equals(object.getString("startTime")) || "null".equals(object.getString("endTime")))
					{
						time.setText("");
					}
					else
					{

						String startTime;
						if (object.getString("startTime").length() > 4)
						{
							startTime = object.getString("startTime").substring(0, 4);
						}
						else
						{
							startTime = object.getString("startTime");
						}
						String endTime;
						if (object.getString("endTime").length() > 4)
						{
							endTime = object.getString("endTime").substring(0, 4);
						}
						else
						{
							endTime = object.getString("endTime");
						}
						time.setText(startTime + "-" + endTime);
					}
					if (object.getString("postName").equals("null") || object.getString("postName").equals(""))
					{
						small_title.setVisibility(View.GONE);
					}
					else
					{
						small_title.setVisibility(View.VISIBLE);
						small_title.setText(object.getString("postName"));
					}
					/** 岗位职责描述 **/
					if ("null".equals(object.getString("workDes")) || "".equals(object.getString("workDes")))
					{
						desc.setVisibility(View.GONE);
					}
					else
					{
						desc.setText(object.getString("workDes"));
						desc.setVisibility(View.VISIBLE);
					}
					work_exp_layout.addView(eduExpItem);
				}
			}
			else
			{
				work_exp_lay_title.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 项目经历
	 */
	private void initPro()
	{
		// Project entries use pro_view for section visibility, rather than a title layout like the
		// other two sections.
		pro_exp_layout.removeAllViews();
		try
		{
			JSONArray array = expjson.getJSONArray("myProjectList");
			if (array.length() > 0)
			{
				pro_view.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++)
				{
					View eduExpItem = View.inflate(context, R.layout.item_basic_exp, null);
					JSONObject object = array.getJSONObject(i);
					TextView title = (TextView) eduExpItem.findViewById(R.id.title);
					
					TextView time = (TextView) eduExpItem.findViewById(R.id.time);
					
					TextView small_title = (TextView) eduExpItem.findViewById(R.id.small_title);
					
					TextView desc = (TextView) eduExpItem.findViewById(R.id.detail);
					
					// A "null" projectName gives an empty title. The small title is always hidden,
					// and dutyDes is shown as sent.
					if (!"null".equals(object.getString("projectName")))
					{
						title.setText(object.getString("projectName"));
					}
					else
					{
						title.setText("");
					}
					
					if ("null".equals(object.getString("startTime")) || "null".equals(object.getString("endTime")))
					{
						time.setText("");
					}
					else
					{

						String startTime;
						if (object.getString("startTime").length() > 4)
						{
							startTime = object.getString("startTime").substring(0, 4);
						}
						else
						{
							startTime = object.getString("startTime");
						}
						String endTime;
						if (object.getString("endTime").length() > 4)
						{
							endTime = object.getString("endTime").substring(0, 4);
						}
						else
						{
							endTime = object.getString("endTime");
						}
						time.setText(startTime + "-" + endTime);
					}
					small_title.setVisibility(View.GONE);
					desc.setText(object.getString("dutyDes"));
					pro_exp_layout.addView(eduExpItem);
				}
			}
			else
			{
				pro_view.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 保存简历信息查看历史
	 */
	private void saveHistoryTask(String... params)
	{
		// params[0] is the operateType, so callers must pass at least one value: "1" is sent on
		// load and "0" after favouriting. Both callbacks are empty, so failures have no effect on
		// this screen.
		HashMap<String, String> param = new HashMap<>();
		String url = "http://api.recruit.example/history/savePersonalHistory.do";
		param.put("personId", userId);
		param.put("bossId",readInfomation(context, 2));
		param.put("posId",posId);
		param.put("operateType", params[0]);
		UserDetailDao. saveHistoryTask(1, url, param, new BaseCallBack()
		{
			@Override
			public void success(Object data)
			{

			}

			@Override
			public void failed(Object data)
			{

			}
		});

	}
	@Override
	public void finish()
	{
		super.finish();

		// Called after super.finish so the exit animation replaces the default one for every close
		// path: the bar button, the Back key and the system.
		overridePendingTransition(R.anim.push_up_stay, R.anim.push_up_out);
	}


}
