// Stand-in for the Easemob chat SDK (com.easemob.chat): the conversation of one account with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages one account exchanged with one peer, oldest first, all kept in memory.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat
	}

	private final String username;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	/** The peer's chat user name. */
	public String getUserName() {
		return username;
	}

	/** Adds a message unless one with the same id is already here. */
	public void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getAllMsgCount() {
		return messages.size();
	}

	/** The message at {@code position}; it counts as read from now on. */
	public EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		message.unread = false;
		return message;
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				count++;
			}
		}
		return count;
	}

	void clear() {
		messages.clear();
	}

	public void markAllMessagesAsRead() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}

	/**
	 * Up to {@code pageSize} messages older than the one with id {@code startMsgId} (the newest ones when it is
	 * null). Every message is already in memory, so this only returns them.
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}
}
