package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system message of the user's message list (messageList). msg_type tells which detail it
 * opens, and msg_state is 0 while unread.
 */
public class Message extends Entity {

	private static final long serialVersionUID = 1L;

	private String mid;
	private int msg_type;
	private int msg_state;
	private String order_id;
	private int order_type;
	private String title;
	private String content;

	/**
	 * Reads one page as a bare JSON array. Unparsable JSON gives null, an empty array an empty
	 * list, and a bad element keeps the messages read before it.
	 */
	public static List<Message> parse(String json) {
		List<Message> list = null;
		try {
			JSONArray array = new JSONArray(json);
			list = new ArrayList<Message>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Message message = new Message();
				message.mid = object.getString("mid");
				message.msg_type = object.getInt("msg_type");
				message.msg_state = object.getInt("msg_state");
				message.order_id = object.getString("order_id");
				message.order_type = object.getInt("order_type");
				message.title = object.getString("title");
				message.content = object.getString("content");
				list.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getMid() {
		return mid;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public int getMsg_state() {
		return msg_state;
	}

	public void setMsg_state(int msg_state) {
		this.msg_state = msg_state;
	}

	public String getOrder_id() {
		return order_id;
	}

	public int getOrder_type() {
		return order_type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
