/*
 * Builds bottom-anchored (or centred) dialogs for picking a value from a list, a wheel, a month or
 * a year/salary range, and writes the choice into a caller-supplied TextView. Each constructor
 * inflates or receives a layout into convertView and wires its close, save and selection
 * listeners; show() or showAtMidOfScreen() then creates a fresh Dialog around that view, and
 * dismiss() closes it and clears mDialog. Some save paths first post the change to the server
 * through BottomViewDao and update the shared UserConfig or CompanyConfig only after a success
 * reply. Parallel static name/value arrays supply the option lists, and a match is found by index.
 */
package xian.com.cn.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.picker.NumericWheelAdapter;
import xian.com.cn.common.picker.OnWheelScrollListener;
import xian.com.cn.common.picker.WheelView;
import xian.com.cn.common.view.WheelViews;
import xian.com.cn.dao.BottomViewDao;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.ItemEntity;
import xian.com.cn.user.entity.UserConfig;

public class BottomView {
	/**
	 * Read only by show(): true anchors the dialog at the top of the screen, false at the bottom.
	 */
	private boolean isTop=false;
	private Context context;
	private View convertView;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private DatePicker datePicker;
	private Dialog mDialog;
	/**
	 * Passed to the dialog by show(); showAtMidOfScreen() ignores it and always allows
	 * outside-touch cancelling.
	 */
	private boolean canceledOnTouchOutside = true;
	private TextView textView;
	private TextView date_txt;
	/**
	 * Used as the request parameter name in saveData and saveUserData, so the same dialog code can
	 * update whichever field the caller names.
	 */
	private String key="";
	/**
	 * Row chosen in the list-style dialog; -1 means no row has been tapped yet, and the save
	 * handler then leaves the TextView unchanged.
	 */
	private int index=-1;
	/**
	 * Default day-of-month for the date wheel; getDataPick sets the day wheel to position mDay -
	 * 1, so 1 selects its first entry.
	 */
	private int mDay=1;
	private UserConfig user;
	private CompanyConfig config;
	/**
	 * Zero means no window animation is set in show(); several constructors set the bottom-to-top
	 * style.
	 */
	private int animationStyle;
	private int type;//0.求职状态,1.性别,2.工作年限,3.期望薪资
	private TextView submitView;
	/**
	 * A value of 0 makes show() build a Dialog without a theme argument.
	 */
	private int theme;


	/**
	 * Uses a fixed layout and the default theme, with no listeners wired; callers get at the view
	 * through getView().
	 */
	public BottomView(Context context) {
		theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.convertView = (View) View.inflate(context, R.layout.wechat_layout,
				null);

	}

	/**
	 * Inflates a caller-chosen layout and enables the slide-up animation; no listeners are
	 * attached here.
	 */
	public BottomView(Context context,int theme,int view_layout) {
		this.theme=theme;
		this.context = context;
		this.convertView = (View) View.inflate(context, view_layout,
				null);
		animationStyle=R.style.BottomToTopAnim;
		user = UserConfig.getInstance();


	}
	/**
	 * 
	 * @param context
	 * @param theme 设置style
	 * @param view 需要显示的view
	 */
	public BottomView(Context context,int theme,View view) {
		// Wraps an already-built view as is; unlike the other constructors it sets no animation,
		// so show() leaves the window animation unchanged.
		this.theme=theme;
		this.context = context;
		this.convertView = (View) view;
		user = UserConfig.getInstance();
		


	}

	public BottomView(Context context,int theme,TextView textView,String key){

		// Prepares only the wheel layout and the company config; the title, list and listeners are
		// filled in later by showAtBottom(), which relies on the key passed here.
		this.theme=theme;
		this.context = context;
		this.textView=textView;
		this.key=key;
		this.convertView = (View) View.inflate(context,
				R.layout.wheel_listview_1, null);
		config= CompanyConfig.getInstance();


	}
	/**
	 * One option row: item is the shown text and itemId the value stored in the TextView tag.
	 */
	class Item{
		String item;
		String itemId;
		
		public Item(String item,String itemId){
			
			this.item=item;
			this.itemId=itemId;
			
		}
	}
	
	
	@SuppressWarnings("deprecation")
	class ListAdapter extends BaseAdapter{

		/**
		 * Row to mark with the selected icon; -1 marks no row, so every row is drawn without a
		 * right drawable.
		 */
		private int index=-1;
		
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		private Context context;
		private ArrayList<Item> list;
		public ListAdapter(Context context,ArrayList<Item> list){
			this.context=context;
			this.list=list;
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
				// Reuses recycled rows through the ViewHolder tag, so each row inflates and looks
				// up its TextView only once.
				ViewHolder holder;
				if(convertView==null){
					convertView=LayoutInflater.from(context).inflate(R.layout.alertdialog_choice_item, null);
					holder=new ViewHolder();
					holder.item=(TextView) convertView.findViewById(R.id.moreaction_dialog_item);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				
				Item item=(Item)list.get(position);
				holder.item.setText(item.item);
				
				// Recycled rows may still carry the icon from another position, so the drawable is
				// cleared explicitly on every row that is not selected.
				if(position==getIndex()){
					setDrawableRight(holder.item,R.mipmap.selected_img);
				}else{
					holder.item.setCompoundDrawables(null, null, null, null);
				}				
				return convertView;
			}
			
			class ViewHolder{
				TextView item;

			}
			
				
			
		}
	
	/**
	 * 
	 * @param context
	 * @param theme
	 * @param nameArray 数据列表名称
	 * @param title 选择框的标题描述
	 * @param item 默认显示值
	 * @param textView 点击那个view
	 * @param is_height 是否加长dialog的高度
	 */
	public BottomView(Context context,int theme,String[] nameArray,String[] valueArray,String title,String item,final TextView textView,Boolean is_height) {
		// Expects nameArray and valueArray to be index-aligned; valueArray is read for every index
		// of nameArray, so it must be at least as long.
		this.theme=theme;
		this.context = context;
		this.textView=textView;
		user=UserConfig.getInstance();
		// is_height picks the taller list layout; both layouts must contain the title, close, save
		// and list view ids used below.
		if (is_height){
			this.convertView = (View) View.inflate(context,
					R.layout.dialog_listview_1, null);
		}else {
			this.convertView = (View) View.inflate(context,
					R.layout.dialog_listview, null);
		}
		TextView view_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		view_title.setText(title);

		ArrayList<Item> list=new ArrayList<Item>();

		for (int i = 0; i < nameArray.length; i++) {
			list.add(new Item(nameArray[i],valueArray[i]));
		}

		final ListAdapter adapter=new ListAdapter(context, list);
		convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss();
			}
		});
		convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a tapped row (index set by the item listener below) is applied; the
				// highlighted default from item is shown but not copied into index.
				if (index!=-1){
					textView.setText(list.get(index).item);
					if (valueArray!=null){
						textView.setTag(list.get(index).itemId);
					}
				}
				BottomView.this.dismiss();
			}
		});
		ListView view = (ListView)convertView.findViewById(R.id.dialog_content_listview);
		view.setAdapter(adapter);

			// Highlights the row whose text equals item; if several rows match, the last one stays
			// highlighted, and an empty item highlights none.
			if (!item.equals("")){
				for (int i = 0; i < list.size(); i++) {
					if (item.equals(list.get(i).item)){
						adapter.setIndex(i);
						adapter.notifyDataSetChanged();
					}
				}
			}

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tap both in the outer index, read by save, and in the adapter, which
				// redraws the selected icon.
				index = position;
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
			}
		});




	}

	//----------------时间



		public BottomView(final Context context, int res, final TextView date_txt,
				boolean isNow) {
		// Month picker built on a platform DatePicker; isNow shows an extra button that writes the
		// text for the present instead of a date.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.convertView = (View) View.inflate(context,
				res, null);
		animationStyle=R.style.BottomToTopAnim;
		TextView time = (TextView)convertView.findViewById(R.id.now_date);
		if (isNow){
			time.setVisibility(View.VISIBLE);
			time.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					date_txt.setText("至今");
					dismiss();
				}
			});
		}
		else{
			time.setVisibility(View.GONE);
		}
		
		datePicker=(DatePicker)convertView.findViewById(R.id.datePicker);
		submitView=(TextView) convertView.findViewById(R.id.save);
		submitView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// DatePicker months are zero-based, so one is added and single digits get a
				// leading zero: getMonth() 2 gives "03", and year 2010 is written as "2010-03".
				String c_year=String.valueOf(datePicker.getYear());
				String c_month=datePicker.getMonth()+1<10?("0"+(datePicker.getMonth()+1)):(""+(datePicker.getMonth()+1));
				date_txt.setText(c_year+"-"+c_month);//设置时间
				dismiss();
			}
		});
	}


	/*
     * 时间点击事件设置
     * */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		// Shared by the year and month wheels; it only records values when a scroll ends, and the
		// save handler of the isTime constructor reads them.
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Turns wheel positions back into values: the year wheel starts at 1950, so position
			// 60 gives 2010, and month position 0 gives 1.
			n_year = year.getCurrentItem()+1950;
			n_month = month.getCurrentItem() + 1;
		}

	};


	/**
	 * Hold the year and month shown on the wheels; the isTime constructor must set them before
	 * getDataPick() uses them as initial positions.
	 */
	private int n_month ;
	private int n_year ;


	/**
	 * Sets up the year, month and day wheels inside convertView and positions them from n_year,
	 * n_month and mDay.
	 */
	@SuppressWarnings("deprecation")
	private View getDataPick() {

		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curDate = mDay;

		year=(WheelView) convertView.findViewById(R.id.year);
		// Years run from 1950 up to the current year, so a year is placed at position year - 1950;
		// a year outside that range gives a position outside the adapter.
		year.setAdapter(new NumericWheelAdapter(1950, norYear));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month=(WheelView) convertView.findViewById(R.id.month);
		// The "%02d" format shows months as 01..12, but the stored n_month stays a plain int.
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		// Unlike the other two wheels, the day wheel gets no adapter and no scroll listener, so
		// its position never reaches n_year or n_month.
		day=(WheelView) convertView.findViewById(R.id.day);
		day.setLabel("日");
		day.setCyclic(true);


		year.setCurrentItem(n_year - 1950);
		month.setCurrentItem(n_month - 1);
		day.setCurrentItem(curDate - 1);


		return convertView;
	}

	/**
	 * <br>功能简述:学历专业
	 * @param context
	 * @param nameArray
	 * @param valueArray
	 * @param item
	 * @param textView
	 */
	public BottomView(Context context,String[] nameArray,String[] valueArray,String item,final TextView textView) {
		// Education picker: a save with a changed selection is sent to the server through
		// saveDataTask before the TextView is updated.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.textView=textView;
		user=UserConfig.getInstance();
		this.convertView = (View) View.inflate(context,
				R.layout.wheel_listview_1, null);
		TextView view_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		view_title.setText("修改学历");

		ArrayList<ItemEntity> list=new ArrayList<>();

		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity=new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BottomView.this.dismiss();
			}
		});

		// Finds the default wheel position by text; the last match wins, and with no match the
		// wheel starts at position 0.
		int n=0;
		for (int i = 0; i < nameArray.length; i++) {
			if(item.equals(nameArray[i])){
				n=i;
			}
		}
		final WheelViews view= (WheelViews)convertView.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the selection still equals the original item, it is applied locally with no
				// server call; any other choice waits for the server reply.
				if(item.equals(view.getSelectedText())){

					textView.setText(view.getSelectedText());
					textView.setTag(view.getSelectedId());
					BottomView.this.dismiss();
				}else{
					saveDataTask(view.getSelectedText(),view.getSelectedId());
				}
			}
		});
	}
	/**
	 * <br>功能简述:修改用户信息
	 * @param context
	 * @param nameArray
	 * @param valueArray
	 * @param title
	 * @param item
	 * @param textView
	 * @param key
	 * @param type 0.求职状态,1.性别,2.工作年限,3.期望薪资
	 */
	public BottomView(final Context context,String[] nameArray,String[] valueArray,String title,String item,final TextView textView,String key,int type) {
		// General profile-field picker; key names the request parameter and type picks which
		// UserConfig fields saveUserData updates on success.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.textView=textView;
		this.type=type;
		user=UserConfig.getInstance();
		this.key = key;
		convertView = (View) View.inflate(context,
				R.layout.wheel_listview_1, null);
		TextView view_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		view_title.setText(title);
		
		ArrayList<ItemEntity> list=new ArrayList<>();
		
		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity=new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BottomView.this.dismiss();
			}
		});
		
		int n=0;
		for (int i = 0; i < nameArray.length; i++) {
			if(item.equals(nameArray[i])){
				n=i;
			}
		}
		final WheelViews view= (WheelViews)convertView.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unchanged selection is written back locally and the dialog closes; a changed
				// one goes through saveUserData, which closes the dialog only on success.
				if(item.equals(view.getSelectedText())){
					textView.setText(view.getSelectedText());
					textView.setTag(view.getSelectedId());
					BottomView.this.dismiss();
				}else{
					saveUserData(view.getSelectedText(),view.getSelectedId());	
				}
			}
		});
	}
	
	/*
	 * 转换工作经验的类型
	 * 传入work_exp_value数组的值
	 * 输出与其值对应的work_exp数组的值
	 * 
	 * */
	public static String  IdToName(String id){
		
		// Maps a work_exp_value code to its work_exp label by shared index, for example "1" gives
		// the third label; an unknown id returns "" and a null id throws.
		String name="";

		for(int i=0;i<work_exp.length;i++){
			if(id.equals(work_exp_value[i])){
				name=work_exp[i];
				break;
			}
		}
		return name;
	}
	
	/**
	 * params[0] is the degree name and params[1] its id; both are sent together with the stored
	 * user id.
	 */
	private void saveDataTask(final String... params){
		String url = "http://api.example/resume/updateMyResume.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context,
				2));
		param.put("degreeName", params[0]);
		param.put("userDegreeId", params[1]);
		
		BottomViewDao.saveDataTask(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result = data.toString();
				// A literal "0" body is handled as a failure; otherwise the body must be JSON with
				// a "code" field, where "0" means success.
				if(!result.equals("0")){
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("code").equals("0")) {
							// The shared UserConfig, the TextView text and its tag are updated
							// only after the server accepts, so local state follows the server.
							user.edu_background=params[0];
							user.edu_background_id=params[1];
							ToastDialog.showToast(context, "修改成功");
							textView.setText(params[0]);
							textView.setTag(params[1]);
							dismiss();
						}else{
							ToastDialog.showToast(context, "修改失败");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context, "修改失败");
					}
				}else{
					ToastDialog.showToast(context, "修改失败");
				}
				
			}
			
			@Override
			public void failed(Object data) {
				
			}
		});
	}

	/**
	 * Month picker built on the custom wheels; the TextView's current text decides where the
	 * wheels start.
	 */
	public BottomView(final Context context,TextView textView,boolean isTime) {

		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.date_txt = textView;
		this.convertView = (View) View.inflate(context, R.layout.date_view,null);
		animationStyle=R.style.BottomToTopAnim;
		final TextView time = (TextView)convertView.findViewById(R.id.now_date_view);
		if (isTime){
			time.setVisibility(View.VISIBLE);
			time.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					date_txt.setText("至今");
					dismiss();
				}
			});
		}
		else{
			time.setVisibility(View.GONE);
		}
		String temp = textView.getText().toString();
		// Three starting cases: the text for the present selects fixed wheel values and a gray
		// button, "year-month" text is parsed, and anything else uses today's year and month.
		if (temp.equals("至今")){//根据要显示的时间显示
			n_month = 5;
			n_year = 2015;
			time.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}
		else if (temp.contains("-")){
			// Expects "year-month" with numeric parts, such as "2010-3"; a missing or non-numeric
			// part throws while the constructor runs.
			String[] temp_date = temp.split("-");
			n_month = Integer.parseInt(temp_date[1]);
			n_year = Integer.parseInt(temp_date[0]);
			time.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		else{
			Calendar c = Calendar.getInstance();
			n_month = c.get(Calendar.MONTH) + 1;
			n_year = c.get(Calendar.YEAR);
		}
		// Must come after n_year and n_month are set, because it reads them to place the wheels.
		getDataPick();
		submitView=(TextView) convertView.findViewById(R.id.save);
		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the last values recorded by scrollListener without zero padding, so March
				// 2010 becomes "2010-3"; if no scroll ended, the starting values are written back.
				date_txt.setText(n_year + "-" + n_month);
				dismiss();
			}
		});
	}


	public BottomView(Context context,String start,String end,TextView textView) {

		// Start/end year picker: the result is written as "start-end", and the end list depends on
		// the chosen start year.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.textView=textView;
		this.convertView = (View) View.inflate(context, R.layout.wheel_listview,null);
		TextView view_title = (TextView)convertView.findViewById(R.id.dialog_title_text);
		view_title.setText("选择起止时间");
		convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss();
			}
		});

		final ArrayList<ItemEntity> start_list=new ArrayList<>();
		final ArrayList<ItemEntity> end_list=new ArrayList<>();

		// The year comes from a Time object set to the "GMT+8" zone, so the current year follows
		// that zone rather than the device zone.
		Time t=new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		final int  year= t.year;

		// Start years run from the current year down to 1995, newest first.
		for(int i=year;i>1994;i--){
			start_list.add(new ItemEntity(i+"",i+""));
		}
		int s_num =0;
		int e_num=0;
		for (int i = 0; i < start_list.size(); i++) {
			if(start.equals(start_list.get(i).getName())){
				s_num=i;
				break;
			}
		}


		int n = year;
		// With an empty start, the end list holds only the present entry and the current year; a
		// non-empty start must be numeric.
		if(!"".equals(start)){
			n=Integer.parseInt(start);
		}
		// The present entry is always first, so end position 0 means it; the years follow from the
		// current year down to the start year.
		end_list.add(new ItemEntity("至今","至今"));//设置至今
		for(int i=year;i>=n;i--){
			end_list.add(new ItemEntity(i+"",i+""));
		}

		for (int i = 0; i < end_list.size(); i++) {
			if(end.equals(end_list.get(i).getName())){
				e_num=i;
				break;
			}
		}

		final WheelViews low_txt= (WheelViews)convertView.findViewById(R.id.low_txt);
		low_txt.setData(start_list);
		low_txt.setDefault(s_num);
		// Seeds the shared index with the default start position, so the first endSelect only
		// rebuilds the end list when a different start is picked.
		mCurrProvinceIndex = s_num;
		final WheelViews high_txt= (WheelViews)convertView.findViewById(R.id.high_txt);
		high_txt.setData(end_list);
		high_txt.setDefault(e_num);

		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(low_txt.getSelectedText()+"-"+high_txt.getSelectedText());
				BottomView.this.dismiss();
			}
		});

		low_txt.setOnSelectListener(new WheelViews.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// Ignores a selection equal to the last handled index. mCurrProvinceIndex is one
				// field shared by both range pickers and starts at the wheel's default position.
				if (text.equals("") || text==null || mCurrProvinceIndex == id) {
					return;
				}
				mCurrProvinceIndex = id;
				// Rebuilds the end list from the newly picked start: picking 2010 gives the
				// present entry, then the current year down to 2010, and resets the end wheel to
				// the present entry.
				String selectLow = start_list.get(id).getName();
				if (selectLow != null && !selectLow.equals("")) {
					int end =Integer.parseInt(selectLow);
					end_list.clear();
					end_list.add(new ItemEntity("至今","至今"));//设置至今

					for(int i=year;i>=end;i--){
						ItemEntity itemEntity=new ItemEntity();
						itemEntity.setId(i+"");
						itemEntity.setName(i+"");
						end_list.add(itemEntity);
					}
					high_txt.setData(end_list);
					high_txt.setDefault(0);

				}

			}
		});

	}

	/**
	 * Shared by the year-range and salary-range constructors; each one resets it to its own
	 * default low position.
	 */
	private int mCurrProvinceIndex=0;
	//选择期望工资的布局
	public BottomView(Context context,String title,String low_value,String high_value ,final TextView textView) {
		// Salary range picker: the low wheel offers 1K..50K, and the high wheel's choices depend
		// on the low position.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.textView=textView;
		this.convertView = (View) View.inflate(context, R.layout.wheel_listview,null);
		TextView view_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		view_title.setText(title);
		final ArrayList<ItemEntity> low_list=new ArrayList<>();
		final ArrayList<ItemEntity> high_list=new ArrayList<>();
		for(int i=1;i<51;i++){
			ItemEntity entity=new ItemEntity();
			entity.setId(i+"");
			entity.setName(i+"K");
			low_list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss();
			}
		});
		// When low_value or high_value is not found, the matching wheel starts at position 0.
		int low_index=0;
		int high_index=0;

		for (int i = 0; i < low_list.size(); i++) {
			if(low_value.equals(low_list.get(i).getId())){
				low_index=i;
				break;
			}
		}
		// For low position i (value i+1 K) the high choices run from i+2 to 2*(i+1) K; for example
		// low_value "5" is position 4, giving 6K..10K, and "1" gives only 2K.
		int strat = low_index+2;
		int size = (low_index + 1) * 2;
		for(int i=strat;i<=size;i++){
			ItemEntity entity=new ItemEntity();
			entity.setId(i+"");
			entity.setName(i+"K");
			high_list.add(entity);
		}
		for (int i = 0; i < high_list.size(); i++) {
			if(high_value.equals(high_list.get(i).getId())){
				high_index=i;
				break;
			}
		}

		final WheelViews low_txt= (WheelViews)convertView.findViewById(R.id.low_txt);
		low_txt.setData(low_list);
		low_txt.setDefault(low_index);
		mCurrProvinceIndex = low_index;
		final WheelViews high_txt= (WheelViews)convertView.findViewById(R.id.high_txt);
		high_txt.setData(high_list);
		high_txt.setDefault(high_index);

		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(low_txt.getSelectedText()+"-"+high_txt.getSelectedText());
				BottomView.this.dismiss();
			}
		});

		low_txt.setOnSelectListener(new WheelViews.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// Ignores empty text and a repeat of the position already handled.
				if (text.equals("") || text==null || mCurrProvinceIndex == id) {
					return;
				}
				mCurrProvinceIndex = id;
				String selectLow = low_txt.getSelectedText();
				if (selectLow != null && !selectLow.equals("")) {
					high_list.clear();
					// Uses the same rule as the constructor: position 4 gives start 5 and size 10,
					// so the high list becomes 6K..10K, reset to its first entry.
					int start = mCurrProvinceIndex +1;
					int size = start * 2;
					for(int i=start + 1;i<=size;i++){
						ItemEntity entity=new ItemEntity();
						entity.setId(i+"");
						entity.setName(i+"K");
						high_list.add(entity);
					}
					high_txt.setData(high_list);
					high_txt.setDefault(0);
				}
			}
		});
	}
	/**
	 * 举报
	 * @param context
	 * @param nameArray
	 * @param valueArray
	 */
	public BottomView(Context context,String[] nameArray,String[] valueArray) {
		// Report-reason picker with no default position and no result handling: save only closes
		// the dialog.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.convertView = (View) View.inflate(context,
				R.layout.wheel_listview_1, null);
		TextView view_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		view_title.setText("举报原因");

		ArrayList<ItemEntity> list=new ArrayList<>();
		
		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity=new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss();
			}
		});
		
		final WheelViews view= (WheelViews)convertView.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomView.this.dismiss();
			}
		});
	}

	/**
	 * The static option tables are parallel arrays: the label at index i goes with the value at
	 * the same index, so both arrays of a pair must keep the same order and length.
	 */
	public static String[] sex={"男","女","保密"};
	public static String[] sex_value={"1","2","3"};


	public static String[] degree={"初中","高中","中技","中专","大专","本科","MBA","硕士","博士","其他"};
	public static String[] degree_value={"10","20","25","30","40","50","55","60","70","90"};


	public static String[] pos_degree={"不限","初中","高中","中技","中专","大专","本科","MBA","硕士","博士","其他"};
	public static String[] pos_degree_value={"5","10","20","25","30","40","50","55","60","70","90"};


	//用户求职状态 1:已离职 2:在职,暂时不考虑 3:在职,考虑更好机会 4:在职,一个月内到岗
	public static String[] statue={"已离职，可以随时到岗","在职，暂时不考虑换工作","在职，考虑更好机会","在职，一个月内到岗"};
	/**
	 * Values 1..4 correspond in order to the four status labels above.
	 */
	public static String[] statue_value={"1","2","3","4"};

	//工作年限 -2:不限 1:应届生 6:10年以上
	public static String[] workYear={"不限","应届生","1-3年","3-5年","5-8年","8-10年","10年以上"};
	public static String[] workYear_value={"-2","1","2","3","4","5","6"};


	public static String[] wish_salary={"不限","1k-3k","3k-5k","5k-8k","8k-10k","10k-15k","15k-20k","50k以上"};
	public static String[] wish_salary_value={"0","1","2","3","4","5","6","7"};

	//工作经验:显示文案
	public static String[] workExp={"应届生","1年","2年","3年","4年","5年","6年","7年","8年","9年","10年以上"};
	//工作经验:值
	public static String[] workExp_value={"-1","1","2","3","4","5","6","7","8","9","10"};

	//工作经验:显示文案
	public static String[] work_exp={"不限","应届生","1年以上","2年以上","3年以上","4年以上","5年以上","6年以上","7年以上","8年以上","9年以上","10年以上"};
	//工作经验:值
	public static String[] work_exp_value={"-2","-1","1","2","3","4","5","6","7","8","9","10"};

	/**
	 * Company-size labels and their codes, index-aligned like the other tables.
	 */
	public static String[] com_scale={"少于15人","15-50人","50-150人","150-500人","500-2000人","2000人以上"};
	public static String[] com_scale_value={"1","2","3","4","5","6"};

	//举报
	public static String[] report_reasons={"广告","色情","违法/政治敏感问题","Boss身份造假","索取隐私","人身攻击","猎头骚扰","其他"};
	/**
	 * Codes 1..8 correspond in order to the report reasons.
	 */
	public static String[] report_reasons_value={"1","2","3","4","5","6","7","8"};


	/**
	 * Sends one company field named by key with the chosen id; on success it updates the company
	 * size in CompanyConfig, the TextView and its tag, and closes the dialog.
	 */
	private void saveData(final String value, final String id){
		String url="http://api.example/company/updateMyCompany.do";
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put(key, id);
		BottomViewDao.saveData(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result = data.toString();
				// A "0" body is a failure; otherwise a JSON "code" of "0" means success, and any
				// other code shows the server's "msg".
				if(!"0".equals(result)){
					try {
						JSONObject obj=new JSONObject(result);
						if(obj.getString("code").equals("0")){
							config.setCom_size(value);
							config.setCom_size_id(id);
							ToastDialog.showToast(context, "保存成功");
							textView.setText(value);
							textView.setTag(id);
							dismiss();
						}else{
							ToastDialog.showToast(context, obj.getString("msg"));
						}
					} catch (JSONException e) {
					
						ToastDialog.showToast(context, "系统繁忙，稍后再试");
						e.printStackTrace();
					}
				}else{
					ToastDialog.showToast(context, "系统繁忙，稍后再试");
				}
			}
			
			@Override
			public void failed(Object data) {
				
			}
		});

	}
	/**
	 * Creates a new Dialog on every call around the same convertView, so settings such as setTop,
	 * setAnimation and setCanceledOnTouchOutside must be made before calling it.
	 */
	public void show() {
		if (theme == 0) {
			mDialog = new Dialog(context);
		} else {
			mDialog = new Dialog(context, theme);
		}
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The no-title feature has to be requested before setContentView, because the platform
		// rejects feature requests once content has been added.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);
		Window wm = mDialog.getWindow();
		WindowManager m = wm.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(displayMetrics);

		LayoutParams p = wm.getAttributes();
		// Makes the window as wide as the default display, so the sheet spans the screen edge to
		// edge.
		p.width = displayMetrics.widthPixels;
		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}
		// Without this check a zero style would be passed on; zero keeps the theme's own window
		// animation.
		if (animationStyle != 0)
			wm.setWindowAnimations(animationStyle);
		wm.setAttributes(p);
		mDialog.show();
	}

	/**
	 * Centred variant: the dialog is 60 pixels narrower than the display and always uses the
	 * mid-screen animation, whatever animationStyle holds.
	 */
	public void showAtMidOfScreen(){
		if (theme == 0) {
			mDialog = new Dialog(context);
		} else {
			mDialog = new Dialog(context, theme);
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);
		Window wm = mDialog.getWindow();
		WindowManager m = wm.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(displayMetrics);

		LayoutParams p = wm.getAttributes();
		p.width = displayMetrics.widthPixels - 60;
		p.gravity = Gravity.CENTER;
		wm.setWindowAnimations(R.style.MidAnimation);
		wm.setAttributes(p);
		mDialog.show();
	}


	
	public void setDrawableRight(TextView textView,int resid){
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not show.
		Drawable leftDrawable = context.getResources().getDrawable(resid);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, leftDrawable, null);
	}


	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	public View getView() {
		return convertView;
	}

	public void dismiss() {
		// Clearing mDialog makes a second dismiss() a no-op, and lets show() build a fresh dialog
		// later.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	//修改用户的数据信息
	private void saveUserData(final String name,final String id) {
		// Sends one profile field named by key with the chosen id; any reply other than the busy
		// text counts as success.
		String url="http://api.example/resume/updateMyResume.do";
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put(key, id);
		BottomViewDao.saveUserData(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String result=data.toString();
				if(result.equals("系统繁忙,稍后再试")){
					ToastDialog.showToast(context, context.getString(R.string.app_get_fail));
				}else{
					// type picks which UserConfig fields change; for type 1 the id is parsed as an
					// int and must be numeric, and for type 3 only the id is stored.
					if(type==0){
						user.current_state=name;
						user.current_state_id=id;
					}else if(type==1){
						user.sex=name;
						user.sexId=Integer.parseInt(id);
					}else if(type==2){
						user.year_of_work=name;
						user.year_of_work_id=id;
					}else if(type==3){
						user.wish_salary=id;
					}
					textView.setText(name);
					textView.setTag(id);
					dismiss();
					ToastDialog.showToast(context, "修改成功");
				}
			}
			
			@Override
			public void failed(Object data) {
				
			}
		});

	}


	public void showAtBottom(String[] nameArray, String[] valueArray, String title, final String item) {
		// Needs a view that already has the wheel-list layout, such as the one from the
		// constructor taking key; it fills the title and list, wires the buttons, then shows the
		// dialog itself.
		TextView view_title = (TextView)convertView.findViewById(R.id.dialog_title_text);
		view_title.setText(title);

		ArrayList<ItemEntity> list=new ArrayList<>();

		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity=new ItemEntity(valueArray[i],nameArray[i]);
			list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BottomView.this.dismiss();
			}
		});

		int n=0;
		for (int i = 0; i < nameArray.length; i++) {
			if(item.equals(nameArray[i])){
				n=i;
			}
		}
		final WheelViews view= (WheelViews)convertView.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unchanged choice just closes the dialog; a new one goes to saveData, which
				// updates the view only after the server accepts.
				if(item.equals(view.getSelectedText())){
					BottomView.this.dismiss();
				}else{
					saveData(view.getSelectedText(),view.getSelectedId());
				}
			}
		});
		show();
	}


	public BottomView(Context context, String[] nameArray, String[] valueArray, String title, String item, final TextView textView) {
		// Local-only picker: save copies the selection into the TextView and closes the dialog
		// with no server call.
		this.theme=R.style.BottomViewTheme_Defalut;
		this.context = context;
		this.textView=textView;
		
		this.convertView = (View) View.inflate(context,
				R.layout.wheel_listview_1, null);
		TextView view_title = (TextView) convertView.findViewById(R.id.dialog_title_text);
		view_title.setText(title);

		ArrayList<ItemEntity> list=new ArrayList<>();

		for (int i = 0; i < nameArray.length; i++) {
			ItemEntity entity=new ItemEntity();
			entity.setId(valueArray[i]);
			entity.setName(nameArray[i]);
			list.add(entity);
		}
		convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BottomView.this.dismiss();
			}
		});

		int n=0;
		for (int i = 0; i < nameArray.length; i++) {
			if(item.equals(nameArray[i])){
				n=i;
			}
		}
		final WheelViews view= (WheelViews)convertView.findViewById(R.id.dialog_content_listview);
		view.setData(list);
		view.setDefault(n);

		//点击确认修改
		convertView.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(view.getSelectedText());
				// The tag is set only when a value array was supplied; the loop above still reads
				// valueArray for every name, so a null array throws earlier.
				if(valueArray!=null){
					textView.setTag(view.getSelectedId());
				}
				BottomView.this.dismiss();
			}
		});
	}
}
