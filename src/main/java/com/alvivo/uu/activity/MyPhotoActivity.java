/*
 * Shows the logged-in user's home-page photos in a grid. loadData and the hint view's retry both
 * call showLoading(VIEW_LOADING) and then refreshData. refreshData picks the coach or U伴 home-page
 * request from the user type and apply status, parses the matching entity and copies its photo
 * list into photos. The adapter reads photos by position. A tap publishes that same list through
 * the static images field and opens ImageShowActivity with image_type 6 and the tapped position.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的相册: the photos on the logged-in coach's or U伴's own home page, in a grid. A photo opens
 * full screen in ImageShowActivity. Other members have no home page, so they see the no-data
 * hint.
 */
public class MyPhotoActivity extends BaseActivity {

	/** Read by ImageShowActivity for image_type 6. */
	public static List<Images> images;

	private TextView title;
	private GridView photo_grid;

	/**
	 * Cleared and refilled on each successful load. It is also the list the viewer reads through
	 * images.
	 */
	private final List<Images> photos = new ArrayList<Images>();
	private PhotoGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_photo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		photo_grid = (GridView) findViewById(R.id.photo_grid);
	}

	@Override
	public void initView() {
		title.setText("我的相册");
		adapter = new PhotoGridAdapter();
		photo_grid.setAdapter(adapter);
		photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assigned just before the viewer starts, so image_type 6 finds this activity's
				// list.
				images = photos;
				Bundle bundle = new Bundle();
				bundle.putInt("image_type", 6);
				// The position indexes both photos and the viewer's pages, since they read the
				// same list.
				bundle.putInt("position", position);
				HelperUi.startActivity(MyPhotoActivity.this, ImageShowActivity.class, bundle);
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {
		showLoading(VIEW_LOADING);
		refreshData();
	}

	/** VIEW_LIST shows the photos, VIEW_NODATA says there are none; the others show the hint. */
	private void showLoading(int state) {
		// The retry listener repeats the whole load, so a failed or offline load can be retried
		// from the hint.
		showHint(state, photo_grid, new ErrorHintView.OperateListener() {
			@Override
			public void operate() {
				showLoading(VIEW_LOADING);
				refreshData();
			}
		});
	}

	/**
	 * A coach's photos come from the coach home page and a U伴's from the U伴 home page, both
	 * keyed by the user's own id; the types are told apart as the personal centre does.
	 */
	private void refreshData() {
		User user = mUserController.getUserInfo();
		// Only an approved account, apply status 2, counts: type 1 is a coach and type 2 a U伴. For
		// example, type 1 with status 1 falls through to the no-data hint.
		final boolean isCoach = user.getUser_type() == 1 && user.getUser_apply_status() == 2;
		boolean isBaby = user.getUser_type() == 2 && user.getUser_apply_status() == 2;
		if (!isCoach && !isBaby) {
			showLoading(VIEW_NODATA);
			return;
		}
		// The type check comes before the network check, so a member without a home page sees
		// no-data even when offline.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (StringUtils.isEmpty(json)) {
					showLoading(VIEW_LOADFAILURE);
					return;
				}
				List<Images> list = null;
				// isCoach is final so the handler can read it. The else branch is always the U伴
				// case, because all other users returned early above.
				if (isCoach) {
					Coach coach = Coach.getHomePageDataAfter(json);
					if (coach != null) {
						list = coach.getCoach_photos();
					}
				} else {
					Baby baby = Baby.getHomePageDataAfter(json);
					if (baby != null) {
						list = baby.getBaby_photos();
					}
				}
				photos.clear();
				// A null entity or a null photo list leaves photos empty, which shows the no-data
				// hint below.
				if (list != null) {
					photos.addAll(list);
				}
				adapter.notifyDataSetChanged();
				showLoading(photos.size() > 0 ? VIEW_LIST : VIEW_NODATA);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				showLoading(VIEW_LOADFAILURE);
			}
		};
		// The coach home page also takes the app's stored position; the U伴 request takes only the
		// id.
		if (isCoach) {
			UURemoteApi.LoadCoachHomePageDataAfter(user.getUser_id(), app.getLatitude(),
					app.getLongitude(), handler);
		} else {
			UURemoteApi.LoadBabyHomePageDataAfter(user.getUser_id(), handler);
		}
	}

	private class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyPhotoActivity.this).inflate(
						R.layout.item_photo_gv, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
			// Cells are recycled, so the image is set on every call.
			LoadImageUtil.displayImage(photos.get(position).getImgage_url(), image,
					Options.getListOptions());
			return convertView;
		}
	}
}
