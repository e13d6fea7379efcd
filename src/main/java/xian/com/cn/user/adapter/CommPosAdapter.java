/*
 * Binds a list of PostEntity job posts to pos_comm_item rows, one row per element in list order.
 * getView either inflates a row and caches its child views in a ViewHolder stored as the row's
 * tag, or takes the holder back from a recycled row. Every view in the holder is then set again
 * for the current post, so nothing shown for an earlier post remains in a reused row. Empty text
 * or the literal text "null" leads to a default image, blank text or a hidden view.
 */
package xian.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import xian.com.cn.R;
import xian.com.cn.user.entity.PostEntity;

public class CommPosAdapter extends BaseAdapter {

    /**
     * Held by reference: getCount and getItem read it directly, so it must not be null.
     */
    private List<PostEntity> list;
    private Context context;
    public CommPosAdapter(List<PostEntity> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.pos_comm_item,null);
            holder.item_img= (ImageView) convertView.findViewById(R.id.item_img);
            holder.item_user_name= (TextView) convertView.findViewById(R.id.item_user_name);
            holder.item_pos_number= (TextView) convertView.findViewById(R.id.item_pos_number);
            holder.item_pos_name= (TextView) convertView.findViewById(R.id.item_pos_name);
            holder.item_salary= (TextView) convertView.findViewById(R.id.item_salary);
            holder.item_pos_puber= (TextView) convertView.findViewById(R.id.item_pos_puber);
            holder.item_pos_city= (TextView) convertView.findViewById(R.id.item_pos_city);
            holder.item_pos_year= (TextView) convertView.findViewById(R.id.item_pos_year);
            holder.item_pos_degree= (TextView) convertView.findViewById(R.id.item_pos_degree);
            holder.check_img= (ImageView) convertView.findViewById(R.id.check_img);
            holder.dateDiffVal= (TextView) convertView.findViewById(R.id.dateDiffVal);
            holder.line= (ImageView) convertView.findViewById(R.id.line);
            // The tag carries the holder to later calls that get this row back as convertView.
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        PostEntity postEntity=list.get(position);
        //用户头像
        if(postEntity.getPublisherPhoto()==null||"".equals(postEntity.getPublisherPhoto())){
            holder.item_img.setImageResource(R.mipmap.user_default);
        }else {
            Picasso.with(context).load(postEntity.getPublisherPhoto()).fit().centerCrop()
                    .placeholder(R.mipmap.user_default).error(R.mipmap.user_default)
                    .into(holder.item_img);
        }
        //用户昵称
        if(!"null".equals(postEntity.getPublisherName())){
            holder.item_user_name.setText(postEntity.getPublisherName());
        }else{
            holder.item_user_name.setText("");
        }
        //用户所发布的职位数
        holder.item_pos_number.setText(postEntity.getAllPosts()+"个职位");
        //职位名称
        holder.item_pos_name.setText(Html.fromHtml(postEntity.getPosName()));
        //薪资
        if("0".equals(postEntity.getLatestSalary())||"0".equals(postEntity.getHighestSalary())){
            holder.item_salary.setText("面议");
        }else {
            holder.item_salary.setText(postEntity.getLatestSalary()+"k"+"-"+postEntity.getHighestSalary()+"k");
        }
        //职位所在城市
        holder.item_pos_city.setText(postEntity.getCityName());
        //工作年限
        holder.item_pos_year.setText(postEntity.getWorkYear());
        //学历
        if("".equals(postEntity.getDegreeName())){
            holder.item_pos_degree.setVisibility(View.GONE);
            holder.item_pos_degree.setText(postEntity.getDegreeName());
        }else {
            holder.item_pos_degree.setText(postEntity.getDegreeName());
            holder.item_pos_degree.setVisibility(View.VISIBLE);
        }
        //公司名称和招聘者的职位
        StringBuilder builder=new StringBuilder();
        if(!"".equals(postEntity.getCompanyName())&& !"null".equals(postEntity.getCompanyName())){
            builder.append(postEntity.getCompanyName());
        }
        if(!"".equals(postEntity.getPublisherPost())&& !"null".equals(postEntity.getPublisherPost())){
            builder.append(" | ").append(postEntity.getPublisherPost());
        }
        holder.item_pos_puber.setText(Html.fromHtml(builder.toString()));
        //是否是认证用户
        if(postEntity.getBossStatus()==2){
            holder.check_img.setVisibility(View.VISIBLE);
        }else {
            holder.check_img.setVisibility(View.GONE);
        }
        //上次回复日期
        if(!"".equals(postEntity.getDateDiffVal())&& !"null".equals(postEntity.getDateDiffVal())){
            holder.dateDiffVal.setText("最近回复:    "+postEntity.getDateDiffVal());
            holder.dateDiffVal.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        }else {
            holder.dateDiffVal.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches each row's child views so findViewById runs once per inflated row.
     */
    class  ViewHolder{
        ImageView item_img;
        TextView item_user_name;
        TextView item_pos_number;
        TextView item_pos_name;
        TextView item_salary;
        TextView item_pos_puber;
        TextView item_pos_city;
        TextView item_pos_year;
        TextView item_pos_degree;
        ImageView check_img;
        TextView dateDiffVal;
        ImageView line;
    }
}
