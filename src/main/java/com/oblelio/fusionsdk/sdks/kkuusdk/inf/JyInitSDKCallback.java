/*
 * Takes no parameters, so implementers receive no status, only the call itself.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.inf;

/**
 * KKUU SDK初始化完成的回调
 */
public interface JyInitSDKCallback {
	public void initCallback();
}
