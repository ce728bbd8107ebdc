/*
 * Holds the Yeepay page address and its result address; the constructor stores both exactly as
 * given, including null.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 易宝支付参数
 */
public class YeepayPayArgs {
	public String myYeePayUrl;
	public String myYeePaySuccessUrl;

	public YeepayPayArgs(String myYeePayUrl, String myYeePaySuccessUrl) {
		this.myYeePayUrl = myYeePayUrl;
		this.myYeePaySuccessUrl = myYeePaySuccessUrl;
	}
}
