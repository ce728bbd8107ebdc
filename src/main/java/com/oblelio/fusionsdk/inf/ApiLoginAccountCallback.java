/*
 * Called only for code 0, after JyApiManager has saved the account, uid and platform into
 * FsLocalSaveHelper.
 */
package com.oblelio.fusionsdk.inf;

import com.oblelio.fusionsdk.entity.LoginUserInfo;

/**
 * 融合平台登录验证成功的回调
 */
public interface ApiLoginAccountCallback {
	public void onLoginAccountCallback(LoginUserInfo loginUserInfo);
}
