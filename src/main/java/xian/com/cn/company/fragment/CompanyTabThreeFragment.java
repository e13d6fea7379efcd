/*
 * Drives the company-side "me" tab: it shows the employer's name, avatar, counts and certification
 * state, and routes taps to other screens. DataTask sends the stored user id to the base-info
 * endpoint through CompanyTabThreeDao. Its callback fills the views, SharedPreferences and the
 * CompanyConfig singleton, which onResume and the share methods read back later. PositionTask
 * loads the user's positions into CompanyConfig and opens a posting screen chosen by the result.
 * The flag field and the "PositionTask" tag let a pending position request be cancelled before a
 * new one starts or when the fragment is destroyed.
 */
package xian.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.SwipeRefUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.company.CertificationActivity;
import xian.com.cn.company.EditCompanyDataActivty;
import xian.com.cn.company.MyFavoriteActivity;
import xian.com.cn.company.PublishPosActivity;
import xian.com.cn.company.UpdatePosActivity;
import xian.com.cn.dao.CompanyTabThreeDao;
import xian.com.cn.user.activity.CommonWebActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.SettingActivity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.PostEntity;

/**
 * Implements both the click listener and the pull-to-refresh listener itself, so initView
 * registers this one instance on every clickable view and on the refresh layout.
 */
public class CompanyTabThreeFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	
	private View view;
	private View publish_lay;//发职位
	private View contact_lay;//联系人
	private View collect_lay;//收藏夹
	private View com_cf_lay;//认证
	
	private View tutorials_guides_lay;//使用指南
	private TextView setting_lay;//设置
	
	private TextView data_basic_lay;//企业信息
	private TextView notice;
	private Button comm_top_bar_right_btn;//分享
	
	private TextView pos_count;//职位
	private TextView contact_count;//联系
	private TextView collect_count;//收藏
	private TextView com_cf_txt;//认证
	
	private CircleImageView headPic;
	private TextView name;//用户名
	private CompanyConfig config;
	
	private Activity activity;
	private SwipeRefreshLayout msrl_fresh;//刷新控件
	
	/**
	 * Request codes for the DAO and startActivityForResult; only REQUEST_CHECK is matched in
	 * onActivityResult, and PositionTask passes REQUEST_COMPANY_INFO to the DAO.
	 */
	public final int REQUEST_BASIC_DATA = 0;//基本资料请求
	public final int REQUEST_COMPANY_INFO = 1;//公司信息请求
	public final int REQUEST_COMPANY_BRIGHT = 2;//公司亮点请求
	private final int REQUEST_CHECK = 3;//公司认证
    /**
     * Tag attached to the position request so OkHttpManager can cancel it by name.
     */
    private static final String  tag = "PositionTask";
    /**
     * True when no position request is pending: PositionTask sets it false before sending, and
     * both of its callbacks set it back to true.
     */
    private boolean flag = true;
	
	public final String EDIT_TYPE = "0";//编辑
	public final String CREATE_TYPE = "1";//创建
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored so the network callbacks and preference helpers below have a Context; every later
		// method uses this field.
		this.activity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.company_tab_three_ui, null);
		// Must be set before DataTask runs, because its callback writes into config.
		config = CompanyConfig.getInstance();
		initView();
		
		// With no connection the view shows only what onResume reads from preferences and
		// CompanyConfig; pulling to refresh still calls DataTask without this check.
		if(AppManager.isNetworkConnected(activity)){
			DataTask();
		}
		return view;
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		comm_top_bar_right_btn = (Button) view.findViewById(R.id.comm_top_bar_right_btn);
		publish_lay = view.findViewById(R.id.publish_lay);
		pos_count = (TextView) view.findViewById(R.id.pos_count);
		contact_lay =  view.findViewById(R.id.contact_lay);
		contact_count = (TextView) view.findViewById(R.id.contact_count);
		collect_lay = view.findViewById(R.id.collect_lay);
		collect_count = (TextView) view.findViewById(R.id.collect_count);
		com_cf_lay = view.findViewById(R.id.com_cf_lay);
		com_cf_txt = (TextView) view.findViewById(R.id.com_cf_txt);
		headPic = (CircleImageView) view.findViewById(R.id.headpic);
		name =  (TextView) view.findViewById(R.id.name);
		data_basic_lay =  (TextView) view.findViewById(R.id.data_basic_lay);
		notice = (TextView) view.findViewById(R.id.notice);
		msrl_fresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_fresh_company);
		SwipeRefUtils.srlSetting(msrl_fresh);
		setting_lay = (TextView) view.findViewById(R.id.setting_lay);

		
		msrl_fresh.setOnRefreshListener(this);
		publish_lay.setOnClickListener(this);
		collect_lay.setOnClickListener(this);
		contact_lay.setOnClickListener(this);
		com_cf_lay.setOnClickListener(this);
		data_basic_lay.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
		setting_lay.setOnClickListener(this);
		notice.setOnClickListener(this);
		
		tutorials_guides_lay = view.findViewById(R.id.tutorials_guides_lay);//使用指南
		tutorials_guides_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_lay:// 发职位
				// A false flag means an earlier position request is still pending; it is cancelled
				// by tag before a new one is sent.
				if(!flag){
					OkHttpManager.getInstance().cancle(tag);
				}
				PositionTask();
				break;
			case R.id.comm_top_bar_right_btn://分享按钮
				String  img = "";
				// Falls back to a fixed default image when preference key 13, which DataTask fills
				// with the avatar URL, is empty.
				String str = SharedPreferencesKeeper.readInfomation(activity, 13);
				if("".equals(str)){
					img = "http://img.jobs.example/upload/userHead/2015/12/31/bossXA.png";
				}else{
					img = SharedPreferencesKeeper.readInfomation(activity, 13);
				}
				SharedPreferencesKeeper.writeInfomation(activity, 28, "company");
				ShareUtil shareUtil = new ShareUtil(activity,setShareContent(),setShareDesc(),setSinaContent(),getShareUrl(),img);
				shareUtil.showChooseDialog();
				break;
			// Both the notice text and the certification row open the same screen; its RESULT_OK
			// is handled in onActivityResult under REQUEST_CHECK.
			case R.id.notice://去认证
			case R.id.com_cf_lay://公司认证
				Intent	checkIntent = new Intent(activity,CertificationActivity.class);
				startActivityForResult(checkIntent,REQUEST_CHECK);
				break;
			case R.id.contact_lay://潜在人才--联系人
				// The extra "flag" 1 is the only difference from the collect_lay launch, which
				// opens the same activity with no extra.
				startActivity(new Intent(activity,MyFavoriteActivity.class).putExtra("flag", 1));
				break;
			case R.id.collect_lay://收藏夹
				startActivity(new Intent(activity,MyFavoriteActivity.class));
				break;
			case R.id.data_basic_lay:// 基本资料
				startActivity(new Intent(activity,EditCompanyDataActivty.class));
				break;
			case R.id.tutorials_guides_lay:
				// 使用指南
				Intent intent = new Intent(activity,CommonWebActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("flag", 5);
				startActivity(intent);
				break;
			case R.id.setting_lay:// 系统设置
				startActivity(new Intent(activity,SettingActivity.class));
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a pending position request is cancelled here; DataTask sends no tag and is not
		// cancelled.
		if(!flag){
			OkHttpManager.getInstance().cancle(tag);
		}
	}
	
	/**
	 * Builds the share text from the cached short name and user name; when CompanyConfig holds
	 * published posts, the first post's name is inserted before the "and other positions" phrase.
	 */
	private String   setShareContent(){
		String shareContent ;
		if(config.getPublishPostList()!=null&&config.getPublishPostList().size()>0){
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘"+((PostEntity) config.getPublishPostList().get(0)).getPosName()+"等职位，来西安直聘，我们直接聊";
		}else{
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘，来西安直聘，我们直接聊";
		}
		
		return shareContent;
	}
	
	/**
	 * Same text as setShareContent with the share link appended; ShareUtil receives it as its
	 * third argument.
	 */
	private String   setSinaContent(){
		String shareContent ;
		if(config.getPublishPostList()!=null&&config.getPublishPostList().size()>0){
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘"+((PostEntity) config.getPublishPostList().get(0)).getPosName()+"等职位，来西安直聘，我们直接聊。更多详情点击：" + getShareUrl();
		}else{
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘，来西安直聘，我们直接聊。更多详情点击：" + getShareUrl();
		}
		
		return shareContent;
	}
	
	private String setShareDesc(){
		String   shareDesc = "如果一份简历写不尽你的才华，来西安直聘，我们直接聊！";
		return shareDesc;
	}
	
	/**
	 * Uses preference key 2, the value DataTask and PositionTask send as userId, for both the
	 * userId and shareId query parameters.
	 */
	private String getShareUrl(){
		String downloadApkUrl = "http://boss.jobs.example/company/getMyCompanyDetail.do?userId=" + SharedPreferencesKeeper.readInfomation(activity, 2) + "&shareId=" + SharedPreferencesKeeper.readInfomation(activity, 2) + "&appType=" + "XA";
		return downloadApkUrl;
	}

	@Override
	public void onRefresh() {
		// A refresh always reloads base info; the spinner is stopped in both DataTask callbacks.
		DataTask();
	}
	/**
	 * Loads the company base info and applies it in this order: counts, certification state,
	 * CompanyConfig fields, account status, cached user data, style images, then name and avatar.
	 * A JSONException at any step leaves the later steps undone and shows a parse-failure toast if
	 * the fragment is still added.
	 */
	public void DataTask(){
			/**
			 * 公司基础信息
			 */
            String url = "http://boss.jobs.example/company/getMyCompanyBaseInfo.do";
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
			CompanyTabThreeDao.DataTask(1,url,param,new BaseCallBack() {
				@Override
				public void success(Object data) {
					String result = data.toString();
					// A result of exactly "0" is treated as a failed fetch and shows the
					// fetch-failure toast; any other text is parsed as JSON whose string "code"
					// must equal "0".
					if (!"0".equals(result)) {
						try {
							JSONObject object = new JSONObject(result);
							String code = object.getString("code");
							if ("0".equals(code)) {
								// org.json's getString returns the text "null" for a JSON null,
								// which is why nulls here and below are tested by comparing with
								// "null".
								if(!object.getString("data").equals("null")){
								JSONObject data1 = object.getJSONObject("data");
								String companyLongName = data1.getString("companyLongName");
								String companyShortName = data1.getString("companyShortName");
								
								// Key 30 always gets a value: the short name, or a placeholder
								// when the short name is empty or null.
								if (!"".equals(companyShortName)&&!"null".equals(companyShortName)) {//显示简称
									SharedPreferencesKeeper.writeInfomation(activity, 30, companyShortName);
								}else{
									SharedPreferencesKeeper.writeInfomation(activity, 30, "某某公司");
								}
								int tpCount = data1.getInt("totalPosCount");
								String  str1 = tpCount+"";
								// Counts above 1000 are shown in thousands, rounded down by
								// integer division: 2500 becomes "2k+", while exactly 1000 stays
								// "1000". The raw count is still saved into config for onResume.
								if(tpCount>1000){
									str1 = tpCount/1000+"k+";
								}
								pos_count.setText(str1);//职位数
								config.setTotalPosCount(tpCount);
								int euCount = data1.getInt("easemobUserCount");
								String  str2 = euCount+"";
								if(euCount>1000){
									str2 = euCount/1000+"k+";
								}
								contact_count.setText(str2);//联系人数
								config.setEasemobUserCount(euCount);
								int frCount = data1.getInt("favouriteResumeCout");
								String  str3 = frCount+"";
								if(frCount>1000){
									str3 = frCount/1000+"k+";
								}
								collect_count.setText(str3);//收藏人数
								config.setFavouriteResumeCout(frCount);
								String companyUserPosition = data1.getString("companyUserPosition");//职务
								String companyScale = data1.getString("companyScale");//公司规模
								String companyWebPage = data1.getString("companyWebPage");//公司网址
								String companyAddress = data1.getString("companyAddress");//公司地址
								String pcMemId = data1.getString("pcMemId");//客服易名
								// With no authRealBoss object the free-certification prompt is
								// shown. Otherwise bossStatus picks the state: 1 (in review) and 2
								// (certified) both hide the certification row and make the notice
								// unclickable, and 3 (failed) shows the row and makes it clickable
								// again. Other status values leave the notice unchanged.
								if(!"null".equals(data1.getString("authRealBoss"))){//是否有认证信息
									JSONObject authRealBoss = data1.getJSONObject("authRealBoss");
									int id = authRealBoss.getInt("id");//主键
									int bossId = authRealBoss.getInt("bossId");//企业id
									int auStatus = authRealBoss.getInt("bossStatus");//认证状态
									String cardPicUrl = authRealBoss.getString("cardPicUrl");//企业名片地址
									if(1==auStatus){//处于认证中。
										notice.setText("认证中");
										com_cf_lay.setVisibility(View.GONE);
										notice.setBackgroundResource(R.drawable.btn_com_three_gray_bg);
										Util.setDrowableLeft(activity, notice,R.mipmap.notice_left);
										notice.setClickable(false);
									}else if(auStatus==2){//认证成功
										com_cf_lay.setVisibility(View.GONE);
										notice.setText("已认证");
										Util.setDrowableLeft(activity, notice,R.mipmap.notice_left_press);
										notice.setBackgroundResource(R.drawable.btn_com_three_selector);
										notice.setClickable(false);
									}else if(auStatus==3){
										notice.setText("认证失败，请重新认证");
										notice.setBackgroundResource(R.drawable.btn_com_three_selector);
										com_cf_lay.setVisibility(View.VISIBLE);
										notice.setClickable(true);
									}
								}else{//免费认证
									notice.setText("免费认证，享更多福利");
									notice.setBackgroundResource(R.drawable.btn_com_three_selector);
									notice.setClickable(true);
								}
								//客服易名
								config.setPcMemId(pcMemId);
								
								
								// Address, full name and website are stored as "" instead of the
								// text "null"; the short name, scale, position and industry are
								// stored as received.
								if(!"null".equals(companyAddress)){
									config.setCom_address(companyAddress);//公司地址
								}else{
									config.setCom_address("");
								}
								if (!"null".equals(companyLongName)) {//公司全名,完整名字
									config.setCom_full_name(companyLongName);
								}else{
									config.setCom_full_name("");
								}
								config.setCom_simple_name(companyShortName);//简称
								config.setCom_size_id(companyScale);
								// The scale id is kept as is, and its display name comes from
								// idToName, which gives "" for an unknown id.
								config.setCom_size(idToName(companyScale));
								if(!"null".equals(companyWebPage)){
									config.setCom_web(companyWebPage);
								}else{
									config.setCom_web("");
								}
								
								
								config.setHold_post(companyUserPosition);
								if(data1.getString("companyLables")!=null&&!"null".equals(data1.getString("companyLables"))){
									config.setTag(data1.getString("companyLables"));//公司亮点
								}
								config.setCallings_id(data1.getString("calling"));
								config.setCallings(data1.getString("callingName"));//所属行业
								
								if(!data1.getString("companyIntroduce").equals("null")){
									config.setCom_shortIntro(data1.getString("companyIntroduce"));//公司介绍
								}
								
								JSONObject obj = data1.getJSONObject("myUsers");
								// Status 2 is the frozen-account case: key 3 is set to "-1",
								// HomeActivity is started and the host activity is finished, while
								// the remaining steps below still run.
								int status = obj.getInt("status");
								//账号被冻结
								if(status==2){
									ToastDialog.showToast(activity,"对不起，您的账号已被冻结！");
									SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
									startActivity(new Intent(activity,HomeActivity.class));
									activity.finish();
								}
								
								SharedPreferencesKeeper.writeInfomation(activity, 10, obj.getString("userName"));
								SharedPreferencesKeeper.writeInfomation(activity, 18, obj.getString("mobile"));
								// The avatar URL is stored only when userPhoto is non-empty;
								// otherwise key 13 and config keep their earlier values.
								if(obj.getString("userPhoto")!=null&&!"null".equals(obj.getString("userPhoto"))&&!"".equals(obj.getString("userPhoto"))){
									
									SharedPreferencesKeeper.writeInfomation(activity, 13,"http://img.jobs.example/" + obj.getString("userPhoto"));
									config.setHead_img("http://img.jobs.example/" + obj.getString("userPhoto"));
								}
								
								if(!"null".equals(obj.getString("wechat"))){
									config.setWechat(obj.getString("wechat"));//客服微信id
									SharedPreferencesKeeper.writeInfomation(activity, 19, obj.getString("wechat"));
								}else{
									config.setWechat("");
									SharedPreferencesKeeper.writeInfomation(activity, 19, "");
								}
								config.setUser_name(obj.getString("userName"));
								// The style image list in config is cleared first, so each refresh
								// replaces it instead of appending. Each entry gets the image host
								// prefixed to its three sizes and the upload marker "4".
								config.getmImageDetailList().clear();
								//企业风采
								if(!"null".equals(data1.getString("userStyleList"))){
									JSONArray jsonArray = data1.getJSONArray("userStyleList");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);

										String photo = jsonObject.getString("photo");
										String photoMin = jsonObject.getString("photoMin");
										String photoMax = jsonObject.getString("photoMax");

										ImageDetail image = new ImageDetail();
										image.setImgUrl("http://img.jobs.example/" + photo);
										image.setImgUrlMin("http://img.jobs.example/" + photoMin);
										image.setImgUrlMax("http://img.jobs.example/" + photoMax);
										image.setIsupload("4");
										config.getmImageDetailList().add(image);
									}
								}
								config.getmImageDetailList().size();
								SharedPreferencesKeeper.writeInfomation(activity, 10, obj.getString("userName"));
								name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
								// The avatar and its preview listener are set only once key 13
								// holds a URL, and Picasso shows the default image if loading
								// fails. The listener reads key 13 at tap time, so it previews the
								// latest stored URL.
								if(!SharedPreferencesKeeper.readInfomation(activity, 13).equals("")){
									Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.mipmap.user_default).into(headPic);
									//点击查看大头像
									headPic.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent(activity,PhotoPreview.class);
											i.putExtra("type", 0);
											ArrayList<String> pathList = new ArrayList<String>();
											pathList.add(SharedPreferencesKeeper.readInfomation(activity, 13));
											i.putStringArrayListExtra("pathList", pathList);
											startActivity(i);
										}
									});
								}
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
							if(isAdded()){
								ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
							}
						}
					}else{
						if(isAdded()){
							ToastDialog.showToast(activity, getString(R.string.app_get_fail));
						}
					}
					// The spinner is stopped on every success path, including parse failures,
					// because the catch does not return.
					SwipeRefUtils.setStopRefreshing(msrl_fresh);
				}
				@Override
				public void failed(Object data) {
					// Failure only stops the spinner; no message is shown and the views keep their
					// previous values.
					SwipeRefUtils.setStopRefreshing(msrl_fresh);
				}
			});
			
	}
	/**
	 * 公司规模id转为名称
	 */
	private String idToName(String id){
		// Scans the parallel arrays com_scale_value and com_scale; the last matching index wins,
		// and "" is returned when none matches.
		String name = "";
		for(int i = 0 ; i < BottomView.com_scale_value.length;i++){
			if(id.equals(BottomView.com_scale_value[i])){
				name = BottomView.com_scale[i];
			}
		}
		return name;
	}
	
	/**
	 * 每次回到页面时，刷新用户名、头像和各项数量
	 */
	@Override
	public void onResume() {
		super.onResume();
		
			// Redraws from preferences and CompanyConfig without a network call, so values changed
			// by other screens show on return; the counts use the same thousands format as
			// DataTask.
			name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
			if (!SharedPreferencesKeeper.readInfomation(activity,
					13).equals("")) {
				Picasso.with(activity)
						.load(SharedPreferencesKeeper.readInfomation(activity,
								13)).error(R.mipmap.user_default)
						.into(headPic);
			}
		

			int tpCount = config.getTotalPosCount();
			String  str1 = tpCount+"";
			if(tpCount>1000){
				tpCount = tpCount/1000;
				str1 = tpCount+"k+";
			}
			pos_count.setText(str1);//职位数
			int euCount = config.getEasemobUserCount();
			String  str2 = euCount+"";
			if(euCount>1000){
				euCount = euCount/1000;
				str2 = euCount+"k+";
			}
			contact_count.setText(str2);//联系人数
			int frCount = config.getFavouriteResumeCout();
			String  str3 = frCount+"";
			if(frCount>1000){
				frCount = frCount/1000;
				str3 = frCount+"k+";
			}
			collect_count.setText(str3);//收藏人数
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity  activity = getActivity();
		// After certification is submitted with RESULT_OK, the notice switches to the in-review
		// state, matching bossStatus 1 in DataTask, without reloading.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CHECK) {//公司认证
				Util.setDrowableRight(this.activity,notice,R.mipmap.notice_left);//公司认证按钮
				notice.setVisibility(View.VISIBLE);
				notice.setText("认证中");
				notice.setClickable(false);
				com_cf_lay.setVisibility(View.GONE);
				notice.setBackgroundResource(R.drawable.btn_com_three_gray_bg);
			}
		}
	}
    /**
     * 判断职位数，传至全局变量
     */
	public void PositionTask(){
		/**
		 * 职位
		 */
        String url = "http://boss.jobs.example/position/getValidPositionListByUserId.do";
    	// Marked pending before sending and reset in both callbacks; only the first page, with a
    	// page size of 10, is requested.
    	flag = false;
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("userId", SharedPreferencesKeeper.readInfomation(activity,2));
		CompanyTabThreeDao.PositionTask(REQUEST_COMPANY_INFO,url,param, tag,new BaseCallBack() {
			@Override
			public void success(Object data) {
				flag = true;
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");
						if (code == 0) {
							ArrayList<PostEntity> list = new ArrayList<PostEntity>();
							PostEntity entity = null;
							if(!object.getString("data").equals("null")){
							JSONArray postList = object.getJSONArray("data");
							// pos_size is updated only for a non-empty list, so an empty result
							// keeps whatever value config held before.
							if(postList.length()>0){
								config.setPos_size(postList.length());
							}
							for (int i = 0; i < postList.length(); i++) {
								JSONObject json = postList.getJSONObject(i);
								String postId = json.getString("posId");
								String postName = json.getString("postName");

								entity = new PostEntity();
								entity.setPosId(postId);
								entity.setPosName(postName);
								entity.setPostTypeId(json.getString("postTypeId"));
								entity.setLatestSalary(json.getString("latestSalary"));
								entity.setHighestSalary(json.getString("highestSalary"));
								entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
								entity.setDegreeName(json.getString("degreeName"));
								entity.setCityName(json.getString("cityName"));
								entity.setPosStatus(json.getString("posStatus"));
								entity.setCityId(json.getString("cityId"));
								list.add(entity);
								
							
						}
						}
						// The parsed list replaces config's post list; it is empty when data is
						// "null". A pos_size of 0 then opens UpdatePosActivity, and any other
						// value opens PublishPosActivity.
						config.setPostList(list);
						if(config.getPos_size()==0){
							startActivity(new Intent(activity,UpdatePosActivity.class));
						}else{
							startActivity(new Intent(activity,PublishPosActivity.class));
						}
						}
					} catch (JSONException e) {
						// A parse error only prints the stack trace: no screen is opened and no
						// toast is shown.
						e.printStackTrace();
					}
				}else{
					if(isAdded()){
						ToastDialog.showToast(activity, getString(R.string.app_get_fail));
					}
				}
			}
			@Override
			public void failed(Object data) {
				// Resetting flag on failure stops the next tap from cancelling a request that has
				// already ended.
				flag = true;
			}
		});
	}
}
