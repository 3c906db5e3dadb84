/*
 * Turns the server's booking table for one day into a flat list of hour slots, one per court and
 * priced hour, shown in a grid. The intent extras name the site and pass unchanged to the
 * confirmation page. Choosing a day reloads the table, which rebuilds slots and so drops earlier
 * choices. Tapping a free slot toggles its selected flag, and the total is recomputed from all
 * selected slots. submit joins the selected slots into two strings, one for the order and one for
 * display, and opens the VENUE_ORDER_BALL_AFFIRM page.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SelectDateDetailAdaper;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.entity.Reserve;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 场地预订: the booking grid of one venue site, as opened from the venue detail page's booking
 * button. The user picks a day of the coming week and any free hour slots of its courts; the
 * chosen slots go on to the order confirmation page.
 */
public class ReserveMerchantActivity extends BaseActivity implements View.OnClickListener {

	/** Reserve gives every court 17 hourly slots; slot 0 starts at 8:00. */
	private static final int SLOTS = 17;
	/**
	 * Hour of slot 0; time() adds the slot index to it.
	 */
	private static final int FIRST_HOUR = 8;

	private TextView title;
	private GridView date_list;
	private LinearLayout main_view;
	private GridView slot_grid;
	private TextView total_price;
	private Button submit;

	private String m_id;
	private String venue_id;
	private String m_name;
	private String m_image_url;
	private int sport_id;
	private String sprot_name;
	private String m_address;

	private SelectDateDetailAdaper dateAdapter;
	/** "yyyy-MM-dd" of the chosen day. */
	private String selectDate;

	/**
	 * One entry per priced hour of each court, in court order and then hour order. The grid, the
	 * total and submit all walk it in this order.
	 */
	private final List<Slot> slots = new ArrayList<Slot>();
	private SlotAdapter slotAdapter;

	/** One hour of one court. */
	private static class Slot {
		String courtId;
		String courtName;
		int index;
		String price;
		boolean free;
		boolean selected;

		/** "08:00-09:00" for slot 0. */
		String time() {
			return String.format("%02d:00-%02d:00", FIRST_HOUR + index, FIRST_HOUR + index + 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reserve_merchant);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		date_list = (GridView) findViewById(R.id.date_list);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		main_view = (LinearLayout) findViewById(R.id.main_view);
		slot_grid = (GridView) findViewById(R.id.slot_grid);
		total_price = (TextView) findViewById(R.id.total_price);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	public void initView() {
		Bundle extras = getIntent().getExtras();
		m_id = extras.getString("m_id");
		venue_id = extras.getString("venue_id");
		m_name = extras.getString("m_name");
		m_image_url = extras.getString("m_image_url");
		sport_id = extras.getInt("sport_id");
		sprot_name = extras.getString("sprot_name");
		m_address = extras.getString("m_address");

		title.setText(m_name);
		submit.setOnClickListener(this);

		dateAdapter = new SelectDateDetailAdaper(this);
		date_list.setAdapter(dateAdapter);
		// Starts on the first date that StringUtils.getSelectData returns.
		selectDate = StringUtils.getSelectData().get(0).getDate2();
		date_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The date comes from the tag the date adapter set on the row view, not from the
				// position.
				SelectWeekdate date = (SelectWeekdate) view.getTag();
				dateAdapter.setIsSelect(date.getId());
				selectDate = date.getDate2();
				// Choices made for the previous day are lost, since refreshData rebuilds slots.
				showLoading(VIEW_LOADING);
				refreshData();
			}
		});

		slotAdapter = new SlotAdapter();
		slot_grid.setAdapter(slotAdapter);
		slot_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Slot slot = slots.get(position);
				// Taps on taken or closed hours are ignored, so selected is only ever true on free
				// slots.
				if (slot.free) {
					slot.selected = !slot.selected;
					slotAdapter.notifyDataSetChanged();
					showTotal();
				}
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

	/** VIEW_LIST shows the grid, VIEW_NODATA says there are no courts; the others show the hint. */
	private void showLoading(int state) {
		showHint(state, main_view, new ErrorHintView.OperateListener() {
			@Override
			public void operate() {
				showLoading(VIEW_LOADING);
				refreshData();
			}
		});
	}

	/** Loads the chosen day's grid; the slots chosen before are dropped. */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.LoadMerchantReserve(m_id, venue_id, selectDate,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						// Cleared before parsing, so an empty reply or one without courts shows
						// the no-data hint and a zero total.
						slots.clear();
						if (!StringUtils.isEmpty(json)) {
							Reserve reserve = Reserve.parseEntity(json);
							if (reserve.venues != null) {
								for (Reserve.Venue_Detail court : reserve.venues) {
									addSlots(court);
								}
							}
						}
						slotAdapter.notifyDataSetChanged();
						// The rebuilt slots have nothing selected, so the total goes back to ¥0.0.
						showTotal();
						showLoading(slots.size() > 0 ? VIEW_LIST : VIEW_NODATA);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						showLoading(VIEW_LOADFAILURE);
					}
				});
	}

	/**
	 * Each price_N reads "price_valid", e.g. "50_1": valid 1 is a free hour, anything else is
	 * taken or closed. Hours without a price are left out.
	 */
	private void addSlots(Reserve.Venue_Detail court) {
		// The 17 fields are listed in slot order, so the array index is the slot index.
		String[] prices = { court.price_0, court.price_1, court.price_2, court.price_3,
				court.price_4, court.price_5, court.price_6, court.price_7, court.price_8,
				court.price_9, court.price_10, court.price_11, court.price_12, court.price_13,
				court.price_14, court.price_15, court.price_16 };
		for (int i = 0; i < SLOTS; i++) {
			// For example, "50_1" gives {"50","1"}: price 50 and free. "50_0" is shown but taken.
			// "" splits to a single empty part and is skipped.
			String[] parts = prices[i].split("_");
			if (StringUtils.isEmpty(parts[0])) {
				continue;
			}
			Slot slot = new Slot();
			slot.courtId = court.id;
			slot.courtName = court.venue_sn;
			slot.index = i;
			slot.price = parts[0];
			// A price without the _valid part counts as not free.
			slot.free = parts.length > 1 && parts[1].equals("1");
			slots.add(slot);
		}
	}

	private double totalPrice() {
		// The sum is a double, so two 50 slots show as ¥100.0.
		double total = 0;
		for (Slot slot : slots) {
			if (slot.selected) {
				total += Double.parseDouble(slot.price);
			}
		}
		return total;
	}

	private void showTotal() {
		total_price.setText("¥" + totalPrice());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		}
	}

	/**
	 * Hands the choice to the confirmation page: ids lists "courtId#slot" per hour, as the order
	 * is sent, and idss the same hours as shown, each followed by a comma.
	 */
	private void submit() {
		StringBuilder ids = new StringBuilder();
		StringBuilder idss = new StringBuilder();
		for (Slot slot : slots) {
			if (slot.selected) {
				// The comma goes before each id after the first, so ids has no trailing comma. For
				// example, slots 2 and 3 of court A give "A#2,A#3", while idss ends in a comma.
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(slot.courtId).append("#").append(slot.index);
				idss.append(slot.courtName).append("　").append(slot.time()).append(",");
			}
		}
		// With nothing selected, the page stays open and only a toast is shown.
		if (ids.length() == 0) {
			HelperUi.showToastShort(this, "请选择预订的场地和时段");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("m_id", m_id);
		bundle.putString("m_image_url", m_image_url);
		bundle.putString("m_name", m_name);
		bundle.putInt("sport_id", sport_id);
		bundle.putString("sprot_name", sprot_name);
		bundle.putString("m_address", m_address);
		bundle.putString("sele_date", selectDate);
		// Recomputed from the same selection, so it matches the total on screen.
		bundle.putString("sele_price", String.valueOf(totalPrice()));
		bundle.putString("ids", ids.toString());
		bundle.putString("idss", idss.toString());
		HelperUi.showSimpleBack(this, SimpleBackPage.VENUE_ORDER_BALL_AFFIRM, bundle);
	}

	private class SlotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return slots.size();
		}

		@Override
		public Object getItem(int position) {
			return slots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** Free hours show white, chosen ones pressed and taken ones greyed. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A given convertView is reused. The background is set in every branch, so a reused
			// cell never keeps another slot's look.
			TextView item = (TextView) convertView;
			if (item == null) {
				item = (TextView) LayoutInflater.from(ReserveMerchantActivity.this).inflate(
						R.layout.choose_griditem, parent, false);
			}
			Slot slot = slots.get(position);
			item.setText(slot.courtName + "\n" + slot.time() + "\n¥" + slot.price);
			if (!slot.free) {
				item.setBackgroundResource(R.drawable.bg_book_unpress);
			} else if (slot.selected) {
				item.setBackgroundResource(R.drawable.bg_site_date_press);
			} else {
				item.setBackgroundResource(R.drawable.bg_site_date_normal);
			}
			return item;
		}
	}
}
