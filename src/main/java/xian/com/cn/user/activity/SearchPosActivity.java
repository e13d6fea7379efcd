/*
 * Shows the job categories stored in the local DatabaseService. Each row holds a category name and
 * up to eight of its child job types as tappable labels, and a keyword box sits above the list.
 * Tapping a label opens PosListActivity with that type's id and name, and searching with a
 * non-blank keyword opens PosListActivity with the trimmed keyword. The adapter reads posList
 * directly, and initData fills posList once during onCreate.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class SearchPosActivity extends BaseActivity implements
		View.OnClickListener {
	private Button left_btn;
	private EditText keyword_txt;
	private Button comm_top_bar_right_btn;
	private ListView hot_search_view;
	private Context context;
	private MyAdapter adapter;
	private List<SearchPosEntity> posList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_ui);
		context = this;
		initViews();
		// Both steps run inside onCreate before the list is first laid out, so the adapter, set on
		// an empty list in initViews, sees the filled posList without a notifyDataSetChanged call.
		initData();
	}

	/**
	 * Builds one SearchPosEntity per parent category, in the order the database returns them. Each
	 * entity's child list comes from getChildJobList called with that parent's sort id.
	 */
	private void initData() {

		DatabaseService db = new DatabaseService(context);
		List<PostEntity> list = db.getFatherJobList();
		for (int i = 0; i < list.size(); i++) {
			SearchPosEntity entity = new SearchPosEntity();
			entity.setName(list.get(i).getSortName());
			entity.setList(db.getChildJobList(list.get(i).getSortId()));
			posList.add(entity);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 左返回键
		left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		left_btn.setOnClickListener(this);
		hot_search_view = (ListView) findViewById(R.id.hot_search_view);
		adapter = new MyAdapter();

		hot_search_view.setAdapter(adapter);
		keyword_txt = (EditText) findViewById(R.id.keyword_txt);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			// A keyword that is empty or only whitespace is rejected with a toast instead of
			// starting a search.
			if (keyword_txt.getText().toString().trim().equals("")) {
				showToastMsg("请输入关键字");
			} else {
				Intent intent = new Intent(context, PosListActivity.class);
				intent.putExtra("keyword", keyword_txt.getText().toString()
						.trim());
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	class Item {
		String id;
		String name;
	}

	/**
	 * ListAdapter
	 */
	private class MyAdapter extends BaseAdapter {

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

		/**
		 * A recycled convertView brings its ViewHolder through the tag, so findViewById runs only
		 * once per row view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_pos_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.postype_layout = (AutomaticWrapLayout) convertView
						.findViewById(R.id.postype_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SearchPosEntity item = posList.get(position);
			final List<PostEntity> list = item.getList();
			// A recycled row still holds the labels of the position it showed before, so they are
			// cleared first. Without this, labels from several categories would pile up in one
			// row.
			holder.postype_layout.removeAllViews();
			int mun;
			// Caps the labels at eight. For example, 12 children give 8 labels and 5 children give
			// 5.
			if (list.size() > 8) {
				mun = 8;
			} else {
				mun = list.size();
			}
			for (int i = 0; i < mun; i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_text, null);
				TextView text_left_title = (TextView) view
						.findViewById(R.id.text_left_title);
				text_left_title.setText(list.get(i).getSortName());
				// Copied into a final local, and list is final too, so each click listener reaches
				// the child of its own label.
				final int index = i;
				text_left_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PosListActivity.class);
						intent.putExtra("postTypeId", list.get(index)
								.getSortId());
						intent.putExtra("posTypeName", list.get(index)
								.getSortName());
						startActivity(intent);

					}
				});
				holder.postype_layout.addView(view);
			}
			holder.name.setText(item.getName());

			return convertView;
		}

		class ViewHolder {
			TextView name;
			AutomaticWrapLayout postype_layout;
		}
	}

}
