/*
 * Loads the city list from the local database, turns each row into a name/value pair and then into
 * a CityEntity, and shows those entities in an indexable list with fast scrolling. Tapping a city
 * with a non-null id does one of two things. By default the entity goes straight back to the
 * caller as the "city" extra with RESULT_OK. When the intent extra need_upload is true, the id and
 * name are posted to the server under caller-supplied keys first, and the city is returned only
 * when the server answers 0.
 */
package xian.com.cn.common.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.SelectCityActivityDao;
import xian.com.cn.user.adapter.CityAdapter;
import xian.com.cn.user.entity.CityEntity;

public class SelectCityActivity extends BaseActivity {
	private IndexableListView mListView;
	private ArrayList<CityEntity> mItems = new ArrayList<CityEntity>();
	public static final int CITY_CHOOSE_REQUEST_CODE = 0x1001;
	public static final int CITY_CHOOSE_RESPONSE_CODE = 0x1000;

	private Button comm_top_bar_right_btn, comm_top_bar_left_btn;
	private TextView mid_text, comm_top_bar_mid_text;
	private ListView listView;
	private PopupWindow popupWindow;
	private List<CityEntity> list = new ArrayList<CityEntity>();
	private ArrayList<CityEntity> dataList;
	private Context mContext;
	private String name_key;
	private String id_key;
	private boolean need_upload;
	private boolean isHave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_city);
		mContext = this;
		// need_upload defaults to false; id_key and name_key are only read by uploadCity, and a
		// missing extra leaves them null.
		need_upload = this.getIntent().getBooleanExtra("need_upload", false);
		id_key = this.getIntent().getStringExtra("id_key");
		name_key = this.getIntent().getStringExtra("name_key");
		// Must run before the loop below, which reads fatherList; the fields declared after
		// onCreate are already initialised because instance initialisers run at construction.
		loadData();
		// Passed to the adapter empty; nothing here adds to it.
		List<CityEntity> hotItems = new ArrayList<CityEntity>();
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.VISIBLE);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(getResources().getString(
				R.string.choice_city));
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The pairs hold the city id as name and the city name as value, so the getValue() and
		// getName() order here gives CityEntity(cityName, cityId); e.g. id "10", name "X" becomes
		// CityEntity("X", "10").
		for (int i = 0; i < fatherList.size(); i++) {
			mItems.add(new CityEntity(fatherList.get(i).getValue(), fatherList
					.get(i).getName()));

		}

		final CityAdapter adapter = new CityAdapter(this, hotItems, mItems);
		mListView = (IndexableListView) findViewById(R.id.listview);
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter by position, so the adapter's own ordering
				// decides which entity a row maps to.
				CityEntity ci = (CityEntity) mListView.getAdapter().getItem(
						position);
				// Rows whose entity has no city id do nothing when tapped.
				if (ci.getCityId() != null) {
					if (need_upload) {

						uploadCity(ci);
					} else {
						Intent data = new Intent();
						data.putExtra("city", ci);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}
		});

	}

	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>();
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>();
	private String supId = "";

	private void loadData() {
		// The database is closed as soon as the list is read; everything afterwards works on the
		// in-memory dataList.
		DatabaseService db = new DatabaseService(mContext);
		dataList = db.getCityList();
		db.closeDatabase("xian.db");
		for (int i = 0; i < dataList.size(); i++) {
			fatherList.add(new BasicNameValuePair(dataList.get(i).getCityId(),
					dataList.get(i).getCityName()));
		}
	}

	/**
	 * 修改城市
	 */
	private void uploadCity(final CityEntity city) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the stored value read with index 2 as userId, plus the city id and name under the
		// keys the caller passed in.
		params.put("userId",
				SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put(id_key, city.getCityId());
		params.put(name_key, city.getCityName());

		SelectCityActivityDao.uploadCity(1,
				"http://api.jobsite.example/resume/updateMyResume.do", params,
				new BaseCallBack() {

					@Override
					public void success(Object data) {
						// The callback data is cast to Integer, so it must be one. -1, -2 and -3
						// only show a toast and keep the screen open, 0 returns the city, and any
						// other value is ignored silently.
						int i = (Integer) data;
						switch (i) {
						case -1:
							ToastDialog.showToast(mContext,
									getString(R.string.app_get_fail));
							break;
						case -2:
							ToastDialog.showToast(mContext,
									getString(R.string.xml_parser_failed));
							break;
						case -3:
							ToastDialog.showToast(mContext, "修改失败");
							break;
						case 0:
							ToastDialog.showToast(mContext, "修改成功");
							// Returns the same "city" extra as the non-upload path, so the caller
							// reads the result the same way in both cases.
							Intent data1 = new Intent();
							data1.putExtra("city", city);
							setResult(RESULT_OK, data1);
							finish();
							break;
						default:
							break;
						}
					}

					@Override
					public void failed(Object data) {
						// On a network failure the screen stays open, so the user can tap again to
						// retry.
						ToastDialog.showToast(mContext, "网络连接错误");
					}
				});
	}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder as the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.list_item_name_layout, null);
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
}
