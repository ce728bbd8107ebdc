/*
 * Base class for platform adapters: it holds the host Activity, the orientation, login-dialog and
 * init-success flags, and turns each platform outcome into a call on the FsListener kept in
 * FsLocalSaveHelper. Subclasses implement initSDK, login, pay, logout and exit, then report back
 * through the public after* methods. Each of those fetches the listener at call time and skips the
 * callback when none is set. A login success first goes through JyApiManager.callLoginAccount, and
 * only that callback tells the listener. setAppActivity must be called before the logout, login,
 * pay-success and extras paths, because they use the stored Activity.
 */
package com.oblelio.fusionsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiCheckSdkCallback;
import com.oblelio.fusionsdk.inf.ApiLoginAccountCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.ThirdComponentsUtil;
import com.oblelio.fusionsdk.util.ThirdSdkUtil;

import java.util.Map;

/**
 * 平台扩展实现基类
 */
@SuppressLint("DefaultLocale")
public abstract class BaseAdapter implements IAdapter {

	/** 应用程序的Activity对象 */
	private Activity _appActivity = null;
	/**
	 * Defaults to landscape until setIsLandScape is called; this class only stores the value and
	 * returns it.
	 */
	private boolean _isLandScape = true;
	/**
	 * Stays false unless a subclass calls setIsAdapterLoginDialog.
	 */
	private boolean _isAdapterLoginDialog = false;
	/**
	 * Only changed inside the private afterInitSDK, and only when a listener is registered; with
	 * no listener an init success leaves this flag unchanged.
	 */
	private boolean _isSdkInitSucc = false;
	
	//===========================================================================================
	//当前类的一些基本方法和便利方法
	//===========================================================================================
	
	private void afterInitSDK(final boolean isInitSuccess,final int errorCode,final String errorMsg) {
		JyLog.i("afterInitSDK,isInitSuccess="+isInitSuccess);
		// The listener is read on every call rather than cached, so a listener set after the
		// adapter was created is still used.
		final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if(fsListener != null){
			if(isInitSuccess){
				_isSdkInitSucc = true;
				fsListener.onInitSuccess();
			}else{
				_isSdkInitSucc = false;
				// The leading 2 is the same first argument this class passes to onLogoutFailed,
				// onPayFailed and onLoginFailed.
				fsListener.onInitFailed(2, errorCode, errorMsg);
			}
		}
	}
	
	private void afterLogoutSDK(final boolean isSuccess,final int errorCode,final String errorMsg) {
		JyLog.i("afterLogoutSDK,isSuccess="+isSuccess);
		final FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if (listener != null) {
			// 延迟后在UI线程回调注销结果
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The sleep runs on a new thread, so the caller is not blocked. If that
						// thread is interrupted, the listener is never called and only the stack
						// trace is printed.
						Thread.sleep(500);
						_appActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSuccess) {
									// The logout flag is set only on success and just before the
									// listener hears it; afterLoginSDK resets it to false.
									FsLocalSaveHelper.getInstance().setLogoutState(true);
									listener.onLogoutSuccess();
								} else {
									listener.onLogoutFailed(2, errorCode, errorMsg);
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	private void afterPaySDK(final boolean isPaySuccess,final int errorCode,final String errorMsg) {
		JyLog.i("afterPaySDK,isPaySuccess="+isPaySuccess);
		final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if(fsListener != null){
			if(isPaySuccess){
				fsListener.onPaySuccess();
			}else{
				fsListener.onPayFailed(2,errorCode,errorMsg);
			}
		}else{
			// Without a listener the pay result is dropped and only logged.
			JyLog.e("afterPaySDK\uff0c\u672a\u8bbe\u7f6eSDK\u652f\u4ed8\u76d1\u542c\u5668,\u65e0\u6cd5\u56de\u8c03\u652f\u4ed8\u7ed3\u679c");
		}
	}
	
	@Override
	public void setAppActivity(Activity activity){
		this._appActivity = activity;
	}
	
	/**
	 * 获取SDK的调用者传入的Activity
	 */
	public Activity getAppActivity(){
		return this._appActivity;
	}
	
	/**
	 * 设置游戏横竖屏,true表示横屏,false表示竖屏
	 * @param isLandScape
	 */
	@Override
	public void setIsLandScape(boolean isLandScape){
		this._isLandScape = isLandScape;
	}
	
	/**
	 * 是否为横屏
	 * @return
	 */
	@Override
	public boolean isLandScape(){
		return this._isLandScape;
	} 
	
	/**
	 * SDK是否初始化成功
	 */
	@Override
	public boolean isSdkInitSucc(){
		return this._isSdkInitSucc;
	}
	
	/**
	 * 获取游戏在融合SDK平台注册的游戏ID
	 */
	@Override
	public int getFsAppID(){
		return FusionConfigHelper.getInstance().getFsAppID();
	}
	
	/**
	 * 获取当前应用程序的名称
	 * @param activity
	 * @return
	 */
	public String getAppName(Activity activity){
		// The name is looked up by the activity's own package name, so activity must not be null.
		return JyUtil.getAppName(activity, activity.getPackageName());
	}
	
	/**
	 * 返回当前平台名称
	 */
	@Override
	public String getSdkName(){
		return FusionConfigHelper.getInstance().getSdkName();
	}
	
	/**
	 * 是否为调试模式，读取SDK参数"is_debug"的值
	 */
	@Override
	public boolean isDebugMode(){
		String isDebug = this.getSdkParam("is_debug");
		// The comparison ignores case, so "TRUE" or "True" counts; a missing key, null or any
		// other text gives false.
		if(isDebug != null && isDebug.toLowerCase().equals("true")){
			return true;
		}
		return false;
	}
	
	@Override
	public String getSdkParam(String key) {
		return FusionConfigHelper.getInstance().getSdkParam(key);
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		// By default no method is reported as supported; a subclass must override this to opt in.
		return false;
	}
	
	@Override
	public void onCreate(Activity activity) {
		
	}
	
	@Override
	public void onStart(Activity activity) {
		// Third-party components get lifecycle events here, so a subclass that overrides onStart,
		// onStop, onPause, onResume or onDestroy must call super to keep them.
		ThirdComponentsUtil.getInstance().onStart(activity);
	}
	
	@Override
	public void onRestart(Activity activity) {
		
	}
		
	@Override
	public void onStop(Activity activity) {
		ThirdComponentsUtil.getInstance().onStop(activity);
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	/**
	 * 回调实现SDK初始化成功
	 */
	@Override
	public void afterInitSDK() {
		// A success is sent through the private helper with code 0 and an empty message.
		this.afterInitSDK(true, 0, "");
	}
	
	/**
	 * 回调实现SDK初始化失败
	 */
	@Override
	public void afterInitSDKFailed(int errorCode,String errorMsg){
		this.afterInitSDK(false, errorCode, errorMsg);
	}
	
	/**
	 * 登录成功
	 */
	@Override
	public void afterLoginSDK(ApiLoginAccount accountInfo){
		String platformName = FusionConfigHelper.getInstance().getSdkName();
		// Uses the stored Activity, the configured SDK name as the platform, and no adapter
		// callback.
		afterLoginSDK(_appActivity,accountInfo,platformName,null);
	}
	
	/**
	 * SDK用户登录失败
	 */
	@Override
	public void afterLoginSDKFailed(int errorCode,String errorMsg) {
		JyLog.i("afterLoginSDKFailed");
		FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		// The platform is whatever was saved before login; the subclasses' login methods save it
		// first.
		String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();
		if(fsListener != null){
			fsListener.onLoginFailed(loginPlatform,2,errorCode,errorMsg);
		}
	}

	@Override
	public void afterLogoutSDK() {
		afterLogoutSDK(true, 0, "");
	}
	
	/**
	 * SDK用户注销失败
	 */
	@Override
	public void afterLogoutSDKFailed(int errorCode, String errorMsg) {
		afterLogoutSDK(false, errorCode, errorMsg);
	}

	@Override
	public void afterPaySDK() {
		this.afterPaySDK(true, 0, "");
		//第三方组件支付完成事件发出
		ThirdComponentsUtil.getInstance().onPaySuccess(_appActivity,FsLocalSaveHelper.getInstance().getFsPayParams());
	}
	
	/**
	 * 支付失败
	 * @param errorCode
	 * @param errorMsg
	 */
	@Override
	public void afterPaySDKFailed(int errorCode,String errorMsg){
		this.afterPaySDK(false, errorCode, errorMsg);
	}

	@Override
	public void onPause(Activity activity) {
		ThirdComponentsUtil.getInstance().onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		ThirdComponentsUtil.getInstance().onResume(activity);
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		ThirdComponentsUtil.getInstance().onDestroy(activity);
	}
	
	public void setIsAdapterLoginDialog(boolean adapterLoginDialog){
		this._isAdapterLoginDialog = adapterLoginDialog;
	}
	
	@Override
	public boolean isAdapterLoginDialog(){
		return this._isAdapterLoginDialog;
	}
	
	/**
	 * 切换登录
	 * loginExt 登录时传递的参数
	 */
	@Override
	public void switchLogin(Activity activity,String loginExt) {
		// Switching reruns login with the same extension string and does no logout first.
		this.login(activity,loginExt);
	}
	 
	/**
	 * 展示或隐藏悬浮窗
	 */
	@Override
	public void showFloatView(Activity activity,boolean isShow) {
		
	}

	/**
	 * 显示用户中心
	 */
	@Override
	public void showUserCenter(Activity activity,boolean isShow){
		
	}
	
	@Override
	public boolean isShowUserCenter(){
		return false;
	}
	
	@Override
	public String getLoginAccount(){
		return FsLocalSaveHelper.getInstance().getLoginAccount();
	}
	
	@Override
	public String getPayTokens() {
		// Subclasses return a real token by overriding this; the default is empty.
		return "";
	};
	
	/**
	 * 获取登录扩展信息
	 * @return
	 */
	public Map<String, String> getFsLoginExts(){
		return FsLocalSaveHelper.getInstance().getFsLoginExts();
	}
	
	/**
	 * 设置支付额外扩展参数
	 * @param payExtsMap
	 */
	public void setFsPayExts(Map<String,String> payExtsMap){
		FsLocalSaveHelper.getInstance().setFsPayExts(payExtsMap);
	}
	
	@Override
	public String callFunction(Activity activity, int functionType,
			String params) {
		return null;
	}
	
	
	/**
	 * 获得SDK的额外配置参数，请求扩展信息后通过afterExtendSDK回调结果
	 *
	 * @param configName 配置名称
	 *
	 * @return 返回类型
	 */
	@Override
	public String getExtrasConfig(String configName){

		// Only the config name equal to FusionExtendListenerType.getDesc(2) starts a request. Its
		// result arrives later through afterExtendSDK with code 2, and this method returns null in
		// every case. A null configName throws here.
		if (configName.equals(FusionExtendListenerType.getDesc(2))){
			JyApiManager.getInstance().callFsExtInfoRequest(_appActivity, new JyRequestCallback() {
				@Override
				public boolean onRequestCallback(int requestType, boolean isShowTip, String exinfoBean) {
					afterExtendSDK(2, exinfoBean);
					return false;
				}
			});
		}

		return null;
	}

	@Override
	public void afterExtendSDK(int funcCode, String result) {
		JyLog.i("afterExtendSDK");
		final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if(fsListener != null){
			fsListener.onExtendResult(funcCode,result);
		}
	}

	@Override
	public void afterExitSDK() {
		JyLog.i("afterExitSDK");
		final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if(fsListener != null){
			fsListener.onExitSuccess();
		}
	}

	@Override
	public SDKUserInfo queryUserInfo() {
		return null;
	}

	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {

	}
	
	//===========================================================================================
	//调用融合框架内部的方法
	//===========================================================================================
	
	/**
	 * 调用融合API内部方法，SDK用户登录后必须要调用此方法才能完全登录成功
	 * @param accountInfo  登录验证成功后的登录账号信息(对应SDK提供的登录后的用户信息)
	 */
	public void afterLoginSDK(Activity activity,ApiLoginAccount accountInfo,String platformName,final IAdapterCallback adapterCallback){
		JyLog.i("afterLoginSDK");
		// The account is saved and the logout flag cleared before the server call, so both hold
		// even if the success callback never comes.
		FsLocalSaveHelper.getInstance().setSdkUserLoginRet(accountInfo);
		FsLocalSaveHelper.getInstance().setLogoutState(false);
		
		final String userSdkName = getSdkName();
				
		// Only the success callback is handled here; the listener learns of a login only from
		// inside it.
		JyApiManager.getInstance().callLoginAccount(activity, userSdkName,platformName, accountInfo,new ApiLoginAccountCallback() {
			/**
			 * SDK登录成功，回调函数
			 */
			@Override
			public void onLoginAccountCallback(LoginUserInfo loginUserInfo) {
				final FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
				if (fsListener != null) {
					fsListener.onLoginSuccess(platformName, loginUserInfo);
					if(adapterCallback != null){
						// The adapter callback runs only when a listener exists, and after
						// onLoginSuccess.
						adapterCallback.onCallback();
					}
				}
				//登录用户数据统计
				ThirdSdkUtil.getInstance().statLoginAccount(activity,platformName, accountInfo.accountName);
			}
		});
	}
	
	
	/**
	 * 支付成功后通知融合平台
	 * @param activity
	 * @param fsOrderInfo
	 * @param payResultRet
	 */
	public void afterPayNotify(Activity activity,FsOrderInfo fsOrderInfo,String payResultRet){
		JyLog.i("afterPayNotify");
		String sdkName = FusionConfigHelper.getInstance().getSdkName();
		// Passes the configured SDK name with the order; nothing here reports a result to the
		// listener.
		JyApiManager.getInstance().callPayNotify(activity,sdkName,fsOrderInfo,payResultRet);
	}
	
	/**
	 * 提交用户自己定义的扩展SDK验证接口并回调验证结果
	 * @param activity
	 * @param extras 用户自定义的扩展参数
	 * @param apiRequestCallback 回调方法
	 */
	public void callCheckSdk(Activity activity,Map<String,String> extras,ApiCheckSdkCallback apiRequestCallback){
		// A plain pass-through; the result reaches the caller only through apiRequestCallback.
		JyApiManager.getInstance().callCheckSdk(activity, extras, apiRequestCallback);
	}
	
}
