/*
 * Callback for list view clicks: the implementer gets the item position, two nested sub-positions
 * and one of the five click codes declared here.
 */
package xian.com.cn.photo.tool;

/**
 * 类描述：
 * ListView事件的监听接口
 */
public interface ListClickListener {
    public static final int CLICK_REPLY = 1101;
    public static final int CLICK_DIANZAN = 1102;
    public static final int CLICK_HIDE = 1103;
    public static final int SUB_HIDE = 1104;
    public static final int SUB_REPLY = 1105;

    /**
     * 接口方法
     *
     * @param position 点击的位置
     * @param click    点击的是那个按钮
     */
    public void execute(int position, int subPos, int subsubPos, int click);
}
