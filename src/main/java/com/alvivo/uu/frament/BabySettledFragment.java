package com.alvivo.uu.frament;

import com.alvivo.uu.remote.UURemoteApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 驻馆信息 of a baby, opened from the baby's service address page: CoachSettledFragment with the
 * baby's venues and the baby's settled endpoint.
 */
public class BabySettledFragment extends CoachSettledFragment {

	@Override
	protected void loadSettled(AsyncHttpResponseHandler handler) {
		UURemoteApi.LoadCoachBabySettled(mUserController.getUserInfo()
				.getUser_id(), 2, handler);
	}

	@Override
	protected void updateSettled(String mer_id, int code,
			AsyncHttpResponseHandler handler) {
		UURemoteApi.UpdateBabySettled(mUserController.getUserInfo()
				.getUser_id(), mer_id, code, handler);
	}
}
