/*
 * Shows the current user's basic profile (name, sex, WeChat id, head picture) from the UserConfig
 * singleton and stored preferences, and lets each item be changed. Name and WeChat are edited in
 * EditInputActivity under request codes 100 and 101, whose results rewrite the labels; sex is
 * picked in a BottomView. A head picture can come from the camera followed by a crop, from the
 * gallery (cropped inline or afterwards), or from a built-in default image. Every picture path
 * ends in uploadAndSaveCuttedPic, which reads protraitPath and protraitFile. For camera and
 * gallery these two fields are set by initPicData before each request, so their order matters.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.ImageUtils;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.PopupWindowUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.dao.EditBasicDataActivityDao;
import xian.com.cn.user.entity.UserConfig;

/**
 * 选手修改基本资料 主页面
 */
public class EditBasicDataActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private ImageView headPic;
	private LinearLayout headpic_lay, name_lay, sex_lay, weixin_lay;

	/**
	 * Shared singleton; the upload callback writes the new head picture address back into it.
	 */
	private UserConfig user;

	private BottomView bottomView;
	private TextView name, weixin, sex;

	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/xian/Portrait/";// 头像生成地址
	private Uri origPicUri, cutPicUri;// uri地址
	private String protraitPath, photoInSD;// 头像图片地址
	private File protraitFile; // 生成头像
	private Bitmap protraitBitmap;

	/* 请求识别码 */
	private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
	/**
	 * Codes 100 and 101 used by onClick for the text editors must stay distinct from these three.
	 */
	private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
	private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;

	private PopupWindowUtil popupWindowUtil;
	private String imag_url = "";
	private String headPicResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_basic_data);
		activity = this;

		user = UserConfig.getInstance();

		initView();
		initData();
	}

	/**
	 * The WeChat id comes from stored preferences (key 19), not from the user object; the picture
	 * is only loaded when headPic is non-null and non-empty, falling back to the default image on
	 * a load error.
	 */
	private void initData() {
		name.setText(user.name);
		sex.setText(user.sex);
		sex.setTag(user.sexId);
		weixin.setText(SharedPreferencesKeeper.readInfomation(activity,
				19));
		if (user.headPic != null && !user.headPic.equals("")) {
			Picasso.with(this)
					.load(user.headPic)
					.error(R.mipmap.user_default)
					.into(headPic);
		}
	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.basic_data);

		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		name = (TextView) findViewById(R.id.name);
		name_lay = (LinearLayout) findViewById(R.id.name_lay);

		sex_lay = (LinearLayout) findViewById(R.id.sex_lay);
		sex = (TextView) findViewById(R.id.sex);
		headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
		headPic = (ImageView) findViewById(R.id.headpic);

		// protraitPath has not been assigned yet at this point, so this call receives null.
		ImgLoader.getInstance().displayImg(protraitPath, headPic,
				R.mipmap.user_default);

		weixin_lay = (LinearLayout) findViewById(R.id.weixin_lay);
		weixin = (TextView) findViewById(R.id.weixin);

		comm_top_bar_left_btn.setOnClickListener(this);
		name_lay.setOnClickListener(this);
		sex_lay.setOnClickListener(this);
		headpic_lay.setOnClickListener(this);
		weixin_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headpic_lay:
			sendUserImg();
			break;
		case R.id.name_lay:
			// The editor is limited to 4 characters and sends back the new value in its "name"
			// extra, which onActivityResult reads for request 100.
			Intent intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", "姓名");
			intent.putExtra("value", name.getText().toString());
			intent.putExtra("max", 4);
			intent.putExtra("key", "userName");
			intent.putExtra("flag", 3);
			intent.putExtra("input", InputType.TYPE_CLASS_TEXT);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 100);
			break;
		case R.id.sex_lay:
			// The BottomView is handed the sex label itself and the key "userSexId", so the label
			// is updated by that view rather than through onActivityResult.
			bottomView = new BottomView(this, BottomView.sex,
					BottomView.sex_value, "更改性别", sex.getText().toString(), sex,
					"userSexId", 1);
			bottomView.show();
			break;
		case R.id.weixin_lay:
			Intent intent1 = new Intent(activity, EditInputActivity.class);
			intent1.putExtra("mid_txt", "微信号");
			intent1.putExtra("value", weixin.getText().toString());
			// Allows up to 16 characters; the result also comes back under "name", for request
			// 101.
			intent1.putExtra("max", 16);
			intent1.putExtra("key", "wechat");
			intent1.putExtra("flag", 4);
			intent1.putExtra("type", 1);
			startActivityForResult(intent1, 101);
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}

	/**
	 * 选择图片
	 */
	private void sendUserImg() {
		// 弹出底部视图
		bottomView = new BottomView(this,
				R.style.BottomViewTheme_Defalut,
				R.layout.dialog_select_headpic);
		// Each tap on the picture row builds a new dialog and assigns it to the shared bottomView
		// field, which the upload callback later dismisses.
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();

		// 开启照相机
		Button from_camera_btn = (Button) bottomView.getView().findViewById(
				R.id.from_camera_btn);
		from_camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromCamera();
				bottomView.dismiss();
			}
		});

		// 从本地相册选择
		Button from_album_btn = (Button) bottomView.getView().findViewById(
				R.id.from_album_btn);
		from_album_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGetPicFromGallery();
				bottomView.dismiss();
			}
		});

		// Wired after show() so that the views searched for belong to the dialog now on screen.
		initDefaultHeadPic();
	}

	/**
	 * 初始默认图像
	 */
	private void initDefaultHeadPic() {
		// Sets up the default-picture page of the dialog: one button switches to a grid of images,
		// cancel steps back, and tapping an image uploads its saved copy.
		Button default_headpic = (Button) bottomView.getView().findViewById(
				R.id.default_headpic);
		final LinearLayout main_lay = (LinearLayout) bottomView.getView()
				.findViewById(R.id.main_lay);
		final LinearLayout default_headpic_lay = (LinearLayout) bottomView
				.getView().findViewById(R.id.default_headpic_lay);
		// 默认图像选择
		default_headpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lay.setVisibility(View.GONE);
				default_headpic_lay.setVisibility(View.VISIBLE);
			}
		});
		// 返回
		TextView cancel = (TextView) bottomView.getView().findViewById(
				R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel works in two steps: from the default grid it returns to the main choices,
				// and only from the main choices does it close the dialog.
				if (main_lay.getVisibility() == View.GONE) {
					main_lay.setVisibility(View.VISIBLE);
					default_headpic_lay.setVisibility(View.GONE);
				} else {
					bottomView.dismiss();
				}
			}
		});
		// 默认图像
		for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
			// Non-image children are skipped but still use up an index, so if child 0 is some
			// other view the first image is saved as user_default1.png.
			if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
				// Each image maps to a fixed file in the app's data directory, named by its child
				// index.
				final String path = "/data/data/xian.com.cn/user_default" + i
						+ ".png";
				CircleImageView imageView = (CircleImageView) default_headpic_lay
						.getChildAt(i);
				final File file = new File(path);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						protraitPath = path;
						protraitFile = file;
						uploadAndSaveCuttedPic();
					}
				});
				// The file is written only when missing, so later dialogs reuse the first saved
				// copy.
				if (!file.exists()) {
					Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
							.getBitmap();
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						// PNG is lossless, so the quality value of 100 has no effect on the
						// result.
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
	 * 打开数码相机摄取图片
	 */
	private void toGetPicFromCamera() {
		// Must run first: it sets origPicUri, where the camera writes the full photo, and
		// cutPicUri, the crop target read later.
		initPicData();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定照片保存路径
		it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
		startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	/**
	 * 从图库中选择图片
	 */
	private void toGetPicFromGallery() {
		initPicData();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The crop extras ask the gallery to write a 300 by 300, 1:1 crop straight into
		// protraitFile; galleries that ignore them are handled in onActivityResult.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
		// 设置裁剪 true
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				REQUEST_CODE_GETIMAGE_BYSDCARD);
	}

	/**
	 * 初始化图片地址
	 */
	private void initPicData() {
		// 判断SD卡是否存在,则保存至SD卡中
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The folder is created only when external storage is mounted; the paths below are
			// built either way.
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		// 生成输出的图片文件名（年月日时分秒）
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Both names share one timestamp, so a capture at time T writes 528_T.png and crops into
		// 528_crop_T.png; two picks within the same second reuse the same names.
		String origFileName = "528_" + timeStamp + ".png";
		String cropFileName = "528_crop_" + timeStamp + ".png";
		protraitPath = FILE_SAVEPATH + cropFileName;// 最终生成头像地址
		photoInSD = FILE_SAVEPATH + "528.jpg";
		protraitFile = new File(protraitPath); // 生成头像

		// Only the camera path uses this address; the crop is always written to protraitFile
		// through cutPicUri.
		origPicUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
		cutPicUri = Uri.fromFile(protraitFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed requests are ignored entirely, so the labels and picture stay
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GETIMAGE_BYCAMERA:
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
			// Both editor results carry the new text under the "name" extra.
			case 100:
				name.setText(data.getStringExtra("name"));
				break;
			case 101:
				weixin.setText(data.getStringExtra("name"));
				break;
			}
		}
	}

	/**
	 * * 裁剪原始的图片
	 * 
	 * @param origUri
	 * @param cutUri
	 */
	private void toCutOriginalPic(Uri origUri, Uri cutUri) {
		// Starts the system crop action on origUri, asking for a 1:1 crop scaled to 300 by 300 and
		// written to cutUri; its result returns as REQUEST_CODE_GETIMAGE_BYCROP.
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(origUri, "image/*");
		it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
		// 设置裁剪 true
		it.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		it.putExtra("outputX", 300);
		it.putExtra("outputY", 300);
		it.putExtra("scale", true);
		it.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
	}

	/**
	 * 上传裁剪后保存的图片
	 */
	private void uploadAndSaveCuttedPic() {
		// Needs a non-blank path and an existing file; otherwise only the failure toast is shown
		// and nothing is sent.
		if (!isEmpty(protraitPath) && protraitFile.exists()) {
			// Loads a thumbnail of at most 300 by 300 from the saved picture; the upload itself
			// sends the file from disk.
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 300, 300);
			String url = "http://boss.jobs-portal.example/pic/androidUpload.do";
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The user id is read from stored key 2 and sent along with the type "userHead".
			map.put("userId",
					SharedPreferencesKeeper.readInfomation(mBaseContext,
							2));
			map.put("type", "userHead");
			Map<String, File> files = new HashMap<String, File>();
			if (files.size() == 0) {
				files.put("file0", new File(protraitPath));
			} else {
				files.clear();
				files.put("file0", new File(protraitPath));
			}
			EditBasicDataActivityDao.upLoadAndSaveCuttedPicInfo(url, map, files,
					new BaseCallBack() {
						@Override
						public void success(Object result) {
							hideProgressDialog();
							// A plain "0" response counts as a failure; anything else is parsed as
							// JSON with "code" and "msg" fields.
							if (!"0".equals(result.toString())) {
								try {
									JSONObject object = new JSONObject(
											result.toString());
									String code = object.getString("code");
									if ("0".equals(code)) {
										SharedPreferencesKeeper
												.writeInfomation(
														activity,
														13,
														"file://"
																+ protraitPath);
										ImgLoader.getInstance().displayImg(
												"file://" + protraitPath,
												headPic, R.mipmap.user_default);
										showToastMsg("上传成功");
										user.headPic = "file://" + protraitPath;
										SharedPreferencesKeeper
												.writeInfomation(
														activity,
														17,
														"true");
										bottomView.dismiss();
									} else {
										showToastMsg(object.getString("msg"));
									}
								} catch (JSONException e) {
									showToastMsg(getString(R.string.xml_parser_failed));
								}
							} else {
								showToastMsg(getString(R.string.app_get_fail));
							}
						}

						@Override
						public void failed(Object data) {
							// On a network failure the dialog stays open, so the user can pick
							// again.
							showToastMsg("网络连接错误");
						}
					});
		} else {
			showToastMsg("对不起，图片获取失败");
		}
	}

	/**
	 * True for null and for strings made only of spaces, tabs, carriage returns or newlines,
	 * including the empty string, where the loop never runs.
	 */
	private boolean isEmpty(String input) {
		if (input == null || input.equals(" "))
			return true;

		// Stops at the first other character, so " a " returns false when it reaches 'a'.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

}
