// Stand-in for the Easemob chat SDK (com.easemob.chat): a chat message.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.UUID;

/**
 * One chat message: sender, receiver, body and named attributes.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Status status;
	public Direct direct;

	private Type type;
	/**
	 * Always Chat here, since there is no setChatType, which the SDK offers for group and room
	 * messages.
	 */
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private MessageBody body;
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	boolean unread;

	/** A new outgoing message from the logged-in account, not yet sent. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.type = type;
		message.direct = Direct.SEND;
		message.status = Status.CREATE;
		message.msgId = UUID.randomUUID().toString();
		message.msgTime = System.currentTimeMillis();
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The copy that lands in the receiver's conversation. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage();
		copy.type = type;
		copy.chatType = chatType;
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.attributes = new HashMap<String, Object>(attributes);
		copy.unread = true;
		return copy;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	/** The String attribute {@code name}; EaseMobException when there is none (a null value counts as none). */
	public String getStringAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (!(value instanceof String)) {
			throw new EaseMobException("no string attribute " + name);
		}
		return (String) value;
	}

	/** The int attribute {@code name}; EaseMobException when there is none. */
	public int getIntAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (!(value instanceof Integer)) {
			throw new EaseMobException("no int attribute " + name);
		}
		return (Integer) value;
	}
}
