/*
 * Converts dp values to pixels with the system display density.
 */
package com.oblelio.fusionsdk.util;

import android.content.res.Resources;

/**
 * 尺寸换算，如PixValue.dip.valueOf(32)为32dp对应的像素
 */
public class PixValue {

	public static final PixValue dip = new PixValue();

	public int valueOf(float value) {
		// Adding 0.5 before the int cast rounds to nearest: 33 dp at density 1.5 gives 49.5 + 0.5
		// = 50.0, so 50 px.
		return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
