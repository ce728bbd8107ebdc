/*
 * Entry points for optional third-party statistics and payment SDKs, reached through a lazily
 * created singleton. The login statistic only logs. A payment request logs an error and reports
 * failure to the FsListener held by FsLocalSaveHelper.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

import com.oblelio.fusionsdk.define.JySDKStateCode;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.listener.FsListener;

import org.json.JSONObject;

/**
 * 可选的第三方SDK(统计、支付)的入口。本工程没有打包任何第三方SDK：统计只记录日志，支付直接回调失败
 */
public class ThirdSdkUtil {

	private static ThirdSdkUtil instance = null;

	public static ThirdSdkUtil getInstance() {
		if (instance == null) {
			instance = new ThirdSdkUtil();
		}
		return instance;
	}

	public void statLoginAccount(Activity activity, String platformName, String accountName) {
		JyLog.i("statLoginAccount,platform=" + platformName + ",account=" + accountName);
	}

	public void pay3rdSdk(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject json) {
		// orderInfo must not be null, because its bill number is read before anything else.
		JyLog.e("pay3rdSdk,没有可用的第三方支付SDK,fsBillNo=" + orderInfo.getFsBillNo());
		FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		// With no listener registered, the failure is only logged. Otherwise onPayFailed gets 2 as
		// its first argument, JYSDK_PAY_FAIL and the message.
		if (fsListener != null) {
			fsListener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "没有可用的第三方支付SDK");
		}
	}
}
