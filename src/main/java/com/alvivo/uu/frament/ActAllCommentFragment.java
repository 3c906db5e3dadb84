/*
 * Shows the paged comment list for one activity, whose id and ownership flag come from the
 * fragment arguments, and lets the user start adding a comment. initView builds the list, adapter
 * and pull-to-refresh view, then starts the first load. Every later load goes through refreshTask
 * (back to page 1) or loadMoreTask (next page), and both end in refreshData, which fetches a page
 * and appends it, clearing the list first when isRefresh is set. The static ISPUBLISHCOMMENTOK
 * flag requests a reload: onResume clears it and reloads page 1.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.adapter.ActCommentListAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.photo.activity.PhotoActivity;
import com.alvivo.uu.photo.util.Bimp;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActAllCommentFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private AbPullToRefreshView mAbPullToRefreshView;
	private List<Comment> mList;
	private ActCommentListAdapter mAdapter;
	
	private ErrorHintView mErrorHintView;
	private ListView comment_list;
	
	/**
	 * Total page count from the last successful response. It stays 0 until the first response
	 * arrives and is sent back with every request.
	 */
	private int pageNum;
	/**
	 * Set by defParams before a reload so that the next successful page replaces mList instead of
	 * being appended to it.
	 */
	private boolean isRefresh;
	
	/**动态评论相关*/
	private LinearLayout mCommentView;
	private View mCommentAboveView; 
	/**
	 * Static, so it is shared by all instances and can be read from other classes. onCreate resets
	 * it so that a value left over from before cannot trigger a reload in onResume.
	 */
	public static boolean ISPUBLISHCOMMENTOK = false;
	private boolean isMyAct;
	private int actId;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ISPUBLISHCOMMENTOK = false;
		Bundle bundle = getArguments();
		actId = bundle.getInt("actId");
		isMyAct = bundle.getBoolean("isMyAct");
	}
	@Override
	public void initData() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_act_all_comment_list, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		comment_list = (ListView) view.findViewById(R.id.comment_list);
		view.findViewById(R.id.add_comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// PhotoActivity is started with no extras, so the activity id and the current
					// user id reach it only through these static Bimp fields, and they must be set
					// before startActivity.
					Bimp.actId =actId+"";
					Bimp.userId = mUserController.getUserInfo().getUser_id()+"";
					startActivity(new Intent(getActivity(),PhotoActivity.class));
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mCommentView = (LinearLayout)view.findViewById(R.id.comment_view);
		mCommentAboveView = view.findViewById(R.id.comment_above_view);
		
		mList = new ArrayList<Comment>();
		mAdapter = new ActCommentListAdapter(getActivity(), mList,actId,isMyAct);
		mAdapter.setmCommentView(mCommentView,mCommentAboveView);
		// After the adapter deletes a comment: when there is a single page (pageNum 1), the row at
		// that position is removed locally. Otherwise the whole list is reloaded from page 1
		// behind the loading view rather than patched.
		mAdapter.setOnDeleteOkListener(new ActCommentListAdapter.OnDeleteOkListener() {
			@Override
			public void onDeleteOk(int position) {
 				ActDetailActivity.ISPUBLISHCOMMENTOK = true;
 				if(pageNum == 1){
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
				}else{
					showLoading(VIEW_LOADING);
					refreshTask();
				}
 			}
		});
		// Touching the area above the comment box hides the soft keyboard and both comment views.
		// Returning false leaves the touch unconsumed.
		mCommentAboveView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        		TDevice.hide(getActivity());
					mCommentAboveView.setVisibility(View.GONE);
					mCommentView.setVisibility(View.GONE);
	        	}
	        	return false;
	        }
		});
		comment_list.setAdapter(mAdapter);
		showLoading(VIEW_LOADING);
		refreshTask();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first so the reload happens only once. The list is then emptied and
		// page 1 is requested.
		if (ISPUBLISHCOMMENTOK) { 
			ISPUBLISHCOMMENTOK = false;
			mList.clear();
			showLoading(VIEW_LOADING);
			refreshTask();
		}
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
 			loadMoreTask();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
 			refreshTask();
	}
	
	private void refreshTask(){
		defParams();
		refreshData();
	}
	
	private void loadMoreTask() {
		if (isNextPage) {
			// The page is advanced before the request is sent, and onFailure steps it back so that
			// a later pull retries the same page.
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
	/**
	 * Hides both the list and the hint view, then shows only what the state needs. The retry
	 * listeners of the two error states restart from page 1.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		comment_list.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST: // list
			mErrorHintView.hideLoading();
			comment_list.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER: // no network
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshTask();
				}
			});
			break;
		case VIEW_LOADFAILURE: // load failure
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshTask();
				}
			});
			break;
		case VIEW_LOADING: // loading
			mErrorHintView.loadingData();
			break;
		case VIEW_NODATA: // no data
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}
 	private void refreshData(){
		if(!TDevice.hasInternet()){ 
			showLoading(VIEW_WIFIFAILUER);
		}else{
			UURemoteApi.actAllComment(actId,currentPage,pageNum,new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					String json = new String(responseBody);
					// An empty body on page 1 counts as no comments. On a later page only a
					// failure toast is shown and the list is kept.
					if(StringUtils.isEmpty(json)){
						if (currentPage ==1) {
							showLoading(VIEW_NODATA);
						}else {
							HelperUi.showToastShort(getActivity(), "请求评论信息失败，请稍后再试！");
						}
						return;
					}else{
						Activitie_new0129 act = Activitie_new0129.getAllComment(json);
						pageNum = act.getPageCount();
 						List<Comment> list = act.getComments();
						if (list != null) {
							// A page shorter than pageSize is the last one. For example, with a
							// pageSize of 10, receiving 4 comments on page 2 disables load-more,
							// shows the no-more footer and appends the 4. An empty page shows the
							// no-data view only on page 1 or during a refresh, and it returns
							// before the list is touched.
							if (list.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false);
								if (list.size() == 0) {
									if (currentPage ==1 || isRefresh) {
										showLoading(VIEW_NODATA);
									}
									mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
									return;
								}
								// 底部提示：已加载全部
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
							} else if (currentPage==pageNum) {
								// Reached when a full page is also the last reported page, for
								// example page 3 of 3 holding exactly pageSize items.
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false);
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
							} else {
								mAbPullToRefreshView.setLoadMoreEnable(true);
								isNextPage = true;
							}
							// Clearing happens only once new data has arrived, so the old comments
							// stay on screen while a refresh runs.
							if (isRefresh) {
								mList.clear();
								isRefresh = false;
							}
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
							showLoading(VIEW_LIST);
						}else{
							showLoading(VIEW_NODATA);
						}

					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					showLoading(VIEW_LOADFAILURE);
					// Undoes the increment made by loadMoreTask. Page 1 is never decremented.
					if(currentPage > 1){
						currentPage--;
					}
				}
			});
		}
	} 
	
	/**
	 * Resets paging to page 1 and marks the next successful response as a replacement for the
	 * whole list.
	 */
	private void defParams(){
		isNextPage = true;
		isRefresh = true;
		currentPage =1;
	}
}
