/*
 * Maps a few fixed color names to hex strings, and returns "#ffffff" for a null, empty or unknown
 * name, e.g. "jy_black" gives "#000000" and "missing" gives "#ffffff".
 */
package com.oblelio.fusionsdk.resource.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceColor {
	private static Map<String, String> resourceColorMap = new HashMap<String, String>();
	
	static {
		resourceColorMap.put("lw_link_default_color", "#FD8325");
		
		resourceColorMap.put("jy_black", "#000000");
		resourceColorMap.put("jy_white", "#ffffff");
	}
	
	public static String getColor(String colorName) {
		String default_color = "#ffffff";
		if(!TextUtils.isEmpty(colorName)) {
			if(resourceColorMap.get(colorName) != null) {
				return resourceColorMap.get(colorName);
			}
		} else {
			return default_color;
		}
		
		return default_color;
	}
}
