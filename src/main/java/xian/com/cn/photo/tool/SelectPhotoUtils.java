/*
 * Static selection limits plus the done-button label, which shows the selected count against num;
 * for example, 3 picks give 完成(3/9).
 */
package xian.com.cn.photo.tool;

/**
 * 类描述：
 * 选择相册的共享数据
 */
public class SelectPhotoUtils {
    //选择相册的“完成”按钮文字描述
    public static String getPreViewContent() {
        if (Bimp.tempSelectBitmap.size() == 0) {
            return "完成";
        }
        return "完成(" + Bimp.tempSelectBitmap.size() + "/" + num + ")";
    }

    public static int num = 9; //当前允许的最大选择量
    public static int maxNum = 9; //最终允许的最大选择量
}
