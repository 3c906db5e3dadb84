// Stand-in for the pay app's SDK (com.tencent.mm.sdk.openapi), which no registry serves: a pay request.
package com.tencent.mm.sdk.openapi;

/**
 * A payment to ask the pay app for: the order's trade number, what it is for and the total in
 * cents.
 */
public class PayReq {
	public String outTradeNo;
	public String body;
	public int totalFee;
}
