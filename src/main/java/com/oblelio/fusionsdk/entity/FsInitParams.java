/*
 * Plain public fields read at request time; for example, channel_tag goes into every platform
 * request under that key.
 */
package com.oblelio.fusionsdk.entity;

/**
 * 游戏传入的SDK初始化参数
 */
public class FsInitParams {
	public String channel_tag = "";          //渠道标识
	public int logLevel = 1;                 //日志级别:0关闭,1错误,2信息,3调试
	public boolean showErrTip = false;       //是否显示错误提示
	public boolean showLoadingDialog = true; //网络请求时是否显示加载框
}
