/*
 * Small view helpers the fragments use to apply drawables that were fetched by name.
 */
package com.oblelio.fusionsdk.resource.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

public class ResourceUtils {

	/**
	 * View.setBackground needs API level 16 or higher.
	 */
	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * 用状态图片作为CheckBox的背景，去掉默认的勾选框
	 */
	public static void setCheckBoxBackground(CheckBox checkBox, Drawable drawable) {
		// The button drawable is cleared first, so only the state drawable set as background is
		// visible.
		checkBox.setButtonDrawable(null);
		checkBox.setBackground(drawable);
	}
}
