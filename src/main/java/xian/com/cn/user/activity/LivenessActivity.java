/*
 * Shows a liveness ranking list whose rows are filled from a single request. initView creates the
 * list and attaches the inner adapter, and then loadData appends one LiveNessEntity per JSON item
 * and notifies the adapter. Each row displays the rank number, name, liveness text and a head
 * picture loaded with Picasso.
 */
package xian.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.view.CircleImageView;
import xian.com.cn.dao.MyPointsDao;
import xian.com.cn.user.entity.LiveNessEntity;

public class LivenessActivity extends BaseActivity implements View.OnClickListener{

    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_right_btn;
    private ListView listView;
    /**
     * Shared by loadData, which appends to it, and MyAdapter, which reads it. It is created in
     * initView.
     */
    private List<LiveNessEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_liveness);
        initView();
        // initView must run first, because loadData writes into the list and notifies the adapter
        // set there.
        loadData();
    }

    /**
     * 获取活跃度排名：有积分的用户，积分从高到低
     */
    private void loadData() {
        String url = "http://boss.example/task/getLivenessRank.do";
        MyPointsDao.loadDataTask(1, url, new HashMap<String, String>(), "LivenessActivity", new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                // A result of exactly "0" means the request failed. Anything else is parsed as an
                // object with a data array.
                if (!"0".equals(result)) {
                    try {
                        // Items are appended without clearing the list first, so each call adds to
                        // the existing rows.
                        JSONArray array = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LiveNessEntity entity = new LiveNessEntity();
                            entity.number = obj.getString("number");
                            entity.name = obj.getString("name");
                            entity.liveness = obj.getString("liveness");
                            entity.headpic = obj.getString("headpic");
                            list.add(entity);
                        }
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error shows a toast, and rows added before the error stay in the
                        // list.
                        showToastMsg(getString(R.string.xml_parser_failed));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
            }
        });
    }

    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setText("帮助");
        comm_top_bar_mid_text.setText(R.string.liveness);
        listView = (ListView) findViewById(R.id.listview);
        // The list is created only if it does not already exist.
        if (list == null) {
            list = new ArrayList<>();
        }

        listView.setAdapter(new MyAdapter());
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the left button has an action. It closes the screen.
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    /**
     * Reads the activity's list directly, so it reflects whatever loadData has appended.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mBaseContext, R.layout.listview_liveness_item, null);
                viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.headpic);
                viewHolder.liveness_text = (TextView) convertView.findViewById(R.id.liveness_text);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.winner_img = (ImageView) convertView.findViewById(R.id.winner_img);
                viewHolder.ranking_img = (TextView) convertView.findViewById(R.id.ranking_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The rank number string is shown in the ranking_img text view.
            viewHolder.ranking_img.setText(list.get(i).number);
            viewHolder.name.setText(list.get(i).name);
            viewHolder.liveness_text.setText(list.get(i).liveness);
            // Loads the head picture and falls back to user_default when the image fails to load.
            Picasso.with(mBaseContext).load(list.get(i).headpic).error(R.mipmap.user_default).into(viewHolder.imageView);
            return convertView;
        }

        class ViewHolder {
            CircleImageView imageView;
            TextView liveness_text;
            TextView name;
            ImageView winner_img;
            TextView ranking_img;
        }
    }
}
