/*
 * Builds a two-level region picker from the local database and writes the chosen name and id into
 * a target TextView. loadData reads the parent regions first, then each parent's children. It
 * keeps three parallel lists that share the same group index. showListPopupWindow shows them in a
 * full-screen ExpandableListView through MyExAdapter. In single-choice mode the adapter reports a
 * pick back through the handler. In multi-choice mode the confirm button reads the adapter's
 * combined result. In both modes the text receives the name and the tag receives the id.
 */
package xian.com.cn.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import xian.com.cn.R;
import xian.com.cn.common.adapter.MyExAdapter;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.user.entity.CityEntity;

/**
 * 
 * 描述：多选地区
 */
public class MulCityChoosePopUtil {
	
	private TextView content_text;
	private PopupWindow popupWindow;
	private Context context;
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private ArrayList<CityEntity> dataList;
	/**
	 * Only the value 2 makes showListPopupWindow attach an adapter and wire the buttons.
	 */
	private int levelNumber = 1;	//显示层次
	private boolean isMulChoice;		//是否多选
	/**
	 * When true, each child group starts with its own parent entry, so the parent itself can be
	 * picked and every real child index shifts up by one.
	 */
	private boolean isHave;			//二级列表中是否含有父级数据
	private MyExAdapter mAdapter;
	/**
	 * Each pair holds the city id as name and the city name as value.
	 */
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();
	
	/**
	 * childList.get(i) holds the children of fatherList.get(i), with the same id-then-name layout.
	 */
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>();
	
	/**
	 * Mirrors childList with name and value swapped (name = city name, value = id), which is the
	 * form the handler reads.
	 */
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>();
	

	public MulCityChoosePopUtil(){
		
	}
	
	public MulCityChoosePopUtil(Context context,int levelNumber,boolean isMulChoice,boolean isHave){
		this.context=context;
		this.levelNumber = levelNumber;
		this.isMulChoice = isMulChoice;
		this.isHave = isHave;
	}
	
	public MulCityChoosePopUtil(Context context,MyExAdapter mAdapter){
		this();
		this.context=context;
	}
	
	/**
	 * Clears all three lists before rebuilding, so repeated calls never duplicate entries. For
	 * example, parent A with children B and C and isHave true gives childList[0] = [A, B, C].
	 */
	public void loadData() {
		fatherList.clear();
		childList.clear();
		childListid.clear();
		DatabaseService db = new DatabaseService(context);
		dataList = db.getInfoList();
		// The parent query's connection is closed before the loop; each child query then opens and
		// closes its own DatabaseService.
		db.closeDatabase("xian.db");
		for (int i = 0; i < dataList.size(); i++) {
			fatherList.add(new BasicNameValuePair(dataList.get(i).getCityId(),dataList.get(i).getCityName()));
			DatabaseService db1 = new DatabaseService(context);
			ArrayList<CityEntity> dataList1 = db1.getInfoList2(dataList.get(i).getCityId());
			db1.closeDatabase("xian.db");
			List<BasicNameValuePair> cList = new ArrayList<BasicNameValuePair>();
			List<BasicNameValuePair> cListid = new ArrayList<BasicNameValuePair>();
			if (isHave) {
				cList.add(new BasicNameValuePair(dataList.get(i).getCityId(),dataList.get(i).getCityName()));
				cListid.add(new BasicNameValuePair(dataList.get(i).getCityName(),dataList.get(i).getCityId()));
			}
			// A null child result leaves the group empty, or holding only the parent when isHave
			// is set.
			if (dataList1 != null) {
				for (int j = 0; j < dataList1.size(); j++) {
					cList.add(new BasicNameValuePair(dataList1.get(j).getCityId(),dataList1.get(j).getCityName()));
					cListid.add(new BasicNameValuePair(dataList1.get(j).getCityName(),dataList1.get(j).getCityId()));
				}
			}
			childList.add(cList);
			childListid.add(cListid);
		}
	}
	
	/**
	 * Message 8 carries int[]{group, child} into childListid, and message 9 carries a group index
	 * into fatherList. Because the two lists swap name and value, both paths put the city name in
	 * the text and the id in the tag. content_text must be set before either message arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 8) {
				int[] indexarray = (int[])msg.obj;
				content_text.setText(childListid.get(indexarray[0]).get(indexarray[1]).getName());
				content_text.setTag(childListid.get(indexarray[0]).get(indexarray[1]).getValue());
				closePopupWindow();
			}else if (msg.what == 9) {
				int index = (Integer)msg.obj;
				content_text.setText(fatherList.get(index).getValue());
				content_text.setTag(fatherList.get(index).getName());
				closePopupWindow();
			}
		};
	};
	
	/**
	 * Dropping the reference lets the next showListPopupWindow build a fresh window.
	 */
	public void closePopupWindow() {
		if (popupWindow!=null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * 
	 * 描述：弹出地区选择窗口
	 * @param view：加载的控件
	 */
	public void showListPopupWindow(View view,int layoutid) {
		// Runs on every call, even while a window is already open; in that case nothing else
		// happens.
		loadData();
		if (popupWindow == null) {
			View contentview = LayoutInflater.from(context).inflate(layoutid, null);
			comm_top_bar_left_btn=(Button)contentview.findViewById(R.id.comm_top_bar_left_btn);
			comm_top_bar_right_btn=(Button)contentview.findViewById(R.id.comm_top_bar_right_btn);
			comm_top_bar_mid_text=(TextView)contentview.findViewById(R.id.comm_top_bar_mid_text);
	    	comm_top_bar_mid_text.setText("地区选择");
			// Single-choice mode hands the adapter the handler so a tap closes the window.
			// Multi-choice mode gives it no handler and waits for the confirm button instead.
			if (levelNumber == 2 && isMulChoice == false) {
				comm_top_bar_left_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						closePopupWindow();
					}
				});
				mAdapter = new MyExAdapter(context, fatherList, childList, isMulChoice);
				mAdapter.setHandler(handler);
				ExpandableListView popupwindow_expandablelistview = (ExpandableListView)contentview.findViewById(R.id.popupwindow_expandablelistview);
				popupwindow_expandablelistview.setAdapter(mAdapter);
				popupwindow_expandablelistview.setGroupIndicator(null);
			}else if (levelNumber == 2 && isMulChoice == true) {
				comm_top_bar_right_btn.setVisibility(View.VISIBLE);
				comm_top_bar_right_btn.setText("确定");
				comm_top_bar_left_btn.setOnClickListener(myOnclickListener);
				comm_top_bar_right_btn.setOnClickListener(myOnclickListener);
				mAdapter = new MyExAdapter(context, fatherList, childList, isMulChoice);
				ExpandableListView popupwindow_expandablelistview = (ExpandableListView)contentview.findViewById(R.id.popupwindow_expandablelistview);
				popupwindow_expandablelistview.setAdapter(mAdapter);
				popupwindow_expandablelistview.setGroupIndicator(null);
			}
			
			DisplayMetrics play = context.getResources().getDisplayMetrics();
			// Sized to the screen's pixel dimensions and placed at offset 0,0 top-left, so the
			// window covers the whole display.
			popupWindow = new PopupWindow(contentview,play.widthPixels,play.heightPixels);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clears the reference when the window closes by any route, such as the back
					// key, not just through closePopupWindow.
					popupWindow = null;
				}
			});
			popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, 0, 0);
		}
	}
	
	/**
	 * The right button copies the adapter's accumulated result and ids into content_text. The left
	 * button closes without changing anything.
	 */
	private OnClickListener myOnclickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.comm_top_bar_right_btn) {
				if (mAdapter != null) {
					// With no target set, the confirm button still closes the window.
					if (content_text!=null) {
						content_text.setText(mAdapter.getChooseResult());
						content_text.setTag(mAdapter.getChooseId());
					}
					closePopupWindow();
				}
			}else if (v.getId() == R.id.comm_top_bar_left_btn) {
				closePopupWindow();
			}
		}
	};
	
	public TextView getContent_text() {
		return content_text;
	}

	public void setContent_text(TextView content_text) {
		this.content_text = content_text;
	}
	
}
