/*
 * Backs the photo row of the post-editing screen: one thumbnail per path in pathList, followed by
 * a trailing "add" tile. Tapping a thumbnail opens PhotoPreview with a copy of all paths (request
 * code 5). Tapping the add tile hides the keyboard and shows a bottom popup whose buttons lead
 * through onClick to either the camera (request code 2) or SelectGalleryActivity (request code 3).
 * Every result returns to the hosting EditShuoShuoActivity, whose fields isPhotoShow and
 * photoFromCamaraUri this adapter reads and writes. Only the three-argument constructor sets
 * pathList, and getCount and getView dereference it, so that constructor must be the one used
 * before the adapter is attached.
 */
package xian.com.cn.common.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.Util;
import xian.com.cn.user.activity.EditShuoShuoActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.SelectGalleryActivity;

/**
 * 添加照片的 适配器
 */

public class MyAddPicAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private EditShuoShuoActivity activity;
	/**
	 * Anchor passed to showAtLocation; the single-argument constructor leaves it null.
	 */
	private LinearLayout root;
	/**
	 * At most one popup is held; selectPhoto replaces it and each onClick branch dismisses and
	 * clears it.
	 */
	private PopupWindow photoPop;
	/**
	 * Held by reference, not copied, so the size used for the tile count and the gallery quota
	 * always reflects the caller's current list.
	 */
	private ArrayList<String> pathList;

	public MyAddPicAdapter(Context context, LinearLayout root) {
		// The cast makes EditShuoShuoActivity a hard precondition; any other Context throws
		// ClassCastException here.
		this.activity = (EditShuoShuoActivity) context;
		this.root = root;
	}

	public MyAddPicAdapter(Context context) {
		this.activity = (EditShuoShuoActivity) context;
	}

	public MyAddPicAdapter(Context context, LinearLayout root,
			ArrayList<String> pathList) {
		this.activity = (EditShuoShuoActivity) context;
		this.root = root;
		this.pathList = pathList;
	}

	public int getCount() {
		// One cell per path plus the add tile: 2 paths give 3 cells, where positions 0 and 1 are
		// thumbnails and position 2 is the add tile; an empty list gives the single add tile.
		return (pathList.size() == 0) ? 1 : pathList.size() + 1;
	}

	/**
	 * Returns null for every position, so callers must read paths from their own list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * No view recycling: every call builds a fresh ImageView and discards convertView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (pathList.size() == 0) {// 判断 集合是否为空
			img = new ImageView(activity);
			// 85 by 85 is given in raw pixels, whereas thumbnails below are sized from 60 through
			// Util.typedValueApplyDimension.
			img.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageResource(R.drawable.addpic_selector);
			img.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					Util.hideSoftKeyboard(activity, img);
					selectPhoto();
				}
			});

		} else {
			if (activity == null) {
				img = new ImageView(activity);
				img.setLayoutParams(new AbsListView.LayoutParams(85, 85));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setImageResource(R.drawable.addpic_selector);
				img.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						Util.hideSoftKeyboard(activity, img);
						selectPhoto();
					}
				});

			} else {
				// 最后一个位置显示添加照片的按钮
				if (position == pathList.size()) {
					// The position just past the last path (position == size) is the add tile.
					img = new ImageView(activity);
					img.setLayoutParams(new AbsListView.LayoutParams(85, 85));
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setImageResource(R.drawable.addpic_selector);
					img.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {
							Util.hideSoftKeyboard(activity, img);
							selectPhoto();
						}
					});
				} else {
					img = new ImageView(activity);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							(int) Util.typedValueApplyDimension(activity, 60f),
							(int) Util.typedValueApplyDimension(activity, 60f));
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.FIT_XY);

					try {
						ImgLoader.getInstance().displayImg(
								"file://" + pathList.get(position), img,
								R.mipmap.photo_txt_default, false, false, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					img.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							gotoPhotoPreview(position);
						}
					});
				}
			}
		}
		return img;
	}

	/**
	 * 预览照片
	 * 
	 * @param position
	 */
	private void gotoPhotoPreview(int position) {
		if (pathList == null || pathList.get(position) == null) {
			return;
		}
		// The preview receives its own copy, so changes it makes to that list do not reach this
		// adapter's list.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pathList.size(); i++) {
			list.add(pathList.get(i));
		}
		Intent intent = new Intent(activity, PhotoPreview.class);
		intent.putExtra("pos", position);
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("pathList", list);
		// Request code 5 with extras pos and type 1; the activity's result handling decides what
		// comes back from the preview.
		activity.startActivityForResult(intent, 5);
	}

	/**
	 * 选择照片方式 照相或者相册选取
	 */
	private void selectPhoto() {
		// Dismisses any popup still showing so two sheets are never stacked.
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		View view = LayoutInflater.from(activity).inflate(
				R.layout.basic_inf_head_pop_lay, null);
		photoPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
		// The PopupWindow needs a background drawable for a focusable popup to close on outside
		// touches and the back key.
		photoPop.setBackgroundDrawable(new BitmapDrawable());
		photoPop.setFocusable(true);

		TextView txt_1 = (TextView) view.findViewById(R.id.take_photo_txt);
		TextView txt_2 = (TextView) view.findViewById(R.id.select_gallery_txt);

		View v1 = view.findViewById(R.id.take_photo_btn);
		v1.setOnClickListener(this);
		View v2 = view.findViewById(R.id.select_galery_btn);
		v2.setOnClickListener(this);
		View v3 = view.findViewById(R.id.head_cancel_btn);
		v3.setOnClickListener(this);

		// Only the labels change when isPhotoShow is true; the button ids stay the same, so
		// onClick still routes them to camera and gallery.
		if (activity.isPhotoShow) {
			txt_1.setText(activity.getString(R.string.view_photo));
			txt_2.setText(activity.getString(R.string.delete));
		} else {
			txt_1.setText(activity.getString(R.string.take_photo));
			txt_2.setText(activity.getString(R.string.select_gallery));
		}
		// Requires root to be non-null; the sheet spans the full width at the bottom centre.
		photoPop.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_btn:
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			toPaiZhao(); // 拍照 上传照片
			break;
		case R.id.select_galery_btn:
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			toGetPic(); // 采用相册方式获取照片
			break;
		case R.id.head_cancel_btn: // 取消
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 采用相册方式获取照片 方式
	 */
	private void toGetPic() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		photoPop = null;
		Intent intent = new Intent(activity, SelectGalleryActivity.class);
		// The picker is limited to the remaining slots out of six: with 2 photos already chosen,
		// maxCount is 4.
		intent.putExtra("maxCount", 6 - pathList.size());
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 启动相机拍照方式
	 */
	private void toPaiZhao() {
		// 调用隐式intent来启动相机
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 生成文件名 用来存储拍照的图像
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The current time, formatted as yyyy-MM-dd HH:mm:ss, becomes the title of the new media
		// entry.
		String filename = timeStampFormat.format(new Date());
		// 用时间戳作为照片的标题
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		try {
			// Inserting first creates an empty MediaStore row, and its Uri is passed as
			// EXTRA_OUTPUT so the camera writes the full image there. The Uri is also kept on the
			// activity and in shared preferences under key 7, where it can be read back once the
			// camera returns.
			activity.photoFromCamaraUri = activity.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// 保存Uri 信息
			String tempUri = activity.photoFromCamaraUri.toString();
			SharedPreferencesKeeper.writeInfomation(activity,
					7, tempUri);

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					activity.photoFromCamaraUri);
			activity.startActivityForResult(intent, 2);
		} catch (Exception e) {
			Toast.makeText(activity, "请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
		}
	}
}
