/*
 * Shows the detail page for one bookable venue site: it reads the site id, venue name and venue
 * image from the fragment arguments, then fetches the site over HTTP. It parses the JSON body into
 * a Site and fills in the header, the counters, the description, the notice text and the buy
 * button. showLoading switches between the content panel and the ErrorHintView. The network-error
 * and load-failure retries both re-enter the same showLoading(VIEW_LOADING) then refreshData path
 * used at startup. The site field is shared by the response handler and the click handler, and the
 * buy button builds its order from whatever a successful load stored there.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueSiteDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Shown in place of main_view for the loading, network-error and load-failure states;
	 * showLoading decides which of the two is visible.
	 */
	private ErrorHintView mErrorHintView;
	private LinearLayout main_view;
	private ImageView mercant_image;
	private TextView mercant_name;
	private TextView vReserve_count,view_count, mer_introduction, know;
	private Button book;

	private String venueName;
	private String venueImage;
	/**
	 * Taken from the "detail_id" argument; it is both the request key for the load and the
	 * book_user_id of the order.
	 */
	private int siteid;
	/**
	 * Stays null until refreshData parses a response; the book click reads its name, explain and
	 * price.
	 */
	private Site site;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments Bundle must be present; a missing "detail_id" gives 0 and a missing "name"
		// or "image" gives null.
		Bundle bundle = getArguments();
		siteid = bundle.getInt("detail_id");
		venueName = bundle.getString("name");
		venueImage = bundle.getString("image");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false, so the container is not modified here.
		View rootView = inflater.inflate(
				R.layout.fragment_venue_site_details, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		// These lookups must come before showLoading, which hides and shows mErrorHintView and
		// main_view directly.
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mercant_image = (ImageView) view.findViewById(R.id.mercant_image);
		mercant_name = (TextView) view.findViewById(R.id.mercant_name);
		vReserve_count = (TextView) view.findViewById(R.id.reserve_count);
		view_count = (TextView) view.findViewById(R.id.view_count);
		mer_introduction = (TextView) view.findViewById(R.id.mer_introduction);
		know = (TextView) view.findViewById(R.id.know);
		book = (Button) view.findViewById(R.id.book);

		view.findViewById(R.id.btn_back).setOnClickListener(this);
		book.setOnClickListener(this);

		// The loading state is set before the request, so the hint view shows progress until the
		// response handler replaces it.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		case R.id.book:
			// Without a logged-in user the login screen opens and no order is built.
			if (mUserController.getUserInfo() == null) {
				HelperUi.startActivity(getActivity(), LoginActivity.class);
			} else {
				// Venue image and name from the arguments go into the avatar and name slots, and
				// the loaded site supplies the title, address and price; for example, price "50"
				// becomes "50元".
				Bundle bundle = new Bundle();
				BookOrderDetail detail = new BookOrderDetail();
				detail.setUser_avatar(venueImage);
				detail.setUser_name(venueName);
				detail.setBook_user_id(siteid);
				detail.setSport_name(site.getName());
				detail.setBook_address(site.getExplain());
				detail.setActual_price(site.getPrice() + "元");
				bundle.putSerializable(
						CoachSingleCourseOrderAffirmFragment.DETAIL, detail);
				
				// The detail travels under CoachSingleCourseOrderAffirmFragment.DETAIL, so the
				// order page must read that key.
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.VENUE_ORDER_NOT_BALL_AFFIRM, bundle);
			}
			break;
		}
	}

	// state: 1 content, 2 network error, 3 load failure, 4 loading
	private void showLoading(int state) {
		// Both views are hidden first, so each case re-enables only what its state needs; a state
		// with no case falls to default and leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// The retry goes back through the loading state and a fresh request, the same path
			// initView takes.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;

		default:
			break;
		}
	}

	private void refreshData() {
		// When offline, no request is sent and the network-error view with retry appears at once.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadVenueSiteDetail(siteid,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform default charset.
							String strBody = new String(responseBody);
							if (StringUtils.isEmpty(strBody)) {
								showLoading(VIEW_NODATA);
							} else {
								// parse returns null only when the body is not a JSON object,
								// which shows the same state as an empty body.
								site = parse(strBody);
								if (site != null) {
									// The header image comes from the fragment arguments, not the
									// response, and is skipped when null or empty.
									if (!StringUtils.isEmpty(venueImage)) {
										ImageLoader.getInstance()
												.displayImage(
														venueImage,
														mercant_image,
														Options.getListOptions());
									}
									mercant_name.setText(site.getName());
									vReserve_count.setText(site
											.getReservationNum()
											+ "次");
									view_count.setText(site.getBrowseNum() + "次");
									mer_introduction.setText(site.getExplain());
									book.setText(site.getPrice() + "元　立即购买");
									// The notice is built as three numbered lines, for example
									// with reservationTime 3: "1.提前3天预约,消费前请出示本套餐优惠券", then the
									// usage period, then the validity range.
									StringBuffer knowContent = new StringBuffer();
									knowContent.append("1.");
									if (site.getReservationTime() == 0) {
										knowContent.append("无需提前预约");
									} else {
										knowContent.append("提前");
										knowContent.append(site
												.getReservationTime());
										knowContent.append("天预约");
									}
									knowContent.append(",消费前请出示本套餐优惠券\n2.");
									// The period is printed only when both ends are present;
									// otherwise the unrestricted-period text is used.
									if (site.getUseStartTime() != null
											&& site.getUseEndTime() != null) {
										knowContent.append("消费时段：");
										knowContent
												.append(site.getUseStartTime());
										knowContent.append(" - ");
										knowContent.append(site.getUseEndTime());
									} else {
										knowContent.append("不限消费时段");
									}
									knowContent.append("\n3.有效期：");
									// The dates are appended as-is; a null would be appended as
									// the text "null".
									knowContent.append(site.getVaildStartDate());
									knowContent.append(" - ");
									knowContent.append(site.getVaildEndDate());
									know.setText(knowContent);

									showLoading(VIEW_LIST);
								} else {
									showLoading(VIEW_NODATA);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Any HTTP failure, whatever the status, shows load-failure with a
							// retry.
							showLoading(VIEW_LOADFAILURE);
						}
					});
		}
	}

	/**
	 * Fields are read in order; a JSONException after the Site is created is printed and the
	 * partly filled Site is still returned, so null comes back only when the string itself cannot
	 * be parsed as an object.
	 */
	public Site parse(String venuesJson) {
		Site demand = null;
		try {
			JSONObject item = new JSONObject(venuesJson);
			if (item != null) {
				demand = new Site();
				demand.setName(item.getString("name"));
				demand.setExplain(item.getString("explain"));
				demand.setPrice(item.getString("price"));
				demand.setUseStartTime(item.getString("useStartTime"));
				demand.setUseEndTime(item.getString("useEndTime"));
				demand.setVaildStartDate(item.getString("vaildStartDate"));
				demand.setVaildEndDate(item.getString("vaildEndDate"));
				demand.setReservationTime(item.getInt("reservationTime"));
				demand.setBrowseNum(item.getInt("browseNum"));
				demand.setReservationNum(item.getInt("reservationNum"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return demand;
	}

	/**
	 * A holder for one parsed response; as a non-static inner class, each instance is tied to the
	 * enclosing fragment.
	 */
	public class Site {

		private String name;
		private String explain;
		/**
		 * Kept as text and concatenated unformatted into both the buy button label and the order
		 * price.
		 */
		private String price;
		private String useStartTime;
		private String useEndTime;
		private String vaildStartDate;
		private String vaildEndDate;
		/**
		 * The number of days of advance booking; 0 selects the no-booking-needed text in the
		 * notice.
		 */
		private int reservationTime;
		private int browseNum;
		/**
		 * Shown with a count suffix in the reservation counter, like browseNum in the view
		 * counter.
		 */
		private int reservationNum;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getUseStartTime() {
			return useStartTime;
		}

		public void setUseStartTime(String useStartTime) {
			this.useStartTime = useStartTime;
		}

		public String getUseEndTime() {
			return useEndTime;
		}

		public void setUseEndTime(String useEndTime) {
			this.useEndTime = useEndTime;
		}

		public String getVaildStartDate() {
			return vaildStartDate;
		}

		public void setVaildStartDate(String vaildStartDate) {
			this.vaildStartDate = vaildStartDate;
		}

		public String getVaildEndDate() {
			return vaildEndDate;
		}

		public void setVaildEndDate(String vaildEndDate) {
			this.vaildEndDate = vaildEndDate;
		}

		public int getReservationTime() {
			return reservationTime;
		}

		public void setReservationTime(int reservationTime) {
			this.reservationTime = reservationTime;
		}

		public int getBrowseNum() {
			return browseNum;
		}

		public void setBrowseNum(int browseNum) {
			this.browseNum = browseNum;
		}

		public int getReservationNum() {
			return reservationNum;
		}

		public void setReservationNum(int reservationNum) {
			this.reservationNum = reservationNum;
		}

	}
}
