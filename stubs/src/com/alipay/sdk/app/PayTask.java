// Stand-in for a payment SDK's pay task (com.alipay.sdk.app), which no registry serves.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Pays an order. No payment service is reached here: every order is answered unpaid, unless a
 * test has called setAnswerPaid(true). An order answered paid is also told to the merchant's
 * server, as the payment service does: its out_trade_no and total_fee are posted to the
 * order's notify_url before pay returns.
 */
public class PayTask {
	private static boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** Pays the order that orderInfo (key=value pairs joined by &) describes; true when it was paid. */
	public boolean pay(String orderInfo) {
		synchronized (PayTask.class) {
			if (!answerPaid) {
				return false;
			}
		}
		String notifyUrl = null;
		final StringBuilder notice = new StringBuilder("trade_status=TRADE_SUCCESS");
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (key.equals("notify_url")) {
				notifyUrl = value;
			} else if (key.equals("out_trade_no") || key.equals("total_fee")) {
				notice.append('&').append(key).append('=').append(encode(value));
			}
		}
		if (notifyUrl != null) {
			notifyMerchant(notifyUrl, notice.toString());
		}
		return true;
	}

	/** For tests only: true makes every order answer paid, false (the default) unpaid. */
	public static synchronized void setAnswerPaid(boolean paid) {
		answerPaid = paid;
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
