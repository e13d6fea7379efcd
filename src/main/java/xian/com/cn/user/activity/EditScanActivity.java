/*
 * Shows the result of a scan as given by the launching intent. The "isRight" extra chooses between
 * the data panel and the no-data panel. "from" picks the instruction text, with "user" getting one
 * message and any other value, null included, the other. The raw "result" string is shown as a
 * toast, and both the OK button and the back button simply finish.
 */
package xian.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;

/**
 * 扫码结果界面
 */
public class EditScanActivity extends BaseActivity implements View.OnClickListener {

    private View reNotData;
    private TextView tvTitle;
    private View llDataView;
    /**
     * The initial true is always overwritten in initView, where a missing "isRight" extra defaults
     * to false and shows the no-data panel.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_on_computer);
        initView();
    }

    private void initView() {

        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        reNotData = findViewById(R.id.rl_not_data);
        llDataView = findViewById(R.id.ll_data_view);
        String result = getIntent().getStringExtra("result");
        String from = getIntent().getStringExtra("from");
        flag = getIntent().getBooleanExtra("isRight", false);
        // A duration of 0 is the value of Toast.LENGTH_SHORT.
        Toast.makeText(this, result, 0).show();
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        // The title is cleared, so the top bar shows no heading on this screen.
        tvTitle.setText("");

        // Exactly one of the two panels is visible at a time, and the instruction text is set only
        // when the data panel shows.
        if (flag) {
            llDataView.setVisibility(View.VISIBLE);
            reNotData.setVisibility(View.GONE);
            if ("user".equals(from)) {
                tvContent.setText(R.string.text_please_upload_computer);
            } else {
                tvContent.setText(R.string.text_please_updata_pos);
            }
        } else {
            llDataView.setVisibility(View.GONE);
            reNotData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // OK and back share one path, so both just close the screen with no result set.
        switch (v.getId()) {
            case R.id.bt_ok:
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
