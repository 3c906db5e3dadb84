/*
 * Lets the user pick the service areas (districts) of one city from a grid, set two on/off flags,
 * and then either hand the choice back to the calling activity or save it to the server.
 * onCreateView reads the mode arguments and picks a city code. It then loads either the plain area
 * list of that city (user_type 0) or the user's saved door-service settings. Both response
 * handlers refill cityItems, which the adapter shows, while selItems holds the chosen areas,
 * matched by id. Grid taps toggle ids in selItems, and the city picker's result reloads the area
 * list. The handlers touch vCity, mAdapters and the switch images, so initView and initData must
 * have run before a response arrives.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.GridViewForScollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAreaFragment extends BaseFragment implements View.OnClickListener {

    private GridViewForScollView vListView;
    private TextView vCity;
    private AreaAdapter mAdapters;
    /**
     * Read from the EDID_TYPE argument: TYPE_ADD or TYPE_UPDATE picks the button label and what
     * saving does, and any other value gives neither.
     */
    private int  edit_type=0;// 1：新添加，2：修改
    /**
     * Zero means a plain area load and no server save, while any other value loads the saved
     * settings and allows saving in update mode.
     */
    private int user_type =0;
    public static String EDID_TYPE = "edit";
    public   static String USER_TYPE="user_type";
    public  static int TYPE_ADD = 1;
    public  static int TYPE_UPDATE = 2;
    private ImageView iv_switch_open_space_expenses,iv_switch_close_space_expenses,iv_switch_open_is_provide_dev,
			iv_switch_close_is_provide_dev;
    private TextView change_area;
   
    /**
     * Kept in step with the open/close switch image pair: 1 shows the open image and 0 shows the
     * close image; set from the server response and flipped in onClick.
     */
    private int space_expenses=1;
    private  int is_provide_dev=1;//是否提供配送。0为不提供，1为提供
    private  Button save_next;
    private int city_id;
    private String city_name;
    private String city_code;
    /**
     * Chosen areas, compared to cityItems only by id; entries built from the server's area_ids
     * string have only their id set.
     */
    private List<CityItem> selItems = new ArrayList<CityItem>();
    /**
     * Areas of the current city, in grid order, so a grid position indexes straight into this
     * list; the adapter holds this same list, not a copy.
     */
    private List<CityItem> cityItems = new ArrayList<CityItem>(); 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	
    	super.onCreateView(inflater, container, savedInstanceState);
    	View rootView = inflater.inflate(R.layout.fragment_service_area, container, false);
        // getArguments() must not be null; a key that is missing reads as 0 from Bundle.getInt.
        edit_type = getArguments().getInt(EDID_TYPE);
        user_type = getArguments().getInt(USER_TYPE);
        // Falls back to a fixed city code when the app has no located city code.
        if (StringUtils.isEmpty(app.getLocationCityCode())) {
          city_code = "0755";
		}else {
			city_code = app.getLocationCityCode();
		}
        if (user_type==0) {
           loadArera();
        }else {
			loadMyDoorServiceArea();
		}
        return rootView;
    }
   
    @Override
    public void initData() {
       mAdapters =  new AreaAdapter(getActivity());
       vListView.setAdapter(mAdapters);
    }
    
    
    
    
    /**
     * 加载城市区域
     */
    
    private void loadArera(){
    	// When offline it only shows a toast and sends no request.
    	if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        }
    	showProgressDialog("\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e....");
    	UURemoteApi.loadCityArea(city_code, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dismissProgressDialog();
				String result = new String(arg2);
				if(!StringUtils.isEmpty(result)){
					try {
						JSONObject object = new JSONObject(result);
						// Each getString/getJSONArray throws JSONException if its key is missing.
						// The catch below then swallows it, and since this happens before
						// cityItems.clear(), the grid keeps its old list.
						object.getString("city_id");
						String city_name = object.getString("city_name");
						JSONArray array = object.getJSONArray("area");
						// Cleared before refilling so a city change replaces the old areas;
						// selItems is not touched, so ids chosen in another city stay selected.
						cityItems.clear();
						if (array!=null&&array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject js = array.getJSONObject(i);
								CityItem item = new CityItem();
								item.id = js.getString("area_id");
								item.name = js.getString("area_name");
								cityItems.add(item);
							}
						}
						StringUtils.isEmptyTextView(vCity, city_name);
						mAdapters.setDatas(cityItems);
					} catch (JSONException e) {
					}
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HelperUi.showToastShort(getActivity(), "\u52a0\u8f7d\u57ce\u5e02\u533a\u57df\u5931\u8d25");
				dismissProgressDialog();
			}
		});
    }
    
    /**
     * 加载我的上门服务区域
     */
    private  void loadMyDoorServiceArea(){
    	// Sends the user id, user_type and current city code; no progress dialog is shown here,
    	// though both handlers dismiss one.
    	UURemoteApi.LoadDoorService(mUserController.getUserInfo().getUser_id(), user_type,
    			city_code, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dismissProgressDialog();
						String result = new String(arg2);
						if(!StringUtils.isEmpty(result)){
							try {
								JSONObject object = new JSONObject(result);
								if(object!=null){
									// Only status 1 applies the saved settings; any other status
									// leaves every field and view unchanged.
									int status = object.getInt("status");
									object.getInt("can_door_service");
									if (status==1) {
										JSONObject doorJson = object.getJSONObject("msg");
										city_id = doorJson.getInt("city_id");
										city_name = doorJson.getString("city_name");
									    city_code = doorJson.getString("city_code");
									    // area_ids is a comma-separated id list: "12,15," splits
									    // to ["12","15"] because String.split drops trailing empty
									    // strings, and ",12" gives ["","12"], whose empty entry
									    // the loop skips.
									    String area_idStr = doorJson.getString("area_ids");
									    String[] areastr = area_idStr.split(",");
									   
									    if (areastr !=null && areastr.length >0) {
									    
									    	for (int i = 0; i < areastr.length; i++) {
									    		
									    		if (StringUtils.isEmpty(areastr[i])) {
									    			continue;
									    		}
									    		CityItem item = new CityItem();
									    		item.id = areastr[i];
							                    selItems.add(item);
											}
									    }
									    // The server values overwrite the defaults of 1, and the
									    // views below are set to match them.
									    space_expenses = doorJson.getInt("space_expenses");
									    is_provide_dev = doorJson.getInt("is_provide_dev");
									    JSONArray array = doorJson.getJSONArray("city_area");
									    cityItems.clear();
									    if (array!=null&&array.length()>0) {
									    	for (int i = 0; i < array.length(); i++) {
									    		JSONObject js = array.getJSONObject(i);
									    		CityItem item = new CityItem();
									    		item.id = js.getString("area_id");
									    		item.name = js.getString("area_name");
									    		cityItems.add(item);
											}
									    }
									    StringUtils.isEmptyTextView(vCity, city_name);
									    mAdapters.setDatas(cityItems);
									    // 0 and 4 are the values of View.VISIBLE and
									    // View.INVISIBLE, so exactly one image of each pair shows.
									    if (space_expenses==1) {
									    	iv_switch_open_space_expenses.setVisibility(0);
						    				iv_switch_close_space_expenses.setVisibility(4);
									    }else {
									    	iv_switch_open_space_expenses.setVisibility(4);
				    						iv_switch_close_space_expenses.setVisibility(0);
									    }
									    if (is_provide_dev==1) {
									    	iv_switch_open_is_provide_dev.setVisibility(0);
						    				iv_switch_close_is_provide_dev.setVisibility(4);
									    }else {
									    	iv_switch_open_is_provide_dev.setVisibility(4);
				    						iv_switch_close_is_provide_dev.setVisibility(0);
									    }
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissProgressDialog();
						
					}
				});
    }
    
    @Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
    
    @Override
    public void initView(View view) {
    	vListView = (GridViewForScollView) view.findViewById(R.id.service_area_gv);
        vCity = (TextView) view.findViewById(R.id.city_text);
        change_area = (TextView) view.findViewById(R.id.change_area);
        save_next = (Button) view.findViewById(R.id.save_next);
        if (edit_type == TYPE_ADD) {
			save_next.setText("\u4fdd\u5b58\u5e76\u7ee7\u7eed");
		}else if (edit_type == TYPE_UPDATE ) {
			save_next.setText("\u4fdd\u5b58\u4fee\u6539");
		}
        iv_switch_open_space_expenses = (ImageView) view.findViewById(R.id.iv_switch_open_space_expenses);
        iv_switch_close_space_expenses = (ImageView) view.findViewById(R.id.iv_switch_close_space_expenses);
        iv_switch_open_is_provide_dev = (ImageView) view.findViewById(R.id.iv_switch_open_is_provide_dev);
        iv_switch_close_is_provide_dev = (ImageView) view.findViewById(R.id.iv_switch_close_is_provide_dev);
        
        iv_switch_open_space_expenses.setOnClickListener(this);
        iv_switch_close_space_expenses.setOnClickListener(this);
        iv_switch_open_is_provide_dev.setOnClickListener(this);
        iv_switch_close_is_provide_dev.setOnClickListener(this);
        
        save_next.setOnClickListener(this);
        if (edit_type == TYPE_ADD) {
			save_next.setText("\u4fdd\u5b58\u5e76\u7ee7\u7eed");
		}else if (edit_type == TYPE_UPDATE) {
			save_next.setText("\u4fdd\u5b58\u4fee\u6539");
		}
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the tapped area. Every selItems entry with the same id is removed; if
				// none was found, the item is added. With selItems [12], tapping 12 empties it and
				// tapping 15 gives [12,15].
				CityItem item = cityItems.get(position);
                boolean flag = false;
		        Iterator<CityItem> iter = selItems.iterator();  
                while(iter.hasNext()){  
                	CityItem s = iter.next(); 
                    if (s.id.equals(item.id)) {
                    	iter.remove();  
                    	flag = true;
					}
                }
                if(!flag){
                	selItems.add(item);
                }
                // Passing the same list again just calls notifyDataSetChanged so the highlights
                // are redrawn.
                mAdapters.setDatas(cityItems);
			}
		});
        change_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the city picker for a result, which comes back through onActivityResult.
				HelperUi.showSimpleBackForResult(ServiceAreaFragment.this,
                        SimpleBackPage.GET_SELECT_CITY);				
			}
		});
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Handles any non-null data whatever the request or result code. It takes "code" and
    	// "city" from the extras and reloads the plain area list for the new code, even when
    	// user_type is not 0.
    	if (data!=null) {
    		Bundle bundle = data.getExtras();
    		city_code = bundle.getString("code");
    		String city = bundle.getString("city");
    		StringUtils.isEmptyTextView(vCity, city);
    		loadArera();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    
    /**
     * Grid adapter over a list of CityItem; it reads the outer selItems to decide which cells are
     * shown selected.
     */
    public class AreaAdapter extends BaseAdapter {
        
        private List<CityItem> items = new ArrayList<CityItem>();
        
        private final LayoutInflater mInflater;
        
        public AreaAdapter(Context context) {
             mInflater = LayoutInflater.from(context);
        }
        
        /**
         * Keeps the given list itself, so later changes to that list show up on the next
         * notifyDataSetChanged.
         */
        public void setDatas(List<CityItem> list) {
            items = list;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView mHolderView;
            // Reuses a recycled cell only if its tag holds a HolderView; otherwise it inflates
            // item_area and stores a new holder in the tag.
            if (convertView != null && convertView.getTag()!= null) {
                mHolderView =  (HolderView) convertView.getTag();
            } else {
                mHolderView = new HolderView();
                convertView = mInflater.inflate(R.layout.item_area, null);
                mHolderView.cityView = (TextView) convertView.findViewById(R.id.city_item);
                convertView.setTag(mHolderView);
            }
            CityItem item = (CityItem) getItem(position);
            mHolderView.cityView.setText(item.name);
            // Reset first because a recycled cell may still carry the selected state of the area
            // it showed before.
            mHolderView.cityView.setSelected(false);
            if (selItems!=null && selItems.size()>0) {
           	 for (int i = 0; i < selItems.size(); i++) {
			 CityItem seid = selItems.get(i);
			 if (item.id.equals(seid.id)) {
				 mHolderView.cityView.setSelected(true);
			 }
			}
			}else {
				mHolderView.cityView.setSelected(false);
			}
            
            // The cell's TextView carries its CityItem as a tag.
            mHolderView.cityView.setTag(item);
            return convertView;
        }
        
        class HolderView {
            TextView cityView;
        }
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_next:
			// Builds ids as a comma-terminated list and areas as space-separated names, so
			// selected ids 12 and 15 give "12,15,".
			String ids = "";
			String areas = "";
			if (selItems.size()>0) {
				for (int i = 0; i < selItems.size(); i++) {
					ids = ids +selItems.get(i).id+",";
					areas = areas+selItems.get(i).name+" ";
				}
			 // Add mode saves nothing: it returns both flags, the names and the ids to the host
			 // activity with RESULT_OK and finishes it.
			 if(edit_type==TYPE_ADD){//新添加
               	Intent intent = new Intent();
					intent.putExtra("space_expenses", space_expenses);
					intent.putExtra("is_provide_dev", is_provide_dev);
					intent.putExtra("areas",
							areas);
					intent.putExtra("ids",ids);
					getActivity().setResult(FragmentActivity.RESULT_OK, intent);
					getActivity().finish();
               }else {
   				 // Only update mode with a non-zero user_type saves. Any other mode, such as
   				 // update with user_type 0, does nothing on click.
   				 if (edit_type == TYPE_UPDATE && user_type!=0) {
   					 //当前城市中选中的区域id
   					 ids = "";
					 // Rebuilds ids from cityItems so only areas of the current city are sent, in
					 // grid order: cityItems [12,13] with selItems [15,12] gives "12,".
					 for (int i = 0; i < cityItems.size(); i++) {
						 CityItem item = 	cityItems.get(i);
						 if (selItems!=null && selItems.size()>0) {
							 for (int j = 0; j < selItems.size(); j++) {
								 CityItem seid = selItems.get(j);
								 if (item.id.equals(seid.id)) {
									 ids = ids + item.id + ",";
								 }
							}
						}
						
					}
   					 // When offline it only shows a toast; no request is sent and the screen stays
   					 // open.
   					 if (!TDevice.hasInternet()) {
   						 HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
   					 }else {
   						 showProgressDialog("\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u540e....");
   						 //开始保存
   						 UURemoteApi.SaveDoorService(user_type, mUserController.getUserInfo().getUser_id(),
   								 ids, space_expenses, is_provide_dev, city_code, new AsyncHttpResponseHandler() {
 													
									@Override
									public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								     dismissProgressDialog();
								    
								    String result = new String(arg2);
								    try {
								    	
										JSONObject object = new JSONObject(result);
										int status = object.getInt("status");
										// msg is read before status is checked, so a reply without
										// "msg" throws and the catch shows nothing, though the
										// dialog is already dismissed.
										String msg = object.getString("msg");
										// Status 1 closes the host activity; any other status
										// shows the server's msg text.
										if (status==1) {
											HelperUi.showToastShort(getActivity(), "\u4fdd\u5b58\u6210\u529f!");
											getActivity().finish();
										}else {
											HelperUi.showToastShort(getActivity(), msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								    }
									
									@Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											Throwable arg3) {
								      dismissProgressDialog();
							          HelperUi.showToastShort(getActivity(), "\u8bf7\u6c42\u670d\u52a1\u5931\u8d25");
								    }
								});
   					 }
   				}
   			}
			}else {
				// Reached when selItems is empty, so nothing is returned or saved.
				HelperUi.showToastLong(getActivity(), "\u8bf7\u9009\u62e9\u670d\u52a1\u533a\u57df");
			}


			break;
		// Both images of a pair run the same toggle keyed on whether the open image is visible, so
		// tapping either one flips the switch and its flag together.
		case R.id.iv_switch_open_space_expenses:
			if(iv_switch_open_space_expenses.getVisibility()==View.VISIBLE){
				iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
				space_expenses = 0; 
			}else{
				iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
				space_expenses = 1; 
			}
			break;
		case R.id.iv_switch_close_space_expenses:
			if(iv_switch_open_space_expenses.getVisibility()==View.VISIBLE){
				iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
				space_expenses = 0; 
			}else{
				iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
				space_expenses = 1; 
			}
			break;
			
		// Same toggle as above for is_provide_dev: visible open image means 1, visible close image
		// means 0.
		case R.id.iv_switch_open_is_provide_dev:
			if(iv_switch_open_is_provide_dev.getVisibility()==View.VISIBLE){
				iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
				is_provide_dev = 0; 
			}else{
				iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
				is_provide_dev = 1; 
			}
			break;
		case R.id.iv_switch_close_is_provide_dev:
			if(iv_switch_open_is_provide_dev.getVisibility()==View.VISIBLE){
				iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
				is_provide_dev = 0; 
			}else{
				iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
				is_provide_dev = 1; 
			}
			break;

		default:
			break;
		}
		
	}
	
}
