/*
 * Looks up string resources by name in a given package through a shared instance. The instance is
 * rebuilt whenever the Resources object or the package name changes.
 */
package com.oblelio.fusionsdk.util;

import android.content.res.Resources;

/**
 * 按名称读取资源
 */
public class ReflectResource {

	private static ReflectResource instance = null;
	private Resources resources;
	private String packageName;

	private ReflectResource(Resources resources, String packageName) {
		this.resources = resources;
		this.packageName = packageName;
	}

	public static ReflectResource getInstance(Resources resources, String packageName) {
		// Resources are compared by reference, so any other Resources instance replaces the cached
		// one. packageName must not be null here.
		if (instance == null || instance.resources != resources || !packageName.equals(instance.packageName)) {
			instance = new ReflectResource(resources, packageName);
		}
		return instance;
	}

	/**
	 * 名称对应的字符串资源，没有时返回名称本身
	 */
	public String getResApkString(String name) {
		int id = resources.getIdentifier(name, "string", packageName);
		// getIdentifier gives 0 when no such string exists, so a missing name comes back
		// unchanged.
		return id == 0 ? name : resources.getString(id);
	}
}
