package xian.com.cn.photo.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;

/**
 * 选图界面的图片格子。在"所有图片"文件夹（AlbumActivity.select_folder_index 为 0）时第 0 格是拍照，
 * 其后各格依次是 dataList 的图片；回调里的 position 是图片在 dataList 中的序号
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<ImageItem> dataList;
	private final List<ImageItem> selectedList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, List<ImageItem> selectedList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	/** 是否在第 0 格放拍照入口 */
	private int cameraCount() {
		return AlbumActivity.select_folder_index == 0 ? 1 : 0;
	}

	@Override
	public int getCount() {
		return dataList.size() + cameraCount();
	}

	@Override
	public Object getItem(int position) {
		int index = position - cameraCount();
		return index < 0 ? null : dataList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.album_grid_view_adapter_item, parent, false);
			int size = DeviceInfo.getScreenWidth(mContext) / 3;
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_toggle);
			holder.chooseBt = (Button) convertView.findViewById(R.id.album_choosed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int index = position - cameraCount();
		if (index < 0) {
			// 拍照格：点击交给 GridView 的 OnItemClickListener
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
			holder.imageView.setImageResource(android.R.drawable.ic_menu_camera);
			holder.toggleButton.setVisibility(View.GONE);
			holder.chooseBt.setVisibility(View.GONE);
			return convertView;
		}
		final ImageItem item = dataList.get(index);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImgLoader.getInstance().displayImg("file://" + item.getImagePath(), holder.imageView,
				R.mipmap.photo_txt_default);
		holder.toggleButton.setVisibility(View.VISIBLE);
		boolean selected = selectedList.contains(item);
		holder.toggleButton.setChecked(selected);
		holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggleButton, index, holder.toggleButton.isChecked(),
							holder.chooseBt);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 图片被点选或取消时回调 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private static class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseBt;
	}
}
