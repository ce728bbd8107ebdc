package com.oblelio.fusionsdk.inf;

/**
 * 网络请求结果回调
 */
public interface JyRequestCallback {

	/**
	 * @param requestType 请求类型
	 * @param isSucc 网络请求是否成功
	 * @param result 成功时为服务器返回的内容，失败时为错误提示
	 */
	public boolean onRequestCallback(int requestType, boolean isSucc, String result);
}
