// Stand-in for the pay app's SDK (com.tencent.mm.sdk.openapi), which no registry serves: makes its API.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the API. No pay app is reached here: the API says the app is not there and answers
 * every payment unpaid, unless a test has called setPaying(true).
 */
public class WXAPIFactory {
	private static boolean paying;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalApi();
	}

	/**
	 * For tests only: true makes every API act as if a pay app were on the device that pays each
	 * request; false (the default) as if there were none.
	 */
	public static synchronized void setPaying(boolean paying) {
		WXAPIFactory.paying = paying;
	}

	private static synchronized boolean isPaying() {
		return paying;
	}

	private static class LocalApi implements IWXAPI {

		/** There is no pay app to register with; an id given counts as registered. */
		@Override
		public boolean registerApp(String appId) {
			return appId != null && appId.length() > 0;
		}

		@Override
		public boolean isWXAppInstalled() {
			return isPaying();
		}

		@Override
		public boolean sendReq(PayReq req) {
			return isPaying();
		}
	}
}
