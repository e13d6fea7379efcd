/*
 * Shows a paged feed of posts with their comments, likes and photos, fetched from a server and
 * drawn by ShuoshuoAdapter over the shared list field. onCreateView builds the views and calls
 * initData(1). Pull-to-refresh calls initData(2), reaching the footer while scrolling calls
 * initData(3), and a result from the publish screen calls initData(1) again. initData requests one
 * page of ten posts, parses the reply into entities, then replaces or appends to list and notifies
 * the adapter. The fields index, isLoading, scrollEnd and curDataState carry paging state between
 * scroll events and the asynchronous callback, so both the success and failure paths must leave
 * them consistent.
 */
package xian.com.cn.company.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseFragment;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.FacePageUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.util.Util;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.common.view.CirclePageIndicator;
import xian.com.cn.common.view.PullToRefreshListView;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.adapter.ShuoshuoAdapter;
import xian.com.cn.dao.CompanyTabFourDao;
import xian.com.cn.user.activity.EditShuoShuoActivity;
import xian.com.cn.user.activity.MyTrendsActivity;
import xian.com.cn.user.entity.CommentEntity;
import xian.com.cn.user.entity.FriendCircleItemEntity;
import xian.com.cn.user.entity.ShuoPhotoEntity;
import xian.com.cn.user.entity.SupportEntity;

/**
 * 员工圈
 */
public class CompanyTabFourFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,  PullToRefreshListView.OnRefreshListener{

	private View view;
	private PullToRefreshListView mListView;
	/**
	 * Copied into a String array and handed to the adapter once, in initView, so entries added
	 * later never reach the adapter.
	 */
	private JSONArray circleList = new JSONArray();//表情图片数组
	/**
	 * Same instance the adapter is built on; it is only cleared or appended to, never replaced,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<FriendCircleItemEntity> list = new ArrayList<FriendCircleItemEntity>();// 列表
	private ShuoshuoAdapter adapter;
	private TextView comm_top_bar_mid_text;
	private TextView comm_top_bar_right_btn;//发布按钮
	/**
	 * 上啦加载更多页面
	 */
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private View footer_view;// 加载更多的view
	/**
	 * 5 means another page may be requested when the footer comes into view. 4 means the server
	 * reported no more data, and only a successful load or loadFailed moves it back to 5.
	 */
	private int curDataState;// 当前视图所在的什么状态
	/**
	 * Page number of the last load-more request; the initial load and refresh always ask for page
	 * 1 and reset this to 1 on success.
	 */
	private int index = 1;
	/**
	 * Set when a request starts and cleared in the success callback or when offline, so repeated
	 * scroll events don't fire overlapping load-more requests.
	 */
	private boolean isLoading = false;
	private boolean scrollEnd = false;// 是否滚动到底部
	private CompanyMainActivity activity;

	private FacePageUtil facePageUtil;
	public RelativeLayout emoj_layout,bottom_input;//表情视图
	private ViewPager vp_contains;
	private EditText msg_edit;
	private ImageView emoj_view;
	private CirclePageIndicator indicator;
	private Context mContext;

	public TextView send_btn;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		this.activity = (CompanyMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_fragment_four, null);
		// initView must run before initData, because initData writes to footer_textview and
		// mListView, which are looked up there.
		initView();
		initData(1);
		return view;
	}

	private void initView() {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);

		comm_top_bar_mid_text = (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
		view.findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);

		comm_top_bar_right_btn = (TextView) view.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setBackgroundResource(R.mipmap.publish);

		comm_top_bar_mid_text.setText(getResources().getString(R.string.user_four_tit));

		//添加listView头部的布局
		bottom_input = (RelativeLayout)view.findViewById(R.id.bottom_input);
		send_btn = (TextView)view.findViewById(R.id.send_btn);

		View headerView = View.inflate(mContext, R.layout.listview_head, null);
		CircleImageView head_img= (CircleImageView) headerView.findViewById(R.id.iv_head_img);//用户头像
		// The avatar is loaded only when a stored value exists, because Picasso rejects an empty
		// path; otherwise the view is left as inflated.
		if(!SharedPreferencesKeeper.readInfomation(mContext, 13).equals("")){
			Picasso.with(mContext).load(SharedPreferencesKeeper.readInfomation(mContext, 13)).error(R.mipmap.user_default).into(head_img);
		}
		TextView name = (TextView)headerView.findViewById(R.id.name);
		name.setText(SharedPreferencesKeeper.readInfomation(mContext, 10));
		head_img.setOnClickListener(this);
		// Header and footer are added before setAdapter, since older Android releases reject them
		// once an adapter is set.
		mListView.addHeaderView(headerView);

		// 加载更多布局
		footer_view = LayoutInflater.from(activity).inflate(
				R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);
		// The footer doubles as the load-more trigger: onScrollStateChanged compares its position
		// with the last visible one.
		mListView.addFooterView(footer_view);
		mListView.setOnScrollListener(this);
		mListView.setOnRefreshListener(this);


		List<String> toEmoji = new ArrayList<String>();
		for (int i = 0; i < circleList.length(); i++) {
			try {
				toEmoji.add(circleList.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String[] s = toEmoji.toArray(new String[toEmoji.size()]);
		adapter = new ShuoshuoAdapter(mContext,this, list, s);
		mListView.setAdapter(adapter);
		
		comm_top_bar_right_btn.setOnClickListener(this);

		emoj_view = (ImageView)view.findViewById(R.id.emoj_view);
		emoj_view.setOnClickListener(this);

		emoj_layout = (RelativeLayout)view.findViewById(R.id.emoj_layout);

		indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		vp_contains = (ViewPager)view.findViewById(R.id.vp_contains);
		msg_edit = (EditText)view.findViewById(R.id.msg_edit);
		// facePageUtil is given the emoji panel, pager, indicator and msg_edit, and initFacePage
		// runs once here, after all four views are looked up.
		facePageUtil = new FacePageUtil(mContext,emoj_layout,vp_contains,indicator,msg_edit);
		facePageUtil.initFacePage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emoj_view://表情
			// Opening the emoji panel hides the soft keyboard and also shows bottom_input; a
			// second tap only hides the panel and leaves bottom_input as it is.
			if (emoj_layout.getVisibility() == View.GONE){
				emoj_layout.setVisibility(View.VISIBLE);
				Util.hideSoftKeyboard(mContext, view);
				bottom_input.setVisibility(View.VISIBLE);
			}else emoj_layout.setVisibility(View.GONE);
			break;

		case R.id.comm_top_bar_right_btn:
			Intent in = new Intent(mContext,EditShuoShuoActivity.class);
			// Request code 1000 is matched in onActivityResult to reload the feed after
			// publishing.
			startActivityForResult(in, 1000);
			break;
		case R.id.iv_head_img://用户头像
			Intent intent = new Intent(mContext,MyTrendsActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 256 from the publish screen triggers a reload; index is reset to 1 and
		// the first page replaces the whole list, as with the initial load.
		if(requestCode == 1000 && resultCode == 256){//刷新
			index=1;
			initData(1);
		}
	}

	/**
	 * 滚动事件
	 */
	@Override
	public void onScrollStateChanged(AbsListView view,
									 int scrollState) {
		// Any scroll state change, including the list coming to rest, hides the input bar and
		// keyboard and shows the host's tab bar again.
		if(bottom_input.getVisibility() == View.VISIBLE){
			bottom_input.setVisibility(View.GONE);
		}
		//隐藏输入法
		Util.hideSoftKeyboard(mContext,view);

		activity.tab_lay.setVisibility(View.VISIBLE);

		// This fragment is registered as the list's scroll listener, so the event is passed on to
		// mListView's own handler.
		mListView.onScrollStateChanged(view, scrollState);
		// Load-more is only considered once the list holds at least one item, so an empty feed
		// never pages.
		if (list.size() != 0) {
			try{
				// The footer being at the last visible position means the bottom was reached.
				// State 4 is kept here, so no further page is requested once everything is loaded.
				if (view.getPositionForView(footer_view) == view
						.getLastVisiblePosition()) {
					// 已经滚动到底部
					if (curDataState != 4) {
						curDataState = 5;
					}
					scrollEnd = true;
				}
			}catch(Exception e){
				scrollEnd = false;
			}

			// Example: after the first page, index is 1. Reaching the footer sets state 5 and
			// scrollEnd, so index becomes 2 and initData(3) asks for pageNo 2. isLoading blocks
			// further triggers until the callback runs.
			if (scrollEnd  && curDataState == 5) {
				if(!isLoading){
					isLoading = true;
					// 当状态满足的时候才去刷新数据
					mListView.setTag(7);
					footer_textview.setText("载入中...");
					footer_progressbar.setVisibility(View.VISIBLE);
					index = index + 1;
					initData(3);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		mListView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 as action 2, which closes the refresh header on both
		// success and failure.
		initData(2);
	}

	/**
	 * Resets the footer so a retry is possible, and for a refresh closes the refresh header. For a
	 * load-more it steps index back so the same page is asked for next time: a failed request for
	 * page 3 leaves index at 2, and the next attempt asks for 3 again.
	 */
	private void loadFailed(int listview_action) {
		curDataState = 5;
		footer_textview.setText("加载更多");
		footer_progressbar.setVisibility(View.GONE);
		if (listview_action == 2) {
			mListView.onRefreshComplete("最近更新："
					+ new Date().toLocaleString());
			mListView.setSelection(0);
		}
		if (listview_action == 3 && index > 1) {
			index = index - 1;
		}
	}

	private void initData(int listview_action) {
		// Offline, no request is made, isLoading is cleared and index steps back by one but never
		// below 1: 3 becomes 2 and 1 stays 1. This runs for actions 1 and 2 as well as 3.
		if (!AppManager.isNetworkConnected(activity)) {
			curDataState = 5;
			footer_textview.setText("网络无连接");
			isLoading = false;
			if (listview_action == 2) {
				mListView.onRefreshComplete("最近更新："
						+ new Date().toLocaleString());
				mListView.setSelection(0);
			}
			if ((index - 1) < 1) {
				index = 1;
			} else {
				index = index - 1;
			}
		} else {
			showProgressDialog(mContext, "正在加载数据");
			isLoading = true;
			String url = "http://api.example/talkCircle/getTalkCircleListByPage.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
			// The initial load and pull-to-refresh always fetch page 1 regardless of index; only
			// action 3 sends index.
			if (((listview_action == 2)||(listview_action == 1))){
				params.put("pageNo", "1");
			}else
				params.put("pageNo", index+"");
			params.put("pageSize", "10");
			// listview_action is captured by the callback and decides how the reply is applied
			// when it arrives.
			CompanyTabFourDao.LoadData(1,url, params,new BaseCallBack(){
				@Override
				public void success(Object strResult) {
					hideProgressDialog();
					isLoading = false;
					String result = strResult.toString();
					List<FriendCircleItemEntity> temp;
					int code;
					// A reply of exactly "0" is treated like a server error.
					if (!"0".equals(result)) {
						try {
							JSONObject json = new JSONObject(result);
							code = json.getInt("code");
							// code 0 carries a page in data. Every key is read with a throwing
							// getter, so one missing or mistyped field in any post abandons the
							// whole page through the JSONException handler below.
							if(code == 0){
								JSONArray jsonArray = json.getJSONArray("data");
								int count = json.getInt("count");
								String time = json.getString("time");
								temp = new ArrayList<FriendCircleItemEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonobj = jsonArray.getJSONObject(i);
									FriendCircleItemEntity fTime = new FriendCircleItemEntity();
									fTime.talkId=jsonobj.getInt("talkId");
									fTime.userId=jsonobj.getInt("userId");
									fTime.content=jsonobj.getString("talkContent");
									fTime.time=jsonobj.getString("createDate");
									fTime.updateTime=jsonobj.getString("updateDate");
									fTime.talkStatus=jsonobj.getInt("talkStatus");
									//评论
									JSONArray jsonArray_talkReplyList=jsonobj.getJSONArray("talkReplyList");
									for (int j = 0; j < jsonArray_talkReplyList.length(); j++) {
										JSONObject jsonobj_talkReplyList=jsonArray_talkReplyList.getJSONObject(j);
										CommentEntity commentEntity=new CommentEntity();
										commentEntity.replyId=jsonobj_talkReplyList.getInt("replyId");
										commentEntity.talkId=jsonobj_talkReplyList.getInt("talkId");
										commentEntity.userId=jsonobj_talkReplyList.getInt("userId");
										commentEntity.secondId=jsonobj_talkReplyList.getInt("receiveUserId");
										commentEntity.firstId=jsonobj_talkReplyList.getInt("replyUserId");
										commentEntity.commentContent=jsonobj_talkReplyList.getString("replyContent");
										commentEntity.replyDate=jsonobj_talkReplyList.getString("replyDate");
										commentEntity.secondName=jsonobj_talkReplyList.getString("receiveUserName");
										commentEntity.firstName=jsonobj_talkReplyList.getString("replyUserName");
										fTime.commentList.add(commentEntity);
									}

									//点赞
									JSONArray jsonArray_talkPraiseList=jsonobj.getJSONArray("talkPraiseList");
									for (int j = 0; j < jsonArray_talkPraiseList.length(); j++) {
										JSONObject jsonobj_talkPraiseList=jsonArray_talkPraiseList.getJSONObject(j);
										SupportEntity supportEntity=new SupportEntity();
										supportEntity.id=jsonobj_talkPraiseList.getInt("id");
										supportEntity.talkId=jsonobj_talkPraiseList.getInt("talkId");
										supportEntity.userId=jsonobj_talkPraiseList.getInt("userId");
										supportEntity.praiseUserId=jsonobj_talkPraiseList.getInt("praiseUserId");
										supportEntity.praiseUserName=jsonobj_talkPraiseList.getString("praiseUserName");
										// isSupport is set when any like on the post comes from
										// the id stored under key 2, the same value sent as userId
										// in the request.
										if(supportEntity.praiseUserId ==Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext, 2))){
											fTime.isSupport = true;
										}
										fTime.supportName.add(supportEntity);
									}

									//图片
									JSONArray jsonArray_talkPhotoList=jsonobj.getJSONArray("talkPhotoList");
									for (int j = 0; j < jsonArray_talkPhotoList.length(); j++) {
										JSONObject jsonobj_talkPhotoList=jsonArray_talkPhotoList.getJSONObject(j);
										ShuoPhotoEntity shuoPhotoEntity=new ShuoPhotoEntity();
										shuoPhotoEntity.id=jsonobj_talkPhotoList.getInt("id");
										shuoPhotoEntity.talkId=jsonobj_talkPhotoList.getInt("talkId");
										shuoPhotoEntity.userId=jsonobj_talkPhotoList.getInt("userId");
										shuoPhotoEntity.photo=jsonobj_talkPhotoList.getString("photo");
										shuoPhotoEntity.photoMin=jsonobj_talkPhotoList.getString("photoMin");
										shuoPhotoEntity.photoMax=jsonobj_talkPhotoList.getString("photoMax");
										shuoPhotoEntity.uploadDate=jsonobj_talkPhotoList.getString("uploadDate");
										fTime.pictures.add(shuoPhotoEntity);
									}
									//用户
									JSONObject jsonobj_myUsers=jsonobj.getJSONObject("myUsers");
									fTime.user.id=jsonobj_myUsers.getInt("userId");
									fTime.user.userName=jsonobj_myUsers.getString("userName");
									fTime.user.email=jsonobj_myUsers.getString("email");
									fTime.user.password=jsonobj_myUsers.getString("password");
									fTime.user.mobile=jsonobj_myUsers.getString("mobile");
									fTime.user.headPic=jsonobj_myUsers.getString("userPhoto");
									fTime.user.loginCount=jsonobj_myUsers.getInt("loginCount");
									fTime.user.registerDate=jsonobj_myUsers.getString("registerDate");
									fTime.user.lastLoginDate=jsonobj_myUsers.getString("lastLoginDate");
									fTime.user.deviceInfo=jsonobj_myUsers.getString("deviceInfo");

									temp.add(fTime);
								}
								// Actions 1 and 2 replace the list with page 1 and reset index.
								// Action 3 appends and clears scrollEnd, so the next arrival at
								// the footer can trigger another page.
								switch (listview_action) {
									case 2:
									case 1:
										index = 1;
										list.clear();
										list.addAll(temp);
										adapter.notifyDataSetChanged();
										mListView.onRefreshComplete("最近更新："
												+ new Date().toLocaleString());
										mListView.setSelection(0);
										break;
									case 3:
										footer_progressbar.setVisibility(View.GONE);
										list.addAll(temp);
										adapter.notifyDataSetChanged();
										scrollEnd = false;
										break;
								}

								curDataState = 5;
								footer_textview.setText("加载更多");
								footer_progressbar.setVisibility(View.GONE);

							}else if(code == 1){//无数据处理
								loadFailed(listview_action);
								if("暂无数据".equals(json.getString("msg"))){
									curDataState = 4;
									footer_textview.setText("已全部加载");
									footer_progressbar.setVisibility(View.GONE);
								}
							}else{
								loadFailed(listview_action);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadFailed(listview_action);
							ToastDialog.showToast(mContext, "数据异常");
						}
					} else {
						loadFailed(listview_action);
						ToastDialog
								.showToast(mContext, "系统繁忙，稍后再试");
					}

				}

				@Override
				public void failed(Object strResult) {
					ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
				}
			});
			
		}
	}
}
