/*
 * Binds contact rows for a list view: each row shows the contact's user name and photo. Rows come
 * from the list handed to the constructor, and positions map straight into that list. Recycled row
 * views are reused. Picasso loads the photo address, and the default head shows while loading, on
 * failure and when there is no address.
 */
package xian.com.cn.common.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xian.com.cn.R;

/**
 * The contact list rows: each contact's photo (the default head when there is none) and name.
 */
public class ContentAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<UserNameItem> mItems;

	public ContentAdapter(Context context, ArrayList<UserNameItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are stable only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.content_adapter_item, parent, false);
		}
		UserNameItem item = mItems.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.content_adapter_img);
		if (item.getUserPhoto() != null) {
			Picasso.with(mContext).load(item.getUserPhoto()).placeholder(R.mipmap.user_default)
					.error(R.mipmap.user_default).into(img);
		} else {
			// A recycled row may still have a Picasso load pending from an earlier contact;
			// cancelling it stops that old photo from later replacing the default head.
			Picasso.with(mContext).cancelRequest(img);
			img.setImageResource(R.mipmap.user_default);
		}
		((TextView) convertView.findViewById(R.id.content_adapter_name)).setText(item.getUserName());
		return convertView;
	}
}
