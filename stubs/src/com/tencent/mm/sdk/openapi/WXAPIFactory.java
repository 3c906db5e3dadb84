// Stand-in for the pay app's SDK (com.tencent.mm.sdk.openapi), which no registry serves: makes its API.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Makes the API. No pay app is reached here: the API says the app is there and answers every
 * payment unpaid, unless a test has called setPaying(true). A payment answered paid is
 * also told to the merchant's server, as the payment service does: its out_trade_no and
 * total_fee (cents) are posted to the request's notifyUrl before sendReq returns.
 */
public class WXAPIFactory {
	private static boolean paying;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalApi();
	}

	/**
	 * For tests only: true makes every API act as if the pay app paid each request; false (the
	 * default) as if it paid none.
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
			return true;
		}

		@Override
		public boolean sendReq(PayReq req) {
			if (!isPaying()) {
				return false;
			}
			if (req.notifyUrl != null) {
				notifyMerchant(req.notifyUrl, "result_code=SUCCESS&out_trade_no=" + encode(req.outTradeNo)
						+ "&total_fee=" + req.totalFee);
			}
			return true;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts the notice off the caller's thread (the caller may be the main one) and waits for it. */
	private static void notifyMerchant(final String address, final String form) {
		Thread post = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
					connection.getResponseCode();
					connection.disconnect();
				} catch (java.io.IOException e) {
					// the merchant's server is not reached: the payment stands, unnotified
				}
			}
		});
		post.start();
		try {
			post.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
