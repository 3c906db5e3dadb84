/*
 * Shows withdrawal records from MyWallet as rows of date, amount with a 元 suffix and a state
 * label. The row count is the count field, which the constructor and setData set to the list size
 * and setCount may override. A count above the list size makes mlist.get throw.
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

public class ReceiptAdapter extends BaseAdapter {
	private int count;
	private List<MyWallet> mlist;
	private final LayoutInflater mInflater;

	public ReceiptAdapter(Context context, List<MyWallet> list) {
		mlist = list;
		count = list.size();
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<MyWallet> mlist) {
		this.mlist = mlist;
		count = mlist.size();
		notifyDataSetChanged();
	}

	public void setCount(int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_receipt, null);

			vh.date = (TextView) convertView
					.findViewById(R.id.date);
			vh.sum = (TextView) convertView.findViewById(R.id.sum);
			vh.state = (TextView) convertView
					.findViewById(R.id.state);

			convertView.setTag(vh);
		}
		// Reached on both paths, so a freshly inflated row reads back the holder just stored in
		// its tag.
		vh = (ViewHolder) convertView.getTag();
		MyWallet wallet=mlist.get(position);
		vh.date.setText(wallet.getDate());
		// State 1 means withdrawn and 2 means processing. Every other value, including 0 or
		// negatives, shows the failure label.
		if (wallet.getState()==1) {
			vh.state.setText("已提现");
		} else if(wallet.getState()==2) {
			vh.state.setText("提现处理中");
		}else{
			vh.state.setText("提现失败");
		}
		vh.sum.setText(wallet.getSum()+"元");
		return convertView;
	}

	class ViewHolder {
		TextView date,sum, state;
	}
}
