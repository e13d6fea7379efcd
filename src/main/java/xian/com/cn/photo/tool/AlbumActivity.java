/*
 * Lets the user pick up to max images from the device's photo folders, or take one with the
 * camera, and keeps the picks in the shared list Bimp.tempSelectBitmap. onCreate reads the limit,
 * loads the folder buckets through AlbumHelper, fills the grid from the chosen bucket and
 * registers a receiver that redraws the grid. A folder panel slides up or down by animation, and
 * flag records whether it is open. Each toggle in the grid goes through the adapter callback,
 * which enforces the limit and refreshes the done and preview labels. The back button and back key
 * clear the shared list; done and a finished camera shot leave it filled and return RESULT_OK.
 */
package xian.com.cn.photo.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.user.activity.PhotoPreview;

/**
 * 选择图片主界面
 */
public class AlbumActivity extends BaseActivity {
    // 显示手机里的所有图片的列表控件
    private GridView gridView;
    // 当手机里没有图片时，提示用户没有图片的控件
    private TextView empty_tv;
    // 提交 点击完成选择图片的事件
    private Button done_button;
    /**
     * Outer layout whose background is dimmed to translucent black while the folder panel is open
     * and set back to transparent when it closes.
     */
    private RelativeLayout layout_out;
    // gridView的适配器
    private AlbumGridViewAdapter gridImageAdapter;
    // 选择图片界面的上方的文件夹 布局，可以将手机中所有含有图片的文件弹出至屏幕上方显示。
    private ListView folder_listview;
    private FolderAdapter folderAdapter;
    //展示选择哪个文件夹中的相片
    private RelativeLayout layout_choose_imagefolder;
    private Button go_to_imagefile;
    private RelativeLayout select_layout;
    /**
     * Absolute position of the folder panel: y is set to 0 once it has slid open and to the
     * panel's own height once it has slid closed.
     */
    private AbsoluteLayout.LayoutParams topLayoutParams;


    /**
     * Output file for the camera shot. It is saved in onSaveInstanceState and restored in
     * onCreate, so it survives the activity being recreated while the camera runs, and
     * onActivityResult reads it for request 1209.
     */
    private Uri mSelectPhotoUri;

    // 预览按钮
    private Button preview;
    // 帮助类
    private AlbumHelper helper;
    // 当前文件夹中的图片
    private ArrayList<ImageItem> dataList;
    //把手机里所有含有图片的文件夹获取到并保存方到List<ImageBucket> contentList中。
    public static List<ImageBucket> contentList;
    /**
     * Static, so it outlives an instance, which is why onCreate resets it. Index 0 means all
     * pictures: refreshDataList merges the buckets from 1 upward, and grid position 0 opens the
     * camera only in this folder.
     */
    public static int select_folder_index = 0; // 选择了哪个文件夹的图片

    /**
     * Upper bound on Bimp.tempSelectBitmap.size() that the grid callback enforces. It is also
     * shown as the denominator in the done label.
     */
    protected int max = 8; //允许最多添加的张数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectPhotoUri = savedInstanceState.getParcelable("select_photo_uri");
        }
        this.setContentView(R.layout.select_camera_album);
        try {
            // Defaults to 8 when the extra is absent. A negative value, or any exception, gives 0,
            // and then every tap in the grid takes the over-limit branch.
            max = getIntent().getIntExtra("max", 8);
            //如果得到的数值小于0，就均默认为0
            max = (max < 0) ? 0 : max;
        } catch (Exception e) {
            e.printStackTrace();
            max = 0;
        }
        select_folder_index = 0;
        // initLayout must run first, because it creates the buttons and the adapter that
        // refreshViewData and refreshDataList use.
        initLayout();
        refreshViewData();

        refreshDataList();
        //设置文件夹事件监听
        folderAdapter = new FolderAdapter(mBaseContext, mSelectPhotoListener);
        folder_listview.setAdapter(folderAdapter);

        //注册刷新图片列表的广播
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);

        //如果点击的按钮位置为0（即打开相机），则执行拍照操作。
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Other grid taps are not handled here; selection goes through the adapter's own
                // callback. The request code 1209 is matched in onActivityResult.
                if (select_folder_index == 0 && position == 0) {
                    //拍照
                    mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri);
                    startActivityForResult(intentFromCapture, 1209);
                }
            }
        });

    }

    /**
     * 展开动画，将文件夹选择控件向上移动其高度
     */
    private AnimationSet UpAnimation() {
        AnimationSet set = new AnimationSet(true);
        // Moves the panel up by its full height relative to its current place. The move is only
        // visual until onAnimationEnd in showPopupWindow moves the real layout position.
        TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, -layout_choose_imagefolder.getHeight());
        upAnimation.setDuration(300);
        set.addAnimation(upAnimation);
        return set;
    }

    /**
     * 收起动画，将文件夹选择控件向下移动其高度
     */
    private AnimationSet DownAnimation() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, layout_choose_imagefolder.getHeight());
        upAnimation.setDuration(300);
        set.addAnimation(upAnimation);
        return set;
    }

    /**
     * 收起文件夹选择控件
     */
    private void closePopupWindow() {
        Animation animation = DownAnimation();
        layout_choose_imagefolder.startAnimation(animation);
        // Both toggles stay unclickable until the animation ends, so a second tap cannot start an
        // overlapping slide.
        select_layout.setClickable(false);
        go_to_imagefile.setClickable(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                select_layout.setClickable(true);
                go_to_imagefile.setClickable(true);
                // The animation is cleared before the layout is moved; otherwise the translation
                // would be applied on top of the new y and the panel would jump by twice its
                // height.
                layout_choose_imagefolder.clearAnimation();
                topLayoutParams.x = 0;
                topLayoutParams.y = layout_choose_imagefolder.getHeight();
                layout_choose_imagefolder.setLayoutParams(topLayoutParams);
                layout_out.setBackgroundColor(0x0);
            }
        });
        // The flag changes as soon as the slide starts, not when it ends.
        flag = 0;
    }

    /**
     * 展开文件夹选择控件
     */
    private void showPopupWindow() {
        AnimationSet set = UpAnimation();
        layout_choose_imagefolder.startAnimation(set);
        layout_out.setBackgroundColor(Color.parseColor("#99000000"));
        layout_choose_imagefolder.requestFocus();
        select_layout.setClickable(false);
        go_to_imagefile.setClickable(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                select_layout.setClickable(true);
                go_to_imagefile.setClickable(true);
                layout_choose_imagefolder.clearAnimation();
                topLayoutParams.x = 0;
                topLayoutParams.y = 0;
                layout_choose_imagefolder.setLayoutParams(topLayoutParams);

            }
        });

        flag = 1;
    }

    /**
     * 界面按钮的点击事件
     */
    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_back_btn: {
                    // Leaving through the back button discards every picked image from the shared
                    // list.
                    Bimp.tempSelectBitmap.clear();// 清空选择的图片
                    AlbumActivity.this.finish();
                    break;
                }
                case R.id.done_button:  // 选择完成按键
                    // The selection stays in Bimp.tempSelectBitmap, where it is handed back along
                    // with RESULT_OK.
                    AlbumActivity.this.setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.select_layout:
                case R.id.go_to_imagefile://点击文件夹的选择按钮
                {
                    gridView.requestFocus();
                    // 0 means closed and 1 means open, as set by the two popup methods.
                    if (flag == 0) { //如果在关闭的情况下
                        showPopupWindow();//显示
                    } else {//如果是在开启的情况下
                        closePopupWindow();//关闭
                    }
                    break;
                }
                case R.id.preview: // 预览按键
                {
                    // Preview starts only when something is selected. It copies the image paths in
                    // selection order and opens PhotoPreview with pos 0 and type 2.
                    if (Bimp.tempSelectBitmap.size() > 0) {//只有选择了相片后才打开预览
                        final ArrayList<String> paths = new ArrayList<String>();
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            paths.add(Bimp.tempSelectBitmap.get(i).getImagePath());
                        }
                        Intent intent = new Intent(AlbumActivity.this, PhotoPreview.class);
                        intent.putExtra("pos", 0);
                        intent.putExtra("type", 2);
                        intent.putStringArrayListExtra("pathList", paths);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }

    };

    private void initLayout() {
        helper = AlbumHelper.getHelper();
        // The helper gets the application context, not this activity.
        helper.init(getApplicationContext());
        // 获得 图片文件夹列表
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
        layout_out = (RelativeLayout) findViewById(R.id.layout_out);
        select_layout = (RelativeLayout) findViewById(R.id.select_layout);
        select_layout.setOnClickListener(clickEvent);

        go_to_imagefile = (Button) findViewById(R.id.go_to_imagefile);
        go_to_imagefile.setOnClickListener(clickEvent);
        preview = (Button) findViewById(R.id.preview);
        folder_listview = (ListView) findViewById(R.id.folder_listview);

        preview.setOnClickListener(clickEvent);

        gridView = (GridView) findViewById(R.id.myGrid);

        // refreshDataList refills dataList in place rather than assigning a new list, so the list
        // object passed here stays the one in use.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        empty_tv = (TextView) findViewById(R.id.myText);

        // 相片文件夹选择控件
        layout_choose_imagefolder = (RelativeLayout) findViewById(R.id.layout_choose_imagefolder);
        layout_choose_imagefolder.setFocusableInTouchMode(true);

        // The cast requires the panel's parent to be an AbsoluteLayout.
        topLayoutParams = (AbsoluteLayout.LayoutParams) layout_choose_imagefolder.getLayoutParams();


        gridView.setEmptyView(empty_tv);//没有图片时显示提示控件
        done_button = (Button) findViewById(R.id.done_button);
        done_button.setText(getPreViewContent());
        done_button.setOnClickListener(clickEvent);
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // At the limit the toggle is forced off. If the tapped image was already picked,
                // it is removed, so a deselect still works; otherwise a toast is shown. Example
                // with max 8: at 8 picks, tapping a picked image drops the count to 7, and tapping
                // a new one only shows the toast.
                if (Bimp.tempSelectBitmap.size() >= max) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        showToastMsg("超出可选图片张数");
                    }
                    // Returns before refreshViewData, but removeOneData has already updated both
                    // labels.
                    return;
                }
                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                    done_button.setText(getPreViewContent());
                } else {
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                    done_button.setText(getPreViewContent());
                }
                refreshViewData();
            }

        });


    }

    //选择文件夹后，收起文件夹选择控件并显示该文件夹中的图片
    SelectPhotoListener mSelectPhotoListener = new SelectPhotoListener() {
        @Override
        public void execute(int position, Intent intent, ImageView chooseBack) {
            // position is an index into contentList, and 0 selects the merged all-pictures view.
            closePopupWindow();
            select_folder_index = position;
            refreshDataList();
        }
    };

    @Override
    protected void onRestart() {
        refreshViewData();
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1209:// 拍照返回
                    // Needs mounted external storage. The shot is added as selected and the
                    // activity finishes at once with RESULT_OK, without going back to the grid.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ImageItem mImageItem = new ImageItem();
                        mImageItem.setImagePath(mSelectPhotoUri.getPath().toString());
                        mImageItem.setSelected(true);
                        Bimp.tempSelectBitmap.add(mImageItem);
                        this.setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Finishes with RESULT_OK and leaves the current selection as it is.
                case 1222:// 预览照片之后的事件
                {
                    this.setResult(RESULT_OK);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 0 means the folder panel is closed and 1 means it is open; the click handler reads it to
     * choose show or close.
     */
    private int flag = 0;//文件夹选择控件是否展开的标志位

    //刷新当前文件夹的图片列表
    private void refreshDataList() {
        dataList.clear();
        //索引0表示所有图片
        if (select_folder_index == 0) {
            // Starts at 1, skipping bucket 0, and appends the other buckets in order.
            for (int i = 1; i < contentList.size(); i++) {
                dataList.addAll(contentList.get(i).imageList);
            }
            ((TextView) findViewById(R.id.go_to_imagefile)).setText("所有图片");
        } else {
            dataList.addAll(contentList.get(select_folder_index).imageList);
            ((TextView) findViewById(R.id.go_to_imagefile)).setText(contentList.get(select_folder_index).bucketName);
        }
        // The new contents show up only after this notify.
        gridImageAdapter.notifyDataSetChanged();
    }

    // 取消选择某张相片
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            done_button.setText(getPreViewContent());
            preview.setText("预览(" + Bimp.tempSelectBitmap.size() + ")");
            return true;
        }
        return false;
    }

    /**
     * 根据已选图片数刷新预览和完成按钮的状态
     */
    public void refreshViewData() {

        // With at least one pick, both buttons become clickable, pressed-looking and white, and
        // preview shows the count. With none, they are disabled and greyed.
        if (Bimp.tempSelectBitmap.size() > 0) {
            done_button.setText(getPreViewContent());
            preview.setPressed(true);
            done_button.setPressed(true);
            preview.setClickable(true);
            done_button.setClickable(true);
            done_button.setTextColor(Color.WHITE);
            preview.setTextColor(Color.WHITE);
            preview.setText("预览(" + Bimp.tempSelectBitmap.size() + ")");
        } else {
            done_button.setText(getPreViewContent());
            preview.setPressed(false);
            preview.setClickable(false);
            done_button.setPressed(false);
            done_button.setClickable(false);
            done_button.setTextColor(Color.parseColor("#99BA91"));
            preview.setTextColor(Color.parseColor("#828280"));
            preview.setText("预览");
        }
    }

    public String getPreViewContent() {
        if (Bimp.tempSelectBitmap.size() == 0) {
            return "完成";
        }
        // Example: 3 picks with max 8 gives 完成(3/8).
        return "完成(" + Bimp.tempSelectBitmap.size() + "/" + max + ")";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same as the back button: the selection is cleared. The method returns true for
                // every key code, so all key presses are reported as handled here.
                Bimp.tempSelectBitmap.clear();// 清空选择的图片

                this.finish();
                break;

            default:
                break;
        }
        return true;
    }


    // 收到广播后刷新图片列表
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws the grid; the buckets are not reloaded from the device.
            gridImageAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file across recreation; onCreate reads it back under the same
        // key.
        outState.putParcelable("select_photo_uri", mSelectPhotoUri);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
