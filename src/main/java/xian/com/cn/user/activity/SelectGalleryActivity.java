/*
 * Lists the device's image folders so the user can pick one, then hands that folder's photos to
 * SelectGalleryShowActivity and passes the paths it returns back to the caller. onCreate sets up
 * the shared ImageLoader first. init then queries MediaStore for image paths and groups them by
 * parent folder name into folderMap. It flattens each non-empty group into a row map in
 * photoPathList, holding the first path as cover, the folder name and a bracketed count.
 * PhotoAdapter draws those rows and, on tap, looks up the folder's full path list in folderMap by
 * name, so folderMap must be filled before any row is clicked. The cap read from the "maxCount"
 * extra is forwarded unchanged to the next screen.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xian.com.cn.R;

/**
 * 从相册中选择图片相框 显示图册下的文件夹
 *
 */
public class SelectGalleryActivity extends Activity implements View.OnClickListener {
    private Button cancelBtn = null;
    private Map<String, List<String>> folderMap = null;
    private PhotoAdapter adapter = null;
    private ListView listView = null;
    private List<Map<String, String>> photoPathList = null;
    /**
     * Default cap used when the launching intent has no "maxCount" extra; this screen only
     * forwards it and never enforces it.
     */
    private int maxCount = 3;            //最大可选择的个数(默认3张)
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_gallery);
        // initImageLoader runs before init because the adapter created in init draws covers
        // through imageLoader and loaderOptions.
        initImageLoader();
        init();
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            // stop() halts pending display tasks on the singleton loader so they do not keep
            // loading into this activity's views after it is destroyed.
            imageLoader.stop();
        }
        super.onDestroy();
    }

    public void init() {
        try {
            maxCount = getIntent().getIntExtra("maxCount", 3);
        } catch (Exception e) {
        }
        cancelBtn = (Button) findViewById(R.id.top_bar_right_btn_wp);
        listView = (ListView) findViewById(R.id.gallery_lsv);
        photoPathList = new ArrayList<Map<String, String>>();
        adapter = new PhotoAdapter(this, photoPathList);
        listView.setAdapter(adapter);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(getString(R.string.cancel));
        findViewById(R.id.top_bar_back_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.select_gallery2));
        folderMap = new HashMap<String, List<String>>();
        // getPhotoPath must run first, since showPhotoFolder only reads what it put into
        // folderMap.
        getPhotoPath();
        showPhotoFolder();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_right_btn_wp:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * requestCode == 1时， 直接finish此acivity并把值传给caller
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the folder rows use to start SelectGalleryShowActivity, so
        // only that screen's confirmed result is forwarded; if it is cancelled, this screen stays
        // open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> photoPath = null;
            Intent intent = new Intent();
            try {
                photoPath = data.getStringArrayListExtra("path");
            } catch (Exception e) {
                L.e(e.toString());
            }
            // When the grid sent no paths because nothing was ticked, the caller still gets
            // RESULT_OK, only without a "path" extra.
            if (photoPath != null) {
                intent.putStringArrayListExtra("path", photoPath);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads the DATA column (the file path) of each external image and buckets the paths by their
     * immediate parent directory name; each bucket keeps the order the cursor returned.
     */
    public void getPhotoPath() {
        ContentResolver cr = this.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // 获取根据依照文件夹
                String folderName = "";
                if (null != path && !path.equals("")) {
                    try {
                        // For "/sdcard/DCIM/Camera/a.jpg", lastIndex is the slash before "a.jpg"
                        // and foldIndex the slash before "Camera", so folderName becomes "Camera";
                        // a path with no slash makes substring(0, -1) throw, which leaves
                        // folderName empty.
                        int lastIndex = path.lastIndexOf("/");
                        int foldIndex = path.substring(0, lastIndex).lastIndexOf("/");
                        folderName = path.substring(foldIndex + 1, lastIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty name, from "/a.jpg" (both substrings are empty) or from the thrown
                    // case above, is replaced by a fixed placeholder bucket so such images are
                    // still listed.
                    if (folderName.equals("")) {
                        folderName = "aaaaaa";
                    }
                }
                // Null or empty paths never enter the block above, keep folderName "", and are
                // dropped here, as are folders whose name starts with "db.".
                if (skipInvalidFile(folderName)) {
                    continue;
                }
                if (!folderMap.containsKey(folderName)) {
                    List<String> list = new ArrayList<String>();
                    list.add(path);
                    folderMap.put(folderName, list);
                } else {
                    List<String> list = folderMap.get(folderName);
                    // Only reached if a key maps to null; a fresh list is made, and the put below
                    // stores it.
                    if (list == null) {
                        list = new ArrayList<String>();
                    }
                    list.add(path);
                    folderMap.put(folderName, list);
                }
            }
            cursor.close();
        }
    }

    /**
     * One row is built per folder with at least one path; the keys come from a HashMap, so row
     * order is neither sorted nor fixed.
     */
    public void showPhotoFolder() {
        for (String key : folderMap.keySet()) {
            Map<String, String> map = new HashMap<String, String>();
            if (folderMap.get(key) != null && folderMap.get(key).size() > 0) {
                map.put("path", folderMap.get(key).get(0));
                map.put("name", key);
                // The count is stored as ready-made text such as "(12)" because the adapter puts
                // it straight into a TextView.
                map.put("count", "(" + folderMap.get(key).size() + ")");
                photoPathList.add(map);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the activity's photoPathList by reference, so rows that showPhotoFolder adds show up
     * after notifyDataSetChanged without a new list being passed in.
     */
    public class PhotoAdapter extends BaseAdapter {
        private Context context = null;
        private List<Map<String, String>> list = null;
        private LayoutInflater inflater = null;

        public PhotoAdapter(Context context, List<Map<String, String>> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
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
            ViewHolder holder = null;
            // Fresh rows inflate and cache their child views in a ViewHolder tag once; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_gallery_lst_item, null);
                holder = new ViewHolder();
                holder.itemLay = (RelativeLayout) convertView;
                holder.photoImg = (ImageView) convertView.findViewById(R.id.gly_lst_item_photo);
                holder.nameTv = (TextView) convertView.findViewById(R.id.gly_lst_item_folder);
                holder.countTv = (TextView) convertView.findViewById(R.id.gly_lst_item_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Clears any background left on the reused image view before the new cover is
                // loaded.
                holder.photoImg.setBackgroundDrawable(null);
            }
            if (list == null) {
                convertView = null;
            } else {
                if (list != null && list.get(position) != null) {
                    String path = list.get(position).get("path");
                    if (path != null && !path.equals("")) {
                        imageLoader.displayImage("file://" + path, holder.photoImg, loaderOptions);
                    }
                }

                holder.nameTv.setText(list.get(position).get("name"));
                holder.countTv.setText(list.get(position).get("count"));
                // The folder name is the key back into folderMap, so the tap reads the folder's
                // full path list at click time rather than storing it in the row map.
                final String key = list.get(position).get("name");
                holder.itemLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SelectGalleryShowActivity.class);
                        intent.putExtra("maxCount", maxCount);
                        if (folderMap != null && folderMap.get(key) != null) {
                            // The cast holds because getPhotoPath only ever stores ArrayList
                            // values in folderMap.
                            intent.putStringArrayListExtra("path", (ArrayList<String>) folderMap.get(key));
                        }
                        // Request code 1 is what onActivityResult checks before forwarding the
                        // picked paths.
                        startActivityForResult(intent, 1);
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches a row's child views so recycled rows skip repeated findViewById lookups.
         */
        private class ViewHolder {
            public RelativeLayout itemLay = null;
            public ImageView photoImg = null;
            public TextView nameTv = null;
            public TextView countTv = null;
        }
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // Loading, failed and empty-URI covers all show the launcher icon; RGB_565 uses 2
            // bytes per pixel instead of 4, and memory and disk caching let rows scrolled back
            // into view reload quickly.
            loaderOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .showImageOnLoading(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        } catch (Exception e) {
            L.e("--select--gallery--", e.toString());
        }
    }

    /**
     * 跳过空的或以 "db." 开头的文件夹名
     */
    private boolean skipInvalidFile(String file) {
        if (file == null || "".equals(file)) {
            return true;
        }
        if (file.startsWith("db.")) {
            return true;
        }
        return false;
    }

}
