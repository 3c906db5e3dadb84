/*
 * Settings screen whose rows lead to other pages, an update check, a cache-clearing dialog and
 * logout, all routed through one click handler. initView finds the rows and registers the fragment
 * as their listener, then initData fills in the current cache size. The cache size label is
 * refreshed again after the user confirms clearing.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.UpdateManager;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.image.WebImagesCache;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.MyAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout vAbout_uu;

	private RelativeLayout vClear_cache;

	TextView cache_text;
	
	/**
	 * Setting rows, each routed by its view id in onClick.
	 */
	private RelativeLayout user_help_container,update_app_container,amend_password_container,friend_setting;

	private Button vLoginOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_setting, container,
				false);

		return rootView;
	}

	@Override
	public void initView(View view) {
		vLoginOut = (Button) view.findViewById(R.id.btn_logout);
		vAbout_uu = (RelativeLayout) view.findViewById(R.id.about_uu_container);
		vClear_cache = (RelativeLayout) view.findViewById(R.id.clear_cache_container);
		user_help_container = (RelativeLayout) view.findViewById(R.id.user_help_container);
		update_app_container = (RelativeLayout) view.findViewById(R.id.update_app_container);
		amend_password_container = (RelativeLayout) view.findViewById(R.id.amend_password_container);
		friend_setting = (RelativeLayout) view.findViewById(R.id.friend_setting);
		cache_text = (TextView) view.findViewById(R.id.cache_text);
		vLoginOut.setOnClickListener(this);
		vAbout_uu.setOnClickListener(this);
		vClear_cache.setOnClickListener(this);
		user_help_container.setOnClickListener(this);
		update_app_container.setOnClickListener(this);
		amend_password_container.setOnClickListener(this);
		friend_setting.setOnClickListener(this);
	}

	@Override
	public void initData() {
		try {
			// getTotalCacheSize may throw; the exception is caught and the label keeps its layout
			// text, as it also does when the size string is empty.
			String cache = WebImagesCache.getTotalCacheSize(getActivity());
			if (!StringUtils.isEmpty(cache)) {
				cache_text.setText(cache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.about_uu_container:// 关于uu

			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.ABOUT_UU);
			break;
		case R.id.update_app_container:// 检测更新

			checkUpdate();
			break;
		case R.id.clear_cache_container:// 清除缓存

			showClearCacheDialog();
			break;
		case R.id.amend_password_container:// 修改密码

			// The password page is opened with find_type 2 in its arguments.
			Bundle bundle = new Bundle();
		    bundle.putInt("find_type", 2);
		    HelperUi.showSimpleBack(getActivity(), SimpleBackPage.FINDPASSWORD,bundle);
			break;
		case R.id.friend_setting:// 偏好设置

			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.FRIENDS_SETTING);
			break;
		case R.id.btn_logout:
			// Signs the analytics profile off before the app logs the user out.
			MobclickAgent.onProfileSignOff();
			app.LogOut();

			break;

		default:
			break;
		}

	}
	
	/**
	 * 检测软件更新
	 */
	private void checkUpdate() {
		// The Handler binds to the calling thread's looper, which is the main thread when called
		// from a click, and the update check runs 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// 检测软件更新
				UpdateManager manager = new UpdateManager(getActivity(),
						true);
				manager.checkUpdate();
			}
		}, 500);
	}

	public void showClearCacheDialog() {
		// Confirm dialog; the cancel button's listener has an empty body.
		MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
				.setMsg("\u662f\u5426\u6e05\u7406\u7f13\u5b58")
				.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clears the app cache, re-reads the size for the label and also empties Universal
				// Image Loader's memory and disk caches. The label is only updated when the size
				// string is non-empty.
				WebImagesCache.clearAllCache(getActivity());
				try {
					String cache = WebImagesCache
							.getTotalCacheSize(getActivity());
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					if (!StringUtils.isEmpty(cache)) {

						cache_text.setText(cache);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}
}
