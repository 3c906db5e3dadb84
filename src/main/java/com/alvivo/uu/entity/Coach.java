/*
 * Turns JSON text from the server into Coach objects and lists, and carries their fields for the
 * screens that show coaches. Each static parser builds a fresh Coach, or a TeamRecruit, for each
 * JSON object and copies values with getString into mostly string fields. The same field can come
 * from different server keys depending on which parser ran. Every parser catches only
 * JSONException, prints it and returns whatever it had built by then: null, an empty list, a
 * partly filled list or a partly filled Coach. No state is shared between calls, and the getters
 * and setters are plain field access.
 */
package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练实体类
 *
 */
public class Coach  extends Entity {

    /**
     * Parsers set this only when the server's "coach_id" string is non-empty, so an empty id
     * leaves the default 0. A non-numeric id throws NumberFormatException from Integer.parseInt,
     * which the JSONException catches do not handle, so it reaches the caller.
     */
    private int coach_id;
    private String coach_avatar;
    /**
     * Filled from "team_num" by getRecruitDataToJson and getSearchCoachs only.
     */
    private String team_num;
    private String coaching_time;
    private String coach_name;
    private String sport;
    /**
     * Only getHomePageData fills this, from "sport_ids"; the readable sport text goes into sport
     * instead.
     */
    private String sport_ids;
    private String is_provide_dev;
    private String serve_district;
    private String stadium;
    private String score;
    /**
     * Kept as the server's text. getBookState copies one top-level price onto every time-slot
     * Coach, and getRecruitDataToJson fills it from "team_price".
     */
    private String price;
    private String age;
    /**
     * The source key depends on the parser: "num" in getHomePageData, "coach_score_num" in
     * getRecruitDataToJson and "comment_num" in getSearchCoachs.
     */
    private String comment_num;
    /**
     * times, timeCode and state are set only by getBookState: times holds a label such as "8:00"
     * built from the slot index, and timeCode and state copy the slot's "t_" and "st_" values.
     */
    private String times;
    private String timeCode;
    private String state;
    private String space_expenses;
    private String win_experience;
    private String elucidation;
    private String coach_level_id;
    private String coach_level;
    /**
     * Read from "student_num" by the detail parsers but from "num" by getCoachsAfter and
     * getCoachsSearch.
     */
    private String student_num;
    private String student_hours;
    /**
     * Left null unless the "images" array has at least one entry; each entry's "id" and "img"
     * become one Images.
     */
    private List<Images> coach_photos;
    /**
     * Filled only by getHomePageData from the "team_detail" array, and null when that array is
     * empty.
     */
    private List<Baby> uu_babys;
    private String teach_experience;
    private String sex;
    private String weight;
    private String height;
    private String cityname;
    private String telephone;
    /**
     * Stays 0 by default and when the server sends an empty string; otherwise it holds the integer
     * that getHomePageData parsed.
     */
    private int can_door_service;
    private String area;
    private String is_verify;
    private String inv_state;
    private String nickName;
    /**
     * List parsers put the server's "elucidation" text here, while the detail parsers put the same
     * key into elucidation.
     */
    private String signature;
    private String distance;
    /**
     * Set by getHomePageDataAfter from the "team_detail" object. That parser reads team_detail as
     * an object, whereas getHomePageData reads the same key as an array of babies.
     */
    private Team_detail team;
    /**
     * Only getHomePageDataAfter fills venues and courses, and each is left null when its array is
     * empty.
     */
    private List<Venue> venues;
    private List<Course> courses;

    /**
     * Leaves every field at its default, with null strings and lists and 0 for coach_id and
     * can_door_service; each parser fills only the fields its JSON carries.
     */
    public Coach() {
    }

    //圈子
    public static class TeamRecruit {

        /**
         * Holds one recruit row. The coach parser fills the coach fields and the baby parser the
         * baby fields, and both fill status and apply_mode, so the other group stays null. All ids
         * stay strings here, unlike Coach's int coach_id.
         */
        private String coach_id;
        private String coach_avatar;
        private String coach_name;
        private String coach_level;
        private String baby_id;
        private String baby_avatar;
        private String baby_name;
        private String baby_role;
        private String status;
        private String apply_mode;


        //获取教练招募的数据
        public static List<TeamRecruit> getCoachRecruitFromJson(String json) {
            // Reads the "list" array of the object and returns one TeamRecruit per element. The
            // result is null when the text is not a JSON object or has no "list" array. A missing
            // key in one element ends parsing, and the catch returns only the rows added before
            // it.
            JSONObject jsonObject;
            List<TeamRecruit> list = null;
            try {
                jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null) {
                    // The list is created before the length test, so an empty array gives an empty
                    // list rather than null.
                    list = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject subJsonObject = jsonArray.getJSONObject(i);
                            TeamRecruit coachTeamRecruit = new TeamRecruit();
                            // Only the coach fields plus status and apply_mode are copied, so the
                            // baby fields stay null. A missing key stops at that setter, and this
                            // element is not added.
                            coachTeamRecruit.setCoach_id(subJsonObject.getString("coach_id"));
                            coachTeamRecruit.setCoach_avatar(subJsonObject.getString("coach_avatar"));
                            coachTeamRecruit.setCoach_level(subJsonObject.getString("coach_level"));
                            coachTeamRecruit.setCoach_name(subJsonObject.getString("coach_name"));
                            coachTeamRecruit.setStatus(subJsonObject.getString("status"));
                            coachTeamRecruit.setApply_mode(subJsonObject.getString("apply_mode"));
                            list.add(coachTeamRecruit);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return list;
        }

        /**
         * Baby counterpart of getCoachRecruitFromJson: it reads the same "list" key but copies
         * baby_id, baby_avatar, baby_role and baby_name. It differs in the empty case, because the
         * list exists only once the array has elements. An empty array therefore returns null, as
         * do unparseable text and a missing "list".
         */
        public static List<TeamRecruit> getBabyRecruitFromJson(String json) {
            JSONObject jsonObject;
            List<TeamRecruit> list = null;
            try {
                jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Both conditions must hold before the list is created, which is why an empty
                // array yields null here but an empty list in the coach parser.
                if (jsonArray != null && jsonArray.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subJsonObject = jsonArray.getJSONObject(i);
                        TeamRecruit coachTeamRecruit = new TeamRecruit();
                        // Uses the lowercase-named setters, which write the same fields as
                        // setBaby_id and the other capitalized setters further down.
                        coachTeamRecruit.setbaby_id(subJsonObject.getString("baby_id"));
                        coachTeamRecruit.setbaby_avatar(subJsonObject.getString("baby_avatar"));
                        coachTeamRecruit.setbaby_role(subJsonObject.getString("baby_role"));
                        coachTeamRecruit.setbaby_name(subJsonObject.getString("baby_name"));
                        coachTeamRecruit.setStatus(subJsonObject.getString("status"));
                        coachTeamRecruit.setApply_mode(subJsonObject.getString("apply_mode"));
                        list.add(coachTeamRecruit);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }


        /**
         * getbaby_id and getBaby_id, and the other baby pairs, read and write the same fields, so
         * a value set through one spelling is visible through the other.
         */
        public String getbaby_id() {
            return baby_id;
        }

        public void setbaby_id(String baby_id) {
            this.baby_id = baby_id;
        }

        public String getbaby_avatar() {
            return baby_avatar;
        }

        public void setbaby_avatar(String baby_avatar) {
            this.baby_avatar = baby_avatar;
        }

        public String getbaby_name() {
            return baby_name;
        }

        public void setbaby_name(String baby_name) {
            this.baby_name = baby_name;
        }

        public String getbaby_role() {
            return baby_role;
        }

        public void setbaby_role(String baby_role) {
            this.baby_role = baby_role;
        }

        /**
         * Set by both recruit parsers from "status" and "apply_mode" and kept as the server's
         * strings.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApply_mode() {
            return apply_mode;
        }

        public void setApply_mode(String apply_mode) {
            this.apply_mode = apply_mode;
        }

        public String getBaby_id() {
            return baby_id;
        }

        public void setBaby_id(String baby_id) {
            this.baby_id = baby_id;
        }

        public String getBaby_avatar() {
            return baby_avatar;
        }

        public void setBaby_avatar(String baby_avatar) {
            this.baby_avatar = baby_avatar;
        }

        public String getBaby_name() {
            return baby_name;
        }

        public void setBaby_name(String baby_name) {
            this.baby_name = baby_name;
        }

        public String getBaby_role() {
            return baby_role;
        }

        public void setBaby_role(String baby_role) {
            this.baby_role = baby_role;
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

        public String getCoach_name() {
            return coach_name;
        }

        public void setCoach_name(String coach_name) {
            this.coach_name = coach_name;
        }

        public String getCoach_level() {
            return coach_level;
        }

        public void setCoach_level(String coach_level) {
            this.coach_level = coach_level;
        }
    }

    //教练最近预约状态
    public static List<Coach> getBookState(String json) {
        // Builds one Coach per entry of the "days" array, each describing a time slot at the
        // top-level "price". Slot labels come from the index: entry 0 is "8:00", entry 1 "9:00"
        // and entry 5 "13:00". Nothing caps the hour, so a seventeenth entry gives "24:00". Only
        // text that is not a JSON object returns null; a missing "price" or "days" returns the
        // empty list created first.
        JSONObject jsonObject;
        List<Coach> list = null;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                list = new ArrayList<>();
                // This first Coach already carries the price. The loop reuses it for index 0 and
                // creates new ones afterwards, each given the same price. If "days" is empty it is
                // never added, so the result is an empty list.
                Coach coach = new Coach();
                String price = jsonObject.getString("price");
                coach.setPrice(price);
                JSONArray jsonArray = jsonObject.getJSONArray("days");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subJsonObject;
                        if(i==0){
                            subJsonObject = jsonArray.getJSONObject(i);
                            // i+8 is added as an int before String.valueOf, so i=2 yields "10:00".
                            coach.setTimes(String.valueOf((i+8))+":00");
                            coach.setTimeCode(subJsonObject.getString("t_"));
                            coach.setState(subJsonObject.getString("st_"));
                        }else{
                            subJsonObject = jsonArray.getJSONObject(i);
                            coach = new Coach();
                            coach.setTimes(String.valueOf(i+8)+":00");
                            coach.setTimeCode(subJsonObject.getString("t_"));
                            coach.setState(subJsonObject.getString("st_"));
                            coach.setPrice(price);
                        }
                        // If reading "t_" or "st_" fails on a later entry, the earlier slots stay
                        // in the list that the catch returns.
                        list.add(coach);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //1.首页教练信息
    public static Coach getHomePageData(String json){
        // Parses a coach's home page object into one Coach, reading keys in a fixed order. It
        // reads the scalar fields, then "can_door_service" and "telephone", then the "facilities"
        // object, the "images" array and finally the "team_detail" array of babies. Every key is
        // required: the first missing one throws JSONException and the Coach comes back with only
        // the fields set before that point. Null is returned only when the text is not a JSON
        // object.
        JSONObject jsonObject;
        Coach coach = null;
        try{
            jsonObject = new JSONObject(json);
            if(jsonObject!=null){
                coach = new Coach();
                coach.setCoach_avatar(jsonObject.getString("coach_avatar"));
                coach.setCoach_name(jsonObject.getString("coach_name"));
                coach.setSport_ids(jsonObject.getString("sport_ids"));
                coach.setCoaching_time(jsonObject.getString("coaching_time"));
                coach.setServe_district(jsonObject.getString("serve_district"));
                coach.setStadium(jsonObject.getString("stadium"));
                coach.setScore(jsonObject.getString("score"));
                // The review count arrives as "num" and goes into comment_num, and "teach_sport"
                // fills sport.
                coach.setComment_num(jsonObject.getString("num"));
                coach.setIs_verify(jsonObject.getString("is_verify"));
                coach.setWin_experience(jsonObject.getString("win_experience"));
                coach.setTeach_experience(jsonObject.getString("teach_experience"));
                coach.setElucidation(jsonObject.getString("elucidation"));
                coach.setCoach_level(jsonObject.getString("coach_level"));
                coach.setSex(jsonObject.getString("sex"));
                coach.setAge(jsonObject.getString("age"));
                coach.setStudent_num(jsonObject.getString("student_num"));
                coach.setStudent_hours(jsonObject.getString("student_hours"));
                coach.setSport(jsonObject.getString("teach_sport"));
                // can_door_service arrives as a string. An empty value leaves the field at 0,
                // while "1" becomes 1. A non-numeric value throws NumberFormatException, which
                // escapes this method because only JSONException is caught.
                String door = jsonObject.getString("can_door_service");

                if(!door.isEmpty()){
                    coach.setCan_door_service(Integer.parseInt(jsonObject.getString("can_door_service")));
                }
                coach.setTelephone(jsonObject.getString("telephone"));
                // getJSONObject throws when "facilities" is missing or not an object, and that
                // also skips images and team_detail below.
                JSONObject jsonObject1 = jsonObject.getJSONObject("facilities");
                if(jsonObject1!=null){
                    coach.setIs_provide_dev(jsonObject1.getString("is_provide_dev"));
                    coach.setSpace_expenses(jsonObject1.getString("space_expenses"));
                }
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                // Photos are attached only when there is at least one image; an empty array leaves
                // coach_photos null rather than an empty list.
                if(jsonArray!=null&&jsonArray.length()>0){
                    List<Images> photos = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        Images avatar = new Images();
                        avatar.setImgage_id(jsonObject2.getString("id"));
                        avatar.setImgage_url(jsonObject2.getString("img"));
                        photos.add(avatar);
                    }
                    coach.setCoach_photos(photos);
                }
                // Here "team_detail" is an array of baby entries, unlike getHomePageDataAfter,
                // which reads the same key as an object.
                JSONArray jsonArray2 = jsonObject.getJSONArray("team_detail");
                if(jsonArray2!=null&&jsonArray2.length()>0){
                    List<Baby> babys = new ArrayList<>();
                    for(int i=0;i<jsonArray2.length();i++){
                        JSONObject jsonObject3 = jsonArray2.getJSONObject(i);
                        Baby baby = new Baby();
                        String baby_id = jsonObject3.getString("baby_id");
                        // An empty baby_id keeps the Baby's default id. A non-empty one goes
                        // through Integer.parseInt, so "12" becomes 12 and non-digits throw
                        // NumberFormatException out of the method.
                        if(!baby_id.isEmpty()){
                            baby.setBaby_id(Integer.parseInt(jsonObject3.getString("baby_id")));
                        }
                        baby.setBaby_avatar(jsonObject3.getString("baby_avatar"));
                        baby.setRealname(jsonObject3.getString("realname"));
                        baby.setCoach_baby_role(jsonObject3.getString("coach_baby_role"));
                        babys.add(baby);
                    }
                    coach.setUu_babys(babys);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return coach;
    }


    //1.首页教练信息（含家教班、场馆和系列课程）
    public static Coach getHomePageDataAfter(String json){
        // Fuller variant of getHomePageData for the same coach page. It reads the scalar fields,
        // then "images", the "team_detail" object, "facilities", "venues" and "series_courses", in
        // that order. It does not read the review count, can_door_service or babies. The first
        // missing key ends parsing and the partly filled Coach is returned; null comes back only
        // for text that is not a JSON object.
        JSONObject jsonObject;
        Coach coach = null;
        try{
            jsonObject = new JSONObject(json);
            if(jsonObject!=null){
                coach = new Coach();
                coach.setCoach_avatar(jsonObject.getString("coach_avatar"));
                coach.setCoach_name(jsonObject.getString("coach_name"));
                coach.setWeight(jsonObject.getString("weight"));
                coach.setHeight(jsonObject.getString("height"));
                coach.setCoaching_time(jsonObject.getString("coaching_time"));
                coach.setSport(jsonObject.getString("teach_sport"));
                coach.setElucidation(jsonObject.getString("elucidation"));
                coach.setStudent_num(jsonObject.getString("student_num"));
                coach.setTeach_experience(jsonObject.getString("teach_experience"));
                coach.setCoach_level(jsonObject.getString("coach_level"));
                coach.setTelephone(jsonObject.getString("telephone"));
                coach.setScore(jsonObject.getString("score"));
                coach.setSex(jsonObject.getString("sex"));
                coach.setAge(jsonObject.getString("age"));
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                if(jsonArray!=null&&jsonArray.length()>0){
                    List<Images> photos = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        Images avatar = new Images();
                        avatar.setImgage_id(jsonObject2.getString("id"));
                        avatar.setImgage_url(jsonObject2.getString("img"));
                        photos.add(avatar);
                    }
                    coach.setCoach_photos(photos);
                }
                //家教班
                JSONObject jsonObjectTeam = jsonObject.getJSONObject("team_detail");
                if(jsonObjectTeam!=null){
                    // The team object's "service" and "price" go into a Team_detail, kept apart
                    // from the Coach's own price field.
                    Team_detail td = new Team_detail();
                    td.setTeam_service(jsonObjectTeam.getString("service"));
                    td.setTeam_price(jsonObjectTeam.getString("price"));
                    coach.setTeam(td);
                }
                JSONObject jsonObjectFd = jsonObject.getJSONObject("facilities");
                if(jsonObjectFd!=null){
                    coach.setIs_provide_dev(jsonObjectFd.getString("is_provide_dev"));
                    coach.setSpace_expenses( jsonObjectFd.getString("space_expenses"));
                    // Here the district comes from "serve_districts" inside facilities, while the
                    // other parsers read "serve_district" from the top level.
                    coach.setServe_district(jsonObjectFd.getString("serve_districts"));
                }
                JSONArray jsonArrayve = jsonObject.getJSONArray("venues");
                if(jsonArrayve!=null&&jsonArrayve.length()>0){
                    List<Venue> venues = new ArrayList<>();
                    for(int i=0;i<jsonArrayve.length();i++){
                        JSONObject jsonObjectve = jsonArrayve.getJSONObject(i);
                        Venue venue = new Venue() ;
                        // Venue keys are renamed: "mer_name" goes to m_name, "provide_dev" to
                        // is_provide_dev and "space_expense" to space_expenses.
                        venue.setM_name(jsonObjectve.getString("mer_name"));
                        venue.setIs_provide_dev((jsonObjectve.getString("provide_dev")));
                        venue.setSpace_expenses(jsonObjectve.getString("space_expense"));
                        venues.add(venue);
                    }
                    coach.setVenues(venues);
                }
                JSONArray jsonArrayco = jsonObject.getJSONArray("series_courses");
                if(jsonArrayco!=null&&jsonArrayco.length()>0){
                    List<Course> course_list = new ArrayList<>();
                    for(int i=0;i<jsonArrayco.length();i++){
                        JSONObject jsonObjectco = jsonArrayco.getJSONObject(i);
                        Course course = new Course();
                        // series_id is read first as a string to skip empty ids, then with getInt,
                        // so "7" and 7 both give 7. Other non-numeric text throws JSONException,
                        // which ends parsing before the courses are attached.
                        if(!(jsonObjectco.getString("series_id").isEmpty())){
                            course.setCourse_id(jsonObjectco.getInt("series_id"));
                        }
                        // "circle" becomes trade_area, "img" the background, "instructions"
                        // course_address and "course_price" price.
                        course.setCourse_name(jsonObjectco.getString("courses_name"));
                        course.setSport(jsonObjectco.getString("sport_name"));
                        course.setCourse_area(jsonObjectco.getString("area"));
                        course.setTrade_area((jsonObjectco.getString("circle")));
                        course.setCourse_bg(jsonObjectco.getString("img"));
                        course.setPrice(jsonObjectco.getString("course_price"));
                        course.setCourse_distance(jsonObjectco.getString("distance"));
                        course.setCourse_address(jsonObjectco.getString("instructions"));
                        course_list.add(course);
                    }
                    coach.setCourses(course_list);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return coach;
    }

    //2.首页教练列表-用后
    public static List<Coach> getCoachsAfter(String json){
        // Expects the text to be a top-level JSON array, not an object, and returns one Coach per
        // element with list-card fields. The list is created before parsing, so it is never null.
        // Bad text gives an empty list, and a bad element keeps only the coaches parsed before it.
        JSONArray jsonArray;
        List<Coach> list = new ArrayList<>();
        try{
            jsonArray  = new JSONArray(json);
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Coach coach = new Coach();
                    String id = jsonObject.getString("coach_id");
                    if(!id.isEmpty()){
                        coach.setCoach_id(Integer.parseInt(jsonObject.getString("coach_id")));
                    }
                    // List rows use different keys from the detail parsers: "img" for the avatar,
                    // "user_realname" for the name, "num" for student_num and "elucidation" for
                    // signature.
                    coach.setCoach_avatar(jsonObject.getString("img"));
                    coach.setCoach_name(jsonObject.getString("user_realname"));
                    coach.setCoach_level(jsonObject.getString("coach_level"));
                    coach.setPrice(jsonObject.getString("price"));
                    coach.setStudent_num(jsonObject.getString("num"));
                    coach.setSport(jsonObject.getString("teach_sport"));
                    coach.setScore(jsonObject.getString("score"));
                    coach.setDistance(jsonObject.getString("distance"));
                    coach.setSignature(jsonObject.getString("elucidation"));
                    coach.setSex(jsonObject.getString("sex"));
                    list.add(coach);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    //2.搜索教练列表-用后
    public static List<Coach> getCoachsSearch(String json){
        // Uses the same row mapping as getCoachsAfter, but the rows sit in the "msg" array of a
        // wrapper object and are read only when its "status" is 1. Any other status, a missing
        // status or unparseable text gives an empty list, never null.
        JSONObject jsonObject1;
        JSONArray jsonArray;
        List<Coach> list = new ArrayList<>();
        try{
            jsonObject1 = new JSONObject(json);
            // getInt also accepts a numeric string, so "1" passes this check just as 1 does.
            if (jsonObject1.getInt("status")==1){
                jsonArray = jsonObject1.getJSONArray("msg");
                if(jsonArray != null && jsonArray.length()>0){
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Coach coach = new Coach();
                        String id = jsonObject.getString("coach_id");
                        if(!id.isEmpty()){
                            coach.setCoach_id(Integer.parseInt(jsonObject.getString("coach_id")));
                        }
                        coach.setCoach_avatar(jsonObject.getString("img"));
                        coach.setCoach_name(jsonObject.getString("user_realname"));
                        coach.setCoach_level(jsonObject.getString("coach_level"));
                        coach.setPrice(jsonObject.getString("price"));
                        coach.setStudent_num(jsonObject.getString("num"));
                        coach.setSport(jsonObject.getString("teach_sport"));
                        coach.setScore(jsonObject.getString("score"));
                        coach.setDistance(jsonObject.getString("distance"));
                        coach.setSignature(jsonObject.getString("elucidation"));
                        coach.setSex(jsonObject.getString("sex"));
                        list.add(coach);
                    }
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    //2.首页教练列表-用前
    public static List<Coach> getHomePageCoachs(String json){
        // Lighter version of getCoachsAfter for the same top-level array shape. It reads only the
        // id, avatar, name, sport and signature, so price, score, distance and the rest stay null.
        // Empty or bad text gives an empty list.
        JSONArray jsonArray;
        List<Coach> list = new ArrayList<>();
        try{
            jsonArray  = new JSONArray(json);
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Coach coach = new Coach();
                    String id = jsonObject.getString("coach_id");
                    if(!id.isEmpty()){
                        coach.setCoach_id(Integer.parseInt(jsonObject.getString("coach_id")));
                    }
                    coach.setCoach_avatar(jsonObject.getString("img"));
                    coach.setCoach_name(jsonObject.getString("user_realname"));
                    coach.setSport(jsonObject.getString("teach_sport"));
                    coach.setSignature(jsonObject.getString("elucidation"));
                    list.add(coach);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    //圈子招募
    public static List<Coach> getRecruitDataToJson(String json){
        // Reads the "coach_list" array into Coaches. It returns null when the text is not an
        // object or lacks "coach_list", and an empty list for an empty array. An element that
        // lacks a key leaves a partial list of the rows before it.
        JSONObject jsonObject;
        List<Coach> list = null;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("coach_list");
            if (jsonArray!=null){
                list = new ArrayList<>();
                if(jsonArray.length()>0){
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject subJsonObjecy = jsonArray.getJSONObject(i);
                        Coach coach = new Coach();
                        if (!subJsonObjecy.getString("coach_id").isEmpty()){
                            coach.setCoach_id(Integer.parseInt(subJsonObjecy.getString("coach_id")));
                        }
                        coach.setCoach_avatar(subJsonObjecy.getString("coach_avatar"));
                        coach.setCoach_name(subJsonObjecy.getString("coach_name"));
                        coach.setCoach_level(subJsonObjecy.getString("coach_level"));
                        coach.setTeam_num(subJsonObjecy.getString("team_num"));
                        coach.setSport(subJsonObjecy.getString("sport"));
                        coach.setCoaching_time(subJsonObjecy.getString("coaching_time"));
                        coach.setIs_provide_dev(subJsonObjecy.getString("is_provide_dev"));
                        // The price here is read from "team_price", "coach_score_num" fills
                        // comment_num, and "inv_state" is copied as is into inv_state.
                        coach.setPrice(subJsonObjecy.getString("team_price"));
                        coach.setScore(subJsonObjecy.getString("score"));
                        coach.setServe_district(subJsonObjecy.getString("serve_district"));
                        coach.setStadium(subJsonObjecy.getString("stadium"));
                        coach.setComment_num(subJsonObjecy.getString("coach_score_num"));
                        coach.setInv_state(subJsonObjecy.getString("inv_state"));
                        list.add(coach);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //简化版搜索教练
    public static List<Coach> getSearchCoachs(String json){
        // Reads the "list" array into Coaches. The list is created as soon as the text parses as
        // an object, so only unparseable text returns null; a missing "list" or an empty array
        // gives an empty list.
        JSONObject jsonObject;
        List<Coach> list = null;
        try {
            jsonObject = new JSONObject(json);
            list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject subJsonObject = jsonArray.getJSONObject(i);
                    Coach coach = new Coach();
                    if (!subJsonObject.getString("coach_id").isEmpty()){
                        coach.setCoach_id(Integer.parseInt(subJsonObject.getString("coach_id")));
                    }
                    coach.setCoach_avatar(subJsonObject.getString("coach_avatar"));
                    coach.setTeam_num(subJsonObject.getString("team_num"));
                    coach.setCoach_name(subJsonObject.getString("coach_name"));
                    // Unlike getRecruitDataToJson, this parser takes the sport from "teach_sport",
                    // the price from "price" and the count from "comment_num".
                    coach.setSport(subJsonObject.getString("teach_sport"));
                    coach.setCoach_level(subJsonObject.getString("coach_level"));
                    coach.setCoaching_time(subJsonObject.getString("coaching_time"));
                    coach.setIs_provide_dev(subJsonObject.getString("is_provide_dev"));
                    coach.setServe_district(subJsonObject.getString("serve_district"));
                    coach.setStadium(subJsonObject.getString("stadium"));
                    coach.setPrice(subJsonObject.getString("price"));
                    coach.setScore(subJsonObject.getString("score"));
                    coach.setComment_num(subJsonObject.getString("comment_num"));
                    list.add(coach);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    //4.教练详情-教练首页
    public  static Coach getCoachMyData(String json){
        // Fills the profile fields of one Coach from "user_"-prefixed keys: "user_avatar",
        // "user_realname" and "user_nickname" supply the avatar, name and nickName. "teach_year"
        // goes into coaching_time. The first missing key stops filling and the partial Coach is
        // returned; null comes back only for text that is not a JSON object.
        JSONObject jsonObject ;
        Coach coach = null;
        try{
            jsonObject = new JSONObject(json);
            if(jsonObject!=null){
                coach =new Coach();
                coach.setCoach_avatar(jsonObject.getString("user_avatar"));
                coach.setCoach_name(jsonObject.getString("user_realname"));
                coach.setAge(jsonObject.getString("age"));
                coach.setSex(jsonObject.getString("sex"));
                coach.setWeight(jsonObject.getString("weight"));
                coach.setHeight(jsonObject.getString("height"));
                coach.setCityname(jsonObject.getString("cityname"));
                coach.setTelephone(jsonObject.getString("telephone"));
                coach.setSport(jsonObject.getString("sport"));
                coach.setCoaching_time(jsonObject.getString("teach_year"));
                coach.setTeach_experience(jsonObject.getString("teach_experience"));
                coach.setElucidation(jsonObject.getString("elucidation"));
                coach.setNickName(jsonObject.getString("user_nickname"));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return coach;
    }

    //5.教练申请-个人信息
    public static Coach getCoachApplyPersonalInformation(String json){
        // Reads one application object: "audit_img" becomes the avatar and "birthdate" is stored
        // in age, so age holds whatever the server sends under that key. Fields not listed stay
        // null, and a missing key returns the Coach filled so far.
        JSONObject jsonObject;
        Coach coach = null;
        try{
            jsonObject = new JSONObject(json);
            if(jsonObject!=null){
                coach = new Coach();
                coach.setCoach_avatar(jsonObject.getString("audit_img"));
                coach.setAge(jsonObject.getString("birthdate"));
                coach.setSex(jsonObject.getString("sex"));
                coach.setWeight(jsonObject.getString("weight"));
                coach.setHeight(jsonObject.getString("height"));
                coach.setTelephone(jsonObject.getString("telephone"));
                coach.setArea(jsonObject.getString("area"));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return coach;
    }

    /**
     * 0 when no parser set it or the server sent an empty id.
     */
    public int getCoach_id() {
        return coach_id;

    }

    public void setCoach_id(int coach_id) {
        this.coach_id = coach_id;
    }

    public String getCoach_avatar() {
        return coach_avatar;
    }

    public void setCoach_avatar(String coach_avatar) {
        this.coach_avatar = coach_avatar;
    }

    public String getTeam_num() {
        return team_num;
    }

    public void setTeam_num(String team_num) {
        this.team_num = team_num;
    }

    public String getCoach_name() {
        return coach_name;
    }

    public void setCoach_name(String coach_name) {
        this.coach_name = coach_name;
    }

    public String getSport_ids() {
        return sport_ids;
    }

    public void setSport_ids(String sport_ids) {
        this.sport_ids = sport_ids;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getCoaching_time() {
        return coaching_time;
    }

    public void setCoaching_time(String coaching_time) {
        this.coaching_time = coaching_time;
    }


    public String getIs_provide_dev() {
        return is_provide_dev;
    }

    public void setIs_provide_dev(String is_provide_dev) {
        this.is_provide_dev = is_provide_dev;
    }

    public String getServe_district() {
        return serve_district;
    }

    public void setServe_district(String serve_district) {
        this.serve_district = serve_district;
    }

    public String getStadium() {
        return stadium;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    /**
     * Only getBookState sets times, timeCode and state; every other parser leaves them null.
     */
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
    public String getSpace_expenses() {
        return space_expenses;
    }

    public void setSpace_expenses(String space_expenses) {
        this.space_expenses = space_expenses;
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

    public String getCoach_level_id() {
        return coach_level_id;
    }

    public void setCoach_level_id(String coach_level_id) {
        this.coach_level_id = coach_level_id;
    }

    public String getCoach_level() {
        return coach_level;
    }

    public void setCoach_level(String coach_level) {
        this.coach_level = coach_level;
    }

    public String getStudent_num() {
        return student_num;
    }

    public void setStudent_num(String student_num) {
        this.student_num = student_num;
    }

    public String getStudent_hours() {
        return student_hours;
    }

    public void setStudent_hours(String student_hours) {
        this.student_hours = student_hours;
    }

    public List<Images> getCoach_photos() {
        return coach_photos;
    }

    public void setCoach_photos(List<Images> coach_photos) {
        this.coach_photos = coach_photos;
    }

    public List<Baby> getUu_babys() {
        return uu_babys;
    }

    public void setUu_babys(List<Baby> uu_babys) {
        this.uu_babys = uu_babys;
    }

    public String getTeach_experience() {
        return teach_experience;
    }

    public void setTeach_experience(String teach_experience) {
        this.teach_experience = teach_experience;
    }
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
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

    /**
     * 0 means either an empty server value or a Coach not built by getHomePageData.
     */
    public int getCan_door_service() {
        return can_door_service;
    }

    public void setCan_door_service(int can_door_service) {
        this.can_door_service = can_door_service;
    }
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    public String getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }
    public String getInv_state() {
        return inv_state;
    }

    public void setInv_state(String inv_state) {
        this.inv_state = inv_state;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Filled by getCoachsAfter, getCoachsSearch and getHomePageCoachs from "elucidation".
     */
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

    /**
     * Null unless the Coach was built by getHomePageDataAfter and its "team_detail" object was
     * read.
     */
    public Team_detail getTeam() {
        return team;
    }

    public void setTeam(Team_detail team) {
        this.team = team;
    }

    public List<Venue> getVenues() {
        return venues;
    }

    public void setVenues(List<Venue> venues) {
        this.venues = venues;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    /**
     * Holds a level id and its name, both as strings, independent of any Coach instance.
     */
    public static class Levels{
        private String level_name;
        private String level_id;

        public String getLevel_id() {
            return level_id;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }
    }
}
