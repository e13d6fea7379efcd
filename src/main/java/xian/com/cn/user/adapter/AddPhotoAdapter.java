/*
 * Binds a list of photos to cells and switches between three modes through photo_type: 1210 adds
 * an extra add-photo cell at the end, 1211 shows toggles for choosing cells and checks them
 * against selectedDataList, and 1212 turns photo taps into a warning while uploads run. Each photo
 * cell loads a remote or local thumbnail and shows the upload status read from getIsupload.
 * Tapping a cell's delete button either asks for confirmation and then calls DeleteTask, or
 * removes the entry at once. Tapping a photo opens PhotoPreview, tapping the add cell reports code
 * 1224 to the ListClickListener, and toggle taps are passed on to the OnItemClickListener.
 */
package xian.com.cn.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.ImageUtils;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.CustomDialog;
import xian.com.cn.dao.AddPhotoDao;
import xian.com.cn.photo.tool.DeviceInfo;
import xian.com.cn.photo.tool.ListClickListener;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.entity.ImageDetail;

public class AddPhotoAdapter extends BaseAdapter {
	/**
	 * This is the caller's list object itself, so every removal made here also changes the
	 * caller's list.
	 */
	private List<ImageDetail> mList;
	private Activity mContext;
	private ListClickListener mListClickListener;
	private LayoutInflater mInflater;
	/**
	 * The holder is reset on every getView call, so the listeners capture position and views
	 * instead of reading this field later.
	 */
	private ViewHolder holder = null;
	// 1210: add, 1211: delete, 1212: uploading
	private int photo_type = 1210;
	private ViewGroup.LayoutParams mLp;
	private CustomDialog dialog;
	/**
	 * A cell counts as chosen when contains, which uses ImageDetail's equals, finds its entry in
	 * this list supplied by the caller.
	 */
	private List<ImageDetail> selectedDataList;

	public AddPhotoAdapter(Activity context, List<ImageDetail> mList,
			ListClickListener mListClickListener, List<ImageDetail> mselectlist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mList = mList;
		this.mListClickListener = mListClickListener;
		this.selectedDataList = mselectlist;
	}

	public int getPhoto_type() {
		return photo_type;
	}

	public void setPhoto_type(int photo_type) {
		this.photo_type = photo_type;
	}

	@Override
	public int getCount() {
		// In add mode there is one cell more than there are photos: with 3 photos, getCount is 4
		// and position 3 is the add cell.
		return photo_type == 1210 ? mList.size() + 1
				: mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it carries a holder tag; otherwise a new cell is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.delete_view = (Button) convertView
					.findViewById(R.id.delete_view);
			holder.toggleButton = (ToggleButton) convertView
					.findViewById(R.id.toggle_button);
			holder.delete_photo = (Button) convertView.findViewById(R.id.delete_photo);
			holder.upload=(TextView)convertView.findViewById(R.id.upload);

			mLp = holder.imageview.getLayoutParams();
			// The cell height is the screen width minus 65 dp, divided by 4 with integer division.
			// For example, if the width is 1080 pixels and 65 dp comes to 195 pixels, each cell is
			// 221 pixels tall.
			mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo
					.dipToPx(mContext, 65)) / 4;
			holder.imageview.setLayoutParams(mLp);
			convertView.setTag(holder);
		}

		// Only the position just past the last photo, and only in add mode, is drawn as the add
		// cell.
		if (position == mList.size() && photo_type == 1210) {
			// set values for the add-picture slot
			holder.toggleButton.setVisibility(View.GONE);
			holder.imageview
					.setBackgroundResource(R.drawable.activity_white_with_c_s_p_selector);
			ImageUtils.setImageFast("file://",
					holder.imageview, R.drawable.addpic_selector);
			holder.delete_view.setVisibility(View.GONE);
			holder.upload.setVisibility(View.GONE);
			holder.delete_photo.setVisibility(View.GONE);
		} else {
			// If the small image URL is empty or has no "http", the local file at photoDir is
			// shown instead of a remote image.
			if(mList.get(position).getImgUrlMin().equals("")||!mList.get(position).getImgUrlMin().contains("http")){
				ImageUtils.setImageFast("file://" + mList.get(position).getPhotoDir(),
						holder.imageview, R.mipmap.banner);
			}else {
				ImageUtils.setImageFast(mList.get(position).getImgUrlMin(),
						holder.imageview, R.mipmap.banner);
			}
			holder.imageview.setOnClickListener(null);
			holder.imageview
					.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
			// Views are recycled, so the toggle is unchecked first and the position tags are
			// refreshed for ToggleClickListener.
			holder.toggleButton.setChecked(false);
			holder.toggleButton.setTag(position);
			holder.delete_view.setTag(position);
			if (photo_type == 1211) {
				holder.toggleButton.setLayoutParams(mLp);
				holder.toggleButton.setVisibility(View.VISIBLE);
				holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.delete_view));
				if (selectedDataList.contains(mList.get(position))) {
					holder.toggleButton.setChecked(true);
					holder.delete_view.setVisibility(View.VISIBLE);
				} else {
					holder.toggleButton.setChecked(false);
					holder.delete_view.setVisibility(View.GONE);
				}
			} else {
				holder.delete_view.setVisibility(View.GONE);
				holder.toggleButton.setChecked(false);
				holder.toggleButton.setVisibility(View.GONE);
			}
			// Status codes: 0 is waiting, 1 is uploaded, 2 is uploading, 3 is failed, and 4 shows
			// no label. The delete button appears for 1, 3 and 4; any other value leaves the
			// visibility the recycled view had before.
			if(mList.get(position).getIsupload().equals("0")){
				holder.upload.setText("等待中...");
				holder.upload.setVisibility(View.VISIBLE);
				holder.delete_photo.setVisibility(View.GONE);
			}else if(mList.get(position).getIsupload().equals("1")){
				holder.upload.setText("上传成功");
				holder.upload.setVisibility(View.VISIBLE);
				holder.delete_photo.setVisibility(View.VISIBLE);
			}else if(mList.get(position).getIsupload().equals("2")){
				holder.upload.setText("上传中...");
				holder.upload.setVisibility(View.VISIBLE);
				holder.delete_photo.setVisibility(View.GONE);
			}else if(mList.get(position).getIsupload().equals("3")){
				holder.upload.setText("上传失败");
				holder.upload.setVisibility(View.VISIBLE);
				holder.delete_photo.setVisibility(View.VISIBLE);
			}else if(mList.get(position).getIsupload().equals("4")){
				holder.upload.setVisibility(View.GONE);
				holder.delete_photo.setVisibility(View.VISIBLE);
			}
		}
		// The delete listener is attached again on every bind, so it always captures this cell's
		// final position.
		holder.delete_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entries with status 4 or 1 are deleted on the server after the user confirms,
				// and the others are removed only from the local list.
				if("4".equals(mList.get(position).getIsupload())||("1".equals(mList.get(position).getIsupload()))) {
					dialog = new CustomDialog(mContext, "确定删除吗？","删除","取消", false);
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
					dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
						@Override
						public void doConfirm() {
							// 同意，执行网络请求
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							DeleteTask(mList.get(position).getPhotoId());
						}
						public void doCancel() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}else{
					mList.remove(position);
					notifyDataSetChanged();
				}
			}
		});

		holder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped position equals the list size only for the add cell, which is
				// reported to the listener as 1224.
				if (position == mList.size()) {
					mListClickListener.execute(1224,
							position, 0, 0);
				} else {
					switch (photo_type) {
					case 1210:
						ArrayList<String> items = new ArrayList<String>();

						// The preview paths line up one-to-one with mList, so the pos extra points
						// at the tapped photo; each path is the http image URL when there is one,
						// and photoDir otherwise.
						for (int i = 0; i < mList.size(); i++) {
							String imgPath = mList.get(i).getImgUrl();
							if(imgPath!=null&&!imgPath.equals("")&&imgPath.contains("http")) {
								items.add(imgPath);
							}else{
								items.add(mList.get(i).getPhotoDir());
							}
						}

						Intent intent = new Intent(mContext,PhotoPreview.class);

						intent.putExtra("pos",position);
						intent.putExtra("type", 0);
						System.out.println(items.get(position));
						intent.putStringArrayListExtra("pathList", items);
						mContext.startActivity(intent);

						break;
					case 1211:
						break;
					case 1212://上传中
						Toast.makeText(mContext,"图片正在上传,请勿操作",Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageview;
		Button delete_view;
		Button delete_photo;
		TextView upload;
		public ToggleButton toggleButton;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton clickView, int position, boolean isChecked,  Button ischoose);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * Each listener keeps the delete button of the cell it was created for and hands it to the
	 * OnItemClickListener along with the toggle's position and its checked state.
	 */
	private class ToggleClickListener implements View.OnClickListener {
		Button chooseBt;
		
		public ToggleClickListener(Button choosebt) {
			this.chooseBt = choosebt;
		}

		@Override
		public void onClick(View view) {
			if (view instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) view;
				final int position = (Integer) toggleButton.getTag();
				// The position comes from the toggle's tag, and it is checked against the current
				// list size before being passed on.
				if (mList != null && mOnItemClickListener != null
						&& position < mList.size()) {
					mOnItemClickListener.onItemClick(toggleButton, position,
							toggleButton.isChecked(), chooseBt);
				}
			}

		}
	}
	
	/**
	 * The first argument is sent to the server as the ids parameter.
	 */
	private void DeleteTask(String... params) {
		String url = "http://boss.jobsite.example/userStyle/deleteUserStyle.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ids", params[0]);
		AddPhotoDao.DeleteTask(1,url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A result of "0" counts as failure; any other result is read as JSON, where code
				// 0 means the photo was deleted.
				if (!"0".equals(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						int code = json.getInt("code");
						if (code == 0) {
							// The entry is found by its photo id rather than by position, and only
							// the first match is removed.
							for (int i = 0; i < mList.size(); i++) {
								if (params[0].equals(mList.get(i).getPhotoId())) {
									mList.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The toasts go through runOnUiThread, so they run on the UI thread
						// whichever thread makes the callback.
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								ToastDialog.showToast(mContext, mContext.getString(R.string.xml_parser_failed));
							}
						});
					}

				} else {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							ToastDialog.showToast(mContext, mContext.getString(R.string.app_get_fail));
						}
					});
				}
			}

			@Override
			public void failed(Object data) {
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						ToastDialog.showToast(mContext, mContext.getString(R.string.http_exception_error));
					}
				});
			}
		});
	}
	
}
