/*
 * Computes each wheel item from its index instead of storing a list.
 */
package xian.com.cn.common.picker;

/**
 * Wheel items for the whole numbers from minValue to maxValue, each written with the format
 * (e.g. "%02d") when one is given.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int mMinValue;
	private final int mMaxValue;
	private final String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 1 to 12 gives 12 items.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = mMinValue + index;
		// Example: with minValue 1 and format %02d, index 0 gives 01 and index 11 gives 12.
		return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are measured.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
