/*
 * Carries one course's listing, detail and team data, and turns server JSON into Course objects
 * through static parsers, one for each response shape. Each parser reads fixed keys with org.json
 * and copies them into a fresh Course through its setters. Nested arrays become lists of
 * Team_detail or Images. A missing key or wrong type raises JSONException, which every parser
 * catches and prints. The parser then returns whatever it had built so far: null, a shortened
 * list, or a Course with only its earlier fields set.
 */
package com.alvivo.uu.entity;

import com.alvivo.uu.dropdownmenu.TopLabelObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Course extends Entity {
	/**
	 * Filled from "introduce" by getCoachCourseDetail but from "instructions" by
	 * getCoachEditCourse, so this one field takes differently named server keys.
	 */
	private String course_Introduction;

	private String price;// 价格

	private String course_name;// 课程名称

	private String coach_name;// 教练名称

	private String coach_phone;// 联系电话

	private String coach_id;// 教练ID

	private String coach_level;// 教练等级

	private String coach_avatar;// 教练头像

	private String coach_sport;// 教练运动

	private String elucidation;// 教练简介

	private String course_explain;// 课程说明

	private String course_bg;// 课程背景图片

	/**
	 * Each parser reads a different key: "instructions" in getDataToJsonAfter, "trainee_adress"
	 * for class entries, and "address" in the detail parsers.
	 */
	private String course_address;

	private String sport;// 运动

	private String sport_id;// 运动ID

	/**
	 * Kept as the server's "distance" string, not converted to a number.
	 */
	private String course_distance;// 课程距离

	private String course_city;

	private String course_area;

	private String trade_area;

	private int class_num;// 总课数

	/**
	 * Holds series_id for list items and class_id for class entries; it stays 0 when series_id
	 * arrives as an empty string.
	 */
	private int course_id;// 课程ID

	/**
	 * Copied as the raw int the server sends; nothing here checks its range or maps it to a
	 * boolean.
	 */
	private int is_reserve;// 是否可预约

	private int is_equipment;// 是否需要租赁设备
	private int is_venue_price;// 是否需要额外场地费

	/**
	 * Stored as the server's "enroll_num" string, unlike the int count fields above.
	 */
	private String apply_num;// 报名人数

	private int total_hour;// 课程总时长

	private String apply_start_time;// 报名开始时间

	private String apply_end_time;// 报名结束时间

	private String course_start_date;// 开课时间

	private String course_end_date;// 结课时间

	/**
	 * Filled only by getCoachAddCourseTeamMemberListData and the class parsers; it stays null when
	 * no members are parsed.
	 */
	private List<Team_detail> teamdDetails;// 教练团队列表

	/**
	 * Stays null, rather than an empty list, when the response's image array is empty.
	 */
	private List<Images> images;
	private String train_num;

	/**
	 * No parser in this class sets it; only setBaby does.
	 */
	private Baby baby;
	/**
	 * Reads the top-level "list" array into summary Courses. The list is created only once the
	 * array has at least one element, so an empty array, or a failure before it, returns null. A
	 * failure at the third element returns the two Courses already added.
	 */
	public static List<Course> getDataToJson(String json) {
		List<Course> lists = null;
		try {
			JSONObject jo = new JSONObject(json);
			if (jo != null) {
				JSONArray ja = jo.getJSONArray("list");
				if (ja != null && ja.length() > 0) {
					lists = new ArrayList<Course>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject obj = ja.getJSONObject(i);
						Course cc = new Course();
						// series_id is read as a string first, so an empty value is skipped and
						// course_id stays 0. A non-empty value that is not a number makes getInt
						// throw, which ends the whole parse.
						if (!obj.getString("series_id").isEmpty()) {
							cc.setCourse_id(obj.getInt("series_id"));
						}
						cc.setCourse_name(obj.getString("courses_name"));
						// Sport comes from "sport" here but from "sport_name" in
						// getDataToJsonAfter.
						cc.setSport(obj.getString("sport"));
						cc.setPrice(obj.getString("course_price"));
						cc.setCourse_bg(obj.getString("img"));
						cc.setCourse_start_date(obj.getString("start_time"));
						cc.setCourse_end_date(obj.getString("end_time"));
						lists.add(cc);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Parses the same "list" shape but with location fields (area, circle, distance). Because the
	 * list is created up front, an empty array or a parse failure gives an empty list, never null.
	 */
	public static List<Course> getDataToJsonAfter(String json) {
		List<Course> lists = new ArrayList<Course>();
		try {
			JSONObject jo = new JSONObject(json);
			if (jo != null) {
				JSONArray ja = jo.getJSONArray("list");
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject obj = ja.getJSONObject(i);
						Course cc = new Course();
						if (!obj.getString("series_id").isEmpty()) {
							cc.setCourse_id(obj.getInt("series_id"));
						}
						cc.setCourse_name(obj.getString("courses_name"));
						cc.setSport(obj.getString("sport_name"));
						cc.setCourse_area(obj.getString("area"));
						cc.setTrade_area(obj.getString("circle"));
						cc.setCourse_bg(obj.getString("img"));
						cc.setPrice(obj.getString("course_price"));
						cc.setCourse_distance(obj.getString("distance"));
						cc.setCourse_address(obj.getString("instructions"));
						lists.add(cc);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * 
	 * 功能： 教练创建课程自动生成团队列表
	 * 
	 */
	public static Course getCoachAddCourseTeamMemberListData(String json) {
		// Starts as null, so JSON the constructor rejects returns null. Once the object parses, a
		// Course is always returned; if a later key is missing, it carries only the fields set
		// before the failure.
		Course course = null;
		try {
			JSONObject object = new JSONObject(json);
			if (object != null) {
				course = new Course();
				course.setCourse_name(object.getString("class_name"));
				course.setCourse_explain(object.getString("class_instructions"));
				course.setCourse_address(object.getString("trainee_adress"));
				// The coach always comes first: entry 0 is built from coach_detail, then one entry
				// follows for each baby_detail element. One coach and two babies give a
				// three-entry list.
				List<Team_detail> teams = new ArrayList<Team_detail>();
				JSONObject coach_detailObject = object
						.getJSONObject("coach_detail");
				Team_detail teamMember = new Team_detail();
				teamMember.setCoach_avatar(coach_detailObject
						.getString("coach_avatar"));
				teamMember
						.setCoach_name(coach_detailObject.getString("coach_name"));
				teamMember.setCoach_level(coach_detailObject
						.getString("coach_level"));
				// trainee_state feeds setIsCheck for the coach and for every baby entry alike.
				teamMember.setIsCheck(coach_detailObject
						.getInt("trainee_state"));
				teamMember.setMember_id(coach_detailObject.getInt("user_id"));
				teams.add(teamMember);
				// A missing baby_detail key throws here. The team list already holds the coach but
				// is never attached to the course.
				JSONArray baby_detailArray = object.getJSONArray("baby_detail");
				if (baby_detailArray != null && baby_detailArray.length() > 0) {
					for (int j = 0; j < baby_detailArray.length(); j++) {
						JSONObject onObject = baby_detailArray.getJSONObject(j);
						Team_detail teamMember1 = new Team_detail();
						teamMember1.setMember_id(onObject.getInt("user_id"));
						teamMember1.setMember_role_name(onObject
								.getString("role_name"));
						teamMember1.setMember_avatar(onObject
								.getString("baby_avatar"));
						// role_name supplies both the role name and the display name of each baby
						// entry.
						teamMember1
								.setMember_name(onObject.getString("role_name"));
						teamMember1
								.setIsCheck(onObject.getInt("trainee_state"));
						teams.add(teamMember1);
					}

				}
				// Attached only after every member parses; any failure above leaves teamdDetails
				// null.
				course.setTeamdDetails(teams);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return course;
	}

	/**
	 * 
	 * 功能：教练课程课程管理详情
	 * 
	 */
	public static Course getCoachMyCourseDetail(String json) {
		// Fills the course-level fields from the top-level object, then walks the "class" array. A
		// missing "class" key, or a missing "members" key in any class entry, throws. The course
		// is then returned holding only its top-level fields.
		Course course = null;
		try {
			JSONObject object = new JSONObject(json);
			if (object != null) {
				course = new Course();
				course.setCourse_name(object.getString("courses_name"));
				course.setCourse_explain(object.getString("instructions"));
				course.setPrice(object.getString("course_price"));
				course.setTrain_num(object.getString("train_num"));
				course.setCourse_bg(object.getString("img"));
				course.setSport(object.getString("sport"));
				JSONArray classArray = object.getJSONArray("class");
				if (classArray != null && classArray.length() > 0) {
					List<Course> lists = new ArrayList<Course>();
					for (int i = 0; i < classArray.length(); i++) {
						JSONObject chlidObject = classArray.getJSONObject(i);
						// Each class entry becomes its own Course: class_id fills course_id and
						// class_instructions fills course_explain.
						Course courses = new Course();
						courses.setCourse_name(chlidObject
								.getString("class_name"));
						courses.setCourse_id(chlidObject.getInt("class_id"));
						courses.setCourse_explain(chlidObject
								.getString("class_instructions"));
						courses.setCourse_address(chlidObject
								.getString("trainee_adress"));
						JSONArray membersArray = chlidObject
								.getJSONArray("members");
						if (membersArray != null && membersArray.length() > 0) {
							List<Team_detail> teams = new ArrayList<Team_detail>();
							for (int j = 0; j < membersArray.length(); j++) {
								JSONObject onObject = membersArray
										.getJSONObject(j);
								Team_detail teammember = new Team_detail();
								teammember.setMember_role_name(onObject
										.getString("remark"));
								teammember.setMember_avatar(onObject
										.getString("user_avatar"));
								teammember.setMember_name(onObject
										.getString("user_realname"));
								teams.add(teammember);
							}

							courses.setTeamdDetails(teams);
						}
						lists.add(courses);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return course;
	}

	public static Course getCoachCourseDetail(String json) {
		// Returns null unless "status" is 1; the detail object is read from "msg".
		Course course = null;
		try {
			JSONObject jobj = new JSONObject(json);
			int result = jobj.getInt("status");
			if (result == 1) {
				JSONObject object = jobj.getJSONObject("msg");
				if (object != null) {
					course = new Course();
					course.setCourse_name(object.getString("courses_name"));
					course.setCourse_Introduction(object.getString("introduce"));
					course.setSport(object.getString("sport_name"));
					course.setClass_num(object.getInt("class_num"));
					course.setTotal_hour(object.getInt("total_hour"));
					course.setIs_reserve(object.getInt("is_reserve"));
					course.setApply_num(object.getString("enroll_num"));
					course.setTrain_num(object.getString("train_num"));
					course.setPrice(object.getString("course_price"));
					course.setApply_start_time(object
							.getString("enroll_start_time"));
					course.setApply_end_time(object
							.getString("enroll_end_time"));
					course.setCourse_start_date(object.getString("start_time"));
					course.setCourse_end_date(object.getString("end_time"));
					course.setCourse_address(object.getString("address"));

					course.setIs_equipment(object.getInt("is_equipment"));
					course.setIs_venue_price(object.getInt("is_venue_price"));
					course.setCourse_explain(object.getString("description"));

					// Coach data goes into this Course's own coach fields here, not into a
					// Team_detail entry.
					course.setCoach_id(object.getString("coach_id"));
					course.setCoach_name(object.getString("coach_name"));
					course.setCoach_avatar(object.getString("coach_avatar"));
					course.setCoach_phone(object.getString("telephone"));
					course.setCoach_level(object.getString("coach_level"));
					course.setElucidation(object.getString("elucidation"));
					// Each string in "img" becomes an Images holding only its URL. A missing "img"
					// key throws after every other field is set, so the course comes back without
					// images.
					JSONArray images = object.getJSONArray("img");
					if (images != null && images.length() > 0) {
						List<Images> lists = new ArrayList<Images>();
						for (int i = 0; i < images.length(); i++) {
							String img = images.getString(i);
							Images im = new Images();
							im.setImgage_url(img);
							lists.add(im);
						}
						course.setImages(lists);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return course;
	}

	public static Course getCoachEditCourse(String json) {
		// "msg" is read before status is tested, so a response without "msg" throws and returns
		// null whatever its status. A status other than 1 also returns null.
		Course course = null;
		try {
			JSONObject object = new JSONObject(json);
			int staues = object.getInt("status");
			JSONObject sObject = object.getJSONObject("msg");
			if (staues == 1) {
				if (object != null) {
					// Keys differ from getCoachCourseDetail: the introduction comes from
					// "instructions", total_hour from "course_total" and images from "imgs".
					// sport_id and the city, area and trade area are also read here.
					course = new Course();
					course.setCourse_name(sObject.getString("courses_name"));
					course.setCourse_Introduction(sObject
							.getString("instructions"));
					course.setSport(sObject.getString("sport"));
					course.setSport_id(sObject.getString("sport_id"));
					course.setClass_num(sObject.getInt("class_num"));
					course.setTotal_hour(sObject.getInt("course_total"));

					course.setTrain_num(sObject.getString("train_num"));
					course.setApply_num(sObject.getString("enroll_num"));
					course.setPrice(sObject.getString("course_price"));
					course.setApply_start_time(sObject
							.getString("enroll_start_time"));
					course.setApply_end_time(sObject
							.getString("enroll_end_time"));
					course.setCourse_start_date(sObject.getString("start_time"));
					course.setCourse_end_date(sObject.getString("end_time"));
					course.setCourse_address(sObject.getString("address"));
					course.setIs_equipment(sObject.getInt("is_equipment"));
					course.setCourse_city(sObject.getString("course_city"));
					course.setCourse_area(sObject.getString("course_area"));
					course.setTrade_area(sObject.getString("trade_area"));
					course.setIs_venue_price(sObject.getInt("is_venue_price"));
					course.setCourse_explain(sObject.getString("description"));
					JSONArray images = sObject.getJSONArray("imgs");
					if (images != null && images.length() > 0) {
						List<Images> lists = new ArrayList<Images>();
						for (int i = 0; i < images.length(); i++) {
							String img = images.getString(i);
							Images im = new Images();
							im.setImgage_url(img);
							lists.add(im);
						}
						course.setImages(lists);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return course;
	}

	public static List<Course> getCoachAddCourseContent(String json) {
		// Returns only the class list. It is null when "class" is empty or the input fails before
		// it; otherwise it holds one Course per class entry, cut short at the first entry with a
		// missing key.
		List<Course> lists = null;
		try {
			JSONObject object = new JSONObject(json);
			if (object != null) {
				JSONArray classArray = object.getJSONArray("class");
				if (classArray != null && classArray.length() > 0) {
					lists = new ArrayList<Course>();
					for (int i = 0; i < classArray.length(); i++) {
						JSONObject chlidObject = classArray.getJSONObject(i);
						Course courses = new Course();
						courses.setCourse_name(chlidObject
								.getString("class_name"));
						courses.setCourse_id(chlidObject.getInt("class_id"));
						courses.setCourse_explain(chlidObject
								.getString("class_instructions"));
						courses.setCourse_address(chlidObject
								.getString("trainee_adress"));
						JSONArray membersArray = chlidObject
								.getJSONArray("members");
						if (membersArray != null && membersArray.length() > 0) {
							List<Team_detail> teams = new ArrayList<Team_detail>();
							for (int j = 0; j < membersArray.length(); j++) {
								JSONObject onObject = membersArray
										.getJSONObject(j);
								// Members keep only their role (from "remark"), avatar and real
								// name; no id or check state is read, unlike the team built in
								// getCoachAddCourseTeamMemberListData.
								Team_detail teammember = new Team_detail();
								teammember.setMember_role_name(onObject
										.getString("remark"));
								teammember.setMember_avatar(onObject
										.getString("user_avatar"));
								teammember.setMember_name(onObject
										.getString("user_realname"));
								teams.add(teammember);
							}
							// Set only when "members" is non-empty, so a class without members
							// keeps teamdDetails null.
							courses.setTeamdDetails(teams);
						}
						lists.add(courses);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getCourse_address() {
		return course_address;
	}

	public void setCourse_address(String course_address) {
		this.course_address = course_address;
	}

	public String getCourse_explain() {
		return course_explain;
	}

	public void setCourse_explain(String course_explain) {
		this.course_explain = course_explain;
	}

	public String getCoach_id() {
		return coach_id;
	}

	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}

	public String getCoach_avatar() {
		return coach_avatar;
	}

	public void setCoach_avatar(String coach_avatar) {
		this.coach_avatar = coach_avatar;
	}

	public String getCoach_level() {
		return coach_level;
	}

	public void setCoach_level(String coach_level) {
		this.coach_level = coach_level;
	}

	public String getCoach_sport() {
		return coach_sport;
	}

	public String getCoach_name() {
		return coach_name;
	}

	public void setCoach_name(String coach_name) {
		this.coach_name = coach_name;
	}

	/**
	 * No parser here reads a value into coach_sport; only this setter fills it.
	 */
	public void setCoach_sport(String coach_sport) {
		this.coach_sport = coach_sport;
	}

	public String getCoach_phone() {
		return coach_phone;
	}

	public void setCoach_phone(String coach_phone) {
		this.coach_phone = coach_phone;
	}

	public int getClass_num() {
		return class_num;
	}

	public void setClass_num(int class_num) {
		this.class_num = class_num;
	}

	public int getTotal_hour() {
		return total_hour;
	}

	public void setTotal_hour(int total_hour) {
		this.total_hour = total_hour;
	}

	public Baby getBaby() {
		return baby;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public String getCourse_bg() {
		return course_bg;
	}

	public String getElucidation() {
		return elucidation;
	}

	public void setElucidation(String elucidation) {
		this.elucidation = elucidation;
	}

	public void setCourse_bg(String course_bg) {
		this.course_bg = course_bg;
	}

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getSport_id() {
		return sport_id;
	}

	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public List<Team_detail> getTeamdDetails() {
		return teamdDetails;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show in this
	 * Course.
	 */
	public void setTeamdDetails(List<Team_detail> teamdDetails) {
		this.teamdDetails = teamdDetails;
	}

	/**
	 * No parser in this class fills it; it is set only through setHasPlace.
	 */
	private List<TopLabelObject> hasPlace;// 已加入团队/成员

	public List<TopLabelObject> getHasPlace() {
		return hasPlace;
	}

	public void setHasPlace(List<TopLabelObject> hasPlace) {
		this.hasPlace = hasPlace;
	}

	public List<Images> getImages() {
		return images;
	}

	/**
	 * Keeps the given list reference; the detail parsers pass a list they have just built.
	 */
	public void setImages(List<Images> images) {
		this.images = images;
	}

	public String getTrain_num() {
		return train_num;
	}

	public void setTrain_num(String train_num) {
		this.train_num = train_num;
	}

	public String getCourse_area() {
		return course_area;
	}

	public void setCourse_area(String course_area) {
		this.course_area = course_area;
	}

	public int getIs_equipment() {
		return is_equipment;
	}

	public void setIs_equipment(int is_equipment) {
		this.is_equipment = is_equipment;
	}

	public int getIs_venue_price() {
		return is_venue_price;
	}

	public void setIs_venue_price(int is_venue_price) {
		this.is_venue_price = is_venue_price;
	}

	public String getTrade_area() {
		return trade_area;
	}

	public void setTrade_area(String trade_area) {
		this.trade_area = trade_area;
	}

	public String getCourse_distance() {
		return course_distance;
	}

	public void setCourse_distance(String course_distance) {
		this.course_distance = course_distance;
	}

	public String getCourse_city() {
		return course_city;
	}

	public void setCourse_city(String course_city) {
		this.course_city = course_city;
	}

	public String getCourse_Introduction() {
		return course_Introduction;
	}

	public void setCourse_Introduction(String course_Introduction) {
		this.course_Introduction = course_Introduction;
	}

	public String getApply_num() {
		return apply_num;
	}

	public void setApply_num(String apply_num) {
		this.apply_num = apply_num;
	}

	public String getApply_start_time() {
		return apply_start_time;
	}

	public void setApply_start_time(String apply_start_time) {
		this.apply_start_time = apply_start_time;
	}

	public String getApply_end_time() {
		return apply_end_time;
	}

	public void setApply_end_time(String apply_end_time) {
		this.apply_end_time = apply_end_time;
	}

	public String getCourse_start_date() {
		return course_start_date;
	}

	public void setCourse_start_date(String course_start_date) {
		this.course_start_date = course_start_date;
	}

	public String getCourse_end_date() {
		return course_end_date;
	}

	public void setCourse_end_date(String course_end_date) {
		this.course_end_date = course_end_date;
	}

	public int getIs_reserve() {
		return is_reserve;
	}

	public void setIs_reserve(int is_reserve) {
		this.is_reserve = is_reserve;
	}
}
