/*
 * Builds and sends this SDK's account requests: guest login, login or register, password change,
 * mobile binding, password recovery and SMS code sending. Each method passes a URL, an anonymous
 * KKUUApiRequestCallback and a numeric request type to JyNetWorker.kkuuRequestData. The callback's
 * handleDataJson adds the action-specific fields after the req_time that
 * KKUUApiRequestCallback.getDataJson puts first, and the reply reaches the caller's
 * IKKUUSDKRequestCallback as a result map. If the user confirms a network error prompt,
 * onNetworkErrOkCallback reruns the same method with the same captured arguments, so the retry
 * sends an identical request.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.net;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.FsInitParams;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.net.JyNetWorker;
import com.oblelio.fusionsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.oblelio.fusionsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.oblelio.fusionsdk.util.FsStatUtil;
import com.oblelio.fusionsdk.util.JyJsonObject;

import org.json.JSONException;

/**
 * 网络请求管理中心
 * 
 */
public class KKUUApiManager {

	/**
	 * Created eagerly when the class loads, so the null branch in getInstance runs only if this
	 * field is cleared; the class keeps no per-request state, so one shared instance serves every
	 * call.
	 */
	private static KKUUApiManager instance = new KKUUApiManager();

	/**
	 * Loading texts passed as loadTips by the modify, bind, recover and send-code calls; the guest
	 * and login calls pass an empty string instead.
	 */
	private static String TIP_MODIFY_ACCOUNT = "正在修改密码，请稍候....";
	private static String TIP_BIND_MOBILE = "正在绑定手机号码，请稍候....";
	private static String TIP_FINDBACK_PWD = "正在重置密码，请稍候....";
	private static String TIP_SENDCODE = "正在获取验证码，请稍候....";
	
	/**
	 * Action values sent verbatim in the action field: login and new_account fit the actionType of
	 * callSdkLoginOrRegister, and the two code values fit the action of callSdkSendVerifyCode.
	 */
	public final String ACTION_LOGIN_TYPE = "login";
	public final String ACTION_REGISTER_TYPE = "new_account";
	public final String ACTION_FIND_PWD_CODE="find_pwd_code";
	public final String ACTION_BIND_MOBILE_CODE="bind_mobile_code";
	public static KKUUApiManager getInstance() {
		if (instance == null) {
			instance = new KKUUApiManager();
		}
		return instance;
	}

	/**
	 * 游客登录
	 * 
	 * @param context
	 * @param kkuuRequestCallback
	 */
	public void callSdkLoginGuest(final Activity context,
			final IKKUUSDKRequestCallback kkuuRequestCallback) {
		// Uses the four-argument constructor, passing the URL as curActionUrl and an empty
		// loadTips.
		String curUrl = "http://sdk2.game-api.example/api/guest.do";
		JyNetWorker.kkuuRequestData(curUrl, new KKUUApiRequestCallback(context,
				curUrl, "", kkuuRequestCallback) {
			@Override
			public void handleDataJson(FsInitParams params,JyJsonObject dataJson)
					throws JSONException {
				dataJson.put("action", "new_guest");
				dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
				// game_id comes from the saved KKUUGameParams, whose gameId is 0 until set, so the
				// game params must be stored before a guest or login request.
				dataJson.put("game_id", KKUULocalSaveHelper.getInstance().getKkuuGameParams().getGameId());
				dataJson.put("channel_tag", params.channel_tag);// 渠道标识
				dataJson.put("fac_no", FsStatUtil.getFacNo(context));// 设备获得的一个标识的参数
				dataJson.put("devc_info", FsStatUtil.getDeviceInfo());// 手机信息
				dataJson.put("imei", FsStatUtil.getPhoneIMEI(context));// 手机唯一标识号码
				dataJson.put("pkg_name", FsStatUtil.getPackageName(context));// 应用程序的包名
				dataJson.put("pkg_ver", FsStatUtil.getPackageVersion(context));// 应用程序的版本号码
			}

			@Override
			public void onNetworkErrOkCallback() {// 网络请求，点击了确定的话，回调
				// Each retry starts a fresh request with the same context and callback, and
				// nothing limits how many times the user can retry this way.
				callSdkLoginGuest(context, kkuuRequestCallback);
			}
		}, 114);
	}

	/**
	 * 登录或注册
	 * 
	 * @param context
	 */
	public void callSdkLoginOrRegister(final Activity context,
			final String accountName, final String pwd,
			final String actionType,
			final IKKUUSDKRequestCallback kkuuRequestCallback) {
		// This call passes request type 101, the value KKUUNetUtil.postRequest checks; when the
		// saved login state is cancelled, postRequest returns null and skips its
		// JyRequestCallback, so an abandoned login reports nothing.
		String curUrl = "http://sdk2.game-api.example/api/login.do";
		JyNetWorker.kkuuRequestData(curUrl, new KKUUApiRequestCallback(context,
				curUrl, "", kkuuRequestCallback) {
			@Override
			public void handleDataJson(FsInitParams params,JyJsonObject dataJson)
					throws JSONException {
				// actionType is sent unchecked, so the same endpoint logs in or registers
				// depending on the string the caller chose.
				dataJson.put("action", actionType);// 登录或注册类型
				dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
				dataJson.put("game_id", KKUULocalSaveHelper.getInstance().getKkuuGameParams().getGameId());
				dataJson.put("channel_tag", params.channel_tag);// 渠道标识
				dataJson.put("account_name", accountName);// 账号
				// The account name and password are sent exactly as passed, with no trimming or
				// empty-value check here.
				dataJson.put("pwd", pwd);// 密码
				dataJson.put("fac_no", FsStatUtil.getFacNo(context));// 设备获得的一个标识的参数
				dataJson.put("devc_info", FsStatUtil.getDeviceInfo());// 手机信息
				dataJson.put("imei", FsStatUtil.getPhoneIMEI(context));// 手机唯一标识号码
				dataJson.put("pkg_name", FsStatUtil.getPackageName(context));// 应用程序的包名
				dataJson.put("pkg_ver", FsStatUtil.getPackageVersion(context));// 应用程序的版本号码
			}
 
			@Override
			public void onNetworkErrOkCallback() {// 网络请求，点击了确定的话，回调
				callSdkLoginOrRegister(context, accountName, pwd, actionType,
						kkuuRequestCallback);
			}
		}, 101);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param kkuuRequestCallback
	 */
	public void callSdkModifyPwd(final Activity context,
			final String accountName, final String pwd, final String newPwd,
			final IKKUUSDKRequestCallback kkuuRequestCallback) {
		// Password change shares one endpoint with bind and recovery; only the action field
		// (change_pwd, bind_mobile or find_pwd) tells the server which operation to run.
		String curUrl = "http://sdk2.game-api.example/api/modifyAccount.do";
		JyNetWorker.kkuuRequestData(curUrl, new KKUUApiRequestCallback(context,
				TIP_MODIFY_ACCOUNT, kkuuRequestCallback) {

			@Override
			public void handleDataJson(FsInitParams params,JyJsonObject dataJson)
					throws JSONException {
				dataJson.put("action", "change_pwd");
				dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
				dataJson.put("account_name", accountName);// 账号
				// The current password goes under the key password here, not pwd as in login, so
				// key names differ per endpoint and must not be unified.
				dataJson.put("password", pwd);// 密码
				dataJson.put("new_pwd", newPwd);// 新密码
			}

			@Override
			public void onNetworkErrOkCallback() {// 网络请求，点击了确定的话，回调
				callSdkModifyPwd(context, accountName, pwd, newPwd,
						kkuuRequestCallback);
			}
		}, 104);
	}
	/**
	 *   绑定手机
	 */
	public void callSdkBindMobile(final Activity context,
			final String accountName, final String mobileNum,final String verifyCode,
			final IKKUUSDKRequestCallback kkuuRequestCallback) {
		// Unlike the guest and login calls, bind sends no game_id or device fields, only the
		// account, the mobile number and the code.
		String curUrl = "http://sdk2.game-api.example/api/modifyAccount.do";
		JyNetWorker.kkuuRequestData(curUrl, new KKUUApiRequestCallback(context,
				TIP_BIND_MOBILE, kkuuRequestCallback) {

			@Override
			public void handleDataJson(FsInitParams params,JyJsonObject dataJson)
					throws JSONException {
				dataJson.put("action", "bind_mobile");
				dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
				dataJson.put("account_name", accountName);// 账号
				dataJson.put("mobile", mobileNum);// 手机号码
				dataJson.put("verify_code", verifyCode);// 验证码

			}

			@Override
			public void onNetworkErrOkCallback() {// 网络请求，点击了确定的话，回调
				callSdkBindMobile(context, accountName, mobileNum,verifyCode,
						kkuuRequestCallback);
			}
		}, 115);
	}
	/**
	 * 找回密码
	 */
	public void callSdkFindPwd(final Activity context,
			final String accountName, final String mobileNum,final String verifyCode,final String newPwd,
			final IKKUUSDKRequestCallback kkuuRequestCallback) {
		String curUrl = "http://sdk2.game-api.example/api/modifyAccount.do";
		JyNetWorker.kkuuRequestData(curUrl, new KKUUApiRequestCallback(context,
				TIP_FINDBACK_PWD, kkuuRequestCallback) {
			@Override
			public void handleDataJson(FsInitParams params,JyJsonObject dataJson)
					throws JSONException {
				// Recovery identifies the account by its name plus mobile number and verify code,
				// and sends no old password.
				dataJson.put("action", "find_pwd");
				dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
				dataJson.put("account_name", accountName);// 账号
				dataJson.put("mobile", mobileNum);// 手机号码
				dataJson.put("verify_code", verifyCode);// 验证码
				dataJson.put("new_pwd", newPwd);// 新密码
			}

			@Override
			public void onNetworkErrOkCallback() {// 网络请求，点击了确定的话，回调
				callSdkFindPwd(context, accountName, mobileNum,verifyCode,newPwd,
						kkuuRequestCallback);
			}
		}, 116);
	}

	
	/**
	 * 发送短信验证码
	 */
	public void callSdkSendVerifyCode(final Activity context,final String action,
			final String accountName, final String mobileNum,
			final IKKUUSDKRequestCallback kkuuRequestCallback) {
		// action is passed through unchanged, so the caller chooses which flow the code is for;
		// ACTION_FIND_PWD_CODE and ACTION_BIND_MOBILE_CODE hold the two values defined here.
		String curUrl = "http://sdk2.game-api.example/api/sendVerifyCode.do";
		JyNetWorker.kkuuRequestData(curUrl, new KKUUApiRequestCallback(context,
				TIP_SENDCODE, kkuuRequestCallback) {

			@Override
			public void handleDataJson(FsInitParams params,JyJsonObject dataJson)
					throws JSONException {
				dataJson.put("action", action);
				dataJson.put("fs_app_id", FusionConfigHelper.getInstance().getFsAppID());
				dataJson.put("account_name", accountName);// 账号
				dataJson.put("mobile", mobileNum);// 手机号码
			}

			@Override
			public void onNetworkErrOkCallback() {// 网络请求，点击了确定的话，回调
				callSdkSendVerifyCode(context, action,accountName, mobileNum, kkuuRequestCallback);
			}
		}, 117);
	}
	
}
