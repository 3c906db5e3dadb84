package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order row of the order lists. Each static parser reads one list reply (a bare JSON array per
 * page) and fills only the fields its list shows; the rest stay null or 0.
 */
public class Order extends Entity {

	private static final long serialVersionUID = 1L;

	private String order_sn;
	/**
	 * Two-digit order kind; the first digit is 1 coach, 2 U伴, 3 venue.
	 */
	private String order_property;
	private String order_type;
	/**
	 * 0 unpaid, 1 awaiting play, 2 cancelled, 3 expired, 4 done.
	 */
	private int order_state;
	/**
	 * End of the payment window, in seconds since the epoch.
	 */
	private String effective_date;
	private String is_evaluation;
	private String project_name;
	private String team_name;
	private String sport_name;
	private String total_price;
	private String book_date;
	private String address;
	private int booked_user_id;
	private String space_expenses;
	private String venue_place;
	private String user_name;
	private String user_avatar;
	private String user_realname;
	/**
	 * Set when the JSON flag "affirm" is 1, i.e. the booking is already confirmed.
	 */
	private boolean affirm;
	private String r_id;

	/**
	 * The user's own orders (LoadMyOrder). Never returns null: unparsable JSON gives an empty list,
	 * and a bad element keeps the orders read before it.
	 */
	public static List<Order> myOrderParse(String json) {
		List<Order> list = new ArrayList<Order>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Order order = new Order();
				order.order_sn = object.getString("order_sn");
				order.order_property = object.getString("order_property");
				order.order_state = object.getInt("order_state");
				order.effective_date = object.getString("effective_date");
				order.is_evaluation = object.getString("is_evaluation");
				order.project_name = object.getString("project_name");
				order.sport_name = object.getString("sport_name");
				order.total_price = object.getString("total_price");
				order.book_date = object.getString("book_date");
				order.address = object.getString("address");
				order.booked_user_id = object.getInt("booked_user_id");
				order.space_expenses = object.getString("space_expenses");
				order.venue_place = object.getString("venue_place");
				list.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * One month's orders of the wallet (loadMyMonthOrder). Unparsable JSON gives null; a bad
	 * element keeps the orders read before it.
	 */
	public static List<Order> myMonthOrderParse(String json) {
		List<Order> list = null;
		try {
			JSONArray array = new JSONArray(json);
			list = new ArrayList<Order>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Order order = new Order();
				order.order_sn = object.getString("order_sn");
				order.project_name = object.getString("project_name");
				order.total_price = object.getString("total_price");
				order.book_date = object.getString("book_date");
				order.address = object.getString("address");
				list.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Team bookings waiting for the coach's or baby's confirmation (LoadWaitAffirm). Never returns
	 * null, like myOrderParse.
	 */
	public static List<Order> myOrderAffirmParse(String json) {
		List<Order> list = new ArrayList<Order>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Order order = new Order();
				order.r_id = object.getString("r_id");
				order.team_name = object.getString("team_name");
				order.total_price = object.getString("total_price");
				order.user_name = object.getString("user_name");
				order.user_avatar = object.getString("user_avatar");
				order.user_realname = object.getString("user_realname");
				order.affirm = object.getInt("affirm") == 1;
				list.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The coach's or baby's course orders (LoadCoachOrder). Never returns null, like myOrderParse.
	 */
	public static List<Order> myOrderWaitAffirmParse(String json) {
		List<Order> list = new ArrayList<Order>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Order order = new Order();
				order.order_sn = object.getString("order_sn");
				order.order_type = object.getString("order_type");
				order.order_state = object.getInt("order_state");
				order.sport_name = object.getString("sport_name");
				order.total_price = object.getString("total_price");
				order.book_date = object.getString("book_date");
				order.address = object.getString("address");
				list.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_property() {
		return order_property;
	}

	public String getOrder_type() {
		return order_type;
	}

	public int getOrder_state() {
		return order_state;
	}

	public String getEffective_date() {
		return effective_date;
	}

	public String getIs_evaluation() {
		return is_evaluation;
	}

	public String getProject_name() {
		return project_name;
	}

	public String getTeam_name() {
		return team_name;
	}

	public String getSport_name() {
		return sport_name;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getBook_date() {
		return book_date;
	}

	public String getAddress() {
		return address;
	}

	public int getBooked_user_id() {
		return booked_user_id;
	}

	public String getSpace_expenses() {
		return space_expenses;
	}

	public String getVenue_place() {
		return venue_place;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public boolean isAffirm() {
		return affirm;
	}

	public String getR_id() {
		return r_id;
	}
}
