/*
 * The UTF-8 bytes of the key string must be 16, 24 or 32 long; otherwise init throws and null is
 * returned.
 */
package com.oblelio.fusionsdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付参数的AES解密：AES/ECB/PKCS5Padding，密文为base64文本
 */
public class CryptAES {

	/**
	 * @return 明文，解密失败时返回null
	 */
	public static String AES_Decrypt(String key, String data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			// The decrypted bytes are read as UTF-8 text.
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			JyLog.e("AES_Decrypt error", e);
		}
		return null;
	}
}
