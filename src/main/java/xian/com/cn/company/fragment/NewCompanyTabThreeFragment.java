/*
 * Shows the company account tab: it inflates a layout, wires click handlers and pull-to-refresh,
 * and fills the header and verification badge from a base-info request. loadData sends the stored
 * user id to a base-info endpoint and parses the JSON reply into the shared CompanyConfig
 * singleton and several SharedPreferencesKeeper slots. It then updates the name, avatar, subtitle
 * and notice views, and onResume redraws them from the same stores, so loaded data survives
 * navigation. The share texts are built from config, so they reflect whatever loadData last
 * stored.
 */
package xian.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.common.view.PullDownElasticImpl;
import xian.com.cn.common.view.PullDownScrollView;
import xian.com.cn.company.CertificationActivity;
import xian.com.cn.company.CompanyPointsActivity;
import xian.com.cn.company.EditCompanyDataActivty;
import xian.com.cn.company.MyFavoriteActivity;
import xian.com.cn.company.PublishPosActivity;
import xian.com.cn.company.UpdatePosActivity;
import xian.com.cn.dao.NewCompanyTabThreeFragmentDao;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.SettingActivity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.PostEntity;

/**
 * Acts as its own click listener for every entry view and as the refresh listener of the pull-down
 * scroll view, so onClick and onRefresh are the only entry points besides the lifecycle callbacks.
 */
public class NewCompanyTabThreeFragment extends Fragment implements View.OnClickListener,PullDownScrollView.RefreshListener{
    private View view;
    private TextView publish_lay,data_basic_lay,my_attention_lay,notice,setting_lay;
    private Activity activity;
    /**
     * Shared singleton that loadData and positionTask write into and the share builders and
     * onResume read from, so its contents persist across screens.
     */
    private CompanyConfig config;
	private Button comm_top_bar_right_btn;
	private CircleImageView headPic;
	private TextView name,basic_text;
	private ImageView notice_img;
	public final int REQUEST_BASIC_DATA = 0;//请求基本数据
	public final int REQUEST_COMPANY_INFO = 1;//请求公司信息
	public final int REQUEST_COMPANY_BRIGHT = 2;//请求公司亮点
	/**
	 * Same value as the request code used when opening CertificationActivity and checked again in
	 * onActivityResult.
	 */
	private final int REQUEST_CHECK = 3;//审核
	public final String EDIT_TYPE = "0";
	public final String CREATE_TYPE = "1";
	private PullDownScrollView fresh_lay;
	private View points_view;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for preferences, toasts, intents and Picasso in the network
		// callbacks; it is set before onCreateView runs.
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root layout params are not applied against the
		// container.
		view = inflater.inflate(R.layout.new_company_tab_three_ui, null);
		config = CompanyConfig.getInstance();
		initView();
		// The first load happens only when a network is available; a pull-to-refresh calls
		// loadData without this check.
		if (AppManager.isNetworkConnected(activity)) {
			loadData();
		}
		return view;
	}
	
	private void initView() {		
		comm_top_bar_right_btn = (Button) view.findViewById(R.id.comm_top_bar_right_btn);
		publish_lay = (TextView) view.findViewById(R.id.publish_lay);
		headPic = (CircleImageView) view.findViewById(R.id.headpic);
		name = (TextView) view.findViewById(R.id.name);	
		data_basic_lay = (TextView) view.findViewById(R.id.data_basic_lay);	
		my_attention_lay = (TextView) view.findViewById(R.id.my_attention_lay);
		basic_text = (TextView) view.findViewById(R.id.basic_text);
		notice = (TextView) view.findViewById(R.id.notice);
		fresh_lay = (PullDownScrollView) view.findViewById(R.id.fresh_lay);
		setting_lay = (TextView) view.findViewById(R.id.setting_lay);
		// Pulling down calls onRefresh, which reloads the base info; loadData's success callback
		// stops the refresh indicator.
		fresh_lay.setRefreshListener(this);
		fresh_lay.setPullDownElastic(new PullDownElasticImpl(activity));
		publish_lay.setOnClickListener(this);	
		data_basic_lay.setOnClickListener(this);
		my_attention_lay.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
		setting_lay.setOnClickListener(this);
		notice.setOnClickListener(this);
        this.notice_img = (ImageView) this.view.findViewById(R.id.notice_img);
		points_view = view.findViewById(R.id.points_view);
		points_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.publish_lay://发布
			positionTask();
			break;
		case R.id.comm_top_bar_right_btn:
			String img = "" ;
			// Slot 13 holds the avatar URL that loadData writes; while it is empty a fixed default
			// image is shared instead.
			if("".equals(SharedPreferencesKeeper.readInfomation(activity, 13))){
				img = "http://img.recruit.example/upload/userHead/2015/12/31/bossXA.png";
			}else{
				img = SharedPreferencesKeeper.readInfomation(activity, 13);
			}
			
			SharedPreferencesKeeper.writeInfomation(activity, 28, "company");
			// The third text is the variant that has the detail link appended, and the URL is
			// passed separately as well.
			ShareUtil share = new ShareUtil(activity,setShareContent(),setShareDesc(),setSinaContent(),getShareUrl(),img);
			share.showChooseDialog();
			break;
		case R.id.points_view:
			startActivity(new Intent(activity,CompanyPointsActivity.class));
			break;
		case R.id.notice:
            // Request code 3 lets onActivityResult switch the notice to the pending state once
            // verification is submitted.
            startActivityForResult(new Intent(this.activity, CertificationActivity.class), 3);
			break;
		case R.id.data_basic_lay:
			intent = new Intent(activity, EditCompanyDataActivty.class);
			startActivity(intent);
			break;
		case R.id.setting_lay:
			intent = new Intent(activity,SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.my_attention_lay:
			startActivity(new Intent(activity, MyFavoriteActivity.class));
			break;
		default:
			break;
		}
	}

	private String setShareContent(){
		String shareContent;
		// Uses only the first published post's name, e.g. posts [Cashier, Driver] give a text
		// mentioning "Cashier" followed by "and other positions"; an empty or null list gives the
		// shorter text.
		if (config.getPublishPostList() != null && config.getPublishPostList().size()>0) {
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘"+config.getPublishPostList().get(0).getPosName()+"等职位，来西安直聘，我们直接聊";
		}else {
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘，来西安直聘，我们直接聊";
		}
		return shareContent;
	}
	
	private String setSinaContent(){
		String shareContent;
		if (config.getPublishPostList() != null && config.getPublishPostList().size()>0) {
			// Same texts as setShareContent, each with the share URL appended at the end.
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘"+config.getPublishPostList().get(0).getPosName()+"等职位，来西安直聘，我们直接聊。更多详情点击："+getShareUrl();
		}else {
			shareContent = "【西安直聘】"+config.getCom_simple_name()+config.getUser_name()+"，正在直聘，来西安直聘，我们直接聊。更多详情点击："+getShareUrl();
		}
		return shareContent;
	}
	
	private String setShareDesc(){
		return "如果一份简历写不尽你的才华，来西安直聘，我们直接聊！";
	}
	
	private String getShareUrl(){
		// The stored user id from slot 2 fills both the userId and the shareId query parameters.
		String downloadApkUrl = "http://boss.recruit.example/company/getMyCompanyDetail.do?userId="+ SharedPreferencesKeeper.readInfomation(activity, 2)+"&shareId="+ SharedPreferencesKeeper.readInfomation(activity, 2)+"&appType=XA";
		return downloadApkUrl;
	}
	
	/*************************************
	 * 功能描述:加载数据 
	 */
	public void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Slot 2 supplies the user id sent to the server; the same slot is used by positionTask
		// and getShareUrl.
		params.put("userId",SharedPreferencesKeeper.readInfomation(activity, 2));
		// 请求数据网络连接
        NewCompanyTabThreeFragmentDao.loadData(REQUEST_COMPANY_INFO,
                "http://boss.recruit.example/company/getMyCompanyBaseInfo.do",params,
                new BaseCallBack() {
                    
                    @Override
                    public void success(Object data) {
                    	// The refresh indicator is stopped as soon as any reply arrives, before
                    	// parsing, so a parse error still ends the pull-down.
                    	fresh_lay.finishRefresh();
                        // A reply of exactly "0" is treated as a failed fetch and only produces
                        // the app_get_fail toast.
                        if (!"0".equals(data.toString())) {
                            try {
                                JSONObject json = new JSONObject(data.toString());
                                String code = json.getString("code");
                                // org.json returns the text "null" from getString for a JSON null,
                                // so this test skips an empty data payload; code "0" marks
                                // success.
                                if ("0".equals(code) && !(json.getString("data").equals("null"))) {
                                    JSONObject obj = json.getJSONObject("data");
                                    String companyLongName = obj.getString("companyLongName");
                                    String companyShortName = obj.getString("companyShortName");
                                    // An empty or null short name is replaced by a placeholder
                                    // name in slot 30, while config below still receives the raw
                                    // value.
                                    if("".equals(companyShortName)||"null".equals(companyShortName)){
                                    	 SharedPreferencesKeeper.writeInfomation(activity, 30, "某某公司");
                                     }else{
                                    	 SharedPreferencesKeeper.writeInfomation(activity, 30, companyShortName);
                                     }
                                    String companyUserPosition = obj.getString("companyUserPosition");
                                    String companyScale = obj.getString("companyScale");
                                    String companyWebPage = obj.getString("companyWebPage");
                                    String companyAddress = obj.getString("companyAddress");
                                    String pcMemId = obj.getString("pcMemId");
									String authRealBoss = obj.getString("authRealBoss");
									// A null authRealBoss means no verification was ever
									// submitted, which leads to the clickable prompt in the else
									// branch.
									if(!"null".equals(authRealBoss)){
										JSONObject authRealBossJSONObject = obj.getJSONObject("authRealBoss");
										authRealBossJSONObject.getInt("id");
										authRealBossJSONObject.getInt("bossId");
										int auStatus = authRealBossJSONObject.getInt("bossStatus");
										authRealBossJSONObject.getString("cardPicUrl");
										// Status 1 shows a gray, non-clickable pending label; 2
										// hides the label and shows the verified image; 3 shows a
										// clickable retry label. Any other status leaves the views
										// as they were.
										if(1 == auStatus){	//待审核
											NewCompanyTabThreeFragment.this.notice.setText("审核中");
											NewCompanyTabThreeFragment.this.notice.setVisibility(0);
											NewCompanyTabThreeFragment.this.notice_img.setVisibility(8);
											NewCompanyTabThreeFragment.this.notice.setBackgroundResource(R.drawable.btn_com_three_gray_bg);
											NewCompanyTabThreeFragment.this.notice.setClickable(false);
										}else if(auStatus == 2){//通过
											NewCompanyTabThreeFragment.this.notice.setVisibility(8);
											NewCompanyTabThreeFragment.this.notice_img.setVisibility(0);
											NewCompanyTabThreeFragment.this.notice.setBackgroundResource(R.drawable.btn_com_three_selector);
											NewCompanyTabThreeFragment.this.notice.setClickable(false);
										}else if(auStatus == 3){//失败
											NewCompanyTabThreeFragment.this.notice_img.setVisibility(8);
											NewCompanyTabThreeFragment.this.notice.setText("认证失败,请重新认证");
											NewCompanyTabThreeFragment.this.notice.setBackgroundResource(R.drawable.btn_com_three_selector);
											NewCompanyTabThreeFragment.this.notice.setVisibility(0);
											NewCompanyTabThreeFragment.this.notice.setClickable(true);
										}
									}else{
										NewCompanyTabThreeFragment.this.notice_img.setVisibility(8);
										NewCompanyTabThreeFragment.this.notice.setText("点击认证");
										NewCompanyTabThreeFragment.this.notice.setVisibility(0);
										NewCompanyTabThreeFragment.this.notice.setBackgroundResource(R.drawable.btn_com_three_selector);
										NewCompanyTabThreeFragment.this.notice.setClickable(true);
									}
                                    config.setPcMemId(pcMemId);
                                    // JSON nulls are stored as empty strings so that later
                                    // concatenations and equals("") checks do not see the literal
                                    // "null".
                                    if(!"null".equals(companyAddress)){
                                    	config.setCom_address(companyAddress);
                                    }else{
                                    	config.setCom_address("");
                                    }
                                    if(!"null".equals(companyLongName)){
                                    	config.setCom_full_name(companyLongName);
                                    }else{
                                    	config.setCom_full_name("");
                                    }
                                    config.setCom_simple_name(companyShortName);
                                    config.setCom_size_id(companyScale);
                                    // The scale id is stored as is and also translated into its
                                    // display name through the parallel arrays in BottomView.
                                    config.setCom_size(idToName(companyScale));
                                    if(!"null".equals(companyWebPage)){
                                    	config.setCom_web(companyWebPage);
                                    }else{
                                    	config.setCom_web("");
                                    }
                                    config.setHold_post(companyUserPosition);
                                    // Labels are only overwritten when present, so a null value
                                    // keeps whatever tag config already held.
                                    if(obj.getString("companyLables")!=null && !"null".equals(obj.getString("companyLables"))){
                                    	config.setTag(obj.getString("companyLables"));
                                    }
                                    config.setCallings_id(obj.getString("calling"));
                                    if(!"null".equals(obj.getString("callingName"))){
                                    	config.setCallings(obj.getString("callingName"));
                                    }else{
                                    	config.setCallings("");
                                    }
                                    // As with the labels, a null introduction leaves the previous
                                    // value in config untouched.
                                    if(!(obj.getString("companyIntroduce").equals("null"))){
                                    	config.setCom_shortIntro(obj.getString("companyIntroduce"));
                                    }
                                    // getJSONObject throws when myUsers is missing or null; the
                                    // JSONException is caught below and shown as a parse-failure
                                    // toast.
                                    JSONObject myUserObj = obj.getJSONObject("myUsers");
                                    
                                  //账号冻结状态判断
                                    int status = myUserObj.getInt("status");
                                    // Status 2 is the frozen account case: a toast is shown, slot
                                    // 3 is set to "-1", HomeActivity is opened and the host
                                    // activity is finished.
                                    if(status == 2){
                                    	ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
            							SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
            							startActivity(new Intent(activity, HomeActivity.class));
            							activity.finish();
                                    }
                                    
                                    SharedPreferencesKeeper.writeInfomation(activity, 10, myUserObj.getString("userName"));
                                    SharedPreferencesKeeper.writeInfomation(activity, 18, myUserObj.getString("mobile"));
                                    // The server returns a relative photo path; it is prefixed
                                    // with the image host and stored both in slot 13 and in
                                    // config.
                                    if(myUserObj.getString("userPhoto")!=null && !"null".equals(myUserObj.getString("userPhoto")) && !"".equals(myUserObj.getString("userPhoto"))){
                                    	SharedPreferencesKeeper.writeInfomation(activity, 13, "http://img.recruit.example/" + myUserObj.getString("userPhoto"));
                                    	config.setHead_img("http://img.recruit.example/" + myUserObj.getString("userPhoto"));
                                    }
                                    // The WeChat id is kept in config and in slot 19, with a JSON
                                    // null stored as an empty string in both.
                                    if(!"null".equals(myUserObj.getString("wechat"))){
                                    	config.setWechat(myUserObj.getString("wechat"));
                                    	SharedPreferencesKeeper.writeInfomation(activity, 19, myUserObj.getString("wechat"));
                                    }else{
                                    	config.setWechat("");
                                    	SharedPreferencesKeeper.writeInfomation(activity, 19, "");
                                    }
                                    config.setUser_name(myUserObj.getString("userName"));
                                    
                                    // The image list is cleared before rebuilding, so repeated
                                    // refreshes do not accumulate duplicate entries.
                                    config.getmImageDetailList().clear();
                                    if(!"null".equals(obj.getString("userStyleList"))){
                                    	JSONArray imgArray = obj.getJSONArray("userStyleList");
                                    	// Each style entry yields one ImageDetail with normal,
                                    	// small and large URLs, all prefixed with the image host;
                                    	// isupload is set to "4" on every entry.
                                    	for (int i = 0; i < imgArray.length(); i++) {
                                    		JSONObject imgObj = imgArray.getJSONObject(i);
                                    		String photo = imgObj.getString("photo");
                                    		String photoMin = imgObj.getString("photoMin");
                                    		String photoMax = imgObj.getString("photoMax");
                                    		ImageDetail detail = new ImageDetail();
                                    		detail.setImgUrl("http://img.recruit.example/"+photo);
                                    		detail.setImgUrlMin("http://img.recruit.example/"+photoMin);
                                    		detail.setImgUrlMax("http://img.recruit.example/"+photoMax);
                                    		detail.setIsupload("4");
                                    		config.getmImageDetailList().add(detail);
                                    	}
                                    }
                                    
                                    config.getmImageDetailList().size();
                                    SharedPreferencesKeeper.writeInfomation(activity, 10, myUserObj.getString("userName"));
                                    // The name is shown from slot 10, which was written from
                                    // userName just above.
                                    name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
                                    if(!SharedPreferencesKeeper.readInfomation(activity, 13).equals("")){
                                    	Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.mipmap.user_default).into(headPic);
                                    	// A listener is attached only when an avatar URL exists;
                                    	// tapping opens PhotoPreview with type 0 and a one-item
                                    	// list holding the current avatar URL.
                                    	headPic.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent i = new Intent(activity,PhotoPreview.class);
		                						i.putExtra("type", 0);
		                						ArrayList<String> strImageList = new ArrayList<String>();
		                						strImageList.add(SharedPreferencesKeeper.readInfomation(activity, 13));
		                						i.putStringArrayListExtra("pathList", strImageList);
		                						startActivity(i);
											}
										});
                                    }
                                    // The subtitle is updated only when both parts are non-empty,
                                    // e.g. short name "ABC" and post "HR" give "ABC | HR";
                                    // otherwise the old text stays.
                                    if(!config.getCom_simple_name().equals("") && !config.getHold_post().equals("")){
                                    	basic_text.setText(config.getCom_simple_name()+" | "+config.getHold_post());
                                    }
                                } 
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // getString needs an attached fragment, so the toast is skipped
                                // when the reply arrives after the fragment has been removed.
                                if (isAdded()) {
                                    ToastDialog.showToast(activity, ""
                                            + getString(R.string.xml_parser_failed));
                                }
                            }

                        } else {
                            if (isAdded()) {
                                ToastDialog.showToast(activity, ""
                                        + getString(R.string.app_get_fail));
                            }
                        }
                    }
                            
                    @Override
                    public void failed(Object data) {
                        // A transport failure only shows a toast; none of the views or stores
                        // change.
                        ToastDialog.showToast(activity, "网络请求错误");
                    }
                });
	}
	/**
	 * Scans BottomView.com_scale_value for the id and returns the label at the same index in
	 * com_scale, e.g. a match at index 2 returns com_scale[2]. The result is "" when nothing
	 * matches, and with duplicate ids the last match wins.
	 */
	private String idToName(String pinId){
		String pinName = "";
		for (int i = 0; i < BottomView.com_scale_value.length; i++) {
			if(pinId.equals(BottomView.com_scale_value[i])){
				pinName = BottomView.com_scale[i];
			}
		}
		return pinName;
	}
	@Override
	public void onResume() {
		super.onResume();
		name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
		if(!SharedPreferencesKeeper.readInfomation(activity, 13).equals("")){
			Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.mipmap.user_default).into(headPic);
		}
		if(!config.getCom_simple_name().equals("") && !config.getHold_post().equals("")){
			basic_text.setText(config.getCom_simple_name()+" | "+config.getHold_post());
		}
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.getActivity();
        // RESULT_OK (-1) from the verification screen on request 3 switches the notice to the same
        // gray, non-clickable pending state as status 1, without waiting for a reload.
        if (resultCode == -1 && requestCode == 3) {
            NewCompanyTabThreeFragment.this.notice.setVisibility(0);
            NewCompanyTabThreeFragment.this.notice.setText("审核中");
            NewCompanyTabThreeFragment.this.notice_img.setVisibility(8);
            NewCompanyTabThreeFragment.this.notice.setClickable(false);
            NewCompanyTabThreeFragment.this.notice.setBackgroundResource(R.drawable.btn_com_three_gray_bg);
        }
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
    	loadData();
    }

	
	public void positionTask(){
		HashMap<String,String> params = new HashMap<String, String>();
		// Only the first page of ten positions is requested, so pos_size never exceeds 10 here.
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		
		NewCompanyTabThreeFragmentDao.positionDataInfo(1, "http://boss.recruit.example/position/getValidPositionListByUserId.do",params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				// As in loadData, a reply of exactly "0" means the fetch failed and only the
				// app_get_fail toast is shown.
				if(!"0".equals(data.toString())) {
					JSONObject obj;
					try {
						obj = new JSONObject(data.toString());
						// Unlike loadData, this reply's code is read as an int, and getInt throws
						// if it is not numeric.
						int code = obj.getInt("code");
						if(code == 0){
							ArrayList<PostEntity> list = new ArrayList<PostEntity>();
							// A null data field leaves the list empty, which later leads to the
							// empty-list screen.
							if(!(obj.getString("data").equals("null"))){
								JSONArray jsonArr = obj.getJSONArray("data");
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject postObj = jsonArr.getJSONObject(i);
									String posId = postObj.getString("posId");
									String posName = postObj.getString("postName");
									PostEntity postData = new PostEntity();
									postData.setPosId(posId);
									postData.setPosName(posName);
									postData.setPostTypeId(postObj.getString("postTypeId"));
									postData.setLatestSalary(postObj.getString("latestSalary"));
									postData.setHighestSalary(postObj.getString("highestSalary"));
									// The raw workYear value is converted through
									// CommonUtils.initWorkYearByPos before it is stored.
									postData.setWorkYear(CommonUtils.initWorkYearByPos(postObj.getString("workYear")));
									postData.setDegreeName(postObj.getString("degreeName"));
									postData.setCityName(postObj.getString("cityName"));
									postData.setPosStatus(postObj.getString("posStatus"));
									postData.setCityId(postObj.getString("cityId"));
									
									list.add(postData);
								}
							}
							// The count and the list are stored together; zero positions open
							// UpdatePosActivity, and any other count opens PublishPosActivity.
							config.setPos_size(list.size());
							config.setPostList(list);
							if(config.getPos_size() == 0){
								startActivity(new Intent(activity, UpdatePosActivity.class));
							}else{
								startActivity(new Intent(activity, PublishPosActivity.class));
							}
						}
					} catch (JSONException e) {
						// A parse error is only logged, so the user gets no toast and no screen is
						// opened.
						e.printStackTrace();
					}
				} else {
					if (isAdded()) {
						ToastDialog.showToast(activity,
								"" + getString(R.string.app_get_fail));
					}
				}
			}
			
			@Override
			public void failed(Object data) {
					// A failed request only shows a toast; config keeps its previous position
					// list.
					ToastDialog.showToast(activity,"网络请求错误");
			}
		});
	}
}
