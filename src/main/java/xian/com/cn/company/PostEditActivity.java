/*
 * Shows the details of a job post that the user can edit, share, or expand and collapse section by
 * section. onCreate reads posId from the intent, binds the views, and, when the network is up,
 * calls initData. initData posts the stored user id and posId through PostEditDao. Its success
 * callback parses the JSON reply, fills the shared PostEntity and the fields postName, userName,
 * companyShortName, postDuty and companyIntroduce, and then fills the views. The click handlers
 * later read those fields to build share text and to toggle truncated text. Editing opens
 * UpdatePosActivity with request code 10, and an OK result reloads the page.
 */
package xian.com.cn.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.dao.PostEditDao;
import xian.com.cn.photo.tool.DeviceInfo;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.PostEntity;

/**
 * 职位详情
 */
@SuppressLint("InflateParams")
public class PostEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Flow layout of company tag chips, rebuilt by initWel on each load.
	 */
	private AutomaticWrapLayout wel;
	/**
	 * Holds the most recently inflated tag chip and is reassigned for each tag.
	 */
	private View wel_item;
	private View item_com_wel_line;
	/**
	 * pos_statue is the status badge image, whose picture depends on posStatus.
	 */
	private ImageView item_img, pos_statue;
	// 公司名称
	private TextView item_com_name;
	// 公司的规模
	private TextView com_size;
	// 公司的网址
	private TextView companyWeb;
	// 公司的地址
	private TextView com_address;
	private TextView item_com_desc;
 
	
	private TextView item_user_name, item_pos_puber;
	private Activity context;
	// 职位ID
	private String posId;
	// 公司简称
	private String companyShortName;
	
	// 职位名称
	private String postName;
	// 用户名称
	private String userName;
	
	/**
	 * Starts empty and is filled in initData. The share click reads its posStatus, and the edit
	 * click passes it to UpdatePosActivity. Before a load finishes, its status is unset, so the
	 * "1" check in the share click does not match.
	 */
	private PostEntity entity = new PostEntity();
	/**
	 * Company photos, cleared and refilled on each successful load. The thumbnail click listeners
	 * read this same list when they open the preview, so they see the current contents.
	 */
	private List<ImageDetail> photoList;
	private LinearLayout com_mein_lay, pos_edit_view, com_mein_layout;
	private TextView item_pos_name, item_pos_city, item_pos_year,item_pos_degree, pos_statement_view,pos_statement,salary_txt
			, com_info_view, com_desc_view,pos_statue_msg;
	private Button comm_top_bar_left_btn,comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private View pos_statement_layout, com_desc_layout,company_info_layout;
	/**
	 * Each section header click flips its flag. Because all three start true, the first click on a
	 * header hides that section.
	 */
	private boolean pos_state_open = true, com_info_open = true, com_desc_open = true;
	private View btn_show_all,btn_show_all_company;
	private TextView txt_show_all,txt_show_all_company;
	/**
	 * Starts as "" and is replaced by the server's postDuty. It holds the full text that the
	 * show-all toggle restores.
	 */
	private String postDuty = "";
	private String companyIntroduce;

	/**
	 * False means the truncated text is shown, so the first click on a show-all button displays
	 * the full text.
	 */
	private boolean is_show_company = false,is_show = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_edit_ui);
		context = this;
		// posId stays null when the intent has no extras, and that null is then sent as the posId
		// parameter.
		if (getIntent() != null && getIntent().getExtras() != null) {
			posId = getIntent().getStringExtra("posId");
		}
		initViews();
		// With no connection nothing is requested, and the views keep their layout defaults
		// without any message.
		if (AppManager.isNetworkConnected(context)) {
			initData();
		}
	}

	private TextView item_pos_number;

	
	/**
	 * Looks up and wires the views. The top-bar right button gets its click listener later in
	 * initData, once posStatus decides how sharing should look.
	 */
	private void initViews() {
		txt_show_all_company =  (TextView) findViewById(R.id.txt_show_all_company);
		txt_show_all_company.setOnClickListener(this);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		pos_edit_view =  (LinearLayout) findViewById(R.id.pos_edit_view);
		item_pos_name =(TextView) findViewById(R.id.item_pos_name);
		comm_top_bar_right_btn =  (Button) findViewById(R.id.comm_top_bar_right_btn);
		salary_txt = (TextView) findViewById(R.id.salary_txt);
		item_pos_city = (TextView) findViewById(R.id.item_pos_city);
		item_pos_year = (TextView) findViewById(R.id.item_pos_year);
		item_pos_degree = (TextView) findViewById(R.id.item_pos_degree);
		item_com_name = (TextView) findViewById(R.id.companyName);
		com_size = (TextView) findViewById(R.id.com_size);
		companyWeb = (TextView) findViewById(R.id.companyWeb);
		com_address =  (TextView) findViewById(R.id.com_address);
		item_com_desc =(TextView) findViewById(R.id.item_com_desc);
		item_user_name = (TextView) findViewById(R.id.item_user_name);
		item_pos_puber =  (TextView) findViewById(R.id.item_pos_puber);
		item_com_desc = (TextView) findViewById(R.id.item_com_desc);
		wel = (AutomaticWrapLayout) findViewById(R.id.item_com_wel);
		pos_statement = (TextView) findViewById(R.id.pos_statement);
		item_pos_number =  (TextView) findViewById(R.id.item_pos_number);
		com_mein_lay =  (LinearLayout) findViewById(R.id.com_mein_lay);
		com_mein_layout = (LinearLayout) findViewById(R.id.com_mein_layout);
		// Created once here so that the parsing in initData can clear and append to it.
		if (photoList==null) {
			photoList = new ArrayList<ImageDetail>();
		}
		item_com_wel_line = findViewById(R.id.item_com_wel_line);
		item_img =  (ImageView) findViewById(R.id.item_img);
		pos_edit_view.setOnClickListener(this);
		pos_statement_view =  (TextView) findViewById(R.id.pos_statement_view);
		pos_statement_view.setOnClickListener(this);
		com_info_view =  (TextView) findViewById(R.id.com_info_view);
		com_info_view.setOnClickListener(this);
		com_desc_view =  (TextView) findViewById(R.id.com_desc_view);
		com_desc_view.setOnClickListener(this);
		btn_show_all = findViewById(R.id.btn_show_all);
		txt_show_all =(TextView) findViewById(R.id.txt_show_all);
		txt_show_all.setOnClickListener(this);
		pos_statue =(ImageView) findViewById(R.id.pos_statue);
		pos_statue_msg =(TextView) findViewById(R.id.pos_statue_msg);
		pos_statement_layout = findViewById(R.id.pos_statement_layout);
		com_desc_layout = findViewById(R.id.com_desc_layout);
		company_info_layout =findViewById(R.id.company_info_layout);
		btn_show_all_company = findViewById(R.id.btn_show_all_company);
	}

	@Override
	public void onClick(View v) {
		
		// Each case is keyed by the id of a view that was registered with this listener in
		// initViews or initData.
		switch(v.getId()){
		case R.id.comm_top_bar_left_btn:
			this.finish();
			break;
		// Sharing is refused for posStatus "1". The icon comes from stored preference 13, or a
		// default image when that value is empty. The value "position" is written to preference 28
		// before ShareUtil opens its chooser.
		case R.id.comm_top_bar_right_btn:
			//已经关闭的职位
			if (("1").equals(entity.getPosStatus())) {
				showToastMsg("公开的职位才可以分享");
				return;
			}
			String filePath = ""; // 分享的图标路径
			if ("".equals(SharedPreferencesKeeper.readInfomation(context, 13))) {
				filePath = "http://img.company.example/upload/userHead/default_head.png";
			} else {
				filePath = SharedPreferencesKeeper.readInfomation(context, 13);
			}
			SharedPreferencesKeeper.writeInfomation(context, 28, "position");
			ShareUtil shareUtil = new ShareUtil(context, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), filePath);
			shareUtil.showChooseDialog();
			break;
		case R.id.pos_statement_view://职位描述
			
			// Hides or shows the duty text and its divider line, and swaps the right arrow icon
			// between up and down.
			pos_state_open = !pos_state_open;
			if (pos_state_open) {
				pos_statement.setVisibility(View.VISIBLE);
				findViewById(R.id.pos_line).setVisibility(View.VISIBLE);
				setDrowableRight(pos_statement_view,R.mipmap.pos_statement,R.mipmap.item_right_up);
			} else {
				pos_statement.setVisibility(View.GONE);
				findViewById(R.id.pos_line).setVisibility(View.GONE);
				setDrowableRight(pos_statement_view,R.mipmap.pos_statement,R.mipmap.item_right_down);
			}
			break;
		case R.id.txt_show_all://显示全部
			// Toggles between the full postDuty and a cut version of it.
			is_show=!is_show;
			if (is_show) {
				pos_statement.setText(postDuty);
				txt_show_all.setText("收起");
			} else {
				// Shows the first 140 characters plus "...", the same cut initData applies. The
				// button is only made visible when postDuty is longer than 140 characters.
				pos_statement.setText(postDuty.substring(0, 140)+"...");
				txt_show_all.setText("显示全部");
			}
			break;
		case R.id.com_info_view://公司基本信息
			
			// Shows or hides the company info block and swaps the arrow icon.
			com_info_open = !com_info_open;
			if (com_info_open) {
				findViewById(R.id.com_info_layout).setVisibility(View.VISIBLE);
				setDrowableRight(com_info_view,R.mipmap.company_img,R.mipmap.item_right_up);
			} else {
				findViewById(R.id.com_info_layout).setVisibility(View.GONE);
				setDrowableRight(com_info_view,R.mipmap.company_img,R.mipmap.item_right_down);
			}
			break;

		case R.id.com_desc_view://公司简介
			// Shows or hides the company introduction and its divider line.
			com_desc_open = !com_desc_open;
			if (com_desc_open) {
				item_com_desc.setVisibility(View.VISIBLE);
				findViewById(R.id.com_desc_line).setVisibility(View.VISIBLE);
				setDrowableRight(com_desc_view,R.mipmap.com_desc_left,R.mipmap.item_right_up);
			} else {
				item_com_desc.setVisibility(View.GONE);
				findViewById(R.id.com_desc_line).setVisibility(View.GONE);
				setDrowableRight(com_desc_view,R.mipmap.com_desc_left,R.mipmap.item_right_down);
			}
			break;
			
		case R.id.txt_show_all_company://显示全部
			// Toggles between the full companyIntroduce and a cut version of it.
			is_show_company = !is_show_company;
			if (is_show_company) {
				item_com_desc.setText(companyIntroduce);
				txt_show_all_company.setText("收起");
			} else {//显示全部:200
				// Uses a 200-character cut, matching initData, which only shows this button when
				// the text is longer than 200 characters.
				item_com_desc.setText(companyIntroduce.substring(0, 200)+"...");
				txt_show_all_company.setText("显示全部");
			}
			break;
		case R.id.pos_edit_view://编辑职位
			// Passes the loaded entity with type 1. Request code 10 is what onActivityResult
			// checks before reloading.
			Intent intent = new Intent(context,UpdatePosActivity.class);
			intent.putExtra("entity", entity);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}
	
	
	/**
     * 设置分享内容(非新浪微博)
     *
     * @return
     */
    private String setShareContent() {
         // Built from fields set in initData. Before a load they are null, and string
         // concatenation turns each one into the text "null".
         String shareContent ="【西安直聘】"+companyShortName+userName+"，正在直聘"+postName+"职位，来西安直聘，我们直接聊";
        return shareContent;
    }
    /**
     * 设置分享内容(新浪微博)
     *
     * @return
     */
    private String setSinaContent() {
         // Same text as setShareContent, with the share link appended after a label.
         String shareContent ="【西安直聘】"+companyShortName+userName+"，正在直聘"+postName+"职位，来西安直聘，我们直接聊"
        		 +"，更多详情点击："+getShareUrl();
        return shareContent;
    }
    /**
     * A fixed description line used as the share summary.
     */
    private String setShareDesc() {
        String shareDesc = "如果一份简历写不尽你的才华，来西安直聘，我们直接聊！";
        return shareDesc;
    }
    /**
     * 设置职位分享URL
     * @return
     */
    private String getShareUrl() {
    	// Uses stored preference 2 both as userId and as shareId, and adds posId and a fixed
    	// appType.
    	String downloadApkUrl = "http://boss.company.example/"+
    			"position/getPositionInfoDetail.do?userId="+SharedPreferencesKeeper.readInfomation(context, 2)+
    			"&posId="+posId+"&shareId="+SharedPreferencesKeeper.readInfomation(context, 2)
    			+"&appType="+"XA";
        return downloadApkUrl;
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the edit screen (code 10, RESULT_OK) marks the
		// application-wide "position updated" flag and refetches the details.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			WuerbaApplication.getInstance().setUpdatePos(true);
			initData();
		}
		
	}
	
	/**
	 * Sets the left icon and right arrow of a section header, with nothing at top or bottom.
	 */
	private void setDrowableRight(TextView view,int leftId,int rightId){
		 Drawable drawable = getResources().getDrawable(leftId);
	     Drawable nav_up= getResources().getDrawable(rightId);
	        /// 这一步必须要做,否则不会显示.
	     drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	     // The right icon is given the left icon's minimum size, so both icons are drawn at the
	     // same size.
	     nav_up.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	     view.setCompoundDrawables(drawable,null,nav_up, null);
	}

	/**
	 * 职位详情
	 */
	private void initData() {

		// The dialog is closed at the start of the success callback.
		showProgressDialog(context, "正在查询");

		String url = "http://boss.company.example/" + 
				"position/getPositionDetail.do";
		// The request sends two parameters: the stored user id (preference 2) and posId.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("posId", posId);
		PostEditDao.initData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object obj) {
				// A reply of exactly "0" counts as a failure and goes to the fail toast at the
				// end.
				String response = obj.toString();
				hideProgressDialog();
				if (!"0".equals(response)) {
					try {
						JSONObject object = new JSONObject(response);
						int code = object.getInt("code");
						// Any code other than 0 leaves the screen unchanged, with no message.
						if (code == 0) {
							JSONObject dataObj = object.getJSONObject("data");
							
							String postId  = dataObj.getString("posId");
							String postTypeId = dataObj.getString("postTypeId");
							String postTypeName = dataObj.getString("postTypeName");
							// postName, postDuty, companyShortName, companyIntroduce and userName
							// are stored in fields because the share builders and show-all toggles
							// read them later.
							postName = dataObj.getString("postName");
							String latestSalary = dataObj.getString("latestSalary");
							String highestSalary = dataObj.getString("highestSalary");
							String workYear = dataObj.getString("workYear");
							String degreeId = dataObj.getString("degreeId");
							String degreeName = dataObj.getString("degreeName");
							String cityId = dataObj.getString("cityId");
							String cityName = dataObj.getString("cityName");
							postDuty = dataObj.getString("postDuty");
							//公司信息
							JSONObject myCompanyDTO = dataObj.getJSONObject("myCompanyDTO");
							companyShortName = myCompanyDTO.getString("companyShortName");
							String companyUserPosition = myCompanyDTO.getString("companyUserPosition");
							String companyScale = myCompanyDTO.getString("companyScale");
							String companyWebPage = myCompanyDTO.getString("companyWebPage");
							String companyAddress = myCompanyDTO.getString("companyAddress");
							String companyLongName = myCompanyDTO.getString("companyLongName");
							String companyLables = myCompanyDTO.getString("companyLables");
							String posCounts = myCompanyDTO.getString("posCounts");
							companyIntroduce = myCompanyDTO.getString("companyIntroduce");
							// This local has the same value as the field set just above, and it
							// shadows that field for the rest of the callback.
							String companyIntroduce = myCompanyDTO.getString("companyIntroduce");
							//用户信息
							JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
							//用户头像
							String userPhoto = myUsers.getString("userPhoto");
							//用户名称
							userName = myUsers.getString("userName");
							entity.setPostTypeId(postTypeId);
							entity.setPosTypename(postTypeName);
							entity.setPosName(postName);
							entity.setPosId(postId);
							entity.setLatestSalary(latestSalary);
							entity.setHighestSalary(highestSalary);
							// Stores the display text derived from the workYear code and keeps the
							// raw code separately as workYearId.
							entity.setWorkYear(CommonUtils.initWorkYearByPos(workYear));
							entity.setWorkYearId(workYear);
							entity.setDegreeId(degreeId);
							entity.setDegreeName(degreeName);
							entity.setCityId(cityId);
							entity.setCityName(cityName);
							entity.setPostDuty(postDuty);
							entity.setPosStatus(dataObj.getString("posStatus"));
							//审核失败的原因
							if (!"null".equals(dataObj.getString("checkReason"))) {
								entity.setReason(dataObj.getString("checkReason"));
							}
							
							//基本标签
							if(!"null".equals(companyLables.trim())){
								initWel(companyLables);
							}else{
								item_com_wel_line.setVisibility(View.GONE);
							}
							
							item_pos_name.setText(postName);
							comm_top_bar_mid_text.setText(postName);
							// Shows a range only when both bounds are non-"0", so 5 and 10 give
							// "5k-10k". A "0" in either bound shows the negotiable label instead.
							if (!latestSalary.equals("0") && !highestSalary.equals("0"))
								salary_txt.setText(latestSalary + "k-" + highestSalary + "k");
							else
								salary_txt.setText("面议");
							item_pos_city.setText(cityName);
							item_pos_year.setText(entity.getWorkYear());
							item_pos_degree.setText(degreeName);
							if("".equals(companyLongName)||"null".equals(companyLongName)){
								item_com_name.setVisibility(View.GONE);	
							}else{
								item_com_name.setText(companyLongName);	
								item_com_name.setVisibility(View.VISIBLE);		
							}
							
							// The scale code is matched against BottomView.com_scale_value, and
							// the label at the same index in com_scale is shown. If nothing
							// matches, the view keeps its previous text and visibility.
							if("".equals(companyScale)||"null".equals(companyScale) || "0".equals(companyScale)){
								com_size.setVisibility(View.GONE);
							}else{
								
								for (int i = 0; i < BottomView.com_scale_value.length; i++) {
									if(companyScale.equals(BottomView.com_scale_value[i])){
										com_size.setText(BottomView.com_scale[i]);
										com_size.setVisibility(View.VISIBLE);
									}
								}
								
							}
							// The whole company info block is hidden only when website, address,
							// scale, full name and labels are all empty or absent (scale "0" also
							// counts as absent).
							if((companyWebPage.equals("")||companyWebPage.equals("null"))&&(companyAddress.equals("null")||companyAddress.equals("")) &&
									("0".equals(companyScale)||"".equals(companyScale)||"null".equals(companyScale)) 
									&&("null".equals(companyLongName)||"".equals(companyLongName))&& 
									("".equals(companyLables)||("null".equals(companyLables)))){
								company_info_layout.setVisibility(View.GONE);							
							}else{						
								company_info_layout.setVisibility(View.VISIBLE);
							}
							
							if(companyWebPage.equals("")||"null".equals(companyWebPage)){
								companyWeb.setVisibility(View.GONE);	
							}else{
								companyWeb.setText(companyWebPage);	
								companyWeb.setVisibility(View.VISIBLE);
							}
							
							if(companyAddress.equals("")||"null".equals(companyAddress)){
								com_address.setVisibility(View.GONE);	
							}else{
								com_address.setText(companyAddress);	
								com_address.setVisibility(View.VISIBLE);
							}
							
							if("".equals(companyIntroduce)||"null".equals(companyIntroduce)){
								com_desc_layout.setVisibility(View.GONE);
							}else{
								com_desc_layout.setVisibility(View.VISIBLE);	
							}
							
							// The introduction text is set several times. The assignments at
							// 454–459 run last and decide what is displayed.
							item_com_desc.setText(companyIntroduce);
							
							// The duty section appears only when postDuty is neither "" nor
							// "null".
							if(!"".equals(postDuty)&&!"null".equals(postDuty)){
								pos_statement_layout.setVisibility(View.VISIBLE);
							}else{
								pos_statement_layout.setVisibility(View.GONE);
							}
							
							//简介
							item_com_desc.setText(companyIntroduce);
							// A 250-character introduction shows its first 200 characters plus
							// "..." and reveals the show-all button. Text of 200 characters or
							// fewer is shown whole, with the button hidden.
							if (companyIntroduce.length()>200) {
								item_com_desc.setText(companyIntroduce.substring(0, 200)+"...");
								btn_show_all_company.setVisibility(View.VISIBLE);
							} else {
								item_com_desc.setText(companyIntroduce);
								btn_show_all_company.setVisibility(View.GONE);
							}
							//职位描述
							if (postDuty.length() > 140) {
								pos_statement.setText(postDuty.substring(0, 140) + "...");
								btn_show_all.setVisibility(View.VISIBLE);
							} else {
								pos_statement.setText(postDuty);
								btn_show_all.setVisibility(View.GONE);
							}
							
							
							// A count of "0" hides the line. Any other value is shown with the
							// position-count suffix.
							if("0".equals(posCounts)){
								item_pos_number.setVisibility(View.GONE);
							}else{
								item_pos_number.setText(posCounts+"个职位");
								item_pos_number.setVisibility(View.VISIBLE);
							}
							
							item_user_name.setText(userName);
							// The line combines the company short name and the publisher's title,
							// separated by " | ".
							item_pos_puber.setText(companyShortName+" | "+companyUserPosition);
							// The avatar path is relative to the image host. Picasso falls back to
							// the default user image if the load fails.
							if (!userPhoto.equals("null") &&!userPhoto.equals(""))
								Picasso.with(context).load("http://img.company.example/" + userPhoto).error(R.mipmap.user_default).into(item_img);
							//通过
							if(( "0".equals(entity.getPosStatus()))||"2".equals(entity.getPosStatus())){
								comm_top_bar_right_btn.setVisibility(View.VISIBLE);
								Util.setDrowableLeft(context, comm_top_bar_right_btn, R.mipmap.img_share_app);
								comm_top_bar_right_btn.setOnClickListener(PostEditActivity.this);
								pos_statue.setVisibility(View.GONE);
								pos_statue_msg.setVisibility(View.GONE);
							}else{
								
								if (("1").equals(entity.getPosStatus())) {
									comm_top_bar_right_btn.setVisibility(View.VISIBLE);
									Util.setDrowableLeft(context, comm_top_bar_right_btn, R.mipmap.img_share_app);
									comm_top_bar_right_btn.setOnClickListener(PostEditActivity.this);
									pos_statue.setVisibility(View.VISIBLE);
									pos_statue_msg.setVisibility(View.GONE);
								} else {
									comm_top_bar_right_btn.setVisibility(View.VISIBLE);
									Util.setDrowableLeft(context, comm_top_bar_right_btn, R.mipmap.share_app_gray);
									pos_statue.setVisibility(View.VISIBLE);
									if (("1").equals(entity.getPosStatus())) {
										pos_statue_msg.setVisibility(View.GONE);
									} else if (("3").equals(entity.getPosStatus())) {
										//refuse 审核不通过
										pos_statue_msg.setVisibility(View.VISIBLE);
										pos_statue.setImageResource(R.mipmap.pos_is_not);
										// Builds the rejection message from the stored
										// checkReason. If checkReason was "null", the reason was
										// never set on the entity.
										pos_statue_msg.setText("您的职位因"+entity.getReason()+"原因审核不通过");
										Util.setDrowableLeft(context,pos_statue_msg, R.mipmap.pos_is_not_left);
										// Rejection uses the pos_is_not badge with a colored
										// message. Status "4" and "5" only swap the badge image.
										pos_statue_msg.setTextColor(getResources().getColor(R.color.choice_btn_press));
									} else if (("4").equals(entity.getPosStatus())) {//jubao 已举报
										pos_statue_msg.setVisibility(View.GONE);
										pos_statue.setImageResource(R.mipmap.pos_is_jubao);
									} else if (("5").equals(entity.getPosStatus())) {//cold 已关闭
										pos_statue_msg.setVisibility(View.GONE);
										pos_statue.setImageResource(R.mipmap.pos_is_cold);
									}
								}
							}
							//职位附近图片
							if(!"null".equals(myCompanyDTO.getString("userStyleList"))){
								JSONArray jsonArray = myCompanyDTO.getJSONArray("userStyleList");
								// Both the list and the row are cleared first, so a reload after
								// editing does not duplicate thumbnails.
								photoList.clear();
								com_mein_lay.removeAllViews();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject baseObject = jsonArray.getJSONObject(i);
									ImageDetail da = new ImageDetail();
									// Every returned path, and the id too, is prefixed with the
									// image host.
									da.setImgUrl("http://img.company.example/"+baseObject.getString("photo"));
									da.setImgUrlMax("http://img.company.example/"+baseObject.getString("photoMax"));
									da.setImgUrlMin("http://img.company.example/"+baseObject.getString("photoMin"));
									da.setPhotoId("http://img.company.example/"+baseObject.getString("id"));
									photoList.add(da);
								}
								// The photo section is visible only if the list has at least one
								// photo.
								if(photoList.size()>0){
									com_mein_layout.setVisibility(View.VISIBLE);
								}else{
									com_mein_layout.setVisibility(View.GONE);
								}
								for (int i = 0; i < photoList.size(); i++) {
									ImageView  imageView = new ImageView(context);
									// Each square thumbnail is one fifth of the screen width. For
									// example, a 1080-pixel screen gives 216×216 thumbnails.
									int width = (DeviceInfo.getScreenWidth(mBaseContext) )
											/ 5;
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
									params.setMargins(0, 10, 10, 10);
									imageView.setLayoutParams(params);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									Picasso.with(context).load(photoList.get(i).getImgUrlMin()).error(R.mipmap.banner).into(imageView);
									// The index is copied into a final local so the anonymous
									// listener can tell the preview which photo to open first.
									final int position = i;
									imageView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The preview receives the full-size URLs of all
											// photos, the start index, and type 0.
											Intent intent = new Intent(context,PhotoPreview.class);
											ArrayList<String> pathList = new ArrayList<String>();
											for (int i = 0; i < photoList.size(); i++) {
												pathList.add(photoList.get(i).getImgUrl());
											}
											intent.putExtra("type", 0);
											intent.putExtra("pos", position);
											intent.putExtra("pathList", pathList);
											startActivity(intent);
										}
									});
									com_mein_lay.addView(imageView);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Missing keys or malformed JSON stop the parsing at that point, so views
						// filled before the error keep their new values.
						ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
					}
				} else {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}

			}

			@Override
			public void failed(Object obj) {

			}
		});
	}
	
	
	// 流式布局
		private void initWel(String tag) {
			// Clears old chips before adding new ones, so each load starts fresh.
			wel.removeAllViews();
			// An empty tag string still adds a placeholder chip, but the flow layout and its
			// divider are then hidden.
			if (tag.equals("")) {
				wel_item = View.inflate(this, R.layout.item_wels_item, null);
				TextView titleView = (TextView) wel_item.findViewById(R.id.text_left_title);
				titleView.setText("暂无标签");
				titleView.setBackgroundResource(R.drawable.item_tag_white);
				titleView.setTextColor(Color.BLACK);
				wel.addView(wel_item);
				wel.setVisibility(View.GONE);
				item_com_wel_line.setVisibility(View.GONE);
			} else {
				wel.setVisibility(View.VISIBLE);
				item_com_wel_line.setVisibility(View.VISIBLE);
				// Splits on commas, so "a,b" gives two chips. Java's split drops trailing empty
				// pieces, so "a,b," also gives two. A leading comma produces an empty first chip.
				if (tag.contains(",")) {
					String[] tags = tag.split(",");
					for (int j = 0; j < tags.length; j++) {
						wel_item = View.inflate(this, R.layout.item_wels_item, null);
						TextView titleView = (TextView) wel_item.findViewById(R.id.text_left_title);
						titleView.setText(tags[j]);
						wel.addView(wel_item);
					}
				} else {
					// A string with no comma becomes a single chip holding the whole text.
					wel_item = View.inflate(this, R.layout.item_wels_item, null);
					TextView titleView = (TextView) wel_item.findViewById(R.id.text_left_title);
					titleView.setText(tag);
					wel.addView(wel_item);
				}
			}
		}
}
