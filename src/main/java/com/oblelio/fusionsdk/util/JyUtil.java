/*
 * Collects helpers for toasts and dialogs, the current time in seconds, AES with an MD5-derived
 * key, hex conversion, input format checks and app-label lookup. encrypt, parseByte2HexStr,
 * parseHexStr2Byte and decrypt form a round trip: the login screen turns stored hex back into
 * bytes and then decrypts them.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 常用工具方法
 */
public class JyUtil {

	public static void showTip(Context context, String msg) {
		// A null context is ignored, e.g. when a fragment has already been detached.
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showDefaultDialog(Activity activity, String title, String msg) {
		// The OK button has no listener, so tapping it only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 当前时间(秒)
	 */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * AES加密，密钥为password的MD5
	 */
	public static byte[] encrypt(String content, String password) {
		// content.getBytes() uses the platform default charset, while the key is derived from
		// UTF-8 bytes.
		return aes(Cipher.ENCRYPT_MODE, content.getBytes(), password);
	}

	/**
	 * AES解密，与encrypt对应
	 */
	public static byte[] decrypt(byte[] content, String password) {
		return aes(Cipher.DECRYPT_MODE, content, password);
	}

	private static byte[] aes(int mode, byte[] content, String password) {
		try {
			// The MD5 digest is always 16 bytes, so the cipher is AES-128 whatever the password
			// length.
			byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(content);
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
		}
		// Any failure, including bad padding from a wrong password, returns null.
		return null;
	}

	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			// Each byte becomes two uppercase hex characters; e.g. bytes {10, -1} give 0AFF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		// With odd-length input the last character is ignored; a pair that is not hex throws
		// NumberFormatException.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * 密码只能为数字和字母
	 */
	public static boolean isAWPwdFormat(String pwd) {
		// At least one character is required: an empty string fails the + quantifier.
		return pwd != null && pwd.matches("[A-Za-z0-9]+");
	}

	/**
	 * 账号只能为数字、字母和_
	 */
	public static boolean isAWAccountFormat(String account) {
		// Same rule as isAWPwdFormat, with _ also allowed.
		return account != null && account.matches("[A-Za-z0-9_]+");
	}

	public static String getAppName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
		}
		// Returns an empty string when the package cannot be found.
		return "";
	}
}
