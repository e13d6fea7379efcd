package xian.com.cn.common.picker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 获取wheel item 的长度.
	 * 
	 * @return the maximum length of item title or -1 to ignore longest item
	 *         searching
	 */
	public int getMaximumLength();
}
