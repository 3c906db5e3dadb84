/*
 * Shows a grid of team roles fetched from the remote API and lets the user pick up to three of
 * them. The picked role ids and names are then handed back to the calling activity as its result.
 * initView wires the grid and starts the first load, and refreshData fills roles and the adapter,
 * switching views through showLoading. The grid click handler records tapped positions in
 * selected, and onClick later reads roles by those positions, so both lists must describe the same
 * data. The failure and empty states offer a retry that reruns the load.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SelectTeamRoleAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.MenuEntity;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectTeamRoleFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout main_view;
    /**
     * Set by the click handler when the tapped position is already in selected, and reset to false
     * at the end of each handled click.
     */
    private boolean flag;
    private ErrorHintView mErrorHintView;
    private GridView vListView;
    private SelectTeamRoleAdapter mAdapters;
    /**
     * Role list parsed from the last successful response; the positions in selected index into it.
     */
    private List<MenuEntity> roles;
    /**
     * Grid positions the user has checked, in the order they were tapped; the click handler keeps
     * it to at most three entries.
     */
    private List<Integer> selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_choice_team_role, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        main_view=(LinearLayout)view.findViewById(R.id.main_view);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        vListView = (GridView) view.findViewById(R.id.select_team_role_list);
        view.findViewById(R.id.btn_update).setOnClickListener(this);
        mAdapters = new SelectTeamRoleAdapter(getActivity());
        vListView.setAdapter(mAdapters);
        roles = new ArrayList<MenuEntity>();
        selected = new ArrayList<Integer>();
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scans selected for the tapped position, and j keeps the index of the match so it
                // can be removed; e.g. with selected [2, 5], a tap on 5 gives j = 1.
                int i, j = 0;
                for (i = 0; i < selected.size(); i++) {
                    if (selected.get(i).intValue() == position) {
                        j = i;
                        flag = true;
                    }
                }
                if (flag) {
                    selected.remove(j);
                    view.setBackgroundResource(R.drawable.team_role_uncheck_bg);
                } else {
                    // With three entries already present, a fourth tap is refused with a toast and
                    // nothing changes; flag is still false on this path because no match was
                    // found.
                    if (selected.size() > 2) {
                        HelperUi.showToastShort(getActivity(), "最多可以选择三项！");
                        return;
                    }
                    selected.add(position);
                    view.setBackgroundResource(R.drawable.team_role_check_bg);
                }
               // Cleared so the next click does not start with a stale match.
               flag = false;
            }
        });
        // The loading state is shown before the request so the grid stays hidden until data
        // arrives.
        showLoading(VIEW_LOADING);
        refreshData();
    }

    private void refreshData() {
        UURemoteApi.loadTeamRole(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                roles.clear();
                // The parsed list replaces roles and is given to the adapter, so grid positions
                // line up with indexes into roles.
                roles = MenuEntity.parseTeamRole(json);
                // An empty parse shows the no-data state, whose retry button reloads just as a
                // failure does.
                if (roles.size() > 0) {
                    mAdapters.setDatas(roles);
                    showLoading(VIEW_LIST);
                }else{
                    showLoading(VIEW_NODATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showLoading(VIEW_LOADFAILURE);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // Builds the names separated by a full-width space and the ids separated by
                // commas, with no separator after the last entry, in tap order; e.g. picks at
                // positions 3 then 0 give the role id at 3, a comma, then the role id at 0. With
                // nothing selected both strings stay empty and the result is still RESULT_OK.
                String msg = "";
                String ids = "";
                for (int i = 0; i < selected.size(); i++) {
                    if (i < selected.size() - 1) {
                        msg += roles.get(selected.get(i)).getRoleName() + "　";
                        ids += roles.get(selected.get(i)).getRoleID() + ",";
                    } else {
                        msg += roles.get(selected.get(i)).getRoleName();
                        ids += roles.get(selected.get(i)).getRoleID();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ids", ids);
                intent.putExtra("msg", msg);
                // The result is set on the hosting activity, which then finishes, so the caller
                // reads "ids" and "msg" from the returned intent.
                getActivity().setResult(FragmentActivity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }

    private void showLoading(int viewid) {
        // Both the hint view and the main content are hidden first, so each case below shows only
        // its own view.
        mErrorHintView.setVisibility(View.GONE);
        main_view.setVisibility(View.GONE);
        switch (viewid) {
            case VIEW_LOADING: // loading
                mErrorHintView.loadingData();
                break;
            case VIEW_LIST: // list
                mErrorHintView.hideLoading();
                main_view.setVisibility(View.VISIBLE);
                break;
            case VIEW_LOADFAILURE: // load failure
            case VIEW_NODATA: // no data: offer the same retry
                mErrorHintView.hideLoading();
                // Failure and empty results share one retry, which returns to the loading state
                // and issues the request again.
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_WIFIFAILUER: // network error
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
        }
    }
}
