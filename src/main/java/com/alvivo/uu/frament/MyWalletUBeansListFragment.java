/*
 * Shows the user's U-beans balance, passed in as "uc", with links to the earn and spend pages and
 * a paged list of bean records. initView wires the pull view and the adapter, then calls
 * refreshTask. refreshTask resets paging through defParams and calls refreshData, which requests
 * currentPage and merges the parsed rows into mList in the response callback. The paging rules
 * match the receipt list: isRefresh decides whether to replace or append, and a short page ends
 * load-more. Errors and empty results appear as toasts, not as a state view.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.UCountAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyWalletUBeansListFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, OnSendClickListener {
	private ListView comment_list;
	private UCountAdapter mAdapter;
	private List<MyWallet> mList;
	private boolean isRefresh;
	private AbPullToRefreshView mAbPullToRefreshView;
	private String uc;
	private TextView u_beans;
	private TextView get_beans;
	private TextView spend_beans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs arguments carrying "uc". The same string is shown as the balance and
		// is forwarded unchanged under the key "beans" to the earn and spend pages.
		uc = this.getArguments().getString("uc");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_u_beans_list, container, false);
		return rootView;
	}


	@Override
	public void initView(View view) {
		u_beans = (TextView) view.findViewById(R.id.u_beans);
		get_beans = (TextView) view.findViewById(R.id.get_beans);
		spend_beans = (TextView) view.findViewById(R.id.spend_beans);
		u_beans.setText(""+uc);
		comment_list = (ListView) view.findViewById(R.id.comment_list);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		get_beans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				bun.putString("beans", uc);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.GET_BEANS, bun);
			}
		});
		
		spend_beans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				bun.putString("beans", uc);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.SPEND_BEANS, bun);
			}
		});

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		mList = new ArrayList<MyWallet>();
		mAdapter = new UCountAdapter(getActivity(), mList);
		comment_list.setAdapter(mAdapter);

		// The first load starts directly, with no loading view; progress is shown only by the pull
		// view's own indicators.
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

	private void refreshTask() {
		defParams();
		refreshData();
	}

	private void loadMoreTask() {
		// isNextPage is false after a short page, so further footer pulls only stop the indicator.
		if (isNextPage) {
			currentPage++;
			refreshData();
		}else{
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	private void refreshData() {
		if (!TDevice.hasInternet()) {
			// When offline, only a toast appears and no request is sent.
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}else{

			// The user id is read from the user controller on every request.
			int user_id = mUserController.getUserInfo().getUser_id();
			UURemoteApi.LoadBeansList(user_id, currentPage, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					String str = new String(arg2);
					if (StringUtils.isEmpty(str)) {
						// An empty body on page 1 is silent; on later pages it shows a failure
						// toast.
						if (currentPage != 1) {
							HelperUi.showToastShort(getActivity(), "请求U币列表信息失败，请稍后再试！");
						}
					}else{
						List<MyWallet> list = MyWallet.getDateToJsonForBeans(str);
						// A null parse result shows a "no data" toast and leaves mList and the
						// paging state unchanged.
						if (list != null) {
							// Fewer than pageSize rows marks the last page. An empty page returns
							// before the merge, after clearing the list on a refresh.
							if (list.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false);
								if (list.size() == 0) {
									if (isRefresh) {
										mList.clear();
										isRefresh = false;
										mAdapter.setData(mList);
									}
									mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
									return;
								}
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
							} else{
								mAbPullToRefreshView.setLoadMoreEnable(true);
								isNextPage = true;
							}

							// Clearing waits for a successful response, so a failed refresh keeps the
							// old rows.
							if (isRefresh) {
								mList.clear();
								isRefresh = false;
							}
							mList.addAll(list);
							mAdapter.setData(mList);
						}else{
							HelperUi.showToastLong(getActivity(), "暂无数据");
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					HelperUi.showToastLong(getActivity(), "请求服务失败！");
					if (currentPage > 1) {
						currentPage--;
					}
				}
			});
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * Must precede refreshData so that the request is for page 1 and the callback replaces the
	 * list.
	 */
	private void defParams() {
		isNextPage = true;
		isRefresh = true;
		currentPage = 1;
	}

	@Override
	public void onClickSendButton() {
		// Opens the page that explains U-beans.
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.ABOUT_BEANS);
	}
}
