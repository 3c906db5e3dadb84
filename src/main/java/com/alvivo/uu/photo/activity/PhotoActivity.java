/*
 * Builds one comment from typed text and photos picked through the system picker, keeping the
 * photos in Bimp's two static lists, which outlive this page. A grid shows those photos plus a
 * trailing add cell. Tapping a photo drops it from both lists at the same index, and each pick is
 * decoded, shrunk, saved to a file and appended to both lists. Sending checks the text and the
 * network, turns the saved paths into files for UURemoteApi.addCommentItem, and keeps the send
 * button disabled until the reply comes back.
 */
package com.alvivo.uu.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.ActAllCommentFragment;
import com.alvivo.uu.photo.util.Bimp;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.FileUtils;
import com.alvivo.uu.util.ImageUtils;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a comment on an activity, with up to Bimp.MAX photos picked from the album. The
 * activity and user come from Bimp.actId and Bimp.userId. After a successful send the activity
 * page and the comment list are flagged to reload, and the page closes.
 */
public class PhotoActivity extends BaseActivity {

	/**
	 * Request code for the picker; onActivityResult ignores results that carry any other code.
	 */
	private static final int PICK_PHOTO = 1;

	private EditText content;
	private GridView photoGrid;
	private View send;
	private PhotoGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo);
		// A new comment starts with no photos.
		Bimp.clear();
		// Bimp's lists are static and outlive this page, so the clear just above keeps photos from
		// a comment left unsent from showing up here again.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		// initView uses photoGrid and send, so these fields have to be set by this hook before
		// initView runs.
		content = (EditText) findViewById(R.id.comment_content);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		send = findViewById(R.id.activity_selectimg_send);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title)).setText("发表评论");
		adapter = new PhotoGridAdapter();
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the photos is the add cell; tapping a photo removes it.
				if (position == Bimp.bmp.size()) {
					// Example: with 3 photos, positions 0 to 2 are photos and 3 is the add cell;
					// at Bimp.MAX photos getCount gives no add cell, so this branch cannot be
					// reached then.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_PHOTO);
				} else {
					// Removing the same index from both lists keeps each bitmap at the position of
					// its file path, which the grid and sendComment rely on.
					Bimp.bmp.remove(position);
					Bimp.paths.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, a cancelled pick, or a result without a URI returns here and leaves
		// the photos unchanged.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream throws FileNotFoundException for a URI it cannot open, caught below;
			// a stream that is not an image makes decodeStream return null instead.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				HelperUi.showToastShort(this, "无法读取该图片");
				return;
			}
			// Photos are sent at most 720 by 720, saved under a millisecond timestamp name.
			Bitmap photo = ImageUtils.upImageSize(this, bitmap, 720, 720);
			File file = FileUtils.saveBitmap(photo, null, System.currentTimeMillis() + "", this);
			// If saving fails the photo is not added at all, so the two lists never get out of
			// step.
			if (file == null) {
				HelperUi.showToastShort(this, "图片保存失败");
				return;
			}
			Bimp.bmp.add(photo);
			Bimp.paths.add(file.getAbsolutePath());
			adapter.notifyDataSetChanged();
		} catch (FileNotFoundException e) {
			HelperUi.showToastShort(this, "无法读取该图片");
		} finally {
			// The finally block runs on every path, the early returns included, so the picker's
			// stream gets closed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void sendComment() {
		// Trimmed first, so text made only of spaces counts as empty and is refused.
		String text = content.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			HelperUi.showToastShort(this, "请输入评论内容");
			return;
		}
		if (!TDevice.hasInternet()) {
			HelperUi.showToastShort(this, R.string.tip_network_error);
			return;
		}
		// Files follow the order of Bimp.paths, which addCommentItem sends as file0, file1 and so
		// on; with no photos the list is empty and only the text goes.
		List<File> files = new ArrayList<File>();
		for (String path : Bimp.paths) {
			files.add(new File(path));
		}
		// Blocks a second send while the request is in flight.
		send.setClickable(false);
		HelperUi.showProgressDialog(this, "发表中，请稍后...");
		UURemoteApi.addCommentItem(Bimp.actId, Bimp.userId, text, files, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HelperUi.dismissProgressDialog(PhotoActivity.this);
				// Re-enabled on both outcomes, so a failed or refused send can be tried again.
				send.setClickable(true);
				try {
					// Success is code 1; any other code shows the server's msg or a fallback, and
					// a body that is not JSON or lacks code lands in the catch below.
					JSONObject object = new JSONObject(new String(responseBody));
					if (object.getInt("code") == 1) {
						HelperUi.showToastShort(PhotoActivity.this, "评论成功");
						ActDetailActivity.ISPUBLISHCOMMENTOK = true;
						ActAllCommentFragment.ISPUBLISHCOMMENTOK = true;
						// Cleared only on success, so after a failed send the page keeps the
						// picked photos for another try.
						Bimp.clear();
						TDevice.hide(PhotoActivity.this);
						finish();
					} else {
						HelperUi.showToastShort(PhotoActivity.this, object.optString("msg", "评论失败"));
					}
				} catch (JSONException e) {
					HelperUi.showToastShort(PhotoActivity.this, "评论失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request leaves the text and photos in place, the same as a refused one.
				HelperUi.dismissProgressDialog(PhotoActivity.this);
				send.setClickable(true);
				HelperUi.showToastShort(PhotoActivity.this, "评论失败");
			}
		});
	}

	/** The picked photos, then an add cell while fewer than Bimp.MAX are picked. */
	private class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: 4 photos give 5 cells, the last one the add cell; 9 photos give 9 cells and
			// no add cell.
			return Bimp.bmp.size() < Bimp.MAX ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no photo behind it, hence null.
			return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are recycled, so a cell that showed a photo may come back as the add cell;
				// that is why both branches below set the image.
				convertView = LayoutInflater.from(PhotoActivity.this).inflate(
						R.layout.item_photo_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < Bimp.bmp.size()) {
				image.setImageBitmap(Bimp.bmp.get(position));
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}
