package com.alvivo.uu.activity;

import android.content.Context;
import android.widget.Toast;

import com.alvivo.uu.AppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order through the pay app's SDK: the total in cents, the subject and the trade number.
 * As with Alipay, a payment starts by clearing Alipay.ISPAY and sets it when it went through, and
 * the payment service tells the app's server of a paid order at the notify address.
 */
public class WinXinPay {
	private final Context context;
	private final IWXAPI api;
	private final int total_fee;
	private final String subject;
	private final String out_trade_no;

	public WinXinPay(Context context, int total_fee, String subject, String out_trade_no) {
		this.context = context;
		this.total_fee = total_fee;
		this.subject = subject;
		this.out_trade_no = out_trade_no;
		api = WXAPIFactory.createWXAPI(context, null);
	}

	/** Whether the pay app is on the device to take the payment. */
	public boolean isPaySupported() {
		return api.isWXAppInstalled();
	}

	public void pay() {
		Alipay.ISPAY = false;
		PayReq req = new PayReq();
		req.outTradeNo = out_trade_no;
		req.body = subject;
		req.totalFee = total_fee;
		req.notifyUrl = AppConfig.getServerUrl() + "payNotify";
		Alipay.ISPAY = api.sendReq(req);
		Toast.makeText(context, Alipay.ISPAY ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
	}
}
