// Stand-in for the Easemob chat SDK (com.easemob.chat): the chat client of the logged-in account.
// It talks to EMChatServer, the in-memory chat server stand-in.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Login, conversations, sending and message events of the one chat account logged in on this device.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
			new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs in on a background thread; the callback and the connection listeners hear the result there. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (EMChatServer.checkPassword(username, password)) {
					currentUser = username.toLowerCase();
					callback.onSuccess();
					List<EMConnectionListener> targets;
					synchronized (connectionListeners) {
						targets = new ArrayList<EMConnectionListener>(connectionListeners);
					}
					for (EMConnectionListener listener : targets) {
						listener.onConnected();
					}
				} else {
					callback.onError(-1, "用户名或密码错误");
				}
			}
		}.start();
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in chat user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * The nick is ignored here and nothing is sent anywhere; the result only tells whether someone
	 * is logged in, whereas the SDK sends the nick to the chat server.
	 */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** Loads the account's conversations into memory: the stand-in always holds them there. */
	public void loadAllConversations() {
	}

	/** The logged-in account's conversations by peer name; empty when nobody is logged in. */
	public Hashtable<String, EMConversation> getAllConversations() {
		String user = currentUser;
		Hashtable<String, EMConversation> table = user == null ? null : EMChatServer.conversationsOf(user);
		return table == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(table);
	}

	/** The conversation with {@code username}, made when missing. */
	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		String user = currentUser;
		EMConversation conversation = user == null ? null : EMChatServer.conversation(user, username);
		return conversation == null ? new EMConversation(username.toLowerCase()) : conversation;
	}

	/** Deletes the messages of the conversation with {@code username}; false when there was none. */
	public boolean clearConversation(String username) {
		EMConversation conversation = currentUser == null ? null : EMChatServer.getConversation(currentUser, username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	/**
	 * Sends {@code message} (kept in its conversation) on a background thread: it reaches the receiver's
	 * conversation, its status becomes SUCCESS or FAIL and the callback hears the result there.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(-1, "未登录");
			return;
		}
		getConversationByType(message.getTo(), EMConversation.EMConversationType.Chat).addMessage(message);
		message.status = EMMessage.Status.INPROGRESS;
		new Thread() {
			@Override
			public void run() {
				if (EMChatServer.deliver(message)) {
					message.status = EMMessage.Status.SUCCESS;
					callback.onSuccess();
				} else {
					message.status = EMMessage.Status.FAIL;
					callback.onError(-1, "对方不存在");
				}
			}
		}.start();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.remove(listener);
		}
	}

	/** {@code listener} hears the given events from now on (on the main thread). */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (listeners) {
			listeners.put(listener, Arrays.asList(events));
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** A message reached an account: the listeners hear it when that account is the logged-in one. */
	void onMessageArrived(EMMessage message) {
		if (!message.getTo().equalsIgnoreCase(String.valueOf(currentUser))) {
			return;
		}
		final EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
		final List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (listeners) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
				if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
					targets.add(e.getKey());
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMEventListener listener : targets) {
					listener.onEvent(event);
				}
			}
		});
	}
}
