/*
 * An adapter that always reports zero rows and null items, so a list bound to it shows nothing.
 * The context passed to the constructor is not kept.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 说说详情页的评论列表。详情页不带任何说说数据进来，所以列表没有行
 */
public class ShuoShuoDetailAdapter extends BaseAdapter {

	public ShuoShuoDetailAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
