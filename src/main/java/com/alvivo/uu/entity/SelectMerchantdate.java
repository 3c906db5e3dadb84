package com.alvivo.uu.entity;

import java.util.List;

/**
 * One bookable site of a venue, as Venue.getHomePageData reads it. Type "2" is a site with a price
 * list (merchantDetails); any other type is booked at its idle_price.
 */
public class SelectMerchantdate extends Entity {

	private static final long serialVersionUID = 1L;

	private String merchantName;
	private String type;
	private int sport_id;
	private String sport_name;
	private String idle_price;
	private List<MerchantDetail> merchantDetails;

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSport_id() {
		return sport_id;
	}

	public void setSport_id(int sport_id) {
		this.sport_id = sport_id;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public String getIdle_price() {
		return idle_price;
	}

	public void setIdle_price(String idle_price) {
		this.idle_price = idle_price;
	}

	public List<MerchantDetail> getMerchantDetails() {
		return merchantDetails;
	}

	public void setMerchantDetails(List<MerchantDetail> merchantDetails) {
		this.merchantDetails = merchantDetails;
	}
}
