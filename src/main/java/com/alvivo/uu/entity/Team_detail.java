package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coach's team (家教班) and its members. As a team it carries the team fields and either members
 * (the coach first, then the babies, each a Team_detail) or uu_babys; as a member it carries the
 * coach_* fields (the coach) or the member_* fields (a baby or trainee).
 */
public class Team_detail extends Entity {

	private static final long serialVersionUID = 1L;

	private String team_id;
	private String team_name;
	private String team_instructions;
	private String team_service;
	private String team_price;
	private List<Team_detail> members;
	private List<Baby> uu_babys;

	private int coach_id;
	private String coach_name;
	private String coach_avatar;
	private String coach_level;
	private String coach_teach_sport;
	private String coach_status;
	private String coach_age;
	private String coach_sex;

	/**
	 * For a baby this is the baby id.
	 */
	private int member_id;
	private String member_name;
	private String member_role_name;
	private String member_avatar;
	private String member_age;
	private String member_height;
	private String member_weight;
	private String member_sex;
	private String telephone;
	/**
	 * 1 when the member is checked for the class.
	 */
	private int isCheck;

	/**
	 * The team a baby belongs to (LoadBabyTeam): the team fields, "coach_detail" (the coach, first
	 * in members) and the "baby_detail" array (the other members). Null only when the JSON cannot
	 * be parsed; a missing key leaves the later fields unset, with members holding what was read.
	 */
	public static Team_detail getBabyTeamMemberDetail(String json) {
		Team_detail team = null;
		try {
			JSONObject object = new JSONObject(json);
			team = new Team_detail();
			team.members = new ArrayList<Team_detail>();
			team.team_id = object.getString("team_id");
			team.team_name = object.getString("team_name");
			team.team_instructions = object.getString("team_instructions");
			team.team_service = object.getString("team_service");
			team.team_price = object.getString("team_price");
			JSONObject coachObject = object.getJSONObject("coach_detail");
			Team_detail coach = new Team_detail();
			if (!coachObject.getString("coach_id").isEmpty()) {
				coach.coach_id = coachObject.getInt("coach_id");
			}
			coach.coach_name = coachObject.getString("coach_name");
			coach.coach_avatar = coachObject.getString("coach_avatar");
			coach.coach_level = coachObject.getString("coach_level");
			coach.coach_status = coachObject.getString("coach_status");
			coach.coach_age = coachObject.getString("coach_age");
			coach.coach_sex = coachObject.getString("coach_sex");
			coach.member_height = coachObject.getString("height");
			coach.member_weight = coachObject.getString("weight");
			coach.telephone = coachObject.getString("telephone");
			team.members.add(coach);
			JSONArray babyArray = object.getJSONArray("baby_detail");
			for (int i = 0; i < babyArray.length(); i++) {
				JSONObject babyObject = babyArray.getJSONObject(i);
				Team_detail member = new Team_detail();
				if (!babyObject.getString("baby_id").isEmpty()) {
					member.member_id = babyObject.getInt("baby_id");
				}
				member.member_name = babyObject.getString("realname");
				member.member_role_name = babyObject.getString("coach_baby_role");
				member.member_avatar = babyObject.getString("baby_avatar");
				member.member_age = babyObject.getString("age");
				member.member_height = babyObject.getString("height");
				member.member_weight = babyObject.getString("weight");
				member.member_sex = babyObject.getString("baby_sex");
				member.telephone = babyObject.getString("telephone");
				team.members.add(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return team;
	}

	/**
	 * The team of the logged-in baby (LoadBabyMyTeam), which has the same shape as
	 * getBabyTeamMemberDetail.
	 */
	public static Team_detail getBabyMyTeamMemberDetail(String json) {
		return getBabyTeamMemberDetail(json);
	}

	/**
	 * A coach's team (LoadCoachTeam, LoadCoachMyTeam): the team fields and the "baby_detail" array
	 * as uu_babys. Null only when the JSON cannot be parsed; uu_babys stays null when
	 * "baby_detail" is missing, and keeps the babies read before a bad element.
	 */
	public static Team_detail getCoachTeamMemberDetail(String json) {
		Team_detail team = null;
		try {
			JSONObject object = new JSONObject(json);
			team = new Team_detail();
			team.team_instructions = object.getString("team_instructions");
			team.team_service = object.getString("team_service");
			team.team_price = object.getString("team_price");
			JSONArray babyArray = object.getJSONArray("baby_detail");
			team.uu_babys = new ArrayList<Baby>();
			for (int i = 0; i < babyArray.length(); i++) {
				JSONObject babyObject = babyArray.getJSONObject(i);
				Baby baby = new Baby();
				if (!babyObject.getString("baby_id").isEmpty()) {
					baby.setBaby_id(babyObject.getInt("baby_id"));
				}
				baby.setRealname(babyObject.getString("realname"));
				baby.setCoach_baby_role(babyObject.getString("coach_baby_role"));
				baby.setBaby_avatar(babyObject.getString("baby_avatar"));
				baby.setAge(babyObject.getString("age"));
				baby.setHeight(babyObject.getString("height"));
				baby.setWeight(babyObject.getString("weight"));
				baby.setBaby_sex(babyObject.getString("baby_sex"));
				baby.setTelephone(babyObject.getString("telephone"));
				team.uu_babys.add(baby);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return team;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getTeam_instructions() {
		return team_instructions;
	}

	public String getTeam_service() {
		return team_service;
	}

	public void setTeam_service(String team_service) {
		this.team_service = team_service;
	}

	public String getTeam_price() {
		return team_price;
	}

	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}

	public List<Team_detail> getMembers() {
		return members;
	}

	public List<Baby> getUu_babys() {
		return uu_babys;
	}

	public int getCoach_id() {
		return coach_id;
	}

	public void setCoach_id(int coach_id) {
		this.coach_id = coach_id;
	}

	public String getCoach_name() {
		return coach_name;
	}

	public void setCoach_name(String coach_name) {
		this.coach_name = coach_name;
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

	public void setCoach_teach_sport(String coach_teach_sport) {
		this.coach_teach_sport = coach_teach_sport;
	}

	public String getCoach_status() {
		return coach_status;
	}

	public String getCoach_age() {
		return coach_age;
	}

	public String getCoach_sex() {
		return coach_sex;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_role_name() {
		return member_role_name;
	}

	public void setMember_role_name(String member_role_name) {
		this.member_role_name = member_role_name;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getMember_age() {
		return member_age;
	}

	public String getMember_height() {
		return member_height;
	}

	public String getMember_weight() {
		return member_weight;
	}

	public String getMember_sex() {
		return member_sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
}
