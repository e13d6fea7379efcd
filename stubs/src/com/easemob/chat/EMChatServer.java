// Stand-in for the Easemob chat service (the chat server the SDK talks to), kept in memory in this JVM.
// The recruitment-server stand-in calls register(user, password) when it creates a chat account; tests
// read what an account holds through isRegistered and getConversation, and start afresh with reset. User names are
// kept lower-case. The service always holds the help desk's account (528kefu), staffed on the service's side: what is
// sent to it is delivered to it, and nobody logs in to it from the app.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The chat accounts and, per account, its conversations (by peer name).
 */
public class EMChatServer {

	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, Hashtable<String, EMConversation>> conversations =
			new HashMap<String, Hashtable<String, EMConversation>>();

	static {
		reset();
	}

	/** Creates the chat account {@code user}, or sets the password of an existing one. */
	public static synchronized void register(String user, String password) {
		String name = user.toLowerCase();
		passwords.put(name, password);
		if (!conversations.containsKey(name)) {
			conversations.put(name, new Hashtable<String, EMConversation>());
		}
	}

	/** Forgets every account and its conversations, as a chat service just set up holds none but the help desk's. */
	public static synchronized void reset() {
		passwords.clear();
		conversations.clear();
		passwords.put("528kefu", null); // no password logs in to it
		conversations.put("528kefu", new Hashtable<String, EMConversation>());
	}

	public static synchronized boolean isRegistered(String user) {
		return passwords.containsKey(user.toLowerCase());
	}

	/** The conversation account {@code owner} holds with {@code peer}, or null when there is none. */
	public static synchronized EMConversation getConversation(String owner, String peer) {
		Hashtable<String, EMConversation> table = conversations.get(owner.toLowerCase());
		return table == null ? null : table.get(peer.toLowerCase());
	}

	static synchronized boolean checkPassword(String user, String password) {
		return user != null && password != null && password.equals(passwords.get(user.toLowerCase()));
	}

	/** The conversations of account {@code user} (the live table), or null when there is no such account. */
	static synchronized Hashtable<String, EMConversation> conversationsOf(String user) {
		return conversations.get(user.toLowerCase());
	}

	/** The conversation of {@code owner} with {@code peer}, made when missing; null when owner has no account. */
	static synchronized EMConversation conversation(String owner, String peer) {
		Hashtable<String, EMConversation> table = conversations.get(owner.toLowerCase());
		if (table == null) {
			return null;
		}
		String name = peer.toLowerCase();
		EMConversation conversation = table.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name);
			table.put(name, conversation);
		}
		return conversation;
	}

	/** Puts a copy of {@code message} into its receiver's conversation with the sender; false when no such receiver. */
	static boolean deliver(EMMessage message) {
		if (message.getTo() == null || !isRegistered(message.getTo())) {
			return false;
		}
		EMMessage received = message.receivedCopy();
		conversation(message.getTo(), message.getFrom()).addMessage(received);
		EMChatManager.getInstance().onMessageArrived(received);
		return true;
	}
}
