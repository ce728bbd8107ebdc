/*
 * Integer error codes for the game's listener: login codes are in the 10000 range and pay codes in
 * the 20000 range.
 */
package com.oblelio.fusionsdk.define;

/**
 * 回调给游戏的状态码
 */
public class JySDKStateCode {
	public static final int JYFUSIONSDK_LOGIN_FAIL = 10002;   //登录失败
	public static final int JYFUSIONSDK_LOGIN_CANCEL = 10003; //登录取消
	public static final int JYSDK_PAY_FAIL = 20002;           //支付失败
}
