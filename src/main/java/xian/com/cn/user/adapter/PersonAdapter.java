/*
 * Binds each chat conversation to a row. The peer's name and avatar are read from attributes
 * carried on the last message, falling back to the conversation's user name and an empty photo
 * path. The last message is then summarized by getMessageDigest and stamped with its time. The
 * unread count appears as a badge capped at 99+. The type field chooses whether the boss or the
 * personal attribute set names the peer.
 */
package xian.com.cn.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.Date;
import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.chat.SmileUtils;
import xian.com.cn.common.util.DateUtils;
import xian.com.cn.common.util.ImgLoader;

/**
 * 消息页的会话列表：对方头像和名字、最后一条消息摘要、时间、未读数。
 * type 0 为求职者端（对方是招聘者），1 为企业端（对方是求职者）
 */
public class PersonAdapter extends ArrayAdapter<EMConversation> {

	/**
	 * 0 reads the boss attributes; any other value reads the personal ones.
	 */
	private final int type;

	public PersonAdapter(Activity activity, int resource, List<EMConversation> objects, int type) {
		super(activity, resource, objects);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.person_adapter_item, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.person_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.person_name);
		TextView message = (TextView) convertView.findViewById(R.id.person_message);
		TextView time = (TextView) convertView.findViewById(R.id.person_time);
		TextView unread = (TextView) convertView.findViewById(R.id.person_unread);

		EMConversation conversation = getItem(position);
		EMMessage last = conversation.getLastMessage();
		String peerName = conversation.getUserName();
		// Stays empty unless the last message carries a photo attribute; user_default is passed to
		// displayImg as the placeholder.
		String peerPhoto = "";
		if (last != null) {
			// 消息没带对方资料时，名字用会话的用户名、头像用默认图
			try {
				// If the name lookup throws, the photo lookup is skipped and both keep their
				// defaults. If only the photo lookup throws, the name already read from the
				// message stays.
				peerName = last.getStringAttribute(type == 0 ? "bossName" : "personalName");
				peerPhoto = last.getStringAttribute(type == 0 ? "bossPhoto" : "personalPhoto");
			} catch (EaseMobException e) {
			}
			// SPANNABLE keeps the emoji image spans that SmileUtils adds to text digests.
			message.setText(getMessageDigest(last, getContext()), TextView.BufferType.SPANNABLE);
			time.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
		} else {
			message.setText("");
			time.setText("");
		}
		name.setText(peerName);
		ImgLoader.getInstance().displayImg(peerPhoto, avatar, R.mipmap.user_default);
		int count = conversation.getUnreadMsgCount();
		if (count > 0) {
			// For example, 7 unread shows "7" and 150 shows "99+". At zero the badge is hidden, so
			// a recycled row does not keep an old count.
			unread.setText(count > 99 ? "99+" : String.valueOf(count));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 消息摘要：文字（表情显示为图）或 [图片]、[语音]、[位置]、[视频] */
	public CharSequence getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
			case TXT:
				// The cast to TextMessageBody holds because this branch is reached only for TXT
				// messages.
				return SmileUtils.getSmiledText(context, ((TextMessageBody) message.getBody()).getMessage());
			case IMAGE:
				return "[图片]";
			case VOICE:
				return "[语音]";
			case LOCATION:
				return "[位置]";
			case VIDEO:
				return "[视频]";
			default:
				return "";
		}
	}
}
