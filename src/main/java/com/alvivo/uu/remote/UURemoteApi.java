/*
 * Turns each call into a form post and returns at once, leaving the reply to arrive later on the
 * handler the caller passed. Public methods only fill a RequestParams; post joins the server
 * address from AppConfig with the path and sends it through the one static client, and putFile
 * adds file fields. A method that gets a file makes the library send multipart form data instead
 * of a plain encoded form. No state is kept between calls beyond the shared client, so requests
 * from different screens may be in flight together.
 */
package com.alvivo.uu.remote;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import android.content.Context;

import com.alvivo.uu.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Every remote call of the app goes through here. Each method posts its arguments, each under
 * its parameter name, to a path of its own, named after the method, on the server whose address
 * AppConfig holds; the reply goes to the caller's handler.
 */
public class UURemoteApi {

	/**
	 * A single static client serves every method here and lives as long as the class does.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		// Each request gets a context of its own: in the one the client shares, a request can take
		// up another's connection while several run at once.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			// The new BasicHttpContext takes the shared one as its parent: lookups fall back to
			// the shared attributes, while anything a request stores stays in its own context.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

	/**
	 * The path string is sent exactly as written, so it must keep matching the server even if this
	 * method is renamed; the same holds for every method below.
	 */
	public static void BabyJoinToCoachTeam(int user_id, int coach_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coach_id", coach_id);
		post("BabyJoinToCoachTeam", params, handler);
	}

	/**
	 * baby_id is taken as a String here, unlike the int baby_id in LoadBabyTeam, and is sent as
	 * the caller gives it; status is an int.
	 */
	public static void CoachAgreeRecriut(int user_id, String baby_id, int status,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("baby_id", baby_id);
		params.put("status", status);
		post("CoachAgreeRecriut", params, handler);
	}

	/**
	 * Sends only the id of the entry to delete, with no user field beside it.
	 */
	public static void DeleteSettedVenue(int id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		post("DeleteSettedVenue", params, handler);
	}

	/**
	 * coupon_code is sent as the caller gives it, with no trimming or checks here.
	 */
	public static void ExchangeCoupon(int user_id, String coupon_code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coupon_code", coupon_code);
		post("ExchangeCoupon", params, handler);
	}

	/**
	 * Both ids are ints, so swapping act_id and user_id at a call site still compiles and sends
	 * the wrong values; the order is act_id then user_id.
	 */
	public static void LoadActDetail(int act_id, int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("user_id", user_id);
		post("LoadActDetail", params, handler);
	}

	/**
	 * Only the city is sent; LoadAreaAndSport and ReserveData send the same single city_code field
	 * to their own paths.
	 */
	public static void LoadActTopItem(String city_code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("city_code", city_code);
		post("LoadActTopItem", params, handler);
	}

	/**
	 * mer_id is a String while user_id and user_type are ints.
	 */
	public static void LoadApplyToVenue(int user_id, String mer_id, int user_type,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("mer_id", mer_id);
		params.put("user_type", user_type);
		post("LoadApplyToVenue", params, handler);
	}

	public static void LoadAreaAndSport(String city_code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("city_code", city_code);
		post("LoadAreaAndSport", params, handler);
	}

	/**
	 * The coordinates are Strings passed on as given; the five ints that follow share one type, so
	 * each call must keep the order sex, area_id, sport_id, sort, page.
	 */
	public static void LoadBablyLists(String latitude, String longitude, int sex, int area_id,
			int sport_id, int sort, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("sex", sex);
		params.put("area_id", area_id);
		params.put("sport_id", sport_id);
		params.put("sort", sort);
		params.put("page", page);
		post("LoadBablyLists", params, handler);
	}

	/**
	 * date is a String passed through unchanged, in whatever format the caller builds.
	 */
	public static void LoadBabyBookTimeDetails(int baby_id, String date,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("baby_id", baby_id);
		params.put("date", date);
		post("LoadBabyBookTimeDetails", params, handler);
	}

	/**
	 * Same four fields as LoadCoachCollects and LoadSequenceCourseCollects, each sent to its own
	 * path.
	 */
	public static void LoadBabyCollects(String latitude, String longitude, int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadBabyCollects", params, handler);
	}

	/**
	 * Sends only baby_id.
	 */
	public static void LoadBabyHomePageDataAfter(int baby_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("baby_id", baby_id);
		post("LoadBabyHomePageDataAfter", params, handler);
	}

	/**
	 * Five ints in a row, user_id, sport_id, sex, level_id, page; a swap compiles and quietly
	 * sends the wrong filter.
	 */
	public static void LoadBabyJoinCoachTeam(int user_id, int sport_id, int sex, int level_id,
			int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("sport_id", sport_id);
		params.put("sex", sex);
		params.put("level_id", level_id);
		params.put("page", page);
		post("LoadBabyJoinCoachTeam", params, handler);
	}

	/**
	 * Keyed by user_id, while LoadBabyTeam asks for a team by baby_id.
	 */
	public static void LoadBabyMyTeam(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadBabyMyTeam", params, handler);
	}

	/**
	 * Same fields as LoadCoachSearchList and LoadVenueSearchList: the search text goes under
	 * content beside the city and page.
	 */
	public static void LoadBabySearchList(String latitude, String longitude, String content,
			String city_code, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("content", content);
		params.put("city_code", city_code);
		params.put("page", page);
		post("LoadBabySearchList", params, handler);
	}

	/**
	 * Same single field as LoadCoachServiceAddress; only the path differs.
	 */
	public static void LoadBabyServiceAddress(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadBabyServiceAddress", params, handler);
	}

	/**
	 * Same single field as LoadCoachServicePrice; only the path differs.
	 */
	public static void LoadBabyServicePrice(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadBabyServicePrice", params, handler);
	}

	/**
	 * Sends only baby_id.
	 */
	public static void LoadBabyTeam(int baby_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("baby_id", baby_id);
		post("LoadBabyTeam", params, handler);
	}

	/**
	 * LoadReceiveBean sends the same two fields, user_id and page, to its own path.
	 */
	public static void LoadBeansList(int user_id, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadBeansList", params, handler);
	}

	/**
	 * Same two fields as LoadCoachBabyProvide, user_id before user_type; only the path differs.
	 */
	public static void LoadCoachBabyDoorSer(int user_id, int user_type,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		post("LoadCoachBabyDoorSer", params, handler);
	}

	/**
	 * Same two ints as LoadCoachBabyDoorSer, in the same order.
	 */
	public static void LoadCoachBabyProvide(int user_id, int user_type,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		post("LoadCoachBabyProvide", params, handler);
	}

	/**
	 * coach_id with a String date, the same shape LoadBabyBookTimeDetails uses with baby_id.
	 */
	public static void LoadCoachBookTimeDetails(int coach_id, String date,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("coach_id", coach_id);
		params.put("date", date);
		post("LoadCoachBookTimeDetails", params, handler);
	}

	/**
	 * Coordinates first, then user_id and page, as in LoadBabyCollects.
	 */
	public static void LoadCoachCollects(String latitude, String longitude, int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadCoachCollects", params, handler);
	}

	/**
	 * Keyed by coach_id, while LoadCoachMyCourse sends user_id with its page.
	 */
	public static void LoadCoachCourse(int coach_id, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("coach_id", coach_id);
		params.put("page", page);
		post("LoadCoachCourse", params, handler);
	}

	/**
	 * series_id beside user_id; LoadCoachEditCourse sends the same two fields to its own path.
	 */
	public static void LoadCoachCourseDetali(int user_id, int series_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("series_id", series_id);
		post("LoadCoachCourseDetali", params, handler);
	}

	/**
	 * The two String coordinates come after coach_id.
	 */
	public static void LoadCoachHomePageDataAfter(int coach_id, String latitude, String longitude,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("coach_id", coach_id);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post("LoadCoachHomePageDataAfter", params, handler);
	}

	/**
	 * After the two String coordinates come eight ints, sport_id through page, each sent under its
	 * own name, so every call has to keep this exact order.
	 */
	public static void LoadCoachLists(String latitude, String longitude, int sport_id, int area_id,
			int sort, int space_expenses, int is_provide_dev, int can_door_service, int stadium,
			int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("sport_id", sport_id);
		params.put("area_id", area_id);
		params.put("sort", sort);
		params.put("space_expenses", space_expenses);
		params.put("is_provide_dev", is_provide_dev);
		params.put("can_door_service", can_door_service);
		params.put("stadium", stadium);
		params.put("page", page);
		post("LoadCoachLists", params, handler);
	}

	/**
	 * user_id and page, both ints.
	 */
	public static void LoadCoachMyCourse(int user_id, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadCoachMyCourse", params, handler);
	}

	/**
	 * user_type comes before user_id in this signature, the reverse of LoadCoachBabyDoorSer; both
	 * are ints.
	 */
	public static void LoadCoachMyDaily(int user_type, int user_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_type", user_type);
		params.put("user_id", user_id);
		post("LoadCoachMyDaily", params, handler);
	}

	/**
	 * Keyed by user_id, while LoadCoachTeam asks by coach_id.
	 */
	public static void LoadCoachMyTeam(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadCoachMyTeam", params, handler);
	}

	/**
	 * LoadMyOrder and LoadComments send the same three ints, user_id, type and page, to their own
	 * paths.
	 */
	public static void LoadCoachOrder(int user_id, int type, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", page);
		post("LoadCoachOrder", params, handler);
	}

	/**
	 * page sits between sport_id and area_id here, not last as in most list calls; all five are
	 * ints.
	 */
	public static void LoadCoachRecruit(int user_id, int sport_id, int page, int area_id, int sex,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("sport_id", sport_id);
		params.put("page", page);
		params.put("area_id", area_id);
		params.put("sex", sex);
		post("LoadCoachRecruit", params, handler);
	}

	/**
	 * Both ids are ints here, while CoachAgreeRecriut takes baby_id as a String.
	 */
	public static void LoadCoachRecruitBabyJoinTeam(int user_id, int baby_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("baby_id", baby_id);
		post("LoadCoachRecruitBabyJoinTeam", params, handler);
	}

	/**
	 * Same fields as LoadBabySearchList, sent to its own path.
	 */
	public static void LoadCoachSearchList(String latitude, String longitude, String content,
			String city_code, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("content", content);
		params.put("city_code", city_code);
		params.put("page", page);
		post("LoadCoachSearchList", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void LoadCoachServiceAddress(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadCoachServiceAddress", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void LoadCoachServicePrice(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadCoachServicePrice", params, handler);
	}

	/**
	 * area_id and sport_id are Strings in this call and are sent as given, while most other calls
	 * take them as ints.
	 */
	public static void LoadCoachSettledVenue(String area_id, String sport_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("area_id", area_id);
		params.put("sport_id", sport_id);
		post("LoadCoachSettledVenue", params, handler);
	}

	/**
	 * Only coach_id.
	 */
	public static void LoadCoachTeam(int coach_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("coach_id", coach_id);
		post("LoadCoachTeam", params, handler);
	}

	/**
	 * Both ints, user_id first, then coach_id.
	 */
	public static void LoadCoachTeamBookApply(int user_id, int coach_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coach_id", coach_id);
		post("LoadCoachTeamBookApply", params, handler);
	}

	/**
	 * type and page ride along with user_id, all three ints.
	 */
	public static void LoadComments(int user_id, int type, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", page);
		post("LoadComments", params, handler);
	}

	/**
	 * Two ints followed by the String city_code.
	 */
	public static void LoadDoorService(int user_id, int user_type, String city_code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		params.put("city_code", city_code);
		post("LoadDoorService", params, handler);
	}

	/**
	 * No fields at all: the request still posts, with an empty form.
	 */
	public static void LoadHomeAds(AsyncHttpResponseHandler handler) {
		post("LoadHomeAds", new RequestParams(), handler);
	}

	/**
	 * All three are ints, in the order user_id, coupon_type, page.
	 */
	public static void LoadMyCouponList(int user_id, int coupon_type, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coupon_type", coupon_type);
		params.put("page", page);
		post("LoadMyCouponList", params, handler);
	}

	/**
	 * role_id first, then user_id; LoadCoachMyDaily sends user_type in that slot instead.
	 */
	public static void LoadMyDaily(int role_id, int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("role_id", role_id);
		params.put("user_id", user_id);
		post("LoadMyDaily", params, handler);
	}

	/**
	 * One of the calls that send page_num next to page, as actAllComment, LoadActList and
	 * LoadMyReleaseAct also do.
	 */
	public static void LoadMyJoinAct(int user_id, int page, int page_num,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("page_num", page_num);
		post("LoadMyJoinAct", params, handler);
	}

	/**
	 * Same three ints as LoadCoachOrder.
	 */
	public static void LoadMyOrder(int user_id, int type, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", page);
		post("LoadMyOrder", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void LoadReceiveBean(int user_id, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadReceiveBean", params, handler);
	}

	/**
	 * Coordinates first, then user_id and page.
	 */
	public static void LoadSequenceCourseCollects(String latitude, String longitude, int user_id,
			int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadSequenceCourseCollects", params, handler);
	}

	/**
	 * Same fields as LoadVenueLists plus status, which sits between sort and page.
	 */
	public static void LoadSequenceLists(String latitude, String longitude, int area_id,
			int sport_id, int street_id, int sort, int status, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("area_id", area_id);
		params.put("sport_id", sport_id);
		params.put("street_id", street_id);
		params.put("sort", sort);
		params.put("status", status);
		params.put("page", page);
		post("LoadSequenceLists", params, handler);
	}

	/**
	 * Same single user_id field as SignInAction, sent to its own path.
	 */
	public static void LoadSignNum(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("LoadSignNum", params, handler);
	}

	/**
	 * No fields, like LoadStarCoachs.
	 */
	public static void LoadStarBabys(AsyncHttpResponseHandler handler) {
		post("LoadStarBabys", new RequestParams(), handler);
	}

	/**
	 * No fields.
	 */
	public static void LoadStarCoachs(AsyncHttpResponseHandler handler) {
		post("LoadStarCoachs", new RequestParams(), handler);
	}

	/**
	 * Only the two String coordinates.
	 */
	public static void LoadStarVenues(String latitude, String longitude,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post("LoadStarVenues", params, handler);
	}

	/**
	 * The coordinates come after user_id and page here, the reverse of LoadBabyCollects.
	 */
	public static void LoadVenueCollects(int user_id, int page, String latitude, String longitude,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post("LoadVenueCollects", params, handler);
	}

	/**
	 * m_id is an int here, while LoadMerchantReserve takes m_id as a String.
	 */
	public static void LoadVenueDetail(int m_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("m_id", m_id);
		post("LoadVenueDetail", params, handler);
	}

	/**
	 * Seven fields; the five ints after the coordinates keep the order area_id, sport_id,
	 * street_id, sort, page.
	 */
	public static void LoadVenueLists(String latitude, String longitude, int area_id, int sport_id,
			int street_id, int sort, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("area_id", area_id);
		params.put("sport_id", sport_id);
		params.put("street_id", street_id);
		params.put("sort", sort);
		params.put("page", page);
		post("LoadVenueLists", params, handler);
	}

	/**
	 * Same fields as the baby and coach search calls.
	 */
	public static void LoadVenueSearchList(String latitude, String longitude, String content,
			String city_code, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("content", content);
		params.put("city_code", city_code);
		params.put("page", page);
		post("LoadVenueSearchList", params, handler);
	}

	/**
	 * Only site_id.
	 */
	public static void LoadVenueSiteDetail(int site_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("site_id", site_id);
		post("LoadVenueSiteDetail", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void LoadWaitAffirm(int user_id, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("LoadWaitAffirm", params, handler);
	}

	/**
	 * Only city_code.
	 */
	public static void ReserveData(String city_code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("city_code", city_code);
		post("ReserveData", params, handler);
	}

	/**
	 * Eighteen parameters; the single file goes under file through putFile, so a null file sends
	 * the rest without it, and a real one turns the request into multipart. The three times are
	 * longs and the two fund fields Strings.
	 */
	public static void SaveActivity(int user_id, File file, String act_name, String city_code,
			String area_code, String act_address, int sport_id, long start_time, long end_time,
			long expire_time, int fee_type, String funds_man, String funds_woman, int limit_num,
			String act_condition, String act_contact, String act_phone, String act_explain,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		putFile(params, "file", file);
		params.put("act_name", act_name);
		params.put("city_code", city_code);
		params.put("area_code", area_code);
		params.put("act_address", act_address);
		params.put("sport_id", sport_id);
		params.put("start_time", start_time);
		params.put("end_time", end_time);
		params.put("expire_time", expire_time);
		params.put("fee_type", fee_type);
		params.put("funds_man", funds_man);
		params.put("funds_woman", funds_woman);
		params.put("limit_num", limit_num);
		params.put("act_condition", act_condition);
		params.put("act_contact", act_contact);
		params.put("act_phone", act_phone);
		params.put("act_explain", act_explain);
		post("SaveActivity", params, handler);
	}

	/**
	 * Every bank field is a String passed through unchanged.
	 */
	public static void SaveBanks(int user_id, String payee, String bank_card, String bank_name,
			String bank_address, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("payee", payee);
		params.put("bank_card", bank_card);
		params.put("bank_name", bank_name);
		params.put("bank_address", bank_address);
		post("SaveBanks", params, handler);
	}

	/**
	 * area_ids is one String, so several areas have to be packed into it by the caller; no format
	 * is set here.
	 */
	public static void SaveDoorService(int user_type, int user_id, String area_ids,
			int space_expenses, int is_provide_dev, String city_code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_type", user_type);
		params.put("user_id", user_id);
		params.put("area_ids", area_ids);
		params.put("space_expenses", space_expenses);
		params.put("is_provide_dev", is_provide_dev);
		params.put("city_code", city_code);
		post("SaveDoorService", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void SignInAction(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("SignInAction", params, handler);
	}

	/**
	 * Keyed by phone, not by user_id.
	 */
	public static void UpPassword(String phone, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		post("UpPassword", params, handler);
	}

	/**
	 * Same fields as UpdateCoachServiceAddress; only the path differs.
	 */
	public static void UpdateBabyServiceAddress(int user_id, String serve_district,
			int is_can_door_service, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("serve_district", serve_district);
		params.put("is_can_door_service", is_can_door_service);
		post("UpdateBabyServiceAddress", params, handler);
	}

	/**
	 * price is a String while the two flags are ints; UpdateCoachServicePrice sends the same four
	 * fields.
	 */
	public static void UpdateBabyServicePrice(int user_id, String price, int space_expenses,
			int is_provide_dev, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("price", price);
		params.put("space_expenses", space_expenses);
		params.put("is_provide_dev", is_provide_dev);
		post("UpdateBabyServicePrice", params, handler);
	}

	/**
	 * code is an int next to the String mer_id; UpdateCoachSettled sends the same three fields.
	 */
	public static void UpdateBabySettled(int user_id, String mer_id, int code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("mer_id", mer_id);
		params.put("code", code);
		post("UpdateBabySettled", params, handler);
	}

	/**
	 * Same fields as UpdateBabyServiceAddress.
	 */
	public static void UpdateCoachServiceAddress(int user_id, String serve_district,
			int is_can_door_service, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("serve_district", serve_district);
		params.put("is_can_door_service", is_can_door_service);
		post("UpdateCoachServiceAddress", params, handler);
	}

	/**
	 * Same fields as UpdateBabyServicePrice.
	 */
	public static void UpdateCoachServicePrice(int user_id, String price, int space_expenses,
			int is_provide_dev, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("price", price);
		params.put("space_expenses", space_expenses);
		params.put("is_provide_dev", is_provide_dev);
		post("UpdateCoachServicePrice", params, handler);
	}

	/**
	 * Same fields as UpdateBabySettled.
	 */
	public static void UpdateCoachSettled(int user_id, String mer_id, int code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("mer_id", mer_id);
		params.put("code", code);
		post("UpdateCoachSettled", params, handler);
	}

	/**
	 * The three team texts are Strings sent as given.
	 */
	public static void UpdateCoachTeam(int user_id, String team_declaration, String team_service,
			String team_price, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("team_declaration", team_declaration);
		params.put("team_service", team_service);
		params.put("team_price", team_price);
		post("UpdateCoachTeam", params, handler);
	}

	/**
	 * Three price Strings beside daily; user_type comes before user_id.
	 */
	public static void UpdateMyDaily(int user_type, int user_id, String daily, String price1,
			String price2, String price3, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_type", user_type);
		params.put("user_id", user_id);
		params.put("daily", daily);
		params.put("price1", price1);
		params.put("price2", price2);
		params.put("price3", price3);
		post("UpdateMyDaily", params, handler);
	}

	/**
	 * act_id, page and page_num, all ints.
	 */
	public static void actAllComment(int act_id, int page, int page_num,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("page", page);
		params.put("page_num", page_num);
		post("actAllComment", params, handler);
	}

	/**
	 * deleteCollect sends the same three ints, user_id, id and type, to its own path.
	 */
	public static void addCollect(int user_id, int id, int type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("id", id);
		params.put("type", type);
		post("addCollect", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void applyBabySubmit(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("applyBabySubmit", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void applyCoachSubmit(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("applyCoachSubmit", params, handler);
	}

	/**
	 * coach_id is a String here, the mirror of CoachAgreeRecriut, which takes baby_id as a String.
	 */
	public static void babyAgreeRecriut(int user_id, String coach_id, int status,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coach_id", coach_id);
		params.put("status", status);
		post("babyAgreeRecriut", params, handler);
	}

	/**
	 * hour and time_td are Strings; this sends every field coachReserveList does plus sex.
	 */
	public static void babyReserveList(String latitude, String longitude, String book_date,
			String time_td, int sport_id, int area_id, String hour, int sex, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("book_date", book_date);
		params.put("time_td", time_td);
		params.put("sport_id", sport_id);
		params.put("area_id", area_id);
		params.put("hour", hour);
		params.put("sex", sex);
		params.put("page", page);
		post("babyReserveList", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void babyTeamRecruitList(int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("babyTeamRecruitList", params, handler);
	}

	/**
	 * team_price is a String sent as given, with the two int ids.
	 */
	public static void bookTeamApply(int user_id, int coach_id, String team_price,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coach_id", coach_id);
		params.put("team_price", team_price);
		post("bookTeamApply", params, handler);
	}

	/**
	 * The text goes under cancel_content beside the int act_id.
	 */
	public static void cancelAct(int act_id, String cancel_content,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("cancel_content", cancel_content);
		post("cancelAct", params, handler);
	}

	/**
	 * mid is a String; getDeleteMessage sends the same single field to its own path.
	 */
	public static void changeMessageState(String mid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("mid", mid);
		post("changeMessageState", params, handler);
	}

	/**
	 * No fields.
	 */
	public static void checkUpdate(AsyncHttpResponseHandler handler) {
		post("checkUpdate", new RequestParams(), handler);
	}

	/**
	 * Eight fields; hour and book_date are Strings like the coordinates.
	 */
	public static void coachReserveList(String latitude, String longitude, String book_date,
			String time_td, int sport_id, int area_id, String hour, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("book_date", book_date);
		params.put("time_td", time_td);
		params.put("sport_id", sport_id);
		params.put("area_id", area_id);
		params.put("hour", hour);
		params.put("page", page);
		post("coachReserveList", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void coachTeamRecruitList(int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("coachTeamRecruitList", params, handler);
	}

	/**
	 * Same three ints as addCollect.
	 */
	public static void deleteCollect(int user_id, int id, int type,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("id", id);
		params.put("type", type);
		post("deleteCollect", params, handler);
	}

	/**
	 * com_id is a String here.
	 */
	public static void deleteCommentItem(String com_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("com_id", com_id);
		post("deleteCommentItem", params, handler);
	}

	/**
	 * Same two ints as joinAct, act_id first.
	 */
	public static void exitAct(int act_id, int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("user_id", user_id);
		post("exitAct", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void getApplyResult(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("getApplyResult", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void getBabyJoinTeamState(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("getBabyJoinTeamState", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void getCoachInviteReward(int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("getCoachInviteReward", params, handler);
	}

	/**
	 * Same single mid field as changeMessageState.
	 */
	public static void getDeleteMessage(String mid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("mid", mid);
		post("getDeleteMessage", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void getMessageCount(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("getMessageCount", params, handler);
	}

	/**
	 * Only act_id.
	 */
	public static void getPublishAgainData(int act_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		post("getPublishAgainData", params, handler);
	}

	/**
	 * act_id then user_id, both ints.
	 */
	public static void joinAct(int act_id, int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("user_id", user_id);
		post("joinAct", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadBabyApplyMySubmitMessage(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadBabyApplyMySubmitMessage", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadBabyApplyPersonalInformation(int user_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadBabyApplyPersonalInformation", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadBabyApplySportSpeciality(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadBabyApplySportSpeciality", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadBabyMyData(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadBabyMyData", params, handler);
	}

	/**
	 * order_id is a String, as in the other calls keyed by order.
	 */
	public static void loadCancelOrder(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadCancelOrder", params, handler);
	}

	/**
	 * No fields.
	 */
	public static void loadCity(AsyncHttpResponseHandler handler) {
		post("loadCity", new RequestParams(), handler);
	}

	/**
	 * A city is sent as city_code here, while loadCityStreet sends an area_code.
	 */
	public static void loadCityArea(String city_code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("city_code", city_code);
		post("loadCityArea", params, handler);
	}

	/**
	 * Only area_code, a String.
	 */
	public static void loadCityStreet(String area_code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("area_code", area_code);
		post("loadCityStreet", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadCoachApplyMySubmitMessage(int user_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadCoachApplyMySubmitMessage", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadCoachApplyPersonalInformation(int user_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadCoachApplyPersonalInformation", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadCoachApplyTeachExpensive(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadCoachApplyTeachExpensive", params, handler);
	}

	/**
	 * Only the String order_id.
	 */
	public static void loadCoachLookSingeCourse(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadCoachLookSingeCourse", params, handler);
	}

	/**
	 * Only the String order_id.
	 */
	public static void loadCoachLookTeamService(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadCoachLookTeamService", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadCoachMyData(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadCoachMyData", params, handler);
	}

	/**
	 * Only the String order_id.
	 */
	public static void loadCoachSequenceCourse(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadCoachSequenceCourse", params, handler);
	}

	/**
	 * Only the String order_id.
	 */
	public static void loadCoachSingeCourse(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadCoachSingeCourse", params, handler);
	}

	/**
	 * The text goes under content with the String order_id and the int user_id.
	 */
	public static void loadContactService(String order_id, String content, int user_id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("content", content);
		params.put("user_id", user_id);
		post("loadContactService", params, handler);
	}

	/**
	 * month is a String passed through unchanged.
	 */
	public static void loadMyMonthOrder(int user_id, String month, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("month", month);
		params.put("page", page);
		post("loadMyMonthOrder", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadMyWallet(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadMyWallet", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void loadMyWalletForCoachOrBaby(int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("loadMyWalletForCoachOrBaby", params, handler);
	}

	/**
	 * Same two fields as loadMyWalletForCoachOrBaby.
	 */
	public static void loadMyWalletForCoachOrBabyReceipt(int user_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("loadMyWalletForCoachOrBabyReceipt", params, handler);
	}

	/**
	 * Only the String order_id.
	 */
	public static void loadOrderComment(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadOrderComment", params, handler);
	}

	/**
	 * Keyed by order_sn, not order_id.
	 */
	public static void loadPayOrderDetail(String order_sn, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_sn", order_sn);
		post("loadPayOrderDetail", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadSettedVenue(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadSettedVenue", params, handler);
	}

	/**
	 * No fields.
	 */
	public static void loadSport(AsyncHttpResponseHandler handler) {
		post("loadSport", new RequestParams(), handler);
	}

	/**
	 * No fields.
	 */
	public static void loadTeamRole(AsyncHttpResponseHandler handler) {
		post("loadTeamRole", new RequestParams(), handler);
	}

	/**
	 * Only the String order_id.
	 */
	public static void loadVenue(String order_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		post("loadVenue", params, handler);
	}

	/**
	 * Keyed by order_sn, like loadPayOrderDetail.
	 */
	public static void loadVenuePayOrderDetail(String order_sn, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("order_sn", order_sn);
		post("loadVenuePayOrderDetail", params, handler);
	}

	/**
	 * longitude comes before latitude in this signature, the reverse of the list calls; both are
	 * Strings.
	 */
	public static void login(String username, String password, String longitude, String latitude,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		post("login", params, handler);
	}

	/**
	 * user_id and page only.
	 */
	public static void messageList(int user_id, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		post("messageList", params, handler);
	}

	/**
	 * Only r_id, a String.
	 */
	public static void orderAffirm(String r_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("r_id", r_id);
		post("orderAffirm", params, handler);
	}

	/**
	 * Keyed by baby_id with an int type.
	 */
	public static void quitCoachTeam(int baby_id, int type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("baby_id", baby_id);
		params.put("type", type);
		post("quitCoachTeam", params, handler);
	}

	/**
	 * username and password only.
	 */
	public static void register(String username, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		post("register", params, handler);
	}

	/**
	 * Six fields: act_id and user_id are ints, while rep_id, com_id, user_nickname and content are
	 * Strings.
	 */
	public static void replyCommentItem(int act_id, String rep_id, int user_id,
			String user_nickname, String com_id, String content, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("rep_id", rep_id);
		params.put("user_id", user_id);
		params.put("user_nickname", user_nickname);
		params.put("com_id", com_id);
		params.put("content", content);
		post("replyCommentItem", params, handler);
	}

	/**
	 * Two ints, baby_id first.
	 */
	public static void setBabyTeamRole(int baby_id, int role_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("baby_id", baby_id);
		params.put("role_id", role_id);
		post("setBabyTeamRole", params, handler);
	}

	/**
	 * The file goes under file through putFile and is left out when null; the rest are plain
	 * fields.
	 */
	public static void upBabyEditInfo(int user_id, File file, String nick_name, String city_id,
			String telephone, String weight, String height, int sport_id, String service_sport,
			String service_years, String sport_speciality, String team_role_ids,
			String sport_experience, String award_experience, String person_detail,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		putFile(params, "file", file);
		params.put("nick_name", nick_name);
		params.put("city_id", city_id);
		params.put("telephone", telephone);
		params.put("weight", weight);
		params.put("height", height);
		params.put("sport_id", sport_id);
		params.put("service_sport", service_sport);
		params.put("service_years", service_years);
		params.put("sport_speciality", sport_speciality);
		params.put("team_role_ids", team_role_ids);
		params.put("sport_experience", sport_experience);
		params.put("award_experience", award_experience);
		params.put("person_detail", person_detail);
		post("upBabyEditInfo", params, handler);
	}

	/**
	 * The file comes last in the signature but is sent under the same name file.
	 */
	public static void upBabyPersonalInformation(int user_id, int sex, String birthdate,
			String area_id, String telephone, String height, String weight, File file,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("sex", sex);
		params.put("birthdate", birthdate);
		params.put("area_id", area_id);
		params.put("telephone", telephone);
		params.put("height", height);
		params.put("weight", weight);
		putFile(params, "file", file);
		post("upBabyPersonalInformation", params, handler);
	}

	/**
	 * sport_id is the one int among the text fields after user_id.
	 */
	public static void upBabySportSpeciality(int user_id, String service_sport, int sport_id,
			String service_years, String award_experience, String sport_experience,
			String sport_speciality, String person_detail, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("service_sport", service_sport);
		params.put("sport_id", sport_id);
		params.put("service_years", service_years);
		params.put("award_experience", award_experience);
		params.put("sport_experience", sport_experience);
		params.put("sport_speciality", sport_speciality);
		params.put("person_detail", person_detail);
		post("upBabySportSpeciality", params, handler);
	}

	/**
	 * Thirteen fields; each door value shares its type with the matching venue value, so swapping
	 * the two compiles and sends them crossed.
	 */
	public static void upCoachBabyDataSecond(int role_id, int user_id, String door_areas,
			String one_price, String two_price, String three_price, int door_space_expenses,
			int door_is_provide_dev, int sport_id, int venue_is_provide_dev,
			int venue_space_expenses, String venue_areas, String venue,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("role_id", role_id);
		params.put("user_id", user_id);
		params.put("door_areas", door_areas);
		params.put("one_price", one_price);
		params.put("two_price", two_price);
		params.put("three_price", three_price);
		params.put("door_space_expenses", door_space_expenses);
		params.put("door_is_provide_dev", door_is_provide_dev);
		params.put("sport_id", sport_id);
		params.put("venue_is_provide_dev", venue_is_provide_dev);
		params.put("venue_space_expenses", venue_space_expenses);
		params.put("venue_areas", venue_areas);
		params.put("venue", venue);
		post("upCoachBabyDataSecond", params, handler);
	}

	/**
	 * user_id before role_id here, the reverse of upCoachBabyDataFirst and upCoachBabyDataSecond.
	 */
	public static void upCoachBabyDataThread(int user_id, int role_id, String daily,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("role_id", role_id);
		params.put("daily", daily);
		post("upCoachBabyDataThread", params, handler);
	}

	/**
	 * Same file handling as upBabyEditInfo, with the coach's own fields.
	 */
	public static void upCoachEditInfo(int user_id, File file, String nick_name, String city_id,
			String telephone, String weight, String height, int sport_id, String good_sport,
			String coaching_time, String teach_experience, String win_experience,
			String elucidation, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		putFile(params, "file", file);
		params.put("nick_name", nick_name);
		params.put("city_id", city_id);
		params.put("telephone", telephone);
		params.put("weight", weight);
		params.put("height", height);
		params.put("sport_id", sport_id);
		params.put("good_sport", good_sport);
		params.put("coaching_time", coaching_time);
		params.put("teach_experience", teach_experience);
		params.put("win_experience", win_experience);
		params.put("elucidation", elucidation);
		post("upCoachEditInfo", params, handler);
	}

	/**
	 * Same fields and file as upBabyPersonalInformation, to its own path.
	 */
	public static void upCoachPersonalInformation(int user_id, int sex, String birthdate,
			String area_id, String telephone, String height, String weight, File file,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("sex", sex);
		params.put("birthdate", birthdate);
		params.put("area_id", area_id);
		params.put("telephone", telephone);
		params.put("height", height);
		params.put("weight", weight);
		putFile(params, "file", file);
		post("upCoachPersonalInformation", params, handler);
	}

	/**
	 * book_type and id are ints beside user_id.
	 */
	public static void upCoachSequenceCourseOrder(int user_id, int book_type, int id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("book_type", book_type);
		params.put("id", id);
		post("upCoachSequenceCourseOrder", params, handler);
	}

	/**
	 * book_data is a single String the caller builds; its format is not set here.
	 */
	public static void upCoachSingleCourseOrder(int book_type, String book_data,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("book_type", book_type);
		params.put("book_data", book_data);
		post("upCoachSingleCourseOrder", params, handler);
	}

	/**
	 * Two files under award_file and teach_file; either may be null and is then left out while the
	 * other still goes.
	 */
	public static void upCoachTeachExpensive(int user_id, int sport_id, String good_sport,
			String coaching_time, String win_experience, String teach_experience,
			String elucidation, File award_file, File teach_file,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("sport_id", sport_id);
		params.put("good_sport", good_sport);
		params.put("coaching_time", coaching_time);
		params.put("win_experience", win_experience);
		params.put("teach_experience", teach_experience);
		params.put("elucidation", elucidation);
		putFile(params, "award_file", award_file);
		putFile(params, "teach_file", teach_file);
		post("upCoachTeachExpensive", params, handler);
	}

	/**
	 * score is a float, the only one sent by this class, with is_anonymous as an int.
	 */
	public static void upComment(int user_id, String order_id, String content, int is_anonymous,
			float score, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("order_id", order_id);
		params.put("content", content);
		params.put("is_anonymous", is_anonymous);
		params.put("score", score);
		post("upComment", params, handler);
	}

	/**
	 * The file goes under file and is left out when null.
	 */
	public static void upEditInfo(int user_id, String birthdate, String city_id, String nick_name,
			int sex, File file, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("birthdate", birthdate);
		params.put("city_id", city_id);
		params.put("nick_name", nick_name);
		params.put("sex", sex);
		putFile(params, "file", file);
		post("upEditInfo", params, handler);
	}

	/**
	 * area_ids is one String, as in SaveDoorService.
	 */
	public static void upOftenSettedVenue(int user_id, String venue, String area_ids,
			int space_expenses, int is_provide_dev, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("venue", venue);
		params.put("area_ids", area_ids);
		params.put("space_expenses", space_expenses);
		params.put("is_provide_dev", is_provide_dev);
		post("upOftenSettedVenue", params, handler);
	}

	/**
	 * book_data is a single String the caller builds.
	 */
	public static void upVenueOrderDetail(String book_data, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("book_data", book_data);
		post("upVenueOrderDetail", params, handler);
	}

	/**
	 * book_time here, not book_date as in the reserve lists.
	 */
	public static void venueReserveList(String book_time, int sport_id, int area_id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("book_time", book_time);
		params.put("sport_id", sport_id);
		params.put("area_id", area_id);
		params.put("page", page);
		post("venueReserveList", params, handler);
	}

	/**
	 * Eight fields, page_num among them; sport_id, area_id and sort are ints split by the String
	 * city_code.
	 */
	public static void LoadActList(int sport_id, String city_code, int area_id, int sort, String latitude, String longitude, int page, int page_num, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("sport_id", sport_id);
		params.put("city_code", city_code);
		params.put("area_id", area_id);
		params.put("sort", sort);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("page", page);
		params.put("page_num", page_num);
		post("LoadActList", params, handler);
	}

	/**
	 * Only course_id.
	 */
	public static void deleteCoachCourseContent(int course_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("course_id", course_id);
		post("deleteCoachCourseContent", params, handler);
	}

	/**
	 * Two files under real_file and id_file, each left out when null.
	 */
	public static void upCoachBabyDataFirst(int role_id, int user_id, String real_name, String id_number, int teach_year, String height, String weight, File real_file, File id_file, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("role_id", role_id);
		params.put("user_id", user_id);
		params.put("real_name", real_name);
		params.put("id_number", id_number);
		params.put("teach_year", teach_year);
		params.put("height", height);
		params.put("weight", weight);
		putFile(params, "real_file", real_file);
		putFile(params, "id_file", id_file);
		post("upCoachBabyDataFirst", params, handler);
	}

	/**
	 * page_num with page, like LoadMyJoinAct.
	 */
	public static void LoadMyReleaseAct(int user_id, int page, int page_num, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("page_num", page_num);
		post("LoadMyReleaseAct", params, handler);
	}

	/**
	 * Two ints, user_id then user_type.
	 */
	public static void loadApplyIdentityProve(int user_id, int user_type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		post("loadApplyIdentityProve", params, handler);
	}

	/**
	 * One file under id_file, left out when null.
	 */
	public static void upApplyIdentityProve(int user_id, int user_type, String real_name, String id_number, File id_file, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		params.put("real_name", real_name);
		params.put("id_number", id_number);
		putFile(params, "id_file", id_file);
		post("upApplyIdentityProve", params, handler);
	}

	/**
	 * Two ints, user_id then user_type.
	 */
	public static void LoadCoachBabySettled(int user_id, int user_type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("user_type", user_type);
		post("LoadCoachBabySettled", params, handler);
	}

	/**
	 * The text goes under content beside user_id.
	 */
	public static void upFeedback(int user_id, String content, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("content", content);
		post("upFeedback", params, handler);
	}

	/**
	 * Only user_id.
	 */
	public static void loadMyCash(int user_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		post("loadMyCash", params, handler);
	}

	/**
	 * sum is a String sent as given, with the two int ids.
	 */
	public static void applyCash(int user_id, int bank_id, String sum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("bank_id", bank_id);
		params.put("sum", sum);
		post("applyCash", params, handler);
	}

	/**
	 * act_id and user_id are Strings here, unlike joinAct's ints; files must not be null since its
	 * size is read, though it may be empty.
	 */
	public static void addCommentItem(String act_id, String user_id, String content, List<File> files,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("act_id", act_id);
		params.put("user_id", user_id);
		params.put("content", content);
		// Example: three files give fields file0, file1 and file2; an empty list adds none, and a
		// null entry is skipped by putFile, leaving a gap in the numbering.
		for (int i = 0; i < files.size(); i++) {
			putFile(params, "file" + i, files.get(i));
		}
		post("addCommentItem", params, handler);
	}

	/**
	 * All three fields, m_id among them, are Strings.
	 */
	public static void LoadMerchantReserve(String m_id, String venue_id, String date,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("m_id", m_id);
		params.put("venue_id", venue_id);
		params.put("date", date);
		post("LoadMerchantReserve", params, handler);
	}

	/**
	 * Same two ints as LoadCoachCourseDetali.
	 */
	public static void LoadCoachEditCourse(int user_id, int series_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("series_id", series_id);
		post("LoadCoachEditCourse", params, handler);
	}

	/**
	 * course_data is a single String the caller builds.
	 */
	public static void upCoachSequenceCourse(int user_id, int series_id, String course_data,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("series_id", series_id);
		params.put("course_data", course_data);
		post("upCoachSequenceCourse", params, handler);
	}

	/**
	 * The base and path are joined with nothing between them, so the address from AppConfig must
	 * end where a path can follow, e.g. a base ending in a slash plus login.
	 */
	private static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(AppConfig.getServerUrl() + path, params, handler);
	}

	// A null file (nothing picked) sends nothing; a file gone missing is sent as its path.
	private static void putFile(RequestParams params, String name, File file) {
		// Skipping here keeps an unpicked file from becoming a field at all.
		if (file == null) {
			return;
		}
		try {
			params.put(name, file);
		} catch (FileNotFoundException e) {
			// RequestParams.put throws FileNotFoundException when the file does not exist; the
			// fallback puts the path under the same name as a plain text field, so the server gets
			// a string instead of an upload.
			params.put(name, file.getPath());
		}
	}
}
