/*
 * Shows the user's U-bean balance, daily sign-in streak with a calendar of signed days, and a
 * paged, pull-to-refresh list of bean records. onCreate reads the user id and the "beans"
 * argument. initView wires the views, then starts two independent requests: LoadSignNum fills the
 * streak text and calendar, and refreshTask loads page 1 of the records. A header pull resets
 * paging through refreshTask, while a footer pull goes through loadMoreTask. Both end in
 * refreshData, which shares currentPage, isNextPage and isRefresh with them. Tapping sign_in_img
 * posts a sign-in and updates the balance and continuousSignDay locally.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.UCountAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.CalendarView;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的U豆
 *
 */
public class GetBeansFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener{
	private CalendarView calendarview;
	private TextView u_beans,sign_num;
	private ImageView sign_in_img;
	/**
	 * Balance text from the "beans" argument; it is shown only until a successful sign-in replaces
	 * it with the server's u_num.
	 */
	private String beans;
	private CircleImageView avatar;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListViewForScrollView comment_list;
	/**
	 * Set by defParams so that the next non-empty page replaces mList instead of appending to it;
	 * refreshData resets it after clearing.
	 */
	private boolean isRefresh;
	/**
	 * Filled from the server's comma-separated signDateString and handed to the static
	 * CalendarView.CalendarAdapter.update to mark days.
	 */
	private List<String> signDays;
	/**
	 * Streak length from LoadSignNum, bumped locally by signinAction so the text updates without
	 * another request.
	 */
	private int user_id,continuousSignDay;
	private List<MyWallet> mList;
	private UCountAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mUserController is inherited from BaseFragment; its user must already be loaded because
		// every request below sends this id.
		user_id = mUserController.getUserInfo().getUser_id();
		// The fragment must be created with an arguments Bundle, since getArguments() returns null
		// when none was set.
		beans = getArguments().getString("beans");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_get_beans_list, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		// 我的U豆
		u_beans = (TextView)view.findViewById(R.id.u_beans);
		// 连续签到
		sign_num = (TextView)view.findViewById(R.id.sign_num);
		// 签到按钮
		sign_in_img = (ImageView)view.findViewById(R.id.sign_in_img);
		sign_in_img.setOnClickListener(this);
		calendarview = (CalendarView)view.findViewById(R.id.calendarview);
		u_beans.setText("我的U豆"+beans);
		comment_list = (ListViewForScrollView)view.findViewById(R.id.comment_list);
		//头像
		avatar = (CircleImageView)view.findViewById(R.id.avatar);
		// 下拉刷新加载更多功能
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		LoadImageUtil.displayImageAvatar(mUserController.getUserInfo().getUser_avatar(), avatar, Options.getListOptionsAvatar());
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// mList is the adapter's backing list; refreshData mutates it and then calls setData again
		// to redraw.
		mList = new ArrayList<MyWallet>();
		mAdapter = new UCountAdapter(getActivity(), mList);
		comment_list.setAdapter(mAdapter);
		//领取U豆签到信息
		LoadSignNum();
		// 加载数据
		refreshTask();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}
	/**
	 * 刷新数据
	 */
	private void refreshTask() {
		defParams();
		refreshData();
	}
	/**
	 * 刷新尾部数据
	 */
	private void loadMoreTask() {
		// isNextPage and currentPage are inherited from BaseFragment; a page is requested only if
		// the last page came back full.
		if (isNextPage) {
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
	/**
	 * 领取U豆签到信息
	 */
	private void LoadSignNum(){
		// Without a connection only a toast is shown, and the streak text and calendar stay
		// unchanged.
		if(!TDevice.hasInternet()){
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}else{
			UURemoteApi.LoadSignNum(user_id, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if(!StringUtils.isEmpty(json)){
						try {
							JSONObject jo = new JSONObject(json);
							// All keys are read before status is checked, so a response missing
							// any of them, including "msg", ends in the JSONException toast.
							String status = jo.getString("status");
							jo.getString("msg");
							continuousSignDay = jo.getInt("continuousSignDay");
							int signToDayFlag = jo.getInt("signToDayFlag");
							String signDateString = jo.getString("signDateString");
							if(status.equals("000")){
								// A flag of 0 means not signed today and 1 means signed; with flag
								// 1 and a streak of 0 the text is left unchanged.
								if(signToDayFlag == 0){
									sign_num.setText("今日您还未签到呢");
								}else if(signToDayFlag == 1){
									if(continuousSignDay == 1){
										sign_num.setText("今日已签到");
									}else if(continuousSignDay > 1){
										sign_num.setText("您已经连续签到"+continuousSignDay+"日");
									}
								}
								// Each comma-separated token becomes one entry, so "3,4,7" gives
								// three marked days.
								String[] days = signDateString.split(",");
								if(days != null && days.length>0){
									signDays = new ArrayList<String>();
									for (int i = 0; i <days.length; i++) {
										signDays.add(days[i]);
									}
								}
								if(signDays != null){
									CalendarView.CalendarAdapter.update(signDays);
								}
							}
						} catch (JSONException e) {
							HelperUi.showToastShort(getActivity(), "数据加载失败，请稍后再试！");
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Skips the toast if the fragment has already left its activity before the
					// response arrived.
					if (getActivity() == null) {
						return;
					}
					HelperUi.showToastShort(getActivity(), "请求服务失败，请稍后再试！");
				}
			});
		}
	}
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		if (TDevice.hasInternet()) {
			UURemoteApi.LoadReceiveBean(user_id, currentPage, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int status, Header[] headers, byte[] responseBody) {
					// Both indicators are stopped on every response because either a header
					// refresh or a footer load may have started this request.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					String result = new String(responseBody);
					
					if (StringUtils.isEmpty(result)) {
						// On page 1 an empty body is ignored silently, while later pages report it
						// with a toast.
						if (currentPage != 1) {
							HelperUi.showToastShort(getActivity(), "请求余额详细信息，请稍后再试！");
						}
						return;
					}
					List<MyWallet> list = MyWallet.getDateToJson(result);
					if (list != null) {
						// A short page ends paging; for example, if pageSize is 10 and 7 rows
						// arrive, load-more is disabled and the footer shows "no more".
						if (list.size() < pageSize) {
							isNextPage = false;
							mAbPullToRefreshView.setLoadMoreEnable(false);
							if (list.size() == 0) {
								// An empty page shows the empty footer and returns before mList is
								// touched.
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
								return;
							} else {
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
							}
						} else {
							mAbPullToRefreshView.setLoadMoreEnable(true);
							isNextPage = true;
						}
						
						if (isRefresh == true) {
							mList.clear();
							isRefresh = false;
						}
						mList.addAll(list);
						mAdapter.setData(mList);
					} else {
						HelperUi.showToastLong(getActivity(), "暂无数据");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if (getActivity() == null) {
						return;
					}
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					HelperUi.showToastLong(getActivity(), "请求服务失败！");
					// Rolls back the increment from loadMoreTask, so a failed page 3 leaves
					// currentPage at 2 and the next footer pull asks for page 3 again.
					if(currentPage > 1){
						currentPage = currentPage - 1;
					}
				}
			});
		}
	}

	@Override
	public void initData() {
		
	}

	/**
	 * Resets paging to page 1 and marks the next result as a replacement; it must run before
	 * refreshData reads currentPage.
	 */
	private void defParams(){
		isNextPage = true;
		isRefresh = true;
		currentPage = 1;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_img://签到
			signinAction();
			break;
		default:
			break;
		}
	}
	/**
	 * 签到
	 */
	private void signinAction(){
		if(!TDevice.hasInternet()){
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}else{
			UURemoteApi.SignInAction(user_id, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (getActivity() == null) {
						return;
					}
					String json = new String(responseBody);
					if(!StringUtils.isEmpty(json)){
						try {
							JSONObject jo = new JSONObject(json);
							String status = jo.getString("status");
							jo.getString("msg");
							int u_num = jo.getInt("u_num");
							int is_sign = jo.getInt("is_sign");
							if(status.equals("000")){
								if(is_sign == 1){
									HelperUi.showToastShort(getActivity(), "签到成功！");
									u_beans.setText("我的U豆"+u_num);
									// The server's u_num sets the balance, but the streak is
									// counted locally; a streak of 0 becomes 1 and shows "今日已签到",
									// and 3 becomes 4 and shows "连续签到4日".
									continuousSignDay ++;
									if(continuousSignDay == 1){
										sign_num.setText("今日已签到");
									}else{
										sign_num.setText("您已经连续签到"+continuousSignDay+"日");
									}
								}else if(is_sign == 2){
									HelperUi.showToastShort(getActivity(), "您已经签到了！");
								}
							}
						} catch (JSONException e) {
							HelperUi.showToastShort(getActivity(), "数据加载失败，请稍后再试！");
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (getActivity() == null) {
						return;
					}
					
					HelperUi.showToastShort(getActivity(), "请求服务失败，请稍后再试！");
				}
			});
		}
	}
}
