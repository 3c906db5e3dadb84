/*
 * Turns the argument URL list into Images objects in onCreate, before any view exists. initView
 * hands that list to a PhotoAdapter and chooses between the grid and the empty hint. mImages is
 * filled only in onCreate, so the visibility chosen in initView matches the grid's contents.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alvivo.uu.R;
import com.alvivo.uu.adapter.PhotoAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Images;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片: shows, in a grid, the photos whose addresses the opener passes in PHOTOS (a string
 * ArrayList); with none it says there are no photos yet.
 */
public class PhotoFragment extends BaseFragment {
	public static final String PHOTOS = "photos";

	private final List<Images> mImages = new ArrayList<Images>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is dereferenced directly, so the opener has to supply a Bundle; a missing
		// PHOTOS entry yields null and leaves the list empty.
		ArrayList<String> urls = getArguments().getStringArrayList(PHOTOS);
		if (urls != null) {
			for (String url : urls) {
				Images image = new Images();
				image.setImgage_url(url);
				mImages.add(image);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_my_photo, container,
				false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		GridView photo_gv = (GridView) view.findViewById(R.id.photo_gv);
		View no_photo = view.findViewById(R.id.no_photo);
		photo_gv.setAdapter(new PhotoAdapter(getActivity(), mImages));
		// Example: two URLs show the grid with two cells and hide no_photo; zero URLs hide the
		// grid and show no_photo.
		photo_gv.setVisibility(mImages.size() > 0 ? View.VISIBLE : View.GONE);
		no_photo.setVisibility(mImages.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initData() {
	}
}
