/*
 * Shows the about screen. initView finds the version label and the XRTextView for the description,
 * and initData fills them with a fixed introduction and the app's version name. initData uses both
 * fields that initView sets, so initView must run first or setText is called on null.
 */
package com.alvivo.uu.frament;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.widget.XRTextView;

public class AboutUUFragment extends BaseFragment {
	private TextView vVersion;
	private XRTextView about_text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_about_uu, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		vVersion = (TextView) view.findViewById(R.id.uu_version);	
		about_text = (XRTextView) view.findViewById(R.id.about_text);	
	}

	@Override
	public void initData() {
		// The text begins with full-width spaces, which indent its first line.
		String about = "　　UU运动是由蓝海示范科技公司开发的体育服务平台。蓝海示范公司是由体育界专家学者、"
				+ "退役国家队运动员及来自新浪、万网等知名互联网企业的管理层所创办，致力于打造全国最大、最专业、"
				+ "最高品质的体育服务平台。UU运动自创办以来，得到了国家体育总局及地方体育局、体育场馆协会以及各地体"
				+ "育院校等的大力支持，将提供由体育明星领衔的专业教练服务、高水平培训课程、UU宝贝服务等，全力促进"
				+ "全民健身及科学运动。";
		
		about_text.setText(about);
		vVersion.setText(getVersion());
	}

	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Reads versionName from the package info for this app's own package. Any exception,
		// including a null activity after detach, is printed and yields an empty string. Prefixing
		// with "" turns a null versionName into the text null.
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getActivity().getPackageName(), 0);
			String version = info.versionName;
			return "" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
