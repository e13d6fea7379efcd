/*
 * Base list adapter whose rows all allow swiping unless a subclass overrides
 * getSwipEnableByPosition.
 */
package xian.com.cn.common.view.swipmenulist;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
