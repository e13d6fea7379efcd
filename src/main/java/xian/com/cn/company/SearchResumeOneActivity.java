/*
 * Shows the top level of a three-level job category tree as a list, and lets the user either type
 * a keyword or pick a category to search resumes. The tree is kept in the shared UserConfig lists
 * rootList, fatherList and postList, so it is fetched from the server only while rootList is still
 * empty. The parsed response fills all three lists, and MyAdapter reads rootList and fatherList
 * directly each time it binds a row. A keyword search opens ResumeListActivity with the trimmed
 * text, and a row tap opens SearchResumeTwoActivity with the tapped row index.
 */
package xian.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.SearchResumeOneDao;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.SearchPosEntity;
import xian.com.cn.user.entity.UserConfig;

/**搜索简历第一步:搜索简历*/
public class SearchResumeOneActivity extends BaseActivity implements View.OnClickListener{

	private Button left_btn, comm_top_bar_right_btn;
	private EditText keyword_txt;
	private Context mContext;
	private ListView hot_search_view;
	private UserConfig user;
	private MyAdapter adapter;
	/**
	 * Holds one group per second-level entry, each with the leaves whose superCode equals that
	 * entry's sortId; the adapter binds from the user lists, not from this list.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resume_ui);
		// user is read before initView so the adapter created there can bind from the shared
		// lists.
		user = UserConfig.getInstance();
		mContext = this;
		initView();
		// The request is skipped when the shared tree is already filled, and the list then binds
		// straight from rootList.
		if(user.rootList.size()==0){
			initData();
		}
	}
	private void initView() {
		left_btn = (Button)findViewById(R.id.comm_top_bar_left_btn);
		left_btn.setOnClickListener(this);
		hot_search_view = (ListView)findViewById(R.id.hot_search_view);
		adapter = new MyAdapter();
		hot_search_view.setAdapter(adapter);
		
		hot_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, SearchResumeTwoActivity.class);
				// The row position indexes rootList, which is the order the adapter shows.
				intent.putExtra("position",position);
				startActivity(intent);
			}
		});
		
		keyword_txt = (EditText)findViewById(R.id.keyword_txt);
		comm_top_bar_right_btn = (Button)findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			// Blank or whitespace-only input stops here with a toast; otherwise ResumeListActivity
			// receives the trimmed keyword.
			if(keyword_txt.getText().toString().trim().equals("")){
				showToastMsg("请输入关键字");
				return;
			}
			Intent intent = new Intent(mContext,ResumeListActivity.class);
			intent.putExtra("keyword", keyword_txt.getText().toString().trim());
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	private void initData() {
		String url = "http://api.jobboard.example/dic/getDicJobSortNewListByCustomII.do";
		HashMap<String, String> params = new HashMap<String, String>();
	
		SearchResumeOneDao.initData(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String dataCate = result.toString();
				// A result of "0" counts as a failed fetch and only shows a toast.
				if (!"0".equals(dataCate)) {
					try {
						// The three shared lists are cleared first so that a repeated fetch does
						// not duplicate entries.
						user.rootList.clear();
						user.fatherList.clear();
						user.postList.clear();
						JSONObject json = new JSONObject(dataCate);
						JSONArray data = json.getJSONArray("data");
						for(int i = 0;i<data.length();i++){
							JSONObject json1 = data.getJSONObject(i);
							PostEntity post = new PostEntity();
							post.setSortName(json1.getString("sortName"));
							// Each root's sortId is its loop index (the third root gets "2"), and
							// its second-level entries store that same index as superCode, which
							// is how getView links a root to its children.
							post.setSortId(i+"");
							JSONArray data1 = json1.getJSONArray("list");
							for(int j = 0;j<data1.length();j++){
								JSONObject json2 = data1.getJSONObject(j);
								PostEntity fatherPost = new PostEntity();
								fatherPost.setSortId(json2.getString("sortId"));
								fatherPost.setSortName(json2.getString("sortName"));
								fatherPost.setiGrade(json2.getInt("iGrade"));
								fatherPost.setSuperCode(i+"");
								
								JSONArray data2 = json2.getJSONArray("list");
								for(int k = 0;k<data2.length();k++){
									JSONObject json3 = data2.getJSONObject(k);	
									PostEntity p = new PostEntity();
									p.setSortId(json3.getString("sortId"));
									p.setSortName(json3.getString("sortName"));
									p.setiGrade(json3.getInt("iGrade"));
									// Leaves keep the server's supCode, which is matched against
									// the second-level sortId when they are grouped below.
									p.setSuperCode(json3.getString("supCode"));
									user.postList.add(p);
								}
								user.fatherList.add(fatherPost);
							}
							user.rootList.add(post);
						}
						
						// Leaves are grouped by a nested scan, so the cost is the fatherList size
						// times the postList size.
						for(int i=0;i<user.fatherList.size();i++){
							List<PostEntity> list = new ArrayList<PostEntity>();
							SearchPosEntity entity = new SearchPosEntity();
							entity.setName(user.fatherList.get(i).getSortName());
							for(int j = 0;j<user.postList.size();j++){
								if(user.postList.get(j).getSuperCode().equals(user.fatherList.get(i).getSortId())){
									list.add(user.postList.get(j));
								}
							}
							entity.setList(list);
							posList.add(entity);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
					}
				} else {
					ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object err) {
			}
		});
		
		
	}
	
	/**
	 * Binds one row per root category, showing its name and the names of its second-level entries
	 * joined on one line.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return user.rootList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return user.rootList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// The ViewHolder caches the two TextViews so recycled rows skip findViewById.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_resume_one, null);
				holder = new ViewHolder();
				holder.root_text = (TextView)convertView.findViewById(R.id.root_text);
				holder.father_text = (TextView)convertView.findViewById(R.id.father_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.root_text.setText(user.rootList.get(position).getSortName());
			StringBuilder  sb=new StringBuilder();
			List<PostEntity> strList = new ArrayList<PostEntity>();
			// The scan covers every second-level entry, keeping those whose superCode matches
			// this root.
			for(int j = 0;j<user.fatherList.size();j++){
				if(user.fatherList.get(j).getSuperCode().equals(user.rootList.get(position).getSortId())){
					strList.add(user.fatherList.get(j));
				}
			}
			// Each name is prefixed with the 7-character separator "   |   ". Children A and B
			// give "   |   A   |   B", which the substring below trims to "A   |   B"; a root with
			// no children gives "".
			for (int i = 0; i < strList.size(); i++) {
				sb.append("   |   " + strList.get(i).getSortName());
			}
			// 去掉开头的分隔符
			holder.father_text.setText(sb.length() >= 7 ? sb.substring(7) : "");
			return convertView;
		}
		
		class ViewHolder{
			TextView root_text;
			TextView father_text;
		}
	}
}
