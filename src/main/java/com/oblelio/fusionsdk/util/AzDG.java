/*
 * Reverses a byte scramble keyed by a byte array, undoing the steps listed in the class comment in
 * reverse order.
 */
package com.oblelio.fusionsdk.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * AzDG解密：密文为base64文本，解码后与密钥MD5的十六进制串循环异或，
 * 结果每两个字节为一组(随机字节, 数据字节^随机字节)
 */
public class AzDG {

	public static byte[] decrypt(byte[] data, byte[] key) {
		try {
			byte[] tmp = Base64.decode(data, Base64.DEFAULT);
			byte[] md5Key = md5Hex(key);
			for (int i = 0; i < tmp.length; i++) {
				// The hex MD5 is 32 ASCII bytes, so byte i uses key byte i mod 32; e.g. byte 33
				// uses key byte 1.
				tmp[i] = (byte) (tmp[i] ^ md5Key[i % md5Key.length]);
			}
			// An odd length drops the last byte; e.g. 7 decoded bytes give 3 output bytes.
			byte[] result = new byte[tmp.length / 2];
			for (int i = 0; i < result.length; i++) {
				result[i] = (byte) (tmp[2 * i + 1] ^ tmp[2 * i]);
			}
			return result;
		} catch (Exception e) {
			JyLog.e("AzDG decrypt error", e);
		}
		// Failure returns an empty array, never null.
		return new byte[0];
	}

	private static byte[] md5Hex(byte[] key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Each digest byte becomes two lowercase hex digits.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString().getBytes("UTF-8");
	}
}
