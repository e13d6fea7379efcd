/*
 * Supplies square thumbnails for a grid of ImageDetail items, loading each picture's smaller-image
 * URL through ImgLoader. Each cell is a fifth of the screen width, and rows are recycled through a
 * view-holder tag.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.user.entity.ImageDetail;

public class PersonMeinImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageDetail> pictures;

    public PersonMeinImageAdapter(Context mContext, List<ImageDetail> pictures) {
        this.mContext = mContext;
        this.pictures = pictures;
    }

    /**
     * Leaves pictures null, which getCount turns into an empty grid.
     */
    public PersonMeinImageAdapter(Context c) {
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.imageview_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            // 获得屏幕宽度
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // A fifth of the display width, used for both sides; on a 1080-pixel-wide screen each
            // cell is 216×216.
            int width = wm.getDefaultDisplay().getWidth() / 5;
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    width, width));
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Not clickable or focusable, so touches fall through to the grid's own item handling.
            viewHolder.imageView.setClickable(false);
            viewHolder.imageView.setFocusable(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Covers the one-argument constructor case, where pictures is null. user_default is the
        // placeholder passed to ImgLoader.
        if (pictures != null && pictures.size() > 0) {
            ImgLoader.getInstance().displayImg(
                    pictures.get(position).getImgUrlMin(),
                    viewHolder.imageView, R.mipmap.user_default);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
