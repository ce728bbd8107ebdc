/*
 * Static registry of open pay screens: each screen registers itself, and finishAll closes every
 * one still running and empties the list.
 */
package com.oblelio.fusionsdk.payment.jyoupay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面的Activity，支付结束时统一关闭
 */
public class PayActivityCollector {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Iterates over a copy so that removeActivity calls made meanwhile cannot change the list
		// being looped over.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
