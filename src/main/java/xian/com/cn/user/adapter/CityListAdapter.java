/*
 * Feeds a list one row per CityEntity, each row a single text view holding the city name. Rows are
 * recycled through convertView, and each item id is just the row position.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xian.com.cn.R;
import xian.com.cn.user.entity.CityEntity;

/**
 * 城市选择列表，每行一个城市名
 */
public class CityListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<CityEntity> list;

	public CityListAdapter(Context context, ArrayList<CityEntity> list) {
		this.context = context;
		this.list = list;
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
			// itself. The cast below needs the layout's root to be a TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.city_list_adapter_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getCityName());
		return convertView;
	}
}
