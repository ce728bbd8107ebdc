package com.oblelio.fusionsdk.adapter;

import android.app.Activity;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.inf.IFusionActivitySDK;

import org.json.JSONObject;

/**
 * 平台扩展实现接口
 */
public interface IAdapter extends IFusionActivitySDK {
	
	/**
	 * 获取SDK名称
	 */
	public String getSdkName();
	
	/**
	 * 获取SDK参数
	 * @param key
	 */
	public String getSdkParam(String key);
	
	/**
	 * 获取SDK登录的账号
	 */
	public String getLoginAccount();
	
	/**
	 * 获取支付token
	 */
	public String getPayTokens();
	
	/**
	 * SDK初始化入口
	 * @param activity
	 */
	public void initSDK(final Activity activity);
	
	/**
	 * SDK是否初始化成功
	 */
	public boolean isSdkInitSucc();
	
	/**
	 * 是否为调试模式
	 */
	public boolean isDebugMode();
		
	/**
	 * 获取游戏在融合SDK平台注册的游戏ID
	 */
	public int getFsAppID();

	/**
	 * 是否支持的方法判定
	 */
	public boolean isSupportMethod(String methodName);

	/**
	 * 设置应用程序Activity
	 * @param activity
	 */
	public void setAppActivity(Activity activity);

	/**
	 * 设置游戏屏幕方向,true表示横屏,false表示竖屏
	 * @param isLandScape
	 */
	public void setIsLandScape(boolean isLandScape);
	
	/**
	 * 是否为横屏
	 * @return
	 */
	public boolean isLandScape();
	
	/**
	 * 登录入口
	 * @param activity
	 * @param loginExt 登录时传递的参数
	 */
	public void login(Activity activity,String loginExt);

	/**
	 * SDK调用完登录成功后触发此回调
	 * @param sdkLoginRet  登录验证成功后的登录账号信息(对应SDK提供的登录后的用户信息)
	 */
	public void afterLoginSDK(ApiLoginAccount sdkLoginRet);
	
	/**
	 * SDK登录失败
	 * @param errorCode
	 * @param errorMsg
	 */
	public void afterLoginSDKFailed(int errorCode,String errorMsg);
	
	/**
	 * 查询用户信息
	 */
	public SDKUserInfo queryUserInfo();
	
	/**
	 * 提交游戏角色信息
	 */
	public void submitGameRoleInfo(Activity activity,GameRoleInfo gameRoleInfo);
	
	/** 
	 * 支付方法:统一接口，不改动客户端代码
	 *
	 * @param activity
	 * @param fsOrderInfo 订单信息
	 * @param gameRoleInfo 角色信息
	 * @param extrasJson 额外透传参数
	 */
	public void pay(final Activity activity,FsOrderInfo fsOrderInfo,GameRoleInfo gameRoleInfo,JSONObject extrasJson);

	/**
	 * SDK调用完后触发此回调
	 */
	public void afterPaySDK();
	
	/**
	 * SDK支付失败
	 * @param errorCode
	 * @param errorMsg
	 */
	public void afterPaySDKFailed(int errorCode,String errorMsg);
	
	
	/**
	 * SDK注销入口
	 * @param activity
	 */
	public void logout(Activity activity);
	
	/**
	 * SDK调用完注销后触发此回调
	 */
	public void afterLogoutSDK();
	
	/**
	 * SDK注销失败
	 * @param errorCode
	 * @param errorMsg
	 */
	public void afterLogoutSDKFailed(int errorCode,String errorMsg);
	
	/**
	 * 退出游戏入口
	 * @param activity
	 */
	public void exit(Activity activity);

	/**
	 * 回调实现SDK初始化成功
	 */
	public void afterInitSDK();
	
	/**
	 * 回调实现SDK初始化失败
	 */
	public void afterInitSDKFailed(int errorCode,String errorMsg);
	
	/**
	 * Implementations call this when their exit flow has finished. In BaseAdapter it forwards to
	 * the listener's onExitSuccess.
	 */
	public void afterExitSDK();
	
	/**
	 * 是否显示退出确认框
	 * @return
	 */
	public boolean isShowExitDialog();
	
	/**
	 * 是否采用SDK自带的登录界面
	 * true：表示采用自带的登录界面
	 * false：表示不适用自带的登录界面(默认)
	 */
	public boolean isAdapterLoginDialog();
	
	/**
	 * 切换登录
	 * @param activity
	 */
	public void switchLogin(Activity activity,String loginExt);
	
	/**
	 * 展示或隐藏悬浮窗
	 * @param isShow
	 */
	public void showFloatView(Activity activity,boolean isShow);
	
	/**
	 * 显示用户中心
	 * @param isShow
	 */
	public void showUserCenter(Activity activity,boolean isShow);
	
	/**
	 * 返回是否显示用户中心
	 * @return
	 */
	public boolean isShowUserCenter();

	/**
	 * 统一执行第三SDK方法接口
	 *
	 * @param functionType 方法类型
	 * @param params 参数
	 * @return 返回类型
	 */
	public String callFunction(Activity activity,int functionType,String params);


	/**
	 * In BaseAdapter this always returns null, and any result is delivered asynchronously through
	 * afterExtendSDK. Implementations should not expect a synchronous value.
	 */
	public String getExtrasConfig(String configName);

	/**
	 * funcCode and result are passed unchanged to the listener's onExtendResult, and nothing
	 * happens if no listener is set.
	 */
	public void afterExtendSDK(int funcCode,String result);

}
