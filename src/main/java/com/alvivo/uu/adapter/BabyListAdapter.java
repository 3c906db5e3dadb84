/*
 * Fills list rows with person entries showing avatar, name, age with a sex badge, price,
 * signature, sport, student count, distance and score. setData swaps in a new list and refreshes
 * the list view. getView reuses rows through the Hodle tag and, on every call, rewrites the text
 * fields and picks the age badge's icon and background from the sex value.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Replaced, not copied, by setData; it must not be null, since getCount reads its size.
	 */
	private List<Baby> babyListItems;
	private Resources resources;

	public BabyListAdapter(Context context) {
		this.context = context;
		babyListItems = new ArrayList<Baby>();
		resources = context.getResources();
	}

	public void setData(List<Baby> babys) {
		babyListItems = babys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return babyListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return babyListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodle hodle;
		// Child views are looked up once per inflated row and cached in a Hodle, and a recycled
		// row reuses them from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_list, null);
			hodle = new Hodle();
			hodle.baby_avatar = (ImageView) convertView.findViewById(R.id.baby_avatar);
			hodle.baby_name = (TextView) convertView.findViewById(R.id.baby_name);
			hodle.baby_age = (TextView) convertView.findViewById(R.id.baby_age);
			hodle.baby_price = (TextView) convertView.findViewById(R.id.baby_price);
			hodle.signature = (TextView) convertView.findViewById(R.id.signature);
			hodle.baby_distance = (TextView) convertView.findViewById(R.id.baby_distance);
			hodle.baby_sport = (TextView) convertView.findViewById(R.id.baby_sport);
			hodle.baby_score = (ImageView) convertView.findViewById(R.id.baby_score);
			hodle.baby_students = (TextView) convertView.findViewById(R.id.baby_students);
			hodle.score = (TextView) convertView.findViewById(R.id.score);
			convertView.setTag(hodle);
		} else {
			hodle = (Hodle) convertView.getTag();
		}
		Baby baby = (Baby) getItem(position);
		loadIMG(hodle.baby_avatar, baby.getBaby_avatar());
		hodle.baby_name.setText(baby.getBaby_name());
		hodle.baby_age.setText(baby.getAge());
		// The price is wrapped as ¥ plus the value plus 元, so a price of 80 shows ¥80元.
		hodle.baby_price.setText("¥" + baby.getPrice() + "元");
		hodle.signature.setText(baby.getSignature());
		hodle.baby_sport.setText(baby.getSport());
		hodle.baby_students.setText("累计学员" + baby.getService_num());
		hodle.baby_distance.setText(baby.getDistance() + "km");

		// Sex 1 picks the man icon and background; any other value falls to the woman branch.
		if (baby.getSex() == 1) {
			Drawable image = context.getResources().getDrawable(R.drawable.list_sex_man);
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());// 必须设置图片大小，否则不显示返回的Drawable
			hodle.baby_age.setCompoundDrawables(image, null, null, null);// 设置文本的图片顺序：左、顶、右、底
			hodle.baby_age.setBackgroundResource(R.drawable.list_sex_man_bg);
		} else {
			Drawable image = context.getResources().getDrawable(R.drawable.list_sex_woman);
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());// 必须设置图片大小，否则不显示返回的Drawable
			hodle.baby_age.setCompoundDrawables(image, null, null, null);// 设置文本的图片顺序：左、顶、右、底
			hodle.baby_age.setBackgroundResource(R.drawable.list_sex_woman_bg);
		}
		// Padding is set after the background because setting a background drawable can replace
		// the view's padding with the drawable's own. This applies DIMEN_10PX on the left and
		// right and DIMEN_5PX on the top and bottom.
		hodle.baby_age.setPadding((int) resources.getDimension(R.dimen.DIMEN_10PX), (int) resources.getDimension(R.dimen.DIMEN_5PX), (int) resources.getDimension(R.dimen.DIMEN_10PX), (int) resources.getDimension(R.dimen.DIMEN_5PX));

		StringUtils.isEmptyTextView(hodle.score, baby.getScore());

		return convertView;
	}

	/**
	 * Only Resources.NotFoundException is caught and printed; any other exception from the loader
	 * reaches getView.
	 */
	private void loadIMG(ImageView img, String url) {
		try {
			LoadImageUtil.displayImageAvatar(url, img, Options.getListOptionsAvatar());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	class Hodle {
		ImageView baby_avatar, baby_score;
		TextView baby_name, baby_age, baby_price, signature, baby_distance, baby_sport, baby_students, score;
	}

}
