/*
 * Shows a two-level picker for position categories, built from the SearchPosEntity passed in the
 * launching intent. onCreate finds the views first and only then loads data, because initData
 * fills posList and uses the adapter that initView creates. Each child of the passed entity
 * becomes one group in posList, with its sub-items read from the local database. MyAdapter lists
 * the groups in the ListView and highlights the one at its index. Selecting a group rebuilds the
 * wrap layout with that group's tags, and tapping a tag opens PosListActivity for that category.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.SearchPosEntity;

public class SearchPostTwoActivity extends BaseActivity implements OnClickListener {
	
	//App上下文对象
	private Context mContext;
	//数据对象
	private ArrayList<PostEntity> fatherList = new ArrayList<PostEntity>();
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private SearchPosEntity entity;
	//控件
	private TextView comm_top_bar_mid_text,checkView;
	private ListView listView;
	private MyAdapter adapter;
	private AutomaticWrapLayout wel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated here, before initView looks up its views.
		setContentView(R.layout.search_resume_two);
		//初始化App上下文对象
		mContext = this;
		//初始化控件
		initView();
		//初始化数据
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Any exception, such as an empty child list making posList.get(0) fail inside initWel,
		// ends initialisation here and keeps whatever was already set.
		try {
			//获取意图传过来的值
			entity = (SearchPosEntity) getIntent().getSerializableExtra("entity");
			//设置标题栏
			comm_top_bar_mid_text.setText(entity.getName());
			//子集集合赋值
			fatherList.addAll(entity.getList());
			//数据库对象
			DatabaseService db = new DatabaseService(mContext);
			// Groups are built one per child and in the same order, so ListView position i matches
			// entity.getList().get(i); for example, a child whose sortId has two sub-jobs in the
			// database gives a group named by its sortName that holds those two entries.
			for(int i = 0; i < entity.getList().size(); i++){
				SearchPosEntity posEntity = new SearchPosEntity();
				posEntity.setName(entity.getList().get(i).getSortName());
				posEntity.setList(db.getChildJobList(entity.getList().get(i).getSortId()));
				posList.add(posEntity);
			}
			//关闭数据库
			db.closeDatabase("xian.db");
			//初始化wel
			initWel(0);
			//设置默认选中
			adapter.setIndex(0);
			//刷新适配
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 初始化wel并设置事件
	 */
	private void initWel(int position){
		//移除全部
		wel.removeAllViews();
		// The position is a row index into posList; the views of the previously shown group were
		// removed just above, so only one group's tags are visible.
		final List<PostEntity> list = posList.get(position).getList();
		for(int i = 0; i < list.size(); i++){
			//加载布局
			View wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
			//寻找控件并赋值
			final TextView textView = (TextView) wel_item.findViewById(R.id.text_left_title);
			textView.setText(list.get(i).getSortName());
			// The sortId is kept on the tag so that the click listener below can read it back as a
			// string.
			textView.setTag(list.get(i).getSortId());
			//设置背景
			textView.setBackgroundResource(R.drawable.item_tag_white_gray);
			//设置字色
			textView.setTextColor(Color.BLACK);
			//设置事件
			textView.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PosListActivity.class);
					// The extras carry an empty keyword plus the tapped tag's text and its stored
					// sortId.
					intent.putExtra("keyword", "");
					intent.putExtra("posTypeName", textView.getText().toString());
					intent.putExtra("postTypeId", textView.getTag().toString());
					startActivity(intent);
				}
			});
			wel.addView(wel_item);
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		//寻找控件
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		listView = (ListView) findViewById(R.id.listview);
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);
		//初始化适配
		adapter = new MyAdapter();
		//为ListView设置适配器
		listView.setAdapter(adapter);
		//ListView条目点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			// The highlight and the tag area are updated together so that both stay on the same
			// group.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//设置选中
				adapter.setIndex(position);
				//刷新适配
				adapter.notifyDataSetChanged();
				//初始化wel
				initWel(position);
			}
		});
	}
	
	/**
	 * 默认事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * ListView条目适配器
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * This is the position of the highlighted group; it starts at 0 to match the first group
		 * shown by initWel(0).
		 */
		private int index = 0;
		@Override
		public int getCount() {
			return posList.size();
		}

		@Override
		public Object getItem(int position) {
			return posList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// Each row is a bare TextView that is also its own tag, so a recycled row is reused
			// directly.
			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setPadding(30, 30, 30, 30);
				textView.setTextColor(getResources().getColor(R.color.text_black));
				textView.setTextSize(15);
				textView.setBackgroundResource(R.color.item_bg_press);
				convertView = textView;
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(posList.get(position).getName());
			// Both branches set the background because recycled rows keep the colour of the row
			// they last showed.
			if(index == position){
				textView.setBackgroundResource(R.color.item_bg);
			}else {
				textView.setBackgroundResource(R.color.item_bg_press);
			}
			return convertView;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
