/*
 * Shows a set of local or remote photos in a swipeable pager. An int type from the intent decides
 * whether the user can save the current photo, delete photos, or only browse. The activity and its
 * inner PhotoAdapter share one path list. Each page loads through displayImg, which first checks
 * the application's temporary bitmap cache, otherwise fetches with ImageLoader and then stores the
 * result in that cache. Deletions shrink the shared list, and the deleted page indices go back to
 * the caller as a comma-separated string when the screen closes. onDestroy evicts the cached
 * bitmaps for the remaining paths.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.List;

import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.util.PhotoUtil;
import xian.com.cn.common.util.ToastDialog;

public class PhotoPreview extends Activity implements View.OnClickListener{
	
	/**
	 * @Fields backBtn:返回键
	 *
	 */
	private Button backBtn;
	/**
	 * @Fields pageTopTv:翻页的下标值
	 */
	private TextView pageTopTv;
	
	/**
	 * @Fields photoPrg:加载进度条
	 */
	private ProgressBar photoPrg;
	
	/**
	 * @Fields pager:图片浏览的pageViewer
	 */
	private ViewPager pager;
	
	/**
	 * @Fields pageAdapter: 配置图片浏览的pageViewer的适配器
	 */
	private PhotoAdapter pageAdapter;
	
	/**
	 * @Fields pathList: 需要处理的图片路径List
	 */
	private List<String> pathList;
	
	/**
	 * @Fields type: 0-预览操作 1-删除操作 2-无任何操作
	 */
	private int type;
	
	/**
	 * @Fields pos:跳转到指定的图片下标
	 */
	private int pos;
	
	/**
	 * @Fields deleteBtn:删除按钮
	 */
	private Button deleteBtn;
	
	/**
	 * @Fields deletePos:需删除的地方下标组
	 */
	private String deletePos = "";
	
	/**
	 * The same placeholder image is used for an empty URI, a failure and loading, with disk
	 * caching on; it is built once in initImageLoader and passed to each ImageLoader request.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Button saveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		init();
	}

	@Override
	protected void onDestroy() {
		// Frees this screen's bitmaps from the application-wide temporary cache; pathList is null
		// afterwards.
		clearData();
		super.onDestroy();
	}

	/**
	 * @Title: init
	 * @Description: 初始化
	 */
	private void init(){
		// ImageLoader and the shared options are set up first because each page the adapter
		// creates loads through them.
		initImageLoader();
		pager = (ViewPager) findViewById(R.id.pager);
		pageTopTv = (TextView) findViewById(R.id.activity_title);
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		saveBtn = (Button) findViewById(R.id.save_photo);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		// Missing extras fall back to type -1 and position 0. A type outside 0 to 2 leaves both
		// buttons and the title as laid out, and pages get no image.
		try {
			type = getIntent().getIntExtra("type", -1);
			pos = getIntent().getIntExtra("pos", 0);
			pathList = getIntent().getStringArrayListExtra("pathList");
		} catch (Exception e) {}
		// With no paths, no adapter is attached and the pager stays empty. The adapter receives
		// this same list object, which is why removals in deletePhoto change its page count.
		if(pathList != null && pathList.size() >= 1){
			pageAdapter = new PhotoAdapter(this, pager, pathList);
			pager.setAdapter(pageAdapter);
			pager.setCurrentItem(pos);
			showPhoto(type);
		}
	}
	
	private void initImageLoader(){
		imageLoader = ImageLoader.getInstance() ;
		imageLoader.init(ImageLoaderConfiguration.createDefault(PhotoPreview.this));
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.mipmap.photo_txt_default_big)  //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.mipmap.photo_txt_default_big)       //设置图片加载或解码过程中发生错误显示的图片          
        .showImageOnLoading(R.mipmap.photo_txt_default_big)     //设置图片在下载期间显示的图片  
        .cacheOnDisk(true)                                      //设置下载的图片是否缓存在SD卡中 
        .build();
   }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:{
			// Both the back button and system back return deletePos under posStr with RESULT_OK;
			// if nothing was deleted it is an empty string.
			Intent intent = new Intent();
			intent.putExtra("posStr", deletePos);
			setResult(RESULT_OK, intent);
			finish();
			}break;
		case R.id.delete_btn:{
			deletePhoto();
			}break;
		case R.id.save_photo:{
			savePhoto();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("posStr", deletePos);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * @Title: showPhoto
	 * @Description: 初始化图片页
	 * @param type 0-预览操作 1-删除操作 2-无任何操作
	 */
	private void showPhoto(int type){
		// All three modes show a 1-based title from the starting pos: pos 2 of 5 paths shows "3 /
		// 5". Later page changes update it in onPageSelected.
		switch (type) {
		case 0:{
			saveBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
			}break;
		case 1:{
			saveBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
			}break;
		case 2:{
			saveBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
			}break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: savePhoto
	 * @Description: 保存图片
	 */
	private void savePhoto(){
			// Only a bitmap already in the temporary cache can be saved. The key is rebuilt with
			// toCacheKey so it matches the URI displayImg cached under. If the current page has
			// not finished loading, the lookup yields null and the failure toast is shown.
			Bitmap bmp = null;
			try {
				bmp = WuerbaApplication.getInstance().getTempCachedPhoto(toCacheKey(pathList.get(pager.getCurrentItem())));
			} catch (Exception e) {}
			boolean re = false;
			if(bmp == null){
				ToastDialog.showToast(this, getString(R.string.photo_save_fail));
			}else {
				// The file name comes from the bitmap's hashCode, so saving the same in-memory
				// bitmap twice maps to one file. An existing file is reported as saved without
				// being written again.
				String savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
				String saveName = (bmp.hashCode() + ".jpg");
				File file = new File(savePath + saveName);
				if(!file.exists()){
					re = PhotoUtil.savePhotoToLocal(bmp, savePath, saveName);
				}else{
					re = true;
				}			
				if(re){
					ToastDialog.showToast(this, getString(R.string.photo_saved_to) + "/DCIM/Camera/"+getString(R.string.document));
					}else{
					ToastDialog.showToast(this, getString(R.string.photo_save_fail));
				}	
			}
	}
	
	/**
	 * @Title: deletePhoto
	 * @Description: 删除当前图片的操作
	 */
	private void deletePhoto(){
		// The pager index at the moment of deletion is appended to deletePos. Later indices refer
		// to the already shortened list, so deleting page 2 and then page 0 of five photos gives
		// "2,0".
		int size = pathList.size();
		int crtPage = pager.getCurrentItem();
		if("".equals(deletePos)){
			deletePos += crtPage;
		}else{
			deletePos += ("," + crtPage);
		}
		try {
			pathList.remove(crtPage);
			// Re-setting the same adapter makes the pager rebuild its pages from the shortened
			// list. notifyDataSetChanged alone would keep the existing pages, because
			// getItemPosition is not overridden.
			pager.setAdapter(pageAdapter);
		} catch (Exception e) {
			
		}
		pageTopTv.setText(pager.getCurrentItem() + 1 + " / " + (size - 1));
		// size was read before the removal, so 1 means the list is now empty and the screen closes
		// with the result.
		if(size == 1){
			//删除完最后一张图片时返回操作
			Intent intent = new Intent();
			intent.putExtra("posStr", deletePos);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private String toCacheKey(String path){
		if(type == 0 && (path == null || path.startsWith("http://"))){
			return path;
		}
		return "file://" + path;
	}
	
	/**
	 * Uses the cached bitmap when present and not recycled. Otherwise ImageLoader fetches the
	 * image while the page's progress bar shows, and onLoadingComplete stores it in the cache
	 * under imageUri, which is the path given here.
	 */
	private void displayImg(String path, final ImageView img, final ProgressBar prg){
		Bitmap bmp = null;
		try {
			bmp = WuerbaApplication.getInstance().getTempCachedPhoto(path);
		} catch (Exception e) {}
		try {
			if(bmp == null || bmp.isRecycled()){
				imageLoader.displayImage(path, img, options, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						prg.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						prg.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View arg1,
							Bitmap loadedImage) {
						try {
							prg.setVisibility(View.INVISIBLE);
							WuerbaApplication.getInstance().putPhotoToTempCache(imageUri, loadedImage);
						} catch (Exception e) {}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						prg.setVisibility(View.INVISIBLE);
					}
					
				}, new ImageLoadingProgressListener(){

					@Override
					public void onProgressUpdate(String arg0, View arg1,
							int arg2, int arg3) {
					}
				});
			}else{
				img.setImageBitmap(bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one inflated page per path from the list passed in, which is the activity's own list.
	 * It registers itself as the pager's page change listener to keep the title current.
	 */
	public class PhotoAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
		
		/**
		 * @Fields pathList:资源路径List
		 */
		private List<String> pathList;
		
		/**
		 * @Fields context:上下文
		 */
		private Context context;
		
		/**
		 * @Fields mainContainer: 宿主容器
		 */
		private ViewGroup mainContainer;
		
		private ViewPager pager;
		
		public PhotoAdapter(Context context, ViewPager pager, List<String> pathList){
			this.pathList = pathList;
			this.context = context;
			this.pager = pager;
			pager.setOnPageChangeListener(this);
		}
		
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return v == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View view = (View) object;
				ImageView img = (ImageView) view.findViewById(R.id.photo_img);
				// Cancelling the pending load keeps a late result from landing in a view that has
				// left the pager.
				imageLoader.cancelDisplayTask(img);
				container.removeView(view);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			View view = null;
			// A null container yields null, and no view is added.
			if(container != null){
				view = LayoutInflater.from(context).inflate(R.layout.photo_view_layout, null);
				ImageView img = (ImageView) view.findViewById(R.id.photo_img);
				ProgressBar prg = (ProgressBar) view.findViewById(R.id.photo_prg);
				switch (type) {
				case 0:{
					String url = pathList.get(position);
					if (url != null && !url.startsWith("http://")) {
						url = "file://" + url;
					}
					displayImg(url, img, prg);
					}break;
				case 1:
				case 2:{
					String path = "file://"+pathList.get(position);
					displayImg(path, img, prg);
					break;
					}
				default:
					break;
				}
				container.addView(view);
			}
			return view;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			// The total is counted from the live list, so after a deletion it reflects the shorter
			// list.
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
		}
	}
	
	/**
	 * 
	* @Title: clearData
	* @Description: 释放缓存
	 */
	private void clearData(){
		// Evicts each path's cached bitmap under the same key displayImg used. The first failure
		// is logged and ends the loop, leaving the remaining bitmaps in the cache. The list is
		// then emptied, which also empties the adapter's view of it.
		if(pathList != null){
			int size = pathList.size();
			for(int i = 0; i < size; i++){
				try {
					WuerbaApplication.getInstance().clearTempPhotoCache(toCacheKey(pathList.get(i)));
				} catch (Exception e) {
					L.e(e.toString());
					break;
				}
			}
			pathList.clear();
			pathList = null;
		}
	}
}
