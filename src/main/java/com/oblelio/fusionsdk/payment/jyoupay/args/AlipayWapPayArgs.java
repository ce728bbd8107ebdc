/*
 * Pairs a payment page URL with the URL that marks success; both are kept exactly as given.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 支付宝WAP支付参数
 */
public class AlipayWapPayArgs {
	public String alipayWapUrl;
	public String alipaySuccessUrl;

	public AlipayWapPayArgs(String alipayWapUrl, String alipaySuccessUrl) {
		this.alipayWapUrl = alipayWapUrl;
		this.alipaySuccessUrl = alipaySuccessUrl;
	}
}
