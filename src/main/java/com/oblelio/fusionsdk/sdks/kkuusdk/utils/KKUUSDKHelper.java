/*
 * Entry points that tie the SDK into the fusion layer. Login marks the SDK initialized when init
 * parameters exist and then opens the SDK activity on its login screen. Exit tears down the
 * floating icon, and the other methods wrap the token and read the stored account.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.oblelio.fusionsdk.define.FusionPlatform;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.JyInitSDKCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.ui.ObleLioSDKAcitivity;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.HashMap;
import java.util.Map;

public class KKUUSDKHelper {

	public static void exitKKUU() {
		KKUUFloatView.getInstance().destroyFloatView();
	}

	public static ApiLoginAccount getApiLoginAccount(String userId,
			String token) {

		// The token goes into the parameter map under the key "token".
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return new ApiLoginAccount(userId, params);
	}

	public static String getUserId() {
		return KKUULocalSaveHelper.getInstance().getKkuuAccount();
	}

	/**
	 * 标记SDK初始化完成并回调
	 * 
	 * @param activity
	 */
	public static void initSDK(final Activity activity,
			JyInitSDKCallback initSDKCallback) {
		// Marks the platform initialized before calling back, so a login started from the callback
		// sees it as done.
		FsLocalSaveHelper.getInstance().setSdkInitFinished(
				FusionPlatform.SDK_KKUU);

		// Called synchronously, so in loginKKUUSDK the login screen opens within the same call.
		initSDKCallback.initCallback();
	}

	private static void login(Activity activity) {

		KKUULocalSaveHelper.getInstance().setContext(
				activity.getApplicationContext());

		Intent intent = new Intent();
		intent.setClass(activity, ObleLioSDKAcitivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// fragment_type selects the screen the SDK activity opens; 11 is the code used here for
		// login.
		intent.putExtra("fragment_type", 11);
		activity.startActivity(intent);
	}

	public static void loginKKUUSDK(final Activity activity) {

		// A finishing activity cannot start the login screen, so the call only logs.
		if (activity.isFinishing()) {
			JyLog.e("activitygame activity finish");
			return;
		}
		if (FsLocalSaveHelper.getInstance().isSdkInitFinished(
				FusionPlatform.SDK_KKUU)) {
			login(activity);
		} else {
			// Without init parameters nothing is initialized, and the user only sees a tip.
			if (FsLocalSaveHelper.getInstance().getFsInitParams() != null) {
				initSDK(activity, new JyInitSDKCallback() {
					@Override
					public void initCallback() {
						login(activity);
					}
				});
			} else {
				JyUtil.showTip(activity, "对不起，你还没有对KKUUSDK进行初始化！");
			}
		}

	}

}
