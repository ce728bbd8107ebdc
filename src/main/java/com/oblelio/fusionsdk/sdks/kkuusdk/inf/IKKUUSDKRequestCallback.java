/*
 * Single-method callback through which each parsed server reply is delivered; callers read code as
 * an int and msg as a String from the map.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.inf;

import java.util.Map;

/**
 * KKUU账号服务器返回结果的回调，Map为解析后的返回数据(code、msg等)
 */
public interface IKKUUSDKRequestCallback {
	public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson);
}
