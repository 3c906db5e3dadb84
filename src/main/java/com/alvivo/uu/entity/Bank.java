package com.alvivo.uu.entity;

/**
 * A bank card bound to the wallet, as MyWallet.getMyCash reads it from the "bank" array; the
 * card's bank_id is kept as the entity id.
 */
public class Bank extends Entity {

	private static final long serialVersionUID = 1L;

	private String bank_name;
	private String bank_num;

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_num() {
		return bank_num;
	}

	public void setBank_num(String bank_num) {
		this.bank_num = bank_num;
	}
}
