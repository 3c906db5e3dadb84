/*
 * Shows a paged, pull-to-refresh list of recruitable babies for a coach, filtered by area, sport
 * and sex chosen from three drop-down headers. initView wires the views, starts the first page
 * load and fires the remote loads that fill the area and sport choices, while initData seeds each
 * choice list with its fixed default entries. Picking a popup entry stores its id in areaid,
 * sport_id or sex and calls refreshTask, which resets paging before refreshData runs; footer loads
 * step currentPage instead. Each response either replaces or extends mBabies, which the inner
 * adapter renders, and every row's button sends an invite request.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachRecruitTeamFragment extends BaseFragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener{
    
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView fresh_list;
    private RecruitBabyListAdapter mAdapter;
    private ErrorHintView mErrorHintView;
    private PopupWindow mPopupWindow;
    /**
     * Choice lists behind the three headers; each entry carries the id sent as the filter value
     * and the name shown in the header and popup. mArea and mSports get a fixed entry from
     * initData plus server entries appended by loadSelectItem's callbacks, so their final order
     * depends on which runs first.
     */
    private List<TopLabelObject> mArea = new ArrayList<TopLabelObject>();
    private List<TopLabelObject> mSports = new ArrayList<TopLabelObject>();
    private List<TopLabelObject> mSexs = new ArrayList<TopLabelObject>();
    /**
     * Rows gathered across all loaded pages; the adapter receives this same list object on every
     * successful load.
     */
    private List<Baby> mBabies;
    private ImageView leftMark,middleMark,rightMark;
    private TextView leftText,middleText,rightText;
    private LinearLayout vTextLeft_container,vTextMiddle_container,vTextRight_container;
    private SectionAdapter mPopAdapter;
    private ListView view_list;
    /**
     * Last chosen popup position per header, indexed 0 for area, 1 for sport and 2 for sex, so
     * reopening a popup marks the earlier choice.
     */
    private final int[] selectPos = new int[3];
    /**
     * Header most recently tapped, using the same 0/1/2 numbering as selectPos.
     */
    private int secindex=0;
    /**
     * Filter values sent with each list request; as fields they start at 0, the same id the
     * default entries carry. user_id is also sent with every invite request.
     */
    private int user_id,sport_id,sex,areaid;
	private String city_id,city_name;
    /**
     * True from a reset until the first non-empty page arrives, telling refreshData to replace
     * mBabies instead of appending to it.
     */
    private boolean isRefresh;
    
    
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_recruit_team, container, false);
        // The user id is read once here and reused by every list and invite request this fragment
        // sends.
        user_id = mUserController.getUserInfo().getUser_id();
        return rootView;
    }
  
    @Override
    public void initView(View view) {
    	mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        fresh_list = (ListView) view.findViewById(R.id.fresh_recruit_list);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        
        leftMark = (ImageView)view.findViewById(R.id.mark1);
        middleMark = (ImageView)view.findViewById(R.id.mark2);
        rightMark = (ImageView)view.findViewById(R.id.mark3);
        
        leftText = (TextView)view.findViewById(R.id.sectionleft);
        middleText = (TextView)view.findViewById(R.id.sectionmiddle);
        rightText = (TextView)view.findViewById(R.id.sectionright);
        leftText.setText("区域");
        middleText.setText("项目");
        rightText.setText("性别");
        vTextLeft_container = (LinearLayout)view.findViewById(R.id.sectionleft_container);
        vTextMiddle_container = (LinearLayout)view.findViewById(R.id.sectionmiddle_container);
        vTextRight_container = (LinearLayout)view.findViewById(R.id.sectionright_container);
        vTextLeft_container.setOnClickListener(this);
        vTextMiddle_container.setOnClickListener(this);
        vTextRight_container.setOnClickListener(this);
        
        fresh_list.setOnItemClickListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mBabies = new ArrayList<Baby>();
        mAdapter = new RecruitBabyListAdapter(getActivity());
        fresh_list.setAdapter(mAdapter);
        
        //显示加载画面
        showLoading(VIEW_LOADING);
        //获取数据
        refreshTask();
        //加载项目和区域筛选列表
        loadSelectItem();
    }

    /**
     * Sends two independent async requests whose parsed entries are appended to mSports and mArea.
     * Failures are ignored, leaving only the fixed entries; a JSONException stops parsing midway,
     * keeping the entries already added.
     */
    private void loadSelectItem() {
		UURemoteApi.loadSport(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				try {
					// Expects an object holding a "sport" array of items with sport_id and
					// sport_name.
					JSONArray  jobject= (new JSONObject(json)).getJSONArray("sport");
					if(null != jobject && jobject.length() >0 ){
				    	for(int j=0; j < jobject.length();j++){
				    		JSONObject object = jobject.getJSONObject(j);
				    		TopLabelObject to = new TopLabelObject();
				    		to.setId(object.getInt("sport_id"));
				    		to.setName(object.getString("sport_name"));
				    		mSports.add(to);
				    	}
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
		});
        
        // Requests areas for a fixed code string; besides the "area" array of area_id/area_name
        // items, the reply supplies city_id and city_name, which are stored.
        UURemoteApi.loadCityArea("0755", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				try {
					JSONObject obj = new JSONObject(json);
					city_id = obj.getString("city_id");
					city_name = obj.getString("city_name");
					JSONArray  jobject= obj.getJSONArray("area");
					if(null != jobject && jobject.length() >0 ){
				    	for(int j=0; j < jobject.length();j++){
				    		JSONObject object = jobject.getJSONObject(j);
				    		TopLabelObject to = new TopLabelObject();
				    		to.setId(object.getInt("area_id"));
				    		to.setName(object.getString("area_name"));
				    		mArea.add(to);
				    	}
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}

	/**
	 * Adds the id-0 default entry to each list, plus the two concrete sex choices with ids 1 and
	 * 2, giving mSexs three entries.
	 */
	@Override
    public void initData() {
    	//初始化区域
		TopLabelObject area = new TopLabelObject(0, "全城");
		mArea.add(area);
    	
    	////初始化项目
    	TopLabelObject sport = new TopLabelObject(0, "全部");
    	mSports.add(sport);
    	
    	////初始化性别
    	TopLabelObject sex = new TopLabelObject(0, "不限");
    	mSexs.add(sex);
    	sex = new TopLabelObject(1, "男");
    	mSexs.add(sex);
    	sex = new TopLabelObject(2, "女");
    	mSexs.add(sex);
    }
    
    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
    	
    	// Each header records its index, highlights itself, then opens a popup as wide as
    	// AppConfig.UI_WIDTH listing that header's choices.
    	switch (v.getId()) {
		case R.id.sectionleft_container:// 区域控制按钮
			secindex = 0;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.sectionmiddle_container:// 项目控制按钮
			secindex = 1;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.sectionright_container:// 性别控制按钮
			secindex = 2;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		default:
			break;
		}
    }
     
    /**
	 * 显示下拉菜单
	 * 
	 * @param w
	 */
	private void showSectionPop(int w,final int secindex) {
		// Builds a fresh popup on every call; the shared fields view_list, mPopAdapter and
		// mPopupWindow are replaced here and read by the item listener below.
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_popup_category, null);
		view_list = (ListView) layout.findViewById(R.id.view_list);
		RelativeLayout blankarea = (RelativeLayout) layout.findViewById(R.id.blankarea);
		// Tapping the blank area under the list closes the popup, which also fires the dismiss
		// listener that resets header styling.
		blankarea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		//设置弹出窗口中的点击监听事件
		view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				// Saving the position first means the next showSectionPop for this header marks
				// it.
				selectPos[secindex] = position;
				mPopAdapter.notifyDataSetChanged();
				switch (secindex) {
				case 0://区域
					// A new adapter is built with the tapped position as its selected one,
					// replacing the previous adapter on the list.
					mPopAdapter = new SectionAdapter(getActivity(), mArea, position);
					view_list.setAdapter(mPopAdapter);
					// Position 0 shows a fixed label, while other positions show the entry's own
					// name in the header.
					if(position == 0){
						leftText.setText("全城");
					}else {
						leftText.setText(mArea.get(position).getName());
					}
					// The entry's id becomes the filter, and refreshTask reloads from page 1 using
					// all three current filter values together.
					areaid = mArea.get(position).getId();
					refreshTask();
					break;

				case 1://项目
					mPopAdapter = new SectionAdapter(getActivity(), mSports, position);
					view_list.setAdapter(mPopAdapter);
					if(position == 0){
						middleText.setText("全部");
					}else {
						middleText.setText(mSports.get(position).getName());
					}
					sport_id = mSports.get(position).getId();
					refreshTask();
					break;
					
				case 2://性别
					mPopAdapter = new SectionAdapter(getActivity(), mSexs, position);
					view_list.setAdapter(mPopAdapter);
					if(position == 0){
						rightText.setText("不限");
					}else {
						rightText.setText(mSexs.get(position).getName());
					}
					sex = mSexs.get(position).getId();
					refreshTask();
				}
				// Closing after any choice lets the dismiss listener restore the headers.
				mPopupWindow.dismiss();
			}
		});

		// A focusable popup with a background drawable and outside touches enabled closes when the
		// user taps outside it.
		mPopupWindow = new PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		ColorDrawable dw = new ColorDrawable(R.color.white);
		mPopupWindow.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setOutsideTouchable(true);
		// 按所选栏目设置弹出列表的数据
		if (secindex == 0) {
			// Picks the list matching the tapped header and marks its remembered position.
			mPopAdapter = new SectionAdapter(getActivity(), mArea, selectPos[secindex]);
		} else if (secindex == 1) {
			mPopAdapter = new SectionAdapter(getActivity(), mSports, selectPos[secindex]);
		} else if (secindex == 2) {
			mPopAdapter = new SectionAdapter(getActivity(), mSexs, selectPos[secindex]);
		}
		view_list.setAdapter(mPopAdapter);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Index 4 matches no case in selectSecCheck, so all three headers return to gray
				// text with down arrows.
				selectSecCheck(4);
			}
		});
		// The popup is anchored under leftText whichever header opened it.
		mPopupWindow.showAsDropDown(leftText, 0, 0);
		mPopupWindow.update();
	}
	
	/**
	 * Resets all three headers to gray with down arrows, then highlights only the header at index
	 * 0, 1 or 2 with the main color and an up arrow; any other index leaves all three plain.
	 */
	protected void selectSecCheck(int index) {
		leftText.setTextColor(getResources().getColor(
				R.color.text_dark_gray));
		middleText.setTextColor(getResources().getColor(
				R.color.text_dark_gray));
		rightText.setTextColor(getResources().getColor(
				R.color.text_dark_gray));

		leftMark.setImageResource(R.drawable.pull_down_press);
		middleMark.setImageResource(R.drawable.pull_down_press);
		rightMark.setImageResource(R.drawable.pull_down_press);

		switch (index) {
		case 0:
			leftText.setTextColor(getResources().getColor(R.color.main_color));
			leftMark.setImageResource(R.drawable.pull_up_press);
			break;
		case 1:
			middleText.setTextColor(getResources().getColor(
					R.color.main_color));
			middleMark.setImageResource(R.drawable.pull_up_press);
			break;
		case 2:
			rightText.setTextColor(getResources().getColor(
					R.color.main_color));
			rightMark.setImageResource(R.drawable.pull_up_press);
			break;
		}
	}

    /**
     * 刷新，点击后触发的事件
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pulling the header always restarts from page 1 with the current filters.
        refreshTask();
    }
    
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
       loadMoreTask();
    }
    
    /**
     * 默认参数
     */
    private void defParams() {
        // Shared by refreshTask and the error-view retry buttons so both restart at page 1 and
        // clear old rows on the next result.
        isNextPage = true;
        isRefresh = true;
        currentPage = 1;
    }
    
    /**
     * 刷新数据
     */
    public void refreshTask() {
        defParams();
        refreshData();
    }
    
    /**
     * 加载更多
     */
    public void loadMoreTask() {
        // Advances the page only while more are expected; e.g. after page 2 was full, currentPage
        // becomes 3 and that page is requested, otherwise the footer spinner is simply stopped.
        if (isNextPage) {
            currentPage++;
            refreshData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }
    
    /**
     * Both views are hidden first so each state below shows exactly what it needs.
     */
    private void showLoading(int viewState) {
        mErrorHintView.setVisibility(View.GONE);
        fresh_list.setVisibility(View.GONE);
        switch (viewState) {
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                fresh_list.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                // Retrying resets paging, shows the loading state and fetches page 1 again.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        defParams();
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        defParams();
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case VIEW_NODATA:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
            default:
                break;
        }
    }
    
    private void refreshData() {
        // Without a connection no request is sent; the network-error view and a toast are shown
        // instead.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        }else {
        	
	    	UURemoteApi.LoadCoachRecruit(user_id, sport_id, currentPage, areaid, sex, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Both indicators are finished because either a pull-down or a footer load
						// may have started this request.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						String json = new String(arg2);
						
						// An empty body on page 1 means nothing to show; on later pages only a
						// toast appears and loaded rows stay.
						if(StringUtils.isEmpty(json)){
							if (currentPage == 1) {
				                showLoading(VIEW_NODATA);
				            } else {
				                HelperUi.showToastShort(getActivity(), "请求宝贝列表信息失败，请稍后再试！");
				            }
							return;
						}
						// A null parse result shows the no-data view, whatever page was asked for.
						List<Baby> list = Baby.getRecruitDataToJson(json);
						if(null != list){
							// A page shorter than pageSize is treated as the last one, so
							// load-more is disabled; a full page re-enables it.
							if (list.size() < pageSize) {
				                isNextPage = false;
				                mAbPullToRefreshView.setLoadMoreEnable(false);
				                // An empty page on page 1 or after a reset shows the no-data view;
				                // on later pages it only marks the footer empty. The early return
				                // skips clearing, so earlier rows remain.
				                if (list.size() == 0) {
				                    if (currentPage == 1 || isRefresh) {
				                        showLoading(VIEW_NODATA);
				                    }
				                    mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
				                    return;
				                } else {
				                    mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
				                }
				            } else {
				                mAbPullToRefreshView.setLoadMoreEnable(true);
				                isNextPage = true;
				            }
				            // Example: three pages are shown, then a filter changes; the new
				            // page-1 result clears those rows and adds its own, and later pages
				            // append.
				            if (isRefresh) {
				                mBabies.clear();
				                isRefresh = false;
				            }
				            mBabies.addAll(list);
				            showLoading(VIEW_LIST);
				            mAdapter.setData(mBabies);
						}else{
							showLoading(VIEW_NODATA);
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
		                mAbPullToRefreshView.onFooterLoadFinish();
		                showLoading(VIEW_LOADFAILURE);
		                // Stepping back lets the next footer load ask for the same page; e.g. a
		                // failed page 3 leaves currentPage at 2, so the retry asks for 3 again.
		                if (currentPage > 1) {
		                    currentPage--;
		                }	
					}
			});
        }
    }
    
    /**
     * Item点击事件处理
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
    
    /**
     * 招募列表适配器
     * @Describe RecruitBabyListAdapter
     */
    public class RecruitBabyListAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 before the first load; setData swaps in the caller's list
         * object.
         */
        private List<Baby> babyListItems;
        private final AppContext app;
        private final Context context;
        
        public RecruitBabyListAdapter(Context context) {
            this.context = context;
            babyListItems = new ArrayList<Baby>();
            app = (AppContext)context.getApplicationContext();
        }

        public void setData(List<Baby> babies) {
            this.babyListItems = babies;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return babyListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return babyListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 使用ViewHolder来构造Item
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and cached in its tag; recycled rows reuse
            // that holder.
            final Hodle hodle;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_recruit_baby_list, null);
                hodle = new Hodle();
                hodle.baby_avatar = (CircleImageView)convertView.findViewById(R.id.baby_avatar);
                hodle.score_icon = (ImageView)convertView.findViewById(R.id.score_icon);
                hodle.service_num = (TextView)convertView.findViewById(R.id.service_num);
                hodle.baby_role = (TextView)convertView.findViewById(R.id.baby_role);
                hodle.baby_name = (TextView)convertView.findViewById(R.id.baby_name);
                hodle.price = (TextView)convertView.findViewById(R.id.price);
                hodle.sport = (TextView)convertView.findViewById(R.id.sport);
                hodle.can_door_service = (TextView)convertView.findViewById(R.id.can_door_service);
                hodle.space_expenses = (TextView)convertView.findViewById(R.id.space_expenses);
                hodle.is_provide_dev = (TextView)convertView.findViewById(R.id.is_provide_dev);
                hodle.serve_district = (TextView)convertView.findViewById(R.id.serve_district);
                hodle.btn_recruit = (Button)convertView.findViewById(R.id.btn_recruit);
                convertView.setTag(hodle);
            } else {
                hodle =(Hodle) convertView.getTag();
            }
            final Baby baby = (Baby)getItem(position);
          //宝贝头像
            if (!StringUtils.isEmpty(baby.getBaby_avatar())) {
                LoadImageUtil.displayImageAvatar(baby.getBaby_avatar(), hodle.baby_avatar, Options.getListOptionsAvatar());
            } else {
                hodle.baby_avatar.setImageResource(R.drawable.avatar_icon);
            }
            //运动角色
            if (!StringUtils.isEmpty(baby.getBaby_role())) {
            	hodle.baby_role.setVisibility(View.VISIBLE);
            	// Roles are comma-separated; one shows alone, while two or three show the first
            	// two on separate lines.
            	String[] roles = baby.getBaby_role().split(",");
            	switch (roles.length) {
				case 1:
					hodle.baby_role.setText(roles[0]);
					break;
				case 2:
					hodle.baby_role.setText(roles[0]+"\n"+roles[1]);
					break;
				case 3:
					hodle.baby_role.setText(roles[0]+"\n"+roles[1]);
					break;
				
				default:
					break;
				}
            }else {
            	hodle.baby_role.setVisibility(View.GONE);
			}
            
            //宝贝名字
            hodle.baby_name.setText(baby.getBaby_name());
            //价格
            hodle.price.setText(baby.getPrice());
            //项目
            hodle.sport.setText(baby.getSport());
            //是否可上门服务
            if(baby.getCan_door_service().equals("1"))
            	hodle.can_door_service.setText("可上门服务");
            else
            	hodle.can_door_service.setText("");
            //是否含场地费 0:不含  1:含
            if(baby.getSpace_expenses().equals("1"))
            	hodle.space_expenses.setText("含场地费");
            else
            	hodle.space_expenses.setText("");
            //是否可提供器材 0：否 1：是
            if(baby.getIs_provide_dev().equals("1"))
            	hodle.is_provide_dev.setText("提供器材");
            else
            	hodle.is_provide_dev.setText("");
            
           	// 评分图标
            Bitmap map = null;
            // A present score is parsed as a double to choose the grade image; a missing score
            // uses 0.0.
            if(!StringUtils.isEmpty(baby.getScore())){
            	map = AppConfig.getGradeImg(context,Double.parseDouble(baby.getScore()));
            }else {
                map = AppConfig.getGradeImg(context, 0.0);
			}
            if (null != map)
                hodle.score_icon.setImageBitmap(map);
            
            //评分人数
            hodle.service_num.setText(baby.getBaby_score_num()+"人");
            //服务区域
            hodle.serve_district.setText(baby.getServe_district());
            final Hodle hodleFinal = hodle;
            //是否被邀请状态
            if(baby.getInv_state().equals("0")){
            	hodle.btn_recruit.setBackgroundResource(R.drawable.bg_book_press);
            	hodle.btn_recruit.setEnabled(true);
            }else if (baby.getInv_state().equals("1")) {
				hodle.btn_recruit.setBackgroundResource(R.drawable.bg_book_unpress);
				hodle.btn_recruit.setEnabled(false);
			}
            hodle.btn_recruit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWaitDialog("邀请中请稍后....");
					// The reply body is a bare code: "3" already invited, "1" success, "-1"
					// failure, anything else unknown.
					UURemoteApi.LoadCoachRecruitBabyJoinTeam(user_id, baby.getBaby_id(), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							hideWaitDialog();
							String json = new String(arg2);
							if(json.equals("3")){//已经发送邀请请求了
								HelperUi.showToastShort(context, "您已经邀请过了");
							}else if(json.equals("1")){//成功
								HelperUi.showToastShort(context, "邀请成功！请等待宝贝确认！");
								// On success the captured holder's button is disabled at once,
								// matching the state the next load would report.
								hodleFinal.btn_recruit.setBackgroundResource(R.drawable.bg_book_unpress);
								hodleFinal.btn_recruit.setEnabled(false);
							}else if(json.equals("-1")){//失败
								HelperUi.showToastShort(context, "邀请失败，请重试！");
							}else {
								HelperUi.showToastShort(context, "未知错误，请重试！");
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							hideWaitDialog();
                            HelperUi.showToastShort(context, "系统错误，请重试");
						}
					});
				}
			});
            return convertView;
        }
        
        /**
         * Holds the row's child views so getView can bind data without repeated lookups.
         */
        class Hodle {
        	CircleImageView baby_avatar;
        	ImageView score_icon;
            TextView service_num,baby_role,baby_name,
            		price,sport,can_door_service,
            		space_expenses,is_provide_dev,serve_district;
            Button btn_recruit;
        }
    }
   
}
