/*
 * Binds TrendEntity items to one shared row layout and toggles parts of it by the type field. Type
 * 1 hides the time view, and any other type shows it. The picture is hidden when the entity has no
 * head image URL; otherwise Picasso loads it, with a fallback image on error. The two-argument
 * constructor defaults type to 0.
 */
package xian.com.cn.user.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.user.entity.TrendEntity;

/**
 * 图文消息列表：系统消息（type 0，标题、时间、配图、摘要）与招聘会（type 1，标题、配图、简介，无时间）
 */
public class SystemMsgAdapter extends BaseAdapter {

	private final List<TrendEntity> list;
	private final Activity activity;
	/**
	 * 1 hides the time; any other value, including the default 0, shows it.
	 */
	private final int type;

	public SystemMsgAdapter(List<TrendEntity> list, Activity activity) {
		this(list, activity, 0);
	}

	public SystemMsgAdapter(List<TrendEntity> list, Activity activity, int type) {
		this.list = list;
		this.activity = activity;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.system_msg_adapter_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.sys_msg_title);
		TextView time = (TextView) convertView.findViewById(R.id.sys_msg_time);
		ImageView img = (ImageView) convertView.findViewById(R.id.sys_msg_img);
		TextView desc = (TextView) convertView.findViewById(R.id.sys_msg_desc);
		TrendEntity entity = list.get(position);
		title.setText(entity.getName());
		desc.setText(entity.getDesc());
		// Visibility is set both ways on every bind because rows are recycled, and a view hidden
		// for one entity would otherwise stay hidden for the next.
		if (type == 1) {
			time.setVisibility(View.GONE);
		} else {
			time.setVisibility(View.VISIBLE);
			time.setText(entity.getTime());
		}
		String url = entity.getHead_img();
		// Null and empty both count as no picture.
		if (url == null || url.length() == 0) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(url).error(R.mipmap.sys_helper_default).into(img);
		}
		return convertView;
	}
}
