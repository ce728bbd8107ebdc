package com.oblelio.fusionsdk.payment.jyoupay.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.oblelio.fusionsdk.payment.jyoupay.HeepayWXActivity;
import com.oblelio.fusionsdk.util.JyUtil;

/**
 * 支付界面各支付方式的入口。网页支付在HeepayWXActivity中打开，页面的结果地址结束支付；
 * 点击的支付方式在支付界面恢复前不可再点击
 */
public class JyPayHelper {

	private static JyPayHelper instance = null;

	public static JyPayHelper getInstance() {
		if (instance == null) {
			instance = new JyPayHelper();
		}
		return instance;
	}

	/**
	 * 在网页支付界面打开url，successUrl为支付结果地址
	 */
	private void openPayPage(Activity activity, View view, String url, String successUrl) {
		view.setClickable(false);
		Intent intent = new Intent(activity, HeepayWXActivity.class);
		intent.putExtra("heePayH5Url", url);
		intent.putExtra("heePayH5SuccessUrl", successUrl);
		activity.startActivity(intent);
	}

	public void alipay(Activity activity, View view, Intent payInfo) {
		String wapUrl = payInfo.getStringExtra("alipayWapUrl");
		if (!TextUtils.isEmpty(wapUrl)) {
			openPayPage(activity, view, wapUrl, payInfo.getStringExtra("alipaySuccessUrl"));
		} else {
			JyUtil.showTip(activity, "暂不支持支付宝支付");
		}
	}

	/**
	 * 微信支付：汇付宝页面
	 */
	public void weixinPay(Activity activity, View view, Intent payInfo) {
		view.setClickable(false);
		Intent intent = new Intent(payInfo);
		intent.setClass(activity, HeepayWXActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 银行卡和充值卡支付：易宝页面
	 */
	public void yeePay(Activity activity, View view, Intent payInfo) {
		openPayPage(activity, view, payInfo.getStringExtra("myYeePayUrl"), payInfo.getStringExtra("myYeePaySuccessUrl"));
	}
}
