package com.alvivo.uu.activity;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvivo.uu.AppConfig;

import java.util.Locale;

/**
 * Pays an order through the payment SDK: the page sets the subject, the trade number and the
 * total (in yuan) and calls pay(). ISPAY tells the pages that show after a payment that one went
 * through; each payment starts by clearing it, and the pages clear it once read. The payment
 * service tells the app's server of a paid order at the notify address given with the order.
 */
public class Alipay {
	public static boolean ISPAY = false;

	private final Activity activity;
	private String subject;
	private String out_trade_no;
	private double total_fee;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setTotal_fee(double total_fee) {
		this.total_fee = total_fee;
	}

	public void pay() {
		ISPAY = false;
		String orderInfo = "out_trade_no=" + out_trade_no + "&subject=" + subject + "&total_fee="
				+ String.format(Locale.US, "%.2f", total_fee) + "&notify_url=" + AppConfig.getServerUrl()
				+ "payNotify";
		ISPAY = new PayTask(activity).pay(orderInfo);
		Toast.makeText(activity, ISPAY ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
	}
}
