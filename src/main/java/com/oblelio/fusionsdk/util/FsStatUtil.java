/*
 * Collects device and app identifiers for requests. The device values come from KKUUGameUtil, and
 * the package name and version come from the Context.
 */
package com.oblelio.fusionsdk.util;

import android.content.Context;

import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUUGameUtil;

/**
 * 请求中上报的设备和应用信息
 */
public class FsStatUtil {

	/**
	 * 设备标识(android_id)
	 */
	public static String getFacNo(Context context) {
		return KKUUGameUtil.getHardwareId(context);
	}

	public static String getDeviceInfo() {
		return KKUUGameUtil.getPhoneInfo();
	}

	public static String getPhoneIMEI(Context context) {
		return KKUUGameUtil.getPhoneIMEI(context);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getPackageVersion(Context context) {
		try {
			// Returns versionName, or an empty string when the package lookup fails; versionName
			// itself may be null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
		}
		return "";
	}
}
