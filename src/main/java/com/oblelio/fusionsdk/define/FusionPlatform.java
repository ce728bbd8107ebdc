/*
 * String constants compared against the configured sdk_name; kkuu serves both as an SDK name and
 * as the platform name reported after login.
 */
package com.oblelio.fusionsdk.define;

/**
 * 融合的SDK名称(与配置文件中的sdk_name一致)和平台名称
 */
public class FusionPlatform {
	public static final String SDK_KKUU = "kkuu";
	public static final String SDK_MSDK = "msdk";
	public static final String SDK_YSDK = "ysdk";

	/** KKUU登录界面回调给游戏的平台名称 */
	public static final String Platform_KKUU = "kkuu";
}
