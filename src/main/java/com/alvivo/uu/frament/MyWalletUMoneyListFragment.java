/*
 * Shows the user's U-money balance from the "money" argument above a list with pull-to-refresh and
 * load-more. initView wires the pull view and an empty adapter-backed list, then calls
 * refreshTask. Both pull triggers reset or advance the paging fields and then call refreshData.
 * refreshData only checks connectivity and shows a toast when the device is offline.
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
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyWalletUMoneyListFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, OnSendClickListener {
	private ListView comment_list;
	private UCountAdapter mAdapter;
	private List<MyWallet> mList;
	private boolean isRefresh;
	private AbPullToRefreshView mAbPullToRefreshView;
	private String umoney;
	private TextView u_money;
	private int user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the user id once and the balance string from the arguments, which must be present.
		user_id = mUserController.getUserInfo().getUser_id();
		umoney = this.getArguments().getString("money");

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_u_money_list, container, false);
		return rootView;
	}


	@Override
	public void initView(View view) {
		u_money = (TextView) view.findViewById(R.id.u_money);

		// Prefixing with an empty string makes a missing argument show as the text "null".
		u_money.setText(""+umoney);
		comment_list = (ListView) view.findViewById(R.id.comment_list);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mList = new ArrayList<MyWallet>();
		mAdapter = new UCountAdapter(getActivity(), mList);
		comment_list.setAdapter(mAdapter);
		refreshTask();
	}
	@Override
	public void initData() {
		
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
		// While isNextPage is true, each footer pull advances currentPage and calls refreshData.
		if (isNextPage) {
			currentPage++;
			refreshData();
		}else{
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	private void refreshData() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}
	}

	/**
	 * Resets paging to page 1 with isNextPage and isRefresh set.
	 */
	private void defParams() {
		isNextPage = true;
		isRefresh = true;
		currentPage = 1;
	}
	@Override
	public void onClickSendButton() {
		// Opens the page that explains the balance.
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.ABOUT_BALANCE);
	}
}
