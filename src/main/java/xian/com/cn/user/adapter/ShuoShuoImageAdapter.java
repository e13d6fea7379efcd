/*
 * Supplies square thumbnails for a post's photos in the feed's image grid. Each cell is built as a
 * bare ImageView, and the photo path, prefixed with a fixed image host, is loaded through
 * ImgLoader with a default placeholder.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.user.entity.ShuoPhotoEntity;

public class ShuoShuoImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShuoPhotoEntity> pictures;

    public ShuoShuoImageAdapter(Context mContext, List<ShuoPhotoEntity> pictures) {
        this.mContext = mContext;
        this.pictures = pictures;
    }

    /**
     * pictures stays null, so getCount reports 0 and no cells are drawn.
     */
    public ShuoShuoImageAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageview = null;
        if (convertView == null) {
            imageview = new ImageView(mContext);
            // 获得屏幕宽度
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Same sizing as the profile grid: each side is a fifth of the display width, for
            // example 216 pixels on a 1080-pixel screen.
            int width = wm.getDefaultDisplay().getWidth() / 5;
            // AbsListView.LayoutParams is the type that AbsListView parents such as GridView
            // expect for their item views.
            imageview.setLayoutParams(new AbsListView.LayoutParams(width, width));
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setClickable(false);
            imageview.setFocusable(false);

        } else {
            // No holder is needed, because this method always returns an ImageView, so a recycled
            // view is that ImageView itself.
            imageview = (ImageView) convertView;
        }
        if (pictures != null && pictures.size() > 0) {
            ImgLoader.getInstance().displayImg(
                    "http://boss.example/img" + pictures.get(position).photo,
                    imageview, R.mipmap.user_default);
        }

        return imageview;
    }
}
