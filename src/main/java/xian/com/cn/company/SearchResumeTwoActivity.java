/*
 * Shows the second-level categories of one chosen group in a side list, and shows the job types of
 * the selected category as tappable tags in a wrapping layout. initData reads the group from the
 * "entity" extra, looks up each category's children through DatabaseService, and stores one
 * SearchPosEntity per category in posList. The list adapter and initWel both index posList by the
 * selected position, and the adapter's index field tracks which row is highlighted. When the
 * "type" extra is 0 (the default), a tag tap opens ResumeListActivity; otherwise it returns the
 * tag's name and id as the activity result.
 */
package xian.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**点击搜索简历第一步的状态选项，跳转到第二步*/
public class SearchResumeTwoActivity extends BaseActivity implements View.OnClickListener{

	private TextView comm_top_bar_mid_text;
	private AutomaticWrapLayout wel;
	private Context mContext;
	private ListView listView;
	private SearchPosEntity entity;
	private ArrayList<PostEntity> fatherList = new ArrayList<PostEntity>();
	private MyAdapter adapter;
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private TextView checkView;
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_two);
		mContext = this;
		// initView must run first, because initData writes to the title view and to the adapter
		// that initView creates.
		initView();
		initData();
	}
	
	private void initData() {
		// Any exception, such as a missing "entity" extra or an empty group where initWel(0) finds
		// no first element, is swallowed here and leaves the screen empty.
		try {
			type = getIntent().getIntExtra("type", 0);
		entity = (SearchPosEntity)getIntent().getSerializableExtra("entity");
		comm_top_bar_mid_text.setText(entity.getName());
		fatherList.addAll(entity.getList());
		
		DatabaseService db = new DatabaseService(mContext);
		for(int i =0;i<entity.getList().size();i++){
			SearchPosEntity pos = new SearchPosEntity();
			pos.setName(entity.getList().get(i).getSortName());
			pos.setList(db.getChildJobList(entity.getList().get(i).getSortId()));
			posList.add(pos);
		}
		db.closeDatabase("xian.db");
		// Shows the first category's tags and highlights its row, so both panes start on index 0.
		initWel(0);
		adapter.setIndex(0);
		adapter.notifyDataSetChanged();
		} catch (Exception e) {
			
		}
		
	}
	
	private void initWel(int index) {
		// The layout is cleared first so that switching categories replaces the tags instead of
		// appending to them.
		wel.removeAllViews();
		
		List<PostEntity> list = posList.get(index).getList();
		for(int i=0;i<list.size();i++){
			View wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
			TextView textView = (TextView)wel_item.findViewById(R.id.text_left_title);
			textView.setText(list.get(i).getSortName());
			// The tag holds the sortId that is sent on as the type id or returned as "tag".
			textView.setTag(list.get(i).getSortId());
			textView.setBackgroundResource(R.drawable.item_tag_white_gray);
			textView.setTextColor(Color.BLACK);
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type == 0){
						Intent intent = new Intent(mContext,ResumeListActivity.class);
						intent.putExtra("postTyName", textView.getText().toString());
						intent.putExtra("postTypeId", textView.getTag().toString());
						startActivity(intent);
					}else{
						Intent in = new Intent();
						in.putExtra("text", textView.getText().toString());
						in.putExtra("tag", textView.getTag().toString());
						setResult(RESULT_OK, in);
						finish();
					}
				}
			});
			wel.addView(wel_item);
		}
		
	}
	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		listView = (ListView)findViewById(R.id.listview);
		wel = (AutomaticWrapLayout)findViewById(R.id.wel);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The highlight index is updated and the list redrawn before the tags are rebuilt,
				// keeping both panes on the same category.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
				initWel(position);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	class MyAdapter extends BaseAdapter{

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
			
			// Each row is a bare TextView that stores itself as its tag, so a recycled view is
			// reused directly.
			TextView tv;
			if(convertView==null){
				tv = new TextView(mContext);
				tv.setPadding(30, 30, 30, 30);
				tv.setTextColor(getResources().getColor(R.color.text_black));
				tv.setTextSize(15);
				convertView = tv;
				tv.setBackgroundResource(R.color.item_bg_press);
				convertView.setTag(tv);
			}else{
				tv = (TextView)convertView.getTag();
			}
			
			tv.setText(posList.get(position).getName());
			// Non-selected rows are reset explicitly because a recycled view may still carry
			// another row's highlight.
			if(index == position){
				tv.setBackgroundResource(R.color.item_bg);
			} else{
				
				tv.setBackgroundResource(R.color.item_bg_press);
			}
			return convertView;
		}
		/**
		 * Starts at 0, matching the first category that initData shows.
		 */
		private int index = 0;
		
		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
