package com.alvivo.uu.entity;

/**
 * One priced item of a venue site (a SelectMerchantdate of type "2"), by name and price.
 */
public class MerchantDetail extends Entity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
