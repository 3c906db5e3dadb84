// Stand-in for the chat SDK (com.easemob), which no registry serves: its chat manager.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMException;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in, nick and text messages of the chat service. The chat server can't be had here, so
 * this keeps everything in memory until the process ends: an account created here must give its
 * password to log in, any other account is taken as it is (the app's own server has checked it),
 * and a message sent is put in the conversations of both its sender and its receiver, so the
 * receiver sees it once logged in on this device.
 */
public class EMChatManager {
	private static final int ERROR_INVALID_ACCOUNT = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;
	private static EMChatManager instance;

	/** Password of each account created here, by user name. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** Each user's conversations, by the other user's name. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;
	private String currentUserNick;

	private EMChatManager() {
	}

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public void createAccountOnServer(String username, String password) throws EMException {
		synchronized (this) {
			if (isEmpty(username) || isEmpty(password)) {
				throw new EMException("user name and password are required");
			}
			if (accounts.containsKey(username)) {
				throw new EMException("user " + username + " already exists");
			}
			accounts.put(username, password);
		}
	}

	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			if (isEmpty(username) || isEmpty(password)
					|| (accounts.containsKey(username) && !accounts.get(username).equals(password))) {
				callback.onError(ERROR_INVALID_ACCOUNT, "invalid user name or password");
				return;
			}
			currentUser = username;
			currentUserNick = null;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
		currentUserNick = null;
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Sets the nick others see for the logged-in user; false when no one is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	/** Makes the logged-in user's conversations ready; they are already in memory. */
	public synchronized void loadAllConversations() {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		conversationsOf(currentUser);
	}

	/** The logged-in user's conversations, by the other user's name; none with no one logged in. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new HashMap<String, EMConversation>();
		if (currentUser != null) {
			all.putAll(conversationsOf(currentUser));
		}
		return all;
	}

	/**
	 * The logged-in user's conversation with the user named username. With no one logged in, an
	 * empty one that is not kept.
	 */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return new EMConversation();
		}
		return conversationOf(currentUser, username);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				return;
			}
			message.from = currentUser;
			conversationOf(currentUser, message.to).addMessage(message);
			if (!message.to.equals(currentUser)) {
				conversationOf(message.to, currentUser).addMessage(message);
			}
		}
		callback.onSuccess();
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String other) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(other, conversation);
		}
		return conversation;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
