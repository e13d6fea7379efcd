/*
 * Lets the user type a new tag and shows a live character count. When the tag passes validation,
 * it is returned to the calling activity as the "addTagString" extra with RESULT_OK. The screen
 * borrows the resume-name layout, hides its save view and uses the top bar's right button as the
 * confirm action. Back finishes without setting a result.
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;

public class AddTagActivity extends BaseActivity implements android.view.View.OnClickListener{

	private Button comm_top_bar_left_btn;
	private Button comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private TextView text_num;
	private EditText resume_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		initView();

	}
	
	private void initView(){
		
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setText("确定");

		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("添加标签");
		text_num = (TextView) findViewById(R.id.text_num);
		resume_name = (EditText) findViewById(R.id.resume_name);
		findViewById(R.id.save).setVisibility(View.GONE);
		resume_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count comes from the EditText's whole current text, so pasting or deleting
				// several characters at once still shows the right length.
				text_num.setText(""+ resume_name.getText().toString().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:

				String addTagString = resume_name.getText().toString();

				// Rejected: empty text, a lone "+", the literal "null", or any text containing a
				// space or comma. For example, "java dev" and "a,b" fail while "java" passes. On
				// rejection the activity stays open so the user can edit.
				if("+".equals(addTagString)||"".equals(addTagString)||addTagString.contains(" ")||addTagString.contains(",")||"null".equals(addTagString)){
					Toast.makeText(this, "不符合规范的标签", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent =new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("addTagString", addTagString);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
		}
	}
}
