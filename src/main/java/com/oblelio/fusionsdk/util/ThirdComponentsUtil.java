/*
 * Lifecycle and payment hooks for optional statistics components, reached through a lazily created
 * singleton. Each method only writes one info log line and ignores its Activity argument.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsPayParams;

/**
 * 可选的第三方统计组件的生命周期和支付事件入口。本工程没有打包任何统计组件，只记录日志
 */
public class ThirdComponentsUtil {

	private static ThirdComponentsUtil instance = null;

	public static ThirdComponentsUtil getInstance() {
		if (instance == null) {
			instance = new ThirdComponentsUtil();
		}
		return instance;
	}

	public void onStart(Activity activity) {
		JyLog.i("ThirdComponents onStart");
	}

	public void onStop(Activity activity) {
		JyLog.i("ThirdComponents onStop");
	}

	public void onPause(Activity activity) {
		JyLog.i("ThirdComponents onPause");
	}

	public void onResume(Activity activity) {
		JyLog.i("ThirdComponents onResume");
	}

	public void onDestroy(Activity activity) {
		JyLog.i("ThirdComponents onDestroy");
	}

	public void onPaySuccess(Activity activity, FsPayParams fsPayParams) {
		// A null fsPayParams logs money=0 instead of throwing.
		JyLog.i("ThirdComponents onPaySuccess,money=" + (fsPayParams != null ? fsPayParams.getPayMoney() : 0));
	}
}
