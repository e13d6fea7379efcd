/*
 * Lets the user write a text post, attach pictures and upload them together. Picked or captured
 * image paths accumulate in pathList, which is handed to photoAdapter, and every change to the
 * list is followed by notifyDataSetChanged. Results arrive through onActivityResult: camera shots
 * are resolved from a saved Uri to a file path, gallery picks arrive as a list of paths, and
 * preview results carry comma-separated positions to drop. Publishing sends the text, the user id
 * and every path as a file part in one multipart request, then closes with result code 256 when
 * the server answers with anything but "0".
 */
package xian.com.cn.user.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.adapter.MyAddPicAdapter;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;

public class EditShuoShuoActivity extends BaseActivity implements View.OnClickListener {
	/* 从摄像头选取后返回 */
	public static final int						CAMERA_WITH_DATA			= 0x02;
	/* 从图库选取后返回 */
	public static final int						PHOTO_PICKED_WITH_DATA		= 0x03;
	/* 请求预览图片code */
	public static final int						REQUEST_PHORO_PREVIEW		= 0x05;
	public static final int						MAX_PHOTO_COUNT				= 6; 

	public boolean								isPhotoShow					= false;


	private String								selectPhotoPath				= "";

	private Context								mContext;
	private GridView							gridview;
	private Button								addView;

	private EditText							editText;


	private Button								comm_top_bar_left_btn;		// 返回箭头
	private Button								comm_top_bar_right_btn;		// 其它按钮
	private TextView							comm_top_bar_mid_text;		// 标题栏

	public Uri									photoFromCamaraUri;
	/**
	 * Handed to photoAdapter at construction; every add or remove here is followed by
	 * notifyDataSetChanged so the grid matches.
	 */
	private ArrayList<String>					pathList;
	private MyAddPicAdapter						photoAdapter;
	private LinearLayout						root;
	
	//预览图片code
	public final int							REQUEST_PHOTO_SEND			= 1;
	public final int							SEND_PHOTO_PREVIEW			= 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_shuoshuo);
		mContext = this;
		initView();
	}

	private void initView() {
		root = (LinearLayout) findViewById(R.id.root);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setText(R.string.publish);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.spoken_tit);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		editText = (EditText) findViewById(R.id.edittext);
		pathList = new ArrayList<String>();
		gridview = (GridView) findViewById(R.id.image_gridview);
		gridview.setSelector(new ColorDrawable(0));
		photoAdapter = new MyAddPicAdapter(mContext,root, pathList);
		gridview.setAdapter(photoAdapter);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				publish();
				break;
			default:
				break;
			}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// The camera result intent is not read; the Uri is rebuilt from the string kept under
			// preferences key 7 and then resolved to a file path through the media store.
			photoFromCamaraUri = Uri.parse(SharedPreferencesKeeper.readInfomation(mContext, 7));
			String path = getRealPathFromURI(photoFromCamaraUri, getContentResolver());
			// An empty or null path shows the failure toast whatever the result code, while a
			// valid path with a cancelled result is silently ignored.
			if (path != null && !path.toString().trim().equals("")) {
				if (resultCode == RESULT_OK) {
					showPhoto(path);
					ToastDialog.showToast(mContext, "成功");
				}
			} else {
				ToastDialog.showToast(this, "图片加载失败");
			}
			break;

		case PHOTO_PICKED_WITH_DATA:
			if (data != null) {
				try {
					// The picker returns its selection as a string list extra named path; new
					// paths are appended to those already chosen, so repeated picks add up.
					List<String> tempPath = data.getStringArrayListExtra("path");
					if (pathList != null) {
						pathList.addAll(tempPath);
						// If the extra is missing, addAll throws and the catch only logs, leaving
						// the list unchanged; otherwise the grid refresh is deferred by 100 ms
						// through a new Handler.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								photoAdapter.notifyDataSetChanged();
							}
						}, 100);
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
			break;
		case REQUEST_PHORO_PREVIEW:
			if (resultCode == RESULT_OK) {
				String posStr = "";
				try {
					// posStr is a comma-separated list of grid positions such as "0,2"; a null or
					// empty value leaves the list untouched.
					posStr = data.getStringExtra("posStr");
				} catch (Exception e) {
				}
				if (posStr != null && !"".equals(posStr)) {
					removePhoto(posStr);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each token is parsed and removed by index in the order given; a token that is not a number
	 * or is out of range is skipped by its own catch, and the grid is refreshed once at the end.
	 */
	private void removePhoto(String posStr) {
		if (pathList != null) {
			String[] posArray = null;
			try {
				posArray = posStr.split(",");
			} catch (Exception e) {
			}
			if (posArray != null && posArray.length > 0) {
				for (int i = 0; i < posArray.length; i++) {
					try {
						pathList.remove(Integer.parseInt(posArray[i]));
					} catch (Exception e) {
					}
				}
			}
			photoAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 把拍照返回的uri转换成绝对路径
	 */
	public String getRealPathFromURI(Uri contentUri, ContentResolver contentResolver) {
		String res = "";
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = contentResolver.query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			res = cursor.getString(column_index);
			cursor.close();
		} catch (Exception e) {
		}

		return res;
	}

	/**
	 * Appends one path and refreshes the grid; used for camera captures.
	 */
	private void showPhoto(String path) {
		try {
			pathList.add(path);
			photoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	private void publish(){
		// Rejects only when the text is exactly empty and no picture is attached; whitespace-only
		// text counts as content.
		if ("".equals(editText.getText().toString()) && pathList.size() == 0) {
			ToastDialog.showToast(mContext, "内容不能为空");
		}else{
			showProgressDialog(mContext,"正在发表");
			String url = "http://boss.recruit.example/pic/androidUpload.do";
			HashMap<String, Object> map = new HashMap<String, Object>();
			String content = editText.getText().toString();
			// Form fields are the user id read from preferences key 2, the fixed type talkCircle,
			// and the raw text.
			map.put("userId",SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
			map.put("type", "talkCircle");
			map.put("content", content);
			HashMap<String, File> files = new HashMap<String, File>();
			// Each picture becomes its own part named by list position, so two paths give file0
			// and file1.
			for (int i = 0; i < pathList.size(); i++) {
				files.put("file"+i, new File(pathList.get(i)));
			}
			HttpNet.doHttpRequestWithFile(url, map, files, new BaseCallBack() {
				
				@Override
				public void success(final Object result) {
					// the upload answers on its own thread; the screen is touched on the main one
					HttpNet.handler.post(new Runnable() {
						@Override
						public void run() {
					hideProgressDialog();
					// The answer "0" means failure; any other text counts as success and closes
					// the screen with result code 256 for the caller.
					if(!"0".equals(result.toString())){
						ToastDialog.showToast(mContext, "发表成功");
						hideProgressDialog();
						setResult(256);
						finish();
					}else{
						ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
					}
						}
					});
				}
				
				@Override
				public void failed(Object data) {
					ToastDialog.showToast(mContext, "网络请求错误");
				}
			});
		}
		
	}

}
