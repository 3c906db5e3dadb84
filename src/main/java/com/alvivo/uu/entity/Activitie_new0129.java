package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity (活动) of the activity API, whose keys are camelCase. It is also the holder of a
 * paged reply: parse fills pageCount and acts, getAllComment fills pageCount and comments. Times
 * and dates are seconds since the epoch as text.
 */
public class Activitie_new0129 extends Entity {

	private static final long serialVersionUID = 1L;

	private int actId;
	private String actName;
	private String imgUrl;
	private String project;
	private int sportId;
	private String cityCode;
	private String city;
	private String areaCode;
	private String area;
	private String address;
	private String distance;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private String expireTime;
	private String condition;
	private String contacts;
	private String phone;
	private String explain;
	private String funds;
	private int applyNum;
	/**
	 * 0 means no limit.
	 */
	private int limitNum;
	private int commentNum;
	/**
	 * The viewer's relation to the activity: 1 joined, 2 own activity, 3 ended, 4 sign-up
	 * closed, 5 full, 6 cancelled, 0 none of these.
	 */
	private int join_type;
	private int user_id;
	private String user_name;
	private String user_avatar;
	/**
	 * The publisher's chat user name.
	 */
	private String user_phone;
	private List<User> users;
	private List<Comment> comments;
	private int pageCount;
	private List<Activitie_new0129> acts;

	/**
	 * One page of activities (LoadActList, LoadMyJoinAct): {"pageCount":..,"acts":[...]}. Never
	 * returns null; unparsable JSON leaves acts null, and a bad row keeps the rows read before it.
	 */
	public static Activitie_new0129 parse(String json) {
		Activitie_new0129 page = new Activitie_new0129();
		try {
			JSONObject object = new JSONObject(json);
			page.pageCount = object.getInt("pageCount");
			JSONArray array = object.getJSONArray("acts");
			page.acts = new ArrayList<Activitie_new0129>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject actObject = array.getJSONObject(i);
				Activitie_new0129 act = new Activitie_new0129();
				act.actId = actObject.getInt("actId");
				act.actName = actObject.getString("actName");
				act.imgUrl = actObject.getString("imgUrl");
				act.distance = actObject.getString("distance");
				act.address = actObject.getString("address");
				act.startDate = actObject.getString("startDate");
				act.endDate = actObject.getString("endDate");
				act.funds = actObject.getString("funds");
				act.applyNum = actObject.getInt("applyNum");
				act.commentNum = actObject.getInt("commentNum");
				page.acts.add(act);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return page;
	}

	/**
	 * One page of an activity's comments (actAllComment): {"pageCount":..,"comments":[...]}. Never
	 * returns null; unparsable JSON leaves comments null.
	 */
	public static Activitie_new0129 getAllComment(String json) {
		Activitie_new0129 page = new Activitie_new0129();
		try {
			JSONObject object = new JSONObject(json);
			page.pageCount = object.getInt("pageCount");
			page.comments = new ArrayList<Comment>();
			parseComments(object.getJSONArray("comments"), page.comments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return page;
	}

	/**
	 * Activity detail (LoadActDetail). Null only when the JSON cannot be parsed; a missing key
	 * leaves that field and the later ones unset. The members come from "applyList" with the keys
	 * of the join and quit replies (apyId, apyImg, apyName).
	 */
	public static Activitie_new0129 getActivityDetail(String json) {
		Activitie_new0129 act = null;
		try {
			JSONObject object = new JSONObject(json);
			act = new Activitie_new0129();
			act.actId = object.getInt("actId");
			act.actName = object.getString("actName");
			act.imgUrl = object.getString("imgUrl");
			act.user_id = object.getInt("user_id");
			act.user_name = object.getString("user_name");
			act.user_avatar = object.getString("user_avatar");
			act.user_phone = object.getString("user_phone");
			act.project = object.getString("project");
			act.address = object.getString("address");
			act.startTime = object.getString("startTime");
			act.endTime = object.getString("endTime");
			act.expireTime = object.getString("expireTime");
			act.condition = object.getString("condition");
			act.contacts = object.getString("contacts");
			act.phone = object.getString("phone");
			act.applyNum = object.getInt("applyNum");
			act.limitNum = object.getInt("limitNum");
			act.explain = object.getString("explain");
			act.funds = object.getString("funds");
			act.join_type = object.getInt("join_type");
			JSONArray applyArray = object.getJSONArray("applyList");
			act.users = new ArrayList<User>();
			for (int i = 0; i < applyArray.length(); i++) {
				JSONObject applyObject = applyArray.getJSONObject(i);
				User user = new User();
				user.setUser_id(applyObject.getInt("apyId"));
				user.setUser_avatar(applyObject.getString("apyImg"));
				user.setUser_name(applyObject.getString("apyName"));
				act.users.add(user);
			}
			act.comments = new ArrayList<Comment>();
			parseComments(object.getJSONArray("comments"), act.comments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return act;
	}

	/**
	 * An earlier activity of the user, to publish it again (getPublishAgainData). Null only when
	 * the JSON cannot be parsed; a missing key leaves the later fields unset.
	 */
	public static Activitie_new0129 getActivityPublishAgain(String json) {
		Activitie_new0129 act = null;
		try {
			JSONObject object = new JSONObject(json);
			act = new Activitie_new0129();
			act.imgUrl = object.getString("imgUrl");
			act.actName = object.getString("actName");
			act.project = object.getString("project");
			act.sportId = object.getInt("sportId");
			act.cityCode = object.getString("cityCode");
			act.city = object.getString("city");
			act.areaCode = object.getString("areaCode");
			act.area = object.getString("area");
			act.address = object.getString("address");
			act.funds = object.getString("funds");
			act.condition = object.getString("condition");
			act.explain = object.getString("explain");
			act.contacts = object.getString("contacts");
			act.phone = object.getString("phone");
			act.limitNum = object.getInt("limitNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return act;
	}

	/**
	 * Adds one Comment per element to comments, each with its images (URL strings) and replies.
	 */
	private static void parseComments(JSONArray array, List<Comment> comments) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Comment comment = new Comment();
			comment.setComId(object.getString("comId"));
			comment.setUser_id(object.getInt("user_id"));
			comment.setUser_name(object.getString("user_name"));
			comment.setUser_avatar(object.getString("user_avatar"));
			comment.setEvaluation(object.getString("evaluation"));
			comment.setEva_time(object.getString("eva_time"));
			JSONArray imageArray = object.getJSONArray("images");
			List<Images> images = new ArrayList<Images>();
			for (int j = 0; j < imageArray.length(); j++) {
				Images image = new Images();
				image.setImgage_url(imageArray.getString(j));
				images.add(image);
			}
			comment.setImages(images);
			JSONArray repArray = object.getJSONArray("reps");
			List<Comment.ReplyCom> reps = new ArrayList<Comment.ReplyCom>();
			for (int j = 0; j < repArray.length(); j++) {
				JSONObject repObject = repArray.getJSONObject(j);
				Comment.ReplyCom rep = new Comment.ReplyCom();
				rep.setRepId(repObject.getString("repId"));
				rep.setRepUserid(repObject.getInt("repUserid"));
				rep.setRepUserName(repObject.getString("repUserName"));
				rep.setRepContent(repObject.getString("repContent"));
				rep.setRepWhoId(repObject.getString("repWhoId"));
				rep.setRepWhoName(repObject.getString("repWhoName"));
				reps.add(rep);
			}
			comment.setReps(reps);
			comments.add(comment);
		}
	}

	public int getActId() {
		return actId;
	}

	public String getActName() {
		return actName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getProject() {
		return project;
	}

	public int getSportId() {
		return sportId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCity() {
		return city;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public String getCondition() {
		return condition;
	}

	public String getContacts() {
		return contacts;
	}

	public String getPhone() {
		return phone;
	}

	public String getExplain() {
		return explain;
	}

	public String getFunds() {
		return funds;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public int getLimitNum() {
		return limitNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getJoin_type() {
		return join_type;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public List<User> getUsers() {
		return users;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<Activitie_new0129> getActs() {
		return acts;
	}
}
