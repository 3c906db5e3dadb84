// Stand-in for the pay app's SDK (com.tencent.mm.sdk.openapi), which no registry serves: a pay request.
package com.tencent.mm.sdk.openapi;

/**
 * A payment to ask the pay app for: the order's trade number, what it is for, the total in
 * cents, and the merchant's server address that the payment service notifies once it is paid.
 */
public class PayReq {
	public String outTradeNo;
	public String body;
	public int totalFee;
	public String notifyUrl;
}
