/*
 * Carries no result; it only signals completion to whoever passed it in.
 */
package com.oblelio.fusionsdk.adapter;

/**
 * 适配器操作完成后的回调
 */
public interface IAdapterCallback {
	public void onCallback();
}
