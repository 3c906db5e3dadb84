/*
 * Checks an activity's comments against the server that Host restarts before each test: the detail
 * page's first comments, paging through all of them, adding one with a photo, replying, and
 * deleting by the permitted user. open starts ActDetailActivity for an act_id in touch mode and
 * waits until its scroll view appears, which is when the details have loaded. comments joins every
 * row's evaluation text with a ';' after each one, so the order and content of a list compare as a
 * single string. Each test logs in with Host.login before opening, so the stored user is in place
 * when the page loads.
 */
package com.alvivo.uu.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.photo.activity.PhotoActivity;
import com.alvivo.uu.remote.UURemoteApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** An activity's comments: the detail page's first ones, all of them (ActAllCommentFragment), adding, replying and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ActCommentTest {

	@Before
	public void setUp() throws Exception {
		// Restarted for each test, so comments added by one test are not seen by another.
		Host.startServer();
	}

	private static ActivityController<ActDetailActivity> open(int actId) throws Exception {
		// Touch mode must be set before the activity is built so its views start in that mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class).putExtra("act_id", actId);
		ActivityController<ActDetailActivity> page = Robolectric.buildActivity(ActDetailActivity.class, intent).setup();
		Host.waitFor(() -> page.get().findViewById(R.id.m_scrollview).getVisibility() == View.VISIBLE);
		return page;
	}

	private static Comment comment(ListView list, int row) {
		// Reads the adapter's item and not a laid-out row, so rows off the screen count too.
		return (Comment) list.getAdapter().getItem(row);
	}

	private static String comments(ListView list) {
		StringBuilder out = new StringBuilder();
		// An empty adapter gives the empty string.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(comment(list, i).getEvaluation()).append(';');
		}
		return out.toString();
	}

	@Test
	public void aCommentWithAPhotoShowsOnTheDetailPage() throws Exception {
		Host.login("13800000003", "123456");
		ActivityController<ActDetailActivity> detail = open(1);
		ActDetailActivity page = detail.get();
		// The comment entry opens PhotoActivity, which the next line waits for.
		page.findViewById(R.id.comment_item).performClick();
		Activity photo = Host.next(page);
		assertEquals(PhotoActivity.class, photo.getClass());

		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "comment.png");
		FileOutputStream out = new FileOutputStream(png);
		// Writes a 40 by 30 PNG into the cache directory for the picker result to point to.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Clicking the first grid cell starts a pick for a result, which is answered with the
		// file's URI.
		shadowOf((GridView) photo.findViewById(R.id.photo_grid)).performItemClick(0);
		ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		((EditText) photo.findViewById(R.id.comment_content)).setText("好活动");
		photo.findViewById(R.id.activity_selectimg_send).performClick();
		// The photo screen finishes once the server accepts the comment.
		Host.waitFor(() -> photo.isFinishing());

		// Pausing and resuming the detail page makes it fetch its comments again.
		detail.pause().resume();
		ListView list = (ListView) page.findViewById(R.id.comment_list);
		// The new comment comes first, ahead of the one already there.
		Host.waitFor(() -> comments(list).equals("好活动;报名了，期待！;"));
		assertEquals(1, comment(list, 0).getImages().size());
		// The stored image URL ends in .jpg even though a PNG was picked.
		assertTrue(comment(list, 0).getImages().get(0).getImgage_url().endsWith(".jpg"));
	}

	/** Drags the list up past its footer and lets go, as a user asks for the next page. */
	private static void pullUp(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
		// Moves from y 680 up to y 100 in steps of 20px, which is thirty moves, before the up at
		// 100.
		for (int y = 680; y >= 100; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	@Config(qualifiers = "h5000dp")
	public void allCommentsComeAPageAtATime() throws Exception {
		// Nine comments are added to activity 1 through the API before anyone logs in.
		for (int i = 1; i <= 9; i++) {
			String text = "评论" + i;
			Host.reply(h -> UURemoteApi.addCommentItem("1", "5", text, new ArrayList<File>(), h));
		}
		Host.login("13800000004", "123456");
		ActDetailActivity page = open(1).get();
		// The detail page shows only the three newest comments, newest first.
		assertEquals("评论9;评论8;评论7;", comments((ListView) page.findViewById(R.id.comment_list)));
		page.findViewById(R.id.more).performClick();
		Activity all = Host.next(page);
		assertEquals(SimpleBackPage.COMMENT_ACT.getValue(), all.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		ListView list = (ListView) all.findViewById(R.id.comment_list);
		// The nine added comments plus the one already there make ten; the first page holds eight.
		Host.waitFor(() -> list.getAdapter().getCount() == 8);

		pullUp(all.findViewById(R.id.mPullRefreshView));
		// Pulling up loads the remaining two, for ten in all.
		Host.waitFor(() -> list.getAdapter().getCount() == 10);
		// The list ends with the oldest added comment followed by the comment that was already
		// there.
		assertEquals("评论1;报名了，期待！;", comments(list).substring(comments(list).indexOf("评论1")));
	}

	@Test
	public void aReplyIsAddedAndOnlyTheAuthorOrOrganiserMayDelete() throws Exception {
		Host.login("13800000004", "123456");
		ActDetailActivity page = open(1).get();
		ListView list = (ListView) page.findViewById(R.id.comment_list);
		// Builds the first row with no recycled view, so its delete button state reflects the
		// logged-in user.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.comment_delete).getVisibility());

		row.findViewById(R.id.comment).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.comment_view).getVisibility());
		((EditText) page.findViewById(R.id.comment_content)).setText("我也去");
		page.findViewById(R.id.send).performClick();
		// The first comment already has one reply, so sending makes two.
		Host.waitFor(() -> comment(list, 0).getReps().size() == 2);
		assertEquals("张教练:我也去", comment(list, 0).getReps().get(1).getRepUserName() + ":"
				+ comment(list, 0).getReps().get(1).getRepContent());
		assertEquals(View.GONE, page.findViewById(R.id.comment_view).getVisibility());

		// The comment's author or the organiser logs in, and a fresh detail page opens for that
		// user.
		Host.login("13800000003", "123456");
		ActDetailActivity own = open(1).get();
		ListView ownList = (ListView) own.findViewById(R.id.comment_list);
		// The reply added above persists on the server and is loaded by this new page.
		assertEquals(2, comment(ownList, 0).getReps().size());
		View ownRow = ownList.getAdapter().getView(0, null, ownList);
		assertEquals(View.VISIBLE, ownRow.findViewById(R.id.comment_delete).getVisibility());
		ownRow.findViewById(R.id.comment_delete).performClick();
		// Deleting asks for confirmation; clicking yes sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// Waits until the more view shows only that text, as it does once no comments remain.
		Host.waitFor(() -> Host.texts(own.findViewById(R.id.more)).equals("[该活动暂无评论] "));
	}
}
