/*
 * Renders an Easemob chat conversation through an array snapshot that refresh takes. Each message
 * maps to one of three view types: own bubble, received bubble, or a notice card for phone or
 * WeChat exchange requests and agreements. Send callbacks post a refresh back to the UI thread, so
 * sending status, retry and reply labels all come from re-reading the conversation. Clicks call
 * back into ChatActivity to play voice, answer exchange requests, open the peer or show contact
 * details.
 */
package xian.com.cn.user.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import xian.com.cn.R;
import xian.com.cn.common.chat.SmileUtils;
import xian.com.cn.common.util.DateUtils;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.UserDetailActivity;
import xian.com.cn.user.activity.ChatActivity;
import xian.com.cn.user.activity.PhotoPreview;

/**
 * 聊天界面的消息列表：文字（含表情）、图片、语音、位置、视频，以及交换电话/微信的请求与结果卡片。
 * 自己发出的、状态为 CREATE 的消息在显示时发送出去（发送给 "admin" 的只是本地提示，不发送）
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * These values must stay below getViewTypeCount, which returns 3, because ListView uses them
	 * to index its recycled views.
	 */
	private static final int TYPE_SEND = 0;
	private static final int TYPE_RECEIVE = 1;
	private static final int TYPE_NOTICE = 2;
	/** 相邻两条消息相隔超过 5 分钟才再显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private final ChatActivity activity;
	private final EMConversation conversation;
	/**
	 * Stays empty until refresh runs, so the list shows nothing before the first refresh call.
	 */
	private EMMessage[] messages = new EMMessage[0];

	public ChatMsgViewAdapter(Context context, String username, String type) {
		// The context must be a ChatActivity, since it is cast here and later used for the list
		// view, play state and exchange replies.
		this.activity = (ChatActivity) context;
		this.conversation = EMChatManager.getInstance().getConversationByType(username,
				EMConversation.EMConversationType.Chat);
	}

	/** 重新取会话中的消息并刷新 */
	public void refresh() {
		// Copying to an array gives getView and the reply search a fixed snapshot until the next
		// refresh.
		messages = conversation.getAllMessages().toArray(new EMMessage[0]);
		notifyDataSetChanged();
	}

	/** 刷新并滚到最后一条 */
	public void refreshSelectLast() {
		refresh();
		if (messages.length > 0) {
			// Header rows come before the messages in the ListView, so their count is added: with
			// 1 header and 10 messages, row 10 is selected.
			activity.getListView().setSelection(activity.getListView().getHeaderViewsCount() + messages.length - 1);
		}
	}

	/** 刷新并滚到第 position 条 */
	public void refreshSeekTo(int position) {
		refresh();
		activity.getListView().setSelection(activity.getListView().getHeaderViewsCount() + position);
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public EMMessage getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = messages[position];
		String text = textOf(message);
		// Agreement messages in either direction, and exchange requests received from the peer,
		// become notice cards; a request the user sent stays an ordinary send bubble.
		if (ChatActivity.AGREE_EXCHANGE_PHONE.equals(text) || ChatActivity.AGREE_EXCHANGE_WECHAT.equals(text)
				|| (message.direct == EMMessage.Direct.RECEIVE && (ChatActivity.REQUEST_EXCHANGE_PHONE.equals(text)
						|| ChatActivity.REQUEST_EXCHANGE_WECHAT.equals(text)))) {
			return TYPE_NOTICE;
		}
		return message.direct == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (convertView == null) {
			int layout = viewType == TYPE_SEND ? R.layout.chat_msg_view_adapter_send
					: viewType == TYPE_RECEIVE ? R.layout.chat_msg_view_adapter_receive
							: R.layout.chat_msg_view_adapter_notice;
			convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
		}
		EMMessage message = messages[position];
		// Sending is triggered by drawing the row. The send callbacks refresh the list, and the
		// next draw then shows the new status. Messages addressed to "admin" are never sent.
		if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE
				&& !"admin".equals(message.getTo())) {
			sendMessage(message);
		}
		TextView time = (TextView) convertView.findViewById(R.id.chat_time);
		// The first row always shows the time; any later row shows it only when more than TIME_GAP
		// has passed since the previous message. For messages at 10:00, 10:04 and 10:10, only the
		// first and third show the time.
		if (position == 0 || message.getMsgTime() - messages[position - 1].getMsgTime() > TIME_GAP) {
			time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			time.setVisibility(View.VISIBLE);
		} else {
			time.setVisibility(View.GONE);
		}
		if (viewType == TYPE_NOTICE) {
			bindNotice(convertView, position, message);
		} else {
			bindBubble(convertView, position, message, viewType == TYPE_SEND);
		}
		return convertView;
	}

	/** 普通消息气泡：头像、内容，自己发的还有发送状态 */
	private void bindBubble(View view, final int position, final EMMessage message, boolean send) {
		ImageView avatar = (ImageView) view.findViewById(R.id.chat_avatar);
		TextView text = (TextView) view.findViewById(R.id.chat_text);
		ImageView image = (ImageView) view.findViewById(R.id.chat_image);
		ImageView voice = (ImageView) view.findViewById(R.id.chat_voice);
		View bubble = view.findViewById(R.id.chat_bubble);
		// Rows are recycled, so the views are reset first; otherwise a previous message's image,
		// voice icon or click handler would stay.
		text.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		voice.setVisibility(View.GONE);
		bubble.setOnClickListener(null);
		bubble.setClickable(false);

		// When stored value 5 is "1", the peer's avatar comes from bossPhoto, otherwise from
		// personalPhoto; openPeer and the notice contact fields use the same test.
		boolean seeker = "1".equals(SharedPreferencesKeeper.readInfomation(activity, 5));
		if (send) {
			ImgLoader.getInstance().displayImg(SharedPreferencesKeeper.readInfomation(activity, 13), avatar,
					R.mipmap.user_default);
			avatar.setOnClickListener(null);
		} else {
			ImgLoader.getInstance().displayImg(attribute(message, seeker ? "bossPhoto" : "personalPhoto"), avatar,
					R.mipmap.user_default);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPeer(message);
				}
			});
		}

		switch (message.getType()) {
			case TXT:
				text.setText(SmileUtils.getSmiledText(activity, textOf(message)), TextView.BufferType.SPANNABLE);
				break;
			case IMAGE:
				final String imagePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
				text.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				ImgLoader.getInstance().displayImg("file://" + imagePath, image, R.mipmap.photo_txt_default);
				// The preview opens PhotoPreview on a one-item list that holds this local path,
				// starting at index 0.
				bubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> paths = new ArrayList<String>();
						paths.add(imagePath);
						Intent intent = new Intent(activity, PhotoPreview.class);
						intent.putExtra("pos", 0);
						intent.putExtra("type", 0);
						intent.putStringArrayListExtra("pathList", paths);
						activity.startActivity(intent);
					}
				});
				break;
			case VOICE:
				VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
				voice.setVisibility(View.VISIBLE);
				// The pause icon shows only on the row whose id equals activity.playMsgId while
				// VoicePlayClickListener reports playing; every other voice row shows play.
				voice.setImageResource(VoicePlayClickListener.isPlaying
						&& message.getMsgId().equals(activity.playMsgId) ? android.R.drawable.ic_media_pause
								: android.R.drawable.ic_media_play);
				text.setText(voiceBody.getLength() + "''");
				bubble.setOnClickListener(new VoicePlayClickListener(message, voice, this, activity));
				break;
			case LOCATION:
				text.setText("[位置] " + ((LocationMessageBody) message.getBody()).getAddress());
				break;
			case VIDEO:
				final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
				image.setVisibility(View.VISIBLE);
				ImgLoader.getInstance().displayImg("file://" + videoBody.getLocalThumb(), image,
						R.mipmap.photo_txt_default);
				text.setText("[视频] " + videoBody.getLength() + "''");
				bubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(videoBody.getLocalUrl())), "video/*");
						// With no app that can play video, startActivity throws
						// ActivityNotFoundException, which becomes a toast instead of a crash.
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
		}

		if (send) {
			bindStatus(view, position, message);
		}
	}

	/** 自己发出的消息：发送中显示进度，失败显示可点的重发标记 */
	private void bindStatus(View view, final int position, final EMMessage message) {
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.chat_progress);
		TextView failed = (TextView) view.findViewById(R.id.chat_failed);
		// The spinner shows only in INPROGRESS; every status other than INPROGRESS and FAIL shows
		// neither the spinner nor the failure mark.
		progress.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
		if (message.status == EMMessage.Status.FAIL) {
			failed.setVisibility(View.VISIBLE);
			failed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry sets the status back to CREATE; the refresh redraws the row, and
					// getView then sends the message again.
					message.status = EMMessage.Status.CREATE;
					refreshSeekTo(position);
				}
			});
		} else {
			failed.setVisibility(View.GONE);
		}
	}

	private void sendMessage(EMMessage message) {
		// Both success and error refresh the list so the row's status view updates; progress
		// reports are ignored.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUiThread();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUiThread();
			}
		});
	}

	private void refreshOnUiThread() {
		// The refresh is posted to the UI thread because the callbacks may arrive on another
		// thread, and adapter changes must run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * 交换卡片：收到的交换请求带"同意/拒绝"（已回复的显示回复结果）；
	 * 同意交换的消息显示对方的电话或微信，点电话可拨号
	 */
	private void bindNotice(View view, int position, EMMessage message) {
		final String text = textOf(message);
		TextView notice = (TextView) view.findViewById(R.id.notice_text);
		View buttons = view.findViewById(R.id.notice_buttons);
		TextView answer = (TextView) view.findViewById(R.id.notice_answer);
		notice.setOnClickListener(null);
		boolean seeker = "1".equals(SharedPreferencesKeeper.readInfomation(activity, 5));
		// phone is true for both the phone request and the phone agreement; every other notice
		// text is handled as WeChat.
		final boolean phone = ChatActivity.REQUEST_EXCHANGE_PHONE.equals(text)
				|| ChatActivity.AGREE_EXCHANGE_PHONE.equals(text);

		// Agreement cards show the peer's contact from message attributes, chosen by the same role
		// flag as the avatar; a received agreement also calls showTel or showWechat on the
		// activity.
		if (ChatActivity.AGREE_EXCHANGE_PHONE.equals(text) || ChatActivity.AGREE_EXCHANGE_WECHAT.equals(text)) {
			buttons.setVisibility(View.GONE);
			answer.setVisibility(View.GONE);
			if (phone) {
				final String number = attribute(message, seeker ? "bossPhone" : "personalPhone");
				notice.setText(text + "\n对方电话：" + number);
				notice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call.
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
					}
				});
				if (message.direct == EMMessage.Direct.RECEIVE) {
					activity.showTel();
				}
			} else {
				notice.setText(text + "\n对方微信：" + attribute(message, seeker ? "bossWechat" : "personalWechat"));
				if (message.direct == EMMessage.Direct.RECEIVE) {
					activity.showWechat();
				}
			}
			return;
		}

		notice.setText(text);
		String agree = phone ? ChatActivity.AGREE_EXCHANGE_PHONE : ChatActivity.AGREE_EXCHANGE_WECHAT;
		String refuse = phone ? ChatActivity.REFUSE_EXCHANGE_PHONE : ChatActivity.REFUSE_EXCHANGE_WECHAT;
		String reply = null;
		// Scans forward from this request for the first later message the user sent that agrees or
		// refuses the same kind, and the first match decides the label. For a request at 3, an own
		// refuse at 5 and an agree at 7, the card shows 已拒绝.
		for (int i = position + 1; i < messages.length && reply == null; i++) {
			String later = textOf(messages[i]);
			if (messages[i].direct == EMMessage.Direct.SEND && (agree.equals(later) || refuse.equals(later))) {
				reply = agree.equals(later) ? "已同意" : "已拒绝";
			}
		}
		// Once a reply exists the buttons are hidden, so the card can't be answered a second time.
		if (reply != null) {
			buttons.setVisibility(View.GONE);
			answer.setVisibility(View.VISIBLE);
			answer.setText(reply);
			return;
		}
		answer.setVisibility(View.GONE);
		buttons.setVisibility(View.VISIBLE);
		view.findViewById(R.id.notice_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreeing to WeChat goes through sendWechat while refusing goes through sendText;
				// the kind is 1 for phone and 2 for WeChat, and the flag is true only for agree.
				if (phone) {
					activity.sendText(ChatActivity.AGREE_EXCHANGE_PHONE, 1, true);
				} else {
					activity.sendWechat(ChatActivity.AGREE_EXCHANGE_WECHAT, 2, true);
				}
			}
		});
		view.findViewById(R.id.notice_refuse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (phone) {
					activity.sendText(ChatActivity.REFUSE_EXCHANGE_PHONE, 1, false);
				} else {
					activity.sendText(ChatActivity.REFUSE_EXCHANGE_WECHAT, 2, false);
				}
			}
		});
	}

	/** 点对方头像：求职者看招聘者发布的职位，招聘者看求职者详情 */
	private void openPeer(EMMessage message) {
		// When stored value 5 is "1", the activity's toBoss runs; otherwise the peer's details
		// open from the personalUserid and bossPosId int attributes.
		if ("1".equals(SharedPreferencesKeeper.readInfomation(activity, 5))) {
			activity.toBoss();
		} else {
			try {
				Intent intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("userId", "" + message.getIntAttribute("personalUserid"));
				intent.putExtra("posId", "" + message.getIntAttribute("bossPosId"));
				activity.startActivity(intent);
			} catch (EaseMobException e) {
				// A missing int attribute throws EaseMobException, so nothing opens and only the
				// stack trace is printed.
				e.printStackTrace();
			}
		}
	}

	/** 文字消息的内容，其他消息为 null */
	private static String textOf(EMMessage message) {
		// Only TXT messages have text; null for other types makes every equals check against the
		// exchange constants false.
		if (message.getType() == EMMessage.Type.TXT) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return null;
	}

	/** 消息的字符串属性，没有时为 "" */
	private static String attribute(EMMessage message, String name) {
		try {
			return message.getStringAttribute(name);
		} catch (EaseMobException e) {
			// A missing attribute becomes "", so contact lines and avatar URLs always get a
			// non-null string.
			return "";
		}
	}
}
