/*
 * Shows one child's profile and the team that child belongs to, then lets the user open member
 * details or start a chat with the team's first member. The child arrives through the fragment
 * arguments in onCreate. initView fills the profile and starts refreshData, which fetches the
 * team, fills the team text and hands the members to getGridView. getGridView splits the members
 * into pages of eight cells for the ViewPager. showLoading switches between the hint view and the
 * scroll view, and its retry actions re-enter refreshData.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.adapter.BabyTeamUUBabyListAdapter;
import com.alvivo.uu.adapter.BabyTeamUUBabyPagerAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.entity.Team_detail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BabyTeamFragment extends BaseFragment
		implements View.OnClickListener {
	// 孩子数据
	private Baby baby;
	/**
	 * Argument key under which the caller must put a serializable Baby; the bundle must exist, and
	 * a missing entry leaves baby null, so initView fails on its first read of the child.
	 */
	public static String BABY = "BABY";
	private CircleImageView avatarIv;
	private ImageView sexIv;
	private TextView ageTv, heightTv, weightTv, realnameTv, sportTv,
			service_yearTv;
	private TextView team_nameTv, team_instructionsTv, team_serviceTv,
			team_priceTv;
	/**
	 * Members from the last team response, in server order; index 0 is treated as the coach by the
	 * cell clicks and by the consult button.
	 */
	private ArrayList<Team_detail> teamMemberMsg;
	private ErrorHintView mErrorHintView;
	private ScrollView mScrollView;
	private ViewPager pager;
	/**
	 * One GridView per page of up to eight members, handed to the pager adapter built in
	 * getGridView.
	 */
	private final List<GridView> gridViewlist = new ArrayList<GridView>();
	private int currentPage;
	private BabyTeamUUBabyPagerAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		baby = (Baby) bundle.getSerializable(BABY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_baby_team, container,
				false);
		return view;
	}
	/**
	 * State codes for showLoading: 2 shows the network error with a retry, 3 the load failure with
	 * a retry, and 4 the loading indicator.
	 */
	protected static int VIEW_WIFIFAILUER = 2;
	protected static int VIEW_LOADFAILURE = 3;
	protected static int VIEW_LOADING = 4;

	@Override
	public void initView(View view) {
		mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		avatarIv = (CircleImageView) view.findViewById(R.id.baby_avatar);
		sexIv = (ImageView) view.findViewById(R.id.baby_sex);
		ageTv = (TextView) view.findViewById(R.id.age);
		heightTv = (TextView) view.findViewById(R.id.height);
		weightTv = (TextView) view.findViewById(R.id.weight);
		realnameTv = (TextView) view.findViewById(R.id.realname);
		sportTv = (TextView) view.findViewById(R.id.sport);
		service_yearTv = (TextView) view.findViewById(R.id.service_year);

		team_instructionsTv = (TextView) view
				.findViewById(R.id.team_instructions);
		team_serviceTv = (TextView) view.findViewById(R.id.team_service);
		team_priceTv = (TextView) view.findViewById(R.id.team_price);
		team_nameTv = (TextView) view.findViewById(R.id.team_name);
		pager = (ViewPager) view.findViewById(R.id.coach_team_uubaby_vp);
		view.findViewById(R.id.consult).setOnClickListener(this);
		teamMemberMsg = new ArrayList<Team_detail>();

		LoadImageUtil.displayImage(baby.getBaby_avatar() , avatarIv,
				Options.getListOptionsAvatar());
		// Any sex value other than "1", including an empty one, shows the woman icon;
		// getBaby_sex() must not return null here.
		if (baby.getBaby_sex().equals("1")) {
			sexIv.setImageResource(R.drawable.man_icon);
		} else {
			sexIv.setImageResource(R.drawable.woman_icon);
		}
		ageTv.setText(baby.getAge());
		heightTv.setText(baby.getHeight());
		weightTv.setText(baby.getWeight());
		realnameTv.setText(baby.getBaby_name());
		sportTv.setText(baby.getSport());
		service_yearTv.setText(baby.getService_year());
		// Content is hidden and the spinner shown before the request; refreshData replaces this
		// state right away when there is no connection, or later when the response arrives.
		showLoading(VIEW_LOADING);
		// 刷新数据
		refreshData(true);
	}

	@Override
	public void initData() {
	}

	/**
	 * 给GridView添加数据
	 */

	private void getGridView() {
		// 对数据进行分页，每页8条数据
		int pageItemCount = 8;
		// Paging loop: a full page of eight is cut while more than eight items remain past
		// currentItemCount, then the remainder becomes the last page. With 20 members, 0+8<20
		// takes items 0–7 and 8+8<20 takes 8–15; then 16+8 is not below 20 and 24−20=4<8, so 16–19
		// form the third page. With exactly 16, the second page takes 8–15 through the second
		// branch, and with none the third branch stops with no pages.
		int currentItemCount = 0;
		GridView gid = null;
		BabyTeamUUBabyListAdapter gvAdapter = null;
		ArrayList<Team_detail> gridlist = null;
		boolean isMutiPage = true;
		while (isMutiPage) {
			if (teamMemberMsg.size() != 0 && (currentItemCount + pageItemCount) < teamMemberMsg.size()) {
				gid = new GridView(getActivity());
				// Four columns, so a full page of eight fills two rows.
				gid.setNumColumns(4);
				gridlist = new ArrayList<Team_detail>();
				for (int i = currentItemCount; i < pageItemCount
						+ currentItemCount; i++) {
					gridlist.add(teamMemberMsg.get(i));
				}
				gvAdapter = new BabyTeamUUBabyListAdapter(getActivity(), gridlist);
				gid.setAdapter(gvAdapter);
				// A ColorDrawable of 0 is transparent, which removes the visible tap highlight.
				gid.setSelector(new ColorDrawable(0)); 
				currentItemCount += pageItemCount;
				gridViewlist.add(gid);
			} else if (pageItemCount + currentItemCount - teamMemberMsg.size() < pageItemCount) {
				gid = new GridView(getActivity());
				gid.setNumColumns(4);
				gridlist = new ArrayList<Team_detail>();
				for (int i = currentItemCount; i < teamMemberMsg.size(); i++) {
					gridlist.add(teamMemberMsg.get(i));
				}
				gvAdapter = new BabyTeamUUBabyListAdapter(getActivity(), gridlist);
				gid.setAdapter(gvAdapter);
				gid.setSelector(new ColorDrawable(0)); 
				gridViewlist.add(gid);
				isMutiPage=false;
			} else {
				 isMutiPage=false;
			}
		}
		// The pager height is set by hand from one measured cell: no members gives 0, up to four
		// members (one row) gives one cell height, and five or more gives two rows plus vertical
		// spacing. gvAdapter and gid still point at the last page built, and both are null when
		// there are no members, which is why the zero case is checked first.
		int viewHeight = 0;
		if (teamMemberMsg.size() == 0) {
			viewHeight = 0;
		} else if (teamMemberMsg.size() < 5) {
			View item = gvAdapter.getView(0, null, gid);
			// measure(0, 0) passes UNSPECIFIED for both axes, so the cell reports its natural
			// height.
			item.measure(0, 0);
			viewHeight = item.getMeasuredHeight();
		} else {
			View item = gvAdapter.getView(0, null, gid);
			item.measure(0, 0);
			viewHeight = (item.getMeasuredHeight() + gid.getVerticalSpacing()) * 2;
		}
		pager.getLayoutParams().height = viewHeight;
		adapter = new BabyTeamUUBabyPagerAdapter(gridViewlist);// 添加适配器
		for (int i = 0; i < gridViewlist.size(); i++) {
			gid = gridViewlist.get(i);
			currentPage = i;
			// Each listener captures its own page index; currentPage ends up holding the index of
			// the last page.
			final int page = i;
			gid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The flat index into teamMemberMsg is position + page*8, and only index 0
					// opens the coach screen. For example, page 1, position 3 opens the baby
					// details of member 11.
					if(page==0){
						if(position==0){
							Intent intent = new Intent(
									getActivity(),
									CoachDetailActivity.class);
							intent.putExtra("coach_id", teamMemberMsg.get(position).getCoach_id());
							startActivity(intent);
						}else{
							Intent intent = new Intent(
									getActivity(),
									BabyDetailActivity.class);
							intent.putExtra("baby_id", teamMemberMsg.get(position).getMember_id());
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(
								getActivity(),
								BabyDetailActivity.class);
						intent.putExtra("baby_id", teamMemberMsg.get(position+page*8).getMember_id());
						startActivity(intent);
					}

				}
			});
		}
		pager.setAdapter(adapter);
	}

	/** 刷新数据 */
	private void refreshData(final boolean clean) {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadBabyTeam(baby.getBaby_id(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The response can arrive after the fragment is detached; with no activity the
					// later getActivity() calls have nothing to work with, so the handler returns
					// early.
					if (getActivity() == null) {
						return;
					}
					String result = new String(responseBody);
					// An empty body and an unparsable body (a null Team_detail) both lead to the
					// no-data state.
					if (!StringUtils.isEmpty(result)) {
						Team_detail team = Team_detail
								.getBabyTeamMemberDetail(result);
						if (team != null) {
							// Every current caller passes true, so the previous members are
							// dropped and a retry does not append a second copy.
							if (clean) {
								teamMemberMsg.clear();
							}
							team_nameTv.setText(team.getTeam_name());
							team_instructionsTv.setText(team
									.getTeam_instructions());
							team_serviceTv.setText(team.getTeam_service());
							team_priceTv.setText(team.getTeam_price());
							teamMemberMsg.addAll(team.getMembers());
							// Members must already be in teamMemberMsg before getGridView pages
							// them.
							getGridView();
							showLoading(VIEW_LIST);
						} else {
							showLoading(VIEW_NODATA);
						}
					} else {
						showLoading(VIEW_NODATA);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Any failure, whatever the status, shows the load-failure screen with its
					// retry.
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}
	private void showLoading(int state) {
		// Both panes are hidden first, so each state only turns on what it shows; a state outside
		// 1–4 leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (state) {
		case 1:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mErrorHintView.hideLoading();
			// Retry shows the spinner again and refetches with clean set, so the members are
			// replaced.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData(true);
				}
			});
			break;
		case 3:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData(true);
				}
			});
			break;
		case 4:
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult:
			// The first member is taken as the coach; with no members the tap does nothing.
			if (teamMemberMsg.isEmpty()) {
				break;
			}
			Team_detail td=teamMemberMsg.get(0);
			// With no user info the login screen opens instead of the chat.
			if(mUserController.getUserInfo()==null){
				HelperUi.startActivity(getActivity(),
						LoginActivity.class);
			}
			else if(AppContext.getInstance().getUserName().equals(td.getTelephone())){
				HelperUi.showToastLong(getActivity() , "不能咨询自己的团队！");


			}else{
				Intent intent0 = new Intent(getActivity(), ChatActivity.class);
				intent0.putExtra("userId", td.getTelephone());
				intent0.putExtra("user_avatar", td.getCoach_avatar());
				intent0.putExtra("user_name", td.getCoach_name());
				startActivity(intent0);
				// Slide transition for the chat screen, applied right after it is started.
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

			break;

		default:
			break;
		}
	}
}
