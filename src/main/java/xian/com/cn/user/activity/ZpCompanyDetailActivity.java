/*
 * Shows a job-fair company's detail page: a list of its open positions, a header with company
 * facts and an auto-advancing photo carousel, and a share button. onCreate builds the views. When
 * a network is available, it cancels any request under the shared tag and posts the company's
 * userId. The callback parses the JSON reply, fills or hides each header field, and loads photo
 * URLs into imgs and position entries into personList. Once photos arrive, addView builds one
 * ImageView and one dot per photo, and change() starts a scheduler whose ScrollTask advances
 * currentItem through the main-thread handler. The page listener keeps currentItem and the
 * highlighted dot in step with manual swipes.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.OkHttpManager;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.dao.ZpCompanyDetailDao;
import xian.com.cn.user.adapter.CommPosAdapter;
import xian.com.cn.user.entity.PostEntity;

/***
 * 
 * 招聘会公司信息详情
 *
 */
public class ZpCompanyDetailActivity extends BaseActivity {
	/**
	 * The same tag names the detail request when it is sent and when it is cancelled in onCreate.
	 */
	private static String tag = "LoadTask";
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private Activity activity;
	private LinearLayout dots_container;
	private ViewPager viewpager;// 显示轮播图片
	private ListView list;
	private CommPosAdapter adapter;
	/**
	 * The adapter holds this same list instance, so entries added by the load callback show after
	 * notifyDataSetChanged.
	 */
	private List<PostEntity> personList = new ArrayList<PostEntity>();
	private String userId = "";
	private CircleImageView company_img;
	private TextView company_simple_name, company_full_name, company_address, company_desc, pos_tit, com_web;
	private View headview, com_desc_view;
	private List<String> imgs = new ArrayList<String>();
	/**
	 * Filled from the reply before sharing: the short name first, then the long name if present.
	 * Until the reply arrives it is empty, and the share texts carry no company name.
	 */
	private String company = "";
	/**
	 * Set true only inside the request callbacks. A fresh activity starts with it false, so
	 * onCreate cancels any pending request under the tag before sending a new one.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zp_company_detail_ui);
		activity = this;
		initView();
		if (AppManager.isNetworkConnected(activity)) {
			if (!flag) {
				OkHttpManager.getInstance().cancle(tag);
			}
			LoadTask();
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}
	}

	private void initView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the carousel ticks before finishing, so no further page switches are
				// posted for this screen.
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
				finish();
			}
		});
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("公司详情");
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);

		comm_top_bar_right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 分享
				String img_url = "http://img.example/upload/userHead/2015/12/31/share.png";
				// The first carousel photo replaces the default share image whenever at least one
				// photo has loaded.
				if (imgs.size() > 0) {
					img_url = imgs.get(0);
				}

				ShareUtil util = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(),
						getShareUrl(), img_url);
				util.showChooseDialog();

			}
		});
		list = (ListView) findViewById(R.id.pos_list);
		// The header is added before setAdapter, so it takes list position 0 and each position
		// entry sits one place lower.
		headview = LayoutInflater.from(activity).inflate(R.layout.zp_com_detail_top, null);
		list.addHeaderView(headview);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so taps on it do nothing. For example, position 3
				// opens personList.get(2).
				if (view == headview || position == 0) {
				} else {
					Intent intent = new Intent(activity, PostDetailActivity.class);
					// 后面的减1 是因为加了head view 索引值从1开始
					intent.putExtra("posId", personList.get(position - 1).getPosId());
					intent.putExtra("userId", personList.get(position - 1).getUserId());
					intent.putExtra("posName", personList.get(position - 1).getPosName());
					startActivity(intent);
				}

			}
		});

		dots_container = (LinearLayout) headview.findViewById(R.id.indicator);
		viewpager = (ViewPager) headview.findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(new MyPageChangeListener());

		company_img = (CircleImageView) headview.findViewById(R.id.company_img);
		company_simple_name = (TextView) headview.findViewById(R.id.company_simple_name);
		company_full_name = (TextView) headview.findViewById(R.id.company_full_name);
		com_web = (TextView) headview.findViewById(R.id.com_web); // web
		company_address = (TextView) headview.findViewById(R.id.company_address);
		company_desc = (TextView) headview.findViewById(R.id.company_desc);
		com_desc_view = headview.findViewById(R.id.com_desc_view);
		adapter = new CommPosAdapter(personList, activity);
		list.setAdapter(adapter);
		pos_tit = (TextView) headview.findViewById(R.id.pos_tit);
		// userId comes only from the launching intent. Without extras it stays empty, and that
		// empty value is what the request and share URL send.
		if (getIntent().getExtras() != null) {
			userId = getIntent().getStringExtra("userId");
		}
		if ("".equals(userId)) {

		}

	}

	private String setShareContent() {
		String shareContent = "【西安直聘】" + company + "正在参加招聘专场";
		return shareContent;
	}

	private String setSinaContent() {
		String shareContent = "【西安直聘】" + company + "正在参加招聘专场，更多详情点击：" + getShareUrl();
		return shareContent;
	}

	private String setShareDesc() {
		String desc = "想了解更多信息，来西安直聘吧！";
		return desc;

	}

	private String getShareUrl() {
		String downloadApkUrl = "http://boss.example/jobFair/getJobFairCompanyDetail.do?userId=" + userId
				+ "&appType=XA";
		return downloadApkUrl;
	}

	/**
	 * Runs after the photos are known. It sets the pager adapter, marks the cycle as started so
	 * onStart can resume it, and replaces any running scheduler. The first tick here comes after 1
	 * second and then every 3 seconds.
	 */
	private void change() {
		viewpager.setAdapter(new MyAdapter());
		beginCycle = true;// 开启轮播
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh executor is made on every start, and the one of the previous start is shut down. The
		// cycle is rescheduled only once images have loaded, and then it fires immediately and every 3
		// seconds after that, as change() set it.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		if (beginCycle) {
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 3, TimeUnit.SECONDS);
		}
	}

	private void LoadTask() {
		String url = "http://boss.example/jobFair/getJobFairCompanyDetailByAPP.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		// The callbacks run UI updates directly, so the dao is relied on to deliver them on the
		// main thread.
		ZpCompanyDetailDao.LoadTask(1, url, param, tag, new BaseCallBack() {

			@Override
			public void success(Object data) {
				flag = true;
				String result = data.toString();
				// A raw reply of "0" is treated as a failed request. Any other text must be a JSON
				// object whose "code" is "0" for the content to be used.
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String code = object.getString("code");
						if ("0".equals(code)) {
							// The server can send data as a JSON null, and getString turns that
							// into the text "null". So each field below is hidden when it reads ""
							// or "null".
							if ("null".equals(object.getString("data"))) {
								showToastMsg("当前公司不能访问");
							} else {

								JSONObject obj = object.getJSONObject("data");
								if ("".equals(obj.getString("companyShortName"))
										|| "null".equals(obj.getString("companyShortName"))) {
									company_simple_name.setVisibility(View.GONE);
								} else {
									company_simple_name.setVisibility(View.VISIBLE);
									company_simple_name.setText(obj.getString("companyShortName"));
									company = obj.getString("companyShortName");
								}

								// web
								if ("".equals(obj.getString("companyWebPage"))
										|| "null".equals(obj.getString("companyWebPage"))) {
									com_web.setVisibility(View.GONE);
								} else {
									com_web.setVisibility(View.VISIBLE);
									com_web.setText(obj.getString("companyWebPage"));
								}

								// When both names exist, the long name overwrites company, so
								// shares use the long name.
								if ("".equals(obj.getString("companyLongName"))
										|| "null".equals(obj.getString("companyLongName"))) {
									company_full_name.setVisibility(View.GONE);
								} else {
									company_full_name.setVisibility(View.VISIBLE);
									company_full_name.setText(obj.getString("companyLongName"));
									company = obj.getString("companyLongName");
								}
								if ("".equals(obj.getString("companyAddress"))
										|| "null".equals(obj.getString("companyAddress"))) {
									company_address.setVisibility(View.GONE);
								} else {
									company_address.setVisibility(View.VISIBLE);
									company_address.setText(obj.getString("companyAddress"));
								}
								if ("".equals(obj.getString("companyIntroduce"))
										|| "null".equals(obj.getString("companyIntroduce"))) {
									company_desc.setVisibility(View.GONE);
									com_desc_view.setVisibility(View.GONE);
								} else {
									company_desc.setVisibility(View.VISIBLE);
									company_desc.setText(obj.getString("companyIntroduce"));
									com_desc_view.setVisibility(View.VISIBLE);
								}

								// getString and getJSONObject throw when a key is missing. Any
								// missing key jumps to the catch and shows the failure toast,
								// while fields already set above keep their values.
								JSONObject user = obj.getJSONObject("myUsers");
								// Photo paths are relative and get the image host prefixed. The
								// same prefix is used for the carousel and the publisher avatar.
								if (user.getString("userPhoto") != null && !("null".equals(user.getString("userPhoto")))
										&& !("".equals(user.getString("userPhoto")))) {
									Picasso.with(activity).load("http://img.example/" + user.getString("userPhoto"))
											.into(company_img);
								}
								String username = user.getString("userName");
								// Photos are appended to imgs, and addView then builds the
								// carousel from the whole list.
								if (!"null".equals(obj.getString("photoList"))) {
									JSONArray array = obj.getJSONArray("photoList");
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										imgs.add("http://img.example/" + jsonObject.getString("photo"));
									}
									addView();
								}
								if (!"null".equals(obj.getString("positionList"))) {
									pos_tit.setVisibility(View.VISIBLE);
									JSONArray jsonArray = obj.getJSONArray("positionList");
									// Each position entry also copies the publisher's name, photo
									// and title, the company's userId, its short name and its
									// total post count from the shared company and user objects.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										PostEntity entity = new PostEntity();
										entity.setPosId(json.getString("posId"));
										entity.setPosName(json.getString("postName"));
										entity.setHighestSalary(json.getString("highestSalary"));
										entity.setLatestSalary(json.getString("latestSalary"));
										entity.setCityName(json.getString("cityName"));
										entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
										entity.setDegreeName(json.getString("degreeName"));
										entity.setPublisherName(username); // 发布人姓名
										entity.setPublisherPhoto("http://img.example/" + user.getString("userPhoto")); // 发布人头像
										entity.setPublisherPost(obj.getString("companyUserPosition"));
										entity.setUserId(obj.getString("userId"));
										entity.setCompanyName(obj.getString("companyShortName"));// 公司名缩写
										entity.setAllPosts(obj.getInt("posCounts"));
										personList.add(entity);

									}
									adapter.notifyDataSetChanged();
								} else {
									pos_tit.setVisibility(View.GONE);
								}

							}
						} else {
							showToastMsg(getString(R.string.app_get_fail));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showToastMsg(getString(R.string.app_get_fail));
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				// A failure only records that the request finished. It shows no message and leaves
				// the views as built.
				flag = true;

			}
		});
	}

	/**
	 * Replaced in addView, and must hold one view per entry of imgs, since the pager adapter
	 * counts imgs but returns views from this list.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();;// 滚动的图片
	private List<View> dots;// 点列表
	private ScheduledExecutorService scheduledExecutorService;
	private boolean beginCycle;// 是否开始轮播图片

	/**
	 * 添加imageview
	 */
	private void addView() {
		// Fresh lists are made here, but the dots container is only appended to, so any dots
		// already in it stay.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		// Each dot is 10 by 10 pixels with 3 pixels on either side.
		LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
		lp.leftMargin = 3;
		lp.rightMargin = 3;

		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(ZpCompanyDetailActivity.this);
			// Picasso fills each view asynchronously, so the pages can appear before their images
			// do.
			Picasso.with(activity).load(imgs.get(i)).into(imageView);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageViews.add(imageView);
			// 初始化点
			View view = new View(ZpCompanyDetailActivity.this);
			view.setBackgroundResource(R.mipmap.point_nomal);
			view.setLayoutParams(lp);
			dots.add(view);
			dots_container.addView(view);
		}

		change();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scheduler so no tick posts a page switch after the activity is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	private int currentItem = 0; // 当前图片的索引号

	/**
	 * Runs on the scheduler thread and only computes the next index. The page switch itself is
	 * posted to the main thread. With 3 photos, currentItem goes 0, 1, 2, 0, and so on.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewpager) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();

				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there,
	 * where the ViewPager may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentItem);
		};
	};

	class ImageHolder {
		String url;
		String image;
		String desc;
	}

	/**
	 * Moves the pressed look from the old dot to the new one. It also copies the new position into
	 * currentItem, so after a manual swipe the next tick continues from the page the user chose.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * No dot is pressed when the carousel first appears. The first selection marks dot 0 as
		 * normal again before pressing the new one.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.mipmap.point_nomal);
			dots.get(position).setBackgroundResource(R.mipmap.point_press);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Serves the prebuilt ImageViews in place, and keeps no saved state across restores.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so identity is the match
			// test.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

	}

}
