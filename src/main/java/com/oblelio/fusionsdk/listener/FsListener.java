/*
 * Every outcome reaches the game through these methods. Failure methods carry a source type, an
 * error code and a message; for example, a platform login rejection calls onLoginFailed(platform,
 * 2, code, msg) with the server's code.
 */
package com.oblelio.fusionsdk.listener;

import com.oblelio.fusionsdk.entity.LoginUserInfo;

/**
 * 游戏实现的融合SDK监听器，type为结果的来源(2:SDK)
 */
public interface FsListener {

	public void onInitSuccess();

	public void onInitFailed(int type, int errorCode, String errorMsg);

	public void onLoginSuccess(String platform, LoginUserInfo loginUserInfo);

	public void onLoginFailed(String platform, int type, int errorCode, String errorMsg);

	public void onLogoutSuccess();

	public void onLogoutFailed(int type, int errorCode, String errorMsg);

	public void onPaySuccess();

	public void onPayFailed(int type, int errorCode, String errorMsg);

	public void onExtendResult(int funcCode, String result);

	public void onExitSuccess();
}
