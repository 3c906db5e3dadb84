/*
 * Turns server JSON text into BookOrderDetail objects, with one static factory for each order kind
 * and viewer: single course, team service, sequence course, venue and comment. Each factory reads
 * its own set of keys into a shared pool of fields. Callers pick the factory that matches the
 * payload, and any field a factory does not read keeps its default, null for strings and 0 for
 * ints. Every factory creates the object before reading keys, so a JSONException from a missing or
 * wrongly typed key stops parsing and returns a partly filled object. Text that cannot be parsed
 * as a JSON object yields null instead.
 */
package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookOrderDetail extends Entity {
	
	/**
	 * Only getSequenceCourseOrderDetail fills this, from the "coach_id" key.
	 */
	private int book_user_id;
	/**
	 * Holds whichever name the chosen factory maps here: "user_realname", "coach_name",
	 * "service_realname", "team_name", or "sport_name" for venue orders.
	 */
	private String user_name;
	private String sport_name;
	private String user_level;
	private String book_date;
	private String book_time;
	private String book_hour;
	private String book_item;
	private String book_address;
	/**
	 * Set only by getVenueOrderDetail, as one joined display string built from the rows of
	 * "orderInfo".
	 */
	private String book_place;
	private String book_price;
	private String activity;
	private String coupon;
	private int is_evaluation;
	private String ub;
	private String actual_price;
	private String district;
	private String up_book_time;
	/**
	 * Capitalised unlike its neighbours; getSpace_expenses and setSpace_expenses read and write it
	 * directly.
	 */
	private String Space_expenses;
	private String book_week;
	private String order_sn;
	private String book_user_telphone;
	private int book_type;
	
	private String effective_date;
	private String user_avatar;
	
	private String phone;
	private String is_provide_dev;
	
	private String title;
	private String pay_time; 
	private String over_time;
	/**
	 * Stays 0 when the payload's "order_state" is an empty string, because the factories skip
	 * getInt in that case.
	 */
	private int order_state;
	private int is_complaints;//是否有投诉
	private String book_name;
	
	private String service_phone;//服务电话
	/**
	 * Filled only by getSequenceCourseOrderDetailForCoach; it stays null for every other factory
	 * and whenever the "class" array is empty.
	 */
	private List<Course> courses;
	
	/**
	 * Reads a single-course order as seen by the booking user, mapping keys such as "totle_price"
	 * to book_price and "order_invalid_time" to effective_date. "is_evaluation" is read with an
	 * unguarded getInt, so a missing or non-numeric value aborts the rest and leaves order_state,
	 * is_complaints and effective_date unset.
	 */
	public static BookOrderDetail getSingleCourseOrderDetail(String json) {
		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			// JSONObject's constructor either returns an object or throws, so this test always
			// passes.
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setUser_name(mjson.getString("user_realname"));
				object.setPhone(mjson.getString("phone"));
				object.setUser_avatar(mjson.getString("img"));
				object.setSpace_expenses(mjson.getString("space_expenses"));
				object.setIs_provide_dev(mjson.getString("is_provide_dev"));
				object.setOrder_sn(mjson.getString("order_id"));
				object.setTitle(mjson.getString("title"));
				object.setSport_name(mjson.getString("sport"));
				object.setBook_price(mjson.getString("totle_price"));
				object.setBook_date(mjson.getString("time"));
				object.setBook_address(mjson.getString("address"));
				object.setPay_time(mjson.getString("pay_time"));
				object.setOver_time(mjson.getString("over_time"));
				object.setService_phone(mjson.getString("service_phone"));
				object.setIs_evaluation(mjson.getInt("is_evaluation"));

				// The value is read as a string first, so an empty string leaves order_state at 0
				// instead of making getInt throw and abandon the remaining keys.
				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}

				if (!mjson.getString("is_complaints").isEmpty()) {
					object.setIs_complaints(mjson.getInt("is_complaints"));
				}
				
				// Read last, so any earlier failure leaves effective_date null.
				object.setEffective_date(mjson.getString("order_invalid_time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}

	/**
	 * Reads the small payload used when commenting on an order: image, name, sport, title and time
	 * as strings, plus the integer "order_type" into book_type.
	 */
	public static BookOrderDetail getOrderCommentDetail(String json) {
		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setUser_avatar(mjson.getString("order_img"));
				object.setBook_name(mjson.getString("order_name"));
				object.setSport_name(mjson.getString("order_sport"));
				object.setBook_item(mjson.getString("title"));//订单名称
				object.setBook_time(mjson.getString("order_time"));
				object.setBook_type(mjson.getInt("order_type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Reads a venue order. Unlike most factories, is_complaints is read with an unguarded getInt.
	 * The "orderInfo" array is required: if it is absent, getJSONArray throws after the scalar
	 * fields are set, and book_place stays null.
	 */
	public static BookOrderDetail getVenueOrderDetail(String json) {
		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setUser_name(mjson.getString("sport_name"));
				object.setTitle(mjson.getString("m_name"));
				object.setPhone(mjson.getString("telephone"));
				
				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}
				object.setService_phone(mjson.getString("service_phone"));
				object.setBook_price(mjson.getString("totle_price"));
				object.setPay_time(mjson.getString("pay_time"));
				object.setBook_date(mjson.getString("reserve_date"));
				
				object.setIs_evaluation(mjson.getInt("is_evaluation"));
				object.setIs_complaints(mjson.getInt("is_complaints"));
				
				object.setUser_avatar(mjson.getString("cover_image"));
				object.setEffective_date(mjson.getString("order_invalid_time"));
				object.setBook_address(mjson.getString("address"));
				
				JSONArray tdArray = mjson.getJSONArray("orderInfo");
				// getJSONArray either returns an array or throws, so an empty array is the only
				// case that skips the loop and leaves book_place null.
				if (tdArray != null && tdArray.length() > 0) {
					int i;
					StringBuffer orderInfo = new StringBuffer();
					for (i = 0; i < tdArray.length(); i++) {
						JSONObject tdOBJ = tdArray.getJSONObject(i);
						orderInfo.append(tdOBJ.getString("venue_sn")).append("　")
							.append(tdOBJ.getString("reserve_time")).append("　")
							.append(tdOBJ.getString("unit_price"));
						// Only rows before the last get a trailing comma, so the joined string
						// never ends with a separator.
						if(i<tdArray.length()-1){
							orderInfo.append("元,");
						}else{
							orderInfo.append("元");
						}
					}
					// Stored only after every row is appended; a failure inside the loop leaves
					// book_place null.
					object.setBook_place(orderInfo.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Reads a team-service order for the booking user, using the same keys as
	 * getSingleCourseOrderDetail for the shared fields. It does not read fees, service phone, the
	 * evaluation flag or the invalid time, so those stay null or 0.
	 */
	public static BookOrderDetail getTeamServiceOrderDetail(String json) {
		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setUser_name(mjson.getString("user_realname"));
				object.setPhone(mjson.getString("phone"));
				object.setUser_avatar(mjson.getString("img"));
				object.setOrder_sn(mjson.getString("order_id"));
				object.setTitle(mjson.getString("title"));
				object.setSport_name(mjson.getString("sport"));
				object.setBook_price(mjson.getString("totle_price"));
				object.setBook_date(mjson.getString("time"));
				object.setBook_address(mjson.getString("address"));
				object.setPay_time(mjson.getString("pay_time"));
				object.setOver_time(mjson.getString("over_time"));

				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}

				if (!mjson.getString("is_complaints").isEmpty()) {
					object.setIs_complaints(mjson.getInt("is_complaints"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	
	/**
	 * Reads a sequence-course order for the booking user, with the coach as the counterpart: coach
	 * id, name and avatar go into book_user_id, user_name and user_avatar. Unlike the
	 * single-course reader, it guards is_evaluation with the empty-string check as well and reads
	 * it last.
	 */
	public static BookOrderDetail getSequenceCourseOrderDetail(String json) {
		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setTitle(mjson.getString("courses_name"));
				object.setBook_price(mjson.getString("course_price"));
				object.setSport_name(mjson.getString("coach_sport"));
				// This getInt is unguarded, so an empty or non-numeric "coach_id" throws and
				// leaves every later field unset.
				object.setBook_user_id(mjson.getInt("coach_id"));
				object.setUser_name(mjson.getString("coach_name"));
				object.setUser_avatar(mjson.getString("coach_avatar"));
				
				object.setOrder_sn(mjson.getString("order_id"));
				object.setPay_time(mjson.getString("pay_time"));
				object.setOver_time(mjson.getString("over_time"));
				object.setSpace_expenses(mjson.getString("space_expenses"));
				object.setIs_provide_dev(mjson.getString("is_provide_dev"));
				
				object.setBook_date(mjson.getString("time"));
				object.setBook_address(mjson.getString("address"));
				
				object.setPhone(mjson.getString("phone"));
				object.setService_phone(mjson.getString("service_phone"));
				object.setEffective_date(mjson.getString("order_invalid_time"));

				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}

				if (!mjson.getString("is_complaints").isEmpty()) {
					object.setIs_complaints(mjson.getInt("is_complaints"));
				}
				
				if (!mjson.getString("is_evaluation").isEmpty()) {
					object.setIs_evaluation(mjson.getInt("is_evaluation"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Coach's view of a single-course order: the buyer's "user_name" goes to book_name rather than
	 * user_name, and "order_type" goes to book_type. It reads no avatar, phone, over time or
	 * evaluation flag.
	 */
	public static BookOrderDetail getSingleCourseOrderDetailForCoach(String json) {
		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setSpace_expenses(mjson.getString("space_expenses"));
				object.setIs_provide_dev(mjson.getString("is_provide_dev"));
				object.setBook_name(mjson.getString("user_name"));
				object.setOrder_sn(mjson.getString("order_id"));
				object.setTitle(mjson.getString("title"));
				object.setSport_name(mjson.getString("sport"));
				object.setBook_price(mjson.getString("totle_price"));
				object.setBook_date(mjson.getString("time"));
				object.setBook_address(mjson.getString("address"));
				object.setPay_time(mjson.getString("pay_time"));
				// Unguarded getInt; if it fails, order_state and is_complaints stay 0.
				object.setBook_type(mjson.getInt("order_type"));

				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}

				if (!mjson.getString("is_complaints").isEmpty()) {
					object.setIs_complaints(mjson.getInt("is_complaints"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Coach's view of a team-service order: "service_realname" fills user_name and the buyer's
	 * "user_name" fills book_name. The other keys mirror getTeamServiceOrderDetail, minus the
	 * phone.
	 */
	public static BookOrderDetail getTeamServiceOrderDetailForCoach(String json) {

		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				object.setUser_name(mjson.getString("service_realname"));
				object.setUser_avatar(mjson.getString("img"));
				object.setBook_name(mjson.getString("user_name"));
				object.setOrder_sn(mjson.getString("order_id"));
				object.setTitle(mjson.getString("title"));
				object.setSport_name(mjson.getString("sport"));
				object.setBook_price(mjson.getString("totle_price"));
				object.setBook_date(mjson.getString("time"));
				object.setBook_address(mjson.getString("address"));
				object.setPay_time(mjson.getString("pay_time"));
				object.setOver_time(mjson.getString("over_time"));

				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}

				if (!mjson.getString("is_complaints").isEmpty()) {
					object.setIs_complaints(mjson.getInt("is_complaints"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
	
	
	/**
	 * Coach's view of a sequence-course order, and the only factory that builds nested data. Each
	 * entry of the required "class" array becomes a Course, and each entry of that class's
	 * required "members" array becomes a Team_detail attached to it. The "trainee_time" of a class
	 * goes into the Course's start date.
	 */
	public static BookOrderDetail getSequenceCourseOrderDetailForCoach(String json) {

		BookOrderDetail object = null;
		try {
			JSONObject mjson = new JSONObject(json);
			if (mjson != null) {
				object = new BookOrderDetail();
				
				object.setTitle(mjson.getString("courses_name"));
				object.setBook_price(mjson.getString("course_price"));
				object.setUser_name(mjson.getString("team_name"));
				object.setUser_avatar(mjson.getString("user_avatar"));
				object.setBook_name(mjson.getString("user_name"));
				
				object.setOrder_sn(mjson.getString("order_id"));
				object.setPay_time(mjson.getString("pay_time"));
				object.setOver_time(mjson.getString("over_time"));
				if (!mjson.getString("order_state").isEmpty()) {
					object.setOrder_state(mjson.getInt("order_state"));
				}

				// If "class" is missing, this throws after the scalar fields are set, leaving
				// courses null.
				JSONArray courseArray = mjson.getJSONArray("class");
				
				if (courseArray != null && courseArray.length() > 0) {					
					List<Course> courses = new ArrayList<Course>();
					Course courseContent;
					int i;
					
					for (i = 0; i < courseArray.length(); i++) {
						JSONObject contentObject = courseArray.getJSONObject(i);
						courseContent = new Course();
						courseContent.setCourse_name(contentObject.getString("class_name"));
						courseContent.setCourse_id(contentObject.getInt("class_id"));
						courseContent.setCourse_explain(contentObject.getString("class_instructions"));
						courseContent.setCourse_address(contentObject.getString("trainee_adress"));
						courseContent.setCourse_start_date(contentObject.getString("trainee_time"));
						
						JSONArray membersArray = contentObject.getJSONArray("members");
						// When "members" is empty, setTeamdDetails is not called, so the Course
						// keeps whatever it holds by default.
						if(membersArray != null && membersArray.length() > 0) {
							List<Team_detail> teams = new ArrayList<Team_detail>();
							Team_detail teamMember;
							
							for (int j = 0; j < membersArray.length(); j++) {
								JSONObject babyObject = membersArray.getJSONObject(j);
								teamMember = new Team_detail();
								teamMember.setMember_role_name(babyObject.getString("remark"));
								teamMember.setMember_avatar(babyObject.getString("user_avatar"));
								teamMember.setMember_name(babyObject.getString("user_realname"));
								teams.add(teamMember);
							}
							// Attached only after every member in this class has been parsed.
							courseContent.setTeamdDetails(teams);
						}
						
						courses.add(courseContent);
					}
					// Stored only after every class has been parsed; an exception partway through
					// the array drops all classes parsed so far and leaves courses null.
					object.setCourses(courses);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public int getBook_user_id() {
		return book_user_id;
	}
	
	public void setBook_user_id(int book_user_id) {
		this.book_user_id = book_user_id;
	}
	

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getSport_name() {
		return sport_name;
	}
	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public String getBook_date() {
		return book_date;
	}
	public void setBook_date(String book_date) {
		this.book_date = book_date;
	}
	public String getBook_time() {
		return book_time;
	}
	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}
	public String getBook_hour() {
		return book_hour;
	}
	public void setBook_hour(String book_hour) {
		this.book_hour = book_hour;
	}
	public String getBook_item() {
		return book_item;
	}
	public void setBook_item(String book_item) {
		this.book_item = book_item;
	}
	public String getBook_address() {
		return book_address;
	}
	public void setBook_address(String book_address) {
		this.book_address = book_address;
	}
	public String getBook_place() {
		return book_place;
	}
	public void setBook_place(String book_place) {
		this.book_place = book_place;
	}
	public String getBook_price() {
		return book_price;
	}
	public void setBook_price(String book_price) {
		this.book_price = book_price;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public int getIs_evaluation() {
		return is_evaluation;
	}
	public void setIs_evaluation(int is_evaluation) {
		this.is_evaluation = is_evaluation;
	}
	public String getUb() {
		return ub;
	}
	public void setUb(String ub) {
		this.ub = ub;
	}
	public String getActual_price() {
		return actual_price;
	}
	public void setActual_price(String actual_price) {
		this.actual_price = actual_price;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getUp_book_time() {
		return up_book_time;
	}
	public void setUp_book_time(String up_book_time) {
		this.up_book_time = up_book_time;
	}
	public String getSpace_expenses() {
		return Space_expenses;
	}
	public void setSpace_expenses(String space_expenses) {
		// The parameter is lowercase, so this assignment reaches the capitalised field without
		// needing this.
		Space_expenses = space_expenses;
	}
	public String getBook_week() {
		return book_week;
	}
	public void setBook_week(String book_week) {
		this.book_week = book_week;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getBook_user_telphone() {
		return book_user_telphone;
	}
	public void setBook_user_telphone(String book_user_telphone) {
		this.book_user_telphone = book_user_telphone;
	}
	public int getBook_type() {
		return book_type;
	}
	public void setBook_type(int book_type) {
		this.book_type = book_type;
	}
	public String getEffective_date() {
		return effective_date;
	}
	public void setEffective_date(String effective_date) {
		this.effective_date = effective_date;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIs_provide_dev() {
		return is_provide_dev;
	}
	public void setIs_provide_dev(String is_provide_dev) {
		this.is_provide_dev = is_provide_dev;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getOver_time() {
		return over_time;
	}
	public void setOver_time(String over_time) {
		this.over_time = over_time;
	}

	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public int getIs_complaints() {
		return is_complaints;
	}

	public void setIs_complaints(int is_complaints) {
		this.is_complaints = is_complaints;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public List<Course> getCourses() {
		return courses;
	}

	public void setCourses(List<Course> courses) {
		this.courses = courses;
	}

	public String getService_phone() {
		return service_phone;
	}

	public void setService_phone(String service_phone) {
		this.service_phone = service_phone;
	}

	
	
}
