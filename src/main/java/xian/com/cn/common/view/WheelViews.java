package xian.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import xian.com.cn.common.picker.OnWheelChangedListener;
import xian.com.cn.common.picker.OnWheelScrollListener;
import xian.com.cn.common.picker.WheelAdapter;
import xian.com.cn.common.picker.WheelView;
import xian.com.cn.user.entity.ItemEntity;

/**
 * A wheel picker over a list of ItemEntity, showing their names. The OnSelectListener hears each
 * item passed while turning (selecting) and the item the wheel stops on (endSelect), both by
 * position in the list.
 */
public class WheelViews extends WheelView {
	private ArrayList<ItemEntity> mData = new ArrayList<ItemEntity>();
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		void selecting(int id, String text);

		void endSelect(int id, String text);
	}

	public WheelViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mOnSelectListener != null) {
					mOnSelectListener.selecting(newValue, getSelectedText());
				}
			}
		});
		addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (mOnSelectListener != null) {
					mOnSelectListener.endSelect(getCurrentItem(), getSelectedText());
				}
			}
		});
	}

	/**
	 * Shows the list, starting at its first item. The list is read live, so a caller that changes
	 * it calls setData again.
	 */
	public void setData(ArrayList<ItemEntity> data) {
		mData = data;
		setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return mData.size();
			}

			@Override
			public String getItem(int index) {
				return mData.get(index).getName();
			}

			@Override
			public int getMaximumLength() {
				int max = 0;
				for (ItemEntity item : mData) {
					max = Math.max(max, item.getName().length());
				}
				return max;
			}
		});
	}

	public void setDefault(int index) {
		setCurrentItem(index);
	}

	public String getSelectedText() {
		return getCurrentItem() < mData.size() ? mData.get(getCurrentItem()).getName() : "";
	}

	public String getSelectedId() {
		return getCurrentItem() < mData.size() ? mData.get(getCurrentItem()).getId() : "";
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}
}
