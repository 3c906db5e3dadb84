/*
 * Converts the server's venue JSON into Venue objects along two paths. The two list parsers hand
 * each array element to parseListItem, and getHomePageData reads one detail object from top to
 * bottom. Every image URL in either path passes through image, so callers get an Images wrapper
 * rather than raw text. A venue from a list parser has the detail fields null, and one from
 * getHomePageData has price, trade_area, distance, latitude and longitude null. The first
 * JSONException stops the reading, and whatever was built before it is returned.
 */
package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A venue (商家/场馆), identified by its merchant id mid. The list parsers fill the list-row fields;
 * getHomePageData fills the detail page, with its sites, coaches and comments. Coach and Baby fill
 * only m_name, is_provide_dev and space_expenses for the venues they serve at.
 */
public class Venue extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text; the id inherited from Entity is never set by any parser of this class and
	 * stays 0.
	 */
	private String mid;
	private String m_name;
	private Images cover_image;
	private String price;
	private String trade_area;
	private String address;
	/**
	 * Score as decimal text, e.g. "4.5".
	 */
	private String grade;
	private String distance;
	private String comment_num;
	private String latitude;
	private String longitude;
	/**
	 * Neither this field nor space_expenses is read by any parser here; both stay null unless set
	 * through their setters.
	 */
	private String is_provide_dev;
	private String space_expenses;

	/**
	 * The fields from here down are filled only by getHomePageData.
	 */
	private String reserve_count;
	private String view_count;
	private String mdesc;
	private String con_information;
	private String operate_time;
	private String other;
	private String sell;
	private String invoice;
	private String park;
	private String near_station;
	private Images dev_image;
	private String dev_describe;
	private Images service_image;
	private String service_describe;
	private List<Images> m_images;
	private List<SelectMerchantdate> selectMerchantdates;
	private List<Coach> coachs;
	private List<Comment> comments;

	/**
	 * A venue a coach or baby has settled in or works with, or one of the user's often-stayed
	 * venues. Each screen fills only the fields it lists.
	 */
	public static class Settled {
		/**
		 * Id of the often-stayed record, used to delete it.
		 */
		public int id;
		/**
		 * Settled has public fields and no parser or constructor here, so every field starts null
		 * or 0 until the code that builds it assigns it. It is neither an Entity nor Serializable.
		 */
		public String m_id;
		public String m_name;
		/**
		 * "3" settled, "2" partner.
		 */
		public String settled_state;
		public String province;
		public String city;
		public String area;
	}

	/**
	 * Venue list page (LoadVenueLists, venueReserveList, LoadStarVenues, the collect list) as a
	 * bare JSON array. Never returns null: unparsable JSON gives an empty list, and a bad row keeps
	 * the rows read before it.
	 */
	public static List<Venue> getVenuesAfter(String json) {
		// Created before parsing, so bad JSON still returns an empty list rather than null.
		List<Venue> list = new ArrayList<Venue>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// parseListItem throws on the first missing key, and the exception leaves the
				// loop. Rows before it stay, and that row and every later one are dropped. For
				// example, if the third row lacks "distance", the list holds two venues.
				list.add(parseListItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Search result as {"status":1,"msg":[...]} with the rows of getVenuesAfter. Any other status
	 * gives an empty list; never returns null.
	 */
	public static List<Venue> getVenuesSearch(String json) {
		List<Venue> list = new ArrayList<Venue>();
		try {
			JSONObject object = new JSONObject(json);
			// A missing or non-numeric "status" throws, and the catch turns that into the empty
			// list. Any status other than 1 skips "msg" entirely, so a failed search need not
			// carry the array.
			if (object.getInt("status") == 1) {
				JSONArray array = object.getJSONArray("msg");
				for (int i = 0; i < array.length(); i++) {
					list.add(parseListItem(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads eleven keys with getString, so any missing one throws. The declared JSONException goes
	 * to the caller's loop, which keeps the rows read before it.
	 */
	private static Venue parseListItem(JSONObject object) throws JSONException {
		Venue venue = new Venue();
		venue.mid = object.getString("mid");
		venue.m_name = object.getString("m_name");
		venue.cover_image = image(object.getString("cover_image"));
		venue.price = object.getString("price");
		venue.trade_area = object.getString("trade_area");
		venue.address = object.getString("address");
		venue.grade = object.getString("grade");
		venue.distance = object.getString("distance");
		venue.comment_num = object.getString("comment_num");
		venue.latitude = object.getString("latitude");
		venue.longitude = object.getString("longitude");
		return venue;
	}

	/**
	 * Venue detail (LoadVenueDetail). Null only when the JSON cannot be parsed; a missing key
	 * leaves that field and every later one unset. Keys are read in this order: the scalars and
	 * images, m_images, selectMerchantdates, coachs, comments.
	 */
	public static Venue getHomePageData(String json) {
		Venue venue = null;
		try {
			JSONObject object = new JSONObject(json);
			venue = new Venue();
			venue.mid = object.getString("mid");
			venue.m_name = object.getString("m_name");
			venue.cover_image = image(object.getString("cover_image"));
			venue.reserve_count = object.getString("reserve_count");
			venue.view_count = object.getString("view_count");
			venue.mdesc = object.getString("mdesc");
			venue.address = object.getString("address");
			venue.con_information = object.getString("con_information");
			venue.operate_time = object.getString("operate_time");
			venue.grade = object.getString("grade");
			venue.comment_num = object.getString("comment_num");
			venue.other = object.getString("other");
			venue.sell = object.getString("sell");
			venue.invoice = object.getString("invoice");
			venue.park = object.getString("park");
			venue.near_station = object.getString("near_station");
			venue.dev_image = image(object.getString("dev_image"));
			venue.dev_describe = object.getString("dev_describe");
			venue.service_image = image(object.getString("service_image"));
			venue.service_describe = object.getString("service_describe");

			JSONArray imageArray = object.getJSONArray("m_images");
			List<Images> images = new ArrayList<Images>();
			for (int i = 0; i < imageArray.length(); i++) {
				images.add(image(imageArray.getString(i)));
			}
			// Assigned only after its loop ends, as are the three lists below. A failure inside a
			// loop therefore leaves that list and every later one null rather than half filled.
			venue.m_images = images;

			JSONArray siteArray = object.getJSONArray("selectMerchantdates");
			List<SelectMerchantdate> sites = new ArrayList<SelectMerchantdate>();
			for (int i = 0; i < siteArray.length(); i++) {
				JSONObject siteObject = siteArray.getJSONObject(i);
				SelectMerchantdate site = new SelectMerchantdate();
				// Site and detail ids are stored in the inherited Entity id; these are the only
				// Entity ids this class sets.
				site.setId(siteObject.getInt("id"));
				site.setMerchantName(siteObject.getString("merchantName"));
				site.setType(siteObject.getString("type"));
				site.setSport_id(siteObject.getInt("sport_id"));
				site.setSport_name(siteObject.getString("sport_name"));
				// idle_price is read for every site, even a type "2" site, which is priced through
				// merchantDetails.
				site.setIdle_price(siteObject.getString("idle_price"));
				// Required for every site, whatever its type. A site without "merchantDetails"
				// ends the whole parse here and leaves selectMerchantdates, coachs and comments
				// null.
				JSONArray detailArray = siteObject.getJSONArray("merchantDetails");
				List<MerchantDetail> details = new ArrayList<MerchantDetail>();
				for (int j = 0; j < detailArray.length(); j++) {
					JSONObject detailObject = detailArray.getJSONObject(j);
					MerchantDetail detail = new MerchantDetail();
					detail.setId(detailObject.getInt("id"));
					detail.setName(detailObject.getString("name"));
					detail.setPrice(detailObject.getString("price"));
					details.add(detail);
				}
				site.setMerchantDetails(details);
				sites.add(site);
			}
			venue.selectMerchantdates = sites;

			JSONArray coachArray = object.getJSONArray("coachs");
			List<Coach> coachList = new ArrayList<Coach>();
			for (int i = 0; i < coachArray.length(); i++) {
				JSONObject coachObject = coachArray.getJSONObject(i);
				Coach coach = new Coach();
				// An empty coach_id is skipped so that getInt does not throw on it, and that
				// coach's id is simply not set. Numeric text such as "12" goes through getInt,
				// which turns it into 12.
				if (!coachObject.getString("coach_id").isEmpty()) {
					coach.setCoach_id(coachObject.getInt("coach_id"));
				}
				coach.setCoach_name(coachObject.getString("coach_name"));
				coach.setCoach_avatar(coachObject.getString("coach_avatar"));
				coach.setCoach_level(coachObject.getString("coach_level"));
				coachList.add(coach);
			}
			venue.coachs = coachList;

			JSONArray commentArray = object.getJSONArray("comments");
			List<Comment> commentList = new ArrayList<Comment>();
			for (int i = 0; i < commentArray.length(); i++) {
				JSONObject commentObject = commentArray.getJSONObject(i);
				Comment comment = new Comment();
				// user_id goes to getInt directly, so an empty or missing user_id ends the parse
				// and leaves comments null.
				comment.setUser_id(commentObject.getInt("user_id"));
				comment.setUser_name(commentObject.getString("user_name"));
				comment.setEvaluation(commentObject.getString("evaluation"));
				comment.setEva_time(commentObject.getString("eva_time"));
				// An empty score is left unset instead of being passed to getDouble, which would
				// throw; "4.5" becomes 4.5. is_anonymous below gets the same guard.
				if (!commentObject.getString("score").isEmpty()) {
					comment.setScore(commentObject.getDouble("score"));
				}
				if (!commentObject.getString("is_anonymous").isEmpty()) {
					comment.setIs_anonymous(commentObject.getInt("is_anonymous"));
				}
				commentList.add(comment);
			}
			venue.comments = commentList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return venue;
	}

	/**
	 * Wraps an image URL sent as plain text.
	 */
	private static Images image(String url) {
		// A fresh Images on each call, so two fields built from the same URL never share one
		// object.
		Images image = new Images();
		image.setImgage_url(url);
		return image;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public Images getCover_image() {
		return cover_image;
	}

	public String getPrice() {
		return price;
	}

	public String getTrade_area() {
		return trade_area;
	}

	public String getAddress() {
		return address;
	}

	public String getGrade() {
		return grade;
	}

	public String getDistance() {
		return distance;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getIs_provide_dev() {
		return is_provide_dev;
	}

	public void setIs_provide_dev(String is_provide_dev) {
		this.is_provide_dev = is_provide_dev;
	}

	public String getSpace_expenses() {
		return space_expenses;
	}

	public void setSpace_expenses(String space_expenses) {
		this.space_expenses = space_expenses;
	}

	public String getReserve_count() {
		return reserve_count;
	}

	public String getView_count() {
		return view_count;
	}

	public String getMdesc() {
		return mdesc;
	}

	public String getCon_information() {
		return con_information;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public String getOther() {
		return other;
	}

	public String getSell() {
		return sell;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getPark() {
		return park;
	}

	public String getNear_station() {
		return near_station;
	}

	public Images getDev_image() {
		return dev_image;
	}

	public String getDev_describe() {
		return dev_describe;
	}

	public Images getService_image() {
		return service_image;
	}

	public String getService_describe() {
		return service_describe;
	}

	/**
	 * Returns the list itself, so a caller's change to it changes this venue. It is null for a
	 * venue from a list parser.
	 */
	public List<Images> getM_images() {
		return m_images;
	}

	public List<SelectMerchantdate> getSelectMerchantdates() {
		return selectMerchantdates;
	}

	public List<Coach> getCoachs() {
		return coachs;
	}

	/**
	 * Null for list-parser venues and for a detail parse that failed before it reached "comments".
	 */
	public List<Comment> getComments() {
		return comments;
	}
}
