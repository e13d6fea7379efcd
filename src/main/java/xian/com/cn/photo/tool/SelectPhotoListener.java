/*
 * Callback for choosing an entry by position, together with an Intent and an ImageView.
 */
package xian.com.cn.photo.tool;

import android.content.Intent;
import android.widget.ImageView;

/**
 * 类描述：
 * 选择相片的接口回调
 */
public interface SelectPhotoListener {
    public void execute(int position, Intent intent, ImageView imageview);
}
