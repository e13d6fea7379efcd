/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package xian.com.cn.common.view.swipmenulist;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
