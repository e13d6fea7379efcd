/*
 * Fills each row of a recycled list layout from one TrendEntity. The avatar goes through ImgLoader
 * with the user_default placeholder. Name, description and time are shown exactly as stored, with
 * no formatting of the time.
 */
package xian.com.cn.user.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.user.entity.TrendEntity;

/**
 * 求职者的动态列表：哪位招聘者对简历感兴趣、看过简历或发布了新职位，及多久之前
 */
public class TrendsListAdapter extends BaseAdapter {

	private final List<TrendEntity> list;
	private final Activity activity;

	public TrendsListAdapter(List<TrendEntity> list, Activity activity) {
		this.list = list;
		this.activity = activity;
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
			// Inflated against parent without attaching it, because the list view adds the row
			// itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.trends_list_adapter_item, parent, false);
		}
		TrendEntity entity = list.get(position);
		// Every field is set on each bind, so a recycled row never shows values left from its
		// previous entity.
		ImgLoader.getInstance().displayImg(entity.getHead_img(), (ImageView) convertView.findViewById(R.id.trend_img),
				R.mipmap.user_default);
		((TextView) convertView.findViewById(R.id.trend_name)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.trend_desc)).setText(entity.getDesc());
		((TextView) convertView.findViewById(R.id.trend_time)).setText(entity.getTime());
		return convertView;
	}
}
