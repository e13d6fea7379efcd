/*
 * Binds a list of company entries to rows that show a name, a category line, two images and a hot
 * position line. getView reuses rows through ViewHolder and reads every field from the entry at
 * that position. Text fields treat both the empty string and the literal text null as missing, and
 * images fall back to bundled defaults.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.user.entity.ZpCompanyEntity;

public class ZpCompanyListAdapter extends BaseAdapter {
    private List<ZpCompanyEntity> list;
    private Context context;

    public ZpCompanyListAdapter(List<ZpCompanyEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zp_company_item, null);
            viewHolder = new ViewHolder();
            viewHolder.company_name = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_img);  //LOGO图标
            viewHolder.company_cate = (TextView) convertView.findViewById(R.id.company_cate);  //行业
            viewHolder.company_img = (CircleImageView) convertView.findViewById(R.id.company_img);  //用户头像
            viewHolder.company_pos = (TextView) convertView.findViewById(R.id.company_pos); //热招职位
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.company_name.setText(list.get(position).getUserName());

        // Builds the category line: short name and calling name joined by a bar when both are
        // present, either one alone otherwise; short name A with calling name B gives A|B, and the
        // view is hidden only when both are missing.
        StringBuilder sb = new StringBuilder();
        if (!"".equals(list.get(position).getCompanyShortName()) && !"null".equals(list.get(position).getCompanyShortName())) {
            sb.append(list.get(position).getCompanyShortName());
            if ("".equals(list.get(position).getCallingName()) || "null".equals(list.get(position).getCallingName())) {
                viewHolder.company_cate.setVisibility(View.VISIBLE);
            } else {
                sb.append("|").append(list.get(position).getCallingName());
                viewHolder.company_cate.setVisibility(View.VISIBLE);
            }

        } else {
            if (!"".equals(list.get(position).getCallingName()) && !"null".equals(list.get(position).getCallingName())) {
                sb.append(list.get(position).getCallingName());
                viewHolder.company_cate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.company_cate.setVisibility(View.GONE);
            }
        }
        // setText runs in every case, so a recycled row never keeps the previous entry's text.
        viewHolder.company_cate.setText(sb.toString());

        // Only a Java null photo uses the default directly; a non-null address that fails to load
        // gets the same default through Picasso's error image.
        if (list.get(position).getHeadPhoto() != null) {
            Picasso.with(context).load(list.get(position).getHeadPhoto()).error(R.mipmap.sys_helper_default)
                    .into(viewHolder.item_img);
        } else {
            viewHolder.item_img.setImageResource(R.mipmap.sys_helper_default);
        }
        if (list.get(position).getUserPhoto() != null) {
            Picasso.with(context).load(list.get(position).getUserPhoto()).error(R.mipmap.user_default)
                    .into(viewHolder.company_img);
        } else {
            viewHolder.company_img.setImageResource(R.mipmap.user_default);
        }
        // The hot position line is prefixed with its label and hidden when the name is empty or
        // the literal null.
        if (!"".equals(list.get(position).getHotPosName()) && !"null".equals(list.get(position).getHotPosName())) {
            viewHolder.company_pos.setText("热招职位：" + list.get(position).getHotPosName());
            viewHolder.company_pos.setVisibility(View.VISIBLE);
        } else {
            viewHolder.company_pos.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView company_name;
        ImageView item_img;
        TextView company_cate;
        CircleImageView company_img;
        TextView company_pos; //热招职位
    }
}
