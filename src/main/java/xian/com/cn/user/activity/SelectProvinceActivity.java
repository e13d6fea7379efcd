/*
 * Lets the user pick a region from a local database and either returns it to the caller or, when
 * the starting intent asks for it, submits it to the resume service first. loadData reads the
 * top-level entries into fatherList before the views are built, and onCreate turns them into
 * mItems, which are shown with the fixed popular cities in an indexed list. Tapping an entry whose
 * ID is in a fixed set ends the choice at once. Any other entry opens a full-screen popup listing
 * its children, reloaded into the shared field list on each tap. Every successful exit carries the
 * chosen CityEntity as the "city" extra with RESULT_OK.
 */
package xian.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.select.IndexableListView;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.SelectProvinceDao;
import xian.com.cn.user.adapter.CityAdapter;
import xian.com.cn.user.entity.CityEntity;

@SuppressLint("InflateParams")
public class SelectProvinceActivity extends BaseActivity {
	public static final int CITY_CHOOSE_REQUEST_CODE = 0x1001;
	public static final int CITY_CHOOSE_RESPONSE_CODE = 0x1000;
	private IndexableListView mListView;
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private Context mContext;
	private ListView listView;
	private PopupWindow popupWindow;
	private ArrayList<CityEntity> mItems = new ArrayList<CityEntity>();
	/**
	 * onCreate copies these entries into hotItems, the list handed to CityAdapter, so the array
	 * itself is never changed here.
	 */
	public static CityEntity[] POPULAR_CITIES = new CityEntity[] {
			new CityEntity("北京", "0100"), new CityEntity("上海", "0200"),
			new CityEntity("广州", "030200"), new CityEntity("深圳", "031100"), };
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();// 保存从数据库获取的一二级列表名称
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>(); // 保存从数据库获取的三级列表名称
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>(); // 保存从数据库获取的三级列表ID
	private boolean isHave;// 子列表是否包含上级条目的标识
	private TextView mid_text;
	private ArrayList<CityEntity> dataList;
	/**
	 * ID of the top-level entry last tapped, used as the parent ID when querying its children.
	 */
	private String supId = "";
	/**
	 * Read from the starting intent with a default of false; it decides between uploading the
	 * choice and returning it directly.
	 */
	private boolean need_upload;
	/**
	 * Both come from the starting intent and become the request parameter names for the uploaded
	 * ID and name in uploadCity.
	 */
	private String id_key, name_key;
	/**
	 * Children of the last tapped entry; PopAdapter and the popup's click handler both index into
	 * this field, so their positions always refer to the most recent load.
	 */
	private List<CityEntity> list = new ArrayList<CityEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		mContext = this;
		need_upload = getIntent().getBooleanExtra("need_upload", false);
		id_key = getIntent().getStringExtra("id_key");
		name_key = getIntent().getStringExtra("name_key");
		// mContext is assigned just above because loadData opens the database with it, and this
		// must run before the loop below, since fatherList stays empty until loadData fills it.
		loadData();// 加载数据库中的 省市区数据
		List<CityEntity> hotItems = new ArrayList<CityEntity>();
		for (CityEntity s : POPULAR_CITIES)
			hotItems.add(s);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.VISIBLE);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text
				.setText(getResources().getString(R.string.choice_city));
		comm_top_bar_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// fatherList pairs hold the ID as name and the name as value, so passing getValue then
		// getName restores the CityEntity order of name then ID: an entry stored as pair ("0100",
		// 北京) becomes CityEntity(北京, "0100").
		for (int i = 0; i < fatherList.size(); i++) {
			mItems.add(new CityEntity(fatherList.get(i).getValue(), fatherList
					.get(i).getName()));
		}

		final CityAdapter adapter = new CityAdapter(this, hotItems, mItems);
		mListView = (IndexableListView) findViewById(R.id.listview);
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);// 快速滚动
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CityEntity ci = (CityEntity) mListView.getAdapter().getItem(
						position);
				// The set contains every ID in POPULAR_CITIES plus 0500 and 0600, so tapping a
				// popular city never opens the popup.
				if ("0100".equals(ci.getCityId()) || "0500".equals(ci.getCityId()) ||
						"0200".equals(ci.getCityId()) || "0600".equals(ci.getCityId())||
						"031100".equals(ci.getCityId()) || "030200".equals(ci.getCityId())) {// 直辖市及热门城市，直接返回所选城市
					if(need_upload){
						uploadCity(ci);
					}else{
						Intent data = new Intent();
				    	data.putExtra("city", ci);
				    	setResult(RESULT_OK, data);
						finish();
					}
					// Stops here so the popup code is not reached after finish or while the upload
					// is still pending.
					return;
				}

				// The popup is built on the first tap that needs it and is then reused, and
				// listView and mid_text are assigned only here, so the code after this block
				// depends on this having run once.
				if (popupWindow == null) {
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();// 屏幕分辨率容器
					// 获取到对折窗体的布局
					View contentView = View.inflate(mContext,
							R.layout.pop_listview, null);
					// Sized to the full display, and focusable so it receives key events while
					// shown.
					popupWindow = new PopupWindow(contentView,
							display.getWidth(), display.getHeight(), true);
					// 加上这一句的话点击旁边的空白区域或者是返回按钮PopWindow也会dismiss
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					// 为弹窗设置动画
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);

					listView = (ListView) contentView.findViewById(R.id.listview);
					mid_text = (TextView) contentView
							.findViewById(R.id.comm_top_bar_mid_text);
					LinearLayout lay = (LinearLayout) contentView.findViewById(R.id.miss);
					lay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismissing only hides the popup, so the same instance is shown again
							// on the next tap.
							popupWindow.dismiss();
						}
					});
					contentView.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				}
				CityEntity ct = (CityEntity) mListView.getAdapter()
						.getItem(position);
				supId = ct.getCityId();
				mid_text.setText(ct.getCityName());

				// A null ID updates the title but neither loads children nor shows the popup.
				if (supId != null) {
					list.clear();
					DatabaseService db1 = new DatabaseService(mContext);
					// The adapter and click handler set below read this field, so both see the
					// children just loaded.
					list = db1.getInfoList2(supId);
					// An entry with no children ends the activity without calling setResult, so
					// the caller receives RESULT_CANCELED.
					if(list.size()>0) {
						listView.setAdapter(new PopAdapter());
						listView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								if (need_upload) {
									// The position indexes list, matching what PopAdapter.getItem
									// returned for the tapped row.
									uploadCity(list.get(position));
								} else {
									Intent data = new Intent();
									data.putExtra("city", (Serializable) list.get(position));
									setResult(RESULT_OK, data);
									finish();
								}
							}
						});
						// The parent view only supplies the window token; the popup is centred
						// with no offset.
						popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}else{
						finish();
					}
				}
			}
		});
	}
	/**
	 * Fills fatherList and, at the same index, one child list per entry, running one child query
	 * per entry. In childList each pair holds the ID as name and the name as value, while
	 * childListid reverses that order, so a child with ID X and name Y gives (X, Y) and (Y, X).
	 */
	private void loadData() {
		DatabaseService db = new DatabaseService(mContext);
		dataList = db.getInfoList();
		db.closeDatabase("xian.db");
		for (int i = 0; i < dataList.size(); i++) {
			fatherList.add(new BasicNameValuePair(dataList.get(i).getCityId(),
					dataList.get(i).getCityName()));
			// A separate service is opened for each entry and closed right after its query.
			DatabaseService db1 = new DatabaseService(mContext);
			ArrayList<CityEntity> dataList1 = db1.getInfoList2(dataList.get(i)
					.getCityId());
			db1.closeDatabase("xian.db");
			List<BasicNameValuePair> cList = new ArrayList<BasicNameValuePair>();
			List<BasicNameValuePair> cListid = new ArrayList<BasicNameValuePair>();

			if (isHave) {
				cList.add(new BasicNameValuePair(dataList.get(i).getCityId(),
						dataList.get(i).getCityName()));
				cListid.add(new BasicNameValuePair(dataList.get(i)
						.getCityName(), dataList.get(i).getCityId()));
			}
			// A null child result still adds empty lists below, which keeps childList and
			// childListid aligned by index with fatherList.
			if (dataList1 != null) {
				for (int j = 0; j < dataList1.size(); j++) {
					cList.add(new BasicNameValuePair(dataList1.get(j)
							.getCityId(), dataList1.get(j).getCityName()));
					cListid.add(new BasicNameValuePair(dataList1.get(j)
							.getCityName(), dataList1.get(j).getCityId()));
				}
			}
			childList.add(cList);
			childListid.add(cListid);
		}
	}


	// 自定义适配器
		class PopAdapter extends BaseAdapter {

			public PopAdapter() {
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder viewHolder = null;
				// findViewById runs only when a row is first inflated; recycled rows get their
				// holder back from the view tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.list_item_name_layout,
							null);
					viewHolder.list_left_text = (TextView) convertView
							.findViewById(R.id.list_left_text);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.list_left_text.setText(list.get(position).getCityName());
				return convertView;
			}
			
			class ViewHolder {
				TextView list_left_text;

			}

		}
    // 将所选城市提交到简历，成功后返回结果
    private void uploadCity(final CityEntity city){
    	String url = "http://api.example/resume/updateMyResume.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		param.put(id_key, city.getCityId());
		param.put(name_key, city.getCityName());
		SelectProvinceDao.getData(1, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				String da = data.toString();
				try{
					// A body of "0" is treated as no usable response and shows the generic failure
					// message.
					if(!"0".equals(da)){
						JSONObject js = new JSONObject(da);
						if(js.getInt("code") == 0){
							ToastDialog.showToast(mContext, "修改成功");
							Intent data1 = new Intent();
					    	data1.putExtra("city", city);
					    	setResult(RESULT_OK, data1);
							finish();
						}else{
							ToastDialog.showToast(mContext, "修改失败");
						}
					}else{
						ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Object data) {
				// A transport failure shows the same generic message as a "0" body.
				ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
			}
		});
    }
}
