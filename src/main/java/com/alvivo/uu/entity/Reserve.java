/*
 * Turns one venue-booking JSON object into a Reserve holding the booking date, the opening-time
 * value, the merchant number and one Venue_Detail per venue. parseEntity is the only entry point:
 * it reads the top-level keys in order, then walks the venue array, and for each of the seventeen
 * slots numbered 0 to 16 it joins that slot's price and validity text with an underscore. It never
 * returns null; on a parse failure the caller gets the fields set before the failing key.
 */
package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reserve {
	public String date;//场馆预定日期
	public String opear_time;//开台
	public String merchant_id;//商家号
	public List<Venue_Detail> venues;//具体的数据
	/**
	 * Holds one venue's identity and seventeen slot strings; each price_N carries both the price
	 * and the validity of slot N in one string, joined by an underscore.
	 */
	public static class Venue_Detail{
		public String venue_sn;//场馆编号
		public String id;//场馆ID
		public String price_0;//0价格_状态
		public String price_1;//1价格_状态
		public String price_2;//2价格_状态
		public String price_3;//3价格_状态
		public String price_4;//4价格_状态
		public String price_5;//5价格_状态
		public String price_6;//6价格_状态
		public String price_7;//7价格_状态
		public String price_8;//8价格_状态
		public String price_9;//9价格_状态
		public String price_10;//10价格_状态
		public String price_11;//11价格_状态
		public String price_12;//12价格_状态
		public String price_13;//13价格_状态
		public String price_14;//14价格_状态
		public String price_15;//15价格_状态
		public String price_16;//16价格_状态
	}
	/**
	 * 解析json
	 * @param json
	 * @return
	 */
	public static Reserve parseEntity(String json){
		// Created first so that a failure still returns an object; venues stays null unless the
		// whole venue array parsed.
		Reserve reserves = new Reserve();
		try {
			JSONObject jsonObject = new JSONObject(json);
			reserves.date = jsonObject.getString("date");
			// The JSON key is opera_time while the field is opear_time; the mapping depends on
			// both spellings as they stand.
			reserves.opear_time = jsonObject.getString("opera_time");
			reserves.merchant_id = jsonObject.getString("merchant_id");
			JSONArray venues_array = jsonObject.getJSONArray("venue");
			// An empty venue array gives an empty list here, whereas an empty bank array in
			// MyWallet leaves banks null.
			List<Venue_Detail> venues = new ArrayList<Venue_Detail>();
			if(venues_array !=null){
				if(venues_array.length()>0){
					for(int i =0;i<venues_array.length();i++){
						JSONObject venue_object = venues_array.getJSONObject(i);
						Venue_Detail mVenue_Detail = new Venue_Detail();
						mVenue_Detail.id =venue_object.getString("id");
						mVenue_Detail.venue_sn = venue_object.getString("venue_sn");
						// Example: price_0 "80" and valid_0 "1" give "80_1". A missing price or
						// valid key for any slot throws and drops the whole venue list.
						mVenue_Detail.price_0 = venue_object.getString("price_0") + "_" + venue_object.getString("valid_0");
						mVenue_Detail.price_1 = venue_object.getString("price_1") + "_" + venue_object.getString("valid_1");
						mVenue_Detail.price_2 = venue_object.getString("price_2") + "_" + venue_object.getString("valid_2");
						mVenue_Detail.price_3 = venue_object.getString("price_3") + "_" + venue_object.getString("valid_3");
						mVenue_Detail.price_4 = venue_object.getString("price_4") + "_" + venue_object.getString("valid_4");
						mVenue_Detail.price_5 = venue_object.getString("price_5") + "_" + venue_object.getString("valid_5");
						mVenue_Detail.price_6 = venue_object.getString("price_6") + "_" + venue_object.getString("valid_6");
						mVenue_Detail.price_7 = venue_object.getString("price_7") + "_" + venue_object.getString("valid_7");
						mVenue_Detail.price_8 = venue_object.getString("price_8") + "_" + venue_object.getString("valid_8");
						mVenue_Detail.price_9 = venue_object.getString("price_9") + "_" + venue_object.getString("valid_9");
						mVenue_Detail.price_10 = venue_object.getString("price_10") + "_" + venue_object.getString("valid_10");
						mVenue_Detail.price_11 = venue_object.getString("price_11") + "_" + venue_object.getString("valid_11");
						mVenue_Detail.price_12 = venue_object.getString("price_12") + "_" + venue_object.getString("valid_12");
						mVenue_Detail.price_13 = venue_object.getString("price_13") + "_" + venue_object.getString("valid_13");
						mVenue_Detail.price_14 = venue_object.getString("price_14") + "_" + venue_object.getString("valid_14");
						mVenue_Detail.price_15 = venue_object.getString("price_15") + "_" + venue_object.getString("valid_15");
						mVenue_Detail.price_16 = venue_object.getString("price_16") + "_" + venue_object.getString("valid_16");
						venues.add(mVenue_Detail);
					}
				}
				// Set only after the loop finishes; a failure on any venue skips this, leaving
				// venues null while date, opening time and merchant stay set.
				reserves.venues = venues;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reserves;
	}
}
