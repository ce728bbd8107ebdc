/*
 * Wraps android.util.Log under one tag and checks FsLocalSaveHelper's log level again on every
 * call, so level changes take effect at once.
 */
package com.oblelio.fusionsdk.util;

import android.util.Log;

import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;

/**
 * SDK日志，按FsLocalSaveHelper.getLogLevel()输出：0关闭，1错误，2信息，3调试
 */
public class JyLog {

	private static final String TAG = "FusionSDK";

	public static void e(String msg) {
		if (FsLocalSaveHelper.getInstance().getLogLevel() >= 1) {
			// Prefixing "" turns a null msg into the text null instead of passing null to Log.
			Log.e(TAG, "" + msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (FsLocalSaveHelper.getInstance().getLogLevel() >= 1) {
			Log.e(TAG, "" + msg, tr);
		}
	}

	public static void i(String msg) {
		if (FsLocalSaveHelper.getInstance().getLogLevel() >= 2) {
			Log.i(TAG, "" + msg);
		}
	}

	public static void d(String msg) {
		if (FsLocalSaveHelper.getInstance().getLogLevel() >= 3) {
			Log.d(TAG, "" + msg);
		}
	}
}
