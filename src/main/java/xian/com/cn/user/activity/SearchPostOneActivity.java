/*
 * Top-level job-category browser that keeps the local job classification in step with the server.
 * On a connected device it shows a progress dialog and asks the server for the current
 * classification version. If that version matches the stored one, or the check fails in a handled
 * way, loadData rebuilds posList from the local database. If it differs, upDatePostDataTask
 * downloads the full three-level tree, fills posList from it and hands it to the database on a
 * background thread. Each row shows a category with its children joined by separators; tapping a
 * row opens SearchPostTwoActivity with that entity, and a keyword search opens PosListActivity.
 */
package xian.com.cn.user.activity;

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
import xian.com.cn.dao.SearchPostOneActivityDao;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.SearchPosEntity;

public class SearchPostOneActivity extends BaseActivity implements
		View.OnClickListener {

	private Button left_btn;
	private EditText keyword_txt;
	private Button comm_top_bar_right_btn;
	private ListView hot_search_view;
	private Context mContext;
	private MyAdapter adapter;
	private Activity activity;
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private DatabaseService db;
	/**
	 * Passed with the version request so that OkHttpManager can cancel it by this tag.
	 */
	private String tag = "getVersionTask";
	/**
	 * Cleared when the version request starts in getVersionTask and set again in its success
	 * callback.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_post_ui);
		mContext = this;
		activity = this;
		initView();

	}

	// 加载默认信息
	private void loadData() {
		// Clears posList first so a repeated load doesn't duplicate rows. After reading, it closes
		// the database and notifies the adapter, because this can run after the list is already on
		// screen.
		posList.clear();
		db = new DatabaseService(mContext);
		ArrayList<PostEntity> rootList = db.getFatherJobList();
		for (int i = 0; i < rootList.size(); i++) {
			SearchPosEntity entity = new SearchPosEntity();
			entity.setName(rootList.get(i).getSortName());
			entity.setList(db.getChildJobList(rootList.get(i).getSortId()));
			posList.add(entity);
		}
		db.closeDatabase("xian.db");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 左返回键
		left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		left_btn.setOnClickListener(this);
		hot_search_view = (ListView) findViewById(R.id.hot_search_view);
		adapter = new MyAdapter();

		hot_search_view.setAdapter(adapter);
		hot_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						SearchPostTwoActivity.class);
				// The whole SearchPosEntity is sent as an extra, which requires the type to be
				// Serializable or Parcelable for this putExtra call to compile.
				intent.putExtra("entity", posList.get(position));
				startActivity(intent);

			}

		});
		keyword_txt = (EditText) findViewById(R.id.keyword_txt);
		keyword_txt.setHint(R.string.search_post_hint);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		keyword_txt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// This local shadows the field. The method returns true only when a search
						// actually started, so the editor action is consumed only then. The event
						// can be null for IME actions, hence the null check before reading its key
						// code.
						boolean flag = false;
						if ((actionId == EditorInfo.IME_ACTION_SEND)
								|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							if (keyword_txt.getText().toString().trim()
									.equals("")) {
								showToastMsg("请输入关键字");
							} else {
								Intent intent = new Intent(mContext,
										PosListActivity.class);
								intent.putExtra("keyword", keyword_txt
										.getText().toString().trim());
								startActivity(intent);
								flag = true;
							}
						}

						return flag;
					}
				});
		// When online, the version check decides between local data and a fresh download. When
		// offline, the local database is shown straight away.
		if (AppManager.isNetworkConnected(mContext)) {
			if (!flag) {
				OkHttpManager.getInstance().cancle(tag);
			}
			getVersionTask();
		} else {
			loadData();
		}

	}

	/**
	 * listAdapter
	 * 
	 * 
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_resume_one, null);
				holder = new ViewHolder();
				holder.root_text = (TextView) convertView
						.findViewById(R.id.root_text);
				holder.father_text = (TextView) convertView
						.findViewById(R.id.father_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.root_text.setText(posList.get(position).getName());
			// Joins the children as "|  name  " pieces and then drops the first two characters.
			// For children A and B, "|  A  |  B  " becomes " A  |  B  ". An empty list builds an
			// empty string, which the length check maps to "".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < posList.get(position).getList().size(); i++) {
				sb.append("|" + "  "
						+ posList.get(position).getList().get(i).getSortName()
						+ "  ");
			}
			String ss = sb.length() > 2 ? sb.toString().substring(2) : "";
			holder.father_text.setText(ss);
			return convertView;
		}

		class ViewHolder {
			TextView root_text, father_text;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			if (keyword_txt.getText().toString().trim().equals("")) {
				showToastMsg("请输入关键字");
			} else {
				Intent intent = new Intent(mContext, PosListActivity.class);
				intent.putExtra("keyword", keyword_txt.getText().toString()
						.trim());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取岗位版本号
	 */
	public void getVersionTask() {

		// The dialog is closed on every handled path below, either here or in upDatePostDataTask.
		showProgressDialog(activity, "加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		flag = false;
		SearchPostOneActivityDao.getVersionInfo(1,
				"http://api.recruit.example/dic/getVersionSet.do", params, tag, new BaseCallBack() {
					@Override
					public void success(Object result) {
                        flag = true;
						// 请求回来的结果
						if (!"0".equals(result.toString())) {
							try {
								JSONObject object = new JSONObject(
										result.toString());
								int code = object.getInt("code");
								if (code == 0) {
									// JSON null in data comes back from getString as the text
									// "null", so the missing-data case is detected by that string.
									if (!"null"
											.equals(object.getString("data"))) {
										String jobSortVer = object.getJSONObject(
												"data").getString("jobSortVer");
										if ("".equals(jobSortVer)
                                                || "null"
                                                .equals(jobSortVer)) {
											hideProgressDialog();
											loadData();
										} else {
											// Reads the version stored through
											// SharedPreferencesKeeper and compares it with
											// jobSortVer. A match skips the download.
											String oldVersion = SharedPreferencesKeeper
													.readInfomation(activity,
															25);
											if (oldVersion.equals(jobSortVer)) { // 存储的岗位版本号等于新版本不升级
												hideProgressDialog();
												loadData();

											} else {
												// 有新的岗位数据
												upDatePostDataTask(mContext,
														jobSortVer);
											}

										}

									} else {
										ToastDialog.showToast(activity,
												"获取版本信息失败");
										hideProgressDialog();
										loadData();

									}

								} else {
									ToastDialog.showToast(activity,
											object.getString("msg"));
									hideProgressDialog();
									loadData();

								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(activity,
										getString(R.string.xml_parser_failed));
								hideProgressDialog();
								loadData();
							}
						} else {
							ToastDialog.showToast(activity,
									getString(R.string.app_get_fail));
							hideProgressDialog();
							loadData();
						}

					}

					@Override
					public void failed(Object data) {
						ToastDialog.showToast(activity, "网络连接错误");

					}
				});

	}

	/**
	 * 获取岗位新数据
	 */
	public void upDatePostDataTask(final Context context, final String jobSortVer) {
		// Downloads the tree and flattens it. Each top-level entry becomes a PostEntity with an
		// empty super code and grade 0. Each second-level entry gets the top-level id as its super
		// code, and each third-level entry gets its parent's sortId. All of them go into bis for
		// saving, but only second-level entries go into the row's child list. For example, one top
		// entry with two children of three each gives 1 row, 2 children shown and 9 entities
		// saved.
		HashMap<String, String> params = new HashMap<String, String>();
		SearchPostOneActivityDao.upDatePostDataInfo(1,
				"http://api.recruit.example/dic/getDicJobSortNewListByCustomII.do", params, new BaseCallBack() {

					@Override
					public void success(Object result) {
						try {
							// The dialog is hidden before parsing, so it closes even when the
							// parse throws. Any exception is only printed.
							hideProgressDialog();
							if (!"0".equals(result.toString())) {
								JSONObject obj = new JSONObject(
										result.toString());
								// The code is compared as a string here, while getVersionTask
								// reads it with getInt.
								if (obj.getString("code").equals("0")) {
									if (!obj.getString("data").equals("null")) {
										final ArrayList<PostEntity> bis = new ArrayList<PostEntity>();
										JSONArray array = obj
												.getJSONArray("data");
										PostEntity bi = null;
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array
													.getJSONObject(i);
											bi = new PostEntity();
											bi.setSortId(json
													.getString("id"));
											bi.setSortName(json
													.getString("sortName"));
											bi.setSuperCode("");
											bi.setiGrade(0);
											bis.add(bi);
											SearchPosEntity entity = new SearchPosEntity();
											entity.setName(json
													.getString("sortName"));
											JSONArray array2 = json
													.getJSONArray("superList");
											ArrayList<PostEntity> list = new ArrayList<PostEntity>();
											for (int j = 0; j < array2.length(); j++) {
												JSONObject json2 = array2
														.getJSONObject(j);
												bi = new PostEntity();
												bi.setSortId(json2
														.getString("sortId"));
												bi.setSuperCode(json
														.getString("id"));
												bi.setSortName(json2
														.getString("sortName"));
												bi.setiGrade(json2
														.getInt("iGrade"));
												bis.add(bi);
												list.add(bi);
												JSONArray array3 = json2
														.getJSONArray("superList");
												for (int k = 0; k < array3
														.length(); k++) {
													JSONObject json3 = array3
															.getJSONObject(k);
													bi = new PostEntity();
													bi.setSortId(json3
															.getString("sortId"));
													bi.setSuperCode(json2
															.getString("sortId"));
													bi.setSortName(json3
															.getString("sortName"));
													bi.setiGrade(json3
															.getInt("iGrade"));
													bis.add(bi);
												}
											}
											entity.setList(list);
											posList.add(entity);
										}
										adapter.notifyDataSetChanged();
										// When at least one entity was parsed, savePos gets the
										// entities together with jobSortVer. It runs on a new
										// thread, so the database write happens off the callback's
										// thread.
										if (bis.size() > 0) {
											final DatabaseService dbs = new DatabaseService(
													context);
											new Thread() {
												public void run() {
													dbs.savePos(bis, jobSortVer);
												}
											}.start();
										}

									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object data) {
						// 请求失败
					}
				});

	}

}
