// Stand-in for the chat SDK (com.easemob), which no registry serves: a conversation.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages between the logged-in user and one other user, oldest first.
 */
public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
