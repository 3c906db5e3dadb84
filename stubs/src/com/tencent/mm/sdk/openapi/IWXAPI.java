// Stand-in for the pay app's SDK (com.tencent.mm.sdk.openapi), which no registry serves: its API.
package com.tencent.mm.sdk.openapi;

/**
 * Talks to the pay app on the device; made by WXAPIFactory.
 */
public interface IWXAPI {

	/** Registers the app with the pay app under its app id; true when it took. */
	boolean registerApp(String appId);

	/** Whether the pay app is on the device. */
	boolean isWXAppInstalled();

	/** Hands a payment to the pay app; true when it was paid. */
	boolean sendReq(PayReq req);
}
