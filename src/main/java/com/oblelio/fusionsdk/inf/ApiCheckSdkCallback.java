/*
 * Receives the parsed server map, delivered on the UI thread when callCheckSdk was given an
 * activity.
 */
package com.oblelio.fusionsdk.inf;

import java.util.Map;

/**
 * 扩展SDK验证结果的回调，Map为服务器返回的数据(code、msg等)
 */
public interface ApiCheckSdkCallback {
	public void onCheckSdkCallback(Map<String, Object> ret);
}
