/*
 * Lets a user fill in company profile fields and a head picture, then checks and submits them to a
 * server. Each row click either opens EditInputActivity or CompanyTagActivity with a request code,
 * or shows a picker that is handed the target TextView. onActivityResult routes results back by
 * that code into a TextView's text, its tag, or the tag field. For the picture, camera goes to
 * crop and then upload, while gallery uploads directly or after a crop. initPicData fills the path
 * and Uri fields those later steps share. Save checks required fields in a fixed order, posts
 * them, and on success copies them into the CompanyConfig singleton and restarts into
 * CompanyMainActivity; view text and tags are also kept across recreation through the instance
 * Bundle.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.FileUtils;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.dao.CompanyBasicDataDao;
import xian.com.cn.dao.CompanyDataDao;
import xian.com.cn.user.activity.EditInputActivity;
import xian.com.cn.user.entity.CompanyConfig;

public class CompanyDataActivty extends BaseActivity implements OnClickListener {

	private Activity activity;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private LinearLayout company_for_short_lay;
	private TextView company_for_short;
	private LinearLayout company_position_lay;
	private TextView company_position;
	private LinearLayout company_scale_lay;
	private TextView company_scale;
	private LinearLayout company_website_lay;
	private TextView company_website;
	private LinearLayout company_full_name_lay;
	private TextView company_full_name;
	private LinearLayout company_address_lay;
	private TextView company_address;
	private Button saveBtn;
	private BottomView bottomView;
	private LinearLayout com_desc_lay;
	private LinearLayout company_bright_lay;
	private TextView com_desc;
	private TextView company_bright;
	private LinearLayout headpic_lay;
	private CircleImageView headpic;
	private LinearLayout weixin_lay;
	private TextView weixin;
	private TextView name;
	private LinearLayout name_lay;
	private LinearLayout company_profession_lay;
	private TextView company_profession;
	/**
	 * Shared CompanyConfig singleton; it caches the company tag list and receives the saved
	 * profile values after a successful save.
	 */
	private CompanyConfig config;

	/** 拍照获取图片 */
	private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
	/** 从相册获取图片 */
	private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
	/** 裁剪照片 */
	private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
	/** 选择公司亮点标签 */
	private final int REQUEST_TAG = 3;
	/**
	 * Set only by initPicData; it is the camera's output target and the crop step's input.
	 */
	private Uri origPicUri; // 原始图片的Uri
	private Uri cutPicUri; // 裁剪后图片的Uri
	/**
	 * File uploaded by uploadAndSaveCuttedPic; set either by initPicData (the crop target) or by a
	 * default-picture click.
	 */
	private String protraitPath; // 照片文件路径
	private File protraitFile; // 照片文件
	private Bitmap protraitBitmap; // 封装照片文件的Bitmap对象
	/**
	 * Tag string returned by CompanyTagActivity, sent back to it to preselect and posted as
	 * companyLables; it starts empty.
	 */
	private String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_activity_basic_data);
		activity = this;
		config = CompanyConfig.getInstance();
		// Views must be bound before anything else here touches them.
		initView();
		if (AppManager.isNetworkConnected(this)) {
			// Tags are fetched only when online and not already cached in config, so a cached list
			// (even an empty one) suppresses the request.
			if (config.getTagList() == null) {
				GetCompanyTagTask();
			}
		}
	}
	/**
	 * 获取公司标签列表
	 */
	private void GetCompanyTagTask() {
		String url = "http://api.example/dic/getCompanyDicHighLightsList.do";
		HashMap<String, String> param = new HashMap<String, String>();
		CompanyDataDao.GetCompanyTagTask(1, url, param,
				new BaseCallBack() {
					@Override
					public void success(Object t) {
						String result = t.toString();
						// A result of "0" is treated as a failed request; anything else is parsed
						// as JSON.
						if (!"0".equals(result)) {
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								// Only code 0 is success, and then every data entry's
								// highLightsValue is collected. For example, data
								// [{highLightsValue:"a"},{highLightsValue:"b"}] caches ["a","b"].
								// An empty array caches an empty, non-null list, so later onCreate
								// calls skip the fetch.
								if (code == 0) {
									JSONArray dataArray = object
											.getJSONArray("data");
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject obj = dataArray
												.getJSONObject(i);
										list.add(obj.getString("highLightsValue"));
									}
									config.setTagList(list);
								} else {
									ToastDialog.showToast(activity,
											object.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(activity,
										getString(R.string.xml_parser_failed));
							}
						} else {
							ToastDialog.showToast(activity,
									getString(R.string.app_get_fail));
						}
					}

					@Override
					public void failed(Object t) {

					}
				});

	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.company_data);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		company_for_short_lay = (LinearLayout) findViewById(R.id.company_for_short_lay);
		company_for_short = (TextView) findViewById(R.id.company_for_short);
		company_position_lay = (LinearLayout) findViewById(R.id.company_position_lay);
		company_position = (TextView) findViewById(R.id.company_position);
		company_scale_lay = (LinearLayout) findViewById(R.id.company_scale_lay);
		company_scale = (TextView) findViewById(R.id.company_scale);
		company_website_lay = (LinearLayout) findViewById(R.id.company_website_lay);
		company_website = (TextView) findViewById(R.id.company_website);
		company_full_name_lay = (LinearLayout) findViewById(R.id.company_full_name_lay);
		company_full_name = (TextView) findViewById(R.id.company_full_name);
		company_address_lay = (LinearLayout) findViewById(R.id.company_address_lay);
		company_address = (TextView) findViewById(R.id.company_address);
		saveBtn = (Button) findViewById(R.id.save);
		com_desc_lay = (LinearLayout) findViewById(R.id.com_desc_lay);
		company_bright_lay = (LinearLayout) findViewById(R.id.company_bright_lay);
		com_desc = (TextView) findViewById(R.id.com_desc);
		company_bright = (TextView) findViewById(R.id.company_bright);
		headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
		headpic = (CircleImageView) findViewById(R.id.headpic);
		weixin_lay = (LinearLayout) findViewById(R.id.weixin_lay);
		weixin = (TextView) findViewById(R.id.weixin);
		name = (TextView) findViewById(R.id.name);
		name_lay = (LinearLayout) findViewById(R.id.name_lay);
		// Tags start as "" because saveData, the save check and onSaveInstanceState call
		// getTag().toString(), which would throw on a null tag.
		company_scale.setTag("");
		company_profession = (TextView) findViewById(R.id.company_profession);
		company_profession_lay = (LinearLayout) findViewById(R.id.company_profession_lay);
		company_profession.setTag("");
		company_for_short.setTag("");
		com_desc.setTag("");
		company_profession_lay.setOnClickListener(this);
		company_for_short_lay.setOnClickListener(this);
		company_position_lay.setOnClickListener(this);
		company_scale_lay.setOnClickListener(this);
		company_website_lay.setOnClickListener(this);
		company_full_name_lay.setOnClickListener(this);
		company_address_lay.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		company_bright_lay.setOnClickListener(this);
		com_desc_lay.setOnClickListener(this);
		headpic_lay.setOnClickListener(this);
		weixin_lay.setOnClickListener(this);
		name_lay.setOnClickListener(this);
		// The stored value under key 13 is loaded as the head picture only when non-empty, falling
		// back to the default image on a load error. The same value is saved for the picture in
		// onSaveInstanceState.
		if (!"".equals(SharedPreferencesKeeper.readInfomation(activity,
				13))) {
			Picasso.with(activity)
					.load(SharedPreferencesKeeper.readInfomation(activity,
							13))
					.error(R.mipmap.user_default).into(headpic);
		}
		// Name and WeChat rows are prefilled from stored values; the other fields start empty.
		name.setText(SharedPreferencesKeeper.readInfomation(activity,
				10));
		weixin.setText(SharedPreferencesKeeper.readInfomation(activity,
				19));

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.company_for_short_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt",
					getString(R.string.company_for_short));
			intent.putExtra("value", company_for_short.getText().toString());
			intent.putExtra("max", 10);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 100);
			break;
		case R.id.company_position_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt",
					getString(R.string.company_position));
			intent.putExtra("value", company_position.getText().toString());
			intent.putExtra("max", 20);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 101);
			break;
		case R.id.company_website_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt",
					getString(R.string.company_website));
			intent.putExtra("value", company_website.getText().toString());
			intent.putExtra("max", 45);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 102);
			break;
		case R.id.company_full_name_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt",
					getString(R.string.company_full_name));
			intent.putExtra("value", company_full_name.getText().toString());
			intent.putExtra("max", 30);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 103);
			break;
		case R.id.company_address_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt",
					getString(R.string.company_address));
			intent.putExtra("value", company_address.getText().toString());
			intent.putExtra("max", 40);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 104);
			break;
		// The scale picker receives the company_scale view itself, so no result for this row comes
		// back through onActivityResult. Its text and tag are read later by save and state saving.
		case R.id.company_scale_lay:
			bottomView = new BottomView(activity, BottomView.com_scale,
					BottomView.com_scale_value,
					getString(R.string.company_scale),
					company_scale.getText().toString(), company_scale);
			bottomView.show();
			break;
		// The profession popup is likewise given company_profession directly, and save reads both
		// its text and its tag.
		case R.id.company_profession_lay:
			PopupWindowUtil pop = new PopupWindowUtil(activity,
					R.layout.comm_pop_listview);
			pop.show(company_profession, "选择行业");
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		// Required fields are checked in this order, and only the first empty one produces a
		// toast. For example, with a name entered but no position, only the position prompt
		// appears and nothing is posted. Website, full name, address and WeChat are not checked.
		case R.id.save:
			if ("".equals(name.getText().toString())) {
				ToastDialog.showToast(activity, "请填写姓名");
			} else if ("".equals(company_position.getText().toString())) {
				ToastDialog.showToast(activity, "请填写担任职位");
			} else if ("".equals(company_bright.getText().toString())) {
				ToastDialog.showToast(activity, "请选择公司亮点");
			} else if ("".equals(com_desc.getTag().toString())) {
				ToastDialog.showToast(activity, "请填写公司简介");
			} else if ("".equals(company_for_short.getText().toString())) {
				ToastDialog.showToast(activity, "请填写公司简称");
			} else if ("".equals(company_profession.getText().toString())) {
				ToastDialog.showToast(activity, "请选择公司行业");
			} else if ("".equals(company_scale.getText().toString())) {
				ToastDialog.showToast(activity, "请选择公司规模");
			} else {
				saveData();
			}
			break;
		case R.id.company_bright_lay:
			Intent tagIntent = new Intent(activity, CompanyTagActivity.class);
			// The current tag string is passed so the tag screen can start from the previous
			// selection; the result comes back under REQUEST_TAG.
			tagIntent.putExtra("tag", tag);
			tagIntent.putExtra("type", 1);
			startActivityForResult(tagIntent, REQUEST_TAG);
			break;
		case R.id.com_desc_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.com_desc));
			// The description editor is seeded from the tag for the same reason as the save check.
			intent.putExtra("value", com_desc.getTag().toString());
			intent.putExtra("max", 140);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 105);
			break;
		case R.id.headpic_lay:
			sendUserImg();
			break;
		case R.id.weixin_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.weixin));
			intent.putExtra("value", weixin.getText().toString());
			intent.putExtra("max", 16);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 106);
			break;
		case R.id.name_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", "姓名");
			intent.putExtra("value", name.getText().toString());
			intent.putExtra("max", 4);
			intent.putExtra("type", 0);
			// Unlike the other edits, the name row also passes input=1, with a maximum length of
			// 4.
			intent.putExtra("input", 1);
			startActivityForResult(intent, 107);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改头像
	 */
	private void sendUserImg() {
		// A new bottom sheet replaces bottomView on every call. The upload success handler
		// dismisses whatever sheet this field holds at that moment.
		bottomView = new BottomView(this,
				R.style.BottomViewTheme_Defalut,
				R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();
		Button from_camera_btn = (Button) bottomView.getView().findViewById(
				R.id.from_camera_btn);
		// Camera and album buttons start their flow and close the sheet; the result returns
		// through onActivityResult.
		from_camera_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromCamera();
				bottomView.dismiss();
			}
		});
		Button from_album_btn = (Button) bottomView.getView().findViewById(
				R.id.from_album_btn);
		from_album_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromGallery();
				bottomView.dismiss();
			}
		});
		// Wires the default-picture panel of the same sheet.
		initDefaultHeadPic();
	}

	/**
	 * 设置默认头像
	 */
	private void initDefaultHeadPic() {
		Button default_headpic = (Button) bottomView.getView().findViewById(
				R.id.default_headpic);
		final LinearLayout main_lay = (LinearLayout) bottomView.getView()
				.findViewById(R.id.main_lay);
		final LinearLayout default_headpic_lay = (LinearLayout) bottomView
				.getView().findViewById(R.id.default_headpic_lay);
		// Swaps the main panel for the panel of default pictures.
		default_headpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lay.setVisibility(View.GONE);
				default_headpic_lay.setVisibility(View.VISIBLE);
			}
		});
		TextView cancel = (TextView) bottomView.getView().findViewById(
				R.id.cancel);
		// Cancel backs out one level: from the defaults panel it returns to the main panel,
		// otherwise it closes the sheet.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (main_lay.getVisibility() == View.GONE) {
					main_lay.setVisibility(View.VISIBLE);
					default_headpic_lay.setVisibility(View.GONE);
				} else {
					bottomView.dismiss();
				}
			}
		});
		// The file index is the child position, not a count of images. For example, children
		// [TextView, image, image] map to user_default1.png and user_default2.png.
		for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
			if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
				CircleImageView imageView = (CircleImageView) default_headpic_lay
						.getChildAt(i);
				final String path = "/data/data/xian.com.cn/user_default" + i
						+ ".png";
				final File file = new File(path);
				// A click points protraitPath and protraitFile at this picture's file and uploads
				// it with a progress dialog. The sheet stays open until the upload succeeds.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastDialog.showToast(activity, "响应点击");
						protraitPath = path;
						protraitFile = file;
						showProgressDialog(activity, "图片上传中..");
						uploadAndSaveCuttedPic();
					}
				});
				// Writes the view's bitmap to a PNG file once so the upload has a real file to
				// send; an existing file is reused unchanged. The cast requires the image's
				// drawable to be a BitmapDrawable. PNG is lossless, so the quality value 100 has
				// no effect.
				if (!file.exists()) {
					Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
							.getBitmap();
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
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

	/**
	 * 拍照获取图片
	 */
	private void toGetPicFromCamera() {
		// Fresh paths must exist before the camera runs, because the camera writes its full image
		// to origPicUri.
		initPicData();
		// 调用系统相机。
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
		CompanyDataActivty.this.startActivityForResult(intent,
				REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	/**
	 * 从相册获取图片
	 */
	private void toGetPicFromGallery() {
		initPicData();
		// Asks the picker for a 1:1 crop of 150 by 150 pixels written to cutPicUri.
		// onActivityResult checks whether that file appeared.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150); // 输出图片大小
		intent.putExtra("outputY", 150);
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				REQUEST_CODE_GETIMAGE_BYSDCARD);
	}

	/**
	 * 初始本地图片文件数据
	 */
	private void initPicData() {
		// Both names share one timestamp at one-second resolution (14 digits from yyyyMMddHHmmss),
		// so each original/cropped pair matches. Two calls within the same second reuse the same
		// names. protraitFile is the crop target, so camera and gallery flows always upload the
		// cropped file.
		FileUtils.mkPhotoDir(); // 创建照片的存储目录
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = timeStampFormat.format(new Date());
		String orig = "xian_" + timestamp + ".png";
		String cutp = "xian_crop_" + timestamp + ".png";
		protraitPath = FileUtils.getPhotoPath() + cutp;
		protraitFile = new File(protraitPath);
		origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(), orig));
		cutPicUri = Uri.fromFile(protraitFile);
	}

	/**
	 * 裁剪原始的图片
	 */
	private void toCutOriginalPic(Uri origUri, Uri cutUri) {
		// 打开系统Gallery相册程序，用以裁剪图片。
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The cropper reads origUri and writes a 150 by 150, 1:1 crop to cutUri. Its OK result
		// arrives as REQUEST_CODE_GETIMAGE_BYCROP and triggers the upload.
		intent.setDataAndType(origUri, "image/*");
		intent.putExtra("output", cutUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150); // 输出图片大小
		intent.putExtra("outputY", 150);
		startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCROP);
	}

	/*
	 * 上传并保存头像
	 */
	private void uploadAndSaveCuttedPic() {
		String url = "http://api.example/pic/androidUpload.do";
		// Posts the user id stored under key 2 with type userHead.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId",
				SharedPreferencesKeeper.readInfomation(mBaseContext,
						2));
		map.put("type", "userHead");
		// The map is created just above, so it is always empty here and file0 always ends up
		// pointing at protraitPath.
		Map<String, File> files = new HashMap<String, File>();
		if (files.size() == 0) {
			files.put("file0", new File(protraitPath));
		} else {
			files.clear();
			files.put("file0", new File(protraitPath));
		}
		CompanyBasicDataDao.uploadAndSaveCuttedPic(url, map, files,
				new BaseCallBack() {
					// Outcomes are told apart by comparing the returned text exactly; any text
					// other than the three known ones is shown as is.
					@Override
					public void success(Object t) {
						hideProgressDialog();
						if ((t.toString()).equals("数据解析异常")) {
							showToastMsg(getString(R.string.xml_parser_failed));
						} else if ((t.toString()).equals("系统繁忙,稍后再试")) {
							showToastMsg(getString(R.string.app_get_fail));
						} else if ((t.toString()).equals("上传成功")) {
							Picasso.with(activity).load("file://" + protraitPath)
									.error(R.mipmap.user_default).into(headpic);
							// Closes the sheet still open from a default-picture upload;
							// bottomView can be null if no sheet was ever shown.
							if (bottomView != null) {
								bottomView.dismiss();
							}
							showToastMsg("上传成功");
						} else {
							showToastMsg(t.toString());
						}
					}

					@Override
					public void failed(Object t) {
						showToastMsg(t.toString());
					}
				});
	}

	/**
	 * 保存基本信息
	 */
	private void saveData() {
		showProgressDialog(activity, "正在保存");
		String url = "http://api.example/company/saveMyCompany.do";
		// Scale and profession are posted as their tag values. The profession's visible text goes
		// separately as callingName, and the description comes from its tag.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("userName", name.getText().toString());
		param.put("companyShortName", company_for_short.getText()
				.toString());
		param.put("wechat", weixin.getText().toString());
		param.put("companyUserPosition", company_position.getText()
				.toString());
		param.put("companyScale", company_scale.getTag().toString());
		param.put("calling", company_profession.getTag().toString());
		param.put("callingName", company_profession.getText().toString());
		param.put("companyWebPage", company_website.getText().toString());
		param.put("companyLongName", company_full_name.getText()
				.toString());
		param.put("companyAddress", company_address.getText().toString());
		param.put("companyIntroduce", com_desc.getTag().toString());
		param.put("companyLables", tag);
		CompanyDataDao.saveData(1, url, param, new BaseCallBack() {
			@Override
			public void success(Object t) {
				String result = t.toString();
				hideProgressDialog();
				// As with the tag fetch, "0" marks a failed request.
				if (!"0".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						// getString also accepts a numeric code, which it converts so that 0
						// becomes "0".
						if (obj.getString("code").equals("0")) {
							// Only after the server accepts the data are the values copied into
							// config, scale and profession as both text and tag.
							config.setCom_address(company_address.getText()
									.toString());
							config.setCom_full_name(company_full_name.getText()
									.toString());
							config.setCom_shortIntro(com_desc.getTag()
									.toString());
							config.setCom_simple_name(company_for_short
									.getText().toString());
							config.setCom_size(company_scale.getText()
									.toString());
							config.setCom_size_id(company_scale.getTag()
									.toString());
							config.setCom_web(company_website.getText()
									.toString());
							config.setHold_post(company_position.getText()
									.toString());
							config.setTag(tag);
							config.setUser_name(name.getText()
									.toString());
							config.setCallings(company_profession.getText()
									.toString());
							config.setCallings_id(company_profession.getTag()
									.toString());
							showToastMsg("保存成功");
							// Stores the name under key 10, the key initView reads it from, and
							// fixed values under keys 5 and 23.
							SharedPreferencesKeeper.writeInfomation(activity, 10, name
									.getText().toString());
							SharedPreferencesKeeper.writeInfomation(activity, 5, "2");
							SharedPreferencesKeeper.writeInfomation(activity, 23, "100");
							// Every open activity is finished before the main screen starts, so
							// Back cannot return to this form.
							AppManager.getAppManager().finishAllActivity();
							startActivity(new Intent(activity,CompanyMainActivity.class));
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						// A malformed reply only prints the error. The progress dialog is already
						// hidden and the form stays as it is.
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(activity, "系统繁忙，稍后再试");
				}
			}

			@Override
			public void failed(Object t) {

			}
		});

	}

	/**
	 * 处理各页面返回的结果（拍照、相册、裁剪、输入、标签）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled edit or pick leaves the field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GETIMAGE_BYCAMERA: // 拍照获取图片返回
				// The camera image is cropped next, into the same cutPicUri that protraitPath
				// names.
				toCutOriginalPic(origPicUri, cutPicUri);
				break;
			case REQUEST_CODE_GETIMAGE_BYSDCARD: // 从相册获取图片返回
				// A gallery that did not crop returns only the picture address, so crop it first.
				if (protraitFile != null && !protraitFile.exists() && data != null
						&& data.getData() != null) {
					toCutOriginalPic(data.getData(), cutPicUri);
					break;
				}
				// Otherwise the picker has already written the cropped file at protraitPath, so it
				// is uploaded directly.
				uploadAndSaveCuttedPic();
				break;
			case REQUEST_CODE_GETIMAGE_BYCROP: // 裁剪图片返回
				uploadAndSaveCuttedPic();
				break;
			// Every EditInputActivity result carries the edited text in the "name" extra.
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
			case 105:
				// setCompoundDrawables draws using each drawable's own bounds, so they are set to
				// the intrinsic minimum size first. The check icon and cleared hint mark the
				// description as filled, while its text is kept only in the tag.
				Drawable imageLeft = getResources().getDrawable(
						R.mipmap.green_gou);
				imageLeft.setBounds(0, 0, imageLeft.getMinimumWidth(),
						imageLeft.getMinimumHeight());
				Drawable imageRight = getResources().getDrawable(
						R.mipmap.item_right_img);
				imageRight.setBounds(0, 0, imageRight.getMinimumWidth(),
						imageRight.getMinimumHeight());
				com_desc.setCompoundDrawables(imageLeft, null, imageRight, null);
				com_desc.setHint("");
				com_desc.setTag(data.getStringExtra("name"));
				break;
			case 106:
				weixin.setText(data.getStringExtra("name"));
				break;
			case 107:
				name.setText(data.getStringExtra("name"));
				break;
			case REQUEST_TAG:
				// The tag string is kept for saving, and the label shows the returned count; for
				// example, num "3" displays as "3个标签".
				tag = data.getStringExtra("tag");
				company_bright.setText(data.getStringExtra("num") + "个标签");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The picture is saved from the stored value under key 13, the same source initView loads
		// it from.
		outState.putString("headpic",
				SharedPreferencesKeeper.readInfomation(activity, 13));
		outState.putString("name", name.getText().toString());
		outState.putString("wechat", weixin.getText().toString());
		outState.putString("company_position",
				company_position.getText().toString());
		// An empty or "null" tag string saves both label and tag blank, so a restored screen shows
		// no highlight count.
		if ("".equals(tag) || "null".equals(tag) || tag == null) {
			outState.putString("company_bright", "");
			outState.putString("company_bright_tag", "");
		} else {
			outState.putString("company_bright",
					company_bright.getText().toString());
			outState.putString("company_bright_tag", tag);
		}
		outState.putString("com_desc", com_desc.getTag().toString());
		outState.putString("company_for_short",
				company_for_short.getText().toString());
		outState.putString("company_profession",
				company_profession.getText().toString());
		outState.putString("company_profession_tag",
				company_profession.getTag().toString());

		// The scale is handled like the tags: an empty or "null" tag saves both text and tag as
		// empty strings.
		if ("".equals(company_scale.getTag()) || "null".equals(company_scale.getTag()) || company_scale.getTag() == null) {
			outState.putString("company_scale", "");
			outState.putString("company_scale_tag", "");
		} else {
			outState.putString("company_scale",
					company_scale.getText().toString());
			outState.putString("company_scale_tag",
					company_scale.getTag().toString());
		}

		outState.putString("company_full_name",
				company_full_name.getText().toString());
		outState.putString("company_website", company_website.getText()
				.toString());
		outState.putString("company_address", company_address.getText()
				.toString());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The system calls this after onCreate, so initView has already bound every view used
		// below.
		super.onRestoreInstanceState(savedInstanceState);
		// Any exception stops the rest of the restore silently, leaving the later fields as
		// initView set them.
		try {
			if (!"".equals(savedInstanceState.getString("headpic"))) {
				Picasso.with(activity)
						.load(savedInstanceState.getString("headpic"))
						.error(R.mipmap.user_default).into(headpic);
			}
			name.setText(savedInstanceState.getString("name"));
			weixin.setText(savedInstanceState.getString("wechat"));
			company_position.setText(savedInstanceState
					.getString("company_position"));
			company_bright.setText(savedInstanceState
					.getString("company_bright"));
			// The tag string is restored both on the label's view tag and in the tag field that
			// save and CompanyTagActivity use.
			company_bright
					.setTag(savedInstanceState.getString("company_bright_tag"));
			tag = savedInstanceState.getString("company_bright_tag");
			// An empty description only resets the tag, so the hint and default drawables stay.
			// Otherwise the same filled look as after editing is applied.
			if ("".equals(savedInstanceState.getString("com_desc"))
					|| "null".equals(savedInstanceState.getString("com_desc"))) {
				com_desc.setTag("");
			} else {
				Drawable imageLeft = activity.getResources().getDrawable(
						R.mipmap.green_gou);
				imageLeft.setBounds(0, 0, imageLeft.getMinimumWidth(),
						imageLeft.getMinimumHeight());
				Drawable imageRight = activity.getResources().getDrawable(
						R.mipmap.item_right_img);
				imageRight.setBounds(0, 0, imageRight.getMinimumWidth(),
						imageRight.getMinimumHeight());
				com_desc.setCompoundDrawables(imageLeft, null, imageRight, null);
				com_desc.setHint("");
				com_desc.setTag(savedInstanceState.getString("com_desc"));
			}
			company_for_short.setText(savedInstanceState
					.getString("company_for_short"));
			company_profession.setText(savedInstanceState
					.getString("company_profession"));
			company_profession.setTag(savedInstanceState
					.getString("company_profession_tag"));
			// Scale and profession regain both text and tag, since saveData posts the tags.
			company_scale
					.setText(savedInstanceState.getString("company_scale"));
			company_scale.setTag(savedInstanceState
					.getString("company_scale_tag"));
			company_full_name.setText(savedInstanceState
					.getString("company_full_name"));
			company_website.setText(savedInstanceState
					.getString("company_website"));
			company_address.setText(savedInstanceState
					.getString("company_address"));
		} catch (Exception e) {
		}
	}
}
