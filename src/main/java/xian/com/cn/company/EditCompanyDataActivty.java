/*
 * Shows and edits a company profile and the user's avatar. initView binds the rows and sends every
 * click to onClick, and initData fills the views from the CompanyConfig singleton and stored
 * preferences on each resume. Text rows open EditInputActivity for a result with request codes 100
 * to 107, and onActivityResult writes the returned string into the matching view. The avatar path
 * runs from a bottom dialog through camera or gallery, then a square crop, then
 * uploadAndSaveCuttedPic. protraitPath, protraitFile and the two Uri fields carry the chosen file
 * between those steps, and a preset avatar skips straight to upload.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.FileUtils;
import xian.com.cn.common.util.ImageUtils;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.dao.EditCompanyDataDao;
import xian.com.cn.user.entity.CompanyConfig;

public class EditCompanyDataActivty extends BaseActivity implements OnClickListener {

	/**
	 * Kept so inner listeners and upload callbacks can use this activity as their context.
	 */
	private Activity activity;
	private LinearLayout headpic_lay;
	private CircleImageView headpic;
	private TextView company_profession;
	private TextView name;
	private TextView company_position;
	private TextView weixin;
	private TextView com_desc;
	private TextView company_bright;
	private TextView company_scale;
	private TextView company_full_name;
	private TextView company_website;
	private TextView company_address;
	private TextView company_mein;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private LinearLayout name_lay;
	private LinearLayout weixin_lay;
	private LinearLayout company_for_short_lay;
	private TextView company_for_short;
	private LinearLayout company_position_lay;
	private LinearLayout company_scale_lay;
	private LinearLayout company_website_lay;
	private LinearLayout company_full_name_lay;
	private LinearLayout company_address_lay;
	private LinearLayout com_desc_lay;
	private LinearLayout company_bright_lay;
	private LinearLayout company_profession_lay;
	private LinearLayout companymein_lay;
	// 拍照获取
	private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
	// 从相册获取
	private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
	// 拍照or相册修剪
	private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
	private final int REQUEST_TAG = 3;
	/**
	 * Where the camera writes the full-size photo; set by initPicData and later handed to the crop
	 * step as its source.
	 */
	private Uri origPicUri;
	/**
	 * Crop target pointing at protraitFile, so a finished crop leaves the image exactly where
	 * uploadAndSaveCuttedPic looks for it.
	 */
	private Uri cutPicUri;

	private File protraitFile;
	/**
	 * Path of the image to upload: either a timestamped crop file from initPicData or a cached
	 * preset avatar from initDefaultHeadPic; protraitFile always points at the same path.
	 */
	private String protraitPath;
	private Bitmap protraitBitmap;
	/**
	 * Raw comma-separated tag string from CompanyConfig, passed unchanged to CompanyTagActivity.
	 */
	private String tag = "";
	/**
	 * Shared by the scale picker and the avatar dialog; each opens a new one into this field, and
	 * the upload success path dismisses whichever was stored last.
	 */
	private BottomView bottomView;
	/**
	 * Shared CompanyConfig singleton that initData reads on every resume.
	 */
	private CompanyConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_activity_basic_data);
		this.activity = this;
		config = CompanyConfig.getInstance();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onActivityResult when returning from an editor, so initData re-applies
		// CompanyConfig values after any text set there; edits made by started activities show
		// here only through that config.
		initData();
	}

	private void initData() {
		try {
			// An empty stored value skips loading and keeps the layout's image; any exception from
			// the Picasso call is printed and ignored so the other views still fill.
			if (!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13))) {
				Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13))
						.error(R.mipmap.user_default).into(headpic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		name.setText(config.getUser_name());
		// The WeChat id comes from stored preference 19 rather than from CompanyConfig.
		weixin.setText(SharedPreferencesKeeper.readInfomation(activity, 19));
		company_position.setText(config.getHold_post());
		tag = config.getTag();
		company_bright.setTag(tag);
		if (!"".equals(tag) && !"null".equals(tag)) {
			// Shows a count, not the tags: "a,b,c" splits into 3 parts and reads 3个标签, and a
			// string with no comma counts as one. Java's split drops trailing empty parts, so
			// "a,b," also counts 2. An empty string or the text "null" leaves the label as it was.
			if (tag.contains(",")) {
				company_bright.setText(tag.split(",").length + "个标签");
			} else {
				company_bright.setText("1个标签");
			}
		}
		// The full introduction is kept in the view tag, not its text, because onClick hands the
		// tag to the editor; a check mark on the left shows that one exists. With none, the tag is
		// set to "" so the getTag().toString() call in onClick has a value.
		if (!"".equals(config.getCom_shortIntro()) && config.getCom_shortIntro() != null) {
			com_desc.setTag(config.getCom_shortIntro());
			Drawable img_off = getResources().getDrawable(R.mipmap.green_gou);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			com_desc.setCompoundDrawables(img_off, null, null, null);
			com_desc.setHint("");
		} else {
			com_desc.setTag("");
		}
		company_for_short.setText(config.getCom_simple_name());
		company_profession.setText(config.getCallings());
		// Profession and scale keep their ids in the view tags beside the display text.
		company_profession.setTag(config.getCallings_id());
		company_scale.setText(config.getCom_size());
		company_scale.setTag(config.getCom_size_id());
		company_full_name.setText(config.getCom_full_name());
		company_website.setText(config.getCom_web());
		company_address.setText(config.getCom_address());
		// Image count label; a null or empty list leaves the label untouched.
		if (config.getmImageDetailList() != null && config.getmImageDetailList().size() > 0) {
			company_mein.setText(config.getmImageDetailList().size() + "张图片");
		}

	}

	/**
	 * Must run before initData, which writes into these views; onCreate calls it once and onResume
	 * comes after.
	 */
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
		company_profession = (TextView) findViewById(R.id.company_profession);
		company_profession_lay = (LinearLayout) findViewById(R.id.company_profession_lay);
		companymein_lay = (LinearLayout) findViewById(R.id.companymein_lay);
		company_mein = (TextView) findViewById(R.id.company_mein);
		company_profession_lay.setOnClickListener(this);
		company_for_short_lay.setOnClickListener(this);
		company_position_lay.setOnClickListener(this);
		company_scale_lay.setOnClickListener(this);
		company_website_lay.setOnClickListener(this);
		company_full_name_lay.setOnClickListener(this);
		company_address_lay.setOnClickListener(this);
		company_bright_lay.setOnClickListener(this);
		com_desc_lay.setOnClickListener(this);
		headpic_lay.setOnClickListener(this);
		weixin_lay.setOnClickListener(this);
		name_lay.setOnClickListener(this);
		companymein_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Text rows open EditInputActivity for a result; each request code from 100 to 107 belongs
		// to one view, and onActivityResult puts the returned "name" extra back into that view.
		// The current text goes out as "value" and "key" names the field, e.g. companyShortName
		// with request 100.
		switch (v.getId()) {
		case R.id.companymein_lay:
			// Picture management opens as a plain activity with no result.
			intent = new Intent(activity, CompanyMeinActivity.class);
			startActivity(intent);
			break;
		case R.id.headpic_lay:
			sendUserImg();
			break;
		case R.id.name_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", "姓名");
			intent.putExtra("value", name.getText().toString());
			intent.putExtra("max", 4);
			intent.putExtra("type", 1);
			intent.putExtra("flag", 8);
			intent.putExtra("input", 1);
			intent.putExtra("key", "userName");
			startActivityForResult(intent, 107);
			break;
		case R.id.weixin_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.weixin));
			intent.putExtra("value", weixin.getText().toString());
			intent.putExtra("max", 16);
			intent.putExtra("type", 1);
			intent.putExtra("flag", 7);
			intent.putExtra("key", "wechat");
			startActivityForResult(intent, 106);
			break;
		case R.id.company_position_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_position));
			intent.putExtra("value", company_position.getText().toString());
			intent.putExtra("max", 20);
			intent.putExtra("type", 3);
			intent.putExtra("flag", 2);
			intent.putExtra("key", "companyUserPosition");
			startActivityForResult(intent, 101);
			break;
		// Tags are edited with startActivity, not for a result, so this screen sees changes only
		// when initData re-reads the config on resume.
		case R.id.company_bright_lay:
			intent = new Intent(activity, CompanyTagActivity.class);
			intent.putExtra("tag", tag);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.com_desc_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.com_desc));
			// Uses the tag, which initData and onActivityResult set to the full introduction text.
			intent.putExtra("value", com_desc.getTag().toString());
			intent.putExtra("max", 5000);
			intent.putExtra("type", 3);
			intent.putExtra("flag", 6);
			intent.putExtra("key", "companyIntroduce");
			startActivityForResult(intent, 105);
			break;
		case R.id.company_for_short_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_for_short));
			intent.putExtra("value", company_for_short.getText().toString());
			intent.putExtra("max", 10);
			intent.putExtra("type", 1);
			intent.putExtra("flag", 1);
			intent.putExtra("key", "companyShortName");
			startActivityForResult(intent, 100);
			break;
		case R.id.company_profession_lay:
			// The popup is given company_profession to show against.
			PopupWindowUtil popupWindowUtil = new PopupWindowUtil(activity, R.layout.comm_pop_listview, 2);
			popupWindowUtil.show(company_profession, "选择行业");
			break;
		case R.id.company_scale_lay: 
			// The picker receives the company_scale view and the key companyScale; the option and
			// value arrays come from BottomView.
			bottomView = new BottomView(activity, R.style.BottomViewTheme_Defalut, company_scale, "companyScale");
			bottomView.showAtBottom(BottomView.com_scale, BottomView.com_scale_value, getString(R.string.company_scale),
					company_scale.getText().toString());
			break;
		case R.id.company_full_name_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_full_name));
			intent.putExtra("value", company_full_name.getText().toString());
			intent.putExtra("max", 30);
			intent.putExtra("type", 1);
			intent.putExtra("flag", 4);
			intent.putExtra("key", "companyLongName");
			startActivityForResult(intent, 103);
			break;
		case R.id.company_website_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_website));
			intent.putExtra("value", company_website.getText().toString());
			intent.putExtra("max", 45);
			intent.putExtra("type", 3);
			intent.putExtra("flag", 3);
			intent.putExtra("key", "companyWebPage");
			startActivityForResult(intent, 102);
			break;
		case R.id.company_address_lay:
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_address));
			intent.putExtra("value", company_address.getText().toString());
			intent.putExtra("max", 40);
			intent.putExtra("type", 3);
			intent.putExtra("flag", 5);
			intent.putExtra("key", "companyAddress");
			startActivityForResult(intent, 104);
			break;
		case R.id.comm_top_bar_left_btn:
			// Back button closes the screen.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送用户头像
	 */
	private void sendUserImg() {

		// Replaces bottomView, which the upload success path later dismisses.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();

		Button from_camera_btn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
		from_camera_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice closes the dialog right after launching the picker; the image itself
				// arrives later in onActivityResult.
				toGetPicFromCamera();
				bottomView.dismiss();
			}
		});

		Button from_album_btn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
		from_album_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromGallery();
				bottomView.dismiss();
			}
		});

		// Wires the preset-avatar panel that lives inside the same dialog.
		initDefaultHeadPic();
	}

	/**
	 * Sets up the second panel of the avatar dialog: the preset button swaps main_lay for
	 * default_headpic_lay, and tapping a preset image uploads it.
	 */
	private void initDefaultHeadPic() {
		Button default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
		final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
		final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(R.id.default_headpic_lay);
		default_headpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lay.setVisibility(View.GONE);
				default_headpic_lay.setVisibility(View.VISIBLE);
			}
		});
		TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
		// Cancel backs out one level: from the preset panel it returns to the main panel, and only
		// from the main panel does it close the dialog.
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
		// The index i counts every child, so a preset at child position 2 becomes
		// user_default2.png even when other kinds of views sit before it.
		for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
			if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
				final String path = "/data/data/xian.com.cn/user_default" + i + ".png";
				final File file = new File(path);
				CircleImageView imageView = (CircleImageView) default_headpic_lay.getChildAt(i);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pointing the shared path fields at the cached file lets the normal
						// upload path send it.
						protraitPath = path;
						protraitFile = file;
						uploadAndSaveCuttedPic();
					}
				});
				// write the bundled default avatar to a file so it can be uploaded
				if (!file.exists()) {
					// The write happens once per path, and later dialogs reuse the file on disk;
					// the cast needs the image view to hold a BitmapDrawable.
					BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
					Bitmap bitmap = bd.getBitmap();
					BufferedOutputStream bos;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(file));
						// PNG is lossless, so the quality value of 100 has no effect.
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
	 * The camera photo goes to origPicUri; the crop step that follows writes to cutPicUri.
	 */
	private void toGetPicFromCamera() {
		initPicData();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
		startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	/**
	 * Asks the picker to crop to a 300 by 300 square into cutPicUri; a picker that ignores these
	 * extras returns only a picture address, which onActivityResult then sends to the crop step.
	 */
	private void toGetPicFromGallery() {
		initPicData();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD);
	}

	/**
	 * Both names share one 14-digit timestamp at one-second resolution, so the original and crop
	 * of one pick match. The crop path becomes protraitPath and protraitFile, and this must run
	 * before any capture or crop launches.
	 */
	private void initPicData() {
		FileUtils.mkPhotoDir();

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String origFileName = "xian_" + timeStamp + ".png";
		String cropFileName = "xian_crop_" + timeStamp + ".png";

		protraitPath = FileUtils.getPhotoPath() + cropFileName;
		protraitFile = new File(protraitPath);

		origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(), origFileName));
		cutPicUri = Uri.fromFile(protraitFile);
	}

	/**
	 * Requests a 1:1 crop scaled to 300 by 300 pixels from origUri, written to cutUri; its result
	 * comes back with REQUEST_CODE_GETIMAGE_BYCROP.
	 */
	private void toCutOriginalPic(Uri origUri, Uri cutUri) {
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(origUri, "image/*");
		it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
		it.putExtra("crop", "true"); // 开启剪裁
		it.putExtra("aspectX", 1); // 宽高剪裁比例
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 300); // 剪裁出的图片的尺寸
		it.putExtra("outputY", 300);
		it.putExtra("scale", true);
		it.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
	}

	private void uploadAndSaveCuttedPic() {
		String url = "http://upload.example/pic/androidUpload.do";
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The user id is stored preference 2; type marks the upload as a user head image.
		map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		map.put("type", "userHead");
		// The single file is sent under the part name file0.
		Map<String, File> files = new HashMap<String, File>();
		if (files.size() == 0) {
			files.put("file0", new File(protraitPath));
		} else {
			files.clear();
			files.put("file0", new File(protraitPath));
		}

		// Nothing is sent when the path is empty or the file was never written, as after a
		// cancelled crop; the user gets a failure toast instead.
		if (!FileUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 300, 300);
			showProgressDialog(activity, "图片上传中..");
			EditCompanyDataDao.uploadAndSaveCuttedPic(url, map, files, new BaseCallBack() {
				@Override
				public void success(Object data) {
					hideProgressDialog();
					// The callback's data is matched against fixed reply texts; only the exact
					// success text updates the avatar, and any other text is shown to the user
					// unchanged.
					if (data.toString().equals("数据解析异常")) {
						showToastMsg(getString(R.string.xml_parser_failed));
					} else if (data.toString().equals("系统繁忙,稍后再试")) {
						showToastMsg(getString(R.string.app_get_fail));
					} else if (data.toString().equals("上传成功")) {
						// The local file, not a server address, is shown and stored in preference
						// 13, which initData loads on the next resume.
						Picasso.with(activity).load("file://" + protraitPath).error(R.mipmap.user_default)
								.into(headpic);
						SharedPreferencesKeeper.writeInfomation(activity, 13, "file://" + protraitPath);
						showToastMsg("上传成功");
						bottomView.dismiss();
					} else {
						showToastMsg(data.toString());
					}
				}

				@Override
				public void failed(Object data) {
					hideProgressDialog();
					showToastMsg(data.toString());
				}
			});
		} else {
			showToastMsg("对不起，图片获取失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only Activity.RESULT_OK, which is -1, is handled; a cancel or failure from any screen is
		// ignored.
		switch (resultCode) {
		case -1: {
			switch (requestCode) {
			case REQUEST_CODE_GETIMAGE_BYCAMERA:
				// The camera returns a full photo, so it always goes through the crop before
				// upload.
				toCutOriginalPic(origPicUri, cutPicUri);
				break;

			case REQUEST_CODE_GETIMAGE_BYSDCARD:
				// A gallery that did not crop returns only the picture address, so crop it first.
				if (protraitFile != null && !protraitFile.exists() && data != null
						&& data.getData() != null) {
					toCutOriginalPic(data.getData(), cutPicUri);
					break;
				}
			// Once protraitFile is written, both crop sources share the upload step.
			case REQUEST_CODE_GETIMAGE_BYCROP:
				uploadAndSaveCuttedPic();
				break;
			// Editor results carry the new text in the "name" extra.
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
				// The description goes into the tag for the next edit, shown with a check mark on
				// the left and an arrow on the right.
				Drawable img_off1 = getResources().getDrawable(R.mipmap.green_gou);
				img_off1.setBounds(0, 0, img_off1.getMinimumWidth(), img_off1.getMinimumHeight());
				Drawable img_on1 = getResources().getDrawable(R.mipmap.item_right_img);
				img_on1.setBounds(0, 0, img_on1.getMinimumWidth(), img_on1.getMinimumHeight());
				com_desc.setCompoundDrawables(img_off1, null, img_on1, null);
				com_desc.setHint("");
				com_desc.setTag(data.getStringExtra("name"));
				break;
			case 106:
				weixin.setText(data.getStringExtra("name"));
				break;
			case 107:
				name.setText(data.getStringExtra("name"));
				break;
			}
			break;
		}
		}
	}
}
