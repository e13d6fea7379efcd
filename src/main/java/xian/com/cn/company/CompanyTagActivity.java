/*
 * Lets the user pick up to eight company highlight tags and either save them to the server or
 * return them to the calling screen. Available tags come from the CompanyConfig singleton, fetched
 * from the server only while its list is null; the current selection arrives as a comma-joined
 * "tag" extra. initWelData lays out one chip per tag plus a trailing "+" chip. On every tap,
 * checkList, the chip's Boolean view tag and its colors are kept in step. A "+" tap opens
 * AddTagActivity, whose result turns that chip into a selected custom tag and appends a fresh "+"
 * chip.
 */
package xian.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.common.view.AutomaticWrapLayout;
import xian.com.cn.dao.CompanyTagDao;
import xian.com.cn.user.activity.AddTagActivity;
import xian.com.cn.user.entity.CompanyConfig;

public class CompanyTagActivity extends BaseActivity implements
        View.OnClickListener {

    private Button comm_top_bar_left_btn, save, comm_top_bar_right_btn;
    private TextView comm_top_bar_mid_text;
    private Context mContext;
    private AutomaticWrapLayout wel;
    private View wel_item;
    /**
     * Comma-joined selection, read from the intent and rebuilt on save; initWelData calls equals
     * on it, so the intent must carry a "tag" extra.
     */
    private String tag = "";

    private CompanyConfig company;

    /**
     * Every chip's text in display order: server tags, then the selected tags moved to the end,
     * then "+".
     */
    private List<String> allList = new ArrayList<String>();
    /**
     * Selected tag texts in selection order; this is what gets saved or returned, capped at eight.
     */
    private List<String> checkList = new ArrayList<String>();
    /**
     * 0 saves to the server; any other value hands the selection back to the caller through
     * setResult.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bright_tag);
        mContext = this;
        company = CompanyConfig.getInstance();
        initView();
        initBrightList();
    }

    private void initBrightList() {

        try {
            // Read inside try, so if reading the intent fails, tag and type keep their defaults.
            tag = getIntent().getStringExtra("tag");
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cached list is reused across openings, so the dictionary request only runs while it
        // is still null.
        if (company.getTagList() == null) {
            showProgressDialog(mContext, "加载中。。");
            GetTagTask();
        } else {
            initWelData();
        }

    }

    /**
     * 初始化
     *
     */
    private void initView() {

        wel = (AutomaticWrapLayout) findViewById(R.id.wel);

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.bright_tag);

        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);

        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        // The top-bar button is hidden; saving goes through the separate save button.
        comm_top_bar_right_btn.setVisibility(View.GONE);
        comm_top_bar_right_btn.setText(getString(R.string.save));

        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);

        comm_top_bar_left_btn.setOnClickListener(this);

    }

    private void initWelData() {
        String[] tags;
        // Example: tag "A,B" splits into A and B; tag "A" has no comma and is added whole.
        if (!tag.equals("")) {
            if (tag.contains(",")) {
                tags = tag.split(",");
                for (int i = 0; i < tags.length; i++) {
                    checkList.add(tags[i]);
                }
            } else {
                checkList.add(tag);
            }
        }
        // Removing and then re-adding checkList moves selected tags to the end and brings in
        // custom tags missing from the server list; e.g. server [A,B,C] with selection [B,X] gives
        // [A,C,B,X,+].
        allList.addAll(company.getTagList());
        allList.removeAll(checkList);
        allList.addAll(checkList);
        allList.add("+");
        wel.removeAllViews();
        for (int i = 0; i < allList.size(); i++) {
            // Each chip starts unselected (white, top_bg text, view tag false) and is switched to
            // selected if its text is in checkList; onClick reads the Boolean view tag as the
            // chip's state.
            wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
            TextView mTextView = (TextView) wel_item
                    .findViewById(R.id.text_left_title);
            mTextView.setClickable(true);
            mTextView.setOnClickListener(this);
            mTextView.setText(allList.get(i));
            mTextView.setBackgroundResource(R.drawable.item_tag_white);
            mTextView.setTextColor(getResources().getColor(R.color.top_bg));
            mTextView.setTag(false);

            for (int j = 0; j < checkList.size(); j++) {
                if (allList.get(i).equals(checkList.get(j))) {
                    mTextView.setBackgroundResource(R.drawable.item_tag_bg);
                    mTextView.setTextColor(getResources().getColor(
                            R.color.white));
                    mTextView.setTag(true);
                    break;
                }
            }

            // The "+" chip gets its fixed width and is forced back to unselected even if a tag
            // named "+" was in checkList.
            if ("+".equals(allList.get(i))) {
                setAdd(mTextView);
            }

            wel.addView(wel_item);
        }
    }

    /**
     * Width is one seventh of the display width; e.g. a 1080 px wide display gives 154 px.
     */
    private void setAdd(TextView mTextView) {
        ViewGroup.LayoutParams layoutParams2 = mTextView.getLayoutParams();
        int with = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams2.width = with / 7;
        mTextView.setLayoutParams(layoutParams2);
        mTextView.setBackgroundResource(R.drawable.item_tag_white);
        mTextView.setTag(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存
            case R.id.save:
                // Saving needs between one and eight selected tags.
                if (checkList.size() == 0) {
                    showToastMsg("请至少选择一个标签");
                    return;
                }
                if (checkList.size() > 8) {
                    showToastMsg("最多可选8个标签");
                    return;
                }
                // Builds ",A,B" and then strips only the first comma, giving "A,B".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < checkList.size(); i++) {
                    sb.append(",").append(checkList.get(i));
                }
                tag = sb.toString().replaceFirst(",", "");
                if (type == 0) {
                    saveData();
                } else {
                    Intent data = new Intent();
                    Bundle mBundle = new Bundle();
                    // The caller receives the count as a string under "num" and the joined tags
                    // under "tag".
                    mBundle.putString("num", checkList.size() + "");
                    mBundle.putString("tag", tag);
                    data.putExtras(mBundle);
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;
            // 返回
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            case R.id.text_left_title:
                TextView mTextView = (TextView) v;
                // The view tag is flipped first, so afterwards true means this tap selects the
                // chip and false means it deselects it.
                boolean cc = (boolean) mTextView.getTag();
                mTextView.setTag(!cc);
                // 添加
                if ("+".equals(mTextView.getText().toString())) {
                    // At eight selections, no further custom tag can be added.
                    if (checkList.size() > 7) {
                        showToastMsg("最多可选8个标签");
                        return;
                    }
                    Intent intent = new Intent(mContext, AddTagActivity.class);
                    // Remembered so that onActivityResult knows which "+" chip to convert.
                    clickTextView = mTextView;
                    startActivityForResult(intent, REQUEST_ADD_TAG);
                } else {
                    boolean isTag = (boolean) mTextView.getTag();
                    if (isTag) {
                        // When the cap is hit, restoring cc undoes the flip so the view tag
                        // matches the chip's unchanged look.
                        if (checkList.size() > 7) {
                            mTextView.setTag(cc);
                            showToastMsg("最多可选8个标签");
                            return;
                        }
                        mTextView.setBackgroundResource(R.drawable.item_tag_bg);
                        mTextView.setTextColor(getResources().getColor(
                                R.color.white));
                        checkList.add(mTextView.getText().toString());
                    } else {
                        mTextView
                                .setBackgroundResource(R.drawable.item_tag_white);
                        mTextView.setTextColor(getResources().getColor(
                                R.color.tag_text));
                        // remove(Object) drops the first equal text; deselected chips use the
                        // tag_text color rather than the initial top_bg.
                        checkList.remove(mTextView.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends userId and the joined tags as companyLables. Code "0" updates the singleton's tag,
     * writes "true" to preference entry 17 and closes the screen; other codes show msg, and a body
     * of "0" shows a busy message.
     */
    private void saveDataInner() {
        String url = "http://app-server.example/company/updateMyCompany.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SharedPreferencesKeeper
                .readInfomation(mContext, 2));
        param.put("companyLables", tag);

        CompanyTagDao.saveDataInner(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                final String result = data.toString();

                if ("0".equals(result)) {
                    ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0")) {
                            company.setTag(tag);
                            showToastMsg("保存成功");
                            SharedPreferencesKeeper.writeInfomation(mContext,
                                    17, "true");
                            finish();
                        } else {
                            showToastMsg(obj.getString("msg"));
                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged; the screen stays open with no message.
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * 保存数据
     *
     */
    private void saveData() {
        saveDataInner();
    }


    /**
     * Request code for AddTagActivity, matched in onActivityResult.
     */
    private final int REQUEST_ADD_TAG = 0;
    private TextView clickTextView;

    /**
     * Loads the highlight dictionary with no parameters; each data element's highLightsValue
     * becomes one tag, and initWelData runs only after a successful parse.
     */
    private void GetTagTask() {
        String url = "http://app-server.example/dic/getCompanyDicHighLightsList.do";
        HashMap<String, String> param = new HashMap<String, String>();

        CompanyTagDao.GetTagTask(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                if ("0".equals(result)) {
                    ToastDialog.showToast(mContext,
                            getString(R.string.app_get_fail));
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Here code is read as an int, unlike the string comparison used in the
                        // save reply.
                        if (object.getInt("code") == 0) {
                            JSONArray array = object.getJSONArray("data");
                            List<String> labels = new ArrayList<String>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject fuc = array.getJSONObject(i);
                                labels.add(fuc.getString("highLightsValue"));
                            }
                            company.setTagList(labels);
                            initWelData();
                        } else {
                            ToastDialog.showToast(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext,
                                getString(R.string.xml_parser_failed));
                    }
                }
            }

            @Override
            public void failed(Object data) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs clickTextView from a "+" tap. The chip becomes a selected tag sized to its text
        // and the new text joins checkList, but not allList. A fresh "+" chip is then appended at
        // the end of wel.
        if (requestCode == REQUEST_ADD_TAG && resultCode == RESULT_OK) {
            addTagString = data.getExtras().getString("addTagString");
            clickTextView.setText(addTagString);
            ViewGroup.LayoutParams params = clickTextView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            clickTextView.setLayoutParams(params);
            clickTextView.setTag(true);
            clickTextView.setBackgroundResource(R.drawable.item_tag_bg);
            clickTextView.setTextColor(getResources().getColor(
                    R.color.white));
            checkList.add(addTagString);
            View v = View.inflate(mContext, R.layout.item_wels_item, null);
            TextView textView = (TextView) v
                    .findViewById(R.id.text_left_title);
            textView.setText("+");
            textView.setTextColor(getResources().getColor(
                    R.color.tag_text));
            textView.setClickable(true);
            textView.setOnClickListener(this);
            setAdd(textView);
            wel.addView(v);
        }
    }

    private String addTagString;
}
