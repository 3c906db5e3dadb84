/*
 * Stand-in for the app's server, which can't be had: the answers to the calls of UURemoteApi,
 * worked out from the data that UUServer loads from stubs/data/uu.json and keeps in memory.
 */
package com.alvivo.uu.server;

import java.text.ParseException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alvivo.uu.server.UUServer.Req;

/**
 * The server's answers: a public method per call of UURemoteApi, named as there, or, for calls
 * answered as another one is or that only read or set a user's own fields, a line of TWINS,
 * READS or WRITES, answered by table(). Each reply has the shape its callers read. Lists come in
 * pages of 8, the page size of the app's lists. Replies to writes carry both "code" and
 * "status", as the callers of one call read either.
 */
class Api {
	private static final int PAGE = 8;
	/** A coach or baby is booked by the hour, 8:00 to 23:00, in slots coded t8 to t23. */
	private static final int FIRST_HOUR = 8, HOURS = 16;
	/** A venue's courts have 17 hourly prices from 8:00. */
	private static final int COURT_HOURS = 17;
	/** Minutes an order may stay unpaid. */
	private static final int PAY_MINUTES = 10;
	private static final String[] COLLECTS = { "", "coach_collection", "baby_collection",
			"mer_collection", "course_collection" };

	/**
	 * Calls answered as another is (a method, or a call of READS or WRITES): the call, the call
	 * answering it, then parameters added to the request. kind=2 asks for babies, 3 for venues
	 * (coaches by default).
	 */
	private static final String[] TWINS = {
			"LoadBablyLists LoadCoachLists kind=2", "LoadStarBabys LoadStarCoachs kind=2",
			"LoadBabySearchList LoadCoachSearchList kind=2", "LoadVenueSearchList LoadCoachSearchList kind=3",
			"LoadBabyCollects LoadCoachCollects kind=2", "LoadVenueCollects LoadCoachCollects kind=3",
			"applyBabySubmit applyCoachSubmit kind=2", "LoadCoachMyCourse LoadCoachCourse",
			"LoadBabyHomePageDataAfter LoadCoachHomePageDataAfter", "LoadMyDaily LoadCoachMyDaily",
			"LoadBabyBookTimeDetails LoadCoachBookTimeDetails", "LoadCoachMyTeam LoadCoachTeam",
			"LoadBabyMyTeam LoadBabyTeam", "LoadBabyServiceAddress LoadCoachServiceAddress",
			"UpdateBabySettled UpdateCoachSettled", "venueReserveList LoadVenueLists",
			"loadBabyApplyMySubmitMessage loadCoachApplyMySubmitMessage",
			"LoadBabyServicePrice LoadCoachServicePrice", "UpdateBabyServicePrice UpdateCoachServicePrice",
			"UpdateBabyServiceAddress UpdateCoachServiceAddress",
			"loadBabyApplyPersonalInformation loadCoachApplyPersonalInformation",
			"upBabyPersonalInformation upCoachPersonalInformation",
			"loadCoachSequenceCourse loadCoachSingeCourse", "loadVenue loadCoachSingeCourse",
			"loadCoachLookSingeCourse loadCoachSingeCourse coach=1", "loadCoachLookTeamService loadCoachSingeCourse",
			"loadOrderComment loadCoachSingeCourse" };

	/**
	 * Calls that read a user's own fields: the call, then the keys it answers, each written
	 * key=field when the field has another name. Fields: the user's record, plus sport, age,
	 * area and cityname (see view()).
	 */
	private static final String[] READS = {
			"LoadCoachServicePrice price space_expenses is_provide_dev",
			"loadApplyIdentityProve real_name id_number id_img",
			"loadCoachApplyTeachExpensive teach_sport=sport sport_ids=good_sport coaching_time"
					+ " win_experience teach_experience elucidation honor_img qualification_img",
			"loadBabyApplySportSpeciality sport service_sport=good_sport service_year=coaching_time"
					+ " win_experience sport_experience=teach_experience elucidation specialty",
			"loadCoachApplyPersonalInformation audit_img=user_avatar birthdate sex weight height"
					+ " telephone area",
			"loadCoachMyData user_avatar user_realname age sex weight height cityname telephone"
					+ " sport teach_year=coaching_time teach_experience elucidation user_nickname",
			"loadBabyMyData user_avatar user_realname age sex weight height cityname telephone"
					+ " sport_id=sport service_year=coaching_time sport_experience=teach_experience"
					+ " elucidation user_nickname" };

	/**
	 * Calls that set a user's own fields: the call, its reply ("code": code 1; "1": the bare
	 * body 1; "avatar": code 1 with the avatar's address as msg), the part of an application it
	 * completes (0: none), then the parameters, each param=field when the field has another
	 * name. A file parameter stores the address of the file sent.
	 */
	private static final String[] WRITES = {
			"UpdateCoachServicePrice code 0 price space_expenses is_provide_dev",
			"UpdateCoachServiceAddress code 0 serve_district=door_areas"
					+ " is_can_door_service=can_door_service",
			"UpdateCoachTeam code 0 team_declaration=team_instructions team_service team_price",
			"upApplyIdentityProve code 2 real_name id_number id_file=id_img",
			"upBabySportSpeciality 1 3 service_sport=good_sport sport_id"
					+ " service_years=coaching_time award_experience=win_experience"
					+ " sport_experience=teach_experience sport_speciality=specialty"
					+ " person_detail=elucidation",
			"upCoachTeachExpensive 1 3 sport_id good_sport coaching_time win_experience"
					+ " teach_experience elucidation award_file=honor_img"
					+ " teach_file=qualification_img",
			"upCoachPersonalInformation avatar 1 sex birthdate area_id telephone height weight"
					+ " file=user_avatar",
			"upEditInfo avatar 0 birthdate city_id nick_name=user_nickname sex file=user_avatar",
			"upCoachEditInfo avatar 0 file=user_avatar nick_name=user_nickname city_id telephone"
					+ " weight height sport_id good_sport coaching_time teach_experience"
					+ " win_experience elucidation",
			"upBabyEditInfo avatar 0 file=user_avatar nick_name=user_nickname city_id telephone"
					+ " weight height sport_id service_sport=good_sport service_years=coaching_time"
					+ " sport_speciality=specialty team_role_ids=team_roles"
					+ " sport_experience=teach_experience award_experience=win_experience"
					+ " person_detail=elucidation",
			"upCoachBabyDataFirst code 0 real_name id_number teach_year=coaching_time height weight"
					+ " real_file=honor_img id_file=id_img" };

	private final JSONObject db;
	private long now;

	Api(JSONObject db) throws JSONException {
		this.db = db;
		now = System.currentTimeMillis();
		resolve(db);
	}

	/**
	 * Brings the orders up to the time: unpaid ones past their deadline expire, paid ones past
	 * their day are done.
	 */
	void tick() throws JSONException {
		now = System.currentTimeMillis();
		for (JSONObject o : rows("orders", null, null)) {
			long deadline = num(o.optString("effective_date")).longValue();
			if (o.optInt("order_state") == 0 && deadline > 0 && deadline * 1000 < now) {
				o.put("order_state", 3);
			} else if (o.optInt("order_state") == 1
					&& o.optString("end_date", o.optString("book_date")).compareTo(day(0)) < 0) {
				o.put("order_state", 4);
			}
		}
	}

	/** Answers the calls of TWINS, READS and WRITES; null for any other. */
	Object table(String name, Req r) throws Exception {
		tick();
		for (String line : TWINS) {
			String[] w = line.split(" ");
			for (int i = 2; w[0].equals(name) && i < w.length; i++) {
				r.params.put(w[i].split("=")[0], w[i].split("=")[1]);
			}
			name = w[0].equals(name) ? w[1] : name;
		}
		for (Method m : getClass().getMethods()) {
			if (m.getName().equals(name)) return m.invoke(this, r);
		}
		for (String line : READS) {
			if (line.startsWith(name + " ")) {
				return user(r) == null ? "" : pick(view(user(r)), line.substring(name.length() + 1));
			}
		}
		for (String line : WRITES) {
			String[] w = line.split(" ");
			if (w[0].equals(name)) {
				JSONObject u = user(r);
				if (u == null) return w[1].equals("1") ? "0" : res(0, "用户不存在");
				for (int i = 3; i < w.length; i++) {
					String[] kv = w[i].split("=");
					String value = r.file(kv[0]);
					if (value == null && r.has(kv[0])) value = r.s(kv[0]);
					// the edit pages send a city and team roles only when they were picked there
					boolean unpicked = "".equals(value) && (kv[0].equals("city_id") || kv[0].equals("team_role_ids"));
					if (value != null && !unpicked) u.put(kv[kv.length - 1], value);
				}
				if (!w[2].equals("0")) part(u, w[2]);
				return w[1].equals("1") ? "1" : res(1, w[1].equals("avatar") ? u.optString("user_avatar") : "保存成功");
			}
		}
		return null;
	}

	// ---- the store

	private JSONArray tableArray(String table) throws JSONException {
		JSONArray a = db.optJSONArray(table);
		if (a == null) {
			a = new JSONArray();
			db.put(table, a);
		}
		return a;
	}

	/** The records of a table whose key holds the value; all of them when key is null. */
	private List<JSONObject> rows(String table, String key, Object value) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = tableArray(table);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (key == null || eq(o, key, value)) list.add(o);
		}
		return list;
	}

	private JSONObject row(String table, String key, Object value) throws JSONException {
		List<JSONObject> list = rows(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private JSONObject add(String table, JSONObject record) throws JSONException {
		tableArray(table).put(record);
		return record;
	}

	private void remove(String table, JSONObject record) throws JSONException {
		JSONArray a = tableArray(table), kept = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			if (a.get(i) != record) kept.put(a.get(i));
		}
		db.put(table, kept);
	}

	private int nextId(String table, String key) throws JSONException {
		int max = 0;
		for (JSONObject o : rows(table, null, null)) max = Math.max(max, o.optInt(key));
		return max + 1;
	}

	private static boolean eq(JSONObject o, String key, Object value) {
		return o.optString(key).equals(String.valueOf(value));
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** A record's fields named in keys, each "key=field" when sent under another name. */
	private static JSONObject pick(JSONObject from, String keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys.split(" ")) {
			String field = k.substring(k.indexOf('=') + 1);
			out.put(k.split("=")[0], from.opt(field) == null ? "" : from.get(field));
		}
		return out;
	}

	/** A write's reply; code and status are the same. */
	private static JSONObject res(int code, String msg) throws JSONException {
		return o("code", code, "status", code, "msg", msg);
	}

	private static JSONArray arr(List<?> list) {
		JSONArray a = new JSONArray();
		for (Object x : list) a.put(x);
		return a;
	}

	/** The page of the list that the request's "page" asks for. */
	private static JSONArray page(List<?> list, Req r) {
		int from = Math.min(list.size(), (Math.max(1, r.i("page")) - 1) * PAGE);
		return arr(list.subList(from, Math.min(list.size(), from + PAGE)));
	}

	private static int pageCount(List<?> list) {
		return Math.max(1, (list.size() + PAGE - 1) / PAGE);
	}

	/** The items of a comma-separated list. */
	private static List<String> ids(String csv) {
		List<String> list = new ArrayList<String>();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty()) list.add(s.trim());
		}
		return list;
	}

	private static String join(Iterable<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) sb.append(sb.length() > 0 ? "," : "").append(s);
		return sb.toString();
	}

	private static Double num(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/** An amount without a needless ".0". */
	private static String money(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d);
	}

	/** Sorts rows by a numeric key, dir 1 rising and -1 falling; rows without it go last. */
	private static void sort(List<JSONObject> list, final String key, final int dir) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return dir * Double.compare(value(a), value(b));
			}

			private double value(JSONObject o) {
				String s = o.optString(key);
				return s.isEmpty() ? dir * 1e9 : num(s);
			}
		});
	}

	// ---- dates: yyyy-MM-dd, times in seconds since the epoch

	/** Turns the data file's relative dates ("@N": a day, "@N:H": a time) into real ones. */
	private void resolve(Object node) throws JSONException {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = o.keys(); it.hasNext();) keys.add(it.next());
			for (String k : keys) {
				if (o.get(k) instanceof String) {
					o.put(k, relative(o.getString(k)));
				} else {
					resolve(o.get(k));
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				if (a.get(i) instanceof String) {
					a.put(i, relative(a.getString(i)));
				} else {
					resolve(a.get(i));
				}
			}
		}
	}

	private String relative(String s) {
		if (!s.matches("@-?\\d+(:\\d+)?")) return s;
		String[] p = s.substring(1).split(":");
		return p.length == 1 ? day(Integer.parseInt(p[0]))
				: String.valueOf(secs(Integer.parseInt(p[0]), Integer.parseInt(p[1])));
	}

	private Calendar calendar(int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** The date so many days from today. */
	private String day(int days) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar(days).getTime());
	}

	private long secs(int days, int hour) {
		Calendar c = calendar(days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** A date sent as y-M-d or y.M.d, as yyyy-MM-dd; "" when it is none. */
	private static String norm(String s) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
			in.setLenient(false);
			Date d = in.parse(s.trim().replace('.', '-'));
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
		} catch (ParseException e) {
			return "";
		}
	}

	/** Whether the hour of that day has begun. */
	private boolean past(String date, int hour) {
		int c = date.compareTo(day(0));
		return c < 0 || c == 0 && calendar(0).get(Calendar.HOUR_OF_DAY) >= hour;
	}

	private static String hours(int from, int to) {
		return String.format(Locale.US, "%02d:00-%02d:00", from, to);
	}

	// ---- places, sports and people

	private JSONObject user(Object id) throws JSONException {
		return row("users", "user_id", id);
	}

	private JSONObject user(Req r) throws JSONException {
		return user(r.s("user_id"));
	}

	/** The coach or baby a call is about: its coach_id, baby_id, or else user_id. */
	private JSONObject subject(Req r) throws JSONException {
		return user(r.has("coach_id") ? r.s("coach_id") : r.has("baby_id") ? r.s("baby_id") : r.s("user_id"));
	}

	/** Whether a call (see TWINS) is about coaches (1), babies (2) or venues (3). */
	private static int kind(Req r) {
		return Math.max(1, r.i("kind"));
	}

	/** Approved coaches (1) or babies (2). */
	private List<JSONObject> approved(int type) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : rows("users", "user_type", type)) {
			if (u.optInt("user_apply_status") == 2) list.add(u);
		}
		return list;
	}

	private String sport(Object id) throws JSONException {
		JSONObject s = row("sports", "sport_id", id);
		return s == null ? "" : s.optString("sport_name");
	}

	/** A city by its id or its code. */
	private JSONObject city(Object idOrCode) throws JSONException {
		for (JSONObject c : rows("cities", null, null)) {
			if (eq(c, "city_id", idOrCode) || eq(c, "city_code", idOrCode)) return c;
		}
		return null;
	}

	private List<JSONObject> areas(JSONObject city) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("cities", null, null)) {
			if (city == null || c == city) {
				JSONArray a = c.getJSONArray("areas");
				for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
			}
		}
		return list;
	}

	private String areaName(Object id) throws JSONException {
		for (JSONObject a : areas(null)) {
			if (eq(a, "area_id", id)) return a.optString("area_name");
		}
		return "";
	}

	/** The names of a comma-separated list of areas. */
	private String areaNames(String ids) throws JSONException {
		List<String> names = new ArrayList<String>();
		for (String id : ids(ids)) names.add(areaName(id));
		return join(names);
	}

	private String street(Object id) throws JSONException {
		for (JSONObject a : areas(null)) {
			JSONArray s = a.getJSONArray("streets");
			for (int i = 0; i < s.length(); i++) {
				if (eq(s.getJSONObject(i), "areaid", id)) return s.getJSONObject(i).optString("areaname");
			}
		}
		return "";
	}

	private String level(JSONObject u) throws JSONException {
		return u.optInt("user_type") == 1 ? db.getJSONArray("levels").optString(u.optInt("level_id")) : "";
	}

	private String role(Object rid) throws JSONException {
		JSONObject r = row("roles", "rid", rid);
		return r == null ? "" : r.optString("role_name");
	}

	private String age(JSONObject u) {
		String birth = norm(u.optString("birthdate"));
		if (birth.isEmpty()) return "";
		String today = day(0);
		int age = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
		return String.valueOf(today.substring(5).compareTo(birth.substring(5)) < 0 ? age - 1 : age);
	}

	/** A user's record with the names of its sport, area and city and its age added. */
	private JSONObject view(JSONObject u) throws JSONException {
		JSONObject v = new JSONObject(u.toString());
		JSONObject c = city(u.optString("city_id"));
		v.put("sport", sport(u.opt("sport_id")));
		v.put("age", age(u));
		v.put("area", areaName(u.opt("area_id")));
		v.put("cityname", c == null ? "" : c.optString("city_name"));
		return v;
	}

	/** Kilometres from the request's latitude and longitude to the record's; "" when either is missing. */
	private static String distance(Req r, JSONObject o) {
		double la1 = num(r.s("latitude")), lo1 = num(r.s("longitude"));
		double la2 = num(o.optString("latitude")), lo2 = num(o.optString("longitude"));
		if (la1 == 0 || la2 == 0) return "";
		double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2))
				* Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
		return String.format(Locale.US, "%.1f", 12742 * Math.asin(Math.sqrt(a)));
	}

	/** The comments on a coach (type 1), a baby (2) or a venue (3). */
	private List<JSONObject> comments(int type, Object target) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("comments", "target_id", target)) {
			if (c.optInt("type") == type) list.add(0, c);
		}
		return list;
	}

	private String score(int type, Object target) throws JSONException {
		double sum = 0;
		List<JSONObject> list = comments(type, target);
		for (JSONObject c : list) sum += c.optDouble("score", 0);
		return String.format(Locale.US, "%.1f", list.isEmpty() ? 0 : sum / list.size());
	}

	private JSONObject commentRow(JSONObject c) throws JSONException {
		JSONObject u = user(c.opt("user_id"));
		return o("user_id", c.optInt("user_id"), "user_name", u == null ? "" : u.optString("user_nickname"),
				"evaluation", c.optString("evaluation"), "eva_time", c.optString("eva_time"),
				"score", c.optString("score"), "is_anonymous", c.optString("is_anonymous"));
	}

	/** The paid or done orders of a coach's or baby's services. */
	private List<JSONObject> income(JSONObject u) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : rows("orders", "service_id", u.opt("user_id"))) {
			int state = o.optInt("order_state");
			if (!o.optString("order_property").startsWith("3") && (state == 1 || state == 4)) list.add(o);
		}
		return list;
	}

	/** A coach's or baby's relations with venues in a state ("0" to "3"), all of them for null. */
	private List<JSONObject> settled(JSONObject u, String state) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : rows("settled", "user_id", u.opt("user_id"))) {
			if (state == null ? s.optInt("state") >= 0 : eq(s, "state", state)) list.add(s);
		}
		return list;
	}

	private JSONArray merchants(JSONObject u, String state) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject s : settled(u, state)) {
			JSONObject v = row("venues", "mid", s.opt("mid"));
			a.put(o("mid", s.optString("mid"), "m_name", v == null ? "" : v.optString("m_name"),
					"state", s.optString("state")));
		}
		return a;
	}

	/** Whether a coach or baby serves an area: lives there or comes to it. */
	private static boolean serves(JSONObject u, String area) {
		return area.equals("0") || area.isEmpty() || eq(u, "area_id", area)
				|| ids(u.optString("door_areas")).contains(area);
	}

	/** Whether a coach or baby plays a sport. */
	private boolean plays(JSONObject u, int sport) throws JSONException {
		return sport == 0 || u.optInt("sport_id") == sport
				|| u.optString("good_sport").contains(sport(sport));
	}

	/** A coach or baby as the list parsers read them; coach keys and baby keys both. */
	private JSONObject person(JSONObject u, Req r) throws JSONException {
		String id = u.optString("user_id"), avatar = u.optString("user_avatar");
		return o("coach_id", id, "baby_id", id, "img", avatar, "user_avatar", avatar,
				"user_realname", u.optString("user_realname"), "coach_level", level(u),
				"level_id", u.optInt("level_id"), "price", u.optString("price"),
				"num", String.valueOf(income(u).size()), "teach_sport", u.optString("good_sport"),
				"score", score(u.optInt("user_type"), id), "distance", distance(r, u),
				"elucidation", u.optString("elucidation"), "sex", u.optInt("sex"), "age", age(u));
	}

	/** The slots a coach or baby offers on a day: the day's own, or the weekly ones. */
	private Set<String> offered(JSONObject u, String date) {
		JSONObject daily = u.optJSONObject("daily");
		return new LinkedHashSet<String>(ids(daily != null && daily.has(date) ? daily.optString(date)
				: u.optString("week_slots")));
	}

	/** The slots of a coach or baby booked on a day. */
	private Set<String> booked(JSONObject u, String date) throws JSONException {
		Set<String> set = new LinkedHashSet<String>();
		for (JSONObject o : rows("orders", "service_id", u.opt("user_id"))) {
			if (!o.optString("order_property").startsWith("3") && o.optInt("order_state") != 2
					&& o.optInt("order_state") != 3 && eq(o, "book_date", date)) {
				set.addAll(ids(o.optString("slots")));
			}
		}
		return set;
	}

	/** Marks a part of a coach's or baby's application done: 1 personal, 2 identity, 3 experience. */
	private void part(JSONObject u, String part) throws JSONException {
		Set<String> parts = new LinkedHashSet<String>(ids(u.optString("apply_parts")));
		parts.add(part);
		u.put("apply_parts", join(parts));
	}

	// ---- accounts

	public Object login(Req r) throws JSONException {
		JSONObject u = row("users", "user_name", r.s("username"));
		if (u == null) return o("result", 1, "msg", "该手机号未注册");
		if (!eq(u, "password", r.s("password"))) return o("result", 2, "msg", "密码错误");
		if (num(r.s("latitude")) != 0) {
			u.put("latitude", r.s("latitude"));
			u.put("longitude", r.s("longitude"));
		}
		JSONObject info = pick(u, "user_id user_name password user_nickname user_realname user_avatar user_type"
				+ " user_apply_status sex birthdate cityid=city_id areaid=area_id sport_id telephone"
				+ " coach_collection baby_collection course_collection mer_collection");
		info.put("level", level(u)).put("sport_name", sport(u.opt("sport_id")));
		// the app shows and keeps cityid as the city's name (EditInfoFragment)
		JSONObject city = city(u.optString("city_id"));
		info.put("cityid", city == null ? "" : city.optString("city_name"));
		return o("result", 0, "msg", "登录成功", "user_info", info);
	}

	/** A new ordinary user with the phone number as user name, nick and telephone. */
	public Object register(Req r) throws JSONException {
		String phone = r.s("username");
		if (row("users", "user_name", phone) != null) return o("result", 1, "msg", "该手机号已注册");
		add("users", o("user_id", nextId("users", "user_id"), "user_name", phone, "password", r.s("password"),
				"user_nickname", phone, "telephone", phone, "user_type", 0, "user_apply_status", 0));
		return o("result", 0, "msg", "注册成功");
	}

	public Object UpPassword(Req r) throws JSONException {
		JSONObject u = row("users", "user_name", r.s("phone"));
		if (u == null) return o("status", 0, "msg", "该手机号未注册");
		u.put("password", r.s("password"));
		return o("status", 1, "msg", "密码修改成功");
	}

	// ---- applications to be a coach or a baby

	public Object loadCoachApplyMySubmitMessage(Req r) throws JSONException {
		JSONObject u = user(r);
		return u == null ? "" : u.optString("apply_parts");
	}

	public Object applyCoachSubmit(Req r) throws JSONException {
		return submit(user(r), kind(r));
	}

	/** Sends an application whose three parts are done: it then waits for the audit. */
	private Object submit(JSONObject u, int type) throws JSONException {
		if (u == null || !ids(u.optString("apply_parts")).containsAll(ids("1,2,3"))) return "0";
		u.put("user_type", type);
		u.put("user_apply_status", 1);
		return "1";
	}

	/** Code 1 approved, 2 in audit, -1 refused (msg: why); "" before any application. */
	public Object getApplyResult(Req r) throws JSONException {
		JSONObject u = user(r);
		int status = u == null ? 0 : u.optInt("user_apply_status");
		if (status == 2) return o("code", 1, "msg", "审核通过");
		if (status == 1) return o("code", 2, "msg", "审核中");
		if (status == 3) return o("code", -1, "msg", u.optString("apply_reason"));
		return o("code", "", "msg", "您还没有提交申请");
	}

	/** The second step of an application: prices, the areas served and a venue often used. */
	public Object upCoachBabyDataSecond(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return res(0, "用户不存在");
		String[][] fields = { { "door_areas", "door_areas" }, { "one_price", "price" },
				{ "two_price", "price2" }, { "three_price", "price3" },
				{ "door_space_expenses", "space_expenses" }, { "door_is_provide_dev", "is_provide_dev" },
				{ "sport_id", "sport_id" } };
		for (String[] f : fields) u.put(f[1], r.s(f[0]));
		u.put("can_door_service", ids(r.s("door_areas")).isEmpty() ? 0 : 1);
		if (u.optString("good_sport").isEmpty()) u.put("good_sport", sport(r.s("sport_id")));
		if (!r.s("venue").isEmpty()) {
			addOften(u, r.s("venue"), r.s("venue_areas"), r.s("venue_space_expenses"),
					r.s("venue_is_provide_dev"));
		}
		return res(1, "保存成功");
	}

	/**
	 * The last step of an application: the hours offered, sent as changes to a week with every
	 * hour offered (as the form shows it); the application then waits for the audit.
	 */
	public Object upCoachBabyDataThread(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return res(0, "用户不存在");
		Set<String> every = new LinkedHashSet<String>();
		for (int h = FIRST_HOUR; h < FIRST_HOUR + HOURS; h++) every.add("t" + h);
		u.put("week_slots", join(every));
		u.remove("daily");
		setDaily(u, r.s("daily"));
		u.put("user_type", r.i("role_id"));
		u.put("user_apply_status", 1);
		return res(1, "提交成功");
	}

	// ---- cities, sports and the like

	public Object loadCity(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : rows("cities", null, null)) {
			a.put(o("city_code", c.optString("city_code"), "city_id", c.optString("city_id"),
					"city_name", c.optString("city_name")));
		}
		return a;
	}

	public Object loadCityArea(Req r) throws JSONException {
		JSONObject c = city(r.s("city_code"));
		return c == null ? "" : o("city_id", c.optString("city_id"), "city_name", c.optString("city_name"),
				"area", areaList(c, "area_id", "area_name"));
	}

	private JSONArray areaList(JSONObject city, String idKey, String nameKey) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject area : areas(city)) {
			a.put(o(idKey, area.optInt("area_id"), nameKey, area.optString("area_name")));
		}
		return a;
	}

	private JSONArray sportList(String idKey, String nameKey) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject s : rows("sports", null, null)) {
			a.put(o(idKey, s.optInt("sport_id"), nameKey, s.optString("sport_name")));
		}
		return a;
	}

	public Object loadCityStreet(Req r) throws JSONException {
		for (JSONObject area : areas(null)) {
			if (eq(area, "area_id", r.s("area_code"))) return area.getJSONArray("streets");
		}
		return new JSONArray();
	}

	public Object loadSport(Req r) throws JSONException {
		return o("sport", sportList("sport_id", "sport_name"));
	}

	public Object LoadAreaAndSport(Req r) throws JSONException {
		return o("sport", sportList("sport_id", "sport_name"), "area",
				areaList(city(r.s("city_code")), "area_id", "area_name"));
	}

	public Object ReserveData(Req r) throws JSONException {
		return o("sports", sportList("sport_id", "sport_name"), "arealist",
				areaList(city(r.s("city_code")), "area_id", "area_name"));
	}

	public Object LoadActTopItem(Req r) throws JSONException {
		return o("sportList", sportList("sportId", "sportName"), "areaList",
				areaList(city(r.s("city_code")), "areaId", "areaName"));
	}

	public Object loadTeamRole(Req r) throws JSONException {
		return tableArray("roles");
	}

	public Object LoadHomeAds(Req r) throws JSONException {
		return o("top", tableArray("ads"));
	}

	/** The latest version; its file is served by the server itself. */
	public Object checkUpdate(Req r) throws JSONException {
		JSONObject update = db.getJSONObject("update");
		if (update.optString("url").isEmpty()) {
			update.put("url", r.keep("uu-" + update.optString("versionname") + ".apk",
					("UU " + update.optString("versionname")).getBytes()));
		}
		return update;
	}

	public Object upFeedback(Req r) throws JSONException {
		if (r.s("content").isEmpty()) return res(0, "请输入反馈内容");
		add("feedback", o("user_id", r.s("user_id"), "content", r.s("content"), "date", day(0)));
		return res(1, "提交成功");
	}

	// ---- coaches and babies

	/** Coaches or babies by the filters sent; sorts: coaches 1 price, 2 level, 3 score; babies 1 price, 2 score. */
	public Object LoadCoachLists(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : approved(kind(r))) {
			if (plays(u, r.i("sport_id")) && serves(u, r.s("area_id"))
					&& (r.i("sex") == 0 || u.optInt("sex") == r.i("sex"))
					&& (r.i("space_expenses") == 0 || u.optInt("space_expenses") == 1)
					&& (r.i("is_provide_dev") == 0 || u.optInt("is_provide_dev") == 1)
					&& (r.i("can_door_service") == 0 || u.optInt("can_door_service") == 1)
					&& (r.i("stadium") == 0 || !settled(u, "3").isEmpty())) {
				list.add(person(u, r));
			}
		}
		String[] sorts = kind(r) == 1 ? new String[] { "distance", "price", "level_id", "score" }
				: new String[] { "distance", "price", "score" };
		int sort = Math.min(r.i("sort"), sorts.length - 1);
		sort(list, sorts[sort], sort > 1 ? -1 : 1);
		return page(list, r);
	}

	/** The best rated coaches or babies, one page of them. */
	public Object LoadStarCoachs(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : approved(kind(r))) {
			JSONObject p = person(u, r);
			JSONArray images = u.optJSONArray("images");
			if (images != null && images.length() > 0 && !images.getJSONObject(0).optString("img").isEmpty()) {
				p.put("img", images.getJSONObject(0).optString("img"));
			}
			list.add(p);
		}
		sort(list, "score", -1);
		return arr(list.subList(0, Math.min(PAGE, list.size())));
	}

	public Object LoadCoachSearchList(Req r) throws JSONException {
		return search(r, kind(r));
	}

	/** Coaches (1), babies (2) or venues (3) of the city whose name or sport holds the text. */
	private Object search(Req r, int type) throws JSONException {
		JSONObject city = city(r.s("city_code"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject x : type == 3 ? rows("venues", null, null) : approved(type)) {
			String text = type == 3 ? x.optString("m_name") + x.optString("address")
					: x.optString("user_realname") + x.optString("user_nickname") + x.optString("good_sport");
			if ((city == null || eq(x, "city_id", city.opt("city_id"))) && text.contains(r.s("content"))) {
				list.add(type == 3 ? venueRow(x, r) : person(x, r));
			}
		}
		return o("status", 1, "msg", page(list, r));
	}

	/** Coaches free for the hours asked for on the day, in the area and sport. */
	public Object coachReserveList(Req r) throws JSONException {
		return page(free(r, 1), r);
	}

	public Object babyReserveList(Req r) throws JSONException {
		return o("list", page(free(r, 2), r));
	}

	private List<JSONObject> free(Req r, int type) throws JSONException {
		String date = norm(r.s("book_date"));
		int from = (int) num(r.s("time_td").replace("t", "")).doubleValue();
		int hours = Math.max(1, r.i("hour"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : approved(type)) {
			if (!plays(u, r.i("sport_id")) || !serves(u, r.s("area_id"))
					|| r.i("sex") != 0 && u.optInt("sex") != r.i("sex")) {
				continue;
			}
			Set<String> offered = offered(u, date), booked = booked(u, date);
			boolean free = !date.isEmpty();
			for (int h = from; h < from + hours; h++) {
				free &= offered.contains("t" + h) && !booked.contains("t" + h) && !past(date, h);
			}
			if (free) list.add(person(u, r));
		}
		sort(list, "distance", 1);
		return list;
	}

	public Object LoadCoachHomePageDataAfter(Req r) throws JSONException {
		return home(subject(r), r);
	}

	/** A coach's or baby's page: coach keys and baby keys both. */
	private Object home(JSONObject u, Req r) throws JSONException {
		if (u == null) return "";
		String id = u.optString("user_id"), avatar = u.optString("user_avatar");
		String name = u.optString("user_realname"), served = String.valueOf(income(u).size());
		JSONObject team = u.optInt("user_type") == 1 ? u : user(u.opt("team_coach_id"));
		String price = team == null ? "" : team.optString("team_price");
		String service = team == null ? "" : team.optString("team_service");
		String district = u.optInt("can_door_service") == 1 ? areaNames(u.optString("door_areas")) : "";
		JSONArray venues = new JSONArray(), courses = new JSONArray();
		for (JSONObject s : settled(u, "3")) {
			JSONObject v = row("venues", "mid", s.opt("mid"));
			venues.put(o("mer_name", v == null ? "" : v.optString("m_name"),
					"provide_dev", s.optString("is_provide_dev"), "space_expense", s.optString("space_expenses")));
		}
		for (JSONObject c : rows("courses", "coach_id", id)) courses.put(courseRow(c, r));
		JSONArray images = u.optJSONArray("images");
		return o("coach_id", id, "baby_id", id, "coach_avatar", avatar, "baby_avatar", avatar,
				"coach_name", name, "baby_name", name, "sex", u.optString("sex"), "baby_sex", u.optString("sex"),
				"age", age(u), "height", u.optString("height"), "weight", u.optString("weight"),
				"coaching_time", u.optString("coaching_time"), "service_year", u.optString("coaching_time"),
				"teach_sport", u.optString("good_sport"), "sport", u.optString("good_sport"),
				"student_num", served, "service_num", served, "score", score(u.optInt("user_type"), id),
				"teach_experience", u.optString("teach_experience"),
				"sport_experience", u.optString("teach_experience"), "elucidation", u.optString("elucidation"),
				"coach_level", level(u), "telephone", u.optString("telephone"),
				"images", images == null ? new JSONArray() : images,
				"team_detail", o("service", service, "price", price, "team_price", price),
				"facilities", o("is_provide_dev", u.optString("is_provide_dev"),
						"space_expenses", u.optString("space_expenses"), "serve_districts", district,
						"serve_district", district),
				"venues", venues, "series_courses", courses);
	}

	public Object LoadCoachBookTimeDetails(Req r) throws JSONException {
		return bookTime(subject(r), norm(r.s("date")));
	}

	private Object bookTime(JSONObject u, String date) throws JSONException {
		return u == null || date.isEmpty() ? "" : o("price", u.optString("price"), "days", grid(u, date, true));
	}

	/**
	 * A day's hours of a coach or baby: to book (st_ 1 free, 0 booked, 2 not offered or past),
	 * or for the owner (0 not offered, 1 offered, 2 booked).
	 */
	private JSONArray grid(JSONObject u, String date, boolean book) throws JSONException {
		Set<String> offered = offered(u, date), booked = booked(u, date);
		JSONArray days = new JSONArray();
		for (int h = FIRST_HOUR; h < FIRST_HOUR + HOURS; h++) {
			String t = "t" + h;
			boolean open = offered.contains(t) && !(book && past(date, h));
			days.put(o("t_", t, "st_", booked.contains(t) ? book ? "0" : "2" : open ? "1" : book ? "2" : "0"));
		}
		return days;
	}

	public Object LoadCoachMyDaily(Req r) throws JSONException {
		return daily(user(r));
	}

	/** The coming week's hours of a coach or baby, from tomorrow. */
	private Object daily(JSONObject u) throws JSONException {
		if (u == null) return "";
		JSONArray week = new JSONArray();
		for (int d = 1; d <= 7; d++) week.put(o("time", day(d), "days", grid(u, day(d), false)));
		return o("price", u.optString("price"), "week", week);
	}

	public Object UpdateMyDaily(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return res(0, "用户不存在");
		setDaily(u, r.s("daily"));
		u.put("price", r.s("price1"));
		u.put("price2", r.s("price2"));
		u.put("price3", r.s("price3"));
		return res(1, "修改成功");
	}

	/** Applies the days sent, [{time, days:[{t_, st_}]}], st_ 1 offering an hour and 0 not. */
	private void setDaily(JSONObject u, String json) throws JSONException {
		JSONArray sent = new JSONArray(json);
		JSONObject daily = u.optJSONObject("daily");
		if (daily == null) {
			daily = new JSONObject();
			u.put("daily", daily);
		}
		for (int i = 0; i < sent.length(); i++) {
			String date = norm(sent.getJSONObject(i).optString("time"));
			Set<String> offered = offered(u, date);
			JSONArray days = sent.getJSONObject(i).getJSONArray("days");
			for (int j = 0; j < days.length(); j++) {
				String t = days.getJSONObject(j).optString("t_");
				if (days.getJSONObject(j).optString("st_").equals("1")) {
					offered.add(t);
				} else if (days.getJSONObject(j).optString("st_").equals("0")) {
					offered.remove(t);
				}
			}
			daily.put(date, join(offered));
		}
	}

	public Object LoadComments(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments(r.i("type"), r.s("user_id"))) list.add(commentRow(c));
		return page(list, r);
	}

	public Object LoadCoachBabyDoorSer(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return o("status", 0);
		return o("status", 1, "area_name", u.optInt("can_door_service") == 1
				? areaNames(u.optString("door_areas")).replace(",", "、") : "",
				"is_provide_dev", u.optString("is_provide_dev"), "space_expenses", u.optString("space_expenses"));
	}

	/** The venues where a coach or baby is resident, for booking there. */
	public Object LoadCoachBabyProvide(Req r) throws JSONException {
		JSONObject u = user(r);
		JSONArray venues = new JSONArray();
		for (JSONObject s : u == null ? new ArrayList<JSONObject>() : settled(u, "3")) {
			JSONObject v = row("venues", "mid", s.opt("mid"));
			venues.put(o("venue_id", s.optString("mid"), "venue_name", v == null ? "" : v.optString("m_name"),
					"space_expenses", s.optString("space_expenses")));
		}
		return venues.length() == 0 ? o("status", -1) : o("status", 1, "venues", venues);
	}

	public Object LoadCoachServiceAddress(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return "";
		JSONArray district = new JSONArray();
		for (String id : ids(u.optString("door_areas"))) {
			district.put(o("service_areaid", id, "service_areaname", areaName(id)));
		}
		return o("can_door_service", u.optString("can_door_service", "0"), "serve_district", district,
				"residentMechant", merchants(u, "3"), "cooperateMerchant", merchants(u, "2"));
	}

	/** The areas of a city where a coach or baby comes to the customer, and the terms. */
	public Object LoadDoorService(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return o("status", 0, "can_door_service", 0);
		JSONObject c = city(r.s("city_code").isEmpty() ? u.optString("city_id") : r.s("city_code"));
		if (c == null) return o("status", 0, "can_door_service", u.optInt("can_door_service"));
		return o("status", 1, "can_door_service", u.optInt("can_door_service"), "msg",
				o("city_id", c.optInt("city_id"), "city_name", c.optString("city_name"),
						"city_code", c.optString("city_code"), "area_ids", u.optString("door_areas"),
						"space_expenses", u.optInt("space_expenses"), "is_provide_dev", u.optInt("is_provide_dev"),
						"city_area", areaList(c, "area_id", "area_name")));
	}

	public Object SaveDoorService(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return res(0, "用户不存在");
		String areas = join(ids(r.s("area_ids")));
		u.put("door_areas", areas);
		u.put("can_door_service", areas.isEmpty() ? 0 : 1);
		u.put("space_expenses", r.i("space_expenses"));
		u.put("is_provide_dev", r.i("is_provide_dev"));
		return res(1, "保存成功");
	}

	// ---- venues a coach or baby works at (settled: state 0 applied, 1 invited, 2 partners, 3 resident)

	public Object LoadCoachBabySettled(Req r) throws JSONException {
		JSONObject u = user(r);
		return o("merchant", u == null ? new JSONArray() : merchants(u, null));
	}

	/** The venues of an area with a sport, to apply to. */
	public Object LoadCoachSettledVenue(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : rows("venues", null, null)) {
			if ((r.i("area_id") == 0 || eq(v, "area_id", r.s("area_id")))
					&& (r.i("sport_id") == 0 || ids(v.optString("sport_ids")).contains(r.s("sport_id")))) {
				a.put(o("mid", v.optString("mid"), "m_name", v.optString("m_name")));
			}
		}
		return o("merchant", a);
	}

	/**
	 * Code 1 applied; -3 invited, -4 partners already, -5 invitation refused, -6 applied already,
	 * -7 application refused.
	 */
	public Object LoadApplyToVenue(Req r) throws JSONException {
		JSONObject u = user(r), v = row("venues", "mid", r.s("mer_id"));
		if (u == null || v == null) return res(0, "申请失败");
		for (JSONObject s : rows("settled", "user_id", u.opt("user_id"))) {
			if (eq(s, "mid", v.opt("mid"))) {
				int[] codes = { -7, -5, -6, -3, -4, -4 };
				return res(codes[s.optInt("state") + 2], "");
			}
		}
		add("settled", o("user_id", u.optInt("user_id"), "mid", v.optString("mid"), "state", "0",
				"space_expenses", u.optString("space_expenses"), "is_provide_dev", u.optString("is_provide_dev")));
		return res(1, "申请已提交");
	}

	public Object UpdateCoachSettled(Req r) throws JSONException {
		return settle(r);
	}

	/** Code 2 makes the two partners, 3 makes the user resident, 4 ends the relation (an invitation: refuses it). */
	private Object settle(Req r) throws JSONException {
		JSONObject u = user(r);
		for (JSONObject s : u == null ? new ArrayList<JSONObject>() : settled(u, null)) {
			if (eq(s, "mid", r.s("mer_id"))) {
				int code = r.i("code");
				if (code == 4) {
					if (s.optInt("state") == 1) {
						s.put("state", "-1");
					} else {
						remove("settled", s);
					}
				} else if (code == 2 || code == 3) {
					s.put("state", String.valueOf(code));
				} else {
					return res(0, "设置失败");
				}
				return res(1, "设置成功");
			}
		}
		return res(0, "没有与该场馆的合作");
	}

	/** The venues a coach or baby often plays at, named by the user. */
	public Object loadSettedVenue(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject s : rows("often", "user_id", r.s("user_id"))) {
			JSONObject c = city(s.opt("city_id"));
			a.put(o("id", s.optInt("id"), "province", c == null ? "" : c.optString("province"),
					"city", c == null ? "" : c.optString("city_name"), "area", areaName(s.opt("area_id")),
					"mer_name", s.optString("mer_name")));
		}
		return a;
	}

	public Object upOftenSettedVenue(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null || r.s("venue").isEmpty()) return res(0, u == null ? "用户不存在" : "请输入场馆名称");
		addOften(u, r.s("venue"), r.s("area_ids"), r.s("space_expenses"), r.s("is_provide_dev"));
		return res(1, "添加成功");
	}

	private void addOften(JSONObject u, String name, String areas, String space, String dev) throws JSONException {
		String area = ids(areas).isEmpty() ? u.optString("area_id") : ids(areas).get(0),
				city = u.optString("city_id");
		for (JSONObject c : rows("cities", null, null)) {
			for (JSONObject a : areas(c)) city = eq(a, "area_id", area) ? c.optString("city_id") : city;
		}
		add("often", o("id", nextId("often", "id"), "user_id", u.optInt("user_id"), "mer_name", name,
				"city_id", city, "area_id", area,
				"space_expenses", space, "is_provide_dev", dev));
	}

	public Object DeleteSettedVenue(Req r) throws JSONException {
		JSONObject s = row("often", "id", r.s("id"));
		if (s == null) return res(0, "删除失败");
		remove("often", s);
		return res(1, "删除成功");
	}

	// ---- teams: a baby joins a coach's team (recruits: apply_mode 0 the baby asked, 1 the coach
	// invited; status 0 open, 1 agreed, 2 refused, 3 joined another team)

	public Object LoadCoachTeam(Req r) throws JSONException {
		return team(subject(r));
	}

	public Object LoadBabyTeam(Req r) throws JSONException {
		JSONObject b = subject(r);
		return b == null ? "-1" : team(user(b.opt("team_coach_id")));
	}

	/** A coach's team, its coach and its babies; "-1" when there is none. */
	private Object team(JSONObject coach) throws JSONException {
		if (coach == null || coach.optInt("user_type") != 1) return "-1";
		JSONArray babies = new JSONArray();
		for (JSONObject b : rows("users", "team_coach_id", coach.opt("user_id"))) {
			babies.put(o("baby_id", b.optString("user_id"), "realname", b.optString("user_realname"),
					"coach_baby_role", role(b.opt("team_role")), "baby_avatar", b.optString("user_avatar"),
					"age", age(b), "height", b.optString("height"), "weight", b.optString("weight"),
					"baby_sex", b.optString("sex"), "telephone", b.optString("telephone")));
		}
		JSONObject detail = o("coach_id", coach.optString("user_id"), "coach_name", coach.optString("user_realname"),
				"coach_avatar", coach.optString("user_avatar"), "coach_level", level(coach), "coach_status", "教练",
				"coach_age", age(coach), "coach_sex", coach.optString("sex"), "height", coach.optString("height"),
				"weight", coach.optString("weight"), "telephone", coach.optString("telephone"));
		return o("team_id", coach.optString("user_id"), "team_name", coach.optString("team_name"),
				"team_instructions", coach.optString("team_instructions"),
				"team_service", coach.optString("team_service"), "team_price", coach.optString("team_price"),
				"coach_detail", detail, "baby_detail", babies);
	}

	/** Coaches a baby may ask to join. */
	public Object LoadBabyJoinCoachTeam(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : approved(1)) {
			if (plays(c, r.i("sport_id")) && (r.i("sex") == 0 || c.optInt("sex") == r.i("sex"))
					&& (r.i("level_id") == 0 || c.optInt("level_id") == r.i("level_id"))) {
				list.add(member(c, c, user(r)));
			}
		}
		return o("coach_list", page(list, r));
	}

	/** Babies not in a team, which a coach may invite. */
	public Object LoadCoachRecruit(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : approved(2)) {
			if (b.optString("team_coach_id").isEmpty() && plays(b, r.i("sport_id"))
					&& serves(b, r.s("area_id")) && (r.i("sex") == 0 || b.optInt("sex") == r.i("sex"))) {
				list.add(member(b, user(r), b));
			}
		}
		return o("baby_list", page(list, r));
	}

	/** A coach or baby in the recruiting lists; inv_state 1 while a request between the two is open. */
	private JSONObject member(JSONObject u, JSONObject coach, JSONObject baby) throws JSONException {
		String id = u.optString("user_id"), avatar = u.optString("user_avatar"), name = u.optString("user_realname");
		boolean open = coach != null && baby != null && recruit(coach, baby, null) != null;
		String score = score(u.optInt("user_type"), id),
				scores = String.valueOf(comments(u.optInt("user_type"), id).size());
		List<String> stadiums = new ArrayList<String>();
		for (JSONObject s : settled(u, "3")) {
			JSONObject v = row("venues", "mid", s.opt("mid"));
			stadiums.add(v == null ? "" : v.optString("m_name"));
		}
		return o("coach_id", id, "baby_id", id, "coach_avatar", avatar, "baby_avatar", avatar,
				"coach_name", name, "baby_name", name, "coach_level", level(u), "baby_role", role(u.opt("team_role")),
				"team_num", String.valueOf(rows("users", "team_coach_id", id).size()),
				"sport", u.optString("good_sport"), "coaching_time", u.optString("coaching_time"),
				"is_provide_dev", u.optString("is_provide_dev"), "space_expenses", u.optString("space_expenses"),
				"can_door_service", u.optString("can_door_service"), "team_price", u.optString("team_price"),
				"price", u.optString("price"), "score", score, "coach_score_num", scores, "baby_score_num", scores,
				"serve_district", areaNames(u.optString("door_areas")), "stadium", join(stadiums),
				"inv_state", open ? "1" : "0");
	}

	/** The open request between a coach and a baby, made in the mode given (either for null). */
	private JSONObject recruit(JSONObject coach, JSONObject baby, String mode) throws JSONException {
		for (JSONObject x : rows("recruits", "coach_id", coach.opt("user_id"))) {
			if (eq(x, "baby_id", baby.opt("user_id")) && eq(x, "status", "0")
					&& (mode == null || eq(x, "apply_mode", mode))) {
				return x;
			}
		}
		return null;
	}

	/** A baby asks to join a coach's team: "1" asked, "-1" no such coach or baby, "-2" already asked or in a team. */
	public Object BabyJoinToCoachTeam(Req r) throws JSONException {
		JSONObject b = user(r), c = user(r.s("coach_id"));
		if (b == null || c == null || c.optInt("user_type") != 1) return "-1";
		if (!b.optString("team_coach_id").isEmpty() || recruit(c, b, null) != null) return "-2";
		add("recruits", o("id", nextId("recruits", "id"), "coach_id", c.optInt("user_id"),
				"baby_id", b.optInt("user_id"), "apply_mode", "0", "status", "0"));
		return "1";
	}

	/** A coach invites a baby: "1" invited, "3" invited already, "-1" no such baby or in a team. */
	public Object LoadCoachRecruitBabyJoinTeam(Req r) throws JSONException {
		JSONObject c = user(r), b = user(r.s("baby_id"));
		if (c == null || b == null || b.optInt("user_type") != 2 || !b.optString("team_coach_id").isEmpty()) {
			return "-1";
		}
		if (recruit(c, b, null) != null) return "3";
		add("recruits", o("id", nextId("recruits", "id"), "coach_id", c.optInt("user_id"),
				"baby_id", b.optInt("user_id"), "apply_mode", "1", "status", "0"));
		return "1";
	}

	/** The coach answers a baby's request, status 1 agreeing and 2 refusing. */
	public Object CoachAgreeRecriut(Req r) throws JSONException {
		return answer(user(r), user(r.s("baby_id")), "0", r.s("status"));
	}

	/** The baby answers a coach's invitation. */
	public Object babyAgreeRecriut(Req r) throws JSONException {
		return answer(user(r.s("coach_id")), user(r), "1", r.s("status"));
	}

	/** "1" done, "-1" no such request, "-2" not an answer, "-3" the baby is in a team already. */
	private Object answer(JSONObject coach, JSONObject baby, String mode, String status) throws JSONException {
		JSONObject x = coach == null || baby == null ? null : recruit(coach, baby, mode);
		if (x == null) return "-1";
		if (!baby.optString("team_coach_id").isEmpty()) {
			x.put("status", "3");
			return "-3";
		}
		if (!status.equals("1") && !status.equals("2")) return "-2";
		x.put("status", status);
		if (status.equals("1")) {
			baby.put("team_coach_id", coach.optInt("user_id"));
			for (JSONObject other : rows("recruits", "baby_id", baby.opt("user_id"))) {
				if (eq(other, "status", "0")) other.put("status", "3");
			}
		}
		return "1";
	}

	public Object coachTeamRecruitList(Req r) throws JSONException {
		return recruits(r, "coach_id", "baby_id", "baby");
	}

	public Object babyTeamRecruitList(Req r) throws JSONException {
		return recruits(r, "baby_id", "coach_id", "coach");
	}

	/** A coach's requests and invitations with babies, or a baby's with coaches, the newest first. */
	private Object recruits(Req r, String self, String other, String prefix) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject x : rows("recruits", self, r.s("user_id"))) {
			JSONObject u = user(x.opt(other));
			if (u != null) {
				list.add(0, o(prefix + "_id", u.optString("user_id"), prefix + "_avatar", u.optString("user_avatar"),
						prefix + "_name", u.optString("user_realname"), "coach_level", level(u),
						"baby_role", role(u.opt("team_role")), "status", x.optString("status"),
						"apply_mode", x.optString("apply_mode")));
			}
		}
		return o("list", page(list, r));
	}

	/** Code 0 when the baby is in no team and may join one. */
	public Object getBabyJoinTeamState(Req r) throws JSONException {
		JSONObject b = user(r);
		if (b == null) return o("code", -1, "msg", "用户不存在");
		return b.optString("team_coach_id").isEmpty() ? o("code", 0, "msg", "")
				: o("code", 1, "msg", "您已加入教练团队");
	}

	/** A baby leaves its team: type 0 by itself, 1 removed by the coach. */
	public Object quitCoachTeam(Req r) throws JSONException {
		JSONObject b = user(r.s("baby_id"));
		if (b == null || b.optString("team_coach_id").isEmpty()) return res(0, "该宝贝不在团队中");
		b.remove("team_coach_id");
		b.remove("team_role");
		return res(1, r.i("type") == 1 ? "删除成功" : "退出成功");
	}

	public Object setBabyTeamRole(Req r) throws JSONException {
		JSONObject b = user(r.s("baby_id"));
		if (b == null || b.optString("team_coach_id").isEmpty() || row("roles", "rid", r.s("role_id")) == null) {
			return res(0, "设置失败");
		}
		b.put("team_role", r.s("role_id"));
		return res(1, "设置成功");
	}

	/** The coaches a coach has invited to the app. */
	public Object getCoachInviteReward(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : rows("users", "invited_by", r.s("user_id"))) {
			list.add(o("coach_id", u.optString("user_id"), "coach_avatar", u.optString("user_avatar"),
					"coach_name", u.optString("user_realname")));
		}
		return o("coach_list", page(list, r));
	}

	// ---- collections (type 1 coach, 2 baby, 3 venue, 4 sequence course); msg is the new list

	public Object addCollect(Req r) throws JSONException {
		return collect(r, true);
	}

	public Object deleteCollect(Req r) throws JSONException {
		return collect(r, false);
	}

	private Object collect(Req r, boolean add) throws JSONException {
		JSONObject u = user(r);
		int type = r.i("type");
		if (u == null || type < 1 || type > 4 || collected(type, r.s("id"), r) == null) {
			return res(0, "收藏对象不存在");
		}
		List<String> ids = ids(u.optString(COLLECTS[type]));
		if (add == ids.contains(r.s("id"))) return res(0, add ? "您已收藏过了" : "您没有收藏过");
		if (add) {
			ids.add(r.s("id"));
		} else {
			ids.remove(r.s("id"));
		}
		u.put(COLLECTS[type], join(ids));
		return res(1, join(ids));
	}

	/** A collected item as its list shows it; null when there is none. */
	private JSONObject collected(int type, String id, Req r) throws JSONException {
		JSONObject x = type == 3 ? row("venues", "mid", id) : type == 4 ? row("courses", "series_id", id) : user(id);
		if (x == null || type < 3 && x.optInt("user_type") != type) return null;
		return type == 3 ? venueRow(x, r) : type == 4 ? courseRow(x, r) : person(x, r);
	}

	private List<JSONObject> collection(Req r, int type) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject u = user(r);
		for (String id : u == null ? new ArrayList<String>() : ids(u.optString(COLLECTS[type]))) {
			JSONObject x = collected(type, id, r);
			if (x != null) list.add(x);
		}
		return list;
	}

	public Object LoadCoachCollects(Req r) throws JSONException {
		return page(collection(r, kind(r)), r);
	}

	public Object LoadSequenceCourseCollects(Req r) throws JSONException {
		return o("list", page(collection(r, 4), r));
	}

	// ---- venues

	private JSONObject venueRow(JSONObject v, Req r) throws JSONException {
		String mid = v.optString("mid");
		return o("mid", mid, "m_name", v.optString("m_name"), "cover_image", v.optString("cover_image"),
				"price", v.optString("price"), "trade_area", street(v.opt("street_id")),
				"address", v.optString("address"), "grade", score(3, mid), "distance", distance(r, v),
				"comment_num", String.valueOf(comments(3, mid).size()),
				"latitude", v.optString("latitude"), "longitude", v.optString("longitude"));
	}

	private List<JSONObject> venues(Req r, int sort) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : rows("venues", null, null)) {
			if ((r.i("area_id") == 0 || eq(v, "area_id", r.s("area_id")))
					&& (r.i("street_id") == 0 || eq(v, "street_id", r.s("street_id")))
					&& (r.i("sport_id") == 0 || ids(v.optString("sport_ids")).contains(r.s("sport_id")))) {
				list.add(venueRow(v, r));
			}
		}
		sort(list, sort == 1 ? "price" : sort == 2 ? "grade" : "distance", sort == 2 ? -1 : 1);
		return list;
	}

	public Object LoadVenueLists(Req r) throws JSONException {
		return page(venues(r, r.i("sort")), r);
	}

	public Object LoadStarVenues(Req r) throws JSONException {
		List<JSONObject> list = venues(r, 2);
		return arr(list.subList(0, Math.min(PAGE, list.size())));
	}

	public Object LoadVenueDetail(Req r) throws JSONException {
		JSONObject v = row("venues", "mid", r.s("m_id"));
		if (v == null) return "";
		String mid = v.optString("mid");
		JSONObject out = pick(v, "mid m_name cover_image reserve_count view_count mdesc address con_information"
				+ " operate_time other sell invoice park near_station dev_image dev_describe service_image"
				+ " service_describe m_images");
		out.put("grade", score(3, mid)).put("comment_num", String.valueOf(comments(3, mid).size()));
		JSONArray sites = v.getJSONArray("sites"), dates = new JSONArray(), coachs = new JSONArray(),
				comments = new JSONArray();
		for (int i = 0; i < sites.length(); i++) {
			JSONObject site = sites.getJSONObject(i);
			JSONArray details = new JSONArray();
			for (JSONObject p : rows("packages", "site_id", site.opt("id"))) {
				details.put(o("id", p.optInt("id"), "name", p.optString("name"), "price", p.optString("price")));
			}
			dates.put(o("id", site.optInt("id"), "merchantName", site.optString("merchantName"),
					"type", site.optString("type"), "sport_id", site.optInt("sport_id"),
					"sport_name", site.optString("sport_name"), "idle_price", site.optString("idle_price"),
					"merchantDetails", details));
		}
		for (JSONObject s : rows("settled", "mid", mid)) {
			JSONObject c = user(s.opt("user_id"));
			if (c != null && c.optInt("user_type") == 1 && eq(s, "state", "3")) {
				coachs.put(o("coach_id", c.optString("user_id"), "coach_name", c.optString("user_realname"),
						"coach_avatar", c.optString("user_avatar"), "coach_level", level(c)));
			}
		}
		for (JSONObject c : comments(3, mid)) comments.put(commentRow(c));
		out.put("selectMerchantdates", dates);
		out.put("coachs", coachs);
		out.put("comments", comments);
		return out;
	}

	/** A venue's package. */
	public Object LoadVenueSiteDetail(Req r) throws JSONException {
		JSONObject p = row("packages", "id", r.s("site_id"));
		if (p == null) return "";
		JSONObject out = new JSONObject(p.toString());
		out.put("browseNum", p.optInt("browseNum") + 1);
		p.put("browseNum", p.optInt("browseNum") + 1);
		return out;
	}

	/** A site's courts on a day: price_N of the hour from 8:00+N, valid_N 1 when it can be booked. */
	public Object LoadMerchantReserve(Req r) throws JSONException {
		JSONObject v = row("venues", "mid", r.s("m_id")), site = site(v, r.s("venue_id"));
		String date = norm(r.s("date"));
		if (site == null || date.isEmpty()) return "";
		JSONArray courts = site.optJSONArray("courts"), out = new JSONArray();
		for (int i = 0; courts != null && i < courts.length(); i++) {
			JSONObject court = courts.getJSONObject(i);
			JSONObject c = o("id", court.optString("id"), "venue_sn", court.optString("venue_sn"));
			for (int h = 0; h < COURT_HOURS; h++) {
				String price = court.getJSONArray("prices").optString(h);
				c.put("price_" + h, price);
				c.put("valid_" + h, !price.isEmpty() && !taken(court, date, h) && !past(date,
						FIRST_HOUR + h) ? "1" : "0");
			}
			out.put(c);
		}
		return o("date", date, "opera_time", v.optString("operate_time"), "merchant_id", v.optString("mid"),
				"venue", out);
	}

	private static JSONObject site(JSONObject venue, String id) throws JSONException {
		JSONArray sites = venue == null ? new JSONArray() : venue.getJSONArray("sites");
		for (int i = 0; i < sites.length(); i++) {
			if (eq(sites.getJSONObject(i), "id", id)) return sites.getJSONObject(i);
		}
		return null;
	}

	/** Whether an hour of a court is booked on a day. */
	private boolean taken(JSONObject court, String date, int hour) throws JSONException {
		for (JSONObject o : rows("orders", "order_property", "31")) {
			JSONArray places = o.optJSONArray("places");
			for (int i = 0; places != null && eq(o, "book_date", date) && o.optInt("order_state") != 2
					&& o.optInt("order_state") != 3 && i < places.length(); i++) {
				if (eq(places.getJSONObject(i), "court", court.opt("id"))
						&& places.getJSONObject(i).optInt("index") == hour) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- sequence courses

	/** A course as its lists read it; the keys of both list parsers. */
	private JSONObject courseRow(JSONObject c, Req r) throws JSONException {
		String sport = sport(c.opt("sport_id"));
		return o("series_id", c.optString("series_id"), "courses_name", c.optString("courses_name"),
				"sport", sport, "sport_name", sport, "course_price", c.optString("course_price"),
				"img", c.optString("img"), "start_time", c.optString("start_time"), "end_time",
				c.optString("end_time"),
				"area", areaName(c.opt("area_id")), "circle", street(c.opt("street_id")),
				"distance", distance(r, c), "instructions", c.optString("address"));
	}

	public Object LoadSequenceLists(Req r) throws JSONException {
		String today = day(0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("courses", null, null)) {
			boolean started = c.optString("start_time").compareTo(today) <= 0;
			boolean going = started && c.optString("end_time").compareTo(today) >= 0;
			if ((r.i("area_id") == 0 || eq(c, "area_id", r.s("area_id")))
					&& (r.i("street_id") == 0 || eq(c, "street_id", r.s("street_id")))
					&& (r.i("sport_id") == 0 || eq(c, "sport_id", r.s("sport_id")))
					&& (r.i("status") == 0 || r.i("status") == 1 && going || r.i("status") == 2 && !started)) {
				list.add(courseRow(c, r));
			}
		}
		sort(list, r.i("sort") == 1 ? "course_price" : "distance", 1);
		return o("list", page(list, r));
	}

	/** A coach's courses; "-1" when there are none. */
	public Object LoadCoachCourse(Req r) throws JSONException {
		JSONObject coach = subject(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("courses", "coach_id", coach == null ? "" : coach.opt("user_id"))) {
			list.add(courseRow(c, r));
		}
		return list.isEmpty() ? "-1" : o("list", page(list, r));
	}

	/** The orders of a course that hold a place: unpaid, paid or done. */
	private List<JSONObject> enrolled(JSONObject c) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : rows("orders", "item_id", c.opt("series_id"))) {
			if (eq(o, "order_property", "12") && o.optInt("order_state") != 2 && o.optInt("order_state") != 3) {
				list.add(o);
			}
		}
		return list;
	}

	/** A course's page (status 1, msg the course) or its edit form; keys of both parsers. */
	private JSONObject course(JSONObject c, String user) throws JSONException {
		if (c == null) return o("status", 0, "msg", new JSONObject());
		JSONObject coach = user(c.opt("coach_id")), city = city(c.optString("city_id"));
		JSONObject m = pick(c, "courses_name introduce instructions=introduce train_num course_price"
				+ " enroll_start_time enroll_end_time start_time end_time address description sport_id class_num"
				+ " total_hour course_total=total_hour is_equipment is_venue_price course_area=area_id"
				+ " trade_area=street_id img=imgs imgs coach_id");
		int reserved = 0;
		for (JSONObject o : enrolled(c)) reserved |= eq(o, "user_id", user) ? 1 : 0;
		String sport = sport(c.opt("sport_id"));
		m.put("sport", sport).put("sport_name", sport).put("is_reserve", reserved)
				.put("enroll_num", String.valueOf(enrolled(c).size()))
				.put("course_city", city == null ? "" : city.optString("city_code"))
				.put("coach_name", coach.optString("user_realname")).put("coach_avatar",
				coach.optString("user_avatar"))
				.put("telephone", coach.optString("telephone")).put("coach_level", level(coach))
				.put("elucidation", coach.optString("elucidation"));
		return o("status", 1, "msg", m);
	}

	public Object LoadCoachCourseDetali(Req r) throws JSONException {
		return course(row("courses", "series_id", r.s("series_id")), r.s("user_id"));
	}

	public Object LoadCoachEditCourse(Req r) throws JSONException {
		JSONObject c = row("courses", "series_id", r.s("series_id"));
		return course(c != null && eq(c, "coach_id", r.s("user_id")) ? c : null, r.s("user_id"));
	}

	/** Saves a coach's course; series_id 0 adds one. */
	public Object upCoachSequenceCourse(Req r) throws JSONException {
		JSONObject coach = user(r), d = new JSONObject(r.s("course_data"));
		JSONObject c = r.i("series_id") == 0 ? null : row("courses", "series_id", r.s("series_id"));
		if (coach == null || coach.optInt("user_type") != 1 || r.i("series_id") != 0 && (c == null
				|| !eq(c, "coach_id", r.s("user_id")))) {
			return res(0, "课程不存在");
		}
		if (d.optString("courses_name").isEmpty() || norm(d.optString("start_time")).isEmpty()
				|| norm(d.optString("enroll_start_time")).isEmpty()) {
			return res(0, "请填写课程名称和日期");
		}
		if (c == null) {
			c = add("courses", o("series_id", nextId("courses", "series_id"), "coach_id", coach.optInt("user_id"),
					"img", "", "imgs", new JSONArray(), "classes", new JSONArray(),
					"latitude", coach.optString("latitude"), "longitude", coach.optString("longitude")));
		}
		for (String key : new String[] { "courses_name", "sport_id", "class_num", "train_num", "course_price",
				"address", "description", "is_equipment", "is_venue_price" }) {
			c.put(key, d.optString(key));
		}
		for (String key : new String[] { "enroll_start_time", "enroll_end_time", "start_time", "end_time" }) {
			c.put(key, norm(d.optString(key)));
		}
		JSONObject city = city(d.optString("course_city"));
		c.put("introduce", d.optString("instructions")).put("total_hour", d.optString("course_total"))
				.put("city_id", city == null ? coach.optString("city_id") : city.optString("city_id"))
				.put("area_id", d.optString("course_area")).put("street_id", d.optString("trade_area"));
		return res(1, "课程已保存");
	}

	/** Deletes a class from a course. */
	public Object deleteCoachCourseContent(Req r) throws JSONException {
		for (JSONObject c : rows("courses", null, null)) {
			JSONArray classes = c.optJSONArray("classes"), kept = new JSONArray();
			for (int i = 0; classes != null && i < classes.length(); i++) {
				if (!eq(classes.getJSONObject(i), "class_id", r.s("course_id"))) kept.put(classes.get(i));
			}
			if (classes != null && kept.length() < classes.length()) {
				c.put("classes", kept);
				return res(1, "删除成功");
			}
		}
		return res(0, "删除失败");
	}

	// ---- activities

	private String funds(JSONObject a) {
		int type = a.optInt("fee_type");
		return type == 1 ? "男¥" + a.optString("funds_man") + " 女¥" + a.optString("funds_woman")
				: type == 2 ? "AA制" : "免费";
	}

	private JSONObject actRow(JSONObject a, Req r) throws JSONException {
		return o("actId", a.optInt("actId"), "actName", a.optString("actName"), "imgUrl", a.optString("imgUrl"),
				"distance", distance(r, a), "address", a.optString("address"), "startDate", a.optString("startTime"),
				"endDate", a.optString("endTime"), "funds", funds(a),
				"applyNum", ids(a.optString("applicants")).size(), "commentNum", a.getJSONArray("comments").length(),
				"price", a.optInt("fee_type") == 1 ? a.optString("funds_man") : "0");
	}

	/** A page of activities as {pageCount, acts}. */
	private Object acts(List<JSONObject> acts, Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : acts) list.add(actRow(a, r));
		int sort = r.i("sort");
		if (sort > 0) {
			sort(list, new String[] { "", "price", "distance", "applyNum", "commentNum" }[Math.min(sort, 4)],
					sort > 2 ? -1 : 1);
		}
		return o("pageCount", pageCount(list), "acts", page(list, r));
	}

	public Object LoadActList(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : rows("acts", "cancelled", 0)) {
			if ((r.s("city_code").isEmpty() || eq(a, "city_code", r.s("city_code")))
					&& (r.i("sport_id") == 0 || eq(a, "sport_id", r.s("sport_id")))
					&& (r.i("area_id") == 0 || eq(a, "area_id", r.s("area_id")))) {
				list.add(a);
			}
		}
		return acts(list, r);
	}

	public Object LoadMyJoinAct(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : rows("acts", null, null)) {
			if (ids(a.optString("applicants")).contains(r.s("user_id"))) list.add(a);
		}
		return acts(list, r);
	}

	public Object LoadMyReleaseAct(Req r) throws JSONException {
		return acts(rows("acts", "user_id", r.s("user_id")), r);
	}

	/** What the user may do: 0 join, 1 quit, 2 cancel (own), 3 ended, 4 sign-up over, 5 full, 6 cancelled. */
	private int joinType(JSONObject a, String user) {
		List<String> applicants = ids(a.optString("applicants"));
		if (a.optInt("cancelled") == 1) return 6;
		if (eq(a, "user_id", user)) return 2;
		if (num(a.optString("endTime")) * 1000 < now) return 3;
		if (applicants.contains(user)) return 1;
		if (num(a.optString("expireTime")) * 1000 < now) return 4;
		return a.optInt("limitNum") > 0 && applicants.size() >= a.optInt("limitNum") ? 5 : 0;
	}

	private JSONArray applyList(JSONObject a) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ids(a.optString("applicants"))) {
			JSONObject u = user(id);
			if (u != null) {
				list.put(o("apyId", u.optInt("user_id"), "apyImg", u.optString("user_avatar"),
						"apyName", u.optString("user_nickname")));
			}
		}
		return list;
	}

	private JSONObject actComment(JSONObject c) throws JSONException {
		JSONObject u = user(c.opt("user_id"));
		return o("comId", c.optString("comId"), "user_id", c.optInt("user_id"),
				"user_name", u == null ? "" : u.optString("user_nickname"), "user_avatar",
				u == null ? "" : u.optString("user_avatar"),
				"evaluation", c.optString("evaluation"), "eva_time", c.optString("eva_time"),
				"images", c.getJSONArray("images"), "reps", c.getJSONArray("reps"));
	}

	/** An activity's comments, the newest first. */
	private List<JSONObject> actComments(JSONObject a) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray comments = a.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) list.add(0, actComment(comments.getJSONObject(i)));
		return list;
	}

	/** An activity, with its latest three comments. */
	public Object LoadActDetail(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		if (a == null) return "";
		JSONObject owner = user(a.opt("user_id"));
		List<JSONObject> comments = actComments(a);
		return o("actId", a.optInt("actId"), "actName", a.optString("actName"), "imgUrl", a.optString("imgUrl"),
				"user_id", a.optInt("user_id"), "user_name", owner == null ? "" : owner.optString("user_nickname"),
				"user_avatar", owner == null ? "" : owner.optString("user_avatar"),
				"user_phone", owner == null ? "" : owner.optString("telephone"), "project", sport(a.opt("sport_id")),
				"address", a.optString("address"), "startTime", a.optString("startTime"),
				"endTime", a.optString("endTime"),
				"expireTime", a.optString("expireTime"), "condition", a.optString("condition"),
				"contacts", a.optString("contacts"), "phone", a.optString("phone"),
				"applyNum", ids(a.optString("applicants")).size(), "limitNum", a.optInt("limitNum"),
				"explain", a.optString("explain"), "funds", funds(a), "join_type", joinType(a, r.s("user_id")),
				"applyList", applyList(a), "comments", arr(comments.subList(0, Math.min(3, comments.size()))));
	}

	public Object actAllComment(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		List<JSONObject> comments = a == null ? new ArrayList<JSONObject>() : actComments(a);
		return o("pageCount", pageCount(comments), "comments", page(comments, r));
	}

	/** Code 1 joined (with the new count and members), 2 full, 0 not open. */
	public Object joinAct(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		if (a == null || user(r) == null) return res(0, a == null ? "活动不存在" : "用户不存在");
		int type = joinType(a, r.s("user_id"));
		if (type != 0) {
			return res(type == 5 ? 2 : 0, new String[] { "", "您已报名", "不能报名自己发布的活动", "活动已结束",
					"报名已结束", "人数已满", "活动已取消" }[type]);
		}
		List<String> applicants = ids(a.optString("applicants"));
		applicants.add(r.s("user_id"));
		a.put("applicants", join(applicants));
		return res(1, "报名成功").put("applyNum", String.valueOf(applicants.size())).put("applyList", applyList(a));
	}

	public Object exitAct(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		List<String> applicants = a == null ? new ArrayList<String>() : ids(a.optString("applicants"));
		if (!applicants.remove(r.s("user_id"))) return res(0, "您没有报名该活动");
		a.put("applicants", join(applicants));
		return res(1, "已退出").put("applyNum", String.valueOf(applicants.size())).put("applyList", applyList(a));
	}

	public Object cancelAct(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		if (a == null || a.optInt("cancelled") == 1) return res(0, a == null ? "活动不存在" : "活动已取消");
		a.put("cancelled", 1);
		a.put("cancel_content", r.s("cancel_content"));
		return res(1, "活动已取消");
	}

	public Object SaveActivity(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null || r.s("act_name").isEmpty()) return res(0, u == null ? "用户不存在" : "请输入活动名称");
		String img = r.file("file");
		add("acts", o("actId", nextId("acts", "actId"), "user_id", u.optInt("user_id"), "actName", r.s("act_name"),
				"imgUrl", img == null ? "" : img, "sport_id", r.i("sport_id"), "city_code", r.s("city_code"),
				"area_id", r.s("area_code"), "address", r.s("act_address"), "startTime", r.s("start_time"),
				"endTime", r.s("end_time"), "expireTime", r.s("expire_time"), "fee_type", r.i("fee_type"),
				"funds_man", r.s("funds_man"), "funds_woman", r.s("funds_woman"), "limitNum", r.i("limit_num"),
				"condition", r.s("act_condition"), "contacts", r.s("act_contact"), "phone", r.s("act_phone"),
				"explain", r.s("act_explain"), "latitude", u.optString("latitude"), "longitude",
				u.optString("longitude"),
				"applicants", "", "cancelled", 0, "comments", new JSONArray()));
		return res(1, "发布成功");
	}

	/** An activity's fields, to publish it again. */
	public Object getPublishAgainData(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		if (a == null) return "";
		JSONObject city = city(a.optString("city_code"));
		return o("imgUrl", a.optString("imgUrl"), "actName", a.optString("actName"), "project",
				sport(a.opt("sport_id")),
				"sportId", a.optInt("sport_id"), "cityCode", a.optString("city_code"),
				"city", city == null ? "" : city.optString("city_name"), "areaCode", a.optString("area_id"),
				"area", areaName(a.opt("area_id")), "address", a.optString("address"), "funds", funds(a),
				"condition", a.optString("condition"), "explain", a.optString("explain"),
				"contacts", a.optString("contacts"), "phone", a.optString("phone"), "limitNum", a.optInt("limitNum"));
	}

	/** The next id of an activity's comment or reply. */
	private int nextComment() throws JSONException {
		int max = 0;
		for (JSONObject a : rows("acts", null, null)) {
			JSONArray comments = a.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				max = Math.max(max, comments.getJSONObject(i).optInt("comId"));
				JSONArray reps = comments.getJSONObject(i).getJSONArray("reps");
				for (int j = 0; j < reps.length(); j++) {
					max = Math.max(max, reps.getJSONObject(j).optInt("repId"));
				}
			}
		}
		return max + 1;
	}

	/** Comments on an activity, with the photos sent as file0, file1, .... */
	public Object addCommentItem(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id"));
		if (a == null || user(r) == null || r.s("content").isEmpty()) {
			return res(0, a == null ? "活动不存在" : "评论失败");
		}
		JSONArray images = new JSONArray();
		for (int i = 0; r.fileNames.containsKey("file" + i); i++) images.put(r.file("file" + i));
		a.getJSONArray("comments").put(o("comId", String.valueOf(nextComment()), "user_id", r.i("user_id"),
				"evaluation", r.s("content"), "eva_time", String.valueOf(now / 1000), "images", images,
				"reps", new JSONArray()));
		return res(1, "评论成功");
	}

	/** Replies to a comment (rep_id 0) or to a reply on it. */
	public Object replyCommentItem(Req r) throws JSONException {
		JSONObject a = row("acts", "actId", r.s("act_id")), comment = null, to = null;
		JSONArray comments = a == null ? new JSONArray() : a.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			if (eq(comments.getJSONObject(i), "comId", r.s("com_id"))) comment = comments.getJSONObject(i);
		}
		JSONArray reps = comment == null ? new JSONArray() : comment.getJSONArray("reps");
		for (int i = 0; i < reps.length(); i++) {
			if (eq(reps.getJSONObject(i), "repId", r.s("rep_id"))) to = reps.getJSONObject(i);
		}
		if (comment == null || !r.s("rep_id").equals("0") && to == null || r.s("content").isEmpty()) {
			return res(0, "回复失败");
		}
		JSONObject rep = o("repId", String.valueOf(nextComment()), "repUserid", r.i("user_id"),
				"repUserName", r.s("user_nickname"), "repContent", r.s("content"),
				"repWhoId", to == null ? comment.optString("user_id") : to.optString("repUserid"),
				"repWhoName", to == null ? "" : to.optString("repUserName"));
		reps.put(rep);
		JSONObject out = res(1, "回复成功");
		for (Iterator<String> it = rep.keys(); it.hasNext();) {
			String key = it.next();
			out.put(key, rep.get(key));
		}
		return out;
	}

	/** Deletes a comment on an activity. */
	public Object deleteCommentItem(Req r) throws JSONException {
		for (JSONObject a : rows("acts", null, null)) {
			JSONArray comments = a.getJSONArray("comments"), kept = new JSONArray();
			for (int i = 0; i < comments.length(); i++) {
				if (!eq(comments.getJSONObject(i), "comId", r.s("com_id"))) kept.put(comments.get(i));
			}
			if (kept.length() < comments.length()) {
				a.put("comments", kept);
				return res(1, "删除成功");
			}
		}
		return res(0, "评论不存在");
	}

	// ---- orders: order_property 11 a coach's hours, 21 a baby's, 12 a sequence course, 13 a
	// team's service, 31 a venue's courts, 32 a venue's package; order_state 0 unpaid, 1 paid, 2
	// cancelled, 3 expired, 4 done

	/** A new unpaid order, and the messages about it. */
	private JSONObject order(JSONObject buyer, String property, Object service, String title, String sport,
			String price, String date, String address) throws JSONException {
		String sn = String.format(Locale.US, "U%04d", tableArray("orders").length() + 1);
		JSONObject o = add("orders", o("order_sn", sn, "user_id", buyer.optInt("user_id"), "order_property", property,
				"service_id", service, "order_state", 0, "is_evaluation", 0, "is_complaints", 0, "title", title,
				"project_name", title, "sport_name", sport, "total_price", price, "book_date", date,
				"address", address, "space_expenses", "0", "is_provide_dev", "0",
				"effective_date", String.valueOf(now / 1000 + PAY_MINUTES * 60), "pay_time", "", "created", day(0)));
		message(buyer.opt("user_id"), property.startsWith("3") ? 31 : property.equals("12") ? 12 : 11, o,
				"订单待支付", "您的订单" + sn + "（" + title + "）已提交，请在" + PAY_MINUTES + "分钟内支付。");
		if (!property.startsWith("3")) {
			message(service, 111, o, "新订单", buyer.optString("user_realname") + "预订了您的" + title + "。");
		}
		return o;
	}

	private void message(Object user, int type, JSONObject order, String title, String content) throws JSONException {
		add("messages", o("mid", String.valueOf(nextId("messages", "mid")), "user_id", user, "msg_type", type,
				"msg_state", 0, "order_id", order.optString("order_sn"), "order_type", order.optInt("order_property"),
				"title", title, "content", content));
	}

	/** A coach's or baby's hours (book_type 1 or 2), or a venue's package (service_id the package). */
	public Object upCoachSingleCourseOrder(Req r) throws JSONException {
		JSONObject d = new JSONObject(r.s("book_data")), buyer = user(d.opt("user_id"));
		int type = r.i("book_type");
		if (buyer == null) return res(0, "用户不存在");
		if (type != 1 && type != 2) {
			JSONObject p = row("packages", "id", d.opt("service_id"));
			JSONObject v = p == null ? null : row("venues", "mid", p.opt("mid"));
			if (v == null) return res(0, "套餐不存在");
			JSONObject o = order(buyer, "32", v.optString("mid"), p.optString("name"),
					site(v, p.optString("site_id")).optString("sport_name"), p.optString("price"), day(0),
					p.optString("explain"));
			o.put("item_id", p.optInt("id"));
			p.put("reservationNum", p.optInt("reservationNum") + 1);
			return res(1, o.optString("order_sn"));
		}
		JSONObject s = user(d.opt("service_id"));
		String date = norm(d.optString("date"));
		JSONArray course = d.optJSONArray("course");
		if (s == null || s.optInt("user_type") != type || date.isEmpty() || course == null || course.length() == 0) {
			return res(0, s == null ? "预约对象不存在" : "请选择预约的日期和时段");
		}
		Set<String> offered = offered(s, date), booked = booked(s, date);
		List<String> slots = new ArrayList<String>();
		for (int i = 0; i < course.length(); i++) {
			String t = course.getJSONObject(i).optString("t_");
			if (!offered.contains(t) || booked.contains(t) || past(date, num(t.substring(1)).intValue())) {
				return res(0, "所选时段已被预订，请重新选择");
			}
			slots.add(t);
		}
		JSONObject o = order(buyer, type == 1 ? "11" : "21", s.optInt("user_id"),
				d.optString("title", type == 1 ? "单次课程" : d.optString("service_sport") + "U伴"),
				d.optString("service_sport"), d.optString("pay_price", d.optString("totle_price")), date,
				d.optString("address"));
		o.put("slots", join(slots)).put("space_expenses", s.optString("space_expenses"))
				.put("is_provide_dev", s.optString("is_provide_dev"));
		return res(1, o.optString("order_sn"));
	}

	/** A venue's courts for some hours of a day: detail [{week_id: the court, time: the hour's index}]. */
	public Object upVenueOrderDetail(Req r) throws JSONException {
		JSONObject d = new JSONObject(r.s("book_data")), buyer = user(d.opt("user_id"));
		JSONObject v = row("venues", "mid", d.opt("merchant_id"));
		JSONArray detail = d.optJSONArray("detail"), places = new JSONArray();
		String date = norm(d.optString("date"));
		if (buyer == null || v == null || detail == null || detail.length() == 0 || date.isEmpty()) {
			return res(0, v == null ? "场馆不存在" : "请选择预订的场地和时段");
		}
		double total = 0;
		JSONObject site = null;
		for (int i = 0; i < detail.length(); i++) {
			String courtId = detail.getJSONObject(i).optString("week_id");
			int hour = detail.getJSONObject(i).optInt("time");
			JSONObject court = court(v, courtId, false);
			site = court == null ? site : court(v, courtId, true);
			String price = court == null ? "" : court.getJSONArray("prices").optString(hour);
			if (price.isEmpty() || taken(court, date, hour) || past(date, FIRST_HOUR + hour)) {
				return res(0, "所选时段已被预订，请重新选择");
			}
			total += num(price);
			places.put(o("court", courtId, "index", hour));
		}
		JSONObject o = order(buyer, "31", v.optString("mid"), d.optString("title", v.optString("m_name")),
				site.optString("sport_name"), money(total), date, v.optString("address"));
		o.put("places", places).put("item_id", site.optInt("id"));
		v.put("reserve_count", String.valueOf(v.optInt("reserve_count") + 1));
		return res(1, o.optString("order_sn"));
	}

	/** A sequence course (book_type 3, id the course) or a team's service once the coach agreed (4, id the coach). */
	public Object upCoachSequenceCourseOrder(Req r) throws JSONException {
		JSONObject buyer = user(r);
		if (buyer == null) return res(0, "用户不存在");
		if (r.i("book_type") == 3) {
			JSONObject c = row("courses", "series_id", r.s("id"));
			if (c == null) return res(0, "课程不存在");
			for (JSONObject o : enrolled(c)) {
				if (eq(o, "user_id", r.s("user_id"))) return res(0, "您已报名该课程");
			}
			if (day(0).compareTo(c.optString("enroll_start_time")) < 0
					|| day(0).compareTo(c.optString("enroll_end_time")) > 0) {
				return res(0, "不在报名时间内");
			}
			if (enrolled(c).size() >= c.optInt("train_num")) return res(0, "报名人数已满");
			JSONObject o = order(buyer, "12", c.optInt("coach_id"), c.optString("courses_name"),
					sport(c.opt("sport_id")),
					c.optString("course_price"), c.optString("start_time"), c.optString("address"));
			o.put("item_id", c.optInt("series_id")).put("end_date", c.optString("end_time"))
					.put("space_expenses", c.optString("is_venue_price")).put("is_provide_dev",
					c.optString("is_equipment"));
			return res(1, o.optString("order_sn"));
		}
		JSONObject coach = user(r.s("id")), book = coach == null ? null : teamBook(buyer, coach);
		if (book == null || book.optInt("affirm") != 1) return res(0, "教练尚未确认您的预约");
		JSONObject o = order(buyer, "13", coach.optInt("user_id"), coach.optString("team_name"),
				coach.optString("good_sport"), book.optString("team_price"), day(0), areaName(coach.opt("area_id")));
		o.put("over_time", day(30));
		remove("teambooks", book);
		return res(1, o.optString("order_sn"));
	}

	/** The open team booking of a user with a coach. */
	private JSONObject teamBook(JSONObject user, JSONObject coach) throws JSONException {
		for (JSONObject b : rows("teambooks", "user_id", user.opt("user_id"))) {
			if (eq(b, "coach_id", coach.opt("user_id"))) return b;
		}
		return null;
	}

	/** A user asks to book a coach's team; the coach then agrees (orderAffirm). */
	public Object bookTeamApply(Req r) throws JSONException {
		JSONObject u = user(r), c = user(r.s("coach_id"));
		if (u == null || c == null || c.optInt("user_type") != 1) return res(0, "教练不存在");
		if (teamBook(u, c) != null) return res(0, "您已提交过预约");
		add("teambooks", o("id", nextId("teambooks", "id"), "user_id", u.optInt("user_id"),
				"coach_id", c.optInt("user_id"),
				"team_price", r.s("team_price").isEmpty() ? c.optString("team_price")
				: r.s("team_price"), "affirm", 0));
		return res(1, "预约已提交");
	}

	/** Code 1 with msg 0 awaiting the coach, 1 agreed; code 0 when nothing is booked. */
	public Object LoadCoachTeamBookApply(Req r) throws JSONException {
		JSONObject u = user(r), c = user(r.s("coach_id")), b = u == null || c == null ? null : teamBook(u, c);
		return b == null ? o("code", 0, "msg", "") : o("code", 1, "msg", b.optInt("affirm"));
	}

	/** The team bookings a coach is asked to agree to. */
	public Object LoadWaitAffirm(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject coach = user(r);
		for (JSONObject b : rows("teambooks", "coach_id", r.s("user_id"))) {
			JSONObject u = user(b.opt("user_id"));
			if (u != null) {
				list.add(0, o("r_id", b.optString("id"), "team_name", coach.optString("team_name"),
						"total_price", b.optString("team_price"), "user_name", u.optString("user_name"),
						"user_avatar", u.optString("user_avatar"), "user_realname", u.optString("user_realname"),
						"affirm", b.optInt("affirm")));
			}
		}
		return page(list, r);
	}

	public Object orderAffirm(Req r) throws JSONException {
		JSONObject b = row("teambooks", "id", r.s("r_id"));
		if (b == null || b.optInt("affirm") == 1) return res(0, b == null ? "预约不存在" : "已确认过了");
		b.put("affirm", 1);
		return res(1, "已确认");
	}

	/** An order as the order lists read it. */
	private JSONObject orderRow(JSONObject o) throws JSONException {
		StringBuilder places = new StringBuilder();
		JSONObject v = row("venues", "mid", o.opt("service_id"));
		JSONArray a = o.optJSONArray("places");
		for (int i = 0; a != null && v != null && i < a.length(); i++) {
			JSONObject court = court(v, a.getJSONObject(i).optString("court"), false);
			int h = FIRST_HOUR + a.getJSONObject(i).optInt("index");
			places.append(court == null ? ""
					: court.optString("venue_sn")).append("　").append(hours(h, h + 1)).append(",");
		}
		return o("order_sn", o.optString("order_sn"), "order_property", o.optString("order_property"),
				"order_type", o.optString("order_property"), "order_state", o.optInt("order_state"),
				"effective_date", o.optString("effective_date"), "is_evaluation", o.optString("is_evaluation"),
				"project_name", o.optString("project_name"), "sport_name", o.optString("sport_name"),
				"total_price", o.optString("total_price"), "book_date", o.optString("book_date"),
				"address", o.optString("address"), "booked_user_id", o.optInt("service_id"),
				"space_expenses", o.optString("space_expenses"), "venue_place", places.toString());
	}

	/** A venue's court, or (site true) the site it belongs to; null when there is none. */
	private static JSONObject court(JSONObject venue, String id, boolean site) throws JSONException {
		JSONArray sites = venue.getJSONArray("sites");
		for (int i = 0; i < sites.length(); i++) {
			JSONArray courts = sites.getJSONObject(i).optJSONArray("courts");
			for (int j = 0; courts != null && j < courts.length(); j++) {
				if (eq(courts.getJSONObject(j), "id", id)) return site ? sites.getJSONObject(i)
						: courts.getJSONObject(j);
			}
		}
		return null;
	}

	/** A user's orders: type 0 all, 1 unpaid, 2 done and not rated, 3 paid and to come. */
	public Object LoadMyOrder(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		int type = r.i("type");
		for (JSONObject o : rows("orders", "user_id", r.s("user_id"))) {
			int state = o.optInt("order_state");
			if (type == 0 || type == 1 && state == 0 || type == 2 && state == 4 && o.optInt("is_evaluation") == 0
					|| type == 3 && state == 1) {
				list.add(0, orderRow(o));
			}
		}
		return page(list, r);
	}

	/** The orders of a coach's or baby's services: type 0 all, 1 paid and to come. */
	public Object LoadCoachOrder(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : rows("orders", "service_id", r.s("user_id"))) {
			if (!o.optString("order_property").startsWith("3") && (r.i("type") == 0
					|| o.optInt("order_state") == 1)) {
				list.add(0, orderRow(o));
			}
		}
		return page(list, r);
	}

	/**
	 * An order as its detail pages read it, the keys of every detail parser. The detail pages of
	 * team-service (13) and package (32) orders, but for the coach's course view (coach=1), read
	 * the state in six: 1 unpaid, 2 done and not rated, 3 to come, 4 cancelled, 5 rated, 6 expired.
	 */
	public Object loadCoachSingeCourse(Req r) throws JSONException {
		String sn = r.s("order_id");
		JSONObject o = row("orders", "order_sn", sn);
		if (o == null) return "";
		boolean venue = o.optString("order_property").startsWith("3");
		JSONObject v = venue ? row("venues", "mid", o.opt("service_id")) : null;
		JSONObject p = venue ? null : user(o.opt("service_id")), buyer = user(o.opt("user_id"));
		String name = p != null ? p.optString("user_realname") : v != null ? v.optString("m_name") : "";
		String img = p != null ? p.optString("user_avatar") : v != null ? v.optString("cover_image") : "";
		String phone = p != null ? p.optString("telephone") : v != null ? v.optString("con_information") : "";
		String time = o.optString("book_date");
		List<String> slots = ids(o.optString("slots"));
		if (!slots.isEmpty()) {
			time += "　" + hours(num(slots.get(0).substring(1)).intValue(),
					num(slots.get(slots.size() - 1).substring(1)).intValue() + 1);
		}
		JSONArray info = new JSONArray(), places = o.optJSONArray("places");
		for (int i = 0; places != null && v != null && i < places.length(); i++) {
			JSONObject court = court(v, places.getJSONObject(i).optString("court"), false);
			int index = places.getJSONObject(i).optInt("index");
			info.put(o("venue_sn", court == null ? "" : court.optString("venue_sn"),
					"reserve_time", hours(FIRST_HOUR + index, FIRST_HOUR + index + 1),
					"unit_price", court == null ? "" : court.getJSONArray("prices").optString(index)));
		}
		String total = o.optString("total_price"), sport = o.optString("sport_name");
		String title = o.optString("title");
		return o("order_id", sn, "order_sn", sn, "title", title, "courses_name", title,
				"m_name", v == null ? "" : v.optString("m_name"), "sport", sport, "sport_name", sport,
				"coach_sport", sport, "order_sport", sport, "totle_price", total, "course_price", total,
				"total_price", total, "time", time, "reserve_date", o.optString("book_date"),
				"order_time", o.optString("book_date"), "over_time", o.optString("over_time",
				o.optString("book_date")),
				"address", o.optString("address"), "pay_time", o.optString("pay_time"),
				"order_invalid_time", o.optString("effective_date"),
				"service_phone", v != null ? v.optString("service_phone") : db.optString("service_phone"),
				"telephone", phone, "phone", phone, "order_state", !r.has("coach")
				&& (eq(o, "order_property", "13") || eq(o, "order_property", "32")) ? new int[] { 1, 3, 4, 6,
				o.optInt("is_evaluation") == 0 ? 2 : 5 }[o.optInt("order_state")] : o.optInt("order_state"),
				"is_evaluation", o.optInt("is_evaluation"), "is_complaints", o.optInt("is_complaints"),
				"space_expenses", o.optString("space_expenses"), "is_provide_dev", o.optString("is_provide_dev"),
				"user_realname", name, "service_realname", name, "coach_name", name, "order_name", name,
				"img", img, "coach_avatar", img, "cover_image", img, "order_img", img,
				"coach_id", p == null ? 0 : p.optInt("user_id"), "team_name", p == null ? ""
				: p.optString("team_name"),
				"user_name", buyer == null ? "" : buyer.optString("user_realname"),
				"user_avatar", buyer == null ? "" : buyer.optString("user_avatar"),
				"order_type", o.optInt("order_property"), "orderInfo", info);
	}

	/** What a payment of a coach's, baby's, course's or team's order needs. */
	public Object loadPayOrderDetail(Req r) throws JSONException {
		JSONObject o = row("orders", "order_sn", r.s("order_sn"));
		if (o == null || o.optInt("order_state") != 0) return res(0, o == null ? "订单不存在" : "该订单不能支付");
		return o("code", 1, "msg", o("out_trade_no", o.optString("order_sn"), "subject", o.optString("title"),
				"total_fee", num(o.optString("total_price")).intValue()));
	}

	public Object loadVenuePayOrderDetail(Req r) throws JSONException {
		JSONObject o = row("orders", "order_sn", r.s("order_sn"));
		if (o == null || o.optInt("order_state") != 0) return res(0, o == null ? "订单不存在" : "该订单不能支付");
		return o("code", 1, "msg", o("order_sn", o.optString("order_sn"), "order_subject", o.optString("title"),
				"reserve_date", o.optString("book_date"), "total_price", num(o.optString("total_price")).intValue()));
	}

	/**
	 * The payment service's notice that an order was paid (posted by the billing stand-ins to
	 * the notify address the app gives them, as a payment service notifies a merchant's server):
	 * the unpaid order out_trade_no becomes paid. Answers "success" when taken.
	 */
	public Object payNotify(Req r) throws JSONException {
		JSONObject o = row("orders", "order_sn", r.s("out_trade_no"));
		if (o == null || o.optInt("order_state") != 0) return "fail";
		o.put("order_state", 1).put("pay_time", day(0));
		return "success";
	}

	public Object loadCancelOrder(Req r) throws JSONException {
		JSONObject o = row("orders", "order_sn", r.s("order_id"));
		if (o == null || o.optInt("order_state") != 0) return res(0, o == null ? "订单不存在" : "只有未支付的订单可以取消");
		o.put("order_state", 2);
		return res(1, "订单已取消");
	}

	/** Rates a done order: a coach's, a baby's or a venue's comment. */
	public Object upComment(Req r) throws JSONException {
		JSONObject o = row("orders", "order_sn", r.s("order_id"));
		if (o == null || !eq(o, "user_id", r.s("user_id")) || o.optInt("order_state") != 4
				|| o.optInt("is_evaluation") == 1) {
			return res(0, o == null ? "订单不存在" : "该订单不能评价");
		}
		int type = o.optString("order_property").charAt(0) - '0';
		add("comments", o("id", nextId("comments", "id"), "order_sn", o.optString("order_sn"),
				"type", type == 3 ? 3 : type == 2 ? 2 : 1,
				"target_id", o.optString("service_id"), "user_id", r.i("user_id"), "evaluation", r.s("content"),
				"eva_time", day(0), "score", r.s("score"), "is_anonymous", r.i("is_anonymous")));
		o.put("is_evaluation", 1);
		return res(1, "评价成功");
	}

	/** Asks the service to step in on an order. */
	public Object loadContactService(Req r) throws JSONException {
		JSONObject o = row("orders", "order_sn", r.s("order_id"));
		if (o == null || o.optInt("is_complaints") == 1 || r.s("content").isEmpty()) {
			return res(0, o == null ? "订单不存在" : o.optInt("is_complaints") == 1 ? "您已申请过客服介入" : "请填写申请内容");
		}
		o.put("is_complaints", 1).put("complaint", r.s("content"));
		return res(1, "申请已提交，客服将尽快与您联系");
	}

	// ---- wallet, coupons and beans

	public Object loadMyWallet(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return o("status", "001", "msg", "用户不存在");
		return o("status", "000", "msg", "", "account_sum", u.optString("account_sum"),
				"couponNum", String.valueOf(coupons(u, 1).size()), "u_bean", String.valueOf(u.optInt("u_bean")));
	}

	/** A coach's or baby's income: all of it, this month's, and one row per month. */
	public Object loadMyWalletForCoachOrBaby(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return "";
		Map<String, double[]> months = new TreeMap<String, double[]>(Collections.reverseOrder());
		double all = 0;
		for (JSONObject o : income(u)) {
			String month = o.optString("book_date").substring(0, 7);
			double[] m = months.containsKey(month) ? months.get(month) : new double[3];
			m[0] += num(o.optString("total_price"));
			m[1]++;
			m[2] += Math.max(1, ids(o.optString("slots")).size());
			all += num(o.optString("total_price"));
			months.put(month, m);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, double[]> m : months.entrySet()) {
			list.add(o("totle_price", money(m.getValue()[0]), "count", money(m.getValue()[1]),
					"class", money(m.getValue()[2]), "time", m.getKey()));
		}
		double[] month = months.get(day(0).substring(0, 7));
		return o("all_price", money(all), "mouth_sum", money(month == null ? 0 : month[0]),
				"account_sum", u.optString("account_sum"), "list", page(list, r));
	}

	/** A month's (yyyy-MM; "0" this month) orders of a coach's or baby's services. */
	public Object loadMyMonthOrder(Req r) throws JSONException {
		JSONObject u = user(r);
		String month = r.s("month").equals("0") ? day(0).substring(0, 7) : r.s("month");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : u == null ? list : income(u)) {
			if (o.optString("book_date").startsWith(month)) list.add(0, orderRow(o));
		}
		return page(list, r);
	}

	/** Withdrawals: state 1 paid out, 2 in hand. */
	public Object loadMyWalletForCoachOrBabyReceipt(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("cash", "user_id", r.s("user_id"))) {
			list.add(0, o("state", c.optInt("state"), "date", c.optString("date"), "sum", c.optString("sum")));
		}
		return page(list, r);
	}

	public Object loadMyCash(Req r) throws JSONException {
		JSONObject u = user(r);
		JSONArray banks = new JSONArray();
		for (JSONObject b : rows("banks", "user_id", r.s("user_id"))) {
			banks.put(o("bank_id", b.optInt("bank_id"), "bank_name", b.optString("bank_name"),
					"bank_num", b.optString("bank_card")));
		}
		double sum = u == null ? 0 : num(u.optString("account_sum"));
		return o("status", u == null ? 0 : 1, "msg", "", "bank", banks, "can_apply", sum > 0 ? 1 : 0,
				"account_sum", u == null ? "0" : u.optString("account_sum"));
	}

	public Object applyCash(Req r) throws JSONException {
		JSONObject u = user(r), bank = row("banks", "bank_id", r.s("bank_id"));
		double sum = num(r.s("sum")), balance = u == null ? 0 : num(u.optString("account_sum"));
		if (u == null || bank == null || !eq(bank, "user_id", r.s("user_id"))) return res(0, "请先设置收款账户");
		if (sum <= 0 || sum > balance) return res(0, "提现金额须大于0且不超过余额");
		u.put("account_sum", String.format(Locale.US, "%.2f", balance - sum));
		add("cash", o("id", nextId("cash", "id"), "user_id", u.optInt("user_id"), "bank_id", bank.optInt("bank_id"),
				"state", 2, "date", day(0), "sum", money(sum)));
		return res(1, "提现申请已提交");
	}

	/** Sets the account a coach's or baby's withdrawals go to. */
	public Object SaveBanks(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null || r.s("bank_card").isEmpty() || r.s("payee").isEmpty()) return res(0, "请填写收款人和卡号");
		JSONObject b = null;
		for (JSONObject x : rows("banks", "user_id", r.s("user_id"))) {
			b = eq(x, "bank_card", r.s("bank_card")) ? x : b;
		}
		if (b == null) {
			b = add("banks", o("bank_id", nextId("banks", "bank_id"), "user_id", u.optInt("user_id")));
		}
		for (String key : new String[] { "payee", "bank_card", "bank_name", "bank_address" }) {
			b.put(key, r.s(key));
		}
		return res(1, "设置成功");
	}

	/** A user's coupons: type 1 to use, 2 expired, 3 used. */
	private List<JSONObject> coupons(JSONObject u, int type) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("coupons", "user_id", u.opt("user_id"))) {
			boolean expired = c.optString("endTime").compareTo(day(0)) < 0, used = c.optInt("used") == 1;
			if (type == 3 ? used : !used && expired == (type == 2)) list.add(c);
		}
		return list;
	}

	public Object LoadMyCouponList(Req r) throws JSONException {
		JSONObject u = user(r);
		int type = r.i("coupon_type");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : u == null ? list : coupons(u, type)) {
			JSONObject out = new JSONObject(c.toString());
			int days = 0;
			for (String d = day(0); type == 1 && d.compareTo(c.optString("endTime")) < 0; d = day(days)) {
				days++;
			}
			out.put("coupon_over_time", type == 1 ? Math.max(0, days - 1) : -2);
			list.add(out);
		}
		return o("status", "000", "msg", "", "data", page(list, r));
	}

	public Object ExchangeCoupon(Req r) throws JSONException {
		JSONObject u = user(r), code = row("coupon_codes", "code", r.s("coupon_code").toUpperCase(Locale.US));
		if (u == null || code == null || code.optInt("used_by") != 0) {
			return o("status", "001", "msg", "兑换码无效或已被使用");
		}
		JSONObject c = add("coupons", new JSONObject(code.toString()));
		c.remove("code");
		c.remove("used_by");
		c.remove("days");
		c.put("id", nextId("coupons", "id")).put("user_id", u.optInt("user_id")).put("used", 0)
				.put("startTime", day(0)).put("endTime", day(code.optInt("days")));
		code.put("used_by", u.optInt("user_id"));
		return o("status", "000", "msg", "兑换成功");
	}

	public Object LoadBeansList(Req r) throws JSONException {
		List<JSONObject> list = rows("beans", "user_id", r.s("user_id"));
		Collections.reverse(list);
		return page(list, r);
	}

	/** The tasks that earn beans; the sign-in can be done once a day. */
	public Object LoadReceiveBean(Req r) throws JSONException {
		JSONObject u = user(r);
		List<JSONObject> tasks = new ArrayList<JSONObject>();
		for (JSONObject task : rows("bean_tasks", null, null)) {
			JSONObject out = new JSONObject(task.toString());
			if (eq(task, "kind", "sign")) {
				boolean signed = u != null && ids(join(signDates(u))).contains(day(0));
				out.put("canReceive", signed ? 0 : 1).put("canString", signed ? "已签到" : "去签到");
			}
			tasks.add(out);
		}
		return page(tasks, r);
	}

	private List<String> signDates(JSONObject u) throws JSONException {
		List<String> list = new ArrayList<String>();
		JSONArray a = u.optJSONArray("sign_dates");
		for (int i = 0; a != null && i < a.length(); i++) list.add(a.getString(i));
		return list;
	}

	/** The days signed, and how many days in a row up to today. */
	public Object LoadSignNum(Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) return o("status", "001", "msg", "用户不存在");
		List<String> dates = signDates(u);
		boolean today = dates.contains(day(0));
		int run = 0;
		while (dates.contains(day((today ? 0 : -1) - run))) run++;
		return o("status", "000", "msg", "", "continuousSignDay", run, "signToDayFlag", today ? 1 : 0,
				"signDateString", join(dates));
	}

	public Object SignInAction(Req r) throws JSONException {
		JSONObject u = user(r), task = row("bean_tasks", "kind", "sign");
		if (u == null) return o("status", "001", "msg", "用户不存在");
		if (signDates(u).contains(day(0))) {
			return o("status", "000", "msg", "您已经签到了", "u_num", u.optInt("u_bean"), "is_sign", 2);
		}
		int beans = task == null ? 5 : task.optInt("u_num");
		if (u.optJSONArray("sign_dates") == null) u.put("sign_dates", new JSONArray());
		u.getJSONArray("sign_dates").put(day(0));
		u.put("u_bean", u.optInt("u_bean") + beans);
		add("beans", o("id", nextId("beans", "id"), "user_id", u.optInt("user_id"), "u_name", "每日签到",
				"u_num", beans, "u_date", day(0)));
		return o("status", "000", "msg", "签到成功", "u_num", u.optInt("u_bean"), "is_sign", 1);
	}

	// ---- messages

	public Object messageList(Req r) throws JSONException {
		List<JSONObject> list = rows("messages", "user_id", r.s("user_id"));
		Collections.reverse(list);
		return page(list, r);
	}

	public Object getMessageCount(Req r) throws JSONException {
		int unread = 0;
		for (JSONObject m : rows("messages", "user_id", r.s("user_id"))) {
			unread += m.optInt("msg_state") == 0 ? 1 : 0;
		}
		return o("num", unread);
	}

	/** Marks a message read: "1", or "0" when there is none. */
	public Object changeMessageState(Req r) throws JSONException {
		JSONObject m = row("messages", "mid", r.s("mid"));
		if (m == null) return "0";
		m.put("msg_state", 1);
		return "1";
	}

	public Object getDeleteMessage(Req r) throws JSONException {
		JSONObject m = row("messages", "mid", r.s("mid"));
		if (m == null) return "0";
		remove("messages", m);
		return "1";
	}
}
