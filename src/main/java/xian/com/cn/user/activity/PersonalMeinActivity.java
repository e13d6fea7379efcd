/*
 * Displays a user's résumé style photos in a grid backed by the shared user.mImageDetailList, and
 * lets the user add new photos from an album and upload them one at a time. The activity runs a
 * small state machine held in typeId: 1210 browsing, 1211 selecting photos, 1212 uploading. Each
 * photo carries a status string: "4" means loaded from the server, "0" picked but not sent, "2"
 * sending, "1" sent and "3" failed. Adding returns through onActivityResult, which starts a chain
 * of submitQuestion and upLoadMyImage calls. When nothing is left to send, getPhotoTask reloads
 * the list from the server and posts to cameraHandler to refresh the grid.
 */
package xian.com.cn.user.activity;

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
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.view.ProgressLayout;
import xian.com.cn.dao.PersonalMeinActivityDao;
import xian.com.cn.photo.tool.AlbumActivity;
import xian.com.cn.photo.tool.BendiGalleryActivity;
import xian.com.cn.photo.tool.Bimp;
import xian.com.cn.photo.tool.ImageItem;
import xian.com.cn.photo.tool.ListClickListener;
import xian.com.cn.user.adapter.AddPhotoAdapter;
import xian.com.cn.user.entity.ImageDetail;
import xian.com.cn.user.entity.UserConfig;

/**
 * Both the top-bar back button and the hardware back key are checked against typeId, so the user
 * cannot leave while an upload is running.
 */
public class PersonalMeinActivity extends BaseActivity {

    private GridView image_gridview;

    /**
     * Photos ticked in the selection state. Entries are added and removed by reference, so the
     * same ImageDetail objects from user.mImageDetailList are held here.
     */
    private List<ImageDetail> mselectlist = new ArrayList<>();
    private AddPhotoAdapter mAddPhotoAdapter;
    /**
     * Collects the selected photo ids, each followed by a comma, e.g. ids 12 and 15 give "12,15,".
     * Nothing in the shown code clears it between uses.
     */
    private StringBuilder str = new StringBuilder();
    public static final int PICTURE_MAX = 8; // 上传图片最大数

    /**
     * Singleton whose mImageDetailList is the grid's data. Every method here mutates that list
     * directly.
     */
    private UserConfig user;
    /**
     * Index in user.mImageDetailList of the photo being uploaded. hasUpLoadImage sets it, and the
     * upload callback reads it to mark that entry done.
     */
    private int upLoadIndex;
    protected ProgressLayout progressLayout;
    /**
     * Only cleared in the shown code, together with min_imageurl, whenever the list is reloaded.
     */
    private StringBuilder imageurl = new StringBuilder();
    private StringBuilder min_imageurl = new StringBuilder();
    // 页面状态: 1210 浏览, 1211 编辑删除, 1212 上传中
    private static int typeId = 1224;
    /**
     * Counts successful uploads since the last reload. getPhotoTask sets it back to 0.
     */
    private int upLoadImageConut = 0;// 上传图片成功的数量

    private Button comm_top_bar_left_btn;
    private Button comm_top_bar_right_btn;
    private TextView activity_title_content;

    /**
     * Builds the views first, because getPhotoTask's callbacks use progressLayout and
     * mAddPhotoAdapter. With no network it only sets the progress layout and does not fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalmein);
        user = UserConfig.getInstance(); // 初始化用户信息
        init();
        if (!AppManager.isNetworkConnected(this)) {
            progressLayout.setProgress(4);
        } else {
            getPhotoTask(); // 获取个人简历图片
        }
    }

    /**
     * Binds the title bar, progress layout and grid. The adapter gets the shared photo list, the
     * item click listener and the selection list.
     */
    private void init() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        image_gridview = (GridView) findViewById(R.id.image_gridview);
        mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, user.mImageDetailList, mListClickListener, mselectlist);
        image_gridview.setAdapter(mAddPhotoAdapter);

        comm_top_bar_left_btn.setOnClickListener(clickEvent);
        comm_top_bar_right_btn.setOnClickListener(clickEvent);
        activity_title_content.setText("个人风采");
        // typeId is static, so it is shared by every instance of this activity and would keep the
        // last value of an earlier one. Setting it here makes each new screen start in browsing
        // state.
        typeId = 1210;
    }

    /**
     * 设置标题右键显示
     */
    private void setTitleRightView() {
        // Every branch leaves the right button GONE and changes only its label. The label follows
        // typeId: edit, delete or uploading.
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
     * 标题栏返回上一个或者退出 事件
     */
    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left button works like the hardware back key in onKeyDown: finish when browsing,
            // leave selection when selecting, refuse when uploading.
            switch (v.getId()) {
                case R.id.comm_top_bar_left_btn:  // 控制返回键退出事件
                    if (typeId == 1210) {
                        finish();
                    } else if (typeId == 1211) {
                        typeId = 1210;
                        setTitleRightView();
                        mAddPhotoAdapter.setPhoto_type(1210);
                        mAddPhotoAdapter.notifyDataSetChanged();
                    } else if (typeId == 1212) {
                        showToastMsg("图片正在上传,请勿退出");
                    }
                    break;
                case R.id.comm_top_bar_right_btn: // 控制顶部右边的几个button点击的事件
                    // Entering selection state drops every photo whose status is not "4", so
                    // pending, sent-this-session and failed entries leave the grid. Only
                    // server-loaded photos can be selected.
                    if (typeId == 1210) {       // 照片编辑状态
                        typeId = 1211;
                        setTitleRightView();
                        mAddPhotoAdapter.setPhoto_type(1211);
                        for (int m = 0; m < user.mImageDetailList.size(); m++) {
                            if (!user.mImageDetailList.get(m).getIsupload().equals("4")) {
                                user.mImageDetailList.remove(user.mImageDetailList.get(m));
                                // Stepping back after a removal keeps the next element from being
                                // skipped. For statuses ["4","3","4"], index 1 is removed, m
                                // returns to 0, and the loop then checks the former index 2.
                                m--;
                            }
                        }
                        mAddPhotoAdapter.notifyDataSetChanged();
                        // The item toggle listener is only attached once selection state is
                        // entered.
                        AdapterListener();
                    } else if (typeId == 1211) { // 照片删除状态
                        // With nothing ticked the user is told to pick at least one photo, and no
                        // ids are collected.
                        if (mselectlist.size() > 0) {
                            for (int i = 0; i < mselectlist.size(); i++) {
                                str.append(mselectlist.get(i).getPhotoId()).append(",");
                            }
                            if (!AppManager.isNetworkConnected(mBaseContext)) {
                                showToastMsg(getString(R.string.app_get_fail));
                            } else {
                                // The joined id string is only produced here and is not passed on.
                                // deletePhotoTask is not called from this branch.
                                str.toString();
                            }
                        } else {
                            showToastMsg("请至少选择一张图片");
                        }
                    } else if (typeId == 1212) {// 照片上传状态
                        showToastMsg("图片正在上传,请勿操作");
                    }
                    break;
            }
        }
    };

    /**
     * 加载照片 gridview edit图标点击事件响应
     */
    private void AdapterListener() {
        mAddPhotoAdapter.setOnItemClickListener(new AddPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position,
                                    boolean isChecked, Button chooseBt) {
                // A photo with status "0" has not been uploaded, so it cannot be ticked. Ticking
                // shows chooseBt, and unticking hides it and removes the photo from mselectlist.
                if (user.mImageDetailList.get(position).getIsupload().equals("0")) {
                    showToastMsg("图片上传失败不能编辑");
                } else {
                    if (isChecked) {
                        chooseBt.setVisibility(View.VISIBLE);
                        mselectlist.add(user.mImageDetailList.get(position));
                    } else {
                        mselectlist.remove(user.mImageDetailList.get(position));
                        chooseBt.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    // 控制动态加载图片的响应事件

    ListClickListener mListClickListener = new ListClickListener() {
        @Override
        public void execute(int flag, int position, int subIndex, int type) {
            // Flags come from the adapter: 1222 for a tap on a photo, 1224 for the add tile.
            switch (flag) {
                // 点击图片预览
                case 1222:
                    Intent intent = new Intent(mBaseContext, BendiGalleryActivity.class);
                    // Fills the shared Bimp.tempSelectBitmap with one ImageItem per photo, built
                    // from its local photo directory, for the gallery screen to read.
                    for (int i = 0; i < user.mImageDetailList.size(); i++) {
                        ImageItem mImageItem = new ImageItem();
                        mImageItem.setImagePath(user.mImageDetailList.get(i).getPhotoDir().toString());
                        Bimp.tempSelectBitmap.add(mImageItem);
                    }
                    // The gallery gets a 1-based position as a string, so the first photo is sent
                    // as "1".
                    intent.putExtra("position", "" + (position + 1));
                    startActivity(intent);
                    break;
                // 添加图片
                case 1224:
                    // If any photo is still pending or failed, i.e. its status is not "4" or "1",
                    // the screen returns to browsing and every non-"4" entry is dropped before the
                    // album opens. This also drops photos marked "1".
                    if (hasInvalidImage()) {
                        typeId = 1210;
                        mAddPhotoAdapter.setPhoto_type(1210);
                        for (int m = 0; m < user.mImageDetailList.size(); m++) {
                            if (!user.mImageDetailList.get(m).getIsupload().equals("4")) {
                                user.mImageDetailList.remove(user.mImageDetailList.get(m));
                                m--;
                            }
                        }
                        mAddPhotoAdapter.notifyDataSetChanged();
                    }
                    // The album is limited to the free slots. With 5 photos and PICTURE_MAX 8 it
                    // gets max 3, and at 8 photos only a toast is shown.
                    if (user.mImageDetailList.size() < PICTURE_MAX) {
                        Intent i = new Intent(mBaseContext, AlbumActivity.class);
                        i.putExtra("max", PICTURE_MAX - user.mImageDetailList.size());
                        startActivityForResult(i, 1208);
                    } else {
                        showToastMsg("风采照片最多上传" + PICTURE_MAX + "张");
                    }
                    break;
            }
        }
    };

    /**
     * 接受选择本地图片的消息回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED counts as confirmed. Only request 1208, the album,
        // is handled.
        if (resultCode != RESULT_CANCELED) {      // 相册确认选择本地图片
            switch (requestCode) {
                case 1208:
                    // Each picked image becomes a new ImageDetail with status "0", appended after
                    // the existing photos, so hasUpLoadImage will find it.
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            ImageDetail mImageDetail = new ImageDetail();
                            mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
                            mImageDetail.setIsupload("0");
                            user.mImageDetailList.add(mImageDetail);
                        }
                    }
                    // Online, the screen switches to uploading and starts the chain. Offline,
                    // every entry not yet on the server is marked failed.
                    if (AppManager.isNetworkConnected(mBaseContext)) {
                        typeId = 1212;
                        mAddPhotoAdapter.setPhoto_type(1212);
                        setTitleRightView();
                        submitQuestion();
                    } else {
                        showToastMsg(getString(R.string.network_not_connected));
                        setUploadPictureFail();
                    }
                    // Clearing the shared selection stops the next album or gallery visit from
                    // seeing these images again.
                    Bimp.tempSelectBitmap.clear(); // 重置上次选择
                    // Refreshes the grid so the new photos show at once, whether or not the upload
                    // started.
                    cameraHandler.sendEmptyMessage(MESSAGE_PUBLISH_LIVE_COMPLETE);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int MESSAGE_PUBLISH_LIVE_COMPLETE = 0x0001;
    private static final int MESSAGE_IMAGE_LOAD_FAILD = 0x0002;
    /**
     * Every message first hides the progress dialog. It then shows the grid and redraws it, and
     * only the complete message also sets the progress layout.
     */
    final Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case MESSAGE_PUBLISH_LIVE_COMPLETE:
                    image_gridview.setVisibility(View.VISIBLE);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    progressLayout.setProgress(2);
                    break;
                case MESSAGE_IMAGE_LOAD_FAILD:
                    showToastMsg("图片加载出错");
                    break;
                // Message 3 refreshes the grid without touching the progress layout.
                case 3:
                    image_gridview.setVisibility(View.VISIBLE);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * 获取个人简历风采照片
     */
    public void getPhotoTask() {
        // The user id is read from SharedPreferencesKeeper slot 2, the same slot used for the
        // upload.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        params.put("styleType", "resume");
        PersonalMeinActivityDao.getPhotoInfo(1, "http://api.example/userStyle/getUserStyleList.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A null result or the text "0" counts as a failed load, and the progress layout
                // is set to 1. The failed callback does nothing, so a failed request leaves the
                // screen as it was.
                if (result == null || "0".equals(result.toString())) {
                    progressLayout.setProgress(1);
                } else {
                    try {
                        JSONObject jsonResult = new JSONObject(result.toString());
                        // Any other code, or JSON that does not parse, also sets progress 1.
                        if (jsonResult.getString("code").equals("0")) {
                            // The server sends the text "null" when the user has no pictures. That
                            // case clears the list and still sends MESSAGE_PUBLISH_LIVE_COMPLETE
                            // so the empty grid is shown.
                            if (!jsonResult.getString("data").equals("null")) {
                                JSONArray mList = jsonResult.getJSONArray("data");
                                // The list is replaced, not merged, so pending or failed local
                                // entries are gone after a reload.
                                user.mImageDetailList.clear();
                                for (int i = 0; i < mList.length(); i++) {
                                    ImageDetail mImage = new ImageDetail();
                                    mImage.setPhotoId(mList.getJSONObject(i).getString("id"));
                                    mImage.setImgUrlMax("http://images.example/" + mList.getJSONObject(i).getString("photoMax"));
                                    mImage.setImgUrlMin("http://images.example/" + mList.getJSONObject(i).getString("photoMin"));
                                    mImage.setImgUrl("http://images.example/" + mList.getJSONObject(i).getString("photo"));
                                    // Server photos get status "4". They are the only ones kept
                                    // when entering selection state or adding again.
                                    mImage.setIsupload("4");
                                    user.mImageDetailList.add(mImage);
                                }
                                // Both branches reset the state, counters and URL buffers the same
                                // way before refreshing through the handler.
                                typeId = 1210;
                                mAddPhotoAdapter.setPhoto_type(1210);
                                setTitleRightView();
                                upLoadImageConut = 0;
                                imageurl.setLength(0);
                                min_imageurl.setLength(0);
                                cameraHandler.sendEmptyMessage(MESSAGE_PUBLISH_LIVE_COMPLETE);
                            } else {
                                user.mImageDetailList.clear();
                                typeId = 1210;
                                mAddPhotoAdapter.setPhoto_type(1210);
                                setTitleRightView();
                                upLoadImageConut = 0;
                                imageurl.setLength(0);
                                min_imageurl.setLength(0);
                                cameraHandler.sendEmptyMessage(MESSAGE_PUBLISH_LIVE_COMPLETE);
                            }
                        } else
                            progressLayout.setProgress(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressLayout.setProgress(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setProgress(1);
                    }
                }
            }

            @Override
            public void failed(Object data) {
            }
        });

    }

    /**
     * 简历风采照片上传
     */
    private void submitQuestion() {
        // Uploads run one at a time: each call sends the first photo with status "0", and the
        // success callback calls this method again. When none are left, the screen returns to
        // browsing and reloads from the server.
        if (hasUpLoadImage()) {
            if (!AppManager.isNetworkConnected(mBaseContext)) {
                showToastMsg(getString(R.string.network_not_connected));
                setUploadPictureFail();
            } else {
                // upLoadIndex was set just before by hasUpLoadImage.
                upLoadMyImage(user.mImageDetailList.get(upLoadIndex).getPhotoDir());// 上传风采照片
            }
        } else {
            typeId = 1210;
            mAddPhotoAdapter.setPhoto_type(1210);
            setTitleRightView();
            getPhotoTask();
        }
    }

    // 判断是否有要上穿得图片
    private boolean hasUpLoadImage() {
        // Returns on the first "0" entry, so photos go up in list order, oldest pick first.
        for (int i = 0; i < user.mImageDetailList.size(); i++) {
            if (user.mImageDetailList.get(i).getIsupload().equals("0")) {
                // Marking the photo "2" before sending means the next call of this method will not
                // pick it again.
                user.mImageDetailList.get(i).setIsupload("2");
                upLoadIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * True if any photo is neither on the server ("4") nor uploaded this session ("1"), that is
     * pending, sending or failed.
     */
    private boolean hasInvalidImage() {
        for (int i = 0; i < user.mImageDetailList.size(); i++) {
            ImageDetail iDetail = user.mImageDetailList.get(i);
            if (!iDetail.getIsupload().equals("4") && !iDetail.getIsupload().equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除风采照片
     */
    public void deletePhotoTask(String delId) {
        // On success the selection and list are cleared and getPhotoTask reloads the grid. A null
        // or "0" result shows a failure toast, and any other code does nothing.
        showProgressDialog(mBaseContext, "正在删除...");
        HashMap<String, String> params = new HashMap<>();
        params.put("delId", delId);
        PersonalMeinActivityDao.deletePhotoInfo(1, "http://api.example/userStyle/deleteUserStyle.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                if (result == null || "0".equals(result.toString())) {
                    showToastMsg("图片删除失败");
                } else {
                    try {
                        JSONObject jsonResult = new JSONObject(result.toString());
                        if (jsonResult.getString("code").equals("0")) {

                            // The state goes back to browsing here without setTitleRightView,
                            // while getPhotoTask's own callback calls it later.
                            mselectlist.clear();
                            user.mImageDetailList.clear();
                            getPhotoTask();
                            typeId = 1210;
                            mAddPhotoAdapter.setPhoto_type(1210);
                            mAddPhotoAdapter.notifyDataSetChanged();
                            showToastMsg("图片删除成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void failed(Object data) {
                showToastMsg("网络连接错误");
            }
        });
    }

    /**
     * 上传个人风采照片
     *
     * @param filepath 图片路径
     */
    public void upLoadMyImage(String filepath) {
        // Sends one file as multipart part "file", together with the user id and style type
        // "resume".
        String url = "http://api.example/styleUpload/upload.do";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        map.put("styleType", "resume");
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(filepath));
        PersonalMeinActivityDao.upLoadMyImageInfo(url, map, files, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (result == null) {
                    setUploadPictureFail();
                } else {
                    try {
                        JSONObject jsonResult = new JSONObject(result.toString());
                        if (jsonResult.getString("code").equals("0")) {
                            // Marks the photo at upLoadIndex as sent and counts it before calling
                            // submitQuestion for the next one.
                            user.mImageDetailList.get(upLoadIndex).setIsupload("1");
                            upLoadImageConut = upLoadImageConut + 1;
                            submitQuestion();
                            mAddPhotoAdapter.notifyDataSetChanged();
                        } else {
                            setUploadPictureFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setUploadPictureFail();
                    }
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg("网络连接错误，请检查网络");
                // A network failure sets browsing state, but the photo in flight keeps status "2".
                typeId = 1210;
                mAddPhotoAdapter.setPhoto_type(1210);
                mAddPhotoAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 个人风采图片上传失败
     */
    public void setUploadPictureFail() {
        // Turns every photo not on the server and not yet sent into "3", failed. Pending, sending
        // and already-failed entries are all caught.
        for (int i = 0; i < user.mImageDetailList.size(); i++) {
            ImageDetail iDetail = user.mImageDetailList.get(i);
            if (!iDetail.getIsupload().equals("4") && !iDetail.getIsupload().equals("1")) {
                iDetail.setIsupload("3");
                mAddPhotoAdapter.notifyDataSetChanged();
            }
        }
        // After a failure the screen always returns to browsing, so back and the title buttons
        // work again.
        typeId = 1210;
        mAddPhotoAdapter.setPhoto_type(1210);
        setTitleRightView();
        mAddPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is skipped, so only the typeId checks below decide what
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (typeId == 1210) {
                finish();
            } else if (typeId == 1211) {
                typeId = 1210;
                setTitleRightView();
                mAddPhotoAdapter.setPhoto_type(1210);
                mAddPhotoAdapter.notifyDataSetChanged();
            } else if (typeId == 1212) {
                showToastMsg("图片正在上传,请勿退出");
            }
            // False is returned for back in every state, including after finish.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
