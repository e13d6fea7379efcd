/*
 * Lets the user enter a minimum and maximum salary and returns them to the calling activity. Any
 * "from" and "to" strings in the launching Intent's extras prefill the two fields. The save button
 * checks that both are filled and that the minimum does not exceed the maximum, then sets
 * RESULT_OK with the same two keys and finishes. The back button finishes without setting a
 * result.
 */
package xian.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.util.ToastDialog;

public class CompanyEditSalaryActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Button comm_top_bar_right_btn;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private EditText from_edittext;
    private EditText to_edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_edit_salary);
        mContext = this;
        initView();

        Intent intent = getIntent();
        // Without extras the fields stay empty; a missing key gives null, which EditText shows as
        // empty text.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            from_edittext.setText(bundle.getString("from"));
            to_edittext.setText(bundle.getString("to"));
        }
    }

    private void initView() {
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.choice_salary));
        comm_top_bar_right_btn.setText(R.string.save);
        // The shared top bar's right button is shown here and labelled as save.
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        from_edittext = (EditText) findViewById(R.id.from_edittext);
        to_edittext = (EditText) findViewById(R.id.to_edittext);
        comm_top_bar_right_btn.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                // The empty check comes first so the numeric comparison below never parses an
                // empty string.
                if ("".equals(from_edittext.getText().toString()) || "".equals(to_edittext.getText().toString())) {
                    ToastDialog.showToast(mContext, "请输入完整的薪资范围");
                } else if (Integer.valueOf(from_edittext.getText().toString()) > Integer.valueOf(to_edittext.getText().toString())) {
                    ToastDialog.showToast(mContext, "最低工资不得大于最高工资");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The text is returned as entered, under the same keys read in onCreate, so
                    // the caller can pass it back to prefill the next edit.
                    bundle.putString("from", from_edittext.getText().toString());
                    bundle.putString("to", to_edittext.getText().toString());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
