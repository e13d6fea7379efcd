/*
 * A one-field text editor that is started for a result: the caller passes the mode, title, current
 * value and maximum length as Intent extras, and initData shows one of two EditText fields with a
 * length filter and a live character counter. On save, modes 0 and 2 return the trimmed text
 * straight to the caller as the "name" extra. Modes 1 and 3 first post it to the server under the
 * parameter name passed as "key". When the server answers with code "0", they copy the text into
 * the shared CompanyConfig singleton, using the field chosen by "flag", and then return it the
 * same way. Blank input is refused with a toast in every mode.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.EditInputDao;
import xian.com.cn.user.entity.CompanyConfig;

public class EditInputActivity extends BaseActivity implements View.OnClickListener {
    private EditText resume_name;
    private EditText resume_name2;
    private TextView text_num;
    private TextView max;
    private Context context;
    /**
     * Mode from the "type" extra: 0 and 1 edit resume_name, 2 and 3 edit resume_name2. 0 and 2
     * hand the text back to the caller, while 1 and 3 save it to the server first. Any other value
     * leaves both fields as the layout set them, and save does nothing.
     */
    private int type = 0;
    /**
     * Server parameter name for the edited text. It is read only in modes 1 and 3 and stays empty
     * otherwise.
     */
    private String key = "";
    /**
     * Original text from the caller. In modes 1 and 3 the screen just closes, with no request,
     * when the trimmed input equals it.
     */
    private String value = "";
    private CompanyConfig config;
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn;
    private String mid_txt = "";
    /**
     * Chooses which CompanyConfig field, and which preference slot, saveCompanyData updates after
     * a successful save. 0 or any unlisted value updates nothing locally.
     */
    private int flag = 0;
    private Button save;
    /**
     * Nonzero only when the caller asks mode 2 to swap in the position-description hint.
     */
    private int hint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_resume_name_ui);
        // The shared configuration object that a successful server save writes into, so other
        // screens can read the new value.
        config = CompanyConfig.getInstance();
        context = this;
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        resume_name = (EditText) findViewById(R.id.resume_name);
        resume_name2 = (EditText) findViewById(R.id.resume_name2);
        text_num = (TextView) findViewById(R.id.text_num);
        max = (TextView) findViewById(R.id.max);

        resume_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers write to the same counter, and only the visible field is edited,
                // so the counter follows whichever field is shown. For example, typing a third
                // character shows "3" next to "/max".
                text_num.setText(resume_name.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resume_name2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text_num.setText(resume_name2.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        try {
            type = getIntent().getIntExtra("type", 0);
            mid_txt = getIntent().getStringExtra("mid_txt");
            comm_top_bar_mid_text.setText(mid_txt);
            // If the extra is missing, max_num is 0, and the LengthFilter(0) set below then
            // accepts no characters at all.
            int max_num = getIntent().getIntExtra("max", 0);
            value = getIntent().getStringExtra("value");
            // Sets the counter from the raw value. The setText below then runs through the watcher
            // and the filter, so with max 10 a 12-character value is cut to 10 and the counter
            // ends at 10.
            text_num.setText(value.length() + "");
            max.setText("/" + max_num);
            switch (type) {
                case 0:
                    // The filter is set before setText so that the preset value is also held to
                    // max_num.
                    resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
                    resume_name.setText(value);
                    resume_name.setVisibility(View.VISIBLE);
                    resume_name2.setVisibility(View.GONE);
                    break;
                case 1:
                    resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
                    resume_name.setText(value);
                    resume_name.setVisibility(View.VISIBLE);
                    resume_name2.setVisibility(View.GONE);
                    // key and flag matter only in the modes that save to the server, so only these
                    // modes read them.
                    key = getIntent().getStringExtra("key");
                    flag = getIntent().getIntExtra("flag", 0);
                    break;
                case 2:
                    resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
                    resume_name2.setText(value);
                    resume_name.setVisibility(View.GONE);
                    resume_name2.setVisibility(View.VISIBLE);
                    hint = getIntent().getIntExtra("hint", 0);
                    // Any nonzero "hint" extra swaps in the position-description hint, and 0 keeps
                    // the layout's own hint.
                    if (hint != 0) {
                        resume_name2.setHint(getResources().getString(R.string.pos_desc_hint));
                    }
                    break;
                case 3:
                    resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
                    resume_name2.setText(value);
                    resume_name.setVisibility(View.GONE);
                    resume_name2.setVisibility(View.VISIBLE);
                    key = getIntent().getStringExtra("key");
                    flag = getIntent().getIntExtra("flag", 0);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                switch (type) {
                    case 0:
                        // Trim comes first, so input made only of spaces counts as blank; the
                        // message appends the suffix to the screen title.
                        if ("".equals(resume_name.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("name", resume_name.getText().toString().trim());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 1:
                        if ("".equals(resume_name.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            // Compares the trimmed input with the untrimmed original. When nothing
                            // changed, the screen closes without setResult, so the caller gets the
                            // Activity default, RESULT_CANCELED.
                            if (value.equals(resume_name.getText().toString().trim())) {
                                finish();
                            } else {
                                // Here the result is set only later, inside the request callback,
                                // and only after the server reports success.
                                saveCompanyData(resume_name.getText().toString().trim());
                            }
                        }
                        break;
                    case 2:
                        if ("".equals(resume_name2.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("name", resume_name2.getText().toString().trim());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 3:
                        if ("".equals(resume_name2.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                        } else {
                            if (value.equals(resume_name2.getText().toString().trim())) {
                                finish();
                            } else {
                                saveCompanyData(resume_name2.getText().toString().trim());
                            }
                        }
                        break;
                    default:
                        break;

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
     * 保存数据
     */
    private void saveCompanyData(final String content) {
        // The request carries two entries: the value stored in preference slot 2, sent as userId,
        // and the new content under the caller-supplied key.
        String url = "http://service.example/company/updateMyCompany.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        param.put(key, content);
        EditInputDao.saveCompanyData(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                // A bare "0" reply is treated as a failed call and shows the busy toast. Any other
                // reply is parsed as JSON, and its "code" decides the outcome.
                if (!"0".equals(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0")) {
                            // flag maps to config fields 1 to 8. Cases 6, 7 and 8 also write to
                            // preference slots: 6 stores "true" in slot 17, and 7 and 8 store the
                            // content in slots 19 and 10.
                            switch (flag) {
                                case 1:
                                    config.setCom_simple_name(content);
                                    break;
                                case 2:
                                    config.setHold_post(content);
                                    break;
                                case 3:
                                    config.setCom_web(content);
                                    break;
                                case 4:
                                    config.setCom_full_name(content);
                                    break;
                                case 5:
                                    config.setCom_address(content);
                                    break;
                                case 6:
                                	config.setCom_shortIntro(content);
                                    SharedPreferencesKeeper.writeInfomation(context, 17, "true");
                                    break;
                                case 7:
                                    // 微信
                                	config.setWechat(content);
                                    SharedPreferencesKeeper.writeInfomation(context, 19, content);
                                    break;
                                case 8:
                                	config.setUser_name(content);
                                    SharedPreferencesKeeper.writeInfomation(context, 10, content);
                                    break;

                                default:
                                    break;
                            }
                            // The result is returned in the same "name" extra as the local modes,
                            // so the caller can handle every mode the same way.
                            showToastMsg("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("name", content);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                        	// A nonzero code shows the server's message and leaves the screen open
                        	// for another try.
                        	showToastMsg(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON only logs the error: the screen stays
                        // open and no toast is shown.
                        e.printStackTrace();
                    }
                } else {
                	ToastDialog.showToast(context, "系统繁忙，稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
            }
        });
    }
}
