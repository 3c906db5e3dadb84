package com.alvivo.chat.model;

/**
 * A chat contact: the user name the chat service knows, the nick and avatar shown for it, and the
 * header the contact list groups it under.
 */
public class ChatUser {
	private String username;
	private String nick;
	private String avatar;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
