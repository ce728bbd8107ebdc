/*
 * Builds and sends the platform's five requests: login check, order, pay notify, extra SDK check
 * and extension info. Each is an anonymous ApiRequestCallback handed to JyNetWorker.fsRequestData
 * with its own request type, 201 to 205. Each getDataJson starts from getCommonJson and adds
 * request-specific fields. Results are moved to the UI thread through runOnUi before they reach
 * callers or shared state. A successful login writes the account into FsLocalSaveHelper, and the
 * order and SDK-check requests later send it as account_name.
 */
package com.oblelio.fusionsdk.net;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.FsPayParams;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.helper.JyGameHelper;
import com.oblelio.fusionsdk.inf.ApiCheckSdkCallback;
import com.oblelio.fusionsdk.inf.ApiLoginAccountCallback;
import com.oblelio.fusionsdk.inf.ApiPayRequestCallback;
import com.oblelio.fusionsdk.inf.ApiRequestCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.FsStatUtil;
import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;

import java.util.Map;

import org.json.JSONException;

/**
 * 融合平台接口
 */
public class JyApiManager {

	/**
	 * Created on first getInstance; it holds no per-request state, since everything a request
	 * needs lives in its callback.
	 */
	private static JyApiManager instance = null;

	/**
	 * Each request appends its endpoint name to this base, such as loginAccount.do or
	 * payRequest.do.
	 */
	private static final String FS_API_URL = "http://api.example/api/";

	public static JyApiManager getInstance() {
		if (instance == null) {
			instance = new JyApiManager();
		}
		return instance;
	}

	/**
	 * 所有请求共有的参数
	 */
	private JyJsonObject getCommonJson(Activity activity, FsInitParams params) throws JSONException {
		// Called inside getDataJson, so req_time is taken when the body is built; a retry gets a
		// fresh time because it builds a new callback.
		JyJsonObject dataJson = new JyJsonObject();
		dataJson.put("req_time", JyUtil.now());
		dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
		dataJson.put("sdk_name", FusionConfigHelper.getInstance().getSdkName());
		// A null init-parameter object gives an empty channel_tag instead of an exception.
		dataJson.put("channel_tag", params != null ? params.channel_tag : "");
		dataJson.put("fac_no", FsStatUtil.getFacNo(activity));
		dataJson.put("pkg_name", FsStatUtil.getPackageName(activity));
		dataJson.put("pkg_ver", FsStatUtil.getPackageVersion(activity));
		return dataJson;
	}

	/**
	 * 在UI线程执行
	 */
	private void runOnUi(Activity activity, Runnable runnable) {
		// Without an activity the runnable runs immediately on the calling thread.
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * SDK登录成功后，由融合平台验证登录
	 */
	public void callLoginAccount(final Activity activity, final String sdkName, final String platformName,
			final ApiLoginAccount accountInfo, final ApiLoginAccountCallback callback) {
		// Type 201 tags this request; the loading text appears only when loading dialogs are
		// enabled and the activity is non-null.
		JyNetWorker.fsRequestData(FS_API_URL + "loginAccount.do", new ApiRequestCallback(activity, "正在验证登录，请稍候....") {
			@Override
			public JyJsonObject getDataJson(FsInitParams params) throws JSONException {
				// A null map gives a null token instead of an exception; the same token feeds both
				// the token field and the sign.
				String token = accountInfo.loginParams != null ? accountInfo.loginParams.get("token") : null;
				JyJsonObject dataJson = getCommonJson(activity, params);
				// sdk_name is put a second time here, with the caller's value instead of the
				// configured one.
				dataJson.put("sdk_name", sdkName);
				dataJson.put("platform", platformName);
				dataJson.put("account_name", accountInfo.accountName);
				dataJson.put("token", token);
				// The sign is computed from account name, token and app id, so these must be the
				// same values that are put into the request.
				dataJson.put("sign", JyGameHelper.getJyLoginVerifyKey(accountInfo.accountName, token,
						FusionConfigHelper.getInstance().getFsAppID()));
				return dataJson;
			}

			@Override
			public void onApiRequestCallback(final int code, final String msg, final Map<String, Object> result) {
				runOnUi(activity, new Runnable() {
					@Override
					public void run() {
						// Only code 0 counts as success; login_account, token and platform_uid
						// must be strings or absent, because they are cast to String.
						if (code == 0) {
							LoginUserInfo loginUserInfo = new LoginUserInfo((String) result.get("login_account"),
									(String) result.get("token"), (String) result.get("platform_uid"));
							// Saved before the callback so the listener and later requests see the
							// new account, uid and platform.
							FsLocalSaveHelper.getInstance().setLoginAccount(loginUserInfo.getLoginAccount());
							FsLocalSaveHelper.getInstance().setLoginUUID(loginUserInfo.getPlatformUid());
							FsLocalSaveHelper.getInstance().setLoginPlatform(platformName);
							callback.onLoginAccountCallback(loginUserInfo);
						} else {
							JyLog.e("callLoginAccount fail,code=" + code + ",msg=" + msg);
							// The tip depends on isShowErrTip; the listener is told in either
							// case, with type 2 and the server's code and message.
							if (FsLocalSaveHelper.getInstance().isShowErrTip()) {
								JyUtil.showTip(activity, msg);
							}
							FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
							if (fsListener != null) {
								fsListener.onLoginFailed(platformName, 2, code, msg);
							}
						}
					}
				});
			}

			@Override
			public void onNetworkErrOkCallback() {
				// Retry builds a fresh request with the same arguments, so the dialog can repeat
				// until the user cancels. Cancel uses the base class's empty hook, so neither the
				// callback nor the listener hears of it.
				callLoginAccount(activity, sdkName, platformName, accountInfo, callback);
			}
		}, 201);
	}

	/**
	 * 向融合平台下单，返回的数据交给callback
	 */
	public void callPayRequest(final Activity activity, final String strParams, final FsPayParams fsPayParams,
			final GameRoleInfo roleInfo, final String allSDKInfos, final ApiPayRequestCallback callback) {
		// Type 202; the retry below resends with the same role, parameters and SDK info.
		JyNetWorker.fsRequestData(FS_API_URL + "payRequest.do", new ApiRequestCallback(activity, "正在创建订单，请稍候....") {
			@Override
			public JyJsonObject getDataJson(FsInitParams params) throws JSONException {
				JyJsonObject dataJson = getCommonJson(activity, params);
				// Taken from the account saved by the last successful login, not from roleInfo.
				dataJson.put("account_name", FsLocalSaveHelper.getInstance().getLoginAccount());
				dataJson.put("pay_money", fsPayParams.getPayMoney());
				dataJson.put("goods_id", fsPayParams.getGoodsId());
				dataJson.put("goods_name", fsPayParams.getGoodsName());
				dataJson.put("goods_desc", fsPayParams.getGoodsDesc());
				dataJson.put("goods_count", fsPayParams.getGoodsCount());
				dataJson.put("cp_ext", fsPayParams.getCpExt());
				dataJson.put("is_sandbox", fsPayParams.getIsSandbox());
				dataJson.put("server_id", roleInfo.getServerID());
				dataJson.put("role_id", roleInfo.getRoleID());
				dataJson.put("role_name", roleInfo.getRoleName());
				// strParams and allSDKInfos are sent unchanged as pay_params and sdk_infos.
				dataJson.put("pay_params", strParams);
				dataJson.put("sdk_infos", allSDKInfos);
				return dataJson;
			}

			@Override
			public void onApiRequestCallback(int code, String msg, final Map<String, Object> result) {
				runOnUi(activity, new Runnable() {
					@Override
					public void run() {
						callback.onPayRequestCallback(result);
					}
				});
			}

			@Override
			public void onNetworkErrOkCallback() {
				callPayRequest(activity, strParams, fsPayParams, roleInfo, allSDKInfos, callback);
			}
		}, 202);
	}

	/**
	 * 适配器支付完成后通知融合平台
	 */
	public void callPayNotify(final Activity activity, final String sdkName, final FsOrderInfo fsOrderInfo,
			final String payResultRet) {
		// No retry override: on a network failure both dialog buttons end the request, and a
		// server answer is only logged.
		JyNetWorker.fsRequestData(FS_API_URL + "payNotify.do", new ApiRequestCallback(activity, null) {
			@Override
			public JyJsonObject getDataJson(FsInitParams params) throws JSONException {
				JyJsonObject dataJson = getCommonJson(activity, params);
				dataJson.put("sdk_name", sdkName);
				dataJson.put("fs_bill_no", fsOrderInfo.getFsBillNo());
				dataJson.put("goods_id", fsOrderInfo.getGoodsId());
				dataJson.put("pay_money", fsOrderInfo.getPayMoney());
				// payResultRet is sent as given; nothing from this request goes back to the game.
				dataJson.put("pay_result", payResultRet);
				return dataJson;
			}

			@Override
			public void onApiRequestCallback(int code, String msg, Map<String, Object> result) {
				JyLog.i("callPayNotify,code=" + code + ",msg=" + msg);
			}
		}, 203);
	}

	/**
	 * 提交扩展SDK验证
	 */
	public void callCheckSdk(final Activity activity, final Map<String, String> extras, final ApiCheckSdkCallback callback) {
		// Type 204; a network failure here likewise ends at the dialog without reaching the
		// callback.
		JyNetWorker.fsRequestData(FS_API_URL + "checkSdk.do", new ApiRequestCallback(activity, null) {
			@Override
			public JyJsonObject getDataJson(FsInitParams params) throws JSONException {
				JyJsonObject dataJson = getCommonJson(activity, params);
				dataJson.put("account_name", FsLocalSaveHelper.getInstance().getLoginAccount());
				// Extras are written last, each key and value as given; a null map adds nothing.
				if (extras != null) {
					for (Map.Entry<String, String> entry : extras.entrySet()) {
						dataJson.put(entry.getKey(), entry.getValue());
					}
				}
				return dataJson;
			}

			@Override
			public void onApiRequestCallback(int code, String msg, final Map<String, Object> result) {
				runOnUi(activity, new Runnable() {
					@Override
					public void run() {
						callback.onCheckSdkCallback(result);
					}
				});
			}
		}, 204);
	}

	/**
	 * 请求融合平台的扩展配置，返回内容原样交给callback
	 */
	public void callFsExtInfoRequest(final Activity activity, final JyRequestCallback callback) {
		JyNetWorker.fsRequestData(FS_API_URL + "extInfo.do", new ApiRequestCallback(activity, null) {
			@Override
			public JyJsonObject getDataJson(FsInitParams params) throws JSONException {
				return getCommonJson(activity, params);
			}

			@Override
			public boolean onRequestCallback(final int requestType, final boolean isSucc, final String result) {
				runOnUi(activity, new Runnable() {
					@Override
					public void run() {
						callback.onRequestCallback(requestType, isSucc, result);
					}
				});
				// Returns false on network failure, matching the base class's rule.
				return isSucc;
			}

			@Override
			public void onApiRequestCallback(int code, String msg, Map<String, Object> result) {
			}
		}, 205);
	}
}
