/*
 * Starts each payment method from the payment screen. Web payments (Alipay WAP, Heepay WeChat and
 * Yeepay) open HeepayWXActivity with a page address and a result address. Native Alipay instead
 * builds an RSA-signed order string and hands it to the Alipay PayTask on a worker thread. Every
 * entry point disables the tapped view first, and only the native Alipay path enables it again
 * itself, once the SDK returns. Native Alipay reports its outcome to the FsListener held by
 * FsLocalSaveHelper, and on success closes the payment activities through PayActivityCollector.
 */
package com.oblelio.fusionsdk.payment.jyoupay.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.payment.jyoupay.HeepayWXActivity;
import com.oblelio.fusionsdk.payment.jyoupay.PayActivityCollector;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.LoadingProgressDialog;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付界面各支付方式的入口。网页支付在HeepayWXActivity中打开，页面的结果地址结束支付；
 * 支付宝原生支付交给支付宝SDK。点击的支付方式在支付界面恢复前不可再点击
 */
public class JyPayHelper {

	private static JyPayHelper instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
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
		// On this path nothing in this class makes the view clickable again.
		view.setClickable(false);
		Intent intent = new Intent(activity, HeepayWXActivity.class);
		// Only these two extras reach the page; a null successUrl is passed on as null.
		intent.putExtra("heePayH5Url", url);
		intent.putExtra("heePayH5SuccessUrl", successUrl);
		activity.startActivity(intent);
	}

	/**
	 * 支付宝：有WAP地址时在网页中支付，否则用签名后的订单调用支付宝SDK
	 */
	public void alipay(final Activity activity, final View view, Intent payInfo) {
		// A non-empty alipayWapUrl selects the web page; null or empty falls through to the native
		// SDK.
		String wapUrl = payInfo.getStringExtra("alipayWapUrl");
		if (!TextUtils.isEmpty(wapUrl)) {
			openPayPage(activity, view, wapUrl, payInfo.getStringExtra("alipaySuccessUrl"));
			return;
		}
		final String orderInfo = getAlipayOrderInfo(payInfo);
		// Null means signing failed and was logged in getAlipayOrderInfo; the view has not been
		// disabled yet, so the user can tap again.
		if (orderInfo == null) {
			JyUtil.showTip(activity, "支付宝订单错误");
			return;
		}
		view.setClickable(false);
		LoadingProgressDialog.getInstance().showProgressDialog(activity, "正在打开支付宝，请稍候....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 支付宝SDK的支付会阻塞，需在工作线程中调用
				final String result = new PayTask(activity).pay(orderInfo, true);
				// pay returns on the worker thread, so dismissing the dialog, touching the view
				// and calling the listener must all go back to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingProgressDialog.getInstance().disProgressDialog();
						view.setClickable(true);
						FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
						// Only a result containing resultStatus={9000} counts as success; null or
						// any other status is reported through onPayFailed with first argument 2
						// and JYSDK_PAY_FAIL.
						if (result != null && result.contains("resultStatus={9000}")) {
							if (fsListener != null) {
								fsListener.onPaySuccess();
							}
							// Success closes the activities collected by PayActivityCollector;
							// failure leaves the payment screen open for another try.
							PayActivityCollector.finishAll();
						} else {
							JyUtil.showTip(activity, "订单未支付");
							if (fsListener != null) {
								fsListener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "支付未完成");
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 支付宝订单，用服务器下发的私钥(PKCS8)以RSA签名
	 */
	private String getAlipayOrderInfo(Intent payInfo) {
		// Builds key="value" pairs from the Intent extras in a fixed order; a missing extra
		// becomes the text null inside quotes, e.g. partner="null". The signature covers exactly
		// this string, so changing the order or the quoting changes the sign.
		String orderInfo = "partner=\"" + payInfo.getStringExtra("partner") + "\""
				+ "&seller_id=\"" + payInfo.getStringExtra("sellerID") + "\""
				+ "&out_trade_no=\"" + payInfo.getStringExtra("outTradeNo") + "\""
				+ "&subject=\"" + payInfo.getStringExtra("subject") + "\""
				+ "&body=\"" + payInfo.getStringExtra("body") + "\""
				+ "&total_fee=\"" + payInfo.getStringExtra("rmb") + "\""
				+ "&notify_url=\"" + payInfo.getStringExtra("notifyUrl") + "\"";
		try {
			// myPrivateKey must be base64 text of a PKCS8 RSA key; a missing extra or a bad key
			// throws and ends in the catch below.
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(payInfo.getStringExtra("myPrivateKey"), Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(privateKey);
			signature.update(orderInfo.getBytes("UTF-8"));
			// NO_WRAP keeps the base64 signature on one line, and it is then URL-encoded because
			// base64 can contain +, / and =.
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			return orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			JyLog.e("alipay sign error", e);
		}
		// Any failure in key parsing or signing returns null, which alipay reports to the user.
		return null;
	}

	/**
	 * 微信支付：汇付宝页面
	 */
	public void weixinPay(Activity activity, View view, Intent payInfo) {
		view.setClickable(false);
		// The copy keeps the action and every extra of payInfo and only changes the target
		// component, so the page receives whatever keys the caller set.
		Intent intent = new Intent(payInfo);
		intent.setClass(activity, HeepayWXActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 银行卡和充值卡支付：易宝页面
	 */
	public void yeePay(Activity activity, View view, Intent payInfo) {
		// Reuses openPayPage with the Yeepay keys; missing extras reach the page as null.
		openPayPage(activity, view, payInfo.getStringExtra("myYeePayUrl"), payInfo.getStringExtra("myYeePaySuccessUrl"));
	}
}
