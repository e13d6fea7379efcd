/*
 * Lets a company search resumes either by typing a keyword, which opens ResumeListActivity, or by
 * choosing a job category from a list. The category list comes from a local database. When the
 * device is online, the server's job-sort version is checked first. If it differs from the stored
 * version, the full category tree is downloaded, shown, and saved to the database together with
 * the new version on a background thread. posList is filled by both loading paths and read by the
 * adapter and the item click handler.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.SearchResumeActivityDao;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.SearchPosEntity;

/**
 * Description:搜索简历界面
 */
public class SearchResumeActivity extends BaseActivity implements View.OnClickListener
{
	private Button left_btn;
	private EditText keyword_txt;
	private ListView hot_search_view;	// 热搜
	private MyAdapter adapter;
	/**
	 * One entry per top-level category, each holding its second-level subcategories. It is filled
	 * by loadData or upDatePosDataTask and is never cleared here.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private Button comm_top_bar_right_btn;
	private Context context;
	private Activity activity;
	/**
	 * Tag sent with the version request so the HTTP manager can cancel it.
	 */
	private String tag = "GetVersionTask";
	/**
	 * False while the version request is pending; it becomes true when that request's success
	 * callback runs.
	 */
	private boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_post_ui);
		context = this;
		activity = this;
		
		initViews();
	}

	/**
	 * 本机数据库读取职位
	 *
	 */
	private void loadData() 
	{
		// Each root category needs its own child query, so n roots cost n+1 queries. For example,
		// 5 roots with 4 children each give 5 entries of 4 PostEntity items.
		DatabaseService db = new DatabaseService(context);
		ArrayList<PostEntity> rootList = db.getFatherJobList();
		for (int i = 0; i < rootList.size(); i++) 
		{
			SearchPosEntity entity = new SearchPosEntity();
			entity.setName(rootList.get(i).getSortName());
			ArrayList<PostEntity> list = db.getChildJobList(rootList.get(i).getSortId());
			entity.setList(list);
			posList.add(entity);
		}
		// Closed only after every child query has run, then the adapter is refreshed.
		db.closeDatabase("xian.db");
		adapter.notifyDataSetChanged();
	}

	private void initViews() 
	{
		left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		left_btn.setOnClickListener(this);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		keyword_txt = (EditText) findViewById(R.id.keyword_txt);
		keyword_txt.setHint(R.string.search_resume_hint);
		hot_search_view = (ListView) findViewById(R.id.hot_search_view);
		adapter = new MyAdapter();
		hot_search_view.setAdapter(adapter);
		hot_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Intent intent = new Intent(context, SearchResumeTwoActivity.class);
				// The cast throws ClassCastException unless SearchPosEntity implements
				// Serializable.
				intent.putExtra("entity", (Serializable) posList.get(position));
				startActivity(intent);
			}
		});

		keyword_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean ret = false;
				// Fires for the IME send action or a hardware Enter key. event can be null for IME
				// actions, which is why it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
				{
					// Blank or whitespace-only input only shows a toast and returns false, leaving
					// the event to default handling. A non-blank keyword is trimmed, passed on,
					// and consumes the event.
					if (keyword_txt.getText().toString().trim().equals("")) 
					{
						showToastMsg("请输入关键字");
					} 
					else 
					{
						Intent intent = new Intent(context,
								ResumeListActivity.class);
						intent.putExtra("keyword", keyword_txt.getText().toString().trim());
						startActivity(intent);
						ret = true;
					}
				}
				return ret;
			}
		});
		
		// 加载数据更新获取 start
		if (AppManager.isNetworkConnected(context)) 
		{
			// Cancels a still-pending version request under the same tag before sending a new one.
			if (!flag) 
			{
				OkHttpManager.getInstance().cancle(tag);
			}
			getVersionTask();
		} 
		else 
		{
			// When offline, categories come straight from the local database with no version
			// check.
			loadData();
		}
	}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder kept in the view's tag, so
			// findViewById runs only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_resume_one, null);
				holder = new ViewHolder();
				holder.root_text = (TextView) convertView.findViewById(R.id.root_text);
				holder.father_text = (TextView) convertView.findViewById(R.id.father_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.root_text.setText(posList.get(position).getName());
			StringBuilder sb = new StringBuilder();
			// Builds, for example, "|  A  |  B  " for children A and B.
			for (int i = 0; i < posList.get(position).getList().size(); i++) {
				sb.append("|  "
						+ posList.get(position).getList().get(i).getSortName()
						+ "  ");
			}
			// Every entry starts with "|  ", so dropping the first two characters removes the
			// leading bar. With no children sb is empty and the row shows no text.
			String ss = sb.length() > 0 ? sb.toString().substring(2) : "";
			holder.father_text.setText(ss);
			return convertView;
		}

		class ViewHolder {
			TextView root_text;
			TextView father_text;
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				// Same check as the keyboard action: a blank keyword only shows a toast.
				if (keyword_txt.getText().toString().trim().equals("")) 
				{
					showToastMsg("请输入关键字");
				} 
				else 
				{
					Intent intent = new Intent(context,ResumeListActivity.class);
					intent.putExtra("keyword", keyword_txt.getText().toString().trim());
					startActivity(intent);
				}
				break;
		}
	}
	
	public void getVersionTask() 
	{
		showProgressDialog(activity, "加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		// Marked pending before the request is sent; the success callback resets it.
		flag = false;
		SearchResumeActivityDao.getVersionInfo(1, "http://boss.jobsite.example/dic/getVersionSet.do",
						params,
						tag,
						new xian.com.cn.common.http.BaseCallBack() 
						{
			
							@Override
							public void success(Object result) 
							{
								flag = true;
								// A result of "0" is treated as failure: the dialog closes, a
								// toast appears and the stored categories are loaded.
								if ("0".equals(result.toString())) 
								{
									hideProgressDialog();
									loadData();
									ToastDialog.showToast(activity,
											getString(R.string.app_get_fail));
								} 
								else 
								{
									try 
									{
										JSONObject object = new JSONObject(result.toString());
										// Code 0 means success. Any other code shows the server's
										// msg and falls back to local data.
										if (object.getInt("code") == 0) 
										{
											if (!"null".equals(object.getString("data"))) 
											{
												JSONObject dataObj = object.getJSONObject("data");
												String jobSortVer = dataObj.getString("jobSortVer");
												// A download happens only when the server gives a
												// version that is non-empty, not "null", and
												// different from the one stored in preferences. A
												// matching version loads from the database instead.
												if (!"".equals(jobSortVer)
														&& !"null".equals(jobSortVer)
														&& !SharedPreferencesKeeper
																.readInfomation(activity, 25)
																.equals(jobSortVer)) 
												{
													// 服务器版本不一致
													upDatePosDataTask(context,jobSortVer);
												} 
												else 
												{
													// 无版本号或版本一致，载入本地数据
													hideProgressDialog();
													loadData();
												}
											} 
											else 
											{
												ToastDialog.showToast(activity,
														"获取版本信息失败");
												hideProgressDialog();
												loadData();
											}
										} 
										else
										{
											ToastDialog.showToast(activity,
													object.getString("msg"));
											hideProgressDialog();
											loadData();
										}
									} 
									catch (JSONException e) 
									{
										e.printStackTrace();
										ToastDialog.showToast(activity,
												getString(R.string.xml_parser_failed));
										hideProgressDialog();
										loadData();
									}
								}
							}

							@Override
							public void failed(Object data) 
							{
								// Only a toast is shown here. The progress dialog stays open, no
								// categories are loaded and flag stays false.
								ToastDialog.showToast(activity, "网络请求错误");
							}
						});
	}
	
	public void upDatePosDataTask(final Context context, final String jobSortVer) 
	{
		HashMap<String, String> params = new HashMap<String, String>();
		SearchResumeActivityDao.upDatePostDataInfo(1, "http://boss.jobsite.example/dic/getDicJobSortNewListByCustomII.do", params, new BaseCallBack()
						{
							@Override
							public void success(Object result) 
							{
								try 
								{
									// Closed first, so the dialog is hidden on every success path,
									// including parse errors.
									hideProgressDialog();
									if (!"0".equals(result.toString())) 
									{
										JSONObject obj = new JSONObject(result.toString());
										// Unlike in getVersionTask, code is compared here as a
										// string.
										if (obj.getString("code").equals("0")) 
										{
											if (!obj.getString("data").equals("null")) 
											{
												PostEntity bi = null;
												// Flat list of every category at all three levels,
												// in parse order, to be saved to the database.
												// posList gets only levels one and two.
												final ArrayList<PostEntity> bis = new ArrayList<PostEntity>();
												JSONArray array = obj.getJSONArray("data");
												for (int i = 0; i < array.length(); i++)
												{
													JSONObject json = array.getJSONObject(i);
													SearchPosEntity entity = new SearchPosEntity();
													bi = new PostEntity();
													// Top-level entries take their id as sortId, with an
													// empty superCode and grade 0.
													bi.setSortId(json.getString("id"));
													bi.setSortName(json.getString("sortName"));
													bi.setSuperCode("");
													bi.setiGrade(0);
													bis.add(bi);
													entity.setName(json.getString("sortName"));
													JSONArray array2 = json.getJSONArray("superList");
													ArrayList<PostEntity> list = new ArrayList<PostEntity>();
													for (int j = 0; j < array2.length(); j++)
													{
														JSONObject json2 = array2.getJSONObject(j);
														bi = new PostEntity();
														bi.setSortId(json2.getString("sortId"));
														// Second-level entries link back to their parent
														// through superCode set to the parent's id.
														bi.setSuperCode(json.getString("id"));
														bi.setSortName(json2.getString("sortName"));
														bi.setiGrade(json2.getInt("iGrade"));
														bis.add(bi);
														list.add(bi);

														JSONArray array3 = json2.getJSONArray("superList");
														for (int k = 0; k < array3.length(); k++)
														{
															JSONObject json3 = array3.getJSONObject(k);
															bi = new PostEntity();
															bi.setSortId(json3.getString("sortId"));
															// Third-level entries link to their second-level
															// parent's sortId and go only into bis, not into the
															// displayed list.
															bi.setSuperCode(json2.getString("sortId"));
															bi.setSortName(json3.getString("sortName"));
															bi.setiGrade(json3.getInt("iGrade"));
															bis.add(bi);
														}
													}
													entity.setList(list);
													posList.add(entity);
												}
												adapter.notifyDataSetChanged();
												// For example, one top-level category with two
												// children of three each gives 9 rows to save and 2
												// names on screen. Nothing is saved when data is an
												// empty array.
												if (bis.size() > 0) 
												{
													final DatabaseService dbs = new DatabaseService(context);
													// The save, including the new version, runs off the
													// main thread after the screen has already been
													// updated.
													new Thread() 
													{
														@Override
														public void run()
														{
															dbs.savePos(bis, jobSortVer);
														}
													}.start();
												}
											}
										}
									}
									else
									{
										ToastDialog.showToast(activity, getString(R.string.app_get_fail));
										loadData();
									}
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}

							@Override
							public void failed(Object data) {
							}
						});
	}
}
