// Stand-in for the chat SDK (com.easemob), which no registry serves: a chat message.
package com.easemob.chat;

/**
 * A text message from one user to another. The sender is filled in when it is sent.
 */
public class EMMessage {
	String from;
	final String to;
	private final String text;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	/** A text message to the user named to, ready for EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	/** The user who sent it; null until it is sent. */
	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
