/*
 * Static registry of activities: finishAll finishes every one that is not already finishing, then
 * empties the list.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK打开的Activity，退出时统一关闭
 */
public class JyActivityCollector {

	/**
	 * Holds strong references until finishAll runs, and an activity added twice appears twice.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped, so finish is not called on them a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
