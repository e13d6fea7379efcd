/*
 * Lists the work experience entries held in the shared UserConfig singleton as inflated rows
 * inside a LinearLayout, with the newest start year first. setData sorts user.workExp in place and
 * rebuilds the rows. It runs in initView and again in every onResume, so changes made in
 * EditOrCreateWorkExpActivity appear on return. Each row opens that editor with type "0" and its
 * index, and the add row opens it with type "1".
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.user.entity.UserConfig;
import xian.com.cn.user.entity.WorkExpEntity;

/**
 * 工作经历的全部列表
 */
public class WorkExpActivity extends BaseActivity implements View.OnClickListener {

    private Button comm_top_bar_left_btn;

    private UserConfig user;
    private LinearLayout work_exp;
    private TextView textview;
    private LinearLayout add_work_view;

    private final int REQUEST_ADD = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_work_exp);
        user = UserConfig.getInstance();
        initView();
    }

    private void initView() {
        work_exp = (LinearLayout) findViewById(R.id.work_exp);
        add_work_view = (LinearLayout) findViewById(R.id.add_work_view);

        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        textview = (TextView) findViewById(R.id.textview);
        TextView comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("工作经历");
        textview.setText("添加工作经历");

        setData();

        add_work_view.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
    }

    /**
     * 设置数据并排序
     */
    private void setData() {
        // Clearing first makes repeated calls, such as the one from initView followed by the one
        // from onResume, rebuild the rows instead of duplicating them.
        work_exp.removeAllViews();
        // Exchange sort, descending, on the first four characters of start_time read as a year.
        // For example, 2015, 2019, 2017 becomes 2019, 2015, 2017 after i=0 and 2019, 2017, 2015
        // after i=1. A pair is skipped when either start time is empty or "null", and a start time
        // shorter than four characters or not starting with four digits throws here.
        for (int i = 0; i < user.workExp.size() - 1; i++) {
            for (int j = i + 1; j < user.workExp.size(); j++) {
                if (!"".equals(user.workExp.get(j).getStart_time()) && !"null".equals(user.workExp.get(j).getStart_time()) && !"".equals(user.workExp.get(i).getStart_time()) && !"null".equals(user.workExp.get(i).getStart_time())) {
                    int iYear = Integer.parseInt(user.workExp.get(i).getStart_time().substring(0, 4));
                    int jYear = Integer.parseInt(user.workExp.get(j).getStart_time().substring(0, 4));
                    if ((iYear < jYear)) {
                        WorkExpEntity temp = user.workExp.get(i);
                        user.workExp.set(i, user.workExp.get(j));
                        user.workExp.set(j, temp);
                    }
                }
            }
        }
        for (int i = 0; i < user.workExp.size(); i++) {
            final WorkExpEntity entity = user.workExp.get(i);
            View item_view = View.inflate(mBaseContext, R.layout.exp_item, null);
            TextView name_text = (TextView) item_view.findViewById(R.id.name);
            TextView time_text = (TextView) item_view.findViewById(R.id.time);
            name_text.setText(entity.getCompanyName());
            String st_time = entity.getStart_time();
            String start_time;
            // Only the year part is shown, so "2015-06" becomes "2015". Strings of four characters
            // or fewer are shown whole, and the same applies to the end time.
            if (st_time.length() > 4) {
                start_time = st_time.substring(0, 4);
            } else {
                start_time = st_time;
            }


            String ed_time = entity.getEnd_time();
            String end_time;
            if (ed_time.length() > 4) {
                end_time = ed_time.substring(0, 4);
            } else {
                end_time = ed_time;
            }
            time_text.setText(start_time + "-" + end_time);
            // The index is captured after sorting. The sort reorders user.workExp itself, so the
            // index matches this entry's position in that shared list.
            final int index = i;
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mBaseContext, EditOrCreateWorkExpActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("index", index);
                    startActivityForResult(intent, 0);
                }
            });
            work_exp.addView(item_view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.add_work_view:
                Intent intent = new Intent(mBaseContext, EditOrCreateWorkExpActivity.class);
                intent.putExtra("type", "1");
                // Started without requesting a result. The new entry still appears because
                // onResume calls setData again.
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }
}
