/*
 * Turns each name in the list into a square 36dp image cell: the delete marker gets the platform's
 * delete icon, and any other name is read as a static field of SmileUtils whose value is an emoji
 * key whose image comes from the face map.
 */
package xian.com.cn.common.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the emoji grid. Items are SmileUtils field names (ee_1 ...) shown as their emoji
 * image, and "delete_expression", shown as a delete key.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always ImageViews because this method creates nothing else.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);
			image = new ImageView(getContext());
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		String name = getItem(position);
		if ("delete_expression".equals(name)) {
			image.setImageResource(android.R.drawable.ic_input_delete);
		} else {
			try {
				// Example: ee_1 reads the field value :angry:, then getResId gives its drawable; a
				// name that is not a field lands in the catch and leaves the cell blank.
				image.setImageResource(SmileUtils.getResId((String) SmileUtils.class.getField(name).get(null)));
			} catch (Exception e) {
				image.setImageDrawable(null);
			}
		}
		return image;
	}
}
