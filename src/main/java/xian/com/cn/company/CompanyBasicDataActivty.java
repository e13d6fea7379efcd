/*
 * Runs a three-panel company-profile form for the current user. The integer `flag` (1 to 3)
 * records which panel is visible. Panel one's fields are posted by BasicTask, panel two's by
 * BasicTwoTask and panel three's by saveData. When the activity is started with extra "type" 1,
 * DataTask fetches the saved profile into the shared CompanyConfig singleton and initData copies
 * it into the views. Values come back from editor screens, a tag picker, a popup, a bottom sheet
 * and an avatar flow (camera or gallery, then crop, then upload), and most return through
 * onActivityResult. Several views keep the value to submit in their view tag rather than in their
 * text.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.TwoChoiceActivity;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.CheckUtil;
import xian.com.cn.common.util.FileUtils;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.dao.CompanyBasicDataDao;
import xian.com.cn.user.activity.EditInputActivity;
import xian.com.cn.user.activity.NewChoiceActivity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.ImageDetail;

/**
 * A single onClick switch on the view id handles every registered click.
 */
public class CompanyBasicDataActivty extends BaseActivity implements OnClickListener{
	private Button comm_top_bar_left_btn,nextBtn_one,nextBtn_two,saveBtn;
	private TextView comm_top_bar_mid_text,
	                 company_bright,
					 company_profession,
					 company_scale,
					 company_website,
					 company_full_name,
					 company_address,
					 com_desc;
	private EditText company_position,name,company_for_short;
	private LinearLayout company_profession_lay,
	                    company_bright_lay,
			            company_scale_lay,
			            company_website_lay,
			            company_full_name_lay,
			            company_address_lay,
			            com_desc_lay,
			            headpic_lay;

	private CircleImageView headpic;
	private View com_basic_ui_one,com_basic_ui_two,com_basic_ui_three;
	private BottomView bottomView;
	/**
	 * Holds 1, 2 or 3 for the visible panel. The top-bar back button and the hardware back key
	 * step it down, and at 1 they finish the activity.
	 */
	private int flag=1;
	/**
	 * Holds the comma-separated highlight tag string that is sent as "companyLables". nextBtn_two
	 * compares it with the config value to decide whether anything changed.
	 */
	private String tag="";
	/**
	 * A process-wide singleton read and written here. DataTask fills it, initData reads it, and
	 * GetCompanyTagTask stores the tag list in it.
	 */
	private CompanyConfig config;
	private Activity activity;
	private Bitmap protraitBitmap;
	/**
	 * Holds the path of the image that gets uploaded. initPicData sets it to the crop target, and
	 * tapping a default avatar sets it to that avatar's cached PNG.
	 */
	private String protraitPath;
	private File protraitFile;
	/**
	 * origPicUri receives the full camera shot, and cutPicUri points at protraitFile so the
	 * cropped result lands where the upload reads it.
	 */
	private Uri origPicUri;
	private Uri cutPicUri;
	/**
	 * Request codes for the avatar flow. REQUEST_TAG is for the tag picker, and literal codes 100
	 * to 105 are for the single-field editor screens.
	 */
	private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
	private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
	private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
	private final int REQUEST_TAG=3;
	/**
	 * type 1 asks onCreate to load existing data. fromNew selects which identity-choice screen
	 * BasicTask closes.
	 */
	private int type=0;
	private int fromNew=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_basic_data_ui);
		activity=this;
		config=CompanyConfig.getInstance();
		initView();
		//标签取一次
		if(AppManager.isNetworkConnected(this) && config.getTagList()==null) {
			GetCompanyTagTask();
		}
		
		//获取数据
		try {
			type=getIntent().getIntExtra("type", 0);
			fromNew=getIntent().getIntExtra("fromNew", 0);
			if(type==1){
				DataTask();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Loads the saved profile. A raw result of "0" counts as a failed request. Otherwise the JSON
	 * "data" object is copied field by field into config, and initData then pushes it into the
	 * views.
	 */
	private void DataTask(){
		String url="http://api.jobsite.example/company/getMyCompanyBaseInfo.do"; 
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		CompanyBasicDataDao.DataTask(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result=data.toString();
				if("0".equals(result)){
					ToastDialog.showToast(activity, getString(R.string.app_get_fail));
				}else{
					try {
						JSONObject object=new JSONObject(result);
						String code=object.getString("code");
						// With org.json, getString on a JSON null yields the text "null", so this
						// check and the ones below compare against "null" to detect absent values.
						// Text fields fall back to "" and the optional ones are left untouched.
						if("0".equals(code) && !object.getString("data").equals("null")){//成功
							JSONObject data1=object.getJSONObject("data");
							String companyShortName=data1.getString("companyShortName");//简称
							String companyLongName=data1.getString("companyLongName");//全称
							String companyUserPosition=data1.getString("companyUserPosition");//职位
							String companyScale=data1.getString("companyScale");//规模
							String companyWebPage=data1.getString("companyWebPage");//网站
							String companyAddress=data1.getString("companyAddress");//地址
							String pcMemId=data1.getString("pcMemId");//id
							// pcMemId is stored as-is, with no null check.
							config.setPcMemId(pcMemId);
							//详细地址
							if(!"null".equals(companyAddress)){
								config.setCom_address(companyAddress);
							}else{
								config.setCom_address("");
							}
							//公司全称
							if(!"null".equals(companyLongName)){
								config.setCom_full_name(companyLongName);
							}else{
								config.setCom_full_name("");
							}
							//公司简称
							if("null".equals(companyShortName)){
								config.setCom_simple_name("");
							}else{
								config.setCom_simple_name(companyShortName);
							}
							//规模
							if(!"null".equals(companyScale)){
								config.setCom_size_id(companyScale);
								config.setCom_size(idToName(companyScale));
							}
							//网址
							if(!"null".equals(companyWebPage)){
								config.setCom_web(companyWebPage);
							}else{
								config.setCom_web("");
							}
							//职位
							if(!"null".equals(companyUserPosition)){
								config.setHold_post(companyUserPosition);
							}
							//行业id
							config.setCallings_id(data1.getString("calling"));
							//标签
							if(!"null".equals(data1.getString("companyLables"))){
								config.setTag(data1.getString("companyLables"));
							}
							DatabaseService service=new DatabaseService(activity);
							//行业名称
							String name=service.getCallingName(data1.getString("calling"));
							//行业名称
							if(!"".equals(name)){
								config.setCallings(name);
							}
							//简介
							if(!data1.getString("companyIntroduce").equals("null")){
								config.setCom_shortIntro(data1.getString("companyIntroduce"));
							}	
							//用户信息
							JSONObject obj=data1.getJSONObject("myUsers");
							//用户头像
							if(!"null".equals(obj.getString("userPhoto")) && !"".equals(obj.getString("userPhoto"))){
								// The full avatar URL goes into preferences key 13 as well as
								// config, because initData loads the picture from that preference.
								SharedPreferencesKeeper.writeInfomation(activity, 13, "http://img.jobsite.example/"+obj.getString("userPhoto"));
								config.setHead_img("http://img.jobsite.example/"+obj.getString("userPhoto"));
							}
							//用户名称
							if(!"null".equals(obj.getString("userName"))){
								config.setUser_name(obj.getString("userName"));
							}
							
							//图片数据userStyleList
							//图片数据
							if(!"null".equals(data1.getString("userStyleList"))){
								// Each style picture becomes an ImageDetail with full, small and
								// large URLs and isupload "4". They are appended to config's
								// existing list without clearing it first.
								JSONArray array=data1.getJSONArray("userStyleList");
								for(int i=0;i<array.length();i++){
									JSONObject jsonObject=array.getJSONObject(i);
									String photo=jsonObject.getString("photo");
									String photoMin=jsonObject.getString("photoMin");
									String photoMax=jsonObject.getString("photoMax");
									ImageDetail image=new ImageDetail();
									image.setImgUrl("http://img.jobsite.example/"+photo);
									image.setImgUrlMin("http://img.jobsite.example/"+photoMin);
									image.setImgUrlMax("http://img.jobsite.example/"+photoMax);
									image.setIsupload("4");
									config.getmImageDetailList().add(image);
								}
							}							
							initData();
						}else{
							// When code is not "0" or data is null, only the name field is
							// refilled, from preferences key 10.
							name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
					}
				}
			}
			
			// Network failure is ignored here, with no toast and no retry.
			@Override
			public void failed(Object data) {
				
			}
		});
	}
	
	//规模数字转化文字
	private String idToName(String id) {
		// Does a linear scan of the two parallel arrays in BottomView. If several entries match,
		// the last one wins, and an id with no match yields "".
		String name="";
		for (int i = 0; i < BottomView.com_scale_value.length; i++) {
			if(id.equals(BottomView.com_scale_value[i])){
				name=BottomView.com_scale[i];
			}
		}
		return name;
	}

	//初始化数据
	private void initData() {
		// Picasso errors are caught and printed so the remaining fields still get filled.
		try {
			Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13))
			                      .error(R.mipmap.user_default).into(headpic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		name.setText(config.getUser_name());
		company_position.setText(config.getHold_post());
		//亮点
		tag=config.getTag();
		// The raw tag string is kept as the view tag while the text shows a count. "a,b,c" shows
		// "3个标签" and "a" shows "1个标签". An empty string leaves the text as it was.
		company_bright.setTag(tag);
		if(!"".equals(tag)){
			if(tag.contains(",")){
				company_bright.setText(tag.split(",").length+"个标签");
			}else{
				company_bright.setText("1个标签");
			}
			
		}
		//简介
		if(!"".equals(config.getCom_shortIntro()) && config.getCom_shortIntro()!=null){
			com_desc.setTag(config.getCom_shortIntro());
			Drawable leftDrawable = getResources().getDrawable(R.mipmap.green_gou);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			com_desc.setCompoundDrawables(leftDrawable, null, null, null);
			com_desc.setHint("");
		}else{
			com_desc.setTag("");
		}
		company_for_short.setText(config.getCom_simple_name());
		company_profession.setText(config.getCallings());
		// The industry and scale ids ride in the view tags for submission, and the texts show
		// their names.
		company_profession.setTag(config.getCallings_id());
		company_scale.setText(config.getCom_size());
		company_scale.setTag(config.getCom_size_id());
		company_full_name.setText(config.getCom_full_name());
		company_website.setText(config.getCom_web());
		company_address.setText(config.getCom_address());
	}


	//获取亮点标签
	private void GetCompanyTagTask() {
		// Fetches the highlight tag dictionary and stores each entry's "highLightsValue" in
		// config. Unlike the other responses, "code" is read as an int here, and a non-zero code
		// shows the server's "msg".
		String url="http://api.jobsite.example/dic/getCompanyDicHighLightsList.do"; 
		HashMap<String, String> param=new HashMap<String, String>();
		CompanyBasicDataDao.GetCompanyTagTask(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result=data.toString();
				if("0".equals(result)){//请求失败
					ToastDialog.showToast(activity, getString(R.string.app_get_fail));
				}else{
					try {
						JSONObject object=new JSONObject(result);
						int code=object.getInt("code");
						if(code==0){
							JSONArray data1=object.getJSONArray("data");
							List<String> list = new ArrayList<String>();
							for(int i=0;i<data1.length();i++){
								JSONObject obj=data1.getJSONObject(i);
								list.add(obj.getString("highLightsValue"));
							}
							config.setTagList(list);
						}else{
							ToastDialog.showToast(activity, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
					}
				}
			}
			
			@Override
			public void failed(Object data) {
				ToastDialog.showToast(activity, getString(R.string.app_get_fail));
			}
		});
	
	}

	/**
	 * Binds the views of all three panels at once. Panel visibility is toggled later, never
	 * reinflated.
	 */
	private void initView(){
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.company_data);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);

		com_basic_ui_one=findViewById(R.id.com_basic_ui_one);
		company_position=(EditText) findViewById(R.id.company_position);
		nextBtn_one=(Button) findViewById(R.id.nextBtn_one);
		headpic_lay=(LinearLayout) findViewById(R.id.headpic_lay);
		headpic=(CircleImageView) findViewById(R.id.headpic);
		name=(EditText) findViewById(R.id.name);
		// Name and avatar are prefilled from preferences keys 10 and 13. The avatar load is
		// skipped when key 13 is empty.
		name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
		if(!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13))){
			Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13))
			                      .error(R.mipmap.user_default).into(headpic);
		}
		
		com_basic_ui_two=findViewById(R.id.com_basic_ui_two);
		company_profession=(TextView) findViewById(R.id.company_profession);
		company_profession_lay=(LinearLayout) findViewById(R.id.company_profession_lay);
		// These tags start as "" because later code calls getTag().toString() on them, which would
		// throw on a null tag.
		company_profession.setTag("");
		company_for_short=(EditText) findViewById(R.id.company_for_short);
		company_for_short.setTag("");
		company_bright_lay=(LinearLayout) findViewById(R.id.company_bright_lay);
		company_bright=(TextView) findViewById(R.id.company_bright);
		company_scale_lay=(LinearLayout) findViewById(R.id.company_scale_lay);
		company_scale=(TextView) findViewById(R.id.company_scale);
		company_scale.setTag("");
		nextBtn_two=(Button) findViewById(R.id.nextBtn_two);
		
		com_basic_ui_three=findViewById(R.id.com_basic_ui_three);
		saveBtn=(Button) findViewById(R.id.saveBtn);
		company_website_lay=(LinearLayout) findViewById(R.id.company_website_lay);
		company_website=(TextView) findViewById(R.id.company_website);
		company_full_name_lay=(LinearLayout) findViewById(R.id.company_full_name_lay);
		company_full_name=(TextView) findViewById(R.id.company_full_name);
		company_address_lay=(LinearLayout) findViewById(R.id.company_address_lay);
		company_address=(TextView) findViewById(R.id.company_address);
		com_desc_lay=(LinearLayout) findViewById(R.id.com_desc_lay);
		com_desc=(TextView) findViewById(R.id.com_desc);
		com_desc.setTag("");
		
		nextBtn_one.setOnClickListener(this);
		nextBtn_two.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		company_profession_lay.setOnClickListener(this);
		company_scale_lay.setOnClickListener(this);
		company_website_lay.setOnClickListener(this);
		company_full_name_lay.setOnClickListener(this);
		company_address_lay.setOnClickListener(this);
		company_bright_lay.setOnClickListener(this);
		com_desc_lay.setOnClickListener(this);
		headpic_lay.setOnClickListener(this);
	}

	/**
	 * Each validation chain below stops at the first empty field and shows only that message, so
	 * the order of the checks decides which message the user sees.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.save:
			if("".equals(name.getText().toString())){
				ToastDialog.showToast(activity, "请填写姓名");
			}else if("".equals(company_position.getText().toString())){
				ToastDialog.showToast(activity, "请填写担任职位");
			}else if("".equals(company_bright.getText().toString())){
				ToastDialog.showToast(activity, "请选择公司亮点");
			}else if("".equals(com_desc.getTag().toString())){
				ToastDialog.showToast(activity, "请填写公司简介");
			}else if("".equals(company_for_short.getText().toString())){
				ToastDialog.showToast(activity, "请填写公司简称");
			}else if("".equals(company_profession.getText().toString())){
				ToastDialog.showToast(activity, "请选择公司行业");
			}else if("".equals(company_scale.getText().toString())){
				ToastDialog.showToast(activity, "请选择公司规模");
			}else{
				//最终数据保存
				saveData();
			}
			break;

		// Opens the avatar source sheet.
		case R.id.headpic_lay:
			sendUserImg();
			break;

		// The editor screens receive a title, the current value, a maximum length and a type. They
		// answer with the edited text under extra "name", routed by request code. For example,
		// position uses 101 with a maximum of 20.
		case R.id.company_position_lay:
			intent =new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_position));
			intent.putExtra("value", company_position.getText().toString());
			intent.putExtra("max", 20);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 101);
			break;

		// The picker receives the current tag string and answers with "tag" and "num" under
		// REQUEST_TAG.
		case R.id.company_bright_lay:

			Intent intent5 = new Intent(activity, CompanyTagActivity.class);
			intent5.putExtra("tag", tag);
			intent5.putExtra("type", 1);
			startActivityForResult(intent5, REQUEST_TAG);
			break;
		// The introduction editor allows 140 characters and is seeded from the view tag, because
		// the text is never set.
		case R.id.com_desc_lay:
			
			Intent intent6 = new Intent(activity, EditInputActivity.class);
			intent6.putExtra("mid_txt", getString(R.string.com_desc));
			intent6.putExtra("value", com_desc.getTag().toString());
			intent6.putExtra("max", 140);
			intent6.putExtra("type", 2);
			startActivityForResult(intent6, 105);
			break;

		case R.id.company_for_short_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_for_short));
			intent.putExtra("value", company_for_short.getText().toString());
			intent.putExtra("max", 10);
			intent.putExtra("type",0);
			startActivityForResult(intent, 100);
			break;

		// No result code is involved. Saving and the change check in nextBtn_two later read the
		// chosen industry from company_profession's text and tag.
		case R.id.company_profession_lay:
			PopupWindowUtil popupWindowUtil = new PopupWindowUtil(activity,
					R.layout.comm_pop_listview);
			popupWindowUtil.show(company_profession, "选择行业");
			break;

		// BottomView receives the labels, the matching values, the title, the current text and the
		// target view. Submission later reads company_scale's tag as the scale id.
		case R.id.company_scale_lay:
			bottomView = new BottomView(activity, BottomView.com_scale,
					BottomView.com_scale_value, getString(R.string.company_scale),
					company_scale.getText().toString(),company_scale);
			bottomView.show();
			break;

		case R.id.company_full_name_lay:
			
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_full_name));
			intent.putExtra("value", company_full_name.getText().toString());
			intent.putExtra("max", 30);
			intent.putExtra("type",0);
			startActivityForResult(intent, 103);

			break;
		case R.id.company_website_lay:
		
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_website));
			intent.putExtra("value", company_website.getText().toString());
			intent.putExtra("max", 45);
			intent.putExtra("type",2);
			startActivityForResult(intent, 102);
			break;

		case R.id.company_address_lay:
			 intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_address));
			intent.putExtra("value", company_address.getText().toString());
			intent.putExtra("max", 40);
			intent.putExtra("type",2);
			startActivityForResult(intent, 104);
			break;

		// The name, position and short name are trimmed before the empty checks, and the name must
		// also pass CheckUtil.isUserName. Connectivity is checked before BasicTask runs.
		case R.id.nextBtn_one:
			if("".equals(name.getText().toString().trim())){
				showToastMsg("请填写姓名");
			}else if(!CheckUtil.isUserName(name.getText().toString().trim())){
				showToastMsg("对不起，您输入的姓名格式有误");
			}else if("".equals(company_position.getText().toString().trim())){
				showToastMsg("请填写担任职位");
			}else if("".equals(company_for_short.getText().toString().trim())){
				showToastMsg("请填写公司名称");
			}else{//基本信息提交
				if(AppManager.isNetworkConnected(activity)){
					BasicTask();
				}else{
					showToastMsg(getString(R.string.network_not_connected));
				}
			}
			break;
			
		// Panel three requires only the introduction. Website, full name and address may be sent
		// empty.
		case R.id.saveBtn:
			if("".equals(com_desc.getTag().toString())){
				ToastDialog.showToast(activity, "请填写公司简介");
			}else{
				if(AppManager.isNetworkConnected(activity)){
					//最终数据保存
					saveData();
				}else{
					showToastMsg(getString(R.string.network_not_connected));
				}
			}
			break;

		// If the short name, tag string, industry id and scale id all equal the values loaded into
		// config, panel three opens with no request. Any difference sends BasicTwoTask first.
		case R.id.nextBtn_two:
			if("".equals(company_for_short.getText().toString().trim())){
				showToastMsg("公司简称不能为空");
			}else if("".equals(company_bright.getText().toString().trim())){
				showToastMsg("请选择公司亮点");
			}else if("".equals(company_profession.getText().toString())){
				ToastDialog.showToast(activity, "请选择公司行业");
			}else if("".equals(company_scale.getText().toString())){
				ToastDialog.showToast(activity, "请选择公司规模");
			}else if(config.getCom_simple_name().equals(company_for_short.getText().toString())
					&& config.getTag().equals(tag) 
					&& config.getCallings_id().equals(company_profession.getTag().toString())
					&& config.getCom_size_id().equals(company_scale.getTag().toString())){
				flag = 3;
				com_basic_ui_one.setVisibility(View.GONE);
				com_basic_ui_two.setVisibility(View.GONE);
				com_basic_ui_three.setVisibility(View.VISIBLE);
			}else{
				if(AppManager.isNetworkConnected(activity)){
					BasicTwoTask();
				}else{
					showToastMsg(getString(R.string.network_not_connected));
				}
			}
			
			
			break;
		// Steps back one panel at a time (3 to 2, 2 to 1) and finishes from panel one. This is the
		// same logic as onKeyDown.
		case R.id.comm_top_bar_left_btn:
			if (flag == 1) {
				finish();
			} else if(flag == 2) {
				flag = 1;
				com_basic_ui_one.setVisibility(View.VISIBLE);
				com_basic_ui_two.setVisibility(View.GONE);
				com_basic_ui_three.setVisibility(View.GONE);
			}else{
				flag = 2;
				com_basic_ui_one.setVisibility(View.GONE);
				com_basic_ui_two.setVisibility(View.VISIBLE);
				com_basic_ui_three.setVisibility(View.GONE);
			}
			
			break;
		}
	}
	
	
	
	/**
	 * Shows a bottom sheet with camera, album and default-avatar choices. The camera and album
	 * buttons dismiss the sheet after launching their intent, while a default-avatar tap uploads
	 * straight from the sheet.
	 */
	private void sendUserImg() {

		bottomView =new BottomView(this,R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();
		Button from_camera_btn =(Button) bottomView.getView().findViewById(R.id.from_camera_btn);
		from_camera_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromCamera();
				bottomView.dismiss();
			}
		});
		Button from_album_btn =(Button) bottomView.getView().findViewById(R.id.from_album_btn);
		from_album_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromGallery();
				bottomView.dismiss();
			}
		});
		//头像选择
		initDefaultHeadPic();
	}
	
	/**
	 * "Default" swaps the main panel for the avatar grid. Cancel first swaps back and dismisses
	 * the sheet only when the main panel is already visible.
	 */
	private void initDefaultHeadPic() {
		Button default_headpic =(Button) bottomView.getView().findViewById(R.id.default_headpic);
		final LinearLayout main_lay=(LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
		final LinearLayout default_headpic_lay=(LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
		//默认头像监听
		default_headpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lay.setVisibility(View.GONE);
				default_headpic_lay.setVisibility(View.VISIBLE);
			}
		});
		
		TextView cancel =(TextView) bottomView.getView().findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(main_lay.getVisibility()==View.GONE){
					main_lay.setVisibility(View.VISIBLE);
					default_headpic_lay.setVisibility(View.GONE);
				}else{
					bottomView.dismiss();
				}
			}
			
		});
		
		// The index i counts every child of the grid, so an avatar's file number is its child
		// position, not its position among the images.
		for(int i=0;i<default_headpic_lay.getChildCount();i++){
			if(default_headpic_lay.getChildAt(i) instanceof CircleImageView){
				final CircleImageView imageView=(CircleImageView) default_headpic_lay.getChildAt(i);
				// A tap points protraitPath and protraitFile at this avatar's file, then shows a
				// progress dialog and uploads it directly, with no crop step.
				final String path="/data/data/xian.com.cn/user_default"+i+".png";
				final File file=new File(path);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastDialog.showToast(activity,"响应点击");
						protraitPath=path;
						protraitFile=file;
						
						showProgressDialog(activity, "图片上传中..");
						uploadAndSaveCuttedPic();
					}
				});
				//保存压缩后的图片和点击图片
				if(!file.exists()){
					Bitmap bitmap=((BitmapDrawable)imageView.getDrawable()).getBitmap();
					BufferedOutputStream bos;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(file));
						// PNG is lossless, so the quality value 100 has no effect here.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					}
			}
			
			}
	}
	
	// 拍照获取图片
		private void toGetPicFromCamera() {
			// Fresh paths are made first, so the camera writes into origPicUri and the later crop
			// writes into cutPicUri.
			initPicData();
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
			startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
		}

		// 从相册获取图片
		private void toGetPicFromGallery() {
			// Asks the picker to crop to 1:1 at 300×300 straight into cutPicUri. Pickers that
			// ignore these extras are handled in onActivityResult.
			initPicData();
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			startActivityForResult(Intent.createChooser(intent, "选择图片"),REQUEST_CODE_GETIMAGE_BYSDCARD);
		}
		
		// 创建图片保存路径
		private void initPicData() {
			// Both names share one timestamp to the second. For a stamp S, the files are
			// "xian_S.png" and "xian_crop_S.png", and two calls in the same second reuse the same
			// names.
			FileUtils.mkPhotoDir();
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String origFileName = "xian_" + timeStamp + ".png";
			String cropFileName = "xian_crop_" + timeStamp + ".png";
			protraitPath = FileUtils.getPhotoPath() + cropFileName;
			protraitFile = new File(protraitPath);
			origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(), origFileName));
			cutPicUri = Uri.fromFile(protraitFile);
		}
	
		// 系统图片裁剪功能
		private void toCutOriginalPic(Uri origUri, Uri cutUri) {
			// Starts the system crop activity for a 1:1, 300×300 result written to cutUri. Its
			// reply arrives as REQUEST_CODE_GETIMAGE_BYCROP.
			Intent it = new Intent("com.android.camera.action.CROP");
			it.setDataAndType(origUri, "image/*");
			it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
			it.putExtra("crop", "true");
			it.putExtra("aspectX", 1);
			it.putExtra("aspectY", 1);
			it.putExtra("outputX", 300);// 输出X方向的像素
			it.putExtra("outputY", 300);
			startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
		}
		
	// 上传头像并显示
	private void uploadAndSaveCuttedPic() {
		// Posts the file at protraitPath as part "file0", together with the preference-key-2 value
		// as "userId" and "type" "userHead".
		String url = "http://api.jobsite.example/pic/androidUpload.do";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		map.put("type", "userHead");
		Map<String, File> files = new HashMap<String, File>();
		if (files.size() == 0) {
			files.put("file0",new File(protraitPath));
		} else {
			files.clear();
			files.put("file0",new File(protraitPath));
		}
		// The callback matches the result against fixed message strings. Only the exact success
		// text loads the local file into headpic and dismisses the sheet, and any other text is
		// shown as a toast.
		CompanyBasicDataDao.uploadAndSaveCuttedPic(url, map, files, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if(data.toString().equals("数据解析异常")){
					showToastMsg(getString(R.string.xml_parser_failed));
				}else if(data.toString().equals("系统繁忙,稍后再试")){
					showToastMsg(getString(R.string.app_get_fail));
				}else if(data.toString().equals("上传成功")){
					Picasso.with(activity).load("file://"+protraitPath).error(R.mipmap.user_default).into(headpic);
					if(bottomView!=null){
						bottomView.dismiss();
					}
					showToastMsg("上传成功");
				}else{
					showToastMsg(data.toString());
				}
			}
			
			@Override
			public void failed(Object data) {
				showToastMsg(data.toString());
			}
		});
		
		
	}
	
	
	
	//存储数据
	private void saveData(){
		// Posts panel three. The introduction comes from com_desc's tag, and the other fields come
		// from their texts.
		this.showProgressDialog(activity, "正在保存");
		String url="http://api.jobsite.example/company/saveMyCompanyByThirdStep.do"; 
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("companyIntroduce", com_desc.getTag().toString());
		param.put("companyWebPage", company_website.getText().toString());
		param.put("companyLongName", company_full_name.getText().toString());
		param.put("companyAddress", company_address.getText().toString());
		// On code "0", writes the name to key 10, "2" to key 5 and "100" to key 23. It then opens
		// CompanyMainActivity and finishes every activity the app tracks. JSON errors are only
		// printed, and network failure is ignored.
		CompanyBasicDataDao.saveData(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result=data.toString();
				hideProgressDialog();
				if("0".equals(result)){
					ToastDialog.showToast(activity, "系统繁忙，稍后再试");
				}else{
					try {
						JSONObject obj=new JSONObject(result);
						if(obj.getString("code").equals("0")){
							showToastMsg("保存成功");
							//保存姓名
							SharedPreferencesKeeper.writeInfomation(activity,
									10,
									name.getText().toString());
							//保存身份
							SharedPreferencesKeeper.writeInfomation(activity,
									5,
									"2");
							//保存完成度
							SharedPreferencesKeeper.writeInfomation(activity,
									23,
									"100");
							startActivity(new Intent(activity, CompanyMainActivity.class));
							AppManager.getAppManager().finishAllActivity();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera, crop or editor leaves everything as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_GETIMAGE_BYCAMERA://拍照回调
				// A camera shot is always cropped before upload.
				toCutOriginalPic(origPicUri, cutPicUri);//裁剪拍摄好的图片
				break;

			case REQUEST_CODE_GETIMAGE_BYSDCARD://相册选择回调
				// A gallery that did not crop returns only the picture address, so crop it first.
				if (protraitFile != null && !protraitFile.exists() && data != null
						&& data.getData() != null) {
					toCutOriginalPic(data.getData(), cutPicUri);
					break;
				}
			// This case is reached both from a crop reply and by fall-through from the gallery
			// case. The fall-through happens when the gallery already wrote the cropped file,
			// returned no URI, or no paths were made. Either way the upload reads protraitPath.
			case REQUEST_CODE_GETIMAGE_BYCROP://裁剪回调
				uploadAndSaveCuttedPic();
				break;
			// Editor replies carry the edited text under extra "name". The request code picks the
			// field it goes into.
			case 100:
				company_for_short.setText(data.getStringExtra("name"));
				break;
			case 101:
				company_position.setText(data.getStringExtra("name"));
				break;
			case 102:
				company_website.setText(data.getStringExtra("name"));
				break;
			case 103:
				company_full_name.setText(data.getStringExtra("name"));
				break;
			case 104:
				company_address.setText(data.getStringExtra("name"));
				break;
			// The introduction goes into the view tag, and the check icon and cleared hint mark it
			// filled, matching initData.
			case 105:
				Drawable leftDrawable = getResources().getDrawable(R.mipmap.green_gou);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				com_desc.setCompoundDrawables(leftDrawable, null, null, null);
				com_desc.setHint("");
				com_desc.setTag(data.getStringExtra("name"));
				break;
			case 107:
				name.setText(data.getStringExtra("name"));
				break;
			// The picker returns the full tag string and a separate count, and the count becomes
			// the displayed text.
			case REQUEST_TAG:
				tag=data.getStringExtra("tag");
				company_bright.setText(data.getStringExtra("num")+"个标签");
				break;
			}
		}
	}

	/**
	 * Back-key presses follow the same panel steps as the top-bar button. The key-down event is
	 * consumed so the default back handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (flag == 1) {
				finish();
			} else if(flag == 2) {
				flag = 1;
				com_basic_ui_one.setVisibility(View.VISIBLE);
				com_basic_ui_two.setVisibility(View.GONE);
				com_basic_ui_three.setVisibility(View.GONE);
			}else{
				flag = 2;
				com_basic_ui_one.setVisibility(View.GONE);
				com_basic_ui_two.setVisibility(View.VISIBLE);
				com_basic_ui_three.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts panel one. On code "0", it stores the short name under key 30, "100" under key 23 and
	 * "2" under key 5. It then closes the identity-choice screen selected by fromNew, opens
	 * UpdatePosActivity with "from" and "first" set to 1, and finishes this activity.
	 */
	private void BasicTask(){
		String url="http://api.jobsite.example/company/saveMyCompanyByFirstStep.do"; 
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("userName", name.getText().toString());
		param.put("companyUserPosition", company_position.getText().toString());
		param.put("companyShortName", company_for_short.getText().toString());
		CompanyBasicDataDao.BasicTask(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result=data.toString();
				if("0".equals(result)){
					showToastMsg(getString(R.string.app_get_fail));
				}else{
					try {
						JSONObject object=new JSONObject(result);
						if(object.getString("code").equals("0")){
							showToastMsg("保存成功");
							//保存公司名称
							SharedPreferencesKeeper.writeInfomation(activity,
									30,
									company_for_short.getText().toString());
							//保存完成度
							SharedPreferencesKeeper.writeInfomation(activity,
									23,
									"100");
							//保存身份
							SharedPreferencesKeeper.writeInfomation(activity,
									5,
									"2");
							
							//过渡页
							if(fromNew==0){
								AppManager.getAppManager().finishActivity(TwoChoiceActivity.class);
							}else{//新的身份选择页
								AppManager.getAppManager().finishActivity(NewChoiceActivity.class);
							}
							Intent intent=new Intent(activity, UpdatePosActivity.class);
							intent.putExtra("from", 1);
							intent.putExtra("first", 1);
							startActivity(intent);
							finish();
						}else{
							showToastMsg(object.getString("msg"));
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
	 * Posts panel two, sending the scale id and industry id from the view tags, the industry name
	 * from the text, and the tag string. On code "0", it moves to panel three. Any other code
	 * shows the server's "msg".
	 */
	private void BasicTwoTask(){
		String url="http://api.jobsite.example/company/saveMyCompanyBySecondStep.do"; 
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("userName", name.getText().toString());
		param.put("companyScale", company_scale.getTag().toString());
		param.put("calling", company_profession.getTag().toString());
		param.put("callingName", company_profession.getText().toString());
		param.put("companyLables", tag);
		param.put("companyShortName", company_for_short.getText().toString());
		CompanyBasicDataDao.BasicTwoTask(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result=data.toString();
				if("0".equals(result)){
					showToastMsg(getString(R.string.app_get_fail));
				}else{
					try {
						JSONObject object=new JSONObject(result);
						if(object.getString("code").equals("0")){
							flag = 3;
							com_basic_ui_one.setVisibility(View.GONE);
							com_basic_ui_two.setVisibility(View.GONE);
							com_basic_ui_three.setVisibility(View.VISIBLE);
						}else{
							showToastMsg(object.getString("msg"));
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
}
