package com.alvivo.uu.frament;

import com.alvivo.uu.remote.UURemoteApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 我发布的活动: the paged list of the activities the user published, the twin of
 * MyJoinActFragment_new0129. Back on the page it reloads from the first page, so an activity just
 * published or cancelled shows up on return.
 */
public class MyReleaseActFragment_new0129 extends MyJoinActFragment_new0129 {
    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            showLoading(VIEW_LOADING);
            refreshTask();
        }
        shown = true;
    }

    @Override
    protected void load(int userid, AsyncHttpResponseHandler handler) {
        UURemoteApi.LoadMyReleaseAct(userid, currentPage, pageNum, handler);
    }
}
