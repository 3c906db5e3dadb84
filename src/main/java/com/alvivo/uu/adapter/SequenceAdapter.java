/*
 * Adapter for a list of scheduled sport courses. Each row shows a cover image, name, price, area,
 * address, distance, sport tag and an optional trade-area label. The course list starts empty and
 * is replaced through either setCourses overload, and both overloads trigger a redraw. Rows are
 * recycled through a HolderView kept in the row's tag, so getView resets every field, including
 * the image and the visibility of the trade area.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动排课列表
 */

public class SequenceAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private final Context context;

	/**
	 * 数据集合
	 */
	private List<Course> mLists;
	/**
	 * Once the two-argument setCourses sets this to a non-zero value, it stays in force through
	 * later one-argument calls. getItem still indexes mLists, so this count must not exceed
	 * mLists.size().
	 */
	private int itemCount;  //不为0时列表条数不依赖list数据集

	/**
	 * 视图构造器
	 */
	private final LayoutInflater mInflater;

    /**
     * @param context 上下文
     */
    public SequenceAdapter(Context context) {
        this.context = context;
        mLists = new ArrayList<Course>();
        this.mInflater = LayoutInflater.from(context);
    }
    

	/**
	 * 更新数据源
	 * @param lists 数据集
	 */
	public void setCourses(List<Course> lists) {
        // Keeps the given list by reference and leaves itemCount unchanged.
        mLists = lists;
		notifyDataSetChanged();
	}

	/**
	 * A count of 0 returns the row count to the list size. A count of 3 with a 10-item list shows
	 * only the first 3 courses.
	 */
	public void setCourses(List<Course> lists, int count) {
		mLists = lists;
		itemCount = count;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder = null;

			if (convertView == null) {
				mHolder = new HolderView();
				// Inflated with a null parent, so the layout params of the XML root are not
				// applied.
				convertView = mInflater.inflate(R.layout.item_sequence_list, null);

				// 展示图
				mHolder.sequence_image = (ImageView) convertView.findViewById(R.id.sequence_image);
				// 标题
				mHolder.sequence_name = (TextView) convertView.findViewById(R.id.sequence_name);
				// 地区
				mHolder.sequence_areas = (TextView) convertView.findViewById(R.id.sequence_areas);
				// 地址
				mHolder.sequence_address = (TextView) convertView.findViewById(R.id.sequence_address);
				// 参考距离
				mHolder.sequence_distance = (TextView) convertView.findViewById(R.id.sequence_distance);
				// 排课价格
				mHolder.sequence_price = (TextView) convertView.findViewById(R.id.sequence_price);
				// 运动标签
				mHolder.sequence_sport = (TextView) convertView.findViewById(R.id.sequence_sport);
				// 商圈
				mHolder.trade_area = (TextView) convertView.findViewById(R.id.trade_area);
				convertView.setTag(mHolder);
			} else {
				mHolder = (HolderView) convertView.getTag();
			}

			Course course = (Course) getItem(position);
			if (!StringUtils.isEmpty(course.getCourse_bg())) {
				LoadImageUtil.displayImage(course.getCourse_bg(), mHolder.sequence_image, Options
						.getVenueListOptions());
			} else {
				// Cancels any load still bound to this recycled ImageView before clearing it, so
				// an earlier course's image cannot arrive later and fill a row that has no image.
				ImageLoader.getInstance().cancelDisplayTask(mHolder.sequence_image);
				mHolder.sequence_image.setImageDrawable(null);
			}
			StringUtils.isEmptyTextView(mHolder.sequence_name, course.getCourse_name());
			StringUtils.isEmptyTextView(mHolder.sequence_price, "¥" + course.getPrice());
			StringUtils.isEmptyTextView(mHolder.sequence_areas, course.getCourse_area());
			StringUtils.isEmptyTextView(mHolder.sequence_address, course.getCourse_address());
			StringUtils.isEmptyTextView(mHolder.sequence_distance, course.getCourse_distance() + "km");
			StringUtils.isEmptyTextView(mHolder.sequence_sport, course.getSport());
			// Visibility is set in both branches, because a recycled row may arrive with the label
			// either hidden or shown.
			if (StringUtils.isEmpty(course.getTrade_area())) {
				mHolder.trade_area.setVisibility(View.GONE);

			} else {
				mHolder.trade_area.setVisibility(View.VISIBLE);
				StringUtils.isEmptyTextView(mHolder.trade_area, course.getTrade_area());
			}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// With itemCount 0 and 8 courses this gives 8 rows, and with itemCount 5 it gives 5 rows
		// whatever the list holds.
		return itemCount==0 ? mLists.size() : itemCount;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so binding a recycled row
	 * skips findViewById.
	 */
	class HolderView {
		ImageView sequence_image;
		TextView sequence_name; // 标题
		TextView sequence_price; // 价格
		TextView sequence_areas; // 地区
		TextView sequence_address; // 地址
		TextView sequence_distance; // 参考距离
		TextView sequence_sport; // 标签
		TextView trade_area; // 商圈
		}
}
