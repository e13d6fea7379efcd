/*
 * Shows the signed-in user's company showcase photos in a grid and lets the user add and upload
 * local pictures. typeId holds the page mode: 1210 browsing, 1211 selecting for deletion, 1212
 * uploading. Each ImageDetail carries an upload status string: "0" local and pending, "2" being
 * sent, "1" sent, "3" failed, "4" loaded from the server. GetPhotoTask replaces the shared
 * CompanyConfig list with server entries. Picked images are appended as "0" and uploaded one at a
 * time by submitQuestion and UploadMyImage, then the list is reloaded from the server. UI
 * refreshes go through cameraHandler.
 */
package xian.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.ProgressLayout;
import xian.com.cn.dao.CompanyMeinDao;
import xian.com.cn.photo.tool.AlbumActivity;
import xian.com.cn.photo.tool.BendiGalleryActivity;
import xian.com.cn.photo.tool.Bimp;
import xian.com.cn.photo.tool.ImageItem;
import xian.com.cn.photo.tool.ListClickListener;
import xian.com.cn.user.adapter.AddPhotoAdapter;
import xian.com.cn.user.entity.CompanyConfig;
import xian.com.cn.user.entity.ImageDetail;

/**
 * 企业风采页面
 * 
 */
public class CompanyMeinActivity extends BaseActivity {
	public static final int PICTURE_MAX = 8;
	private CompanyConfig company;
	private GridView image_gridview;
	/**
	 * Static, so the mode is shared by every instance of this activity; init sets it to 1210
	 * before any handler reads it.
	 */
	private static int typeId=1224;
	private TextView activity_title_content;
	private Button comm_top_bar_left_btn,comm_top_bar_right_btn;
	protected ProgressLayout progressLayout;
    /**
     * Entries ticked in delete mode; the same list object is passed to the adapter, so both see
     * the same selection.
     */
    private List<ImageDetail> mselectlist = new ArrayList<ImageDetail>();
    private AddPhotoAdapter mAddPhotoAdapter;
    /**
     * Collects selected photo ids as "id1,id2,"; it is only appended to, never cleared.
     */
    private StringBuilder str=new StringBuilder();
    private StringBuilder imageurl=new StringBuilder();
	private StringBuilder min_imageurl=new StringBuilder();
	/**
	 * Index in the shared list of the entry currently being uploaded, set by hasUpLoadImage and
	 * read in the upload success callback.
	 */
	private int upLoadIndex;
	/**
	 * Number of successful uploads in the current batch; GetPhotoTask resets it to 0.
	 */
	private int upLoadImageConut=0;

	/**
	 * Every message first hides the progress dialog. 1 shows and refreshes the grid and sets the
	 * progress layout to state 2, 2 reports a load error, and 3 refreshes without touching the
	 * progress layout.
	 */
	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			case 1:
				image_gridview.setVisibility(View.VISIBLE);
				mAddPhotoAdapter.notifyDataSetChanged();
				progressLayout.setProgress(2);
				
				break;
			case 2:
				showToastMsg("图片加载出错");
				break;
			case 3:
				image_gridview.setVisibility(View.VISIBLE);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalmein);
		company = CompanyConfig.getInstance();
		init();
		// When offline the server list is not requested and the progress layout is set to state 4,
		// which the init comment describes as the no-network page.
		if(!AppManager.isNetworkConnected(this)){
			progressLayout.setProgress(4);
		}else {
			GetPhotoTask();
		}
	}

	private void init() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn=(Button)findViewById(R.id.comm_top_bar_right_btn);
		activity_title_content=(TextView)findViewById(R.id.comm_top_bar_mid_text);
		   //获得加载中,无网络,重新加载页面
        progressLayout=(ProgressLayout)findViewById(R.id.progressLayout);
		image_gridview=(GridView)findViewById(R.id.image_gridview);
		// The adapter is given the CompanyConfig list itself, so adding to or removing from that
		// list, followed by notifyDataSetChanged, is how the grid changes.
		mAddPhotoAdapter=new AddPhotoAdapter(mBaseContext, company.getmImageDetailList(), mListClickListener, mselectlist);
		image_gridview.setAdapter(mAddPhotoAdapter);
		comm_top_bar_left_btn.setOnClickListener(clickEvent);
		comm_top_bar_right_btn.setOnClickListener(clickEvent);
		activity_title_content.setText("企业风采");
		// Overrides the static starting value of 1224, so the page always opens in browse mode.
		typeId=1210;
	}
	
	/**
	 * Each listed mode hides the right title button and sets its label; any other typeId leaves
	 * the button unchanged.
	 */
	private void setTitleRightView(){
		switch (typeId) {
		case 1210:
			comm_top_bar_right_btn.setVisibility(View.GONE);
			comm_top_bar_right_btn.setText("编辑");
			break;
        case 1211:
        	comm_top_bar_right_btn.setVisibility(View.GONE);
			comm_top_bar_right_btn.setText("删除");
			break;
        case 1212:
        	comm_top_bar_right_btn.setVisibility(View.GONE);
			comm_top_bar_right_btn.setText("上传中");
			break;
		}
	}

	/**
	 * Called each time edit mode is entered, so the item listener is set again on every switch to
	 * 1211.
	 */
	private void AdapterListener() {
		 mAddPhotoAdapter.setOnItemClickListener(new AddPhotoAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
             	ImageDetail mImageDetail=company.getmImageDetailList().get(position);
            	 // Entries still marked "0" (picked but not yet uploaded) cannot be selected.
            	 if(mImageDetail.getIsupload().equals("0")){
            		 showToastMsg("图片上传失败不能编辑");
            		 return;
            	 }
            	 // The ImageDetail object itself is added to and removed from the selection, so
            	 // removal depends on ImageDetail's equals, which is identity unless the class
            	 // overrides it.
            	 if (isChecked) {
                     chooseBt.setVisibility(View.VISIBLE);
                     mselectlist.add(company.getmImageDetailList().get(position));
                 } else {
                     mselectlist.remove(company.getmImageDetailList().get(position));
                     chooseBt.setVisibility(View.GONE);
                 }
             }
         });
	}
	
	
	//监听
	ListClickListener mListClickListener=new ListClickListener() {
		@Override
		public void execute(int flag, int position, int subIndex,int type) {
			// The flag comes from the adapter: 1222 opens the full-screen viewer and 1224 is the
			// add-photo tile.
			switch (flag) {
			case 1222:
				Intent intent = new Intent(mBaseContext,BendiGalleryActivity.class);
				// Fills the static Bimp.tempSelectBitmap with the photo path of every entry, for
				// the viewer to read; the list is not cleared here first.
				for(int i=0;i<company.getmImageDetailList().size(); i++){
					ImageItem mImageItem=new ImageItem();
					mImageItem.setImagePath(company.getmImageDetailList().get(i).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				// Sent as a one-based string, so grid position 0 arrives as "1".
				intent.putExtra("position", "" + (position + 1));
				startActivity(intent);
				break;
			case 1224:
				// Before picking more, every entry that is not a server image ("4") is dropped, so
				// failed or unfinished local entries don't stay in the grid.
				if (hasInvalidImage()){//不上传和删除的
					typeId = 1210;
			  		mAddPhotoAdapter.setPhoto_type(1210);
			  		for (int i = 0; i < company.getmImageDetailList().size(); i++) {
						if (!company.getmImageDetailList().get(i).getIsupload().equals("4")) {//不是服务器图片的删除
							company.getmImageDetailList().remove(company.getmImageDetailList().get(i));
							// Steps back after a removal so the element that shifts into slot i is
							// checked too; for statuses [4,3,3], removing index 1 moves the second
							// 3 to index 1, and i-- makes the loop look at it.
							i--;
						}
					}
			  		mAddPhotoAdapter.notifyDataSetChanged();
			  	}
				if (company.getmImageDetailList().size() < 8) {
        			Intent i = new Intent(mBaseContext, AlbumActivity.class);
        			// Asks the album for only the free slots, so with 5 images it allows 3 more
        			// and the grid never passes 8.
        			i.putExtra("max",8 - company.getmImageDetailList().size());
        			startActivityForResult(i, 1208);
        		}else{
        			showToastMsg("风采照片最多上传8张");
        		}
				break;
			}
		}
	};

	View.OnClickListener clickEvent=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				// In delete mode the left button cancels back to browsing instead of closing;
				// while uploading it only warns.
				if(typeId==1211){//删除
					typeId = 1210;
					setTitleRightView();
				    mAddPhotoAdapter.setPhoto_type(1210);
				    mAddPhotoAdapter.notifyDataSetChanged();
				}else if(typeId==1210){
					finish();
				}else if(typeId==1212){
					showToastMsg("图片正在上传,请勿退出");
				}
				break;
			case R.id.comm_top_bar_right_btn:
				// Entering delete mode first drops all local entries so only server images ("4")
				// can be selected.
				if (typeId==1210) {//编辑
					typeId=1211;
					setTitleRightView();
					mAddPhotoAdapter.setPhoto_type(1211);
					for(int i=0; i<company.getmImageDetailList().size(); i++){
						if(!company.getmImageDetailList().get(i).getIsupload().equals("4"))//不是服务器图片的删除
						{
							company.getmImageDetailList().remove(company.getmImageDetailList().get(i));
							i--;
						}
					}
					mAddPhotoAdapter.notifyDataSetChanged();
				    AdapterListener();
				}else if(typeId==1211){//删除
					 if(mselectlist.size()>0){
						 // Each selected photo id is appended with a trailing comma.
						 for(int i=0; i<mselectlist.size(); i++){
		            			str.append(mselectlist.get(i).getPhotoId()).append(",");
		            		}
		            	  if(AppManager.isNetworkConnected(mBaseContext)){
		            		    str.toString();
		            	  }else {
			            		showToastMsg(getString(R.string.app_get_fail));
			            	}
					 }else {
						 showToastMsg("请至少选择一张图片");
					 }
				}else if(typeId==1212){
					showToastMsg("图片正在上传,请勿操作");
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker does nothing, but super.onActivityResult below is still called.
		if (resultCode == RESULT_CANCELED) { // return
		} else {
			switch (requestCode) {
			case 1208://获取图片
				// The album leaves its picks in the static Bimp.tempSelectBitmap; each becomes a
				// new entry marked "0".
				if (Bimp.tempSelectBitmap.size() > 0) {
					for(int i=0; i<Bimp.tempSelectBitmap.size(); i++){
						ImageDetail mImageDetail=new ImageDetail();
						mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);//文件路径
						mImageDetail.setIsupload("0");//未上传
						company.getmImageDetailList().add(mImageDetail);
					}
			    }
				// With a connection the page switches to upload mode and starts the upload chain;
				// without one every pending entry is marked failed.
				if (AppManager.isNetworkConnected(mBaseContext)) {
            		  typeId = 1212;
              		  mAddPhotoAdapter.setPhoto_type(1212);
              		  setTitleRightView();
                      submitQuestion();
            	}else{
            		showToastMsg(getString(R.string.network_not_connected));
            		setUploadPictureFail();
            	}
				// Cleared after use so the next gallery or album visit starts from an empty shared
				// list.
				Bimp.tempSelectBitmap.clear();
                // Message 1 shows the new entries at once, before any upload completes.
                cameraHandler.sendEmptyMessage(1);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//获取图片 
	private void GetPhotoTask(){
	    // Requests the style list for the stored user with styleType "boss" and, on success,
	    // rebuilds the shared image list.
	    String url="http://api.example/userStyle/getUserStyleList.do";
	    HashMap<String, String> arguments = new HashMap();
		arguments.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext,2));
		arguments.put("styleType","boss");
		CompanyMeinDao.GetPhotoTask(1, url, arguments, new BaseCallBack() {
			@Override
			public void success(Object resulet) {
				String result=resulet.toString();
				// A null or "0" body is treated as a failed load and sets the progress layout to
				// state 1.
				if (result == null || result.equals("0")) {
					progressLayout.setProgress(1);
					return;
				}
				try {
					JSONObject jo3=new JSONObject(result);
					if(jo3.getString("code").equals("0")){//有数据
						// A literal "null" data field means the user has no photos: the list is
						// emptied but the page still resets to browse mode and refreshes.
						if(!jo3.getString("data").equals("null")){
							JSONArray mList=jo3.getJSONArray("data");
							company.getmImageDetailList().clear();
							 for(int i=0; i<mList.length(); i++){
					          	 ImageDetail mImage=new ImageDetail();
					          	 mImage.setPhotoId(mList.getJSONObject(i).getString("id"));
					          	 // Each of the three image fields is a relative path joined to the
					          	 // image host prefix.
					          	 mImage.setImgUrlMax("http://images.example/"+mList.getJSONObject(i).getString("photoMax"));
					          	 mImage.setImgUrlMin("http://images.example/"+mList.getJSONObject(i).getString("photoMin"));
					          	 mImage.setImgUrl("http://images.example/"+mList.getJSONObject(i).getString("photo"));
					          	 // Marking entries "4" is what later lets the edit and add paths
					          	 // keep them while dropping local ones.
					          	 mImage.setIsupload("4");//服务器上的图片
							     company.getmImageDetailList().add(mImage);
							 }
			              typeId=1210;
			              mAddPhotoAdapter.setPhoto_type(1210);
			              setTitleRightView();
			              // Resets the upload counter and the two URL builders so a later batch
			              // starts from zero.
			              upLoadImageConut=0;
						  imageurl.setLength(0);
			              min_imageurl.setLength(0);
			              cameraHandler.sendEmptyMessage(1);
						}else {
							company.getmImageDetailList().clear();
							typeId=1210;
				            mAddPhotoAdapter.setPhoto_type(1210);
				            setTitleRightView();
				            upLoadImageConut=0;
				            imageurl.setLength(0);
	                        min_imageurl.setLength(0);
				            cameraHandler.sendEmptyMessage(1);
						}
					}else {
						// A code other than "0", or a parse error below, sets the progress layout
						// to state 1.
						progressLayout.setProgress(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressLayout.setProgress(1);
				}catch (Exception e) {
					e.printStackTrace();
					progressLayout.setProgress(1);
				}
			}
			// A failed request changes nothing on screen.
			@Override
			public void failed(Object error) {
            }
		});
	}
    
    ///////////////////////////////上传图片网络请求////////////////////////////////////////
    //提交图片
    private void submitQuestion(){
    	// hasUpLoadImage also marks the found entry "2" and sets upLoadIndex, so each call picks
    	// the next pending picture; for statuses [4,0,0] the first call takes index 1 and the next
    	// takes index 2.
    	if(hasUpLoadImage()){//有要上传的图片
    		if (AppManager.isNetworkConnected(mBaseContext)) {
    		    UploadMyImage(company.getmImageDetailList().get(upLoadIndex).getPhotoDir());//本地图片文件路径
    	    }else{
        		showToastMsg(getString(R.string.network_not_connected));
        		setUploadPictureFail();
        	}
    	}else {//没有要上传的图片
    		// When nothing is left to send, the page returns to browse mode and reloads from the
    		// server, which replaces the local entries with server ones.
    		hideProgressDialog();
			typeId = 1210;
     		mAddPhotoAdapter.setPhoto_type(1210);
     		setTitleRightView();
     		GetPhotoTask();
    	}
    }
    
   //判断是否有待上传的本地图片
   private boolean hasUpLoadImage() {
	   boolean ishasUpLoadImage=false;
   	   for(int i=0; i<company.getmImageDetailList().size(); i++)
       {
   		ImageDetail iDetail=company.getmImageDetailList().get(i);
   		if(iDetail.getIsupload().equals("0")){//上传本地图片标示
   			// Marks the entry as in progress so the next search moves on to the following "0".
   			iDetail.setIsupload("2");
   			upLoadIndex=i;
   			ishasUpLoadImage=true;
   			break;
   		}
   		
   	  }
   	  return ishasUpLoadImage;
   }
     
   //判断是是否有 不上传和删除的图片
 	private boolean hasInvalidImage() {
 		boolean hasInvalidImage=false;
 		for(int i=0; i<company.getmImageDetailList().size(); i++){
 			ImageDetail iDetail=company.getmImageDetailList().get(i);
 			// Any status other than server ("4") or sent ("1"), that is pending, in progress or
 			// failed, counts as invalid.
 			if(!iDetail.getIsupload().equals("4")&&!iDetail.getIsupload().equals("1")){//不上传和删除的图片
 				hasInvalidImage=true;
 				break;
 			}
    	  }
 		return hasInvalidImage;
 	}
 		
	//上传图片
    private void UploadMyImage(String filepath){
	    // Sends one file as a multipart request, with the stored user id and styleType "boss" as
	    // form fields.
	    String url="http://api.example/styleUpload/upload.do";
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
  	    map.put("styleType", "boss");
        Map<String, File> files = new HashMap<String, File>();
        files.put("file", new File(filepath));
        // All list and adapter work in these callbacks is wrapped in runOnUiThread, so it runs on
        // the main thread whichever thread the callback arrives on.
        HttpNet.doHttpRequestWithFile(url,map,files,new BaseCallBack() {
			@Override
			public void failed(Object error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					// On a network failure only the mode is reset; the entry marked "2" keeps that
					// status.
					CompanyMeinActivity.this.showToastMsg("网络连接错误，请检查网络");
					typeId = 1210;
		     		mAddPhotoAdapter.setPhoto_type(1210);
		     		mAddPhotoAdapter.notifyDataSetChanged();
					}
				});
			}
			@Override
			public void success(Object result) {
				if (result == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setUploadPictureFail();
						}
					});
					return;
				}
				try {
					JSONObject jo = new JSONObject(result.toString());
					// Only a JSON code of "0" counts as success; a null body, another code or
					// unparsable JSON marks the batch failed.
					if (jo.getString("code").equals("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// upLoadIndex still points at the entry chosen by submitQuestion,
								// because the next submitQuestion call has not run yet.
								company.getmImageDetailList().get(upLoadIndex).setIsupload("1");//上传图片成功
								upLoadImageConut++;
								mAddPhotoAdapter.notifyDataSetChanged();
								// Starting the next upload only after this one succeeds keeps the
								// uploads one at a time.
								submitQuestion();//递归
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setUploadPictureFail();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setUploadPictureFail();
						}
					});
				}
			}
		});
    }
    //设置上传图片失败
 	public void setUploadPictureFail() {
		// Every entry still pending or in progress ("0", "2") or already failed becomes "3";
		// server and sent entries are left alone.
		for (int i = 0; i < company.getmImageDetailList().size(); i++) {
			ImageDetail iDetail = company.getmImageDetailList().get(i);
			if (!iDetail.getIsupload().equals("4") && !iDetail.getIsupload().equals("1")) {//不对删除和不上传的处理
				iDetail.setIsupload("3");// 标记上传失败
				mAddPhotoAdapter.notifyDataSetChanged();
			}
		}
		// Leaves upload mode so the title and back buttons work again.
		typeId = 1210;
 		mAddPhotoAdapter.setPhoto_type(1210);
 		setTitleRightView();
 		mAddPhotoAdapter.notifyDataSetChanged();
	}
   /////////////////////////////////////////////////////////////////////////////////////
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Back follows the same mode rules as the left title button: close when browsing, leave
     // delete mode when selecting, and only warn while uploading.
     if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回 
   	  if(typeId==1210){
   		  finish();
   		}else if(typeId==1211){
 		  typeId=1210;
 		  setTitleRightView();
 		  mAddPhotoAdapter.setPhoto_type(1210);
 		  mAddPhotoAdapter.notifyDataSetChanged();
   	}else if(typeId==1212) {
   		  showToastMsg("图片正在上传,请勿退出");
 	  }
       // The back key never reaches super.onKeyDown, so the page closes only through the finish
       // call above.
       return false;// 消费事件，不再进一步处理
	 }
   return super.onKeyDown(keyCode, event);
}	

}
