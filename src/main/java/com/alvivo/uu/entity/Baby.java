/*
 * Holds coach profile, listing and booking-slot data read from JSON text with org.json, plus plain
 * accessors for every field. Each static parser takes a raw response string and reads fixed key
 * names through the setters into a fresh Baby or a list of them; the instances share no state. The
 * parsers differ in where the records sit (a bare array, or under "list", "msg" or "baby_list")
 * and in which keys they copy. A JSONException is caught and printed, so callers get whatever was
 * built before the failure: an empty or partial list, a partly filled object, or null for the
 * methods that start from null.
 */
package com.alvivo.uu.entity;

import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练详细信息实体类
 */
public class Baby extends Entity {

	/**
	 * Stays at the int default 0 when a parser sees an empty baby_id string, so 0 is what callers
	 * get when no id was supplied.
	 */
	private int baby_id;
	private String baby_avatar;
	private String baby_role;
	private String baby_name;
	private String price;
	private String sport;
	private String is_provide_dev;
	private String can_door_service;
	private String space_expenses;
	private String score;
	private String service_num;
	private String serve_district;
	
	/**
	 * Sex as text, set by the detail and profile parsers; the list parsers fill the int sex field
	 * instead.
	 */
	private String baby_sex;
	private String age;
	private String height;
	private String weight;
	private String realname;
	private String team_id;
	private String service_time;
	private String service_sport;
	private String specialty;
	private String win_experience;
	private String elucidation;
	private String permanent_venues;
	/**
	 * times, state and timeCode are filled only by getBookState, with one hourly slot per
	 * instance.
	 */
	private String times;
	private String state;
	private String baby_score_num;
	/**
	 * Set by getHomePageData from a non-empty team_detail object; getHomePageDataAfter writes to
	 * team instead, so the two fields come from different response shapes.
	 */
	private Team_detail teamDetail;
	private String sport_experience;
	private String service_hours;
	private String service_year;
	private String inv_state;
	private String coach_baby_role;
	private String cityname;
	private String telephone;
	private String timeCode;
	private String teamName;
	private String nickName;
	/**
	 * The list parsers copy the elucidation key here, while the detail parsers put that key in
	 * elucidation.
	 */
	private String signature;
	/**
	 * Kept as the raw string from the list responses; nothing in this class converts it to a
	 * number.
	 */
	private String distance;
	/**
	 * Filled from img only by getHomePageCoachs, where the avatar comes from user_avatar instead.
	 */
	private String baby_photo;
	/**
	 * Numeric sex, read with getInt by the list parsers only.
	 */
	private int sex;
	
    private Team_detail team;
    private List<Venue> venues;
	private List<Images> baby_photos;
	/***************** 获取教练列表 ******************************/
	public static List<Baby> getDataToJson(String str){
		// Created up front, so an empty array gives an empty list, and an exception partway
		// through the loop returns the entries added so far.
		List<Baby> datas = new ArrayList<Baby>();
		try {
			JSONObject obj = new JSONObject(str);
			if(obj != null){
				// getJSONArray throws JSONException when "list" is absent or not an array, which
				// ends in the catch below with an empty list.
				JSONArray array = obj.getJSONArray("list");
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						Baby baby = new Baby();
						// The id is read as a string first: an empty string leaves baby_id at 0,
						// otherwise getInt converts it, e.g. "42" or 42 both give 42.
						if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(object.getInt("baby_id"));
						// In these list responses the avatar URL is under img and the name under
						// user_realname, unlike getSearchBabys, which uses baby_avatar and
						// baby_name.
						baby.setBaby_avatar(object.getString("img"));
						baby.setBaby_name(object.getString("user_realname"));
						// getInt throws if sex is missing or not numeric, which stops parsing and
						// drops this record and every later one.
						baby.setSex(object.getInt("sex"));
						baby.setAge(object.getString("age"));
						baby.setPrice(object.getString("price"));
						baby.setSport(object.getString("teach_sport"));
						baby.setService_num(object.getString("num"));
						baby.setScore(object.getString("score"));
						baby.setDistance(object.getString("distance"));
						baby.setSignature(object.getString("elucidation"));
						datas.add(baby);
					}
					return datas;
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught; the error is printed and the list built so far is
			// returned.
			e.printStackTrace();
		}
		return datas;
	}
	
	
	
	
	/**
	 * Uses the same per-record mapping as getDataToJson, but the input is a bare JSON array rather
	 * than an object holding "list".
	 */
	public static List<Baby> getDataToJsonAfter(String str){
		List<Baby> datas = new ArrayList<Baby>();
		try {
			// A body that is not an array, such as an object, throws here and yields an empty
			// list.
			JSONArray array = new JSONArray(str);
			if(array != null && array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					Baby baby = new Baby();
					if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(object.getInt("baby_id"));
					baby.setBaby_avatar(object.getString("img"));
					baby.setBaby_name(object.getString("user_realname"));
					baby.setSex(object.getInt("sex"));
					baby.setAge(object.getString("age"));
					baby.setPrice(object.getString("price"));
					baby.setSport(object.getString("teach_sport"));
					baby.setService_num(object.getString("num"));
					baby.setScore(object.getString("score"));
					baby.setDistance(object.getString("distance"));
					baby.setSignature(object.getString("elucidation"));
					datas.add(baby);
				}
				return datas;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Reads a status envelope: records are taken from "msg" only when "status" is 1, and any other
	 * status returns an empty list.
	 */
	public static List<Baby> getDataToJsonSearch(String str){
		List<Baby> datas = new ArrayList<Baby>();
		try {
			JSONObject babyJson = new JSONObject(str);
			// A missing or non-numeric status throws, which also gives an empty list.
			int status = babyJson.getInt("status");
			if(status == 1){
				JSONArray array = babyJson.getJSONArray("msg");
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						Baby baby = new Baby();
						if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(object.getInt("baby_id"));
						baby.setBaby_avatar(object.getString("img"));
						baby.setBaby_name(object.getString("user_realname"));
						baby.setSex(object.getInt("sex"));
						baby.setAge(object.getString("age"));
						baby.setPrice(object.getString("price"));
						baby.setSport(object.getString("teach_sport"));
						baby.setService_num(object.getString("num"));
						baby.setScore(object.getString("score"));
						baby.setDistance(object.getString("distance"));
						baby.setSignature(object.getString("elucidation"));
						datas.add(baby);
					}
					return datas;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * 获取首页推荐教练
	 * @param str
	 * @return
	 */
	public static List<Baby> getHomePageCoachs(String str){
		// Builds lighter cards than the other list parsers: only id, avatar, photo, name, sex and
		// age are set, and price, score and distance stay null.
		List<Baby> datas = new ArrayList<Baby>();
		try {
			JSONArray array = new JSONArray(str);
			if(array != null && array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					Baby baby = new Baby();
					if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(object.getInt("baby_id"));
					// Here user_avatar becomes the avatar and img becomes baby_photo, whereas the
					// other list parsers put img in baby_avatar.
					baby.setBaby_avatar(object.getString("user_avatar"));
					baby.setBaby_photo(object.getString("img"));
					baby.setBaby_name(object.getString("user_realname"));
					baby.setSex(object.getInt("sex"));
					baby.setAge(object.getString("age"));
					datas.add(baby);
				}
				return datas;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	/*** 获取搜索列表信息**/
	public static List<Baby> getSearchBabys(String str){
		// Uses the same "list" envelope as getDataToJson but a key set named like the fields
		// (baby_avatar, baby_role, service details), with no sex, age or distance.
		List<Baby> datas = new ArrayList<Baby>();
		try {
			JSONObject obj = new JSONObject(str);
			if(obj != null){
				JSONArray array = obj.getJSONArray("list");
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						Baby baby = new Baby();
						// Integer.parseInt throws NumberFormatException for non-numeric text; that
						// exception is not a JSONException, so it passes the catch and reaches the
						// caller.
						if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(Integer.parseInt(object.getString("baby_id")));
						baby.setBaby_avatar(object.getString("baby_avatar"));
						baby.setBaby_role(object.getString("baby_role"));
						baby.setBaby_name(object.getString("baby_name"));
						baby.setPrice(object.getString("price"));
						baby.setSport(object.getString("sport"));
						baby.setCan_door_service(object.getString("can_door_service"));
						baby.setIs_provide_dev(object.getString("is_provide_dev"));
						baby.setSpace_expenses(object.getString("space_expenses"));
						baby.setService_num(object.getString("service_num"));
						baby.setServe_district(object.getString("serve_district"));
						baby.setScore(object.getString("score"));
						datas.add(baby);
					}
					return datas;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	/**
	 * 获取教练招募信息
	 * @param str
	 * @return
	 */
	public static List<Baby> getRecruitDataToJson(String str){
		// Starts as null, unlike the other list parsers: null means the body or "baby_list" could
		// not be read, while an empty list means the array was present but empty.
		List<Baby> datas = null;
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray array = obj.getJSONArray("baby_list");
			if(array != null){
				datas = new ArrayList<Baby>();
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						Baby baby = new Baby();
						if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(Integer.parseInt(object.getString("baby_id")));
						baby.setBaby_avatar(object.getString("baby_avatar"));
						baby.setBaby_role(object.getString("baby_role"));
						baby.setBaby_name(object.getString("baby_name"));
						baby.setSport(object.getString("sport"));
						baby.setCan_door_service(object.getString("can_door_service"));
						baby.setIs_provide_dev(object.getString("is_provide_dev"));
						baby.setSpace_expenses(object.getString("space_expenses"));
						baby.setBaby_score_num(object.getString("baby_score_num"));
						baby.setServe_district(object.getString("serve_district"));
						baby.setScore(object.getString("score"));
						// inv_state is read only by this parser, and baby_score_num is shared only
						// with getHomePageData.
						baby.setInv_state(object.getString("inv_state"));
						baby.setPrice(object.getString("price"));
						datas.add(baby);
					}
					return datas;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty "baby_list" array reaches here and returns the empty list created above.
		return datas;
	}

	/**
	 * 获取教练wode个人信息接口
	 * @param str
	 * @return
	 */
	public static Baby getBabyMyData(String str){
		// Null when the text is not a JSON object; once the Baby exists, a missing key returns it
		// with only the fields read before that key.
		Baby baby = null;
		try {
			JSONObject object = new JSONObject(str);
			if(object != null){
				baby = new Baby();
				baby.setBaby_avatar(object.getString("user_avatar"));
				baby.setBaby_name(object.getString("user_realname"));
				baby.setAge(object.getString("age"));
				// Sex goes into the text field baby_sex, not the int sex used by the list parsers.
				baby.setBaby_sex(object.getString("sex"));
				baby.setWeight(object.getString("weight"));
				baby.setHeight(object.getString("height"));
				baby.setCityname(object.getString("cityname"));
				baby.setTelephone(object.getString("telephone"));
				// The sport field receives the sport_id value here, while the other parsers store
				// the sport key.
				baby.setSport(object.getString("sport_id"));
				baby.setService_year(object.getString("service_year"));
				baby.setSport_experience(object.getString("sport_experience"));
				baby.setElucidation(object.getString("elucidation"));
				baby.setNickName(object.getString("user_nickname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baby;
	}

	/**
	 * 获取首页推荐教练详细信息
	 * @param str
	 * @return
	 */
	public static Baby getHomePageData(String str){
		Baby baby = null;
		try {
			JSONObject object = new JSONObject(str);
			if(object != null){
				baby = new Baby();
				// The id is parsed with Integer.parseInt, so text such as "42" becomes 42 and an
				// empty id leaves 0.
				if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(Integer.parseInt(object.getString("baby_id")));
				baby.setBaby_avatar(object.getString("baby_avatar"));
				baby.setBaby_sex(object.getString("baby_sex"));
				baby.setAge(object.getString("age"));
				baby.setHeight(object.getString("height"));
				baby.setWeight(object.getString("weight"));
				baby.setBaby_name(object.getString("baby_name"));
				baby.setSport(object.getString("sport"));
				baby.setService_num(object.getString("service_num"));
				baby.setScore(object.getString("score"));
				baby.setBaby_score_num(object.getString("baby_score_num"));
				baby.setSport_experience(object.getString("sport_experience"));
				baby.setService_hours(object.getString("service_hours"));
				baby.setService_year(object.getString("service_year"));
				baby.setService_sport(object.getString("service_sport"));
				baby.setSpecialty(object.getString("specialty"));
				baby.setWin_experience(object.getString("win_experience"));
				baby.setElucidation(object.getString("elucidation"));
				baby.setPermanent_venues(object.getString("permanent_venues"));
				baby.setTelephone(object.getString("telephone"));
				// getJSONObject throws when facilities is absent, so district, team and photos
				// after it stay unset and the partly filled Baby is returned.
				JSONObject facilitiesObject = object.getJSONObject("facilities");
		        if(facilitiesObject != null){
		        	baby.setIs_provide_dev(facilitiesObject.getString("is_provide_dev"));
					baby.setSpace_expenses(facilitiesObject.getString("space_expenses"));
		        }
				JSONObject districtObject = object.getJSONObject("district");
				if(districtObject != null){
					baby.setServe_district(districtObject.getString("serve_district"));
					baby.setCan_door_service(districtObject.getString("can_door_service"));
				}
				// A Team_detail is built only when team_detail has at least one key; an empty
				// object leaves teamDetail null.
				JSONObject teamObject = object.getJSONObject("team_detail");
				if(teamObject.length() > 0){
					Team_detail team_detail = new Team_detail();
					team_detail.setTeam_id(teamObject.getString("team_id"));
					team_detail.setTeam_name(teamObject.getString("team_name"));
					// An empty coach_id skips setCoach_id, leaving whatever value Team_detail
					// holds by default.
					if(!teamObject.getString("coach_id").isEmpty()) team_detail.setCoach_id(Integer.parseInt(teamObject.getString("coach_id")));
					team_detail.setCoach_name(teamObject.getString("coach_name"));
					team_detail.setCoach_avatar(teamObject.getString("coach_avatar"));
					team_detail.setCoach_level(teamObject.getString("coach_level"));
					team_detail.setCoach_teach_sport(teamObject.getString("teach_sport"));
					baby.setTeamDetail(team_detail);
				}
		        // Each baby_photos entry's id and img fill one Images; an empty array leaves
		        // baby_photos null.
		        JSONArray imageArray = object.getJSONArray("baby_photos");
				if(imageArray != null && imageArray.length()>0){
					List<Images> babyPhotos = new ArrayList<Images>();
					for(int i=0;i<imageArray.length();i++){
						JSONObject objectPhotos = imageArray.getJSONObject(i);
						Images images = new Images();
						images.setImgage_id(objectPhotos.getString("id"));
						images.setImgage_url(objectPhotos.getString("img"));
						babyPhotos.add(images);
					}
					baby.setBaby_photos(babyPhotos);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baby;
	}
	
	/**
	 * Parses a second detail shape: serve_district sits under facilities, there is no district
	 * object, photos come from "images", and venues are added.
	 */
	public static Baby getHomePageDataAfter(String str){
		Baby baby = null;
		try {
			JSONObject object = new JSONObject(str);
			if(object != null){
				baby = new Baby();
				if(!object.getString("baby_id").isEmpty()) baby.setBaby_id(Integer.parseInt(object.getString("baby_id")));
				baby.setBaby_avatar(object.getString("baby_avatar"));
				baby.setBaby_sex(object.getString("baby_sex"));
				baby.setAge(object.getString("age"));
				baby.setHeight(object.getString("height"));
				baby.setWeight(object.getString("weight"));
				baby.setBaby_name(object.getString("baby_name"));
				baby.setSport(object.getString("sport"));
				baby.setService_num(object.getString("service_num"));
				baby.setScore(object.getString("score"));
				baby.setSport_experience(object.getString("sport_experience"));
				baby.setService_year(object.getString("service_year"));
				baby.setElucidation(object.getString("elucidation"));
				baby.setTelephone(object.getString("telephone"));
				JSONObject facilitiesObject = object.getJSONObject("facilities");
		        if(facilitiesObject != null){
		        	baby.setIs_provide_dev(facilitiesObject.getString("is_provide_dev"));
					baby.setSpace_expenses(facilitiesObject.getString("space_expenses"));
					baby.setServe_district(facilitiesObject.getString("serve_district"));
		        }
		        // The team part keeps only service and team_price and is stored through setTeam,
		        // so getTeamDetail stays null for results from this parser.
		        JSONObject teamObj=object.getJSONObject("team_detail");
		        if(teamObj!=null){
		        	Team_detail team=new Team_detail();
		        	team.setTeam_service(teamObj.getString("service"));
		        	team.setTeam_price(teamObj.getString("team_price"));
		        	baby.setTeam(team);
		        }
		        // The photo array key here is "images", not "baby_photos" as in getHomePageData;
		        // entries map the same way.
		        JSONArray imageArray = object.getJSONArray("images");
				if(imageArray != null && imageArray.length()>0){
					List<Images> babyPhotos = new ArrayList<Images>();
					for(int i=0;i<imageArray.length();i++){
						JSONObject objectPhotos = imageArray.getJSONObject(i);
						Images images = new Images();
						images.setImgage_id(objectPhotos.getString("id"));
						images.setImgage_url(objectPhotos.getString("img"));
						babyPhotos.add(images);
					}
					baby.setBaby_photos(babyPhotos);
				}
				 // Each venue entry maps mer_name, provide_dev and space_expense onto a Venue; the
				 // venue key is space_expense, singular, while facilities uses space_expenses.
				 JSONArray venueArray = object.getJSONArray("venues");
					if(venueArray != null && venueArray.length()>0){
						List<Venue> ve = new ArrayList<Venue>();
						for(int i=0;i<venueArray.length();i++){
							JSONObject objectVenue = venueArray.getJSONObject(i);
							Venue venue = new Venue();
							venue.setM_name(objectVenue.getString("mer_name"));
							venue.setIs_provide_dev(objectVenue.getString("provide_dev"));
							venue.setSpace_expenses(objectVenue.getString("space_expense"));
							ve.add(venue);
						}
						baby.setVenues(ve);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baby;
	}
	
	
	/**
	 * 获取教练订课签到状态
	 * @param str
	 * @return
	 */
	public static List<Baby> getBookState(String str){
		// Turns the days array into one Baby per hourly slot, each carrying the shared top-level
		// price.
		List<Baby> datas = null;
		try {
			JSONObject object = new JSONObject(str);
			if(object != null){
				// The list exists before price is read, so a missing price gives an empty list;
				// null comes back only when str itself is not a JSON object.
				datas = new ArrayList<Baby>();
				// The first slot reuses this instance, which already has the price; later slots
				// get fresh instances with the same price copied in.
				Baby baby = new Baby();
				String price=object.getString("price");
				baby.setPrice(price);
				JSONArray array = object.getJSONArray("days");
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						Baby ba ;
						if(i==0){
							JSONObject objectD = array.getJSONObject(i);
							// The slot label comes from the array index starting at 8:00: index 0
							// gives "8:00", index 3 gives "11:00", and index 16 gives "24:00",
							// since nothing wraps.
							baby.setTimes((i+8)+":00");
							// t_ and st_ are stored as raw strings in timeCode and state with no
							// interpretation.
							baby.setTimeCode(objectD.getString("t_"));
							baby.setState(objectD.getString("st_"));
							datas.add(baby);
						}else{
							JSONObject objectD = array.getJSONObject(i);
							ba = new Baby();
							ba.setTimes((i+8)+":00");
							ba.setTimeCode(objectD.getString("t_"));
							ba.setState(objectD.getString("st_"));
							ba.setPrice(price);
							datas.add(ba);
						}
					}
				return datas;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty days array falls through to here and returns an empty list.
		return datas;
	}
	
	
	
	/**
	 * Plain field accessors follow; none validate or convert, so setters accept null and the list
	 * setters keep the caller's list reference.
	 */
	public int getBaby_id() {
		return baby_id;
	}
	public void setBaby_id(int baby_id) {
		this.baby_id = baby_id;
	}
	public String getBaby_avatar() {
		return baby_avatar;
	}
	public void setBaby_avatar(String baby_avatar) {
		this.baby_avatar = baby_avatar;
	}
	public String getBaby_role() {
		return baby_role;
	}
	public void setBaby_role(String baby_role) {
		this.baby_role = baby_role;
	}
	public String getBaby_name() {
		return baby_name;
	}
	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSport() {
		return sport;
	}
	public void setSport(String sport) {
		this.sport = sport;
	}
	public String getIs_provide_dev() {
		return is_provide_dev;
	}
	public void setIs_provide_dev(String is_provide_dev) {
		this.is_provide_dev = is_provide_dev;
	}
	public String getCan_door_service() {
		return can_door_service;
	}
	public void setCan_door_service(String can_door_service) {
		this.can_door_service = can_door_service;
	}
	public String getSpace_expenses() {
		return space_expenses;
	}
	public void setSpace_expenses(String space_expenses) {
		this.space_expenses = space_expenses;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getService_num() {
		return service_num;
	}
	public void setService_num(String service_num) {
		this.service_num = service_num;
	}
	public String getServe_district() {
		return serve_district;
	}
	public void setServe_district(String serve_district) {
		this.serve_district = serve_district;
	}


	public String getBaby_sex() {
		return baby_sex;
	}


	public void setBaby_sex(String baby_sex) {
		this.baby_sex = baby_sex;
	}


	public String getAge() {
		return age;
	}


	public void setAge(String age) {
		this.age = age;
	}


	public String getHeight() {
		return height;
	}


	public void setHeight(String height) {
		this.height = height;
	}


	public String getWeight() {
		return weight;
	}


	public void setWeight(String weight) {
		this.weight = weight;
	}


	public String getRealname() {
		return realname;
	}


	public void setRealname(String realname) {
		this.realname = realname;
	}


	public String getTeam_id() {
		return team_id;
	}


	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}


	public String getService_time() {
		return service_time;
	}


	public void setService_time(String service_time) {
		this.service_time = service_time;
	}


	public String getService_sport() {
		return service_sport;
	}


	public void setService_sport(String service_sport) {
		this.service_sport = service_sport;
	}


	public String getSpecialty() {
		return specialty;
	}


	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}


	public String getWin_experience() {
		return win_experience;
	}


	public void setWin_experience(String win_experience) {
		this.win_experience = win_experience;
	}


	public String getElucidation() {
		return elucidation;
	}


	public void setElucidation(String elucidation) {
		this.elucidation = elucidation;
	}


	public String getPermanent_venues() {
		return permanent_venues;
	}


	public void setPermanent_venues(String permanent_venues) {
		this.permanent_venues = permanent_venues;
	}


	/**
	 * Null unless a detail parser found at least one photo.
	 */
	public List<Images> getBaby_photos() {
		return baby_photos;
	}


	public void setBaby_photos(List<Images> baby_photos) {
		this.baby_photos = baby_photos;
	}


	public String getTimes() {
		return times;
	}


	public void setTimes(String times) {
		this.times = times;
	}


	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}


	public String getBaby_score_num() {
		return baby_score_num;
	}


	public void setBaby_score_num(String baby_score_num) {
		this.baby_score_num = baby_score_num;
	}


	/**
	 * Null unless getHomePageData saw a non-empty team_detail.
	 */
	public Team_detail getTeamDetail() {
		return teamDetail;
	}


	public void setTeamDetail(Team_detail teamDetail) {
		this.teamDetail = teamDetail;
	}


	public String getSport_experience() {
		return sport_experience;
	}


	public void setSport_experience(String sport_experience) {
		this.sport_experience = sport_experience;
	}


	public String getService_hours() {
		return service_hours;
	}


	public void setService_hours(String service_hours) {
		this.service_hours = service_hours;
	}


	public String getService_year() {
		return service_year;
	}


	public void setService_year(String service_year) {
		this.service_year = service_year;
	}


	public String getInv_state() {
		return inv_state;
	}


	public void setInv_state(String inv_state) {
		this.inv_state = inv_state;
	}


	public String getCoach_baby_role() {
		return coach_baby_role;
	}


	public void setCoach_baby_role(String coach_baby_role) {
		this.coach_baby_role = coach_baby_role;
	}


	public String getCityname() {
		return cityname;
	}


	public void setCityname(String cityname) {
		this.cityname = cityname;
	}


	public String getTelephone() {
		return telephone;
	}


	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}


	public String getTimeCode() {
		return timeCode;
	}


	public void setTimeCode(String timeCode) {
		this.timeCode = timeCode;
	}


	public String getTeamName() {
		return teamName;
	}


	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getSignature() {
		return signature;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}


	public String getDistance() {
		return distance;
	}


	public void setDistance(String distance) {
		this.distance = distance;
	}


	public String getBaby_photo() {
		return baby_photo;
	}


	public void setBaby_photo(String baby_photo) {
		this.baby_photo = baby_photo;
	}

	/**
	 * Remains 0 when unset, since only the list parsers call setSex.
	 */
	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	/**
	 * Filled only by getHomePageDataAfter, with just the service and team_price values.
	 */
	public Team_detail getTeam() {
		return team;
	}


	public void setTeam(Team_detail team) {
		this.team = team;
	}


	/**
	 * Null unless getHomePageDataAfter found a non-empty venues array.
	 */
	public List<Venue> getVenues() {
		return venues;
	}


	public void setVenues(List<Venue> venues) {
		this.venues = venues;
	}
	
	

}
