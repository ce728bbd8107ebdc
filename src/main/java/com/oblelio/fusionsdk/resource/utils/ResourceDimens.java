/*
 * Maps dimension names to fixed float values with no unit conversion, and returns 0 for a null,
 * empty or unknown name, e.g. "login_layout_width_size" gives 330.
 */
package com.oblelio.fusionsdk.resource.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceDimens {
	private static Map<String, Float> resourceFloatMap = new HashMap<String, Float>();
	
	static {
		resourceFloatMap.put("login_layout_width_size", 330f);
	}
	
	public static Float getDimen(String resName) {
		Float default_f = 0f;
		if(!TextUtils.isEmpty(resName)) {
			if(resourceFloatMap.get(resName) != null) {
				return resourceFloatMap.get(resName);
			}
		}
		return default_f;
	}
}
