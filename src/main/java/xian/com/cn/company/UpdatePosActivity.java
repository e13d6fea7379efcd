/*
 * Lets a company user publish a new job position or edit an existing one, then submit it to the
 * server. onCreate finds the views and gives them defaults, and initData then either copies an
 * incoming PostEntity (edit mode) or prefills the work city. Each form row opens a picker:
 * BottomView dialogs write straight into their target view, while the name, duty, city and
 * category come back through onActivityResult. Display text lives in each view's text and the
 * matching ID in its tag, and saveData reads both to build the request. The category popup lists
 * job sorts that come from the server after a version check, or from the local database.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.UpdatePosDao;
import xian.com.cn.user.activity.SelectProvinceActivity;
import xian.com.cn.user.entity.CityEntity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.SearchPosEntity;
import xian.com.cn.zxing.activity.CaptureActivity;

public class UpdatePosActivity extends BaseActivity implements OnClickListener {
	/**
	 * Each selectable row keeps its display text in the view text and its server ID in the view
	 * tag; saveData sends both, so any code that changes one must keep the other in step.
	 */
	private TextView work_city_txt, job_req_txt, exp_xt, degree_txt, salary_txt, pos_cate_txt, pos_name_txt;
	/**
	 * REQUEST_FOR_SALARY is 0, so onActivityResult treats any result with request code 0 as a
	 * salary range carrying "from" and "to" extras.
	 */
	private int REQUEST_FOR_SALARY = 0, type = 0;
	private BottomView bottomView;// 通用弹出键盘
	private Button comm_top_bar_left_btn, saveBtn;
	private TextView comm_top_bar_mid_text, notice;
	private Activity context;
	/**
	 * The salary bounds are strings, and "0" stands for no stated amount, which initData shows as
	 * 面议. posId comes from the entity in edit mode or from the server reply after publishing, and
	 * saveHistoryTask reads it.
	 */
	private String highestSalary = "0", latestSalary = "0", posId = "";// 招聘中的职位
	private PopupWindow postTypeWindow;
	private final int REQUEST_POSITION = 99;// 选择职位
	private MyAdapter adapter;// 全部职位
	/**
	 * Must be non-null whenever type is 1, because initData and saveData dereference it without
	 * checks in edit mode.
	 */
	private PostEntity entity;// 修改某个职位类别
	private LinearLayout pos_cate_view;
	private CompanyConfig config;// 单位信息配置
	/**
	 * from == 1 makes both the top-bar back button and the hardware back key open
	 * CompanyMainActivity before finishing. first == 1 makes the notice row visible.
	 */
	private int from = 0, first = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pos_ui);
		// A shared singleton; after a successful publish its total position count is increased by
		// one.
		config = CompanyConfig.getInstance();
		context = this;
		// initViews must run first, because initData writes into the views it looks up and
		// overrides the defaults it sets.
		initViews();
		initData();
	}

	private void initData() {
		// If any extra read throws, the remaining reads are skipped and those fields keep their
		// defaults, so a failed entity cast in edit mode leaves entity null.
		try {
			type = getIntent().getIntExtra("type", 0);// 修改：type=1，添加：type=0
			from = getIntent().getIntExtra("from", 0);
			first = getIntent().getIntExtra("first", 0);// 第一次发布职位
			entity = (PostEntity) getIntent().getSerializableExtra("entity");
		} catch (Exception e) {
		}
		if (first == 1) {
			notice.setVisibility(View.VISIBLE);
		} else {
			notice.setVisibility(View.GONE);
		}
		if (type == 1) {
			posId = entity.getPosId();
			latestSalary = entity.getLatestSalary();
			highestSalary = entity.getHighestSalary();
			pos_cate_txt.setText(entity.getPosTypename());
			pos_cate_txt.setTag(entity.getPostTypeId());
			pos_name_txt.setText(entity.getPosName());
			// A range is shown only when both bounds differ from "0". For example, "5" and "10"
			// display as "5K - 10K", while "0" and "10" display as 面议.
			if (!"0".equals(entity.getLatestSalary()) && !"0".equals(entity.getHighestSalary())) {
				salary_txt.setText(entity.getLatestSalary() + "K" + " - " + entity.getHighestSalary() + "K");
			} else {
				salary_txt.setText("面议");
			}
			exp_xt.setText(entity.getWorkYear());
			exp_xt.setTag(entity.getWorkYearId());
			work_city_txt.setText(entity.getCityName());
			work_city_txt.setTag(entity.getCityId());
			degree_txt.setText(entity.getDegreeName());
			degree_txt.setTag(entity.getDegreeId());
			job_req_txt.setText(entity.getPostDuty());
		} else {
			// Preference slot 20 holds the city text written after the last successful save, and
			// slot 21 holds its ID. When slot 20 is empty, the application's current city is used
			// instead.
			if (!"".equals(SharedPreferencesKeeper.readInfomation(context, 20))) {
				work_city_txt.setText(
						SharedPreferencesKeeper.readInfomation(context, 20));
				work_city_txt.setTag(
						SharedPreferencesKeeper.readInfomation(context, 21));
			} else {
				work_city_txt.setText(WuerbaApplication.getInstance().getCityName());
				work_city_txt.setTag(WuerbaApplication.getInstance().getCityId());
			}
		}
	}

	private void initViews() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getString(R.string.add_position));
		pos_cate_txt = (TextView) findViewById(R.id.pos_cate_txt);
		pos_name_txt = (TextView) findViewById(R.id.pos_name_txt);
		salary_txt = (TextView) findViewById(R.id.salary_txt);
		exp_xt = (TextView) findViewById(R.id.exp_xt);
		exp_xt.setText("不限");
		// The default tag "-2" travels with the 不限 text and is sent as workYear unless the user
		// picks another value.
		exp_xt.setTag("-2");
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		// The default tag "5" is sent as degreeId when the degree row is left unchanged.
		degree_txt.setTag("5");
		degree_txt.setText("不限");
		work_city_txt = (TextView) findViewById(R.id.work_city_txt);
		work_city_txt.setText(WuerbaApplication.getInstance().getCityName());
		work_city_txt.setTag(WuerbaApplication.getInstance().getCityId());
		salary_txt.setText("面议");
		job_req_txt = (TextView) findViewById(R.id.job_req_txt);
		saveBtn = (Button) findViewById(R.id.save);
		pos_cate_view = (LinearLayout) findViewById(R.id.pos_cate_view);
		notice = (TextView) findViewById(R.id.notice);
		notice.setOnClickListener(this);
		pos_cate_view.setOnClickListener(this);
		findViewById(R.id.pos_name_view).setOnClickListener(this);
		findViewById(R.id.salary_view).setOnClickListener(this);
		findViewById(R.id.exp_view).setOnClickListener(this);
		findViewById(R.id.degree_view).setOnClickListener(this);
		findViewById(R.id.work_city_view).setOnClickListener(this);
		findViewById(R.id.job_req_view).setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Only category, name and city tag are required. Salary, experience, degree and duty fall
		// back to the defaults set in initViews.
		case R.id.save:
			if ("".equals(pos_cate_txt.getText().toString())) {
				showToastMsg("请选择职位类别");
			} else if ("".equals(pos_name_txt.getText().toString())) {
				showToastMsg("请填写职位名称");
			} else if ("".equals(work_city_txt.getTag().toString())) {
				showToastMsg("请选择城市");
			} else {
				saveData();
			}
			break;
		case R.id.pos_name_view:
			// Result code 100 returns the edited text in the "name" extra, capped at 20 characters
			// by the "max" extra.
			intent = new Intent(context, EditInputActivity.class);
			intent.putExtra("mid_txt", "职位名称");
			intent.putExtra("value", pos_name_txt.getText().toString());
			intent.putExtra("max", 20);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 100);
			break;
		case R.id.comm_top_bar_left_btn:
			// Same navigation as the hardware back key in onKeyDown.
			if (from == 1) {
				startActivity(new Intent(context, CompanyMainActivity.class));
				finish();
			} else {
				finish();
			}
			break;
		case R.id.notice:
			Intent qrcode = new Intent(this, CaptureActivity.class);
			qrcode.putExtra("from", "company");
			startActivity(qrcode);
			break;
		case R.id.pos_cate_view:
			View popView = View.inflate(context, R.layout.pop_listview_top, null);
			// The popup height is the display height minus the top of the visible frame, so it
			// fills the screen below the status bar. For example, 1920 - 72 = 1848 pixels,
			// anchored at the bottom.
			int height = context.getWindowManager().getDefaultDisplay().getHeight();
			Rect outRect = new Rect();
			context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			postTypeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, height - outRect.top, true);
			// initPopupWindow creates a fresh adapter each time, so it must run before loadData or
			// the network callbacks call notifyDataSetChanged on it.
			initPopupWindow(popView);
			// posList persists for the life of the activity, so the category tree is loaded only
			// on the first opening. With a network it goes through the version check; without one
			// it is read from the local database.
			if (posList.size() == 0) {
				if (AppManager.isNetworkConnected(context)) {
					if (!flag) {
						OkHttpManager.getInstance().cancle(tag);
					}
					getVersionTask();
				} else {
					loadData();
				}
			}
			// 显示PopupWindow
			postTypeWindow.showAtLocation(pos_cate_view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.salary_view:
			// Accepts both "5K - 10K" from initData and "5-10K" from onActivityResult. Splitting
			// on "-" gives "5K " and " 10K", which become "5" and "10" once "K" is removed and the
			// parts are trimmed.
			String str = salary_txt.getText().toString();
			if (!"".equals(str) && !str.equals("面议") && !"不限".equals(str)) {
				latestSalary = str.split("-")[0].replace("K", "").trim();
				highestSalary = str.split("-")[1].replace("K", "").trim();
			}
			// The current bounds seed the dialog, and salary_txt is handed over as the view that
			// receives the chosen range.
			bottomView = new BottomView(context, "选择薪资范围", latestSalary, highestSalary, salary_txt);
			bottomView.show();
			break;
		case R.id.exp_view:
			// The label and value arrays are passed together with exp_xt, the view that displays
			// the chosen experience requirement.
			bottomView = new BottomView(context, BottomView.work_exp, BottomView.work_exp_value, "选择经验要求",
					exp_xt.getText().toString(), exp_xt);
			bottomView.show();
			break;
		case R.id.degree_view:
			bottomView = new BottomView(context, BottomView.pos_degree, BottomView.pos_degree_value, "选择学历要求",
					degree_txt.getText().toString(), degree_txt);
			bottomView.show();
			break;
		case R.id.work_city_view:
			intent = new Intent(this, SelectProvinceActivity.class);
			// Request code 9 returns a CityEntity under "city", and both its name and its ID are
			// copied into work_city_txt.
			startActivityForResult(intent, 9);
			break;
		case R.id.job_req_view:
			intent = new Intent(context, EditInputActivity.class);
			intent.putExtra("mid_txt", "岗位职责");
			intent.putExtra("value", job_req_txt.getText().toString());
			// Request code 101 returns the duty text in "name", with a 500-character cap.
			intent.putExtra("max", 500);
			intent.putExtra("type", 2);
			intent.putExtra("hint", 1);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	// 加本地职位数据
	private void loadData() {
		// Rebuilds posList from the local database. Each root sort becomes one SearchPosEntity
		// whose list holds that root's children, looked up by its sortId. adapter must already
		// exist, which holds because this runs only after initPopupWindow.
		posList.clear();
		DatabaseService db = new DatabaseService(context);
		ArrayList<PostEntity> rootList = db.getFatherJobList();
		SearchPosEntity entity;
		for (int i = 0; i < rootList.size(); i++) {
			entity = new SearchPosEntity();
			entity.setName(rootList.get(i).getSortName());
			entity.setList(db.getChildJobList(rootList.get(i).getSortId()));
			posList.add(entity);
		}
		// The database is closed only after every child list has been read.
		db.closeDatabase("xian.db");
		adapter.notifyDataSetChanged();
	}

	private void initPopupWindow(View popView) {
		ListView listView = (ListView) popView.findViewById(R.id.listview);
		// Colour value 0 is fully transparent, so the popup gets a background without any visible
		// fill.
		ColorDrawable dw = new ColorDrawable(0);
		postTypeWindow.setBackgroundDrawable(dw);
		popView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postTypeWindow.dismiss();
			}
		});
		((TextView) popView.findViewById(R.id.comm_top_bar_mid_text)).setText("职位类型");
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands the whole tapped category group to the next screen. The chosen item
				// returns under REQUEST_POSITION with "text" and "tag" extras.
				Intent intent = new Intent(context, SearchResumeTwoActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("entity", (Serializable) posList.get(position));
				startActivityForResult(intent, REQUEST_POSITION);
			}
		});
	}

	// 保存修改
	private void saveData() {
		// Parses the salary text the same way the salary row does. When it reads 面议 or 不限, the
		// fields keep their earlier values: "0" in add mode, or the entity's bounds in edit mode.
		String str = salary_txt.getText().toString();
		if (!"".equals(str) && !"面议".equals(str) && !"不限".equals(str)) {
			latestSalary = str.split("-")[0].replace("K", "").trim();
			highestSalary = str.split("-")[1].replace("K", "").trim();
		}
		showProgressDialog(context, "正在保存");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		// The server tells an edit from a new posting by whether posId is present.
		if (type == 1) {
			params.put("posId", entity.getPosId());
		}
		params.put("postTypeId", pos_cate_txt.getTag().toString());
		params.put("postTypeName", pos_cate_txt.getText().toString());
		params.put("postName", pos_name_txt.getText().toString());
		params.put("latestSalary", latestSalary);
		params.put("highestSalary", highestSalary);
		params.put("workYear", exp_xt.getTag().toString());
		params.put("degreeId", degree_txt.getTag().toString());
		params.put("degreeName", degree_txt.getText().toString());
		params.put("cityId", work_city_txt.getTag().toString());
		params.put("cityName", work_city_txt.getText().toString());
		params.put("postDuty", job_req_txt.getText().toString());
		UpdatePosDao.saveDataInner(1, "http://api.hiring.example/position/savePosition.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				hideProgressDialog();
				// A result of "0" is treated as a failed call. Anything else is parsed as JSON
				// with a "code" field, where "0" means success, and a "msg" field.
				if (!"0".equals(result.toString())) {
					JSONObject obj;
					try {
						obj = new JSONObject(result.toString());
						if (obj.getString("code").equals("0")) {
							// Slots 20 and 21 are read back by initData to prefill the next new
							// position.
							SharedPreferencesKeeper.writeInfomation(context,
									20, work_city_txt.getText().toString());// 最近一次单位所在城市
							SharedPreferencesKeeper.writeInfomation(context, 21,
									work_city_txt.getTag().toString());
							WuerbaApplication.getInstance().setUpdatePos(true);// 职位信息改变
							SharedPreferencesKeeper.writeInfomation(context,
									17, "true");
							if (type == 1) {
								showToastMsg("职位修改成功");
								setResult(RESULT_OK);
								if ("0".equals(entity.getPosStatus()) || "2".equals(entity.getPosStatus())) {// 如果处于招聘中状态，则写到招聘历史记录中
									saveHistoryTask();
								}
							} else {
								// Only the locally cached count is updated, not re-fetched.
								int n = config.getTotalPosCount() + 1;
								config.setTotalPosCount(n);
								// posId must be assigned before saveHistoryTask runs, because that
								// method sends the field rather than a parameter.
								posId = obj.getJSONObject("data").getString("posId");// 取得发布职位的ID
								saveHistoryTask();
								showToastMsg("职位发布成功");
								Intent intent = new Intent(context, PosToShareActivity.class);
								intent.putExtra("from", from);
								intent.putExtra("posId", posId);
								intent.putExtra("postName", pos_name_txt.getText().toString());
								startActivity(intent);
							}
							// Finishing applies to both the edit and the publish path. In the
							// publish path the share screen has already been started.
							finish();
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(context, "系统繁忙，稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(context, "网络请求错误");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		postTypeWindow = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A salary result is shown as "from-toK". For example, "5" and "10" become "5-10K", a
		// format the salary row and saveData can parse again.
		if (requestCode == REQUEST_FOR_SALARY && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			latestSalary = bundle.getString("from");
			highestSalary = bundle.getString("to");
			salary_txt.setText(latestSalary + "-" + highestSalary + "K");
		} else if (requestCode == 9 && resultCode == RESULT_OK) {
			work_city_txt.setText(((CityEntity) data.getSerializableExtra("city")).getCityName());
			work_city_txt.setTag(((CityEntity) data.getSerializableExtra("city")).getCityId());
		} else if (requestCode == REQUEST_POSITION && resultCode == RESULT_OK) {
			// The category is now chosen, so the popup that started the selection is closed.
			if (postTypeWindow != null) {
				postTypeWindow.dismiss();
			}
			pos_cate_txt.setText(data.getStringExtra("text"));
			pos_cate_txt.setTag(data.getStringExtra("tag"));
			// If the name is still empty or the literal "null", it defaults to the chosen category
			// text.
			if ("".equals(pos_name_txt.getText().toString()) || "null".equals(pos_name_txt.getText().toString())) {
				pos_name_txt.setText(data.getStringExtra("text"));
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			pos_name_txt.setText(data.getStringExtra("name"));
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			job_req_txt.setText(data.getStringExtra("name"));
		}
	}

	/**
	 * Sends the position with the current user's ID as bossId. Both callbacks are empty, so the
	 * outcome never reaches the user.
	 */
	public void saveHistoryTask() {// 保存到招聘历史记录中
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put("posId", posId);
		UpdatePosDao.saveHistoryTask(1, "http://api.hiring.example/history/savePersonalHistoryByPublishPos.do", params,
				new BaseCallBack() {

			@Override
			public void success(Object data) {
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key so the default handling never runs. When from == 1 it returns to
		// CompanyMainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (from == 1) {
				startActivity(new Intent(context, CompanyMainActivity.class));
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the server's version set and compares jobSortVer with the value stored in preference
	 * slot 25. A non-empty version that differs triggers a full download. Otherwise the tree is
	 * read from the local database. The request carries tag, so OkHttpManager can cancel it by
	 * that name.
	 */
	public void getVersionTask() {
		showProgressDialog(context, "加载中..");
		HashMap<String, String> params = new HashMap<>();
		UpdatePosDao.getVersionTask(1, "http://api.hiring.example/dic/getVersionSet.do", params, tag, new BaseCallBack() {
			@Override
			public void success(Object result) {
				if (!"0".equals(result.toString())) {
					JSONObject object;
					try {
						object = new JSONObject(result.toString());
						if (object.getInt("code") == 0) {// 获取版本信息成功
							// The server can send a literal "null" for data, which counts as a
							// failure to get version information.
							if (!"null".equals(object.getString("data"))) {
								String jobSortVer = object.getJSONObject("data").getString("jobSortVer");
								if (!"".equals(jobSortVer) && !"null".equals(jobSortVer) && !SharedPreferencesKeeper
										.readInfomation(context, 25)
										.equals(jobSortVer)) {
									// The progress dialog stays up here; upDatePostDataTask hides
									// it when its reply arrives.
									upDatePostDataTask(context, jobSortVer);
								} else {
									hideProgressDialog();
									loadData();
								}
							} else {
								hideProgressDialog();
								ToastDialog.showToast(context, "获取版本信息失败");
							}
						} else {
							hideProgressDialog();
							ToastDialog.showToast(context, object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();
						ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
					}
				} else {
					hideProgressDialog();
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				ToastDialog.showToast(context, "网络请求错误");
			}
		});
	}

	/**
	 * Parses a three-level job-sort tree. Top sorts get grade 0 and an empty superCode. Children
	 * point to their parent's "id", and grandchildren point to their child's "sortId". Every level
	 * is flattened into allEntities for the database, while posList shows only the top level with
	 * its children. For example, one top sort with two children and three grandchildren yields six
	 * saved rows and one popup row.
	 */
	public void upDatePostDataTask(final Context context, final String jobSortVer) {
		HashMap<String, String> params = new HashMap<String, String>();
		UpdatePosDao.upDatePostDataInfo(1, "http://api.hiring.example/dic/getDicJobSortNewListByCustomII.do", params,
				new BaseCallBack() {

			@Override
			public void success(Object result) {
				JSONArray array;
				JSONObject obj;
				try {
					// The dialog is hidden before parsing, so parse errors, which are only logged,
					// still remove it.
					hideProgressDialog();
					if (!"0".equals(result.toString())) {
						obj = new JSONObject(result.toString());
						if (obj.getString("code").equals("0")) {// 获取数据成功
							// A "null" data value leaves posList unchanged and does not touch the
							// database.
							if (!obj.getString("data").equals("null")) {
								posList.clear();
								ArrayList<PostEntity> allEntities = new ArrayList<PostEntity>();
								array = obj.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									PostEntity sortEntity = new PostEntity();
									sortEntity.setSortId(json.getString("id"));
									sortEntity.setSortName(json.getString("sortName"));
									sortEntity.setSuperCode("");
									sortEntity.setiGrade(0);
									allEntities.add(sortEntity);
									SearchPosEntity entity = new SearchPosEntity();
									entity.setName(json.getString("sortName"));
									JSONArray array2 = json.getJSONArray("superList");
									ArrayList<PostEntity> list = new ArrayList<PostEntity>();
									for (int j = 0; j < array2.length(); j++) {
										JSONObject json2 = array2.getJSONObject(j);
										PostEntity childEntity = new PostEntity();
										childEntity.setSortId(json2.getString("sortId"));
										childEntity.setSuperCode(json.getString("id"));
										childEntity.setSortName(json2.getString("sortName"));
										childEntity.setiGrade(json2.getInt("iGrade"));
										allEntities.add(childEntity);
										list.add(childEntity);
										JSONArray array3 = json2.getJSONArray("superList");
										for (int k = 0; k < array3.length(); k++) {
											JSONObject json3 = array3.getJSONObject(k);
											PostEntity grandChildEntity = new PostEntity();
											grandChildEntity.setSortId(json3.getString("sortId"));
											grandChildEntity.setSuperCode(json2.getString("sortId"));
											grandChildEntity.setSortName(json3.getString("sortName"));
											grandChildEntity.setiGrade(json3.getInt("iGrade"));
											allEntities.add(grandChildEntity);
										}
									}
									entity.setList(list);
									posList.add(entity);
								}
								adapter.notifyDataSetChanged();
								// The tree and its version are written to the database on a
								// background thread, after the adapter has already been refreshed
								// from memory.
								if (allEntities.size() > 0) {
									final DatabaseService dbService = new DatabaseService(context);
									new Thread() {
										public void run() {
											dbService.savePos(allEntities, jobSortVer);
										}
									}.start();
								}
							}
						}
					} else {
						ToastDialog.showToast(context, getString(R.string.app_get_fail));
						// A "0" reply falls back to the local copy so the popup still has content.
						loadData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	/**
	 * Shared by the adapter, loadData and the download parser, and kept for the activity's
	 * lifetime. Both loaders clear it before refilling, so categories are not duplicated.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	/**
	 * The name under which the version request is registered, so OkHttpManager can cancel it.
	 */
	private String tag = "GetVersionTask";
	private boolean flag = true;

	/**
	 * Each row is one top-level category. The second line joins the names of its child categories.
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
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated without a parent and reused through the ViewHolder stored in
				// the view tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.search_resume_one, null);
				holder = new ViewHolder();
				holder.root_text = (TextView) convertView.findViewById(R.id.root_text);
				holder.father_text = (TextView) convertView.findViewById(R.id.father_text);// 一行显示内容

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.root_text.setText((posList.get(position)).getName());// 大类
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < posList.get(position).getList().size(); i++) {
				sb.append("|  " + posList.get(position).getList().get(i).getSortName() + "  ");
			}
			// Each child adds "|  name  ". For children A and B the text is "|  A  |  B  ", and
			// substring(2) removes the leading bar and one space. An empty child list gives "".
			String ss = sb.length() > 0 ? sb.toString().substring(2) : "";
			holder.father_text.setText(ss);
			return convertView;
		}

		class ViewHolder {
			TextView root_text;// 大类
			TextView father_text;// 上面内容
		}
	}

}
