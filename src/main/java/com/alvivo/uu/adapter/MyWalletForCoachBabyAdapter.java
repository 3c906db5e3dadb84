/*
 * Shows MyWallet entries as rows of income prefixed with ¥, time, order count and class count. The
 * number of rows is the count field, not the list size. The constructor and setData set count to
 * the list size, but setCount can override it. A count larger than the list makes mMyWallets.get
 * throw for the extra rows.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.MyWallet;

import java.util.List;

public class MyWalletForCoachBabyAdapter extends BaseAdapter
{

	/**
	 * Reported by getCount; kept apart from mMyWallets so setCount can show fewer rows than the
	 * list holds.
	 */
	private int count ;
	private List<MyWallet> mMyWallets;
	private final LayoutInflater mInflater;

	public MyWalletForCoachBabyAdapter(Context context,List<MyWallet> list)
	{
		mMyWallets = list;
		count = list.size();
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData (List<MyWallet> mlist)
	{
		mMyWallets = mlist;
		count = mMyWallets.size();
		notifyDataSetChanged();
	}

	public void setCount(int count)
	{
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object getItem(int arg0)
	{
		return mMyWallets.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if (convertView == null || convertView.getTag() == null)
		{
			vh = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_my_wallet_for_coach_baby, null);

			vh.income = (TextView) convertView.findViewById(R.id.income);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.order_number = (TextView) convertView.findViewById(R.id.order_number);
			vh.course_number = (TextView) convertView.findViewById(R.id.course_number);


			convertView.setTag(vh);
		}
		// Both the new-row path and the reuse path read the holder back from the tag set above.
		vh = (ViewHolder) convertView.getTag();
		
		MyWallet comm = mMyWallets.get(position);
		
		vh.income.setText("¥"+comm.getTotle_income());
		vh.time.setText(comm.getTime());
		vh.order_number.setText(comm.getOrder_count());
		vh.course_number.setText(comm.getClass_count());
		
		return convertView;
	}

	class ViewHolder
	{

		TextView income, time, order_number, course_number;
	}
}
