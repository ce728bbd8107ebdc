/*
 * Static helpers for login verification and package checks. getJyLoginVerifyKey joins account,
 * token and app id, hashes the text with stringToMD5 and prefixes "jyvrf_". hasInstallApk asks
 * PackageManager whether a package name is known.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.security.MessageDigest;

public class JyGameHelper {

	/**
	 * For account "a", token "b" and appId 7 the hashed text is "ab7"; a null account or token
	 * becomes the text "null".
	 */
	public static String getJyLoginVerifyKey(String loginAccount, String loginToken, int appId) {
		String result = loginAccount + loginToken + appId;
		result = stringToMD5(result);
		result = "jyvrf_" + result;
		return result;
	}
	
	/**
	 * 检测手机是否安装指定包名应用.
	 * 
	 * @param context
	 * @param apkPackageName
	 * @return
	 * @throws Resources.NotFoundException
	 */
	public static boolean hasInstallApk(Context context, String apkPackageName) throws Resources.NotFoundException {
		boolean result = false;
		// A null or empty name returns false without querying the package manager.
		if (TextUtils.isEmpty(apkPackageName)) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();

		try {
			packageManager.getPackageInfo(apkPackageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		} catch (Exception e) {
			// Any exception other than NameNotFoundException is rethrown as
			// Resources.NotFoundException, which drops the original message.
			throw new Resources.NotFoundException();
		}
		return result;
	}
	
	public static String stringToMD5(String in) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(in.getBytes("UTF-8"));
			StringBuilder stringBuilder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Bytes below 0x10 get a leading zero so that every byte gives two hex digits and
				// the digest becomes 32 characters.
				if ((b & 0xFF) < 0x10) {
					stringBuilder.append("0");
				}
				stringBuilder.append(Integer.toHexString(b & 0xFF));
			}
			result = stringBuilder.toString();
		} catch (Exception e) {
			// If hashing fails, the input itself is returned, cut to its first 32 characters.
			if (in.length() > 32) {
				result = in.substring(0, 32);
			} else {
				result = in;
			}
		}
		return result;
	}
	
	
}
