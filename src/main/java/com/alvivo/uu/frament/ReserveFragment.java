/*
 * Lets the user choose a reservation type, a sport, a date and start time with a duration, and an
 * area, then opens the matching reservation list page with those choices in a Bundle. initData
 * loads the sport and area options from the server into mSports and mAreas. The sport and area
 * pickers are ViewStubs inflated on first open; their confirm buttons write the chosen name into a
 * TextView and its id into sportid or areaid. The date picker's three wheels fill date_str,
 * time_str and hour_str, and its confirm handler checks them before writing them into vTime_text.
 * The reserve button reads the three TextViews back and maps the start time to a code through the
 * time map that setTimeHash fills.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.AbstractWheelTextAdapter;
import com.alvivo.uu.common.OnWheelChangedListener2;
import com.alvivo.uu.common.WheelView2;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveFragment extends BaseFragment implements OnClickListener{

    /**
     * Values stored in reserve_id by the reservation-type radio group; onClick compares reserve_id
     * against the first three to pick the page it opens.
     */
    public static int RESERVE_BABY = 1, RESERVE_COACH = 2, RESERVE_VENUE = 3, RESERVE_COURSE = 4;
    /**
     * Computed once, when the class is first loaded, and used as the items of the date wheel in
     * date_dialog.
     */
    public static final String[] DATE = StringUtils.getWeekArray();
    /**
     * The text in these views is what the reserve button validates and sends, so an empty text
     * means nothing has been chosen for that field yet.
     */
    private TextView vProject_text,vTime_text,vPlace_text;
    private Button vBtn_reserve;
    private View vLine;
    
    /**
     * Each stub is null until its picker is first opened; after inflation the field keeps the
     * stub, and setVisibility on it shows or hides the inflated panel.
     */
    ViewStub sport_view,place_view,date_view;
    /**
     * Filled by initDate from the server response; each successful load appends to these lists and
     * nothing here clears them.
     */
    private final List<TopLabelObject> mSports = new ArrayList<TopLabelObject>();
    private final List<TopLabelObject> mAreas = new ArrayList<TopLabelObject>();

    /**
     * Start time text to time code, filled by setTimeHash and read when the reserve button builds
     * BOOK_TIME_TD.
     */
    private final HashMap<String,String> time = new HashMap<String, String>();
    /**
     * Id of the area or sport last confirmed in its picker; type changes clear the texts but leave
     * these ids as they were.
     */
    private int areaid;
    private int sportid;

    public ReserveFragment(){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the reservation layout; the views are looked up in initView, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_coach_reserve, container, false);
        return rootView;
    }

    /**
     * Binds the views, routes clicks on the three fields and the button to onClick, and keeps
     * reserve_id and sex_id in step with the two radio groups.
     */
    @Override
    public void initView(View view) {
        vProject_text = (TextView) view.findViewById(R.id.project_text);
        vLine = view.findViewById(R.id.line);
        vTime_text = (TextView) view.findViewById(R.id.time_text);
        vPlace_text = (TextView) view.findViewById(R.id.place_text);
        vBtn_reserve = (Button) view.findViewById(R.id.btn_reserve);
        select_sex = (LinearLayout) view.findViewById(R.id.select_sex);
        checked_reserve = (RadioGroup) view.findViewById(R.id.checked_reserve);
        checked_sex = (RadioGroup) view.findViewById(R.id.checked_sex);

        vProject_text.setOnClickListener(this);
        vTime_text.setOnClickListener(this);
        vPlace_text.setOnClickListener(this);
        vBtn_reserve.setOnClickListener(this);

        // The radio listener only runs when the checked button changes, so reserve_id and sex_id
        // keep their defaults of 1 until the user changes a group.
        checked_reserve.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Clearing the fields means onClick's empty checks force the user to choose again
                // for the new type.
                vProject_text.setText("");
                vTime_text.setText("");
                vPlace_text.setText("");
                switch (checkedId) {
                case R.id.baby_box:
                    reserve_id = 1;
                    // Only the baby type shows the sex row and its divider, and only the baby
                    // branch of onClick puts SEX into the Bundle.
                    select_sex.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                    break;

                case R.id.coach_box:
                    reserve_id = 2;
                    select_sex.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    break;
                    
                case R.id.venue_box:
                    reserve_id = 3;
                    select_sex.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    break;
                    
                case R.id.course_box:
                    reserve_id = 4;
                    select_sex.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }

            }
        });
        // Maps the checked sex button to 1 or 2 for the SEX value sent with a baby reservation.
        checked_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.man_box:
                    sex_id = 1;
                    break;
                case R.id.woman_box:
                    sex_id = 2;
                    break;
                default:
                    break;
                }

            }
        });
    }

    /**
     * The three fields open their pickers; the button validates the three texts in order (sport,
     * time, area), shows a toast for the first empty one, and only then opens a list page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.project_text:
            showSportsSelect();
            break;
        case R.id.time_text:
            showDateSelect();
            break;
        case R.id.place_text:
            showAreasSelect();
            break;
        case R.id.btn_reserve:
           
            String sport = vProject_text.getText().toString();
            String area = vPlace_text.getText().toString();
            String date = vTime_text.getText().toString();
            if (StringUtils.isEmpty(sport)) {
                HelperUi.showToastShort(getActivity(), "请选择您的运动项目");
            } else if (StringUtils.isEmpty(date)) {
            
                HelperUi.showToastShort(getActivity(), "请选择您的运动时间");
            } else if (StringUtils.isEmpty(area)) {
               
                HelperUi.showToastShort(getActivity(), "请选择您的运动区域");
            } else {
               
                // Splits on the full-width space that showDateSelect puts between date, start time
                // and duration, giving three parts in that order.
                String[] timeArray = vTime_text.getText().toString().split("　");
                // Keeps the first five characters of the date part as BOOK_DATE.
                String date_ = timeArray[0].substring(0,5).toString();
                // The map has no entry for 00:00, so that start time gives a null time_td.
                String time_td = time.get(timeArray[1]);
                // The start time as shown in the text, so it matches the time code above.
                String time_str = timeArray[1];
                // Strips the hour suffix so that a duration of 3小时 is sent as 3.
                String hour_ = timeArray[2].replace("小时","").toString();

                // The three branches fill the same Bundle keys and differ only in the page they
                // open; the baby one also adds SEX.
                if (reserve_id == RESERVE_BABY) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(CoachReserveListFragment.SPORTID, sportid);
                    bundle.putString(CoachReserveListFragment.SPORT, sport);
                    bundle.putString(CoachReserveListFragment.BOOK_DATE, date_);
                    bundle.putString(CoachReserveListFragment.BOOK_TIME, time_str);
                    bundle.putString(CoachReserveListFragment.BOOK_TIME_TD, time_td);
                    bundle.putString(CoachReserveListFragment.BOOK_HOURS, hour_);
                    bundle.putInt(CoachReserveListFragment.AREAID, areaid);
                    bundle.putString(CoachReserveListFragment.AREA, area);
                    bundle.putInt(CoachReserveListFragment.SEX, sex_id);
               
                    // 跳转到婴童教练预约列表界面
                    HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABY_RESERVE_LIST, bundle);

                }

                if (reserve_id == RESERVE_COACH) {
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt(CoachReserveListFragment.SPORTID, sportid);
                    bundle.putString(CoachReserveListFragment.SPORT, sport);
                    bundle.putString(CoachReserveListFragment.BOOK_DATE, date_);
                    bundle.putString(CoachReserveListFragment.BOOK_TIME, time_str);
                    bundle.putString(CoachReserveListFragment.BOOK_TIME_TD, time_td);
                    bundle.putString(CoachReserveListFragment.BOOK_HOURS, hour_);
                    bundle.putInt(CoachReserveListFragment.AREAID, areaid);
                    bundle.putString(CoachReserveListFragment.AREA, area);
                    
                    // 跳转到专业教练预约列表界面
                    HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_RESERVE_LIST, bundle);

                }
                if (reserve_id == RESERVE_VENUE) {
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt(CoachReserveListFragment.SPORTID, sportid);
                    bundle.putString(CoachReserveListFragment.SPORT, sport);
                    bundle.putString(CoachReserveListFragment.BOOK_DATE, date_);
                    bundle.putString(CoachReserveListFragment.BOOK_TIME, time_str);
                    bundle.putString(CoachReserveListFragment.BOOK_TIME_TD, time_td);
                    bundle.putString(CoachReserveListFragment.BOOK_HOURS, hour_);
                    bundle.putInt(CoachReserveListFragment.AREAID, areaid);
                    bundle.putString(CoachReserveListFragment.AREA, area);
                    
                    // 跳转到场馆预约列表界面
                    HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_RESERVE_LIST, bundle);

                }
            }

            break;

        default:
            break;
        }
    }

    /**
     * 选择运动项目
     */
    private void showSportsSelect(){
        // The panel is built once: the stub is found in the activity's view tree, inflated, and
        // its listeners are set; later calls only make it visible again.
        if (sport_view == null) {
            sport_view = (ViewStub) getActivity().findViewById(R.id.sport_item);
            final View inflatedView = sport_view.inflate(); 
            final RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            final Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
            final TextView select_hint = (TextView) inflatedView.findViewById(R.id.select_hint);
            final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
            select_hint.setText("请选择您的运动项目");
            wv.setOffset(2);
            // The sport list is handed to the wheel only on this first open, so whatever mSports
            // holds at that moment is what the wheel is given.
            wv.setItems(mSports);
            wv.setSeletion(3);
            // Tapping the blank area outside the panel hides it without changing the chosen sport.
            backarea.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    sport_view.setVisibility(View.GONE);
                }
            });
            // Confirm copies the selected item's name into the sport field and its id into
            // sportid, then hides the panel.
            btn_ok.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    vProject_text.setText(wv.getSeletedItem().getName());
                    sportid = wv.getSeletedItem().getId();
                    sport_view.setVisibility(View.GONE);
                }
            });
        }
        sport_view.setVisibility(View.VISIBLE);
    }
    
    /**
     * 选择运动区域
     */
    private void showAreasSelect(){
        // Built on first open the same way as the sport picker, but with mAreas, and its result
        // goes to vPlace_text and areaid.
        if (place_view == null) {
            place_view = (ViewStub) getActivity().findViewById(R.id.city_item);
            final View inflatedView = place_view.inflate(); 
            final RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            final Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
            final TextView select_hint = (TextView) inflatedView.findViewById(R.id.select_hint);
            final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
            select_hint.setText("请选择您的运动区域");
            wv.setOffset(2);
            wv.setItems(mAreas);
            wv.setSeletion(3);
            backarea.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    place_view.setVisibility(View.GONE);
                }
            });
            btn_ok.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    vPlace_text.setText(wv.getSeletedItem().getName());
                    areaid = wv.getSeletedItem().getId();
                    place_view.setVisibility(View.GONE);
                }
            });
        }
        place_view.setVisibility(View.VISIBLE);
    }
    
    /**
     * Holds the wheel view that date_dialog returns, added once when the date panel is first
     * inflated.
     */
    LinearLayout content = null;
    /**
     * Defaults of 1 stand for the baby reservation and for man until a radio group changes.
     */
    int reserve_id = 1,sex_id = 1;
    LinearLayout select_sex;
    RadioGroup checked_reserve,checked_sex;

    /**
     * 选择运动日期
     */
    public  void showDateSelect() {
       // The panel is inflated once; date_dialog's wheels keep date_str, time_str and hour_str up
       // to date, and confirm checks them before writing vTime_text.
       if (date_view == null) {
           date_view = (ViewStub) getActivity().findViewById(R.id.date_item);
           final View inflatedView = date_view.inflate();
           content = (LinearLayout) inflatedView.findViewById(R.id.content);
          
           final Button ok_button = (Button) inflatedView.findViewById(R.id.btn_datetime_sure);
           final RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
           content.addView(date_dialog());

           // This listener is replaced by the one set further down, because a view keeps only its
           // last click listener.
           ok_button.setOnClickListener(new OnClickListener() {

               @Override
               public void onClick(View arg0) {
                   date_view.setVisibility(View.GONE);
               }
           });
           // Tapping outside hides the panel and leaves vTime_text unchanged.
           backarea.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View arg0) {
                   date_view.setVisibility(View.GONE);
               }
           });
           // The confirm handler that runs: it hides the panel, parses the chosen date and hour,
           // and either shows a toast or writes date, time and duration joined by full-width
           // spaces.
           ok_button.setOnClickListener(new OnClickListener() {

               @Override
               public void onClick(View arg0) {
                   date_view.setVisibility(View.GONE);
                   Calendar c = Calendar.getInstance();
                   int currentHour = c.get(Calendar.HOUR_OF_DAY);
                   // Parses date_str and time_str, so it relies on each having been set by a wheel
                   // listener; for a date part beginning 5.10, the month is 5 (before the dot) and
                   // the day is 10 (the two characters after it).
                   int selectHour = Integer.parseInt(time_str.substring(0, 2));
                   int index = date_str.indexOf(".");
                   int selectMonth = Integer.parseInt(date_str.substring(0, index));
                   int selectDay = Integer.parseInt(date_str.substring(index+1, index+3));
                   int currentMonth = c.get(Calendar.MONTH)+1;
                   int currentDay = c.get(Calendar.DAY_OF_MONTH);
                   
                   // Counts as past when the chosen month and day are each no later than today's
                   // and the chosen hour is before the current hour. Example: at 15h on 5.10,
                   // choosing 5.10 at 09:00 gives 5<=5, 10<=10 and 9<15, so it is rejected.
                   if(selectMonth <= currentMonth && selectDay <= currentDay && selectHour < currentHour){
                       
                       // A January pick while the current month is December is taken as next year,
                       // so only the duration check applies. Example: on 12.31 at 20h, 1.01 at
                       // 09:00 would otherwise count as past.
                       if(selectMonth == 1 && currentMonth == 12){

                           // Removes the two-character hour suffix and adds the start hour; the
                           // booking must end by 24. Example: 22:00 with 3小时 gives 25 and is
                           // rejected, while 21:00 with 3小时 gives 24 and is accepted.
                           if(Integer.parseInt(hour_str.substring(0, hour_str.length()-2))+selectHour>24){
                               HelperUi.showToastLong(getActivity(), "您选择的时间已超过服务时间，请重新选择！");
                           }else{
                               vTime_text.setText(date_str+"　"+time_str+"　"+hour_str);
                           }
                           
                       }else{
                           
                           HelperUi.showToastLong(getActivity(), "您选择的时间已过，请重新选择！");
                       }
                      
                  }else if(Integer.parseInt(hour_str.substring(0, hour_str.length()-2))+selectHour>24){
                      
                      // Same end-of-day limit for dates that are not in the past: start hour plus
                      // duration above 24 is rejected.
                      HelperUi.showToastLong(getActivity(), "您选择的时间已超过服务时间，请重新选择！");

                  }else{
                      vTime_text.setText(date_str+"　"+time_str+"　"+hour_str);
                  }
                  
               }
           });
        }
        
        // Runs on every call, so reopening shows the same panel, with its wheels where they were
        // left.
        date_view.setVisibility(View.VISIBLE);
    }
    /**
     * The wheel has 17 start times, 08:00 to 23:00 plus 00:00, but only the first 16 have a code
     * in the time map.
     */
    public static final String[] TIME = { "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00", "20:00", "21:00", "22:00", "23:00", "00:00" };

    /**
     * 为hashmap赋值
     */
    private void setTimeHash(){
        
        // Each pass writes the same 16 pairs, so the map ends with 16 entries, 08:00 to t8 through
        // 23:00 to t23.
        for(int i = 0;i<TIME.length;i++){
            time.put("08:00", "t8");
            time.put("09:00", "t9");
            time.put("10:00", "t10");
            time.put("11:00", "t11");
            time.put("12:00", "t12");
            time.put("13:00", "t13");
            time.put("14:00", "t14");
            time.put("15:00", "t15");
            time.put("16:00", "t16");
            time.put("17:00", "t17");
            time.put("18:00", "t18");
            time.put("19:00", "t19");
            time.put("20:00", "t20");
            time.put("21:00", "t21");
            time.put("22:00", "t22");
            time.put("23:00", "t23");
        }
    }
    

    /**
     * 取得运动项目及运动区域列表数据
     */
    private void initDate(){
        // The time map is filled before the network check, so it is ready even when the sport and
        // area lists cannot be loaded.
        setTimeHash();
        if(!TDevice.hasInternet()){
            HelperUi.showToastLong(getActivity(),R.string.tip_network_error);
        }else{
            // The city code is the app's selected city if one is set, else the located city, else
            // the fixed fallback.
            String city_code ="0755";
            if (!StringUtils.isEmpty(app.getSelectCityCode())) {
                city_code = app.getSelectCityCode();
            } else if (!StringUtils.isEmpty(app.getLocationCityCode())) {
                city_code = app.getLocationCityCode();
            }
            // The request is asynchronous: mSports and mAreas fill only when the response arrives,
            // and a picker opened before then is given lists without those items.
            UURemoteApi.ReserveData(city_code, new AsyncHttpResponseHandler() {
             
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                  
                    // Decodes the body with the platform default charset; an empty body gets the
                    // same failure toast as a failed request.
                    String result = new String(arg2);
                    if(StringUtils.isEmpty(result)){
                        HelperUi.showToastShort(getActivity(),"获取数据失败！");
                    }else{
                        try {

                            // Expects an object with a sports array and an arealist array; a
                            // missing key or a bad value throws JSONException, and items added
                            // before that point stay in the lists.
                            JSONObject jObject = new JSONObject(result);
                            //运动项目列表
                            JSONArray mSportArray = jObject.getJSONArray("sports");
                            if(mSportArray != null&& mSportArray.length()>0){

                                for(int i=0;i<mSportArray.length();i++){
                                    JSONObject sportJson = mSportArray.getJSONObject(i);
                                    TopLabelObject sport = new TopLabelObject();
                                    // The id is set only when sport_id is a non-empty string,
                                    // otherwise the object keeps TopLabelObject's default id.
                                    if(!StringUtils.isEmpty(sportJson.getString("sport_id"))){
                                        sport.setId(sportJson.getInt("sport_id"));
                                    }
                                    sport.setName(sportJson.getString("sport_name"));
                                    mSports.add(sport);
                                }
                            }

                            //运动区域列表
                            JSONArray mLevelArray = jObject.getJSONArray("arealist");
                            if(mLevelArray != null && mLevelArray.length()>0){

                                for(int i=0;i<mLevelArray.length();i++){
                                    JSONObject areaJson = mLevelArray.getJSONObject(i);
                                    TopLabelObject area = new TopLabelObject();
                                    // Same id rule as for sports, using area_id and area_name.
                                    if(!StringUtils.isEmpty(areaJson.getString("area_id"))){
                                        area.setId(areaJson.getInt("area_id"));
                                    }
                                    area.setName(areaJson.getString("area_name"));
                                    mAreas.add(area);
                                }
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed; the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    // Network or server errors leave the sport and area lists as they were.
                    HelperUi.showToastShort(getActivity(),"获取数据失败！");
                }
            });
        }
    }
    
    /**
     * 时间选择定义
     */
    public static final String[] HOUR = { "1小时","2小时","3小时","4小时",
                                           "5小时","6小时","7小时","8小时",
                                           "9小时","10小时","11小时","12小时",
                                           "13小时","14小时","15小时","16小时",
                                           "17小时","18小时","19小时","20小时",
                                           "21小时","22小时","23小时","24小时" };

    /**
     * Set only by the changing listeners in date_dialog and read by the date confirm handler; all
     * three start empty.
     */
    String date_str = "";
    String time_str = "";
    String hour_str = "";

    /**
     * 定义选择时间的控件
     * @return
     */
    private View date_dialog(){

        // Builds the three wheels (date, start time and duration), each backed by a DateAdapter
        // over one of the static arrays.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wheeldate_layout, null);

        WheelView2 wheel_date = (WheelView2) contentView.findViewById(R.id.wheel_date);
        wheel_date.setViewAdapter(new DateAdapter(getActivity(),DATE));

        WheelView2 wheel_time = (WheelView2) contentView.findViewById(R.id.wheel_time);
        wheel_time .setViewAdapter(new DateAdapter(getActivity(),TIME));

        WheelView2 wheel_hour = (WheelView2) contentView.findViewById(R.id.wheel_hour);
        wheel_hour .setViewAdapter(new DateAdapter(getActivity(),HOUR));

        // Each listener stores the item at the new index, so the strings always come from DATE,
        // TIME and HOUR at the wheel's position.
        wheel_date.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
                date_str = DATE[newValue];
            }
        });
        wheel_time.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
                time_str = TIME[newValue];
            }
        });
        wheel_hour.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
                hour_str = HOUR[newValue];
            }
        });
        //时间默认位置
        wheel_date.setCurrentItem(2);
        // All three wheels start at index 2; for the time wheel that is 10:00 and for the duration
        // wheel 3小时.
        wheel_time.setCurrentItem(2);
        wheel_hour.setCurrentItem(2);

        return contentView;

    }

    @Override
    public void initData() {
        initDate();
    }

    /**
     * Rows come from the given array: the count is its length and row i shows contents[i].
     */
    private class DateAdapter extends AbstractWheelTextAdapter {

        private String contents[] = null;

        /**
         * Passes the row layout to the base adapter and names the TextView inside it that shows
         * each row's text.
         */
        protected DateAdapter(Context context, String[] items) {
            super(context, R.layout.wheel_date_layout, 0);
            setItemTextResource(R.id.wheel_date_name);
            this.contents = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        /**
         * Sets the wheel's range, so valid indexes run from 0 to contents.length - 1.
         */
        @Override
        public int getItemsCount() {
            return contents.length;
        }

        /**
         * Called for an index inside getItemsCount's range; a larger index would throw
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return contents[index];
        }
    }

}
