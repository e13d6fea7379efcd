/*
 * Binds a list of PersonEntity résumés to list rows, and caches each row's child views in a
 * ViewHolder stored as the row's tag. Rows are filled only when the adapter was built with type 1.
 * For any other type, getView returns the inflated or recycled row without filling it. Fields that
 * are empty or hold the literal text "null" count as missing, which hides the matching view or
 * blanks its text.
 */
package xian.com.cn.company.adapter;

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
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.user.entity.PersonEntity;

public class CommUserAdapter extends BaseAdapter{
	private List<PersonEntity> list;
	private Context context;
	/**
	 * Binding mode; only the value 1 makes getView fill the row.
	 */
	private int type;
	public CommUserAdapter(List<PersonEntity> list,Context context,int type){
		this.list = list;
		this.context = context;
		this.type = type;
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
		// The position doubles as the row id, so ids shift whenever the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflation; recycled rows get the holder back from the
		// tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.user_comm_item, null);
			holder.item_user_wel = (AutomaticWrapLayout) convertView.findViewById(R.id.item_user_wel);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
			holder.item_salary = (TextView) convertView.findViewById(R.id.item_salary);
			holder.item_city = (TextView) convertView.findViewById(R.id.item_city);
			holder.item_pos_name = (TextView) convertView.findViewById(R.id.item_pos_name);
			holder.item_work_year = (TextView) convertView.findViewById(R.id.item_work_year);
			holder.degree_txt = (TextView) convertView.findViewById(R.id.degree_txt);
			holder.describe = (TextView) convertView.findViewById(R.id.describe);
			holder.item_user_sex = (ImageView) convertView.findViewById(R.id.item_user_sex);
			holder.dash_line2 = convertView.findViewById(R.id.dash_line2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			//个人简历
		if(type==1){
			PersonEntity e = list.get(position);
			//姓名
				if(!"null".equals(e.getUserName())){
					holder.item_user_name.setText(Html.fromHtml(e.getUserName()));
				}
				else{
					holder.item_user_name.setText("");
				}
				//性别
				if(e.getSex().equals("男")){
					holder.item_user_sex.setVisibility(View.VISIBLE);
					holder.item_user_sex.setImageResource(R.mipmap.sex_male);
				}
				else if(e.getSex().equals("女")){
					holder.item_user_sex.setVisibility(View.VISIBLE);
					holder.item_user_sex.setImageResource(R.mipmap.sex_female);
				}else{
					holder.item_user_sex.setVisibility(View.GONE);
				}
			//期望城市
			if("".equals(e.getCityName()) ||"null".equals(e.getCityName())){
				holder.item_city.setVisibility(View.GONE);
			}
			else{
				holder.item_city.setText("期望城市  "+e.getCityName());
				holder.item_city.setVisibility(View.VISIBLE);
			}
			//期望职位
			if(!"null".equals(e.getUserWantJob())){
				holder.item_pos_name.setText(Html.fromHtml(e.getUserWantJob()));
			}
			else{
				holder.item_pos_name.setText("");
			}
			//期望薪水
			holder.item_salary.setVisibility(View.VISIBLE);
			if((!e.getSalary().equals("-1")&&!e.getSalary().equals("0"))){
				holder.item_salary.setText(e.getSalary()+"k");
			}
			else{
				holder.item_salary.setText("面议");
			}
			//工作经验
			if("".equals(e.getWork_year())){
				holder.item_work_year.setVisibility(View.GONE);
			}
			else{
				holder.item_work_year.setVisibility(View.VISIBLE);
				holder.item_work_year.setText(e.getWork_year());
			}
			//学历
			if("".equals(e.getDegree())||"null".equals(e.getDegree())){
				holder.degree_txt.setVisibility(View.GONE);
			}
			else{
				holder.degree_txt.setText(e.getDegree());
				holder.degree_txt.setVisibility(View.VISIBLE);
			}
			//自我描述
			if("".equals(e.getSelf_desc()) || "null".equals(e.getSelf_desc())){
				holder.describe.setVisibility(View.GONE);
				holder.dash_line2.setVisibility(View.GONE);
			}
			else{
				holder.describe.setText(Html.fromHtml(e.getSelf_desc()));
				holder.describe.setVisibility(View.VISIBLE);
				holder.dash_line2.setVisibility(View.VISIBLE);
			}
			// A non-empty photo URL loads through Picasso, fitted and center-cropped, with the
			// default avatar shown while loading and on error. An empty URL sets the default
			// avatar directly, replacing the previous row's photo.
			if(!"".equals(e.getUserPhoto())){
				Picasso.with(context)
						.load(e.getUserPhoto())
						.fit()    // 设置fit属性。设置fit后图片会自适应ImageView的尺寸。
						.centerCrop() //居中裁剪
						.placeholder(R.mipmap.user_default)
						.error(R.mipmap.user_default)
						.into(holder.item_img);
			}
			else{
				holder.item_img.setImageResource(R.mipmap.user_default);
			}
		}
		return convertView;
	}
	class ViewHolder{
		ImageView item_img,item_user_sex;
		TextView item_user_name;
		TextView item_salary;
		TextView item_city;
		TextView item_pos_name;
		TextView item_work_year;
		TextView degree_txt;
		TextView describe;
		AutomaticWrapLayout item_user_wel;
		View dash_line2;
		
	}
}
