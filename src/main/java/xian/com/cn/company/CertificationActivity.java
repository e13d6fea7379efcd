/*
 * Company certification screen: the user picks an image by camera or gallery, sees its thumbnail
 * in place of the placeholder, and uploads it together with an id read from
 * SharedPreferencesKeeper. protraitPath carries the image from the pick step to the submit step:
 * initPicData points it at a new crop file before each pick, and a gallery result replaces it with
 * the picked file's path. Submitting checks that the file exists, shows a progress dialog and
 * posts the file. The dialog is hidden on any reply, and the screen closes with RESULT_OK only on
 * the success message.
 */
package xian.com.cn.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.common.util.FileUtils;
import xian.com.cn.common.util.ImageUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.dao.CertificationDao;

public class CertificationActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    private TextView left_btn;
    private TextView mid_txt;
    private ImageView img_view;
    private ImageView img_view1;
    private TextView img_txt;
    private LinearLayout img_layout;
    private Button btn_sumitted;
    private Activity activity;
    /**
     * Path of the image that submit will upload; set by initPicData and overwritten by a gallery
     * pick.
     */
    private String protraitPath;
    private Bitmap protraitBitmap;
    private File protraitFile;
    private Uri origPicUri;
    private Uri cutPicUri;
    private BottomView bottomView;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
    private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_ui);
        activity = this;
        initView();
    }

    private void initView() {
        left_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
        left_btn.setOnClickListener(this);
        mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        mid_txt.setText("企业认证");
        img_view = (ImageView) findViewById(R.id.img_view);
        img_view1 = (ImageView) findViewById(R.id.img_view1);
        img_txt = (TextView) findViewById(R.id.img_txt);
        img_layout = (LinearLayout) findViewById(R.id.img_layout);
        img_layout.setOnClickListener(this);
        btn_sumitted = (Button) findViewById(R.id.btn_sumitted);
        btn_sumitted.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_layout:
                sendImg();
                break;
            case R.id.btn_sumitted:
                // A null or empty path and a path whose file was never written, such as after a
                // cancelled camera shot, all give the same prompt.
                if (protraitPath != null && !"".equals(protraitPath)) {
                    File file = new File(protraitPath);
                    if (file.exists()) {
                        showProgressDialog(activity, "图片上传中..");
                        uploadAndSaveCuttedPic();
                    } else
                        showToastMsg("请先选择名片");
                } else {
                    showToastMsg("请先选择名片");
                }
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new bottom sheet on each tap and keeps it in bottomView so the upload success path
     * can dismiss it; the default-picture option of the shared layout is hidden here.
     */
    private void sendImg() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        Button from_camera_btn = (Button) bottomView.getView().findViewById(
                R.id.from_camera_btn);
        from_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetPicFromCamera();
                bottomView.dismiss();
            }
        });
        Button from_album_btn = (Button) bottomView.getView().findViewById(
                R.id.from_album_btn);
        from_album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetPicFromGallery();
                bottomView.dismiss();
            }
        });
        bottomView.getView().findViewById(R.id.default_headpic)
                .setVisibility(View.GONE);
    }

    /**
     * The camera writes straight into the crop file through EXTRA_OUTPUT, so protraitPath already
     * names the result when the camera returns.
     */
    private void toGetPicFromCamera() {
        initPicData();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * Gallery picks come back as a content Uri; onActivityResult resolves it to a file path.
     */
    private void toGetPicFromGallery() {
        initPicData();
        Intent it = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(it, "选择图片"),
                REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    /**
     * Creates the photo directory first, then names both files with the same yyyyMMddHHmmss
     * timestamp, so two picks within the same second reuse the same names.
     */
    private void initPicData() {
        FileUtils.mkPhotoDir();
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String origFileName = "xian_" + timeStamp + ".png";
        String cropFileName = "xian_crop_" + timeStamp + ".png";
        protraitPath = FileUtils.getPhotoPath() + cropFileName;
        protraitFile = new File(protraitPath);
        origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(),
                origFileName));
        cutPicUri = Uri.fromFile(protraitFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing here, though protraitPath already names the
        // crop file set by initPicData.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    if (!FileUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                        // The thumbnail is fitted to the container minus 20 px on each axis; for
                        // example a 300x200 layout gives 280x180.
                        int w = img_layout.getWidth() - 20;
                        int h = img_layout.getHeight() - 20;
                        protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
                                w, h);
                    }
                    // Runs even when the file is missing, in which case protraitBitmap keeps its
                    // earlier value.
                    img_txt.setVisibility(View.GONE);
                    img_view1.setVisibility(View.GONE);
                    img_view.setVisibility(View.VISIBLE);
                    img_view.setImageBitmap(protraitBitmap);
                    break;
                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                    // Created here on the main thread, so handleMessage runs there and may update
                    // views; message what 2 is the only one handled.
                    final Handler sdcardHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 2:
                                    // msg.obj is not read; the thumbnail is reloaded from
                                    // protraitPath, which the worker set before sending.
                                    final int w = img_layout.getWidth() - 20;
                                    final int h = img_layout.getHeight() - 20;
                                    protraitBitmap = ImageUtils.loadImgThumbnail(
                                            protraitPath, w, h);
                                    img_txt.setVisibility(View.GONE);
                                    img_view1.setVisibility(View.GONE);
                                    img_view.setVisibility(View.VISIBLE);
                                    img_view.setImageBitmap(protraitBitmap);
                                    break;
                            }
                        }
                    };
                    // The content query and the compression run off the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            Uri selectedImage = data.getData();
                            // Resolves the content Uri to a file path through the DATA column of
                            // the first row.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor
                                    .getColumnIndex(filePathColumn[0]);
                            // Replaces the crop path from initPicData, so submit uploads the
                            // picked gallery file itself.
                            protraitPath = cursor.getString(columnIndex);
                            cursor.close();
                            // With no path no message is sent, so the preview stays unchanged.
                            if (protraitPath == null) {
                                return;
                            }
                            // 对图片进行压缩
                            Bitmap qualificationImage = ImageUtils.compressImageFromFile(protraitPath);
                            String qualificationStr = CertificationActivity.BitmapToBytes(qualificationImage);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = qualificationStr;
                            sdcardHandler.sendMessage(msg);
                            // The bitmap is needed only to build the string, so it is freed once
                            // the message is sent.
                            if (qualificationImage != null && !qualificationImage.isRecycled()) {
                                qualificationImage.recycle();
                            }
                        }
                    }.start();
                    break;

                default:
                    break;
            }
        }
    }

    @SuppressLint("NewApi")
    public static String BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    }

    // 上传并保存修改图片
    private void uploadAndSaveCuttedPic() {
        // Sends the value stored by SharedPreferencesKeeper under index 2 as bossId, and the file
        // at protraitPath under the key file.
        String url = "http://upload.example/authReal/upload.do";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("bossId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        Map<String, File> files = new HashMap<String, File>();
        files.put("file", new File(protraitPath));
        CertificationDao.uploadAndSaveCuttedPic(url, map, files, new BaseCallBack() {

            @Override
            public void success(Object data) {
                // The dialog is hidden on every outcome. The reply text then picks the toast: two
                // known server messages map to string resources, the success text closes the
                // screen and any other text is shown as it is.
                hideProgressDialog();
                if (data.toString().equals("数据解析异常"))
                    showToastMsg(getString(R.string.xml_parser_failed));
                else if (data.toString().equals("系统繁忙,稍后再试"))
                    showToastMsg(getString(R.string.app_get_fail));
                else if (data.toString().equals("上传成功")) {
                    // bottomView is null only if the picker was never opened.
                    if (bottomView != null)
                        bottomView.dismiss();
                    showToastMsg("上传成功");
                    // RESULT_OK tells the calling screen that the image was uploaded.
                    setResult(RESULT_OK);
                    finish();
                } else
                    showToastMsg(data.toString());
            }

            @Override
            public void failed(Object data) {
                // Failures only hide the dialog and show the returned text; the screen stays open
                // so the user can retry.
                hideProgressDialog();
                showToastMsg(data.toString());
            }
        });
    }
}
