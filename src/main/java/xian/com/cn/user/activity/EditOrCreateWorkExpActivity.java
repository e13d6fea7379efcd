/*
 * Lets the user create or edit one work-experience entry held in the shared UserConfig workExp
 * list and send it to the server. onCreate reads the "type" extra ("1" means new) and, when
 * editing, the "index" extra, then fills the form from user.workExp.get(index). Text fields are
 * edited in EditInputActivity and come back in onActivityResult by request code. The position type
 * is picked from a popup list, filled from the local database or, when online, after a version
 * check that may download a fresh category tree; the picked category id is kept in pos_type's tag.
 * Save and delete post to the server and, only on code "0", change user.workExp in place so the
 * caller sees the change after RESULT_OK.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.company.SearchResumeTwoActivity;
import xian.com.cn.dao.EditOrCreateWorkExActivityDao;
import xian.com.cn.dao.SearchPostOneActivityDao;
import xian.com.cn.user.entity.PostEntity;
import xian.com.cn.user.entity.SearchPosEntity;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

/**
 * 功能：编辑/新建工作经历
 *
 */
public class EditOrCreateWorkExpActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout company_name_lay;// 工作单位
	private LinearLayout position_name_lay;// 职位
	private LinearLayout start_end_time_lay;// 工作起止时间
	private TextView company_name;// 工作单位
	private TextView pos_type;// 职位类型
	private TextView position_name;// 职位
	private TextView start_end_time;// 起止时间
	private TextView work_content;// 岗位职责
	private LinearLayout pos_type_lay;// 职位类型
	private LinearLayout work_content_lay;// 岗位职责
	private TextView my_switch;
	private LinearLayout department_lay;// 所属部门
	private TextView department;
	private Button delBtn;// 删除按钮
	private Button saveBtn;// 保存按钮
	private TextView comm_top_bar_mid_text;// 上方中间文本
	private Button comm_top_bar_left_btn; // 左上角按钮
	/**
	 * Request code whose result carries "start_time" and "end_time" extras, which are shown as
	 * "start-end".
	 */
	private final int REQUEST_TIME = 1;
	/**
	 * Set false when getVersionTask starts and true once its success callback runs; onClick
	 * cancels the tagged request while it is still false before starting another.
	 */
	private boolean flag;
	/**
	 * Key under which getVersionTask registers its request, so OkHttpManager.cancle can find it.
	 */
	private String tag ="getVersionTask";
	/**
	 * Top-level position categories shown by MyAdapter, each with its name and its second-level
	 * children; filled only while empty, so later popups reuse the first load.
	 */
	private List<SearchPosEntity> posList = new ArrayList<SearchPosEntity>();
	private MyAdapter adapter;
	/**
	 * "1" means a new entry; any other value, including null when the extra is absent, is handled
	 * as an edit.
	 */
	private String type = "";
	/**
	 * Year strings for the range; they are re-read from the "start-end" display text before the
	 * picker opens and before saving.
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * Position in user.workExp of the entry being edited; after a successful delete the same
	 * position is removed.
	 */
	private int index = 0;
	private Activity mContext;
	private UserConfig user;
	private PopupWindow postTypeWindow;
	/**
	 * Server id of the edited entry, sent as "id" by save and delete; stays null for a new entry.
	 */
	private String workExpId;
	/**
	 * Request code for SearchResumeTwoActivity, whose result gives the category text and its id
	 * tag.
	 */
	private final int REQUEST_POSITION = 99;
	/**
	 * When 1, a successful save moves on to the next guided screen instead of returning RESULT_OK.
	 */
	private int from = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_editorcreate_workexp);
		mContext = EditOrCreateWorkExpActivity.this;
		user = UserConfig.getInstance();
		Intent it = getIntent();
		type = it.getStringExtra("type");
		from = it.getIntExtra("from", 0);
		// type must already be read here, because initView picks the title from it.
		initView();
		if ("1".equals(type)) { // 如果为新建工作经历
			delBtn.setVisibility(View.GONE);
		} else {
			delBtn.setVisibility(View.VISIBLE);
			index = this.getIntent().getIntExtra("index", 0); // 记录需要编辑的项在列表中的位置
			// An empty list means the entry is gone; the screen still returns RESULT_OK so the
			// caller refreshes.
			if (user.workExp.size() > 0) {
				WorkExpEntity wee = user.workExp.get(index);
				workExpId = wee.getWorkExpId();
				// Values may be the literal text "null", so both it and the empty string are
				// skipped, leaving the view's own text.
				if (!"".equals(wee.getCompanyName()) && !"null".equals(wee.getCompanyName())) {
					company_name.setText(wee.getCompanyName());
				}
				if (!"".equals(wee.getDepartment()) && !"null".equals(wee.getDepartment())) {
					department.setText(wee.getDepartment());
				}
				if (!"".equals(wee.getPosTypeName()) && !"null".equals(wee.getPosTypeName())) {
					pos_type.setText(wee.getPosTypeName());
					pos_type.setTag(wee.getPosTypeId());
				} else {
					// saveTask sends pos_type's tag as postId, so it is given an empty string
					// rather than left null.
					pos_type.setTag("");
				}
				if (!"".equals(wee.getPostName()) && !"null".equals(wee.getPostName())) {
					position_name.setText(wee.getPostName());
				}
				// Only the first four characters are kept, e.g. "201503" becomes "2015"; shorter
				// values are kept whole.
				startTime = wee.getStart_time().length()>4?(wee.getStart_time()).substring(0, 4):wee.getStart_time();
				endTime = wee.getEnd_time().length()>4?(wee.getEnd_time()).substring(0, 4):wee.getEnd_time();
				if (!"".equals(startTime) && !"null".equals(startTime) && !"".equals(endTime) && !"null".equals(endTime)) {					
					// The range is shown as "start-end", e.g. "2012-2015", and is later split on
					// "-".
					start_end_time.setText(startTime + "-" + endTime);
				}
				if (!"".equals(wee.getWorkDes()) && !"null".equals(wee.getWorkDes())) {
					work_content.setText(wee.getWorkDes());
				}
				// isHiden "2" shows the switch as selected.
				if ("2".equals(wee.getIsHiden()))
					my_switch.setSelected(true);
				else
					my_switch.setSelected(false);
			} else {
				setResult(RESULT_OK);
				showToastMsg("该经历已被删除");
				finish();
			}
		}
	}

	/**
	 * Must run after setContentView; every click target is routed to onClick in this class.
	 */
	private void initView() {
		delBtn = (Button) findViewById(R.id.delete);
		saveBtn = (Button) findViewById(R.id.save);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		if ("1".equals(type)) {
			comm_top_bar_mid_text.setText(R.string.add_work_exp);
		} else {
			comm_top_bar_mid_text.setText(R.string.edit_work_exp);
		}
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn); // 返回按钮
		company_name_lay = (LinearLayout) findViewById(R.id.company_name_lay);
		position_name_lay = (LinearLayout) findViewById(R.id.position_name_lay);
		start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
		company_name = (TextView) findViewById(R.id.company_name);
		pos_type = (TextView) findViewById(R.id.pos_type);
		position_name = (TextView) findViewById(R.id.position_name);
		start_end_time = (TextView) findViewById(R.id.start_end_time);
		work_content = (TextView) findViewById(R.id.work_content);
		pos_type_lay = (LinearLayout) findViewById(R.id.pos_type_lay);
		work_content_lay = (LinearLayout) findViewById(R.id.work_content_lay);
		my_switch = (TextView) findViewById(R.id.my_switch);
		department_lay = (LinearLayout) findViewById(R.id.department_lay);
		department = (TextView) findViewById(R.id.department);
		delBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
		company_name_lay.setOnClickListener(this);
		pos_type_lay.setOnClickListener(this);
		position_name_lay.setOnClickListener(this);
		start_end_time_lay.setOnClickListener(this);
		work_content_lay.setOnClickListener(this);
		my_switch.setOnClickListener(this);
		department_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent it = null;
		switch (view.getId()) {
		case R.id.start_end_time_lay:
			String str = start_end_time.getText().toString();
			if (!"".equals(str)) {
				// For "2012-2015", startTime becomes "2012" and endTime "2015"; BottomView gets
				// the TextView and writes the chosen range into it.
				startTime = str.split("-")[0];
				endTime = str.split("-")[1];
			}
			BottomView dialog = new BottomView(EditOrCreateWorkExpActivity.this, startTime, endTime, start_end_time);
			dialog.show();
			break;
		case R.id.company_name_lay:
			// Each text field opens EditInputActivity with a title, the current value, a maximum
			// length and an input type; request codes 100 to 103 map the answer back in
			// onActivityResult.
			it = new Intent(this, EditInputActivity.class);
			it.putExtra("mid_txt", getString(R.string.company_name));
			it.putExtra("value", company_name.getText().toString());
			it.putExtra("max", 30);
			it.putExtra("type", 0);
			startActivityForResult(it, 100);
			break;
		case R.id.position_name_lay:
			it = new Intent(this, EditInputActivity.class);
			it.putExtra("mid_txt", getString(R.string.position_name));
			it.putExtra("value", position_name.getText().toString());
			it.putExtra("max", 20);
			it.putExtra("type", 0);
			startActivityForResult(it, 101);
			break;
		case R.id.department_lay:
			it = new Intent(this, EditInputActivity.class);
			it.putExtra("mid_txt", getString(R.string.department));
			it.putExtra("value", department.getText().toString());
			it.putExtra("max", 10);
			it.putExtra("type", 0);
			startActivityForResult(it, 103);
			break;
		case R.id.work_content_lay:
			it = new Intent(this, EditInputActivity.class);
			it.putExtra("mid_txt", getString(R.string.work_content));
			it.putExtra("value", work_content.getText().toString());
			it.putExtra("max", 500);
			it.putExtra("type", 2);
			startActivityForResult(it, 102);
			break;
		case R.id.pos_type_lay: // 点击职位分类
			final View popView = View.inflate(mContext, R.layout.pop_listview_top, null);
			// The popup height is the screen height minus the top of the visible frame, e.g. 1920
			// - 72 = 1848, so it fills the area below the status bar.
			int height = mContext.getWindowManager().getDefaultDisplay().getHeight();// 屏幕高
			Rect outRect = new Rect();
			mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			postTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height - outRect.top, true);
			// A new window and a new adapter over posList are built on every click.
			initPopupWindow(popView);
			if (posList.size() == 0) {
				if (AppManager.isNetworkConnected(mContext)) { // 加载网络数据
					// While flag is false an earlier version request may still be pending, so it
					// is cancelled by tag first.
					if (!flag) {					
						OkHttpManager.getInstance().cancle(tag); // 取消请求
					}
					getVersionTask();
				} else { // 加载本地数据
					loadData();
				}
			}
			// The popup shows at once; rows appear when loading ends and notifyDataSetChanged
			// runs.
			postTypeWindow.showAtLocation(pos_type_lay, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.save:
			// Department is the only optional field; the rest must be non-empty before any
			// request.
			if ("".equals(company_name.getText().toString()) || "".equals(pos_type.getText().toString())
					|| "".equals(position_name.getText().toString())
					|| "".equals(start_end_time.getText().toString())
					|| "".equals(work_content.getText().toString())) {
				Toast.makeText(mContext,"请填写完全资料", Toast.LENGTH_SHORT).show();
			} else {
				if (AppManager.isNetworkConnected(mContext)) {
					saveTask();
				} else {
					showToastMsg(getString(R.string.network_not_connected));
				}
			}

			break;
		case R.id.delete:
			if (AppManager.isNetworkConnected(mContext)) {
				deleteTask();
			} else {
				showToastMsg(getString(R.string.network_not_connected));
			}
			break;
		case R.id.my_switch:
			// Flips the visibility switch; saveTask maps selected to "2".
			my_switch.setSelected(my_switch.isSelected() ? false : true);
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}
	
	// 加载本地数据
	private void loadData() {
		// Clearing first keeps a repeated load from duplicating rows; each parent's children are
		// read by its sortId.
		posList.clear();
		DatabaseService ds = new DatabaseService(this);
		ArrayList<PostEntity> al = ds.getFatherJobList();
		for (int i = 0; i < al.size(); i++) {
			SearchPosEntity entity = new SearchPosEntity();
			entity.setName(al.get(i).getSortName());
			entity.setList(ds.getChildJobList(al.get(i).getSortId()));
			posList.add(entity);
		}
		ds.closeDatabase("xian.db");
		// adapter must already exist; initPopupWindow creates it before any load is started.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds the popup list to posList; tapping a row sends that top-level entity to
	 * SearchResumeTwoActivity, whose result returns under REQUEST_POSITION.
	 */
	private void initPopupWindow(View view) {
		ListView listView = (ListView) view.findViewById(R.id.listview);
		ColorDrawable dw = new ColorDrawable(0);
		postTypeWindow.setBackgroundDrawable(dw);
		view.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postTypeWindow.dismiss();
			}
		});
		
		((TextView) view.findViewById(R.id.comm_top_bar_mid_text)).setText("职位类型");
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(mContext,SearchResumeTwoActivity.class);
				it.putExtra("type", 1);
				// The cast needs SearchPosEntity to be Serializable, or it fails at runtime.
				it.putExtra("entity", (Serializable) posList.get(position));
				startActivityForResult(it, REQUEST_POSITION);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the value of RESULT_OK.
		if (requestCode == REQUEST_TIME && -1 == resultCode) {
			Bundle b = data.getExtras();
			startTime = b.getString("start_time");
			endTime = b.getString("end_time");
			start_end_time.setText(startTime + "-" + endTime);
		} else if (requestCode == REQUEST_POSITION && resultCode == RESULT_OK) {
			// A picked category closes the popup, then text and id tag are set together, so a
			// non-empty pos_type always has its tag.
			if (postTypeWindow.isShowing()) {
				postTypeWindow.dismiss();
			}
			pos_type.setText(data.getStringExtra("text"));
			pos_type.setTag(data.getStringExtra("tag"));
			// An empty position name is prefilled with the category text.
			if ("".equals(position_name.getText().toString()) || "null".equals(position_name.getText().toString())) {
				position_name.setText(data.getStringExtra("text"));
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) { // 工作单位
			company_name.setText(data.getStringExtra("name"));
		} else if (requestCode == 101 && resultCode == RESULT_OK) {// 职位名称
			position_name.setText(data.getStringExtra("name"));
		} else if (requestCode == 102 && resultCode == -1) {// 工作描述
			work_content.setText(data.getStringExtra("name"));
		} else if (requestCode == 103 && resultCode == -1) {// 部门名称
			department.setText(data.getStringExtra("name"));
		}
	}

	/**
	 * 新增、编辑我的工作经历
	 */
	public void saveTask() {
		showProgressDialog(mContext, "保存中..");
		HashMap<String, String> params = new HashMap<String, String>();
		// Only an edit sends "id"; a new entry goes without it and its id comes back in the
		// response.
		if (!"1".equals(type)) {
			params.put("id", workExpId);
		}
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("companyName", company_name.getText().toString());
		// The id tag set with the category text, or the empty string set in onCreate.
		params.put("postId", pos_type.getTag().toString());
		params.put("deptName", department.getText().toString());
		params.put("postName", position_name.getText().toString());
		params.put("workDes", work_content.getText().toString());
		
		// The range is re-read from the display text because BottomView may have changed it
		// without touching startTime or endTime.
		String str = start_end_time.getText().toString();
		if (!"".equals(str)) {
			startTime = str.split("-")[0];
			endTime = str.split("-")[1];
		}
		
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		if (my_switch.isSelected()) { // 2隐藏 1显示
			params.put("isHiden", "2");
		} else
			params.put("isHiden", "1");
		EditOrCreateWorkExActivityDao.saveDataInfo(1, "http://api.recruit.example/workExp/saveMyWorkExp.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				hideProgressDialog();
				if (!"0".equals(result.toString()) && null != result) {
					try {
						JSONObject mJson = new JSONObject(result.toString());
						// Only code "0" counts as success; any other code shows the server's
						// "msg".
						if (mJson.getString("code").equals("0")) { 
							if ("1".equals(type)) { // 若为新增经历
								// Writes "true" under preference key 17 after a new entry is
								// created.
								SharedPreferencesKeeper.writeInfomation(mContext, 17, "true");
								ToastDialog.showToast(mContext, "保存成功");
								WorkExpEntity wee = new WorkExpEntity();
								// The new entry keeps the server's id, so a later edit or delete
								// from the list can send it.
								wee.setWorkExpId(mJson.getJSONObject("data").getString("id"));
								wee.setCompanyName(company_name.getText().toString());
								wee.setWorkDes(work_content.getText().toString());
								wee.setStart_time(startTime);
								wee.setEnd_time(endTime);
								if (my_switch.isSelected()) {
									wee.setIsHiden("2");
								} else {
									wee.setIsHiden("1");
								}
								wee.setPostName(position_name.getText().toString());
								wee.setDepartment(department.getText().toString());
								wee.setPosTypeId(pos_type.getTag().toString());
								wee.setPosTypeName(pos_type.getText().toString());
								// Adding to the shared list is how the calling screen gets the new
								// entry.
								user.workExp.add(wee);
							} else { // 若为编辑经历
								// An edit changes the existing object at index in place, with no
								// new object or list entry.
								WorkExpEntity wee = user.workExp.get(index);
								wee.setCompanyName(company_name.getText().toString());
								wee.setWorkDes(work_content.getText().toString());
								wee.setStart_time(startTime);
								wee.setEnd_time(endTime);
								if (my_switch.isSelected()) {
									wee.setIsHiden("2");
								} else {
									wee.setIsHiden("1");
								}
								wee.setPostName(position_name.getText().toString());
								wee.setDepartment(department.getText().toString());
								wee.setPosTypeId(pos_type.getTag().toString());
								wee.setPosTypeName(pos_type.getText().toString());
							}
							// From the guided flow: with no tag the user goes to
							// BrightTagActivity; with a tag but no highLightDes, to
							// EditInputActivity; with both, this screen just closes, and in every
							// case without setResult.
							if (from == 1) { // 引导页面，去设置最大优势
								if (user.tag.equals("")) { // 没有亮点标签，进亮点标签
									Intent it = new Intent(mContext, BrightTagActivity.class);
									it.putExtra("type", 1);
									it.putExtra("from", 1);
									startActivity(it);
								} else {
									if (user.highLightDes == null || user.highLightDes.equals("")) {
										Intent it = new Intent(mContext, EditInputActivity.class); // 到编辑最大优势界面
										it.putExtra("mid_txt", getString(R.string.my_superiority));
										it.putExtra("value", user.highLightDes);
										it.putExtra("max", 140);
										it.putExtra("key", "highLightDes");
										it.putExtra("flag", 2);
										it.putExtra("type", 3);
										it.putExtra("from", 1);
										startActivity(it);
									}
								}
								finish();
							} else {
								setResult(RESULT_OK);
								finish();
							}
							
						} else {
							showToastMsg(mJson.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				} else {
					ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
				}
			}
			@Override
			public void failed(Object data) {
				ToastDialog.showToast(mContext, "网络请求错误");
			}
		});

	}
	
	/**
	 * 删除我的工作经历
	 * 
	 */
	public void deleteTask() {
		// Reached only in edit mode, because onCreate hides the delete button for a new entry.
		showProgressDialog(mContext, "正在删除..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("id", workExpId);
		EditOrCreateWorkExActivityDao.deleteDataInfo(1, "http://api.recruit.example/workExp/deleteMyWorkExp.do",
				params, new BaseCallBack() {
					@Override
					public void success(Object result) {
						hideProgressDialog();
						// A body of "0" is handled as a failed call.
						if (!"0".equals(result.toString())) {
							JSONObject obj;
							try {
								obj = new JSONObject(result.toString());
								if (obj.getString("code").equals("0")) {
									showToastMsg("删除成功");
									// The local entry is removed only after the server reports
									// code "0", then the caller is told to refresh.
									user.workExp.remove(index);
									setResult(RESULT_OK);
									finish();
								} else {
									showToastMsg(obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToastMsg(getString(R.string.app_get_fail));
						}
					}
					@Override
					public void failed(Object data) {
						showToastMsg("网络请求错误");
					}
				});
	}

	/**
	 * Compares the server's jobSortVer with the value stored under preference key 25; if they
	 * differ a new category tree is fetched, and if they match or the version is empty the local
	 * database is used. Each branch hides the progress dialog, except the fetch, which hides it in
	 * its own callback.
	 */
	public void getVersionTask() {
		showProgressDialog(mContext, "加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		flag = false;
		SearchPostOneActivityDao.getVersionInfo(1, "http://api.recruit.example/dic/getVersionSet.do", params, tag, new BaseCallBack() {
			@Override
			public void success(Object result) {
				flag = true;
				if (!"0".equals(result.toString())) {
					JSONObject hjson;
					try {
						hjson = new JSONObject(result.toString());
						if (hjson.getInt("code") == 0) {
							// "data" may hold the literal text "null" instead of an object.
							if (!"null".equals(hjson.getString("data"))) {
								String jobSortVer = hjson.getJSONObject("data").getString("jobSortVer");
								if (!"".equals(jobSortVer) && !"null".equals(jobSortVer)
										&& !SharedPreferencesKeeper.readInfomation(mContext, 25).equals(jobSortVer)) { // 更新数据
									upDatePostDataTask(mContext, jobSortVer);
								} else {
									hideProgressDialog();
									loadData();
								}
							} else {
								hideProgressDialog();
								ToastDialog.showToast(mContext, "获取版本信息失败");
							}
						} else {
							hideProgressDialog();
							ToastDialog.showToast(mContext, hjson.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();
						ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
					}
				} else {
					hideProgressDialog();
					ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
				}
			}
			@Override
			public void failed(Object data) {
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});
	}
	
	/**
	 * 请求网络数据，更新职位信息
	 * 
	 * @param context
	 *            上下文信息
	 * */
	public void upDatePostDataTask(final Context context, final String jobSortVer) {
		// Walks three levels: each top item becomes a list entry and a row with superCode "" and
		// grade 0; its "superList" children go into both that entry's list and the flat rows, with
		// superCode set to the parent id; grandchildren go only into the flat rows, keyed by their
		// parent's sortId. One top item with two children of three grandchildren each gives one
		// list entry with two children and 1 + 2 + 6 = 9 rows.
		HashMap<String, String> params = new HashMap<String, String>();
		SearchPostOneActivityDao.upDatePostDataInfo(1, "http://api.recruit.example/dic/getDicJobSortNewListByCustomII.do",
				params, new BaseCallBack() {
					@Override
					public void success(Object result) {
						try {
							hideProgressDialog();
							if (!"0".equals(result.toString())) {
								JSONObject obj = new JSONObject(result.toString());
								if (obj.getString("code").equals("0") && !obj.getString("data").equals("null")) {
									final ArrayList<PostEntity> bis = new ArrayList<PostEntity>();
									JSONArray array = obj.getJSONArray("data");
									PostEntity bi = null;
									JSONObject json;
									for (int i = 0; i < array.length(); i++) {
										json = array.getJSONObject(i);
										bi = new PostEntity();
										bi.setSortId(json.getString("id"));// 职位id
										bi.setSortName(json.getString("sortName"));// 职位名称
										bi.setSuperCode("");
										bi.setiGrade(0);
										bis.add(bi);
										SearchPosEntity entity = new SearchPosEntity();
										entity.setName(json.getString("sortName"));
										JSONArray array2 = json.getJSONArray("superList");
										ArrayList<PostEntity> al = new ArrayList<PostEntity>();
										for (int j = 0; j < array2.length(); j++) {
											JSONObject json2 = array2.getJSONObject(j);
											PostEntity bi2 = new PostEntity();
											bi2.setSortId(json2.getString("sortId"));
											bi2.setSuperCode(json.getString("id"));
											bi2.setSortName(json2.getString("sortName"));
											bi2.setiGrade(json2.getInt("iGrade"));
											bis.add(bi2);
											al.add(bi2);
											JSONArray array3 = json2.getJSONArray("superList");
											for (int k = 0; k < array3.length(); k++) {
												JSONObject json3 = array3.getJSONObject(k);
												PostEntity bi3 = new PostEntity();
												bi3.setSortId(json3.getString("sortId"));
												bi3.setSuperCode(json2.getString("sortId"));
												bi3.setSortName(json3.getString("sortName"));
												bi3.setiGrade(json3.getInt("iGrade"));
												bis.add(bi3);
											}
										}
										entity.setList(al);
										// Appends without clearing; this path starts only from
										// onClick while posList is empty.
										posList.add(entity);
									}
									adapter.notifyDataSetChanged();
									if (bis.size() > 0){
										// The rows and version are saved on a background thread so
										// the write does not block the UI thread.
										final DatabaseService dbs = new DatabaseService(context);
										new Thread() {
											public void run() {
												dbs.savePos(bis, jobSortVer);
											};
										}.start();
									}
								}
							} else {
								ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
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
	 * Shows one row per top-level category: its name and its children's names on one line, with
	 * ViewHolder reuse.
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_resume_one, null);
				holder = new ViewHolder();
				holder.root_text = (TextView) convertView.findViewById(R.id.root_text);
				holder.father_text = (TextView) convertView.findViewById(R.id.father_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.root_text.setText(posList.get(position).getName());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < posList.get(position).getList().size(); i++) {
				sb.append("|  " + posList.get(position).getList().get(i).getSortName() + "  ");
			}
			// Each child adds "|  name  ", and the first two characters are cut: children A and B
			// give " A  |  B  "; no children give "".
			String ss = sb.length() > 2 ? sb.toString().substring(2) : "";
			holder.father_text.setText(ss);
			return convertView;
		}

		/**
		 * Caches the two row TextViews in the row's tag, so a recycled row skips findViewById.
		 */
		class ViewHolder {
			TextView root_text;
			TextView father_text;
		}
	}
}
