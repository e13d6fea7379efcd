/*
 * Lists a company's published posts, one PostEntity per row, with a ViewHolder cached in each
 * row's tag. The type chooses between a navigation arrow (type 0) and a selection checkbox bound
 * to each entity's selected flag. After refresh clears oldView, every bound row passes that
 * control to AnimationUtil.showUI. Each row also shows a status icon and a summary line.
 */
package xian.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.util.AnimationUtil;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.PostEntity;

/**
 * 招聘职位 APP端的发布的岗位adapter
 *
 */
public class  PublishPosAdapter extends BaseAdapter {
    private List<PostEntity> list;
    private Context mContext;
    private  int type;
    /**
     * True until refresh clears it; because the field is public, callers can set it again.
     */
    public    boolean oldView=true;
    private CompanyConfig company = CompanyConfig.getInstance();

    public PublishPosAdapter(List<PostEntity> list, Context mContext,int type) {
        this.list = list;
        this.mContext = mContext;
        this.type=type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.publish_pos_item, null);
            viewHolder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.arrow=(TextView) convertView.findViewById(R.id.arrow);
            viewHolder.posname = (TextView) convertView.findViewById(R.id.posname);
            viewHolder.pos_desc = (TextView) convertView.findViewById(R.id.pos_desc);
            viewHolder.pos_is_hidden = (ImageView) convertView.findViewById(R.id.pos_is_hidden);
           
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PostEntity entry = list.get(position);
        // Type 0 shows the arrow and hides the checkbox; any other type does the reverse. The
        // checked state is restored from the entity, so a recycled checkbox does not keep the
        // previous row's tick.
        if(type==0){
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.VISIBLE);
            if(!oldView){
                AnimationUtil.showUI(viewHolder.arrow);
            }
        }else{
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(list.get(position).getIsSelected());
            if(!oldView){
                AnimationUtil.showUI(viewHolder.checkBox);
            }
        }
        // Statuses "0" and "2" make the icon INVISIBLE but keep its space in the layout. Statuses
        // "1", "3", "4" and "5" each pick their own icon; for example, "3" shows pos_is_not.
        if(!"0".equals(entry.getPosStatus())&&!"2".equals(entry.getPosStatus())) {
            viewHolder.pos_is_hidden.setVisibility(View.VISIBLE);
            if (entry.getPosStatus().equals("1")) {
                viewHolder.pos_is_hidden.setImageResource(R.mipmap.pos_is_hidden);
            } else if (entry.getPosStatus().equals("3")) {
                viewHolder.pos_is_hidden.setImageResource(R.mipmap.pos_is_not);
            } else if (entry.getPosStatus().equals("4")) {
                viewHolder.pos_is_hidden.setImageResource(R.mipmap.pos_is_jubao);
            } else if (entry.getPosStatus().equals("5")) {
                viewHolder.pos_is_hidden.setImageResource(R.mipmap.pos_is_cold);
            }

        }else{
            viewHolder.pos_is_hidden.setVisibility(View.INVISIBLE);
        }
        viewHolder.posname.setText(entry.getPosName());
        // Both salary bounds must be non-zero to show a range: "5" and "10" give "5k-10k | city |
        // years | degree". If either is "0", the negotiable label replaces the range.
        if(!entry.getLatestSalary().equals("0")&&!entry.getHighestSalary().equals("0")){
            viewHolder.pos_desc.setText(entry.getLatestSalary() + "k-" +entry.getHighestSalary() + "k | " + entry.getCityName() + " | " + entry.getWorkYear() + " | " + entry.getDegreeName());
        }else{
            viewHolder.pos_desc.setText("面议" + " | " + entry.getCityName() + " | " + entry.getWorkYear() + " | " + entry.getDegreeName());
        }
        return convertView;
    }

    /**
     * Clears oldView before notifyDataSetChanged, so the rows rebound with the new type and list
     * animate their control.
     */
    public void refresh(int type,List<PostEntity> list){
        this.type=type;
        this.list =list;
        oldView=false;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView arrow;
        TextView posname, pos_desc;
        CheckBox checkBox;
        ImageView pos_is_hidden;
    }
}
