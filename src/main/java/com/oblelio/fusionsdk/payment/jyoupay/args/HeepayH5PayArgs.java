/*
 * A payment page URL and a success URL, stored unchanged with no checks.
 */
package com.oblelio.fusionsdk.payment.jyoupay.args;

/**
 * 汇付宝微信H5支付参数
 */
public class HeepayH5PayArgs {
	public String heePayH5Url;
	public String heePayH5SuccessUrl;

	public HeepayH5PayArgs(String heePayH5Url, String heePayH5SuccessUrl) {
		this.heePayH5Url = heePayH5Url;
		this.heePayH5SuccessUrl = heePayH5SuccessUrl;
	}
}
