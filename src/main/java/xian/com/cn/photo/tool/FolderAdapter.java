/*
 * Lists the photo folders held in AlbumActivity's static contentList, showing each folder's cover,
 * name and image count. The row at AlbumActivity.select_folder_index gets a check mark. Tapping a
 * row passes its position to the SelectPhotoListener and then redraws the list, so the check mark
 * follows whatever index the listener stores.
 */
package xian.com.cn.photo.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;

/**
 * 选图界面的文件夹列表（AlbumActivity.contentList）：封面、名称、张数，当前文件夹打勾；点击回调所选序号
 */
public class FolderAdapter extends BaseAdapter {

	private final Context mContext;
	private final SelectPhotoListener listener;

	public FolderAdapter(Context context, SelectPhotoListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null contentList counts as empty, so the adapter can be attached before any folders
		// are loaded.
		return AlbumActivity.contentList == null ? 0 : AlbumActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AlbumActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.folder_adapter_item, parent, false);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.folder_cover);
		TextView name = (TextView) convertView.findViewById(R.id.folder_name);
		TextView count = (TextView) convertView.findViewById(R.id.folder_count);
		final ImageView choose = (ImageView) convertView.findViewById(R.id.folder_choose);
		ImageBucket bucket = AlbumActivity.contentList.get(position);
		name.setText(bucket.bucketName);
		count.setText(bucket.imageList.size() + "张");
		// The folder's first image is its cover; an empty folder keeps the default picture.
		if (bucket.imageList.size() > 0) {
			ImgLoader.getInstance().displayImg("file://" + bucket.imageList.get(0).getImagePath(), cover,
					R.mipmap.photo_txt_default);
		} else {
			cover.setImageResource(R.mipmap.photo_txt_default);
		}
		choose.setVisibility(position == AlbumActivity.select_folder_index ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before notifyDataSetChanged, so a selected index it changes
				// shows up in the same redraw.
				listener.execute(position, null, choose);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
