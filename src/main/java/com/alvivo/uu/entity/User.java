/*
 * Turns the server's user JSON into one object and serves it through getters and setters, which
 * let callers change single fields such as the avatar or the collections after parsing. Unlike the
 * entity classes, it implements Serializable itself rather than extending Entity, so it has no
 * inherited id and user_id is its only key. Parsing is lenient about keys and strict only about
 * syntax. parse passes its JSONException to the caller, while the other parsers in this package
 * catch it and return null or an empty list.
 */
package com.alvivo.uu.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, as the server's user_info object gives it; the password is set by the
 * login screens and kept with the stored user.
 */
public class User implements Serializable {
	/**
	 * Must match the value in any serialized User being read back, or Java serialization rejects
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * user_id is 0 both when the server sends 0 and when the key is absent or not numeric, so 0
	 * cannot be taken as a real id.
	 */
	private int user_id;
	private String user_name;
	private String password;
	private String user_nickname;
	private String user_realname;
	private String user_avatar;
	/**
	 * The same holds for user_type and user_apply_status: optInt turns a missing key into 0, and
	 * numeric text such as "2" into 2.
	 */
	private int user_type;
	private int user_apply_status;
	private String sex;
	private String birthdate;
	private String cityid;
	private String areaid;
	private String level;
	/**
	 * Kept as text here, while Sport holds sport_id as an int, so comparing the two needs a
	 * conversion.
	 */
	private String sport_id;
	private String sport_name;
	private String telephone;
	private String coach_collection;
	private String baby_collection;
	private String course_collection;
	private String mer_collection;

	/**
	 * Every key is read with optInt or optString, so a missing key yields 0 or the empty string
	 * instead of throwing. Only text that is not a JSON object throws.
	 */
	public static User parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		User user = new User();
		user.user_id = o.optInt("user_id");
		user.user_name = o.optString("user_name");
		user.password = o.optString("password");
		user.user_nickname = o.optString("user_nickname");
		user.user_realname = o.optString("user_realname");
		user.user_avatar = o.optString("user_avatar");
		user.user_type = o.optInt("user_type");
		user.user_apply_status = o.optInt("user_apply_status");
		user.sex = o.optString("sex");
		user.birthdate = o.optString("birthdate");
		user.cityid = o.optString("cityid");
		user.areaid = o.optString("areaid");
		user.level = o.optString("level");
		user.sport_id = o.optString("sport_id");
		user.sport_name = o.optString("sport_name");
		user.telephone = o.optString("telephone");
		user.coach_collection = o.optString("coach_collection");
		user.baby_collection = o.optString("baby_collection");
		user.course_collection = o.optString("course_collection");
		user.mer_collection = o.optString("mer_collection");
		return user;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * parse builds a new User and copies "password" only if the reply carries it, so a password
	 * set here on an older object is not kept after a fresh parse.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getUser_apply_status() {
		return user_apply_status;
	}

	public void setUser_apply_status(int user_apply_status) {
		this.user_apply_status = user_apply_status;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getLevel() {
		return level;
	}

	public String getSport_id() {
		return sport_id;
	}

	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCoach_collection() {
		return coach_collection;
	}

	public void setCoach_collection(String coach_collection) {
		this.coach_collection = coach_collection;
	}

	public String getBaby_collection() {
		return baby_collection;
	}

	public void setBaby_collection(String baby_collection) {
		this.baby_collection = baby_collection;
	}

	public String getCourse_collection() {
		return course_collection;
	}

	public void setCourse_collection(String course_collection) {
		this.course_collection = course_collection;
	}

	public String getMer_collection() {
		return mer_collection;
	}

	public void setMer_collection(String mer_collection) {
		this.mer_collection = mer_collection;
	}
}
