/*
 * Holds the page address and the result address for a Heepay WeChat payment, both set once by the
 * constructor.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 汇付宝微信支付参数
 */
public class HeepayPayArgs {
	public String heePayUrl;
	public String heePaySuccessUrl;

	public HeepayPayArgs(String heePayUrl, String heePaySuccessUrl) {
		this.heePayUrl = heePayUrl;
		this.heePaySuccessUrl = heePaySuccessUrl;
	}
}
