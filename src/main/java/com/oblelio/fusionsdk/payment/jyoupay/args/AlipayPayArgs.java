/*
 * Plain holder of eight string payment arguments, stored exactly as passed with no checks or
 * defaults; the rmb amount is kept as text, not a number.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 支付宝支付参数
 */
public class AlipayPayArgs {
	public String subject;
	public String body;
	public String rmb;
	public String notifyUrl;
	public String outTradeNo;
	public String partner;
	public String sellerID;
	public String myPrivateKey;

	/**
	 * All eight parameters are strings, so arguments passed in the wrong order still compile and
	 * are stored as given.
	 */
	public AlipayPayArgs(String subject, String body, String rmb, String notifyUrl, String outTradeNo, String partner, String sellerID, String myPrivateKey) {
		this.subject = subject;
		this.body = body;
		this.rmb = rmb;
		this.notifyUrl = notifyUrl;
		this.outTradeNo = outTradeNo;
		this.partner = partner;
		this.sellerID = sellerID;
		this.myPrivateKey = myPrivateKey;
	}
}
