// Stand-in for a payment SDK's pay task (com.alipay.sdk.app), which no registry serves.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order. No payment service is reached here: every order is answered unpaid, unless a
 * test has called setAnswerPaid(true).
 */
public class PayTask {
	private static boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** Pays the order that orderInfo describes; true when it was paid. */
	public boolean pay(String orderInfo) {
		synchronized (PayTask.class) {
			return answerPaid;
		}
	}

	/** For tests only: true makes every order answer paid, false (the default) unpaid. */
	public static synchronized void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}
}
