/*
 * Holds one user's profile as plain fields with getters and setters: personal data, contact
 * details, and sport, training and teaching history. It does no parsing or checking of its own.
 */
package com.alvivo.uu.entity;

public class MyData {
/**
 * Defaults to 0 until set, which cannot be told apart from a real id of 0.
 */
private int user_id;
private String user_url;
private String user_name;
private int user_age;
/**
 * Held as free text; no values are checked or mapped here.
 */
private String user_sex;
/**
 * Height and weight are floats, so fractional values keep their decimals.
 */
private float user_height;
private float user_weight;
private int service_date;//服务年限

private String award_experience;//奖项经历
private String person_explore;//个人训练经历

private String team_role;//团队角色
private String sport_experience;//运动经历
private String address;
private String phone;

/**
 * sport and good_sport are separate strings; nothing links them or checks either against a list.
 */
private String sport;//擅长运动
private String good_sport;//常练运动
private int teach_year;//练课年限
private String teach_experience;//教学经历
private String service_sport;//服务运动


public int getUser_id() {
	return user_id;
}
public void setUser_id(int user_id) {
	this.user_id = user_id;
}
public String getUser_url() {
	return user_url;
}
public void setUser_url(String user_url) {
	this.user_url = user_url;
}
public String getUser_name() {
	return user_name;
}
public void setUser_name(String user_name) {
	this.user_name = user_name;
}
public int getUser_age() {
	return user_age;
}
public void setUser_age(int user_age) {
	this.user_age = user_age;
}
public String getUser_sex() {
	return user_sex;
}
public void setUser_sex(String user_sex) {
	this.user_sex = user_sex;
}


/**
 * These height accessors are named for coach_height but read and write user_height. No
 * getUser_height or setUser_height exists, so code looking for that pair will not find it.
 */
public float getCoach_height() {
	return user_height;
}
public void setCoach_height(float coach_height) {
	this.user_height = coach_height;
}
public String getAddress() {
	return address;
}
public void setAddress(String address) {
	this.address = address;
}
public String getPhone() {
	return phone;
}
public void setPhone(String phone) {
	this.phone = phone;
}
public String getAward_experience() {
	return award_experience;
}
public void setAward_experience(String award_experience) {
	this.award_experience = award_experience;
}
public String getPerson_explore() {
	return person_explore;
}
public void setPerson_explore(String person_explore) {
	this.person_explore = person_explore;
}

public String getSport() {
	return sport;
}
public void setSport(String sport) {
	this.sport = sport;
}
public String getGood_sport() {
	return good_sport;
}
public void setGood_sport(String good_sport) {
	this.good_sport = good_sport;
}
public int getTeach_year() {
	return teach_year;
}
public void setTeach_year(int teach_year) {
	this.teach_year = teach_year;
}
public String getTeach_experience() {
	return teach_experience;
}
public void setTeach_experience(String teach_experience) {
	this.teach_experience = teach_experience;
}
public String getService_sport() {
	return service_sport;
}
public void setService_sport(String service_sport) {
	this.service_sport = service_sport;
}
public int getService_date() {
	return service_date;
}
public void setService_date(int service_date) {
	this.service_date = service_date;
}
public String getTeam_role() {
	return team_role;
}
public void setTeam_role(String team_role) {
	this.team_role = team_role;
}
public String getSport_experience() {
	return sport_experience;
}
public void setSport_experience(String sport_experience) {
	this.sport_experience = sport_experience;
}
/**
 * Weight keeps the user_ prefix in its accessor names while height does not, so the two
 * measurements are reached through differently named methods.
 */
public float getUser_weight() {
	return user_weight;
}
public void setUser_weight(float user_weight) {
	this.user_weight = user_weight;
}
}
