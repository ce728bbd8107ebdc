/*
 * Carries a single payment-parameter string, set by the constructor exactly as it is given.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 威富通微信支付参数
 */
public class WftpayPayArgs {
	public String swiftPassWXPayParams;

	public WftpayPayArgs(String swiftPassWXPayParams) {
		this.swiftPassWXPayParams = swiftPassWXPayParams;
	}
}
