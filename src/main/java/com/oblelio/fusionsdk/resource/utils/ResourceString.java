/*
 * Looks up built-in Chinese text by resource name in a fixed in-memory map, filled once by the
 * static block.
 */
package com.oblelio.fusionsdk.resource.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceString {
	private static Map<String, String> resourceStringMap = new HashMap<String, String>();
	
	static {
		// Any name missing from this map makes getString return an empty string.
		resourceStringMap.put("jy_pay_msg_down", "更多支付方式");
	}
	
	/**
	 * Never returns null. Empty, null or unknown names all give "".
	 */
	public static String getString(String resName) {
		if(!TextUtils.isEmpty(resName)) {
			if(resourceStringMap.get(resName) != null) {
				return resourceStringMap.get(resName);
			}
		}
		return "";
	}
}
