/*
 * Lets the user pick up to eight highlight tags from a server-provided list, plus tags they type
 * in, and then either saves the choice to the server or hands it back to the caller. onCreate
 * builds the views. initBrightList then reads the current comma-separated selection and, if the
 * shared UserConfig has no cached tag list yet, fetches it with getTagTask before initWelData
 * draws one chip per tag. Each chip's view tag holds a Boolean selected flag that onClick flips
 * and mirrors into checkList. The trailing "+" chip opens AddTagActivity, and onActivityResult
 * turns it into a new selected chip.
 */
package xian.com.cn.user.activity;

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
import xian.com.cn.dao.BrightTagActivityDao;
import xian.com.cn.user.entity.UserConfig;

public class BrightTagActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn, comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text, clickTextView;
	private Context mContext;
	private AutomaticWrapLayout wel;
	private View wel_item;
	private final int REQUEST_ADD_TAG = 0;
	private String addTagString;
	/**
	 * Comma-separated selection: it is loaded from user.tag on start and rebuilt from checkList on
	 * save, e.g. "A,B".
	 */
	private String tag = "";
	/**
	 * Chip texts in display order; checkList holds only the selected texts, in selection order,
	 * and is what gets saved.
	 */
	private List<String> allList = new ArrayList<>();
	private List<String> checkList = new ArrayList<>();
	/**
	 * type and from come from the launching intent: a non-zero type saves to the server, and from
	 * == 1 chains to the highlight-description editor after a save.
	 */
	private int type = 0;
	private int from = 0;
	private UserConfig user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_bright_tag);
		mContext = this;
		user = UserConfig.getInstance();
		initView();
		initBrightList();
	}

	private void initBrightList() {
		try {
			tag = user.tag;
			type = getIntent().getIntExtra("type", 0);
			from = getIntent().getIntExtra("from", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fetched list is cached on the UserConfig singleton, so later visits skip the
		// request.
		if (user.tagList == null) {
			getTagTask();
		} else {
			initWelData();
		}
	}

	private void initView() {
		wel = (AutomaticWrapLayout) findViewById(R.id.wel);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.bright_tag);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.GONE);
		comm_top_bar_right_btn.setText(getString(R.string.save));

		findViewById(R.id.save).setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
	}

	private void initWelData() {
		// An empty selection leaves checkList empty, and a value without commas counts as a single
		// tag.
		if (!tag.equals("")) {
			if (tag.contains(",")) {
				String[] tags = tag.split(",");
				for (int i = 0; i < tags.length; i++) {
					checkList.add(tags[i]);
				}
			} else
				checkList.add(tag);
		}

		// Removing the selected tags and appending them again moves them after the unselected
		// ones, with "+" last; e.g. tagList [A,B,C] and tag "B" give [A,C,B,+]. Typed-in tags
		// missing from tagList still appear because they come from checkList.
		allList.addAll(user.tagList);
		allList.removeAll(checkList);

		allList.addAll(checkList);
		allList.add("+");

		wel.removeAllViews();
		for (int i = 0; i < allList.size(); i++) {
			wel_item = View.inflate(mContext, R.layout.item_wels_item, null);
			TextView textView = (TextView) wel_item
					.findViewById(R.id.text_left_title);
			textView.setClickable(true);
			textView.setOnClickListener(this);
			textView.setText(allList.get(i));
			textView.setBackgroundResource(R.drawable.item_tag_white);
			textView.setTextColor(getResources().getColor(R.color.top_bg));
			// The Boolean view tag is the chip's selected state that onClick reads and flips; it
			// is set to false here and to true below when the text is in checkList.
			textView.setTag(false);
			for (int j = 0; j < checkList.size(); j++) {
				if (allList.get(i).equals(checkList.get(j))) {
					textView.setBackgroundResource(R.drawable.item_tag_bg);
					textView.setTextColor(getResources()
							.getColor(R.color.white));
					textView.setTag(true);
					break;
				}
			}
			if ("+".equals(allList.get(i))) {
				setAdd(textView);
			}
			wel.addView(wel_item);
		}
	}

	/**
	 * Styles the add chip as unselected with a width of one seventh of the display, e.g. 1080 px
	 * gives 154 px; the layout params come from the inflated item layout.
	 */
	private void setAdd(TextView textView) {
		ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
		int width = getWindowManager()
				.getDefaultDisplay().getWidth();
		layoutParams.width = width / 7;// 定义宽度
		textView.setLayoutParams(layoutParams);
		textView.setBackgroundResource(R.drawable.item_tag_white);
		textView.setTextColor(getResources()
				.getColor(R.color.tag_text));
		textView.setTag(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			if (checkList.size() == 0) {
				showToastMsg("请至少选择一个标签");
			} else if (checkList.size() > 8) {
				showToastMsg("最多可选八个标签");
			} else {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < checkList.size(); i++) {
					buffer.append(",").append(checkList.get(i));
				}
				// Each tag is prefixed with a comma and the first comma is then removed, so [A,B]
				// becomes ",A,B" and then "A,B".
				tag = buffer.toString().replaceFirst(",", "");

				// A non-zero type saves to the server; otherwise the count and the joined tags go
				// back to the caller as the string extras "num" and "tag".
				if (type != 0) {
					saveData();
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("num", checkList.size() + "");
					bundle.putString("tag", tag);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.text_left_title:
			final TextView textView = (TextView) v;
			// The flag is flipped before branching, so below, true means the chip is being
			// selected and false that it is being deselected.
			Boolean isChecked = (Boolean) textView.getTag();
			textView.setTag(!isChecked);
			if ("+".equals(textView.getText().toString())) {
				// With eight tags already chosen, the add screen is not opened, since a new tag
				// always arrives selected.
				if (checkList.size() > 7) {
					showToastMsg("最多可选8个标签");
					break;
				}
				Intent intent = new Intent(mContext, AddTagActivity.class);
				clickTextView = textView;
				startActivityForResult(intent, REQUEST_ADD_TAG);
			} else {
				boolean check = (boolean) textView.getTag();
				if (check) {
					if (checkList.size() > 7) {
						showToastMsg("最多可选8个标签");
						// the tag stays unselected, keep its state in sync
						textView.setTag(false);
						break;
					}
					textView.setBackgroundResource(R.drawable.item_tag_bg);
					textView.setTextColor(getResources().getColor(
							R.color.white));
					checkList.add(textView.getText().toString());
				} else {
					textView.setBackgroundResource(R.drawable.item_tag_white);
					textView.setTextColor(getResources().getColor(
							R.color.tag_text));
					checkList.remove(textView.getText().toString());
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the joined tags with the stored user id. A raw result of "0" is treated as a busy
	 * server; otherwise the result is JSON whose code "0" means the tags were saved.
	 */
	private void saveData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId",
				SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("selfLable", tag);
		BrightTagActivityDao.saveDataInfo(1, "http://api.example/resume/updateMyResume.do",
				params, new BaseCallBack() {

			@Override
			public void success(Object result) {
				if (!"0".equals(result.toString())) {
					try {
						JSONObject obj = new JSONObject(result.toString());
						if (obj.getString("code").equals("0")) {
							// The singleton is updated only after the server accepts, so a
							// rejected save keeps the old selection for the next visit.
							user.tag = tag;

							showToastMsg("保存成功");
							// When from == 1 and there is no highlight description yet, the user
							// goes on to the description editor (140 characters max); any other
							// from value returns RESULT_OK.
							if (from == 1) {
								if (user.highLightDes == null
										|| user.highLightDes.equals("")) {
									Intent intent = new Intent(
											BrightTagActivity.this,
											EditInputActivity.class);
									intent.putExtra("mid_txt",
											getString(R.string.my_superiority));
									intent.putExtra("value",
											user.highLightDes);
									intent.putExtra("max", 140);
									intent.putExtra("key", "highLightDes");
									intent.putExtra("flag", 2);
									intent.putExtra("type", 3);
									intent.putExtra("from", 1);
									startActivity(intent);
									finish();
								}
							} else {
								setResult(RESULT_OK);
								finish();
							}
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(mContext,
							"系统繁忙，稍后再试");
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	/**
	 * Fetches the highlight dictionary and keeps each entry's highLightsValue in order, then
	 * caches the list and draws the chips; errors only show a toast.
	 */
	public void getTagTask() {
		// 获取优势标签数据
		HashMap<String, String> params = new HashMap<>();
		BrightTagActivityDao.getTagInfo(1, 
				"http://api.example/dic/getDicHighLightsList.do",
				params, new BaseCallBack() {
							
							@Override
							public void success(Object result) {
								if (!"0".equals(result.toString())) {
									try {
										JSONObject object = new JSONObject(
												result.toString());
										int code = object.getInt("code");
										if (code == 0) {
											JSONArray data = object.getJSONArray("data");
											List<String> list = new ArrayList<>();
											
											for (int i = 0; i < data.length(); i++) {
												list.add(data.getJSONObject(i).getString("highLightsValue"));
											}
											user.tagList = list;
											initWelData();
										} else {
											ToastDialog.showToast(mContext, object.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
									}
									
								} else {
									ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
								}
							}
							
							@Override
							public void failed(Object data) {
								ToastDialog.showToast(mContext, getString(R.string.http_exception_error));
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The clicked "+" chip becomes the new tag: it is sized to its text, marked selected and
		// added to checkList, and a fresh "+" chip is appended so adding can continue.
		if (requestCode == REQUEST_ADD_TAG && resultCode == RESULT_OK) {
			addTagString = data.getExtras().getString("addTagString");
			clickTextView.setText(addTagString);
			ViewGroup.LayoutParams layoutParams = clickTextView
					.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			clickTextView.setLayoutParams(layoutParams);

			clickTextView.setTag(true);
			clickTextView.setBackgroundResource(R.drawable.item_tag_bg);
			clickTextView.setTextColor(getResources()
					.getColor(R.color.white));

			checkList.add(addTagString);

			View view = View.inflate(mContext, R.layout.item_wels_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.text_left_title);
			textView.setText("+");
			textView.setTextColor(getResources()
					.getColor(R.color.tag_text));
			textView.setClickable(true);
			textView.setOnClickListener(this);
			setAdd(textView);
			wel.addView(view);
		}
	}
}
