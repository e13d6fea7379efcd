package xian.com.cn.helpesk;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.dao.HelpEdkChatDao;

/**
 * The help-desk chat: the text conversation with the customer-service chat account, opened by the server's
 * greeting when it sends one.
 */
public class HelpEdkChatActivity extends BaseActivity implements View.OnClickListener {

	/** 客服的聊天账号 */
	private static final String HELP_USER = "528kefu";
	private EMConversation conversation;
	private List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText help_edit;
	private String greeting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_chat_ui);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.help_send).setOnClickListener(this);
		help_edit = (EditText) findViewById(R.id.help_edit);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.help_list)).setAdapter(adapter);
		conversation = EMChatManager.getInstance().getConversationByType(HELP_USER,
				EMConversation.EMConversationType.Chat);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(this, 2));
		HelpEdkChatDao.getDataInfo(1, "http://boss.recruit.example/help/getHelpDeskMsg.do", params, new BaseCallBack() {
			@Override
			public void success(Object msg) {
				greeting = msg.toString();
				refresh();
			}

			@Override
			public void failed(Object o) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		conversation.markAllMessagesAsRead();
		refresh();
	}

	private void refresh() {
		lines.clear();
		if (greeting != null) {
			lines.add("客服：" + greeting);
		}
		for (EMMessage message : conversation.getAllMessages()) {
			String text = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "[非文字消息]";
			lines.add((HELP_USER.equals(message.getFrom()) ? "客服：" : "我：") + text);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.help_send:
			String content = help_edit.getText().toString().trim();
			if (!"".equals(content)) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(content));
				message.setReceipt(HELP_USER);
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(int code, final String error) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToastMsg("发送失败：" + error);
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
				help_edit.setText("");
				refresh();
			}
			break;
		default:
			break;
		}
	}
}
