/*
 * Wraps a content view in full-screen PopupWindows and drives single-choice list pickers for
 * industry ("calling") entries and cities loaded from DatabaseService. With type 0 a tap only
 * fills the given TextView and closes. With type 1 or 2, a different choice is written to the
 * TextView at once, the previous text and tag are remembered, and the change is posted to the
 * server. A success reply updates the shared config singletons and closes the picker; a rejected
 * reply restores the remembered text and tag. Each show call replaces the popupWindow field, and
 * dismiss clears it.
 */
package xian.com.cn.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.R;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.dao.PopupWindowDao;
import xian.com.cn.user.adapter.CallingAdapter;
import xian.com.cn.user.adapter.CityListAdapter;
import xian.com.cn.user.entity.CallingEntity;
import xian.com.cn.user.entity.CityEntity;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.UserConfig;

@SuppressLint("NewApi")
public class PopupWindowUtil {
	private View contentView;
	private PopupWindow popupWindow;
	/**
	 * Starts at 0, so setAnimationStyle is called with 0 unless setAnimation supplies another
	 * value; only an explicit -1 skips the call.
	 */
	private int animationStyle;
	private Context context;
	/**
	 * Besides choosing between fill-only and submit, the value picks the endpoint in saveData and
	 * which stored fields a success updates.
	 */
	private int type=0;//0 只回填选择结果；1、2 选择后提交修改
	/**
	 * editView, oldText and oldTag hold the pre-change state of the most recent edit only; a
	 * second edit before the first reply overwrites them.
	 */
	private TextView editView;
	private String oldText;
	private Object oldTag;
	
	/**
	 * Uses a caller-supplied view and leaves type at 0, so picks are only filled in.
	 */
	public PopupWindowUtil(Context context,View contentView) {
		this.context = context;
		this.contentView = contentView;
		
	}
	public PopupWindowUtil(Context context, int resId) {
		
		this.context=context;
		contentView = View.inflate(context, resId, null);
		
	}
	public PopupWindowUtil(Context context,int resId,int type){
		contentView = View.inflate(context, resId, null);
		this.context=context;
		this.type=type;
		
		
	}
	
	
	
	/**
	 * Touches are read in contentView coordinates. A release below the bottom edge of
	 * displayViewId counts as an outside tap. For example, with that bottom at 600 a release at y
	 * 750 dismisses, while y 400 keeps the window. Returning true consumes every touch on the
	 * content view.
	 */
	public void showAsDropDown(View view, final int displayViewId) {
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(displayViewId).getBottom();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, 0, 0);
	}
	/**
	 * Same as showAsDropDown except the window is dropped 2 pixels lower under the anchor.
	 */
	public void showAsDropDown1(View view, final int displayViewId) {
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(displayViewId).getBottom();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, 0, 2);
	}
	
	/**
	 * Loads the calling list once per call and captures it, so position in a click maps straight
	 * into that list.
	 */
	public void show(final TextView textView,String midText){
		
		final ListView listView=(ListView) contentView.findViewById(R.id.listview);
		TextView comm_top_bar_mid_text=(TextView) contentView.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(midText);
		Button comm_top_bar_left_btn=(Button) contentView.findViewById(R.id.comm_top_bar_left_btn);
		final ArrayList<CallingEntity> list=new DatabaseService(context).getCallingList();
		comm_top_bar_left_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(type==0){
				textView.setText(list.get(position).getPName());
				textView.setTag(list.get(position).getId());
				
				dismiss();
				}else{
					String  value=list.get(position).getPName();
					String  value_id=list.get(position).getId();
					// In type 1 or 2 the TextView must already carry a tag, because its string is
					// compared with the picked id. Re-picking the current entry just closes, with
					// no request.
					if(value_id.equals(textView.getTag().toString())){
						dismiss();
					}else{
					// The old state is saved before overwriting so a rejected reply can put it
					// back.
					rememberSelection(textView);
					textView.setText(list.get(position).getPName());
					textView.setTag(list.get(position).getId());
					// The name is passed both as the stored display value and as the callingName
					// request field.
					saveData(value, value_id, value);
					}
				}
			
			}
		});
		listView.setAdapter(new CallingAdapter(context, list));
		showAtLocation(textView);
		
	}
	
	/**
	 * key1 and key2 are the request field names that saveCityData uses for the city id and city
	 * name.
	 */
	public void showCityList(final TextView textView,String midText,final String key1,final String key2){
		
		final ListView listView=(ListView) contentView.findViewById(R.id.listview);
		TextView comm_top_bar_mid_text=(TextView) contentView.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(midText);
		Button comm_top_bar_left_btn=(Button) contentView.findViewById(R.id.comm_top_bar_left_btn);
		final ArrayList<CityEntity> list=new DatabaseService(context).getCityList();
		comm_top_bar_left_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(type==0){
				textView.setText(list.get(position).getCityName());
				textView.setTag(list.get(position).getCityId());
				
				dismiss();
				}else{
					String  value=list.get(position).getCityName();
					String  value_id=list.get(position).getCityId();
					if(value_id.equals(textView.getTag().toString())){
						dismiss();
					}else{
					rememberSelection(textView);
					textView.setText(list.get(position).getCityName());
					textView.setTag(list.get(position).getCityId());
					// The city picker stays open during the request; only a success reply
					// dismisses it.
					saveCityData(key1, key2,value_id,value);
					}
				}
				
			}
		});
		listView.setAdapter(new CityListAdapter(context, list));
		showAtLocation(textView);
		
	}
	
	/**
	 * Type 1 posts to the resume endpoint and any other type posts to the company endpoint. The
	 * user id comes from preference slot 2.
	 */
	private void saveData(final String value,final String id,final String callingName) {
		String url="";
		if(type==1){
		    url = "http://boss.jobsite.example/resume/updateMyResume.do";
		}else{
			url="http://boss.jobsite.example/company/updateMyCompany.do";
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("calling", id);
		param.put("callingName", callingName);
		PopupWindowDao.setDataInfo(1,url , param,
				new BaseCallBack() {
					public void success(Object data) {
						String result=data.toString();
						
						// A bare "0" body is treated as busy and rolls the selection back. Any
						// other body is parsed as JSON, where code "0" means success and anything
						// else shows the server's msg.
						if(!"0".equals(result)){
						
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							if(obj.getString("code").equals("0")){
								// Type 1 updates UserConfig fields directly, while type 2 goes
								// through CompanyConfig setters. Other types update nothing but
								// still toast and dismiss.
								switch(type){
								case 1:
									UserConfig config=UserConfig.getInstance();
									config.calling=value;
									config.callingId=id;
								    break;
								case 2:
									CompanyConfig config2=CompanyConfig.getInstance();
									config2.setCallings(value);
									config2.setCallings_id(id);
								
									break;
								}
								ToastDialog.showToast(context, "修改成功");
								dismiss();
							}else{
								restoreSelection();
								ToastDialog.showToast(context, obj.getString("msg"));
							}
						} catch (JSONException e) { 
							e.printStackTrace();
						}
						
							  
						}else{
							restoreSelection();
							ToastDialog.showToast(context, "系统繁忙，稍后再试");
						}
					}
					public void failed(Object data) {

					}

					
				});
	}
	/**
	 * 
	 * 功能描述：修改意向城市
	 * @param key1,需要传的城市参数的key值
	 * @param key2，需要传的城市参数名称的key值
	 * @param id，城市id
	 * @param cityName，城市名称
	 */
	public void saveCityData(final String key1,final String key2 ,final String id,final String cityName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		params.put(key1, id);
		params.put(key2, cityName);
		PopupWindowDao.setDataInfo(1,"http://boss.jobsite.example/resume/updateMyResume.do" , params,
				new BaseCallBack() {
					public void success(Object result) {

						// Same reply rules as saveData: a bare "0" rolls back, and otherwise JSON
						// code "0" means success.
						if(!"0".equals(result.toString())){
							
							JSONObject obj;
							try {
								obj = new JSONObject(result.toString());
								 if(obj.getString("code").equals("0")){
									 UserConfig user=UserConfig.getInstance();
									 switch(type){
									 case 1:
										 user.work_city=cityName;
										 user.work_city_id=id;
										 SharedPreferencesKeeper.writeInfomation(context,
													17, "true");
										 break;
									 case 2:
										 user.work_city2=cityName;
										 user.work_city2_id=id;
										 SharedPreferencesKeeper.writeInfomation(context,
													17, "true");
										 break;
									 }
									 ToastDialog.showToast(context, "修改成功");
									 dismiss();
								 }else{
									 restoreSelection();
									 ToastDialog.showToast(context,obj.getString("msg") );
								 }
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
								  
							}else{
								restoreSelection();
								ToastDialog.showToast(context, "系统繁忙，稍后再试");
							}

					}

					public void failed(Object data) {


					}
				});

	}
	
	/**
	 * Builds a new full-screen window centred on the parent's window. A background drawable is set
	 * so the focusable window can be closed by outside taps and the back key.
	 */
	public void showAtLocation(View parent) {
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	



	private void rememberSelection(TextView v) {
		editView = v;
		oldText = v.getText().toString();
		oldTag = v.getTag();
	}

	/**
	 * Does nothing if no edit has been remembered yet.
	 */
	private void restoreSelection() {
		if (editView != null) {
			editView.setText(oldText);
			editView.setTag(oldTag);
		}
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return contentView;
	}

	/**
	 * Safe to call repeatedly; after it returns, isShowing reports false.
	 */
	public void dismiss() {
		if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			
		}
	}
	
	public boolean isShowing(){
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * popupWindow must already exist, so call this after a show method. The listener belongs to
	 * that window only; the next show creates a window without it.
	 */
	public void setOndissmiss(final ImageView ima, final int resId) {
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ima.setImageResource(resId);

			}
		});

	}

}
